/*
 * Gates ads and a seasonal flag on fixed calendar points: each method compares the device's
 * current time with one static Date, so a result flips only when the clock crosses that point.
 */
package com.garrino.game.web;

import java.util.Date;

public class ShowTime {
    /**
     * The deprecated Date(int,int,int) constructor takes years since 1900 and a zero-based month,
     * at local midnight.
     */
    private static Date splashShowTime = new Date(119,9,21);// 10月21 app启动时展示开屏广告
    private static Date showTime = new Date(120,0,6);
    private static Date bannerShowTime = new Date(119,9,8); // 10月8 banner展示
    private static Date NEW_YEAR = new Date(119,4,5);

    public static boolean canShowMob(){

        Date today = new Date();
        if(today.after(showTime)){
            return true;
        }
        return false;
    }

    public static boolean canShowSplash(){

        Date today = new Date();
        if(today.after(splashShowTime)){
            return true;
        }
        return false;
    }

    public static boolean canShowBanner(){

        Date today = new Date();
        if(today.after(bannerShowTime)){
            return true;
        }
        return false;
    }

    /**
     * Uses before rather than after, so this returns true until its point and false from then on,
     * unlike the other three methods.
     */
    public static boolean beforeNewYear(){

        Date today = new Date();
        if(today.before(NEW_YEAR)){
            return true;
        }
        return false;
    }

}
