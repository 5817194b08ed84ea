/*
 * Reads the current time in the system default zone; init() stores a start time that isTimeOut
 * measures elapsed minutes against.
 */
package com.garrino.game.web.util;

import com.garrino.game.mypay.Debug;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.zone.ZoneRulesException;

public class TimeUtil {
	/**
	 * Stays null until init() succeeds.
	 */
	private static ZonedDateTime startNow;

	public static Instant now() {
		return Instant.now();
	}

	public static ZonedDateTime hereAndNow() {
		return ZonedDateTime.ofInstant(now(), ZoneId.systemDefault());
	}

	public static void init() {
		try {
			startNow = hereAndNow();
		} catch (ZoneRulesException e) {
			Debug.print("zone rule exception ");
		}
	}

	public static boolean isAfter22And8() {
		try {
			int hour = hereAndNow().getHour();
			// The window wraps midnight: hour 23 or 3 gives true, hour 8 gives false.
			return (hour >= 22 || hour < 8);
		} catch (java.lang.Exception e) {
		}
		return false;
	}

	// True once 180 minutes (90 when lessMax is set) have passed since init().
	public static boolean isTimeOut(boolean lessMax) {
		try {
			ZonedDateTime now = hereAndNow();
			int min = 180;
			if (lessMax) {
				min /= 2;
			}
			// Without a start time from init(), the exception is caught and false returned;
			// started at 10:00 with lessMax, true after 11:30.
			return now.isAfter(startNow.plusMinutes(min));
		} catch (java.lang.Exception e) {
		}
		return false;
	}

}
