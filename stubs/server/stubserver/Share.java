package stubserver;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

/**
 * The share text offered in the share editor, built from the city's row in stubs/data/weather.tsv and
 * today's date. No city (the app has no weather yet) gets a line without weather; a city the file
 * doesn't hold gets 404, which leaves the editor's text as it is.
 */
final class Share {

	private Share() {
	}

	static void register() {
		StubServer.route("/tuiguang/share/shareInfo.aspx", (query, exchange) -> shareInfo(query));
	}

	private static StubServer.Reply shareInfo(Map<String, String> query) throws IOException {
		String day = StubServer.format("M月d日", new Date());
		String city = query.getOrDefault("city", "");
		if (city.isEmpty()) {
			return StubServer.Reply.text("text/plain; charset=utf-8", day + "，我在用趣天气HD看天气，你那里天气怎么样？");
		}
		String[] row = Weather.find(query);
		if (row == null) {
			return StubServer.notFound();
		}
		String high = row[3].split(",")[1];
		String low = row[4].split(",")[1];
		return StubServer.Reply.text("text/plain; charset=utf-8", day + row[0] + "：" + row[2].split(",")[1] + "，" + low + "~"
				+ high + "℃，" + row[5] + "，空气质量指数" + row[6] + "。我在用趣天气HD看天气，你那里天气怎么样？");
	}
}
