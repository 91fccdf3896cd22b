/*
 * Runs a session of short games. nextGame gets a game from the GameChooser, using a speed and
 * level based on the victory count, and makes it the only child of gameSet. gameEnd counts each
 * result, plays the matching sound and passes score, game-over and up-state to GameScreenUI. Game
 * actors run on playingTC rather than the stage delta. So a pause, or a game asking to stop,
 * freezes the game while the UI keeps animating. Delayed pauses go through one reusable
 * SetGamePause action.
 */
package com.belvizo.toiletGameScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.belvizo.toiletGame.GameInfo;
import com.belvizo.toiletGame.GameSet.AbstractGame;
import com.belvizo.toiletGame.GameSet.GameChooser;
import com.belvizo.toiletGame.ToiletGame;
import com.belvizo.toiletGame.utils.Log;
import com.belvizo.toiletGame.utils.SoundPlayer;
import com.belvizo.toiletGame.utils.TimeCounter;

public class GameScreen extends XScreen {
	public static final String Button="button";
	public static final String GetProp="getProp";
	public static final String DiskRotate="diskRotate";
	
	public static final String SpeedUp="passLevel3";
	public static final String LevelUp="passLevel4";
	public static final String Unlock="passLevel5";
	
	public static final String Win="passLevel1";
	public static final String Fail="passLevel2";
	public static final String FireWorks="passLevel6";
	
	public static final int LEVELUP=0;
	public static final int SPEEDUP=1;
	public static final int NOUP=2;

	/**
	 * Ascending victory thresholds. getLevel and getSpeed count how many thresholds a round has
	 * reached. isLevelUp and isSpeedUp fire when a round equals one of them.
	 */
	private final int levelUpRound[]={8,19,31};
	private final int speedUpRound[]={4,13,25};
	/**
	 * Indexed by speed minus 1, with speed clamped to 1..4.
	 */
	private final String musicNames[]={"music/play130.ogg","music/play160.ogg","music/play200.ogg","music/play250.ogg"};
	private final String defaultPlayMusic="defaultPlayMusic";
	
	public static ShapeRenderer render=null;
	private final GameChooser chooser=new GameChooser(this);
	
	private boolean gamePaused;
	private int       playCount 	= 0;
	private int      ignoreCount  	= 0;
	private int    vectoryCount  	= 0;
	private int        lossCount  	= 0;
	/**
	 * Lives left are lossLimit minus lossCount. Tutorial losses are not counted, and addLossLimit
	 * can raise the limit.
	 */
	private int        lossLimit  	= 4;
	private int      rewardPaper = 0;
	
	private SetGamePause gamePauseAction=new SetGamePause();
	/**
	 * Turns on alpha blending for each begin/end pair so translucent shapes blend with what is
	 * already drawn.
	 */
	private final ShapeRenderer shapeRenderer=new ShapeRenderer(){
		@Override public void begin(ShapeType type) {
			super.begin(type);
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
		@Override public void end() {
			super.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}
	};
	public ShapeRenderer getShapeRenderer(){
		return shapeRenderer;
	}
	
	public final GameScreenUI ui;
	public final TimeCounter playingTC=new TimeCounter();
	public final Action nextAction;
	private final Group gameSet;
	private final Group tutorialGroup;
	
	public GameScreen(ToiletGame game, Skin skin) {
		super(game, skin);
		render=shapeRenderer;
		ui=new GameScreenUI(this);
		// A reusable action that starts the next game and finishes on its first act.
		nextAction=new Action(){
			@Override public boolean act(float delta) {
				nextGame();
				return true;
			}
		};
		// Acts with playingTC's delta instead of the stage's, so games freeze whenever update
		// feeds that counter zero.
		gameSet=new Group(){
			@Override
			public void act(float delta) {
				super.act(playingTC.getDeltaTime());
			}
		};
		ui.gameGroup.addActor(gameSet);
		tutorialGroup=new Group();
		ui.gameGroup.addActor(tutorialGroup);
	}
	
	public void beginToPlay(){
		playCount=0;
		vectoryCount=0;
		lossCount=0;
		ignoreCount=0;
		lossLimit=4;
		rewardPaper=0;
		nextGame();
	}

	public boolean isSpeedUp(int lastRound){
		if(tutorialComplete()){
			for(int t:speedUpRound){
				if(lastRound==t)return true;
			}
		}
		return false;
	}
	public boolean isLevelUp(int lastRound){
		if(tutorialComplete()){
			for(int t:levelUpRound){
				if(lastRound==t)return true;
			}
		}
		return false;
	}
	/**
	 * Returns 1 plus the number of thresholds the round has reached. With {4,13,25}: round 3 gives
	 * 1, round 4 gives 2, and round 25 or later gives 4. Until the tutorial is complete it returns
	 * 1.
	 */
	private int getSpeed(int round){
		if(tutorialComplete()){
			int i;
			for(i=0;i<speedUpRound.length;i++){
				if(round<speedUpRound[i]){
					return 1+i;
				}
			}
			return 1+i;
		}
		return 1;
	}
	private int getLevel(int round){
		if(tutorialComplete()){
			int i;
			for(i=0;i<levelUpRound.length;i++){
				if(round<levelUpRound[i]){
					return 1+i;
				}
			}
			return 1+i;
		}
		return 1;
	}
	
	/**
	 * The next round is one past the victory count. Music changes only when speed differs from the
	 * last game's. set(null) disposes the old game before the chooser builds the new one, and
	 * pause is cleared last.
	 */
	protected void nextGame(){
		int nextRound=vectoryCount+1;
		int speed=getSpeed(nextRound);
		int level=getLevel(nextRound);

		AbstractGame lastGame=getCurrentGame();
		Class<? extends AbstractGame> oldClass=null;
		// Only a tutorial game that ended in GAMEOVER is passed to the chooser as oldClass.
		if(lastGame!=null&&lastGame.needShowTutorial&&lastGame.getGameState()==AbstractGame.GAMEOVER){
			oldClass=lastGame.getClass();
		}
		if(lastGame==null||speed!=lastGame.speed){
			switchPlayMusic(speed);
		}
		set(null);
		level=MathUtils.clamp(level, 1, 4);
		speed=MathUtils.clamp(speed, 1, 4);
		set(chooser.nextGame(this,speed,level,oldClass));
		Log.l("level:"+level+" speed:"+speed);
		setGamePause(false);
	}
	
	@Override
	protected void update(float delta) {
		// Only the game clock is frozen; super.update still gets the real delta.
		float playingDelta=(isPausing()||gameAskStop())?0:delta;
		AbstractGame g=getCurrentGame();
		// Zero delta is used only in PLAYING or after the game has ended. Any other state keeps
		// game time running.
		if(g!=null&&(g.getGameState()==AbstractGame.PLAYING||g.gameIsEnded())){
			playingTC.update(playingDelta);
		}
		else{
			playingTC.update(delta);
		}
		super.update(delta);
	}
	
	@Override
	protected void draw(Batch batch) {
		super.draw(batch);
	}
	
	public void gameStart(){
		ui.gameUIStart();
		getGame().setBGMusic(skin.get(defaultPlayMusic,Music.class));
	}
	/**
	 * Level-up is checked before speed-up, against the next round. Example: the 7th victory makes
	 * round 8, a level-up round, so LevelUp plays. A plain win also schedules fireworks after
	 * fireWorkDelay. A state other than the three cases only counts a play.
	 */
	public void gameEnd(final int state,float endAniDuration,AbstractGame g){
		playCount++;
		int upState=NOUP;
		switch(state){
			case AbstractGame.GAMEOVER:{
				if(!g.needShowTutorial)lossCount++;
				playSound(Fail, endAniDuration);
				break;
			}
			case AbstractGame.VECTORY:{
				vectoryCount++;
				if(g!=null&&!g.needShowTutorial)rewardPaper+=getGame().getInfo().passRewardPaper(vectoryCount);
				if(isLevelUp(vectoryCount+1)){
					playSound(LevelUp, endAniDuration);
					upState=LEVELUP;
				}else if(isSpeedUp(vectoryCount+1)){
					playSound(SpeedUp, endAniDuration);
					upState=SPEEDUP;
				}else {
					playSound(Win, endAniDuration);
					playSound(FireWorks,endAniDuration+ui.fireWorkDelay);
					upState=NOUP;
				}
				break;
			}
			case AbstractGame.IGNORE:{
				ignoreCount++;
				playSound(Fail, endAniDuration);
				break;
			}
		}
		boolean gameIsOver=checkGameOver();
		int score=getScore();
		if(g!=null&&!g.needShowTutorial){
			getGame().getInfo().updateHighScore(score);
			Log.fl("NewRecord", "vectoryCount",""+vectoryCount);
		}
		if(g!=null&&gameIsOver){
			Log.fl("FAILAT", "gameType",g.getClass().getSimpleName(),"level",""+g.level,"speed",""+g.speed);
		}
		ui.gameUIEnd(endAniDuration,state,score,gameIsOver,upState,g.needShowTutorial);
	}
	
	public int getPlayCount(){
		return  playCount;
	}
	public int getRewardPaper(){
		return rewardPaper;
	}
	
	/** no life left*/
	public boolean checkGameOver(){
		return getLifeLeft()<=0;
	}

	public int getLifeLeft(){
		return lossLimit-lossCount;
	}
	
	public int getScore(){
		return vectoryCount;
	}
	public int getVectoryCount(){
		return vectoryCount;
	}
	public int getIgnoreCount(){
		return ignoreCount;
	}
	public int getLossLimit(){
		return lossLimit;
	}
	public void addLossLimit(int increase){
		lossLimit+=increase;
	}
	public Group getGameGroup() {
		return gameSet;
	}
	public Group getTutorial(){
		return tutorialGroup;
	}

	public boolean allowPause(){
		AbstractGame g=getCurrentGame();
		return g!=null&&g.getGameState()==AbstractGame.PLAYING;
	}
	
	/**
	 * True while a tutorial game asks to stop during play, or after a game set to stop running has
	 * ended. Either case zeroes the game clock in update.
	 */
	public boolean gameAskStop(){
		AbstractGame g=getCurrentGame();
		if(g!=null){
			if(g.needShowTutorial&&g.getGameState()==AbstractGame.PLAYING&&g.tutorialAskStop())return true;
			if(g.stopRunningAfterEnd&&g.gameIsEnded())return true;
		}
		return false;
	}
	public boolean isPausing(){
		return gamePaused;
	}
	public void setGamePause(boolean gamePaused) {
		setGamePause(gamePaused, -1);
	}
	/**
	 * A delay of zero or less applies at once and pauses or resumes looping sounds. A positive
	 * delay schedules the shared SetGamePause on the stage root. While that action is still
	 * attached, another delayed request is dropped with an error log.
	 */
	public void setGamePause(boolean gamePaused,float delayTime) {
		if(delayTime<=0){
			this.gamePaused=gamePaused;
			if(this.gamePaused)getGame().pauseAllLoopSound();
			else {
				getGame().resumeAllLoopSound();
			}
		}else{
			if(gamePauseAction.getActor()==null){
				gamePauseAction.init(this,gamePaused);
				getStage().getRoot().addAction(Actions.sequence(Actions.delay(delayTime),gamePauseAction));
			}else{
				Log.e("gamePauseAction has actor.....");
			}
			
		}
	}
	
	/**
	 * Applies its stored pause state when run. reset clears only the screen, so a reset instance
	 * does nothing.
	 */
	public static class SetGamePause extends Action{
		GameScreen screen;
		boolean gamePaused;
		public void init(GameScreen screen,boolean gamePaused){
			this.screen=screen;
			this.gamePaused=gamePaused;
		}
		@Override
		public boolean act(float delta) {
			if(screen!=null)screen.setGamePause(gamePaused);
			return true;
		}
		@Override
		public void reset() {
			screen=null;
		}
	}
	
	public AbstractGame getCurrentGame(){
		// The current game is gameSet's first child, or null when gameSet is empty.
		return getGameGroup().getChildren().size==0?null:(AbstractGame) getGameGroup().getChildren().get(0);
	}
	/**
	 * Removes and disposes the current game and clears the tutorial actors. A non-null game is
	 * then added to the emptied gameSet and started after 0.35s. Passing null only tears the old
	 * game down.
	 */
	protected void set(AbstractGame g){
		AbstractGame childGame=getCurrentGame();
		if(childGame!=null){
			childGame.remove();
			childGame.dispose();
			tutorialGroup.clear();
		}
		if(g!=null){
			Group gameGroup=getGameGroup();
			gameGroup.clear();
			gameGroup.addActor(g);
			float startGameAfter=0.35f;
			g.startGame(startGameAfter);
		}
		System.gc();
	}
	
	/**
	 * Clears the background music and disposes the track stored under defaultPlayMusic. It then
	 * loads the track for the speed, e.g. speed 2 loads musicNames[1]. The new track is only
	 * stored in the skin; gameStart plays it.
	 */
	private void switchPlayMusic(int speed){
		Log.l("switchPlayMusic:"+speed);
		getGame().setBGMusic(null);
		Music defaultMusic=skin.optional(defaultPlayMusic,Music.class);
		if(defaultMusic!=null)defaultMusic.dispose();
		int index=MathUtils.clamp(speed, 1, 4);
		defaultMusic=Gdx.audio.newMusic(Gdx.files.internal(musicNames[index-1]));
		skin.add(defaultPlayMusic, defaultMusic,Music.class);
	}
	
	@Override
	protected void backKeyDown() {
		disableBack(0.35f+0.2f);
		ui.backKeyDown();
	}
	/**
	 * Toggles only when the UI and screen pause states agree, so a state change still in progress
	 * is ignored. Returns true whenever a game exists, even one not playing.
	 */
	protected boolean gameHandleBack(){
		AbstractGame g=getCurrentGame();
		if(g!=null){
			if(g.getGameState()==AbstractGame.PLAYING){
				boolean uiPausing=ui.isPausing();
				if(uiPausing&&isPausing())ui.ct_pausingToPlaying();
				if(!uiPausing&&!isPausing())ui.ct_playingToPausing();
			}
			return true;
		}
		return false;
	}
	protected void playingToPausing(){
		getCurrentGame().playingToPausing();
		setGamePause(true);
		getGame().getPlat().setKeepScreenOn(false);
	}
	protected void pausingToPlaying(){
		getCurrentGame().pausingToPlaying();
		setGamePause(false);
		getGame().getPlat().setKeepScreenOn(true);
	}
	
	@Override
	public void pause() {
		super.pause();
		// An app pause moves the UI to pausing only during play that is not already paused.
		if(allowPause()&&!isPausing())ui.ct_playingToPausing();
	}

	public boolean needShowTutorial(AbstractGame g){
		GameInfo info=getGame().getInfo();
		return info.needShowLesson(g.getClass());
	}
	public boolean tutorialComplete(){
		return chooser.tutorialComplete(this);
	}
	
	@Override
	public void fullScreenExistClosed(int exitType) {
		ui.fullScreenExistClosed(exitType);
	}
	@Deprecated
	protected void loopSound(String soundName){
		getGame().loopSound(skin.get(soundName,Sound.class));
	}
	@Deprecated
	protected void stopSound(String soundName){
		getGame().stopSound(skin.get(soundName,Sound.class));
	}
	protected void playSound(String soundName){
        SoundPlayer.playSound(getGame(), skin, soundName);
    }
    protected Action getPlaySound(String soundName)
    {
        return SoundPlayer.getPlaySound(getGame(), skin, soundName);
    }
	protected void playSound(String soundName, float delayTime){
        SoundPlayer.playSound(getGame(), getStage().getRoot(), skin, soundName, delayTime);
    }
	@Override
	public void dispose() {
		render=null;
		shapeRenderer.dispose();
		super.dispose();
	}
}
