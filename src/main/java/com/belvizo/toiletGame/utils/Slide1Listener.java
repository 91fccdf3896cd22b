/*
 * Drag listener that pages dragActor horizontally in fixed 480-unit steps between bot and top,
 * moved either by dragging the listener actor or through the leftArrow and rightArrow calls. count
 * tracks the page: moving left raises it, moving right lowers it, and countChanged is the hook for
 * subclasses. After each move, the arrows found by name in the listener group are faded and made
 * untouchable at the ends of the range.
 */
package com.belvizo.toiletGame.utils;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

public class Slide1Listener extends DragListener implements SlideInterface {
    final Actor dragActor;
    Actor listenerActor;
    final float bot;
    final float top;
    Actor leftArrow;
    Actor rightArrow;
    float startX;
    int count = 0;
    public Slide1Listener(Actor dragActor, Actor listener, float bot_, float top_) {
        this.dragActor=dragActor;
        listenerActor=listener;
        bot = bot_;
        top = top_;
        if (listener instanceof Group) {
            leftArrow = ((Group)listener).findActor("leftArrow");
            rightArrow = ((Group)listener).findActor("rightArrow");
        }
        updateArrowButton(dragActor.getX());
        countChanged(0);
    }

    public void dragStart(InputEvent event, float x, float y, int pointer) {
        // Drags that start on a child, rather than on the listener actor itself, are cancelled.
        if(event.getTarget()!=listenerActor){
            cancel();
        }else {
            startX = dragActor.getX();
        }
    }

    public void drag(InputEvent event, float x, float y, int pointer) {
        dragActor.moveBy(getDeltaX(), 0);
    }

    public void dragStop(InputEvent event, float x, float y, int pointer) {
        float endX;
        float endY = dragActor.getY();
        // Any leftward drag, however small, pages one full step left, and anything else one step
        // right. With startX 0, bot -960 and top 0, a drag to -100 gives endX -480 and raises
        // count, while a rightward drag clamps to 0 and leaves count unchanged.
        if (dragActor.getX() < startX) {
            endX = startX - 480f;

        } else {
            endX = startX + 480f;
        }
        if (endX < bot) {
            endX = bot;
        }
        if (endX > top) {
            endX = top;
        }

        if (endX < startX - 240) {
            increaseCount();
        }

        if (endX > startX + 240) {
            decreaseCount();
        }

        dragMoveActor(endX, endY);
        updateArrowButton(endX);
    }

    protected void updateArrowButton(float x){
        if (leftArrow!=null&&rightArrow!=null) {
            // The 1-unit margins absorb float error, and the touchable state records whether each
            // arrow is shown, so fades are not repeated.
            if (x <= bot+1) {
                if(rightArrow.getTouchable()==Touchable.enabled){
                    rightArrow.setTouchable(Touchable.disabled);
                    rightArrow.addAction(Actions.fadeOut(0.2f));
                }
            }
            if (x >= bot + 480-1) {
                if(rightArrow.getTouchable()==Touchable.disabled){
                    rightArrow.setTouchable(Touchable.enabled);
                    rightArrow.addAction(Actions.fadeIn(0.2f));
                }
            }

            if (x >= top-1) {
                if(leftArrow.getTouchable()==Touchable.enabled){
                    leftArrow.setTouchable(Touchable.disabled);
                    leftArrow.addAction(Actions.fadeOut(0.2f));
                }
            }
            if (x <= top-480+1) {
                if(leftArrow.getTouchable()== Touchable.disabled){
                    leftArrow.setTouchable(Touchable.enabled);
                    leftArrow.addAction(Actions.fadeIn(0.2f));
                }
            }
        }
    }

    protected void dragMoveActor(float x,float y){
        float time = 0.2f;
        Interpolation.PowOut inter = Interpolation.pow2Out;
        dragActor.addAction(Actions.moveTo(x, y,time, inter));
        // Hands listenerActor to UIFactory.unTouchableActor for the length of the move.
        UIFactory.unTouchableActor(listenerActor, time);
    }

    public boolean isMoving(){
        return isDragging();
    }
    /**
     * Moves one page right and lowers count, doing nothing once dragActor is at or beyond top.
     */
    @Override
    public void leftArrow() {
        if (dragActor.getX() >= top) {
            return;
        }
        decreaseCount();
        moveActor(dragActor.getX() + 480, dragActor.getY());
    }
    protected void moveActor(float x,float y){
        float time = 0.3f;
        Interpolation inter = Interpolation.pow2Out;
        dragActor.addAction(Actions.moveTo(x, y, time, inter));
        UIFactory.unTouchableActor(listenerActor, time);
        updateArrowButton(x);
    }
    @Override
    public void rightArrow() {
        if (dragActor.getX() <= bot) {
            return;
        }
        increaseCount();
        moveActor(dragActor.getX() - 480, dragActor.getY());
    }
    private void increaseCount(){count++;countChanged(count);}

    private void decreaseCount(){count--;countChanged(count);}
    /**
     * Also runs from the constructor with 0, before a subclass's own field initializers have run.
     */
    protected void countChanged(int count){

    }

    public int getCount() {
        return count;
    }
}
