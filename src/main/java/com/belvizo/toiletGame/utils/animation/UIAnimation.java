/*
 * Static helpers that queue scene2d actions to shake actors or bring them on or off screen by
 * scale, position or alpha. Each on/off helper waits out its delay, snaps the actor to a start
 * value and then tweens it to the target. It therefore works wherever the actor currently is.
 * Calls append actions and do not replace existing ones.
 */
package com.belvizo.toiletGame.utils.animation;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.belvizo.toiletGame.utils.MyMathUtils;

public class UIAnimation {
	/**
	 * The position is read at call time, not when the delay ends. So the closing moveTo returns
	 * the actor to where it stood when called. On each axis, the sign of the next jolt depends on
	 * whether the previous offset was negative. Total length is delayTime plus 8 × playTime: seven
	 * jolts and the return.
	 */
	public static SequenceAction shakeActor(Actor actor,int amplitude,float delayTime,float playTime){
		float x=actor.getX();
		float y=actor.getY();
		SequenceAction action=Actions.sequence();
		action.addAction(Actions.delay(delayTime));
		float deltaX=0,deltaY=0;
		for(int i=0;i<7;i++){
			// amplitude bounds the random offset; the jolt can be 0 on an axis.
			if(deltaX<0)deltaX=MyMathUtils.nextInt(amplitude);
			else deltaX=-MyMathUtils.nextInt(amplitude);
			if(deltaY<0)deltaY=MyMathUtils.nextInt(amplitude);
			else deltaY=-MyMathUtils.nextInt(amplitude);
			action.addAction(Actions.moveBy(deltaX, deltaY, playTime));
		}
		action.addAction(Actions.moveTo(x, y, playTime));
		actor.addAction(action);
		return action;
	}
	/**
	 * Entering snaps to scale 0 and swings up to 1; leaving snaps to 1 and swings down to 0.
	 */
	public static void scaleActorOnStage(Actor actor,boolean onStage,float delayTime,float playTime){
		float preScale,scale;
		Interpolation inter;
		if(onStage){
			preScale=0;
			scale=1;
			inter=Interpolation.swingOut;
		}else{
			preScale=1;
			scale=0;
			inter=Interpolation.swingIn;
		}
		actor.addAction(Actions.sequence(Actions.delay(delayTime),Actions.scaleTo(preScale, preScale),Actions.scaleTo(scale, scale, playTime, inter)));
	}
	/**
	 * Home is read at call time. Example: home (100,50) with deltaX=-200 when leaving tweens to
	 * (-100,50), then snaps back to (100,50). The final instant moveTo leaves the actor at home
	 * after an exit too.
	 */
	public static void moveActorOnStage(Actor actor,boolean onStage,float delayTime,float playTime,float deltaX,float deltaY){
		float x=actor.getX();
		float y=actor.getY();
		float outX=x+deltaX;
		float outY=y+deltaY;
		float preX,preY,afterX,afterY;
		Interpolation inter;
		if(onStage){
			preX=outX;
			preY=outY;
			afterX=x;
			afterY=y;
			inter=Interpolation.pow2Out;
		}else{
			preX=x;
			preY=y;
			afterX=outX;
			afterY=outY;
			inter=Interpolation.pow2In;
		}
		actor.addAction(Actions.sequence(Actions.delay(delayTime),Actions.moveTo(preX, preY),Actions.moveTo(afterX, afterY, playTime, inter),Actions.moveTo(x, y)));
	}
	public static void fadeActorOnStage(Actor actor,boolean onStage,float delayTime,float playTime) {
		fadeActorOnStage(actor, onStage, delayTime, playTime, 1);
	}
	/**
	 * Entering snaps alpha to 0 and fades to upAlpha; leaving does the reverse. The shorter
	 * overload passes 1.
	 */
	public static void fadeActorOnStage(Actor actor,boolean onStage,float delayTime,float playTime,float upAlpha) {
		float preAlpha,alphaAfter;
		if(onStage){
			preAlpha=0;
			alphaAfter=upAlpha;
		}else{
			preAlpha=upAlpha;
			alphaAfter=0;
		}
		actor.addAction(Actions.sequence(Actions.delay(delayTime),Actions.alpha(preAlpha),Actions.alpha(alphaAfter, playTime)));
	}
	public static void addScaleAction(Group group,boolean onStage,float delayTime,float playTime){
		for(Actor a:group.getChildren()){
			scaleActorOnStage(a, onStage, delayTime, playTime);
		}
	}
	/**
	 * Touch is disabled at once in both cases. Entering shows the group after delayTime and
	 * re-enables touch playTime later. Leaving hides it after delayTime+playTime and keeps touch
	 * off.
	 */
	public static void groupOnStage(boolean onStage,float delayTime,float playTime,Group group) {
		if(onStage){
			group.setTouchable(Touchable.disabled);
			group.addAction(Actions.sequence(Actions.delay(delayTime), Actions.show(),Actions.delay(playTime),Actions.touchable(Touchable.enabled)));
		}
		else{
			group.setTouchable(Touchable.disabled);
			group.addAction(Actions.delay(playTime+delayTime, Actions.hide()));
		}
	}
}
