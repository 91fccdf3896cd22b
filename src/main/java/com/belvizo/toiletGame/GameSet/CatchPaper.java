/*
 * A catch-the-falling-paper minigame. One paper image waits above the scene, and once play starts
 * it slides into view and falls. The player must tap while it is inside a band around catchHeight.
 * The constructor builds the paper and hand images and a touch listener on the game group.
 * stateChanging starts the fall along with a watcher action that fails the round if the paper
 * drops past the band. A successful tap clears those actions, pins the paper and wins.
 */
package com.belvizo.toiletGame.GameSet;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.belvizo.toiletGame.utils.MyMathUtils;
import com.belvizo.toiletGame.utils.UIFactory;
import com.belvizo.toiletGameScreen.GameScreen;

public class CatchPaper extends AbstractGame {
    static final String VECTORY = "CatchPaper1";
    static final String FAIL = "CatchPaper2";
    static final String FALLING = "CatchPaper3";
    /**
     * Fall duration is indexed by level - 1, so level must be 1 to 4; level 1 gets 1.2 s and level
     * 4 gets 0.5 s.
     */
    float[] fallingTimes = new float[]{1.2f, 1.0f, 0.7f, 0.5f};
    float fallingTime = 1.0f;
    final float catchHeight = 312f;
    /**
     * A tap catches the paper when its y is strictly within 50 of catchHeight, that is between 262
     * and 362.
     */
    final float halfRange = 50f;
    boolean tutorialIsPlaying = false;
    Group paperGroup;
    Image hand;

    public CatchPaper(GameScreen screen, int speed, int level) {
        super(screen, "jieShouZhi.atlas", speed, level, false, new String[]{VECTORY, FAIL, FALLING});
        fallingTime = fallingTimes[this.level - 1];
        paperGroup = new Group();
        addActor(paperGroup);
        int paperNum = 1;
        for (int i = 0; i < paperNum; i++) {
            Image paper = new Image(skin.getDrawable("juanzhi"));
            paper.setPosition(183f, 800f);
            paperGroup.addActor(paper);
        }
        hand = new Image(skin.getDrawable("shou1"));
        hand.setPosition(196f, 1f);
        addActor(hand);

        // Any touch on the game checks every paper. A hit snaps it to catchHeight, cancels both
        // its fall and its fail watcher through clearActions, wins, and disables further touches.
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean catched = false;
                for (int i = 0; i < paperGroup.getChildren().size; i++) {
                    Image image = (Image) paperGroup.getChildren().get(i);
                    if (paperInRightPos(image)) {
                        catched = true;
                        image.clearActions();
                        image.setPosition(image.getX(), catchHeight);
                        gotoVectory(false);
                        setTouchable(Touchable.disabled);
                    }
                }
                hand.setDrawable(skin.getDrawable("shou2"));

                // A miss passes the listener actor and 0.5 to UIFactory.unTouchableActor.
                if (catched == false)
                    UIFactory.unTouchableActor(event.getListenerActor(), 0.5f);

                // Returning false after a catch means this listener receives no touchUp for this
                // touch, so the hand keeps the shou2 drawable.
                return !catched;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                hand.setDrawable(skin.getDrawable("shou1"));
            }
        });
    }

    private boolean paperInRightPos(Actor image) {
        return Math.abs(image.getY() - catchHeight) < halfRange;
    }

    @Override
    public void startGame() {
        super.startGame();
        toPlayingState(1.5f);
    }

    @Override
    protected void gotoVectory(boolean atEnd) {
        super.gotoVectory(atEnd);
        playSound(VECTORY);
    }

    @Override
    protected void stateChanging(int oldState, int newState) {
        super.stateChanging(oldState, newState);
        if (newState == PLAYING) {
            for (int i = 0; i < paperGroup.getChildren().size; i++) {
                final Image image = (Image) paperGroup.getChildren().get(i);
                // The paper first slides down by its own height over a random time from
                // MyMathUtils.nextFloat of half the total time, raised to at least 1 s.
                float enterTime = MyMathUtils.nextFloat(getTotalTime() / 2f);
                if (enterTime < 1f)
                    enterTime = 1f;
                // Then the falling sound plays and the paper drops to y = -height over
                // fallingTime, accelerating with pow2In.
                image.addAction(Actions.sequence(Actions.moveBy(0, -image.getHeight(), enterTime),
                        getPlaySound(FALLING),
                        Actions.moveTo(image.getX(), -image.getHeight(), fallingTime, Interpolation.pow2In)));
                // This watcher runs each frame beside the fall. Once the paper is below the catch
                // band (y < 262) while still PLAYING, it plays the fail sound, fails the round and
                // finishes. The state check keeps it from failing a game that has already ended.
                image.addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        boolean finished = false;
                        if (image.getY() < catchHeight - halfRange && getGameState() == PLAYING) {
                            playSound(FAIL, 0.2f);
                            gotoFail();
                            finished = true;
                        }
                        return finished;
                    }
                });
            }
        }
    }

    /**
     * During the tutorial, reports whether the first paper is catchable. The first time it is, it
     * shows a tap hint at (240, 50) and re-enables touch; tutorialIsPlaying keeps the hint from
     * being added twice.
     */
    @Override
    public boolean tutorialAskStop() {
        boolean isRightPos = false;
        if (needShowTutorial) {
            isRightPos = paperInRightPos(paperGroup.getChildren().get(0));
            if (isRightPos && !tutorialIsPlaying) {
                tutorialIsPlaying = true;
                TutorialTools.showTap(this, 240f, 50f);
                this.setTouchable(Touchable.enabled);
            }
        }
        return isRightPos;
    }

    /**
     * Removes the hint and clears the flag so a later round can show it again.
     */
    @Override
    protected void gameEnd(int endState, float duration) {
        super.gameEnd(endState, duration);
        TutorialTools.hideTap(this);
        tutorialIsPlaying = false;
    }
}
