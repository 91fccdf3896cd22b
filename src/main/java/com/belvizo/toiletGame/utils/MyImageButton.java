/*
 * An ImageButton that gives press feedback. While it is pressed, its parent group scales to 0.92
 * and the button and its descendants are tinted grey, except leaf actors whose names contain
 * "ownColor". act detects press changes against the cached isPressed field and calls pressChanged
 * once per change. draw paints the background, chooses the image through updateImage, and then
 * calls the superclass draw with imageUp and imageChecked blanked.
 */
package com.belvizo.toiletGame.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

public class MyImageButton extends ImageButton {

    public final static float PRESSSCALE=0.92f;
    private static final String ownColor="ownColor";
    boolean useDefaultStyle=true,isPressed=isPressed();

    public MyImageButton(ImageButtonStyle style) {
        super(style);
    }

    public MyImageButton(MyImageButton my){
        this(my.getStyle());
        setPosition(my.getX(),my.getY());
        setOrigin(my.getOriginX(),my.getOriginY());
        setName(my.getName());
    }

    @Override
    public void act(float delta){
        super.act(delta);
        // The cached flag makes pressChanged fire once on each press and once on each release, not
        // on every frame.
        if(isPressed()!=isPressed){
            isPressed=isPressed();
            pressChanged();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        validate();

        final ImageButtonStyle style=getStyle();

        final boolean isPressed = isPressed();

        Drawable background = null;
        float offsetX = 0, offsetY = 0;
        if (isPressed && !isDisabled()) {
            // When pressed and no down drawable exists, the up background is used instead, along
            // with the pressed offsets.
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

        updateImage();

        /*父类绘制期间临时清空imageUp和imageChecked，绘制后恢复*/
        Drawable tempUp=style.imageUp,tempChecked=style.imageChecked;
        // updateImage has already chosen the image with the full style. Nulling these two while
        // the superclass draws keeps this class's updateImage from falling back to imageUp or
        // imageChecked during that call. They are restored straight after so that later frames see
        // the full style.
        style.imageUp=null;style.imageChecked=null;
        super.draw(batch, parentAlpha);
        style.imageUp=tempUp;style.imageChecked=tempChecked;

        // The batch tint is reset so that actors drawn afterwards are not tinted by this button's
        // colour.
        batch.setColor(Color.WHITE);
    }

    @Override
    protected void updateImage(){
        final boolean isPressed = isPressed();
        final ImageButtonStyle style=getStyle();
        Image image = getImage();
        // Priority order: disabled, then pressed, then checked (checkedOver when hovered), then
        // hover, then up. If none of these has a drawable, the image keeps its current one.
        if (isDisabled() && style.imageDisabled != null) {
            image.setDrawable(style.imageDisabled);
        }else if (isPressed && style.imageDown != null) {
            image.setDrawable(style.imageDown);
        }else if (isChecked() && style.imageChecked != null) {
            image.setDrawable(
                    (style.imageCheckedOver != null && isOver()) ? style.imageCheckedOver : style.imageChecked);
        }else if (isOver() && style.imageOver != null) {
            image.setDrawable(style.imageOver);
        } else if (style.imageUp != null) {
            image.setDrawable(style.imageUp);
        }
    }

    //按下时，按钮设置灰色为ownColor的点除外
    protected void pressChanged() {
        // getParent() must be non-null here, because the scale is applied to the parent, which
        // copyMyImageButton creates as a wrapping group. The whole group therefore shrinks around
        // its own origin.
        if(useDefaultStyle){
            Interpolation inter = null;
            float duration=0.05f;
            if (isPressed()) {
                getParent().addAction(Actions.scaleTo(PRESSSCALE, PRESSSCALE, duration, inter));
                setColor(0.7f,0.7f,0.7f,1f);
                setColorForDecorate(getColor());
            } else {
                getParent().addAction(Actions.scaleTo(1, 1, duration, inter));
                setColor(1,1,1,1f);
                setColorForDecorate(getColor());
            }
        }
    }

    private void setColorForDecorate(Color color){
        int size = getChildren().size;
        for (int i = 0; i < size; i++) {
            Actor actor = getChildren().get(i);
            setColor(actor,color);
        }
    }

    /**
     * Groups are recursed into without being coloured themselves. Only leaves are coloured, and
     * only when their name is null or lacks "ownColor".
     */
    public static void setColor(Actor actor,Color color){
        if(actor instanceof Group){
            for (int i = 0; i <((Group)actor).getChildren().size ; i++) {
                setColor(((Group)actor).getChildren().get(i),color);
            }
        }else {
            String actorName = actor.getName();
            if (actorName == null || !actorName.contains(ownColor)) {
                actor.setColor(color);
            }
        }
    }

    public static Group copyMyImageButton(Group g,float offsetX,float offsetY){
        Array<Actor> arr=g.getChildren();
        // The result is null unless the group has exactly one child and it is a MyImageButton.
        // Unlike the MyImage version, this copy does not take the group's size or touchable state.
        MyImageButton my=arr.size==1&&arr.get(0) instanceof MyImageButton?(MyImageButton)arr.get(0):null;
        if(g.getChildren().size!=1||my==null){
            return null;
        }

        Group group=new Group();
        MyImageButton button= new MyImageButton(my);
        group.addActor(button);
        group.setPosition(g.getX(), g.getY());
        group.setOrigin(g.getOriginX(), g.getOriginY());
        group.setName(g.getName());
        group.moveBy(offsetX, offsetY);
        return group;
    }
}
