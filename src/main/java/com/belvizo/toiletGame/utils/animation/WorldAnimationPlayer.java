/*
 * A non-touchable group that hosts short-lived world effects: pooled image and label actors from
 * addLogicAni, plus particles from a particle player. The particles are drawn beneath the
 * children. Each act pass removes children that have become invisible and frees the poolable ones.
 * So an effect's own action ends its life by hiding it. It also advances its own TimeCounter every
 * frame.
 */
package com.belvizo.toiletGame.utils.animation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.belvizo.toiletGame.utils.TimeCounter;
import com.belvizo.toiletGameScreen.XScreen;

public class WorldAnimationPlayer extends Group implements Disposable{

	private ParticalEffectPutter.MyParticalPlayer particalPlayer;
	private ParticalEffectPutter particalPutter;
	private TimeCounter playerTimeCounter=new TimeCounter();
	
	public WorldAnimationPlayer(Skin skin) {
		setTouchable(Touchable.disabled);
		particalPlayer=new ParticalEffectPutter.MyParticalPlayer();
		particalPutter=new ParticalEffectPutter(skin);
	}
	
	public void act(float delta) {
		super.act(delta);
		// Walks backwards so that removing the current child does not skip the next one.
		for(int i=getChildren().size-1;i>=0;i--){
			Actor a=getChildren().get(i);
			if(!a.isVisible()){
				getChildren().removeValue(a, true);
				if(a instanceof Pool.Poolable)Pools.free(a);
			}
		}
		playerTimeCounter.update(delta);
		// particalPlayer is null after dispose, so act skips it.
		if(particalPlayer!=null){
			particalPlayer.update(delta);
		}
	}
	
	public void clearLogicAniActor() {
		// Always takes index 0, because remove() shrinks the children array; each poolable actor
		// removed is freed.
		while(getChildren().size!=0){
			Actor a=getChildren().get(0);
			a.remove();
			if(a instanceof Pool.Poolable)Pools.free(a);
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Particles are drawn first so the children render on top of them.
		if(particalPlayer!=null){
			particalPlayer.draw(batch);
		}
		super.draw(batch, parentAlpha);
	}
	
	/**
	 * A positive delay wraps the put action in a delay on this group, so this group's act times
	 * it. A zero or negative delay places the particle at once.
	 */
	public void addAParticle(int effectIndex,Actor follow,float delayTime){
		if(delayTime<=0)particalPutter.putPartical(effectIndex, particalPlayer, follow);
		else{
			Action action=particalPutter.getPutPartical(effectIndex, particalPlayer, follow);
			addAction(Actions.sequence(Actions.delay(delayTime),action));
		}
	}
	public void addAParticle(int effectIndex,float x,float y,float delayTime){
		if(delayTime<=0)particalPutter.putPartical(effectIndex, x, y, particalPlayer);
		else{
			Action action=particalPutter.getPutPartical(effectIndex, x, y, particalPlayer);
			addAction(Actions.sequence(Actions.delay(delayTime),action));
		}
	}
	public void clearParticle() {
		particalPlayer.clearParticle();
	}
	
	public TimeCounter getTimeCounter(){
		return playerTimeCounter;
	}
	
	public void addLogicAni(PooledGroup group){
		addActor(group);
	}
	public void addLogicAni(Skin skin,String styleName,String label,Action action){
		Actor a=PooledLabel.getPooledLabel(skin, styleName, label, action);
		addActor(a);
	}
	public void addLogicAni(String resource, XScreen s, Action action){
		addLogicAni(resource, s.getSkin(), action);
	}
	public void addLogicAni(String resource,Skin skin, Action action){
		addLogicAni(skin.getDrawable(resource), action);
	}
	public void addLogicAni(Drawable drawable, Action action){
		Actor a=PooledImage.getPooledImage(drawable, action);
		addActor(a);
	}
	
	/**
	 * Pooled children are freed and particles cleared before super.clear drops the remaining
	 * children and actions.
	 */
	@Override
	public void clear() {
		clearLogicAniActor();
		clearParticle();
		super.clear();
	}
	
	@Override
	public void dispose() {
		clearParticle();
		clearLogicAniActor();
		particalPlayer=null;
	}
}
