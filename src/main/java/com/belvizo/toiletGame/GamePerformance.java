/*
 * Samples the frame rate once every sampleSpan seconds of the shared TimeCounter into a 10-sample
 * moving average. isGood judges recent smoothness against 35 FPS, and isCurrentGood checks only
 * the instant rate against 25.
 */
package com.belvizo.toiletGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.WindowedMean;
import com.belvizo.toiletGame.utils.TimeCounter;

public class GamePerformance {
	// 平均FPS超过这个值即视为流畅
	public static final int GOODTHRESHOLD = 35;
	WindowedMean fpsAvg = new WindowedMean(10); // 每秒的帧数
	final TimeCounter tc;// 离游戏开始多少s
	final float sampleSpan;
	float lastSample; // 上次采样
	public GamePerformance(TimeCounter tc, float sampleSpan) {
		this.tc = tc;
		this.sampleSpan = sampleSpan;
		lastSample = 0;
	}

	public GamePerformance(TimeCounter tc) {
		this(tc, 1);
	}

	public void update(float deltaTime) {
		if (tc.getCurrentTime(lastSample) > sampleSpan) {
			lastSample = tc.getCurrentTime();
			fpsAvg.addValue(Gdx.graphics.getFramesPerSecond());
		}
	}

	public boolean isGood() {
		return fpsAvg.getMean() > GOODTHRESHOLD;
	}

	public boolean hasEnoughData() {
		// True once the window holds all 10 samples; before that isGood averages fewer values.
		return fpsAvg.hasEnoughData();
	}
	public boolean isCurrentGood() {
		return Gdx.graphics.getFramesPerSecond() > 25;
	}

}
