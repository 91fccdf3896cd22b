/*
 * Tests GameInfo over a headless libGDX app, each starting from an emptied "toiletGame"
 * preferences store. load builds a GameInfo and runs loadInfo; saveAndReload writes with saveInfo
 * and reads into a new instance, so a value checked after it proves it was stored. Expected
 * numbers are the game's own prices and rewards as seen through its getters, traced step by step
 * in each test.
 */
package com.belvizo.toiletGame;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.belvizo.toiletGame.GameSet.FlushToilet;
import com.belvizo.toiletGame.GameSet.PressZL;

import org.junit.Before;
import org.junit.Test;

public class GameInfoTest {
	/**
	 * Kept long so sums like now + 3 * DAY stay in long arithmetic.
	 */
	static final long DAY = 24 * 3600 * 1000L;
	Preferences pref;

	@Before
	public void freshSave() {
		// Clearing and flushing the same store GameInfo loads from keeps an earlier test's save
		// out.
		Headless.start();
		pref = Gdx.app.getPreferences("toiletGame");
		pref.clear();
		pref.flush();
	}

	GameInfo load() {
		GameInfo info = new GameInfo();
		info.loadInfo();
		return info;
	}

	GameInfo saveAndReload(GameInfo info) {
		info.saveInfo();
		return load();
	}

	@Test
	public void goldPacksAndShopItems() {
		GameInfo info = load();
		info.storeBuy(1);
		assertEquals(20, info.getGoldPaper());
		assertFalse("the first pack leaves the ads on", info.adFree());
		// Pack 7 adds no gold; pack 6 adds 1400, from 20 to 1420, and turns ads off.
		info.storeBuy(7);
		assertEquals(20, info.getGoldPaper());
		info.storeBuy(6);
		assertEquals(1420, info.getGoldPaper());
		assertTrue(info.adFree());

		assertTrue(info.storeBuyShop(5));
		assertEquals(6500, info.getCommonPaper());
		assertTrue(info.storeBuyShop(0));
		assertTrue(info.storeBuyShop(1));
		// The three shop buys cost 208 + 6 + 2 = 216 gold together, leaving 1204.
		assertEquals(1420 - 208 - 6 - 2, info.getGoldPaper());
		assertEquals(1, info.getAddFullNum());
		assertEquals(1, info.getPassNum());

		// Price table: 3 full-life props cost 18, ten cost 55, ten passes cost 18; buying ten
		// passes on top of the one owned gives 11.
		assertEquals(18, info.getImBuyFullPrice(3));
		assertEquals(55, info.getImBuyFullPrice(10));
		assertEquals(18, info.getImBuyPassPrice(10));
		assertTrue(info.imBuyPass(10));
		assertEquals(11, info.getPassNum());

		info = saveAndReload(info);
		assertTrue(info.adFree());
		assertEquals(1420 - 208 - 6 - 2 - 18, info.getGoldPaper());
		assertEquals(11, info.getPassNum());
		assertEquals(6500, info.getCommonPaper());
	}

	@Test
	public void notEnoughGoldBuysNothing() {
		GameInfo info = load();
		info.storeBuy(1);
		// With only 20 gold both buys fail and no counter changes.
		assertFalse(info.storeBuyShop(3));
		assertFalse(info.imBuyFull(10));
		assertEquals(20, info.getGoldPaper());
		assertEquals(0, info.getCommonPaper());
		assertEquals(0, info.getAddFullNum());
	}

	@Test
	public void rewardPaperEveryFiveWins() {
		GameInfo info = load();
		// 7 gives nothing, while 5, 15 and 45 wins give 2, 8 and 50 paper.
		assertEquals(0, info.passRewardPaper(0));
		assertEquals(0, info.passRewardPaper(7));
		assertEquals(2, info.passRewardPaper(5));
		assertEquals(8, info.passRewardPaper(15));
		assertEquals(50, info.passRewardPaper(45));
	}

	@Test
	public void collectionsUnlockForPaper() {
		GameInfo info = load();
		info.addCommonPaper(400);
		// Collection 1 is not yet open (-1); collection 0 takes 125 of 400, leaving 275, and a
		// second unlock of it returns 1 and costs nothing.
		assertEquals(-1, info.unlockCollectedPaper(1));
		assertEquals(0, info.unlockCollectedPaper(0));
		assertEquals(275, info.getCommonPaper());
		assertEquals(1, info.unlockCollectedPaper(0));
		assertEquals(275, info.getCommonPaper());
		info.addCommonPaper(25);
		assertEquals("8%", info.getPaperPer());
		assertEquals(-1, info.unlockCollectedToilet(1));
		// Toilet 0 takes all 300 paper, which is why 0 is left after the reload.
		assertEquals(0, info.unlockCollectedToilet(0));
		assertEquals("16%", info.getToiletPer());

		info = saveAndReload(info);
		assertTrue(info.paperIsUnlock(0));
		assertFalse(info.paperIsUnlock(1));
		assertTrue(info.toiletIsUnlock(0));
		assertEquals(0, info.getCommonPaper());
	}

	@Test
	public void spinsFreeFirstThenForGold() {
		GameInfo info = load();
		assertTrue("a first start brings the daily chance", info.getDailyReward().hasChance());
		// Seven daily spins, each a day later, give this fixed sequence of ids.
		int[] fixed = {7, 9, 8, 1, 2, 8, 3};
		for (int i = 0; i < fixed.length; i++) {
			info.updateLastEnterGame(System.currentTimeMillis() + (i + 1) * DAY);
			assertEquals(fixed[i], info.getThingId());
		}
		assertEquals("no chance and no gold", -1, info.getThingId());
		info.storeBuy(1);
		// With 20 gold, four paid spins empty the purse, so each costs 5, and none gives 4 or 5.
		for (int i = 0; i < 4; i++) {
			int id = info.getThingId();
			assertTrue(id >= 0 && id != 4 && id != 5);
		}
		assertEquals(0, info.getGoldPaper());
		assertEquals(-1, info.getThingId());
	}

	@Test
	public void dailyStreakGrowsOnNextDayAndRestartsAfterAGap() {
		GameInfo info = load();
		long now = System.currentTimeMillis();
		info.getThingId();
		info.updateLastEnterGame(now);
		assertFalse("the same day brings no new chance", info.getDailyReward().hasChance());
		info.updateLastEnterGame(now + DAY);
		assertEquals(2, info.getDailyReward().getContinueEnter());
		assertTrue(info.getDailyReward().hasChance());
		// An earlier date leaves the streak at 2; a three-day gap resets it to 1 and gives a
		// chance.
		info.updateLastEnterGame(now - DAY);
		assertEquals(2, info.getDailyReward().getContinueEnter());
		info.updateLastEnterGame(now + 3 * DAY);
		assertEquals(1, info.getDailyReward().getContinueEnter());
		info = saveAndReload(info);
		assertEquals(1, info.getDailyReward().getContinueEnter());
		assertTrue(info.getDailyReward().hasChance());
	}

	@Test
	public void saleOpensWithTheDailyRewardAndSellsOnce() {
		GameInfo info = load();
		assertFalse("no daily offer before a first game", info.needShowDailyFree());
		assertEquals(-1, info.useSale());
		// A first score opens the daily offer and the sale; needShowSale is true once, then false.
		info.updateHighScore(3);
		assertTrue(info.needShowDailyFree());
		assertTrue(info.saleStarted());
		assertTrue(info.needShowSale());
		assertFalse(info.needShowSale());
		assertEquals(0, info.useSale());
		// Pack 3 is the sale: 70 gold, 10 passes, 5 full-life props and 1000 paper, after which
		// useSale goes 0, 1, -1.
		info.storeBuy(3);
		assertEquals(1, info.useSale());
		assertEquals(70, info.getGoldPaper());
		assertEquals(10, info.getPassNum());
		assertEquals(5, info.getAddFullNum());
		assertEquals(1000, info.getCommonPaper());
		assertEquals(-1, info.useSale());

		// A start 49 hours back with the sale unused is past its window: not allowed, "TIME OUT".
		pref.putLong("saleStart", System.currentTimeMillis() - 49 * 3600 * 1000L);
		pref.putBoolean("saleUsed", false);
		info = load();
		assertFalse(info.allowSale());
		assertEquals("TIME OUT", info.getSaleRemainStr().toString());
	}

	@Test
	public void rateAfterTwoFiveAndTenFailures() {
		GameInfo info = load();
		StringBuilder shown = new StringBuilder();
		for (int i = 1; i <= 11; i++) {
			info.gameFailed();
			if (info.needShowRate()) {
				shown.append(i).append(' ');
			}
		}
		// Of eleven failures, the prompt shows after the 2nd, 5th and 10th; after reload,
		// rateFinished silences it.
		assertEquals("2 5 10 ", shown.toString());
		info = saveAndReload(info);
		info.rateFinished();
		assertFalse(info.needShowRate());
	}

	@Test
	public void lessonsShowOncePerGame() {
		GameInfo info = load();
		// Tracked per game class: showing PressZL's lesson leaves FlushToilet's due.
		assertTrue(info.needShowLesson(PressZL.class));
		info.lessonShowed(PressZL.class);
		info = saveAndReload(info);
		assertFalse(info.needShowLesson(PressZL.class));
		assertTrue(info.needShowLesson(FlushToilet.class));
	}
}
