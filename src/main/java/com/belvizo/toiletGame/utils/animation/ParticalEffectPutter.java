/*
 * Spawns pooled particle effects from templates loaded from the skin and keeps them running until
 * they finish. The putter obtains an effect from one of its pools, positions and resets it, and
 * hands it to a ParticalPlayer. MyParticalPlayer stores the effect with an optional actor to
 * follow, advances and draws it each frame, and frees it back to its pool once it is complete.
 * ParPlayerActor places a player on the stage, so act supplies the frame delta and draw renders
 * the effects. ParPutAction defers a put until the action runs, so spawning can be sequenced with
 * other actions.
 */
package com.belvizo.toiletGame.utils.animation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;

public class ParticalEffectPutter{
	public interface ParticalPlayer{
		void addAParticle(PooledEffect effect); //point partical

		void addAParticle(PooledEffect effect, Actor actor);

		void clearParticle();
	}

	/**
	 * Calls act before draw each frame, because draw uses the delta that update stored.
	 */
	public static class ParPlayerActor extends Actor {
		MyParticalPlayer player = new MyParticalPlayer();
		@Override
		public void act(float deltaTime) {
			super.act(deltaTime);
			player.update(deltaTime);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			player.draw(batch);
		}

		public MyParticalPlayer getPlayer() {
			return player;
		}
	}

	public static class MyParticalPlayer implements ParticalEffectPutter.ParticalPlayer{
		/**
		 * Parallel to effects: entry i is the actor that effect i follows, or null for a fixed
		 * position; every add and remove changes both arrays at the same index.
		 */
		private Array<Actor> pursueActors = new Array<>();
		private Array<PooledEffect> effects  = new Array<>();
		private float particleDeltaTime = 0;
		private Vector2 pos = new Vector2();

		public void update(float deltaTime){
			particleDeltaTime = deltaTime;
		}

		public void draw(Batch batch){
			float deltaTime = particleDeltaTime;
			// Zeroed after reading, so a second draw without an update in between does not advance
			// the effects again.
			particleDeltaTime=0;
			// Walks backwards so that removing index i does not shift entries not yet visited.
			for(int i=effects.size-1;i>=0;--i){
				PooledEffect effect = effects.get(i);
				Actor pursueActor = pursueActors.get(i);
				if(pursueActor!=null){
					// Follows the actor's centre converted to stage coordinates; e.g. a 40x20
					// actor at stage (100,50), unrotated and unscaled, puts the effect at
					// (120,60).
					float x = pursueActor.getWidth()/2;
					float y = pursueActor.getHeight()/2;
					pos.set(x,y);
					pursueActor.localToStageCoordinates(pos);
					effect.setPosition(pos.x,pos.y);
				}
				effect.draw(batch,deltaTime);
				// A finished effect is freed to its pool and dropped from both arrays.
				if(effect.isComplete()) removeEffect(i);
			}
		}
		public void addAParticle(PooledEffect effect,Actor pursueActor){
			// A null effect adds nothing to either array.
			if(effect!=null) {
				effects.add(effect);
				pursueActors.add(pursueActor);
				if(effects.size!=pursueActors.size){
					throw new RuntimeException("addAPursue actor exception.");
				}
			}
		}

		private void removeEffect(int i){
			PooledEffect effect = effects.get(i);
			effect.free();
			effects.removeIndex(i);
			pursueActors.removeIndex(i);
		}

		public void addAParticle(PooledEffect effect){
			addAParticle(effect,null);
		}


		/**
		 * Compares by reference, so passing null clears every fixed-position effect.
		 */
		public void clearParticle(Actor pursueActor) {
			for(int i=effects.size-1;i>=0;--i){
				if(pursueActors.get(i) == pursueActor) removeEffect(i);
			}
		}

		/**
		 * Frees every effect to its pool, then empties both arrays together so they stay paired.
		 */
		public void clearParticle(){
			if(effects.size==0) return;
			for(int i=effects.size-1;i>=0;--i){
				PooledEffect effect = effects.get(i);
				effect.free();
			}
			effects.clear();
			pursueActors.clear();

		}
	}


	public static final int vectory = 0;
	/**
	 * Skin resource names; pools[i] is built from particalFiles[i], so effect indexes follow this
	 * array's order.
	 */
	public static String[] particalFiles = {"particle/hit_l"};
	private Vector2 pos = new Vector2();
	public ParticleEffectPool[] pools;
	ParticalPlayer player;


	public ParticalEffectPutter(Skin gameSkin){
		pools = new ParticleEffectPool[particalFiles.length];
		for(int i=0;i<pools.length;++i){
			ParticleEffect partical = gameSkin.get(particalFiles[i],ParticleEffect.class);
			// Starts with capacity 1 and keeps at most 3 freed effects; obtain creates a new copy
			// when none are free.
			ParticleEffectPool pool = new ParticleEffectPool( partical, 1, 3);
			pools[i] = pool;
		}
	}

	//direct put partical.
	public Action getPutPartical(int index,float x,float y,ParticalPlayer player){
		return getParPutAction(x,y,index,player,this);
	}

	/**
	 * index must lie within pools; an out-of-range value throws here.
	 */
	public void putPartical(int index,float x,float y,ParticalPlayer player){
		PooledEffect pooledEffect = pools[index].obtain();
		pooledEffect.setPosition(x,y);
		// reset restarts the emitters, so a reused pooled effect plays from the beginning.
		pooledEffect.reset();
		player.addAParticle(pooledEffect);
	}

	//attached actor put partical.
	public Action getPutPartical(int index,ParticalPlayer player,Actor actor){
		return getParPutAction(actor,index,player,this);
	}

	public void putPartical(int index,ParticalPlayer player,Actor actor){
		// An out-of-range index returns without spawning anything.
		if(index<0 || index>=pools.length) return;
		float x = actor.getWidth()/2;
		float y = actor.getHeight()/2;
		PooledEffect pooledEffect = pools[index].obtain();
		pos.set(x,y);
		actor.localToStageCoordinates(pos);
		pooledEffect.setPosition(pos.x,pos.y);
		pooledEffect.reset();
		player.addAParticle(pooledEffect,actor);
	}


	/**
	 * Uses the player given to setPlayer, so that must be called first.
	 */
	public void putPartical(int index,float x,float y) {
		putPartical(index,x,y,player);
	}

	public void setPlayer(ParticalPlayer player) {
		this.player = player;
	}


	//*************************PAR PUT ACTION**************************

	public static ParPutAction getParPutAction( float x, float y, int index, ParticalPlayer player, ParticalEffectPutter putter){
		// Obtained from the action pool; init overwrites every field, so nothing carries over from
		// an earlier use.
		ParPutAction action = Actions.action(ParPutAction.class);
		action.init(putter,index,player,x,y);
		return action;
	}

	public static ParPutAction getParPutAction( Actor actor, int index, ParticalPlayer player, ParticalEffectPutter putter){
		ParPutAction action = Actions.action(ParPutAction.class);
		action.init(putter,index,player,actor);
		return action;
	}


	public static class ParPutAction extends Action{
		ParticalEffectPutter putter;
		int		parIndex;
		ParticalPlayer	player;
		Actor		actor;
		float		x,y;

		public void init( ParticalEffectPutter putter,int parIndex, ParticalPlayer player, float x , float y){
			this.parIndex=parIndex;
			this.player = player;
			this.putter = putter;
			this.x = x;
			this.y = y;
			this.actor = null;
		}

		public void init( ParticalEffectPutter putter, int parIndex, ParticalPlayer player, Actor actor){
			this.parIndex=parIndex;
			this.player = player;
			this.putter = putter;
			this.x = 0;
			this.y = 0;
			this.actor =actor;
		}

		@Override
		public boolean act(float delta) {
			// An actor-bound put spawns only if the actor is visible when the action runs;
			// otherwise nothing spawns, but the action still completes.
			if(actor!=null) {
				if(actor.isVisible()) {
					putter.putPartical(parIndex, player, actor);
				}
			}else{
				putter.putPartical(parIndex, x, y, player);
			}
			// Returning true ends the action after a single act call, so each action puts at most
			// one effect.
			return true;
		}

		@Override
		public void reset() {
			// Drops all references so that a pooled action does not keep the actor, player or
			// putter alive.
			super.reset();parIndex=-1;player=null;actor=null;putter=null;x=0;y=0;
		}


	}
}
