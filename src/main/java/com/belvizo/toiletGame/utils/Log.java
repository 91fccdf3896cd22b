/*
 * Holds logging hooks and analytics events. Every text logging method has an empty body, so l, d
 * and e have no effect. asset throws a RuntimeException carrying the message when its flag is
 * false. Each fl variant sends a Flurry event only when running on Android, and the overloads put
 * up to three name/value pairs into a HashMap before forwarding to the private map version.
 */
package com.belvizo.toiletGame.utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class Log {
    private static final boolean LOGON=false;

    public static void l(Actor actor){
    }

    public static void l(String content){
    }

    public static void d(String content){
    }

    public static void e(String errorContent){
    }

    public static void l(String tag,String content){
    }

    public static void d(String tag,String content){
    }

    public static void e(String tag,String errorContent){
    }

    public static void asset(boolean flag,String content){
        if(!flag){
            throw new RuntimeException(content);
        }
    }

    public static void fl(String eventName){
        // On any other platform the event is not sent and only the empty l call runs.
        if(Gdx.app.getType()== Application.ApplicationType.Android) {
            FlurryAgent.logEvent(eventName);
        }

        l(eventName);
    }

    public static void fl(String eventName,String paramName1,String paramValue1){
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.clear();
        maps.put(paramName1, paramValue1);

        fl(eventName,maps);
    }

    public static void fl(String eventName,String paramName1,String paramValue1,String paramName2,String paramValue2){
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.clear();
        maps.put(paramName1, paramValue1);
        maps.put(paramName2, paramValue2);

        fl(eventName,maps);
    }

    public static void fl(String eventName,String paramName1,String paramValue1,String paramName2,String paramValue2,String paramName3,String paramValue3){
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.clear();
        maps.put(paramName1, paramValue1);
        maps.put(paramName2, paramValue2);
        maps.put(paramName3, paramValue3);

        fl(eventName,maps);
    }

    /**
     * Every public overload that has parameters ends here; the map's toString is appended to the
     * event name for the l call.
     */
    private static void fl(String eventName,Map<String, String> maps){
        if(Gdx.app.getType()== Application.ApplicationType.Android) {
            FlurryAgent.logEvent(eventName, maps);
        }

        l(eventName+maps.toString());
    }
}
