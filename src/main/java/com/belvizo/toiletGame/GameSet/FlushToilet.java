/*
 * Runs a timing minigame in which a hand sweeps back and forth above a flush button, and a tap
 * wins only while the hand is within halfRange of the button spot. The constructor builds the
 * images and picks the range and sweep time by level. stateChanging starts the sweep on READY, and
 * dragTouchDown judges each tap and plays either a press or a poke. A per-frame action recolours
 * the bound lines through isProper, and tutorialAskStop uses the same test to show the tutorial
 * hand.
 */
package com.belvizo.toiletGame.GameSet;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.belvizo.toiletGame.utils.SetDrawable;
import com.belvizo.toiletGame.utils.UIFactory;
import com.belvizo.toiletGameScreen.GameScreen;

public class FlushToilet extends AbstractGame{
	final static String WATER = "FlushToilet1";
	final static String PRESSBUTTON = "FlushToilet2";
	final static String ACHE = "FlushToilet3";
	final float handTopY = 529, handBotY = 461, handBotX = 185;
	/**
	 * Indexed by level - 1, so level must be 1 to 4; later levels narrow the target and speed up
	 * the sweep.
	 */
	float[] halfRanges = new float[]{40, 30, 30, 30}, cycleTimes = new float[]{1.5f, 1.3f, 0.9f, 0.6f};
	float halfRange = 20, cycleTime = 0.8f;
	Image button, hand, water, leftLine, rightLine, tutorialHand;
	/**
	 * These are the two ends of the sweep, mirrored across a 480-wide stage: with the hand at x
	 * 20, rightX is 460 minus the hand width.
	 */
	float leftX, rightX;
	public FlushToilet (GameScreen screen, int speed, int level) {
		super(screen, "chongMaTong.atlas", speed, level, true, WATER, PRESSBUTTON, ACHE);
		
		halfRange = halfRanges[this.level - 1];
		cycleTime = cycleTimes[this.level - 1];
		newImage("shit", 174, 31, true);
		button = newImage("buttonNormal", 194, 428, true);
		hand = newImage("handNormal", 20, handTopY, true);
		leftX = hand.getX();
		rightX = 480 - leftX - hand.getWidth();
		
		water = newImage("water", 174, 32, true);
		water.getColor().a = 0;
		// The lines mark hand x values of handBotX ± halfRange. The right one is shifted by the
		// hand width so it marks the hand's right edge, and each is centred on its spot by the
		// half-width move.
		leftLine = newImage("bound2", handBotX - halfRange, hand.getY(), true);
		leftLine.moveBy(-leftLine.getWidth()/2, 0);
		rightLine = newImage("bound2", handBotX + halfRange + hand.getWidth(), hand.getY(), true);
		rightLine.moveBy(-rightLine.getWidth()/2, 0);

		// bounds turn red while the hand is outside the target range
		leftLine.addAction(new Action() {
			// Returning false keeps the action attached, so the check runs every frame.
			public boolean act (float delta) {
				if (isProper()){
					leftLine.setDrawable(skin, "bound2");
					rightLine.setDrawable(skin, "bound2");
				}else{
					leftLine.setDrawable(skin, "bound");
					rightLine.setDrawable(skin, "bound");
				}
				return false;
			}
		});
		
		if (needShowTutorial){
			tutorialHand = newTutorialImage("hand1", 226, 400, Touchable.disabled);
			tutorialHand.addAction(Actions.forever(Actions.sequence(Actions.delay(0.05f), SetDrawable.drawable(screen.getDrawable("hand2")),
					Actions.delay(0.05f), SetDrawable.drawable(screen.getDrawable("hand1")))));
			tutorialHand.setVisible(false);
		}
	}

	@Override
	public void startGame () {
		super.startGame();
		toPlayingState(1.5f);
	}
	
	@Override
	protected boolean dragTouchDown (float x, float y) {
		// Example: at level 1, halfRange is 40, so hand x values strictly between 145 and 225 are
		// accepted.
		if (isProper()){
			hand.clearActions();
			// The press replaces the sweep, and the button swap and water fade-in start only after
			// the hand lands 0.4 s later.
			hand.addAction(Actions.sequence(Actions.moveTo(handBotX, handBotY, 0.4f, Interpolation.pow2In),
				Actions.addAction(SetDrawable.drawable(skin.getDrawable("buttonPressed")), button),
				Actions.addAction(Actions.fadeIn(0.3f), water)));
			water.addAction(Actions.sequence(Actions.delay(0.4f), Actions.show()));
			// Blocking touch after a win keeps a second tap from reaching the fail branch.
			setTouchable(Touchable.disabled);
			gotoVectory(false);
		}else{
			gotoFail();
			hand.clearActions();
			// A miss pokes down by the same 68-unit travel and switches to the pressing sprite;
			// touch is blocked for 0.4 s while this plays.
			hand.addAction(Actions.sequence(Actions.moveBy(0, -(handTopY - handBotY), 0.15f, Interpolation.pow2Out),
				SetDrawable.drawable(skin.getDrawable("handPress")), Actions.delay(0.1f)));
			UIFactory.unTouchableActor(this, 0.4f);
		}
		return false;
	}
	
	@Override
	protected void gotoFail () {
		super.gotoFail();
		playSound(ACHE);
	}
	
	@Override
	protected void gotoVectory(boolean atEnd){
		super.gotoVectory(atEnd);
		playSound(PRESSBUTTON);
		playSound(WATER, 0.5f);
	}
	
	private boolean isProper(){
		// The comparison is strict, so a hand exactly halfRange away counts as a miss.
		return Math.abs(hand.getX() - handBotX) < halfRange;
	}
	
	@Override
	protected void stateChanging (int oldState, int newState) {
		super.stateChanging(oldState, newState);
		// The sweep starts only on entering READY, so the hand waits at its left start until
		// then.
		if (newState == READY){
			hand.addAction(Actions.forever(Actions.sequence(Actions.moveBy(rightX-leftX, 0, cycleTime)
				, Actions.moveBy(leftX-rightX, 0, cycleTime))));
		}
	}
	
	@Override
	public boolean tutorialAskStop () {
		boolean isProper = false;
		// Outside PLAYING this returns false and leaves the tutorial hand as it was.
		if (getGameState() == PLAYING){
			isProper = isProper();
			if (tutorialHand.isVisible() != isProper){
				tutorialHand.setVisible(isProper);
			}
		}
		return isProper;
	}
	
	@Override
	protected void gameEnd (int endGameState, float delay) {
		super.gameEnd(endGameState, delay);
		// tutorialHand exists only when the tutorial was shown.
		if (tutorialHand != null){
			tutorialHand.clearActions();
			tutorialHand.setVisible(false);
		}
	}
	
}
