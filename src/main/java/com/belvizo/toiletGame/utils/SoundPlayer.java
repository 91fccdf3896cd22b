/*
 * Queues sounds into per-priority bounded queues and plays at most one per call to play, spacing
 * plays by playSpan seconds on a shared TimeCounter. Lower indices are checked first, so index 0
 * is served first. Static helpers look sounds up in a Skin and either play them at once or wrap
 * them as Actions, optionally after a delay.
 */
package com.belvizo.toiletGame.utils;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.belvizo.toiletGame.XGame;
import com.belvizo.toiletGameScreen.XScreen;

public class SoundPlayer {
    public static float defaultVolume = 1f;
    final XGame game;

    private Array<LoopQueue<Sound>> soundKinds = new Array<LoopQueue<Sound>>();
    float volume = defaultVolume;
    TimeCounter tc;
    float lastPlayTime;
    final float playSpan;

    /**
     * One queue per priority level; queSize sizes them only when it has exactly priorityNum
     * entries, otherwise each holds 5.
     */
    public SoundPlayer(XGame game, TimeCounter tc, float playSpan, int priorityNum, int ...queSize) {
        this.game = game;
        this.tc = tc;
        lastPlayTime = tc.getCurrentTime();
        this.playSpan = playSpan;
        for(int i = 0; i < priorityNum; i++) {
            int queueSize = 5;
            if(queSize.length == priorityNum) {
                queueSize = queSize[i];
            }
            LoopQueue<Sound> sounds = new LoopQueue<Sound>(queueSize);
            soundKinds.add(sounds);
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void clear() {
        for(int i = 0; i < soundKinds.size; i++) {
            soundKinds.get(i).clear();
        }
    }

    public void addSound(Sound sound, int priority) {
        if(sound == null)return;
        // Out-of-range priorities are clamped to the first or last queue rather than rejected.
        if(priority < 0) priority = 0;
        if(priority >= soundKinds.size) {
            priority = soundKinds.size - 1;
        }
        if(!soundKinds.get(priority).offer(sound)) {
            Log.l("sound add failed, in priority :" + priority);
        }
    }

    public Action getPlayAction(Sound sound, int priority) {
        // Taken from the libGDX action pool, so reset clears the sound when the action is freed.
        PlaySound playSound = Actions.action(PlaySound.class);
        playSound.init(game, this, sound, priority);
        return playSound;
    }

    public static class PlaySound extends Action {
        private XGame game;
        private Sound sound;

        public void init(XGame game, SoundPlayer soundPlayer, Sound sound, int priority) {
            this.game = game;
            this.sound = sound;
        }

        @Override
        public boolean act(float delta) {
            // Plays at the static defaultVolume, not at any SoundPlayer instance's volume.
            game.getPlat().playSound(sound, SoundPlayer.defaultVolume);
            clearData();
            return true;
        }

        @Override
        public void reset() {
            super.reset();
            clearData();
        }

        private void clearData() {
            sound = null;
        }
    }

    public void play() {
        for(int i = 0; i < soundKinds.size; i++) {
            LoopQueue<Sound> sounds = soundKinds.get(i);
            if(sounds.size() == 0)continue;
            // Once the span since the last play has passed, the first non-empty queue is polled
            // and the loop ends, so lower priorities wait for later calls.
            if(tc.getCurrentTime(lastPlayTime) > playSpan) {
                lastPlayTime = tc.getCurrentTime();
                Sound sound = sounds.poll();
                game.getPlat().playSound(sound, volume);
                break;
            }
        }
    }

    public static void button(XScreen screen) {
        Log.l("button sound is playing.");
        playSound(screen.getGame(), screen.getSkin(), "button");
    }

    public static void playSound(XGame game, Skin skin, String soundName) {
        Sound sound = skin.optional(soundName, Sound.class);
        game.getPlat().playSound(sound, 1f);
    }

    public static Action getPlaySound(XGame game, Skin skin, String soundName) {
        Sound sound = skin.optional(soundName, Sound.class);
        return game.getAddSound(sound);
    }

    /**
     * The sound action runs on playActor after delayTime seconds, so it depends on that actor
     * being acted on.
     */
    public static void playSound(XGame game, Actor playActor, Skin skin, String soundName, float delayTime) {
        Sound sound = skin.optional(soundName, Sound.class);
        Action playSound = game.getAddSound(sound);
        playActor.addAction(Actions.sequence(Actions.delay(delayTime), playSound));
    }
}
