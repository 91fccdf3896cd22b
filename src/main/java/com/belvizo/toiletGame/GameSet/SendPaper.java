/*
 * Runs a tilt-steering mini-game. A paper roll starts in a random lane that is never the foot's
 * lane. A move-and-shrink action then carries it up the screen while the X accelerometer reading
 * pushes it left or right. Each frame, act fails the round if the roll leaves the 480-wide area or
 * overlaps a visible obstacle. When the upward action finishes, endCheck compares the roll's
 * centre with the foot's centre and picks victory or failure. stateChanging starts the run on
 * entering PLAYING, and gameEnd clears the roll's actions and stops the rolling sound.
 */
package com.belvizo.toiletGame.GameSet;

import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.belvizo.toiletGame.utils.GameStaticInfo;
import com.belvizo.toiletGame.utils.MyMathUtils;
import com.belvizo.toiletGame.utils.TimeCounter;
import com.belvizo.toiletGame.utils.UIFactory;
import com.belvizo.toiletGame.utils.animation.AniDrawable;
import com.belvizo.toiletGame.utils.animation.MyAnimation;
import com.belvizo.toiletGameScreen.GameScreen;

/**
 * 送纸<br>
 * 通过手机倾斜控制纸卷左右移动，躲开屎，最后停在脚下
 */
public class SendPaper extends AbstractGame {
    public static String ROLL = "SendPaper1", VECTORY = "SendPaper2", HITSHIT = "SendPaper3";
    /**
     * Obstacle anchor points by row; fillShitPos must fill them before the constructor builds the
     * images.
     */
    Vector2[][] shitPos;
    final float[] footerX = new float[] { 33, 190, 351 }; // x
    final float[] footerY = new float[] { 466, 466, 466 }; // y

    float rowSpeed = 140; // 纸左右移动的速度
    float curSpeed = 0;
    final float frameDuration = 0.2f;

    final Image[] shits = new Image[6]; // 屎
    Rectangle shitRec = new Rectangle();
    Rectangle paperRec = new Rectangle();
    Vector2 tmp = new Vector2();
    /**
     * Appended after the move-and-scale sequence, so it fires only when the upward run completes;
     * a centre offset under 50 units wins. Clearing paperIsRunning stops the steering and checks
     * in act.
     */
    final Action endCheck = new Action() {
        @Override
        public boolean act(float delta) {
            // 判断是否成功
            boolean willVectory = Math.abs(getPaperState()) < 50;
            if (willVectory) {
                gotoVectory(false);
            } else {
                gotoFail();
            }
            paperIsRunning = false;
            return true;
        }
    };
    boolean paperIsRunning = false;

    /**
     * levelRatios and shitAppears are indexed by level minus one, so level must be 1 to 4.
     */
    float[] levelRatios = new float[] { 1, 0.9f, 0.8f, 0.5f };
    float[] shitAppears = new float[] { 0, 0.3f, 0.6f, 0.9f };
    float levelRatio;
    float shitAppear;

    final TimeCounter tc;
    final MyAnimation standRun, leftRun, rightRun;
    final Image footer;
    final int footerPos;
    final AniDrawable paperDrawable;
    final Group paperWrap;

    public SendPaper(GameScreen screen, int speed, int level) {
        super(screen, "guenShouZhi.atlas", speed, level, false, new String[] { ROLL, VECTORY, HITSHIT });
        levelRatio = levelRatios[this.level - 1];
        shitAppear = shitAppears[this.level - 1];
        // On level 4, speeds 3 and 4 lower the obstacle ratio from 0.9 to 0.5 and 0.3.
        if (this.level == 4) {
            if (this.speed == 3) {
                shitAppear = 0.5f;
            }
            if (this.speed == 4) {
                shitAppear = 0.3f;
            }
        }

        fillShitPos();

        // Sideways speed is scaled against the run time set in stateChanging (total time × 0.8 ×
        // levelRatio), so rowSpeed × run time = 140 × PLAYINGTIME[0] × 0.8 whatever the level or
        // total time; for example, level 4 halves the run time and doubles the speed.
        rowSpeed = rowSpeed * PLAYINGTIME[0] / getTotalTime() * (1 / levelRatio);

        tc = new TimeCounter();
        standRun = new MyAnimation(frameDuration, skin.getDrawable("1_1"), skin.getDrawable("1_2"), skin.getDrawable("1_3"));
        standRun.setPlayMode(PlayMode.LOOP);
        leftRun = new MyAnimation(frameDuration, skin.getDrawable("3_1"), skin.getDrawable("3_2"), skin.getDrawable("3_3"));
        leftRun.setPlayMode(PlayMode.LOOP);
        rightRun = new MyAnimation(frameDuration, skin.getDrawable("2_1"), skin.getDrawable("2_2"), skin.getDrawable("2_3"));
        rightRun.setPlayMode(PlayMode.LOOP);

        footer = new Image(skin.getDrawable("foot"));
        footer.setTouchable(Touchable.disabled);
        footerPos = MyMathUtils.nextInt(3);
        footer.setPosition(footerX[footerPos], footerY[footerPos]);
        addActor(footer);

        // The five anchors fill the first five of the six slots in shits, leaving the last slot
        // null, which act's null check skips.
        int shitCount = 0;
        for (int i = 0; i < shitPos.length; i++) {
            for (int j = 0; j < shitPos[i].length; j++) {
                Vector2 pos = shitPos[i][j];
                Image shit = newImage("shit", pos.x, pos.y, Touchable.disabled, true);
                shit.setOrigin(shit.getWidth() / 2, shit.getHeight() / 2);
                // Shifts each obstacle by a small random offset from its anchor; the second row is
                // also drawn at 0.85 scale.
                shit.moveBy(MyMathUtils.nextInt(11) - 5, MyMathUtils.nextInt(11) - 5);
                if (i == 1) {
                    shit.setScale(0.85f);
                }
                shit.setVisible(false);
                shits[shitCount++] = shit;
            }
        }
        // Which obstacles are shown comes from a RandomChoose built with the level's appear ratio;
        // its second argument is 0 while the tutorial is shown and 1 otherwise.
        MyMathUtils.RandomChoose chooseShit = new MyMathUtils.RandomChoose(shitAppear, needShowTutorial ? 0 : 1, shitCount, shitCount);
        for (int i = 0; i < shitCount; i++) {
            shits[i].setVisible(chooseShit.getRes(i));
        }

        paperDrawable = new AniDrawable(tc, standRun);
        Image paper = new Image(paperDrawable);
        // Picks a neighbouring lane with wraparound, then the next checks override it: foot in
        // lane 0 gives lane 1, foot in lane 1 gives lane 0, and only foot in lane 2 keeps the
        // random pick of lane 0 or 1, so the roll never starts under the foot.
        int paperPos = ((MyMathUtils.nextBoolean() ? footerPos + 1 : footerPos - 1) + 3) % 3;
        if (footerPos == 0) {
            paperPos = 1;
        }
        if (footerPos == 1) {
            paperPos = 0;
        }
        // Lanes are 160 wide; the roll gets a random x offset bounded by 160 minus its width, then
        // is shifted by paperPos × 160, e.g. lane 2 starts at 320 plus that offset.
        paper.setPosition(MyMathUtils.nextFloat(160 - paper.getWidth()), 17);
        paper.moveBy(paperPos * 160, 0);
        paper.setOrigin(paper.getWidth() / 2, paper.getHeight() / 2);
        paperWrap = UIFactory.wrapActor(paper);
        paperWrap.setSize(paper.getWidth(), paper.getHeight()); // 直接给它应该有的size，而不是用它的建议
        addActor(paperWrap);

        curSpeed = 0;
    }

    // 脚和纸中心之间的水平偏移，值大于0表示脚在纸的右边，反之在左边。
    private float getPaperState() {
        float footX = footer.getX() + footer.getWidth() / 2;
        float paperX = paperWrap.getX() + paperWrap.getWidth() / 2;
        float paperState = footX - paperX;
        return paperState;
    }

    private void fillShitPos() {
        shitPos = new Vector2[2][];
        shitPos[0] = new Vector2[2];
        shitPos[1] = new Vector2[3];
        for (int i = 0; i < shitPos[0].length; i++) {
            shitPos[0][i] = new Vector2(126 + i * 240, 221);
        }
        for (int i = 0; i < shitPos[1].length; i++) {
            shitPos[1][i] = new Vector2(51 + i * 160, 346);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Steering and checks run only while playing and before endCheck; otherwise the animation
        // clock advances by zero, so the roll's frame holds still.
        if (getGameState() == PLAYING && paperIsRunning) {
            // update animation
            tc.update(delta);

            // check accelX to change speed and animation
            float accel = GameStaticInfo.getAccelX();
            // A dead zone of 1.5 separates three cases: above 1.5 runs left, below -1.5 runs
            // right, and in between stands still. The animation comparison makes each switch
            // happen once, not every frame.
            if (accel > 1.5f && paperDrawable.getAnimation() != leftRun) {
                paperDrawable.setAnimation(leftRun);
                curSpeed = -rowSpeed;
            }
            if (accel < -1.5f && paperDrawable.getAnimation() != rightRun) {
                paperDrawable.setAnimation(rightRun);
                curSpeed = rowSpeed;
            }
            if (Math.abs(accel) <= 1.5f && paperDrawable.getAnimation() != standRun) {
                paperDrawable.setAnimation(standRun);
                curSpeed = 0;
            }

            // check failed
            paperWrap.moveBy(curSpeed * delta, 0);
            // Fails only when the roll is wholly past the left edge or its left edge is beyond
            // 480.
            if (paperWrap.getX() + paperWrap.getWidth() < 0 || paperWrap.getX() > 480) {
                gotoFail();
            }

            // Both corners are converted to stage coordinates so the hit box follows the shrinking
            // scale of the run action; tmp is reused, so paperRec takes the first corner before
            // tmp is overwritten.
            Vector2 leftBottom = tmp.set(0, 0);
            paperWrap.localToStageCoordinates(leftBottom);
            paperRec.setPosition(leftBottom);
            Vector2 rightTop = tmp.set(paperWrap.getWidth(), paperWrap.getHeight());
            paperWrap.localToStageCoordinates(rightTop);
            paperRec.setSize(rightTop.x - paperRec.x, rightTop.y - paperRec.y);
            for (int i = 0; i < shits.length; i++) {

                if (shits[i] != null && shits[i].isVisible()) {
                    // Only the middle quarter of each obstacle counts: for an 80-wide image the
                    // box is 20 wide and starts 30 in from its left edge.
                    float percentUse = 1 / 4f;
                    shitRec.setPosition(shits[i].getX() + shits[i].getWidth() * (1 - percentUse) / 2, shits[i].getY()
                            + shits[i].getHeight() * (1 - percentUse) / 2);
                    shitRec.setSize(shits[i].getWidth() * percentUse, shits[i].getHeight() * percentUse);
                    if (paperRec.overlaps(shitRec)) {
                        gotoFail();
                        playSound(HITSHIT);
                    }
                }
            }

            //check direction for tutorial 
            float paperState = getPaperState();
            // The tilt hint changes only when the foot is more than 20 units off centre; positive
            // means the foot is to the right.
            if (Math.abs(paperState) > 20) {
                if (paperState > 0) {
                    TutorialTools.setTiltState(this, 1);
                } else {
                    TutorialTools.setTiltState(this, -1);
                }
            }
        } else {
            tc.update(0);
        }
    }

    @Override
    public void startGame() {
        super.startGame();

        // Play itself begins in stateChanging once the state becomes PLAYING.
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
            paperIsRunning = true;
            // Harder levels shorten the climb: with levelRatio 0.5, the 423-unit rise and the
            // shrink to 0.55 take 40% of the total time instead of 80%.
            float totalRunTime = getTotalTime() * 0.8f * levelRatio;
            paperWrap.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, 423, totalRunTime),
                    Actions.scaleTo(0.55f, 0.55f, totalRunTime)), endCheck));
            loopSound(ROLL);
            if (needShowTutorial) {
                TutorialTools.showTilt(0, 1, this);
            }

        }
    }

    @Override
    protected void gameEnd(int endState, float duration) {
        super.gameEnd(endState, duration);
        // Clearing the roll's actions stops the climb, so endCheck cannot run after the game has
        // already ended by failure.
        paperWrap.clearActions();
        stopSound(ROLL);
        TutorialTools.hideTilt(this);
    }

}
