/*
 * A brush-scrubbing mini-game: a random subset of eleven dirt spots is shown on a toilet, and the
 * player drags a brush over them until none remain. The constructor picks the spots from the level
 * and sets the hit cooldown from the speed. dragTouchDown decides whether a touch starts a drag,
 * drag moves the brush and tests it against the spots, and dragStop records the time that the next
 * dragTouchDown compares against. pointNum counts the spots left; when it reaches zero, the stars
 * pulse and victory is triggered.
 */
package com.belvizo.toiletGame.GameSet;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.belvizo.toiletGame.utils.MyMathUtils;
import com.belvizo.toiletGame.utils.UIFactory;
import com.belvizo.toiletGameScreen.GameScreen;

public class WashToilet extends AbstractGame {

    /**
     * Sound keys passed to the superclass; WASHING loops for the length of a drag and VECTORY
     * plays once when the last spot is cleared.
     */
    final static String WASHING="WashToilet1",VECTORY="WashToilet2";
    /**
     * Eleven positions, one for each spot image; index i uses the drawable named i+1.
     */
    final Vector2[] pointPos=new Vector2[]{
            new Vector2(18,284),new Vector2(196,117),
            new Vector2(51,476),new Vector2(379,467),
            new Vector2(366,235),new Vector2(313,571),
            new Vector2(273,308),new Vector2(316,407),
            new Vector2(109,198),new Vector2(122,416),
            new Vector2(163,308),
    };
    final Vector2[] starPos=new Vector2[]{
            new Vector2(341,570),new Vector2(351,229),new Vector2(105,192),
            new Vector2(40,296),new Vector2(163,275),new Vector2(204,471),
            new Vector2(420,398),new Vector2(314,346),new Vector2(253,127),
            new Vector2(418,738),new Vector2(84,654),new Vector2(50,460),
    };

    Vector2 pos=new Vector2();
    Rectangle brushRect=new Rectangle(),pointRect=new Rectangle();
    int pointNum=0;
    /**
     * minNums and maxNums are indexed by level-1 and give the allowed range for the number of
     * visible spots.
     */
    int[] minNums=new int[]{1,2,4,7},maxNums=new int[]{2,2,5,9};
    /**
     * Indexed by speed-1; a spot that is hit is passed to UIFactory.unTouchableActor for this
     * long, and the last entry, -1, skips that call.
     */
    float[] limitTimes=new float[]{0.4f,0.3f,0.1f,-1f};
    int minNum=3,maxNum=3;
    final Image toilet;
    final Image[] points;
    final Group starGroup;
    final Image brush;
    /**
     * lastDragStop holds the play-clock time of the latest dragStop, which dragTouchDown checks
     * against a 0.5 s window.
     */
    float lastDragStop=-10,limitTime;

    @Override
    protected void handleToPlaying() {
        // The hint is a drag from the brush centre to the last visible spot in array order, with
        // the tutorial hand offset added to both ends.
        if(!TutorialTools.isShowingDrag(this)) {
            Image lastPoint = points[0];
            for (int i = 1; i < points.length; i++) {
                if (points[i].isVisible()) {
                    lastPoint = points[i];
                }
            }
            float startX = brush.getX() + brush.getWidth() / 2 + TutorialTools.handX, startY = brush.getY() + brush.getHeight() / 2 + TutorialTools.handY, endX = lastPoint.getX() + lastPoint.getWidth() / 2 + TutorialTools.handX, endY = lastPoint.getY() + lastPoint.getHeight() / 2 + TutorialTools.handY;
            TutorialTools.showDrag(this, startX, startY, endX, endY);
        }
    }

    public WashToilet(GameScreen gameScreen,int speed,int level) {
        super(gameScreen,"shuaMaTong.atlas",speed,level,true,new String[]{WASHING,VECTORY});
        // level and speed index four-entry tables, so both must be between 1 and 4.
        minNum=minNums[this.level-1];
        maxNum=maxNums[this.level-1];
        limitTime=limitTimes[this.speed-1];

        if(needShowTutorial){
            minNum=1;
            maxNum=1;
        }

        toilet=new Image(skin.getDrawable("toilet"));
        toilet.setPosition(0,104);
        toilet.setTouchable(Touchable.disabled);
        addActor(toilet);

        points=new Image[11];
        pointNum=0;
        for (int i = 0; i < points.length; i++) {
            points[i]=new Image(skin.getDrawable(""+(i+1)));
            points[i].setPosition(pointPos[i].x,pointPos[i].y);
            points[i].setName(""+(i+1));
            addActor(points[i]);
            // Each spot is shown on a coin flip while fewer than maxNum are shown, and is forced
            // when the slots left cannot otherwise reach minNum. Example: minNum 7 with pointNum 1
            // at i=5 gives 7-1=6 >= 11-5=6, so spots 5 to 10 are all forced. Since minNum never
            // exceeds maxNum, the final pointNum always lies between them.
            if((MyMathUtils.nextBoolean(0.5f)&&maxNum>pointNum)||minNum-pointNum>=points.length-i){
                pointNum++;
            }else{
                points[i].setVisible(false);
            }
        }

        starGroup=new Group();
        starGroup.setVisible(false);
        for (int i = 0; i < starPos.length; i++) {
            Vector2 pos=starPos[i];
            Image star=newImage("star",pos.x,pos.y,Touchable.disabled,false);
            star.setOrigin(star.getWidth()/2,star.getHeight()/2);
            starGroup.addActor(star);
        }
        addActor(starGroup);

        brush=new Image(skin.getDrawable("brush"));
        // Centres the brush on the 480x800 stage.
        brush.setPosition(240-brush.getPrefWidth()/2,400-brush.getPrefHeight()/2);
        brush.setTouchable(Touchable.disabled);
        addActor(brush);

        setTouchable(Touchable.enabled);
    }

    @Override
    protected boolean dragTouchDown(float stageX, float stageY) {
        if(gameIsEnded()){
            return false;
        }

        //松开后短时间内再按下，刷子直接移到按下位置
        pos.set(stageX,stageY);
        // pos now holds the touch in the brush's own coordinates, and the bounds test at the end
        // of this method uses it.
        brush.parentToLocalCoordinates(pos);
        // A press within 0.5 s of the last release moves the brush's centre to the finger and
        // starts the drag even if the finger is outside the brush.
        if(screen.playingTC.getCurrentTime(lastDragStop)<0.5f){
            brush.setPosition(stageX-brush.getWidth()/2,stageY-brush.getHeight()/2);
            return true;
        }

        //点下时超过刷子内则不开始
        return pos.x>0&&pos.y>0&&pos.x<brush.getWidth()&&pos.y<brush.getHeight();
    }

    @Override
    protected void dragStart(float stageX, float stageY) {
        loopSound(WASHING);
        if(TutorialTools.isShowingDrag(this)){
            TutorialTools.hideDrag(this);
        }
    }

    @Override
    protected void drag(float stageX, float stageY, float deltaX, float deltaY) {
        // The brush follows the finger: deltaX and deltaY are the current minus the previous
        // position.
        brush.moveBy(deltaX,deltaY);
        float x=brush.getX(),y=brush.getY();
        // Passes the position through rangeFix with bounds 0..480-width and 0..800-height, the
        // stage size in GameStaticInfo.
        x=MyMathUtils.rangeFix(0,480-brush.getWidth(), x);
        y=MyMathUtils.rangeFix(0,800-brush.getHeight(), y);
        brush.setPosition(x, y);

        // This check stops hits once the spots are cleared or the game has left the PLAYING state,
        // even though the brush keeps moving.
        if(pointNum>0&&getGameState()==PLAYING){
            brushRect.set(brush.getX(),brush.getY(),brush.getWidth(),brush.getHeight());
            float hitPercent=0.25f;
            // Only the central 25% of each side of the brush counts as a hit. For a 100x100 brush
            // at (0,0), the offset is 100*0.75/2 = 37.5, so the hit box is (37.5, 37.5, 25, 25).
            brushRect.setX(brushRect.x+brushRect.width*(1-hitPercent)/2);
            brushRect.setY(brushRect.y+brushRect.height*(1-hitPercent)/2);
            brushRect.setWidth(brushRect.width*hitPercent);
            brushRect.setHeight(brushRect.height*hitPercent);

            for (int i = 0; i < points.length; i++) {
                Image image=points[i];
                // gotoVectory inside this loop ends the game, so later spots are not tested after
                // the win.
                if(gameIsEnded()){
                    break;
                }
                if(image.isVisible()&&image.getTouchable()!= Touchable.disabled){
                    pointRect.set(image.getX(),image.getY(),image.getWidth(),image.getHeight());
                    if(brushRect.overlaps(pointRect)){
                        // Each spot takes two hits: the first drops its alpha from 1 to 0.5, and
                        // the second, once alpha is at or below 0.75, disables it, fades it out
                        // and decrements pointNum.
                        if(image.getColor().a>0.75){
                            image.getColor().a=0.5f;
                        }else{
                            image.setTouchable(Touchable.disabled);
                            image.addAction(Actions.sequence(Actions.fadeOut(0.2f),Actions.hide()));
                            pointNum--;
                            if(pointNum==0){
                                showStar();
                                gotoVectory(false);
                                playSound(VECTORY);
                            }
                        }
                        if(limitTime>0) {
                            UIFactory.unTouchableActor(image, limitTime);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void dragStop(float stageX, float stageY) {
        stopSound(WASHING);
        lastDragStop= screen.playingTC.getCurrentTime();
    }

    /**
     * Even-index stars start at scale 0.5 and odd ones at 1. Each then pulses forever by a random
     * signed 0.5 over 0.2 s and back, so with sig 1 an even star goes 0.5 → 1.0 → 0.5.
     */
    private void showStar() {
        starGroup.setVisible(true);

        for (int i = 0; i < starGroup.getChildren().size; i++) {
            Actor actor=starGroup.getChildren().get(i);
            if(i%2==0){
                actor.setScale(0.5f);
            }else{
                actor.setScale(1f);
            }
            final int sig=MyMathUtils.nextSig();
            actor.addAction(Actions.forever(Actions.sequence(Actions.scaleBy(sig*0.5f,sig*0.5f,0.2f),Actions.scaleBy(-sig*0.5f,-sig*0.5f,0.2f))));
        }
    }

    @Override
    public void startGame() {
        super.startGame();
        // The PLAYING state, which drag requires before it tests hits, is entered through
        // toPlayingState with 1.5 f.
        toPlayingState(1.5f);
    }
}
