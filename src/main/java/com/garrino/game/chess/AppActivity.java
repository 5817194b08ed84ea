/*
 * Runs a Chinese-chess game in one Activity that swaps whole inflated layouts: a loading screen,
 * then a welcome menu, a level map, and the game board. The loading work runs on the custom thread
 * pool and reports back through ACHandler, which also delivers the settle-screen, computer-move
 * and hint messages on the main thread. Pop-up panels (about, push, option, settle) are added over
 * the current layout together with one shared dim layer and slide in via slideInView. Separate
 * dialog classes call back into dialogHandler with a byte id. GamePrefs holds takeback and hint
 * counts, scores, rank and endgame progress.
 */
package com.garrino.game.chess;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrino.game.R;
import com.garrino.game.chess.model.PhoneInfo;
import com.garrino.game.chess.net.NetRequest;
import com.garrino.game.chess.popwin.DialogSendScore;
import com.garrino.game.chess.popwin.DialogSetting;
import com.garrino.game.chess.popwin.DialogShop;
import com.garrino.game.chess.popwin.DialogWarning;
import com.garrino.game.chess.popwin.ReturnData;
import com.garrino.game.chess.shell.Board;
import com.garrino.game.chess.shell.EndgameView;
import com.garrino.game.chess.shell.Game;
import com.garrino.game.chess.shell.GameDataForRestore;
import com.garrino.game.chess.shell.HintView;
import com.garrino.game.chess.shell.SettleScoreView;
import com.garrino.game.chess.shell.TakebackView;
import com.garrino.game.chess.util.Config;
import com.garrino.game.chess.util.GamePrefs;
import com.garrino.game.chess.util.Mob;
import com.garrino.game.extensions.InApps;
import com.garrino.game.mypay.mob.MyVideo;
import com.garrino.game.web.consts;
import com.garrino.game.web.model.Order;
import com.garrino.game.web.model.PayResult;
import com.garrino.game.web.util.NetUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives billing results from InApps and reward-video results from MyVideo as their callback
 * target; only onBillingSuccess(Order) acts, the other callbacks are empty.
 */
public class AppActivity extends Activity implements
		InApps.BillingResult, MyVideo.RewardInterface
{
	/**
	 * Market value that selects several branches: whether the video button shows, how exitGame
	 * leaves, whether sharing is offered and how many games pass before interstitial ads.
	 */
	public static String market = "xiaomi";//游戏所在市场
	/**
	 * Replaced in onCreate by the device's Settings.Secure ANDROID_ID; used as the user id for
	 * billing, score and level reports.
	 */
	private String android_id = "1";

	private boolean debugMode = false;
	public GamePrefs gamePrefs;//游戏数据

	private InApps inapps;

	/**
	 * Product id mapped to the hint count and takeback count it grants, filled by initData and
	 * read by onBillingSuccess.
	 */
	private Map<String, Integer> hints;
	private Map<String, Integer> takebacks;
	/**
	 * Toggled by onAgreementPrefix to pick the agreement image; nothing else in this class reads
	 * it.
	 */
	private boolean checked = true;
	private MyVideo myVideo;//看视频
	private Mob mob;//广告
	private boolean showVideoBtn = false;//是否显示视频按钮

	private AbsoluteLayout mainLayout = null;
	private AbsoluteLayout pushLayout = null;
	private AbsoluteLayout aboutLayout = null;
	private ImageView ivLogo = null;
	private ImageView ivHalfChess = null;
	private ImageView ivHorse = null;

	private NetRequest netRequest = null;//网络请求
	private PhoneInfo phoneInfo = null;

	private AbsoluteLayout mapLayout = null;
	private ImageView ivMapLogo = null;
	private ImageView ivMapCloud = null;
	private ImageView btnMapPrimary = null;
	private ImageView btnMapMedium = null;
	private ImageView btnMapSenior = null;
	private ImageView btnMapSuper = null;
	private ImageView btnMapExit = null;

	private AbsoluteLayout gameLayout = null;
	private Board board;//棋盘
	/**
	 * Index order is fixed by initGameLayoutElements: 0 err, 1 pc, 2 src, 3 dst, 4 select; the
	 * array is handed to each new Game.
	 */
	private ImageView [] imgGroup = new ImageView[5];//上面用来显示的图片
	private Game game;//正在进行的游戏
	private ImageView token;//轮流走的标志
	private TakebackView takebackView;//悔棋次数
	private HintView hintView;
	private int gameType;//游戏类型

	private AbsoluteLayout optionLayout;//可选项按钮
	/**
	 * One shared dim view, rebuilt by setMainLayoutAsWelcome and added and removed together with
	 * each panel; a View can have only one parent, so two panels must not be open at once.
	 */
	private AbsoluteLayout darkLayout;//背景颜色
	private AbsoluteLayout settleLayout;//结算页面
	private EndgameView endgameView;
	private boolean isWin;
	/**
	 * Endgame progress: egIdx within a set and egSetIdx the set, read from prefs or a restored
	 * game and advanced by newEgIdx.
	 */
	private int egIdx;
	private int egSetIdx;

	/**
	 * Runs LoadingTask off the main thread; paused and resumed with the activity and shut down in
	 * onDestroy.
	 */
	private ThreadPool tPool = new ThreadPool();//自定义线程池
	/**
	 * Together with inGameLayout tells onKeyDown and the lifecycle methods which screen is
	 * showing; both false means the main menu.
	 */
	private boolean inMapLayout = false;
	private boolean inGameLayout = false;//是否在游戏中
	/**
	 * Time of the last accepted takeback, used to throttle takeback presses.
	 */
	private long start_takeback_time;
	/**
	 * Created during construction on the main thread, so its messages and posted runnables run on
	 * the main looper.
	 */
	public ACHandler handler = new ACHandler(this);//关键类，处理更新

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window setup happens before any content view is set; the pixel format and keep-screen-on
		// flag then apply to every layout swapped in later.
		getWindow().setFormat(PixelFormat.RGBA_8888);//半透明效果
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, //常亮 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		gamePrefs = new GamePrefs(this);
		android_id = Settings.Secure.getString(
				getContentResolver(), 
				Settings.Secure.ANDROID_ID);
		Config.init(this);
		// InApps needs android_id and market, so the id is read first; the helpers created here
		// are null-checked throughout in case creation is skipped.
		inapps = new InApps(this, this, android_id, market, debugMode);
		myVideo = new MyVideo(this, this);
		mob = new Mob(this);
		netRequest = new NetRequest(this);
		phoneInfo = new PhoneInfo(this);
		// The video button is shown only for three market values; setMainLayoutAsWelcome reads
		// this flag.
		showVideoBtn = (market.equals("oppo") || market.equals("xiaomi")
				|| market.equals("vivo"));
		// Starts on the loading screen; LoadingTask later sends MSG_RESET_TO_WELCOME to switch to
		// the menu.
		switchToMainLayout(true);
		initData();
	}

	private void initData() 
	{
		hints = new HashMap<String, Integer>();
		takebacks = new HashMap<String, Integer>();
		// consts.cnchess_hint_amounts and consts.cnchess_takeback_amounts are parallel to
		// cnchess_ids and must be at least as long, or this loop throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i < consts.cnchess_ids.length; i++)
		{
			String cnchess_id = consts.cnchess_ids[i];
			hints.put( cnchess_id, consts.cnchess_hint_amounts[i]);
			takebacks.put( cnchess_id, consts.cnchess_takeback_amounts[i]);
		}
	}

	protected void onResume()
	{
		super.onResume();
		// The pool and sound resume on every return; music resumes only when a game is on screen.
		tPool.resume();
		AppStatic.autoResumeSound();
		if(inGameLayout)
		{
			AppStatic.resumeMusic();
		}
		if(inapps != null)
		{
			inapps.onResume();
		}
		if(mob != null)
		{
			mob.onResume();
		}
	}

	protected void onPause()
	{
		super.onPause();
		tPool.pause();
		AppStatic.autoPauseSound();
		if(inGameLayout)
		{
			AppStatic.pauseMusic();
		}
		// Leaving mid-game saves a restorable snapshot, so the saved-game prompt can offer it on
		// the next start.
		if(inGameLayout)
		{
			saveData();
		}
		if(inapps != null)
		{
			inapps.onPause();
		}
		if(mob != null)
		{
			mob.onPause();
		}
	}

	private void saveData() 
	{
		if(game != null)
		{
			// saveForRestoreAndExit may return null, in which case nothing is written and any
			// older saved data stays.
			GameDataForRestore gdfr = game.saveForRestoreAndExit();
			if(gdfr != null)
			{
				AppUtil.saveGameDataForRestore(this, gdfr);
			}
		}
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// The pool is shut down before the ad, network and billing helpers are released.
		if(tPool != null)
		{
			tPool.shutDown();
		}
		if(mob != null)
		{
			mob.onDestroy();
		}
		if(netRequest != null)
		{
			netRequest.onDestroy();
		}
		if(inapps != null)
		{
			inapps.onDestroy();
		}
	}

	protected void onRestart()
	{
		super.onRestart();
		if(inapps != null)
		{
			inapps.onRestart();
		}
	}

	protected void onStop()
	{
		super.onStop();
		if(inapps != null)
		{
			inapps.onStop();
		}
	}

	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if(inapps != null)
		{
			inapps.onNewIntent(intent);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(inapps != null)
		{
			inapps.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void switchToMainLayout(boolean loading)
	{
		// A fresh layout is inflated every time; this local shadows the field, and
		// initMainLayoutElements stores it there so setContentView shows the new one.
		AbsoluteLayout mainLayout = (AbsoluteLayout)
				getLayoutInflater().inflate(R.layout.activity_main, null);
		initMainLayoutElements(mainLayout);//初始化
		if(loading)
		{//根据loading切换布局
			// Loading mode hides the logo images and queues LoadingTask; welcome mode lays them
			// out straight away.
			setMainLayoutAsLoading();
			tPool.addTask(new LoadingTask());
		}
		else
		{
			setMainLayoutAsWelcome();
		}
		// Both screen flags are cleared so the back key on this screen goes to exitGame.
		inMapLayout = false;
		inGameLayout = false;
		setContentView(this.mainLayout);
	}

	private void clearMainLayoutElements()
	{
		ivLogo = null;
		ivHalfChess = null;
		ivHorse = null;
	}

	private void initMainLayoutElements(AbsoluteLayout mainLayout) 
	{
		this.mainLayout = mainLayout;
		ivLogo = mainLayout.findViewById(R.id.iv_main_logo);
		ivHalfChess = mainLayout.findViewById(R.id.iv_main_half_chess);
		ivHorse = mainLayout.findViewById(R.id.iv_main_horse);
	}

	private void setMainLayoutAsLoading()
	{
		mainLayout.setBackgroundResource(R.drawable.bg_load_page);
		ivLogo.setVisibility(View.GONE);
		ivHalfChess.setVisibility(View.GONE);
		ivHorse.setVisibility(View.GONE);
	}

	private void setMainLayoutAsWelcome()
	{
		mainLayout.setBackgroundResource(R.drawable.background);
		// The dim layer is re-inflated here, so panels opened later use this instance rather than
		// one still attached to an old layout.
		darkLayout = (AbsoluteLayout)getLayoutInflater().inflate(R.layout.dark, null);
		AppUtil.setViewLayoutParams(darkLayout, 78, 0);
		AppUtil.setViewLayoutParams(ivLogo, 25, 0);
		ivLogo.setVisibility(View.VISIBLE);
		AppUtil.setViewLayoutParams(ivHalfChess, 26, 0);
		ivHalfChess.setVisibility(View.VISIBLE);
		AppUtil.setViewLayoutParams(ivHorse, 27, 0);
		ivHorse.setVisibility(View.VISIBLE);
		AppUtil.setViewLayoutParams(mainLayout.findViewById(R.id.main_menu_btn_start), 28, 0);
		AppUtil.setViewLayoutParams(mainLayout.findViewById(R.id.main_menu_btn_endgame), 29, 0);
		AppUtil.setViewLayoutParams(mainLayout.findViewById(R.id.main_menu_btn_exit), 30, 0);
		// The video button follows showVideoBtn, while all four agreement images are hidden, so
		// their click cases in onMainClick are not reached from this screen.
		ImageView watchVideo = mainLayout.findViewById(R.id.main_menu_btn_watchvideo);
		AppUtil.setViewLayoutParams(watchVideo, 91, 0);
		watchVideo.setVisibility(showVideoBtn ? 
				View.VISIBLE : View.GONE);
		ImageView iv = mainLayout.findViewById(R.id.iv_main_agreement);
		AppUtil.setViewLayoutParams(iv, 92, 0);
		iv.setVisibility(View.GONE);
		iv = mainLayout.findViewById(R.id.iv_main_user_agreement);
		AppUtil.setViewLayoutParams(iv, 93, 0);
		iv.setVisibility(View.GONE);
		iv = mainLayout.findViewById(R.id.iv_main_user_privacy);
		AppUtil.setViewLayoutParams(iv, 94, 0);
		iv.setVisibility(View.GONE);
		iv = mainLayout.findViewById(R.id.iv_main_warning_age);
		AppUtil.setViewLayoutParams(iv, 95, 0);
		iv.setVisibility(View.GONE);
		// Only onPushClick clears Config.pushType; dismissing the panel with back leaves it set,
		// so the panel reappears the next time the welcome screen is built.
		if(Config.pushType != 0)
		{
			showPushDialog(mainLayout);
		}
	}

	public void onMainClick(View view) 
	{
		// Menu clicks are ignored while the push or about panel is open.
		if(!canMainClick())
		{
			return;
		}
		AppStatic.playSound(AppStatic.btnSound);
		switch(view.getId()) 
		{
		case R.id.main_menu_btn_start:
			// Starting needs inapps.canPlayGame(); gameType 1 is the classic game and 2 the
			// endgame, which later choose the layout, setup and saved-data slot.
			if(inapps != null && inapps.canPlayGame()) 
			{
				gameType = 1;
				clearMainLayoutElements();
				// With saved classic data a warning dialog is shown instead of the map;
				// dialogHandler cases 14 and 15 then restore or delete that data.
				if(AppUtil.savedGameExisted(this, 1)) 
				{
					showWarningDialog((byte) 3);
				} 
				else 
				{
					inMapLayout = true;
					switchToMapLayout();
				}
			}
			break;
		case R.id.main_menu_btn_endgame:
			if(inapps != null
					&& inapps.canPlayGame())
			{
				gameType = 2;
				clearMainLayoutElements();
				// Same flow for endgames, using saved slot 2 and dialogHandler cases 12 and 13.
				if(AppUtil.savedGameExisted(this, 2))
				{
					showWarningDialog((byte) 2);
				}
				else 
				{
					inMapLayout = true;
					switchToMapLayout();
				}
			}
			break;
		case R.id.main_menu_btn_more:
			if(inapps != null)
			{
				inapps.showMoreApp();
			}
			break;
		case R.id.main_menu_btn_about:
			showAboutDialog();
			break;
		case R.id.main_menu_btn_exit:
			exitGame();
			break;
		case R.id.main_menu_btn_watchvideo:
			if(myVideo != null)
			{
				myVideo.showVideo();
			}
			break;
		case R.id.iv_main_agreement:
			onAgreementPrefix();
			break;
		case R.id.iv_main_user_agreement:
			onUserAgreement();
			break;
		case R.id.iv_main_user_privacy:
			onUserPrivacy();
			break;
		default:
			break;
		}
	}

	private void onAgreementPrefix() 
	{
		ImageView iv = mainLayout.findViewById(R.id.iv_main_agreement);
		// Flips the flag and swaps the image to match, so a second tap restores the first picture.
		checked = !checked;
		iv.setImageResource(checked ?
				R.drawable.bg_agreement_normal : R.drawable.bg_agreement_unchecked);
	}

	private void onUserAgreement() 
	{
		NetUtil.openAgreement(this);
	}

	private void onUserPrivacy() 
	{
		NetUtil.openPrivacy(this);
	}

	private void showAboutDialog()
	{
		// The null check keeps a second tap from adding the panel and dim layer twice;
		// hideAboutDialog resets it to null.
		if(aboutLayout == null)
		{
			mainLayout.addView(darkLayout);
			aboutLayout = (AbsoluteLayout)getLayoutInflater().inflate(R.layout.about, null);
			AppUtil.setViewLayoutParams(aboutLayout, 89, 0);
			Button button = aboutLayout.findViewById(R.id.about_btn_close);
			AppUtil.setViewLayoutParams(button, 90, 0);
			button.setOnClickListener
			(
					new OnClickListener()
					{
						public void onClick(View v) 
						{
							hideAboutDialog();
						}
					}
					);
			// Starts the panel one screen width plus its own width to the right and slides it to
			// its place; with a 1080 screen and a 600 panel it starts 1680 pixels right.
			float fromXDelta = AppStatic.SCREEN_WIDTH + AppStatic.LOCATION[89][AppStatic.WIDTH];
			slideInView(aboutLayout, fromXDelta, 0f, 0f, 0f);
			mainLayout.addView(aboutLayout);
		}
	}

	private void hideAboutDialog()
	{
		if(aboutLayout != null)
		{
			mainLayout.removeView(darkLayout);
			mainLayout.removeView(aboutLayout);
			aboutLayout = null;
		}
	}

	private void showPushDialog(AbsoluteLayout layout) 
	{
		if(pushLayout == null) 
		{
			// The dim layer is added only if welcome setup has created it; the panel itself is
			// added either way.
			if(darkLayout != null) 
			{
				layout.addView(darkLayout);
			}
			pushLayout = (AbsoluteLayout)getLayoutInflater().inflate(R.layout.push, null);
			AppUtil.setViewLayoutParams(pushLayout, 84, 0);
			Button btnToGet = pushLayout.findViewById(R.id.push_btn_get);
			AppUtil.setViewLayoutParams(btnToGet, 85, 0);
			Button btnToClose = pushLayout.findViewById(R.id.push_btn_close);
			AppUtil.setViewLayoutParams(btnToClose, 86, 0);
			// Negative delta starts the panel above the screen by screen height plus its own
			// height, so it drops down into place.
			float fromYDelta = -(AppStatic.SCREEN_HEIGHT + AppStatic.LOCATION[84][AppStatic.HEIGHT]);
			slideInView(pushLayout, 0f, 0f, fromYDelta, 0f);
			layout.addView(pushLayout);
		}
	}

	public void onPushClick(View view) 
	{
		if(view.getId() == R.id.push_btn_get) 
		{
			// The message stays empty for a type other than 1, 2 or 3, and the toast then shows no
			// text.
			String str = "";
			int pushTakeback = Config.pushTakeback;
			int pushHint = Config.pushHint;
			int type = Config.pushType;
			// 1:悔棋 2:提示 3:悔棋和提示
			if(type == 3) 
			{
				str = String.format
						(
								getResources().getString(R.string.push_get_takeback_and_hint),
								pushTakeback, pushHint
								);
			}
			else if(type == 1) 
			{
				str = String.format
						(
								getResources().getString(R.string.push_get_takeback),
								pushTakeback
								);
			}
			else if(type == 2) 
			{
				str = String.format
						(
								getResources().getString(R.string.push_get_hint),
								pushHint
								);
			}
			// Both counters rise by Config's amounts whatever the type; the type only picks the
			// message. With pushTakeback 3 and pushHint 2 and type 1, takebacks and hints both
			// grow, by 3 and 2.
			int tt = gamePrefs.getTakebackTimes() + pushTakeback;
			int ht =  gamePrefs.getHintTimes() + pushHint;
			gamePrefs.setTakebackTimes(tt);
			gamePrefs.setHintTimes(ht);
			toast(str);
		}
		// Reached for both the get and close buttons, so the offer is spent either way and the
		// panel will not come back on the next welcome screen.
		Config.pushType = 0;
		hidePushLayout();
	}

	private boolean canMainClick()
	{
		return(pushLayout == null && aboutLayout == null);
	}

	private void hidePushLayout()
	{
		if(pushLayout != null)
		{
			mainLayout.removeView(darkLayout);
			mainLayout.removeView(pushLayout);
			pushLayout = null;
		}
	}

	private void switchToMapLayout()
	{
		mapLayout = (AbsoluteLayout)getLayoutInflater().inflate(R.layout.activity_map, null);
		initMapLayoutElements(mapLayout);
		setContentView(mapLayout);
		// gameType 1 keeps the layout's own button images; an endgame swaps in the eg1..eg4 images
		// and a different logo and side picture.
		boolean fullGame = (gameType == 1);
		AppUtil.setViewLayoutParams(ivMapLogo, 31, 0);
		ivMapLogo.setBackgroundResource
		(
				fullGame
				? R.drawable.map_fullgame_logo
						: R.drawable.map_endgame_logo
				);
		// The loop length comes from AppStatic.MAP_FULLGAME_BTN_INDEXES, but btns and resIDs hold
		// four entries, so that array must not be longer than four.
		int count = AppStatic.MAP_FULLGAME_BTN_INDEXES.length;
		ImageView[] btns = {btnMapPrimary, btnMapMedium, btnMapSenior, btnMapSuper};
		int[] resIDs = {
				R.drawable.btn_map_eg1, R.drawable.btn_map_eg2,
				R.drawable.btn_map_eg3, R.drawable.btn_map_eg4
		};
		for(int i = 0; i < count; i++)
		{
			ImageView btn = btns[i];
			AppUtil.setViewLayoutParams(btn, AppStatic.MAP_FULLGAME_BTN_INDEXES[i], 0);
			if(!fullGame)
			{
				btn.setBackgroundResource(resIDs[i]);
			}
		}
		AppUtil.setViewLayoutParams(ivMapCloud, 32, 0);
		ivMapCloud.setBackgroundResource
		(
				fullGame
				? R.drawable.map_cloud
						: R.drawable.map_horse
				);
		AppUtil.setViewLayoutParams(btnMapExit, 37, 0);

	}

	private void clearMapLayoutElements()
	{
		ivMapLogo = null;
		ivMapCloud = null;
		btnMapPrimary = null;
		btnMapMedium = null;
		btnMapSenior = null;
		btnMapSuper = null;
		btnMapExit = null;
	}

	private void initMapLayoutElements(AbsoluteLayout mapLayout) 
	{
		ivMapLogo = mapLayout.findViewById(R.id.iv_map_logo);
		ivMapCloud = mapLayout.findViewById(R.id.iv_map_cloud);
		btnMapPrimary = mapLayout.findViewById(R.id.map_btn_primary);
		btnMapMedium = mapLayout.findViewById(R.id.map_btn_medium);
		btnMapSenior = mapLayout.findViewById(R.id.map_btn_senior);
		btnMapSuper = mapLayout.findViewById(R.id.map_btn_super);
		btnMapExit = mapLayout.findViewById(R.id.map_btn_exit);
	}
	public void onMapBtnClick(View view)
	{
		AppStatic.playSound(AppStatic.btnSound);
		// View references are dropped before any branch, including exit, since each branch
		// replaces the content view.
		clearMapLayoutElements();
		inMapLayout = false;
		// Every map choice resets the classic side value to 0 before starting.
		AppStatic.classicSdHuman = 0;
		switch(view.getId())
		{
		// The four level buttons set AI level 0 to 3 and hint level one higher, 1 to 4, for both
		// modes; only gameType decides which pair Game uses.
		case R.id.map_btn_primary:
			AppStatic.endgameAILevel = 0;
			AppStatic.classicAILevel = 0;
			AppStatic.endgameHintLevel = 1;
			AppStatic.classicHintLevel = 1;
			switchToGameLayout(false);
			break;
		case R.id.map_btn_medium:
			AppStatic.endgameAILevel = 1;
			AppStatic.classicAILevel = 1;
			AppStatic.endgameHintLevel = 2;
			AppStatic.classicHintLevel = 2;
			switchToGameLayout(false);
			break;
		case R.id.map_btn_senior:
			AppStatic.endgameAILevel = 2;
			AppStatic.classicAILevel = 2;
			AppStatic.endgameHintLevel = 3;
			AppStatic.classicHintLevel = 3;
			switchToGameLayout(false);
			break;
		case R.id.map_btn_super:
			AppStatic.endgameAILevel = 3;
			AppStatic.classicAILevel = 3;
			AppStatic.endgameHintLevel = 4;
			AppStatic.classicHintLevel = 4;
			switchToGameLayout(false);
			break;
		case R.id.map_btn_exit:
			switchToMainLayout(false);
			break;
		}
	}

	private void switchToGameLayout(boolean restore)
	{
		// Views are bound before initGame because Game is built from board, imgGroup and token.
		AbsoluteLayout layout = (AbsoluteLayout)getLayoutInflater().inflate(R.layout.activity_game, null);
		initGameLayoutElements(layout);
		setContentView(this.gameLayout);
		inGameLayout = true;
		initGame(restore);
		AppStatic.playMusic();
		if(mob != null)
		{
			mob.showBanner(gameLayout);
		}
	}

	private void clearGameLayoutElements()
	{

	}

	private void initGameLayoutElements(AbsoluteLayout layout)
	{
		gameLayout = layout;
		AppUtil.setViewLayoutParams(gameLayout.findViewById(R.id.game_iv_banner_upper), 1, 0);
		AppUtil.setViewLayoutParams(gameLayout.findViewById(R.id.game_iv_banner_notation), 2, 0);
		AppUtil.setViewLayoutParams(gameLayout.findViewById(R.id.game_iv_banner_lower), 3, 0);
		// An endgame shows the level view; a classic game shows a title picked at random by
		// AppStatic.
		if(gameType == 2)
		{
			AppUtil.setViewLayoutParams(gameLayout.findViewById(R.id.game_iv_endgame_level), 1, 0);
			endgameView = gameLayout.findViewById(R.id.endgame_level);
			AppUtil.setViewLayoutParams(endgameView, 23, 0);
		}
		else
		{
			ImageView ivTitle = gameLayout.findViewById(R.id.game_iv_classic_title);
			AppUtil.setViewLayoutParams(ivTitle, 1, 0);
			ivTitle.setBackgroundResource(AppStatic.getARandomClassicTitle());
		}
		board = gameLayout.findViewById(R.id.game_board);
		AppUtil.setViewLayoutParams(board, 5, 0);
		// Up to four buttons are placed; GAME_BTN_INDEXES must not be longer than btnIDs.
		int count = AppStatic.GAME_BTN_INDEXES.length;
		int[] btnIDs = {
				R.id.game_btn_option, R.id.game_btn_shop,
				R.id.game_btn_takeback, R.id.game_btn_hint
		};
		for(int i = 0; i < count; i++)
		{
			AppUtil.setViewLayoutParams(gameLayout.findViewById(btnIDs[i]), AppStatic.GAME_BTN_INDEXES[i], 0);
		}
		AppUtil.setViewLayoutParams(gameLayout.findViewById(R.id.game_iv_takeback_circle), 75, 0);
		AppUtil.setViewLayoutParams(gameLayout.findViewById(R.id.game_iv_hint_circle), 76, 0);
		takebackView = gameLayout.findViewById(R.id.takeback_time);
		AppUtil.setViewLayoutParams(takebackView, 14, 0);
		hintView = gameLayout.findViewById(R.id.hint_time);
		AppUtil.setViewLayoutParams(hintView, 15, 0);
		token = gameLayout.findViewById(R.id.game_iv_token);
		AppUtil.setViewLayoutParams(token, 6, 0);
		imgGroup[1] = gameLayout.findViewById(R.id.game_iv_pc);
		imgGroup[0] = gameLayout.findViewById(R.id.game_iv_err);
		imgGroup[2] = gameLayout.findViewById(R.id.game_iv_src);
		imgGroup[3] = gameLayout.findViewById(R.id.game_iv_dst);
		imgGroup[4] = gameLayout.findViewById(R.id.game_iv_select);
	}

	public void onGameBtnClick(View v) 
	{
		// The click sound plays before the canClick check, so presses blocked by an open panel or
		// a finished game still make a sound.
		AppStatic.playSound(AppStatic.btnSound);
		if(!canClick()) 
		{
			return;
		}
		switch(v.getId())
		{
		case R.id.game_btn_option:
			showOptionDialog();
			break;
		case R.id.game_btn_shop:
			showShopDialog();
			break;
		case R.id.game_btn_takeback:
			// Takebacks are throttled to one per AppStatic.DELAY_TO_TAKEBACK ms.
			// start_takeback_time starts at 0, so the first press always passes the check.
			long now = System.currentTimeMillis();
			// With a delay of 1000 ms and the last takeback at 5000, a press at 5600 gives 600 and
			// is ignored; the time is updated only when a takeback actually runs, and this method
			// does not lower the stored count.
			if(now - start_takeback_time >= AppStatic.DELAY_TO_TAKEBACK)
			{
				if(gamePrefs.getTakebackTimes() > 0) 
				{
					game.takeback();
					start_takeback_time = System.currentTimeMillis();
				}
				else
				{
					showShopDialog();
				}
			}
			break;
		case R.id.game_btn_hint:
			// Only the count is checked here; the count is lowered later when ACHandler handles
			// MSG_XIAO_CUN.
			if(gamePrefs.getHintTimes() > 0)
			{
				game.hint();
			}
			else 
			{
				showShopDialog();
			}
			break;
		default:
			break;
		}
	}

	private void initGame(boolean restore) 
	{
		// Music and sound settings are copied from prefs into AppStatic before the Game is built.
		AppStatic.bgMusic = gamePrefs.getMusic();
		AppStatic.gameSound = gamePrefs.getSound();
		game = new Game(this, board, imgGroup, token);
		if(restore)
		{
			// Restoring reads the saved data for this gameType and deletes it. egIdx and egSetIdx
			// are then taken from the restored game, not from prefs.
			game.setupRestore(AppUtil.getSavedGameDataAndDelete(this, gameType));
			egIdx = game.getEgIdx();
			egSetIdx = game.getEgSetIdx();
		}
		else
		{
			if(gameType == 2)
			{
				// A new endgame resumes at the progress stored in prefs, with the levels set by
				// the map button; the choice is written back as the user's preference.
				egIdx = gamePrefs.getEgIdx();
				egSetIdx  = gamePrefs.getEgSetIdx();
				updateEndgameValues();
				int AILevel = AppStatic.endgameAILevel; 
				int hintLevel = AppStatic.endgameHintLevel;
				game.setupNewEndgame(egSetIdx, egIdx, 0, AILevel, hintLevel);
				AppUtil.updateEndgameUserPreference(this, AILevel, hintLevel);
			}
			else
			{
				// A classic game uses the side, AI level and hint level last set in AppStatic,
				// normally by onMapBtnClick.
				int sdHuman = AppStatic.classicSdHuman;
				int AILevel = AppStatic.classicAILevel;
				int hintLevel = AppStatic.classicHintLevel;
				game.setupNewClassic(null, sdHuman, AILevel, hintLevel);
				AppUtil.updateClassicUserPreference(this, sdHuman, AILevel, hintLevel);
			}
		}
	}

	private boolean canClick() 
	{
		// Expects game to be set; onTouchEvent checks for null before calling it.
		return optionLayout == null
				&& settleLayout == null
				&& !game.gameOver;
	}

	public void dialogHandler(byte dialogID, ReturnData data) 
	{
		// Ids arrive from the dialog classes, from SettleClickListener and from newGamePrepare;
		// cases 30 and 31 read data, so callers must pass a non-null ReturnData for them, while
		// newGamePrepare passes null.
		switch(dialogID)
		{
		case 10:
			// 退出
			finish();
			break;
		case 11:
			// 返回主界面
			gameOnDestroy();
			switchToMainLayout(false);
			break;
		case 23:
			showWarningDialog((byte) 1);
			break;
		case 20:
			// 延迟显示结算页面
			handler.sendEmptyMessageDelayed
			(
					ACHandler.MSG_SHOW_SETTLE_DIALOG,
					AppStatic.DELAY_TO_SHOW_SETTLE_DIALOG
					);
			break;
		case 12:
			// 恢复残局
			inGameLayout = true;
			switchToGameLayout(true);
			break;
		case 13:
			// Discarding removes the saved endgame slot before showing the map, so the next start
			// will not prompt again.
			AppUtil.deleteSavedGameData(this, 2);
			inMapLayout = true;
			switchToMapLayout();
			break;
		case 14:
			// 恢复对局
			inGameLayout = true;
			switchToGameLayout(true);
			break;
		case 15:
			AppUtil.deleteSavedGameData(this, 1);
			inMapLayout = true;
			switchToMapLayout();
			break;
		case 30:
		{
			// 新游戏
			AppStatic.resumeMusic();
			// A new game reuses the existing Game object; the endgame branch starts at the current
			// egSetIdx/egIdx, already advanced by newEgIdx after a win.
			if(gameType == 2)
			{
				updateEndgameValues();
				int AILevel = data.AILevel;
				int hintLevel = data.hintLevel;
				game.setupNewEndgame(egSetIdx, egIdx, 0, AILevel, hintLevel);
				AppUtil.updateEndgameUserPreference(this, AILevel, hintLevel);
			} 
			else
			{
				int sdHuman = data.sdHuman;
				int AILevel = data.AILevel;
				int hintLevel = data.hintLevel;
				game.setupNewClassic(null, sdHuman, AILevel, hintLevel);
				AppUtil.updateClassicUserPreference(this, sdHuman, AILevel, hintLevel);
			}
			break;
		}
		case 31:
			// 调整难度
			game.adjust(data.AILevel, data.hintLevel);
			if(gameType == 2)
			{
				AppUtil.updateEndgameUserPreference(this, data.AILevel, data.hintLevel);
			}
			else 
			{
				AppUtil.updateClassicUserPreference(this, game.getSdHuman(), data.AILevel, data.hintLevel);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(game == null)
		{
			return true;
		}
		if(!canClick())
		{
			return true;
		}
		int action = event.getAction();
		// ACTION_MASK strips the pointer-index bits, so only the first finger's press selects a
		// square; moves and releases are consumed with no effect.
		if((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN
				&& inGameLayout)
		{
			game.selectSquareAttempt((int)(event.getX()), (int)(event.getY()));
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is handled in priority order: push panel, map, in-game panels, then the main menu,
		// where it calls exitGame; the about panel is not checked, so back with it open also goes
		// to exitGame.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(pushLayout != null)
			{
				hidePushLayout();
			}
			else if(inMapLayout)
			{
				switchToMainLayout(false);
			}
			else if(inGameLayout)
			{
				if(optionLayout != null)
				{
					hideOptionDialog();
				}
				else if(settleLayout != null)
				{
					hideSettleDialog();
					gameOnDestroy();
					switchToMainLayout(false);
				}
				else
				{
					showWarningDialog((byte) 1);
				}
			}
			else
			{
				exitGame();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void gameOnDestroy() 
	{
		// Saving runs before destroyGame so the snapshot is taken while the game still holds its
		// state.
		saveData();
		game.destroyGame();
		if(mob != null)
		{
			mob.removeBanner();
		}
		AppStatic.autoReleaseMusic();
	}

	public void newGamePrepare(int gameType, byte type, boolean isWin) 
	{
		AppStatic.pauseMusic();
		// The played-games count grows before the dialog runs; showMob uses it to decide on
		// interstitial ads.
		int gameTimes = gamePrefs.getGameTimes();
		gamePrefs.setGameTimes(gameTimes + 1);
		this.gameType = gameType;
		this.isWin = isWin;
		dialogHandler(type, null);
	}

	/**
	 * Only an endgame win moves the player forward. Each set has 225 endgames (egIdx 0..224), and
	 * there are 15 sets (egSetIdx 0..14). Past the last one it wraps back to set 0, index 0.
	 */
	private void newEgIdx() 
	{
		if(isWin && gameType == 2)
		{
			if(egIdx < 224) 
			{
				egIdx++;
			}
			else 
			{
				egIdx = 0;
				if(egSetIdx < 14)
				{
					egSetIdx++;
				} 
				else 
				{
					egSetIdx = 0;
				}
			}
			gamePrefs.setEgSetIdx(egSetIdx);
			gamePrefs.setEgIdx(egIdx);
			// 上报残局关卡
			int gameLevel = egSetIdx * 225 + egIdx;
			if(netRequest != null) 
			{
				netRequest.updateGameLevel(getUid(), String.valueOf(gameLevel));
			}
		} 
	}

	public void restartGame() 
	{
		// Uses the classic values from AppStatic even in an endgame, where case 30 reads only
		// AILevel and hintLevel.
		ReturnData data = new ReturnData();
		data.sdHuman = AppStatic.classicSdHuman;
		data.AILevel = AppStatic.classicAILevel;
		data.hintLevel = AppStatic.classicHintLevel;
		dialogHandler((byte) 30, data);
	}

	public int getScore()
	{
		return gamePrefs.getScores();
	}

	public String getUid() 
	{
		return android_id;
	}

	public void setScore(int newValue)
	{
		// The stored value is what gets submitted, so calling with an unchanged score still
		// resubmits it.
		gamePrefs.setScores(newValue);
		//submit score
		if(inapps != null) 
		{
			inapps.submitScore(getScore());
		}
	}

	public void resetMusic()
	{
		if(AppStatic.bgMusic)
		{
			AppStatic.resumeMusic();
		}
		else
		{
			AppStatic.pauseMusic();
		}
	}

	private void updateEndgameValues() 
	{
		if(endgameView != null) 
		{
			endgameView.invalidate();
		}
	}

	private void updateTakebackAndHintTimes() 
	{
		// Posting to the handler runs the redraws on the main looper, so billing and message
		// callbacks can call this from any thread.
		handler.post
		(
				new Runnable() 
				{
					@Override
					public void run() 
					{
						if(takebackView != null)
						{
							takebackView.invalidate();
						}
						if(hintView != null)
						{
							hintView.invalidate();
						}
					}
				}
				);

	}

	public void reduceOneTakebackTime() 
	{
		int number = gamePrefs.getTakebackTimes() - 1;
		gamePrefs.setTakebackTimes(number);
		updateTakebackAndHintTimes();
	}

	private void reduceOneHintTime() 
	{
		int number = gamePrefs.getHintTimes() - 1;
		gamePrefs.setHintTimes(number);
		updateTakebackAndHintTimes();
	}

	private void updateRank(String rankStr)
	{
		int rank = gamePrefs.getRank();
		// rankStr must be a decimal integer, or parseInt throws NumberFormatException; prefs are
		// written only when the rank changes.
		int newRank = Integer.parseInt(rankStr);
		if(newRank != rank)
		{
			gamePrefs.setRank(newRank);
		}
	}

	private class OptionClickListener implements OnClickListener 
	{
		public void onClick(View view) 
		{
			// The option panel is removed first, so restart, setting, warning and share all run
			// with it closed; the close case therefore has nothing left to do.
			hideOptionDialog();
			switch (view.getId()) 
			{
			case R.id.option_btn_close:
				hideOptionDialog();
				break;
			case R.id.option_btn_restart:
				restartGame();
				break;
			case R.id.option_btn_setting:
				showSettingDialog();
				break;
			case R.id.option_btn_main:
				showWarningDialog((byte) 1);
				break;
			case R.id.option_btn_share:
				showShareDialog();
				break;
			default:
				break;
			}
		}
	}

	public void showSettleDialog(boolean upgraded, boolean showNext) 
	{
		// The null check stops a second settle panel; isWin, set by newGamePrepare, picks the win
		// or fail logo.
		if(settleLayout == null)
		{
			gameLayout.addView(darkLayout);
			settleLayout = (AbsoluteLayout)getLayoutInflater().inflate(R.layout.settle, null);
			AppUtil.setViewLayoutParams(settleLayout, 42, 0);
			ImageView ivLogo = settleLayout.findViewById(R.id.settle_logo);
			AppUtil.setViewLayoutParams(ivLogo, 43, 0);
			ivLogo.setBackgroundResource
			(
					isWin ? 
							R.drawable.settle_logo_win : R.drawable.settle_logo_fail
					);
			ImageView ivLabel = settleLayout.findViewById(R.id.settle_score_rank_label);
			AppUtil.setViewLayoutParams(ivLabel, 46, 0);
			SettleScoreView settleScoreView =
					settleLayout.findViewById(R.id.settle_score);
			AppUtil.setViewLayoutParams(settleScoreView, 47, 0);
			OnClickListener listener = new SettleClickListener();
			Button btnLeft = settleLayout.findViewById(R.id.settle_btn_cancel);
			AppUtil.setViewLayoutParams(btnLeft, 44, 0);
			btnLeft.setOnClickListener(listener);
			Button ivRight = settleLayout.findViewById(R.id.settle_btn_confirm);
			AppUtil.setViewLayoutParams(ivRight, 45, 0);
			ivRight.setOnClickListener(listener);
			// ACHandler passes isWin as showNext, so after a loss the confirm button shows the
			// restart image instead.
			if(!showNext)
			{
				ivRight.setBackgroundResource(R.drawable.btn_settle_restart);
			}
			float fromXDelta = AppStatic.SCREEN_WIDTH
					+ AppStatic.LOCATION[42][AppStatic.WIDTH];
			slideInView(settleLayout, fromXDelta, 0, 0, 0);
			gameLayout.addView(settleLayout);
		}
		// Runs on every call, even when the panel was already showing.
		if(inapps != null) 
		{
			inapps.isPlayTimeOut();
		}
	}

	private void hideSettleDialog() 
	{
		if(settleLayout != null)
		{
			gameLayout.removeView(darkLayout);
			gameLayout.removeView(settleLayout);
			settleLayout = null;
		}
	}

	private class SettleClickListener implements OnClickListener
	{
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.settle_btn_cancel:
				dialogHandler((byte) 11, null);
				break;
			case R.id.settle_btn_confirm:
				// With no score, the player is given Config.SEND_SCORE and the send-score dialog;
				// otherwise the same score is stored and resubmitted and the game restarts.
				int scores = getScore();
				if(scores <= 0)
				{
					setScore(Config.SEND_SCORE);
					showSendScoreDialog();
				}
				else 
				{
					setScore(scores);
					restartGame();
				}
				break;
			default:
				break;
			}
			// Runs after either action; for cancel the menu layout is already showing, and removal
			// acts on the previous gameLayout.
			hideSettleDialog();
		}
	}

	public void showShopDialog()
	{
		new DialogShop(this).show();
	}

	public void showSettingDialog() 
	{
		new DialogSetting(this).show();
	}

	public void showSendScoreDialog() 
	{
		new DialogSendScore(this).show();
	}

	public void showShareDialog()
	{
		int scores = gamePrefs.getScores();
		int rank = gamePrefs.getRank();
		// One market value gets a toast instead of a share sheet.
		if(market.equals("oppo"))
		{
			tip("暂时不支持分享");
		}
		else 
		{
			// The text embeds the stored score, rank and the share URL from consts; a chooser
			// titled with the activity title lets the user pick the target app.
			String content = String.format
					(
							"这个中国象棋很好玩,我获得了%d分，江湖排名%d位,小伙伴们快来试试吧,%s",
							scores, rank, consts.getShareUrl()
							);
			Intent intent = new Intent(Intent.ACTION_SEND); 
			intent.setType("text/plain"); 
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享吧");
			intent.putExtra(Intent.EXTRA_TEXT, content);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, getTitle())); 
		}
	}

	public void showOptionDialog()
	{
		// The guard keeps a second tap from stacking panels; hideOptionDialog clears it.
		if(optionLayout == null)
		{
			gameLayout.addView(darkLayout);
			optionLayout = (AbsoluteLayout)getLayoutInflater().inflate(R.layout.option, null);
			AppUtil.setViewLayoutParams(optionLayout, 49, 0);
			OnClickListener listener = new OptionClickListener();
			initOptionLayoutElements
			(
					optionLayout,
					R.id.option_btn_close,
					77,
					listener
					);
			initOptionLayoutElements
			(
					optionLayout,
					R.id.option_btn_restart,
					50,
					listener
					);
			initOptionLayoutElements
			(
					optionLayout,
					R.id.option_btn_main,
					51,
					listener
					);
			initOptionLayoutElements
			(
					optionLayout,
					R.id.option_btn_setting,
					52,
					listener
					);
			initOptionLayoutElements
			(
					optionLayout,
					R.id.option_btn_share,
					53,
					listener
					);
			// Starts one panel width to the left, so the option panel slides in from the left
			// edge.
			float fromXDelta = -AppStatic.LOCATION[49][AppStatic.WIDTH];
			slideInView(optionLayout, fromXDelta, 0, 0, 0);
			gameLayout.addView(optionLayout);
		}
	}

	private void initOptionLayoutElements
	(
			AbsoluteLayout layout, 
			int btnID,            
			int locID,
			OnClickListener listener
			) 
	{
		Button button = layout.findViewById(btnID);
		AppUtil.setViewLayoutParams(button, locID, 0);
		button.setOnClickListener(listener);
	}

	private void slideInView
	(
			final View layout, 
			final float fromXDelta,
			final float toXDelta, 
			final float fromYDelta,
			final float toYDelta
			) 
	{
		TranslateAnimation a = 
				new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		// Overshoot makes the panel pass its place and settle back; it waits 500 ms, then moves
		// for 500 ms.
		a.setInterpolator(new OvershootInterpolator());
		a.setDuration(500L);
		a.setStartOffset(500L);
		a.setAnimationListener(new Animation.AnimationListener() 
		{
			public void onAnimationStart(Animation animation) 
			{
				// showSettleDialog sets settleLayout before calling this, so the settle panel's
				// own animation triggers showMob; other panels trigger it only if a settle panel
				// is open.
				if(settleLayout != null)
				{
					showMob();
				}
			}
			public void onAnimationEnd(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
		});
		layout.startAnimation(a);
	}

	public void hideOptionDialog() 
	{
		if(optionLayout != null) 
		{
			gameLayout.removeView(darkLayout);
			gameLayout.removeView(optionLayout);
			optionLayout = null;
		}
	}

	public void onBillingFail(int errorCode)
	{
	}

	public void onBillingSuccess(Order order) 
	{
		String goodsId = order.getProduct().getProductId();
		// goodsId must be one of consts.cnchess_ids; an unknown id gets null from the maps, and
		// unboxing it throws NullPointerException.
		int hints_times =  hints.get(goodsId);
		int takebacks_times = takebacks.get(goodsId);
		// Purchased amounts are added to the stored counts, then the counters are redrawn on the
		// main looper.
		int tt = gamePrefs.getTakebackTimes() + takebacks_times;
		int ht =  gamePrefs.getHintTimes() + hints_times;
		gamePrefs.setTakebackTimes(tt);
		gamePrefs.setHintTimes(ht);
		updateTakebackAndHintTimes();
	}

	public void onBillingSuccess(PayResult payResult)
	{

	}

	public void onRewardComplete() 
	{

	}

	public void onRewardFail()
	{

	}

	public void updateRank(int newRank)
	{
		int rank = gamePrefs.getRank();
		if(rank != newRank)
		{
			gamePrefs.setRank(newRank);
			// The settle panel is redrawn so a score view inside it can show the new rank.
			if(settleLayout != null)
			{
				settleLayout.invalidate();
			}
		}
	}

	public static class ACHandler extends Handler
	{
		/**
		 * A weak reference lets a destroyed activity be collected while delayed messages are still
		 * queued; handleMessage then returns without acting.
		 */
		private final WeakReference<AppActivity> hostWRef;
		public static final int MSG_RESET_TO_WELCOME = 0;
		public static final int MSG_NOTIFY_START_TO_THINK = 501;
		public static final int MSG_UPDATE_RANK = 500;
		public static final int MSG_SHOW_SETTLE_DIALOG = 502;
		public static final int MSG_COMPMOVE = 503;
		public static final int MSG_UPDATE_DEVICE_TOKEN_ID = 506;
		public static final int MSG_UPDATE_ENDGAME_LEVEL = 507;
		public static final int MSG_XIAO_CUN = 504;

		public ACHandler(AppActivity acActivity) 
		{
			hostWRef = new WeakReference<AppActivity>(acActivity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			AppActivity acActivity = hostWRef.get();
			if(acActivity == null)
			{
				return;
			}
			switch(msg.what) 
			{
			case MSG_RESET_TO_WELCOME:
				// If the player reached the game before loading finished, the late message leaves
				// the game screen alone.
				if(!acActivity.inGameLayout) 
				{
					acActivity.setMainLayoutAsWelcome();
				}
				break;
			case MSG_UPDATE_RANK:
				acActivity.updateRank((String)msg.obj); 
				break;
			case MSG_SHOW_SETTLE_DIALOG:
				acActivity.newEgIdx();
				// The order matters: endgame progress advances before the panel opens, so its next
				// button continues from the new level.
				acActivity.showSettleDialog(false, acActivity.isWin);
				break;
			case MSG_COMPMOVE:
				// Assumes a game exists; this message is only meaningful while one is running.
				acActivity.game.turnToPc();
				break;
			case MSG_XIAO_CUN:
				// The hint counter is lowered here rather than at the button press, then Game runs
				// the hint.
				acActivity.reduceOneHintTime();
				acActivity.game.delayToHint();
				break;
			case MSG_UPDATE_DEVICE_TOKEN_ID:
				// The object goes through String.valueOf then Boolean.valueOf, so only "true", in
				// any case, gives true; null or other text gives false.
				boolean isUpdated = Boolean.valueOf(String.valueOf(msg.obj));
				acActivity.callbackUpdateDeviceTokenId(isUpdated);	
				break;
			case MSG_UPDATE_ENDGAME_LEVEL:
				boolean isupdated = Boolean.valueOf(String.valueOf(msg.obj));
				acActivity.callbackUpdateEndgameLevel(isupdated);				
				break;
			case MSG_NOTIFY_START_TO_THINK:
				break;
			default:
				break;
			}
		}
	}

	private void callbackUpdateDeviceTokenId(boolean isUpdated)
	{
		print("更新device token id 结果 = " + isUpdated);
	}

	private void callbackUpdateEndgameLevel(boolean isupdated)
	{
		print("更新残局关卡结果 = " + isupdated);
	}

	class LoadingTask implements Runnable
	{
		@Override
		public void run() 
		{
			// Loads static data, user preferences and endgame data on the pool thread, then sends
			// the welcome message through the handler.
			long start = System.currentTimeMillis();
			AppStatic.initStaticData(AppActivity.this);
			AppUtil.loadUserPreference(AppActivity.this);
			AppUtil.loadEndgameData(AppActivity.this);
			Message msg = new Message();
			msg.what = ACHandler.MSG_RESET_TO_WELCOME;
			long now = System.currentTimeMillis() - start;
			// Keeps the loading screen up at least LOAD_TIME_MIN: with 2000 ms minimum and 700 ms
			// of work, the message is delayed 1300 ms.
			if(now > AppStatic.LOAD_TIME_MIN) 
			{
				handler.sendMessage(msg);
			}
			else 
			{
				handler.sendMessageDelayed(msg, AppStatic.LOAD_TIME_MIN - now);
			}
		}
	}

	private void showWarningDialog(byte type) 
	{
		new DialogWarning(this, type).show();
	}

	private void tip(String info)
	{
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	private void toast(String info) 
	{
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();

	}

	private void print(String info) 
	{
		System.out.println("ActivityChess: " + info);
	}

	private void registerUser(String uid, String name, String extra, int type)
	{

	}

	public void startPay(String goodID)
	{
		if(inapps != null)
		{
			inapps.purchase(goodID);
		}
	}

	public void startTransfer(int propIdx) 
	{
		int scores = gamePrefs.getScores();
		int price = Config.pay_prop_scores[propIdx];
		// The price is taken only if the score covers it; otherwise nothing changes and the caller
		// gets no sign of it. propIdx must index Config.pay_prop_scores.
		if(scores >= price) 
		{
			gamePrefs.setScores(scores - price);
		}
	}

	private void exitGame() 
	{
		// For four market values InApps handles leaving; for the rest a warning dialog is shown,
		// and its confirm path reaches dialogHandler case 10, which finishes.
		boolean forMarket = 
				(market == "oppo" || market == "uc" 
				|| market == "vivo" || market.equals("xiaomi"));
		if(forMarket)
		{
			if(inapps != null) 
			{
				inapps.exitGame();
			}
		}
		else 
		{
			showWarningDialog((byte) 0);
		}
	}

	private void showMob() 
	{
		int playTimes = gamePrefs.getGameTimes();
		// One market value needs more than 11 played games before ads; others need more than 0.
		int delay = market.equals("huawei") ? 11 : 0; 
		if(playTimes > delay)
		{
			// A request is made on every qualifying call, and the interstitial shows only on even
			// counts: 12 games gives both, 13 gives only the request.
			if(playTimes % 1 == 0 && mob != null)
			{
				mob.requestInstl();
			}
			if(playTimes % 2 == 0 && mob != null) 
			{
				mob.showIntstl();
			}
		}
	}

	public void updateDeviceTokenId(String deviceTokenId) 
	{
		// Sends the push token with android_id as the device key; the result comes back as
		// MSG_UPDATE_DEVICE_TOKEN_ID.
		if(netRequest != null)
		{
			netRequest.updateDeviceTokenId(android_id, deviceTokenId);
		}
	}
}
