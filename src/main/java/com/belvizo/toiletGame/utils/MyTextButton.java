/*
 * A text button that draws its own background, shifted by the style's pressed or unpressed offset,
 * and reacts to press changes by scaling its parent group and dimming its label and other
 * children. act compares the pressed state each frame with the value stored in isPressed and calls
 * pressedChanged on each transition; pressedChanged saves the label color on press and restores it
 * on release. The button must sit inside a parent group, since that group is what gets scaled.
 */
package com.belvizo.toiletGame.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class MyTextButton extends TextButton {
    /**
     * Label color saved on press so release can restore it after the dimming multiply.
     */
    Color labelColor = new Color();

    boolean isPressed = isPressed();

    public MyTextButton(MyTextButton button) {
        this(button.getText().toString(), button.getStyle());
        setPosition(button.getX(), button.getY());
        setOrigin(button.getOriginX(), button.getOriginY());
        setName(button.getName());

    }

    public MyTextButton(String text, TextButton.TextButtonStyle style) {
        super(text, style);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isPressed() != isPressed) {
            isPressed = isPressed();
            pressedChanged();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        final Drawable background;
        float offsetX, offsetY;

        TextButton.TextButtonStyle style = getStyle();

        validate();

        // Background precedence: down while pressed, otherwise disabled, checked (or
        // checked-over), over, then up; the pressed offset applies only while the button is
        // enabled.
        if (isPressed() && !isDisabled()) {
            background = style.down == null ? style.up : style.down;
            offsetX = style.pressedOffsetX;
            offsetY = style.pressedOffsetY;
        } else {
            if (isDisabled() && style.disabled != null)
                background = style.disabled;
            else if (isChecked() && style.checked != null)
                background = (isOver() && style.checkedOver != null) ? style.checkedOver : style.checked;
            else if (isOver() && style.over != null)
                background = style.over;
            else
                background = style.up;
            offsetX = style.unpressedOffsetX;
            offsetY = style.unpressedOffsetY;
        }

        if (background != null) {
            Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            background.draw(batch, getX() + offsetX, getY() + offsetY, getWidth(), getHeight());
        }

        // Background is already drawn above, so the parent draws only the label (see
        // getBackgroundDrawable)
        super.draw(batch, parentAlpha);
        // Resets the batch tint so the button's color and alpha do not carry into later draws.
        batch.setColor(Color.WHITE);
    }

    /**
     * None for the parent, in every state: draw has drawn the background already.
     */
    @Override
    protected Drawable getBackgroundDrawable() {
        return null;
    }

    protected void pressedChanged() {

        Group parent = this.getParent();
        if (isPressed()) {
            final float scale = MyImageButton.PRESSSCALE;
            // Nothing changes while the parent already has the target scale. On press a white
            // label becomes (0.7, 0.7, 0.7, 1) after being multiplied by the button color.
            if (parent.getScaleX() != scale || parent.getScaleY() != scale) {
                parent.addAction(Actions.scaleTo(scale, scale, 0.05f, null));
                setColor(0.7f, 0.7f, 0.7f, 1f);
                labelColor.set(this.getLabel().getColor());
                this.getLabel().getColor().mul(this.getColor());
                setColorForDecorate(this.getLabel().getColor());

            }
        } else {
            final float scale = 1f;
            if (parent.getScaleX() != scale || parent.getScaleY() != scale) {
                parent.addAction(Actions.scaleTo(scale, scale, 0.05f, null));
                setColor(1, 1, 1, 1f);
                this.getLabel().getColor().set(labelColor);
                setColorForDecorate(this.getLabel().getColor());

            }
        }
    }

    private void setColorForDecorate(Color color) {
        // The label is skipped because its color was already set by the caller.
        for (int i = 0; i < getChildren().size; i++) {
            Actor actor = getChildren().get(i);
            if (actor != getLabel()) {
                MyImageButton.setColor(actor, color);
            }
        }
    }

    /**
     * Returns null unless the group holds exactly one child; the copy sits in a new group with the
     * source group's position, origin and name, moved by the given offset.
     */
    public static Group copyMyTextButton(Group group, float offsetX,
                                        float offsetY) {
        MyTextButton myButton = (MyTextButton) group.getChildren().get(0);
        Group newGroup = null;
        if (group.getChildren().size == 1 && myButton != null) {
            newGroup = new Group();
            newGroup.addActor(new MyTextButton(myButton));
            newGroup.setPosition(group.getX(), group.getY());
            newGroup.setOrigin(group.getOriginX(), group.getOriginY());
            newGroup.setName(group.getName());
            newGroup.moveBy(offsetX, offsetY);
        }
        return newGroup;

    }

}
