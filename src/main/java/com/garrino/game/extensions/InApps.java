/*
 * Connects a host Activity to payment, rewarded-video, analytics and PlayFab helpers, and applies
 * play-time and spending checks to the logged-in user. The constructor builds the analytics, video
 * and payment helpers, loads product tables chosen by package name, and starts a background
 * work-day lookup. After that, the Activity lifecycle methods forward to whichever helpers exist.
 * Results from the helpers arrive through the MyPay, MyVideo and MyPlayFab callback methods and
 * are passed on to the BillingResult given at construction. The User delivered by onGetUserInfo
 * drives canPlayGame, purchase and isPlayTimeOut, which all treat an isAdault value of 0 as
 * restricted.
 */
package com.garrino.game.extensions;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garrino.game.mypay.MyPay;
import com.garrino.game.mypay.mob.MyVideo;
import com.garrino.game.web.TipUtil;
import com.garrino.game.web.consts;
import com.garrino.game.web.model.MyPayInfo;
import com.garrino.game.web.model.MyPlayFab;
import com.garrino.game.web.model.Order;
import com.garrino.game.web.model.PayResult;
import com.garrino.game.web.model.User;
import com.garrino.game.web.util.Debug;
import com.garrino.game.web.util.HolidayUtil;
import com.garrino.game.web.util.Prefs;
import com.garrino.game.web.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The Activity, the market and most helpers are static, so constructing a second instance replaces
 * what the static methods and earlier instances see; me always points at the latest one.
 */
public class InApps implements MyPay.IBillingHandler, MyVideo.RewardInterface,MyPlayFab.UpdateInterface {

    private static final String LOG_TAG = "id_inapp";
    private static String market;
    private static BaiduMtj baiduMtj;
    private static MyPay myPay;
    private static MyVideo myVideo;
    private boolean waitPurchaseResult = false;
    /**
     * Maps product id to pack amount; initData fills it from the poker tables only, whatever
     * package is running.
     */
    private static Map<String, Integer> amounts;
    /**
     * Null until onGetUserInfo delivers a login; canPlayGame treats null as not logged in, and
     * purchase skips its limit check.
     */
    private User user = null;
    private String pkgName = "";
    private static Activity app;
    private static InApps me = null;
    private BillingResult billingResult;
    /**
     * Written by the thread started in getWorkDay and false until that thread finishes, so early
     * isPlayTimeOut calls pass false to TimeUtil.
     */
    private boolean isWorkDay = false;
    /**
     * Created in onGetUserInfo; until then submitScore drops scores.
     */
    private MyPlayFab myPlayFab = null;
    private Prefs prefs = null;
    private static final int MSG_WORK_DAY = 0;

    public InApps(Activity context, BillingResult billingResult, String MtjChannel, String market,boolean isDebug) {
        this.app = context;
        this.billingResult = billingResult;
        this.market = market;
        me = this;

        // 初始化参数
        pkgName = context.getPackageName();
        // consts is initialised with the market before any consts getter or table is read below.
        consts.init(context,market);
        baiduMtj = new BaiduMtj(context, consts.getMtjKey(), MtjChannel, this.market,isDebug);
        myVideo = new MyVideo(context, this);
        prefs = new Prefs(this.app);
        myPay = new MyPay(context, this,this.market,isDebug);
        // Pay tables are picked by package name: contains() accepts any package holding the
        // prefix, and equals() accepts one exact name. If no branch matches, setPayInfos is never
        // called.
        if (pkgName.contains("com.reawake.game.llpoker")||pkgName.equals("com.tencent.tmgp.llpoker")) {
            myPay.setPayInfos(consts.poker_ids, consts.poker_prices, consts.poker_names, consts.poker_descs);
        } else if(pkgName.contains("com.garrino.game.chess")||pkgName.equals("com.tencent.tmgp.cnchess")) {
            myPay.setPayInfos(consts.cnchess_ids, consts.cnchess_prices, consts.cnchess_names, consts.cnchess_descs);
        }else if(pkgName.contains("com.garrino.chess2")||pkgName.equals("com.tencent.tmgp.happychess")) {
            myPay.setPayInfos(consts.happychess_ids, consts.happychess_prices, consts.happychess_names, consts.happychess_descs);
        }else if(pkgName.contains("com.garrino.game.islandhero")||pkgName.equals("com.tencent.tmgp.islandhero")) {
            myPay.setPayInfos(consts.islandhero_ids, consts.islandhero_prices, consts.islandhero_names, consts.islandhero_descs);
        }

        initData();
    }

    /**
     * Indexes poker_ids and poker_amounts in step, so poker_amounts must be at least as long as
     * poker_ids. The work-day lookup then starts on its own thread and does not delay
     * TimeUtil.init.
     */
    private void initData() {

        amounts = new HashMap<>();
        for (int i = 0; i < consts.poker_ids.length; i++) {
            String id = consts.poker_ids[i];
            amounts.put(id, consts.poker_amounts[i]);
        }

        // 防沉迷
        getWorkDay();

        TimeUtil.init();
    }

    private void login() {
        if (myPay != null) {
            myPay.login();
        }
    }

    public void certificateUser() {
        myPay.getCertificateIntent();
    }

    /**
     * Returns the mapped amount, falling back to 1 for any id missing from the poker table, so an
     * unknown id yields 1.
     */
    public int getPokerAmount(String ID) {
        if (amounts.containsKey(ID)) {
            return amounts.get(ID);
        }
        return 1;
    }

    /**
     * Does nothing if no instance was ever built; the analytics helper gets no destroy call here.
     */
    public void onDestroy() {
        if (me == null) {
            return;
        }
        if (myPay != null) {
            myPay.onDestroy();
        }
        if (myVideo != null) {
            myVideo.onDestroy();
        }
    }

    public void onResume() {

        if (baiduMtj != null) {
            baiduMtj.onResume();
        }
        if (myPay != null) {
            myPay.onResume();
        }
        if (myVideo != null) {
            myVideo.onResume();
        }

    }

    public void onPause() {
        if (baiduMtj != null) {
            baiduMtj.onPause();
        }
        if (myPay != null) {
            myPay.onPause();
        }
        if (myVideo != null) {
            myVideo.onPause();
        }

    }

    public void onNewIntent(Intent intent) {

        if (myPay != null) {
            myPay.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (myPay != null) {
            myPay.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRestart() {
        if (myPay != null) {
            myPay.onRestart();
        }

    }

    public void onStop() {
        if (myPay != null) {
            myPay.onStop();
        }
    }

    public void submitScore(int score) {
        if(myPlayFab != null){
            myPlayFab.submitScore(score);
        }
    }

    public static void requestDetails(String ID) {
        try {
            if (me == null) {
                return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only a known user with isAdault 0 is checked. A price of 50 or more shows a toast and
     * aborts, so 50 is blocked and 49.99 goes through. With no user the purchase proceeds
     * unchecked.
     */
    public void purchase(String productId) {
        if(user != null){
            // 未成年人 消费不能超过限额
            if(user.getIsAdault() == 0){
                float moneyStr = myPay.getPrice(productId);
                if(moneyStr >= 50f){
                    tip(TipUtil.user_consume_great_50);
                    return;
                }
            }
        }
        if (myPay != null) {
            myPay.startPay(productId);
        }
    }

    /**
     * Deserialises the JSON payload into MyPayInfo with Gson and starts that payment. No spending
     * check applies on this path, and malformed JSON makes Gson throw before any payment starts.
     */
    public void startPay(String json) {
        Gson gson = new Gson();
        MyPayInfo payInfo = gson.fromJson(json, MyPayInfo.class);
        if (myPay != null) {
            myPay.startPay(payInfo);
        }
    }

    /**
     * Reports the order id to the analytics helper together with a fixed 100; nothing is sent
     * unless an instance has been constructed.
     */
    public static void consume(String orderId) {
        if (me == null) {
            return;
        }

        if (baiduMtj != null) {
            baiduMtj.consume(orderId, 100);
        }
    }

    public User getUser() {
        return user;
    }

    /**
     * Checks run in order, and each failure shows a toast and returns false. One specific market
     * relies only on the stored validity flag and skips the login and age checks. Elsewhere, no
     * user triggers login, isAdault -1 asks myPay for certification, and isAdault 0 is refused
     * during the hours TimeUtil.isAfter22And8 reports; any other value passes.
     */
    public boolean canPlayGame() {
        if(market.equals("xiaomi")){
            if(prefs.getIsValid()){
                return true;
            }
            tip(TipUtil.user_invalid);
            certificateUser();
            return false;
        }
        Debug.print("240 canPlayGame user is : "+(user == null? " null " : user.toJson()));
        if (getUser() == null) {
            tip(TipUtil.user_unlogin);
            login();
            return false;
        }

        Debug.print("247 ");
        // 未实名认证
        int isAdault = user.getIsAdault();
        if(isAdault == -1){
            tip(TipUtil.user_invalid);
            certificateUser();
            return false;
        }

        Debug.print("256 ");
        // 晚10到早8不能玩
        if(isAdault == 0){
            if(isChildTime()){
                tip(TipUtil.user_22_and_8);
                return false;
            }
        }

        return true;
    }

    private boolean isChildTime() {
        return TimeUtil.isAfter22And8();
    }

    private void tip(String tip){
        Toast.makeText(app,tip,Toast.LENGTH_SHORT).show();
    }
    /**
     * Stores the user, copies the locally stored deal and game-time counters from Prefs into it,
     * then creates MyPlayFab, which logs in on its own thread. The user must be non-null because
     * it is dereferenced at once.
     */
    @Override
    public void onGetUserInfo(User user) {
        this.user = user;

        Debug.print("268 here user is : "+this.user.toJson());
        this.user.setGoodDealTime(prefs.getGoodDealTimes());
        this.user.setGameTimes(prefs.getGameTimes());
        // 用户数据及统计
        myPlayFab = new MyPlayFab(this.user, this);
    }

    public void onProductPurchased(String sku) {
    }

    @Override
    public void onProductPurchased(PayResult payResult) {
        this.billingResult.onBillingSuccess(payResult);
    }

    @Override
    public void onProductPurchased(Order order) {
        Debug.print("onProductPurchased : " + order.toString());
        this.billingResult.onBillingSuccess(order);
    }

    @Override
    public void onBillingError(int errorCode) {
        this.billingResult.onBillingFail(errorCode);
    }

    public void moreGame() {
    }

    public void showMoreApp() {

        if (myPay != null) {
            myPay.moreGame();
        }
    }

    public void updateConfig(){

    }

    public void exitGame() {
        Debug.print("exitGame");
        if (myPay != null) {
            myPay.exitGame();
        }
    }

    public void showVideo() {
        if (myVideo != null) {
            myVideo.showVideo();
        }
    }

    @Override
    public void onRewardFail() {
    }

    /**
     * Turns a finished rewarded video into a successful PayResult with id reward_id, which lets
     * the host tell it apart from purchases. The callback object is GameManager for one package
     * prefix and AdsManager otherwise; one specific market always gets GameManager and
     * WatchVideoCallback.
     */
    @Override
    public void onRewardComplete() {
        PayResult payResult = new PayResult();
        payResult.id = "reward_id";
        payResult.result = PayResult.OK;
        payResult.callbackobj = getCallbackObj();
        payResult.callbackfun = getCallbackFun();

        if(market.equals("google")){
            payResult.callbackobj = "GameManager";
            payResult.callbackfun = "WatchVideoCallback";
        }
        Debug.print("onRewardComplete : "+payResult.toJson());

        this.billingResult.onBillingSuccess(payResult);
    }

    private String getCallbackFun(){
        return "WatchVideoCallback" ;
    }
    private String getCallbackObj(){
        if(pkgName.contains("com.garrino.game.lightitup")){
            return "GameManager";
        }else{
            return "AdsManager";
        }

    }
    /**
     * Receiver on the host side: purchases arrive as Order or PayResult through the two
     * onBillingSuccess overloads, errors arrive as a code, and updateRank gets the PlayFab
     * leaderboard position.
     */
    public interface BillingResult {
        public void onBillingSuccess(Order order);


        public void onBillingFail(int error);

        public void onBillingSuccess(PayResult payResult);

        public void updateRank(int rank);
    }

    /**
     * Runs the holiday lookup on a new thread so construction does not wait; the answer lands in
     * isWorkDay whenever it arrives.
     */
    private void getWorkDay(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                isWorkDay = HolidayUtil.isWorkDay();
            }
        }).start();
    }

    /**
     * Applies only to a user with isAdault 0. If TimeUtil.isTimeOut returns true for the current
     * work-day flag, a toast is shown and the Activity is finished 3*1000 = 3000 ms later.
     */
    public void isPlayTimeOut(){
        if(user != null){
            if(user.getIsAdault() == 0){
                if(TimeUtil.isTimeOut(isWorkDay)){
                    tip(TipUtil.game_time_out);

                    // 3秒后 finish
                    final Handler handler = new Handler();
                    // new Handler() binds to the calling thread's Looper, so this method must run
                    // on a thread that has one, normally the UI thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            app.finish();
                        }
                    }, 3*1000);
                }
            }
        }
    }

    /**
     * Called from a PlayFab worker thread, so updateRank also runs off the UI thread.
     */
    @Override
    public void onPlayFabUpdateRank(int rank) {
        billingResult.updateRank(rank);
    }
}
