package com.garrino.game.base;

/**
 * Rewarded-video events that MyMob passes on.
 */
public interface MyVideoListener {
    void onVideoLoaded();

    void onVideoReward();
}
