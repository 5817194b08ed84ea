/*
 * Logs the given user into PlayFab by custom id, then submits high scores and reads back the
 * player's leaderboard position. The constructor sets the title id and starts a thread that runs
 * the login and polls until OnLoginComplete stores playFabId, uploads user data and requests the
 * catalog. submitScore does nothing until playFabId is set. Each statistic update that reports no
 * error triggers getRank on another thread, which reports the position through UpdateInterface.
 * All network calls run on worker threads, so callbacks arrive there too.
 */
package com.garrino.game.web.model;

import com.playfab.PlayFabClientAPI;
import com.playfab.PlayFabClientModels;
import com.playfab.PlayFabErrors.PlayFabResult;
import com.playfab.PlayFabSettings;
import com.garrino.game.web.consts;
import com.garrino.game.web.util.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

public class MyPlayFab {

    /**
     * Implemented by InApps; onPlayFabUpdateRank is invoked from a worker thread.
     */
    public interface UpdateInterface{
        void onPlayFabUpdateRank(int rank);
    }

    /**
     * Empty until a login succeeds; it is set on the login thread and read by submitScore on the
     * caller's thread.
     */
    private String playFabId = "";

    private User user;
    private UpdateInterface updateInterface;

    public MyPlayFab(User user,UpdateInterface updateInterface){

        this.user = user;
        this.updateInterface = updateInterface;
        // 初始化
        PlayFabSettings.TitleId = consts.getPlayFabTitleId();
        PlayFabClientModels.LoginWithCustomIDRequest request = new PlayFabClientModels.LoginWithCustomIDRequest();
        // TitleId is a process-wide static setting, so every later PlayFab call uses it as well.
        request.TitleId = PlayFabSettings.TitleId;
        request.CustomId = user.getUserId();
        // Lets PlayFab create an account the first time this custom id is seen, so a new user id
        // still logs in.
        request.CreateAccount = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                login(request);
            }
        }).start();
    }

    public void submitScore(final int playerScore){
        // playFabId starts empty and is set only on a successful login, so after a failed login
        // every score is dropped with a log line.
        if(playFabId != null && !playFabId.equals("")){
            Debug.print("submitScore is : "+playerScore);
           new Thread(new Runnable() {
               @Override
               public void run() {
                   PlayFabClientModels.UpdatePlayerStatisticsRequest request = new PlayFabClientModels.UpdatePlayerStatisticsRequest();
                   request.Statistics = new ArrayList<PlayFabClientModels.StatisticUpdate>();
                   PlayFabClientModels.StatisticUpdate su = new PlayFabClientModels.StatisticUpdate();
                   // Must match the StatisticName read back in getRank.
                   su.StatisticName = "HighScore";
                   su.Value = playerScore;
                   request.Statistics.add(su);
                   PlayFabResult<PlayFabClientModels.UpdatePlayerStatisticsResult> result = PlayFabClientAPI.UpdatePlayerStatistics(request);
                   onStatisticsUpdated(result);
               }
           }).start();
        }else{
            Debug.print("playFabId is null ");
        }
    }

    public  void confirmPurchase(String orderId) {

    }

    public void payForPurchase(String productId, String transactionId){

    }

    public void startPurchase(String productId){


    }
    /**
     * Logs only on failure; a null result counts as a failure, and its report text is then null.
     */
    private void onUpdateUserData(PlayFabResult<PlayFabClientModels.UpdateUserDataResult> result){
        if(result == null || result.Error != null){
            Debug.print("更新用户数据失败 : " + CompileErrorsFromResult(result));
        }
    }

    /**
     * Uploads six user fields as strings on its own thread. Numbers go through String.valueOf, so
     * a level of 3 is stored as "3". A null user sends nothing.
     */
    public void updateUserData(final User user){
       if(user == null){
           return;
       }
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlayFabClientModels.UpdateUserDataRequest request = new PlayFabClientModels.UpdateUserDataRequest();
                request.Data = new HashMap<String, String>();
                request.Data.put("DisplayName",user.getUserName());
                request.Data.put("Market",user.getMarket());
                request.Data.put("GoodDealTime",String.valueOf(user.getGoodDealTime()));
                request.Data.put("Level",String.valueOf(user.getLevel()));
                request.Data.put("GameTimes",String.valueOf(user.getGameTimes()));
                request.Data.put("IsAdault",String.valueOf(user.getIsAdault()));
                PlayFabResult<PlayFabClientModels.UpdateUserDataResult> result = PlayFabClientAPI.UpdateUserData(request);
                onUpdateUserData(result);
            }
        }).start();
    }

    private void refreshIapItems() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlayFabClientModels.GetCatalogItemsRequest catalogRequest = new PlayFabClientModels.GetCatalogItemsRequest();
                PlayFabResult<PlayFabClientModels.GetCatalogItemsResult> catalogResult = PlayFabClientAPI.GetCatalogItems(catalogRequest);
                if (catalogResult != null) {
                    PlayFabClientModels.GetCatalogItemsResult resultData = catalogResult.Result;

                }
            }
        }).start();
    }

    /**
     * CompileErrorsFromResult returns null both for a result without an error and for a null
     * result, so in either case getRank is requested on another thread.
     */
    private void onStatisticsUpdated(PlayFabResult<PlayFabClientModels.UpdatePlayerStatisticsResult> updateResult) {
        // Debug info to see the API was actually called
        String updateString = CompileErrorsFromResult(updateResult);
        Debug.print("onStatisticsUpdated result: " + updateString);

        if(updateString == null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getRank();
                }
            }).start();
        }
    }

    /**
     * Asks for one entry around the player, the player's own HighScore row, and reports its
     * Position; a null result or an empty list reports nothing.
     */
    private void getRank() {
        PlayFabClientModels.GetLeaderboardAroundPlayerRequest getAround = new PlayFabClientModels.GetLeaderboardAroundPlayerRequest();
        getAround.MaxResultsCount = 1;
        getAround.StatisticName = "HighScore" ;
        PlayFabResult<PlayFabClientModels.GetLeaderboardAroundPlayerResult> getAroundResult = PlayFabClientAPI.GetLeaderboardAroundPlayer(getAround);
        // A failed call carries no leaderboard
        if (getAroundResult == null || getAroundResult.Result == null) {
            return;
        }
        Debug.print("leaderboard size : "+getAroundResult.Result.Leaderboard.size());
        if(getAroundResult != null && getAroundResult.Result.Leaderboard.size()>0) {
            Debug.print("playfabid : "+getAroundResult.Result.Leaderboard.get(0).PlayFabId);
            Debug.print("position: " + getAroundResult.Result.Leaderboard.get(0).Position);
            updateInterface.onPlayFabUpdateRank( getAroundResult.Result.Leaderboard.get(0).Position);
        }
    }

    /**
     * Keeps the polling loop in login() alive until OnLoginComplete clears it.
     */
    private boolean _running = true;
    private static final int MSG_SET_DISPLAY_NAME = 0;

    private void login(PlayFabClientModels.LoginWithCustomIDRequest request) {
        FutureTask<PlayFabResult<PlayFabClientModels.LoginResult>> futureLogInCall = PlayFabClientAPI.LoginWithCustomIDAsync(request);
        // FutureTask.run executes the login on this thread, so the task is already done when
        // polling starts and the loop exits after one pass.
        futureLogInCall.run(); // make a synchronous call here for now

        // Poll until the login result has been handled
        final int mainSleepInterval = 1; // time in milliseconds to sleep between checks to _running
        // Checks every 1 ms; a failed sleep is logged and polling continues.
        while (_running)
        {
            if(futureLogInCall.isDone())
            {
                OnLoginComplete(futureLogInCall);
            }

            try {
                Thread.sleep(mainSleepInterval);
            } catch (Exception ex) {
                Debug.print("11 Critical error in the example main loop: " + ex);
            }
        }
    }

    /**
     * get() rethrows any failure of the call wrapped in an exception; the exception is logged and
     * result stays null. On success the id is stored and the catalog and user-data requests start.
     * Whether or not the login succeeded, _running is cleared so login() returns.
     */
    private void OnLoginComplete(FutureTask<PlayFabResult<PlayFabClientModels.LoginResult>> futureLogin)
    {
        PlayFabResult<PlayFabClientModels.LoginResult> result = null;

        try {
            result = futureLogin.get(); // This will throw any exceptions caught on the call
        } catch (Exception ex) {
            Debug.print("Exception in PlayFab api call: " + ex);
        }

        if(result != null && result.Result != null)
        {
            Debug.print("Congratulations, you made your first successful API call!");
            playFabId = result.Result.PlayFabId;

            refreshIapItems();

            updateUserData(user);

            Debug.print("playfab id : "+playFabId);
        }
        else if(result!=null && result.Error != null )
        {
            Debug.print("Something went wrong with your first API call.");
            Debug.print("Here's some debug information:");
            Debug.print("" + CompileErrorsFromResult(result));
        }

        // Stop the polling loop in login()
        _running = false;
    }


    /// <summary>
    /// Helper function for compiling an error report
    /// </summary>
    private <RT> String CompileErrorsFromResult(PlayFabResult<RT> result) {
        // Builds a report from the error message plus one line per detail. For example, message
        // Bad with details {Score: [low]} gives Bad, a newline, then Score: low. Returns null when
        // the result is null or has no error, and an empty string for an error with neither part.
        if (result != null && result.Error != null) {
            String message = "";
            // We have an error
            if (result.Error.errorMessage != null) {
                message += result.Error.errorMessage;
            }
            // We have an error and details
            if (result.Error.errorDetails != null) {
                // Print each error in the list
                for (Map.Entry<String, List<String>> entry : result.Error.errorDetails.entrySet()) {
                    List<String> errorList = entry.getValue();
                    for (String error : errorList)
                        message += "\n" + entry.getKey() + ": " + error;
                }
            }
            return message;
        }
        return null;
    }

}
