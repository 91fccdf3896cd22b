/*
 * Runs a balance minigame: a paper roll unwinds while device tilt stretches the upper sheet
 * sideways, and either edge passing its outer limit fails the game. On each PLAYING frame, act
 * feeds the negated accelerometer X plus a per-game random bias into addDelta. addDelta moves one
 * edge, tilts the hanging lower sheet, flashes the bound line on the stretching side, updates the
 * tutorial tilt hint and applies the result through setUpBounds. stateChanging starts the finger,
 * scroll and sound loops on PLAYING, and in the tutorial adds a watcher that grants the win.
 */
package com.belvizo.toiletGame.GameSet;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.belvizo.toiletGame.utils.GameStaticInfo;
import com.belvizo.toiletGame.utils.MyMathUtils;
import com.belvizo.toiletGame.utils.UIFactory;
import com.belvizo.toiletGame.utils.animation.ScissorRegion;
import com.belvizo.toiletGameScreen.GameScreen;

public class JuanShouZhi extends AbstractGame {
	final static String JUANSHOUZHI = "JuanShouZhi1";
	float paperLength = 1600;
	/**
	 * The rest edges are 89 and 391, giving a width of 302; stretching past 29 or 451 fails.
	 */
	final float paperTop = 473, paperUpLeftLimit = 29, paperUpLeft = 89, paperUpRight = 391, paperUpRightLimit = 451;
	/**
	 * This is the per-level tilt divisor, so smaller values turn the same tilt into faster edge
	 * movement.
	 */
	final float[] levelRatioTime = new float[]{0.5f, 0.4f, 0.3f, 0.2f};
	final Image handBackLeft, handBackRight;
	final Group paperDownClipWrap, paperDownG, paperUpGroup, paperUpMove;
	final Image paperUp, paperUpLine, paperShadow;
	final Group leftFingerG, rightFingerG;
	final Image lineLeft, lineRight;
	final Drawable redLine, greenLine;
	final float centerAccel;
	public JuanShouZhi (GameScreen screen, int speed, int level) {
		super(screen, "juanShouZhi.atlas", speed, level, false, JUANSHOUZHI);
		
		handBackLeft = new Image(skin.getDrawable("leftHandBack"));
		handBackLeft.setPosition(0, 280);
		handBackRight = new Image(skin.getDrawable("rightHandBack"));
		handBackRight.setPosition(285, 280);
		paperDownClipWrap = new Group(){
			@Override
			public void draw (Batch batch, float parentAlpha) {
				// Flushing first keeps sprites already in the batch from being cut by the scissor;
				// the lower paper is then clipped to y 0 up to paperTop.
				batch.flush();
				boolean clip = clipBegin(0, 0, 480, paperTop);
				super.draw(batch, parentAlpha);
				if (clip) clipEnd();
			}
		};
		paperDownG = new Group();
		// keep the lower paper rotating around the center of the upper paper
		paperDownG.addAction(new Action(){
			Vector2 origin = new Vector2();
			public boolean act(float delta){
				// The origin is recomputed every frame because the upper paper's size and this
				// group's position both change. The false return keeps the action running.
				origin.set(paperUp.getX() + paperUp.getWidth()/2, paperUp.getY() + paperUp.getHeight()/2);
				getActor().stageToLocalCoordinates(origin);
				getActor().setOrigin(origin.x, origin.y);
				return false;
			}
		});
		paperDownClipWrap.addActor(paperDownG);
		Image paperDown = new Image(skin.getDrawable("paper"));
		paperDown.setColor(Paper.paperColorDown);
		paperDown.setPosition(90, paperTop - paperLength);
		paperDown.setSize(302, paperLength);
		paperDownG.addActor(paperDown);
		// One line image is added every Paper.lineSpan units up the sheet, each centred vertically
		// on its y.
		for (float y=0; y < paperDown.getHeight(); y += Paper.lineSpan){
			Image paperLine = new Image(skin.getDrawable("paperLine"));
			paperLine.setPosition(0, y);
			paperLine.moveBy(paperDown.getX(), paperDown.getY());
			paperLine.moveBy(0, -paperLine.getHeight()/2);
			paperLine.setWidth(paperDown.getWidth());
			paperDownG.addActor(paperLine);
		}
		paperUpGroup = new Group();
		paperUpMove = new Group(){
			@Override
			public void draw (Batch batch, float parentAlpha) {
				batch.flush();
				// The clip is the lower half of the upper paper in this group's coordinates, so it
				// moves with the group as it scrolls; the paper line sits exactly on the clip's
				// top edge.
				boolean clip = super.clipBegin(0, paperUp.getY(), 480, paperUp.getHeight()/2);
				super.draw(batch, parentAlpha);
				if (clip) super.clipEnd();
			}
		};
		paperUp = new Image(skin.getDrawable("paper"));
		ScissorRegion.setImage(paperUp);
		paperUp.setPosition(89, 339);
		paperUp.setSize(302, 473+47);
		paperUpLine = new Image(skin.getDrawable("paperLine"));
		paperUpLine.setWidth(302);
		paperUpLine.setPosition(89, paperUp.getY() + paperUp.getHeight()/2 - paperUpLine.getHeight()/2);
		paperUpMove.addActor(paperUp);
		paperUpMove.addActor(paperUpLine);
		paperUpGroup.addActor(paperUpMove);
		paperShadow = newImage("paperShadow", 89, 0, Touchable.disabled, false);
		// Places the shadow's top at the upper paper's midline.
		paperShadow.moveBy(0, paperUp.getHeight()/2 + paperUp.getY() - paperShadow.getHeight());
		paperShadow.setWidth(302);
		paperShadow.setName("paperShadow");
		paperUpGroup.addActor(paperShadow);
		
		Image leftFinger = new Image(skin.getDrawable("leftFinger"));
		leftFinger.setPosition(0, 282);
		leftFinger.setOrigin(13 - leftFinger.getX(), 372 - leftFinger.getY());
		leftFingerG = UIFactory.wrapActor(leftFinger);
		leftFingerG.setRotation(-20);
		
		Image rightFinger = new Image(skin.getDrawable("rightFinger"));
		rightFinger.setPosition(0, 282);
		// Mirrors the left finger's pivot horizontally so both fingers swing about matching
		// points.
		rightFinger.setOrigin(leftFinger.getWidth() - leftFinger.getOriginX(), leftFinger.getOriginY());
		rightFingerG = UIFactory.wrapActor(rightFinger);
		rightFingerG.setRotation(-20);
		
		lineLeft = new Image(skin.getDrawable("bound2"));
		lineLeft.setPosition(paperUpLeftLimit, 315);
		lineRight = new Image(skin.getDrawable("bound2"));
		lineRight.setPosition(paperUpRightLimit-lineRight.getWidth(), 315);
		
		redLine = skin.getDrawable("bound"); greenLine = skin.getDrawable("bound2");
		
		addActor(handBackLeft); addActor(handBackRight);
		addActor(paperDownClipWrap); addActor(paperUpGroup);
		addActor(leftFingerG); addActor(rightFingerG);
		addActor(lineLeft); addActor(lineRight);
		
		timeOutState = VECTORY;
		// The bias shifts the neutral tilt, so even a level device pushes the paper one way.
		centerAccel = MyMathUtils.nextFloat(0.5f) * MyMathUtils.nextSig();
	}
	
	public void act(float delta){
		super.act(delta);
		if (getGameState() == PLAYING){
			addDelta(-GameStaticInfo.getAccelX() + centerAccel, delta);
		}
	}
	
	public void addDelta(float sin, float deltaTime){
		if (needShowTutorial){
			// The tutorial damps the tilt to a tenth.
			sin *= 0.1f;
		}
		float ratio = Math.abs(sin / levelRatioTime[level - 1]);
		deltaTime = ratio * deltaTime;
		// Example: at level 1 the divisor is 0.5, so a sin of -0.25 gives a ratio of 0.5. At a
		// delta of 1/60 the scaled time is 1/120 and c is 0.5 units, so the left edge takes 120
		// frames to go from 89 to the limit 29.
		float c = deltaTime * Math.abs(-60f);
		float left = paperUp.getX(), right = paperUp.getWidth() + paperUp.getX();
		if (sin < 0){
			// A stretched right edge retracts first, and only from rest does the left edge start
			// to extend; the else branch mirrors this.
			if (right > paperUpRight){
				right -= c;
			}else{
				left -= c;
			}
			paperDownG.setRotation(-ratio * 3);
			// The blink is added only when the line has no actions, so it starts once per change
			// of direction rather than every frame; the opposite line is reset to steady green.
			if (lineLeft.getActions().size == 0){
				lineRight.clearActions();
				lineRight.getColor().a = 1;
				lineRight.setDrawable(greenLine);
				lineLeft.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.1f), Actions.fadeIn(0.1f)))); 
				lineLeft.setDrawable(redLine);
			}
		}else{
			if (left < paperUpLeft){
				left += c;
			}else{
				right += c;
			}
			paperDownG.setRotation(ratio * 3);
			if (lineRight.getActions().size == 0){
				lineLeft.clearActions();
				lineLeft.getColor().a = 1;
				lineLeft.setDrawable(greenLine);
				lineRight.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.2f), Actions.fadeIn(0.2f)))); 
				lineRight.setDrawable(redLine);
			}
		}
		// Clamping stops retraction from overshooting the rest edges, so the sheet is never
		// narrower than 302.
		if (left >= paperUpLeft) left = paperUpLeft;
		if (right <= paperUpRight) right = paperUpRight;
		
		// The hint is 1 while the left edge is stretched, -1 while the right is, and 0 at rest; a
		// later call overrides an earlier one.
		TutorialTools.setTiltState(this, 0);
		if (left < paperUpLeft){
			TutorialTools.setTiltState(this, 1);
		}
		if (right > paperUpRight){
			TutorialTools.setTiltState(this, -1);
		}
		
		setUpBounds(left, right);
		
		// The new bounds are drawn before this check, so the failing stretch stays on screen.
		if (left < paperUpLeftLimit || right > paperUpRightLimit){
			gotoFail();
		}
	}
	
	private void setUpBounds(float left, float right){
		// Flooring keeps the paper, line and shadow on whole units and equal to each other.
		left = (float)Math.floor(left); right = (float)Math.floor(right);
		paperUp.setX(left);
		paperUpLine.setX(left); paperShadow.setX(left);
		paperUp.setWidth(right - left);
		paperUpLine.setWidth(right - left); paperShadow.setWidth(right - left);
	}
	
	@Override
	public void startGame () {
		super.startGame();
		toPlayingState(1.5f);
	}
	
	@Override
	protected void gameEnd (int endGameState, float delay) {
		super.gameEnd(endGameState, delay);
		stopSound(JUANSHOUZHI);
		TutorialTools.hideTilt(this);
	}
	
	@Override
	protected void stateChanging (int oldState, int newState) {
		super.stateChanging(oldState, newState);
		if (newState == PLAYING){
			leftFingerG.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(20, 0.2f), Actions.rotateTo(-20, 0.5f))));
			rightFingerG.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(20, 0.5f), Actions.rotateTo(-20, 0.2f))));
			// The lower sheet scrolls up its full 1600 length over the game time minus 0.5 s.
			paperDownG.addAction(Actions.moveBy(0, paperLength, getTotalTime() - 0.5f));
			// Each loop moves the upper paper down by half its height minus a line height, then
			// jumps straight back because a moveBy with no duration is instant.
			float deltaY = paperUp.getHeight()/2 - paperUpLine.getHeight();
			paperUpMove.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, -deltaY, 1), Actions.moveBy(0, deltaY))));
			loopSound(JUANSHOUZHI);
			if (needShowTutorial){
				TutorialTools.showTilt(0, 1, this);
				
				// in the tutorial the player wins after 70% of the time has passed
				addAction(new Action(){

					@Override
					public boolean act (float delta) {
						boolean act = true;
						if (getGameState() == PLAYING){
							// Returning false keeps this check running while PLAYING lasts; once
							// 70% of the time is reached it wins and stops.
							if (screen.playingTC.getCurrentTime(startPlay) > getTotalTime() * 0.7f){
								gotoVectory(false);
							}else{
								act = false;
							}
						}
						return act;
					}});
			}
		}
	}
	
}
