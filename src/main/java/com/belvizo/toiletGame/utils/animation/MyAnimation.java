package com.belvizo.toiletGame.utils.animation;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Frames of Drawables shown for frameDuration seconds each.
 */
public class MyAnimation extends Animation<Drawable> {

	/**
	 * Plays once (PlayMode.NORMAL) unless setPlayMode changes it.
	 */
	public MyAnimation(float frameDuration, Drawable... keyFrames) {
		super(frameDuration, keyFrames);
	}
}
