package com.belvizo.toiletGame;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.belvizo.application.ToiletGameDesktop;
import com.belvizo.toiletGameScreen.XScreen;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * Test side of the headless backend: a GL20 that answers every call (no GPU here), a 480x800
 * screen with a fixed frame time, and an input whose accelerometer a test sets.
 */
public class Headless {
	/**
	 * 30 frames per second. Frame counts come from seconds / FRAME: 1 s gives about 30 frames, 3.5
	 * s about 105.
	 */
	public static final float FRAME = 1 / 30f;
	public static float accelerometerX, accelerometerY;

	public static void start() {
		// One HeadlessApplication per JVM. Later calls reuse it but still replace gl, graphics and
		// input.
		if (Gdx.app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			// Tests keep their saves apart from the desktop game's ~/.prefs.
			config.preferencesDirectory = ".prefs-test/";
			new HeadlessApplication(new ApplicationAdapter() {}, config);
		}
		// Every GL call returns a default: int 1, so created ids are nonzero; boolean false; float
		// 0; String "", so logs are never null; anything else null.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] {GL20.class},
			(proxy, method, args) -> {
				String name = method.getName();
				// Shader and program queries write 1 (GL_TRUE) into the buffer, so compile and
				// link read as done. Active attribute and uniform counts are 0, so nothing is
				// listed.
				if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
					int pname = (Integer) args[1];
					boolean count = pname == GL20.GL_ACTIVE_ATTRIBUTES || pname == GL20.GL_ACTIVE_UNIFORMS;
					((IntBuffer) args[2]).put(0, count ? 0 : 1);
				}
				Class<?> type = method.getReturnType();
				if (type == int.class) return 1;
				if (type == boolean.class) return false;
				if (type == float.class) return 0f;
				if (type == String.class) return "";
				return null;
			});
		// A fixed 480x800 size and delta time make every frame-based wait the same on each
		// machine.
		Gdx.graphics = new MockGraphics() {
			@Override public int getWidth() { return 480; }
			@Override public int getHeight() { return 800; }
			@Override public int getBackBufferWidth() { return 480; }
			@Override public int getBackBufferHeight() { return 800; }
			@Override public float getDeltaTime() { return FRAME; }
			@Override public int getFramesPerSecond() { return 30; }
		};
		// Each start levels the tilt a test may have set.
		accelerometerX = accelerometerY = 0;
		Gdx.input = new MockInput() {
			InputProcessor processor;
			// The processor the screen sets is kept, so tests can feed touches and keys straight
			// to it.
			@Override public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
			@Override public InputProcessor getInputProcessor() { return processor; }
			@Override public float getAccelerometerX() { return accelerometerX; }
			@Override public float getAccelerometerY() { return accelerometerY; }
		};
	}

	/** The game as the desktop start makes it, on a fresh save, run until the menu shows. */
	public static ToiletGame newGame(boolean clearSave) {
		start();
		if (clearSave) {
			// Cleared and flushed before the game is made, so it reads an empty save.
			Gdx.app.getPreferences("toiletGame").clear();
			Gdx.app.getPreferences("toiletGame").flush();
		}
		ToiletGame game = ToiletGameDesktop.createGame();
		game.create();
		// Loading runs on the asset manager's thread: wait for it by time, not by a frame count.
		long end = System.currentTimeMillis() + 60000;
		// Gives up after 60 s and returns the game on whatever screen it reached.
		while (!(game.getScreen() instanceof com.belvizo.toiletGameScreen.GameScreen) && System.currentTimeMillis() < end) {
			game.render();
		}
		return game;
	}

	public static void frames(ToiletGame game, float seconds) {
		// A fractional count rounds up, because the loop runs while i is below the quotient.
		for (int i = 0; i < seconds / FRAME; i++) {
			game.render();
		}
	}

	public static Stage stage(ToiletGame game) {
		return ((XScreen) game.getScreen()).getStage();
	}

	/** Touches the stage at a stage point, down then up, as the screen would get it. */
	public static void touch(ToiletGame game, float x, float y) {
		Vector2 p = stage(game).stageToScreenCoordinates(new Vector2(x, y));
		// Down and up with no frame between them, which the stage takes as one click.
		Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
		Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
	}

	/** Taps the middle of an actor found by name on the screen's stage. */
	public static void tap(ToiletGame game, String name) {
		Actor actor = stage(game).getRoot().findActor(name);
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		touch(game, p.x, p.y);
	}

	public static void drag(ToiletGame game, float x0, float y0, float x1, float y1, int steps) {
		Vector2 p = stage(game).stageToScreenCoordinates(new Vector2(x0, y0));
		Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
		for (int i = 1; i <= steps; i++) {
			// Even steps on the straight line, the last one exactly at (x1, y1). With 0 steps the
			// touch goes up where it went down.
			p = stage(game).stageToScreenCoordinates(new Vector2(x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps));
			Gdx.input.getInputProcessor().touchDragged((int) p.x, (int) p.y, 0);
			game.render();
		}
		Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
	}
}
