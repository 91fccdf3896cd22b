/*
 * A Label that, after each text change, resizes to its preferred size and realigns inside its
 * parent through UIFactory.alignWidget using the stored alignment codes. When debugLabel is set
 * and GameScreen.render exists, draw also outlines the parent's bounds in red. copyMyLabel
 * duplicates a group whose only child is a MyLabel, shifted by an offset.
 */
package com.belvizo.toiletGame.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.belvizo.toiletGameScreen.GameScreen;

/**label需要调整时*/
public class MyLabel extends Label {

    public static boolean debugLabel=false;
    final int alignX,alignY;

    public MyLabel(MyLabel my){
        this(my.getText(),my.getStyle(),my.alignX,my.alignY);

        setPosition(my.getX(),my.getY());
        setName(my.getName());
    }

    public MyLabel(CharSequence text,LabelStyle style,int alignX,int alignY) {
        super(text, style);

        this.alignX=alignX;
        this.alignY=alignY;
    }

    @Override
    public void setText(CharSequence newText){
        super.setText(newText);
        // Without this resize, alignment would use the size of the old text.
        setWidth(getPrefWidth());
        setHeight(getPrefHeight());
        Group parent=getParent();
        if(parent!=null){
            UIFactory.alignWidget(this,parent,alignX,alignY);
        }
    }

    public static Group copyMyLabel(Group g,float offsetX,float offsetY){
        Array<Actor> arr=g.getChildren();
        // The result is null unless the group has exactly one child and it is a MyLabel. The
        // offset is added straight into the new group's position.
        MyLabel my=arr.size==1&&arr.get(0) instanceof MyLabel?(MyLabel)arr.get(0):null;
        if(g.getChildren().size!=1||my==null){
            return null;
        }

        Group group=new Group();
        group.addActor(new MyLabel(my));
        group.setPosition(g.getX() + offsetX, g.getY() + offsetY);
        group.setSize(g.getWidth(),g.getHeight());
        group.setTouchable(g.getTouchable());
        group.setName(g.getName());
        return group;
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        super.draw(batch,parentAlpha);
        if(debugLabel&& GameScreen.render!=null){
            // The sprite batch is ended before the ShapeRenderer begins and restarted afterwards
            // so that the two do not draw at the same time. The projection matrix is copied so the
            // rectangle uses the same coordinates as the batch. The parent must be non-null while
            // debugLabel is on.
            batch.end();
            ShapeRenderer render=GameScreen.render;
            render.setProjectionMatrix(batch.getProjectionMatrix());
            render.setColor(Color.RED);
            render.begin(ShapeRenderer.ShapeType.Line);
            float stageX=MyMathUtils.getStageX(getParent()),stageY=MyMathUtils.getStageY(getParent());
            render.rect(stageX, stageY, getParent().getWidth(), getParent().getHeight());
            render.end();
            batch.begin();
        }
    }
}
