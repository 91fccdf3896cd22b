/*
 * Loads assets for the next screen while a loading animation plays. On show it clears the game's
 * shared AssetManager, picks a TextureAtlas loader, queues the loading atlas and whatever its
 * LoadingInfo asks for, and records a start time. Each update checks progress; once everything is
 * loaded and minTime has passed since that start, the LoadingInfo builds the next screen and the
 * game is asked to switch to it. The static getters read an asset from the manager and, if that
 * lookup throws, load it straight from internal files instead.
 */
package com.belvizo.toiletGameScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.belvizo.toiletGame.ToiletGame;
import com.belvizo.toiletGame.utils.GameStaticInfo;
import com.belvizo.toiletGame.utils.Log;
import com.belvizo.toiletGame.utils.TextureAtlasLoader;
import com.belvizo.toiletGame.utils.TimeCounter;
import com.belvizo.toiletGame.utils.animation.ParticalEffectPutter;

@SuppressWarnings("ALL")
public class LoadingScreen extends XScreen {
	/**
	 * Queued in show() ahead of the LoadingInfo's own assets.
	 */
	final static public String loadingFile = "loading/loading.atlas";
	final static public String loadingFilePng = "loading/loading.png";

	/**
	 * Shared by every screen made through getGameLoadingScreen. fillAssetManager and
	 * loadingFinished build the same paths, so each lookup matches a queued entry; for example
	 * "button" becomes "sound/button.ogg" in both.
	 */
	private static LoadingInfo gameLoadingInfo = new LoadingInfo() {
		final public String jsonPath = "json_menu.json";

		final public String atlasPath = "ui.atlas";
		final String particalAtlasFile = "ui.atlas";

		final String musicPath = "music/menu.ogg";
		private final String[] soundNames = new String[]{
			"passLevel1", "passLevel2", "passLevel4", "passLevel3", "passLevel6",
			"passLevel5", "button", "diskRotate", "getProp"
		};

		@Override
		public void fillAssetManager(AssetManager manager) {
			// The SkinParameter names ui.atlas, so the skin's regions come from that atlas, which
			// is loaded through the TextureAtlas loader chosen in show().
			manager.load(jsonPath, Skin.class, new SkinLoader.SkinParameter(atlasPath));
			// One parameter object serves every effect file, so all effects take their images from
			// the same atlas.
			ParticleEffectLoader.ParticleEffectParameter para = new ParticleEffectLoader.ParticleEffectParameter();
			para.atlasFile = particalAtlasFile;
			para.imagesDir = null;
			for (String file : ParticalEffectPutter.particalFiles) {
				manager.load(file, com.badlogic.gdx.graphics.g2d.ParticleEffect.class, para);
			}

			manager.load(musicPath, Music.class);
			for (String soundName : soundNames) {
				final String fullPath = "sound/" + soundName + ".ogg";
				manager.load(fullPath, Sound.class);
			}
		}

		@Override
		public XScreen loadingFinished(LoadingScreen screen, AssetManager manager) {
			final Skin skin = getSkin(jsonPath, atlasPath, manager);
			for (String particalFile : ParticalEffectPutter.particalFiles) {
				final ParticleEffect particalEffect = getParticalEffect(particalFile, particalAtlasFile, manager);
				// Each effect is stored in the skin under its own file path, which is the name
				// later screens look it up by.
				skin.add(particalFile, particalEffect, ParticleEffect.class);
			}

			final Music music = getMusic(musicPath, manager);
			// Registered as "default" because XScreen.show starts that Music as background music
			// and XScreen.dispose releases it.
			skin.add("default", music, Music.class);

			for (String soundName : soundNames) {
				final String fullPath = "sound/" + soundName + ".ogg";
				// Sounds are keyed by bare name, not path, so "button" is stored under "button".
				skin.add(soundName, getSound(fullPath, manager), Sound.class);
			}
			// GameScreen gets every asset through this single skin.
			return new GameScreen(screen.getGame(), skin);
		}
	};

	public static LoadingScreen getLDScreen(ToiletGame game, LoadingInfo info) {
		// A minTime of 0 lets the switch happen on the first update after loading completes.
		return getLDScreen(game, info, 0);
	}

	public static LoadingScreen getLDScreen(ToiletGame game, LoadingInfo info,
	                                        float minTime) {
		return new LoadingScreen(game, info, minTime);
	}

	public LoadingScreen(ToiletGame game, LoadingInfo info, float minTime) {
		// The loading screen itself starts with an empty skin, so XScreen's pureWhite lookup finds
		// nothing and only logs.
		super(game,  new Skin());
		this.info = info;
		this.minTime = minTime;
		startTimeStamp = 0;
	}

	final LoadingInfo info;

	@Override
	public void show() {
		super.show();
		final AssetManager assetManager = super.getGame().getAssetManager();
		try {
			// Unloads whatever the manager still holds; a failure is logged and loading goes on.
			assetManager.clear();
		} catch (Exception exp) {
			Log.e(getClass().getSimpleName(), exp.getMessage());
		}
		// The loader has to be set before any load() call below, since it decides how every queued
		// atlas, including the skin's atlas dependency, is read.
		if (shouldUseRgba444()) {
			assetManager.setLoader(TextureAtlas.class, new TextureAtlasLoader(resolver));
		} else {
			assetManager.setLoader(TextureAtlas.class, new com.badlogic.gdx.assets.loaders.TextureAtlasLoader(resolver));
		}

		assetManager.load(loadingFile, TextureAtlas.class);
		info.fillAssetManager(assetManager);
		// Taken after queueing; update adds minTime to it, and draw measures the animation time
		// from it.
		startTimeStamp = TimeCounter.sysCurrentTime();
		getGame().getPlat().showFullScreenAd(1000);
	}

	/**
	 * Returns true if both screen dimensions are below the stage size, if getMaxMemory is under
	 * 40, or if the game's timer is past 11 and isGoodPer is false. A display smaller in only one
	 * dimension falls through to the later checks.
	 */
	private boolean shouldUseRgba444() {
		//noinspection SimplifiableIfStatement
		if (Gdx.graphics.getWidth() < GameStaticInfo.GAMESTAGEWIDTH && Gdx.graphics.getHeight() < GameStaticInfo.GAMESTAGEHEIGHT) {
			return true;
		} else if (getGame().getMaxMemory() < 40) {
			return true;
		} else {
			return getGame().getTimeCounter().getCurrentTime() > 11
				&& !getGame().isGoodPer();
		}
	}

	/**
	 * Same units as TimeCounter.sysCurrentTime, since the two are added together in update.
	 */
	float minTime;
	private float startTimeStamp;
	private final FileHandleResolver resolver = new InternalFileHandleResolver();

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		final AssetManager assetManager = super.getGame().getAssetManager();

		final float minEndTime = startTimeStamp + minTime;
		// Both conditions must hold. With a start stamp of 10 and minTime 2, nothing switches
		// before 12, even if progress reaches 1 at 10.5.
		if (assetManager.getProgress() == 1 && TimeCounter.sysIsPast(minEndTime)) {
			final XScreen goalScreen = info.loadingFinished(this, assetManager);
			getGame().addScreenSwitchTask(goalScreen);
			if (!getGame().getPlat().isFullScreenShowing()) {
			}
			// The small ad is shown only when the login count is above one.
			if (getGame().getInfo().getLoginCount() > 1) {
				getGame().getPlat().showSmallScreenAd(0);
			}
		}
	}

	@Override
	public void draw(Batch batch) {
		// The loading animation is drawn by the game, timed from startTimeStamp.
		getGame().drawLoading((SpriteBatch) batch, TimeCounter.sysCurrentTime(startTimeStamp));
	}

	/**
	 * The fallback builds the skin from the JSON file with an atlas from getAtlas, which can fall
	 * back to the file itself.
	 */
	public static Skin getSkin(String filePath, String atlasFilePath, AssetManager manager) {
		Skin skin;
		try {
			skin = manager.get(filePath, Skin.class);
		} catch (Exception exp) {
			Log.l("asserManager load failed:" + exp.getMessage());
			skin = new Skin(Gdx.files.internal(filePath), getAtlas(atlasFilePath, manager));
		}
		return skin;
	}

	public static Sound getSound(String filePath, AssetManager manager) {
		Sound sound;
		try {
			sound = manager.get(filePath, Sound.class);
		} catch (Exception exp) {
			Log.l("asserManager load failed:" + exp.getMessage());
			sound = Gdx.audio.newSound(Gdx.files.internal(filePath));
		}
		return sound;
	}

	public static Music getMusic(String filePath, AssetManager manager) {
		Music music;
		try {
			music = manager.get(filePath, Music.class);
		} catch (Exception exp) {
			Log.l("asserManager load failed:" + exp.getMessage());
			music = Gdx.audio.newMusic(Gdx.files.internal(filePath));
		}
		return music;
	}

	public static TextureAtlas getAtlas(String filePath, AssetManager manager) {
		TextureAtlas altas;
		try {
			altas = manager.get(filePath, TextureAtlas.class);
		} catch (Exception exp) {
			Log.l("asserManager load failed:" + exp.getMessage());
			altas = new TextureAtlas(filePath);
		}
		return altas;
	}

	/**
	 * The fallback loads the effect file directly and resolves its images against the atlas from
	 * getAtlas.
	 */
	public static ParticleEffect getParticalEffect(String particalFilePath,
	                                               String atlasFilePath, AssetManager manager) {
		ParticleEffect effect;
		try {
			effect = manager.get(particalFilePath, ParticleEffect.class);
		} catch (Exception exp) {
			Log.l("asserManager load failed:" + exp.getMessage());
			effect = new ParticleEffect();
			effect.load(Gdx.files.internal(particalFilePath),
				getAtlas(atlasFilePath, manager));
		}
		return effect;
	}

	public static LoadingScreen getGameLoadingScreen(ToiletGame game,
	                                                        float minTime) {
		// Uses the shared gameLoadingInfo, so the resulting screen always ends in a GameScreen.
		return LoadingScreen.getLDScreen(game, gameLoadingInfo, minTime);
	}
}
