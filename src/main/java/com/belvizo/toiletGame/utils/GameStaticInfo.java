/*
 * Holds the fixed 480x800 stage size and an orientation flag, and passes screen size and
 * accelerometer readings straight through from libGDX.
 */
package com.belvizo.toiletGame.utils;

import com.badlogic.gdx.Gdx;

public class GameStaticInfo {
    public static final int GAMESTAGEWIDTH=480,GAMESTAGEHEIGHT=800;
    public static int orientation=0;//portrait为0,landscape为1

    public static final int getScreenWidth(){
        return Gdx.graphics.getWidth();
    }

    public static final int getScreenHeight(){
        return Gdx.graphics.getHeight();
    }

    public static float getAccelX(){
        float xAccelerometer=Gdx.input.getAccelerometerX();
        // When orientation is 1 the X reading is negated; Y is never changed.
        if(orientation==1){
            xAccelerometer=-xAccelerometer;
        }
        return xAccelerometer;
    }

    public static float getAccelY(){
        return Gdx.input.getAccelerometerY();
    }
}
