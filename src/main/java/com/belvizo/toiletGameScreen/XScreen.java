/*
 * Base screen for the game: it owns a scene2d Stage with a stretch viewport at the game's stage
 * size, holds the screen's Skin, and acts as an InputProcessor itself. render calls update, which
 * advances the stage, and then draw, which clears, runs drawBg in its own batch pass and draws the
 * stage. show and hide attach and detach the screen's input handling and the background music
 * stored in the skin as "default"; dispose frees that music, the stage and the skin. Back presses
 * are debounced and routed to backKeyDown(), and the DisableInput action turns game input back on
 * after a delay.
 */
package com.belvizo.toiletGameScreen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.belvizo.toiletGame.ToiletGame;
import com.belvizo.toiletGame.utils.GameStaticInfo;
import com.belvizo.toiletGame.utils.Log;
import com.belvizo.toiletGame.utils.RendingUtils;
import com.belvizo.toiletGame.utils.TimeCounter;

public class XScreen extends ScreenAdapter implements InputProcessor {
	/**
	 * A compile-time switch for the FPS and memory overlay drawn by drawRateInfo.
	 */
	public static final boolean debugMaxRenderCall = false;

	// 清屏的色彩
	private Color clearColor = new Color(0f, 0f, 0f, 1);

	/**
	 * The highest SpriteBatch renderCalls value seen after a stage draw.
	 */
	protected int maxRenderCall = 0;

	protected Stage stage;
	protected Skin skin;

	/**
	 * Starting at -10 lets the first back press pass the miniTimeSpan check; disableBack moves it
	 * ahead of the current time to hold off presses.
	 */
	protected float lastPress = -10;
	protected final float miniTimeSpan = 0.2f;

	protected final ToiletGame game;

	public XScreen(ToiletGame game, Skin skin) {
		super();
		float width = GameStaticInfo.GAMESTAGEWIDTH;
		float height = GameStaticInfo.GAMESTAGEHEIGHT;
		// The stage shares the game's sprite batch instead of creating its own.
		stage = new Stage(new StretchViewport(width, height),
			game.getSpriteBatch());
		// Routes BACK through the deprecated hook; returning false lets the event keep
		// propagating.
		stage.getRoot().addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == Keys.BACK) {
					backKeyDown(event);
				}
				return false;
			}
		});
		// Runs before the skin is stored, so the trimmed drawable is already in place for
		// everything built later.
		handlePureWhite(skin);
		this.skin = skin;
		this.game = game;
		// The stage goes to the head of the game's input processors and the screen itself to the
		// tail in show(), so stage actors see input first.
		this.game.addInputProcessorToHead(stage);
	}

	/**
	 * Replaces "pureWhite" with a one-pixel region taken one step in from its corner; a region at
	 * (10, 20) becomes a 1 by 1 region at (11, 21). If the skin has no such drawable, the
	 * exception is caught and only logged.
	 */
	private void handlePureWhite(Skin skin) {
		try {
			final Drawable whiteDrawable = skin.getDrawable("pureWhite");
			final TextureRegion region = RendingUtils.getRegion(whiteDrawable);
			region.setRegionX(region.getRegionX() + 1);
			region.setRegionY(region.getRegionY() + 1);
			region.setRegionWidth(1);
			region.setRegionHeight(1);
			skin.add("pureWhite", new TextureRegionDrawable(region),
				Drawable.class);
		} catch (Exception e) {
			Log.l("pureWhite does not exist.");
		}
	}

	/**
	 * Calls the skinChanged hook afterwards so subclasses can refresh anything built from the
	 * skin.
	 */
	public void fillRegionsToSkin(TextureAtlas atlas) {
		skin.addRegions(atlas);
		skinChanged();
	}

	protected void skinChanged() {
	}

	public Skin getSkin() {
		return skin;
	}

	public Drawable getDrawable(String name) {
		return getSkin().getDrawable(name);
	}

	public Stage getStage() {
		return stage;
	}

	public ToiletGame getGame() {
		return game;
	}

	/**
	 * A null clear colour skips clearing. drawBg gets its own begin/end pair because stage.draw
	 * begins and ends the batch itself.
	 */
	protected void draw(Batch batch) {
		if (clearColor != null) {
			GL20 gl = Gdx.gl;
			gl.glClearColor(clearColor.r, clearColor.g, clearColor.b,
				clearColor.a);
			gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		}

		batch.begin();
		batch.setColor(Color.WHITE);

		drawBg(batch);

		batch.end();

		stage.draw();
		if (debugMaxRenderCall) {
			drawRateInfo(batch);
		}
		// renderCalls is reset on every begin, so this records the count from the last batch pass,
		// the stage's unless the overlay drew after it.
		updateMaxRenderCall();
	}

	protected void drawRateInfo(Batch batch) {
		// Falls back to the "default" font; with neither present nothing is drawn. Scale and
		// colour are reset afterwards because the font is shared through the skin.
		BitmapFont font = getSkin().optional("grobold150", BitmapFont.class);
		if (font == null) {
			font = getSkin().optional("default", BitmapFont.class);
		}
		if (font != null) {
			batch.begin();
			font.getData().setScale(0.2f);
			font.setColor(Color.BLACK);
			font.draw(batch, Gdx.graphics.getFramesPerSecond() + "", 30, 200);
			// maxMemory is shown in units of 1,000,000 bytes.
			font.draw(batch, Runtime.getRuntime().maxMemory() / (1000000) + "",
				30, 400);
			font.setColor(Color.WHITE);
			font.getData().setScale(1);
			batch.end();
		}
	}

	protected void drawBg(Batch batch) {
	}

	private void updateMaxRenderCall() {
		int renderCall = game.getSpriteBatch().renderCalls;
		if (renderCall > this.maxRenderCall) {
			this.maxRenderCall = renderCall;
		}
	}

	protected void update(float delta) {
		stage.act(delta);
	}

	/**
	 * Input is turned off at once; the pooled action that turns it back on runs only while the
	 * stage acts in update, so disableInput(0.5) restores input after 0.5 seconds of stage time.
	 */
	public void disableInput(float delayTime) {
		getGame().setAcceptInput(false);
		DisableInput enableInput = Actions.action(DisableInput.class);
		enableInput.init(this, true);
		getStage().addAction(
			Actions.sequence(Actions.delay(delayTime), enableInput));
	}

	public void setClearColor(Color color) {
		this.clearColor = color;
	}

	public void setClearColor(float r, float g, float b, float a) {
		// Packs the channels as ABGR8888 with alpha in the top byte and red in the lowest, so (1,
		// 0, 0, 1) becomes 0xFF0000FF. The result is written into the existing clearColor object,
		// so a Color passed earlier to setClearColor(Color) changes too.
		int rgba = (((int) (255 * a)) << 24) | (((int) (255 * b)) << 16)
			| (((int) (255 * g)) << 8) | ((int) (255 * r));
		Color.abgr8888ToColor(clearColor, rgba);
	}

	public void setClearColor(float color) {
		// The float is taken as packed ABGR colour bits, not as a brightness value.
		Color.abgr8888ToColor(clearColor, color);
	}

	public Color getClearColor() {
		return clearColor;
	}

	/**
	 * A pooled action: act returns true so it ends after one call, and reset drops the screen
	 * reference when the pool takes it back.
	 */
	public static class DisableInput extends Action {
		public boolean acceptInput;
		public XScreen xScreen;

		public void init(XScreen screen, boolean acceptInput) {
			this.acceptInput = acceptInput;
			this.xScreen = screen;
		}

		@Override
		public boolean act(float delta) {
			if (xScreen == null) {
				Log.e("xScreen in DisableInput can not be null.");
			} else {
				xScreen.getGame().setAcceptInput(acceptInput);
			}
			return true;
		}

		@Override
		public void reset() {
			xScreen = null;
		}
	};

	@Override
	public void render(float delta) {
		// Acting before drawing means each frame draws the state after this frame's updates.
		update(delta);
		draw(game.getSpriteBatch());
	}

	@Override
	public void hide() {
		super.hide();
		// Clears the background music and removes this screen from the input processors, undoing
		// what show() set up.
		getGame().setBGMusic(null);
		if (this instanceof InputProcessor) {
			game.removeInputProcessor(this);
		}
		this.game.getPlat().closeBanner();
	}

	@Override
	public void show() {
		super.show();
		// Uses the Music the skin holds as "default"; a skin without one passes null.
		getGame().setBGMusic(getSkin().optional("default", Music.class));
		if (this instanceof InputProcessor) {
			game.addInputProcessorToTail(this);
		}
		if (!game.acceptInput()) {
			Log.e("game do not accept input......is there something wrong?");
		}
	}

	public void fullScreenExistClosed(int status) {

	}

	public boolean bgMusicEnable() {
		return true;
	}

	@Override
	public void dispose() {
		// The music is freed before the skin. Nulling the stage and skin makes a repeated call
		// skip them.
		Music music = getSkin().optional("default", Music.class);
		if (music != null) {
			music.dispose();
		}
		if (stage != null) {
			stage.dispose();
			stage = null;
		}
		if (skin != null) {
			skin.dispose();
			skin = null;
		}
	}

	/**
	 * A single Label reused to measure text, so measuring does not create a new actor on each
	 * call.
	 */
	private Label label;

	/**
	 * Gives the preferred width of the text in that label style; fillData lays the label out first
	 * so the value is current.
	 */
	public float getLabelWidth(String text, String styleName) {
		fillData(text, styleName);
		return label.getPrefWidth();
	}

	public float getLabelHeight(String text, String styleName) {
		fillData(text, styleName);
		return label.getPrefHeight();
	}

	private void fillData(String text, String styleName) {
		if (label == null) {
			// The first call creates the label; later calls only change its style and text.
			label = new Label(text, skin, styleName);
		} else {
			label.setStyle(skin.get(styleName, Label.LabelStyle.class));
			label.setText(text);
		}
		label.layout();
	}

	/**
	 * Sets lastPress durationTime ahead of the current time, so the gap keyDown measures from it
	 * stays below miniTimeSpan until that time has passed.
	 */
	public void disableBack(float durationTime) {
		lastPress = getGame().getTimeCounter().getCurrentTime() + durationTime;
	}

	/**
	 * Subclasses override this to react to a debounced back press.
	 */
	protected void backKeyDown() {
	}

	/**
	 * Override backKeyDown() instead.
	 */
	@Deprecated
	protected void backKeyDown(InputEvent event) {

	}

	@Override
	public boolean keyDown(int keycode) {
		// On desktop, DEL stands in for BACK. While a small full-screen ad is showing, a back
		// press only hides it; otherwise presses less than miniTimeSpan apart are ignored.
		// Returning false lets the key go on to later processors.
		int backKey = Keys.BACK;
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			backKey = Keys.DEL;
		}
		if (keycode == backKey) {
			if (getGame().getPlat().isSmallFullScreenShowing()) {
				getGame().getPlat().hideSmallFullScreenAd(0);
			}
			else {
				final TimeCounter tc = getGame().getTimeCounter();
				if (tc.getCurrentTime(lastPress) > miniTimeSpan) {
					lastPress = tc.getCurrentTime();
					backKeyDown();
				}
			}
		}
		return false;
	}

	/**
	 * These handlers return false so the event passes on to the processors after this one.
	 */
	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}
}
