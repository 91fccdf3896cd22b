/*
 * Fills an AssetManager, then builds the next XScreen once loading finishes.
 */
package com.belvizo.toiletGameScreen;

import com.badlogic.gdx.assets.AssetManager;

public interface LoadingInfo {
	void fillAssetManager(AssetManager assetManager);
	XScreen loadingFinished(LoadingScreen screen,AssetManager assetManager);
}
