/*
 * A Group that libGDX Pools can recycle. reset detaches every child, returns the poolable children
 * to their pools, and restores the default position, visibility, colour and scale. resetActor is
 * the shared reset step that PooledImage and PooledLabel also call.
 */
package com.belvizo.toiletGame.utils.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.SnapshotArray;
import com.belvizo.toiletGame.utils.Log;

public class PooledGroup extends Group implements Pool.Poolable {

	@Override
	public void reset() {
		SnapshotArray<Actor> array = null;
		// Always takes index 0, because remove() shrinks the children array; the loop ends once it
		// is empty.
		for(
				array = this.getChildren();
				array.size != 0;
		){
			Actor actor = array.get(0);
			actor.remove();
			if(actor instanceof Pool.Poolable)	Pools.free(actor);
		}

		resetActor(this);
	}


	public static PooledGroup getGroup(Action action){
		PooledGroup group = null;
		if(action!=null){
			group = Pools.obtain(PooledGroup.class);
			// The group is hidden after the action finishes, but it is not removed or freed.
			group.addAction(Actions.sequence(action,Actions.hide()));
		}
		return group;
	}

	public static void resetActor(Actor actor){
		if(actor instanceof Pool.Poolable) {
			// Clears actions and listeners before the transform and colour go back to their
			// defaults.
			actor.clear();
			actor.setPosition(0, 0);
			actor.setVisible(true);
			actor.getColor().set(Color.WHITE);
			actor.setScale(1);
		}else{
			// A non-poolable actor is only logged and is left unchanged.
			Log.e("resetActor error, actor is not a Poolable instance.");
		}
	}
}
