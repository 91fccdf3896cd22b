/*
 * The base game that owns the sprite batch, a camera fixed to the stage size, the asset manager, a
 * time counter, a performance tracker and one shared input multiplexer. render is gated on asset
 * loading: while loading, it pumps the asset manager and draws a loading frame, and once loading
 * is complete it renders the current screen, advances the counters, flushes queued sounds and then
 * performs any pending screen switch. It also manages the background music and the looping sounds
 * according to the settings, and forwards ad calls to PlatFormFunction through pooled scene2d
 * actions.
 */
package com.belvizo.toiletGame;

import android.os.Build;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.belvizo.application.DoodleAndroidApp;
import com.belvizo.toiletGame.utils.GameStaticInfo;
import com.belvizo.toiletGame.utils.Log;
import com.belvizo.toiletGame.utils.SoundPlayer;
import com.belvizo.toiletGame.utils.TimeCounter;
import com.belvizo.toiletGameScreen.XScreen;

public abstract class XGame extends Game implements GameInfo.MusicPlayer {

	private final PlatFormFunction doodlePlat;

	private SpriteBatch batch;
	protected Camera camera;
	private AssetManager assetManager;
	private TimeCounter timeCounter;
	private GamePerformance gamePer;

	/**
	 * This holds the pending screen switch. Only the last value set before the end of a frame is
	 * applied.
	 */
	private XScreen nextScreen;
	
	protected Music music;

	protected SoundPlayer gameSounds;
	protected float defaultVolume = 0.2f;
	
	/**
	 * A value of -1 means no loading run is being timed yet.
	 */
	private long drawLoadTimeStamp = -1L;
	
	/**
	 * These are the type codes accepted by getPlatFunction.
	 */
	public final static int SHOWBANNER = 0, SMALLSCREEN = 1;
	
	/**
	 * Key and touch events are dropped while asset progress is below 1, so screens never get input
	 * in the middle of a load.
	 */
	private final InputMultiplexer inputProcessor = new InputMultiplexer() {
		@Override
		public boolean keyDown(int keycode) {
			return inputDisabled() ? false : super.keyDown(keycode);
		}
		@Override
		public boolean touchDown(int screenX, int screenY, int pointer,
				int button) {
			return inputDisabled() ? false : super.touchDown(screenX, screenY, pointer, button);
		}
		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			return inputDisabled() ? false : super.touchUp(screenX, screenY, pointer, button);
		}
		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			return inputDisabled() ? false : super.touchDragged(screenX, screenY, pointer);
		}
		private boolean inputDisabled() {
			return getAssetManager().getProgress() != 1;
		}
	};
	
	//hold some loop sound here.
	final Array<Sound> loopSounds = new Array<Sound>();
	
	public XGame(PlatFormFunction plat) {
		doodlePlat = plat;
	}
	
	public void create() {
		batch = new SpriteBatch();
		camera = new OrthographicCamera();
		camera.viewportWidth = GameStaticInfo.GAMESTAGEWIDTH;
		camera.viewportHeight = GameStaticInfo.GAMESTAGEHEIGHT;
		camera.position.set(GameStaticInfo.GAMESTAGEWIDTH / 2f, GameStaticInfo.GAMESTAGEHEIGHT / 2f, 0f);
		assetManager = new AssetManager();
		// The texture class is given the asset manager so managed textures can be reloaded through
		// it. resume sets it again.
		Texture.setAssetManager(assetManager);
		timeCounter = new TimeCounter();
		gamePer = new GamePerformance(timeCounter);
		Gdx.input.setInputProcessor(inputProcessor);
		
		// The Android back key is delivered to the input processors instead of closing the app.
		Gdx.input.setCatchBackKey(true);
		
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			//debug the telephone type, easy to find problem
			Log.l("androidInfo", "sdk version is:" + Build.VERSION.SDK_INT);
			Log.l("androidInfo", "DEVICE:" + Build.DEVICE);
			Log.l("androidInfo", "PRODUCT:" + Build.PRODUCT);
			Log.l("androidInfo", "MODEL:" + Build.MODEL);
			Log.l("androidInfo", "BRAND:" + Build.BRAND);
			Log.l("androidInfo", "HOST:" + Build.HOST);
			Log.l("androidInfo", "ID:" + Build.ID);
			Log.l("androidInfo", "DISPLAY:" + Build.DISPLAY);
			Log.l("androidInfo", "MANUFACTURER:" + Build.MANUFACTURER);
		}
	}
	
	public SpriteBatch getSpriteBatch() {
		return batch;
	}
	
	public AssetManager getAssetManager() {
		return assetManager;
	}
	
	public TimeCounter getTimeCounter() {
		return timeCounter;
	}
	
	public void pause() {
		super.pause();
		pauseMusic();
	}
	
	public void resume() {
		super.resume();
		resumeMusic();
		Texture.setAssetManager(assetManager);
	}
	
	public void pauseMusic() {
		if (music != null) {
			music.pause();
		}
	}
	
	/**
	 * Music plays only when all three conditions hold: there is no screen or the screen allows
	 * background music, the Android app has focus, and music is enabled in the game info. The
	 * volume is reset to defaultVolume on every call.
	 */
	public void resumeMusic() {
		Screen screen = getScreen();
		if (screen == null || ((XScreen)screen).bgMusicEnable()) {
			if (Gdx.app.getType() == Application.ApplicationType.Android) {
				if (!((DoodleAndroidApp) Gdx.app).getIsFocus()) {
					return;
				}
			}
			if (((ToiletGame) this).getInfo().isMusicEnable()) {
				if (music != null) {
					music.setVolume(defaultVolume);
					music.play();
				}
			}
		}
	}
	
	public Music getBGMusic() {
		return music;
	}
	
	public void restartMusic() {
		if (music != null) {
			// Stopping the music rewinds it, so the following resume starts the track from the
			// beginning.
			music.stop();
			resumeMusic();
		}
	}
	
	/**
	 * The previous track is returned when the track changes, and the argument itself when it is
	 * unchanged. The new track starts looping only if there was no old track or the old one was
	 * playing, so music that was paused stays paused across a swap.
	 */
	public Music setBGMusic(Music newMusic) {
		if (music != newMusic) {
			Music old = music;
			music = newMusic;
			if (music != null && (old == null || old.isPlaying())) {
				music.setLooping(true);
				resumeMusic();
			}
			if (old != null && old.isPlaying()) {
				old.stop();
			}
			return old;
		}
		return newMusic;
	}
	
	public void addSound(Sound sound) {
		// Sounds queued here are played together when render calls gameSounds.play() after the
		// screen has drawn.
		gameSounds.addSound(sound, 0);
	}
	
	public void addSound(String skinName, XScreen screen) {
		Sound sound = screen.getSkin().get(skinName, Sound.class);
		addSound(sound);
	}
	
	public Action getAddSound(Sound sound) {
		return gameSounds.getPlayAction(sound, 0);
	}

	/**
	 * switch screen when current frame render finished
	 */
	public void addScreenSwitchTask(XScreen nextScreen) {
		this.nextScreen = nextScreen;
	}
	
	/**
	 * Progress is read before update(), so the frame that finishes loading still draws the loading
	 * screen, and the screen first renders on the next frame.
	 */
	public void render() {
		float progress = assetManager.getProgress();
		if (progress == 1) {
			// The loading run is over, so the next load animates from the start again.
			drawLoadTimeStamp = -1L;
			Screen screen = super.getScreen();
			if (screen != null) {
				float deltaTime = Gdx.graphics.getDeltaTime();
				//accept the max frame time is 1/30
				if (deltaTime > 1 / 30f) {
					// For example, a 0.1 s hitch is rendered and counted as 0.0333 s.
					deltaTime = 1 / 30f;
				}
				screen.render(deltaTime);
				timeCounter.update(deltaTime);
				gamePer.update(deltaTime);
				
				//play all sounds in the same Frame.
				gameSounds.play();
			}
			if (nextScreen != null) {
				Screen lastScreen = super.getScreen();
				// Game.setScreen hides the old screen and shows the new one, and only after that
				// is the old screen disposed. The switch happens after the frame's rendering and
				// sound playback.
				super.setScreen(nextScreen);
				if (lastScreen != null) {
					lastScreen.dispose();
				}
				nextScreen = null;
				System.gc();
			}
		} else {
			assetManager.update();
			if (progress < 1) {
				// The timestamp marks when the current loading run began.
				if (drawLoadTimeStamp < 0) {
					drawLoadTimeStamp = System.currentTimeMillis();
				}
				// This is the elapsed time of the current loading run, for example 1750 ms gives
				// 1.75 s.
				float timeSpan = (System.currentTimeMillis() - drawLoadTimeStamp) / 1000f;
				drawLoading(getSpriteBatch(), timeSpan);
			}
		}
	}
	
	/**
	 * timeSpan is the time in seconds since loading started. Dest is 480x800, not device screen
	 */
	public void drawLoading(SpriteBatch batch, float timeSpan) {
		// The camera and the batch projection are set to the stage coordinates, and the frame is
		// cleared to dark grey. Overrides call this method first and then draw on top.
		camera.update();
		getSpriteBatch().setProjectionMatrix(camera.combined);
		GL20 gl = Gdx.gl;
		gl.glClearColor(0.1f, 0.1f, 0.1f, 1);
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
	}
	
	/**
	 * @return the device type on Android, otherwise "unkownDevice"
	 */
	public String getDeviceType () {
		return Gdx.app.getType() == Application.ApplicationType.Android ? android.os.Build.DEVICE : "unkownDevice";
	}
	
	/**
	 * delegate the event to current screen to do more operation with this event
	 */
	public void fullScreenExistClosed(int type) {
		XScreen screen = (XScreen) getScreen();
		if (screen != null) {
			screen.fullScreenExistClosed(type);
		}
	}
	
	/**
	 * Both the overall rating and the current rating must be good.
	 */
	public boolean isGoodPer () {
		return gamePer.isGood() && gamePer.isCurrentGood();
	}

	public GamePerformance getGamePerformance() {
		return gamePer;
	}
	
	public void setAcceptInput(boolean accept) {
		// Disabling input installs a null processor. The multiplexer keeps its registered
		// processors, so enabling input again restores them unchanged.
		if (accept != acceptInput()) {
			if (accept) {
				Gdx.input.setInputProcessor(inputProcessor);
			} else {
				Gdx.input.setInputProcessor(null);
			}
		}
	}
	
	public boolean acceptInput() {
		return Gdx.input.getInputProcessor() == inputProcessor;
	}
	
	public void addInputProcessorToTail(InputProcessor processor) {
		inputProcessor.addProcessor(processor);
	}
	
	public void addInputProcessorToHead(InputProcessor processor) {
		// A processor at index 0 sees each event first and can consume it before the others.
		inputProcessor.addProcessor(0, processor);
	}
	
	public void removeInputProcessor(InputProcessor processor) {
		inputProcessor.removeProcessor(processor);
	}
	
	public void error (AssetDescriptor asset, Throwable throwable) {
		Log.fl("AssetManagerError", "errorInfo", "Couldn't load asset: " + asset);
	}
	
	public void dispose() {
		// Sounds are cleared first. The screen is then detached so it is hidden before being
		// disposed, and finally the batch and the asset manager are released.
		gameSounds.clear();
		gameSounds = null;
		Screen nowScreen = super.getScreen();
		super.setScreen(null);
		if (nowScreen != null) {
			nowScreen.dispose();
		}
		batch.dispose();
		batch = null;
		
		assetManager.dispose();
		assetManager = null;
		
		super.dispose();
	}
	
	public float getMaxMemory() {
		// The byte count is divided by 1,000,000 to give decimal megabytes, for example 268435456
		// gives 268.4.
		return Runtime.getRuntime().maxMemory() / 1000000f;
	}
	
	public float getFreeMemory() {
		return Runtime.getRuntime().freeMemory() / 1000000f;
	}
	
	public float getTotalMemory(){
		return Runtime.getRuntime().totalMemory() / 1000000f;
	}
	
	public PlatFormFunction getPlat() {
		return doodlePlat;
	}
	
	/**
	 * These are the platform hooks for ads, purchases, rating and sound that the game calls
	 * through getPlat().
	 */
	public interface PlatFormFunction {
		/**
		 * show banner ad
		 */
		public void showBanner();
		
		/**
		 * close banner ad
		 */
		public void closeBanner();
		
		/**
		 * show full screen ad
		 */
		public void showFullScreenAd(long delayTime);
		
		public void hideFullScreenAd(long delayTime);
		
		/**
		 * show small size full screen ad
		 */
		public void showSmallScreenAd(long delayTime);
		
		public void purchase(int price, DoodleAndroidApp.PurchaseCallBack callBack);
		
		public void rateGame();
		
		public void showMoreGames();
		
		public boolean isFullScreenShowing();
		
		public void hideSmallFullScreenAd(int reason);
		
		public boolean showSmallScreenExist(long delayTime);
		
		public boolean isSmallFullScreenShowing();
		
		public void showTopBanner();
		
		public void setKeepScreenOn(boolean keepOn);
		
		/**
		 * play sound
		 */
		public void playSound(Sound sound, float volume);
	}

	public Action getPlatFunction(int type) {
		// Actions.action takes the instance from the libgdx pool, which is why act clears its data
		// afterwards.
		PlatAction platAction = Actions.action(PlatAction.class);
		platAction.setData(this, type);
		return platAction;
	}
	
	private static class PlatAction extends Action {
		
		XGame game;
		int action = -1;
		public void setData(XGame game, int action) {
			this.game = game;
			this.action = action;
		}

		/**
		 * The action runs once and returns true so it finishes in the same frame. Any type other
		 * than SHOWBANNER or SMALLSCREEN does nothing.
		 */
		public boolean act (float delta) {
			if (game != null) {
				switch (action) {
				case SHOWBANNER:
					game.getPlat().showBanner();
					break;
				case SMALLSCREEN:
					game.getPlat().showSmallScreenAd(0);
					break;
				}
			}
			// Clearing the data stops the pooled instance from keeping a reference to the game.
			setData(null, -1);
			return true;
		}
	}
	
	//subclasses report the actual sound setting
	public boolean isSoundEnable() {
		return true;
	}
	
	/**
	 * A looping sound is started and tracked even when sound is disabled, and is then stopped at
	 * once. resumeAllLoopSound can still restart it later. Calling this twice with the same sound
	 * tracks it twice.
	 */
	public void loopSound(Sound sound) {
		if (sound != null) {
			sound.loop(SoundPlayer.defaultVolume);
			loopSounds.add(sound);
			if (!isSoundEnable()) {
				sound.stop();
			}
		}
	}
	
	public void stopSound(Sound sound) {
		if (sound != null) {
			// The sound is stopped only if it was tracked, and only its first entry is removed.
			if (loopSounds.removeValue(sound, true)) {
				sound.stop();
			}
		}
	}
	
	public void stopAllLoopSound() {
		for (Sound sound : loopSounds) {
			sound.stop();
		}
		loopSounds.clear();
	}
	
	public void pauseAllLoopSound() {
		// Unlike stopAllLoopSound, this keeps the list, so resumeAllLoopSound restarts the same
		// sounds.
		for (Sound sound : loopSounds) {
			sound.stop();
		}
	}
	
	public void resumeAllLoopSound() {
		if (isSoundEnable()) {
			for (Sound sound : loopSounds) {
				sound.loop(SoundPlayer.defaultVolume);
			}
		}
	}
	
 }
