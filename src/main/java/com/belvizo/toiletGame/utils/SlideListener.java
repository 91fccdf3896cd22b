/*
 * Moves an actor along a straight track between two points in response to drags, then lets it
 * glide and snap to evenly spaced stops. Drag events project finger movement onto the track
 * direction and update a scalar position, which writeCurPos clamps and turns back into actor
 * coordinates. An Action attached on the first touch runs act every frame, sampling drag speed
 * while touched, and after release applying friction and a pull toward the nearest stop. Velocity
 * and position are shared between the listener callbacks and that per-frame step.
 */
package com.belvizo.toiletGame.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.WindowedMean;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;

public class SlideListener extends DragListener implements SlideInterface {
    Actor dragActor = null;
    Vector2 initPos = new Vector2();
    /**
     * Unit vector from the track's start point to its end point; the constructor sets it.
     */
    private Vector2 dir = new Vector2(1, 1).nor();
    Vector2 tmp = new Vector2();

    /**
     * Friction deceleration in track units per second squared, applied only after release.
     */
    final float velDump = 2000;
    /**
     * Acceleration per second toward the current checkpoint, applied each frame while not touched.
     */
    final float velAttrack = 3500;

    float threshold;

    /**
     * Distance of the actor along the track from initPos; it may leave 0..totalLength by up to
     * posLimit.
     */
    float currentPos;
    float currentVel;
    float totalLength;
    /**
     * Spacing between snap stops: totalLength divided by the segment count.
     */
    float segDis;

    /**
     * Averages the last four sampled drag speeds to give the release velocity.
     */
    WindowedMean velMean = new WindowedMean(4);

    boolean isSample;
    float sampleDeltaDis;
    float sampleDeltaTime;

    final float dirAngle;
    /**
     * How far past either end of the track the actor may be pushed before it is clamped.
     */
    final float posLimit = 30;

    private SlideAction slideAction;

    public SlideListener(Actor dragActor, boolean hOrV, float cur, float dis, int num) {
        this(dragActor, hOrV, cur, dis, num, 10);
    }

    /**
     * hOrV true lays the track horizontally, otherwise vertically; it starts cur units before the
     * actor's current coordinate and runs dis units. Example: x=250, cur=50, dis=400 gives a track
     * from x=200 to x=600.
     */
    public SlideListener(Actor dragActor, boolean hOrV, float cur, float dis,
            int num, float threshold) {
        this(dragActor, new Vector2(dragActor.getX() + (hOrV ? -cur : 0), dragActor.getY() + (hOrV ? 0 : -cur)),
                new Vector2(dragActor.getX() + (hOrV ? -cur + dis : 0), dragActor.getY() + (!hOrV ? -cur + dis : 0)), num, threshold);
    }

    public SlideListener(Actor dragActor, Vector2 bot, Vector2 top, int num, float threshold) {
        this.dragActor = dragActor;
        initPos.set(bot);
        totalLength = tmp.set(top).sub(initPos).len();
        segDis = totalLength / num;
        this.threshold = threshold;
        dir.set(top).sub(initPos).nor();
        // Cached in degrees so transToPosition can rotate a scalar offset onto the track.
        dirAngle = dir.angle();

        slideAction = new SlideAction();

        refreshCurPos();
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        Array<Action> actions = dragActor.getActions();

        // Identity check keeps a single SlideAction on the actor; it never finishes, so it stays
        // attached after the first touch.
        if(!actions.contains(slideAction, true)) {
            dragActor.addAction(slideAction);
        }

        // Clears inertia and restarts speed sampling so the coming drag alone sets the release
        // velocity.
        currentVel = 0;
        velMean.clear();
        isSample = true;
        sampleDeltaDis = 0;
        sampleDeltaTime = 0;
        isTouchDown = true;
        return super.touchDown(event, x, y, pointer, button);
    }

    boolean isTouchDown;
    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        isTouchDown = false;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer){
        refreshCurPos();
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer){
        // Drag deltas (current minus last position) are projected onto the track, so the actor
        // follows the finger.
        float posDelta = tmp.set(getDeltaX(), getDeltaY()).dot(dir);
        // Past either end, outward movement is cut to one fiftieth for a rubber-band feel.
        // Example: at -10, a delta of -50 moves only -1.
        if(currentPos < 0 && posDelta < 0) {
            posDelta = posDelta / 50;
        }else
        if(currentPos > totalLength && posDelta > 0) {
            posDelta /= 50;
        }

        currentPos += posDelta;
        sampleDeltaDis += posDelta;
        writeCurPos();
    }

    @Override
    public void dragStop(InputEvent event, float x, float y, int pointer){
        // Release velocity is the mean of the sampled drag speeds along the track, in units per
        // second.
        currentVel = velMean.getMean();
        isSample = false;
    }

    @Override
    public boolean isMoving() {
        // Reports only active dragging, not the glide or snap that follows release.
        return isDragging();
    }

    private void act(float deltaTime) {
        float checkPoint = getCheckPoint();

        if(!isTouchDown) {
            // Glide: at 60 fps friction removes about 33 units/s per frame, or 1.6 times that
            // within 50 units of the checkpoint; velocity is zeroed rather than reversed.
            if(currentVel != 0) {
                currentPos += (currentVel * deltaTime);
                writeCurPos();

                float deltaVel;
                float dump = velDump;
                if(Math.abs(currentPos - checkPoint) < 50) {
                    dump *= 1.6f;
                }
                deltaVel = dump * deltaTime;
                if(deltaVel > Math.abs(currentVel)) {
                    currentVel = 0;
                }else {
                    if(currentVel > 0) {
                        deltaVel = -deltaVel;
                    }
                    currentVel += deltaVel;
                }
            }

            // Pull toward the checkpoint, about 58 units/s added per frame at 60 fps.
            if(currentPos != checkPoint) {
                float attractVel = velAttrack * deltaTime;
                if(!(currentPos < checkPoint)) {
                    attractVel = -attractVel;
                }
                currentVel += attractVel;
            }
        }

        // Locks onto the checkpoint once speed is below 1.5 frames of attraction and the gap is
        // under 5 units.
        if(Math.abs(currentVel) < (velAttrack * deltaTime) * 1.5f && currentVel != 0) {
            if(Math.abs(currentPos - checkPoint) < 5) {
                currentVel = 0;
                currentPos = checkPoint;
                writeCurPos();
            }
        }
        // Accumulates frame time until the drag moves, so each sample is distance over the elapsed
        // time.
        if(isSample) {
            sampleDeltaTime += deltaTime;
            if(sampleDeltaDis != 0) {
                velMean.addValue(sampleDeltaDis / sampleDeltaTime);
                sampleDeltaDis = 0;
                sampleDeltaTime = 0;
            }
        }
    }

    protected void refreshCurPos() {
        // Projects the actor's offset from initPos onto dir to recover the scalar position.
        currentPos = tmp.set(dragActor.getX(), dragActor.getY()).sub(initPos).dot(dir);
    }

    protected void writeCurPos() {
        // Hitting a limit bounces: velocity reverses at a quarter, capped at 500. Example: -1200
        // becomes 300, -2400 becomes 500.
        if(currentPos < -posLimit) {
            currentPos = -posLimit;
            if(currentVel < 0) {
                currentVel = -currentVel / 4;
                currentVel = Math.min(currentVel, 500);
            }
        }
        if(currentPos > totalLength + posLimit) {
            currentPos = totalLength + posLimit;
            if(currentVel > 0) {
                currentVel = -currentVel / 4;
                currentVel = Math.max(currentVel, -500);
            }
        }

        Vector2 newPositon = transToPosition(currentPos);
        dragActor.setPosition(newPositon.x, newPositon.y);
    }

    public boolean isTouched() {
        return isTouchDown;
    }

    @Override
    public void leftArrow() {
        if(currentVel == 0) {
            // Only starts from rest; pushes toward the track's end at 3.5 segments per second,
            // e.g. 350 when segDis is 100, and friction and attraction then settle it.
            currentVel = segDis * ratio;
        }
    }

    @Override
    public void rightArrow() {
        if(currentVel == 0) {
            currentVel = -segDis * ratio;
        }
    }

    float ratio = 3.5f;

    public float getCheckPoint() {
        float checkPoint = 0;
        if(currentPos < 0) {
            checkPoint = 0;
        }else if(currentPos > totalLength) {
            checkPoint = totalLength;
        }else {
            // Rounds to the nearest stop: with segDis 100, 149 gives 100 and 150 gives 200;
            // outside the track the nearer end is used.
            checkPoint = ((int)(currentPos / segDis + 0.5f)) * segDis;
        }
        return checkPoint;
    }

    public float getSegDis() {
        return segDis;
    }

    protected Vector2 transToPosition(float pos) {
        // Returns the shared tmp vector, so callers must read it before tmp is reused.
        tmp.set(pos, 0).rotate(dirAngle).add(initPos);
        return tmp;
    }

    private class SlideAction extends Action {
        @Override
        public boolean act(float delta) {
            SlideListener.this.act(delta);
            // Returning false keeps the action running on the actor for every frame.
            return false;
        }
    }
}
