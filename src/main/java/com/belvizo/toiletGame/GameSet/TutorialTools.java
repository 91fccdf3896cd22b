/*
 * Static helpers that build, show and hide three tutorial overlays inside the screen's tutorial
 * group: a drag hand, a tap hand and tilt arrows. Each overlay is a Group found later by name
 * ("dragGroup", "tapGroup", "tileGroup"), and its child images are also looked up by name. Each
 * show method creates its group on first use if it is missing. Every method except tiltIsVisible
 * does nothing unless needShowTutorial is set. Hide methods make the group invisible and clear the
 * hand's actions, so that a later show can restart the animation.
 */
package com.belvizo.toiletGame.GameSet;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.belvizo.toiletGame.utils.SetDrawable.drawable;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.belvizo.toiletGame.utils.RendingUtils;

public class TutorialTools {
	/**
	 * 手掌点击偏移位 x=-10,y=-107
	 */
	public final static int handX = -10;
	public final static int handY = -107;

	/**
	 * 将手移动到哪个位置
	 */
	public static void moveHandTo(Image hand, float x, float y) {
		// For example, moveHandTo(hand, 100, 200) places the image at (90, 93).
		hand.setPosition(handX + x, handY + y);
	}

	/****************************************************************/
	/*******************************拖拽提示*************************/
	/****************************************************************/

	protected static void createDragGroup(AbstractGame ag, float startX,
			float startY) {
		if (ag.needShowTutorial) {

			Group tutorials = ag.screen.getTutorial();

			Group g = new Group();
			g.setName("dragGroup");
			// The group starts hidden, and only showDrag makes it visible.
			g.setVisible(false);
			tutorials.addActor(g);

			Image hand = ag.newImage("hand1", startX, startY,
					Touchable.disabled, false);
			// The name "hand" is what isShowingDrag, showDrag and hideDrag search for.
			hand.setName("hand");
			g.addActor(hand);
		}
	}

	protected static boolean isShowingDrag(AbstractGame ag) {
		boolean show = false;
		if (ag.needShowTutorial) {
			Group g = ag.screen.getTutorial().findActor("dragGroup");
			if (g != null) {
				// The drag hint counts as showing only if both the group and its hand exist and
				// the group is visible.
				if (g.findActor("hand") != null) {
					show = g.isVisible();
				}
			}
		}
		return show;
	}

	protected static void showDrag(AbstractGame ag, float startX, float startY,
			float endX, float endY) {
		if (ag.needShowTutorial) {
			Group tutorials = ag.screen.getTutorial();
			Group g = tutorials.findActor("dragGroup");
			if (g == null) {
				createDragGroup(ag, startX, startY);
				g = tutorials.findActor("dragGroup");
				// If the group is still absent after creation, the method returns without showing
				// anything.
				if (g == null) {
					return;
				}
			}

			g.setVisible(true);
			Image hand = g.findActor("hand");
			hand.setPosition(startX, startY);
			// One loop takes 3.5s: switch to the hand2 image, wait 0.5s, slide to the end point in
			// 0.5s, wait 0.5s, switch back to hand1, wait 0.5s, then return to the start in 1s.
			hand.addAction(forever(sequence(
					drawable(ag.screen.getDrawable("hand2")), delay(0.5f),
					moveTo(endX, endY, 0.5f), delay(0.5f),
					drawable(ag.screen.getDrawable("hand1")), delay(0.5f),
					moveTo(startX, startY, 1f))));
		}
	}

	protected static void hideDrag(AbstractGame ag) {
		if (ag.needShowTutorial) {
			Group g = ag.screen.getTutorial().findActor("dragGroup");
			if (g != null) {
				g.setVisible(false);
				Image hand = g.findActor("hand");
				if (hand != null) {
					// Clearing the actions stops the loop so that it does not keep running on the
					// hidden hand.
					hand.clearActions();
				}
			}
		}
	}

	/****************************************************************/
	/*******************************点击提示*************************/
	/****************************************************************/

	protected static void createTapGroup(AbstractGame ag, float x, float y) {
		if (ag.needShowTutorial) {
			Group tutorials = ag.screen.getTutorial();

			Group g = new Group();
			g.setName("tapGroup");
			g.setVisible(false);
			tutorials.addActor(g);
			// The x and y are used only when the group is created; later showTap calls do not move
			// the hand.
			Image hand = ag.newImage("hand1", x, y, Touchable.disabled, false);
			hand.setName("hand");
			g.addActor(hand);
		}
	}

	protected static boolean isShowingTap(AbstractGame ag) {
		boolean re = false;
		if (ag.needShowTutorial) {
			Group g = ag.screen.getTutorial().findActor("tapGroup");
			if (g != null && g.isVisible()) {
				re = true;
			}
		}
		return re;
	}

	protected static void showTap(AbstractGame ag, float x, float y) {
		if (ag.needShowTutorial) {
			Group tutorials = ag.screen.getTutorial();
			Group g = tutorials.findActor("tapGroup");
			if (g == null) {
				createTapGroup(ag, x, y);
				g = tutorials.findActor("tapGroup");
				if (g == null) {
					return;
				}
			}
			Image hand = g.findActor("hand");
			if (hand != null) {
				// Having no actions means the tap hint is not running, so repeated calls do not
				// stack blink loops; the group is made visible only here.
				if (hand.getActions().size == 0) {
					// The hand alternates between hand2 and hand1 every 0.05s, which gives a 0.1s
					// blink cycle.
					hand.addAction(forever(sequence(delay(0.05f), drawable(ag
							.screen.getDrawable("hand2")), delay(0.05f),
							drawable(ag.screen.getDrawable("hand1")))));
					g.setVisible(true);
				}
			}
		}
	}

	protected static void hideTap(AbstractGame ag) {
		if (ag.needShowTutorial) {
			Group g = ag.screen.getTutorial().findActor("tapGroup");
			if (g != null) {
				g.setVisible(false);
				Image hand = g.findActor("hand");
				if (hand != null) {
					// Clearing the actions also re-enables the next showTap, because that method
					// starts the blink only when the hand has no actions.
					hand.clearActions();
				}
			}
		}
	}

	/****************************************************************/
	/******************************tilt提示*************************/
	/****************************************************************/
	protected static void createTiltTipGroup(AbstractGame ag) {
		if (ag.needShowTutorial) {
			Group tutorials = ag.screen.getTutorial();

			Group tiltGroup = new Group();
			// The name "tileGroup" is what every tilt helper uses to look the group up.
			tiltGroup.setName("tileGroup");

			Image TiltTipLeft = ag.newImage("TiltTipLeft", 17, 440,
					Touchable.disabled, false);
			TiltTipLeft.setName("TiltTipLeft");

			Image TiltTipRight = ag.newImage("TiltTipRight", 17
					+ TiltTipLeft.getWidth(), 440, Touchable.disabled, false);
			TiltTipRight.setName("TiltTipRight");

			Image leftTilt = ag.newImage("tiltCellPhone", 136, 468,
					Touchable.disabled, false);
			leftTilt.setName("leftTilt");

			Image rightTilt = ag.newImage("tiltCellPhone", 226, 468,
					Touchable.disabled, false);
			rightTilt.setName("rightTilt");
			// The right phone uses a flipped copy of the same "tiltCellPhone" region, created with
			// the arguments true, false.
			rightTilt.setDrawable(RendingUtils.getFlipDrawable(
					ag.screen.getSkin(), "tiltCellPhone", true, false));

			tiltGroup.addActor(TiltTipLeft);
			tiltGroup.addActor(TiltTipRight);
			tiltGroup.addActor(leftTilt);
			tiltGroup.addActor(rightTilt);

			tutorials.addActor(tiltGroup);

			tiltGroup.setVisible(false);
		}
	}

	protected static void tiltSetVisible(boolean visible, AbstractGame ag) {
		if (ag.needShowTutorial) {
			Group g = ag.screen.getTutorial().findActor("tileGroup");
			if (g != null) {
				g.setVisible(visible);
			}
		}
	}

	protected static boolean tiltIsVisible(AbstractGame ag) {
		Group g = ag.screen.getTutorial().findActor("tileGroup");
		// Unlike the other helpers, this does not check needShowTutorial; it returns false when
		// the group was never created.
		return g == null ? false : g.isVisible();
	}

	protected static void setTiltState(AbstractGame ag, int ds) {
		if (ag.needShowTutorial) {
			Group g = ag.screen.getTutorial().findActor("tileGroup");
			if (g != null) {
				tiltSetVisible(true, ag);

				Image TiltTipLeft = g.findActor("TiltTipLeft");
				Image TiltTipRight = g.findActor("TiltTipRight");
				Image leftTilt = g.findActor("leftTilt");
				Image rightTilt = g.findActor("rightTilt");

				// A negative ds shows the left tip and left phone, a positive ds shows the right
				// pair, and 0 hides all four while leaving the group itself visible.
				TiltTipLeft.setVisible(ds < 0);
				leftTilt.setVisible(ds < 0);

				TiltTipRight.setVisible(ds > 0);
				rightTilt.setVisible(ds > 0);
			}
		}
	}

	protected static void hideTilt(AbstractGame ag) {
		tiltSetVisible(false, ag);
	}

	protected static void showTilt(float startDelay, float forverFlushTimes,
			AbstractGame ag) {
		if (ag.needShowTutorial) {
			Group tutorials = ag.screen.getTutorial();
			Group g = tutorials.findActor("tileGroup");
			if (g == null) {
				createTiltTipGroup(ag);
				g = tutorials.findActor("tileGroup");
				if (g == null) {
					return;
				}
			}

			Image TiltTipLeft = g.findActor("TiltTipLeft");
			Image TiltTipRight = g.findActor("TiltTipRight");

			// Both tips pulse continuously with a 0.4s fade-out and fade-in loop.
			TiltTipLeft.addAction(forever(sequence(fadeOut(0.2f),
					fadeIn(0.2f))));

			TiltTipRight.addAction(forever(sequence(fadeOut(0.2f),
					fadeIn(0.2f))));

			// With ds = 0, the group becomes visible but all four images stay hidden until a later
			// setTiltState call picks a direction.
			setTiltState(ag, 0);
		}
	}
}
