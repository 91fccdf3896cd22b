package com.belvizo.toiletGame.GameSet;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.belvizo.toiletGame.utils.MyMathUtils;
import com.belvizo.toiletGameScreen.GameScreen;

/**
 * Two queues of people. The player drags each person sideways into the queue whose logo matches
 * their gender, and the game is won once every person is in the right queue.
 */
public class AdjustQueue extends AbstractGame {
	final float leftQX = 24;
	final float rightQX = 294;
	final float headY = 51;
	final float deltaY = 102;
	final Vector2 pos = new Vector2();

	static final String WALKING = "AdjustQueue1";

	//每种难度下每队的排队人数
	int [] personNum = new int [] {2, 3, 3, 4};
	int [] useLogos = new int [] {0, 0, 1, 1};
	int useLogo = 0;
	/**
	 * 每队的性别
	 */
	final boolean[] logoState;
	final Group queue;
	Person dragActor;

	float dragStartX = 0;

	public AdjustQueue(GameScreen screen, int speed, int level) {
		super(screen, "paidui.atlas", speed, level, true, WALKING);
		useLogo = useLogos[this.level - 1];
		logoState = new boolean[2];
		logoState[0] = MyMathUtils.nextBoolean();
		// The two queues always get opposite genders.
		logoState[1] = !logoState[0];
		queue = new Group();
		int maleCount = 0, femaleCount = 0;
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < personNum[this.level - 1]; j++) {
				boolean isMale;
				// The counts are kept balanced so that each gender ends up with about half the
				// people. Once one gender leads, the other is picked next.
				if (maleCount == femaleCount)
					isMale = MyMathUtils.nextBoolean();
				else if (femaleCount > maleCount)
					isMale = true;
				else
					isMale = false;
				if (i == 0 && j == 0) {
					// 左队第一个人的性别与左队图标相反，保证开局时队伍不是已排好的
					isMale = !logoState[0];
				}
				if (isMale)
					maleCount++;
				else
					femaleCount++;
				// Inserting at index 0 draws later people beneath earlier ones.
				queue.addActorAt(0, new Person(isMale, i));
			}
		}
		addActor(queue);
		this.newImage("wall", 0, 0, true);
		String mName = null, fName = null;
		if (useLogo == 0) {
			mName = "m1";
		} else
			mName = "m";
		if (useLogo == 0) {
			fName = "f1";
		} else
			fName = "f";
		this.newImage(logoState[0] ? mName : fName, 93, 19, Touchable.disabled, true);
		this.newImage(logoState[1] ? mName : fName, 311, 19, Touchable.disabled, true);
		endAniDuration = 0.3f;
	}

	@Override
	protected boolean dragTouchDown(float x, float y) {
		if (gameIsEnded())
			return false;
		// The hit test returns only a Person or null, because the queue group holds nothing else.
		dragActor = (Person) queue.hit(x, y, false);
		return dragActor != null;
	}

	@Override
	protected void dragStart(float x, float y) {
		dragStartX = x;
		loopSound(WALKING);
	}

	@Override
	protected void drag(float x, float y, float deltaX, float deltaY) {
		if (!gameIsEnded() && dragActor != null)
			dragActor.moveBy(-deltaX, -deltaY);
	}

	@Override
	protected void dragStop(float x, float y) {
		if (!gameIsEnded() && dragActor != null) {
			int whichQ = dragActor.whichQueue;
			int qIndex = dragActor.qIndex;
			// The old queue and index are captured before dragged() changes them, so the gap left
			// behind can be closed.
			if (dragActor.dragged(x - dragStartX))
				queueChanged(whichQ, qIndex);
			else
				dragActor.gotoQueuePos(true);
			dragActor = null;
			// 重新播放脚步声音
			stopSound(WALKING);
			playSound(WALKING);
		}
	}

	public void queueChanged(int whichQ, int qIndex) {
		boolean queueIsRight = true;
		for (int i = 0; i < queue.getChildren().size; i++) {
			Person p = (Person) queue.getChildren().get(i);
			// Everyone behind the person who left moves up one place in the old queue.
			if (p.whichQueue == whichQ && p.qIndex > qIndex)
				p.qIndex--;
			p.gotoQueuePos(true);
			// p本次排队应该是排哪队
			if (queueIsRight && logoState[p.whichQueue] != p.gender)
				queueIsRight = false;
		}
		if (queueIsRight) {
			gotoVectory(false);
		}
		if (TutorialTools.isShowingDrag(this))
			TutorialTools.hideDrag(this);
	}

	public int getQueueCount(int whichQueue) {
		int count = 0;
		for (int i = 0; i < queue.getChildren().size; i++) {
			Person p = (Person) queue.getChildren().get(i);
			if (p.whichQueue == whichQueue)
				count++;
		}
		return count;
	}

	Vector2 getPos(boolean whichQueue, int index) {
		float x = whichQueue ? leftQX : rightQX;
		// Index 0 is at y = 51. For example, index 2 is at 2 * 102 + 51 = 255.
		float y = index * deltaY + headY;
		pos.set(x, y);
		return pos;
	}

	@Override
	public void startGame() {
		super.startGame();
		toPlayingState(1.5f);
	}

	@Override
	protected void handleToPlaying() {
		if (TutorialTools.isShowingDrag(this) == false)
			TutorialTools.showDrag(this, 100, 130, 380, 400);
	}

	private class Person extends Image {
		final boolean gender;
		//0表示左边的队，1表示右边的队
		private int whichQueue = -1;

		int qIndex;

		public Person(boolean isMale, int whichQueue) {
			super(isMale ? skin.getDrawable("m2") : skin.getDrawable("f2"));
			this.gender = isMale;
			setWhichQueue(whichQueue);
			gotoQueuePos(false);
		}

		private boolean setWhichQueue(int whichQueue) {
			boolean ret = false;
			if (whichQueue != this.whichQueue) {
				// The person joins at the tail of the new queue. The count is taken before
				// whichQueue is set, so the mover does not count themself.
				qIndex = getQueueCount(whichQueue);
				this.whichQueue = whichQueue;
				// 排到队尾，绘制在其他人之下
				this.setZIndex(0);
				ret = true;
			}
			return ret;
		}

		public void gotoQueuePos(boolean dynamic) {
			Vector2 pos = getPos(whichQueue == 0, qIndex);
			if (dynamic) {
				this.addAction(Actions.moveTo(pos.x, pos.y, 0.2f, Interpolation.pow2Out));
			} else
				this.setPosition(pos.x, pos.y);
		}

		public boolean dragged(float deltaX) {
			boolean ret = false;
			// A horizontal move under 5 units, or one that lands back in the same queue, returns
			// false so the person snaps back. A move of exactly ±5 also keeps the same queue.
			if (Math.abs(deltaX) < 5)
				ret = false;
			else {
				int whichQueue = this.whichQueue;
				if (deltaX > 5)
					whichQueue = 1;
				if (deltaX < -5)
					whichQueue = 0;
				ret = setWhichQueue(whichQueue);
			}
			return ret;
		}

	}

}
