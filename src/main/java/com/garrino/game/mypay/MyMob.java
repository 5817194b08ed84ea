/*
 * Runs the mediation SDK's interstitial and reward-video ads for one Activity and reports video
 * events to a MyVideoListener. Construction attaches a full-width container to the Activity and
 * schedules a first video load four seconds later. An interstitial is loaded and shown in one
 * step, at most once per 30-second window. A reward video is cached when loaded, then shown once
 * by showVideo and cleared. Showing it or failing to show it schedules the next load, so a fresh
 * ad is fetched after each use.
 */
package com.garrino.game.mypay;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.garrino.game.base.MyMobBase;
import com.garrino.game.base.MyVideoListener;
import com.garrino.game.mypay.util.UiHelper;

public class MyMob extends MyMobBase {

    /**
     * Minimum gap, in milliseconds, between two accepted interstitial requests.
     */
    private static final int MIN_CLICK_DELAY_TIME = 30000;
    /**
     * Starts at construction time, so the first interstitial request is accepted only after 30 s
     * have passed since this object was built.
     */
    private long lastClickTime = System.currentTimeMillis();

    private MMAdBanner mmAdBanner;
    private MMFullScreenInterstitialAd mmFullScreenInterstitialAd;
    private MMBannerAd mBannerAd;

    private RelativeLayout container;
    private MyVideoListener listener;
    private Activity context;

    public MyMob(Activity context, MyVideoListener listener) {
        this.context = context;
        this.listener = listener;
        container = new RelativeLayout(context);
        // Added on top of the Activity's existing content view, matching the parent's width and
        // wrapping its height.
        context.addContentView(container, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Logged before any layout pass, when the reported width and height are still 0.
        Debug.print("Container width: " + container.getWidth() + ", height: " + container.getHeight() + ", visibility: " + container.getVisibility());
        container.setBackgroundColor(Color.RED);
        container.bringToFront();

        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);//开启硬件加速


        // The load goes through the Handler rather than starting at once, so the first reward
        // video is requested about 4 s after construction.
        delayLoadVideo();//游戏开始时加载视频广告数据
    }

    //活动销毁时
    @Override
    public void onDestroy() {
        // The interstitial is released and a reward video load still pending is dropped.
        if (mmFullScreenInterstitialAd != null) {
            mmFullScreenInterstitialAd.onDestroy();
        }
        if (handler != null) {
            // Drops the pending delayed-load message on the Handler currently held, so loadVideo
            // does not fire after destruction from that message.
            handler.removeMessages(0);
        }
    }

    //活动回到前台时
    @Override
    public void onResume() {

    }

    //活动退到后台时
    @Override
    public void onPause() {

    }

    @Override
    public void showBanner() {

        Debug.print("showBanner 121");

    }

    @Override
    public void removeBanner() {
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    //加载插屏广告数据
    @Override
    public void loadInstl() {
        // There is no separate preload: a load request goes straight through the throttled
        // load-and-show path.
        showInstl();
    }

    private MMAdFullScreenInterstitial instl;
    private MMAdConfig instlAdConfig;

    @Override
    public void showInstl() {
        Debug.print("调用showInstal");
        //防止高频触发，设定了延迟
        long time = System.currentTimeMillis();
        // Worked case: for an object built at time T, a call at T+20000 gives a gap of 20000,
        // which is not above 30000, so it is ignored. A call at T+31000 passes and starts a new
        // window.
        if (time - lastClickTime > MIN_CLICK_DELAY_TIME) {//如果点击间隔时间大于30秒, 允许执行
            // Configuration, creation and loading run in a Runnable posted to the UI thread, so
            // this method returns before any ad has loaded.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    instlAdConfig = new MMAdConfig();
                    instlAdConfig.supportDeeplink = true;
                    // Image and view sizes stay portrait, 1080 by 1920, in both orientations; only
                    // interstitialOrientation follows the screen.
                    instlAdConfig.imageWidth = 1080;
                    instlAdConfig.imageHeight = 1920;
                    instlAdConfig.viewWidth = 1080;
                    instlAdConfig.viewHeight = 1920;

                    boolean isHorizontal = UiHelper.isLandscape(context);
                    if (isHorizontal) {
                        instlAdConfig.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
                    } else {
                        instlAdConfig.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
                    }
                    instlAdConfig.setInsertActivity(context);


                    // A new interstitial is created on every allowed call, and it replaces the one
                    // held before, whose loaded ad is released first.
                    if (mmFullScreenInterstitialAd != null) {
                        mmFullScreenInterstitialAd.onDestroy();
                    }
                    // The slot id is fetched on each creation, so for the poker build each
                    // interstitial may use a different id from the pool.
                    instl = new MMAdFullScreenInterstitial(context, MyConfig.getMobInstlId());
                    instl.onCreate();
                    // Loading and showing are one step: the success callback shows the ad at once,
                    // and a load error is only logged.
                    instl.load(instlAdConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
                        @Override
                        public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

                            // The latest loaded ad replaces the field; the one before was released
                            // when this load started.
                            MyMob.this.mmFullScreenInterstitialAd = mmFullScreenInterstitialAd;
                            Debug.print("xiaomi instl load success");
                            // The show is posted to the UI thread and reads the field when it
                            // runs, so if a later load has replaced the field by then, the newer
                            // ad is the one shown.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (MyMob.this.mmFullScreenInterstitialAd != null) {
                                        MyMob.this.mmFullScreenInterstitialAd.showAd(context);

                                    } else {
                                        Debug.print("加载广告失败，无广告填充");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                            Debug.print("xiaomi instl load failed: " + mmAdError.errorCode + "  ; errormessage: " + mmAdError.errorMessage);

                        }
                    });
                }
            });

            // Recorded when the request is posted, not when an ad appears, so a failed load still
            // blocks the next request for 30 s.
            lastClickTime = time;
        }
    }


    private MMAdRewardVideo mmAdRewardVideo;
    private MMRewardVideoAd video;

    //加载视频广告数据
    @Override
    public void loadVideo() {
        MMAdConfig mAdConfig = new MMAdConfig();
        mAdConfig.supportDeeplink = true;
        mAdConfig.imageHeight = 1920;
        mAdConfig.imageWidth = 1080;

        boolean isHorizontal = UiHelper.isLandscape(context);

        // Unlike the interstitial, the view size here is swapped for landscape: 1920 by 1080 in
        // landscape, 1080 by 1920 in portrait.
        mAdConfig.viewWidth = isHorizontal ? 1920 : 1080;
        mAdConfig.viewHeight = isHorizontal ? 1080 : 1920;
        mAdConfig.rewardCount = 5;
        mAdConfig.rewardName = "金币";
        mAdConfig.userId = "test1234";
        mAdConfig.setRewardVideoActivity(context);

        Debug.print("开始加载视频广告 广告位ID： " + MyConfig.getMobVideoId());
        // Each load replaces the MMAdRewardVideo loader held in the field; the loaded ad itself is
        // kept separately in video.
        mmAdRewardVideo = new MMAdRewardVideo(context, MyConfig.getMobVideoId());
        mmAdRewardVideo.onCreate();
        mmAdRewardVideo.load(mAdConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {

                Debug.print("视频广告加载成功");
                if (mmRewardVideoAd == null) {
                    Debug.print("加载video 为空: ");
                } else {
                    // showing clears this field, so an ad is shown once; the next load fills it
                    // again.
                    video = mmRewardVideoAd;
                    // The listener is told only about a non-null ad, and only after video is set,
                    // so a showVideo call made from onVideoLoaded finds the ad.
                    listener.onVideoLoaded();
                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                Debug.print("视频广告加载失败video load error : " + mmAdError.errorCode);
            }
        });
    }

    //显示视频广告数据
    @Override
    public void showVideo() {
        Debug.print("284 showVideo");
        if (video != null) {
            video.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                    Debug.print("video onAdShown");
                    // Queues the next load once this ad is on screen, so the cache is refilled
                    // about 4 s later.
                    delayLoadVideo();
                }

                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                    Debug.print("video onAdClicked");
                }

                @Override
                public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                    Debug.print("video  onAdError : " + mmAdError.errorMessage);

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Debug.toast(context, "视频展示失败");
                        }
                    });
                    // A failed show also queues a reload, so one error does not leave the cache
                    // empty for good.
                    delayLoadVideo();
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                    Debug.print("video onAdVideoComplete");
                }

                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                    Debug.print("video onAdClosed");
                }

                @Override
                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                    Debug.print("video onAdReward ");
                    // Only the reward is passed on to the game; completion, skipping and closing
                    // are just logged.
                    listener.onVideoReward();
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                    Debug.print("video onAdVideoSkipped");
                }
            });
            video.showAd(context);
            // Until the reload queued by onAdShown or onAdError delivers a new ad, further calls
            // take the branch below and show a toast.
            video = null;
        } else {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Debug.toast(context, "暂时没有视频广告，请稍后再试");
                }
            });
        }
    }

    private Handler handler;

    private void delayLoadVideo() {
        //4秒后开始加载视频广告数据
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == 0) {
                    loadVideo();
                }
            }
        };
        // Message 0 is the only one handleMessage acts on; it fires after 4000 ms.
        handler.sendEmptyMessageDelayed(0, 4000);

    }

    private void loadBanner() {

    }
}
