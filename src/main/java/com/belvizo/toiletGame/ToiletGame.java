/*
 * The concrete game that loads the saved game info on start, registers itself as that info's music
 * player and builds the per-frame sound player before showing the loading screen. While assets are
 * still loading, the base class calls drawLoading, which paints the loading background and an
 * animated "LOADING" text with one to three dots. Pausing saves the info after the base class has
 * paused the music.
 */
package com.belvizo.toiletGame;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;
import com.belvizo.toiletGame.utils.GameStaticInfo;
import com.belvizo.toiletGame.utils.SoundPlayer;
import com.belvizo.toiletGame.utils.animation.ScissorRegion;
import com.belvizo.toiletGameScreen.LoadingScreen;

public class ToiletGame extends XGame {

	final GameInfo gameInfo = new GameInfo();

	public ToiletGame(PlatFormFunction plat) {
		super(plat);
	}

	@Override
	public void create() {
		super.create();
		gameInfo.loadInfo();
		gameInfo.setMusicPlayer(this);
		// This must be created before the first completed render, because the base render calls
		// gameSounds.play() every frame once loading is done.
		gameSounds = new SoundPlayer(this, getTimeCounter(), 0.1f, 1, 5);
		
		float minTime = 0;
		// The loading screen gets a minimum display time of 6 seconds on Android and none on other
		// platforms.
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			minTime = 6f;
		}
		setScreen(LoadingScreen.getGameLoadingScreen(this, minTime));
	}
	
	public GameInfo getInfo() {
		return gameInfo;
	}
	
	public void pause() {
		super.pause();
		gameInfo.saveInfo();
	}
	/**
	 * return whether sound is enabled in the game info
	 */
	public boolean isSoundEnable() {
		return gameInfo.isSoundEnable();
	}
	
	BitmapFont loadingFont;
	final String [] loadings = new String[] {"LOADING", "LOADING.", "LOADING..", "LOADING..."};
	public void drawLoading(SpriteBatch batch, float timeSpan) {
		super.drawLoading(batch, timeSpan);
		// Until both loading files are in the asset manager, only the base class's clear runs, so
		// the frame stays dark grey.
		if (getAssetManager().isLoaded(LoadingScreen.loadingFilePng)
				&& getAssetManager().isLoaded(LoadingScreen.loadingFile)) {
			TextureAtlas atlas = getAssetManager().get(LoadingScreen.loadingFile, TextureAtlas.class);
			TextureAtlas.AtlasRegion fontRegion = atlas.findRegion("loading");
			TextureAtlas.AtlasRegion bgRegion = atlas.findRegion("bg");
			// The font is rebuilt whenever the atlas hands back a different region object, so it
			// never draws from a stale texture region.
			if (loadingFont == null || loadingFont.getRegion() != fontRegion) {
				loadingFont = new BitmapFont(Gdx.files.internal("font/loading.fnt"), fontRegion);
				loadingFont.setColor(Color.valueOf("FFCF36FF"));
			}
			// The dot count advances every 0.35 s after a 0.5 s lead-in, for example timeSpan 1.2
			// gives (0.7 / 0.35) = 2, which selects "LOADING..".
			int index = (int) ((timeSpan - 0.5f) / 0.35f) % loadings.length;
			// Before the lead-in ends the value can be negative, for example timeSpan 0.1 gives
			// (int)(-1.14) = -1 and -1 % 4 = -1, so it is clamped to the first entry.
			if (index < 0) {
				index = 0;
			}
			if (index > loadings.length - 1) {
				index = loadings.length -1;
			}
			batch.begin();
			ScissorRegion.draw(batch, bgRegion, 0, 0, GameStaticInfo.GAMESTAGEWIDTH, GameStaticInfo.GAMESTAGEHEIGHT);
			loadingFont.draw(batch, loadings[index], 50, 500, 480, Align.left, true);
			batch.end();
		}
	}
}
