/*
 * Listener contract for a slider stepped by left and right arrow calls.
 */
package com.belvizo.toiletGame.utils;

import com.badlogic.gdx.scenes.scene2d.EventListener;

public interface SlideInterface extends EventListener {
    public abstract void leftArrow();
    public abstract void rightArrow();
    public abstract boolean isMoving();
}
