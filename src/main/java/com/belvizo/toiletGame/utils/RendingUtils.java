/*
 * Helpers that draw TextureRegions from a pooled RendingInfo holding position, origin, size,
 * scale, rotation and a packed color, plus packed-color alpha tools and Drawable lookups against a
 * Skin. Atlas regions are measured by their untrimmed size and drawn at their trim offsets, so a
 * trimmed image lands where the full one would. Every draw sets the batch's packed color from the
 * info and restores the previous color afterwards. Flipped drawables are built once from a copied
 * region and stored in the Skin under a derived name, so later calls reuse them.
 */
package com.belvizo.toiletGame.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasSprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

// 系列函数和类，用于提供绘制的接口简化参数
public class RendingUtils {
    //--------------------------简化的绘制接口------------------------------------
    private final static Color tmpColor = new Color();
    /**
     * Draws the region at (px, py) at its full size with its origin at the center; the info is
     * taken from the pool, reset, and returned to the pool after the draw.
     */
    public static void drawRegion(Batch batch, TextureRegion region, float px, float py, Color color){
        // 简易版本用法, 指定了color
        final RendingInfo rInfo = Pools.obtain(RendingInfo.class);
        rInfo.reset();

        // 设置位置
        rInfo.x = px;
        rInfo.y = py;
        rInfo.width = getWidth(region);
        rInfo.height = getHeight(region);
        rInfo.originX = rInfo.width / 2.0f;
        rInfo.originY = rInfo.height / 2.0f;
        rInfo.color = color.toFloatBits();

        drawRegion(batch, region, rInfo);
        Pools.free(rInfo);
    }
    public static void drawRegion(Batch batch, TextureRegion region, float px, float py){
        drawRegion(batch, region, px, py, batch.getColor());
    }
    /**
     * For atlas regions this is the size before whitespace trimming, so a region packed 30 wide
     * from a 40-wide image reports 40.
     */
    public static float getWidth(TextureRegion region){
        if(region instanceof TextureAtlas.AtlasRegion)
            return ((TextureAtlas.AtlasRegion)region).originalWidth;
        else
            return region.getRegionWidth();
    }
    public static float getHeight(TextureRegion region){
        if(region instanceof TextureAtlas.AtlasRegion)
            return ((TextureAtlas.AtlasRegion)region).originalHeight;
        else
            return region.getRegionHeight();
    }
    //--------------------------接口------------------------------------
    public static void drawRegion(Batch batch, TextureRegion region, RendingInfo rInfo){
        // Saves the caller's tint so the info's color applies to this draw only.
        float oldColor = batch.getColor().toFloatBits();
        batch.setPackedColor(rInfo.color);
        // 转发函数
        if (region instanceof TextureAtlas.AtlasRegion)
            drawAtlasRegion(batch, (TextureAtlas.AtlasRegion) region, rInfo);
        else
            batch.draw(region, rInfo.x, rInfo.y, rInfo.originX, rInfo.originY, rInfo.width, rInfo.height, rInfo.scaleX, rInfo.scaleY, rInfo.rotation);
        batch.setPackedColor(oldColor);
    }
    private static void drawAtlasRegion(Batch batch, TextureAtlas.AtlasRegion in_region, RendingInfo rInfo){
        // 绘制AtlasRegion使用: the packed image goes at its trim offsets, at its own part of the size
        float sx = rInfo.width / in_region.originalWidth, sy = rInfo.height / in_region.originalHeight;
        // Example: originalWidth 40, packedWidth 30, offsetX 5 and rInfo.width 80 give sx 2, offX
        // 10 and w 60. The origin is moved back by the offset so scaling and rotation still pivot
        // around the same point of the full image.
        float offX = in_region.offsetX * sx, offY = in_region.offsetY * sy;
        float w = in_region.packedWidth * sx, h = in_region.packedHeight * sy;
        // Regions stored rotated in the atlas need the extra true argument.
        if(in_region.rotate)
            batch.draw(in_region, rInfo.x + offX, rInfo.y + offY, rInfo.originX - offX, rInfo.originY - offY, w, h, rInfo.scaleX, rInfo.scaleY, rInfo.rotation, true);
        else
            batch.draw(in_region, rInfo.x + offX, rInfo.y + offY, rInfo.originX - offX, rInfo.originY - offY, w, h, rInfo.scaleX, rInfo.scaleY, rInfo.rotation);
    }

    /**
     * 将alpha值乘以a,a会被限制在[0,1]
     */
    public static float mulAlpha(float color, float a) {
        // a is clamped to [0, 1], then the packed ABGR float is decoded into the shared tmpColor,
        // its alpha scaled and repacked: alpha 0.8 with a of 0.5 gives 0.4.
        if(a<0) a=0;
        a=a>1?1:a;
        Color.abgr8888ToColor(tmpColor, color);
        tmpColor.a *= a;
        return tmpColor.toFloatBits();
    }

    public static float getAlpha(float color) {
        Color.abgr8888ToColor(tmpColor, color);
        return tmpColor.a;
    }

    public static float setAlpha(float color, float a) {
        if(a<0) a=0;
        a=a>1?1:a;
        Color.abgr8888ToColor(tmpColor, color);
        tmpColor.a = a;
        return tmpColor.toFloatBits();
    }
    /**
     * Works only for region-backed drawables: a SpriteDrawable's sprite must be an AtlasSprite,
     * and any other Drawable type yields null.
     */
    public static  TextureRegion getRegion(Drawable image){
        TextureRegion region=null;
        if (image instanceof TextureRegionDrawable) {
            region = ((TextureRegionDrawable) image).getRegion();
        }
        if (image instanceof SpriteDrawable) {
            Sprite sprite=((SpriteDrawable) image).getSprite();
            region=((AtlasSprite)sprite).getAtlasRegion();
        }
        return region;
    }
    public static String getName(Drawable image){
        TextureRegion region=null;
        if (image instanceof TextureRegionDrawable) {
            region = ((TextureRegionDrawable) image).getRegion();
        }
        if (image instanceof SpriteDrawable) {
            Sprite sprite=((SpriteDrawable) image).getSprite();
            region=((AtlasSprite)sprite).getAtlasRegion();
        }
        // The region must be an AtlasRegion, since its atlas name is what is returned.
        return ((AtlasRegion)region).name;
    }

    /**
     * Looks up the Skin's drawable registered under the same atlas name as the given one.
     */
    public static Drawable refreshDrawable(Skin skin,Drawable drawable){
    	return skin.getDrawable(getName(drawable));
    }
    /**Description：获得一个 原图x y 翻转的 Drawable*/
    public static Drawable getFlipDrawable(Skin skin, String name, final boolean in_xFlip, final boolean in_yFlip) {
        // 缓存名称为 name_flip(x)(y), 如："xxx_fliptruefalse"="资源xxx, x翻转,y不翻转"
        String nameNew = name+"_flip"+in_xFlip+in_yFlip;
        // A miss builds the flipped drawable once and stores it in the Skin under nameNew, so
        // later calls return the cached one.
        Drawable dr = skin.optional(nameNew, Drawable.class);
        if (dr==null) {
            Log.l(nameNew+" not exist.");
            Drawable drp = skin.getDrawable(name);
            if (drp instanceof TextureRegionDrawable) {
                TextureRegion region = ((TextureRegionDrawable)drp).getRegion();
                // The region is copied before flipping so the Skin's original drawable stays
                // unflipped.
                AtlasRegion newRegion = new AtlasRegion ((AtlasRegion)region);
                newRegion.flip(in_xFlip, in_yFlip);
                dr= new TextureRegionDrawable(newRegion);
            }
            if (drp instanceof SpriteDrawable) {
                Sprite sprite = ((SpriteDrawable)drp).getSprite();
                AtlasRegion region = new AtlasRegion(((AtlasSprite)sprite).getAtlasRegion());
                AtlasSprite newSprite = new AtlasSprite(region);
                newSprite.flip(in_xFlip, in_yFlip);
                dr= new SpriteDrawable(newSprite);
            }

            skin.add(nameNew, dr, Drawable.class);
        }
        
        return dr;
    }

    //--------------------------数据类------------------------------------
    public static class RendingInfo implements Pool.Poolable{
        /**
         * Pooled draw parameters; fields start at the same defaults that reset restores: zero
         * position, size and rotation, unit scale and opaque white.
         */
        public float x = 0.0f;
        public float y = 0.0f;
        public float originX = 0.0f;
        public float originY = 0.0f;
        public float width = 0.0f;
        public float height = 0.0f;
        public float scaleX = 1.0f;
        public float scaleY = 1.0f;
        public float rotation = 0.0f;
        public float color = Color.WHITE.toFloatBits();
        public void reset() {
            x = 0.0f;
            y = 0.0f;
            originX = 0.0f;
            originY = 0.0f;
            width = 0.0f;
            height = 0.0f;
            scaleX = 1.0f;
            scaleY = 1.0f;
            rotation = 0.0f;
            color = Color.WHITE.toFloatBits();
        }
        /**
         * Uses the animation's first key frame for size and origin.
         */
        public void fillInfo(Animation<TextureRegion> ani, float px, float py){
            fillInfo(ani.getKeyFrame(0.0f), px, py);
        }
        /**
         * Clears earlier values, then sets size and a centered origin as the simple drawRegion
         * does.
         */
        public void fillInfo(TextureRegion region, float px, float py){
            reset();
            // 设置位置
            x = px;
            y = py;
            width = getWidth(region);
            height = getHeight(region);
            originX = width / 2.0f;
            originY = height / 2.0f;
        }
    }
}
