/*
 * Robolectric tests that build a fresh ToiletGameAndroid before each test and judge it by what it
 * leaves behind: message codes the Platform handler has handled, GameInfo counters, started
 * intents and toasts, window flags, and calls logged by dynamic proxies put in place of Music,
 * Sound and the analytics Sender. platformMessages is the sync point each check waits on, since no
 * GL thread drains the game loop's queue. ShadowXGame collects fullScreenExistClosed arguments in
 * a static list that a test must clear before reading.
 */
package com.belvizo.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.belvizo.toiletGame.GameInfo;
import com.belvizo.toiletGame.ToiletGame;
import com.belvizo.toiletGame.XGame;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Store;
import com.tencent.android.tpush.XGPushManager;
import com.torlelia.umeng.analytics.model.ActivityRecord;
import com.torlelia.umeng.analytics.sender.Sender;
import com.torlelia.umeng.analytics.sender.SenderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The activity's own jobs, each on a freshly built ToiletGameAndroid. The activity is never
 * destroyed here: its onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rCA", instrumentedPackages = "com.belvizo.toiletGame.XGame",
	shadows = ToiletGameAndroidTest.ShadowXGame.class)
public class ToiletGameAndroidTest {

	/** Records what reaches the game's fullScreenExistClosed (it has no screen without a GPU). */
	@Implements(value = XGame.class, isInAndroidSdk = false)
	public static class ShadowXGame {
		/**
		 * Static, so it outlives a single test; the ad test clears it before use.
		 */
		static final List<Integer> closed = new ArrayList<Integer>();

		/**
		 * The shadow body replaces XGame's own, so the call only records its argument.
		 */
		@Implementation
		protected void fullScreenExistClosed(int type) {
			closed.add(type);
		}
	}

	/**
	 * Kept so tests can drive focus changes and the pause and resume lifecycle after setup.
	 */
	private ActivityController<ToiletGameAndroid> controller;
	private ToiletGameAndroid app;

	@Before
	public void start() {
		// setup() runs create, start, resume and makes the activity visible, so every test begins
		// with a resumed activity, which the pause test relies on.
		controller = Robolectric.buildActivity(ToiletGameAndroid.class).setup();
		app = controller.get();
	}

	/** Runs the main looper, then the runnables posted for the game loop, and lists the platform's messages. */
	private List<Integer> platformMessages() {
		// Main looper work runs first, so runnables it posts for the game loop are still run in
		// this same call.
		shadowOf(Looper.getMainLooper()).idle();
		Array<Runnable> posted = app.getRunnables();
		// Runs a toArray copy, and clear() then empties the queue, including anything a runnable
		// added during the loop.
		for (Runnable runnable : posted.toArray(Runnable.class)) {
			runnable.run();
		}
		posted.clear();
		List<Integer> whats = new ArrayList<Integer>();
		// The handled list holds every message since startup, so results are cumulative: [4] after
		// startup, later [4, 6] after two purchases.
		for (Message message : Platform.getHandledMessages()) {
			whats.add(message.what);
		}
		return whats;
	}

	/**
	 * Proxies an interface, logging each call as name.method; primitive returns get false or a
	 * zero, because a null from the handler would fail unboxing into a boolean, long, float or
	 * int.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T recording(Class<T> type, final String name, final List<String> calls) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
			(proxy, method, args) -> {
				calls.add(name + "." + method.getName());
				Class<?> returns = method.getReturnType();
				if (returns == boolean.class) {
					return false;
				}
				// The (Object) casts keep the nested conditional from numeric promotion; without
				// them 0L and 0 would be widened to a float and an int-returning method would
				// receive a Float.
				return returns == long.class ? (Object) 0L : returns == float.class ? (Object) 0f
					: returns == int.class ? (Object) 0 : null;
			});
	}

	@Test
	public void startsPlatformStorePushTagAndGame() {
		assertSame(app, Gdx.app);
		assertTrue(app.getApplicationListener() instanceof ToiletGame);
		assertSame(app, app.getGame().getPlat());
		// The tag is the locale from the fr-rCA qualifier in @Config, written with an underscore.
		assertEquals("fr_CA", XGPushManager.getTag());
		// The platform was asked for server time; the store takes purchases.
		assertEquals(Arrays.asList(4), platformMessages());
		// No GPU: the GL thread never calls create(), so no screen is set.
		assertNull(app.getGame().getScreen());
	}

	/**
	 * A purchase stays pending until Store.completePendingPurchase; only then does gold rise and
	 * the callback get the product index.
	 */
	@Test
	public void purchaseUnpaidUntilCompletedGivesGoldAdFreeAndCallsBackOnce() {
		GameInfo info = app.getGame().getInfo();
		List<Integer> updated = new ArrayList<Integer>();
		app.purchase(0, updated::add);
		platformMessages();
		assertEquals(0, info.getGoldPaper());
		assertTrue(updated.isEmpty());

		// Completion acts synchronously: the asserts right after it need no platformMessages.
		Store.completePendingPurchase();
		assertEquals(info.getGemNum(0), info.getGoldPaper());
		assertFalse(info.adFree());
		assertEquals(Arrays.asList(0), updated);

		// A null callback is accepted, so updated keeps only the first [0]; pack 0 alone leaves
		// ads on, pack 2 turns them off.
		app.purchase(2, null);
		platformMessages();
		Store.completePendingPurchase();
		assertEquals(info.getGemNum(0) + info.getGemNum(2), info.getGoldPaper());
		assertTrue(info.adFree());
		assertEquals(Arrays.asList(0), updated);
		// Only one 6 has been handled after both purchases, following the startup 4.
		assertEquals(Arrays.asList(4, 6), platformMessages());
	}

	@Test
	public void rateOpensTheMarketOrToastsWithoutOne() {
		app.rateGame();
		platformMessages();
		assertEquals("market://details?id=com.belvizo.application",
			shadowOf(app).getNextStartedActivity().getDataString());

		// With checkActivities(true), startActivity throws when no activity resolves the market
		// intent, sending rateGame to its toast.
		shadowOf(app.getApplication()).checkActivities(true);
		app.rateGame();
		platformMessages();
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverTimeReachesTheDailyReward() {
		// Runs right after setup: the first entry already gives a chance and a streak of one.
		GameInfo.DailyReward daily = app.getGame().getInfo().getDailyReward();
		assertTrue(daily.hasChance());
		assertEquals(1, daily.getContinueEnter());
	}

	@Test
	public void adsGoThroughThePlatformUnlessAdFreeAndItsCloseReachesTheGame() {
		// Clears results left by any earlier test in this class loader.
		ShadowXGame.closed.clear();
		app.showBanner();
		app.showTopBanner();
		app.showSmallScreenAd(0);
		assertTrue(app.showSmallScreenExist(0));
		// Four codes follow the startup 4 after the four ad calls, and showSmallScreenExist
		// returns true.
		assertEquals(Arrays.asList(4, 5, 5, 9, 17), platformMessages());
		// Index 2 is the third handled message, the second 5; it carries two ints and a Rect in
		// arg1, arg2 and obj.
		Message top = Platform.getHandledMessages().get(2);
		assertEquals(Arrays.asList(14, 10, new Rect(0, 680, 480, 600)), Arrays.asList(top.arg1, top.arg2, top.obj));
		assertTrue(app.isSmallFullScreenShowing());

		app.hideSmallFullScreenAd(1);
		platformMessages();
		assertFalse(app.isSmallFullScreenShowing());
		// Sent straight to the platform handler; its close reaches the game as -1, after the 1
		// from the explicit hide.
		Platform.getHandler().sendEmptyMessage(16);
		platformMessages();
		assertEquals(Arrays.asList(1, -1), ShadowXGame.closed);

		// Pack 2 makes the game ad free: the same four ad calls add only two 16s and the exist
		// call returns false.
		app.getGame().getInfo().storeBuy(2);
		app.showBanner();
		app.showTopBanner();
		app.showSmallScreenAd(0);
		assertFalse(app.showSmallScreenExist(0));
		assertEquals(Arrays.asList(4, 5, 5, 9, 17, 16, 16), platformMessages());
		app.hideFullScreenAd(0);
		// Still seven messages, so hiding with no full-screen ad adds nothing.
		assertEquals("no full screen shows, none to hide", 7, platformMessages().size());
	}

	@Test
	public void keepsScreenOnFocusDrivesMusicAndSoundsPlayInTurn() throws Exception {
		app.setKeepScreenOn(true);
		platformMessages();
		assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		app.setKeepScreenOn(false);
		platformMessages();
		assertEquals(0, app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		GameInfo info = app.getGame().getInfo();
		info.setMusicEnable(true);
		List<String> music = new ArrayList<String>();
		app.getGame().setBGMusic(recording(Music.class, "music", music));
		// Losing then regaining focus must yield play, pause, play; retainAll drops any other
		// Music calls the game makes.
		controller.windowFocusChanged(false);
		controller.windowFocusChanged(true);
		music.retainAll(Arrays.asList("music.play", "music.pause"));
		assertEquals(Arrays.asList("music.play", "music.pause", "music.play"), music);

		info.setSoundEnable(true);
		// Synchronized because the sound thread appends while this thread polls the size.
		List<String> sounds = Collections.synchronizedList(new ArrayList<String>());
		long start = System.nanoTime();
		app.playSound(recording(Sound.class, "a", sounds), 1f);
		app.playSound(recording(Sound.class, "b", sounds), 1f);
		// Polls for up to five seconds for the four calls made off the test thread.
		while (sounds.size() < 4 && System.nanoTime() - start < 5000000000L) {
			Thread.sleep(10);
		}
		// Each sound is stopped, then played on the sound thread in turn, 100 ms apart.
		assertEquals(4, sounds.size());
		assertTrue(sounds.indexOf("a.stop") < sounds.indexOf("a.play") && sounds.indexOf("b.stop") < sounds.indexOf("b.play"));
		sounds.retainAll(Arrays.asList("a.stop", "a.play", "b.play"));
		assertEquals(Arrays.asList("a.stop", "a.play", "b.play"), sounds);
		// Timed from before the first playSound, so it bounds both sounds together, not each
		// alone.
		assertTrue(System.nanoTime() - start >= 100000000L);
	}

	@Test
	public void pauseAndResumeReachTheAnalytics() throws Exception {
		// Swaps the delegate for a proxy that keeps each ActivityRecord given to addActivity;
		// finally restores the original for later tests.
		SenderManager manager = SenderManager.getInstance(app);
		Sender sender = manager.getDelegate();
		final List<ActivityRecord> records = new ArrayList<ActivityRecord>();
		manager.setDelegate((Sender) Proxy.newProxyInstance(Sender.class.getClassLoader(), new Class<?>[] { Sender.class },
			(proxy, method, args) -> {
				if (method.getName().equals("addActivity")) {
					records.add((ActivityRecord) args[0]);
				}
				return method.getReturnType() == boolean.class ? (Object) false : null;
			}));
		try {
			// Sleeping 300 ms while resumed makes the first pause record at least 300; the
			// immediate resume and pause records less.
			Thread.sleep(300);
			controller.pause().resume().pause();
		} finally {
			manager.setDelegate(sender);
		}
		// Each pause records the time in front since the last resume.
		assertEquals(2, records.size());
		assertTrue(records.get(0).getActivities().get(ToiletGameAndroid.class.getName()) >= 300);
		assertTrue(records.get(1).getActivities().get(ToiletGameAndroid.class.getName()) < 300);
	}
}
