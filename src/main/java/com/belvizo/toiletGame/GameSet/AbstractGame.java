/*
 * A scene2d Group that serves as the base of one timed mini-game. The constructor loads the atlas
 * synchronously, builds a Skin holding its drawables and named sounds, fixes a 480x800 size and
 * adds a background. Play runs through integer states via toState, which calls stateChanging
 * before storing the new value. startGame enters READY, toPlayingState moves to PLAYING, and a
 * per-frame action reports progress to the screen; once the speed's playing time has elapsed, that
 * action switches to the state timeEndCheck returns. When a subclass asks for drag input, touch
 * events are forwarded to overridable hooks. dispose unloads the atlas and disposes the skin.
 */
package com.belvizo.toiletGame.GameSet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.belvizo.toiletGame.utils.Log;
import com.belvizo.toiletGame.utils.MyMathUtils;
import com.belvizo.toiletGame.utils.SoundPlayer;
import com.belvizo.toiletGame.utils.UIFactory;
import com.belvizo.toiletGameScreen.GameScreen;
import com.belvizo.toiletGameScreen.LoadingScreen;

public abstract class AbstractGame extends Group {
	public static final int UNINIT = 0;
	public static final int READY = 1;
	public static final int PLAYING = 2;

	public static final int VECTORY = 3;
	public static final int GAMEOVER = 4;
	public static final int IGNORE = 5;
	/**
	 * 每个速度等级的游戏时长（秒）
	 */
	public static final float[] PLAYINGTIME = new float[] {4.5f, 4.0f, 3.5f, 3.0f};
	/**
	 * Indexed directly by gameState, so the order must match the constant values 0 to 5.
	 */
	private static final String []stateStr = { "UNINIT", "READY", "PLAYING", "VECTORY", "GAMEOVER", "IGNORE" };
	public int gameState = UNINIT;
	protected float endAniDuration = 1;
	/**
	 * A single shared instance, so the same action object is reused by each delayed toPlayingState
	 * call; returning true finishes it after one act.
	 */
	protected Action toPlayStateAction = new Action() {
		@Override
		public boolean act(float delta) {
			toPlayingState();
			return true;
		}
	};
	/**
	 * Set on entering PLAYING and used to compute the duration passed to gameEnd and the win/fail
	 * log lines.
	 */
	float startPlay = 0;
	public boolean stopRunningAfterEnd;
	public final boolean needShowTutorial;
	public final GameScreen screen;
	public final String atlasName;
	public final int speed;
	public final int level;
	public final TextureAtlas atlas;
	public final Skin skin;
	/**
	 * The state applied when time runs out; gotoVectory(true) changes it to VECTORY so that timing
	 * out counts as a win.
	 */
	protected int timeOutState = GAMEOVER;

	/**
	 * A negative value means PLAYING has not been entered yet, and getProgress then reports -1.
	 */
	protected float playingStartTime = -1;
	DragListener listener;

	public AbstractGame(GameScreen screen, String atlasName, int speed, int level,
			boolean needDrag, String... sounds) {
		this(screen, atlasName, speed, level, needDrag, false, sounds);
	}

	public AbstractGame(GameScreen screen, String atlasName, int speed, int level,
			boolean needDrag, boolean stopRunningAfterEnd, String... sounds) {
		this.stopRunningAfterEnd = stopRunningAfterEnd;
		// Reads the screen parameter, because this.screen is assigned only on the next line.
		this.needShowTutorial = screen.needShowTutorial(this);
		this.screen = screen;
		this.atlasName = atlasName;
		// Bounded by rangeFix with the limits 1 and PLAYINGTIME.length, because getTotalTime
		// indexes PLAYINGTIME[speed - 1].
		this.speed = MyMathUtils.rangeFix(1, PLAYINGTIME.length, speed);
		this.level = level;
		AssetManager manager = screen.getGame().getAssetManager();
		try {
			manager.load(atlasName, TextureAtlas.class);
			// finishLoading blocks until the atlas is loaded so getAtlas can return it below; a
			// load failure is only logged.
			manager.finishLoading();
		} catch (Exception exp) {
			Log.e(getClass().getName(), exp.getMessage());
		}
		atlas = LoadingScreen.getAtlas(atlasName, manager);
		skin = new Skin(atlas);
		loadSound(skin, sounds);
		setTouchable(Touchable.disabled);
		// The origin is the centre of the 480x800 area, so scale and rotation act around the
		// middle of the screen.
		setOrigin(240, 400);
		setSize(480, 800);
		timeOutState = GAMEOVER;
		playingStartTime = -1;
		addProgressUpdateAction();
		if (needDrag) {
			addDragListener();
		}
		Drawable bg = null;
		// Skin.getDrawable throws when the name is absent, so a game atlas without "bg" falls back
		// to the screen skin's background.
		try {
			bg = skin.getDrawable("bg");
		} catch (Exception e) {
			bg = screen.getSkin().getDrawable("bg");
		}
		if (bg != null) {
			Image image = new Image(bg);
			image.setName("bg");
			addActor(image);
		}
		endAniDuration = 1;
	}

	/**
	 * Each name maps to sound/<name>.ogg and is stored in the skin under the bare name, which
	 * loopSound, stopSound and playSound later look up; a file that fails to load is logged and
	 * skipped.
	 */
	private void loadSound(Skin skin, String... sounds) {
		for (String soundName : sounds) {
			try {
				String fullPath = "sound/" + soundName + ".ogg";
				Sound sound = Gdx.audio.newSound(Gdx.files.internal(fullPath));
				skin.add(soundName, sound, Sound.class);
			} catch (Exception exp) {
				Log.e(exp.getMessage());
			}
		}
	}

	private void addDragListener() {
		listener = new DragListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// When the subclass vetoes, short-circuiting keeps DragListener from tracking this
				// touch, so no drag callbacks follow it.
				return dragTouchDown(x, y)
						&& super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void dragStart(InputEvent event, float x, float y,
                                  int pointer) {
				AbstractGame.this.dragStart(x, y);
			}

			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				AbstractGame.this.drag(x, y, getDeltaX(), getDeltaY());
			}

			@Override
			public void dragStop(InputEvent event, float x, float y, int pointer) {
				AbstractGame.this.dragStop(x, y);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
				// Runs before super.touchUp, so isDragging still reflects this touch and the hook
				// fires before dragStop.
				AbstractGame.this.touchUp(x, y, isDragging());
				super.touchUp(event, x, y, pointer, button);
			}
		};
		// A tap square size of 0 makes any movement after touch-down start a drag.
		listener.setTapSquareSize(0);
		addListener(listener);
	}

	protected boolean dragTouchDown(float x, float y) {
		return true;
	}

	protected void dragStart(float x, float y) {
	}

	protected void drag(float x, float y, float deltaX, float deltaY) {
	}

	protected void touchUp(float x, float y, boolean isDraging) {
	}

	protected void dragStop(float x, float y) {
	}

	/**
	 * Only enters READY, which makes stateChanging call screen.gameStart, and shows the intro; a
	 * subclass must still call toPlayingState to begin play.
	 */
	public void startGame() {
		toState(READY);
		putReadyAnimation();
	}

	protected void putReadyAnimation() {
		Group label = null;

		try {
			// The label text is the subclass's simple name; if building it fails, the intro
			// animation is skipped.
			label = UIFactory.label(screen.getSkin(), getClass() .getSimpleName());
		} catch (Exception e) {
		}
		if (label != null) {
			addActor(label);
			// Starts 500 below at scale 0.3, grows to 1.0 while rising 500 over 0.5 s, holds 0.8
			// s, then shrinks back to 0.3 while moving a further 500 up in 0.2 s, for 1.5 s in
			// total.
			label.moveBy(0, -500);
			label.setScale(0.3f, 0.3f);
			final float enterTime = 0.5f;
			final float stayTime=0.8f;
			final float exitTime=0.2f;
			label.addAction(Actions.parallel(
					Actions.sequence(
							Actions.scaleBy(0.7f, 0.7f, enterTime),
							Actions.delay(stayTime),
							Actions.scaleBy(-0.7f, -0.7f, exitTime)),
					Actions.sequence(
							Actions.moveBy(0, 500, enterTime, Interpolation.pow3Out),
							Actions.delay(stayTime),
							Actions.moveBy(0, 500, exitTime))));
		}
	}

	public void startGame(float delayTime) {
		addAction(Actions.sequence(Actions.delay(delayTime), new Action() {
			@Override
			public boolean act(float delta) {
				startGame();
				return true;
			}
		}));
	}

	public int getGameState() {
		return gameState;
	}

	public String getGameStateStr() {
		return stateStr[gameState];
	}

	/**
	 * While not PLAYING the action returns false and stays attached; once progress reaches 1 it
	 * applies the timeout state and returns true, which removes it, so the timeout fires once.
	 */
	private void addProgressUpdateAction() {
		this.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				boolean ret = false;
				if (getGameState() == PLAYING) {
					float p = getProgress();
					// The screen receives the remaining fraction, so the bar falls from 1 to 0 as
					// time passes.
					screen.ui.setProgress(1 - p);
					if (p >= 1) {
						timeOutState = timeEndCheck();
						toState(timeOutState);
						ret = true;
					}
				}
				return ret;
			}
		});
	}

	protected int timeEndCheck() {
		return timeOutState;
	}

	/**
	 * 获取游戏当前已进行的百分比.
	 * 使用这个百分比可实现超时后，效果逐渐增强的要求
	 */
	protected float getProgress() {
		// Stays 0 while a tutorial is shown, so a tutorial round never times out. Otherwise the
		// elapsed value is divided by the total and bounded to 0 to 1; for example, at speed 2
		// (4.0 s), 3 s gives 0.75 and the bar shows 0.25.
		float progress = 0;
		if (!needShowTutorial) {
			if (playingStartTime < 0) {
				progress = -1;
			} else {
				float timeElaspe = screen.playingTC .getCurrentTime(playingStartTime);
				progress = MyMathUtils.rangeFix(0, 1, timeElaspe / getTotalTime());
			}

		}
		return progress;
	}

	public float getTotalTime() {
		return PLAYINGTIME[speed - 1];
	}

	protected void toPlayingState(float delayTime) {
		// A positive delay schedules the shared action on the parent, so the game must already
		// have a parent.
		if (delayTime <= 0) {
			toPlayingState();
		} else {
			this.getParent().addAction( Actions.sequence(Actions.delay(delayTime), toPlayStateAction));
		}
	}

	private void toPlayingState() {
		// Only READY can move to PLAYING; any other state is logged and left unchanged.
		if (getGameState() == READY) {
			toState(PLAYING);
			playingStartTime = screen.playingTC.getCurrentTime();
		} else {
			Log.e(getClass().getSimpleName(),
					"not in readyState, can not go to playing state");
		}
	}

	/**
	 * 在游戏进行中提前结束本游戏；不在进行中时返回 false
	 */
	public boolean gotoIgnore() {
		// Ends a running game as VECTORY, with the end animation shortened to 0.3 s.
		boolean ret = false;
		if (getGameState() == PLAYING) {
			this.endAniDuration = 0.3f;
			toState(VECTORY);
			ret = true;
		} else {
			Log.e(getClass().getSimpleName(),
					"not in playing state, can not go to ignore");
		}
		return ret;
	}

	/**
	 * With atEnd true the game keeps running and is scored as a win only when time runs out; with
	 * false it wins immediately.
	 */
	protected void gotoVectory(boolean atEnd) {
		if (getGameState() == PLAYING) {
			if (atEnd) {
				timeOutState = VECTORY;
			} else {
				toState(VECTORY);
			}
		} else {
			Log.e(getClass().getSimpleName(),
					"not in playing state, can not goto vectory");
		}
		Log.l("Vectory:starPlay:" + screen.playingTC.getCurrentTime(startPlay));
	}

	protected void gotoFail() {
		if (getGameState() == PLAYING) {
			toState(GAMEOVER);
		} else {
			Log.e(getClass().getSimpleName(),
					"not in playing state, can not goto fail");
		}
		Log.l("Fail:starPlay:" + screen.playingTC.getCurrentTime(startPlay));
	}

	/**
	 * A repeated state is ignored, so stateChanging's side effects run once per transition, and
	 * while it runs gameState still holds the old value.
	 */
	private void toState(int newState) {
		int oldState = getGameState();
		if (oldState != newState) {
			stateChanging(oldState, newState);
			gameState = newState;
		}
	}

	/**
	 * Entering PLAYING records the start time, enables touch (the constructor disabled it), keeps
	 * the screen on and shows the pass control outside tutorials. Each of the three end states
	 * calls the subclass gameEnd with the play duration, then screen.gameEnd, stops looping sounds
	 * and hides the pass control.
	 */
	protected void stateChanging(int oldState, int newState) {
		if (newState == READY) {
			screen.gameStart();
		}
		if (newState == PLAYING) {
			// 记录开始游戏的时间
			startPlay = screen.playingTC.getCurrentTime();
			this.setTouchable(Touchable.enabled);
			handleToPlaying();
			screen.getGame().getPlat().setKeepScreenOn(true);
			if (!this.needShowTutorial)
				screen.ui.gameUIGroup.findActor("pass").setVisible(true);
		}
		if (newState == VECTORY && this.needShowTutorial) {
			// 游戏成功结束后，记录新手教育已展示
			screen.getGame().getInfo().lessonShowed(getClass());
		}

		if ((newState == GAMEOVER || newState == VECTORY || newState == IGNORE)) {
			gameEnd(newState, screen.playingTC.getCurrentTime(startPlay));
			screen.gameEnd(newState, endAniDuration, this);
			// 游戏结束时停止所有循环播放的声音
			screen.getGame().stopAllLoopSound();
			screen.getGame().getPlat().setKeepScreenOn(false);
			screen.ui.gameUIGroup.findActor("pass").setVisible(false);
		}
	}

	protected void handleToPlaying() {
	}

	public boolean gameIsEnded() {
		int state = getGameState();
		return state == GAMEOVER || state == VECTORY || state == IGNORE;
	}

	protected void gameEnd(int endState, float duration) {
	}

	public boolean tutorialAskStop() {
		return false;
	}

	/**
	 * Also clears keep-screen-on and stops looping sounds in case the game is disposed mid-play.
	 */
	public void dispose() {
		screen.getGame().getPlat().setKeepScreenOn(false);
		screen.getGame().stopAllLoopSound();
		try {
			screen.getGame().getAssetManager().unload(atlasName);
			skin.dispose();
		} catch (Exception exp) {
			Log.e(getClass().getSimpleName(), exp.getMessage());
		}
	}

	/**
	 * The image itself is never added here; the wrapper takes the image's size and is added only
	 * when add is true.
	 */
	protected Group newImageWrap(String name, float x, float y, Touchable touchable, boolean add) {
		Image image = newImage(name, x, y, touchable, false);
		Group wrap = UIFactory.wrapActor(image);
		wrap.setSize(image.getWidth(), image.getHeight());
		if (add) {
			addActor(wrap);
		}
		return wrap;
	}

	protected Image newTutorialImage(String name, float x, float y, Touchable touchable) {
		Image image = newImage(name, x, y, touchable, false);
		screen.getTutorial().addActor(image);
		return image;
	}

	protected Image newImage(String name, float x, float y, Touchable touchable,
			boolean add) {
		// A name missing from the game skin falls back to the screen's drawables.
		Drawable d = null;
		try {
			d = skin.getDrawable(name);
		} catch (Exception e) {
			d = screen.getDrawable(name);
		}
		Image image = new Image(d);
		image.setPosition(x, y);
		image.setTouchable(touchable);
		if (add)
			addActor(image);
		return image;
	}

	protected Image newImage(String name, float x, float y, boolean addToCurrentGame) {
		return newImage(name, x, y, Touchable.enabled, addToCurrentGame);
	}

	public void playingToPausing() {
	}

	public void pausingToPlaying() {
	}

	protected void loopSound(String id) {
		screen.getGame().loopSound(skin.optional(id, Sound.class));
	}

	protected void stopSound(String id) {
		screen.getGame().stopSound(skin.optional(id, Sound.class));
	}

	protected void playSound(String id) {
		SoundPlayer.playSound(screen.getGame(), skin, id);
	}

	protected Action getPlaySound(String id) {
		return SoundPlayer.getPlaySound(screen.getGame(), skin, id);
	}

	/**
	 * The delayed sound is scheduled on the stage root, so the game must be on a stage.
	 */
	protected void playSound(String id, float delay) {
		SoundPlayer.playSound(screen.getGame(), getStage().getRoot(), skin, id,
				delay);
	}
}
