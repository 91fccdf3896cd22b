package com.belvizo.toiletGame.GameSet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.belvizo.toiletGame.Headless;
import com.belvizo.toiletGame.ToiletGame;
import com.belvizo.toiletGame.utils.MyMathUtils;
import com.belvizo.toiletGameScreen.GameScreen;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Test side: a game on a fresh save, its screen's chooser, frames until something shows, taps. */
class Play {
	/**
	 * A move a test makes on the running game: it gets the game and the mini game being played,
	 * once before each frame.
	 */
	interface Step {
		void on(ToiletGame game, AbstractGame current);
	}

	/** The desktop game on a fresh save; with learnt, every lesson counts as shown. */
	static ToiletGame start(boolean learnt) {
		ToiletGame game = Headless.newGame(true);
		// the same random scenes on every run and machine
		MathUtils.random.setSeed(1);
		try {
			// MyMathUtils keeps its own static Random in the private field rand, so seeding
			// MathUtils.random alone would still leave its draws different on each run.
			Field rand = MyMathUtils.class.getDeclaredField("rand");
			rand.setAccessible(true);
			((Random) rand.get(null)).setSeed(1);
		} catch (ReflectiveOperationException e) {
			// A renamed or removed field fails the test here instead of letting it run unseeded.
			throw new AssertionError(e);
		}
		if (learnt) {
			// This needs the screen's chooser, which exists only once newGame has reached the
			// GameScreen.
			for (Class<? extends AbstractGame> c : chooser(game).gameSet) game.getInfo().lessonShowed(c);
		}
		return game;
	}

	static GameScreen screen(ToiletGame game) {
		return (GameScreen) game.getScreen();
	}

	/** The screen's own chooser, whose list the test may narrow so that a chosen game comes. */
	static GameChooser chooser(ToiletGame game) {
		try {
			Field field = GameScreen.class.getDeclaredField("chooser");
			field.setAccessible(true);
			return (GameChooser) field.get(screen(game));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void only(ToiletGame game, Class<? extends AbstractGame> c) {
		// Clears and refills the list the screen chooses from. Call it before the round is chosen,
		// and every later round is this game.
		chooser(game).gameSet.clear();
		chooser(game).gameSet.add(c);
	}

	static AbstractGame current(ToiletGame game) {
		return screen(game).getCurrentGame();
	}

	static boolean until(ToiletGame game, float seconds, BooleanSupplier done) {
		// Frames are bounded by time. For example, 5 s at FRAME = 1/30 is 150 renders, with an
		// early stop once done holds. The last check is returned so the caller can assert it.
		for (int i = 0; i < seconds / Headless.FRAME && !done.getAsBoolean(); i++) game.render();
		return done.getAsBoolean();
	}

	/** Waits until the actor is shown and takes touches, as a group does once it has come on. */
	static boolean shows(ToiletGame game, float seconds, Actor actor) {
		return until(game, seconds, () -> actor.isVisible() && actor.isTouchable());
	}

	static AbstractGame playing(ToiletGame game) {
		// If 5 s pass first, the game returned can be null or not yet playing.
		until(game, 5, () -> current(game) != null && current(game).getGameState() == AbstractGame.PLAYING);
		return current(game);
	}

	/** Waits for the next game to play, then runs step before each frame until the game ends. */
	static AbstractGame play(ToiletGame game, Step step) {
		AbstractGame current = playing(game);
		// At most 300 frames, about 10 s. A step that ends the game gets no render after it, so
		// the state read next is the one the step left.
		for (int i = 0; i < 300 && !current.gameIsEnded(); i++) {
			step.on(game, current);
			if (!current.gameIsEnded()) game.render();
		}
		// A step may tilt the device, and the tilt is static, so it goes back to level for the
		// next game.
		Headless.accelerometerX = 0;
		return current;
	}

	/** Taps a point of the actor where the stage hits the actor itself, not one of its children. */
	static void tapSelf(ToiletGame game, Actor actor) {
		Stage stage = screen(game).getStage();
		// Scans the 480x800 stage on a 10-unit grid from (5, 5). The first point that hits the
		// actor itself wins, so children lying over it are skipped.
		for (int y = 5; y < 800; y += 10) {
			for (int x = 5; x < 480; x += 10) {
				if (stage.hit(x, y, true) == actor) {
					Headless.touch(game, x, y);
					return;
				}
			}
		}
		throw new AssertionError("no free spot on " + actor.getName());
	}

	static void tap(ToiletGame game, Actor actor) {
		// The actor's middle in stage coordinates. Whatever is on top there takes the touch.
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		Headless.touch(game, p.x, p.y);
	}

	/** One continuous touch along the points (x, y, x, y, ...), a frame for each move. */
	static void path(ToiletGame game, float... xy) {
		Stage stage = screen(game).getStage();
		// The points are stage coordinates, but the input processor takes screen ones. xy needs at
		// least one pair and an even length.
		Vector2 p = stage.stageToScreenCoordinates(new Vector2(xy[0], xy[1]));
		Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
		for (int i = 2; i < xy.length; i += 2) {
			p = stage.stageToScreenCoordinates(new Vector2(xy[i], xy[i + 1]));
			Gdx.input.getInputProcessor().touchDragged((int) p.x, (int) p.y, 0);
			game.render();
		}
		// The touch goes up at the last point.
		Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
	}

	static Group ui(ToiletGame game, String name) {
		return screen(game).ui.uiGroup.findActor(name);
	}

	/** The menu's Play, and OK in the dialog that offers the tutorial while one is still to come. */
	static void pressPlay(ToiletGame game) {
		Group menu = ui(game, "mainMenu");
		shows(game, 1, menu);
		tap(game, menu.findActor("play"));
		if (!screen(game).tutorialComplete()) {
			Group dialog = ui(game, "tutorBeginDialog");
			if (!shows(game, 1, dialog)) throw new AssertionError("no tutorial dialog");
			tap(game, dialog.findActor("tutorialBeginOk"));
		}
	}

	static Group roundTrans(ToiletGame game) {
		return ui(game, "roundTrans");
	}

	/** Waits for the round's end overlay to take a tap and taps it. */
	static void goOn(ToiletGame game) {
		Actor tip = roundTrans(game).findActor("tranTouchTip");
		if (!until(game, 5, tip::isVisible)) throw new AssertionError("the round end shows no touch tip");
		// The overlay group itself is tapped, not a button inside it.
		tapSelf(game, roundTrans(game));
	}
}
