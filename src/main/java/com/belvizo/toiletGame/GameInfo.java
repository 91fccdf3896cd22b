/*
 * Holds the player's saved progress and in-game economy: prop counts, the two paper currencies,
 * the high score, unlock flags for collectible papers and toilets, daily-login state, a timed sale
 * offer and which tutorials were seen. loadInfo fills the fields from one libGDX Preferences
 * store, and saveInfo writes them back and flushes. loadInfo must run before most reads, because
 * the collectible arrays and lessonShowed stay null until then. Purchases go through consume
 * methods that check the balance first and change nothing when it is too low. The spin wheel draws
 * a prize from weighted tables, using the daily free chance first and otherwise charging 5 gold
 * paper.
 */
package com.belvizo.toiletGame;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.belvizo.toiletGame.GameSet.AbstractGame;
import com.belvizo.toiletGame.utils.Log;
import com.belvizo.toiletGame.utils.MyMathUtils;
import com.belvizo.toiletGameScreen.SpinBg;

public class GameInfo {
	private int passNum;// 通关的卷数
	//任意添加内容
	private int add1Num;//添加1+，删除一个药瓶
	private int addFullNum;//瓶子满的

	private int highestScore = -1;//最高分
	private boolean adFree = false;//无广告
	private boolean soundEnable;//声音
	private boolean musicEnable;//音乐

	//金币
	private int goldPaper;//金币卷

	//普通的卷
	private int commonPaper;//普通卷数

	//金币对应的钱
	private int[] goldPaperGet = new int[] { 20, 52, 120, 260, 680, 1400 };

	/**
	 * Paper granted at each multiple of 5 victories, indexed by victories/5 - 1 and clamped, so
	 * from 30 victories on every milestone gives 50.
	 */
	private int[] levelReward = new int[] { 2, 4, 8, 16, 32, 50 };

	/**
	 * Common-paper cost to unlock each collectible paper, indexed like papersUnlocked (12
	 * entries); toiletPrices below matches the 6 toilets the same way.
	 */
	private int[] paperPrices = new int[] { 125, 500, 500, 500, 500, 500, 500, 500, 500,999, 999, 999 };
	private int[] toiletPrices = new int[] { 300, 800, 800, 800, 999, 999 };

	private boolean[] papersUnlocked;
	private boolean[] toiletsUnlocked;

	//转盘
	private int bigReward;//大奖
	/**
	 * Analytics names for storeBuyShop indices 0..5, in the same order as getShopPrice and
	 * getShopNum.
	 */
	public static final String[] shopItemName = new String[] { "full", "pass", "paper500", "paper1300", "paper3000", "paper6500" };

	/**
	 * Number of free spins taken so far; the first freeGet.length of them follow the fixed freeGet
	 * sequence instead of a random draw.
	 */
	private int useChanceCount = 0;//使用机会计数
	private int useGoldPaperCount = 0;//使用沙金的计数

	/**
	 * Scratch buffers that fill rewrites before each spin; only the first index entries count for
	 * that draw, and 10 slots fit the largest pool, the gold-paper spin with both big prizes.
	 */
	private int[] thingIds = new int[10];//所有的可用物品
	private int[] weights = new int[10];//所有可用物品的权重
	/**
	 * Prizes for the first seven free spins, handed out in this order.
	 */
	private int[] freeGet = new int[] { SpinBg.PASS5, SpinBg.ADD1_1, SpinBg.PAPER500, SpinBg.ADDFULL1, SpinBg.PASS1, SpinBg.PAPER500, SpinBg.ADD1_5 };

	//统计失败的次数
	private int failCount = 0;
	/**
	 * Once set, needShowRate returns false no matter how many failures follow.
	 */
	private boolean rateFinished = false;
	//输给自己关卡的次数
	private final int[] showRateCount = new int[] { 2, 5, 10 };

	//每天的免费的次数
	private DailyReward dailyReward = new DailyReward();
	/**
	 * Time of the last entry that counted as a new day; updateLastEnterGame compares calendar days
	 * against it.
	 */
	private long lastEnterTime;
	//限时优惠
	private static final int saleDuration = 24 * 2 * 3600 * 1000;
	/**
	 * One buffer reused by getSaleRemainStr, so every caller gets the same instance, and the next
	 * call overwrites it.
	 */
	private StringBuilder saleRemain = new StringBuilder(15);
	/**
	 * Persisted, so needShowSale reports the offer at most once across sessions.
	 */
	private boolean saleShown = false;
	/**
	 * Zero means the 48-hour sale has not started; needShowDailyFree sets it the first time the
	 * daily reward is shown.
	 */
	private long saleStart = 0;
	private boolean saleUsed = false;

	/**
	 * Simple names of game classes between '#' separators, starting as "#", so each seen game
	 * appears as "#Name#".
	 */
	private String lessonShowed;//显示过lesson的游戏

	public int getLoginCount() {
		return loginCount;
	}

	private void saveLoginCount() {
		getPref().putInteger("loginCount", loginCount);
	}

	/**
	 * Incremented on every load, so the stored count includes the current session once saveInfo
	 * writes it back.
	 */
	private void loadLoginCount() {
		loginCount = getPref().getInteger("loginCount", 0);
		loginCount++;
	}

	/**
	 * Stays at -1 until loadInfo has run.
	 */
	private int loginCount = -1;//游戏总的登录次数

	/**
	 * Acts only when the new time is not earlier and falls on another calendar day, so one day
	 * grants at most one chance and a clock set back is ignored. Example: last entry Monday, new
	 * entry Tuesday raises the streak by one; new entry Thursday resets it to 1.
	 */
	public void updateLastEnterGame(long newEnterTime) {
		if (newEnterTime >= lastEnterTime && !MyMathUtils.isSameDay(newEnterTime, lastEnterTime)) {
			if (MyMathUtils.isSameDay(newEnterTime, lastEnterTime + MyMathUtils.ADAY)) {
				dailyReward.continueEnter++;
			} else {
				dailyReward.continueEnter = 1;
			}
			// A new day brings a fresh free spin and lets the daily dialog show again.
			dailyReward.hasDailyChance = true;
			dailyReward.shown = false;
			lastEnterTime = newEnterTime;
		}
	}

	public DailyReward getDailyReward() {
		return dailyReward;
	}

	private void saveDailyReward() {
		getPref().putLong("lastEnterTime", lastEnterTime);
		dailyReward.save(getPref());
	}

	private void loadDailyReward() {
		lastEnterTime = getPref().getLong("lastEnterTime", 0);
		dailyReward.load(getPref());

		// Outside Android the system clock is applied right after loading; on Android the update
		// is left to callers of updateLastEnterGame.
		if (Gdx.app.getType() != Application.ApplicationType.Android) {
			updateLastEnterGame(System.currentTimeMillis());
		}
	}

	/**
	 * True only after at least one scored game (highestScore starts at -1), while a free chance
	 * remains and the dialog has not been shown today; it also starts the sale timer the first
	 * time.
	 */
	public boolean needShowDailyFree() {
		DailyReward daily = getDailyReward();
		boolean showReward = getHighestScore() >= 0 && daily.hasChance() && !daily.shown;
		if (showReward) {
			if (!saleStarted()) {
				startSaleTime();
			}
		}
		return showReward;
	}

	public void dailyShown() {
		getDailyReward().shown = true;
	}

	/**
	 * Display prices for indices 0..5, aligned with goldPaperGet; any other index gives "0".
	 */
	public String getGemPrice(int index) {
		return index == 0 ? "$1.99" : index == 1 ? "$4.99" : index == 2 ? "$9.99" : index == 3 ? "$19.99" : index == 4 ? "$49.99" : index == 5 ? "$99.99" : "0";
	}

	/**
	 * Valid indices are 0..5, matching goldPaperGet.
	 */
	public int getGemNum(int index) {
		return goldPaperGet[index];
	}

	/**
	 * Gold-paper cost of shop items 0..5 in shopItemName order; other indices cost 0.
	 */
	public int getShopPrice(int index) {
		return index == 0 ? 6 : index == 1 ? 2 : index == 2 ? 16 : index == 3 ? 42 : index == 4 ? 96 : index == 5 ? 208 : 0;
	}

	/**
	 * Quantity each shop item grants, same indices as getShopPrice; other indices grant 0.
	 */
	public int getShopNum(int index) {
		return index == 0 ? 1 : index == 1 ? 1 : index == 2 ? 500 : index == 3 ? 1300 : index == 4 ? 3000 : index == 5 ? 6500 : 0;
	}

	public GameInfo() {
	}

	private MusicPlayer player;

	public interface MusicPlayer {
		void pauseMusic();// 屏幕上的音乐暂停

		void resumeMusic();// 重新恢复
	}

	public void setMusicPlayer(MusicPlayer player) {
		this.player = player;
	}

	public boolean isSoundEnable() {
		return soundEnable;
	}

	public boolean isMusicEnable() {
		return musicEnable;
	}

	public boolean switchSound() {
		setSoundEnable(!soundEnable);
		return isSoundEnable();
	}

	public void setSoundEnable(boolean soundEnable) {
		this.soundEnable = soundEnable;
	}

	public boolean switchMusic() {
		setMusicEnable(!musicEnable);
		return isMusicEnable();
	}

	/**
	 * If a player is registered, music is also paused or resumed at once; before setMusicPlayer
	 * only the flag changes.
	 */
	public void setMusicEnable(boolean musicEnable) {
		this.musicEnable = musicEnable;

		if (player != null) {
			if (musicEnable) {
				player.resumeMusic();
			} else {
				player.pauseMusic();
			}
		}
	}

	public boolean adFree() {
		return adFree;
	}

	/**
	 * Private, so storeBuy is the only way ad-free is turned on.
	 */
	private void setAdFree() {
		this.adFree = true;
	}

	public int getPassNum() {
		return passNum;
	}

	public void addPass(int num) {
		passNum += num;
	}

	/**
	 * 消耗1个通关的卷
	 */
	public boolean decreasePass() {
		boolean done;
		// At zero it returns false and leaves the count unchanged, so callers test and consume in
		// one call.
		if (passNum > 0) {
			passNum--;
			done = true;
		} else {
			done = false;
		}
		return done;
	}

	public int getAdd1Num() {
		return add1Num;
	}
	public void addAdd1(int num) {
		add1Num += num;
	}

	public boolean decreaseAdd1() {
		boolean done;
		// Same test-and-consume pattern as decreasePass.
		if (add1Num > 0) {
			add1Num--;
			done = true;
		} else {
			done = false;
		}
		return done;
	}
	public int getAddFullNum() {
		return addFullNum;
	}
	public void addAddFull(int num) {
		addFullNum += num;
	}

	public boolean decreseAddFull() {
		boolean done;
		// Same test-and-consume pattern as decreasePass.
		if (addFullNum > 0) {
			addFullNum--;
			done = true;
		} else {
			done = false;
		}
		return done;
	}
	private void loadAddProp(){
		// Falls back to the current in-memory passNum rather than 0, so passes added before
		// loading survive a missing key.
		passNum = getPref().getInteger("passNum", passNum);
		add1Num = getPref().getInteger("add1Num", 0);
		addFullNum = getPref().getInteger("addFullNum", 0);
	}
	private void saveAddProp() {
		getPref().putInteger("passNum", passNum);
		getPref().putInteger("add1Num", add1Num);
		getPref().putInteger("addFullNum", addFullNum);
	}

	public int getHighestScore() {
		return highestScore;
	}

	public boolean updateHighScore(int score) {
		boolean newRecord = false;
		// Strictly greater, so tying the record is not a new record; from the initial -1, any
		// first score of 0 or more counts.
		if (score > highestScore) {
			highestScore = score;
			newRecord = true;
		}
		return newRecord;
	}

	public int getCommonPaper() {
		return commonPaper;
	}

	public int getGoldPaper() {
		return goldPaper;
	}

	public void storeBuy(int storeId) {
		// storeId is 1-based: id 1 grants goldPaperGet[0] = 20 gold only, while ids 2..6 also turn
		// on ad-free; other ids are only logged.
		if (storeId >= 1 && storeId <= 6) {// 根据storeId
			addGoldPaper(goldPaperGet[storeId - 1]);
			if (storeId > 1) {//只购买了无广告,那么免广告
				setAdFree();
			}
		} else {
			Log.e(getClass().getSimpleName(), "invalid storeId.");
		}
	}

	public String getNextGoalTip(int vectoryCount) {
		// Sums the rewards of every milestone up to and including the next one. Example: 7
		// victories gives roundIndex 1, nextRound 10 and reward levelReward[0] + levelReward[1] =
		// 2 + 4 = 6.
		int roundIndex = vectoryCount / 5;
		int nextRound = (roundIndex + 1) * 5;
		int reward = 0;
		for (int i = 0; i < roundIndex + 1; i++) {
			int index = MathUtils.clamp(i, 0, levelReward.length - 1);
			reward += levelReward[index];
		}
		return "pass " + nextRound + " level you will get\n            " + reward + " bumf";
	}

	public int passRewardPaper(int vectoryCount) {
		int paper;
		// Nonzero only at multiples of 5. Example: 15 gives index 2, so 8 paper; 40 gives index 7,
		// clamped to 5, so 50.
		if (vectoryCount % 5 == 0 && vectoryCount != 0) {
			int roundIndex = vectoryCount / 5 - 1;
			roundIndex = MathUtils.clamp(roundIndex, 0, levelReward.length - 1);
			paper = levelReward[roundIndex];
		} else {
			paper = 0;
		}
		return paper;
	}

	public void addCommonPaper(int num) {
		commonPaper += num;
	}

	private void addGoldPaper(int num) {
		goldPaper += num;
	}

	public boolean consumeComPaper(int consume) {
		boolean done = true;
		// All or nothing: a shortfall leaves commonPaper unchanged and returns false.
		if (commonPaper < consume) {
			done = false;
		} else {
			commonPaper -= consume;
		}
		return done;
	}

	public boolean consumeGoldMoney(int consume) {
		boolean done;
		if (goldPaper < consume) {
			done = false;
		} else {
			goldPaper -= consume;
			done = true;
		}
		return done;
	}

	public boolean imBuyFull(int num) {
		// Props are added only after the full price has been taken from gold paper.
		int totalPrice = getImBuyFullPrice(num);
		boolean res = consumeGoldMoney(totalPrice);
		if (res) {
			addAddFull(num);
		}
		return res;
	}

	public int getImBuyFullPrice(int num) {
		// Example: 10 items cost 6 * 10 - 5 = 55 gold; under 10 there is no discount.
		int totalPrice = getShopPrice(0) * num;
		if (num >= 10) {
			totalPrice -= 5;
		}
		return totalPrice;
	}

	public boolean imBuyPass(int num) {
		int totalPrice = getImBuyPassPrice(num);
		boolean res = consumeGoldMoney(totalPrice);
		if (res) {
			addPass(num);
		}
		return res;
	}

	public int getImBuyPassPrice(int num) {
		// Example: 10 passes cost 2 * 10 - 2 = 18 gold.
		int totalPrice = getShopPrice(1) * num;
		if (num >= 10) {
			totalPrice -= 2;
		}
		return totalPrice;
	}

	public boolean storeBuyShop(int index) {
		// Charges before granting; indices 2..5 all add common paper in the amounts from
		// getShopNum.
		boolean done = consumeGoldMoney(getShopPrice(index));
		if (done) {
			//log
			if (index >= 0 && index < shopItemName.length) {
				Log.fl("commonShop", "item", shopItemName[index]);
			}
			int num = getShopNum(index);
			if (index == 0) {
				addAddFull(num);
			} else if (index == 1) {
				addPass(num);
			} else if (index == 2) {
				addCommonPaper(num);
			} else if (index == 3) {
				addCommonPaper(num);
			} else if (index == 4) {
				addCommonPaper(num);
			} else if (index == 5) {
				addCommonPaper(num);
			}
		}
		return done;
	}
	public boolean paperIsUnlock(int index) {
		boolean unlocked;
		// An index out of range is logged and reads as locked instead of throwing; loadCollected
		// must have created the array.
		if (index >= 0 && index < papersUnlocked.length) {
			unlocked = papersUnlocked[index];
		} else {
			Log.e("invalid index:" + index + " length:" + papersUnlocked.length);
			unlocked = false;
		}
		return unlocked;
	}
	public int unlockCollectedPaper(int index) {
		// Returns 1 if already unlocked (nothing charged), 0 if paid and unlocked now, -1 if
		// common paper is too low; the index is not range-checked.
		int result = 1;
		if (!papersUnlocked[index]) {
			if (consumeComPaper(paperPrices[index])) {
				papersUnlocked[index] = true;
				result = 0;
			} else {
				result = -1;
			}
		}
		return result;
	}
	public String getPaperName(int index) {
		// Clamping maps any int to an existing key, e.g. -3 gives "paperCollected0".
		return "paperCollected" + MathUtils.clamp(index, 0, papersUnlocked.length - 1);
	}
	public int getPaperPrice(int index) {
		return paperPrices[index];
	}
	public String getPaperPer() {
		String per;
		if (papersUnlocked == null || papersUnlocked.length == 0) {
			per = "0%";
		} else {
			int unlockCount = 0;
			for (int i = 0; i < papersUnlocked.length; i++) {
				if (papersUnlocked[i]) {
					unlockCount++;
				}
			}
			// Truncated, not rounded: 5 of 12 gives 0.4166, which becomes "41%".
			float percent = (float) unlockCount / papersUnlocked.length;
			per = (int) (percent * 100) + "%";
		}
		return per;
	}
	public int getToiletPrices(int index){
		return toiletPrices[index];

	}
	public String getToiletPer(){
		String per;
		if (toiletsUnlocked == null || toiletsUnlocked.length == 0) {
			per = "0%";
		} else {
			int unlockCount = 0;
			for (int i = 0; i < toiletsUnlocked.length; i++) {
				if (toiletIsUnlock(i)) {
					unlockCount++;
				}
			}
			// Example: 1 of 6 toilets unlocked gives 0.1666, shown as "16%".
			float percent = (float) unlockCount / toiletsUnlocked.length;
			per = (int) (percent * 100) + "%";
		}
		return per;
	}
	public boolean toiletIsUnlock( int index) {
		boolean unlocked;
		if (index >= 0 && index < toiletsUnlocked.length) {
			unlocked = toiletsUnlocked[index];
		} else {
			Log.e("invalid index:" + index + " length:" + toiletsUnlocked.length);
			unlocked = false;
		}
		return unlocked;
	}
	public String getToiletName(int index) {
		return "toiletCollected" + MathUtils.clamp(index, 0, toiletsUnlocked.length - 1);
	}
	public int unlockCollectedToilet(int index) {
		int result = 1;
		if (!toiletsUnlocked[index]) {
			if (consumeComPaper(toiletPrices[index])) {
				toiletsUnlocked[index] = true;
				result = 0;
			} else {
				result = -1;
			}
		}
		return result;
	}
	public void loadCollected() {
		// The arrays are created only once, with sizes 12 and 6 to match the price tables; later
		// calls overwrite the values in place.
		if (papersUnlocked == null) {
			papersUnlocked = new boolean[12];
		}
		for (int i = 0; i < papersUnlocked.length; i++) {
			papersUnlocked[i] = getPref().getBoolean("collectedPaper" + i, false);
		}

		if (toiletsUnlocked == null) {
			toiletsUnlocked = new boolean[6];
		}
		for (int i = 0; i < toiletsUnlocked.length; i++) {
			toiletsUnlocked[i] = getPref().getBoolean("collectedToilet" + i, false);
		}
	}

	public void saveCollected() {
		// loadCollected must run first, or the arrays are still null.
		for (int i = 0; i < papersUnlocked.length; i++) {
			getPref().putBoolean("collectedPaper" + i, papersUnlocked[i]);
		}
		for (int i = 0; i < toiletsUnlocked.length; i++) {
			getPref().putBoolean("collectedToilet" + i, toiletsUnlocked[i]);
		}
	}

	/**
	 * Outcomes of getSpinType: a free daily spin, a paid spin, or no spin possible.
	 */
	private static final int USEFREE = 0;
	private static final int USEGOLDPAPER = 1;
	private static final int USEFAILED = 2;

	/**
	 * 获得获得的物品的id
	 */
	public int getThingId() {

		// Stays -1 when getSpinType finds neither a free chance nor 5 gold paper; the other
		// branches return a SpinBg prize id.
		int thingId = -1;
		int type = getSpinType();
		if (type == USEFREE) { // 获得免费的

			// Incremented before indexing, so the first free spin reads freeGet[0].
			useChanceCount++;
			if (useChanceCount <= freeGet.length) {
				thingId = freeGet[useChanceCount - 1];// thingId从0开始计数
			} else {
				// After the fixed sequence, free spins draw from this 8-entry pool with
				// SpinBg.weights.
				int index = 0;
				fill(index++, SpinBg.PAPER10);
				fill(index++, SpinBg.ADDFULL1);
				fill(index++, SpinBg.PASS1);
				fill(index++, SpinBg.ADD1_5);
				fill(index++, SpinBg.PAPER100);
				fill(index++, SpinBg.PASS5);
				fill(index++, SpinBg.PAPER500);
				fill(index++, SpinBg.ADD1_1);

				int weightIndex = MyMathUtils.weightRand(weights, index);
				thingId = thingIds[weightIndex];
			}
			Log.fl("freeSpin", "useChanceCount", "" + useChanceCount, "useGet", SpinBg.thingName[thingId]);
		} else if (type == USEGOLDPAPER) { // 转盘的
			useGoldPaperCount++;
			int index = 0;
			fill(index++, SpinBg.PAPER10);
			fill(index++, SpinBg.ADDFULL1);
			fill(index++, SpinBg.PASS1);
			fill(index++, SpinBg.ADD1_5);

			// Big prizes join the pool only after 15 or 20 paid spins and while bigReward is 0 or
			// less. Winning one sets it to 10, and the decrement below makes it 9, so the next 9
			// paid spins leave them out. The loaded default of -100 lets them in as soon as the
			// counts are reached.
			if (bigReward <= 0 && useGoldPaperCount >= 15) {
				fill(index++, SpinBg.PAPER1000);
			}
			if (bigReward <= 0 && useGoldPaperCount >= 20) {
				fill(index++, SpinBg.ADDFULL5);
			}
			fill(index++, SpinBg.PAPER100);
			fill(index++, SpinBg.PASS5);
			fill(index++, SpinBg.PAPER500);
			fill(index++, SpinBg.ADD1_1);

			int weightIndex = MyMathUtils.weightRand(weights, index);
			thingId = thingIds[weightIndex];
			Log.fl("MoneySpin", "useGoldPaperCount", "" + useGoldPaperCount, "useGet", SpinBg.thingName[thingId], "bigRewardLimit", "" + bigReward);

			if (thingId == SpinBg.PAPER1000 || thingId == SpinBg.ADDFULL5) {
				bigReward = 10;// 压轴的down几轮
			}
			bigReward--;

		}
		return thingId;
	}

	private int getSpinType() {
		// The free chance is used first and gold is charged only without it; either way the cost
		// is paid before the prize is drawn.
		if (getDailyReward().useChance()) {
			return USEFREE;
		}
		if (consumeGoldMoney(5)) {
			return USEGOLDPAPER;
		}
		return USEFAILED;
	}

	private void fill(int index, int thingId) {
		// Puts the prize's weight and id in the same slot so weightRand's chosen index maps back
		// to the prize.
		weights[index] = SpinBg.weights[thingId];
		thingIds[index] = thingId;
	}

	public void rateFinished() {
		rateFinished = true;
	}

	public void gameFailed() {
		failCount++;
	}

	/**
	 * True only when failCount equals exactly 2, 5 or 10 and rating is not finished, so the prompt
	 * comes up only at those failure counts.
	 */
	public boolean needShowRate() {
		Log.l("failCount:" + failCount);
		// 达到了要求失败的次数那么显示
		if (!rateFinished) {
			for (int i = 0; i < showRateCount.length; i++) {
				if (failCount == showRateCount[i]) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public boolean saleStarted() {
		return saleStart > 0;
	}

	public void startSaleTime() {
		saleStart = getCurTime();
	}

	/**
	 * 返回剩余的时间 毫秒
	 */
	public long getSaleRemain() {
		// -1 before the sale starts; after 48 hours the result turns negative.
		if (!saleStarted()) {
			return -1;
		} else {
			// Example: started one hour ago gives 172,800,000 - 3,600,000 = 169,200,000 ms left.
			return saleDuration - (getCurTime() - saleStart);
		}
	}

	public int useSale() {
		// Returns 1 on purchase, 0 if gold paper is below 50, -1 if the sale is not on (not
		// started, expired or already bought).
		int result = 1;
		int saleCost = getSalePrice();
		if (allowSale()) {
			if (consumeGoldMoney(saleCost)) {
				Log.fl("limitedOfferPurchased");
				// 获得相应的物品

				addAddFull(5);
				addPass(10);
				addCommonPaper(1000);
				saleUsed = true;

			} else {
				result = 0;
			}
		} else {
			result = -1;
		}
		return result;
	}

	public int getSalePrice() {
		return 50;
	}

	public boolean needShowSale() {
		boolean show = false;
		// True only on the first call while the sale is on; that call marks it shown.
		if (!saleShown && allowSale()) {
			show = true;
		}
		if (show)
			saleShown = true;
		return show;
	}

	public boolean allowSale() {
		// 看该没有购买过
		if (saleStarted()) {
			// 需要在定时器之内
			long period = getCurTime() - saleStart;
			// The period >= 0 check also turns the offer off if the clock now reads earlier than
			// saleStart.
			if (!saleUsed && period >= 0 && period < saleDuration) {
				return true;
			}
		}
		return false;
	}

	private long getCurTime() {
		return System.currentTimeMillis();
	}

	public StringBuilder getSaleRemainStr() {
		// Formats the remainder as HH:MM:SS, with hours not wrapped at 24. Example: 169,200,000 ms
		// is 169,200 s, giving 0 seconds, 0 minutes and 47 hours, so "47:00:00". The -1 of a sale
		// that has not started also gives "TIME OUT".
		long installPeriod = getSaleRemain();
		if (installPeriod < 0) {
			saleRemain.setLength(0);
			saleRemain.append("TIME OUT");
		} else {
			installPeriod /= 1000;
			long seconds = installPeriod % 60;
			installPeriod /= 60;
			long minutes = installPeriod % 60;
			installPeriod /= 60;
			long hours = installPeriod;// 小时

			saleRemain.setLength(0);

			if (hours < 10) {
				saleRemain.append('0');
			}
			saleRemain.append(hours);
			saleRemain.append(":");
			if (minutes < 10) {
				saleRemain.append('0');
			}
			saleRemain.append(minutes);
			saleRemain.append(":");
			if (seconds < 10) {
				saleRemain.append('0');
			}
			saleRemain.append(seconds);
		}
		return saleRemain;
	}

	private void loadSale() {
		saleShown = getPref().getBoolean("saleShown", false);
		saleStart = getPref().getLong("saleStart", 0);
		saleUsed = getPref().getBoolean("saleUsed", false);
	}

	private void saveSale() {
		getPref().putBoolean("saleShown", saleShown);
		getPref().putLong("saleStart", saleStart);
		getPref().putBoolean("saleUsed", saleUsed);
	}

	public boolean needShowLesson(Class<? extends AbstractGame> game) {
		// Matching "#Name#" keeps one class name from matching inside another; loadNeedShowLesson
		// must have set the string first.
		return !lessonShowed.contains("#" + game.getSimpleName() + "#");
	}

	public void lessonShowed(Class<? extends AbstractGame> game) {
		// Adds "Name#", relying on the string already ending in '#' so the new name gets a leading
		// separator.
		lessonShowed += game.getSimpleName() + "#";
	}

	private void saveNeedShowLesson() {
		getPref().putString("lessonShowed", lessonShowed);
	}

	private void loadNeedShowLesson() {
		lessonShowed = getPref().getString("lessonShowed", "#");
	}

	public void addTutorialReward() {
		addCommonPaper(getTutorialReward());
	}

	public int getTutorialReward() {
		return 50;
	}

	/* 功能性的 */
	public static class DailyReward {
		private boolean shown = false;
		private boolean hasDailyChance = false;
		private int continueEnter = 1;// 第一次进入

		/**
		 * 消耗当天的免费机会，有机会时返回true
		 */
		private boolean useChance() {
			boolean used = false;
			if (hasChance()) {
				hasDailyChance = false;
				used = true;
			}
			return used;
		}

		public boolean hasChance() {
			return hasDailyChance;
		}

		public int getContinueEnter() {
			return continueEnter;
		}

		public void load(Preferences pref) {
			// The keys have no prefix and share the "toiletGame" store with every other GameInfo
			// key.
			shown = pref.getBoolean("shown", false);
			hasDailyChance = pref.getBoolean("hasDailyChance", false);
			continueEnter = pref.getInteger("continueEnter", 1);
		}

		public void save(Preferences pref) {
			pref.putBoolean("shown", shown);
			pref.putBoolean("hasDailyChance", hasDailyChance);
			pref.putInteger("continueEnter", continueEnter);
		}
	}

	/**
	 * Created on first getPref call; every load and save goes through getPref, so all keys land in
	 * the "toiletGame" store.
	 */
	public Preferences pref;

	public Preferences getPref() {
		if (pref == null) {
			pref = Gdx.app.getPreferences("toiletGame");
		}
		return pref;
	}

	/**
	 * Defaults when keys are missing: sound and music on, highestScore -1, bigReward -100.
	 * loadDailyReward reads lastEnterTime before it may update it, and each call raises
	 * loginCount, so loading twice counts two logins.
	 */
	public void loadInfo() {
		adFree = getPref().getBoolean("adFree", false);
		soundEnable = getPref().getBoolean("soundEnable", true);
		musicEnable = getPref().getBoolean("musicEnable", true);

		goldPaper = getPref().getInteger("goldPaper", 0);
		commonPaper = getPref().getInteger("commonPaper", 0);
		highestScore = getPref().getInteger("highestScore", -1);

		loadAddProp();
		bigReward = getPref().getInteger("bigReward", -100);
		useChanceCount = getPref().getInteger("useChanceCount", 0);
		useGoldPaperCount = getPref().getInteger("useGoldPaperCount", 0);

		loadDailyReward();

		loadCollected();

		failCount = getPref().getInteger("failCount", 0);
		rateFinished = getPref().getBoolean("rateFinished", false);
		loadSale();

		loadNeedShowLesson();

		loadLoginCount();
	}

	public void saveInfo() {
		getPref().putBoolean("adFree", adFree);
		getPref().putBoolean("soundEnable", soundEnable);
		getPref().putBoolean("musicEnable", musicEnable);

		getPref().putInteger("goldPaper", goldPaper);
		getPref().putInteger("commonPaper", commonPaper);
		getPref().putInteger("highestScore", highestScore);

		saveAddProp();
		getPref().putInteger("bigReward", bigReward);
		getPref().putInteger("useChanceCount", useChanceCount);
		getPref().putInteger("useGoldPaperCount", useGoldPaperCount);

		saveDailyReward();

		saveCollected();
		getPref().putInteger("failCount", failCount);
		getPref().putBoolean("rateFinished", rateFinished);

		saveSale();
		saveNeedShowLesson();

		saveLoginCount();
		// The put calls above only stage values; flush writes them to storage.
		getPref().flush();
	}
}
