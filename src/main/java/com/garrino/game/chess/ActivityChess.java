/*
 * Runs the whole chess app in one activity by swapping three inflated root views with
 * setContentView: a main screen that starts on a loading background, a difficulty map, and the
 * game screen. A LoadingTask on the thread pool prepares static data and then messages ACHandler,
 * which also carries rank, settle, hint and turn events back onto the handler's thread. Overlay
 * panels are added to the current root above a shared dim view, and while one is open, menu
 * clicks, game buttons and board touches are refused. Purchases, rewarded videos, gift codes and
 * push rewards all add to the hint and takeback counts kept in GamePrefs.
 */
package com.garrino.game.chess;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.garrino.game.base.MyPayListener;
import com.garrino.game.base.MyVideoListener;
import com.garrino.game.base.User;
import com.garrino.game.chess.model.PhoneInfo;
import com.garrino.game.chess.popwin.DialogGift;
import com.garrino.game.chess.popwin.DialogSendScore;
import com.garrino.game.chess.popwin.DialogSetting;
import com.garrino.game.chess.popwin.DialogShop;
import com.garrino.game.chess.popwin.DialogWarning;
import com.garrino.game.chess.popwin.MainSettingDialog;
import com.garrino.game.chess.popwin.ReturnData;
import com.garrino.game.chess.protocol.ICloseDlgListener;
import com.garrino.game.chess.protocol.ProtocolDialog;
import com.garrino.game.chess.protocol.WarnDialog;
import com.garrino.game.chess.shell.Board;
import com.garrino.game.chess.shell.EndgameView;
import com.garrino.game.chess.shell.Game;
import com.garrino.game.chess.shell.GameDataForRestore;
import com.garrino.game.chess.shell.HintView;
import com.garrino.game.chess.shell.SettleScoreView;
import com.garrino.game.chess.shell.TakebackView;
import com.garrino.game.chess.util.Config;
import com.garrino.game.chess.util.GamePrefs;
import com.garrino.game.libextensions.Prefs;
import com.garrino.game.libextensions.UiUtil;
import com.garrino.game.libextensions.consts;
import com.garrino.game.libextensions.http.BaseHttp;
import com.garrino.game.mypay.Debug;
import com.garrino.game.mypay.MyMob;
import com.garrino.game.mypay.MyPay;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the listener of both helpers: initData passes this to the MyPay and MyMob
 * constructors, and payment, rank, user and video events come back through the public callbacks
 * below.
 */
public class ActivityChess extends Activity implements MyPayListener, MyVideoListener {
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private Prefs prefs = null;
    /**
     * Replaced in onCreate by the device's Settings.Secure ANDROID_ID; getUid hands this value
     * out.
     */
    private String android_id = "1";
    private boolean debugMode = false;
    private int currentUserId = 0;
    private MyPay myPay;
    private MyMob myMob;
    /**
     * Holds permission names still to be requested; checkAndRequestPermission appends to it and
     * turns it into the array for requestPermissions.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    /**
     * Flips on each onAgreementPrefix call and picks the normal or unchecked agreement image.
     */
    private boolean checked = true;
    /**
     * One dim overlay view shared by every panel. It is inflated anew each time the main screen
     * shows its welcome state, then added to mainLayout or gameLayout under a panel and removed by
     * that panel's hide method. A view can have only one parent, so it must be removed before
     * another panel adds it.
     */
    private AbsoluteLayout darkLayout;
    private AbsoluteLayout mainLayout = null;
    private AbsoluteLayout pushLayout = null;
    private AbsoluteLayout aboutLayout = null;
    private ImageView ivLogo = null;
    private ImageView ivHalfChess = null;
    private ImageView ivHorse = null;
    private PhoneInfo phoneInfo = null;
    private boolean showVideoBtn = false;
    private AbsoluteLayout mapLayout = null;
    private ImageView ivMapLogo = null;
    private ImageView ivMapCloud = null;
    private ImageView btnMapPrimary = null;
    private ImageView btnMapMedium = null;
    private ImageView btnMapSenior = null;
    private ImageView btnMapSuper = null;
    private ImageView btnMapExit = null;
    private AbsoluteLayout gameLayout;
    private Board board;
    /**
     * Five overlay images handed to Game in the slot order filled by initGameLayoutElements: 0
     * err, 1 pc, 2 src, 3 dst, 4 select.
     */
    private ImageView[] imgGroup = new ImageView[5];
    private ImageView token;
    private EndgameView endgameView;
    private TakebackView takebackView;
    private HintView hintView;
    private AbsoluteLayout optionLayout;
    private AbsoluteLayout settleLayout;
    private Game game;
    /**
     * 1 selects the full classic game and 2 the endgame; it keys saved games, the map images, the
     * game screen views and the setup branches in initGame and dialogHandler.
     */
    private int gameType;
    /**
     * Current endgame puzzle index and set index, read from GamePrefs or a restored game, advanced
     * by newEgIdx after a win and passed to setupNewEndgame.
     */
    private int egIdx;
    private int egSetIdx;
    private boolean isWin;
    /**
     * Runs LoadingTask off the UI thread; paused and resumed with the activity and shut down in
     * onDestroy.
     */
    private ThreadPool tPool = new ThreadPool();
    /**
     * Which root is showing; both false means the main screen. onKeyDown, onResume, onPause,
     * showSettingDialog, onTouchEvent and the ad banner code branch on these, so they must be kept
     * in step with the root that is showing.
     */
    private boolean inMapLayout = false;
    private boolean inGameLayout = false;
    public GamePrefs gamePrefs;
    /**
     * Created during construction, so it is bound to the main thread's looper; it keeps only a
     * weak reference to this activity.
     */
    public ACHandler handler = new ACHandler(this);
    /**
     * Time of the last accepted takeback in milliseconds; it starts at 0, so the first takeback
     * passes the delay check.
     */
    private long start_takeback_time;
    /**
     * Maps each payment id to the hint and takeback counts it grants; filled by initData and read
     * by onPaySuccess.
     */
    private Map<String, Integer> hints;
    private Map<String, Integer> takebacks;
    /**
     * Sales channel name; mutable and static, passed to consts.init, MyPay, the gift request and
     * user info, and compared by the channel checks and exitGame.
     */
    public static String market = "xiaomi";
    /**
     * True between onVideoLoaded and the next preload or reward; it decides whether the video ad
     * banner container is shown.
     */
    private boolean isVideoAdLoaded = false;

    /**
     * Compares the static market field with one fixed channel name by equals; the next three
     * checks work the same way, so reassigning market changes all four answers.
     */
    public static boolean isXiaomiMarket() {
        return market.equals("xiaomi");
    }

    public static boolean isVivoMarket() {
        return market.equals("vivo");
    }

    public static boolean isOppoMarket() {
        return market.equals("oppo");
    }

    public static boolean isHuaweiMarket() {
        return market.equals("huawei");
    }

    /**
     * Sets window flags, preferences, static config and the ID, shows the main screen in its
     * loading state, then builds the payment and ad helpers.
     */
    protected void onCreate(Bundle savedInstanceState) {
        // On API 28 and later the full-screen helper runs before super.onCreate, ahead of the
        // window flags set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            UiUtil uiUtil = new UiUtil(this);
            uiUtil.openFullScreenModel();
        }

        super.onCreate(savedInstanceState);
        Debug.print("--- ActivityChess onCreate -- ");
        // Keeps the screen on, locks the current orientation, hides the status bar and makes the
        // navigation bar translucent.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        this.gamePrefs = new GamePrefs(this);
        this.android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // consts and Config are initialized here, before initData reads the consts payment arrays
        // at the end of onCreate.
        consts.init(this, market);
        Config.init(this);
        BaseHttp.setDebugMode(this.debugMode);
        this.phoneInfo = new PhoneInfo(this);
        this.prefs = new Prefs(this);
        this.showVideoBtn = true;
        // Starts LoadingTask and shows the loading background; the welcome menu appears when
        // ACHandler gets message 0.
        this.switchToMainLayout(true);
        this.initData();
    }

    /**
     * Fills the hint and takeback maps from parallel consts arrays, then creates MyPay with the
     * same payment ids, prices, names and descriptions, and MyMob. It also runs again from the
     * permission paths, which replaces both helpers.
     */
    private void initData() {
        this.hints = new HashMap<>();
        this.takebacks = new HashMap<>();

        // Index i of cnchess_ids pairs with index i of both amount arrays, so those arrays must be
        // at least as long; a repeated id keeps the amounts of its last position.
        for(int i = 0; i < consts.cnchess_ids.length; ++i) {
            String pay_id = consts.cnchess_ids[i];
            this.hints.put(pay_id, consts.cnchess_hint_amounts[i]);
            this.takebacks.put(pay_id, consts.cnchess_takeback_amounts[i]);
        }

        this.myPay = new MyPay(this, this, market);
        this.myPay.setPayInfos(consts.cnchess_ids, consts.cnchess_prices, consts.cnchess_names, consts.cnchess_descs);
        this.myMob = new MyMob(this, this);
    }

    /**
     * Resumes the loader pool and sound and, on the game screen, the music and the ad banner, then
     * forwards the event to both helpers.
     */
    protected void onResume() {
        super.onResume();
        this.tPool.resume();
        AppStatic.autoResumeSound();
        if (this.inGameLayout) {
            AppStatic.resumeMusic();
            adjustAdBannerPosition();
            // 确保视频广告已加载
            if (!isVideoAdLoaded) {
                preloadVideoAd();
            }
        }

        if (this.myPay != null) {
            this.myPay.onResume();
        }

        if (myMob != null) {
            myMob.onResume();
        }
        this.initTimer();
    }

    /**
     * On the game screen, music pauses and the game is saved for restore on every pause, before
     * the helpers get the event.
     */
    protected void onPause() {
        super.onPause();
        this.tPool.pause();
        AppStatic.autoPauseSound();
        if (this.inGameLayout) {
            AppStatic.pauseMusic();
        }

        if (this.inGameLayout) {
            this.saveData();
        }

        if (this.myPay != null) {
            this.myPay.onPause();
        }
        if (myMob != null) {
            myMob.onPause();
        }
    }

    /**
     * Asks the game for restore data and writes it with AppUtil; with no game, or when the game
     * returns null, nothing is written.
     */
    private void saveData() {
        if (this.game != null) {
            GameDataForRestore gd = this.game.saveForRestoreAndExit();
            if (gd != null) {
                AppUtil.saveGameDataForRestore(this, gd);
            }
        }
    }

    private void clearGameLayoutElements() {
    }

    /**
     * Stops the loader pool and releases both helpers; the Game object is not destroyed here.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.tPool != null) {
            this.tPool.shutDown();
        }

        if (myMob != null) {
            myMob.onDestroy();
        }

        if (this.myPay != null) {
            this.myPay.onDestroy();
        }

    }

    /**
     * This and the following lifecycle overrides only forward the event to MyPay when it exists.
     */
    protected void onRestart() {
        super.onRestart();
        if (this.myPay != null) {
            this.myPay.onRestart();
        }
    }

    protected void onStart() {
        super.onStart();
        if (this.myPay != null) {
            this.myPay.onStart();
        }
    }

    protected void onStop() {
        super.onStop();
        if (this.myPay != null) {
            this.myPay.onStop();
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.myPay != null) {
            this.myPay.onNewIntent(intent);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.myPay != null) {
            this.myPay.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Inflates a fresh main layout each time, so views and panels of an earlier main screen are
     * dropped. With useLoadBg true it shows the loading background and queues LoadingTask; with
     * false it goes straight to the welcome state.
     */
    private void switchToMainLayout(boolean useLoadBg) {
        this.mainLayout = (AbsoluteLayout) this.getLayoutInflater().inflate(R.layout.activity_main, null);
        this.initMainLayoutElements(this.mainLayout);
        if (useLoadBg) {
            this.setMainLayoutAsLoading();
            this.tPool.addTask(new LoadingTask());
        } else {
            this.setMainLayoutAsWelcome();
        }
        // Both flags clear here, which is what makes the back key exit from the main screen.
        this.inMapLayout = false;
        this.inGameLayout = false;
        this.setContentView(this.mainLayout);
    }

    /**
     * Drops the main-screen image references before leaving the menu; initMainLayoutElements sets
     * them again on the next inflate.
     */
    private void clearMainLayoutElements() {
        this.ivLogo = null;
        this.ivHalfChess = null;
        this.ivHorse = null;
    }

    private void initMainLayoutElements(AbsoluteLayout mainLayout) {
        this.mainLayout = mainLayout;
        this.ivLogo = this.mainLayout.findViewById(R.id.iv_main_logo);
        this.ivHalfChess = this.mainLayout.findViewById(R.id.iv_main_half_chess);
        this.ivHorse = this.mainLayout.findViewById(R.id.iv_main_horse);
    }

    /**
     * Loading state: only the loading background, with the logo and decorations hidden until
     * message 0 calls setMainLayoutAsWelcome.
     */
    private void setMainLayoutAsLoading() {
        this.mainLayout.setBackgroundResource(R.drawable.bg_load_page);
        this.ivLogo.setVisibility(View.GONE);
        this.ivHalfChess.setVisibility(View.GONE);
        this.ivHorse.setVisibility(View.GONE);
    }

    /**
     * Builds the welcome menu: background, a fresh dim overlay, placed logo, decorations and
     * buttons, with the video button and several agreement and info images hidden.
     */
    private void setMainLayoutAsWelcome() {
        this.mainLayout.setBackgroundResource(R.drawable.background);
        this.darkLayout = (AbsoluteLayout)this.getLayoutInflater().inflate(R.layout.dark, null);
        AppUtil.setViewLayoutParams(this.darkLayout, 78, 0);
        AppUtil.setViewLayoutParams(this.ivLogo, 25, 0);
        this.ivLogo.setVisibility(View.VISIBLE);
        AppUtil.setViewLayoutParams(this.ivHalfChess, 26, 0);
        this.ivHalfChess.setVisibility(View.VISIBLE);
        AppUtil.setViewLayoutParams(this.ivHorse, 27, 0);
        this.ivHorse.setVisibility(View.VISIBLE);
        AppUtil.setViewLayoutParams(this.mainLayout.findViewById(R.id.main_menu_btn_start), 28, 0);
        AppUtil.setViewLayoutParams(this.mainLayout.findViewById(R.id.main_menu_btn_endgame), 29, 0);
        AppUtil.setViewLayoutParams(this.mainLayout.findViewById(R.id.main_menu_btn_exit), 30, 0);
        this.mainLayout.findViewById(R.id.main_menu_btn_about).setVisibility(View.VISIBLE);

        ImageView btnWatchVideo = this.mainLayout.findViewById(R.id.main_menu_btn_watchvideo);
        btnWatchVideo.setVisibility(View.GONE);

        ImageView btnGetGift = this.mainLayout.findViewById(R.id.main_menu_btn_getgift);
        // Gift button is a square 100 ratio units wide, 20 units from the right edge and 10 from
        // the bottom. With ratio 1.5 on a 1080 by 1920 screen it is 150 px, at x 1080-150-30 = 900
        // and y 1920-150-15 = 1755.
        int sizeGift = (int)(100.0F * AppStatic.ratio);
        btnGetGift.setLayoutParams(new AbsoluteLayout.LayoutParams(sizeGift, sizeGift, (int)(AppStatic.SCREEN_WIDTH - sizeGift - 20.0F * AppStatic.ratio), (int)(AppStatic.SCREEN_HEIGHT - sizeGift - 10.0F * AppStatic.ratio)));
        btnGetGift.setVisibility(View.VISIBLE);

        ImageView ivAgreement = this.mainLayout.findViewById(R.id.iv_main_agreement);
        ivAgreement.setVisibility(View.GONE);

        ImageView ivUserPrivacy = this.mainLayout.findViewById(R.id.iv_main_user_privacy);
        ivUserPrivacy.setVisibility(View.GONE);

        ImageView ivUserAgreement = this.mainLayout.findViewById(R.id.iv_main_user_agreement);
        ivUserAgreement.setVisibility(View.GONE);

        ImageView ivBanGambling = this.mainLayout.findViewById(R.id.iv_main_ban_gambling);
        ivBanGambling.setVisibility(View.GONE);

        ImageView ivContactMe = this.mainLayout.findViewById(R.id.iv_main_contact_me);
        ivContactMe.setVisibility(View.GONE);

        ImageView ivBeian = this.mainLayout.findViewById(R.id.iv_main_beian);
        ivBeian.setVisibility(View.GONE);

        ImageView ivWarnAge = this.mainLayout.findViewById(R.id.iv_main_warning_age);
        // Age warning image, 80 by 90 ratio units, centred horizontally 10 units above the bottom.
        // With ratio 1.5 and width 1080 it is 120 by 135 px at x 540-60 = 480.
        int w_warn_age = (int)(80.0F * AppStatic.ratio);
        int h_warn_age = (int)(90.0F * AppStatic.ratio);
        ivWarnAge.setLayoutParams(new AbsoluteLayout.LayoutParams(w_warn_age, h_warn_age, AppStatic.SCREEN_WIDTH / 2 - w_warn_age / 2, (int)(AppStatic.SCREEN_HEIGHT - h_warn_age - 10.0F * AppStatic.ratio)));
        ivWarnAge.setVisibility(View.VISIBLE);
        // Settings gear, an 80-unit square 20 units from the left and 10 from the bottom edge,
        // mirroring the gift button on the other side.
        int wh_pixes = (int)(80.0F * AppStatic.ratio);
        ImageView ivGear = this.mainLayout.findViewById(R.id.main_menu_btn_setting);
        ivGear.setLayoutParams(new AbsoluteLayout.LayoutParams(wh_pixes, wh_pixes, (int)(AppStatic.ratio * 20.0F), (int)(AppStatic.SCREEN_HEIGHT - wh_pixes - AppStatic.ratio * 10.0F)));
        ivGear.setVisibility(View.VISIBLE);
        // The push panel goes onto mainLayout, the layout hidePushLayout later removes it from;
        // onPushClick resets pushType so it is not shown again on later welcome screens unless
        // Config sets it.
        if (Config.pushType != 0) {
            this.showPushDialog(this.mainLayout);
        }

    }

    /**
     * Menu buttons do nothing while the push or about panel is open. Starting a mode first sets
     * gameType, because the saved-game check is per type; with a save a warning dialog is shown (3
     * for the classic game, 2 for the endgame), otherwise the map opens.
     */
    public void onMainClick(View view) {
        if (!this.canMainClick()) {
            return;
        }
        AppStatic.playSound(AppStatic.btnSound);
        int id = view.getId();
        if (id == R.id.main_menu_btn_start) {
            this.clearMainLayoutElements();
            this.gameType = 1;
            if (AppUtil.savedGameExisted(this, this.gameType)) {
                this.showWarningDialog((byte)3);
            } else {
                this.inMapLayout = true;
                this.switchToMapLayout();
            }
        } else if (id == R.id.main_menu_btn_endgame) {
            this.gameType = 2;
            this.clearMainLayoutElements();
            if (AppUtil.savedGameExisted(this, this.gameType)) {
                this.showWarningDialog((byte)2);
            } else {
                this.inMapLayout = true;
                this.switchToMapLayout();
            }
        } else if (id == R.id.main_menu_btn_exit) {
            this.exitGame();
        } else if (id == R.id.main_menu_btn_more) {
            // 无操作
        } else if (id == R.id.main_menu_btn_about) {
            this.showAboutDialog();
        } else if (id == R.id.main_menu_btn_setting) {
            this.showSettingDialog();
        } else if (id == R.id.main_menu_btn_getgift) {
            new DialogGift(this).show();
        }
    }

    /**
     * Toggles checked and swaps the agreement image to match; the image view is looked up on the
     * current mainLayout each time.
     */
    private void onAgreementPrefix() {
        this.checked = !this.checked;
        ImageView ivAgreement = this.mainLayout.findViewById(R.id.iv_main_agreement);
        ivAgreement.setImageResource(this.checked ? R.drawable.bg_agreement_normal : R.drawable.bg_agreement_unchecked);
    }

    /**
     * Fills the protocol text with the application name, used for both format arguments, and shows
     * it in a ProtocolDialog.
     */
    public void showPrivacyDialog() {
        String applicationName = this.getApplicationName(this);
        View contentView = LayoutInflater.from(this).inflate(com.garrino.game.mypay.R.layout.protocol_dialog_content, null);
        TextView info = contentView.findViewById(com.garrino.game.mypay.R.id.center_content);
        info.setText(this.getString(com.garrino.game.mypay.R.string.protocol_content, applicationName, applicationName));
        new ProtocolDialog(this, "隐私协议", contentView).show();
    }

    /**
     * text is a string resource id formatted with the application name. The dialog cannot be
     * dismissed by touching outside, and with isFinish true its OK button closes the activity;
     * cancel and close only log.
     */
    public void showWarnAgeDialog(int text, final boolean isFinish) {
        String applicationName = this.getApplicationName(this);
        View contentView = LayoutInflater.from(this).inflate(com.garrino.game.mypay.R.layout.warnage_dialog_content, null);
        TextView info = contentView.findViewById(com.garrino.game.mypay.R.id.center_content);
        info.setText(this.getString(text, applicationName));
        WarnDialog dlg = new WarnDialog(this, "适龄提示", contentView);
        dlg.setICloseDlgListener(new ICloseDlgListener() {
            @Override
            public void onCloseDlg() {
                Debug.print("close dialog");
            }
        });
        dlg.setCallback(new WarnDialog.ProtocolDialogCallback() {
            public void okCallback(boolean rememberSetting) {
                Debug.print("on ok callback");
                if (isFinish) {
                    ActivityChess.this.finish();
                }
            }

            @Override
            public void cancelCallback() {
                Debug.print("on cancel callback");
            }
        });
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    private String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A label resource id of 0 means the label is held as a plain CharSequence, so
        // nonLocalizedLabel is used; otherwise the localized string is loaded.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }


    /**
     * Open at most once at a time: a non-null aboutLayout means it is showing, and canMainClick
     * blocks the menu until hideAboutDialog clears it. The dim view goes in first so it sits under
     * the panel.
     */
    private void showAboutDialog() {
        if (this.aboutLayout == null) {
            this.mainLayout.addView(this.darkLayout);
            this.aboutLayout = (AbsoluteLayout)this.getLayoutInflater().inflate(R.layout.about, null);
            AppUtil.setViewLayoutParams(this.aboutLayout, 89, 0);
            Button btnClose = this.aboutLayout.findViewById(R.id.about_btn_close);
            AppUtil.setViewLayoutParams(btnClose, 90, 0);
            btnClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ActivityChess.this.hideAboutDialog();
                }
            });
            // Starts fully off the right edge, screen width plus the panel width read from
            // AppStatic.LOCATION at the same index the panel is laid out with, and slides to its
            // place.
            float fromXDelta = AppStatic.SCREEN_WIDTH + AppStatic.LOCATION[89][AppStatic.WIDTH];
            this.slideInView(this.aboutLayout, fromXDelta, 0.0F, 0.0F, 0.0F);
            this.mainLayout.addView(this.aboutLayout);
        }
    }

    /**
     * Removes dim view and panel and nulls the field, which re-enables main menu clicks.
     */
    private void hideAboutDialog() {
        if (this.aboutLayout != null) {
            this.mainLayout.removeView(this.darkLayout);
            this.mainLayout.removeView(this.aboutLayout);
            this.aboutLayout = null;
        }
    }

    /**
     * Same pattern as the about panel, but added to the layout passed in and sliding down from
     * above; the dim view is added only if one exists.
     */
    private void showPushDialog(AbsoluteLayout layout) {
        if (this.pushLayout == null) {
            if (this.darkLayout != null) {
                layout.addView(this.darkLayout);
            }
            this.pushLayout = (AbsoluteLayout)this.getLayoutInflater().inflate(R.layout.push, null);
            AppUtil.setViewLayoutParams(this.pushLayout, 84, 0);
            AppUtil.setViewLayoutParams(this.pushLayout.findViewById(R.id.push_btn_get), 85, 0);
            AppUtil.setViewLayoutParams(this.pushLayout.findViewById(R.id.push_btn_close), 86, 0);
            // A negative Y start of screen height plus panel height places the panel fully above
            // the top edge before it slides down.
            float fromYDelta = -(AppStatic.SCREEN_HEIGHT + AppStatic.LOCATION[84][AppStatic.HEIGHT]);
            this.slideInView(this.pushLayout, 0.0F, 0.0F, fromYDelta, 0.0F);
            layout.addView(this.pushLayout);
        }
    }

    /**
     * Both push buttons end here. For the get button, Config.pushTakeback and Config.pushHint are
     * both added to the stored counts whatever the type; pushType 1, 2 or 3 only picks which toast
     * text is formatted.
     */
    public void onPushClick(View view) {
        String tip = "";
        if (view.getId() == R.id.push_btn_get) {
            int takeback = Config.pushTakeback;
            int hint = Config.pushHint;
            if (Config.pushType == 3) {
                tip = this.getResources().getString(R.string.push_get_takeback_and_hint);
                tip = String.format(tip, takeback, hint);
            } else if (Config.pushType == 1) {
                tip = this.getResources().getString(R.string.push_get_takeback);
                tip = String.format(tip, takeback);
            } else if (Config.pushType == 2) {
                tip = this.getResources().getString(R.string.push_get_hint);
                tip = String.format(tip, hint);
            }

            int tTimes = this.gamePrefs.getTakebackTimes() + takeback;
            int hTimes = this.gamePrefs.getHintTimes() + hint;
            this.gamePrefs.setTakebackTimes(tTimes);
            this.gamePrefs.setHintTimes(hTimes);
            this.toast(tip);
        }

        // Clearing pushType for either button keeps the panel from showing again on the next
        // welcome screen.
        Config.pushType = 0;
        this.hidePushLayout();
    }

    /**
     * Main menu clicks are allowed only while neither the push nor the about panel is open.
     */
    private boolean canMainClick() {
        return this.pushLayout == null && this.aboutLayout == null;
    }

    /**
     * Removes from mainLayout, so the push panel must have been added there, which is the layout
     * setMainLayoutAsWelcome passes.
     */
    private void hidePushLayout() {
        if (this.pushLayout != null) {
            this.mainLayout.removeView(this.darkLayout);
            this.mainLayout.removeView(this.pushLayout);
            this.pushLayout = null;
        }
    }

    /**
     * Inflates the difficulty map and styles it by gameType: the full game keeps the layout's
     * button images and shows the cloud, the endgame swaps in numbered endgame buttons, its logo
     * and the horse image.
     */
    private void switchToMapLayout() {
        this.mapLayout = (AbsoluteLayout)this.getLayoutInflater().inflate(R.layout.activity_map, null);
        this.initMapLayoutElements(this.mapLayout);
        this.setContentView(this.mapLayout);
        boolean isFullGame = this.gameType == 1;
        AppUtil.setViewLayoutParams(this.ivMapLogo, 31, 0);
        this.ivMapLogo.setBackgroundResource(isFullGame ? R.drawable.map_fullgame_logo : R.drawable.map_endgame_logo);
        // The loop length comes from MAP_FULLGAME_BTN_INDEXES for both modes and must not exceed
        // the four buttons in imgs; button i is laid out with index i of that array.
        int len = AppStatic.MAP_FULLGAME_BTN_INDEXES.length;
        ImageView[] imgs = new ImageView[]{this.btnMapPrimary, this.btnMapMedium, this.btnMapSenior, this.btnMapSuper};
        int[] ids = new int[]{R.drawable.btn_map_eg1, R.drawable.btn_map_eg2, R.drawable.btn_map_eg3, R.drawable.btn_map_eg4};

        for(int i = 0; i < len; ++i) {
            ImageView img = imgs[i];
            AppUtil.setViewLayoutParams(img, AppStatic.MAP_FULLGAME_BTN_INDEXES[i], 0);
            if (!isFullGame) {
                img.setBackgroundResource(ids[i]);
            }
        }

        AppUtil.setViewLayoutParams(this.ivMapCloud, 32, 0);
        this.ivMapCloud.setBackgroundResource(isFullGame ? R.drawable.map_cloud : R.drawable.map_horse);
        AppUtil.setViewLayoutParams(this.btnMapExit, 37, 0);
    }

    private void clearMapLayoutElements() {
        this.ivMapLogo = null;
        this.ivMapCloud = null;
        this.btnMapPrimary = null;
        this.btnMapMedium = null;
        this.btnMapSenior = null;
        this.btnMapSuper = null;
        this.btnMapExit = null;
    }

    private void initMapLayoutElements(AbsoluteLayout mapLayout) {
        this.ivMapLogo = mapLayout.findViewById(R.id.iv_map_logo);
        this.ivMapCloud = mapLayout.findViewById(R.id.iv_map_cloud);
        this.btnMapPrimary = mapLayout.findViewById(R.id.map_btn_primary);
        this.btnMapMedium = mapLayout.findViewById(R.id.map_btn_medium);
        this.btnMapSenior = mapLayout.findViewById(R.id.map_btn_senior);
        this.btnMapSuper = mapLayout.findViewById(R.id.map_btn_super);
        this.btnMapExit = mapLayout.findViewById(R.id.map_btn_exit);
    }

    /**
     * Any map button clears the map references and flag and resets classicSdHuman to 0 before
     * acting. Each difficulty sets the AI level for both modes to its rank and the hint level one
     * higher: senior gives AI level 2 and hint level 3. The exit button returns to the welcome
     * screen.
     */
    public void onMapBtnClick(View view) {
        AppStatic.playSound(AppStatic.btnSound);
        this.clearMapLayoutElements();
        this.inMapLayout = false;
        AppStatic.classicSdHuman = 0;
        int id = view.getId();
        if (id == R.id.map_btn_primary) {
            AppStatic.endgameAILevel = 0;
            AppStatic.classicAILevel = 0;
            AppStatic.endgameHintLevel = 1;
            AppStatic.classicHintLevel = 1;
            this.switchToGameLayout(false);
        } else if (id == R.id.map_btn_medium) {
            AppStatic.endgameAILevel = 1;
            AppStatic.classicAILevel = 1;
            AppStatic.endgameHintLevel = 2;
            AppStatic.classicHintLevel = 2;
            this.switchToGameLayout(false);
        } else if (id == R.id.map_btn_senior) {
            AppStatic.endgameAILevel = 2;
            AppStatic.classicAILevel = 2;
            AppStatic.endgameHintLevel = 3;
            AppStatic.classicHintLevel = 3;
            this.switchToGameLayout(false);
        } else if (id == R.id.map_btn_super) {
            AppStatic.endgameAILevel = 3;
            AppStatic.classicAILevel = 3;
            AppStatic.endgameHintLevel = 4;
            AppStatic.classicHintLevel = 4;
            this.switchToGameLayout(false);
        } else if (id == R.id.map_btn_exit) {
            this.switchToMainLayout(false);
        }

    }

    /**
     * Builds the game screen, creates the game, starts music, preloads a video ad and shows the
     * banner. With isRestore true, initGame loads and deletes the save of the current gameType.
     */
    private void switchToGameLayout(boolean isRestore) {
        this.gameLayout = (AbsoluteLayout)this.getLayoutInflater().inflate(R.layout.activity_game, null);
        this.initGameLayoutElements(this.gameLayout);
        this.setContentView(this.gameLayout);
        // Set before initGame so the layout listener and the ad code see the game screen as
        // active.
        this.inGameLayout = true;
        this.initGame(isRestore);
        AppStatic.playMusic();
        
        // 预加载视频广告
        this.preloadVideoAd();
        
        // 显示Banner广告
        if (myMob != null) {
            myMob.showBanner();
        }
    }

    /**
     * Looks up and places every game view, keeping the references Game, the counters and the
     * endgame label need. The global layout listener runs after each layout pass of the game
     * screen, so the banner is placed again whenever the layout changes.
     */
    private void initGameLayoutElements(AbsoluteLayout gameLayout) {
        this.gameLayout = gameLayout;
        
        // 添加一个全局布局监听器，在布局完成后重新调整广告位置
        this.gameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 如果仍在游戏布局中，重新调整广告位置
                if (inGameLayout) {
                    adjustAdBannerPosition();
                }
            }
        });

        AppUtil.setViewLayoutParams(this.gameLayout.findViewById(R.id.game_iv_banner_upper), 1, 0);
        AppUtil.setViewLayoutParams(this.gameLayout.findViewById(R.id.game_iv_banner_notation), 2, 0);
        AppUtil.setViewLayoutParams(this.gameLayout.findViewById(R.id.game_iv_banner_lower), 3, 0);
        // The endgame shows the level label and the EndgameView counter; the classic game shows a
        // randomly chosen title image instead.
        if (this.gameType == 2) {
            AppUtil.setViewLayoutParams(this.gameLayout.findViewById(R.id.game_iv_endgame_level), 1, 0);
            this.endgameView = this.gameLayout.findViewById(R.id.endgame_level);
            AppUtil.setViewLayoutParams(this.endgameView, 23, 0);
        } else {
            ImageView title = this.gameLayout.findViewById(R.id.game_iv_classic_title);
            AppUtil.setViewLayoutParams(title, 1, 0);
            title.setBackgroundResource(AppStatic.getARandomClassicTitle());
        }

        this.board = this.gameLayout.findViewById(R.id.game_board);
        AppUtil.setViewLayoutParams(this.board, 5, 0);
        // ids must hold at least GAME_BTN_INDEXES.length entries; button i gets layout index i of
        // that array.
        int len = AppStatic.GAME_BTN_INDEXES.length;
        int[] ids = new int[]{R.id.game_btn_option, R.id.game_btn_shop, R.id.game_btn_takeback, R.id.game_btn_hint};

        for(int i = 0; i < len; ++i) {
            AppUtil.setViewLayoutParams(this.gameLayout.findViewById(ids[i]), AppStatic.GAME_BTN_INDEXES[i], 0);
        }

        AppUtil.setViewLayoutParams(this.gameLayout.findViewById(R.id.game_iv_takeback_circle), 75, 0);
        AppUtil.setViewLayoutParams(this.gameLayout.findViewById(R.id.game_iv_hint_circle), 76, 0);
        this.takebackView = this.gameLayout.findViewById(R.id.takeback_time);
        AppUtil.setViewLayoutParams(this.takebackView, 14, 0);
        this.hintView = this.gameLayout.findViewById(R.id.hint_time);
        AppUtil.setViewLayoutParams(this.hintView, 15, 0);
        this.token = this.gameLayout.findViewById(R.id.game_iv_token);
        AppUtil.setViewLayoutParams(this.token, 6, 0);
        // Slots are filled out of id order; Game receives this array, so each image must keep its
        // index.
        this.imgGroup[1] = this.gameLayout.findViewById(R.id.game_iv_pc);
        this.imgGroup[0] = this.gameLayout.findViewById(R.id.game_iv_err);
        this.imgGroup[2] = this.gameLayout.findViewById(R.id.game_iv_src);
        this.imgGroup[3] = this.gameLayout.findViewById(R.id.game_iv_dst);
        this.imgGroup[4] = this.gameLayout.findViewById(R.id.game_iv_select);
        
        // Runs before inGameLayout is set; the placement step is posted, so it executes after
        // switchToGameLayout returns and sees the updated flag.
        adjustAdBannerPosition();
    }
    
    // 根据视频广告加载状态显示或隐藏广告横幅，并将其放置在距顶部90dp处
    private void adjustAdBannerPosition() {
        // Any exception here or in the posted step is logged, not thrown, so a banner problem does
        // not break a layout switch.
        try {
            if (gameLayout == null) {
                Log.e("VideoAdBanner", "游戏布局为空，无法调整广告位置");
                return;
            }
            LinearLayout adBanner = gameLayout.findViewById(R.id.video_ad_banner_container);
            if (adBanner != null) {
                // 设置广告横幅的可见性
                adBanner.setVisibility(isVideoAdLoaded ? View.VISIBLE : View.GONE);
                
                // 确保广告横幅不显示的时候就不调整
                if (!isVideoAdLoaded) {
                    Log.d("VideoAdBanner", "视频广告未加载，隐藏广告横幅");
                    return;
                }
                
                // 使用post确保在UI线程中执行
                adBanner.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 再次检查布局和广告是否存在
                            if (gameLayout == null || adBanner == null || !inGameLayout) {
                                Log.d("VideoAdBanner", "游戏状态已改变，不再调整广告位置");
                                return;
                            }
                            
                            // 90 dp converted with the screen density and truncated: density 2.75
                            // gives 247.5, stored as 247 px.
                            int marginTop = (int) (90 * getResources().getDisplayMetrics().density); // 90dp转为像素
                            // Already placed and on top: placing it again would ask for another layout,
                            // whose global-layout callback comes back here, without end.
                            AbsoluteLayout.LayoutParams placed = (AbsoluteLayout.LayoutParams) adBanner.getLayoutParams();
                            if (placed.y == marginTop && gameLayout.getChildAt(gameLayout.getChildCount() - 1) == adBanner) {
                                return;
                            }
                            
                            // 创建正确的布局参数
                            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    0,  // 左边距
                                    marginTop  // 顶部边距
                            );
                            
                            // 应用布局参数
                            adBanner.setLayoutParams(params);
                            
                            // 确保广告在最顶层
                            adBanner.bringToFront();
                            
                            Log.d("VideoAdBanner", "广告横幅已放置在距离顶部 " + marginTop + "像素处");
                        } catch (Exception e) {
                            Log.e("VideoAdBanner", "调整广告位置出错: " + e.getMessage());
                        }
                    }
                });
            } else {
                Log.e("VideoAdBanner", "未找到广告横幅容器");
            }
        } catch (Exception e) {
            Log.e("VideoAdBanner", "设置广告位置出错: " + e.getMessage());
        }
    }

    /**
     * Reads music and sound settings, builds the Game on this screen's views, then picks one of
     * three setups: restore from the save, a new endgame at the stored puzzle, or a new classic
     * game, saving the chosen levels as user preferences.
     */
    private void initGame(boolean isRestore) {
        AppStatic.bgMusic = this.gamePrefs.getMusic();
        AppStatic.gameSound = this.gamePrefs.getSound();
        this.game = new Game(this, this.board, this.imgGroup, this.token);
        if (isRestore) {
            // Restoring reads and deletes the save, so the same save cannot be restored twice. The
            // endgame set and index are then taken from the restored game.
            GameDataForRestore gd = AppUtil.getSavedGameDataAndDelete(this, this.gameType);
            this.game.setupRestore(gd);
            this.egIdx = this.game.getEgIdx();
            this.egSetIdx = this.game.getEgSetIdx();
        } else if (this.gameType == 2) {
            // A new endgame starts at the puzzle and set stored in GamePrefs, which newEgIdx
            // advances after wins.
            this.egIdx = this.gamePrefs.getEgIdx();
            this.egSetIdx = this.gamePrefs.getEgSetIdx();
            this.updateEndgameValues();
            // The third setup argument, the human side, is always 0, as in dialogHandler code 30.
            int AILevel = AppStatic.endgameAILevel;
            int hintLevel = AppStatic.endgameHintLevel;
            this.game.setupNewEndgame(this.egSetIdx, this.egIdx, 0, AILevel, hintLevel);
            AppUtil.updateEndgameUserPreference(this, AILevel, hintLevel);
        } else {
            // The levels come from AppStatic, which onMapBtnClick sets just before this screen
            // opens.
            int sdHuman = AppStatic.classicSdHuman;
            int AILevel = AppStatic.classicAILevel;
            int hintLevel = AppStatic.classicHintLevel;
            this.game.setupNewClassic(null, sdHuman, AILevel, hintLevel);
            AppUtil.updateClassicUserPreference(this, sdHuman, AILevel, hintLevel);
        }

    }

    /**
     * The click sound plays before the panel and game-over check, so blocked clicks still sound.
     * Hint and takeback open the shop when their stored count is zero or less; this method does
     * not lower the counts.
     */
    public void onGameBtnClick(View view) {
        AppStatic.playSound(AppStatic.btnSound);
        if (!this.canClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.game_btn_option) {
            this.showOptionDialog();
        } else if (id == R.id.game_btn_shop) {
            this.showShopDialog();
        } else if (id == R.id.game_btn_hint) {
            if (this.gamePrefs.getHintTimes() <= 0) {
                this.showShopDialog();
            } else {
                this.game.hint();
            }
        } else if (id == R.id.game_btn_takeback && System.currentTimeMillis() - this.start_takeback_time >= AppStatic.DELAY_TO_TAKEBACK) {
            if (this.gamePrefs.getTakebackTimes() <= 0) {
                this.showShopDialog();
            } else {
                this.game.takeback();
                this.start_takeback_time = System.currentTimeMillis();
            }
        }

    }

    /**
     * Routes the byte result codes from dialogs, settle buttons and newGamePrepare. rData is read
     * only by codes 30 and 31, so other codes may be sent with null.
     */
    public void dialogHandler(byte msg, ReturnData rData) {
        switch(msg) {
            // 10 closes the activity; 11 saves and tears down the game and returns to the welcome
            // screen.
            case 10:
                this.finish();
                break;
            case 11:
                this.gameOnDestroy();
                this.switchToMainLayout(false);
                break;
            // 12 and 14 both reopen the game screen from the save of the current gameType; 13 and
            // 15 delete the endgame or classic save and open the map instead.
            case 12:
                this.inGameLayout = true;
                this.switchToGameLayout(true);
                break;
            case 13:
                AppUtil.deleteSavedGameData(this, 2);
                this.inMapLayout = true;
                this.switchToMapLayout();
                break;
            case 14:
                this.inGameLayout = true;
                this.switchToGameLayout(true);
                break;
            case 15:
                AppUtil.deleteSavedGameData(this, 1);
                this.inMapLayout = true;
                this.switchToMapLayout();
                break;
            // 20 delays the settle panel through message 502; isWin must already be set, as
            // newGamePrepare does before calling here.
            case 20:
                this.handler.sendEmptyMessageDelayed(502, AppStatic.DELAY_TO_SHOW_SETTLE_DIALOG);
                break;
            case 23:
                this.showWarningDialog((byte)1);
                break;
            // 30 starts a new game on the existing Game object with levels from rData; for the
            // endgame only AILevel and hintLevel are used, and the puzzle is the current egSetIdx
            // and egIdx, which message 502 may have advanced.
            case 30:
                AppStatic.resumeMusic();
                if (this.gameType == 2) {
                    this.updateEndgameValues();
                    this.game.setupNewEndgame(this.egSetIdx, this.egIdx, 0, rData.AILevel, rData.hintLevel);
                    AppUtil.updateEndgameUserPreference(this, rData.AILevel, rData.hintLevel);
                } else {
                    this.game.setupNewClassic(null, rData.sdHuman, rData.AILevel, rData.hintLevel);
                    AppUtil.updateClassicUserPreference(this, rData.sdHuman, rData.AILevel, rData.hintLevel);
                }
                break;
            // 31 changes the levels of the running game without restarting; the classic preference
            // keeps the human side the game reports.
            case 31:
                this.game.adjust(rData.AILevel, rData.hintLevel);
                if (this.gameType == 2) {
                    AppUtil.updateEndgameUserPreference(this, rData.AILevel, rData.hintLevel);
                } else {
                    AppUtil.updateClassicUserPreference(this, this.game.getSdHuman(), rData.AILevel, rData.hintLevel);
                }
        }

    }

    /**
     * The game is saved before destroyGame so the restore data holds the last position; then the
     * banner is removed and music released.
     */
    private void gameOnDestroy() {
        this.saveData();
        this.game.destroyGame();
        if (this.myMob != null) {
            this.myMob.removeBanner();
        }

        AppStatic.autoReleaseMusic();
    }

    private void newEgIdx() {
        if (this.isWin && this.gameType == 2) {
            // Endgame progress only advances on an endgame win. There are 225 puzzles per set (0
            // to 224) and 15 sets (0 to 14). From egIdx 224 in set 3 it moves to egIdx 0 in set 4;
            // from 224 in set 14 it wraps to 0 in set 0.
            if (this.egIdx < 224) {
                ++this.egIdx;
            } else {
                this.egIdx = 0;
                if (this.egSetIdx < 14) {
                    ++this.egSetIdx;
                } else {
                    this.egSetIdx = 0;
                }
            }

            // Both indexes are written back so the next new endgame, also after a restart of the
            // app, continues from here.
            this.gamePrefs.setEgSetIdx(this.egSetIdx);
            this.gamePrefs.setEgIdx(this.egIdx);
        }

    }

    /**
     * Counts a finished game in GamePrefs, records mode and result, then hands msg to
     * dialogHandler. showMob reads this counter, so every second finished game can load an
     * interstitial.
     */
    public void newGamePrepare(int type, byte msg, boolean isWin) {
        AppStatic.pauseMusic();
        int gameTimes = this.gamePrefs.getGameTimes();
        ++gameTimes;
        this.gamePrefs.setGameTimes(gameTimes);
        this.gameType = type;
        this.isWin = isWin;
        this.dialogHandler(msg, null);
    }

    /**
     * Builds rData from the classic static levels and sends code 30; for the endgame those levels
     * equal the endgame ones, since onMapBtnClick sets both modes alike.
     */
    public void restartGame() {
        ReturnData rData = new ReturnData();
        rData.sdHuman = AppStatic.classicSdHuman;
        rData.AILevel = AppStatic.classicAILevel;
        rData.hintLevel = AppStatic.classicHintLevel;
        this.dialogHandler((byte)30, rData);
    }

    public int getScore() {
        return this.gamePrefs.getScores();
    }

    public String getUid() {
        return this.android_id;
    }

    /**
     * Stores the score and submits the stored value through MyPay; SettleClickListener calls this
     * even with an unchanged score, which submits it again.
     */
    public void setScore(int scores) {
        this.gamePrefs.setScores(scores);
        if (this.myPay != null) {
            this.myPay.submitScore(this.getScore());
        }
    }

    /**
     * Brings playback in line with the AppStatic.bgMusic flag.
     */
    public void resetMusic() {
        if (AppStatic.bgMusic) {
            AppStatic.resumeMusic();
        } else {
            AppStatic.pauseMusic();
        }

    }

    /**
     * Forces EndgameView to redraw; it is null until an endgame screen has been built.
     */
    private void updateEndgameValues() {
        if (this.endgameView != null) {
            this.endgameView.invalidate();
        }

    }

    /**
     * Redraws both counter views through the handler, so callers on any thread can use it; views
     * that are not set are skipped.
     */
    private void updateTakebackAndHintTimes() {
        this.handler.post(new Runnable() {
            public void run() {
                if (ActivityChess.this.takebackView != null) {
                    ActivityChess.this.takebackView.invalidate();
                }

                if (ActivityChess.this.hintView != null) {
                    ActivityChess.this.hintView.invalidate();
                }

            }
        });
    }

    /**
     * Lowers the stored takeback count by one with no lower bound, then redraws; the button checks
     * treat any value of zero or less as none left.
     */
    public void reduceOneTakebackTime() {
        int tTimes = this.gamePrefs.getTakebackTimes();
        --tTimes;
        this.gamePrefs.setTakebackTimes(tTimes);
        this.updateTakebackAndHintTimes();
    }

    /**
     * Same for hints; ACHandler calls it on message 504, just before the delayed hint.
     */
    private void reduceOneHintTime() {
        int hTimes = this.gamePrefs.getHintTimes();
        --hTimes;
        this.gamePrefs.setHintTimes(hTimes);
        this.updateTakebackAndHintTimes();
    }

    /**
     * Board input: every touch is consumed, but only a press reaches the game, and only when a
     * game exists, no panel is open, the game is not over and the game screen shows.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (this.game == null) {
            return true;
        } else if (!this.canClick()) {
            return true;
        } else {
            // Only ACTION_DOWN starts a square selection, using the raw event coordinates.
            switch(event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (this.inGameLayout) {
                        this.game.selectSquareAttempt((int)event.getX(), (int)event.getY());
                    }
            }

            return true;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key, in priority order: the push panel, then the map, then in game the option
        // panel, the settle panel or the quit warning. On the main screen it exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.pushLayout != null) {
                this.hidePushLayout();
                return true;
            } else if (this.inMapLayout) {
                this.switchToMainLayout(false);
                return true;
            } else if (this.inGameLayout) {
                if (this.optionLayout != null) {
                    this.hideOptionDialog();
                    return true;
                } else if (this.settleLayout != null) {
                    // Leaving the settle panel with back tears the game down and returns to the
                    // main screen, as its cancel button does.
                    this.hideSettleDialog();
                    this.gameOnDestroy();
                    this.switchToMainLayout(false);
                    return true;
                } else {
                    this.showWarningDialog((byte)1);
                    return true;
                }
            } else {
                this.exitGame();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * rank arrives as a decimal string in message 500; a non-numeric string makes parseInt throw.
     * Only a changed value is written.
     */
    private void updateRank(String rank) {
        int lastRank = this.gamePrefs.getRank();
        int newRank = Integer.parseInt(rank);
        if (newRank != lastRank) {
            this.gamePrefs.setRank(newRank);
        }

    }

    public void showShopDialog() {
        DialogShop shop = new DialogShop(this);
        shop.show();
    }

    /**
     * Builds the settle panel once per result: win or fail logo, score view, and cancel and
     * confirm buttons sharing one SettleClickListener.
     */
    public void showSettleDialog(boolean upgraded, boolean showNext) {
        if (this.settleLayout == null) {
            // The dim view is added to gameLayout here, so it must not still be attached under
            // another panel such as the option panel.
            this.gameLayout.addView(this.darkLayout);
            this.settleLayout = (AbsoluteLayout)this.getLayoutInflater().inflate(R.layout.settle, null);
            AppUtil.setViewLayoutParams(this.settleLayout, 42, 0);
            ImageView logo = this.settleLayout.findViewById(R.id.settle_logo);
            AppUtil.setViewLayoutParams(logo, 43, 0);
            logo.setBackgroundResource(this.isWin ? R.drawable.settle_logo_win : R.drawable.settle_logo_fail);
            ImageView text_scores = this.settleLayout.findViewById(R.id.settle_score_rank_label);
            AppUtil.setViewLayoutParams(text_scores, 46, 0);
            SettleScoreView scores = this.settleLayout.findViewById(R.id.settle_score);
            AppUtil.setViewLayoutParams(scores, 47, 0);
            SettleClickListener listener = new SettleClickListener();
            Button cancel = this.settleLayout.findViewById(R.id.settle_btn_cancel);
            AppUtil.setViewLayoutParams(cancel, 44, 0);
            cancel.setOnClickListener(listener);
            Button confirm = this.settleLayout.findViewById(R.id.settle_btn_confirm);
            AppUtil.setViewLayoutParams(confirm, 45, 0);
            confirm.setOnClickListener(listener);
            // When showNext is false, the confirm button shows the restart image instead.
            if (!showNext) {
                confirm.setBackgroundResource(R.drawable.btn_settle_restart);
            }

            // Slides in from beyond the right edge like the about panel; settleLayout is already
            // set when the animation starts, so the start callback in slideInView calls showMob.
            float fromXDelta = AppStatic.SCREEN_WIDTH + AppStatic.LOCATION[42][AppStatic.WIDTH];
            this.slideInView(this.settleLayout, fromXDelta, 0.0F, 0.0F, 0.0F);
            this.gameLayout.addView(this.settleLayout);
        }
    }

    /**
     * Clearing settleLayout re-enables game buttons and board touches through canClick.
     */
    private void hideSettleDialog() {
        if (this.settleLayout != null) {
            this.gameLayout.removeView(this.darkLayout);
            this.gameLayout.removeView(this.settleLayout);
            this.settleLayout = null;
        }
    }

    /**
     * The main screen and the game screen use different settings dialogs, chosen by inGameLayout.
     */
    public void showSettingDialog() {
        if (!this.inGameLayout) {
            MainSettingDialog mainSettingDialog = new MainSettingDialog(this);
            mainSettingDialog.show();
        } else {
            DialogSetting setting = new DialogSetting(this);
            setting.show();
        }
    }

    public void showSendScoreDialog() {
        DialogSendScore sendScore = new DialogSendScore(this);
        sendScore.show();
    }

    /**
     * Shares a text with score, rank and the share URL through the system chooser; one channel
     * only shows a toast instead.
     */
    public void showShareDialog() {
        int scores = this.gamePrefs.getScores();
        int rank = this.gamePrefs.getRank();
        if (market.equals("oppo")) {
            this.tip("暂时不支持分享");
        } else {
            Debug.print("1305 share url = " + consts.getShareUrl());
            // Format order is %d score, %d rank, %s URL, matching the String.format arguments
            // below.
            String message = "这个中国象棋很好玩,我获得了%d分，江湖排名%d位,小伙伴们快来试试吧,%s";
            String result = String.format(message, scores, rank, consts.getShareUrl());
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享吧");
            intent.putExtra(Intent.EXTRA_TEXT, result);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(Intent.createChooser(intent, this.getTitle()));
        }

    }

    /**
     * The option panel slides in from the left; each button gets its LOCATION index and the one
     * shared listener.
     */
    public void showOptionDialog() {
        if (this.optionLayout == null) {
            this.gameLayout.addView(this.darkLayout);
            this.optionLayout = (AbsoluteLayout)this.getLayoutInflater().inflate(R.layout.option, null);
            AppUtil.setViewLayoutParams(this.optionLayout, 49, 0);
            OptionClickListener listener = new OptionClickListener();
            this.initOptionLayoutElements(this.optionLayout, R.id.option_btn_close, 77, listener);
            this.initOptionLayoutElements(this.optionLayout, R.id.option_btn_restart, 50, listener);
            this.initOptionLayoutElements(this.optionLayout, R.id.option_btn_main, 51, listener);
            this.initOptionLayoutElements(this.optionLayout, R.id.option_btn_setting, 52, listener);
            this.initOptionLayoutElements(this.optionLayout, R.id.option_btn_share, 53, listener);
            // A starting X of minus the panel width puts the panel just off the left edge.
            float fromXDelta = -AppStatic.LOCATION[49][AppStatic.WIDTH];
            this.slideInView(this.optionLayout, fromXDelta, 0.0F, 0.0F, 0.0F);
            this.gameLayout.addView(this.optionLayout);
        }
    }

    /**
     * Looks up one option button, lays it out with loc and attaches the listener.
     */
    private void initOptionLayoutElements(AbsoluteLayout optionLayout, int btnId, int loc, OptionClickListener listener) {
        Button btn = optionLayout.findViewById(btnId);
        AppUtil.setViewLayoutParams(btn, loc, 0);
        btn.setOnClickListener(listener);
    }

    /**
     * Loads an interstitial on every second finished game: counts 2, 4 and 6 do, while 0, 1 and 3
     * do not.
     */
    private void showMob() {
        int gameTimes = this.gamePrefs.getGameTimes();

        if (gameTimes > 0 && gameTimes % 2 == 0) {
            if (myMob != null) {
                myMob.loadInstl();
            }
        }

    }

    /**
     * Moves view from the given offsets to its place over 500 ms after a 500 ms wait, overshooting
     * a little. The start callback checks settleLayout at start time, so any panel animation that
     * starts while the settle panel is open also calls showMob.
     */
    private void slideInView(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(500L);
        animation.setStartOffset(500L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                if (ActivityChess.this.settleLayout != null) {
                    ActivityChess.this.showMob();
                }

            }

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Removes dim view and option panel; when the panel is already closed it has no effect.
     */
    public void hideOptionDialog() {
        if (this.optionLayout != null) {
            this.gameLayout.removeView(this.darkLayout);
            this.gameLayout.removeView(this.optionLayout);
            this.optionLayout = null;
        }

    }

    /**
     * Game input is allowed only with no option or settle panel open and a game not over; game
     * must be non-null, which onTouchEvent checks before calling.
     */
    private boolean canClick() {
        return this.optionLayout == null && this.settleLayout == null && !this.game.gameOver;
    }

    private void tip(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * msg goes to DialogWarning; callers use 0 from exitGame, 1 when leaving a game, and 2 and 3
     * when an endgame or classic save exists.
     */
    private void showWarningDialog(byte msg) {
        DialogWarning dialog = new DialogWarning(this, msg);
        dialog.show();
    }

    private void initTimer() {
    }

    /**
     * The banner update is posted to the handler rather than run inline; outside the game screen
     * only the flag is recorded, for the next game screen.
     */
    public void onVideoLoaded() {
        isVideoAdLoaded = true;
        // 只有在游戏布局中才需要重新调整广告位置
        if (inGameLayout) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adjustAdBannerPosition();
                }
            });
        }
    }
    
    @Override
    public void onVideoReward() {
        // 添加提示和悔棋机会
        int currentHintTimes = this.gamePrefs.getHintTimes();
        // Each reward adds one hint and one takeback to the stored counts.
        this.gamePrefs.setHintTimes(currentHintTimes + 1);
        
        int currentTakebackTimes = this.gamePrefs.getTakebackTimes();
        this.gamePrefs.setTakebackTimes(currentTakebackTimes + 1);
        
        updateTakebackAndHintTimes();
        
        // 更新广告位置
        isVideoAdLoaded = false;
        // Clearing the flag first makes adjustAdBannerPosition hide the banner until the next ad
        // reports loaded.
        adjustAdBannerPosition();
        
        // 提示用户
        toast("恭喜获得1次提示和1次悔棋机会!");
        
        // 预加载下一个广告
        preloadVideoAd();
    }

    /**
     * paymentId must be one of consts.cnchess_ids; both map values are unboxed to int, so an
     * unknown id makes get return null and throws. An id mapped to 5 hints and 3 takebacks adds
     * those to the stored counts.
     */
    public void onPaySuccess(String paymentId) {
        int hint = this.hints.get(paymentId);
        int takeback = this.takebacks.get(paymentId);
        int t = this.gamePrefs.getTakebackTimes() + takeback;
        int h = this.gamePrefs.getHintTimes() + hint;
        this.gamePrefs.setTakebackTimes(t);
        this.gamePrefs.setHintTimes(h);
        this.updateTakebackAndHintTimes();
    }

    public void onPayFailed(int code, String msg) {
    }

    /**
     * Stores a changed rank and redraws the settle panel if it is open; an unchanged rank does
     * nothing.
     */
    public void onUpdateRank(int rank) {
        Debug.print("onUpdateRank : " + rank);
        int lastRank = this.gamePrefs.getRank();
        if (lastRank != rank) {
            this.gamePrefs.setRank(rank);
            if (this.settleLayout != null) {
                this.settleLayout.invalidate();
            }
        }
    }

    /**
     * Non-adult users see the age dialog, which finishes the activity on OK, unless the channel
     * check excludes them; otherwise a map of user id, name and channel is built.
     */
    public void onUserInfo(User user) {
        if (!isHuaweiMarket() && !user.isAdult) {
            this.showWarnAgeDialog(com.garrino.game.mypay.R.string.warnage, true);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("alias_user_id", user.userId);
            map.put("username", user.userName);
            map.put("channel", market);
        }
    }

    /**
     * Posts the code with package name, channel and user id to the gift URL. On a reply whose code
     * is 0 the reply's hint and takeback amounts are added; the reply's msg is shown either way.
     * An unparseable reply is only printed, and a transport error shows a failure toast.
     */
    public void verifyCode(String giftCode) {
        if (giftCode.equals("")) {
            this.toast("礼包码不能为空");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("code", giftCode);
            map.put("package_name", this.getPackageName());
            map.put("channel", market);
            // currentUserId is sent as a decimal string; it is 0 unless set elsewhere.
            map.put("user_id", "" + this.currentUserId);
            BaseHttp.post(consts.getGiftUrl(), map, new BaseHttp.Callback() {
                public void onResponse(String body) {
                    try {
                        JSONObject json = new JSONObject(body);
                        // code 0: the gift's hints and takebacks are added; any other code is a refusal.
                        if (json.getInt("code") == 0) {
                            ActivityChess.this.gamePrefs.setHintTimes(ActivityChess.this.gamePrefs.getHintTimes() + json.getInt("hint"));
                            ActivityChess.this.gamePrefs.setTakebackTimes(ActivityChess.this.gamePrefs.getTakebackTimes() + json.getInt("takeback"));
                            ActivityChess.this.updateTakebackAndHintTimes();
                        }
                        ActivityChess.this.toast(json.getString("msg"));
                    } catch (JSONException e) {
                        ActivityChess.this.print("gift answer: " + body);
                    }
                }

                public void onError(String msg) {
                    ActivityChess.this.toast("礼包码验证失败");
                }
            });
        }

    }

    private void callbackUpdateDeviceTokenId(boolean success) {
        this.print("更新device token id 结果 = " + success);
    }

    private void callbackUpdateEndgameLevel(boolean success) {
        this.print("更新残局关卡结果 = " + success);
    }

    private void print(String str) {
        System.out.println("ActivityChess: " + str);
    }

    private void toast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Ignored while a panel is open or the game is over; otherwise asks MyMob to show the rewarded
     * video, whose reward arrives in onVideoReward.
     */
    public void onWatchVideoClick(View view) {
        if (this.canClick()) {
            AppStatic.playSound(AppStatic.btnSound);
            if (myMob != null) {
                toast("正在加载视频广告...");
                myMob.showVideo();
            }
        }
    }
    
    // 预加载视频广告
    private void preloadVideoAd() {
        // The flag is cleared before loading so the banner stays hidden until onVideoLoaded sets
        // it.
        if (myMob != null) {
            isVideoAdLoaded = false;
            myMob.loadVideo();
            Log.d("VideoAdBanner", "开始预加载视频广告");
        }
    }

    /**
     * Collects READ_PHONE_STATE if not granted; with nothing to ask it runs initData at once,
     * otherwise the result goes to onRequestPermissionsResult.
     */
    private void checkAndRequestPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            this.mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (this.mNeedRequestPMSList.size() == 0) {
            this.initData();
        } else {
            String[] permissions = new String[this.mNeedRequestPMSList.size()];
            this.mNeedRequestPMSList.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For each READ_PHONE_STATE entry in the result the grant flag is stored and initData runs
        // again; grantResults is not consulted.
        for(int i = 0; i < permissions.length; ++i) {
            if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                Debug.print("has all permission granted");
                this.prefs.setHasXiaomiGranted(true);
                this.initData();
            }
        }

    }

    /**
     * Starts a purchase through MyPay; success comes back in onPaySuccess.
     */
    public void startPay(String paymentId) {
        if (this.myPay != null) {
            this.myPay.startPay(paymentId);
        }

    }

    /**
     * Pays for a prop with score points: with 500 points and a price of 300 the score becomes 200;
     * with 200 points nothing changes and no message is shown.
     */
    public void startTransfer(int index) {
        int score = this.gamePrefs.getScores();
        int price = Config.pay_prop_scores[index];
        if (score >= price) {
            this.gamePrefs.setScores(score - price);
        }

    }

    /**
     * For the listed channels MyPay handles the exit; any other channel shows warning dialog 0.
     */
    private void exitGame() {
        if (market == "oppo" || market == "uc" || market == "vivo" || market.equals("xiaomi")) {
            if (this.myPay != null) {
                this.myPay.exitGame();
            }
        } else {
            this.showWarningDialog((byte)0);
        }

    }


    /**
     * Runs on the thread pool: loads static data, user preferences and endgame data, then sends
     * message 0 so the welcome menu appears no sooner than LOAD_TIME_MIN after the start.
     */
    class LoadingTask implements Runnable {
        public void run() {
            long stime = System.currentTimeMillis();
            AppStatic.initStaticData(ActivityChess.this);
            AppUtil.loadUserPreference(ActivityChess.this);
            AppUtil.loadEndgameData(ActivityChess.this);
            Message msg = new Message();
            msg.what = 0;
            // If loading took 300 ms and LOAD_TIME_MIN were 2000, the message is delayed by 1700
            // ms; a load longer than the minimum sends it at once.
            long dt = System.currentTimeMillis() - stime;
            if (dt > AppStatic.LOAD_TIME_MIN) {
                ActivityChess.this.handler.sendMessage(msg);
            } else {
                ActivityChess.this.handler.sendMessageDelayed(msg, AppStatic.LOAD_TIME_MIN - dt);
            }

        }
    }

    /**
     * Settle buttons. Cancel goes to code 11. Confirm with a score of zero or less grants
     * Config.SEND_SCORE and opens the send-score dialog without restarting; with a positive score
     * it submits the score again and restarts through restartGame.
     */
    private class SettleClickListener implements View.OnClickListener {
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.settle_btn_cancel) {
                ActivityChess.this.dialogHandler((byte)11, null);
            } else if (id == R.id.settle_btn_confirm) {
                int score = ActivityChess.this.getScore();
                if (score <= 0) {
                    ActivityChess.this.setScore(Config.SEND_SCORE);
                    ActivityChess.this.showSendScoreDialog();
                } else {
                    ActivityChess.this.setScore(score);
                    ActivityChess.this.restartGame();
                }
            }

            // Runs after either branch; without it settleLayout would stay set and canClick would
            // block the next game.
            ActivityChess.this.hideSettleDialog();
        }
    }

    private class OptionClickListener implements View.OnClickListener {
        public void onClick(View view) {
            // The panel is hidden first, so restart, settings, share and the leave warning all
            // open with the board uncovered.
            ActivityChess.this.hideOptionDialog();
            int id = view.getId();
            if (id == R.id.option_btn_close) {
                ActivityChess.this.hideOptionDialog();
            } else if (id == R.id.option_btn_restart) {
                ActivityChess.this.restartGame();
            } else if (id == R.id.option_btn_main) {
                ActivityChess.this.showWarningDialog((byte)1);
            } else if (id == R.id.option_btn_setting) {
                ActivityChess.this.showSettingDialog();
            } else if (id == R.id.option_btn_share) {
                ActivityChess.this.showShareDialog();
            }

        }
    }

    /**
     * Main-thread message router for this activity. The WeakReference lets the activity be
     * collected while delayed messages are queued; messages that arrive after that are only
     * logged.
     */
    public static class ACHandler extends Handler {
        private final WeakReference<ActivityChess> hostWRef;

        public ACHandler(ActivityChess host) {
            this.hostWRef = new WeakReference<>(host);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActivityChess host = this.hostWRef.get();
            if (host == null) {
                Debug.print("host is null");
            } else {
                switch (msg.what) {
                    // 0 from LoadingTask shows the welcome menu unless the game screen is already
                    // up.
                    case 0: {
                        if (!host.inGameLayout) {
                            host.setMainLayoutAsWelcome();
                        }
                        break;
                    }
                    case 500: {
                        String rank = (String) msg.obj;
                        host.updateRank(rank);
                        break;
                    }
                    // 502, sent delayed by dialogHandler code 20, advances the endgame index first
                    // so the settle panel sees the new puzzle; confirm shows the restart image
                    // after a loss.
                    case 502: {
                        host.newEgIdx();
                        host.showSettleDialog(false, host.isWin);
                        break;
                    }
                    // 503 and 504 drive the current game, so host.game must exist when they
                    // arrive; 504 spends one hint before the delayed hint runs.
                    case 503: {
                        host.game.turnToPc();
                        break;
                    }
                    case 504: {
                        host.reduceOneHintTime();
                        host.game.delayToHint();
                        break;
                    }
                    // 506 and 507 carry a result object whose string form is parsed as a boolean:
                    // only "true", in any letter case, gives true.
                    case 506: {
                        host.callbackUpdateDeviceTokenId(Boolean.valueOf(String.valueOf(msg.obj)));
                        break;
                    }
                    case 507: {
                        host.callbackUpdateEndgameLevel(Boolean.valueOf(String.valueOf(msg.obj)));
                        break;
                    }
                }
            }
        }
    }
}
