/*
 * An Actor that draws a filled disk split into coloured sectors with a ShapeRenderer, one sector
 * per entry of angles. The sectors are laid out in order, and the first starts at the actor's
 * rotation. refreshCircleInfo caches the centre and radius in stage coordinates whenever the
 * disk's position or size changes. draw pauses the batch and renders the shapes with the batch's
 * projection.
 */
package com.belvizo.toiletGame.utils.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.belvizo.toiletGame.utils.Log;

public class RollingDisk extends Actor {
	final ShapeRenderer render;
	final float[] angles;
	final Color[] colors;
	Vector2 pos = new Vector2();
	float cx,cy;
	float radius;

	public RollingDisk(ShapeRenderer render,float[] angles, Color[] colors){
		this.render = render;
		this.angles = angles;
		// If the lengths differ, it logs and uses alternating red and green, one colour per angle.
		if(angles.length!=colors.length) {
			Log.e(this.getClass().getSimpleName(), "angle num not equal to color num.");
			this.colors = new Color[angles.length];
			for (int i = 0;i<angles.length;i++){
				this.colors[i] = i % 2 == 0?Color.RED:Color.GREEN;
			}
		}else {
			this.colors = colors;
		}
		float total = 0;
		for(int  i=0;i<angles.length;i++) total += angles[i];
		// Only totals above 360 are logged; a smaller total leaves part of the circle undrawn.
		if(total>360) Log.e(getClass().getSimpleName(), "total angle is not 360:"+total);
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		refreshCircleInfo();
	}

	@Override
	public void setX(float x) {
		super.setX(x);
		refreshCircleInfo();
	}

	@Override
	public void setY(float y) {
		super.setY(y);
		refreshCircleInfo();
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		refreshCircleInfo();
	}

	protected void refreshCircleInfo(){
		// Without a stage nothing updates, so cx, cy and radius keep their previous values until
		// the next move or resize.
		if(getStage()!=null) {
			pos.set(0, 0);
			localToStageCoordinates(pos);
			cx = pos.x + getWidth() / 2;
			cy = pos.y + getHeight() / 2;
			// The radius is half the width; height affects only the centre.
			radius = getWidth() / 2;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The batch is ended before ShapeRenderer begins and restarted afterwards, so later actors
		// can keep drawing.
		batch.end();


		render.setProjectionMatrix(batch.getProjectionMatrix());

		render.begin(ShapeRenderer.ShapeType.Filled);

		float startAngle = 0;
		for(int i = 0;i<angles.length;i++){
			// About one segment per 3 degrees, e.g. 80 degrees gives 26 segments, and at least one.
			int splitNum = Math.max(1, (int) (angles[i]/3));
			render.setColor(colors[i]);
			// Each sector is drawn half a degree wider than its angle, so it slightly overlaps the
			// next one.
			render.arc(cx,cy,radius,getRotation() + startAngle,angles[i]+0.5f,splitNum);
			startAngle += angles[i];
		}

		render.end();

		batch.begin();
	}

	public static RollingDisk gen(ShapeRenderer render){
		// The angles sum to exactly 360, and each has one colour below.
		float[] angles = {10,20,50,70,35,55,40,80};
		Color[] colors = {new Color(0xff6567ff), new Color(0x43d4b3ff),new Color(0xa6c339ff)
			,new Color(0xff6567ff), new Color(0x43d4b3ff),new Color(0xa6c339ff)
			,new Color(0x43d4b3ff),new Color(0xfbd958ff)
		};
		RollingDisk disk = new RollingDisk(render,angles,colors);
		disk.setName("rollingDisk");
		return disk;
	}
}
