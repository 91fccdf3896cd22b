/*
 * Plays a headless ToiletGame through the Play helpers, narrowed by Play.only to Constipation,
 * which MiniGamesTest's table loses by doing nothing. Tests tap actors found by name in the
 * screen's gameUIGroup or the round transition overlay, advance time with Headless.frames, and
 * read state from GameScreen, GameInfo and the current AbstractGame. Pack 1 gives 20 gold where a
 * test must buy in play, and each game is disposed after its test.
 */
package com.belvizo.toiletGame.GameSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belvizo.toiletGame.GameInfo;
import com.belvizo.toiletGame.Headless;
import com.belvizo.toiletGame.ToiletGame;
import com.belvizo.toiletGameScreen.GameScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;

/** In play: pause and resume; a pass ticket, and going on at game over with a life prop. */
public class ControlsTest {
	ToiletGame game;
	GameScreen screen;
	GameInfo info;

	@Before
	public void runOfAGameLostByWaiting() {
		game = Play.start(true);
		screen = Play.screen(game);
		info = game.getInfo();
		Play.only(game, Constipation.class);
	}

	@After
	public void end() {
		game.dispose();
	}

	<T extends Actor> T gameUi(String name) {
		// findActor's generic result lets callers assign a Group or Actor without a cast.
		return screen.ui.gameUIGroup.findActor(name);
	}

	Group offer() {
		return Play.roundTrans(game).findActor("roundTransDialog");
	}

	@Test
	public void pauseButtonStopsTheClockAndResumeGoesOn() {
		Play.pressPlay(game);
		AbstractGame current = Play.playing(game);
		Headless.frames(game, 1);
		// Taken after one frame so the clock has started before the pause.
		float time = screen.playingTC.getCurrentTime();
		Play.tap(game, gameUi("paused"));
		Headless.frames(game, 1);
		assertTrue(screen.isPausing());
		assertTrue(gameUi("pausedGroup").isVisible());
		// A delta of zero: any tick while paused fails.
		assertEquals("the game's clock stands", time, screen.playingTC.getCurrentTime(), 0);
		Play.tap(game, ((Group) gameUi("pausedGroup")).findActor("resume"));
		Headless.frames(game, 0.1f);
		assertFalse(screen.isPausing());
		assertEquals(AbstractGame.PLAYING, current.getGameState());
		// With nothing tapped, the resumed round ends on its own within four seconds, as a loss.
		assertTrue(Play.until(game, 4, current::gameIsEnded));
		assertEquals(AbstractGame.GAMEOVER, current.getGameState());
	}

	void backKeyPausesAndResumes(int key) {
		Play.pressPlay(game);
		Play.playing(game);
		// Presses the other key of the BACK and DEL pair first; only the key for this app type may
		// pause.
		Gdx.input.getInputProcessor().keyDown(key == Keys.DEL ? Keys.BACK : Keys.DEL);
		Headless.frames(game, 1);
		assertFalse("the other key does nothing", screen.isPausing());
		Gdx.input.getInputProcessor().keyDown(key);
		Headless.frames(game, 1);
		assertTrue(screen.isPausing());
		assertTrue(gameUi("pausedGroup").isVisible());
		Gdx.input.getInputProcessor().keyDown(key);
		Headless.frames(game, 0.1f);
		assertFalse(screen.isPausing());
	}

	@Test
	public void backKeyPausesAndResumes() {
		backKeyPausesAndResumes(Keys.BACK);
	}

	@Test
	public void deleteIsTheBackKeyOnTheDesktop() {
		Application headless = Gdx.app;
		// Answers getType with Desktop and forwards every other call to the headless app; restored
		// in finally because Gdx.app is static.
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
			new Class[] {Application.class}, (proxy, method, args) -> method.getName().equals("getType")
				? Application.ApplicationType.Desktop : method.invoke(headless, args));
		try {
			backKeyPausesAndResumes(Keys.DEL);
		} finally {
			Gdx.app = headless;
		}
	}

	@Test
	public void passTicketBoughtWithGoldInPlaySkipsTheGame() {
		info.storeBuy(1);
		Play.pressPlay(game);
		AbstractGame current = Play.playing(game);
		Play.tap(game, gameUi("pass"));
		Group dialog = gameUi("imbuyPassDialog");
		// With no ticket, tapping pass pauses and opens the buy dialog.
		assertTrue("no ticket: paused, with the offer to buy", screen.isPausing());
		assertTrue(Play.shows(game, 1, dialog));
		Play.tap(game, dialog.findActor("imBuyPassDialogBuy1Button"));
		assertEquals(1, info.getPassNum());
		// One pass costs getImBuyPassPrice(1) from the 20 gold.
		assertEquals(20 - info.getImBuyPassPrice(1), info.getGoldPaper());
		// Lets the dialog run for half a second before tapping the use button inside usePassGroup.
		Headless.frames(game, 0.5f);
		Play.tap(game, ((Group) dialog.findActor("usePassGroup")).findActor("roundTransDialogAddFull"));
		// Using the ticket ends the round as a win and spends it; play resumes within a second
		// with one win counted.
		assertEquals(AbstractGame.VECTORY, current.getGameState());
		assertEquals(0, info.getPassNum());
		assertTrue(Play.until(game, 1, () -> !screen.isPausing()));
		assertEquals(1, screen.getVectoryCount());
	}

	/** A run with one life, lost: the overlay, tapped, offers to go on. */
	void gameOver() {
		Play.pressPlay(game);
		// Leaves one life, so losing this round ends the run.
		screen.addLossLimit(-3);
		assertEquals(AbstractGame.GAMEOVER, Play.play(game, MiniGamesTest.NOTHING).getGameState());
		Play.goOn(game);
		assertTrue(Play.shows(game, 1, offer()));
	}

	@Test
	public void gameOverOfferCountsDownThenEndsTheRun() {
		gameOver();
		// The offer counts down from five before skipping.
		assertEquals("SKIP 5", ((Label) offer().findActor("roundTransDialogButtonSkip")).getText().toString());
		// Within eight seconds the spin group shows and the overlay is hidden.
		assertTrue("the run ends when it runs out", Play.shows(game, 8, Play.ui(game, "spinGroup")));
		assertFalse(Play.roundTrans(game).isVisible());
	}

	@Test
	public void gameOverGoesOnWithALifeProp() {
		info.addAdd1(1);
		gameOver();
		AbstractGame over = Play.current(game);
		Play.tap(game, offer().findActor("roundTransDialogAdd1"));
		assertEquals(0, info.getAdd1Num());
		// The prop restarts with one life and a new game instance.
		assertEquals(1, screen.getLifeLeft());
		assertNotSame(over, Play.playing(game));
		Play.play(game, MiniGamesTest.NOTHING);
		Play.goOn(game);
		assertTrue(Play.shows(game, 1, offer()));
		// The second game over offers no life prop, since none is left.
		assertFalse("no life prop left to offer", ((Actor) offer().findActor("add1Group")).isVisible());
	}

	@Test
	public void gameOverGoesOnWithFullLivesBoughtWithGold() {
		info.storeBuy(1);
		gameOver();
		AbstractGame over = Play.current(game);
		Actor addFull = offer().findActor("roundTransDialogAddFull");
		Play.tap(game, addFull);
		// With no full-life prop owned, tapping it opens the buy group instead.
		assertTrue("none owned: the offer to buy", ((Actor) offer().findActor("imBuyFullGroup")).isVisible());
		Play.tap(game, offer().findActor("roundTransDialogBuy1Button"));
		assertEquals(1, info.getAddFullNum());
		assertEquals(20 - info.getImBuyFullPrice(1), info.getGoldPaper());
		Headless.frames(game, 0.5f);
		Play.tap(game, addFull);
		assertEquals(0, info.getAddFullNum());
		// The bought prop restores four lives and starts a new game.
		assertEquals(4, screen.getLifeLeft());
		assertNotSame(over, Play.playing(game));
	}
}
