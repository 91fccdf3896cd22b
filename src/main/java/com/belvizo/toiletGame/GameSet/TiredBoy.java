/*
 * Runs a balance mini-game. A sleeping figure's body leans by an amount that builds up from the X
 * accelerometer reading, and reaching full lean either way fails the round. The arms and head are
 * separate wrapped images kept attached to the body by LinkAge actions, which each frame move them
 * to a point fixed in the body's own frame. The head also turns twice as far as the body. Running
 * out of time is set to count as victory, and in tutorial mode an added action grants victory at
 * 70% of the total time.
 */
package com.belvizo.toiletGame.GameSet;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.belvizo.toiletGame.utils.GameStaticInfo;
import com.belvizo.toiletGame.utils.MyMathUtils;
import com.belvizo.toiletGame.utils.UIFactory;
import com.belvizo.toiletGameScreen.GameScreen;

/** 困了的人<br>
 * 通过倾斜手机让睡着的人保持平衡，不撞到墙直到游戏结束
 */
public class TiredBoy extends AbstractGame {

    /**
     * Pins passive so its origin stays on the point of initiative where it sat at init time; init
     * must run once both actors are in the stage, since it converts through stage coordinates.
     */
    static public class LinkAge extends Action {

        Actor passive;
        Actor initiative;

        float xInP;
        float yInP;

        Vector2 tmp = new Vector2();

        public void init(Actor passive, Actor initiative) {
            this.passive = passive;
            this.initiative = initiative;
            Vector2 origin = tmp.set(passive.getOriginX(), passive.getOriginY());
            passive.localToStageCoordinates(origin);
            // The passive origin is stored in initiative's local frame, so later rotation or
            // movement of initiative carries it along.
            initiative.stageToLocalCoordinates(origin);
            xInP = origin.x;
            yInP = origin.y;
        }

        @Override
        public boolean act(float delta) {
            Vector2 origin = tmp.set(xInP, yInP);
            initiative.localToStageCoordinates(origin);
            passive.getParent().stageToLocalCoordinates(origin); // 舞台坐标转换成父节点的本地坐标
            passive.setPosition(origin.x - passive.getOriginX(), origin.y - passive.getOriginY());

            // Never finishes, so the link lasts as long as the actor keeps its actions; passive
            // must have a parent at every call.
            return false;
        }

    }

    final static public void linkActorToActor(Actor passive, Actor initiative) {
        // Obtained from the libGDX action pool, so init is required to set the actors and offset.
        LinkAge action = Actions.action(LinkAge.class);
        action.init(passive, initiative);
        passive.addAction(action);
    }

    /**
     * percent is the lean from -1 to 1; the body's rotation is 40 degrees times it.
     */
    float percent = 0;
    float[] rollSpeeds = new float[] { 0.7f, 0.5f, 0.3f, 0.2f };
    float rollSpeed = rollSpeeds[0];
    float bodyHitWallRotation = 40;

    final Image body;
    final Drawable leftWake, rightWake;
    final Group leftArm, rightArm, head;
    final float centerAccel;

    static final String SLEEPING = "TiredBoy1", HITWALL = "TiredBoy2", AWAKE = "TiredBoy3";

    public TiredBoy(GameScreen screen, int speed, int level) {
        super(screen, "kun.atlas", speed, level, false, new String[] { SLEEPING, HITWALL, AWAKE });
        rollSpeed = rollSpeeds[level - 1];

        body = newImage("body", 172, 355, Touchable.disabled, true);
        Image leftArmI = newImage("leftHand", 133, 192, Touchable.disabled, false);
        Image rightArmI = newImage("rightHand", 221, 192, Touchable.disabled, false);
        Image headI = newImage("headSleep", 158, 510, Touchable.disabled, false);

        leftWake = skin.getDrawable("headLeft");
        rightWake = skin.getDrawable("headRight");

        // 设置旋转原点，手和头以此与body关联起来
        body.setOrigin(238 - body.getX(), 358 - body.getY());
        headI.setOrigin(235 - headI.getX(), 513 - headI.getY());
        rightArmI.setOrigin(280 - rightArmI.getX(), 479 - rightArmI.getY());
        leftArmI.setOrigin(193 - leftArmI.getX(), 479 - leftArmI.getY());

        leftArm = UIFactory.wrapActor(leftArmI);
        leftArm.setName("leftArm");
        rightArm = UIFactory.wrapActor(rightArmI);
        rightArm.setName("rightArm");
        head = UIFactory.wrapActor(headI);
        head.setName("head");

        addActor(leftArm);
        addActor(rightArm);
        addActor(head);

        // Linking comes after addActor because init and act both go through the actors' stage
        // coordinates and parent.
        linkActorToActor(leftArm, body);
        linkActorToActor(rightArm, body);
        linkActorToActor(head, body);

        head.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                head.setRotation(body.getRotation() * 2);
                return false;
            }
        });
        timeOutState = VECTORY;
        // A random bias subtracted from accelX in act, so the neutral tilt differs from round to
        // round.
        centerAccel = MyMathUtils.nextFloat(0.5f) * MyMathUtils.nextSig();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Once percent is clamped to -1 or 1, this block stops running, so the failure and head
        // change happen once.
        if (percent > -1 && percent < 1 && getGameState() == PLAYING) {
            // The lean rate is the corrected tilt divided by rollSpeed: a corrected reading of 0.7
            // moves percent by 1 per second on level 1 (rollSpeed 0.7) but by 3.5 per second on
            // level 4 (0.2).
            float deltaPercent = (GameStaticInfo.getAccelX() - centerAccel) / rollSpeed * delta;
            percent += deltaPercent;
            percent = MathUtils.clamp(percent, -1, 1);
            body.setRotation(bodyHitWallRotation * percent);
            Image headI = (Image) head.getChildren().get(0);
            // Full positive lean shows headLeft and full negative shows headRight; both fail the
            // round.
            if (percent == 1) {
                headI.setDrawable(leftWake);
                gotoFail();
            }
            if (percent == -1) {
                headI.setDrawable(rightWake);
                gotoFail();
            }
            // The tutorial hint is neutral within 0.1 of upright and otherwise follows the sign of
            // the lean.
            if (Math.abs(percent) < 0.1f) {
                TutorialTools.setTiltState(this, 0);
            } else {
                if (percent < 0) {
                    TutorialTools.setTiltState(this, -1);
                } else {
                    TutorialTools.setTiltState(this, 1);
                }
            }
        }
    }

    @Override
    protected void gotoFail() {
        super.gotoFail();
        playSound(AWAKE);
        playSound(HITWALL, 0.1f);
    }

    @Override
    public void startGame() {
        super.startGame();
        toPlayingState(1.5f);

    }

    @Override
    protected void gameEnd(int endState, float duration) {
        super.gameEnd(endState, duration);
        stopSound(SLEEPING);
        TutorialTools.hideTilt(this);
    }

    @Override
    protected void stateChanging(int oldState, int newState) {
        super.stateChanging(oldState, newState);

        if (newState == PLAYING) {
            loopSound(SLEEPING);
            if (needShowTutorial) {
                TutorialTools.showTilt(0, 1, this);
                addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        // Returning true removes this action once it has granted victory or once
                        // the game has left PLAYING.
                        if (getGameState() == PLAYING) {
                            if (screen.playingTC.getCurrentTime(startPlay) > getTotalTime() * 0.7f) {
                                gotoVectory(false);
                                return true;
                            }
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
    }
}
