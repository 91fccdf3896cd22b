/*
 * An Image recycled through Pools. The factories obtain an instance, set its drawable, and size it
 * to the drawable's minimum size; they can also attach an action that ends by hiding the image.
 * reset drops the drawable and restores defaults through PooledGroup.resetActor.
 */
package com.belvizo.toiletGame.utils.animation;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class PooledImage extends Image implements Pool.Poolable{
	public PooledImage(){super();}

	@Override
	public void reset() {
		setDrawable(null);
		PooledGroup.resetActor(this);
	}

	public static PooledImage getPooledImage(Drawable drawable){
		return getPooledImage(drawable,null);
	}

	public static PooledImage getPooledImage(Drawable drawable, Action action){

		PooledImage image = Pools.obtain(PooledImage.class);
		image.setDrawable(drawable);
		// drawable must not be null; its minimum size becomes the image size.
		image.setSize(drawable.getMinWidth(),drawable.getMinHeight());
		// A centred origin makes scale and rotation actions pivot around the middle.
		image.setOrigin(image.getWidth()/2,image.getHeight()/2);
		if(action!=null) {
			image.addAction(Actions.sequence(action, Actions.hide()));
		}
		return image;
	}

	public static PooledImage getPooledImage(Drawable drawable, float x, float y, float time){
			PooledImage image = Pools.obtain(PooledImage.class);
			image.setDrawable(drawable);
			image.layout();
			image.setPosition(x,y);
			image.setSize(drawable.getMinWidth(),drawable.getMinHeight());
			// Hidden after time seconds; it stays on the stage until someone removes it.
			image.addAction(Actions.delay(time,Actions.hide()));
			return image;
	}

}
