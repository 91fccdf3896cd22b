/*
 * Scene2d action that, when run, puts a text on a Label or TextButton: the actor given to init, or
 * the actor running the action if none was given. A null text does nothing, and any other actor
 * type is logged as an error. It finishes in one act call.
 */
package com.belvizo.toiletGame.utils;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class SetText extends Action {
    String str;
    Actor actor;
    public void init(final String in_str ,final Actor in_actor){
        str = in_str;
        actor = in_actor;
    }
    public boolean act (float delta) {
        if(str!=null){
            Actor ac = actor==null ? getActor() : actor;
            if (ac instanceof Label) {
                Label lb = (Label)(ac);
                lb.setText(str);
            }
            else if (ac instanceof TextButton) {
                TextButton tb = (TextButton)(ac);
                tb.setText(str);
            }else {
                Log.e("can not add setText to actor:"+ac.getClass().toString());
            }
            
        }
        return true;
    }

    public static SetText setText (String in_str,Actor in_actor) {
        // Obtained from the action pool, so init overwrites both fields left from earlier use.
        SetText action = Actions.action(SetText.class);
        action.init(in_str,in_actor);
        return action;
    }
    public static SetText setText (String in_str) {
        return setText(in_str,null);
    }
}
