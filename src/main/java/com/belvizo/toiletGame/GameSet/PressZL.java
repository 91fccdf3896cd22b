/*
 * A tap-to-swat minigame: a level-dependent number of animated targets (xqs) fly across the screen
 * in waves, and each tap kills every live target whose central 70% box holds the touch point,
 * while a shoe swings down onto it. stateChanging sets up all flight paths when PLAYING starts.
 * act counts kills by spotting targets that show the dead drawable but still have their flight
 * action, and wins once all are dead. A target that finishes its flight while still PLAYING causes
 * a fail. In the tutorial, a single target is used, and the game pauses halfway through its flight
 * to point at it.
 */
package com.belvizo.toiletGame.GameSet;

import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.belvizo.toiletGame.utils.MyMathUtils;
import com.belvizo.toiletGame.utils.SetDrawable;
import com.belvizo.toiletGame.utils.UIFactory;
import com.belvizo.toiletGame.utils.animation.AniDrawable;
import com.belvizo.toiletGame.utils.animation.MyAnimation;
import com.belvizo.toiletGameScreen.GameScreen;

public class PressZL extends AbstractGame {
	static final String HIT = "PressZL1";

	// prepare
	final float handOriginX = 583, handOriginY = 405;
	final float offsetX = 0, offsetY = 15;
	/**
	 * Each target is an Image wrapped in a Group; the wrap is moved and rotated, and the child
	 * Image's drawable marks whether it is alive.
	 */
	Group[] xqs = null;
	int deadCount = 0;

	// play
	int[] xqNums = { 2, 3, 4, 4 };
	float[] vels = { 300, 400, 500, 600 };
	int xqNum = 4;
	float vel = 300;
	float stopAfterPlay = 1;
	Vector2 dis = new Vector2();

	// drawable
	final Drawable deadDrawable;

	// actor
	Group hand;

	// tutorial
	Image tutorialHand;
	float tutorialHandX = 47, tutorialHandY = -36;

	/**
	 * One looping animation is shared by all live targets; the dead ones get deadDrawable, and act
	 * tells them apart by drawable identity.
	 */
	final AniDrawable aniDrawable;

	public PressZL(GameScreen screen, int speed, int level) {
		super(screen,"daXiaoQiang.atlas", speed, level, true, new String[] { HIT });

		vel = vels[level - 1];
		xqNum = xqNums[level - 1];

		if (needShowTutorial)
			xqNum = 1;

		MyAnimation ani = new MyAnimation(0.15f, skin.getDrawable("xq1"),
				skin.getDrawable("xq2"));
		ani.setPlayMode(PlayMode.LOOP);
		aniDrawable = new AniDrawable(screen.playingTC, ani);
		deadDrawable = skin.getDrawable("xq3");

		deadCount = 0;
		xqs = new Group[xqNum];

		Group xqGroup = new Group();
		addActor(xqGroup);

		for (int i = 0; i < xqNum; i++) {
			// Created off-screen at (-480, -800); stateChanging sets the real start position
			// later.
			Image xq = newImage("xq3", -480, -800,false);
			xq.setDrawable(aniDrawable);
			xq.setTouchable(Touchable.disabled);

			Group xqWrap = UIFactory.wrapActor(xq);
			xqWrap.setTouchable(Touchable.disabled);
			// Sizing the wrap to the image gives the hit test and the rotation origin the image's
			// dimensions.
			xqWrap.setSize(xq.getWidth(), xq.getHeight());
			xqWrap.setOrigin(xqWrap.getWidth() / 2, xqWrap.getHeight() / 2);
			xqs[i] = xqWrap;
			xqGroup.addActor(xqWrap);
		}

		Image shoe = newImage("shoe", 0, 0,Touchable.disabled,false);
		hand = UIFactory.wrapActor(shoe);
		hand.setOrigin(handOriginX, handOriginY);
		// Resting angle of the shoe; a swing turns it to 0, then to -140, and parks it at (480,
		// 800).
		hand.setRotation(-120);
		addActor(hand);

		if (needShowTutorial) {
			tutorialHand = newTutorialImage("hand1", 0, 0, Touchable.disabled);
			tutorialHand.addAction(Actions.forever(Actions.sequence(
					Actions.delay(0.05f),
					SetDrawable.drawable(screen.getDrawable("hand1")),
					Actions.delay(0.05f),
					SetDrawable.drawable(screen.getDrawable("hand2")))));
			tutorialHand.setVisible(false);
		}
	}

	final float downTime = 0.05f;

	@Override
	protected boolean dragTouchDown(float gameX, float gameY) {
		// Values far off the stage mark "nothing hit", so the hand is not moved (see the check below).
		float handX = -1500;
		float handY = -1900;

		for (int i = 0; i < xqs.length; i++) {
			Group xqWrap = xqs[i];
			if (xqWrap.getTouchable() == Touchable.disabled)
				continue;

			float x = gameX - xqWrap.getX();
			float y = gameY - xqWrap.getY();

			float d = 0.7f;
			// Keeps only the central 70% of the wrap: with a width of 100, x must lie between 15
			// and 85.
			if (x < xqWrap.getWidth() * (1 - d) / 2)
				continue;
			if (x > xqWrap.getWidth() * (1 - (1 - d) / 2))
				continue;
			if (y < xqWrap.getHeight() * (1 - d) / 2)
				continue;
			if (y > xqWrap.getHeight() * (1 - (1 - d) / 2))
				continue;

			Image xq = (Image) xqWrap.getChildren().get(0);
			xq.addAction(Actions.sequence(Actions.delay(downTime),
					SetDrawable.drawable(deadDrawable)));
			xqWrap.setTouchable(Touchable.disabled);
			// Sends the dead target behind the live ones in its group.
			xqWrap.setZIndex(0);
			handX = xqWrap.getX();
			handY = xqWrap.getY();
		}

		// Cancels a swing still in progress so a new hit restarts it at the new target.
		if (hand.getActions().size != 0)
			hand.clearActions();

		// If more than one target was hit, the shoe goes to the last one found in the loop.
		if (handX > -1500 && handY > -1900) {
			hand.setPosition(handX + offsetX, handY + offsetY);
			hand.addAction(Actions.sequence(Actions.rotateTo(0, downTime),
					getPlaySound(HIT), Actions.delay(0.1f),
					Actions.rotateTo(-140, 0.1f), Actions.moveTo(480, 800)));
		}

		return true;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (getGameState() == PLAYING) {
			for (int i = 0; i < xqs.length; i++) {
				Image xq = (Image) xqs[i].getChildren().get(0);

				// The flight action is still running only until it is cleared here, so each kill
				// is counted exactly once, and clearing it also stops the fail action at the end
				// of the flight.
				if (xq.getDrawable() == deadDrawable
						&& xqs[i].getActions().size != 0) {
					xqs[i].clearActions();
					deadCount++;
					if (deadCount >= xqNum) {
						gotoVectory(false);
					}
				}
			}
		}

	}

	@Override
	public void startGame() {
		super.startGame();
		toPlayingState(1.5f);
	}

	@Override
	protected void stateChanging(int lastState, int newState) {
		super.stateChanging(lastState, newState);
		// Spreads the waves over the total time minus one second: with a total of 5 s and 4
		// targets, wave k starts after k seconds.
		final float delayUnit = (getTotalTime() - 1) / xqs.length;

		if (newState == PLAYING) {

			int xqCount = 0;
			int waveCount = 0;

			while (xqCount < xqs.length) {
				// Each wave launches 1 or 2 targets; the inner condition stops a 2-target wave at
				// the end of the array.
				int countPerWave = MathUtils.random(1, 2);

				for (int i = 0; i < countPerWave && xqCount < xqs.length; i++) {
					Group xq = xqs[xqCount++];

					float currX;
					float currY;
					float targetX;
					float targetY;

					boolean firstKind = MyMathUtils.nextBoolean();

					if (firstKind) {
						currX = MyMathUtils.nextFloat(480 - xq.getWidth());
						currY = -xq.getHeight();
						targetX = MyMathUtils.nextFloat(480 - xq.getWidth());
						targetY = 800;
					} else {
						// The half-sum and half-difference offsets allow for the wrap being turned
						// about 90° for sideways flight, so it starts just past the left edge and
						// ends just past the right edge.
						currX = -(xq.getHeight() + xq.getWidth()) / 2;
						currY = MyMathUtils.nextFloat(800 - xq.getHeight());
						targetX = 480 + (xq.getHeight() - xq.getWidth()) / 2;
						targetY = MyMathUtils.nextFloat(800 - xq.getHeight());
					}

					dis.set(targetX, targetY).sub(currX, currY);
					// Flight time is proportional to distance, so each target crosses the screen
					// at a speed of vel.
					float time = dis.len() / vel;

					xq.setPosition(currX, currY);
					// Turns the sprite to face its direction of travel.
					xq.setRotation(dis.angle() - 90);

					xq.addAction(Actions.sequence(Actions.delay(waveCount
							* delayUnit), Actions.touchable(Touchable.enabled),
							Actions.moveTo(targetX, targetY, time),
							Actions.touchable(Touchable.disabled), new Action() {
								@Override
								public boolean act(float delta) {
									if (getGameState() == PLAYING) {
										endAniDuration = 0.1f;
										gotoFail();
									}
									return true;
								}
							}));

					// Overwritten for every target, so it ends as the delay plus half the flight
					// time of the last one launched; in the tutorial that is halfway across for
					// the only target.
					stopAfterPlay = waveCount * delayUnit + time / 2;
				}
				waveCount++;
			}
		}
	}

	@Override
	public boolean tutorialAskStop() {
		// Pauses only during a one-target tutorial while PLAYING and when no swing is running.
		if (!needShowTutorial || xqNum != 1 || hand.getActions().size != 0
				|| getGameState() != PLAYING) {
			return false;
		}

		float p = screen.playingTC.getCurrentTime(startPlay);
		if (p < stopAfterPlay)
			return false;

		Group xqWrap = xqs[0];
		// While the target is still alive, the flickering tutorial hand is placed at a fixed
		// offset from it and shown.
		if (xqWrap.getTouchable() != Touchable.disabled) {
			if (tutorialHand != null) {
				tutorialHand.setX(xqWrap.getX() + tutorialHandX);
				tutorialHand.setY(xqWrap.getY() + tutorialHandY);
				tutorialHand.setVisible(true);
			}

			return true;
		}
		return false;
	}

	@Override
	protected void gameEnd(int endState, float duration) {
		super.gameEnd(endState, duration);
		if (tutorialHand != null)
			tutorialHand.setVisible(false);
	}

}
