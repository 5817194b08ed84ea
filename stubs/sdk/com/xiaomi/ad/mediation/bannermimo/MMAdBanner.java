/*
 * Stand-in for the market's ad SDK (the real one is not to be had here): only the members that the
 * game calls. Loads always fill; showing runs the ad's callbacks in order.
 */
package com.xiaomi.ad.mediation.bannermimo;

public class MMAdBanner {
}
