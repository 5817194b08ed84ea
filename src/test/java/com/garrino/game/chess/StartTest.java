/*
 * Robolectric tests that start the app the way a launcher would and follow what happens next. The
 * first start goes from the splash to the privacy screen, whose decline and agree buttons are
 * checked. A later start with consent stored goes from the splash to the chess screen, through its
 * loading phase to the welcome menu. TimeService is checked for its countdown broadcasts. Every
 * test runs on Robolectric's paused main looper, so delayed work only runs when a test calls
 * idleFor to move the clock forward. Some tests save screenshots through Screens.savePng.
 */
package com.garrino.game.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.garrino.game.libextensions.Prefs;
import com.garrino.game.mypay.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starting the app from its launcher, and the TimeService. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * The Robolectric application for the current test; its package manager and shared preferences
     * are what the app under test sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher activity and returns the activity it opens next. */
    private Intent launch() {
        // Limiting the query to this package means only the app's own launcher entries are
        // counted.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher activity must be declared; the get(0) calls below rely on it.
        assertEquals(1, found.size());
        // An explicit class name gives the built activity the same intent a launcher would send
        // it.
        main.setClassName(app, found.get(0).activityInfo.name);
        // setup() runs the activity through create, start and resume.
        Activity launcher = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);
        // Five seconds of looper time lets the splash's delayed work run, so it can start the next
        // screen and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(launcher.isFinishing());
        // Returns the intent the splash started, not an activity; the caller builds that activity
        // itself if it needs one.
        return shadowOf(launcher).getNextStartedActivity();
    }

    /**
     * Clicks the view and returns the action of the intent it started; this expects the click to
     * start an activity, or getAction runs on null.
     */
    private String openedBy(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity().getAction();
    }

    @Test
    public void firstStartAsksForPrivacyAndDeclineAsksAgain() throws Exception {
        // With no consent stored, the splash routes to LaunchActivity.
        Intent next = launch();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        LaunchActivity privacy = Robolectric.buildActivity(LaunchActivity.class, next).setup().get();
        Screens.savePng(privacy, "start-privacy.png");
        assertEquals(Intent.ACTION_VIEW, openedBy(privacy, R.id.privacy_link));
        assertEquals(Intent.ACTION_VIEW, openedBy(privacy, R.id.agreement_link));

        // Declining shows a toast, finishes the screen and stores nothing, so a relaunch asks
        // again.
        privacy.findViewById(R.id.btn_decline).performClick();
        assertEquals("您需要同意隐私政策才能使用本应用", ShadowToast.getTextOfLatestToast());
        assertTrue(privacy.isFinishing());
        assertFalse(new Prefs(app).getHasAgreePrivacy());
        assertEquals(LaunchActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void agreeStoresItStartsTheSdksAndOpensTheMainScreen() {
        LaunchActivity privacy = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Clearing both statics first means the asserts below show that the agree click itself
        // sets them.
        MyApplication.hasInit = false;
        MyApplication.appInfo = null;
        privacy.findViewById(R.id.btn_agree).performClick();
        assertTrue(new Prefs(app).getHasAgreePrivacy());
        assertTrue(MyApplication.hasInit);
        assertNotNull(MyApplication.appInfo);
        assertEquals(ActivityChess.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartShowsSplashThenLoadingThenWelcome() throws Exception {
        // Consent is written directly under "privacy_agreed" in "app_prefs", the store the splash
        // must read for it to skip the privacy screen.
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("privacy_agreed", true).commit();
        Intent main = new Intent(app, SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        ViewGroup ad = splash.findViewById(R.id.splash_ad_container);
        // The splash ad container must hold exactly one child once the splash is set up.
        assertEquals(1, ad.getChildCount());
        Screens.savePng(splash, "start-splash.png");
        // Three seconds of looper time is enough for the splash to start ActivityChess.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityChess.class.getName(), next.getComponent().getClassName());

        ActivityChess chess = Robolectric.buildActivity(ActivityChess.class, next).setup().get();
        View start = chess.findViewById(R.id.main_menu_btn_start);
        // At half of LOAD_TIME_MIN the screen is still loading, so the logo stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppStatic.LOAD_TIME_MIN / 2));
        assertEquals(View.GONE, chess.findViewById(R.id.iv_main_logo).getVisibility());
        // Screens.waitFor returns once the start button has a laid-out width; by then the welcome
        // menu, logo included, is shown.
        Screens.waitFor(() -> start.getLayoutParams().width > 0);
        assertEquals(View.VISIBLE, chess.findViewById(R.id.iv_main_logo).getVisibility());
        // Two more seconds of posted work run before the screenshot is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Screens.savePng(chess, "start-main.png");
    }

    @Test
    public void timeServiceBroadcastsTheSecondsLeft() {
        List<Integer> seconds = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // The default of -1 would show up in the list if a broadcast lacked the "times"
                // extra.
                seconds.add(intent.getIntExtra("times", -1));
            }
        }, new IntentFilter(TimeService.SETTINGS_UPDATE_UI));
        // A time of 5000 ms is what the service turns into 5 seconds left.
        Intent start = new Intent(app, TimeService.class).putExtra("time", 5000);
        // create() then startCommand with flags 0 and start id 1, as the system would deliver
        // them.
        TimeService service = Robolectric.buildService(TimeService.class, start).create().startCommand(0, 1).get();
        // The service must put itself in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Within 2500 ms of looper time three values arrive, matching 5 sent at start, 4 after one
        // second and 3 after two; the tick at three seconds falls outside the window.
        assertEquals(List.of(5, 4, 3), seconds);
    }
}
