/*
 * Carries the outcome of a payment or reward to the game and is serialised by toJson with Gson.
 * result holds one of the status values, and callbackobj and callbackfun name the receiver.
 */
package com.garrino.game.web.model;

import com.google.gson.Gson;

public class PayResult {
	public String name;
	public String desc;
	public String price;
	public String id;
	public String result;
	public String orderId;
	public String sign;
	public String callbackfun;
	public String callbackobj;     // 回调对象
	public String requestId; // 唯一识别属性
	/**
	 * Static, so Gson's toJson leaves these out and serialises only the instance fields.
	 */
	public static String OK = "ok";
	public static String Failed = "failed";
	public static String Canceled = "canceled";
	public static String RestoreCallback = "RestoreCallback";
	
	public String toJson(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
