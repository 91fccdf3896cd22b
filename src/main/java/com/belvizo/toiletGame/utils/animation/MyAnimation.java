package com.belvizo.toiletGame.utils.animation;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Frames of Drawables shown for frameDuration seconds each. The int play modes are numbered as
 * Animation.PlayMode orders them: 0 NORMAL, 1 REVERSED, 2 LOOP, 3 LOOP_REVERSED, 4 LOOP_PINGPONG,
 * 5 LOOP_RANDOM.
 */
public class MyAnimation extends Animation<Drawable> {

	public MyAnimation(float frameDuration, Drawable... keyFrames) {
		super(frameDuration, keyFrames);
	}

	public void setPlayMode(int playMode) {
		setPlayMode(PlayMode.values()[playMode]);
	}
}
