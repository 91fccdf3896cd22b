/*
 * Shared static helpers for random numbers, clamping, stage coordinates and same-day checks, plus
 * two small classes for random picking. Every random method draws from the one static Random, so
 * their sequences interleave. RandomChoose marks a random subset of slots by drawing distinct
 * indices from its own RandomOrder, which must be restarted with init before each round; reChoose
 * does that itself.
 */
package com.belvizo.toiletGame.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Random;

public class MyMathUtils {
    private static Random rand = new Random();
    public static final long ADAY=24*3600*1000;

    public static int nextInt(int i){
	    return rand.nextInt(i);
	}

	public static float nextFloat() {
		return rand.nextFloat();
	}

	public static float nextFloat(float f) {
		return nextFloat() * f;
	}

	public static double nextDouble() {
		return rand.nextDouble();
	}

	public static float rangeRandom(float f1,float f2){
		float max=Math.max(f1, f2);
		float min=Math.min(f1, f2);
		return min+(max-min)*nextFloat();
	}
	/**
	 * Returns a value in [min, max): for (7, 3) it is 3 + nextInt(4), so 3 to 6. The two arguments
	 * must differ, since Random.nextInt rejects a bound of 0.
	 */
	public static int rangeRandom(int i1,int i2){
		int min = i1<i2 ? i1 : i2;
		return min+nextInt(Math.abs(i1-i2));
	}

	public static boolean nextBoolean(float p) {
		return nextFloat() < p;
	}
	
	public static boolean nextBoolean() {
	    return rand.nextBoolean();
	}
	
	public static int nextSig() {
		return rand.nextBoolean() ? 1 : -1;
	}
	
	/**随机权值算法<br>
	 * 权重取绝对值参与计算，所以负值也可以作为权重。
	 * @param in_weights 各项的权重
	 * @return 随机权值的下标
	 */
	public static int weightRand(int in_weights[]) {
		return weightRand(in_weights,in_weights.length);
	}
	
	/**随机权值算法<br>
	 * 权重取绝对值参与计算，所以负值也可以作为权重。
	 * @param in_weights 各项的权重
	 * @param in_length 参与随机的长度，会被限制在[0...in_weights.length]这个范围内
	 * @return 随机权值的下标
	 */
	public static int weightRand(int in_weights[], int in_length){
		// Walks the first in_length weights twice: once to total their absolute values, then again
		// until the running total reaches a number drawn in [1, sum]. For weights {2, -1, 3} the
		// sum is 6; draws 1-2 give index 0, 3 gives 1, and 4-6 give 2, so each index wins in
		// proportion to its weight. The total must be positive, since nextInt(0) throws.
		in_length = MathUtils.clamp(in_length, 0, in_weights.length);
	 	int sum=0;
	 	int nRandom;
	 	for (int i = 0; i < in_length; i++) {
			sum+=Math.abs(in_weights[i]);
		}
	 	nRandom = nextInt(sum)+1;
	 	sum=0;
		for (int i = 0; i < in_length; i++) {
			sum+=Math.abs(in_weights[i]);
			if (nRandom<=sum) {
				return i;
			}
		}
	 	
		return 0;
	}

	/**Info: 随机数选择某个值*/
	public static <T> T randomChoose(T[] in_objs) {
		int randIdx = rand.nextInt(in_objs.length);
		return in_objs[randIdx];
	}
	
    /**
     * 返回参数中值最大的数
     * @param nums 多个int值
     * @return 最大的值
     */
	public static int Max(int... nums) {
        if (nums.length == 0) {
            throw new RuntimeException("nums.length can not be 0.");
        }
        int tmp = nums[0];
        for (int i = 1; i < nums.length; ++i) {
            if (nums[i] > tmp) {
                tmp = nums[i];
            }
        }
        return tmp;
    }


	/**Description： 确保数字在范围内(使用float类型)*/
	public static float rangeFix(final float in_min, final float in_max, final float in_value){
		float fRealMin = in_min; float fRealMax = in_max;
		// Swapped bounds are accepted: they are exchanged and an error is logged, so rangeFix(5,
		// 1, 9) still returns 5.
		if (in_min > in_max) {
			fRealMin = in_max; fRealMax = in_min;
			Log.e("rangeFix","float: min > max");
		}
		float fValue = in_value; if (fValue < fRealMin) fValue = fRealMin;
		return fValue > fRealMax ? fRealMax : fValue;
	}
	/**Description： 确保数字在范围内(使用int类型)*/
	public static int rangeFix(final int in_min, final int in_max, final int in_value){
		int nRealMin = in_min; int nRealMax = in_max;
		if (in_min > in_max) {
			nRealMin = in_max; nRealMax = in_min;
			Log.e("rangeFix","int: min > max");
		}
		int nValue = in_value; if (nValue < nRealMin) nValue = nRealMin;
		return nValue > nRealMax ? nRealMax : nValue;
	}


    /**
     * Scratch vector shared by getStageX and getStageY; each call overwrites it and reads its
     * result out before returning.
     */
    private static Vector2 tmp = new Vector2();

    public static float getStageX(Actor actor) {
        if (actor.getStage() == null) {
            return 0;
        }
        tmp.set(actor.getX(), actor.getY());
        // Converts the actor's position, which is in its parent's space, to stage space. The stage
        // root has no parent: its position is already in stage space.
        if (actor.getParent() != null) actor.getParent().localToStageCoordinates(tmp);
        return tmp.x;
    }

    public static float getStageY(Actor actor) {
        if (actor.getStage() == null) {
            return 0;
        }
        tmp.set(actor.getX(), actor.getY());
        if (actor.getParent() != null) actor.getParent().localToStageCoordinates(tmp);
        return tmp.y;
    }
    private static DateFormat sf;
    private static DateFormat getDateFormat()
    {
        if (sf==null)
        sf = DateFormat.getDateInstance ( DateFormat.SHORT);//这种风格只有日期没有时间
        return sf;
    }
    /**
     * 判断是否同一天
     */
    public static boolean isSameDay(long time1,long time2)
    {
        // Both times are formatted as dates only, so they match when their calendar dates agree in
        // the format's default time zone, not when they are less than a day apart.
        String aTime=getDateFormat().format(time1);
        String anotherTime=getDateFormat().format(time2);
        return aTime.equals(anotherTime);
    }
    /**
     * Marks a random subset of num slots: at least min and at most max are chosen, and past min
     * each slot is picked with probability likiness.
     */
    public static class RandomChoose{
		final float likiness;
		final int min;
		final int max;
		final boolean[] units;
		final RandomOrder order;
        /**
         * @param in_likiness 选中概率,[0,1]
         * @param in_min 最小选中数,必须<=in_num
         * @param in_max 最大选中数,必须<=in_num
         * @param in_num 单元总数
         */
		public RandomChoose(float in_likiness,int in_min, int in_max,int in_num){
			//choose num [min,max] unit
			likiness = MathUtils.clamp(in_likiness, 0,1);
			int num = Math.abs(in_num);
			if (in_max<in_min) {
				int tmp=in_max;
				in_max=in_min;
				in_min=tmp;
			}
			min = MathUtils.clamp(in_min, 0, num);
			max = MathUtils.clamp(in_max, 0, num);
			units = new boolean[num];
			order = new RandomOrder(num);
			reChoose();
		}
		/**
		 * Clears the earlier picks, then chooses again.
		 */
		public void reChoose(){
			int c = 0;
			Arrays.fill(units, false);
			order.init();
			// The first min passes always pick, and min is clamped to at most num, so the minimum
			// is always reached; after that each pass picks with probability likiness until max
			// picks exist. With min 1, max 3 and likiness 0, exactly one slot is set.
			for (int i = 0; i < units.length&&c<max; i++) {
				if (c<min||MyMathUtils.nextBoolean(likiness)) {
					// The slot is not the loop index: RandomOrder hands out distinct 1-based
					// numbers, hence the minus one.
					units[order.nextOrder()-1] = true;
					c++;
				}
			}
		}
		/**
		 * @param i  [0,in_num)
		 */
		public boolean getRes(int i){
			i=MathUtils.clamp(i, 0, units.length-1);
			return units[i];
		}
	}
	

	/**
	 * Hands out the numbers 1 to num in random order without repeats, one per nextOrder call,
	 * until init restarts the sequence.
	 */
	public static class RandomOrder{
		final int num;
		final int[] order;
		int currentCount = 0;
		public RandomOrder(int i) {
			num = i;
			order = new int[num];
		}
		/**
		 * must call before use
		 */
		public void init(){
			for (int i = 0; i < order.length; i++) {
				order[i] = i+1;
			}
			currentCount = 0;
		}
		public int getCurrentCount(){
			return currentCount;
		}
		
		/**
		 * Partial Fisher-Yates shuffle: the last currentCount entries hold numbers already handed
		 * out, and a random one of the remaining l is swapped to position l-1 and returned. With
		 * {1, 2, 3} and a draw of 1 it returns 2 and leaves {1, 3, 2}; the next call draws from
		 * {1, 3}. It throws once all num are used.
		 */
		public int nextOrder(){
			int l = order.length-currentCount;
			if (l<=0) {
				throw new RuntimeException("nextOrder run out");
			}
			int n = MyMathUtils.nextInt(l);
			int r = order[n];
			order[n] = order[l-1];
			order[l-1] = r;
			currentCount++;
			return r;
		}
		public boolean hasNext(){
			return order.length>currentCount;
		}
	}
}
