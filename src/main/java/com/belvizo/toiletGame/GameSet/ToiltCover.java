/*
 * Runs a timed mini-game with four toilet lanes, each holding a cover image and a person image.
 * The constructor randomises covers and people. Touches flip a lane's cover until that lane is
 * checked. On entering PLAYING, each active person walks in and waits, and then a CheckAction
 * fires for that lane. A male must meet an open cover and a female a closed one: a match counts
 * toward victory, and a mismatch shows an error tip and fails the game. Time running out is a win.
 */
package com.belvizo.toiletGame.GameSet;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.belvizo.toiletGame.utils.MyMathUtils;
import com.belvizo.toiletGame.utils.UIFactory;
import com.belvizo.toiletGameScreen.GameScreen;

public class ToiltCover extends AbstractGame {
	/**
	 * These sound keys are passed to the parent constructor and later given to playSound.
	 */
	static final String COVERCHANGE = "ToiltCover1";
	static final String PEEOK = "ToiltCover2";
	static final String MANFAIL = "ToiltCover3";
	static final String WOMANFAIL = "ToiltCover4";

	// 错误
	final float errorFx = 69f;
	final float errorFy = 40f;
	final float errorMx = 112f;
	final float errorMy = 55f;
	// 检查位置

	final float femaleRigthX = 15f;
	final float femaleWrongX = 20f;
	final float maleRigthX = 82f;
	final float maleWrongX = 104f;

	// 马桶座位置
	final float toiletY[] = { 33f, 236f, 440f, 640f };
	// true表示打开
	final boolean toiletState[] = { false, false, false, false };
	/**
	 * The toiletState, toilets, persons, positionIsOver and errorTip arrays all share one index
	 * per lane, from 0 for the lowest y to 3 for the highest.
	 */
	final Image toilets[] = { null, null, null, null };
	// 人
	final float personReadyX = 148f;
	final float personY[] = { 20f, 225f, 429f, 635f };
	// true表示男
	final boolean personState[] = { false, false, false, false };
	final Image persons[] = { null, null, null, null };

	// 移动时间和停留时间
	float moveTimes[] = { 1.0f, 0.8f, 0.7f, 0.6f };
	/**
	 * moveTimes and stayTimes are indexed by level - 1, like personInUses, so level must be 1 to
	 * 4.
	 */
	float stayTimes[] = { 1f, 0.8f, 0.7f, 0.6f };

	// 人数 (初始化时候设置)
	int personInUses[] = { 1, 2, 3, 3 };
	/**
	 * This is how many people, starting from lane 0, walk in; all of them must match for victory.
	 */
	int personInUse = 3;
	int rightCount = 0;

	/**
	 * Each lane becomes true once its check has run, and after that a touch on the lane no longer
	 * flips its cover.
	 */
	final boolean positionIsOver[] = { false, false, false, false };

	// 错误标示
	final Group errorTip[] = { null, null, null, null };

	/**
	 * The play time after which the tutorial tap hint may appear: 0.1s before the last scheduled
	 * person is checked.
	 */
	float tutorialAskStop = 1.0f;

	public ToiltCover(GameScreen screen, int speed, int level) {
		super(screen, "MaTongGai.atlas", speed, level, true, new String[] {
				COVERCHANGE, PEEOK, MANFAIL, WOMANFAIL });

		personInUse = personInUses[level - 1];
		if (needShowTutorial) {
			// The tutorial uses one person, who is forced male while every cover is forced closed,
			// so the player must open cover 0.
			personInUse = 1;
		}

		rightCount = 0;
		// 马桶
		for (int i = 0; i < toiletState.length; i++) {

			toiletState[i] = MyMathUtils.nextBoolean();
			if (needShowTutorial)
				toiletState[i] = false;
			String drawable = "close";
			if (toiletState[i])
				drawable = "open";
			toilets[i] = newImage(drawable, 0, toiletY[i], true);
			positionIsOver[i] = false;
			// Only lanes 0 to 2 show their cover image.
			toilets[i].setVisible(i < 3);
		}

		// 人
		for (int i = 0; i < personState.length; i++) {
			personState[i] = MyMathUtils.nextBoolean();
			if (needShowTutorial) {
				personState[i] = true;
			}
			String drawable = "f1";
			if (personState[i])
				drawable = "m1";
			persons[i] = newImage(drawable, 480, personY[i], true);
		}

		// 出错消息
		for (int i = 0; i < errorTip.length; i++) {

			errorTip[i] = UIFactory.wrapActor(newImage("error", 0, 0, false));
			errorTip[i].setVisible(false);

			this.addActor(errorTip[i]);
		}
		// Surviving until the time runs out is a win.
		timeOutState = VECTORY;
	}

	@Override
	protected boolean dragTouchDown(float x, float y) {

		// 每200高度对应一个马桶
		int which = MathUtils.clamp((int) (y / 200), 0, 3);

		if (!positionIsOver[which]) {
			toiletState[which] = !toiletState[which];
			String drawable = toiletState[which] ? "open" : "close";
			toilets[which].setDrawable(skin, drawable);
			playSound(COVERCHANGE);
		}
		return false;
	}

	@Override
	public void startGame() {
		super.startGame();
		toPlayingState(1.5f);
	}

	@Override
	protected void stateChanging(int oldState, int newState) {
		super.stateChanging(oldState, newState);
		// People only start walking once PLAYING is entered.
		if (newState == PLAYING) {
			// 触发人移动以及结束关联动作
			float moveTime = moveTimes[level - 1];
			float stayTime = stayTimes[level - 1];
			for (int i = 0; i < personInUse; i++) {
				// This is a random start delay; for example, if getTotalTime() is 5 at level 1 and
				// nextFloat gives 0.5, it is (5 - 1 - 1) * 0.5 * 0.3 = 0.45s.
				float delayTime = (getTotalTime() - moveTime - stayTime)
						* MyMathUtils.nextFloat() * 0.3f;

				persons[i].addAction(sequence(delay(delayTime),
						moveTo(personReadyX, persons[i].getY(), moveTime),
						delay(stayTime), getCheckAction(i)));

				tutorialAskStop = delayTime + moveTime + stayTime - 0.1f;
			}
		}
	}

	private void personIsOk(Image image) {
		rightCount++;

		// The PLAYING check stops a late match from calling gotoVectory after the game has already
		// failed.
		if (rightCount >= personInUse && getGameState() == PLAYING) {
			gotoVectory(false);
		}
	}

	public Action getCheckAction(int index) {
		CheckAction p = Actions.action(CheckAction.class);
		p.init(this, index);
		return p;
	}

	public static class CheckAction extends Action {
		ToiltCover game;
		int index;

		public void init(ToiltCover game, int index) {
			this.game = game;
			this.index = index;
		}

		@Override
		public boolean act(float delta) {
			game.positionIsOver[index] = true;
			boolean pState = game.personState[index];
			boolean tState = game.toiletState[index];
			// 男配打开，女配关闭
			boolean personRight = !(pState ^ tState);
			Image personImage = game.persons[index];
			Group tips = game.errorTip[index];

			if (personRight) {
				if (pState) { // 如果是男
					personImage.setX(game.maleRigthX);
					personImage.setDrawable(game.skin, "m2");
				} else { // 女
					personImage.setX(game.femaleRigthX);
					personImage.setDrawable(game.skin, "f2");
				}
				game.playSound(PEEOK);
				game.personIsOk(personImage);
			} else {
				if (pState) { // 如果是男
					personImage.setX(game.maleWrongX);
					personImage.setDrawable(game.skin, "m2");
					tips.setPosition(personImage.getX(), personImage.getY());
					tips.moveBy(game.errorMx, game.errorMy);
					game.playSound(MANFAIL);
				} else { // 女
					personImage.setX(game.femaleWrongX);
					personImage.setDrawable(game.skin, "f3");
					tips.setPosition(personImage.getX(), personImage.getY());
					tips.moveBy(game.errorFx, game.errorFy);
					game.playSound(WOMANFAIL);
				}

				// The tip starts at scale 0 and grows to full size over 0.3s.
				tips.setScale(0f);
				tips.addAction(scaleTo(1, 1, 0.3f));
				tips.setVisible(true);
				// Only the first mismatch while PLAYING triggers gotoFail; later checks just show
				// their tips.
				if (game.getGameState() == PLAYING)
					game.gotoFail();
			}
			// Returning true ends the action after this single act call, so the check runs once
			// per person.
			return true;
		}
	}

	@Override
	public boolean tutorialAskStop() {
		// Lane 0 decides the hint, because the tutorial runs only person 0.
		boolean ok = screen.playingTC.getCurrentTime(startPlay) > tutorialAskStop;
		boolean isCorrect = !(personState[0] ^ toiletState[0]);
		// The tap hand shows once the person is about to be checked and the cover is still wrong,
		// and it hides again as soon as the player toggles the cover to match.
		boolean show = ok && !isCorrect;
		if (show && !TutorialTools.isShowingTap(this)) {
			TutorialTools.showTap(this, 80, 10);
		}
		if (!show && TutorialTools.isShowingTap(this)) {
			TutorialTools.hideTap(this);
		}
		return show;
	}

}
