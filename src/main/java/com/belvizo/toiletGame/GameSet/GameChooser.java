/*
 * Picks which minigame to build next and instantiates it by reflection. The class list filled in
 * the constructor is first scanned for any game still needing its lesson. Only when none does is a
 * random entry drawn by nextIndex, which steers away from its previous pick. Every listed class
 * needs a public (GameScreen, int, int) constructor.
 */
package com.belvizo.toiletGame.GameSet;

import com.belvizo.toiletGame.utils.MyMathUtils;
import com.belvizo.toiletGameScreen.GameScreen;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class GameChooser {
	final GameScreen screen;
	ArrayList<Class<? extends AbstractGame>> gameSet;
	private int lastIndex;
	public static final boolean debug = false;
	public GameChooser(GameScreen screen){
		this.screen = screen;
		gameSet = new ArrayList<Class<? extends AbstractGame>>();
		gameSet.add(Constipation.class);
		// DragPaper is left out of the rotation on device types for which dragPaperWrong returns
		// true.
		if (!DragPaper.dragPaperWrong(screen.getGame().getDeviceType())) gameSet.add(DragPaper.class);
		gameSet.add(FlushToilet.class);
		gameSet.add(PressZL.class);
		gameSet.add(SendPaper.class);
		gameSet.add(CatchPaper.class);
		gameSet.add(JuanShouZhi.class);
		gameSet.add(TiredBoy.class);
		gameSet.add(ToiltCover.class);
		gameSet.add(AdjustQueue.class);
		gameSet.add(PlungerDropIn.class);
		gameSet.add(CellPhone.class);
		gameSet.add(WashToilet.class);
		gameSet.add(FindEmpty.class);
		
		lastIndex = -1;
	}
	
	public AbstractGame nextGame(GameScreen screen, int speed, int level){
		return nextGame(screen, speed, level, null);
	}
	
	/**
	 * A non-null oldClass is rebuilt as is, bypassing both the tutorial and the random choice. Any
	 * reflection failure, including an exception thrown inside the game's constructor, is printed
	 * and yields null.
	 */
	public AbstractGame nextGame(GameScreen screen, int speed, int level, Class<? extends AbstractGame> oldClass){
		Class<? extends AbstractGame> gameClass = oldClass;
		if (gameClass == null)
			gameClass = nextTutorial(screen);
		if (gameClass == null){
			int index = nextIndex();
			gameClass = gameSet.get(index);
		}
		try {
			Constructor<? extends AbstractGame> con = gameClass.getConstructor(GameScreen.class, int.class, int.class);
			return con.newInstance(screen, speed, level);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} 
		return null;
	}
	
	public boolean tutorialComplete(GameScreen screen){
		return nextTutorial(screen) == null;
	}
	
	private Class<? extends AbstractGame> nextTutorial(GameScreen screen){
		Class<? extends AbstractGame> needTutorial = null;
		// List order sets tutorial order, because the first class that reports needShowLesson is
		// taken.
		for (int i=0; i < gameSet.size(); i++){
			Class<? extends AbstractGame> aClass = gameSet.get(i);
			if (screen.getGame().getInfo().needShowLesson(aClass)){
				needTutorial = aClass;
				break;
			}
		}
		return needTutorial;
	}

	/**
	 * 随机一个index - 除了刚刚获取过的index
	 */
	private int nextIndex(){
		int index;
		if (gameSet.size() == 1){
			index = 0;
		}else{
			// A draw equal to lastIndex is swapped for the final index. Tutorial and oldClass
			// picks never update lastIndex.
			index = MyMathUtils.nextInt(gameSet.size() - 1);
			if (index == lastIndex){
				index = gameSet.size() - 1;
			}
			lastIndex = index;
		}
		return index;
	}
	
}
