/*
 * An Image that remembers horizontal and vertical alignment codes and, whenever its drawable is
 * replaced, resizes itself to the drawable's minimum size and realigns inside a wrapping parent
 * through UIFactory.alignWidget. The static helpers duplicate a group whose only child is a
 * MyImage, shifted by an offset.
 */
package com.belvizo.toiletGame.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

public class MyImage extends Image{
    int alignX,alignY;

    /**
     * The copy takes the drawable, alignment, position, origin, touchable state and name, but not
     * the size beyond what the drawable gives, or the colour or scale.
     */
    public MyImage(MyImage my){
        super(my.getDrawable());

        this.alignX=my.alignX;
        this.alignY=my.alignY;

        setPosition(my.getX(),my.getY());
        setOrigin(my.getOriginX(),my.getOriginY());
        setTouchable(my.getTouchable());
        setName(my.getName());
    }

    public MyImage(Drawable drawable,int alignX,int alignY){
        super(drawable);

        this.alignX=alignX;
        this.alignY=alignY;
    }

    /**更换drawable后按新尺寸重新对齐*/
    @Override
    public void setDrawable(Drawable drawable){
        // Setting the same drawable again does nothing. During construction there is no parent
        // yet, so only super.setDrawable runs.
        if(drawable!=getDrawable()){
            super.setDrawable(drawable);
            Group parent=getParent();
            if(drawable!=null&&parent!=null){
                setWidth(drawable.getMinWidth());
                setHeight(drawable.getMinHeight());
                String name=parent.getName();
                // Realignment only happens when the parent is named after this image with "Wrap"
                // added; for example, an image named "coin" must sit in a group named "coinWrap".
                if(name!=null&&name.equals(getName()+"Wrap")){
                    UIFactory.alignWidget(this,parent,alignX,alignY);
                }
            }
        }
    }

    public static MyImage copyImage(MyImage my,float offsetX,float offsetY){
        MyImage image=new MyImage(my);
        image.moveBy(offsetX,offsetY);
        return image;
    }

    public static Group copyMyImage(Group g,float offsetX,float offsetY,Drawable drawable){
        Array<Actor> arr=g.getChildren();
        // The result is null unless the group has exactly one child and that child is a MyImage.
        MyImage my=arr.size==1&&arr.get(0) instanceof MyImage?(MyImage)arr.get(0):null;
        if(g.getChildren().size!=1||my==null){
            return null;
        }

        Group group=new Group();
        MyImage image= new MyImage(my);
        group.addActor(image);
        group.setPosition(g.getX(), g.getY());
        group.setOrigin(g.getOriginX(),g.getOriginY());
        group.setSize(g.getWidth(),g.getHeight());
        group.setTouchable(g.getTouchable());
        group.setName(g.getName());
        group.moveBy(offsetX, offsetY);
        return group;
    }

    public static Group copyMyImage(Group g,float offsetX,float offsetY){
        return copyMyImage(g,offsetX,offsetY,null);
    }
}
