package com.garrino.game.base;

/**
 * The ad calls a game makes, whatever the market's ad SDK.
 */
public abstract class MyMobBase {
    public abstract void onDestroy();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void showBanner();

    public abstract void removeBanner();

    public abstract void loadInstl();

    public abstract void showInstl();

    public abstract void loadVideo();

    public abstract void showVideo();
}
