package com.belvizo.application;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.belvizo.toiletGame.ToiletGame;
import com.belvizo.toiletGame.XGame;

/**
 * Desktop start: the game in a 480x800 window. The desktop has no ad network or store, so ads
 * show nothing and a purchase stays unpaid.
 */
public class ToiletGameDesktop implements XGame.PlatFormFunction {

	private ToiletGame game;

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Toilet Game");
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(createGame(), config);
	}

	/**
	 * The game with the desktop as its platform.
	 */
	public static ToiletGame createGame() {
		ToiletGameDesktop platform = new ToiletGameDesktop();
		platform.game = new ToiletGame(platform);
		return platform.game;
	}

	@Override
	public void showBanner() {
	}

	@Override
	public void closeBanner() {
	}

	@Override
	public void showFullScreenAd(long timeStamp) {
	}

	@Override
	public void hideFullScreenAd(long timeSpan) {
	}

	@Override
	public void showSmallScreenAd(long timeStamp) {
	}

	@Override
	public void purchase(int price, DoodleAndroidApp.PurchaseCallBack callBack) {
	}

	@Override
	public void rateGame() {
	}

	@Override
	public void showMoreGames() {
	}

	@Override
	public boolean isFullScreenShowing() {
		return false;
	}

	@Override
	public void hideSmallFullScreenAd(int option) {
	}

	@Override
	public boolean showSmallScreenExist(long timeStamp) {
		return false;
	}

	@Override
	public boolean isSmallFullScreenShowing() {
		return false;
	}

	@Override
	public void showTopBanner() {
	}

	@Override
	public void setKeepScreenOn(boolean keepOn) {
	}

	@Override
	public void playSound(Sound sound, float volume) {
		if (sound != null && game.isSoundEnable()) {
			sound.play(volume);
		}
	}
}
