/*
 * Drives whole runs through the headless desktop game with the Play helpers. Each test first
 * builds a game on a cleared save with seeded randomness, then presses the menu's Play. From there
 * the pattern repeats: wait until a mini-game reaches PLAYING, end it with a per-class step from
 * MiniGamesTest's WIN, LOSE or NOTHING, then tap the round-end overlay to go on. The tests check
 * what the run leaves behind: lessons recorded in GameInfo, lives and reward paper on the
 * GameScreen, pass tickets, paper and the dialogs that follow.
 */
package com.belvizo.toiletGame.GameSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.belvizo.toiletGame.GameInfo;
import com.belvizo.toiletGame.Headless;
import com.belvizo.toiletGame.ToiletGame;
import com.belvizo.toiletGameScreen.GameScreen;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

/** A run from the menu's Play: tutorials first, speed and level by wins, lives, paper. */
public class RunTest {
	/**
	 * Each test assigns this first; end disposes it after every test.
	 */
	ToiletGame game;

	@After
	public void end() {
		game.dispose();
	}

	Group ui(String name) {
		return Play.ui(game, name);
	}

	/**
	 * Looks up the step for the current game's class, so the game must already be playing.
	 * Play.play then waits again, finds the game already PLAYING and renders no frame before
	 * stepping.
	 */
	AbstractGame play(boolean win) {
		AbstractGame current = Play.playing(game);
		return Play.play(game, (win ? MiniGamesTest.WIN : MiniGamesTest.LOSE).get(current.getClass()));
	}

	@Test
	public void tutorialsComeFirstInListOrderAndDoNotTimeOut() {
		// Without learnt, no lesson is marked shown, so the run opens with tutorials and pressPlay
		// must pass the tutorial dialog.
		game = Play.start(false);
		Play.pressPlay(game);
		AbstractGame first = play(true);
		assertSame(Constipation.class, first.getClass());
		assertTrue(first.needShowTutorial);
		assertEquals(AbstractGame.VECTORY, first.getGameState());
		assertFalse(game.getInfo().needShowLesson(Constipation.class));
		assertTrue(((Actor) ui("roundTrans").findActor("roundTransTutorial")).isVisible());
		Play.goOn(game);
		AbstractGame second = Play.playing(game);
		assertSame(DragPaper.class, second.getClass());
		assertTrue(second.needShowTutorial);
		// Six seconds of frames with the second tutorial still PLAYING shows that a tutorial round
		// does not end on time.
		Headless.frames(game, 6);
		assertEquals(AbstractGame.PLAYING, second.getGameState());
	}

	@Test
	public void failedTutorialComesAgainAndCostsNoLife() {
		game = Play.start(false);
		// With the first two lessons marked shown, FlushToilet's tutorial is the next to come.
		game.getInfo().lessonShowed(Constipation.class);
		game.getInfo().lessonShowed(DragPaper.class);
		Play.pressPlay(game);
		AbstractGame failed = play(false);
		assertSame(FlushToilet.class, failed.getClass());
		assertEquals(AbstractGame.GAMEOVER, failed.getGameState());
		// Losing a tutorial round leaves 4 lives, the full count that fourLossesEndTheRun counts
		// down from.
		assertEquals(4, Play.screen(game).getLifeLeft());
		Play.goOn(game);
		AbstractGame again = Play.playing(game);
		assertSame(FlushToilet.class, again.getClass());
		assertTrue(again.needShowTutorial);
	}

	@Test
	public void lastTutorialPaysItsRewardThenRandomGamesCome() {
		game = Play.start(false);
		// Marks every lesson but FindEmpty's, so one tutorial is left and winning it completes
		// them all.
		for (Class<? extends AbstractGame> type : Play.chooser(game).gameSet) {
			if (type != FindEmpty.class) game.getInfo().lessonShowed(type);
		}
		Play.pressPlay(game);
		AbstractGame last = play(true);
		assertSame(FindEmpty.class, last.getClass());
		assertTrue(last.needShowTutorial);
		Play.goOn(game);
		Group dialog = ui("tutorOverDialog");
		assertTrue(Play.shows(game, 1, dialog));
		// On a cleared save, the 50 paper come from the completed tutorials' reward alone.
		assertEquals(50, game.getInfo().getCommonPaper());
		Play.tap(game, dialog.findActor("spinDialogOk"));
		// The tutorials are complete now, so pressPlay taps Play without waiting for the tutorial
		// dialog.
		Play.pressPlay(game);
		assertFalse(Play.playing(game).needShowTutorial);
	}

	/**
	 * Every round skipped with a pass ticket counts as a win: the 4th round is faster, the 8th
	 * harder, the 5th win earns paper, which is paid when the run ends.
	 */
	@Test
	public void winsRaiseSpeedAndLevelAndEarnPaperPaidAtTheEnd() {
		game = Play.start(true);
		GameInfo info = game.getInfo();
		GameScreen screen = Play.screen(game);
		// One pass ticket per round: tapping the pass button ends each round as a win without
		// playing it.
		info.addPass(8);
		Play.pressPlay(game);
		for (int round = 1; round <= 8; round++) {
			AbstractGame current = Play.playing(game);
			assertFalse(current.needShowTutorial);
			// Speed is 1 in rounds 1 to 3 and 2 from round 4; level is 1 in rounds 1 to 7 and 2 in
			// round 8.
			assertEquals("speed of round " + round, round < 4 ? 1 : 2, current.speed);
			assertEquals("level of round " + round, round < 8 ? 1 : 2, current.level);
			Play.tap(game, screen.ui.gameUIGroup.findActor("pass"));
			assertEquals(AbstractGame.VECTORY, current.getGameState());
			Play.goOn(game);
			Image upTip = ui("roundTrans").findActor("transUpTip");
			// The tip shows on the overlay before the round that changes: speed after round 3,
			// level after round 7.
			String tip = round == 3 ? "speedUpTip" : round == 7 ? "levelUpTip" : null;
			assertEquals("tip after round " + round, tip != null, upTip.isVisible());
			if (tip != null) assertSame(screen.getSkin().getDrawable(tip), upTip.getDrawable());
			// Reward paper is 0 through round 4 and 2 from round 5 through 8.
			assertEquals(round < 5 ? 0 : 2, screen.getRewardPaper());
		}
		assertEquals(0, info.getPassNum());
		// All 8 tickets are spent, and the highest score equals the 8 wins.
		assertEquals(8, info.getHighestScore());
		// the last life goes in the next round; skipping the offer to go on ends the run
		screen.addLossLimit(1 - screen.getLifeLeft());
		assertEquals(AbstractGame.GAMEOVER, play(false).getGameState());
		Play.goOn(game);
		Group dialog = ui("roundTrans").findActor("roundTransDialog");
		assertTrue(Play.shows(game, 1, dialog));
		int paper = info.getCommonPaper();
		Play.tap(game, dialog.findActor("roundTransDialogSkip"));
		Group reward = ui("roundTrans").findActor("rewardDialog");
		assertTrue(Play.shows(game, 1, reward));
		// The 2 reward paper reach the common paper only once the offer to go on is skipped.
		assertEquals(paper + 2, info.getCommonPaper());
	}

	/** At level 3 both rows have an open door: the one found, tapped again, counts once. */
	@Test
	public void aFoundDoorTappedAgainCountsOnce() throws ReflectiveOperationException {
		game = Play.start(true);
		Play.only(game, FindEmpty.class);
		Play.pressPlay(game);
		// vectoryCount is private, so it is set by reflection once the first game plays. The pass
		// then makes 18 wins, and the next FindEmpty comes at level 3.
		Play.playing(game);
		Field wins = GameScreen.class.getDeclaredField("vectoryCount");
		wins.setAccessible(true);
		wins.setInt(Play.screen(game), 17);
		game.getInfo().addPass(1);
		Play.tap(game, Play.screen(game).ui.gameUIGroup.findActor("pass"));
		Play.goOn(game);
		FindEmpty doors = (FindEmpty) Play.playing(game);
		assertEquals(3, doors.level);
		Play.Step tapOpenDoor = MiniGamesTest.WIN.get(FindEmpty.class);
		// Renders between taps so the door can come on; bounded at 300 frames.
		for (int i = 0; i < 300 && doors.findCount == 0; i++) {
			tapOpenDoor.on(game, doors);
			game.render();
		}
		// A second tap on the found door leaves findCount at 1 and the game still playing.
		tapOpenDoor.on(game, doors);
		assertEquals(1, doors.findCount);
		assertEquals(AbstractGame.PLAYING, doors.getGameState());
	}

	@Test
	public void fourLossesEndTheRun() {
		game = Play.start(true);
		GameScreen screen = Play.screen(game);
		// Narrowing the list to Constipation and playing the NOTHING step makes each round a loss.
		Play.only(game, Constipation.class);
		Play.pressPlay(game);
		for (int loss = 1; loss <= 4; loss++) {
			AbstractGame lost = Play.play(game, MiniGamesTest.NOTHING);
			assertEquals(AbstractGame.GAMEOVER, lost.getGameState());
			// Lives go 3, 2, 1, 0; checkGameOver is true only after the 4th loss.
			assertEquals(4 - loss, screen.getLifeLeft());
			assertEquals(loss == 4, screen.checkGameOver());
			Play.goOn(game);
		}
		Group dialog = ui("roundTrans").findActor("roundTransDialog");
		assertTrue("the offer to go on", Play.shows(game, 1, dialog));
		// While the offer shows, the lost game stays GAMEOVER and the daily spin is still hidden.
		assertEquals(AbstractGame.GAMEOVER, Play.current(game).getGameState());
		assertFalse(ui("spinGroup").isVisible());
		Play.tap(game, dialog.findActor("roundTransDialogSkip"));
		assertTrue("back to the menu's daily spin", Play.shows(game, 2, ui("spinGroup")));
		assertFalse(ui("roundTrans").isVisible());
		// No round was won, so the highest score stays 0.
		assertEquals(0, game.getInfo().getHighestScore());
	}

	@Test
	public void theSecondEndedRunAsksForARating() {
		game = Play.start(true);
		// One failure recorded beforehand makes this run's end the second, which brings the rating
		// dialog before the daily spin.
		game.getInfo().gameFailed();
		Play.only(game, Constipation.class);
		Play.pressPlay(game);
		for (int loss = 1; loss <= 4; loss++) {
			Play.play(game, MiniGamesTest.NOTHING);
			Play.goOn(game);
		}
		Group offer = ui("roundTrans").findActor("roundTransDialog");
		assertTrue(Play.shows(game, 1, offer));
		Play.tap(game, offer.findActor("roundTransDialogSkip"));
		Group rate = ui("rateDialog");
		assertTrue("two failures ask for a rating", Play.shows(game, 2, rate));
		Play.tap(game, rate.findActor("rateNo"));
		assertTrue("then the menu's daily spin", Play.shows(game, 2, ui("spinGroup")));
		assertFalse(rate.isVisible());
	}
}
