package com.garrino.game.base;

/**
 * The signed-in player as the market's account service reports it.
 */
public class User {
    public String userId;
    public String userName;
    public boolean isAdult;

    public User(String userId, String userName, boolean isAdult) {
        this.userId = userId;
        this.userName = userName;
        this.isAdult = isAdult;
    }
}
