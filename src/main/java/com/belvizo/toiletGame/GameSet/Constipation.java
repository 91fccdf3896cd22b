/*
 * A tap-to-fill meter game. percent rises by a level-dependent step for each valid tap and drains
 * continuously through a per-frame action; reaching exactly 1 wins. addPercent is the only place
 * that changes percent: it resizes the forceDegree bar and picks one of four person drawables by
 * thirds. touchIsValid counts a tap only when it lands near a point remembered in allowPoints.
 */
package com.belvizo.toiletGame.GameSet;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.belvizo.toiletGame.utils.animation.ScissorRegion;
import com.belvizo.toiletGameScreen.GameScreen;

public class Constipation extends AbstractGame {
    private static final String RELEASE = "Constipation3";
    private static final String MOREPOWER = "Constipation1";
    private static final String WATER = "Constipation2";
    /**
     * Per-level tap gain and drain per second, indexed by level - 1. For example, level 1 gains
     * 0.2 per valid tap and loses 0.5 per second.
     */
    float[] oneTouchDegrees = new float[]{0.2f, 0.13f, 0.1f, 0.1f};
    float[] autoDownSpeeds = new float[]{-0.5f, -0.4f, -0.3f, -0.35f};
    float oneTouchDegree = 0.1f;
    float autoDownSpeed = -0.3f;
    float percent = 0;
    /**
     * Anchor points for valid taps; the constructor sets each to (-1, -1) to mark it unset.
     */
    Vector2[] allowPoints = new Vector2[]{
            new Vector2()
    };
    /**
     * Time the effort sound last played; -1 until it first plays.
     */
    float lastPlayMore = -1;

    final Image forceDegree;
    final Image person;

    public Constipation(GameScreen screen, int speed, int level) {
        super(screen, "bianMi.atlas", speed, level, true, new String[]{MOREPOWER, WATER, RELEASE});
        for (int i = 0; i < allowPoints.length; i++)
            allowPoints[i].set(-1, -1);
        oneTouchDegree = oneTouchDegrees[this.level - 1];
        autoDownSpeed = autoDownSpeeds[this.level - 1];
        forceDegree = newImage("forceDegree", 39, 283, Touchable.disabled, true);
        forceDegree.setDrawable(ScissorRegion.getDrawable(forceDegree.getDrawable()));
        person = newImage("1", 78, 276, Touchable.disabled, true);
        percent = 0;

        // The drain runs every frame from construction on; once percent reaches 1, addPercent
        // ignores it.
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                addPercent(autoDownSpeed * delta);
                return false;
            }
        });
    }

    @Override
    protected boolean dragTouchDown(float x, float y) {
        if (touchIsValid(x, y))
            addPercent(oneTouchDegree);
        // The effort sound plays at most once per 2 s of playingTC time, whether or not the tap
        // counted.
        if (screen.playingTC.getCurrentTime(lastPlayMore) > 2) {
            playSound(MOREPOWER);
            lastPlayMore = screen.playingTC.getCurrentTime();
        }
        return false;
    }

    /**
     * A tap counts if an anchor is unset, or within 30 px of it on both axes; that anchor then
     * moves to the tap. Otherwise the nearest anchor jumps to the tap and the tap does not count.
     * For example, after a tap at (100, 300), a tap at (200, 300) is rejected, but a following tap
     * at (210, 310) counts.
     */
    private boolean touchIsValid(float x, float y) {
        int nearestIndex = -1;
        float neareseDis = Float.MAX_VALUE;
        for (int i = 0; i < allowPoints.length; i++) {
            Vector2 point = allowPoints[i];
            if (point.x < 0 || point.y < 0
                    || (Math.abs(x - point.x) < 30 && Math.abs(y - point.y) < 30)) {
                point.set(x, y);
                return true;
            } else {
                float deltaX = point.x - x;
                float deltaY = point.y - y;
                float dis = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                if (dis < neareseDis) {
                    neareseDis = dis;
                    nearestIndex = i;
                }
            }
        }

        if (nearestIndex != -1)
            allowPoints[nearestIndex].set(x, y);
        return false;
    }

    private void addPercent(float delta) {
        // Once full, the meter is frozen, so the drain cannot undo a win.
        if (percent != 1) {
            Drawable oldDrawable = person.getDrawable();
            Drawable newDrawable;
            // Clamping lets a tap from 0.95 with a step of 0.1 land on exactly 1, the only value
            // that wins.
            percent = MathUtils.clamp(percent + delta, 0, 1f);
            forceDegree.setHeight(forceDegree.getPrefHeight() * percent);
            if (percent < 1f / 3) {
                newDrawable = skin.getDrawable("1");
            } else if ((percent < 2f / 3)) {
                newDrawable = skin.getDrawable("2");
            } else if (percent < 1) {
                newDrawable = skin.getDrawable("3");
            } else {
                newDrawable = skin.getDrawable("4");
                gotoVectory(false);
            }
            // The sounds play only on the change into drawable 4 during a positive step, which is
            // the tap that fills the meter.
            if (oldDrawable != newDrawable) {
                person.setDrawable(newDrawable);
                if (delta > 0 && percent == 1) {
                    playSound(WATER);
                    playSound(RELEASE, 0.4f);
                }
            }
        }
    }

    @Override
    protected void stateChanging(int oldState, int newState) {
        super.stateChanging(oldState, newState);
        if (needShowTutorial && newState == PLAYING)
            TutorialTools.showTap(this, 128, 334);
    }

    @Override
    protected void gameEnd(int endState, float duration) {
        // Removes the tutorial tap hint.
        TutorialTools.hideTap(this);
    }

    @Override
    public void startGame() {
        super.startGame();
        toPlayingState(1.5f);
    }
}
