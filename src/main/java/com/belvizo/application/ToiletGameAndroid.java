/*
 * Game-specific activity: after the base setup it registers for push with a locale tag, calls
 * startEomobi, creates a ToiletGame and passes any known server time to it. Purchases, ad-free
 * state and rating completion go through the game's info object, pause and resume are reported to
 * the analytics agent, and onDestroy ends the process.
 */
package com.belvizo.application;

import android.content.Context;
import android.os.Bundle;

import com.fx.a.m;
import com.torlelia.umeng.analytics.MobclickAgent;
import com.tencent.android.tpush.XGPushManager;
import com.belvizo.toiletGame.ToiletGame;
import com.belvizo.toiletGame.utils.Log;

import java.util.Locale;

public class ToiletGameAndroid extends DoodleAndroidApp {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		XGPushManager.registerPush(this);

		// 推送自定义Tag
		setLocaleAsTag();

		startEomobi();
		initialize(new ToiletGame(this));
		// The server time may have arrived during super.onCreate, before the game existed; this
		// applies it now if it is already known.
		this.updateGameInfo(getServerTime());
	}

	private void setLocaleAsTag() {
		Context ctx = getApplicationContext();
		Locale loc = ctx.getResources().getConfiguration().locale;
		// For example, language en with country US gives the tag en_US; an empty country gives
		// just en.
		StringBuilder sb = new StringBuilder(loc.getLanguage());
		if (!loc.getCountry().isEmpty()) {
			sb.append("_" + loc.getCountry());
		}
		String tag = sb.toString();
		XGPushManager.setTag(ctx, tag );
	};
	
	@Override
	protected void buyMoney(int itemIndex) {
		// Store indices start at 0, but storeBuy is given 1 to 6.
		getGame().getInfo().storeBuy(itemIndex +1);
	}
	
	@Override
	protected boolean adFree() {
		return getGame().getInfo().adFree();
	}
	
	@Override
	public ToiletGame getGame()
	{
		return (ToiletGame) super.getGame();
	}
	
	@Override
	public void rateGame() {
		super.rateGame();
		getGame().getInfo().rateFinished();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ends the whole process after cleanup, so static fields such as exitHandler start fresh
		// on the next launch.
		System.exit(0);
		
	}
	
	private void startEomobi() {
		m.getInstance(getApplicationContext());
		com.ose.a.m.getInstance(getApplicationContext());
	}
	
	
	
	@Override
	protected void onServerTimeRecived(long serverTime) {
		super.onServerTimeRecived(serverTime);
		updateGameInfo(serverTime);
		com.belvizo.toiletGame.utils.Log.l("serverTime recivied" + serverTime);
	}
	
	private void updateGameInfo(long serverTime) {
		// Negative means unknown; the game is null if the time arrives before initialize, and that
		// update is then dropped here.
		if (serverTime >= 0){
			ToiletGame game = getGame();
			if (game != null){
				getGame().getInfo().updateLastEnterGame(serverTime);
			}
		}
	}
	
	
    @Override
    protected void onPause() {
          super.onPause();
          android.util.Log.d("TORLELIA", "onPause");
          MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
          super.onResume();
          android.util.Log.d("TORLELIA", "onResume");
          MobclickAgent.onResume(this);
     }


}
