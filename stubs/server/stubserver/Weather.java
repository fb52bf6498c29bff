package stubserver;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

/**
 * Weather, living-index and warning answers, built from stubs/data/weather.tsv and today's date.
 * A city the file doesn't hold gets the answer the app's parsers treat as a failure.
 */
final class Weather {

	private static final String XML = "text/xml; charset=utf-8";
	private static final String[] SLOTS = {"08:00-14:00", "14:00-20:00", "夜间20:00-02:00", "夜间02:00-08:00"};

	private Weather() {
	}

	static void register() {
		StubServer.route("/SixWeather.aspx", (query, exchange) -> weather(query));
		StubServer.route("/AccuWeatherInfo.aspx", (query, exchange) -> weather(query));
		StubServer.route("/android/WeatherSuggest.aspx", (query, exchange) -> living(query));
		StubServer.route("/android/WeatherWarnInfo/WeatherWarnInfo.aspx", (query, exchange) -> warning(query));
		StubServer.route("/WeatherWarnInfoAccu/WeatherWarnAccu.aspx", (query, exchange) -> warning(query));
	}

	/** The data row of the asked city (and province, when one is given), or null. */
	static String[] find(Map<String, String> query) throws IOException {
		String prov = query.get("prov");
		for (String[] row : StubServer.rows("weather.tsv")) {
			if (row[0].equals(query.get("city")) && (prov == null || prov.isEmpty() || row[1].equals(prov))) {
				return row;
			}
		}
		return null;
	}

	private static int[] ints(String list) {
		String[] parts = list.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i]);
		}
		return values;
	}

	/** AccuWeather's two-digit icon code for a condition text. */
	private static String icon(String condition) {
		String[][] codes = {{"雷", "15"}, {"雪", "22"}, {"雨", "18"}, {"雾", "11"}, {"霾", "11"}, {"阴", "07"}, {"云", "03"}};
		for (String[] code : codes) {
			if (condition.contains(code[0])) {
				return code[1];
			}
		}
		return "01";
	}

	private static void element(StringBuilder xml, String name, Object value) {
		xml.append("<").append(name).append(">").append(value).append("</").append(name).append(">\n");
	}

	private static StubServer.Reply weather(Map<String, String> query) throws IOException {
		String[] row = find(query);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<NewDataSet>\n");
		if (row != null) {
			String[] conditions = row[2].split(",");
			int[] highs = ints(row[3]);
			int[] lows = ints(row[4]);
			Date now = new Date();
			int tempNow = (highs[1] + lows[1]) / 2;
			xml.append("<Table>\n");
			element(xml, "tdtime", StubServer.format("yyyy年M月d日", now));
			element(xml, "intime", StubServer.format("yyyy-MM-dd HH:mm:ss", now));
			element(xml, "RelTime", StubServer.format("HH:mm", now));
			element(xml, "tempNow", tempNow);
			element(xml, "feelTemp", row[12] + "℃");
			element(xml, "shidu", row[7] + "%");
			element(xml, "shiduNow", row[7] + "%");
			element(xml, "winNow", row[5]);
			element(xml, "windF", row[5]);
			element(xml, "weatherNow", conditions[1].split("转")[0]);
			element(xml, "todaySun", row[8]);
			element(xml, "tomorrowSun", row[8]);
			int aqi = Integer.parseInt(row[6]);
			element(xml, "AQIData", aqi);
			element(xml, "PM2Dot5Data", aqi * 3 / 4);
			element(xml, "PM10Data", aqi * 5 / 4);
			for (int i = 0; i < 7; i++) {
				element(xml, "weather" + i, conditions[i]);
				element(xml, "temp" + i, highs[i] + "℃~" + lows[i] + "℃");
				element(xml, "wind" + i, row[5]);
				element(xml, "windlevel" + i, row[5].replaceAll("\\D", ""));
				element(xml, "weathericon" + i, icon(conditions[i]));
			}
			String[] today = conditions[1].split("转");
			for (int i = 1; i <= 4; i++) {
				String condition = today[i <= 2 ? 0 : today.length - 1];
				element(xml, "timespan" + i, SLOTS[i - 1]);
				element(xml, "sixweather" + i, condition);
				element(xml, "sixweatherico" + i, icon(condition));
				element(xml, "highTemp" + i, (i <= 2 ? highs[1] : lows[1] + 2) + "℃");
				element(xml, "lowTemp" + i, (i <= 2 ? highs[1] - 4 : lows[1]) + "℃");
				element(xml, "windDirection" + i, row[5].replaceAll("\\d.*", ""));
				element(xml, "windSpeed" + i, row[5].replaceAll("\\D", "") + "级");
				element(xml, "rainfall" + i, condition.contains("雨") ? "2.5" : "0");
			}
			if (!"-".equals(row[9])) {
				element(xml, "yujing", StubServer.format("MM月dd日07时00", now) + "：" + row[0] + "市气象台发布" + row[9] + "预警");
				element(xml, "alarmtext", row[0] + "市气象台发布" + row[9] + "预警|请注意防范");
			}
			xml.append("</Table>\n");
		}
		return StubServer.Reply.text(XML, xml.append("</NewDataSet>\n").toString());
	}

	private static StubServer.Reply living(Map<String, String> query) throws IOException {
		String[] row = find(query);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<NewDataSet>\n");
		if (row != null) {
			String today = row[2].split(",")[1];
			boolean rain = today.contains("雨") || today.contains("雪");
			boolean polluted = Integer.parseInt(row[6]) > 150;
			xml.append("<Table>\n");
			element(xml, "city", row[0]);
			element(xml, "comfort", row[10]);
			element(xml, "comfort_txt", "舒适度：" + row[10]);
			element(xml, "ultraviolet", row[11]);
			element(xml, "ultraviolet_txt", "紫外线：" + row[11]);
			element(xml, "umbrella", rain ? "带伞" : "不带伞");
			element(xml, "umbrella_txt", "雨伞：" + (rain ? "有降水，出门请带伞" : "无降水，不必带伞"));
			element(xml, "sports", polluted ? "不宜" : "适宜");
			element(xml, "sports_txt", "运动：" + (polluted ? "空气较差，宜室内运动" : "适宜户外运动"));
			element(xml, "intime", StubServer.format("yyyy-MM-dd HH:mm:ss", new Date()));
			xml.append("</Table>\n");
		}
		return StubServer.Reply.text(XML, xml.append("</NewDataSet>\n").toString());
	}

	private static StubServer.Reply warning(Map<String, String> query) throws IOException {
		String[] row = find(query);
		String text = row == null ? "" : "-".equals(row[9]) ? "NULL"
				: row[0] + "市气象台发布" + row[9] + "预警|" + row[0] + "：请注意防范";
		return StubServer.Reply.text(XML, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string><WeatherWarn>" + text
				+ "</WeatherWarn></string>\n");
	}
}
