/*
 * Parameterized over fourteen AbstractGame subclasses: for each, a fresh ToiletGame narrowed to
 * that type plays one round with its WIN or LOSE Step, then the test checks the end state, that no
 * tutorial is pending, the "win" or "fail" logo and that a different game reaches READY within
 * three seconds. Steps read the current game's public fields, such as positions, states and
 * speeds, and answer with Headless touches and drags, Play.path swipes or Headless.accelerometerX.
 * The static block fills both maps before any test runs.
 */
package com.belvizo.toiletGame.GameSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.FloatArray;
import com.belvizo.toiletGame.Headless;
import com.belvizo.toiletGame.ToiletGame;
import com.belvizo.toiletGame.GameSet.Play.Step;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each mini-game, started by the screen's own chooser in a run, won and lost as a player would:
 * taps and drags on the stage, tilt through the accelerometer. The round's end overlay then shows
 * the result and a tap on it brings the next game.
 */
@RunWith(Parameterized.class)
public class MiniGamesTest {
	/**
	 * A step that acts on nothing, for games lost by waiting; ControlsTest uses it too.
	 */
	static final Step NOTHING = (game, current) -> { };
	/** How a player wins each game (also used for its tutorial round) and loses it. */
	static final Map<Class<?>, Step> WIN = new HashMap<>(), LOSE = new HashMap<>();

	static void ways(Class<?> type, Step win, Step lose) {
		WIN.put(type, win);
		LOSE.put(type, lose);
	}

	static Step touch(float x, float y) {
		return (game, current) -> Headless.touch(game, x, y);
	}

	static {
		ways(Constipation.class, touch(240, 400), NOTHING);
		// Drags down the middle from y 780 to 20.
		ways(DragPaper.class, (game, current) -> Headless.drag(game, 240, 780, 240, 20, 8), NOTHING);
		ways(FlushToilet.class, flush(true), flush(false));
		ways(PressZL.class, (game, current) -> {
			for (Group bug : ((PressZL) current).xqs) {
				float x = bug.getX() + bug.getWidth() / 2, y = bug.getY() + bug.getHeight() / 2;
				// Touches only touchable bugs whose centre lies inside x 10–470 and y 10–790.
				if (bug.getTouchable() == Touchable.enabled && x > 10 && x < 470 && y > 10 && y < 790) {
					Headless.touch(game, x, y);
				}
			}
		}, NOTHING);
		ways(SendPaper.class, sendPaper(true), sendPaper(false));
		ways(CatchPaper.class, (game, current) -> {
			// Taps only while the first paper is within 45 px of y 312.
			if (Math.abs(((CatchPaper) current).paperGroup.getChildren().get(0).getY() - 312) < 45) {
				Headless.touch(game, 240, 400);
			}
		}, NOTHING);
		ways(JuanShouZhi.class, (game, current) -> {
			Image paper = ((JuanShouZhi) current).paperUp;
			// tilts against the side the paper stretches to
			Headless.accelerometerX = 0.05f * (paper.getX() + paper.getWidth() - 391 - (89 - paper.getX()));
		}, (game, current) -> Headless.accelerometerX = -9);
		ways(TiredBoy.class, (game, current) -> {
			// Tilt is -rotation / 20: a body at 20 degrees gets -1; losing holds +9.
			Headless.accelerometerX = -2 * ((TiredBoy) current).body.getRotation() / 40;
		}, (game, current) -> Headless.accelerometerX = 9);
		ways(ToiltCover.class, cover(true), cover(false));
		ways(AdjustQueue.class, (game, current) -> {
			AdjustQueue queues = (AdjustQueue) current;
			for (Actor person : queues.queue.getChildren()) {
				// Waits while anyone is still moving, so a drag never grabs a moving person.
				if (person.hasActions()) return;
			}
			for (Actor person : queues.queue.getChildren()) {
				// The side is left of x 240 or not, and the person is male when the drawable is
				// "m2".
				int side = person.getX() < 240 ? 0 : 1;
				boolean male = ((Image) person).getDrawable() == queues.skin.getDrawable("m2");
				if (queues.logoState[side] != male) {
					float x = person.getX() + person.getWidth() / 2, y = person.getY() + person.getHeight() / 2;
					// Drags one mismatched person 200 px toward the other side per step.
					Headless.drag(game, x, y, x + (side == 0 ? 200 : -200), y, 5);
					return;
				}
			}
		}, NOTHING);
		ways(PlungerDropIn.class, (game, current) -> {
			PlungerDropIn plunger = (PlungerDropIn) current;
			// Taps only while the plunger's centre is within halfRange of x 240.
			if (Math.abs(plunger.plunger.getX() + plunger.plunger.getWidth() / 2 - 240) < plunger.halfRange) {
				Headless.touch(game, 240, 400);
			}
		}, NOTHING);
		ways(CellPhone.class, (game, current) -> {
			Group thing = ((CellPhone) current).things[0];
			float x = thing.getX() + thing.getWidth() / 2, y = thing.getY() + thing.getHeight() / 2;
			// Swipes only while the first thing sits within this area.
			if (thing.getX() > 20 && x < 300 && y > 300 && y < 700) {
				// swiped up and to the left, away from the water
				Play.path(game, x, y, x - 30, y + 30, x - 60, y + 60, x - 90, y + 90);
			}
		}, NOTHING);
		ways(WashToilet.class, (game, current) -> {
			WashToilet wash = (WashToilet) current;
			float x = wash.brush.getX() + wash.brush.getWidth() / 2, y = wash.brush.getY() + wash.brush.getHeight() / 2;
			FloatArray path = FloatArray.with(x, y);
			for (Image spot : wash.points) {
				if (!spot.isVisible()) continue;
				float spotX = spot.getX() + spot.getWidth() / 2, spotY = spot.getY() + spot.getHeight() / 2;
				// Eight even steps from the last point to each visible spot; from (100, 100) to
				// (180, 100) that is 10 px a step.
				for (int i = 1; i <= 8; i++) path.addAll(x + (spotX - x) * i / 8, y + (spotY - y) * i / 8);
				// scrubs the spot long enough for its second stroke
				for (int i = 0; i < 18; i++) path.addAll(spotX + (i % 2 == 0 ? 15 : -15), spotY);
				// The next spot's approach starts from this one.
				x = spotX;
				y = spotY;
			}
			Play.path(game, path.toArray());
		}, NOTHING);
		ways(FindEmpty.class, (game, current) -> {
			FindEmpty doors = (FindEmpty) current;
			for (int col = 0; col < doors.doorState[0].length; col++) {
				float x = doors.rowGroups[0].getX() + col * 160;
				// Only row 0: door col sits 160 px further right, and openable doors with x in
				// (20, 300) are tapped at their centre, x + 80; losing taps (80, 200) blindly.
				if (doors.doorState[0][col].canOpen && x > 20 && x < 300) Headless.touch(game, x + 80, 200);
			}
		}, touch(80, 200));
	}

	static Step flush(boolean win) {
		return (game, current) -> {
			FlushToilet flush = (FlushToilet) current;
			float off = Math.abs(flush.hand.getX() - 185);
			// With halfRange 20, the win taps while the hand is within 20 px of x 185; the loss
			// taps only beyond 40.
			if (win ? off < flush.halfRange : off > 2 * flush.halfRange) Headless.touch(game, 240, 300);
		};
	}

	static Step cover(boolean win) {
		return (game, current) -> {
			ToiltCover cover = (ToiltCover) current;
			// a man needs the lid open, a woman closed; the first row is the one in use
			if (cover.personState[0] != cover.toiletState[0] == win) Headless.touch(game, 240, 100);
		};
	}

	/** Steers the roll to the foot around the heap in its way, or away from the foot. */
	static Step sendPaper(boolean win) {
		return (game, current) -> {
			SendPaper send = (SendPaper) current;
			Group paper = send.paperWrap;
			float x = paper.getX() + paper.getWidth() / 2, y = paper.getY() + paper.getHeight() / 2;
			float half = paper.getWidth() / 2 * paper.getScaleX();
			float foot = send.footer.getX() + send.footer.getWidth() / 2;
			// Losing steers to the far edge away from the foot: 480 if the foot is left of 240,
			// else 0.
			float target = win ? foot : foot < 240 ? 480 : 0;
			for (Image heap : send.shits) {
				if (!win || heap == null || !heap.isVisible()) continue;
				float heapX = heap.getX() + heap.getWidth() / 2, heapY = heap.getY() + heap.getHeight() / 2;
				// clear is how far the roll's centre must stay from the heap's: with half 20 and
				// heap width 80, 20 + 10 + 1 = 31.
				float clear = half + heap.getWidth() / 8 + 1, gap = heapY - heap.getHeight() / 8 - y - half;
				// Heaps whose band the roll's lower edge is already past are skipped.
				if (y - half > heapY + heap.getHeight() / 8) continue;
				float side = x >= heapX ? 1 : -1;
				// crosses the heap's line only if it can before its top reaches the heap (111 px/s)
				if (Math.abs(target - heapX) < clear
						|| (target - heapX) * side < 0 && Math.abs(heapX - side * clear - x) / send.rowSpeed > gap / 111) {
					target = heapX + side * clear;
				}
			}
			// A dead zone of 4 px; negative tilt moves right, positive left.
			Headless.accelerometerX = target > x + 4 ? -3 : target < x - 4 ? 3 : 0;
		};
	}

	/**
	 * Names each run by its class.
	 */
	@Parameters(name = "{0}")
	public static List<Object[]> games() {
		return Arrays.asList(new Object[][] {{Constipation.class}, {DragPaper.class}, {FlushToilet.class},
			{PressZL.class}, {SendPaper.class}, {CatchPaper.class}, {JuanShouZhi.class}, {TiredBoy.class},
			{ToiltCover.class}, {AdjustQueue.class}, {PlungerDropIn.class}, {CellPhone.class},
			{WashToilet.class}, {FindEmpty.class}});
	}

	@Parameter
	public Class<? extends AbstractGame> type;
	ToiletGame game;

	@Before
	public void runWithOnlyThisGame() {
		game = Play.start(true);
		Play.only(game, type);
		Play.pressPlay(game);
	}

	@After
	public void end() {
		game.dispose();
	}

	@Test
	public void win() {
		round(WIN.get(type), AbstractGame.VECTORY, "win");
	}

	@Test
	public void lose() {
		round(LOSE.get(type), AbstractGame.GAMEOVER, "fail");
	}

	void round(Step step, int endState, String logo) {
		// The returned game must be of this type, with its tutorial done; the state string labels
		// a failed check.
		AbstractGame played = Play.play(game, step);
		assertSame(type, played.getClass());
		assertFalse(played.needShowTutorial);
		assertEquals(played.getGameStateStr(), endState, played.getGameState());
		Play.goOn(game);
		Image shown = Play.roundTrans(game).findActor("transLogo");
		assertSame(Play.screen(game).getSkin().getDrawable(logo), shown.getDrawable());
		// The next game must be a new instance and READY within three seconds.
		assertTrue("the next game comes", Play.until(game, 3,
			() -> Play.current(game) != played && Play.current(game).getGameState() == AbstractGame.READY));
		assertNotSame(played, Play.current(game));
	}
}
