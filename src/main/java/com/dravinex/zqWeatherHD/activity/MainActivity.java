/*
 * Drives the main screen. onCreate builds one page view per entry of appConfig.cityList and hands
 * them to a pager, wires the side menu and the city search, and creates the AnimationController
 * for the weather scene. After that, changes arrive from outside: weather broadcasts go through
 * updateReceiver, growth events come from GrowthSystem through onChanged and update, and hour
 * changes come from the time-slot controller. pageViews and cityList must always have the same
 * length and order, because currentPage indexes both. Heavier start-up work is posted so that it
 * runs after onCreate returns.
 */
package com.dravinex.zqWeatherHD.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinex.zqUtil.db.CityDatabaseHelper;
import com.dravinex.zqUtil.festival.FestivalInfo;
import com.dravinex.zqUtil.festival.FestivalUtil;
import com.dravinex.zqUtil.listener.SimpleAnimationListener;
import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqUtil.share.ConstellationInfo;
import com.dravinex.zqUtil.share.ConstellationLoader;
import com.dravinex.zqUtil.share.LunarCalendar;
import com.dravinex.zqUtil.share.ShareUtil;
import com.dravinex.zqUtil.view.EditableCursorAdapter;
import com.dravinex.zqUtil.view.ExpView;
import com.dravinex.zqUtil.view.FontText;
import com.dravinex.zqUtil.view.GuideGestureView;
import com.dravinex.zqUtil.view.MainParentLayout;
import com.dravinex.zqUtil.view.MainPullToRefresh;
import com.dravinex.zqUtil.view.MainRefreshCallback;
import com.dravinex.zqUtil.view.MainScrollView;
import com.dravinex.zqUtil.view.MenuPanel;
import com.dravinex.zqUtil.view.ScrollListener;
import com.dravinex.zqUtil.view.WeatherListAdapter;
import com.dravinex.zqUtil.view.dslv.DragSortListView;
import com.dravinex.zqUtil.view.pulltorefresh.PullToRefreshBase;
import com.dravinex.zqUtil.view.slidingmenu.SlidingMenu;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler.FestivalModel;
import com.dravinex.zqWeatherHD.Festival.FlowerAwardStore;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.TimeSlotController;
import com.dravinex.zqWeatherHD.TimeSlotListener;
import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.WeatherUpdater;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;
import com.dravinex.zqWeatherHD.animation.AnimationController;
import com.dravinex.zqWeatherHD.animation.DragListener;
import com.dravinex.zqWeatherHD.aqi.AqiDialog;
import com.dravinex.zqWeatherHD.aqi.BaseDialog;
import com.dravinex.zqWeatherHD.aqi.BlankDialog;
import com.dravinex.zqWeatherHD.aqi.ConstellationDialog;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.aqi.MessageDialog;
import com.dravinex.zqWeatherHD.aqi.ResultCallback;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;
import com.dravinex.zqWeatherHD.aqi.WarningDialog;
import com.dravinex.zqWeatherHD.growUp.Flower;
import com.dravinex.zqWeatherHD.growUp.GrowUpApi;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;
import com.dravinex.zqWeatherHD.growUp.IntListener;
import com.dravinex.zqWeatherHD.growUp.IntPair;
import com.dravinex.zqWeatherHD.growUp.UserInfo;
import com.umeng.fb.FeedbackAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Main weather screen: one page per saved city in a pager over the weather scene, a side menu
 * with the city list, and the growth garden at the bottom.
 */
public class MainActivity extends ShareBaseActivity implements View.OnClickListener, ScrollListener,
		MainRefreshCallback, DragListener, TimeSlotListener, IntListener, Observer {

	private static final String TAG = "MainActivity";

	/**
	 * True while the main screen is in front.
	 */
	public static boolean isResumed;

	/**
	 * Screen positions of the top of the menu's city area and of its add-city row, set once laid
	 * out; the add-city flights scale their durations by this span.
	 */
	static int[] topLocation = new int[2];
	/**
	 * bottomLocation is the add-city row's position, filled in onLayoutReady.
	 */
	static int[] bottomLocation = new int[2];
	static int[] animOrigin = new int[2];
	static int[] animTarget = new int[2];

	/**
	 * Static, so it outlives a single screen; every onCreate replaces it.
	 */
	static FeedbackAgent feedbackAgent;

	// The screen that share callbacks reward, while it exists.
	private static MainActivity instance;

	// Detail rows of a page, in day order and in the order of livingValues.
	private static final int[] FORECAST_IDS = { R.id.item_forecast_tv0, R.id.item_forecast_tv1,
			R.id.item_forecast_tv2, R.id.item_forecast_tv3, R.id.item_forecast_tv4,
			R.id.item_forecast_tv5, R.id.item_forecast_tv6 };
	/**
	 * There are twelve rows, matching the twelve values that refreshIndexes builds and the first
	 * twelve entries of main_living_labels.
	 */
	private static final int[] LIVING_IDS = { R.id.item_living1, R.id.item_living2, R.id.item_living3,
			R.id.item_living4, R.id.item_living5, R.id.item_living6, R.id.item_living7,
			R.id.item_living8, R.id.item_living9, R.id.item_living10, R.id.item_living11,
			R.id.item_living12 };
	// Flower image for stages 0 to 3; the empty stock stage shows none.
	private static final int[] FLOWER_STAGE_RES = { R.drawable.grow_cluster_amaranth_icon_incomplete,
			R.drawable.grow_orchid_icon, R.drawable.grow_yanjuhua_icon, R.drawable.grow_cherry_icon };
	// The petal kinds, in GrowthSystem's order.
	private static final int[] LEAF_RES = { R.drawable.grow_cherry_icon, R.drawable.grow_orchid_icon,
			R.drawable.grow_yanjuhua_icon, R.drawable.grow_cluster_amaranth_icon };

	/**
	 * Background picture of the garden: index 0 by day, 1 by night.
	 */
	static final class PageState {
		int index;
	}

	AppConfig appConfig;
	GrowthSystem growthSystem;
	Handler handler;
	View mainView;
	View headerView;
	View shareView;
	MainParentLayout parentLayout;
	SlidingMenu slidePanel;
	MenuPanel contentPanel;
	ViewPager viewPager;
	ArrayList<View> pageViews;
	/**
	 * This is the same list object as appConfig.cityList, so the city adapter sees additions and
	 * removals without any copying.
	 */
	ArrayList cityItems;
	WeatherListAdapter cityAdapter;
	EditableCursorAdapter cityIdAdapter;
	GridView searchGrid;
	/**
	 * Index into both pageViews and appConfig.cityList; the two lists are kept in step, so a
	 * page's index is also its city's index.
	 */
	int currentPage;
	/**
	 * Starts equal to currentPage and is reset with it whenever the pager is rebuilt.
	 */
	int selectedPage;
	int bgColor;
	int headerHeight;
	/**
	 * True while an update of every city runs. updateStart broadcasts then show every page's pull
	 * header (offset 0) instead of tucking them away.
	 */
	boolean allRefreshing;
	long lastUpdateTime;
	ConstellationInfo constellationInfo;
	FadeAnimation fadeAnimation;
	Animation bgAnimation;
	Animation hotStarAnimation;
	boolean hotStarMode;
	List animationList;
	AnimationController animationController;
	GrowthPanel growthPanel;
	View backgroundView;
	int[] backgroundRes;
	PageState pageState;
	Runnable achievementCheckRunnable;
	boolean achievementEnabled;
	Menu optionsMenu;
	boolean transitioning;
	boolean animating;
	View guideView;
	boolean overlayAnimating;
	View overlayView;
	ImageView flyImage;
	Bitmap flySnapshot;
	BaseDialog dialog;
	ResultCallback levelCallback;
	LoadingDialog loadingDialog;
	boolean layoutReady;
	/**
	 * True while a pull refresh runs or a finger is moving on the weather scene (onMove, onUp).
	 */
	boolean busy;
	boolean isPopupShowing;
	boolean optionClicked;
	boolean guessOpened;
	private updateReceiver receiver;
	private Dialog currentDialog;
	private SQLiteDatabase cityDb;
	private LinearLayout treeView;
	/**
	 * Petals earned since buildTreeView. dropLeaves passes this count to addFlowers, and
	 * refreshLeaves uses it to pick the next kind to light.
	 */
	private int treeLeaves;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Set first, so onShareSuccess can reward this screen as soon as it exists.
		instance = this;
		appConfig = AppConfig.getInstance();
		growthSystem = GrowthSystem.getInstance();
		handler = new Handler();
		achievementCheckRunnable = new AchievementCheckRunnable(this);
		levelCallback = new EventCallbackListener(this);
		feedbackAgent = new FeedbackAgent(this);
		// The first run starts with the auto-located city.
		if (appConfig.cityList.size() == 0) {
			// This runs before cityItems and the pages are taken from cityList; later code reads
			// dataAt(currentPage), which needs at least one city.
			AppConfig.addAutoLocate();
		}
		cityItems = appConfig.cityList;
		constellationInfo = ConstellationLoader.getCachedConstellation();

		slidePanel = (SlidingMenu) findViewById(R.id.slidingmenumain);
		mainView = slidePanel;
		shareView = findViewById(R.id.parent_layout);
		parentLayout = (MainParentLayout) findViewById(R.id.parent_layout);
		parentLayout.setLayouts((RelativeLayout) findViewById(R.id.main_primary),
				(RelativeLayout) findViewById(R.id.weather_anim_view));
		// main_anims is used by position: 0 is the background animation, 1 the star's animation, 2
		// the drag star's hide and 4 the share button's. Reordering the XML changes which view
		// plays what.
		animationList = ((AnimationSet) AnimationUtils.loadAnimation(this, R.anim.main_anims)).getAnimations();
		bgAnimation = (Animation) animationList.get(0);
		hotStarAnimation = (Animation) animationList.get(1);
		hotStarAnimation.setInterpolator(new SineInterpolator(this));
		fadeAnimation = new FadeAnimation(this, findViewById(R.id.weather_anim_view));
		backgroundView = findViewById(R.id.garden_bg);
		backgroundRes = new int[] { R.drawable.garden_bg_day, R.drawable.garden_bg_night };
		pageState = new PageState();

		pageViews = new ArrayList<View>();
		// One page per city, in cityList order; that order is what lets currentPage index both
		// lists.
		for (int i = 0; i < appConfig.cityList.size(); i++) {
			pageViews.add(createPage());
		}
		// A negative current-city index is clamped to the first page.
		currentPage = Math.max(appConfig.getCurrentCityIndex(), 0);
		selectedPage = currentPage;
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new WeatherPagerAdapter(this, pageViews));
		viewPager.setOnPageChangeListener(new WeatherPageChangeListener(this));
		viewPager.setCurrentItem(currentPage, false);
		refreshPages(this);

		setupMenu();

		// The controller must exist before updateCurrentPage, which loads the scene into it, and
		// before onResume starts its animations.
		animationController = new AnimationController(this, (FrameLayout) findViewById(R.id.ani_layout));
		animationController.setListener(new GrowUpActionListener(this));
		growthPanel = new GrowthPanel(animationController);
		updateCurrentPage();

		findViewById(R.id.slide_shade).setOnClickListener(this);
		findViewById(R.id.slide_shade).setOnTouchListener(new TouchAlphaListener(this));
		findViewById(R.id.hot_starter).setOnClickListener(this);
		findViewById(R.id.show_hide_button).setOnClickListener(this);
		findViewById(R.id.flower_change).setOnClickListener(this);

		// One receiver takes all five update and refresh actions; it is registered here and
		// unregistered in onDestroy.
		receiver = new updateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dravinex.updateUI");
		filter.addAction("com.dravinex.zqWeather.updateStart");
		filter.addAction("com.dravinex.zqWeather.updateResult");
		filter.addAction("com.dravinex.zqWeather.aqi_override");
		filter.addAction("com.dravinex.zqWeather.updateConstellation");
		registerReceiver(receiver, filter);
		// GrowthSystem reports value changes to onChanged and events to update, and both lead back
		// to refreshing the screen.
		growthSystem.setListener(this);
		growthSystem.addObserver(this);
		App.getInstance().timeSlotController.setListener(this);

		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
		// Posted, so this work starts only after onCreate has returned.
		handler.post(new DelayedLoadRunnable(this));
		if (growthSystem.isFirstRun()) {
			// Only on the first run, and one second after start.
			handler.postDelayed(new BackgroundAnimRunnable(this), 1000L);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		optionClicked = false;
		// Posted, so the refresh runs after resuming has finished.
		handler.post(new RefreshRunnable(this));
		animationController.startAnimations();
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause, so the flag is already false while pausing proceeds.
		isResumed = false;
		animationController.pauseAnimations();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// This undoes the receiver, observer and time-slot registrations from onCreate and drops
		// posted runnables, so those sources stop calling this screen.
		unregisterReceiver(receiver);
		growthSystem.deleteObserver(this);
		App.getInstance().timeSlotController.setListener(null);
		handler.removeCallbacksAndMessages(null);
		if (cityDb != null) {
			cityDb.close();
		}
		// Cleared only when it still points here, since a newer MainActivity may already have set
		// itself in its own onCreate.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		// Back closes the innermost layer first: the add-city search, then the side menu, and only
		// then the activity.
		if (findViewById(R.id.city_add_layout).getVisibility() == View.VISIBLE) {
			hideAddCity();
		} else if (slidePanel.isMenuShowing()) {
			slidePanel.closePanel();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			// Back from the guessing game: the answered questions become petals.
			guessOpened = false;
			onHide();
			if (resultCode == RESULT_OK && data != null) {
				int combo = data.getIntExtra("question_num", 0);
				// Posted, so the petal display runs after onHide has already hidden the star and
				// its buttons.
				handler.post(new ShowPageRunnable(this, (ImageView) findViewById(R.id.hot_starter), combo, combo));
			}
		} else if (requestCode == 1) {
			// Back from settings, mood line, storage or profile.
			Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			fadeIn.setAnimationListener(new ResetTransitioningAnimationListener(this));
			parentLayout.startAnimation(fadeIn);
			// The screen update is posted so it runs after the returning fade-in has started.
			handler.post(new MainActivityUpdateTask(this));
		} else if (requestCode == 2) {
			// Back from the festival: the star gives way to what the time slot decides.
			TimeSlotController.checkAndNotify();
		}
	}

	private View createPage() {
		// Each page inflates the same layout and wires its own views to this activity. The
		// summary's minimum height is the screen height less the status bar; e.g. 1920 pixels with
		// a 60-pixel bar gives 1860.
		View page = getLayoutInflater().inflate(R.layout.main_page, null);
		((MainPullToRefresh) page.findViewById(R.id.pull_refresh)).setRefreshCallback(this);
		((MainScrollView) page.findViewById(R.id.summary_scroll)).setListener(this);
		((MainScrollView) page.findViewById(R.id.detail_scroll)).setListener(this);
		// One screen of summary, so only the pull-up hint lies below the fold.
		page.findViewById(R.id.summary_content).setMinimumHeight(
				getResources().getDisplayMetrics().heightPixels - App.statusBarHeight);
		// The badge, share button and weather panel get their own listeners; the other views fall
		// into onClick's switch by id.
		page.findViewById(R.id.menu).setOnClickListener(new LevelDialogClickListener(this));
		page.findViewById(R.id.share).setOnClickListener(new ActionClickListener(this));
		page.findViewById(R.id.weather_panel).setOnClickListener(new MainPanelClickListener(this));
		page.findViewById(R.id.aqi_bg).setOnClickListener(this);
		page.findViewById(R.id.warning).setOnClickListener(this);
		page.findViewById(R.id.constellation).setOnClickListener(this);
		page.findViewById(R.id.source_tag).setOnClickListener(this);
		return page;
	}

	private void setupMenu() {
		headerView = getLayoutInflater().inflate(R.layout.main_menu_header, null);
		headerView.findViewById(R.id.behind_header_user).setOnClickListener(new UserProfileButtonClickListener(this));
		headerView.findViewById(R.id.status_view).setOnClickListener(new MaxLevelTipClickListener(this));
		findViewById(R.id.spread_btn).setOnClickListener(this);
		cityAdapter = new WeatherListAdapter(this, cityItems);
		DragSortListView list = (DragSortListView) findViewById(R.id.behind_list);
		// Added before setAdapter. ListView click positions then include the header, so the first
		// city is at position 1.
		list.addHeaderView(headerView);
		list.setAdapter(cityAdapter);
		list.setOnItemClickListener(new CityItemClickListener(this));
		list.setDropListener(new DragSortDropListener(this));
		list.setRemoveListener(new DragSortRemoveListener(this));
		contentPanel = (MenuPanel) findViewById(R.id.behind_content);
		slidePanel.setOnOpenListener(new SlidingMenuOpenListener(this));
		slidePanel.setOnCloseListener(new SlidingMenuCloseListener(this));

		findViewById(R.id.behind_china_button).setOnClickListener(new LeftTabClickListener(this));
		findViewById(R.id.behind_america_button).setOnClickListener(new RightTabClickListener(this));
		findViewById(R.id.behind_add_city).setOnClickListener(new AddCityClickListener(this));
		findViewById(R.id.behind_setting).setOnClickListener(new SettingsButtonClickListener(this));
		findViewById(R.id.behind_setting).setOnTouchListener(new ImageTouchFeedbackListener(this));
		findViewById(R.id.behind_user_mood).setOnClickListener(new MoodButtonClickListener(this));
		findViewById(R.id.behind_user_mood).setOnTouchListener(new ImageTouchFeedbackListener(this));
		findViewById(R.id.behind_flower).setOnClickListener(new StorageButtonClickListener(this));
		findViewById(R.id.behind_flower).setOnTouchListener(new ImageTouchFeedbackAltListener(this));
		// A value of 1 means there is news for that button, which then shows the "new" image;
		// update sets it for the flower button.
		if (appConfig.getMoodUpdateTips() == 1) {
			((ImageView) findViewById(R.id.behind_user_mood)).setImageResource(R.drawable.btn_mood_new);
		}
		if (appConfig.getFlowerUpdateTips() == 1) {
			((ImageView) findViewById(R.id.behind_flower)).setImageResource(R.drawable.btn_mood_new);
		}
		refreshSourceTabs();

		flyImage = (ImageView) findViewById(R.id.fly_image);
		searchGrid = (GridView) findViewById(R.id.city_search_grid);
		// Columns map in order, so _id goes into city_id. onSearchResultClick later reads the city
		// id back from that label's text.
		cityIdAdapter = new EditableCursorAdapter(this, new String[] { "_id", "cityname", "province" },
				new int[] { R.id.city_id, R.id.city_item_city, R.id.city_item_province });
		searchGrid.setAdapter(cityIdAdapter);
		EditText edit = (EditText) findViewById(R.id.city_search_edit);
		edit.addTextChangedListener(new SearchTextWatcher(this, searchGrid));
		edit.setOnFocusChangeListener(new FocusHideKeyboardListener(this));
		searchGrid.setOnItemClickListener(new SearchResultClickListener(this, edit));
		findViewById(R.id.city_search_cancel).setOnClickListener(this);
		findViewById(R.id.city_add_layout).setOnTouchListener(new ConsumeTouchListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.slide_shade:
				// The menu state is checked after toggling, so the guide appears only when this
				// tap opened the menu.
				slidePanel.toggle();
				if (slidePanel.isMenuShowing()) {
					showMenuGuide();
				}
				break;
			case R.id.hot_starter:
				// The star opens its card, growing out of the star; a second tap closes it.
				if (hotStarMode) {
					resetHotStar();
				} else {
					hotStarMode = true;
					View star = findViewById(R.id.hot_starter);
					findViewById(R.id.show_hide_buttons).setVisibility(View.VISIBLE);
					// Posted, so the buttons made visible just above have been laid out before the
					// animation reads sizes.
					handler.post(new DelayedAnimateRunnable(this, findViewById(R.id.show_hide_buttons), star,
							star.getWidth(), star.getHeight(), null));
				}
				break;
			case R.id.show_hide_button:
				Animation hide = (Animation) animationList.get(2);
				hide.setAnimationListener(new HideViewsAnimationListener(this, 0));
				findViewById(R.id.hot_drag_star).startAnimation(hide);
				break;
			case R.id.flower_change:
				pickFlower();
				break;
			case R.id.city_search_cancel:
				hideAddCity();
				break;
			case R.id.spread_btn:
				sendSpreadCode();
				break;
			case R.id.aqi_bg:
				showAqiDialog();
				break;
			case R.id.warning:
				showWarningDialog();
				break;
			case R.id.constellation:
				ConstellationDialog constellationDialog = new ConstellationDialog(this);
				// The dialog gets the cached info as it stands, which may be null when nothing has
				// been loaded.
				constellationDialog.info = constellationInfo;
				constellationDialog.show();
				break;
			case R.id.source_tag:
				showSourceDialog();
				break;
		}
	}

	// ---- pages ----

	private WeatherData dataAt(int index) {
		// Cast because cityList is a raw list; the index must be within cityList, which has the
		// same length as pageViews.
		return (WeatherData) appConfig.cityList.get(index);
	}

	private String cityName(WeatherData data) {
		// relCity wins when set; while it is null, refreshCityAt treats the auto-located city as
		// not yet located.
		return data.relCity != null ? data.relCity : data.city;
	}

	private WeatherData.Weather today(WeatherData data) {
		// Null when the city has no data yet; the page refreshes turn that into empty text.
		return data.hasData ? data.getWeather(data.getTodayIndex()) : null;
	}

	static void refreshPages(MainActivity activity) {
		for (int i = 0; i < activity.pageViews.size(); i++) {
			activity.refreshPageAt(i);
		}
	}

	/** Everything a city's page shows. */
	void refreshPageAt(int index) {
		refreshWeatherHeader(index);
		refreshTemperature(index);
		refreshAqi(index);
		refreshForecast(index);
		refreshIndexes(index);
		refreshAlerts(index);
		refreshPage(index);
	}

	void refreshCityAt(int index) {
		WeatherData data = dataAt(index);
		View page = pageViews.get(index);
		TextView city = (TextView) page.findViewById(R.id.city);
		View gps = page.findViewById(R.id.gps_icon);
		// The auto-located city shows "locating" while an update runs and "failed" after it.
		if (data.isAutoLocate() && data.relCity == null) {
			city.setText(WeatherUpdater.getInstance().isUpdating() ? R.string.city_locating : R.string.city_locate_failed);
			gps.setVisibility(View.GONE);
		} else {
			city.setText(cityName(data));
			// A located auto city keeps the GPS icon so it can be told apart from cities added by
			// hand.
			gps.setVisibility(data.isAutoLocate() ? View.VISIBLE : View.GONE);
		}
	}

	void refreshWeatherHeader(int index) {
		WeatherData data = dataAt(index);
		View page = pageViews.get(index);
		refreshCityAt(index);
		Calendar now = Calendar.getInstance();
		((TextView) page.findViewById(R.id.date_lunar)).setText(DateFormat.format("MM-dd", now) + " "
				+ LunarCalendar.formatLunarDate(this, now));
		WeatherData.Weather weather = today(data);
		((TextView) page.findViewById(R.id.weather)).setText(weather != null ? weather.getShortDescription() : "");
		((TextView) page.findViewById(R.id.wind)).setText(weather != null ? weather.getWindDescription() : "");
		((TextView) page.findViewById(R.id.source_tag)).setText(AppConfig.getWeatherSource() == 0
				? R.string.lay_main_source_china : R.string.lay_main_source_accu);
	}

	void refreshTemperature(int index) {
		WeatherData data = dataAt(index);
		View page = pageViews.get(index);
		// INVALID_TEMPERATURE marks a missing reading, shown as "--"; otherwise e.g. 23 is shown
		// as 23 followed by the degree sign.
		int temp = data.getCurTemp();
		((TextView) page.findViewById(R.id.cur_temp)).setText(temp != WeatherData.INVALID_TEMPERATURE
				? temp + getString(R.string.degree_sign) : "--");
		WeatherData.Weather weather = today(data);
		((TextView) page.findViewById(R.id.temp_range)).setText(weather != null
				? getString(R.string.main_temp_range, weather.getMinTemperature(), weather.getMaxTemperature()) : "");
		String feel = data.getFeelTemp();
		((TextView) page.findViewById(R.id.feel_temp)).setText(feel != null ? getString(R.string.main_feel_temp, feel) : "");
		// Indoor readings exist only for the auto-located city on devices with a sensor.
		int indoor = data.isAutoLocate() && WeatherData.hasSensor ? View.VISIBLE : View.GONE;
		TextView indoorLabel = (TextView) page.findViewById(R.id.indoor_textview);
		indoorLabel.setText(R.string.indoor_temp_label);
		indoorLabel.setVisibility(indoor);
		FontText indoorText = (FontText) page.findViewById(R.id.indoor_value_for_weather_detail);
		indoorText.setVisibility(indoor);
		// The indoor reading counts up from 0 whenever the page shows the city's weather.
		if (indoor == View.VISIBLE && data.hasData) {
			indoorText.post(new TempCountRunnable(this, indoorText));
		}
	}

	void refreshAqi(int index) {
		WeatherData data = dataAt(index);
		View page = pageViews.get(index);
		int value = data.getAQIDataValue();
		View aqi = page.findViewById(R.id.aqi_bg);
		// A negative value or level means no AQI. The level also indexes
		// weather_aqi_level_short_array, so it must fit that array.
		if (value < 0 || data.getAQIDataShortLevel() < 0) {
			aqi.setVisibility(View.GONE);
		} else {
			aqi.setVisibility(View.VISIBLE);
			aqi.setBackgroundColor(data.getAQIDataShortLevelColor());
			((TextView) page.findViewById(R.id.aqi_num)).setText(String.valueOf(value));
			((TextView) page.findViewById(R.id.aqi_level)).setText(
					getResources().getStringArray(R.array.weather_aqi_level_short_array)[data.getAQIDataShortLevel()]);
		}
	}

	void refreshForecast(int index) {
		WeatherData data = dataAt(index);
		View page = pageViews.get(index);
		// Rows map to day indexes 0 to 6; a day with no data or no date hides its row rather than
		// keeping old text.
		for (int day = 0; day < FORECAST_IDS.length; day++) {
			WeatherData.Weather weather = data.hasData ? data.getWeather(day) : null;
			TextView row = (TextView) page.findViewById(FORECAST_IDS[day]);
			if (weather != null && weather.date != null) {
				row.setText(getString(R.string.main_forecast_row, DateFormat.format("MM-dd", weather.date),
						weather.getDescription(), weather.getMinTemperature(), weather.getMaxTemperature()));
				row.setVisibility(View.VISIBLE);
			} else {
				row.setVisibility(View.GONE);
			}
		}
	}

	void refreshIndexes(int index) {
		WeatherData.LivingXml living = dataAt(index).living;
		View page = pageViews.get(index);
		String[] labels = getResources().getStringArray(R.array.main_living_labels);
		// With no living data every value is null, so every row hides.
		String[] values = living == null ? new String[LIVING_IDS.length] : new String[] { living.comfort,
				living.umbrella, living.ultraviolet, living.sports, living.travel, living.cold, living.air,
				living.clean_auto, living.dating, living.makeup, living.roadcondition, living.windowshopping };
		for (int i = 0; i < LIVING_IDS.length; i++) {
			TextView row = (TextView) page.findViewById(LIVING_IDS[i]);
			// labels[i] must line up with the value order above, so main_living_labels needs at
			// least twelve entries in the same order.
			if (values[i] != null) {
				row.setText(getString(R.string.main_living_row, labels[i], values[i]));
				row.setVisibility(View.VISIBLE);
			} else {
				row.setVisibility(View.GONE);
			}
		}
	}

	void refreshAlerts(int index) {
		WeatherData data = dataAt(index);
		View page = pageViews.get(index);
		String text = data.getWarningText();
		View warning = page.findViewById(R.id.warning);
		// A warning the user chose not to see again stays hidden until a newer one arrives.
		if (text != null && data.notShowWarningMs != data.getWarningDate()) {
			warning.setVisibility(View.VISIBLE);
			((ImageView) page.findViewById(R.id.warning_icon)).setImageResource(data.getWarningIcon());
			((TextView) page.findViewById(R.id.warning_text)).setText(text);
		} else {
			warning.setVisibility(View.GONE);
		}
	}

	void refreshPage(int index) {
		View page = pageViews.get(index);
		FestivalInfo festival = FestivalUtil.getNextFestival(this);
		TextView festivalText = (TextView) page.findViewById(R.id.festival);
		// With no coming festival, the view keeps whatever it showed before.
		if (festival != null) {
			String text = getString(R.string.festivalFormat, festival.name, festival.days);
			festivalText.setText(text);
			festivalText.setOnClickListener(new StringClickListener(this, text));
		}
		refreshConstellation(index);
		((ExpView) page.findViewById(R.id.menu)).updateProgress();
	}

	void refreshConstellation(int index) {
		TextView constellation = (TextView) pageViews.get(index).findViewById(R.id.constellation);
		// Shown only when info was loaded and the constellation preference is on.
		if (constellationInfo != null && appConfig.isPrefConstellationSwitch()) {
			constellation.setText(getString(R.string.lay_cons_whole) + " " + constellationInfo.getWhole());
			constellation.setVisibility(View.VISIBLE);
		} else {
			constellation.setVisibility(View.GONE);
		}
	}

	void refreshCurrentPage() {
		// Skipped when currentPage is not a valid page index; the growth view is refreshed either
		// way.
		if (currentPage < pageViews.size()) {
			refreshWeatherHeader(currentPage);
			refreshPage(currentPage);
		}
		refreshGrowthView(this, mainView);
	}

	void refresh() {
		refreshCurrentPage();
	}

	/**
	 * Full redraw: every page, the source tabs, the city list and the growth header.
	 */
	void refreshViews() {
		refreshPages(this);
		refreshSourceTabs();
		cityAdapter.notifyDataSetChanged();
		refreshGrowthView(this, mainView);
	}

	/**
	 * After a successful update of one city: the time the screen last got fresh weather.
	 */
	void onCityUpdated(long previousUpdateTime) {
		// The argument is only logged; lastUpdateTime becomes the current time.
		LogUtils.verbose(TAG, "city updated, previous update at " + previousUpdateTime);
		lastUpdateTime = System.currentTimeMillis();
	}

	void onUpdateFinished() {
		// The receiver calls this once WeatherUpdater has nothing pending. Clearing allRefreshing
		// makes the next updateStart tuck the headers away again.
		allRefreshing = false;
		cityAdapter.notifyDataSetChanged();
		updateCurrentPage();
	}

	/**
	 * The weather scene, colours and garden of the page that has settled.
	 */
	void updateCurrentPage() {
		WeatherData data = dataAt(currentPage);
		WeatherData.Weather weather = today(data);
		// NA when today's weather is missing, and NA falls through to the clear scene.
		int type = weather != null ? weather.getType() : WeatherData.NA;
		// Only the two night types pick the night garden (index 1); every other type, NA included,
		// gives day (0).
		pageState.index = type == WeatherData.SUNNY_NIGHT || type == WeatherData.CLOUDY_NIGHT ? 1 : 0;
		bgColor = data.getWeatherBgColor(data.getTodayIndex());
		findViewById(R.id.weather_bg_view).setBackgroundColor(bgColor);
		int scene;
		// Only the listed types choose a scene; RAINY_SNOW goes to the rain scene, not snow.
		switch (type) {
			case WeatherData.RAINY_LIGHT:
			case WeatherData.RAINY_MIDDLE:
			case WeatherData.RAINY_HEAVY:
			case WeatherData.RAINY_SNOW:
			case WeatherData.RAINY_THUNDER:
				scene = R.xml.scene_rain;
				break;
			case WeatherData.SNOWY_LIGHT:
			case WeatherData.SNOWY_HEAVY:
				scene = R.xml.scene_snow;
				break;
			case WeatherData.CLOUDY_DAY:
			case WeatherData.CLOUDY_NIGHT:
			case WeatherData.OVERCAST:
			case WeatherData.FOG:
			case WeatherData.DUST:
				scene = R.xml.scene_cloudy;
				break;
			default:
				scene = R.xml.scene_clear;
				break;
		}
		// The scene is reloaded and restarted on every call, and this activity becomes the move
		// listener again, which drives busy through onMove and onUp.
		animationController.loadAnimation(scene);
		animationController.setMoveListener(this);
		animationController.startAnimations();
	}

	private void resetPager() {
		// currentPage follows the config's current city, not the page shown before, so after a
		// move or removal the pager jumps to that city.
		currentPage = Math.max(appConfig.getCurrentCityIndex(), 0);
		selectedPage = currentPage;
		// WeatherPagerAdapter keeps no positions, so a new adapter is the way to reorder pages.
		viewPager.setAdapter(new WeatherPagerAdapter(this, pageViews));
		viewPager.setCurrentItem(currentPage, false);
	}

	void moveCityPage(int from, int to) {
		// e.g. moving 0 to 2 in [A,B,C] removes A to give [B,C], then inserts at 2 to give
		// [B,C,A]. cityList has to be reordered the same way so the indexes still match.
		pageViews.add(to, pageViews.remove(from));
		resetPager();
	}

	void removeCityPage(int which) {
		// The page is removed before updateCurrentPage reads dataAt(currentPage), so both lists
		// have shrunk by then.
		pageViews.remove(which);
		resetPager();
		updateCurrentPage();
	}

	// ---- detail view ----

	void handlePanelClick() {
		showDetail();
	}

	private void showDetail() {
		View page = pageViews.get(currentPage);
		MainScrollView summary = (MainScrollView) page.findViewById(R.id.summary_scroll);
		View detail = page.findViewById(R.id.detail_scroll);
		// This only goes from summary to detail; while the detail is showing, a call does nothing.
		if (summary.getVisibility() == View.VISIBLE && detail.getVisibility() != View.VISIBLE) {
			// The summary slides up by its own height while the detail rises from one height
			// below; both take 300 ms.
			Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
			out.setDuration(300L);
			out.setAnimationListener(new ScrollViewAnimListener(this, summary, detail));
			Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
			in.setDuration(300L);
			in.setAnimationListener(new TrendAnimListener(this, detail));
			// Both views are flagged as scrolling back; onScrollBack uses the detail's flag to
			// return to the summary.
			summary.setScrollingBack(true);
			detail.setVisibility(View.VISIBLE);
			((MainScrollView) detail).setScrollingBack(true);
			summary.startAnimation(out);
			detail.startAnimation(in);
		}
	}

	private void hideDetail(MainScrollView detail, MainScrollView summary) {
		// The summary is reset to the top and made visible before the detail slides down, so it is
		// already underneath as the detail leaves.
		summary.scrollTo(0, 0);
		summary.setVisibility(View.VISIBLE);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		out.setDuration(300L);
		out.setAnimationListener(new ScrollViewAnimListener(this, detail, summary));
		detail.startAnimation(out);
	}

	@Override
	public void onScrolled(int x, int y) {
		// Pulling the summary up over half its hint opens the detail.
		MainScrollView summary = (MainScrollView) pageViews.get(currentPage).findViewById(R.id.summary_scroll);
		// e.g. with a 120-pixel pull height the detail opens once the summary has scrolled 60
		// pixels.
		if (summary.getVisibility() == View.VISIBLE && summary.getScrollY() > 0
				&& summary.getScrollY() >= getResources().getDimensionPixelSize(R.dimen.main_scroll_pull_height) / 2) {
			showDetail();
		}
	}

	@Override
	public void onScrollBack() {
		View page = pageViews.get(currentPage);
		MainScrollView summary = (MainScrollView) page.findViewById(R.id.summary_scroll);
		MainScrollView detail = (MainScrollView) page.findViewById(R.id.detail_scroll);
		// A tap on the detail returns to the summary; a tap on the summary only springs it back.
		if (detail.getVisibility() == View.VISIBLE && detail.isScrollingBack()) {
			hideDetail(detail, summary);
		} else if (summary.isScrollingBack()) {
			summary.setScrollingBack(false);
		}
	}

	// ---- pull to refresh ----

	@Override
	public void onRefresh(PullToRefreshBase view) {
		// A pull on any page starts an update through WeatherUpdater; the updateResult broadcasts
		// end each page's pull.
		WeatherUpdater.getInstance().startUpdate();
	}

	@Override
	public void onStateChanged(MainPullToRefresh refresh, boolean refreshing) {
		// Mirrors the pull state, so busy is true while a page refreshes.
		busy = refreshing;
	}

	@Override
	public void onPullRelease() {
		LogUtils.verbose(TAG, "onPullRelease");
	}

	// ---- weather scene ----

	@Override
	public void onMove(View view) {
		busy = true;
	}

	@Override
	public void onUp(View view) {
		busy = false;
	}

	/**
	 * Each moon tap chose a feeling; taps in quick succession count toward achievement 3.
	 */
	void applyFeeling(int feeling) {
		LogUtils.verbose(TAG, "applyFeeling:" + feeling);
		AchievementManager achievementManager = AchievementManager.getInstance(this);
		// recordTime runs before checkAchievement(3), so the check counts this tap.
		achievementManager.recordTime();
		achievementManager.checkAchievement(3);
	}

	void handleActionClick() {
		// A second tap while the popup flag is set is ignored.
		if (isPopupShowing) {
			return;
		}
		isPopupShowing = true;
		pageViews.get(currentPage).findViewById(R.id.share).startAnimation((Animation) animationList.get(4));
		// The screenshot with a QR code is attempted only when external storage is mounted. A
		// failure shows a toast, but the text dialog still opens.
		if (ShareUtil.isExternalStorageMounted()) {
			try {
				ShareUtil.saveShareImageWithQr(this, shareView, 0);
			} catch (Exception e) {
				ToastUtil.makeText(this, R.string.capture_failed).show();
			}
		}
		WeatherData data = dataAt(currentPage);
		WeatherData.Weather weather = today(data);
		// Without today's weather the text is just the city name; otherwise main_forecast_row is
		// filled with the city where a forecast row has its date.
		currentDialog = showMessageDialog(weather == null ? cityName(data) : getString(R.string.main_forecast_row,
				cityName(data), weather.getDescription(), weather.getMinTemperature(), weather.getMaxTemperature()));
		handler.post(new DialogDismissRunnable(this));
	}

	Dialog getCurrentDialog() {
		// A dismissed dialog counts as none, so callers get null rather than a dialog that is
		// gone.
		return currentDialog != null && currentDialog.isShowing() ? currentDialog : null;
	}

	void handleTextClick(String text) {
		MessageDialog messageDialog = new MessageDialog(this);
		messageDialog.setTitle(getString(R.string.lay_festival_play));
		messageDialog.setIconResId(R.drawable.icon_notice_star);
		messageDialog.setMessage(text);
		messageDialog.show();
	}

	private void showAqiDialog() {
		WeatherData data = dataAt(currentPage);
		AqiDialog aqiDialog = new AqiDialog(this);
		// The text is fixed when the dialog opens: city, AQI value and AQI context.
		// AqiShareTextListener passes it to shareAqiText when the dialog calls back.
		aqiDialog.setListener(new AqiShareTextListener(this, cityName(data) + " " + data.getAQIDataValue() + " "
				+ data.getAQIDataContext()));
		aqiDialog.show();
	}

	/**
	 * The AQI dialog saved its picture: offer it for sharing with the given text.
	 */
	void shareAqiText(String text) {
		currentDialog = showMessageDialog(text);
	}

	private void showWarningDialog() {
		WeatherData data = dataAt(currentPage);
		WarningDialog warningDialog = new WarningDialog(this);
		warningDialog.setIconRes(data.getWarningIcon());
		warningDialog.setTitleText(data.getWarningText());
		warningDialog.setMessageText(data.getWarningContext());
		// Uses the same levelCallback as the level-up dialog.
		warningDialog.setCallback(levelCallback);
		warningDialog.show();
	}

	// ---- side menu ----

	private void refreshSourceTabs() {
		// Source 0 shows the first tab in yellow and the other in white; any other source does the
		// reverse.
		boolean china = AppConfig.getWeatherSource() == 0;
		((TextView) findViewById(R.id.behind_china_button)).setTextColor(china ? 0xFFFFFF00 : 0xFFFFFFFF);
		((TextView) findViewById(R.id.behind_america_button)).setTextColor(china ? 0xFFFFFFFF : 0xFFFFFF00);
	}

	void switchWeatherSource(int source) {
		AppConfig.setWeatherSource(source);
		refreshSourceTabs();
		slidePanel.closePanel();
		// allRefreshing is set before startUpdate, so the updateStart broadcast shows every page's
		// header.
		allRefreshing = true;
		WeatherUpdater.getInstance().startUpdate();
		handler.post(new MainActivityRefreshTask(this));
	}

	private void showSourceDialog() {
		BlankDialog sourceDialog = new BlankDialog(this);
		sourceDialog.setContentLayout(R.layout.dialog_source);
		sourceDialog.setOnKeyListener(new BackKeyListener(this));
		sourceDialog.show();
		boolean china = AppConfig.getWeatherSource() == 0;
		sourceDialog.findViewById(R.id.img_china).setVisibility(china ? View.VISIBLE : View.INVISIBLE);
		sourceDialog.findViewById(R.id.img_accu).setVisibility(china ? View.INVISIBLE : View.VISIBLE);
		sourceDialog.findViewById(R.id.china_source).setOnClickListener(new DialogOption0ClickListener(this, sourceDialog));
		sourceDialog.findViewById(R.id.accu_source).setOnClickListener(new DialogOption1ClickListener(this, sourceDialog));
	}

	static void applyOption(MainActivity activity, int option) {
		// Picking the source already in use does nothing, so no update starts.
		if (option != AppConfig.getWeatherSource()) {
			activity.switchWeatherSource(option);
		}
	}

	void hideMenuItems() {
		hideAddCity();
	}

	private void showMenuGuide() {
		// Shown at most once at a time, and not at all once isBehindGuideSlideleft returns true.
		if (overlayView == null && !appConfig.isBehindGuideSlideleft()) {
			overlayView = buildGuide(2, R.string.lay_main_guide_slideleft);
			((RelativeLayout) findViewById(R.id.container)).addView(overlayView,
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
			overlayAnimating = true;
			Animation in = new AlphaAnimation(0f, 1f);
			in.setDuration(400L);
			in.setAnimationListener(new ClearPendingAnimationListener(this));
			overlayView.startAnimation(in);
		}
	}

	private void showGuide() {
		// Shown while either the pull-down or the slide-up guide flag is still false.
		if (guideView == null && (!appConfig.isGuidePulldown() || !appConfig.isGuideSlideup())) {
			guideView = buildGuide(1, R.string.lay_main_guide_pull);
			parentLayout.addView(guideView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			// onTouchReleased ignores taps on this guide while animating is true.
			animating = true;
			Animation in = new AlphaAnimation(0f, 1f);
			in.setDuration(400L);
			in.setAnimationListener(new PullGuideShownAnimationListener(this));
			guideView.startAnimation(in);
		}
	}

	private View buildGuide(int mode, int textRes) {
		LinearLayout guide = new LinearLayout(this);
		guide.setOrientation(LinearLayout.VERTICAL);
		guide.setGravity(android.view.Gravity.CENTER);
		guide.setBackgroundColor(0x99000000);
		guide.addView(new GuideGestureView(this, mode));
		TextView text = new TextView(this);
		text.setText(textRes);
		text.setTextColor(0xFFFFFFFF);
		guide.addView(text);
		guide.setOnTouchListener(new TouchUpListener(this));
		return guide;
	}

	/**
	 * A tap on a guide overlay fades it out; the menu's overlay goes first.
	 */
	static void onTouchReleased(MainActivity activity) {
		Animation out = new AlphaAnimation(1f, 0f);
		out.setDuration(300L);
		out.setFillAfter(true);
		// Only one overlay fades at a time, and a tap during its fade is ignored because the flag
		// is already set.
		if (activity.overlayView != null) {
			if (!activity.overlayAnimating) {
				activity.overlayAnimating = true;
				out.setAnimationListener(new RemoveOverlayAnimationListener(activity));
				activity.overlayView.startAnimation(out);
			}
		} else if (activity.guideView != null && !activity.animating) {
			activity.animating = true;
			out.setAnimationListener(new RemoveViewAnimationListener(activity));
			activity.guideView.startAnimation(out);
		}
	}

	void onLayoutReady() {
		// Screen positions are only valid after layout, which is why they are read here and not in
		// onCreate.
		layoutReady = true;
		findViewById(R.id.behind_fly_layout).getLocationOnScreen(topLocation);
		findViewById(R.id.behind_add_city).getLocationOnScreen(bottomLocation);
	}

	// ---- add city ----

	/**
	 * The add-city row flies up to the search bar while the city list fades out.
	 */
	void showAddCity() {
		findViewById(R.id.city_add_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.city_search_bar).setVisibility(View.INVISIBLE);
		flyImage.setVisibility(View.VISIBLE);
		// Fills the grid from the text already typed; an empty query becomes '%' and lists every
		// city.
		onSearchTextChanged(searchGrid, ((EditText) findViewById(R.id.city_search_edit)).getText());
		Animation turn = new RotateAnimation(0f, 45f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		turn.setDuration(200L);
		turn.setFillAfter(true);
		turn.setAnimationListener(new FlyToTargetListener(this, (RelativeLayout) findViewById(R.id.behind_add_city),
				(RelativeLayout) findViewById(R.id.behind_fly_layout), (RelativeLayout) findViewById(R.id.city_search_bar),
				(ImageView) findViewById(R.id.behind_add_city_icon), (RelativeLayout) findViewById(R.id.city_search_bar)));
		findViewById(R.id.behind_add_city_icon).startAnimation(turn);
	}

	void hideContent() {
		Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		fadeOut.setAnimationListener(new HideOnAnimEndListener(this));
		contentPanel.startAnimation(fadeOut);
	}

	/**
	 * The search bar slides back down to the add-city row and the city list fades in.
	 */
	private void hideAddCity() {
		View addLayout = findViewById(R.id.city_add_layout);
		// Returns early when the search layer is already hidden, so back presses and repeated
		// cancels do nothing.
		if (addLayout.getVisibility() != View.VISIBLE) {
			return;
		}
		EditText edit = (EditText) findViewById(R.id.city_search_edit);
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit.getWindowToken(), 0);
		edit.setText("");
		findViewById(R.id.city_search_bar).setVisibility(View.INVISIBLE);
		flyImage.setVisibility(View.VISIBLE);
		// The list must be drawn for its fade-in to run, so it is shown fully transparent until then.
		Animation hold = new AlphaAnimation(0f, 0f);
		hold.setFillAfter(true);
		contentPanel.setVisibility(View.VISIBLE);
		contentPanel.startAnimation(hold);
		// The cancel icon turns -90 degrees over 200 ms, and SlideOutSequenceListener continues
		// the return when the turn ends.
		Animation turn = new RotateAnimation(0f, -90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		turn.setDuration(200L);
		turn.setAnimationListener(new SlideOutSequenceListener(this, (RelativeLayout) addLayout,
				(ImageView) findViewById(R.id.city_search_cancel), (RelativeLayout) findViewById(R.id.city_search_bar),
				(RelativeLayout) findViewById(R.id.behind_add_city), (RelativeLayout) findViewById(R.id.city_search_bar)));
		findViewById(R.id.city_search_cancel).startAnimation(turn);
	}

	void onSearchTextChanged(View view, Editable s) {
		// Opened on the first search and kept open until onDestroy closes it.
		if (cityDb == null) {
			cityDb = new CityDatabaseHelper(this, "city.db").getReadableDatabase();
		}
		// Prefix match on the trimmed text: "Bei" becomes "Bei%", matching names that start with
		// it. The text is bound as an argument rather than put into the SQL.
		Cursor cursor = cityDb.query("CITY", new String[] { "_id", "cityname", "province" }, "cityname LIKE ?",
				new String[] { s.toString().trim() + "%" }, null, null, null);
		// Edit mode follows the untrimmed length, so text of only spaces counts as typed even
		// though the query trims it.
		cityIdAdapter.setEditMode(s.length() > 0);
		cityIdAdapter.setCheckedIds(appConfig.getCityIds());
		cityIdAdapter.changeCursor(cursor);
	}

	void onSearchResultClick(View row) {
		// The id is read back from the city_id label that the adapter filled from _id.
		int cityId = Integer.parseInt(((TextView) row.findViewById(R.id.city_id)).getText().toString());
		if (appConfig.indexOfCity(cityId) < 0) {
			// Nine cities at most: a tenth is refused with a toast before anything is created.
			if (appConfig.cityList.size() >= 9) {
				ToastUtil.makeText(this, R.string.city_limit_error).show();
				return;
			}
			WeatherData data = WeatherData.getInstance(this, cityId);
			if (data == null) {
				return;
			}
			// addCity makes it the current city and starts the update.
			appConfig.addCity(data);
			AchievementManager achievementManager = AchievementManager.getInstance(this);
			achievementManager.setCityCount(appConfig.cityList.size());
			achievementManager.checkAchievement(5);
			// The new page goes at the end of pageViews, which is the index refreshed just below.
			pageViews.add(createPage());
			int index = pageViews.size() - 1;
			refreshPageAt(index);
			cityAdapter.setItems(cityItems);
			cityIdAdapter.setCheckedIds(appConfig.getCityIds());
		} else {
			// A city already in the list just becomes the current one; no page is added.
			appConfig.setCity(cityId);
		}
		// Both paths end by moving the pager to the config's current city, redrawing the scene and
		// closing the search.
		resetPager();
		updateCurrentPage();
		hideAddCity();
	}

	void refreshSearchGrid(GridView grid) {
		((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
	}

	// ---- promotion code ----

	private void sendSpreadCode() {
		String code = ((EditText) findViewById(R.id.spread_code)).getText().toString().trim();
		// An empty or blank code is ignored without any feedback.
		if (code.length() == 0) {
			return;
		}
		UserInfo user = growthSystem.getUserInfo();
		// A logged-in user with an account is identified by it; otherwise the device id is used.
		String account = user.login && user.account != null ? user.account : App.deviceId;
		try {
			// Both values are URL-encoded as UTF-8, so a space or '&' in the code cannot split the
			// query.
			String url = GrowUpApi.baseUrl + "/spread.aspx?code=" + URLEncoder.encode(code, "UTF-8") + "&usid="
					+ URLEncoder.encode(String.valueOf(account), "UTF-8");
			// The button stays disabled until hideLoading runs, which blocks a second send
			// meanwhile.
			findViewById(R.id.spread_btn).setEnabled(false);
			loadingDialog = LoadingDialog.showLoading(this);
			loadingDialog.show();
			new FetchUrlTask(this).execute(new String[] { url });
		} catch (java.io.UnsupportedEncodingException e) {
			LogUtils.error(TAG, "sendSpreadCode", e);
		}
	}

	void hideLoading() {
		loadingDialog = null;
		findViewById(R.id.spread_btn).setEnabled(true);
	}

	// ---- growth ----

	static void refreshGrowthView(MainActivity activity, View mainView) {
		GrowthSystem growthSystem = activity.growthSystem;
		View header = activity.headerView;
		// The header shows e.g. "Lv.5 " followed by the level name, and a status such as "40/100"
		// for progress over threshold.
		UserInfo user = growthSystem.getUserInfo();
		((TextView) header.findViewById(R.id.behind_user_name)).setText(user.login && user.nickname != null
				? user.nickname : activity.getString(R.string.lay_login));
		((TextView) header.findViewById(R.id.behind_user_level)).setText("Lv." + growthSystem.getLevel() + " "
				+ growthSystem.getLevelName());
		((TextView) header.findViewById(R.id.status_view)).setText(growthSystem.getProgress() + "/"
				+ growthSystem.getLevelThreshold());
		// Once the max-level tip was seen the points text replaces the level-up prompt.
		boolean tipped = activity.appConfig.isDialogLevelMax();
		// The prompt shows only while progress has reached the threshold and the max-level tip has
		// not been recorded.
		header.findViewById(R.id.btn_licai_prompt).setVisibility(!tipped
				&& growthSystem.getProgress() >= growthSystem.getLevelThreshold() ? View.VISIBLE : View.GONE);
		header.findViewById(R.id.text_point_prompt).setVisibility(tipped ? View.VISIBLE : View.GONE);
		for (View page : activity.pageViews) {
			((ExpView) page.findViewById(R.id.menu)).updateProgress();
		}
		Flower flower = growthSystem.getFlower();
		ImageView flowerView = (ImageView) mainView.findViewById(R.id.flower_change);
		// The state must be 0 to 3 to index FLOWER_STAGE_RES; any other state, or no flower,
		// clears the image.
		if (flower != null && flower.state >= 0 && flower.state < FLOWER_STAGE_RES.length) {
			flowerView.setImageResource(FLOWER_STAGE_RES[flower.state]);
		} else {
			flowerView.setImageDrawable(null);
		}
	}

	void updateLevelView() {
		((ExpView) pageViews.get(currentPage).findViewById(R.id.menu)).startAnimation();
	}

	/**
	 * Picks the ripe flower (stage 3): a petal, exp and the picking achievements.
	 */
	private void pickFlower() {
		Flower flower = growthSystem.getFlower();
		if (flower != null && flower.state == 3) {
			flower.harvest();
			growthSystem.notifyPicked(flower.kind);
			AchievementManager achievementManager = AchievementManager.getInstance(this);
			// Each record call comes just before the checks that read it: the pick count for 1,
			// the hour for 9 and the streak for 7 and 8.
			achievementManager.incrementDeflowerNum();
			achievementManager.checkAchievement(1);
			achievementManager.recordHour();
			achievementManager.checkAchievement(9);
			achievementManager.updateDeflowerStreak();
			achievementManager.checkAchievement(7);
			achievementManager.checkAchievement(8);
			refreshGrowthView(this, mainView);
		}
	}

	/**
	 * Shows the petal kinds that the guessed answers go to: three, or four from level 6.
	 */
	void buildTreeView(int page, int position, int level) {
		LogUtils.verbose(TAG, "buildTreeView page:" + page + " position:" + position + " level:" + level);
		// e.g. level 6 or above gives four icons, and level 5 gives three.
		int kinds = growthSystem.getLevel() >= 6 ? 4 : 3;
		treeView = new LinearLayout(this);
		treeView.setGravity(android.view.Gravity.CENTER);
		for (int i = 0; i < kinds; i++) {
			ImageView leaf = new ImageView(this);
			leaf.setImageResource(LEAF_RES[i]);
			// Kinds not yet earned are drawn at 30% opacity; refreshLeaves brings them to full
			// opacity.
			leaf.setAlpha(0.3f);
			treeView.addView(leaf);
		}
		treeLeaves = 0;
		((RelativeLayout) findViewById(R.id.main_garden)).addView(treeView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * One more petal: the kind it goes to lights up.
	 */
	void refreshLeaves() {
		if (treeView != null) {
			// Kinds light up in turn and wrap around: with three kinds, the fourth petal goes to
			// index 3 % 3 = 0 again.
			treeView.getChildAt(treeLeaves % treeView.getChildCount()).setAlpha(1f);
			treeLeaves++;
		}
	}

	/**
	 * The petals drop into the growth header and are counted there.
	 */
	void dropLeaves(final View header) {
		if (treeView == null) {
			return;
		}
		// The tree and count are captured and the field cleared at once, so later petals cannot
		// change what this drop credits and a second call returns early.
		final View tree = treeView;
		final int leaves = treeLeaves;
		treeView = null;
		Animation drop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		drop.setDuration(500L);
		drop.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				((RelativeLayout) findViewById(R.id.main_garden)).removeView(tree);
				// Flowers are credited only after the drop finishes, and then the header is
				// redrawn with them.
				growthSystem.addFlowers(leaves);
				refreshGrowthView(MainActivity.this, mainView);
				findViewById(R.id.btn_left).setVisibility(View.GONE);
				findViewById(R.id.btn_right).setVisibility(View.GONE);
				LogUtils.verbose(TAG, "leaves dropped into " + header);
			}
		});
		tree.startAnimation(drop);
	}

	@Override
	public void onChanged(int value) {
		refresh();
	}

	@Override
	public void update(Observable observable, Object data) {
		// data must be an IntPair, and its first value names the event.
		IntPair event = (IntPair) data;
		if (event.first == 3) {
			// A picked flower gives 5 exp.
			handler.post(new ScoreFlashRunnable(this, 5));
		} else if (event.first == 6) {
			// Enough petals to level up: the storage button shows it.
			appConfig.setFlowerUpdateTips(1);
			handler.post(new Runnable() {
				@Override
				public void run() {
					((ImageView) findViewById(R.id.behind_flower)).setImageResource(R.drawable.btn_mood_new);
				}
			});
		} else {
			// Any other event just posts a refresh.
			handler.post(new RefreshRunnable(this));
		}
	}

	/**
	 * Deferred start: daily login exp, guides, promotions and the update of stale weather.
	 */
	void loadDelayedData() {
		if (growthSystem.checkLogin()) {
			// Login exp is 5 per login day, capped at 25: 1 day gives 5, 4 days give 20, and 5 or
			// more give 25.
			handler.post(new ScoreFlashRunnable(this, growthSystem.getLoginDays() < 5 ? growthSystem.getLoginDays() * 5 : 25));
		}
		refreshGrowthView(this, mainView);
		achievementEnabled = true;
		// The star follows the festivals stored so far; the refresh below clears them while it runs.
		TimeSlotController.checkAndNotify();
		Festivalhandler.startUpdate();
		GuessActivity.initSeed();
		GuessActivity.downloadRecord();
		appConfig.clearFirstEnterApp();
		SettingsActivity.checkUpdate(this, false);
		WeatherData data = dataAt(currentPage);
		// An update starts when the current city has no data or its data is older than
		// DATA_EXPIRED_MS; other cities are not checked here.
		if (!data.hasData || System.currentTimeMillis() - data.updateDate > WeatherData.DATA_EXPIRED_MS) {
			allRefreshing = true;
			WeatherUpdater.getInstance().startUpdate();
		}
		showGuide();
		// A push_aqi extra in the launching intent opens the AQI dialog right away.
		if (getIntent().getBooleanExtra("push_aqi", false)) {
			showAqiDialog();
		}
	}

	/**
	 * Network upload of the user's growth after a mood share; runs on a worker thread.
	 */
	static void uploadUserData() {
		GrowUpApi.submitUserData();
	}

	/**
	 * A share went out: once a day it earns 3 exp, or 4 from level 6, and a festival share its
	 * flowers once. Share SDKs call this from any thread.
	 */
	public static void onShareSuccess(final FestivalModel model) {
		// Posted to the main looper, so the config, growth and view work below runs on the UI
		// thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AppConfig config = AppConfig.getInstance();
				GrowthSystem growth = GrowthSystem.getInstance();
				int points = 0;
				// The daily reward depends on whether the last rewarded share was today; e.g. at
				// level 7 the first share of the day gives 4 and a second gives 0.
				if (!DateUtils.isToday(config.getDialogShareTime())) {
					points = growth.getLevel() >= 6 ? 4 : 3;
					growth.addProgressAndSave(points);
					config.saveDialogShareTime();
				}
				// Festival flowers are granted once per title, which FlowerAwardStore records,
				// separately from the daily exp.
				if (model != null && model.getAward() > 0 && !FlowerAwardStore.containsAward(model.getTitle())) {
					growth.addFlowers(model.getAward());
					FlowerAwardStore.addAward(model.getTitle());
				}
				// The flash shows only when this screen exists and exp was earned.
				if (instance != null && points > 0) {
					instance.handler.post(new ScoreFlashRunnable(instance, points));
				}
			}
		});
	}

	// ---- hot star ----

	@Override
	public void onHourChanged(int status) {
		findViewById(R.id.hot_drag_star).setVisibility(View.VISIBLE);
		findViewById(R.id.hot_starter).setVisibility(View.VISIBLE);
		// Each call binds hot_options to a new listener that carries the latest status.
		findViewById(R.id.hot_options).setOnClickListener(new MainOptionClickListener(this, status));
		findViewById(R.id.hot_starter).startAnimation(hotStarAnimation);
	}

	@Override
	public void onHide() {
		findViewById(R.id.hot_starter).setVisibility(View.GONE);
		findViewById(R.id.show_hide_buttons).setVisibility(View.GONE);
		hotStarMode = false;
	}

	void resetHotStar() {
		findViewById(R.id.show_hide_buttons).setVisibility(View.GONE);
		hotStarMode = false;
	}

	/**
	 * view grows from the other view's size to its own while child fades in; listener hears view's
	 * animation.
	 */
	static void playViewAnimation(View view, View child, int otherWidth, int otherHeight,
			Animation.AnimationListener listener) {
		// The start scale is the other view's size over this view's size: e.g. a 40-pixel star and
		// a 200-pixel card give 0.2. A view not yet measured starts from 0.
		float fromX = view.getWidth() > 0 ? (float) otherWidth / view.getWidth() : 0f;
		float fromY = view.getHeight() > 0 ? (float) otherHeight / view.getHeight() : 0f;
		// The pivot is the horizontal centre at the top edge, so the view grows downward from its
		// top middle.
		Animation grow = new ScaleAnimation(fromX, 1f, fromY, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0f);
		grow.setDuration(300L);
		if (listener != null) {
			grow.setAnimationListener(listener);
		}
		view.startAnimation(grow);
		Animation fade = new AlphaAnimation(0f, 1f);
		fade.setDuration(300L);
		child.startAnimation(fade);
	}

	/**
	 * Receives the update and refresh broadcasts while the screen exists.
	 */
	public static class updateReceiver extends BroadcastReceiver {
		final MainActivity activity;

		public updateReceiver(MainActivity mainActivity) {
			this.activity = mainActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.info("MainActivity", "updateReceiver :" + intent.getAction());
			if (intent.getAction().equals("com.dravinex.updateUI")) {
				this.activity.refreshCurrentPage();
			} else if (intent.getAction().equals("com.dravinex.zqWeather.updateStart")) {
				// Headers are only moved when the current page is not already in a user pull.
				if (!((MainPullToRefresh) this.activity.pageViews.get(this.activity.currentPage).findViewById(R.id.pull_refresh)).isRefreshing()) {
					// The current page's header height is applied to all pages, so every page's
					// header has to be the same height.
					this.activity.headerHeight = ((MainPullToRefresh) this.activity.pageViews.get(this.activity.currentPage).findViewById(R.id.pull_refresh)).getHeaderHeight();
					LogUtils.info("MainActivity", "updateReceiver ACTION_UPDATE_START");
					// An offset of 0 shows the headers during a full update; minus the header
					// height hides them.
					if (this.activity.allRefreshing) {
						for (View view : this.activity.pageViews)
							((MainPullToRefresh) view.findViewById(R.id.pull_refresh)).setHeaderOffset(0);
					} else {
						for (View view : this.activity.pageViews)
							((MainPullToRefresh) view.findViewById(R.id.pull_refresh)).setHeaderOffset(-this.activity.headerHeight);
					}
				}
			} else if (intent.getAction().equals("com.dravinex.zqWeather.updateResult")) {
				int cityId = intent.getIntExtra("cityId", -1);
				int type = intent.getIntExtra("type", 1);
				// The extra is read under "relult". A result of 0 means success, and a missing
				// extra defaults to 1, which skips the refresh.
				int result = intent.getIntExtra("relult", 1);
				int index = this.activity.appConfig.indexOfCity(cityId);
				// Results for a city that is no longer listed are ignored, e.g. one removed while
				// its update ran.
				if ((index >= 0) && (index < this.activity.appConfig.cityList.size())) {
					WeatherData data = (WeatherData) this.activity.appConfig.cityList.get(index);
					// Type 0 refreshes only the city name and list, type 1 is the weather, and
					// type 2 the living indexes.
					if (type == 0) {
						this.activity.refreshCityAt(index);
						this.activity.cityAdapter.setItems(this.activity.cityItems);
					} else if (type == 1) {
						// Only result 0 refreshes the page; whatever the result, the pull on that
						// page is ended below.
						if (result == 0) {
							((MainPullToRefresh) this.activity.pageViews.get(index).findViewById(R.id.pull_refresh)).setUpdateDate(data.updateDate, false);
							this.activity.onCityUpdated(this.activity.lastUpdateTime);
							this.activity.cityAdapter.setItems(this.activity.cityItems);
							this.activity.refreshPageAt(index);
							if (index == this.activity.currentPage)
								this.activity.refreshCurrentPage();
							// The last pending city ends the full update and reloads the scene
							// through onUpdateFinished.
							if (!WeatherUpdater.getInstance().hasPending())
								this.activity.onUpdateFinished();
						}
						((MainPullToRefresh) this.activity.pageViews.get(index).findViewById(R.id.pull_refresh)).hideLoading();
						((MainPullToRefresh) this.activity.pageViews.get(index).findViewById(R.id.pull_refresh)).onRefreshComplete();
					} else if ((type == 2) && (result == 0)) {
						this.activity.refreshIndexes(index);
					}
				}
			} else if (intent.getAction().equals("com.dravinex.zqWeather.aqi_override")) {
				// Only the current page's AQI is redrawn.
				this.activity.refreshAqi(this.activity.currentPage);
			} else if (intent.getAction().equals("com.dravinex.zqWeather.updateConstellation")) {
				System.out.println("getConstellationInfo");
				// getInstance is called before the cache is read; its return value is not kept.
				ConstellationLoader.getInstance();
				this.activity.constellationInfo = ConstellationLoader.getCachedConstellation();
				for (int i = 0; i < this.activity.pageViews.size(); i++)
					this.activity.refreshConstellation(i);
			}
		}
	}
}
