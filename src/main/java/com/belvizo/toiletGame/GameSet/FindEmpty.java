/*
 * Runs a level where rows of toilet doors slide across the screen and the player must tap the one
 * openable door in each active row. The constructor builds two rows of 20 door groups with named
 * child images. Per-level tables decide which rows are full, which way each moves and whether it
 * is in play, and the openable column is picked at random. Entering the playing state starts the
 * rows sliding. A tap stops that row, then either shows stars and counts a find or shows an error
 * and fails; victory comes when every openable door is found.
 */
package com.belvizo.toiletGame.GameSet;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.belvizo.toiletGame.utils.MyMathUtils;
import com.belvizo.toiletGameScreen.GameScreen;

public class FindEmpty extends AbstractGame {
	static final String MOVING = "FindEmpty1", RIGHT = "FindEmpty2", ERROR = "FindEmpty3";
	/**
	 * A row is 20 doors of 160 units; noUseHead and noUseTail offset the random openable column
	 * away from the row's ends.
	 */
	final int colNum = 20, noUseHead = 3, noUseTail = 6; 
	/**
	 * Chance that an empty, non-openable door's feet drop in as it enters the screen.
	 */
	float fallingLikness = 0.5f;	
	//设置每个关卡那一行是满的，那一行是可开的
	boolean[][] isFulls = {{false, false}, {true, false}, {false, true}, {true, true}};
	/**
	 * Tables indexed [level - 1][row]. isForwards picks the direction and isUsing says whether the
	 * row is in play; an unused row has no openable door, is not touchable and never moves.
	 */
	boolean[][] isForwards = {{true, true}, {false, false}, {true, true}, {true, false}};
	boolean[][] isUsing = {{true, false}, {true, false}, {true, true}, {true, true}};
	/**
	 * Seconds into play before the tutorial asks to stop; stays 1 unless the tutorial is shown.
	 */
	float tutorialAskStop  = 1;
	int openTotal = 0;
	int findCount = 0;
	Group[] rowGroups = new Group[2];
	DoorState[][] doorState = new DoorState[2][];
	boolean[] rowDirection = new boolean[2];
	public FindEmpty(GameScreen screen, int speed, int level) {
		super(screen, "zhaoCeSuo.atlas", speed, level, false, MOVING, RIGHT, ERROR);
		for (int row = 0; row < doorState.length; row++) {
			doorState[row] = new DoorState[colNum];
			final Group rowGroup = new Group(){
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, 1);
				}
			};
			rowGroup.setPosition(0, row * 400);
			boolean isFull = isFulls[this.level-1][row];
			boolean isForward = isForwards[this.level-1][row];
			rowDirection[row] = isForward;
			// The pick from nextInt(11) is shifted by 3 for forward rows and by 6 for reverse
			// rows; the tutorial forces pick 0, so its door sits at column 3 or 6.
			int openCol = MyMathUtils.nextInt(colNum - noUseHead - noUseTail);
			if(needShowTutorial) {
				openCol = 0;
				// Time for the row to move two door widths, since a row moves 2720 = 17 * 160 in
				// getMoveTime seconds.
				tutorialAskStop = getMoveTime() / (16 + 1) * 2;
			}
			if(isForward) openCol += noUseHead;
			else openCol += noUseTail;
			for (int col = 0; col< colNum; col++) {
				final int rowId = row, colId = col;
				final Group aToilet = new Group();
				aToilet.setPosition(col * 160, 0);
				aToilet.setSize(160, 400);
				
				aToilet.addListener(new InputListener(){					
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// Returning false lets the touch pass through; only clicks while playing
						// (PLAYING) count.
						if(getGameState() == PLAYING) doorClicked(rowId, colId, aToilet);						
						return false;
					}					
				});
				Image toiletBg = newImage("doorBg", 0, 0, Touchable.disabled, false);
				Image topOpen = newImage("topOpen", 0, 63, Touchable.disabled, false);
				Image bottomClose = newImage("bottomClose", 0, 55, Touchable.disabled, false);
				Image bottomOpen = newImage("bottomOpen", 0, 64, Touchable.disabled, false);
				
				Image baShou = newImage("g", 15, 208, Touchable.disabled, false);
				
				Image jiao = newImage("1", 24, 54, Touchable.disabled, false);
				Group jiaoWrap = new Group(){
					boolean handleFall = false;
					// Feet moved outside this rectangle are hidden, so the drop below slides them
					// into view from above.
					Rectangle clipAera = new Rectangle(24, 54, 121, 74);
					Vector2 toiletPos = new Vector2();
					@Override
					public void draw(Batch batch, float parentAlpha) {
						batch.flush();
						boolean res = super.clipBegin(clipAera.x, clipAera.y, clipAera.width, clipAera.height);
						super.draw(batch, parentAlpha);
						if(res) super.clipEnd();
					}
					@Override
					public void act(float delta) {
						super.act(delta);
						// Each empty closed door decides once, as it slides in through a trigger
						// zone one door width wide at the screen edge, whether its feet drop in;
						// doors already wholly on screen (x 0..320) are skipped.
						if(!handleFall && !isFull && jiao.getParent().isVisible()){
							toiletPos.set(0, 0);
							aToilet.localToStageCoordinates(toiletPos);
							if(toiletPos.x >= 0 && toiletPos.x <= 320) handleFall = true;
							else{								
								float leftX;
								if(isForward) leftX = 320;
								else leftX = -160;
								float rightX = leftX + 160;
								if(toiletPos.x > leftX && toiletPos.x < rightX){
									if(MyMathUtils.nextBoolean(fallingLikness)){										
										jiao.moveBy(0, jiao.getHeight());
										// Time for the row to move one door width: with a move
										// time of 10 the speed is 272 per second, so the drop
										// takes about 0.59 s.
										float time = 160 / (2720 / getMoveTime());
										jiao.addAction(Actions.moveBy(0, -jiao.getHeight(), time));
									}
									handleFall = true;
								}
							}
						}
					}					
				};
				jiaoWrap.addActor(jiao);
				
				Image error = newImage("x", 30, 192, Touchable.disabled, false);
				
				Image star1 = newImage("star", 38, 235, Touchable.disabled, false);
				Image star2 = newImage("star", 76, 118, Touchable.disabled, false);
				Image star3 = newImage("star", 33, 146, Touchable.disabled, false);
				Image star4 = newImage("star", 73, 185, Touchable.disabled, false);
				aToilet.addActor(toiletBg); toiletBg.setName("toiletBg");
				aToilet.addActor(topOpen); topOpen.setName("topOpen");
				aToilet.addActor(bottomClose); bottomClose.setName("bottomClose");
				aToilet.addActor(bottomOpen); bottomOpen.setName("bottomOpen");
				aToilet.addActor(baShou); baShou.setName("baShou");
				aToilet.addActor(jiaoWrap); jiaoWrap.setName("jiao");
				aToilet.addActor(error); error.setName("error");
				aToilet.addActor(star1); star1.setName("star1");
				aToilet.addActor(star2); star2.setName("star2");
				aToilet.addActor(star3); star3.setName("star3");
				aToilet.addActor(star4); star4.setName("star4");
				rowGroup.addActor(aToilet);
				// Only the chosen column of an in-use row can open, so openTotal counts one door
				// per in-use row.
				doorState[row][col] = new DoorState(isFull, openCol == col && isUsing[this.level-1][row]);
				fillDataToGroup(doorState[row][col].isFull, doorState[row][col].canOpen, aToilet);
				if(doorState[row][col].canOpen) openTotal++;
			}
			// reverse-moving rows start shifted to the left
			if(!isForward) rowGroup.moveBy(-2720, 0);
			// Each frame sets the culling area, in row coordinates, to the 480 by 800 window the
			// stage sees, so off-screen doors are skipped when drawing; it never finishes on its
			// own.
			rowGroup.addAction(new Action(){
				Rectangle cullingArea = new Rectangle();
				@Override
				public boolean act(float delta) {
					Group group = (Group)getActor();
					cullingArea.set(-group.getX(), 0, 480, 800);
					group.setCullingArea(cullingArea);
					return false;
				}				
			});
			rowGroups[row] = rowGroup;
			addActor(rowGroup);
			// Unused rows take no taps and are skipped when movement starts.
			if(!isUsing[this.level - 1][row]) rowGroup.setTouchable(Touchable.disabled);
		}
	}
	/**
	 * Seconds the full slide takes; the drop and tutorial timings derive from it.
	 */
	private float getMoveTime(){
		return getTotalTime() + 1;
	}
	private void doorClicked(int rowId, int colId, Group aToilet){
		// Stops this row's slide and also removes the culling action; the culling area keeps its
		// last value, which still matches because the row no longer moves.
		rowGroups[rowId].clearActions();
		DoorState state = doorState[rowId][colId];
		if(!state.canOpen) {
			aToilet.findActor("error").setVisible(true);
			// A wrong door shows its cross and fails the round.
			if(getGameState() == PLAYING) gotoFail();
		}else {
			// A door already found counts once.
			boolean found = aToilet.findActor("topOpen").isVisible();
			aToilet.findActor("topOpen").setVisible(true);
			showStars(aToilet);
			if(state.isFull) {
				aToilet.findActor("bottomOpen").setVisible(true);
				aToilet.findActor("bottomClose").setVisible(false);
				aToilet.findActor("baShou").setVisible(false);
			}
			if(!found) findCount++;
			// Victory once every openable door has been found.
			if(findCount >= openTotal) gotoVectory(false);
			playSound(RIGHT);
		}
	}
	@Override
	protected void gotoFail(){
		super.gotoFail();
		playSound(ERROR);
	}
	/**
	 * Each of the four stars grows to a scale of 0.5 plus nextFloat(0.5), reaching it in 0.15 s
	 * for even indices and 0.075 s for odd ones. It then pulses by -0.5 and +0.5 every 0.15 s
	 * forever.
	 */
	private void showStars(Group aToilet){
		for (int i = 0; i < 4; i++) {
			Actor star = aToilet.findActor("star" + (i+1));
			star.setOrigin(star.getWidth()/2, star.getHeight()/2);
			star.setVisible(true);
			float startScale = MyMathUtils.nextFloat(0.5f) + 0.5f;
			star.addAction(Actions.sequence(
				Actions.scaleTo(startScale, startScale, i % 2 == 0 ? 0.15f : 0.075f),
				Actions.forever(
					Actions.sequence(Actions.scaleBy(-0.5f, -0.5f, 0.15f), Actions.scaleBy(0.5f, 0.5f, 0.15f))
				)
			));
		}
	}
	
	/**
	 * Resets a door to its closed look by hiding every child except the background, then shows the
	 * parts that match its state.
	 */
	private void fillDataToGroup(boolean full, boolean canOpen, Group aToilet){		
		for (int i = 0; i < aToilet.getChildren().size; i++) {
			Actor actor = aToilet.getChildren().get(i);
			if(!"toiletBg".equals(actor.getName())) actor.setVisible(false);
		}
		if(full){
			aToilet.findActor("bottomClose").setVisible(true);
			Image baShou = aToilet.findActor("baShou");
			baShou.setVisible(true);
			if(canOpen){
				baShou.setDrawable(skin, "g");
			}else{
				// A full door that cannot open gets handle drawable "r" or "y" at random, while
				// the openable one keeps "g".
				baShou.setDrawable(skin, MyMathUtils.nextBoolean() ? "r" : "y");
			}
		}else{
			Group jiaoWrap = aToilet.findActor("jiao");
			if(canOpen){
				jiaoWrap.setVisible(false);
			}else{
				Image jiao = (Image)jiaoWrap.getChildren().get(0);
				// A non-openable empty door shows random feet from drawables named by nextInt(9) +
				// 1; the openable empty door shows none.
				jiao.setDrawable(skin, "" + (MyMathUtils.nextInt(9) + 1));
				jiaoWrap.setVisible(true);
			}
		}
	}
	@Override
	public void startGame(){
		super.startGame();
		toPlayingState(1.5f);
	}
	@Override
	protected void gameEnd(int endState, float nextGameDelay){
		super.gameEnd(endState, nextGameDelay);
		stopSound(MOVING);
		TutorialTools.hideTap(this);
	}

	@Override
	protected void stateChanging(int oldState, int newState){
		super.stateChanging(oldState, newState);
		// Starts sliding every touchable row over getMoveTime seconds: forward rows go left by
		// 2720, and reverse rows come from -2720 back to 0.
		if(newState == PLAYING){
			for (int i = 0; i < rowGroups.length; i++) {
				Group rowGroup = rowGroups[i];
				if(rowGroup.getTouchable() != Touchable.disabled){
					boolean isForward = rowDirection[i];
					if(isForward) rowGroup.addAction(Actions.moveBy(-2720, 0, getMoveTime()));
					else rowGroup.addAction(Actions.moveBy(2720, 0, getMoveTime()));
				}
			}
			loopSound(MOVING);
		}
	}

	public static class DoorState{
		public boolean isFull, canOpen;
		public DoorState(boolean isFull, boolean canOpen) {
			this.isFull = isFull;
			this.canOpen = canOpen;
		}
		public String toString(){
			return "isFull:" + isFull + "   canOpen:" + canOpen;
		}
	}

	@Override
	public boolean tutorialAskStop() {
		// Returns false until play time reaches tutorialAskStop. After that it shows the tap hint
		// at (240, 170) once and keeps returning true.
		float currentTime = screen.playingTC.getCurrentTime(startPlay);
		if(currentTime < tutorialAskStop) return false;
		if(!TutorialTools.isShowingTap(this)){
			TutorialTools.showTap(this, 240, 170);
		}
		return true;
	}
}
