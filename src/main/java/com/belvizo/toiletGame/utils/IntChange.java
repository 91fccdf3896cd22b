/*
 * A scene2d TemporalAction that counts a Label's number from the value currently shown to a target
 * value, keeping an optional text prefix in front. The intChange factories take the action from
 * the Actions pool and set its target, duration, interpolation and prefix.
 */
package com.belvizo.toiletGame.utils;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

//for intLabel change
public class IntChange extends TemporalAction {
    private int start,end;
    private String preFix=null;

    @Override
    protected void begin () {
        // The text after the prefix's length is parsed. If the text is no longer than the prefix,
        // "0" is used instead, and a failed parse also leaves start at 0.
        try{
            CharSequence numStr;
            if(preFix==null){
                numStr=((Label) actor).getText();
            }else{
                int preLen=preFix.length();
                int tLen=((Label) actor).getText().length();
                if(preLen<tLen){
                    numStr=((Label) actor).getText().subSequence(preLen,tLen);
                }else{
                    numStr="0";
                }
            }
            start=Integer.parseInt(numStr.toString());
        }catch (Exception e){
            Log.e(e.toString());
            start=0;
        }
    }

    @Override
    protected void update (float percent) {
        // The value is truncated by the cast. Example: start 10, end 20 and percent 0.55 give
        // 15.5, which is shown as 15.
        int value=(int)(start+(end-start)*percent);
        Label label= (Label)actor;
        label.setText(""+value);
        if(preFix!=null){
            label.setText(preFix+label.getText());
        }
    }

    public void setPreFix(String preFix){
        this.preFix=preFix;
    }

    public String getPreFix(){
        return preFix;
    }

    public void setValue(int value){
        end=value;
    }

    public int getValue(){
        return end;
    }

    static public IntChange intChange (int end, float duration) {
        return intChange(end, duration, null);
    }

    static public IntChange intChange (int end, float duration, Interpolation interpolation) {
        return intChange(null, end, duration, interpolation);
    }

    static public IntChange intChange (String preFix,int end, float duration, Interpolation interpolation) {
        IntChange action = Actions.action(IntChange.class);
        action.setValue(end);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        action.setPreFix(preFix);
        return action;
    }
}
