package com.garrino.game.base;

/**
 * What MySplash tells its activity: the splash is over, or the privacy policy is not agreed yet.
 */
public interface MySplashListener {
    void onJump();

    void onShowProtocolDialog();
}
