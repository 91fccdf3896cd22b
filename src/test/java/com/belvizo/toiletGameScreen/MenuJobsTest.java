/*
 * Presses menu buttons on the headless desktop game's stage and checks what GameInfo and the
 * labels show afterwards. Some tests start on a cleared save; others first write values into the
 * preferences through freshSave and then call start(false), so the game loads them. Buttons are
 * located by find, which walks a path of names through nested groups. tapAt asserts that the
 * stage's hit test lands inside the actor before touching it, so a covering actor fails the test
 * rather than taking the tap. props snapshots four counts so that spinForAPrize can tell which one
 * a spin changed.
 */
package com.belvizo.toiletGameScreen;

import static org.junit.Assert.*;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belvizo.toiletGame.GameInfo;
import com.belvizo.toiletGame.Headless;
import com.belvizo.toiletGame.ToiletGame;

import java.lang.reflect.Proxy;

import org.junit.Test;

/**
 * The menu jobs through the real game on the desktop platform: buttons found by the names
 * GameScreenUI looks up, pressed as a touch on the stage.
 */
public class MenuJobsTest {
	ToiletGame game;
	/**
	 * Reassigned on every start, so after a second start it reads the new game's save.
	 */
	GameInfo info;

	Preferences freshSave() {
		// Gdx.app must exist before preferences can be read. The clear is not flushed here:
		// callers put their values and flush.
		Headless.start();
		Preferences pref = Gdx.app.getPreferences("toiletGame");
		pref.clear();
		return pref;
	}

	void start(boolean clearSave) {
		game = Headless.newGame(clearSave);
		assertTrue(game.getScreen() instanceof GameScreen);
		info = game.getInfo();
		// One second of frames after the menu screen shows lets its opening transitions finish.
		Headless.frames(game, 1);
	}

	/** An actor found by a path of names, each looked up inside the one before. */
	<T extends Actor> T find(String... path) {
		// Every name but the last must name a Group, as each step casts; a missing name fails with
		// that name. The cast to T is unchecked.
		Actor actor = Headless.stage(game).getRoot();
		for (String name : path) {
			actor = ((Group) actor).findActor(name);
			assertNotNull(name, actor);
		}
		return (T) actor;
	}

	boolean shown(String... path) {
		// An actor counts as shown only if it and every ancestor are visible.
		for (Actor actor = find(path); actor != null; actor = actor.getParent()) {
			if (!actor.isVisible()) return false;
		}
		return true;
	}

	String text(String... path) {
		return ((Label) find(path)).getText().toString();
	}

	/** Touches the actor at a point given as parts of its size, then lets the transitions end. */
	void tapAt(Actor actor, float partX, float partY) {
		// The parts are fractions of the actor's size in its local y-up coordinates: 0.5, 0.5 is
		// the middle, 0.05, 0.05 a point near the lower left corner.
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() * partX, actor.getHeight() * partY));
		Actor hit = Headless.stage(game).hit(p.x, p.y, true);
		assertTrue(actor.getName() + " takes the touch, not " + (hit == null ? null : hit.getName()),
			hit != null && hit.isDescendantOf(actor));
		Headless.touch(game, p.x, p.y);
		Headless.frames(game, 0.5f);
	}

	void tap(String... path) {
		tapAt(find(path), 0.5f, 0.5f);
	}

	/** Back on the headless backend (Delete in the desktop window); the screen takes one in 0.75 s. */
	void back() {
		// Sent straight to the input processor; 0.8 seconds is just over the 0.75 s the screen
		// needs.
		Gdx.input.getInputProcessor().keyDown(Keys.BACK);
		Headless.frames(game, 0.8f);
	}

	int[] props() {
		// Order: common paper, full adds, one adds, passes. Gold is left out, so a paid spin's
		// cost does not count as a prize.
		return new int[] {info.getCommonPaper(), info.getAddFullNum(), info.getAdd1Num(), info.getPassNum()};
	}

	/** Spins the wheel and checks that one prize came, by the number its dialog shows. */
	void spinForAPrize() {
		int[] before = props();
		tap("spinButton");
		Headless.frames(game, 3.5f);
		assertTrue(shown("spinGroup", "rewardDialog"));
		int[] after = props();
		int prizes = 0;
		// Exactly one count may change, and the dialog must show its gain: e.g. passes going from
		// 0 to 2 must read X2.
		for (int i = 0; i < before.length; i++) {
			if (after[i] != before[i]) {
				prizes++;
				assertEquals("X" + (after[i] - before[i]), text("spinGroup", "rewardDialog", "spinDialogRewardNum"));
			}
		}
		assertEquals(1, prizes);
		tap("spinGroup", "rewardDialog", "spinDialogOk");
		assertFalse(shown("spinGroup", "rewardDialog"));
	}

	@Test
	public void startShowsTheMenuAndTheTutorialDialog() {
		start(true);
		assertTrue(shown("mainMenu"));
		assertFalse(shown("shopTabs"));
		assertFalse(shown("spinGroup"));
		// Nothing is learnt on a cleared save, so Play opens the tutorial dialog instead of a
		// game.
		tap("mainMenu", "play");
		assertTrue("no tutorial done yet", shown("tutorBeginDialog"));
		tap("tutorBeginDialog", "spinDialogX");
		assertFalse(shown("tutorBeginDialog"));
		assertTrue(shown("mainMenu"));
	}

	@Test
	public void shopSellsForGoldAndGoldPacksStayUnpaid() {
		start(true);
		// Gold as a paid pack brings it on Android; the desktop store never pays.
		info.storeBuy(1);
		tap("mainMenu", "shop");
		assertTrue(shown("shopTabs"));
		assertEquals("20", text("juanzhijin_topNum"));
		tap("shopShop", "shopItem_price1");
		assertEquals(14, info.getGoldPaper());
		assertEquals(1, info.getAddFullNum());
		assertEquals("OWN:1", text("shopShop", "shop_full_label"));
		assertEquals("14", text("juanzhijin_topNum"));

		tap("shopShop", "shopItem_price6");
		assertEquals("too little gold", 14, info.getGoldPaper());
		assertEquals(0, info.getCommonPaper());
		// An item the gold cannot pay brings the gold packs tab above the shop tab.
		assertTrue("the gold packs come up", find("shopGem").getZIndex() > find("shopShop").getZIndex());
		tap("shopGem", "gemItem2", "gemItem_price_button");
		assertEquals("the desktop store leaves it unpaid", 14, info.getGoldPaper());
		assertFalse(info.adFree());

		back();
		assertFalse(shown("shopTabs"));
		assertTrue(shown("mainMenu"));
	}

	@Test
	public void paidSpinCostsFiveGoldAndGivesItsPrize() {
		Preferences pref = freshSave();
		// Entered today with a score saved, the free spin counts as used, so the 5 gold pay for
		// exactly one spin.
		pref.putInteger("highestScore", 0);
		pref.putLong("lastEnterTime", System.currentTimeMillis());
		pref.putInteger("goldPaper", 5);
		pref.flush();
		start(false);
		assertTrue(shown("mainMenu"));
		tap("mainMenu", "shop");
		tap("shopSpin");
		assertTrue(shown("spinGroup"));
		assertTrue("today's free spin is used", shown("spinButtonCostLabel"));
		spinForAPrize();
		assertEquals(0, info.getGoldPaper());
		tap("spinButton");
		// With no gold left, the spin button opens the gold packs instead of spinning.
		assertTrue("too little gold: the gold packs", shown("shopTabs"));
		assertTrue(find("shopGem").getZIndex() > find("shopShop").getZIndex());
		tap("shopTabs", "back");
		assertTrue(shown("spinGroup"));
		tap("spinBack");
		assertFalse(shown("spinGroup"));
		// Closing the spin goes back to the shop it was opened from.
		assertTrue("back where it was opened", shown("shopTabs"));
	}

	@Test
	public void paperUnlocksForPaperOrSendsToTheShop() {
		start(true);
		info.storeBuy(1);
		tap("mainMenu", "museum");
		// The unlock costs 125 paper; with none owned it sends to the shop, and back returns to
		// the paper page.
		tap("museumGroup", "paperCollect");
		assertTrue(shown("museumPaperGroup"));
		tap("museumPaperGroup", "museumUnlockPrice");
		assertFalse("125 paper, none owned", info.paperIsUnlock(0));
		assertFalse(shown("museumPaperGroup"));
		assertTrue(shown("shopTabs"));
		tap("shopShop", "shopItem_price3");
		tap("shopTabs", "back");
		assertTrue(shown("museumPaperGroup"));
		assertEquals("500", text("museumPaperGroup", "topPaperNum", "paperNum"));

		tap("museumPaperGroup", "museumUnlockPrice");
		Headless.frames(game, 1);
		assertTrue(info.paperIsUnlock(0));
		// 500 bought minus the 125 unlock leaves 375.
		assertEquals(375, info.getCommonPaper());
		assertEquals("375", text("museumPaperGroup", "topPaperNum", "paperNum"));
		assertFalse(shown("museumPaperGroup", "museumUnlockPrice"));
		assertSame(((GameScreen) game.getScreen()).getDrawable("paperCollected0"),
			((Image) find("museumPaperGroup", "allCollected", "lock1")).getDrawable());
		tap("museumPaperGroup", "back");
		assertEquals("8%", text("museumGroup", "paperPercent_ownSize_ownColor"));
	}

	@Test
	public void newDayOpensTheFreeSpinThenTheSale() {
		Preferences pref = freshSave();
		// An entry two days ago counts as a new day, so the game opens on the free spin, before
		// the menu and the sale.
		pref.putInteger("highestScore", 3);
		pref.putLong("lastEnterTime", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
		pref.flush();
		start(false);
		assertTrue(shown("spinGroup"));
		assertFalse(shown("mainMenu"));
		assertTrue(shown("spinButtonFreeLabel"));
		spinForAPrize();
		assertEquals("free", 0, info.getGoldPaper());
		tap("spinBack");
		assertTrue(shown("mainMenu"));
		assertTrue(shown("limitOfferDialog"));

		tap("limitOfferDialog", "limitOfferBuy");
		assertTrue("50 gold, none owned: the gold packs", shown("shopTabs"));
		assertTrue(find("shopGem").getZIndex() > find("shopShop").getZIndex());
		assertTrue(info.allowSale());
		// Gold comes only from storeBuy on desktop, so the sale can be bought now; 70 gold remain
		// after it.
		info.storeBuy(3);
		tap("shopGroup", "sale");
		assertTrue(shown("limitOfferDialog"));
		int[] before = props();
		tap("limitOfferDialog", "limitOfferBuy");
		assertFalse(shown("limitOfferDialog"));
		assertEquals(70, info.getGoldPaper());
		assertEquals(before[0] + 1000, info.getCommonPaper());
		assertEquals(before[1] + 5, info.getAddFullNum());
		assertEquals(before[3] + 10, info.getPassNum());
		assertTrue(find("shopShop").getZIndex() > find("shopGem").getZIndex());
		// The sale is sold once, so its button hides and the shop tab is back on top.
		assertFalse("sold once", shown("shopGroup", "sale"));
	}

	@Test
	public void settingsMoreGamesAndExitDialog() {
		start(true);
		tap("settingGroup", "setting");
		assertTrue(shown("musicAndSound"));
		tap("settingScaleGroup", "music");
		tap("settingScaleGroup", "sound");
		assertFalse(info.isMusicEnable());
		assertFalse(info.isSoundEnable());
		// A touch near the dark background's corner, off the panel, closes the settings.
		tapAt(find("musicAndSound", "blackBg"), 0.05f, 0.05f);
		assertFalse(shown("musicAndSound"));
		tap("settingGroup", "setting");
		// A checked music button means music is off.
		assertTrue("shows the music as off", ((Button) find("settingScaleGroup", "music")).isChecked());
		tap("settingScaleGroup", "music");
		assertTrue(info.isMusicEnable());
		tapAt(find("musicAndSound", "blackBg"), 0.05f, 0.05f);

		tap("mainMenu", "mainMoreGame");
		assertTrue(shown("mainMenu"));

		// Back opens the exit dialog; pressed again while it shows, it closes it.
		back();
		assertTrue(shown("exitGroup"));
		tap("exitGroup", "no");
		assertFalse(shown("exitGroup"));
		back();
		assertTrue(shown("exitGroup"));
		back();
		assertFalse(shown("exitGroup"));
		back();
		// The desktop's yes ends the application: record the exit in place of ending the test JVM.
		final Application app = Gdx.app;
		final boolean[] exited = {false};
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] {Application.class},
			(proxy, method, args) -> {
				if (method.getName().equals("exit")) {
					exited[0] = true;
					return null;
				}
				return method.invoke(app, args);
			});
		// The finally puts the real application back even if the tap fails, so later tests get it.
		try {
			tap("exitGroup", "yes");
		} finally {
			Gdx.app = app;
		}
		assertTrue(exited[0]);
	}

	@Test
	public void progressSavedOnPauseLoadsInANewGame() {
		start(true);
		info.storeBuy(1);
		tap("mainMenu", "shop");
		// shopItem_price2 takes 20 gold down to 18 and gives one pass.
		tap("shopShop", "shopItem_price2");
		tap("shopTabs", "back");
		tap("settingGroup", "setting");
		tap("settingScaleGroup", "sound");
		// What the backend calls when the window or app goes to the background.
		game.pause();

		// A new game on the same save must load what pause stored.
		start(false);
		assertEquals(18, info.getGoldPaper());
		assertEquals(1, info.getPassNum());
		assertFalse(info.isSoundEnable());
		tap("mainMenu", "shop");
		assertEquals("18", text("juanzhijin_topNum"));
		assertEquals("OWN:1", text("shopShop", "shop_pass_label"));
	}
}
