package com.belvizo.toiletGame.utils;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Sets the {@link Drawable} of the target {@link Image}. The change occurs immediately. If the target is changed, the old drawable
 * remains set.
 */
public class SetDrawable extends Action {
    public Drawable drawable;

    public boolean act (float delta) {
        // The target must be an Image, or the cast throws.
        Image image = (Image)getActor();
        if (image != null) image.setDrawable(drawable);
        return true;
    }

    public static Action drawable (Drawable drawable) {
        // Taken from the action pool, so the field is set after obtain.
        SetDrawable action = Actions.action(SetDrawable.class);
        action.drawable = drawable;
        return action;
    }
}
