/*
 * Builds and runs the menu and in-game overlay UI of the game screen with scene2d. The constructor
 * loads a group tree from the skin, adds it and a WorldAnimationPlayer to the stage, and wires
 * listeners on named child actors for the menu, spin, shop, museum, pause, round-end and exit
 * screens. The setXOnStage helpers animate groups in or out over switchTime and push or pop close
 * buttons on backStack, which backKeyDown uses to turn the back key into a press on the top
 * visible close button. Counts and unlocks are read from and written to the game's GameInfo, and
 * labels are refreshed after each change.
 */
package com.belvizo.toiletGameScreen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.belvizo.application.DoodleAndroidApp;
import com.belvizo.application.ToiletGameAndroid;
import com.belvizo.toiletGame.GameInfo;
import com.belvizo.toiletGame.GameSet.AbstractGame;
import com.belvizo.toiletGame.utils.GameStaticInfo;
import com.belvizo.toiletGame.utils.IntChange;
import com.belvizo.toiletGame.utils.Log;
import com.belvizo.toiletGame.utils.MyMathUtils;
import com.belvizo.toiletGame.utils.SetDrawable;
import com.belvizo.toiletGame.utils.SetText;
import com.belvizo.toiletGame.utils.Slide1Listener;
import com.belvizo.toiletGame.utils.SoundPlayer;
import com.belvizo.toiletGame.utils.UIFactory;
import com.belvizo.toiletGame.utils.animation.ParticalEffectPutter;
import com.belvizo.toiletGame.utils.animation.ScissorRegion;
import com.belvizo.toiletGame.utils.animation.UIAnimation;
import com.belvizo.toiletGame.utils.animation.WorldAnimationPlayer;

public class GameScreenUI {
	
	/**
	 * Screen ids read by setWhatOnStage to decide where the spin and shop back buttons return. A
	 * value matching no case, such as the -1 stored in shopBackToWhere, makes setWhatOnStage do
	 * nothing, so back then only hides the screen being left.
	 */
	private final int MAIN = 0;
	private final int SHOP = 1;
	private final int SPIN = 2;
	private final int PAUSED = 3;
	private final int MUSEUMPAPER = 4;
	private final int MUSEUMTOILET = 5;
	private final int MAINWITHSALE = 6;
	
	/**
	 * Length in seconds of each show or hide animation passed to UIAnimation. Most handlers also
	 * pass it to UIFactory as the time a pressed button stays disabled, and many delays are
	 * written as multiples of it.
	 */
	public final float switchTime = 0.35f;
	// The first fireworks of a won round start this long after the end animation.
	public final float fireWorkDelay = 0.175f;
	
	/**
	 * Close buttons of the open screens and dialogs, with the newest last. Dialog setters push on
	 * show and pop on hide, and backKeyDown acts only on the last entry, so each show must be
	 * paired with one hide to keep that entry on the dialog that is actually visible.
	 */
	private Array<Button> backStack = new Array<Button>();
	
	/**
	 * Copied from the arguments of the latest gameUIEnd call and read later by the
	 * round-transition tap handler to choose what comes next.
	 */
	boolean gameOver = false;
	boolean isLesson = false;
	/**
	 * Target of the spin screen's back button. It is reset to SHOP after each use and set to MAIN
	 * or MAINWITHSALE when the spin screen opens as the daily free spin.
	 */
	private int spinBackToWhere = SHOP;
	/**
	 * Target of the shop tabs' back button, reset to MAIN after each use. Handlers that open the
	 * shop on top of a dialog that stays in place store -1, so back then only hides the shop.
	 */
	private int shopBackToWhere = MAIN;
	
	/**
	 * Actor names of the two tab groups inside shopTabs. They are passed to switchShopTab and also
	 * used with findActor.
	 */
	private final String shopShop = "shopShop";
	private final String shopGem = "shopGem";
	
	public final GameScreen screen;
	/**
	 * stageGroup is the root loaded from the skin. gameUIGroup holds the in-game overlay (running,
	 * paused and buy-pass groups), uiGroup holds the menus and dialogs, progressGroup is the round
	 * timer bar, and gameGroup is where screen.nextAction is queued.
	 */
	public final Group stageGroup;
	public final Group gameUIGroup;
	public final Group progressGroup;
	public final Group uiGroup;
	public final Group gameGroup;
	/**
	 * Added to the stage after stageGroup, so the particles and flying images it draws appear over
	 * the UI.
	 */
	public final WorldAnimationPlayer player;
	
	/**
	 * The skin group "stageGroup" must contain gameUiGroup, progress and uiGroup, and gameUiGroup
	 * must contain gameGroup. Every handle method below looks up children by name and uses them
	 * without null checks.
	 */
	public GameScreenUI(GameScreen screen) {
		Skin skin = screen.getSkin();
		
		this.screen = screen;
		stageGroup = UIFactory.group(skin, "stageGroup");
		screen.getStage().addActor(stageGroup);
		
		gameUIGroup = stageGroup.findActor("gameUiGroup");
		progressGroup = stageGroup.findActor("progress");
		uiGroup = stageGroup.findActor("uiGroup");
		gameGroup = gameUIGroup.findActor("gameGroup");
		
		player = new WorldAnimationPlayer(skin);
		screen.getStage().addActor(player);
		
		// The handle methods only attach listeners and adjust layout; none of them shows a screen.
		// The screen to show first is chosen right after, from the daily-spin check.
		handleBg();
		handleTransGroup();
		handleSpinGroup();
		handleMainMenu();
		handleProgress();
		handleGameUI();
		handleSettingGroup();
		handleExitGroup();
		handleMuseumGroup();
		handleShopGroup();
		handleMuseumPaperGroup();
		handleMuseumToiletGroup();
		handleRateGroup();
		updateUIInfo();
		handleTutorialBeginDialog();
		handleTutorialOverDialog();
		
		// When a daily free spin is due, the main menu and settings are hidden at once and the
		// spin screen fades in over switchTime. spinBackToWhere is set so that back goes to the
		// main menu, or to the main menu plus the sale dialog when needShowSale is true.
		// dailyShown records the showing in GameInfo.
		if (screen.getGame().getInfo().needShowDailyFree()) {
			setMainMenuOnStage(false, 0);
			setSettingOnStage(false, 0);
			setSpinOnStage(true, switchTime);
			if (screen.getGame().getInfo().needShowSale()) {
				spinBackToWhere = MAINWITHSALE;
			}
			else {
				spinBackToWhere = MAIN;
			}
			screen.getGame().getInfo().dailyShown();
		}
	}

	private void handleBg() {
		// The menu background is handed to ScissorRegion and stretched to the fixed stage size,
		// not to the device screen size.
		Image bg = stageGroup.findActor("menu_bg");
		ScissorRegion.setImage(bg);
		bg.setSize(GameStaticInfo.GAMESTAGEWIDTH, GameStaticInfo.GAMESTAGEHEIGHT);
	}

	/**
	 * Start-tutorial dialog. OK hides the dialog, the main menu and the settings, then starts a
	 * run with beginToPlay. X only closes the dialog and leaves the main menu as it was.
	 */
	private void handleTutorialBeginDialog() {
		Group dialog = uiGroup.findActor("tutorBeginDialog");
		Actor dialogX = dialog.findActor("spinDialogX");
		Actor dialogOk = dialog.findActor("tutorialBeginOk");
		
		dialogOk.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.unTouchableActor(actor, switchTime);
				SoundPlayer.button(screen);
				setTutorialBeginDialog(false, 0);
				setMainMenuOnStage(false, 0);
				setSettingOnStage(false, 0);
				screen.beginToPlay();
			}
		});
		dialogX.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.unTouchableActor(actor, switchTime);
				SoundPlayer.button(screen);
				setTutorialBeginDialog(false, 0);
			}
		});
	}
	
	/**
	 * End-of-tutorial dialog. The reward count label is filled once here, from getTutorialReward.
	 * Both buttons close the dialog and bring the main menu in after switchTime; the reward itself
	 * is added by the round-transition tap handler when it opens this dialog.
	 */
	private void handleTutorialOverDialog() {
		Group dialog = uiGroup.findActor("tutorOverDialog");
		Actor dialogX = dialog.findActor("spinDialogX");
		Actor dialogOk = dialog.findActor("spinDialogOk");
		Image content = dialog.findActor("tutorialReward");
		Label rewardNum = dialog.findActor("spinDialogRewardNum");
		rewardNum.setText("X" + screen.getGame().getInfo().getTutorialReward());
		
		// Scaling.fit keeps the reward image's aspect ratio inside its bounds.
		content.setScaling(Scaling.fit);
		
		ChangeListener closeListener = new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.unTouchableActor(actor, switchTime);
				SoundPlayer.button(screen);
				setTutorialOverDialog(false, 0);
				setMainMenuOnStage(true, switchTime);

			}
		};
		dialogX.addListener(closeListener);
		dialogOk.addListener(closeListener);
		
	}

	private void handleTransGroup() {
		// Tapping the round-transition screen moves on. Only touches whose target is the group
		// itself count, so taps on its children and dialogs are ignored. They also count only once
		// touchTip is visible, which gameUIEnd schedules after its delays and platform actions.
		final Group group = uiGroup.findActor("roundTrans");
		final Actor touchTip = group.findActor("tranTouchTip");
		group.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (event.getTarget() == group) {

					// Three outcomes. On game over the continue/skip dialog opens over the
					// transition screen, which stays shown. After a completed tutorial round the
					// tutorial-over dialog opens and the reward is granted. Otherwise
					// screen.nextAction is queued on gameGroup and the banner is closed. In the
					// last two cases the transition screen is hidden at once.
					if (touchTip.isVisible()) {
						UIFactory.unTouchableActor(group, switchTime);
						if (gameOver) {
							setTransDialogOnStage(true, 0);
						}
						else {
							if (isLesson && screen.tutorialComplete()) {
								setTutorialOverDialog(true, 0);
								screen.getGame().getInfo().addTutorialReward();
							}
							else {
								// Queuing nextAction as an action makes it run during gameGroup's
								// act on a later frame, not inside this touch callback.
								gameGroup.addAction(Actions.sequence(
										Actions.delay(0f), 
										screen.nextAction));
								screen.getGame().getPlat().closeBanner();
							}
							setRoundTransOnStage(false, 0);
						}
						// Blocks the back key for 1 after continuing. gameUIEnd set the block to
						// 10000 while the transition screen was up.
						screen.disableBack(1f);
					}
				}
				// Returning false means this listener does not take the touch, so it gets no
				// touchUp or drag events for it.
				return false;
			}
		});
		handleSkipDialog(group);
		handleEndRewardTip(group);
	}
	
	/**
	 * Reward dialog shown in roundTrans when the game is over.
	 * @param group
	 */
	private void handleEndRewardTip(final Group group) {
		// End-of-run reward dialog, opened by transDialogDisappear when the lost run earned paper.
		// Closing it hides the dialog, fades out roundTrans, and after 0.35 + switchTime (0.7 s)
		// goes through mainOnStage with the rate check on, so the rate dialog or daily spin may
		// show instead of the main menu.
		final Group rewardDialog = group.findActor("rewardDialog");
		Actor xButton = rewardDialog.findActor("spinDialogX");
		Actor okButton = rewardDialog.findActor("spinDialogOk");
		Image image = rewardDialog.findActor("spinDialogContent");
		
		// Image size is read before the drawable is swapped and restored afterwards, so the new
		// drawable fits the same box and does not resize the dialog.
		image.setScaling(Scaling.fit);
		float width = image.getWidth();
		float height = image.getHeight();
		image.setDrawable(screen.getSkin(), "juanzhi");
		image.setSize(width, height);
		
		ChangeListener closeListener = new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				setEndRewardOnStage(false, 0);
				setRoundTransOnStage(false, switchTime);
				mainOnStage(0.35f + switchTime, true);
			}
		};
		xButton.addListener(closeListener);
		okButton.addListener(closeListener);		
	}
	
	/**
	 * Continue / buy / skip dialog in roundTrans.
	 * @param group
	 */
	private void handleSkipDialog(Group group) {
		// The continue dialog has two panels. use1FullGroup spends an add-1 or add-full prop to
		// keep playing, and imBuyFullGroup buys add-full props with in-game currency. The continue
		// and skip handlers act only while the dialog is visible and not disabled, so a press
		// during its hide animation does nothing.
		final Group dialog = group.findActor("roundTransDialog");
		
		final Group use1FullGroup = dialog.findActor("use1FullGroup");
			{
				final Group imBuyFullGroup = dialog.findActor("imBuyFullGroup");
				
				Actor add1 = use1FullGroup.findActor("roundTransDialogAdd1");
				add1.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						if (dialog.getTouchable() != Touchable.disabled && dialog.isVisible()) {
							UIFactory.disableButton(event, switchTime);
							SoundPlayer.button(screen);
							// The run continues only if decreaseAdd1 returns true. On false the
							// handler does nothing more.
							boolean res = screen.getGame().getInfo().decreaseAdd1();
							if (res) {
								// The countdown must stop first, or skipTimeOut would still end
								// the run after the dialog closes. The loss limit then grows by 1,
								// the dialog and transition hide, and nextAction runs after 0.35 +
								// switchTime, which is 0.7 s.
								stopBuyRecCountDown(dialog);
								screen.addLossLimit(1);
								setTransDialogOnStage(false, 0);
								setRoundTransOnStage(false, switchTime);
								gameGroup.addAction(Actions.sequence(Actions.delay(0.35f + switchTime), screen.nextAction));
								AbstractGame currentGame = screen.getCurrentGame();
								if (currentGame != null) {
									Log.fl("add1Used","type",currentGame.getClass().getSimpleName(),
											"vectoryCount", "" + (screen.getVectoryCount()));

								}
							}
						}
					}
				});
				
				final Group addFull = use1FullGroup.findActor("roundTransDialogAddFull");
				addFull.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						if (dialog.getTouchable() != Touchable.disabled && dialog.isVisible()) {
							UIFactory.disableButton(event, switchTime);
							SoundPlayer.button(screen);
							// Add-full works like add-1 but adds 4 to the loss limit. When
							// decreseAddFull returns false, the countdown stops and the dialog
							// switches to the buy panel instead of closing.
							boolean res = screen.getGame().getInfo().decreseAddFull();
							if (res) {
								stopBuyRecCountDown(dialog);
								screen.addLossLimit(4);
								setTransDialogOnStage(false, 0);
								setRoundTransOnStage(false, switchTime);
								gameGroup.addAction(Actions.sequence(Actions.delay(0.35f + switchTime), screen.nextAction));
								AbstractGame currentGame = screen.getCurrentGame();
								if (currentGame != null) {
									Log.fl("addFullUsed", "type", currentGame.getClass().getSimpleName(),
											"vectoryCount", "" + (screen.getVectoryCount()));
								}
							}
							else {
								// Stopping the countdown here means the run is not ended by the
								// timeout while the player is on the buy panel.
								stopBuyRecCountDown(dialog);
								imBuyFullGroup.setVisible(true);
								use1FullGroup.setVisible(false);
							}
						}
					}
				});
				
				// Buy rows for 1 and 10 add-full props. On success the dialog goes back to the use
				// panel, with the button reading USE and the count refreshed. On failure the shop
				// opens on the gem tab, and shopBackToWhere -1 makes its back button only hide the
				// shop, leaving this dialog underneath.
				Group buy1Group = imBuyFullGroup.findActor("buyFull1");
				Label buy1Num = buy1Group.findActor("propNumLabel");
				buy1Num.setText("1");
				Button buy1Button = buy1Group.findActor("roundTransDialogBuy1Button");
				
				buy1Button.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						UIFactory.disableButton(event, switchTime);
						SoundPlayer.button(screen);
						boolean res = screen.getGame().getInfo().imBuyFull(1);
						if (res) {
							use1FullGroup.setVisible(true);
							imBuyFullGroup.setVisible(false);
							Label addFullLabel = addFull.findActor("roundTransDialogButton");
							addFullLabel.setText("USE");
							updateFullNum(use1FullGroup);
						}
						else {
							setShopTabsOnStage(true, 0);
							switchShopTab(shopGem);
							shopBackToWhere = -1;
						}
					}
				});
				
				Label buy1Price = buy1Button.findActor("shop_button_label");
				buy1Price.setText("X" + screen.getGame().getInfo().getImBuyFullPrice(1));
				
				// Must run after the price text is set, because alignShopButtonDec measures the
				// label's preferred width.
				alignShopButtonDec(buy1Button);
				
				Group buy10Group = imBuyFullGroup.findActor("buyFull10");
				Label buy10Num = buy10Group.findActor("propNumLabel");
				buy10Num.setText("10");
				Button buy10Button = buy10Group.findActor("roundTransDialogBuy10Button");
				
				buy10Button.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						UIFactory.disableButton(event, switchTime);
						SoundPlayer.button(screen);
						boolean res = screen.getGame().getInfo().imBuyFull(10);
						if (res) {
							use1FullGroup.setVisible(true);
							imBuyFullGroup.setVisible(false);
							Label addFullLabel = addFull.findActor("roundTransDialogButton");
							addFullLabel.setText("USE");
							updateFullNum(use1FullGroup);
						}
						else {
							setShopTabsOnStage(true, 0);
							switchShopTab(shopGem);
							shopBackToWhere = -1;
						}
					}
				});
				
				Label buy10Price = buy10Button.findActor("shop_button_label");
				buy10Price.setText("X" + screen.getGame().getInfo().getImBuyFullPrice(10));
				
				alignShopButtonDec(buy10Button);
			}
		// Skip ends the run the same way the countdown does when it reaches 0, but right away.
		Actor skip = dialog.findActor("roundTransDialogSkip");
		skip.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (dialog.getTouchable() != Touchable.disabled && dialog.isVisible()) {
					UIFactory.disableButton(event, switchTime);
					SoundPlayer.button(screen);
					stopBuyRecCountDown(dialog);
					transDialogDisappear();
				}
			}
		});
		
	}
	
	private void handleRateGroup() {
		// Rate dialog: five stars centred across the stage plus Yes, No and X buttons.
		Group rateDialog = uiGroup.findActor("rateDialog");
		Actor rateYes = rateDialog.findActor("rateYes");
		Actor rateNo = rateDialog.findActor("rateNo");
		Actor dialogX = rateDialog.findActor("spinDialogX");
		Image star1 = rateDialog.findActor("rateStar1");
		
		// Each star takes its width plus a 15 px gap. startX centres the row of five slots and
		// adds half a gap (7.5). For example, with a 480-wide stage and 60-wide stars: (480 - 75 *
		// 5) / 2 + 7.5 = 60, giving x = 60, 135, 210, 285, 360 and equal 60 px margins on both
		// sides.
		float startX = (GameStaticInfo.GAMESTAGEWIDTH - (star1.getWidth() + 15) * 5) / 2 + 7.5f;
		for (int i = 0; i < 5; i++) {
			String starName = "rateStar" + (i + 1);
			Image star = rateDialog.findActor(starName);
			// Stars missing from the skin are created as copies of rateStar1, with the same
			// drawable, y and size.
			if (star == null) {
				star = new Image(star1.getDrawable());
				star.setName(starName);
				star.setY(star1.getY());
				star.setSize(star1.getWidth(), star1.getHeight());
				rateDialog.addActor(star);
			}
			
			star.setX((star1.getWidth() + 15) * i + startX);
		}
		
		// Yes and No both close the dialog and call mainOnStage with the rate check off, so the
		// rate dialog is not offered again at once; the daily spin can still come up instead of
		// the main menu.
		ChangeListener closeRate = new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				setRateDialogOnStage(false, 0);
				mainOnStage(switchTime, false);			}			
		};
		rateNo.addListener(closeRate);
		dialogX.addListener(closeRate);
		
		rateYes.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				screen.getGame().getPlat().rateGame();
				setRateDialogOnStage(false, 0);
				mainOnStage(switchTime, false);
			}
		});
	}
	
	private void handleSpinGroup() {
		// SpinBg is inserted at index 0 so it draws beneath every other child of spinGroup. The
		// spin button is built in code and carries a decoration group showing either the free
		// label or the cost.
		final Group spinGroup = uiGroup.findActor("spinGroup");
		SpinBg spinBg = new SpinBg(screen.getShapeRenderer(), screen.getSkin());
		spinGroup.addActorAt(0, spinBg);

		final ImageButton spinButton = UIFactory.genImageButton(screen.getSkin(), 
				"spinButton", "spin2", "spin1", 118, 152);
		Group spinButtonGroup = spinGroup.findActor("spinButtonGroup");
		spinButtonGroup.addActor(spinButton);
		
		final Group spinDecorate = UIFactory.group(screen.getSkin(), "spinDecorate");
		spinButton.addActor(spinDecorate);
		
		// Polls isPressed every frame and moves the decoration 16 px down while the button is
		// held, then back when released. pressed starts as true, so on the first frame the
		// unpressed button puts the decoration at 0, 0. Returning false keeps the action running
		// for the button's lifetime.
		spinButton.addAction(new Action() {
			boolean pressed = true;
			@Override
			public boolean act(float delta) {
				if (spinButton.isPressed() != pressed) {
					pressed = spinButton.isPressed();
					pressedChanged(pressed);
				}
				return false;
			}
			
			private void pressedChanged(boolean pressed) {
				if (pressed) {
					spinDecorate.setPosition(0, -16);
				}
				else {
					spinDecorate.setPosition(0, 0);
				}
			}
		});
		spinButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.unTouchableActor(spinButton, switchTime);
				SoundPlayer.button(screen);
				// A non-negative thingId is the reward won by this spin. A negative one sends the
				// player to the shop's gem tab, and the shop's back button then returns to the
				// spin screen.
				int thingId = screen.getGame().getInfo().getThingId();
				if (thingId >= 0) {
					screen.playSound(GameScreen.DiskRotate);
					rotateDisk(SpinBg.getThingAngle(thingId));
					// Input is disabled for 3.45 s. The disk animation takes 2.5 s, and the reward
					// dialog and its sound start 3 s after the press.
					screen.disableInput(3.4499998f);
					// The reward dialog is filled and the reward granted at once; only the
					// dialog's appearance is delayed. updateSpinDecorate then switches the button
					// to show a cost if the free chance is gone.
					SpinBg.fillUIInfo(spinGroup.findActor("rewardDialog"), screen.getSkin(), thingId);
					SpinBg.getReward(thingId, screen.getGame().getInfo());
					float dialogDelay = 3f;
					setSpinDialogOnStage(true, dialogDelay);
					screen.playSound(GameScreen.GetProp, dialogDelay);
					updateSpinDecorate();
					
				}
				else {
					setSpinOnStage(false, 0);
					setShopTabsOnStage(true, 0);
			    	switchShopTab(shopGem);
			    	shopBackToWhere = SPIN;
				}
			}
		});
		
		// Back hides the spin screen, shows whatever spinBackToWhere names, and resets it to SHOP,
		// the target when the spin screen is opened from the shop.
		Actor back = spinGroup.findActor("spinBack");
		back.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				setSpinOnStage(false, 0);
				setWhatOnStage(spinBackToWhere, true, 0);
				spinBackToWhere = SHOP;
			}
		});

		Group dialogGroup = spinGroup.findActor("rewardDialog");
		Actor spinDialogX = dialogGroup.findActor("spinDialogX");
		Actor spinDialogOk = dialogGroup.findActor("spinDialogOk");
		// Both reward-dialog buttons hide the dialog, and input is disabled for switchTime while
		// it fades.
		ChangeListener listener = new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				screen.disableInput(switchTime);
				SoundPlayer.button(screen);
				setSpinDialogOnStage(false, 0);
			}
		};
		spinDialogX.addListener(listener);
		spinDialogOk.addListener(listener);
	}


	/**
	 * Targets below 1080 get 1080 added, so the disk makes three extra full turns before landing.
	 * For example, a thing angle of 90 becomes 1170, which is 3 turns plus 90 degrees. Targets of
	 * 1080 or more are used as given.
	 */
	protected void rotateDisk(float angle) {
		if (angle < 1080) {
			angle += 1080;
		}
		Actor disk = uiGroup.findActor("disk");
		// If the disk is still animating, its actions are cleared and the rotation is reset to 0,
		// and no new spin is started on that call.
		if (disk.getActions().size != 0) {
			disk.clearActions();
			disk.setRotation(0f);
		}
		else {
			// The disk winds up 1000 degrees over 0.5 s, snaps to 0, then eases out to the target
			// over 2 s, so the final rotation equals the angle exactly.
			disk.addAction(Actions.sequence(Actions.rotateBy(1000f, 0.5f, Interpolation.pow3In), Actions.rotateTo(0f), Actions.rotateTo(angle,2f, Interpolation.pow2Out)));
		}
	}

	private void handleMainMenu() {
		// Main menu buttons. Each one disables itself for switchTime and plays the button sound
		// before acting.
		Group group = uiGroup.findActor("mainMenu");
		Actor play = group.findActor("play");
		Actor mainMoreGame = group.findActor("mainMoreGame");
		Actor rate = group.findActor("rate");
		Actor shop = group.findActor("shop");
		Actor shopLight = group.findActor("shopLight");
		Actor museum = group.findActor("museum");
		
		play.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				// Until the tutorial is complete, Play opens the tutorial-begin dialog instead of
				// starting a run. That dialog's OK button repeats the hide-and-start steps below.
				if (screen.tutorialComplete()) {
					setMainMenuOnStage(false, 0);
					setSettingOnStage(false, 0);
					screen.beginToPlay();
				}
				else {
					setTutorialBeginDialog(true, 0);
				}
			}
		});
		
		mainMoreGame.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				screen.getGame().getPlat().showMoreGames();
			}
		});
		
		rate.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				screen.getGame().getPlat().rateGame();
				
			}
		});
		
		// Loops forever: a 360 degree turn over 3 s runs in parallel with a shrink to 0.7 and back
		// over 3 s. Both branches last 3 s, so they restart together. The rotateTo(0) and
		// scaleTo(1, 1) at the start of each cycle keep the values from drifting.
		shopLight.addAction(Actions.forever(Actions.parallel(
				Actions.sequence(Actions.rotateTo(0), Actions.rotateBy(360f, 3)),
				Actions.sequence(Actions.scaleTo(1, 1), Actions.scaleBy(-0.3f, -0.3f, 1.5f), Actions.scaleBy(0.3f, 0.3f, 1.5f)))));
		shop.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				setMainMenuOnStage(false, 0);
				setSettingOnStage(false, 0);
				setShopOnStage(true, 0);
			}
		});
		
		museum.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				setMainMenuOnStage(false, 0);
				setMuseumOnStage(true, 0);
			}
		});
		
		
	}
	
	private void handleMuseumGroup() {
		// Museum hub. Back returns to the main menu, and the two collection buttons swap the hub
		// for the paper or toilet page with no delay.
		Group museumGroup = uiGroup.findActor("museumGroup");
		Actor back = museumGroup.findActor("back");
		back.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				setMuseumOnStage(false, 0);
				setMainMenuOnStage(true, 0);
			}
		});
		Actor paperCollect = museumGroup.findActor("paperCollect");
		paperCollect.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				setMuseumOnStage(false, 0);
				setMuseumPaperOnStage(true, 0);
			}
		});
		Actor toiletCollect = museumGroup.findActor("toiletCollect");
		toiletCollect.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				setMuseumOnStage(false, 0);
				setMuseumToiltOnStage(true, 0);
			}
		});
	}
	
	private void handleShopGroup() {
		// Shop screen, with a button to the spin screen and a time-limited sale button.
		// handleSaleDialog and handleShopTabs wire the rest of the shop.
		final Group shopGroup = uiGroup.findActor("shopGroup");
		Actor spinButton = shopGroup.findActor("shopSpin");
		final Button saleButton = shopGroup.findActor("sale");
		final Label saleTC = saleButton.findActor("saleTimeCounter_ownSize_ownColor");
		
		spinButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				setShopOnStage(false, 0);
				setSpinOnStage(true, 0);
			}
		});
		
		// Opens the limited-offer dialog while GameInfo still allows the sale. Otherwise the
		// button hides itself.
		saleButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				if (screen.getGame().getInfo().allowSale()) {
					setSaleDialogOnStage(true, 0);
				}
				else {
					saleButton.setVisible(false);
				}
			}
		});
		
		// Runs every frame. Before the sale starts, the button is kept hidden. While it is
		// allowed, the button is shown and its countdown label updated. Once it is no longer
		// allowed, the button is hidden and returning true removes this action, so the button is
		// not updated again.
		saleButton.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				GameInfo info = screen.getGame().getInfo();
				if (!info.saleStarted()) {
					//sale not started yet: keep the button hidden
					if (saleButton.isVisible()) {
						saleButton.setVisible(false);
					}
					return false;
				}
				//sale started
				if (!saleButton.isVisible()) {
					saleButton.setVisible(true);
				}
				if (!info.allowSale()) {
					//sale no longer allowed: hide the button and stop this action
					saleButton.setVisible(false);
					return true;
				}
				saleTC.setText(info.getSaleRemainStr());
				return false;
			}
		});
		handleSaleDialog();
		handleShopTabs();
		
	}

	private void handleSaleDialog() {
		// Limited-offer dialog. No closes it. Buy calls useSale and closes it, then acts on the
		// result: 0 opens the gem tab, and 1 opens the shop tab with owned counts refreshed and
		// paper totals counting up. Other results only close the dialog.
		Group dialog = uiGroup.findActor("limitOfferDialog");
		final Button buy = dialog.findActor("limitOfferBuy");
		Button no = dialog.findActor("limitOfferNo");
		final Label saleTc = dialog.findActor("saleDialogTC");
		Label salePrice = buy.findActor("saleBuy_button_label_ownSize");
		
		no.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				setSaleDialogOnStage(false, 0);
			}
		});
		
		buy.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				int state = screen.getGame().getInfo().useSale();
				setSaleDialogOnStage(false, 0);
				if (state == 0) {
					switchShopTab(shopGem);
					showShop();
				}
				if (state == 1) {
					switchShopTab(shopShop);
					showShop();
					updateShopTabInfo();
					updatePaperNum(true);
				}			
			}
			
			// The shop is opened only when the main menu is visible and the shop is not. From
			// other screens, only the tab is switched.
			private void showShop() {
				Group mainMenu = uiGroup.findActor("mainMenu");
				Group shop = uiGroup.findActor("shopGroup");
				if (mainMenu.isVisible() && !shop.isVisible()) {
					setMainMenuOnStage(false, 0);
					setSettingOnStage(false, 0);
					setShopOnStage(true, 0);
				}
			}
		});
		
		salePrice.setText("X" + screen.getGame().getInfo().getSalePrice());
		
		// Updates the dialog's countdown every frame for the lifetime of the UI. Actors are acted
		// on whether visible or not, so this also runs while the dialog is hidden.
		saleTc.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				GameInfo info = screen.getGame().getInfo();
				saleTc.setText(info.getSaleRemainStr());
				return false;
			}
		});
	}

	private void handleShopTabs() {
		// Shop tabs. Back hides the shop, shows shopBackToWhere, and resets that target to MAIN.
		Group tabs = uiGroup.findActor("shopTabs");
		Actor back = tabs.findActor("back");
		back.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				setShopOnStage(false, 0);
				setWhatOnStage(shopBackToWhere, true, 0);
				shopBackToWhere = MAIN;
			}
		});
		
		Group gemGroup = tabs.findActor(shopGem);
		Actor gemTop = gemGroup.findActor("shopTop2");
		// The two tab headers act as one strip. On the gem tab's header, touching the right half
		// opens the shop tab; on the shop tab's header, the left half opens the gem tab. x is in
		// the header's local coordinates, and returning false leaves the touch unhandled.
		gemTop.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (x > event.getListenerActor().getWidth() / 2) {
					switchShopTab(shopShop);
				}
				return false;
			}
		});
		
		// One callback is shared by all gem purchases. When the platform reports a completed
		// purchase, it animates the paper totals to their new values.
		final DoodleAndroidApp.PurchaseCallBack callBack = new DoodleAndroidApp.PurchaseCallBack() {
			@Override
			public void updateUI(int itemIndex) {
				updatePaperNum(true);
			}			
		};
		// Six gem items, gemItem1 to gemItem6. Index i picks the amount and price labels from
		// GameInfo and is the item index passed to the platform purchase.
		for (int i = 0; i < 6; i++) {
			final int index = i;
			final Group gemItemi = gemGroup.findActor("gemItem" + (i + 1));
			Button button = gemItemi.findActor("gemItem_price_button");
			
			Label numLabel = gemItemi.findActor("gemItem_price_label");
			Label priceLabel = gemItemi.findActor("gemPrice_button_label");
			numLabel.setText("X" + screen.getGame().getInfo().getGemNum(i));
			priceLabel.setText(screen.getGame().getInfo().getGemPrice(i));
			
			button.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					UIFactory.disableButton(event, switchTime);
					SoundPlayer.button(screen);
					// With no AssetManager set, libGDX reloads managed textures itself if the GL
					// context is lost, as can happen while the purchase flow sends the app to the
					// background.
					Texture.setAssetManager(null);
					screen.getGame().getPlat().purchase(index, callBack);
				}			
			});
		}
		
		final Group shopGroup = tabs.findActor(shopShop);
		Actor shopTop = shopGroup.findActor("shopTop1");
		shopTop.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				if (x < event.getListenerActor().getWidth() / 2) {
					switchShopTab(shopGem);
				}
				return false;
			}
		});
		
		// Labels shop_paper1 to shop_paper4 show getShopNum(2) to getShopNum(5). On small screens
		// (width up to 240 or height up to 400) they use the grobold21ns style in gameRed.
		for (int i= 0; i < 4; i++) {
			Label paperNum = shopGroup.findActor("shop_paper" + (i + 1) + "_label");
			paperNum.setText("X" + screen.getGame().getInfo().getShopNum(i + 2));
			if (GameStaticInfo.getScreenWidth() <= 240 || GameStaticInfo.getScreenHeight() <= 400) {
				paperNum.setStyle(screen.getSkin().get("grobold21ns", Label.LabelStyle.class));
				paperNum.setColor(screen.getSkin().getColor("gameRed"));
			}
		}
		// Six price buttons. A successful storeBuyShop animates the paper totals over 0.2 s for
		// items 0 and 1 and over 1 s for the rest, then refreshes the OWN label of item 0
		// (add-full) or item 1 (pass). A failed buy switches to the gem tab.
		for (int i = 0; i < 6; i++) {
			final int index = i;
			Button button = shopGroup.findActor("shopItem_price" + (i + 1));
			Label paperNum = button.findActor("shop_button_label");
			paperNum.setText("X" + screen.getGame().getInfo().getShopPrice(i));
			button.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					UIFactory.disableButton(event, switchTime);
					SoundPlayer.button(screen);
					boolean res = screen.getGame().getInfo().storeBuyShop(index);
					if (res) {
						float duration = 0.2f;
						if (index > 1) {
							duration = 1f;
						}
						updatePaperNum(true, duration);
						updateFullPassInfo(index);
					}
					else {
						switchShopTab(shopGem);
					}
				}
				
				public void updateFullPassInfo(int index) {
					if (index == 0) {
						Label full = shopGroup.findActor("shop_full_label");
						full.setText("OWN:" + screen.getGame().getInfo().getAddFullNum());
					}
					if (index == 1) {
						Label pass = shopGroup.findActor("shop_pass_label");
						pass.setText("OWN:" + screen.getGame().getInfo().getPassNum());
					}
				}
			});
			
			alignShopButtonDec(button);
		}
	}

	/**
	 * Centres the currency icon and price label together on the button. The icon's x is
	 * (buttonWidth - (iconWidth + labelPrefWidth)) / 2, and the label's parent starts where the
	 * icon ends. For example, a 200-wide button with a 40-wide icon and 60-wide text puts the icon
	 * at 50 and the label's parent at 90.
	 */
	private void alignShopButtonDec(Button button) {
		Image paperImage = button.findActor("shop_button_paper");
		Label paperNum = button.findActor("shop_button_label");
		float totalWidth = paperImage.getWidth() + paperNum.getPrefWidth();
		paperImage.setX((button.getWidth() - totalWidth) / 2);
		paperNum.getParent().setX(paperImage.getX() + paperImage.getWidth());
	}

	/**
	 * Brings the named tab to the front by giving it the last z-index. A null or unknown name
	 * changes nothing. The last child is not searched, so a tab that is already in front is left
	 * as it is.
	 */
	private void switchShopTab(String tabName) {
		if (tabName == null) {
			return;
		}
		Group tabs = uiGroup.findActor("shopTabs");
		Actor actor = null;
		for (int i = 0; i < tabs.getChildren().size - 1; i++) {
			Actor child = tabs.getChildren().get(i);
			if (tabName.equals(child.getName())) {
				actor = child;
				break;
			}
		}
		if (actor != null) {
			//bring the chosen tab to the top
			actor.setZIndex(tabs.getChildren().size - 1);
		}
	}

	private void handleMuseumPaperGroup() {
		// Paper collection page: a horizontally sliding row of pages, page dots, an unlock price
		// button, and left and right arrows that drive the same Slide1Listener.
		final Group museumPaperGroup = uiGroup.findActor("museumPaperGroup");
		Actor back = museumPaperGroup.findActor("back");
		back.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				setMuseumPaperOnStage(false, 0);
				setMuseumOnStage(true, 0);
			}
		});
		
		final Group pointGroup = museumPaperGroup.findActor("pointGroup");
		final Group allPaper = museumPaperGroup.findActor("allCollected");
		// Lowest scroll offset for the slider, with pages 480 apart. n pages scroll from -(n - 1)
		// * 480 to 0; for example, 8 pages give -3360.
		float bot = (allPaper.getChildren().size - 1) * -480;
		
		final Slide1Listener listener = new Slide1Listener(allPaper, museumPaperGroup, bot, 0) {

			@Override
			protected void countChanged(int count) {
				for (int i = 0; i < pointGroup.getChildren().size; i++) {
					Image image = (Image) pointGroup.getChildren().get(i);
					String drawableName;
					if (i != count) {
						drawableName = "pointHollow";
					}
					else {
						drawableName = "pointSolid";
					}
					image.setDrawable(screen.getSkin().getDrawable(drawableName));
				}
				Button button = museumPaperGroup.findActor("museumUnlockPrice");
				Label price = museumPaperGroup.findActor("museum_price_label_ownColor");
				price.setText("" + screen.getGame().getInfo().getPaperPrice(count));
				button.setVisible(!screen.getGame().getInfo().paperIsUnlock(count));
			}
		};
		museumPaperGroup.addListener(listener);
		final Actor priceButton = museumPaperGroup.findActor("museumUnlockPrice");
		priceButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.unTouchableActor(priceButton, switchTime);
				SoundPlayer.button(screen);
				// Unlocks only when the slider is at rest, using the page in view. State 0 means
				// unlocked: input is disabled for 1 s, the page pops from scale 0.5 to 1 over 0.5
				// s, the real image replaces the lock after 0.05 s, a copy flies up 800 px, and
				// the top count animates down. State -1 opens the shop tab, and its back button
				// returns here. Other states do nothing.
				if (!listener.isMoving()) {
					int count = listener.getCount();
					int unlockState = screen.getGame().getInfo().unlockCollectedPaper(count);
					if (unlockState == 0) {
						screen.disableInput(1);
						Image aPaper = allPaper.findActor("lock" + (count + 1));
						
						Group paperWrap = aPaper.getParent();
						paperWrap.setScale(0.5f);
						paperWrap.addAction(Actions.scaleTo(1, 1, 0.5f));
						
						String drawableName = screen.getGame().getInfo().getPaperName(count);
						aPaper.addAction(Actions.sequence(Actions.delay(0.05f),
								SetDrawable.drawable(screen.getDrawable(drawableName))));
						// getDrawable is read now, before the delayed SetDrawable runs, so the
						// flying copy shows the lock image.
						player.addLogicAni(aPaper.getDrawable(), Actions.sequence(
								Actions.moveTo(MyMathUtils.getStageX(paperWrap), MyMathUtils.getStageY(paperWrap)),
								Actions.delay(0.1f), Actions.moveBy(0, 800f, 0.6f, Interpolation.pow2Out)));
						updateMPPaperInfo(true);
						
						priceButton.setVisible(false);
					}
					if (unlockState == -1) {
						setShopTabsOnStage(true, 0);
						setMuseumPaperOnStage(false, 0);
						switchShopTab(shopShop);
						shopBackToWhere = MUSEUMPAPER;
					}
				}				
			}
		});

		// Pages of items that are already unlocked get their real drawables. The images are
		// matched by the names lock1, lock2 and so on.
		for (int i = 0; i < allPaper.getChildren().size; i++) {
			Image image = allPaper.findActor("lock" + (i + 1));
			if (screen.getGame().getInfo().paperIsUnlock(i)) {
				String name = screen.getGame().getInfo().getPaperName(i);
				image.setDrawable(screen.getSkin(), name);
			}
		}
		
		// The arrows move the slider one page through the listener, just as a swipe does, and
		// countChanged updates the dots and price.
		Actor leftArrow = museumPaperGroup.findActor("leftArrow");
		leftArrow.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				listener.leftArrow();
			}
		});
		Actor rightArrow = museumPaperGroup.findActor("rightArrow");
		rightArrow.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				listener.rightArrow();
			}
		});
		
	}
	
	/**
	 * Writes the common paper count into the paper page's top counter. When dynamic is true, it
	 * counts to the new value over 1 s through IntChange.
	 */
	private void updateMPPaperInfo(boolean dynamic) {
		Group museumPaperGroup = uiGroup.findActor("museumPaperGroup");
		Group topPaperNum = museumPaperGroup.findActor("topPaperNum");
		Label paperNum = topPaperNum.findActor("paperNum");
		
		int value = screen.getGame().getInfo().getCommonPaper();
		if (dynamic) {
			paperNum.addAction(IntChange.intChange(value, 1));
		}
		else {
			paperNum.setText("" + value);
		}
	}
	
	private void handleMuseumToiletGroup() {
		// Toilet collection page. It works like the paper page, except that the page dots are
		// shifted and both the pages and the dots are cut down to 6.
		final Group museumToiltGroup = uiGroup.findActor("museumToiltGroup");
		Actor back = museumToiltGroup.findActor("back");
		back.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				setMuseumToiltOnStage(false, 0);
				setMuseumOnStage(true, 0);
			}
		});
		
		final Group pointGroup = museumToiltGroup.findActor("pointGroup");
		final Group allToilet = museumToiltGroup.findActor("allCollected");
		
		// Moves the page dots 108 px to the right before the extra dots are removed.
		pointGroup.moveBy(108, 0);
		
		//only the first 6 toilets and points are kept
		while (allToilet.getChildren().size > 6) {
			int size = allToilet.getChildren().size;
			allToilet.getChildren().get(size - 1).remove();
		}
		while (pointGroup.getChildren().size > 6) {
			int size = pointGroup.getChildren().size;
			pointGroup.getChildren().get(size - 1).remove();
		}

		// With 6 pages left, bot is 5 * -480 = -2400.
		float bot = (allToilet.getChildren().size - 1) * -480;
		final Slide1Listener listener = new Slide1Listener(allToilet, museumToiltGroup, bot, 0) {

			@Override
			protected void countChanged(int count) {
				for (int i = 0; i < pointGroup.getChildren().size; i++) {
					Image image = (Image) pointGroup.getChildren().get(i);
					String drawableName;
					if (i != count) {
						drawableName = "pointHollow";
					}
					else {
						drawableName = "pointSolid";
					}
					image.setDrawable(screen.getSkin().getDrawable(drawableName));
				}
				Button button = museumToiltGroup.findActor("museumUnlockPrice");
				// Here the price label is looked up inside the unlock button; the paper page
				// searches the whole page group instead.
				Label price = button.findActor("museum_price_label_ownColor");
				price.setText("" + screen.getGame().getInfo().getToiletPrices(count));
				button.setVisible(!screen.getGame().getInfo().toiletIsUnlock(count));
			}
		};
		museumToiltGroup.addListener(listener);
		final Actor priceButton = museumToiltGroup.findActor("museumUnlockPrice");
		priceButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.unTouchableActor(priceButton, switchTime);
				SoundPlayer.button(screen);
				if (!listener.isMoving()) {
					int count = listener.getCount();
					int unlockState = screen.getGame().getInfo().unlockCollectedToilet(count);
					if (unlockState == 0) {
						Image aToilet = allToilet.findActor("lock" + (count + 1));
						Group imageWrap = aToilet.getParent();
						
						screen.disableInput(1);
						
						imageWrap.setScale(0.5f);
						imageWrap.addAction(Actions.scaleTo(1, 1, 0.5f));
						
						String drawableName = screen.getGame().getInfo().getToiletName(count);
						aToilet.addAction(Actions.sequence(Actions.delay(0.05f),
								SetDrawable.drawable(screen.getDrawable(drawableName))));
						updateMTPaperInfo(true);
						priceButton.setVisible(false);
						
						// The flying copy comes from the skin's "lock" drawable, not from the
						// toilet image, whose drawable is swapped 0.05 s later.
						player.addLogicAni("lock", screen.getSkin(), Actions.sequence(
								Actions.moveTo(MyMathUtils.getStageX(imageWrap), MyMathUtils.getStageY(imageWrap)),
								Actions.delay(0.1f), Actions.moveBy(0, 800f, 0.6f, Interpolation.pow2Out)));
					}
					if (unlockState == -1) {
						setShopTabsOnStage(true, 0);
						setMuseumToiltOnStage(false, 0);
						switchShopTab(shopShop);
						shopBackToWhere = MUSEUMTOILET;
					}
				}				
			}
		});

		for (int i = 0; i < allToilet.getChildren().size; i++) {
			Image image = allToilet.findActor("lock" + (i + 1));
			if (screen.getGame().getInfo().toiletIsUnlock(i)) {
				String name = screen.getGame().getInfo().getToiletName(i);
				image.setDrawable(screen.getSkin(), name);
			}	
		}
		
		Actor leftArrow = museumToiltGroup.findActor("leftArrow");
		leftArrow.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				listener.leftArrow();
			}
		});
		Actor rightArrow = museumToiltGroup.findActor("rightArrow");
		rightArrow.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				listener.rightArrow();
			}
		});
	}

	/**
	 * Same as updateMPPaperInfo, but for the toilet page's top counter. It is public, so callers
	 * outside this class can refresh the counter too.
	 */
	public void updateMTPaperInfo(boolean dynamic) {
		Group museumToiltGroup = uiGroup.findActor("museumToiltGroup");
		Group topPaperNum = museumToiltGroup.findActor("topPaperNum");
		Label paperNum = topPaperNum.findActor("paperNum");
		
		int value = screen.getGame().getInfo().getCommonPaper();
		if (dynamic) {
			paperNum.addAction(IntChange.intChange(value, 1));
		}
		else {
			paperNum.setText("" + value);
		}
	}
	
	private void handleExitGroup() {
		Group exitGroup = uiGroup.findActor("exitGroup");
		// The exit dialog starts fully transparent. Together with its hidden state, this is what
		// getExitState reads as closed (-1).
		exitGroup.getColor().a = 0;
		Actor yes = exitGroup.findActor("yes");
		yes.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				// On Android exit is sent as a message to the activity; elsewhere the app exits here.
				if (Gdx.app.getType() == Application.ApplicationType.Android) {
					// On Android, exit is requested by sending message 0 to the activity's
					// handler.
					ToiletGameAndroid.exitHandler.sendEmptyMessage(0);
				} else {
					Gdx.app.exit();
				}
			}
		});
		Actor no = exitGroup.findActor("no");
		// No closes the exit dialog and hides the small full-screen ad, if one was shown with it.
		no.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				setExitGroupOnStage(false);
				screen.getGame().getPlat().hideSmallFullScreenAd(1);
			}
		});
		
		Actor moreGame = exitGroup.findActor("exitMoreGame");
		moreGame.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				screen.getGame().getPlat().showMoreGames();
			}
		});
	}
	
	private void handleSettingGroup() {
		// Settings button and its music/sound popup. The popup's scale group starts at scale 0 so
		// that it can scale in.
		Group settingGroup = uiGroup.findActor("settingGroup");
		final Group musicAndSound = settingGroup.findActor("musicAndSound");
		Actor settingButton = settingGroup.findActor("setting");
		Actor bg = musicAndSound.findActor("blackBg");
		Group scaleGroup = musicAndSound.findActor("settingScaleGroup");
		
		scaleGroup.setScale(0f);
		// Touching the dark backdrop closes the popup and makes the backdrop untouchable for 0.7
		// s. Returning false leaves the touch unhandled.
		bg.addListener(
			new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer,
						int button) {
					UIFactory.unTouchableActor(event.getListenerActor(), 0.7f);
					SoundPlayer.button(screen);
					setMusicSoundOnStage(false);
					return false;
				}
			}
		);
		settingButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				SoundPlayer.button(screen);
				setMusicSoundOnStage(true);
			}
		});
		
		Actor musicButton = scaleGroup.findActor("music");
		// The toggles only flip the setting in GameInfo. setMusicSoundOnStage sets the checked
		// state from GameInfo each time the popup opens or closes.
		musicButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Log.l("music is pressed.");
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				screen.getGame().getInfo().switchMusic();
			}
		});
		Actor soundButton = scaleGroup.findActor("sound");
		soundButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Log.l("sound is pressed.");
				UIFactory.disableButton((Button) actor, switchTime);
				SoundPlayer.button(screen);
				screen.getGame().getInfo().switchSound();
			}
		});
	}

	private void handleProgress() {
		Image progressFill = progressGroup.findActor("progressFor");
		// The bar's fill is wrapped by ScissorRegion; setProgress later changes this image's
		// width.
		progressFill.setDrawable(ScissorRegion.getDrawable(progressFill.getDrawable()));
	}

	/**
	 * Game UI group handle: the "paused" and "pass" buttons.
	 */
	private void handleGameUI() {
		// Pause is ignored when the screen disallows it or when isPausing is already true. The
		// button is disabled for 0.4 s either way.
		Actor paused = gameUIGroup.findActor("paused");
		paused.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, 0.4f);
				SoundPlayer.button(screen);
				if (!screen.allowPause() || isPausing()) {
					return;
				}
				ct_playingToPausing();
			}
		});
		final Button passButton = gameUIGroup.findActor("pass");
		passButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton((Button) actor, 0.4f);
				SoundPlayer.button(screen);
				AbstractGame currentGame = screen.getCurrentGame();
				// Pass only works while the game state is PLAYING. If the game refuses to skip
				// (gotoIgnore returns false), no pass is spent.
				if (currentGame == null || currentGame.getGameState() != AbstractGame.PLAYING) {
					return;
				}
				// With at least one pass, gotoIgnore decides whether the pass is spent. With none,
				// the game is paused and the buy-pass dialog opens.
				GameInfo info = screen.getGame().getInfo();
				if (info.getPassNum() >= 1) {
					if (currentGame.gotoIgnore()) {
						info.decreasePass();
						updatePassInfo();
						Log.fl("passUsed", "type", currentGame.getClass().getSimpleName(),
								"vectoryCount", "" + (screen.getVectoryCount()));
					}
				}
				else {
					screen.setGamePause(true);
					setImBuyPassOnStage(true, 0);
				}
			}
		});
		
		handlePausedGroup();
		handleImBuyPass();
		
	}
	
	private void handleImBuyPass() {
		// Buy-pass dialog shown during play. Its back button's label is set to BACK, and back
		// closes the dialog and unpauses the game after switchTime.
		final Group dialog = gameUIGroup.findActor("imbuyPassDialog");
		Group useGroup = dialog.findActor("usePassGroup");
		Group buyGroup = dialog.findActor("imBuyPassGroup");
		Button backButton = dialog.findActor("imBuyPassDialogBack");
		Label skipLabel = backButton.findActor("roundTransDialogButtonSkip");
		skipLabel.setText("BACK");
		
		backButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				screen.setGamePause(false, switchTime);
				setImBuyPassOnStage(false, 0);
			}
		});
		
		Button useButton = useGroup.findActor("roundTransDialogAddFull");
		useButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				AbstractGame currentGame = screen.getCurrentGame();
				if (currentGame == null || currentGame.getGameState() != AbstractGame.PLAYING) {
					return;
				}
				GameInfo info = screen.getGame().getInfo();
				// Works like the in-game pass button. On a successful skip, the dialog also closes
				// and the game unpauses after switchTime. With no passes left, the dialog switches
				// to its buy panel.
				if (info.getPassNum() >= 1) {
					if (currentGame.gotoIgnore()) {
						info.decreasePass();
						updatePassInfo();
						setImBuyPassOnStage(false, 0);
						screen.setGamePause(false, switchTime);
						updatePassInfo();
					}
				}
				else {
					changeImBuyPassContent(true);
				}
			}
		});
		
		// Buy rows for 1 and 10 passes: the amount labels and prices come from GameInfo, and the
		// prices are aligned after they are set.
		Group buy1 = buyGroup.findActor("buyPass1");
		Group buy10 = buyGroup.findActor("buyPass10");
		Button buy1Button = buy1.findActor("imBuyPassDialogBuy1Button");
		Button buy10Button = buy10.findActor("imBuyPassDialogBuy10Button");
		Label buy1Num = buy1.findActor("propNumLabel");
		Label buy10Num = buy10.findActor("propNumLabel");
		Label buy1Price = buy1Button.findActor("shop_button_label");
		Label buy10Price = buy10Button.findActor("shop_button_label");
		buy1Num.setText("1");
		buy10Num.setText("10");
		buy1Price.setText("X" + screen.getGame().getInfo().getImBuyPassPrice(1));
		buy10Price.setText("X" + screen.getGame().getInfo().getImBuyPassPrice(10));
		
		buy1Button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				imBuyPass(1);
			}
		});
		
		buy10Button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				imBuyPass(10);
			}
		});
		
		alignShopButtonDec(buy1Button);
		alignShopButtonDec(buy10Button);
	}

	/**
	 * On success the dialog returns to the use panel, showing the new pass count. On failure the
	 * gem tab opens on top, with back target -1, so back later returns to this dialog.
	 */
	private void imBuyPass(int num) {
		boolean res = screen.getGame().getInfo().imBuyPass(num);
		if (res) {
			changeImBuyPassContent(false);
			updatePassInfo();
		}
		else {
			setShopTabsOnStage(true, 0);
			switchShopTab(shopGem);
			shopBackToWhere = -1;
		}
	}

	/**
	 * Shows exactly one of the two panels. When the use panel is shown, its count label is
	 * refreshed.
	 */
	private void changeImBuyPassContent(boolean showBuy) {
		Group dialog = gameUIGroup.findActor("imbuyPassDialog");
		Group useGroup = dialog.findActor("usePassGroup");
		Group buyGroup = dialog.findActor("imBuyPassGroup");
		buyGroup.setVisible(showBuy);
		useGroup.setVisible(!showBuy);
		
		if (!showBuy) {
			Label numLabel = useGroup.findActor("propNumLabel");
			numLabel.setText("" + screen.getGame().getInfo().getPassNum());
		}
	}

	/**
	 * Refreshes the add-full count on the continue dialog's use panel.
	 */
	private void updateFullNum(Group use1FullGroup) {
		Group addFullGroup = use1FullGroup.findActor("addFullGroup");
		Group addFullNum = addFullGroup.findActor("propNumAddFull");
		Label addFullLabel = addFullNum.findActor("propNumLabel");
		
		int fullNum = screen.getGame().getInfo().getAddFullNum();
		addFullLabel.setText("" + fullNum);
	}

	/**
	 * findActor checks direct children before searching deeper and returns the first match, so the
	 * pass counter must be the first propNumLabel found in gameUIGroup.
	 */
	private void updatePassInfo() {
		Label passNum = gameUIGroup.findActor("propNumLabel");
		passNum.setText("" + screen.getGame().getInfo().getPassNum());
	}

	private void handlePausedGroup() {
		// Pause screen. Its background is stretched to the stage and starts hidden. Resume and
		// back both call ct_pausingToPlaying. Shop hides the pause screen and the bar, opens the
		// shop, and sets the shop's back target to PAUSED.
		Group group = gameUIGroup.findActor("pausedGroup");
		
		Image bg = group.findActor("pausing_bg");
		ScissorRegion.setImage(bg);
		bg.setSize(GameStaticInfo.GAMESTAGEWIDTH, GameStaticInfo.GAMESTAGEHEIGHT);
		bg.setVisible(false);
		
		Actor resume = group.findActor("resume");
		resume.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				ct_pausingToPlaying();
			}
		});
		
		Actor shop = group.findActor("pausedShop");
		shop.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				setPausedOnStage(false, 0);
				setProgressVisible(false, switchTime);
				
				setShopTabsOnStage(true, 0);
				shopBackToWhere = PAUSED;
			}
		});
		
		Actor menu = group.findActor("pausedMenu");
		menu.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				// Menu asks for confirmation with the pausing main dialog. X and No only close
				// that dialog.
				setMainDialogOnStage(true, 0);
			}
		});
		
		Actor back = group.findActor("pausedBack");
		back.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				ct_pausingToPlaying();
			}
		});
		
		Actor music = group.findActor("pauseMusic");
		music.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				screen.getGame().getInfo().switchMusic();
			}
		});
		
		Actor sound = group.findActor("pauseSound");
		sound.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				screen.getGame().getInfo().switchSound();
			}
		});
		
		Group mainDialog = group.findActor("pausingMainDialog");
		Actor dialogX = mainDialog.findActor("spinDialogX");
		Actor dialogYes = mainDialog.findActor("dialogYes");
		Actor dialogNo = mainDialog.findActor("dialogNo");
		
		ChangeListener closeListener = new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				setMainDialogOnStage(false, 0);
				
			}
		};
		dialogX.addListener(closeListener);
		dialogNo.addListener(closeListener);
		
		// Yes abandons the run. The pause screen and main menu switch after switchTime, the bar
		// hides after 2 * switchTime, and the paper earned so far is credited.
		dialogYes.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UIFactory.disableButton(event, switchTime);
				SoundPlayer.button(screen);
				setMainDialogOnStage(false, 0);
				setPausedOnStage(false, switchTime);
				setProgressVisible(false, switchTime * 2);
				setMainMenuOnStage(true, switchTime);
				screen.getGame().getInfo().addCommonPaper(screen.getRewardPaper());
			}
		});
	}


	/**
	 * Ends a lost run: gameFailed is recorded. If the run earned paper, the reward dialog opens
	 * after switchTime and the paper is credited now. Otherwise the transition fades out and
	 * mainOnStage runs after 0.7 s with the rate check on.
	 */
	private void transDialogDisappear() {
		setTransDialogOnStage(false, 0);
		screen.getGame().getInfo().gameFailed();
		if (screen.getRewardPaper() > 0) {
			setEndRewardOnStage(true, switchTime);
			screen.getGame().getInfo().addCommonPaper(screen.getRewardPaper());
		}
		else {
			setTransDialogOnStage(false, 0);
			setRoundTransOnStage(false, switchTime);
			mainOnStage(0.35f + switchTime, true);
		}
	}

	/**
	 * Called when a round starts: shows the progress bar immediately at full, fades in the running
	 * overlay, and closes the banner.
	 */
	public void gameUIStart() {
		setProgressVisible(true);
		setRunningOnStage(true, 0);
		screen.getGame().getPlat().closeBanner();
	}

	/**
	 * state VECTORY is a win and anything else is a loss. GAMEOVER with fewer than 4 lives also
	 * blinks out the life just lost. upState is GameScreen.LEVELUP, SPEEDUP or NOUP (no tip).
	 */
	public void gameUIEnd(float delayTime, int state, int score, boolean gameOver, int upState, boolean isLesson) {
		// All animations are offset by delayTime, so the end screen appears only after the round's
		// own end animation.
		Group group = uiGroup.findActor("roundTrans");
		setProgressVisible(false, delayTime);
		setRunningOnStage(false, delayTime);
		int lifeLeft = screen.getLifeLeft();
		// Any state other than VECTORY is passed as a failure.
		setDataForRoundTrans(state != AbstractGame.VECTORY, score, lifeLeft, isLesson);
		
		// Outside lessons, on GAMEOVER with fewer than 4 lives, the life just lost is
		// smallToilet(lifeLeft + 1). For example, with lifeLeft 2 it is smallToilet3.
		// setDataForRoundTrans has just hidden it, so show makes it visible again; it then blinks
		// twice and fades out.
		if (lifeLeft < 4 && state == AbstractGame.GAMEOVER && !isLesson) {
			Actor actor = group.findActor("smallToilet" + (lifeLeft + 1));
			actor.addAction(Actions.sequence(Actions.show(), Actions.delay(switchTime + delayTime + 0.2f),
					Actions.fadeOut(0.1f), Actions.fadeIn(0.1f),
					Actions.fadeOut(0.1f), Actions.fadeIn(0.1f),
					Actions.delay(0.1f), Actions.fadeOut(switchTime),
					Actions.hide()));
		}
		
		setRoundTransOnStage(true, delayTime);
		Actor logo = group.findActor("transLogo");
		Label scoreLabel = group.findActor("score");
		final Image upTip = group.findActor("transUpTip");
		
		upTip.setVisible(false);
		upTip.clearActions();
		
		// Win: four fireworks along the transLogo. The left and right ends at half height start
		// after 0.35 s, the two inner thirds on the top edge after fireWorkDelay. Positions are
		// local offsets converted to stage coordinates.
		if (state == AbstractGame.VECTORY) {
			float[] percentX = {0f, 1f / 3f, 2f/ 3f, 1f};
			float[] percentY = {0.5f, 1f, 1f, 0.5f};
			float[] particleDelay = {0.35f, fireWorkDelay, fireWorkDelay, 0.35f};
			for (int i = 0; i < percentX.length; i++) {
				float delay = particleDelay[i];
				float x = logo.getWidth() * percentX[i];
				float y = logo.getHeight() * percentY[i];
				// The logo's parent is set to scale 1 before MyMathUtils converts the positions.
				logo.getParent().setScale(1);

				x += MyMathUtils.getStageX(logo);
				y += MyMathUtils.getStageY(logo);
				player.addAParticle(ParticalEffectPutter.vectory, x, y, delayTime + delay);
			}	
			// The score shows one less than the final value, then counts up to score once the
			// label's parent has shrunk and swung back in.
			scoreLabel.setText("" + (score - 1));
			scoreLabel.addAction(Actions.sequence(Actions.delay(0.5f + delayTime + switchTime), IntChange.intChange(score, 0)));
			
			scoreLabel.getParent().addAction(Actions.sequence(Actions.delay(0.5f + delayTime), 
					Actions.scaleTo(0, 0, switchTime, Interpolation.pow2In), 
					Actions.scaleTo(1, 1, switchTime, Interpolation.swingOut)));
			
			// The level or speed tip starts 100 px below its place, slides up with swingOut, then
			// flashes red and yellow. The repeat count is (int)((1.5 - switchTime - 0.5) / 0.2);
			// with switchTime 0.35 that is (int)3.25 = 3 flashes of 0.4 s each.
			if (upState != GameScreen.NOUP) {
				float tipX = upTip.getX();
				float tipY = upTip.getY();
				upTip.setVisible(true);
				upTip.moveBy(0, -100);
				
				if (upState == GameScreen.LEVELUP) {
					upTip.setDrawable(screen.getSkin(), "levelUpTip");
				}
				if (upState == GameScreen.SPEEDUP) {
					upTip.setDrawable(screen.getSkin(), "speedUpTip");
				}
				
				Color yellow = screen.getSkin().getColor("gameYellow");
				Color red = screen.getSkin().getColor("gameRed");
				float duration = 1.5f;
				float shineTime = 0.2f;
				upTip.setColor(yellow);
				upTip.addAction(Actions.sequence(
						Actions.delay(switchTime + delayTime),
						Actions.moveTo(tipX, tipY, 0.5f, Interpolation.swingOut),
						Actions.repeat((int)((duration - switchTime - 0.5f) / shineTime),
								Actions.sequence(Actions.color(red, shineTime), Actions.color(yellow, shineTime)))));
			}
			else {
				upTip.clearActions();
			}
		}
		else {  //game lose
			// Loss: the logo shakes instead of showing fireworks.
			UIAnimation.shakeActor(logo, 10, switchTime + delayTime, 0.06f);
		}
		this.gameOver = gameOver;
		this.isLesson = isLesson;
		// Blocks the back key for 10000 while the transition is up. The tap handler lowers it to 1
		// when the player continues.
		screen.disableBack(10000);
		
		Actor touchTip = group.findActor("tranTouchTip");
		touchTip.setVisible(false);
		touchTip.clearActions();
		// Outside lessons, on every play count divisible by 4, platform function 1 runs after
		// function 0; otherwise -1 is passed. About 0.85 s later, the touch tip appears from alpha
		// 0 and blinks forever on a 1.4 s cycle (4 * switchTime). Until then, taps on the screen
		// are ignored.
		int showWhat = -1;
		if (screen.getPlayCount() % 4 == 0 && !isLesson) {
			showWhat = 1;
		}
		touchTip.addAction(Actions.sequence(
				Actions.delay(switchTime + delayTime), 
				screen.getGame().getPlatFunction(0),
				screen.getGame().getPlatFunction(showWhat),
				Actions.delay(0.85f),
				Actions.alpha(0), 
				Actions.show(), 
				Actions.forever(Actions.sequence(
						Actions.fadeIn(switchTime), 
						Actions.delay(switchTime), 
						Actions.fadeOut(switchTime), 
						Actions.delay(switchTime)))));
		// The touch tip is raised 50 px when the up tip is shown, and reset to 0 otherwise.
		if (upState != GameScreen.NOUP) {
			touchTip.setY(50f);
		}
		else {
			touchTip.setY(0f);
		}
		
		updateUIInfo();
	}
	
	/**
	 * Writes the current common paper count into the three museum counters and the shop totals
	 * without animation.
	 */
	private void updateUIInfo() {
		Array<Group> groups = new Array<Group>();
		
		groups.clear();
		groups.add(uiGroup.findActor("museumGroup"));
		groups.add(uiGroup.findActor("museumPaperGroup"));
		groups.add(uiGroup.findActor("museumToiltGroup"));
		String commonPaper = "" + screen.getGame().getInfo().getCommonPaper();
		for (Group group : groups) {
			Label paperNum = group.findActor("paperNum");
			paperNum.setText(commonPaper);
		}
		
		updatePaperNum(false);
	}

	/**
	 * Clamps to 0..1 and sets the fill width to that fraction of its preferred width. The colour
	 * shifts red to green as r = 2(1 - d), g = 2d, which Color clamps to 1: d = 0.25 gives (1,
	 * 0.5), d = 0.5 gives yellow (1, 1), and d = 1 gives green (0, 1).
	 */
	public void setProgress(float degree) {
		degree = MyMathUtils.rangeFix(0, 1, degree);
		Image progressFill = progressGroup.findActor("progressFor");
		float newWidth = degree * progressFill.getPrefWidth();
		progressFill.setWidth(newWidth);
		progressFill.setColor(0 + (1 - degree) * 2, 0 + degree * 2, 0, 1);
	}

	/**
	 * A delay of -1 selects the immediate branch below.
	 */
	private void setProgressVisible(boolean visible) {
		setProgressVisible(visible, -1f);
	}
	private void setProgressVisible(boolean visible, float delayTime) {
		if(delayTime < 0) {
			progressGroup.setVisible(visible);
		}
		else {
		progressGroup.addAction(Actions.sequence(Actions.delay(delayTime), Actions.visible(visible)));
		}
		// Showing also resets the bar to full at once, even when visibility changes only after a
		// delay.
		if (visible) {
			setProgress(1);
		}
	}

	/**
	 * Fills the round-end screen: fail or win logo, score, lives and best score. smallToilet1 to
	 * smallToilet4 are shown up to lifeLeft; for example, lifeLeft 2 shows 1 and 2. The best score
	 * is shown only outside lessons and only when above 0; lessons show the tutorial tip instead.
	 */
	private void setDataForRoundTrans(boolean fail, int score, int lifeLeft, boolean isLesson) {
		Group group = uiGroup.findActor("roundTrans");
		Image image = group.findActor("transLogo");
		image.setDrawable(screen.getSkin(), (fail ? "fail" : "win"));
		Label label = group.findActor("score");
		label.setText("" + score);
		
		// One builder is reused for the four names by overwriting its last character with '1' to
		// '4'.
		com.badlogic.gdx.utils.StringBuilder smallToiletName = new com.badlogic.gdx.utils.StringBuilder("smallToilet1");
		for (int i = 0; i < 4; i++) {
			smallToiletName.setCharAt(smallToiletName.length - 1, (char)(i + '1'));
			Actor actor = group.findActor(smallToiletName.toString());
			if (actor != null) {
				actor.setVisible(i + 1 <= lifeLeft);
			}
		}
		
		Label tutorialTip = group.findActor("roundTransTutorial");
		Label bestLabel = group.findActor("roundTransBest");
		Label scoreLabel = group.findActor("roundTransBestScore");

		tutorialTip.setVisible(false);
		bestLabel.setVisible(false);
		scoreLabel.setVisible(false);
		
		if (!isLesson) {
			int highestScore = screen.getGame().getInfo().getHighestScore();
			if (highestScore > 0) {
				bestLabel.setVisible(true);
				scoreLabel.setVisible(true);
				
				scoreLabel.setText("" + highestScore);
			}
		}
		else {
			tutorialTip.setVisible(true);
		}
	}
	
	/**
	 * PAUSED also toggles the progress bar, the museum cases refresh their counters without
	 * animation first, and MAINWITHSALE shows the main menu plus the sale dialog. Values with no
	 * case, such as -1, do nothing.
	 */
	protected void setWhatOnStage(int what, boolean onStage, float delayTime) {
		switch (what) {
		case SHOP: setShopOnStage(onStage, delayTime);break;
		case MAIN: setMainMenuOnStage(onStage, delayTime);break;
		case SPIN: setSpinOnStage(onStage, delayTime);break;
		case PAUSED: setPausedOnStage(onStage, delayTime);
		setProgressVisible(onStage, delayTime);
		break;
		case MUSEUMPAPER: updateMPPaperInfo(false);
		setMuseumPaperOnStage(onStage, delayTime);break;
		case MUSEUMTOILET: updateMTPaperInfo(false);
		setMuseumToiltOnStage(onStage, delayTime);break;
		case MAINWITHSALE: setMainMenuOnStage(onStage, delayTime);
		setSaleDialogOnStage(onStage, delayTime);
		default:break;
		}
	}
	
	protected void setSpinDialogOnStage(boolean onStage, float delayTime) {
		// Shows or hides the spin reward dialog. Its X button is pushed on show and popped on
		// hide.
		Group rewardDialog = ((Group) uiGroup.findActor("spinGroup")).findActor("rewardDialog");
		setGroupOnStage(onStage, delayTime, rewardDialog);
		if (onStage) {
			pushBackButton(rewardDialog.findActor("spinDialogX"));
		}
		else {
			popBackButton();
		}
	}
	
	/**
	 * Showing refreshes the free/cost decoration, pushes the back button and closes the banner.
	 * Hiding shows the banner and pops.
	 */
	protected void setSpinOnStage(boolean onStage, float delayTime) {
		Group group = uiGroup.findActor("spinGroup");
		setGroupOnStage(onStage, delayTime, group);
		if (onStage) {
			updateSpinDecorate();
			pushBackButton(group.findActor("spinBack"));
			screen.getGame().getPlat().closeBanner();
		}
		else {
			screen.getGame().getPlat().showBanner();
			popBackButton();
		}
	}
	
	/**
	 * Returns true when a free daily spin is available. In that case only the free label shows;
	 * otherwise the cost logo and cost label show.
	 */
	protected boolean updateSpinDecorate() {
		boolean isFree = screen.getGame().getInfo().getDailyReward().hasChance();
		Group spinDecorate = uiGroup.findActor("spinDecorate");
		Actor freeLabel = spinDecorate.findActor("spinButtonFreeLabel");
		Actor costLogo = spinDecorate.findActor("spinButtonCostLogo");
		Actor costLabel = spinDecorate.findActor("spinButtonCostLabel");
		freeLabel.setVisible(isFree);
		costLogo.setVisible(!isFree);
		costLabel.setVisible(!isFree);
		return isFree;
	}

	/**
	 * The shop is always shown together with its tabs. The spin shortcut appears only when the
	 * highest score is 0 or more.
	 */
	protected void setShopOnStage(boolean onStage, float delayTime) {
		Group group = uiGroup.findActor("shopGroup");
		setGroupOnStage(onStage, delayTime, group);
		setShopTabsOnStage(onStage, delayTime);
		if (onStage) {
			Actor spinButton = group.findActor("shopSpin");
			spinButton.setVisible(screen.getGame().getInfo().getHighestScore() >= 0);
		}
	}
	
	/**
	 * Shows or hides the limited-offer dialog. Its No button is the back target while it is open.
	 */
	protected void setSaleDialogOnStage(boolean onStage, float delayTime) {
		Group dialog = uiGroup.findActor("limitOfferDialog");
		
		setGroupOnStage(onStage, delayTime, dialog);
		if (onStage) {
			pushBackButton(dialog.findActor("limitOfferNo"));
		}
		else {
			popBackButton();
		}
	}

	/**
	 * Each show or hide refreshes the owned counts and paper totals without animation. Opening
	 * pushes the tabs' back button, and closing pops one entry.
	 */
	protected void setShopTabsOnStage(boolean onStage, float delayTime) {
		Group group = uiGroup.findActor("shopTabs");
		setGroupOnStage(onStage, delayTime, group);
		updateShopTabInfo();
		updatePaperNum(false);
		if (onStage) {
			pushBackButton(group.findActor("back"));
		}
		else {
			popBackButton();
		}
	}

	/**
	 * Shows the owned add-full and pass counts on the shop tab.
	 */
	private void updateShopTabInfo() {
		Group group = uiGroup.findActor("shopTabs");
		Label fullLabel = group.findActor("shop_full_label");
		fullLabel.setText("OWN:" + screen.getGame().getInfo().getAddFullNum());
		Label passLabel = group.findActor("shop_pass_label");
		passLabel.setText("OWN:" + screen.getGame().getInfo().getPassNum());
	}

	private void updatePaperNum(boolean dynamic) {
		updatePaperNum(dynamic, 1.0f);
	}
	/**
	 * Sets the gold and common paper totals at the top of the shop. When dynamic is true, they
	 * count to the new values over time seconds.
	 */
	private void updatePaperNum(boolean dynamic, float time) {
		Group group = uiGroup.findActor("shopTabs");
		Label juanZhiJin = group.findActor("juanzhijin_topNum");
		Label juanzhi = group.findActor("juanzhi_topNum");
		
		int goldPaper = screen.getGame().getInfo().getGoldPaper();
		int commonPaper = screen.getGame().getInfo().getCommonPaper();
		if (dynamic) {
			juanZhiJin.addAction(IntChange.intChange(goldPaper, time));
			juanzhi.addAction(IntChange.intChange(commonPaper, time));
		}
		else {
			juanZhiJin.setText("" + goldPaper);
			juanzhi.setText("" + commonPaper);
		}
	}

	/**
	 * The museum pages replace the top back entry instead of pushing, so moving between museum
	 * screens keeps the stack depth the same, and hiding them does not pop.
	 */
	protected void setMuseumPaperOnStage(boolean onStage, float delayTime) {
		Group group = uiGroup.findActor("museumPaperGroup");
		setGroupOnStage(onStage, delayTime, group);
		if (onStage) {
			setCurrentBackButton(group.findActor("back"));
		}
	}

	protected void setMuseumToiltOnStage(boolean onStage, float delayTime) {
		Group group = uiGroup.findActor("museumToiltGroup");
		setGroupOnStage(onStage, delayTime, group);
		if (onStage) {
			setCurrentBackButton(group.findActor("back"));
		}
	}

	/**
	 * Showing the museum hub also refreshes the paper counters and the two completion percentage
	 * labels.
	 */
	private void setMuseumOnStage(boolean onStage, float delayTime) {
		Group group = uiGroup.findActor("museumGroup");
		setGroupOnStage(onStage, delayTime, group);
		if (onStage) {
			setCurrentBackButton(group.findActor("back"));
			updateUIInfo();
			Label paperPer = group.findActor("paperPercent_ownSize_ownColor");
			Label toiletPer = group.findActor("toiletPercent_ownSize_ownColor");
			paperPer.setText(screen.getGame().getInfo().getPaperPer());
			toiletPer.setText(screen.getGame().getInfo().getToiletPer());
		}
	}

	/**
	 * Shows or hides the rate dialog. Its X button is the back target while it is open.
	 */
	private void setRateDialogOnStage(boolean onStage, float delayTime) {
		Group dialog = uiGroup.findActor("rateDialog");
		setGroupOnStage(onStage, delayTime, dialog);
		if (onStage) {
			Button back = dialog.findActor("spinDialogX");
			pushBackButton(back);
		}
		else {
			popBackButton();
		}
	}
	
	/**
	 * The reward count is written before the dialog animates, with the paper of the run just
	 * ended.
	 */
	private void setEndRewardOnStage(boolean onStage, float delayTime) {
		Group dialog = ((Group) uiGroup.findActor("roundTrans")).findActor("rewardDialog");
		Label rewardNum = dialog.findActor("spinDialogRewardNum");
		rewardNum.setText("X" + screen.getRewardPaper());
		
		
		setGroupOnStage(onStage, delayTime, dialog);
		if (onStage) {
			Button back = dialog.findActor("spinDialogX");
			pushBackButton(back);
		}
		else {
			popBackButton();
		}
	}

	/**
	 * Shows or hides the tutorial-begin dialog. Its X button is the back target while it is open.
	 */
	private void setTutorialBeginDialog(boolean onStage, float delayTime) {
		Group dialog = uiGroup.findActor("tutorBeginDialog");
		setGroupOnStage(onStage, delayTime, dialog);
		if (onStage) {
			pushBackButton(dialog.findActor("spinDialogX"));
		}
		else {
			popBackButton();
		}
	}
	
	/**
	 * Shows or hides the tutorial-over dialog. Its X button is the back target while it is open.
	 */
	private void setTutorialOverDialog(boolean onStage, float delayTime) {
		Group dialog = uiGroup.findActor("tutorOverDialog");
		setGroupOnStage(onStage, delayTime, dialog);
		if (onStage) {
			Button back = dialog.findActor("spinDialogX");
			pushBackButton(back);
		}
		else {
			popBackButton();
		}
	}
	
	/**
	 * Showing restarts the skip countdown and refreshes the prop counts. The add-full button reads
	 * BUY at 0 and USE otherwise. When there are no add-1 props, that group hides and the add-full
	 * group moves left by 93.5, filling the space. The top tip and the use panel are reset, and
	 * Skip becomes the back target.
	 */
	private void setTransDialogOnStage(boolean onStage, float delayTime) {
		Group group = uiGroup.findActor("roundTrans");
		Group dialog = group.findActor("roundTransDialog");
		Group use1FullGroup = dialog.findActor("use1FullGroup");
		Group imBuyFullGroup = dialog.findActor("imBuyFullGroup");
		setGroupOnStage(onStage, delayTime, dialog);
		
		if (onStage) {
			stopBuyRecCountDown(dialog);
			buyRecCountDown(delayTime, dialog);
			
			Group addFullGroup = use1FullGroup.findActor("addFullGroup");
			Group propNumAddFull = addFullGroup.findActor("propNumAddFull");
			Label addFullNum = propNumAddFull.findActor("propNumLabel");
			Label buttonFullLabel = addFullGroup.findActor("roundTransDialogButton");
			
			int fullNum = screen.getGame().getInfo().getAddFullNum();
			
			addFullNum.setText(fullNum + "");
			if (fullNum <= 0) {
				buttonFullLabel.setText("BUY");
			}
			else {
				buttonFullLabel.setText("USE");
			}
			
			Group add1Group = use1FullGroup.findActor("add1Group");
			Group propNumAdd1 = add1Group.findActor("propNumAdd1");
			Label add1NumLabel = propNumAdd1.findActor("propNumLabel");
			
			int add1Num = screen.getGame().getInfo().getAdd1Num();
			
			add1NumLabel.setText(add1Num + "");
			if (add1Num <= 0) {
				add1Group.setVisible(false);
				addFullGroup.setX(-93.5f);
			}
			else {
				add1Group.setVisible(true);
				addFullGroup.setX(0f);
			}
			
			Label topTip = dialog.findActor("roundTransDialogTopTip");
			int vectoryCount = screen.getVectoryCount();
			topTip.setText(screen.getGame().getInfo().getNextGoalTip(vectoryCount));
			
			use1FullGroup.setVisible(true);
			imBuyFullGroup.setVisible(false);
			
			Button back = dialog.findActor("roundTransDialogSkip");
			pushBackButton(back);
		}
		else {
			popBackButton();
		}
	}

	/**
	 * Cancels the countdown so skipTimeOut cannot run, and resets the label to SKIP.
	 */
	private void stopBuyRecCountDown(Group dialog) {
		Label skipButtonLabel = dialog.findActor("roundTransDialogButtonSkip");
		skipButtonLabel.clearActions();
		skipButtonLabel.setText("SKIP");
	}

	/**
	 * Shows SKIP 5 at once, then after switchTime + delayTime counts down one per second, reaching
	 * SKIP 0 at switchTime + delayTime + 5 s (5.35 s with no delay). skipTimeOut then ends the run
	 * as Skip would.
	 */
	private void buyRecCountDown(float delayTime, Group dialog) {
		Label skipButtonLabel = dialog.findActor("roundTransDialogButtonSkip");
		skipButtonLabel.clearActions();
		skipButtonLabel.addAction(Actions.sequence(
				SetText.setText("SKIP 5"),
				Actions.delay(switchTime + delayTime),
				Actions.delay(1),
				SetText.setText("SKIP 4"),
				Actions.delay(1),
				SetText.setText("SKIP 3"),
				Actions.delay(1),
				SetText.setText("SKIP 2"),
				Actions.delay(1),
				SetText.setText("SKIP 1"),
				Actions.delay(1),
				SetText.setText("SKIP 0"),
				skipTimeOut
				));
	}
	
	/**
	 * Fades the roundTrans children in or out, except transLogoWrap, which scales.
	 */
	private void setRoundTransOnStage(boolean onStage, float delayTime) {
		Group group = uiGroup.findActor("roundTrans");
		UIAnimation.groupOnStage(onStage, delayTime, switchTime, group);
		for (int i = 0; i < group.getChildren().size; i++) {
			Actor actor = group.getChildren().get(i);
			if ("transLogoWrap".equals(actor.getName())) {
				UIAnimation.scaleActorOnStage(actor, onStage, delayTime, switchTime);
			}
			else {
				UIAnimation.fadeActorOnStage(actor, onStage, delayTime, switchTime);
			}
		}
	}

	/**
	 * Fades the settings group in or out as a whole.
	 */
	private void setSettingOnStage(boolean onStage, float delayTime) {
		Group settingGroup = uiGroup.findActor("settingGroup");
		UIAnimation.groupOnStage(onStage, delayTime, switchTime, settingGroup);
		UIAnimation.fadeActorOnStage(settingGroup, onStage, delayTime, switchTime);
	}
	
	/**
	 * Priority when returning to the menu: the rate dialog if checkNeedRate is set and it is due,
	 * else the daily free spin if due (marking it shown), else the main menu.
	 */
	private void mainOnStage(float delayTime, boolean checkNeedRate) {
		GameInfo info = screen.getGame().getInfo();
		if( checkNeedRate && info.needShowRate()) {
			setRateDialogOnStage(true, delayTime);
		}
		else {
			if (info.needShowDailyFree()) {
				setSpinOnStage(true, delayTime);
				if (info.needShowSale()) {
					spinBackToWhere = MAINWITHSALE;
				}
				else {
					spinBackToWhere = MAIN;
				}
				info.dailyShown();
			}
			else {
				setMainMenuOnStage(true, delayTime);
			}
		}
	}
	
	/**
	 * Showing clears the screen's current game with set(null). The upper group slides in or out by
	 * 650, while the other children fade.
	 */
	private void setMainMenuOnStage(boolean onStage, float delayTime) {
		if (onStage) {
			screen.set(null);
		}
		
		Group mainMenu = uiGroup.findActor("mainMenu");
		UIAnimation.groupOnStage(onStage, delayTime, switchTime, mainMenu);
		for (int i = 0; i < mainMenu.getChildren().size; i++) {
			Actor actor = mainMenu.getChildren().get(i);
			if (actor.getName().equals("mainUpperGroup")) {
				UIAnimation.moveActorOnStage(actor, onStage, delayTime, switchTime, 0, 650);
			}
			else {
				UIAnimation.fadeActorOnStage(actor, onStage, delayTime, switchTime);
			}
		}
		
		// The main menu is the root screen: showing it empties backStack, so the back key falls
		// through to the game or exit handling. It also brings back the settings, restarts the
		// default music and shows the banner.
		if (onStage) {
			setSettingOnStage(onStage, delayTime);
			setCurrentBackButton(null);
			clearBackStack();
			
			screen.getGame().setBGMusic(screen.getSkin().get("default", Music.class));
			
			screen.getGame().getPlat().showBanner();
		}
	}

	/**
	 * Switches from play to pause: hides the running overlay, shows the pause screen, pauses the
	 * screen and shows the banner.
	 */
	public void ct_playingToPausing() {
		setRunningOnStage(false, 0);
		setPausedOnStage(true, 0);
		screen.playingToPausing();
		screen.getGame().getPlat().showBanner();
	}
	
	/**
	 * The reverse of ct_playingToPausing. It also drops the top back entry, which was pausedBack.
	 */
	protected void ct_pausingToPlaying() {
		setRunningOnStage(true, 0);
		setPausedOnStage(false, 0);
		screen.pausingToPlaying();
		
		setCurrentBackButton(null);
		screen.getGame().getPlat().closeBanner();
	}
	
	/**
	 * Shows or hides the abandon-run confirmation inside the pause screen. Its X button is the
	 * back target while it is open.
	 */
	private void setMainDialogOnStage(boolean onStage, float delayTime) {
		Group group = gameUIGroup.findActor("pausedGroup");
		Group dialog = group.findActor("pausingMainDialog");
		setGroupOnStage(onStage, delayTime, dialog);
		if (onStage) {
			Button back = dialog.findActor("spinDialogX");
			pushBackButton(back);
		}
		else {
			popBackButton();
		}
	}
	
	/**
	 * Opening shows the buy panel first. The progress bar is hidden while the dialog is up and
	 * shown again, at full, when it closes.
	 */
	private void setImBuyPassOnStage(boolean onStage, float delayTime) {
		Group imBuyPass = gameUIGroup.findActor("imbuyPassDialog");
		setGroupOnStage(onStage, delayTime, imBuyPass);
		if (onStage) {		
			changeImBuyPassContent(true);
			
			Button back = imBuyPass.findActor("imBuyPassDialogBack");
			pushBackButton(back);
		}
		else {
			popBackButton();
		}
		setProgressVisible(!onStage);
	}

	/**
	 * The pause toggles are disabled for switchTime while the screen fades in. They are checked
	 * when the setting is off. pausedBack replaces the top back entry.
	 */
	private void setPausedOnStage(boolean onStage, float delayTime) {
		Group group = gameUIGroup.findActor("pausedGroup");
		setGroupOnStage(onStage, delayTime, group);
		if (onStage) {
			Button pauseSound = group.findActor("pauseSound");
			Button pauseMusic = group.findActor("pauseMusic");
			UIFactory.disableButton(pauseMusic, switchTime);
			UIFactory.disableButton(pauseSound, switchTime);
			pauseSound.setChecked(!screen.getGame().getInfo().isSoundEnable());
			pauseMusic.setChecked(!screen.getGame().getInfo().isMusicEnable());

			setCurrentBackButton(group.findActor("pausedBack"));
		}
	}
	
	/**
	 * Showing the running overlay also refreshes its pass count.
	 */
	private void setRunningOnStage(boolean onStage, float delayTime) {
		Group group = gameUIGroup.findActor("runningGroup");
		setGroupOnStage(onStage, delayTime, group);
		if (onStage) {
			updatePassInfo();
		}
	}

	/**
	 * Animates the group and each of its direct children in or out over switchTime, after
	 * delayTime.
	 */
	private void setGroupOnStage(boolean onStage, float delayTime, Group group) {
		UIAnimation.groupOnStage(onStage, delayTime, switchTime, group);
		for (int i = 0; i < group.getChildren().size; i++) {
			Actor actor = group.getChildren().get(i);
			UIAnimation.fadeActorOnStage(actor, onStage, delayTime, switchTime);
		}
	}
	
	/**
	 * 
	 * @return 1 means visible, -1 means hidden, 0 otherwise
	 */
	private int getExitState() {
		// Reports mid-animation states as 0, for example when visible but not yet fully opaque.
		Group exitGroup = uiGroup.findActor("exitGroup");
		return exitGroup.isVisible() && exitGroup.getColor().a == 1? 1 :
			(!exitGroup.isVisible()) && exitGroup.getColor().a == 0? -1 :
			0;
	}
	
	/**
	 * Opens the exit dialog instantly (delay 0). If the platform shows a small full-screen ad, the
	 * dialog takes the ad layout and a watcher action is added.
	 */
	private void setExitGroupOnStage(boolean onStage) {
		Group exitGroup = uiGroup.findActor("exitGroup");
		UIAnimation.groupOnStage(onStage, 0, switchTime, exitGroup);
		UIAnimation.fadeActorOnStage(exitGroup, onStage, 0, switchTime);
		
		if (onStage) {
			boolean res = screen.getGame().getPlat().showSmallScreenExist(0L);
			if (res) {
				adjustExitGroup(true);
				// Keeps running while no ad is showing and the dialog is not fully open. It stops
				// once the ad is showing, or once the dialog is fully open with no ad, in which
				// case the normal layout is restored first.
				exitGroup.addAction(new Action() {
					@Override
					public boolean act(float delta) {
						boolean adShowing = screen.getGame().getPlat().isSmallFullScreenShowing();
						int exitState = getExitState();
						if (!adShowing && exitState <= 0) {
							return false;
						}
						if (exitState > 0 && !adShowing) {
							adjustExitGroup(false);
						}
						return true;
					}
				});
			}
			screen.getGame().getPlat().closeBanner();
		}
		else {
			screen.getGame().getPlat().showBanner();
		}
	}
	
	/**
	 * Handles the ad closing only while the exit dialog is fully open. States 0 and 1 close the
	 * dialog; any other state keeps it and restores the normal layout.
	 */
	public void fullScreenExistClosed(int state) {
		if (getExitState() > 0) {
			if (state == 0 || state == 1) {
				setExitGroupOnStage(false);
			}
			else {
				adjustExitGroup(false);
			}
		}
	}
	
	/**
	 * With the ad on, the tip jumps to the top (665 and 681) and the buttons sit on a bottom row
	 * at y 15, with yes at the left edge and no at the right. Without it, everything moves back to
	 * the centred layout over 0.2 s.
	 */
	public void adjustExitGroup(boolean adIsOn) {
		Group exitGroup = uiGroup.findActor("exitGroup");
		Actor exitTipsBg = exitGroup.findActor("exitTipsBg");
		Actor exitTipLabel = exitGroup.findActor("exitTipLabelWrap");
		Actor yes = exitGroup.findActor("yesWrap");
		Group no = exitGroup.findActor("noWrap");
		Actor noButton = no.findActor("no");
		Actor exitMoreGame = exitGroup.findActor("exitMoreGameWrap");
		if (adIsOn) {
			exitTipsBg.setY(665);
			exitTipLabel.setY(681);
			
			exitMoreGame.setY(15);
			yes.setPosition(0, exitMoreGame.getY());
			no.setPosition(GameStaticInfo.GAMESTAGEWIDTH - noButton.getWidth(), exitMoreGame.getY());
		}
		else {
			exitTipsBg.addAction(Actions.moveTo(exitTipsBg.getX(), 460, 0.2f));
			exitTipLabel.addAction(Actions.moveTo(exitTipLabel.getX(), 476, 0.2f));
			exitMoreGame.addAction(Actions.moveTo(exitMoreGame.getX(), 265, 0.2f));
			yes.addAction(Actions.moveTo(90, 346, 0.2f));
			no.addAction(Actions.moveTo(244, 346, 0.2f));
		}
	}
	
	/**
	 * Opens or closes the popup with no delay. The settings button stays untouchable while the
	 * popup is open and is re-enabled switchTime after closing. The toggles are disabled for
	 * switchTime and set checked when the setting is off.
	 */
	private void setMusicSoundOnStage(boolean onStage) {
		Group settingGroup = uiGroup.findActor("settingGroup");
		final Group musicAndSound = settingGroup.findActor("musicAndSound");
		Actor bg = musicAndSound.findActor("blackBg");
		Actor scaleGroup = musicAndSound.findActor("settingScaleGroup");
		UIAnimation.fadeActorOnStage(bg, onStage, 0, switchTime, 0f);
		UIAnimation.scaleActorOnStage(scaleGroup, onStage, 0, switchTime);
		UIAnimation.groupOnStage(onStage, 0, switchTime, musicAndSound);
		
		Actor settingButton = settingGroup.findActor("setting");
		settingButton.setTouchable(Touchable.disabled);
		if (!onStage) {
			Action action = Actions.sequence(Actions.delay(switchTime, Actions.touchable(Touchable.enabled)) );
			settingButton.addAction(action);
		}
		
		Button music = settingGroup.findActor("music");
		Button sound = settingGroup.findActor("sound");
		UIFactory.disableButton(music, switchTime);
		UIFactory.disableButton(sound, switchTime);
		music.setChecked(!screen.getGame().getInfo().isMusicEnable());
		sound.setChecked(!screen.getGame().getInfo().isSoundEnable());
	}

	/**
	 * Also true when the running overlay is hidden, for example between rounds, so pause is
	 * refused then too.
	 */
	public boolean isPausing() {
		Actor pauseGroup = gameUIGroup.findActor("pausedGroup");
		Actor runningGroup = gameUIGroup.findActor("runningGroup");
		
		return pauseGroup.isVisible() || !runningGroup.isVisible();
	}
	
	/**
	 * Replaces the top entry: pops one entry if there is any, then adds back unless it is null.
	 * With null it only pops.
	 */
	private void setCurrentBackButton(Button back) {
		if (backStack.size != 0) {
			backStack.pop();
		}
		if (back != null) {
			backStack.add(back);
		}
	}
	
	/**
	 * Blocks the back key for switchTime and logs the stack's button names.
	 */
	private void pushBackButton(Button back) {
		screen.disableBack(switchTime);
		backStack.add(back);
		String backInfo = "back buttons:";
		for (int i = 0; i < backStack.size; i++) {
			backInfo += backStack.get(i).getName() + "  ";
		}
		Log.l(backInfo);
	}
	/**
	 * Blocks the back key for switchTime and returns null on an empty stack.
	 */
	private Button popBackButton() {
		screen.disableBack(switchTime);
		return backStack.size != 0 ? backStack.pop() : null;
	}
	
	private void clearBackStack() {
		backStack.clear();
	}
	
	/**
	 * Returns the most recently pushed button, or null when the stack is empty.
	 */
	private Button getCurrentBackButton() {
		return backStack.size != 0 ? backStack.get(backStack.size - 1) : null;
	}
	
	/**
	 * With a back button on the stack, the stage is hit-tested at that button's local point (1,
	 * 1). If the hit lands inside the button and the button is enabled, toggle fires its
	 * ChangeEvent, just like a tap. If the settings popup covers it instead, the popup closes.
	 * Either way the method returns there. With an empty stack, the game gets the key first, then
	 * the exit dialog opens or closes unless it is mid-animation.
	 */
	public void backKeyDown() {
		Button currentBackButton = getCurrentBackButton();
		
		if (currentBackButton != null) {
			// Sets the point to (1, 1), just inside the button's lower-left corner.
			tmp.set(0, 0);
			tmp.add(1, 1);
			currentBackButton.localToStageCoordinates(tmp);
			Actor actor = screen.getStage().hit(tmp.x, tmp.y, true);
			if (actor != null) {
				if (actor.isDescendantOf(currentBackButton) && !currentBackButton.isDisabled()) {
					currentBackButton.toggle();
				}
				else {
					if (actor.isDescendantOf(uiGroup.findActor("settingGroup"))) {
						setMusicSoundOnStage(false);
					}
				}
			}
			return;
		}
		
		if (screen.gameHandleBack()) {
			return;
		}

		int exitState = getExitState();
		if (exitState > 0) {
			setExitGroupOnStage(false);
		}
		else {
			if (exitState < 0) {
				setExitGroupOnStage(true);
			}
		}
	}
	
	/**
	 * Scratch vector reused by backKeyDown.
	 */
	private Vector2 tmp = new Vector2();
	/**
	 * One shared instance ends the countdown through transDialogDisappear; returning true finishes
	 * the sequence holding it. stopBuyRecCountDown clears the label's actions, which stops it from
	 * running.
	 */
	private Action skipTimeOut = new Action() {
		@Override
		public boolean act(float delta) {
			transDialogDisappear();
			return true;
		}
	}; 
}
