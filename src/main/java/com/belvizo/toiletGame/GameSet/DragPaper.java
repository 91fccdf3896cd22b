/*
 * Runs a level where the player pulls a long paper roll down out of a tube until enough has come
 * out. A tall paper group holds the sheet and its lines, inside a wrapper group whose clip top
 * lowers as the paper moves down. A gesture listener on the game actor turns downward pans and
 * flings into paper moves. An action on the paper group ticks that listener every frame so fling
 * speed decays. Every move goes through setPaperY, which clamps the position and checks the
 * victory limit.
 */
package com.belvizo.toiletGame.GameSet;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.belvizo.toiletGame.utils.Log;
import com.belvizo.toiletGame.utils.SetDrawable;
import com.belvizo.toiletGame.utils.animation.ScissorRegion;
import com.belvizo.toiletGameScreen.GameScreen;

public class DragPaper extends AbstractGame {
	static final String DRAGPAPER = "DragPaper1", DRAGVECTORY = "DragPaper2";	
	private static String[] allowTouchDevices = {"GT-S5360", "GT-P1000", "GT-I9220"};
	/**
	 * Heights in stage units: the clip top slides from maxHeight down to minHeight as the paper is
	 * pulled, and blankHeight is empty space below the sheet inside the paper group.
	 */
	final float maxHeight = 699, minHeight = 626, blankHeight = 222, paperWidth = 337, tubeBottomHeight = 524;
	float paperLength = 8400;
	/**
	 * Indexed by level minus one, so level must be 1 to 4; level 3 gives 8400.
	 */
	float[] paperLengths = {5000, 7000, 8400, 10700};
	final Image paperTube;
	final Group clipGroup;
	final Group paperGroup;
	Image hand;
	public DragPaper(GameScreen screen, int speed, int level){
		super(screen, "cheShouZhi.atlas", speed, level, true, true, DRAGPAPER, DRAGVECTORY);
		paperLength = paperLengths[this.level-1];
		paperTube = newImage("paperTube", 0, tubeBottomHeight, Touchable.disabled, true);
		clipGroup = new Group(){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// Fraction of the pullable travel used: 0 at y 0 and 1 at y -(height - 800 -
				// minHeight). For level 3 the height is 222 + 8400 + 800 = 9422, so at y -3998
				// percent is 0.5 and the clip top is 699 - 73 * 0.5 = 662.5.
				float percent = -paperGroup.getY() / (paperGroup.getHeight() - 800 - minHeight);
				final float clipHeight = maxHeight - (maxHeight - minHeight) * percent;
				// Flushes sprites already batched so that the scissor set by clipBegin cuts only
				// what this group draws.
				batch.flush();
				boolean clip = super.clipBegin(71, 0, paperGroup.getWidth(), clipHeight);
				super.draw(batch, parentAlpha);
				if(clip) super.clipEnd();
			}			
		};
		paperGroup = new Group();
		paperGroup.setPosition(71, 0);
		// The 800 extra units above the sheet leave room to pull it fully through; this height
		// feeds both the clip fraction and the victory limit.
		paperGroup.setSize(paperWidth, blankHeight + paperLength + 800);
		final Image whitePaper = newImage("paper", 0, blankHeight, Touchable.disabled, false);
		ScissorRegion.setImage(whitePaper);
		whitePaper.setSize(paperWidth, paperLength);
		paperGroup.addActor(whitePaper);
		// One line every Paper.lineSpan along the sheet, shifted by the sheet's offset and centred
		// on each step.
		for (int y = 0; y < paperLength; y += Paper.lineSpan) {
			Image paperLine = newImage("paperLine", 0, y, Touchable.disabled, false);
			paperLine.setWidth(paperWidth);
			paperLine.moveBy(whitePaper.getX(), whitePaper.getY());
			paperLine.moveBy(0, -paperLine.getHeight() / 2);
			paperGroup.addActor(paperLine);
		}
		
		// The action registers the listener on this game actor rather than on the paper group,
		// then calls its update every frame.
		paperGroup.addAction(new UpdateGestureListener(new DragPaperListener(), this));
		clipGroup.addActor(paperGroup);
		Image paperShdow = newImage("paperShadow", 0, 0, Touchable.disabled, false);
		paperShdow.moveBy(paperGroup.getX(), maxHeight - paperShdow.getHeight());
		clipGroup.addActor(paperShdow);
		addActor(clipGroup);
		// The tutorial hand stays hidden until handleToPlaying starts its loop.
		if(needShowTutorial) {
			hand = newImage("hand2", 226, 527, Touchable.disabled, true);	
			hand.setVisible(false);
		}
	}
	@Override
	public void startGame(){
		super.startGame();
		toPlayingState(1.5f);
		Log.l("paperLength:" + paperLength);
	}
	private class DragPaperListener extends ActorGestureListener {
		float velY = 0;
		float dumpAccel = 5000;
		final long anHour = 3600000;
		float lastTap = -1;
		int tapCount = 0;
		final float tapInterval = 0.7f;
		final boolean allowMoveByTouch;
		
		public DragPaperListener () {
			// Gesture settings are half-tap square 0, tap interval 0.1, long press 1.1 and max
			// fling delay 0.15; listed devices also get a slower decay of 2000.
			super(0, 0.1f, 1.1f, 0.15f);
			String deviceType = screen.getGame().getDeviceType();
			allowMoveByTouch = dragPaperWrong(deviceType);
			if(allowMoveByTouch) dumpAccel = 2000;
		}

		@Override
		public boolean handle (Event e) {
			// On listed devices quick tap runs count: once tapCount passes 4, each release is
			// reported lower before the base listener sees it. tapCount 6 gives times 5, so the
			// release drops 400 units, capped at 8 * 80 = 640.
			if(e instanceof InputEvent && allowMoveByTouch){
				InputEvent ie = (InputEvent)e;
				InputEvent.Type type = ie.getType();
				if(type == InputEvent.Type.touchDown){
					// Milliseconds within the current hour, turned into seconds to compare with
					// tapInterval.
					float currentTap = System.currentTimeMillis() % anHour / 1000.0f;
					if(currentTap - lastTap < tapInterval) tapCount++;
					else tapCount = 0;
					lastTap = currentTap;
					Log.l("tapTest", "tapCount:" + tapCount + "   lastTap:" + lastTap);
				} else if(type == InputEvent.Type.touchUp){
					if(tapCount > 4){
						int times = MathUtils.clamp(tapCount - 1, 0, 8);
						ie.setStageY(ie.getStageY() - times * 80);
					}
				}
			}
			return super.handle(e);
		}
		
		@Override
		public void pan (InputEvent event, float x, float y, float deltaX, float deltaY){
			// Only downward drags move the paper; it is never pushed back up.
			if(deltaY < 0) setPaperY(paperGroup.getY() + deltaY);
		}
		
		@Override
		public void fling (InputEvent event, float velocityX, float velocityY, int button){
			if(velocityY < 0){
				// Keeps the fastest downward fling, so a slower fling during a fast glide does not
				// slow it.
				if(Math.abs(velocityY) > Math.abs(velY)) velY = velocityY;
				playSound(DRAGPAPER);
			}
		}
		
		/**
		 * Moves by the current speed, then cuts the speed by dumpAccel * delta toward zero,
		 * keeping its sign. With velY -1000, delta 0.1 and dumpAccel 5000, the paper moves 100
		 * down and velY becomes -500. Returning false keeps the driving action alive.
		 */
		public boolean update (float delta){
			float deltaY = velY * delta;
			setPaperY(paperGroup.getY() + deltaY);
			float velY = Math.abs(this.velY) - dumpAccel * delta;
			if(velY < 0) velY = 0;
			this.velY = this.velY > 0 ? velY : -velY;
			return false;
		}
	}
	private void setPaperY(float newPosY){
		final float paperPosY = MathUtils.clamp(newPosY, -paperGroup.getHeight(), 0);
		paperGroup.setY(paperPosY);
		// Victory once the paper's top has come down to within 800 + tubeBottomHeight of the group
		// top; the game state must be PLAYING, so it triggers once per round.
		final float vectoryLimit = -paperGroup.getHeight() + 800 + tubeBottomHeight;
		// For level 3 the limit is -9422 + 800 + 524 = -8098.
		if(paperGroup.getY() <= vectoryLimit && getGameState() == PLAYING){
			gotoVectory(false);
		}
	}
	@Override
	protected void gotoVectory(boolean timeUp){
		super.gotoVectory(timeUp);
		playSound(DRAGVECTORY);
	}
	@Override
	public void handleToPlaying(){
		super.handleToPlaying();
		if(needShowTutorial) {
			hand.setVisible(true);
			float handX = hand.getX();
			float topY = hand.getY();
			float botY = topY - 400;
			// Loops: show hand2, wait 0.2 s, slide down 400 in 0.4 s, wait 0.2 s, switch to hand1,
			// then slide back up in 1 s.
			hand.addAction(Actions.forever(Actions.sequence(
					SetDrawable.drawable(screen.getDrawable("hand2")),
					Actions.delay(0.2f),
					Actions.moveTo(handX, botY, 0.4f),
					Actions.delay(0.2f),
					SetDrawable.drawable(screen.getDrawable("hand1")),
					Actions.moveTo(handX, topY, 1)
			)));
		}
	}
	@Override
	public void gameEnd(int endState, float nextGameDelay){
		super.gameEnd(endState, nextGameDelay);
		// The hand exists only when the tutorial was needed at construction.
		if(hand != null)
		hand.setVisible(false);
	}
	/**
	 * Attaching this action registers the listener on dragActor. Detaching it with setActor(null)
	 * drops the listener, so a later act returns true and the action ends.
	 */
	public static class UpdateGestureListener extends Action {
		DragPaperListener listener;
		Actor dragActor;
		public UpdateGestureListener(DragPaperListener listener, Actor dragActor){ this.listener = listener; this.dragActor = dragActor; }
		public void setActor(Actor actor){
			super.setActor(actor);
			if(actor != null){
				if(listener != null && dragActor != null) dragActor.addListener(listener);
			}else{
				listener = null;
			}
		}
		public boolean act(float delta){
			return listener == null ? true : listener.update(delta);
		}
	}
	/**
	 * Returns whether the device type is in the list of devices on which
	 * repeated taps are allowed to move the paper further.
	 */
	public static boolean dragPaperWrong(String deviceType){
		boolean allowMoveByTouch = false;
		for (String deviceName : allowTouchDevices) {
			if(deviceName.equals(deviceType)) {
				allowMoveByTouch = true;
				break;
			}
		}
		return allowMoveByTouch;
	}
}
