/*
 * Shows the current city's air quality: level, advice, PM2.5 and PM10 readings and an animated
 * AqiView dial in a collapsed panel, plus an expandable panel that ranks cities read from
 * rank.xml. bindData first fills the collapsed panel through refreshAqi. It then either starts a
 * RankDownloadTask, when the last successful download is more than two minutes away, or calls
 * showRanking on the cached file; the task calls showRanking itself on success. showRanking parses
 * the file with loadRanking, which records the current city's row in rankIndex and aboveCount.
 * When the file's AQI differs from the shown one, loadRanking also saves the file's readings,
 * broadcasts and refreshes the panel. The toggle button switches between the panels, the detail
 * button saves a share image and closes the dialog, and dismiss cancels a running download.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinex.zqUtil.share.ShareUtil;
import com.dravinex.zqUtil.storage.WeatherSaver;
import com.dravinex.zqUtil.view.AqiView;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.WeatherData;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class AqiDialog extends BaseDialog	{

	private LinearLayout	rootLayout;
	
	private CityRankAdapter	rankAdapter;
	
	/**
	 * 0 while the collapsed panel shows, 1 while the expanded panel shows; only the toggle button
	 * case in onClick changes it.
	 */
	private int				expandMode		= 0;
	/**
	 * Displayed AQI as an integer, -1 until refreshAqi finds AQIData to be all digits. loadRanking
	 * compares each row against it, so while it is -1 every row with an AQI of 0 or more counts as
	 * above.
	 */
	private int				aqiValue	= -1;
	/**
	 * Index in cities of the row whose label equals the current city or its region label, -1 when
	 * no row matches. CityRankAdapter reads it on every getView to pick the highlighted row, and
	 * the scroll code keeps it two rows below the top.
	 */
	int						rankIndex	= -1;
	/**
	 * Rows whose AQI exceeded aqiValue at the moment loadRanking read them; showRanking uses it
	 * for the percentage only when rankIndex is -1.
	 */
	private int				aboveCount	= 0;
	/**
	 * WeatherRecord rows in file order, handed to the adapter; null after a failed parse.
	 */
	private ArrayList		cities;
	
	private ImageView		toggleIcon;
	/**
	 * Package-private so AqiAnimListener can fade it in.
	 */
	ImageView				detailIcon;
	private TextView		headerText;
	/**
	 * Shown and hidden by RankDownloadTask around the download.
	 */
	ProgressBar				progressBar;
	private LinearLayout	collapsedPanel;
	/**
	 * Read by RankDownloadTask to write the failure tip into its placeholder text.
	 */
	RelativeLayout			expandedPanel;
	private TextView		pm25Text;
	private TextView		pm10Text;
	private TextView		cityText;
	private TextView		levelText;
	private TextView		adviceText;
	/**
	 * Started by AqiAnimStarter; the end of its animation triggers AqiAnimListener.
	 */
	AqiView					aqiView;
	private TextView		cityLabel;
	private TextView		percentText;
	private ListView		rankList;
	/**
	 * Told only when the share image was saved without an exception.
	 */
	private CompletionCallback listener;
	/**
	 * Kept so dismiss can cancel a download still running; null when none was started.
	 */
	private AsyncTask		downloadTask = null;
	
	/**
	 * Only sets the style and layout; views are looked up later in initViews.
	 */
	public AqiDialog(Context context)	{
		super(context, R.style.business_dialog);
		
		setContentLayout(R.layout.dialog_aqi_layout);
	}
	
	/**
	 * Parses the private file fileName as XML into WeatherRecord rows, one per city start tag,
	 * reading the name, aqi, rank and trend attributes. Besides building the list it sets
	 * rankIndex, adds to aboveCount and may rewrite and save the current weather data. Any
	 * exception, such as a missing file, a missing attribute or a non-numeric aqi or rank, is
	 * logged and yields null, discarding rows already read. A file with no city tags yields an
	 * empty list.
	 */
	private ArrayList loadRanking(String fileName)	{
		WeatherData weatherData = AppConfig.getInstance().getCurrentWeatherData();
		// matchName is the name matched against the file rows. For cities in the region arrays it
		// becomes that region's label. Later checks overwrite earlier ones, and xz_city is checked
		// last.
		String matchName = weatherData.getRelCity();
		String cityName = weatherData.getRelCity();
		String[] domesticCities = App.getContext().getResources().getStringArray(R.array.domestic_major_city);
		for (String domesticCity : domesticCities) {
			if (cityName.equals(domesticCity)) {
				matchName = App.getContext().getString(R.string.aqi_dialog_ranking_region_label_domestic);
			}
		}
		String[] southCities = App.getContext().getResources().getStringArray(R.array.city_of_south_region);
		for (String southCity : southCities) {
			if (cityName.equals(southCity)) {
				matchName = App.getContext().getString(R.string.aqi_dialog_ranking_region_label_south);
			}
		}
		String[] landisCities = App.getContext().getResources().getStringArray(R.array.city_of_landis);
		for (String landisCity : landisCities) {
			if (cityName.equals(landisCity)) {
				matchName = App.getContext().getString(R.string.aqi_dialog_ranking_region_label_landis);
			}
		}
		String[] innerCities = App.getContext().getResources().getStringArray(R.array.city_of_inner_mongolia);
		for (String innerCity : innerCities) {
			if (cityName.equals(innerCity)) {
				matchName = App.getContext().getString(R.string.aqi_dialog_ranking_region_label_inner);
			}
		}
		if (cityName.equals(App.getContext().getString(R.string.xz_city))) {
			matchName = App.getContext().getString(R.string.aqi_dialog_ranking_region_label_xizhang);
		}
		
		ArrayList records = new ArrayList();
		try	{
			FileInputStream tryFile = App.getContext().openFileInput(fileName);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			String encoding = "utf-8";
			parser.setInput(tryFile, encoding);
			int eventType = parser.getEventType();
			int end = XmlPullParser.END_DOCUMENT;
			final int START_TAG_code = XmlPullParser.START_TAG;
			
			// Only start tags named city are handled; other events are stepped over by parser.next
			// until the document ends.
			while (eventType != end)	{
				switch (parser.getEventType())	{
					case START_TAG_code:
						String tag = "city";
						String tagName = parser.getName();
						if (tagName.equals(tag))	{
							WeatherRecord record = new WeatherRecord(this);
							String attrName = "name";
							String label = parser.getAttributeValue(null, attrName);
							record.label = label;
							String attrAqi = "aqi";
							String aqiStr = parser.getAttributeValue(null, attrAqi);
							// Integer.valueOf throws NumberFormatException for a missing or
							// non-numeric value, which ends the whole parse in the catch below.
							int aqi = Integer.valueOf(aqiStr);
							record.aqi = aqi;
							String attrRank = "rank";
							String rankStr = parser.getAttributeValue(null, attrRank);
							int rank = Integer.valueOf(rankStr);
							record.rank = rank;
							
							// Mark current city
							if (record.label.equals(matchName))	{
								// Taken before the add, so it is the index this row gets: a match
								// on the third city tag gives 2. A later row with the same label
								// overwrites it.
								rankIndex = records.size();
								
								int lastAqi = record.aqi;
								// The file's AQI wins over the shown one. Its aqi, pm25 and pm10
								// strings replace the current weather values, which are then
								// saved, announced with the aqi_override broadcast and redrawn.
								// refreshAqi then changes aqiValue, so rows read before this one
								// were counted against the old value, and this row and later ones
								// against the new value.
								if (lastAqi != aqiValue)	{
									String attrName2 = "aqi";
									String attrValue2 = parser.getAttributeValue(null, attrName2);
									weatherData.weathers.AQIData = attrValue2;
									String attrPm25 = "pm25";
									String pm25Str = parser.getAttributeValue(null, attrPm25);
									weatherData.weathers.PM2Dot5Data = pm25Str;
									String attrPm10 = "pm10";
									String pm10Str = parser.getAttributeValue(null, attrPm10);
									weatherData.weathers.PM10Data = pm10Str;
									Context context = App.getContext();
									int cityId = weatherData.cityId;
									WeatherSaver.saveWeather(context, cityId, weatherData);
									Intent intent = new Intent();
									String action = "com.dravinex.zqWeather.aqi_override";
									intent.setAction(action);
									Context context2 = App.getContext();
									context2.sendBroadcast(intent);
									refreshAqi();
								}
							}
							// Count cities that have a higher AQI than the current city
							if (aqiValue < record.aqi)	{
								aboveCount++;
							}
							
							// Parse aqi difference from last time to now
							String attrTrend = "trend";
							String trendStr = parser.getAttributeValue(null, attrTrend);
							// Trend strings carry an optional sign: "-12" has its minus removed
							// and becomes -12, "+5" becomes 5, and "0" stays 0. The plus is
							// escaped because replaceAll takes a regular expression. A missing
							// trend attribute throws here and fails the parse.
							boolean negative = trendStr.contains("-");
							String emptySubStr = "";
							if (negative)	{
								String negativeSubStr = "-";
								trendStr = trendStr.replaceAll(negativeSubStr, emptySubStr);
								int trend = -Integer.valueOf(trendStr);
								record.trend = trend;
							}
							else	{
								String positiveSubStr = "\\+";
								trendStr = trendStr.replaceAll(positiveSubStr, emptySubStr);
								int trend = Integer.valueOf(trendStr);
								record.trend = trend;
							}
							
							records.add(record);
						}
						break;
					default:
						break;
				}
				parser.next();
				eventType = parser.getEventType();
			}
			tryFile.close();
		}
		catch (Exception e)	{
			String tag = "AqiDialog";
			String msg = "xml parser failed! " + e;
			Log.v(tag, msg);
			records = null;
		}
		
		return records;
	}
	
	/**
	 * Fills the collapsed panel from the current weather data and schedules the dial animation.
	 * Every call, including the one from loadRanking, posts a fresh AqiAnimStarter, so the dial
	 * animates again. The level lookups assume getAQIDataLevel and getAQIDataShortLevel stay
	 * within the string arrays' lengths.
	 */
	private void refreshAqi()	{
		WeatherData weatherData = AppConfig.getInstance().getCurrentWeatherData();
		String cityName = weatherData.getRelCity();
		cityText.setText(cityName);
		
		int level =  weatherData.getAQIDataLevel();
		String[] aqiLevelStrings = context.getResources().getStringArray(R.array.weather_aqi_level_array);
		String levelString = aqiLevelStrings[level];
		levelText.setText(levelString);
		
		String[] aqiLevelAdvices = context.getResources().getStringArray(R.array.aqi_level_advice_array);
		String advice = aqiLevelAdvices[level];
		adviceText.setText(advice);
		
		// A reading of "0" counts as absent, the same as null.
		String noReading = "0";
		// The PM row shows when either reading is present; a text view whose own reading is absent
		// keeps whatever text it had.
		if((weatherData.weathers.PM2Dot5Data != null && !weatherData.weathers.PM2Dot5Data.equals(noReading))
				|| (weatherData.weathers.PM10Data != null && !weatherData.weathers.PM10Data.equals(noReading))){
			
			int pm25And10Id = R.id.aqi_dialog_collapse_panel_pm25_and_10;
			findViewById(pm25And10Id).setVisibility(View.VISIBLE);
			if (weatherData.weathers.PM2Dot5Data != null && !weatherData.weathers.PM2Dot5Data.equals(noReading))	{
				pm25Text.setText(weatherData.weathers.PM2Dot5Data);
			}
			if (weatherData.weathers.PM10Data != null && !weatherData.weathers.PM10Data.equals(noReading))	{
				pm10Text.setText(weatherData.weathers.PM10Data);
			}
		}
		else{
			findViewById(R.id.aqi_dialog_collapse_panel_pm25_and_10).setVisibility(View.GONE);
		}
		
		String aqiValueStr = weatherData.weathers.AQIData;
		String numberStringRegex = "[0-9]+";
		// matches needs the whole string to be digits: "85" sets aqiValue and the dial, while
		// "85.5" or an empty string leaves both as they were.
		Matcher matcher = Pattern.compile(numberStringRegex).matcher(aqiValueStr);
		boolean isRigorNumber = matcher.matches();
		if(isRigorNumber)	{
			aqiValue = Integer.parseInt(weatherData.weathers.AQIData);
			aqiView.setValue(aqiValue);
		}
		
		int levelShort = weatherData.getAQIDataShortLevel();
		String[] shortAqiLevels = context.getResources().getStringArray(R.array.weather_aqi_level_short_array);
		String shortLevelString = shortAqiLevels[levelShort];
		aqiView.setLabel(shortLevelString);
		
		int color = weatherData.getAQIDataShortLevelColor();
		aqiView.setTextColor(color);
		
		// The start waits 500 ms. The end listener is attached right after posting, well before
		// the start runs, and it fades in the detail button when the animation finishes.
		long delay = 500;
		aqiView.postDelayed(new AqiAnimStarter(this), delay);
		aqiView.setListener(new AqiAnimListener(this));
	}
	
	/**
	 * Loads rank.xml and, when that yields at least one row, swaps the loading placeholder for the
	 * ranked list, underlines the city name and fills in the percentage. On null or an empty list
	 * it returns early, leaving the placeholder text as it is.
	 */
	final void showRanking()	{
		WeatherData weatherData = AppConfig.getInstance().getCurrentWeatherData();
		String fileName = "rank.xml";
		cities = loadRanking(fileName);
		if (cities == null || cities.size() == 0)	{
			return;
		}
		
		View listReplace = expandedPanel.findViewById(R.id.aqi_dialog_list_replace);
		listReplace.setVisibility(View.GONE);
		View rankContent = expandedPanel.findViewById(R.id.aqi_dialog_rank_content);
		rankContent.setVisibility(View.VISIBLE);
		rankAdapter = new CityRankAdapter(this, App.getContext(), cities);
		rankList.setAdapter(rankAdapter);
		
		String capitalCity = "<u>" + weatherData.getRelCity() + "</u>";
		Spanned capitalCity2 = Html.fromHtml(capitalCity);
		cityLabel.setText(capitalCity2);
		// The percentage is the share of rows ranked below the current city, truncated: with 50
		// rows and rankIndex 9, (50 - 9 - 1) * 100 / 50 gives 80%. Without a matching row,
		// aboveCount takes the index's place, so 9 rows above also gives 80%.
		if (rankIndex == -1)	{
			int size = cities.size();
			int calTemp = cities.size() - aboveCount - 1;
			int calTemp2 = calTemp * 100 / size;
			percentText.setText(calTemp2 + "%");
		}
		else	{
			int size2 = cities.size();
			int calTemp3 = cities.size() - rankIndex - 1;
			int percent = calTemp3 * 100 / size2;
			percentText.setText(percent + "%");
		}
		
		// Scrolls so the current row sits third from the top; a rankIndex of 0, 1 or -1 clamps to
		// the first row.
		int listOffset = 2;
		int rankListPosition = rankIndex - listOffset;
		if (rankListPosition < 0)	{
			rankListPosition = 0;
		}
		rankList.setSelection(rankListPosition);
	}
	
	@Override
	public final void initViews()	{
		rootLayout = (LinearLayout) contentView.findViewById(R.id.aqi_dialog_root_layout);
		
		toggleIcon = (ImageView) contentView.findViewById(R.id.aqi_dialog_toggle_btn);
		detailIcon = (ImageView) contentView.findViewById(R.id.aqi_dialog_detail_btn);
		headerText = (TextView) contentView.findViewById(R.id.dialog_header_text);
		progressBar = (ProgressBar) contentView.findViewById(R.id.aqi_dialog_rank_progress_bar);
		
		collapsedPanel = (LinearLayout) contentView.findViewById(R.id.aqi_dialog_collapse_panel);
		expandedPanel = (RelativeLayout) contentView.findViewById(R.id.aqi_dialog_expand_panel);
		pm25Text = (TextView) contentView.findViewById(R.id.aqi_dialog_collapse_panel_pm25);
		pm10Text = (TextView) contentView.findViewById(R.id.aqi_dialog_collapse_panel_pm10);
		cityText = (TextView) contentView.findViewById(R.id.aqi_dialog_city_text_view);
		levelText = (TextView) contentView.findViewById(R.id.aqi_dialog_level_text_view);
		adviceText = (TextView) contentView.findViewById(R.id.aqi_dialog_user_advice_text_view);
		aqiView = (AqiView) contentView.findViewById(R.id.aqi_dialog_collapse_panel_aqi_view);
		
		expandedPanel.setVisibility(View.GONE);
		cityLabel = (TextView) expandedPanel.findViewById(R.id.aqi_dialog_rank_city_label);
		percentText = (TextView) expandedPanel.findViewById(R.id.aqi_dialog_rank_percent);
		
		rankList = (ListView) contentView.findViewById(R.id.aqi_dialog_rank_list);
		// setOverScrollMode exists from API 9 on, so older devices skip it.
		int sdkInt = Build.VERSION.SDK_INT;
		int targetSdkInt = Build.VERSION_CODES.GINGERBREAD;
		if(sdkInt >= targetSdkInt){
			rankList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
		// All four views route clicks to onClick, which calls BaseDialog's onClick first.
		contentView.setOnClickListener(this);
		toggleIcon.setOnClickListener(this);
		detailIcon.setOnClickListener(this);
		detailIcon.setVisibility(View.GONE);
		cityLabel.setOnClickListener(this);
		
		this.setCanceledOnTouchOutside(true);
	}
	
	public final void setListener(CompletionCallback listener)	{
		this.listener = listener;
	}
	
	@Override
	public final void bindData()	{
		refreshAqi();
		View listView = expandedPanel.findViewById(R.id.aqi_dialog_list_replace);
		listView.setVisibility(View.VISIBLE);
		View updateChart = expandedPanel.findViewById(R.id.aqi_dialog_rank_content);
		updateChart.setVisibility(View.INVISIBLE);
		TextView tip = (TextView) expandedPanel.findViewById(R.id.aqi_dialog_list_replace);
		String loadingTip = App.getContext().getString(R.string.aqi_dialog_rank_loading_tip);
		tip.setText(loadingTip);
		long currentTime = System.currentTimeMillis();
		long downloadTime = AppConfig.getInstance().getAqiRankTime();
		long downloadThreshold = 120000L;
		// abs makes the gap work either way round, so a clock set back also counts as a gap. With
		// the 120000 ms threshold, a download 90 s ago reuses the cached rank.xml, while one 3 min
		// ago starts a new RankDownloadTask.
		long timeGap = Math.abs(currentTime - downloadTime);
		if (timeGap > downloadThreshold)	{
			downloadTask = (new RankDownloadTask(this)).execute(new String[]{ "http://rank-service.example/CityRank.aspx" });
		}
		else	{
			showRanking();
		}
	}
	
	@Override
	public final void dismiss()	{
		super.dismiss();
		
		if (downloadTask != null)	{
			downloadTask.cancel(true);
			downloadTask = null;
		}
	}
	
	@Override
	public final void onClick(View v)	{	
		super.onClick(v);

		switch(v.getId())	{
			case R.id.aqi_dialog_detail_btn:
			{	
				Context context = getContext();
				String eventId = "zq00019";
				String label = "AqiDialog";
				com.umeng.a.a.a(context, eventId, label);
				// The background colour is set before the capture, so the saved image of
				// rootLayout has a solid background. Any exception is swallowed, which leaves
				// listener uncalled. Without external storage a toast reports it instead. The
				// dialog closes in every case.
				if(ShareUtil.isExternalStorageMounted()){
					try {
						String colorStr = "#12abad";
						int color = Color.parseColor(colorStr);
						rootLayout.setBackgroundColor(color);
						ShareUtil.saveShareImageWithQr(getContext(), rootLayout, 0);
						if(listener != null){
							listener.onDone();
						}
					} catch (Exception e) { }
				}
				else{
					String toastMsg = getContext().getString(R.string.weather_share_sdcard_is_full);
					ToastUtil.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT).show();
				}
				
				dismiss();
			}
				break;
			case R.id.aqi_dialog_rank_city_label:
			{
				// Scrolls the list back to the current city with the same two-row offset as
				// showRanking.
				int listOffset = 2;
				int rankListPosition = rankIndex - listOffset;
				if (rankListPosition < 0) {
					rankListPosition = 0;
				}
				rankList.setSelection(rankListPosition);
			}
				break;
			case R.id.aqi_dialog_toggle_btn:
				// Expanding fades in the detail button, switches the arrow and title, swaps the
				// panels and scrolls to the current city. Collapsing reverses all of this except
				// the detail button, which stays visible.
				if(expandMode == 0){
					detailIcon.setVisibility(View.VISIBLE);
					AlphaAnimation alphaAnim = new AlphaAnimation(0.0F, 1.0F);
					alphaAnim.setDuration(200L);
					detailIcon.startAnimation(alphaAnim);
					toggleIcon.setImageResource(R.drawable.ic_up);
					int titleId = R.string.aqi_dialog_expand_title;
					headerText.setText(titleId);
					expandedPanel.setVisibility(View.VISIBLE);
					collapsedPanel.setVisibility(View.GONE);
					
					int listOffset = 2;
					int rankListPosition = rankIndex - listOffset;
					if (rankListPosition < 0) {
						rankListPosition = 0;
					}
					rankList.setSelection(rankListPosition);
					expandMode = 1;
				}
				else if(expandMode == 1){
					toggleIcon.setImageResource(R.drawable.ic_down);
					int titleId = R.string.aqi_dialog_collapse_title;
					headerText.setText(titleId);
					expandedPanel.setVisibility(View.GONE);
					collapsedPanel.setVisibility(View.VISIBLE);
					expandMode = 0;
				}
				break;
		}
	}
}
