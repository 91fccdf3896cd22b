/*
 * A Drawable that shows a rectangular fraction of a texture region, either tiled at native pixel
 * size over the draw area or stretched to fill it. The four fraction fields pick part of the
 * original UV rectangle held in u, v, u2 and v2. Each setter validates the fractions, then
 * fixRegion rewrites the copied region's UVs and minimum size. Tiled drawing narrows the crop for
 * partial tiles at the right and top edges, then restores endXPer to 1 and startYPer to 0.
 */
package com.belvizo.toiletGame.utils.animation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.belvizo.toiletGame.utils.RendingUtils;

public  class ScissorRegion extends BaseDrawable {
	protected final TextureRegion region;
	protected final float u,v,u2,v2;
	private boolean tileDraw=true;

	public ScissorRegion(TextureRegion region){
		// A copy, so that cropping never alters the caller's region.
		this.region = new TextureRegion(region);
		this.u = region.getU(); this.v = region.getV();
		this.u2 = region.getU2(); this.v2=region.getV2();
		refreshSize();
	}

	private void refreshSize(){
		setMinWidth(region.getRegionWidth());
		setMinHeight(region.getRegionHeight());
	}

	private void fixRegion(){
		float w = u2-u;
		float h = v2-v;

		// Example: with u=0.2 and u2=0.6, startXPer 0.25 and endXPer 0.5 give U 0.3 and U2 0.4.
		region.setU(u + startXPer * w);
		region.setU2(u + endXPer * w);
		region.setV(v + startYPer * h);
		region.setV2(v + endYPer * h);

		// The region's pixel size follows from the new UVs, so the minimum size shrinks with the
		// crop.
		refreshSize();
	}

	public boolean isTileDraw() {
		return tileDraw;
	}

	public void setTileDraw(boolean tileDraw) {
		this.tileDraw = tileDraw;
	}

	/**
	 * Fractions of the original region between 0 and 1, with start not above end; V grows downward
	 * in texture space, so startYPer trims the top.
	 */
	protected float startXPer=0,startYPer=0,endXPer=1,endYPer=1;

	public float getStartXPer() {
		return startXPer;
	}

	public float getEndXPer() {
		return endXPer;
	}

	public float getStartYper() {
		return startYPer;
	}

	public float getEndYper() {
		return endYPer;
	}

	public TextureRegion getRegion() {
		return region;
	}

	public void setStartXPer(float startXPer) {
		this.startXPer = startXPer;
		check(startXPer,endXPer,"startXPer must less than endXPer");
		fixRegion();
	}

	public void setEndXPer(float endXPer) {
		this.endXPer = endXPer;
		check(startXPer,endXPer,"startXPer must less than endXPer");
		fixRegion();
	}

	public void setStartYPer(float startYPer) {
		this.startYPer = startYPer;
		check(startYPer,endYPer,"startYPer must less than endYPer");
		fixRegion();
	}

	public void setEndYPer(float endYPer) {
		this.endYPer = endYPer;
		check(startYPer,endYPer,"startYPer must less than endYPer");
		fixRegion();
	}

	private void check(float start,float end,String msg){
		// Equal start and end are allowed and give a zero-size region.
		if(start>end || start<0 || start>1 || end<0 || end>1) throw new RuntimeException(msg);
	}
	//per can only beween 0->1
	public void setLeftPer(float per){setStartXPer(per);}
	public void setRightPer(float per){setEndXPer(per);}
	/**
	 * Bottom and top are measured upward from the bottom edge: setBottomPer(0.25) sets endYPer to
	 * 0.75 and hides the lowest quarter.
	 */
	public void setBottomPer(float per){setEndYPer(1-per);}
	public void setTopPer(float per){setStartYPer(1-per);}

	@Override
	public void draw(Batch batch, float x, float y, float width, float height) {
		if(tileDraw){
			// Sizes are truncated to whole pixels, and tiles step by the region's pixel size from
			// the bottom-left.
			int w=(int) width,h=(int) height;
			int rw=getRegion().getRegionWidth(),rh=getRegion().getRegionHeight();
			// A fully hidden crop has a region width or height of 0: nothing to draw, and these
			// loops would never advance.
			if(rw==0||rh==0) return;
			for(int i=0;i<w;i+=rw){
				for(int j=0;j<h;j+=rh){
					float perU = 1;
					float perV = 1;
					int ww,hh;
					ww = w - i;
					hh = h - j;
					if(ww<rw) {
						// Example: width 100 with rw 40 gives full tiles at 0 and 40; at 80, ww is
						// 20 and perU is 0.5.
						perU = (float) ww/rw;
					}
					if(hh<rh) {
						perV = (float) hh/rh;
					}
					if(perU!=getEndXPer()) setEndXPer(perU);
					// Cropping from the top keeps the bottom rows, so a partial tile lines up with
					// the lower edge.
					if(perV!=1 - getStartYper()) setStartYPer(1 - perV);
					// Without a size, batch.draw uses the region's pixel size, which fixRegion has
					// just set to the cropped size.
					batch.draw(getRegion(), (int) x + i, (int) y + j);
				}
			}
			// Restores the full width and top after all tiles are drawn.
			setEndXPer(1);
			setStartYPer(0);
		}else {
			batch.draw(getRegion(), x, y, width, height);
		}
	}

	/**
	 * Draws whole tiles only, so the last column and row can extend past width and height; the
	 * region must have a non-zero size.
	 */
	public static void draw(Batch batch, TextureRegion region, float x, float y, float width, float height){
		int w=(int) width,h=(int) height;
		int rw=region.getRegionWidth(),rh=region.getRegionHeight();

		for(int i=0;i<w;i+=rw){
			for(int j=0;j<h;j+=rh){
				batch.draw(region, (int) x + i, (int) y + j);
			}
		}
	}

	public static  Drawable getDrawable(Drawable drawable) {
		return new ScissorRegion(RendingUtils.getRegion(drawable));
	}

	/**
	 * Saves the size and sets it again, so the image keeps its current size after the drawable
	 * swap.
	 */
	public static void setImage(Image image){
		float width = image.getWidth(), height = image.getHeight();
		image.setDrawable(getDrawable(image.getDrawable()));
		image.setSize(width,height);
	}

}
