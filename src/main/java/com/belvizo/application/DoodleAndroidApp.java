/*
 * Hosts the game on Android and carries out its requests for ads, purchases, rating, sound and
 * keeping the screen awake, by sending them to the ad platform, the billing store and two
 * main-thread handlers. onCreate sets up the platform listeners and builds a store with six goods.
 * It also starts a background thread that drains a bounded sound queue, so playSound only
 * enqueues. Subclasses supply buyMoney and may override adFree, which every show-ad request checks
 * first. A successful purchase calls buyMoney with the goods index, then the one-shot
 * PurchaseCallBack saved by purchase.
 */
package com.belvizo.application;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.flurry.android.FlurryAgent;
import com.sponsorpay.SponsorPay;
import com.tapjoy.TapjoyConnect;
import com.belvizo.toiletGame.XGame;
import com.belvizo.toiletGame.utils.GameStaticInfo;
import com.belvizo.toiletGame.utils.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public abstract class DoodleAndroidApp extends AndroidApplication implements XGame.PlatFormFunction{
	
	private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
	/**
	 * What codes for MessageHandler; they only need to differ from each other inside that handler.
	 */
	private static final int RATE = 0;
	private static final int SETSCREENON = 1;
	private static final int SETSCREENOFF = 2;
	
	private static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	public static final boolean debugPurchase = false;
	/**
	 * Static so code outside this activity can close it by sending any message; each onCreate
	 * replaces it with a handler for the new instance.
	 */
	public static Handler exitHandler;

	
	/**
	 * The array position of each SKU becomes its HintGoods index, which is later passed to
	 * buyMoney and to the purchase callback, so reordering changes what is credited.
	 */
	private static final String[] ITEM_ID = { "item_199", "item_499",
		"item_999", "item_1999",
		"item_4999", "item_9999"};
	
	/**
	 * Set by hideSmallFullScreenAd, handed to the game when the platform reports the full screen
	 * closed, then reset to -1.
	 */
	private int smallFullHideReason = -1;
	

	/**
	 * Holds at most 10 sounds; playSound uses offer, so when the queue is full the sound is
	 * dropped rather than blocking the caller.
	 */
	private  final BlockingQueue<Sound> queue = new ArrayBlockingQueue<Sound>(10);

	
	public interface PurchaseCallBack{
		public void updateUI(int index);
	}
	
	
	private Handler billHandler;
	
	/**
	 * Loops on its own thread, taking one sound at a time; only an interrupt during take ends the
	 * loop.
	 */
	private Runnable soundPlayer = new Runnable(){

		@Override
		public void run() {
			try{
				while(true){
					consume(queue.take());
				}
			}catch(InterruptedException ex){
				System.out.println(ex.getMessage());
			}
			
		}
		
		// Plays at fixed volume 0.4, then sleeps 100 ms so a burst of queued sounds plays one
		// after another; any exception, including an interrupted sleep, skips only this sound.
		private void consume(Sound sound) {
			try {
				if (sound != null) {
					sound.play(0.4f);
				}
				Thread.sleep(100);
			} catch (Exception e) {
				return;
			}
		}
		
	};

	private Store store;

	
	private MessageHandler messageHandler;
	
	private PurchaseCallBack buyCallBack;
	
	/**
	 * -1 means no server time has been received yet.
	 */
	private  long serverTime = -1;

	/**
	 * Called from HintGoods.onPurchaseSuccess with the 0-based SKU index.
	 */
	protected abstract void buyMoney(int itemIndex);
	
	public XGame getGame()
	{
		// The cast holds only once a subclass has passed an XGame to initialize.
		return (XGame) getApplicationListener();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);

		Platform.onCreate(this);
		
		createExitHandler();

		messageHandler = new MessageHandler(this);
		
		// Reset so the value reads as unknown until this instance's listener fires.
		serverTime = -1;
		Platform.setGetServerTimeListener(new Resources.GetServerTimeListener(){

			@Override
			public void onServerTimeRecived(long serverTime) {
				DoodleAndroidApp.this.onServerTimeRecived(serverTime);
			}});
		Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener(){

			@Override
			public void onFullSCreenClosed() {
				// The close callback can arrive off the render thread, so the game notification
				// and the reset of the reason run there together.
				postRunnable(new Runnable(){

					@Override
					public void run() {
						fullScreenExistClosed(smallFullHideReason);
						smallFullHideReason = -1;
					}});
			}});
		Platform.getHandler().sendEmptyMessage(4);
		
		
		// Each HintGoods gets the same index as its ITEM_ID position.
		store = new Store( base64EncodedPublicKey,
			new HintGoods(this, ITEM_ID[0], 0),
			new HintGoods(this, ITEM_ID[1], 1),
			new HintGoods(this, ITEM_ID[2], 2),
			new HintGoods(this, ITEM_ID[3], 3),
			new HintGoods(this, ITEM_ID[4], 4),
			new HintGoods(this, ITEM_ID[5], 5));
		store.onCreate(this);
		billHandler = store.getBillingHandler();
		
		// Read once at creation; onConfigurationChanged does not refresh it.
		GameStaticInfo.orientation = getWindowManager().getDefaultDisplay().getOrientation();

	// The thread is never stopped by this class; it keeps running after onDestroy.
	new Thread(soundPlayer).start();
		
		TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		
	}
	protected long getServerTime(){
		return serverTime;
	}
	
	protected void onServerTimeRecived(long serverTime){
		this.serverTime = serverTime;
	}
	
	private void createExitHandler(){
		exitHandler = new ExitHandler(this);
	}
	
	private static final class ExitHandler extends Handler{

		final Activity activity;
		
		public ExitHandler(Activity activiy) {
			this.activity = activiy;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.finish();
		}};
	
	protected void fullScreenExistClosed(int state){
		getGame().fullScreenExistClosed(state);
	}
		
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, FLURRY_ID);
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		try {
			SponsorPay.start("YOUR_SPONSORPAY_APP_ID", null, null, this);
		} catch (RuntimeException e) {
			Log.d(getClass().getSimpleName(), e.getLocalizedMessage());
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		Platform.onStop();
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Platform.onDestroy();
		store.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results the store handles stop here; all others go to the default handling.
		if (!store.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private boolean isFocus = true;
	
	public boolean getIsFocus(){
		return isFocus;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus loss pauses the music and regaining focus resumes it.
		isFocus = hasFocus;
		if (hasFocus)
		{
			getGame().resumeMusic();
		}
		else
		{
			getGame().pauseMusic();
		}
	}
	
	protected boolean adFree(){
		return false;
	}
	
	@Override
	public void purchase(int index,PurchaseCallBack callBack){
		// Only the index is sent to the billing handler; the callback replaces any earlier pending
		// one and is cleared after one successful purchase.
		billHandler.sendEmptyMessage(index);
		this.buyCallBack = callBack;
	}

	@Override
	public void showFullScreenAd(long delayTime) {
		if(adFree())return;
	}

	@Override
	public void showSmallScreenAd(long delayTime) {
		if(adFree())return;
		Platform.getHandler().sendEmptyMessageDelayed(9, delayTime);
	}
	
	@Override
	public boolean showSmallScreenExist(long delayTime){
		if(adFree())return false;
		if(true){
			Message msg = Platform.getHandler().obtainMessage(17, Boolean.valueOf(true));
			Platform.getHandler().sendMessage(msg);
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void hideFullScreenAd(long delayTime) {
		// Sends the hide message only while a full-screen ad is showing.
		if (Platform.isFullScreenShowing())
			Platform.getHandler().sendEmptyMessage(1);
	}

	@Override
	public void hideSmallFullScreenAd(int reason) {
		smallFullHideReason = reason;
		Platform.getHandler().sendEmptyMessage(16);
	}
	
	@Override
	public void showMoreGames() {
		Platform.getHandler().sendEmptyMessage(2);
		
	}

	@Override
	public void rateGame() {
		messageHandler.sendEmptyMessage(RATE);
		
	}

	@Override
	public void playSound(Sound sound, float volum) {
		// The volume argument is ignored; playback always uses 0.4.
		playSound(sound);
	}
	private void playSound(Sound sound){
		
		// Stopping the sound before queuing it halts any instance still playing; null sounds, or
		// any sound while sound is disabled, are ignored.
		if(sound != null && isSoundEnable()){
			sound.stop();
			queue.offer(sound);
		}
	}
	
	protected boolean isSoundEnable(){
		return getGame().isSoundEnable();
	}
	
	private void rate(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens this app's own store page; if no activity can handle the URI, the exception is
		// caught and a toast is shown instead.
		String ref = "market://details?id=" + getPackageName();
		intent.setData(Uri.parse(ref));
		try{
			super.startActivity(intent);
		}catch(Exception e){
			Toast toast = Toast.makeText(this, "Market Not Work", Toast.LENGTH_LONG);
			toast.show();
		}
	}

	@Override
	public void showBanner() {
		if(adFree())return;
		Platform.getHandler().sendEmptyMessage(5);
	}
	
	private Rect recTop = new Rect(0,680,480,600);
	
	@Override
	public void showTopBanner() {
		if(adFree())return;
		recTop.set(0,680,480,600);
		// The message carries the rect as obj plus two integer arguments for the platform handler.
		Message.obtain(Platform.getHandler(), 5, 14, 10, recTop).sendToTarget();
	}

	@Override
	public void closeBanner() {
		Platform.getHandler().sendEmptyMessage(6);
	}

	@Override
	public boolean isFullScreenShowing() {
		return Platform.isFullScreenShowing();
	}
	
	@Override
	public boolean isSmallFullScreenShowing(){
		return Platform.isFullScreenSmallShowing();
	}

	@Override
	public void setKeepScreenOn(boolean keepScreenOn) {
		// Window flags are changed on the main thread, so the request is posted to messageHandler
		// instead of being applied from the caller's thread.
		if (keepScreenOn)
		messageHandler.sendEmptyMessage(SETSCREENON);
		else
		messageHandler.sendEmptyMessage(SETSCREENOFF);
	}
	
	private void doKeepScreenOn(boolean keepScreenOn) {
		if (keepScreenOn)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * One purchasable item; index ties it back to ITEM_ID and to the game's credit logic.
	 */
	public class HintGoods extends Goods{

		private int index;
		public HintGoods(Activity activity, String skuName, int index) {
			super(skuName);
			this.index = index;
		}

		@Override
		public final void onPurchaseSuccess() {
			com.belvizo.toiletGame.utils.Log.fl("gemShop", "index", index+"");
			buyMoney(index);
			if(buyCallBack != null){
				buyCallBack.updateUI(index);
				buyCallBack = null;
			}
			if(adFree()){
				closeBanner();
			}
		}
	}
	
	/**
	 * Created in onCreate, so its messages run on the main thread; it holds the activity
	 * explicitly because the class is static.
	 */
	private static class MessageHandler extends Handler{
		
		DoodleAndroidApp app;
		public MessageHandler(DoodleAndroidApp app){
			this.app = app;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case RATE:
				app.rate();
				break;
			case SETSCREENON:
				app.doKeepScreenOn(true);
				break;
			case SETSCREENOFF:
				app.doKeepScreenOn(false);
				break;
			}
			
		}
		
	}
	
}
