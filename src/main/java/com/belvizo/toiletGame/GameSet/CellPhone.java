/*
 * A minigame where up to three items (phone, card, keys) are launched from left of the screen on
 * arcs aimed at checkArea. The player taps an item to bump it up or swipes to fling it away. Each
 * item moves by a pooled FallingAction whose velocity the touch handlers change, while a per-item
 * watcher fails the round when the item's position enters checkArea and fades in the water image.
 * The drag callbacks share dragActorIndex, dragDis and dragTimeStamp, so dragTouchDown must pick
 * the item before dragStart, drag and dragStop use it. Flinging every active item off screen wins
 * early.
 */
package com.belvizo.toiletGame.GameSet;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.belvizo.toiletGame.utils.MyMathUtils;
import com.belvizo.toiletGameScreen.GameScreen;

public class CellPhone extends AbstractGame {
    static final String SOU = "CellPhone1";
    static final String AHAHA = "CellPhone2";
    static final String VECTORY = "CellPhone3";
    static final float horizonVelLimit = 60;
    static final float swipePosDelta = 120;
    static final float swipeVelDeltaX = -20;
    static final float swipeVelDeltaY = 20;
    /**
     * An item is lost when its bottom-left position (getX, getY) lies strictly inside this
     * rectangle. Its center (280, 189) is the aim point of every fall.
     */
    final Rectangle checkArea = new Rectangle(195, 170, 170, 38);
    /**
     * Launch point shared by all items, left of the visible area.
     */
    final float startX = -114;
    final float startY = 488f;
    /**
     * Only the central 70% of an item's width and height accepts a grab; for example, a
     * 100-px-wide item can be grabbed from local x 15 to 85.
     */
    final float touchPercent = 0.7f;
    /**
     * Index into things of the item being touched, or -1 when none is.
     */
    int dragActorIndex = -1;
    float[] runtimeRatio = new float[]{1.0f, 0.75f, 0.612f, 0.5f};
    /**
     * Active item count by level: 1, 2, 3, 3. Only the first numInUse entries of things and
     * fallingActions are used.
     */
    int[] numInUses = new int[]{1, 2, 3, 3};
    int numInUse = 1;
    /**
     * Items flung off screen so far; addOutOfScreen wins once this reaches numInUse.
     */
    int outScreenCount = 0;
    Vector2 pos = new Vector2();
    Vector2 dragDis = new Vector2();
    float dragTimeStamp = -1f;
    /**
     * Play time after which tutorialAskStop asks to pause. It is set to Float.MAX_VALUE once the
     * player starts a drag.
     */
    private float tutorialAskStop = 0f;

    final Group cellPhone;
    final Group credCard;
    final Group keys;
    final Image water;
    Group[] things;
    FallingAction[] fallingActions;

    public CellPhone(GameScreen screen, int speed, int level) {
        super(screen, "shouji.atlas", speed, level, true, new String[]{SOU, AHAHA, VECTORY});
        // With a 4-px tap square, a touch that moves more than a few pixels is handled as a drag
        // rather than a tap.
        listener.setTapSquareSize(4f);
        numInUse = numInUses[this.level - 1];
        if (needShowTutorial)
            numInUse = 1;
        outScreenCount = 0;
        cellPhone = newImageWrap("2", startX, startY, Touchable.disabled, true);
        credCard = newImageWrap("1", startX, startY, Touchable.disabled, true);
        keys = newImageWrap("3", startX, startY, Touchable.disabled, true);
        water = newImage("water", 217, 182, Touchable.disabled, true);
        water.setVisible(false);
        things = new Group[3];
        things[0] = cellPhone;
        things[1] = credCard;
        things[2] = keys;
        fallingActions = new FallingAction[things.length];

        // Each active item gets a pooled falling action plus a watcher that fails the round when
        // the item enters checkArea, and stops once the state is VECTORY, GAMEOVER or IGNORE.
        for (int i = 0; i < numInUse; i++) {
            fallingActions[i] = getFallingAction(getFallTime());
            things[i].addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    boolean finished = false;
                    if (getGameState() == AbstractGame.VECTORY || getGameState() == GAMEOVER || getGameState() == IGNORE) {
                        finished = true;
                    } else {
                        float y = getActor().getY();
                        float x = getActor().getX();
                        if (x > checkArea.x && x < checkArea.x + checkArea.width && y > checkArea.y && y < checkArea.y + checkArea.height) {
                            if (!water.isVisible()) {
                                water.setVisible(true);
                                water.getColor().a = 0f;
                                water.addAction(Actions.fadeIn(0.2f));
                            }
                            getActor().setVisible(false);
                            gotoFail();
                        }
                    }
                    return finished;
                }
            });
        }
        // Running out of time counts as VECTORY, so surviving until the timer ends is a win here.
        timeOutState = AbstractGame.VECTORY;
    }

    @Override
    protected boolean dragTouchDown(float x, float y) {
        boolean result = false;
        if (getGameState() == PLAYING) {
            dragActorIndex = -1;
            for (int i = 0; i < numInUse; i++) {
                Actor thing = things[i];
                pos.set(x, y);
                thing.parentToLocalCoordinates(pos);
                float lx = thing.getWidth() * (1f - touchPercent) / 2f;
                float rx = lx + thing.getWidth() * touchPercent;
                float by = thing.getHeight() * (1f - touchPercent) / 2f;
                float ty = by + thing.getHeight() * touchPercent;
                if (pos.x > lx && pos.x < rx && pos.y > by && pos.y < ty) {
                    dragActorIndex = i;
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    protected void dragStart(float x, float y) {
        dragDis.set(0f, 0f);
        // dragStop uses this timestamp to turn the summed drag distance into a velocity.
        dragTimeStamp = screen.playingTC.getCurrentTime();
        if (TutorialTools.isShowingDrag(this))
            TutorialTools.hideDrag(this);
        // Once the player drags, the tutorial never asks to stop again.
        tutorialAskStop = Float.MAX_VALUE;
    }

    @Override
    protected void drag(float x, float y, float deltaX, float deltaY) {
        // The drag is summed as the finger moves, so a swipe throws the item the way the finger
        // went.
        dragDis.add(deltaX, deltaY);
    }

    @Override
    protected void touchUp(float x, float y, boolean isDraging) {
        super.touchUp(x, y, isDraging);
        // A release that never became a drag but started on an item counts as a tap and bumps that
        // item. The swoosh sound plays on every release.
        if (!isDraging && dragActorIndex != -1)
            moveUp();
        playSound(SOU);
    }

    @Override
    protected void dragStop(float x, float y) {
        // Seconds since dragStart.
        float time = screen.playingTC.getCurrentTime(dragTimeStamp);
        if (dragActorIndex != -1) {
            if (fallingActions[dragActorIndex] != null && !gameIsEnded()) {
                // A drag shorter than 0.03 s is handled like a tap, since dividing the drag
                // distance by such a small time would give an extreme velocity.
                if (time < 0.03f)
                    moveUp();
                else
                    moveAway(time);
            }
        }
    }

    /**
     * Tap response: nudges the item's velocity by (-20, +20), then raises horizontal speed to at
     * least 60 so it keeps drifting right, and lifts it 120 px over 0.1 s. Unlike moveAway, it
     * neither arms the off-screen check nor clears dragActorIndex.
     */
    private void moveUp() {
        fallingActions[dragActorIndex].vel.add(swipeVelDeltaX, swipeVelDeltaY);
        if (fallingActions[dragActorIndex].vel.x < horizonVelLimit)
            fallingActions[dragActorIndex].vel.x = horizonVelLimit;
        things[dragActorIndex].addAction(Actions.moveBy(0, swipePosDelta, 0.1f, Interpolation.pow2Out));
    }

    /**
     * Fling: adds the average drag velocity through addVel, which also arms the off-screen check.
     * For example, a (-150, 150) drag over 0.3 s adds (-500, 500) px/s.
     */
    private void moveAway(float time) {
        fallingActions[dragActorIndex].addVel(dragDis.x / time, dragDis.y / time);
        dragActorIndex = -1;
    }

    @Override
    protected void gotoFail() {
        super.gotoFail();
        playSound(AHAHA);
    }

    @Override
    protected int timeEndCheck() {
        // The win sound accompanies the time-out result.
        if (timeOutState == AbstractGame.VECTORY)
            playSound(VECTORY);
        return super.timeEndCheck();
    }

    @Override
    public void startGame() {
        super.startGame();
        toPlayingState(1.5f);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    protected void stateChanging(int oldState, int newState) {
        super.stateChanging(oldState, newState);
        if (newState == PLAYING) {
            // Items launch a third of a second apart. Each plays two sounds 0.4 s apart in
            // parallel with its fall.
            final float delaySpan = 1f / 3f;
            for (int i = 0; i < numInUse; i++) {
                Actor thing = things[i];
                thing.setOrigin(thing.getWidth() / 2f, thing.getHeight() / 2f);
                thing.addAction(Actions.sequence(Actions.delay(i * delaySpan),
                        Actions.parallel(Actions.sequence(getPlaySound(AHAHA), Actions.delay(0.4f), getPlaySound(SOU)),
                                fallingActions[i])));
                // This value is overwritten on each pass, so the last item's launch delay plus two
                // thirds of the fall time is what remains. In the tutorial only one item is
                // active, so it is getFallTime() / 1.5.
                tutorialAskStop = i * delaySpan + getFallTime() / 1.5f;
            }

            if (needShowTutorial) {
                // In tutorial mode, an extra action wins the round once play time passes the total
                // time while still PLAYING, and finishes when the game ends.
                addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        boolean finished = false;
                        if (gameIsEnded()) {
                            finished = true;
                        } else {
                            int gameState = getGameState();
                            float playTime = screen.playingTC.getCurrentTime(startPlay);
                            if (gameState == PLAYING
                                    && playTime > getTotalTime()) {
                                gotoVectory(false);
                            }
                        }
                        return finished;
                    }
                });
            }
        }
    }

    /**
     * Builds a projectile that reaches the center of checkArea after falltime: constant x speed
     * disX / t, and vertical acceleration 2 * disY / t^2 starting from zero vertical speed. With t
     * = 2, disX = 280 + 114 = 394 and disY = 189 - 488 = -299, giving 197 px/s and -149.5 px/s^2.
     */
    private FallingAction getFallingAction(float falltime) {
        float disX = checkArea.x + checkArea.width / 2f - startX;
        float disY = checkArea.y + checkArea.height / 2f - startY;
        float horizonVel = disX / falltime;
        float veticalAccel = disY * 2f / (falltime * falltime);
        FallingAction action = Actions.action(FallingAction.class);
        action.init(horizonVel, 0, veticalAccel, this);
        return action;
    }

    private float getFallTime() {
        // Total time minus 1 s, scaled by the level ratio and capped at 2.5 s. For example, a
        // total of 5 s at level 2 gives 4 * 0.75 = 3, which is capped to 2.5.
        float falltime = (getTotalTime() - 1f) * getTimeRatio();
        if (falltime > 2.5f) falltime = 2.5f;
        return falltime;
    }

    private float getTimeRatio() {
        float timeRatio = runtimeRatio[level - 1];
        // At level 4, speed 3 uses the level 3 ratio of 0.612, and speed 4 keeps 0.5.
        if (level == 4) {
            if (speed == 3)
                timeRatio = runtimeRatio[2];
            if (speed == 4)
                timeRatio = runtimeRatio[3];
        }
        return timeRatio;
    }

    /**
     * Called by a FallingAction when its flung item leaves the screen. After the last active item
     * leaves, it wins with a 0.1 s end animation.
     */
    private void addOutOfScreen() {
        outScreenCount++;
        if (outScreenCount >= numInUse) {
            endAniDuration = 0.1f;
            gotoVectory(false);
        }
    }

    @Override
    public boolean tutorialAskStop() {
        float playtime = screen.playingTC.getCurrentTime(startPlay);
        // Before the threshold, the game keeps running. After it, a drag hint is shown once, from
        // the first item's center (offset by the hand position) 150 px up and to the left, and the
        // method asks to pause.
        if (playtime < tutorialAskStop) {
            return false;
        }
        if (!TutorialTools.isShowingDrag(this)) {
            float startX = things[0].getX() + things[0].getWidth() / 2 + TutorialTools.handX;
            float y = things[0].getY();
            float startY = things[0].getHeight() / 2 + y + TutorialTools.handY;
            float endX = startX - 150f;
            float endY = startY + 150f;
            TutorialTools.showDrag(this, startX, startY, endX, endY);
        }
        return true;
    }

    /**
     * Pooled per-item motion. Each frame it moves the actor by its velocity, adds the vertical
     * acceleration to the velocity, and spins the actor. It runs until the game ends or, once a
     * fling has armed checkOutOfScreen, until the actor leaves the 480 by 1000 area plus its own
     * size.
     */
    public static class FallingAction extends Action {
        private Vector2 vel = new Vector2();
        private float angleVel;
        private float veticalAccel;
        private CellPhone game;
        private boolean checkOutOfScreen;

        public void init(float initVelX, float initVelY, float veticalAccel, CellPhone game) {
            vel.set(initVelX, initVelY);
            this.veticalAccel = veticalAccel;
            this.game = game;
            // Spin is MyMathUtils.nextInt(100) + 50 with a sign from nextSig, in degrees per
            // second, since rotateBy takes degrees.
            angleVel = (MyMathUtils.nextInt(100) + 50) * MyMathUtils.nextSig();
            checkOutOfScreen = false;
        }

        @Override
        public boolean act(float delta) {
            boolean finished = false;
            if (game != null && game.gameIsEnded())
                finished = true;
            else {
                float deltaX = vel.x * delta;
                float deltaY = vel.y * delta;
                getActor().moveBy(deltaX, deltaY);
                // Position is stepped before velocity, so the path only approximates the arc
                // solved in getFallingAction and varies slightly with frame time.
                vel.y += veticalAccel * delta;
                getActor().rotateBy(angleVel * delta);
                finished = checkOutOfScreen();
            }
            return finished;
        }

        private boolean checkOutOfScreen() {
            boolean result = false;
            if (checkOutOfScreen) {
                Actor actor = getActor();
                if (actor.getX() < -actor.getWidth() || actor.getX() > 480
                        || actor.getY() < -actor.getHeight() || actor.getY() > 1000 + actor.getHeight()) {
                    game.addOutOfScreen();
                    result = true;
                }
            }
            return result;
        }

        public void addVel(float velX, float velY) {
            // Has no effect while the action is not attached to an actor.
            if (getActor() != null) {
                vel.add(velX, velY);
                checkOutOfScreen = true;
            }
        }

        @Override
        public void reset() {
            super.reset();
            game = null;
            checkOutOfScreen = false;
        }
    }
}
