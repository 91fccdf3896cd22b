/*
 * Draws an animation as a scene2d Drawable. On each draw it passes startTime to the shared
 * TimeCounter and paints whichever key frame MyAnimation returns for that time. The first frame
 * supplies the starting size and padding through the BaseDrawable copy constructor.
 */
package com.belvizo.toiletGame.utils.animation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.belvizo.toiletGame.utils.TimeCounter;

public class AniDrawable extends BaseDrawable {
	private MyAnimation animation;
	private final TimeCounter tc;
	private float startTime;


	public AniDrawable(TimeCounter tc,MyAnimation animation){
		super(animation.getKeyFrame(0));
		this.animation = animation;
		this.tc = tc;
		startTime = 0;
	}

	public MyAnimation getAnimation(){
		return animation;
	}

	public void setAnimation(MyAnimation ani){
		// A null animation is ignored and the current one keeps playing.
		if(ani!=null){
			this.animation = ani;
		}
	}


	@Override
	public void draw(Batch batch, float x, float y, float width, float height) {
		Drawable frame = animation.getKeyFrame(tc.getCurrentTime(startTime));
		frame.draw(batch,x,y,width,height);
	}


}
