package com.belvizo.application;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.belvizo.toiletGame.ToiletGame;
import com.belvizo.toiletGame.XGame;

/**
 * Desktop start: the game in a 480x800 window. The desktop has no ad network or store, so ads
 * show nothing and a purchase stays unpaid. The desktop has no accelerometer either: a held Left or
 * Right arrow key tilts the device that way.
 */
public class ToiletGameDesktop implements XGame.PlatFormFunction {

	/**
	 * Accelerometer X of a held arrow key, about a 12 degree tilt. As on Android, tilting to the
	 * right reads negative.
	 */
	static final float KEY_TILT = 2f;

	private ToiletGame game;

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Toilet Game");
		config.setWindowedMode(480, 800);
		// The input is swapped only so the accelerometer can be read from the keys. Every other
		// input call goes to the default desktop input.
		new Lwjgl3Application(createGame(), config) {
			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window) {
				return new DefaultLwjgl3Input(window) {
					@Override
					public float getAccelerometerX() {
						// Left reads +KEY_TILT and Right reads -KEY_TILT, so both held read 0 and
						// neither held reads 0.
						return (isKeyPressed(Keys.LEFT) ? KEY_TILT : 0) - (isKeyPressed(Keys.RIGHT) ? KEY_TILT : 0);
					}
				};
			}
		};
	}

	/**
	 * The game with the desktop as its platform.
	 */
	public static ToiletGame createGame() {
		ToiletGameDesktop platform = new ToiletGameDesktop();
		// ToiletGame gets the platform before game is assigned. Nothing may reach playSound from
		// inside the ToiletGame constructor, since game is still null there.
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
	public void showFullScreenAd(long delayTime) {
	}

	@Override
	public void hideFullScreenAd(long delayTime) {
	}

	@Override
	public void showSmallScreenAd(long delayTime) {
	}

	/**
	 * The callback is never called, so the game never hears of a result.
	 */
	@Override
	public void purchase(int price, DoodleAndroidApp.PurchaseCallBack callBack) {
	}

	@Override
	public void rateGame() {
	}

	@Override
	public void showMoreGames() {
	}

	/**
	 * Always false, so the game never waits on a full-screen ad.
	 */
	@Override
	public boolean isFullScreenShowing() {
		return false;
	}

	@Override
	public void hideSmallFullScreenAd(int reason) {
	}

	@Override
	public boolean showSmallScreenExist(long delayTime) {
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

	/**
	 * A null sound, or sound turned off in the game, plays nothing.
	 */
	@Override
	public void playSound(Sound sound, float volume) {
		if (sound != null && game.isSoundEnable()) {
			sound.play(volume);
		}
	}
}
