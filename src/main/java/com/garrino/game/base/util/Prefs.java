/*
 * Keeps game settings in a private SharedPreferences file: a flag for whether init ran, and a
 * spending total stored under a key from TimeUtil.getMonthString(), so each month's total starts
 * at zero.
 */
package com.garrino.game.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
	private static final String GAME_PREFS = "reAwakeGamellpoker";
	private SharedPreferences prefs;
	private Context context;

	private String HAS_CALL_INIT="has_call_init";

	public Prefs(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences(GAME_PREFS, Context.MODE_PRIVATE);
	}

	public boolean getHasCallInit(){
		// Returns false until setHasCallInit has stored a value.
		return this.prefs.getBoolean(this.HAS_CALL_INIT, false);
	}
	public void setHasCallInit(boolean b){
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putBoolean(this.HAS_CALL_INIT, b);
		edit.commit();
	}


	/**
	 * 增加花费
	 * @param num
	 */
	public void addCost(int num){
		String key= TimeUtil.getMonthString();
		Debug.print("花费key : "+key);
		SharedPreferences.Editor edit = this.prefs.edit();
		// The new total is the stored monthly total plus num, so 30 already spent plus 20 is saved
		// as 50.
		int total = getCostTotal();
		total+=num;
		edit.putInt(key,total);
		edit.commit();
	}

	/**
	 * 获取花费
	 * @return 花费
	 */
	public int getCostTotal(){
		String key = TimeUtil.getMonthString();
		int total = this.prefs.getInt(key,0);
		Debug.print("本月已经支付: "+total);
		return total;
	}
	
}
