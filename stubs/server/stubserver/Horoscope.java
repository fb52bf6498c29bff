package stubserver;

import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

/**
 * Today's horoscope for a sign (id 1 白羊 .. 12 双鱼), from the sign's row in stubs/data/xingzuo.tsv:
 * scores, lucky number and the day's colour, match and saying turn with the day of the year. An id
 * the file doesn't hold gets 404.
 */
final class Horoscope {

	private Horoscope() {
	}

	static void register() {
		StubServer.route("/xingzuo/xingzuo.aspx", (query, exchange) -> horoscope(query));
	}

	private static StubServer.Reply horoscope(Map<String, String> query) throws IOException {
		for (String[] row : StubServer.rows("xingzuo.tsv")) {
			if (row[0].equals(query.get("id"))) {
				int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
				int seed = day * 7 + Integer.parseInt(row[0]) * 3;
				String[] colours = row[2].split(",");
				String[] matches = row[3].split(",");
				String[] sayings = row[4].split("\\|");
				String saying = sayings[day % sayings.length];
				StringBuilder json = new StringBuilder("[{");
				String[] scores = {"whole", "love", "work", "money", "health"};
				for (int i = 0; i < scores.length; i++) {
					json.append('"').append(scores[i]).append("\":").append(1 + (seed + i * 2) % 5).append(',');
				}
				json.append("\"luckyNumbers\":").append(1 + seed % 9)
						.append(",\"luckyColor\":").append(StubServer.json(colours[day % colours.length]))
						.append(",\"match\":").append(StubServer.json(matches[day % matches.length]))
						.append(",\"content\":").append(StubServer.json(row[1] + "今日运势：" + saying + "。"))
						.append("}]");
				return StubServer.Reply.text("application/json; charset=utf-8", json.toString());
			}
		}
		return StubServer.notFound();
	}
}
