/*
 * A tap-timing minigame: once the game reaches READY, a plunger slides back and forth forever
 * across the 480-wide stage, and a tap while its centre is near x = 240 plays the plunge and wins.
 * act keeps two guide lines green while the plunger is inside the window and red outside it, using
 * the same inProperPos test that dragTouchDown applies to the tap. A missed tap only bounces the
 * plunger, plays the fail sound and blocks touches for 0.4 s. The tutorial uses a tighter window
 * of 10 to decide when to stop and show the tap hint.
 */
package com.belvizo.toiletGame.GameSet;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.belvizo.toiletGame.utils.MyMathUtils;
import com.belvizo.toiletGame.utils.UIFactory;
import com.belvizo.toiletGameScreen.GameScreen;

public class PlungerDropIn extends AbstractGame {
	final static String SHAKING = "PlungerDropIn1";
	final static String VECTORY = "PlungerDropIn2";
	final static String FAIL = "PlungerDropIn3";

	/**
	 * Indexed by level - 1, so level must be 1 to 4; a smaller half-range makes the target window
	 * narrower.
	 */
	final float[] halfRanges = { 70, 60, 50, 40 };
	float[] cycleTimes = { 0.8f, 0.65f, 0.5f, 0.35f };
	float cycleTime = cycleTimes[0];
	/**
	 * Field initializers run after the superclass constructor returns, so level is already set
	 * here.
	 */
	final float halfRange = halfRanges[level - 1];

	final Image toiletUp;
	final Image plunger;
	final Group thing;
	final Image toiletDown;
	final Image water;

	final Drawable redLine;
	final Drawable greenLine;
	final Image leftLine;
	final Image rightLine;

	public PlungerDropIn(GameScreen screen, int speed, int level) {
		super(screen,"piQuanZi.atlas", speed, level, true, false, new String[] { SHAKING, FAIL, VECTORY });

		cycleTime = cycleTimes[this.level - 1];

		toiletUp = new Image(this.skin.getDrawable("toiletUp"));
		toiletUp.setPosition(90, 0);
		toiletUp.setTouchable(Touchable.disabled);
		addActor(toiletUp);

		plunger = new Image(this.skin.getDrawable("plunger"));
		plunger.setPosition(305, 441);
		plunger.setOrigin(720, 0);
		plunger.setTouchable(Touchable.disabled);
		addActor(plunger);

		String name = String.valueOf(MyMathUtils.nextInt(5) + 1);
		Image thingI = newImage(name, 161, 350, Touchable.disabled,false);
		// The rotation and scale origin sits 350 below the image centre.
		thingI.setOrigin(thingI.getWidth() / 2, thingI.getHeight() / 2 - 350);
		thing = UIFactory.wrapActor(thingI);
		// Starts at a fifth of its size and is scaled to 1 by the plunge sequence in
		// dragTouchDown.
		thing.setScale(0.2f);
		addActor(thing);

		toiletDown = new Image(this.skin.getDrawable("toiletDown"));
		toiletDown.setPosition(90, 0);
		toiletDown.setTouchable(Touchable.disabled);
		addActor(toiletDown);

		water = new Image(this.skin.getDrawable("water"));
		water.setPosition(183, 214);
		water.setTouchable(Touchable.disabled);
		water.setVisible(false);
		addActor(water);

		redLine = this.skin.getDrawable("bound");
		greenLine = this.skin.getDrawable("bound2");
		leftLine = newImage("bound", 0, plunger.getY(),Touchable.disabled,true);
		// Centres the two guide lines at 240 ± halfRange, so on level 1 they mark x = 170 and x =
		// 310.
		leftLine.setX(240 - halfRange - leftLine.getWidth() / 2);
		rightLine = newImage("bound", 0, plunger.getY(),Touchable.disabled,true);
		rightLine.setX(240 + halfRange - rightLine.getWidth() / 2);

		endAniDuration = 0.3f;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (inProperPos()) {
			if (leftLine.getDrawable() != greenLine)
				leftLine.setDrawable(greenLine);
			if (rightLine.getDrawable() != greenLine)
				rightLine.setDrawable(greenLine);
		} else {
			if (leftLine.getDrawable() != redLine)
				leftLine.setDrawable(redLine);
			if (rightLine.getDrawable() != redLine)
				rightLine.setDrawable(redLine);
		}
	}

	@Override
	protected boolean dragTouchDown(float gameX, float gameY) {
		if (inProperPos()) {
			leftLine.addAction(Actions.fadeOut(0.2f));
			rightLine.addAction(Actions.fadeOut(0.2f));
			// Stops the endless swing so the drop sequence alone moves the plunger.
			plunger.clearActions();
			plunger.setX(240 - plunger.getWidth() / 2);
			plunger.addAction(Actions
					.sequence(
							Actions.moveTo(183, 128, 0.4f, Interpolation.pow2In),
							getPlaySound(SHAKING),
							Actions.moveBy(0, 30, 0.15f),
							Actions.moveBy(0, -30, 0.15f),
							getPlaySound(SHAKING),
							Actions.moveBy(0, 30, 0.15f),
							Actions.moveBy(0, -30, 0.15f),
							getPlaySound(SHAKING),
							Actions.moveBy(0, 30, 0.15f),
							Actions.addAction(Actions.scaleTo(1, 1, 0.15f),
									thing), Actions.rotateBy(-40, 0.15f),
							getPlaySound(VECTORY)
							));
			water.addAction(Actions.sequence(Actions.delay(0.4f),
					Actions.show()));
			setTouchable(Touchable.disabled);
			gotoVectory(false);
		} else {
			plunger.addAction(Actions.sequence(Actions.moveBy(0, -50, 0.2f,
					Interpolation.pow2Out), Actions.moveBy(0, 50, 0.2f,
					Interpolation.pow2Out)));
			UIFactory.unTouchableActor(this, 0.4f);
			playSound(FAIL);
		}
		return false;
	}

	private boolean inProperPos() {
		return inProperPos(halfRange);
	}

	private boolean inProperPos(float halfRange) {
		// Distance from the plunger's horizontal centre to the stage centre; the window is open,
		// so exactly halfRange counts as outside.
		return Math.abs(plunger.getX() + plunger.getWidth() / 2 - 240) < halfRange;
	}

	@Override
	public void startGame() {
		super.startGame();
		toPlayingState(1.5f);
	}

	@Override
	protected void stateChanging(int lastState, int newState) {
		super.stateChanging(lastState, newState);
		if (newState == READY) {
			float actualX0 = plunger.getX();
			// Mirror of the start position about x = 240: with x0 = 305 and a width of 100, x1 =
			// 75, so each leg moves 230 in cycleTime.
			float actualX1 = 480 - actualX0 - plunger.getWidth();

			plunger.addAction(Actions.forever(Actions.sequence(Actions
					.moveBy(actualX1 - actualX0, 0, cycleTime), Actions
					.moveBy(actualX0 - actualX1, 0, cycleTime))));
		}
	}

	@Override
	protected void gotoVectory(boolean atEnd) {
		endAniDuration = 2f;
		super.gotoVectory(atEnd);
	}

	@Override
	public boolean tutorialAskStop() {
		// A window of 10 instead of halfRange stops the tutorial close to the centre.
		boolean properPos = inProperPos(10);
		
		if(properPos){
			// Checked first so the tap hint is shown only once, rather than every time this is
			// polled.
			if(!TutorialTools.isShowingTap(this)){
				setTouchable(Touchable.enabled);
				TutorialTools.showTap(this, 280, 300);
			}
		}
		
		if(!properPos){
			if(TutorialTools.isShowingTap(this)){
				TutorialTools.hideTap(this);
			}
		}
		
		return properPos;
	}

	@Override
	protected void gameEnd(int endState, float duration) {
		// Only hides the tutorial tap hint; nothing else is done at the end here.
		TutorialTools.hideTap(this);
	}

}
