package com.garrino.game.base;

/**
 * What MyPay reports back to the game: payments, the player's rank and the signed-in account.
 */
public interface MyPayListener {
    void onPaySuccess(String paymentId);

    void onPayFailed(int code, String msg);

    void onUpdateRank(int rank);

    void onUserInfo(User user);
}
