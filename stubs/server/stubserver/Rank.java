package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The AQI ranking, cleanest first: a row per city of stubs/data/weather.tsv and a row per region of
 * stubs/data/aqi_regions.tsv that has members there (the members' average). The trend is today's AQI
 * minus yesterday's (stubs/data/aqi_yesterday.tsv); PM values follow the AQI as the weather answers do.
 */
final class Rank {

	private Rank() {
	}

	static void register() {
		StubServer.route("/CityRank.aspx", (query, exchange) -> rank());
	}

	private record Row(String name, int aqi, int yesterday) {
	}

	private static StubServer.Reply rank() throws IOException {
		Map<String, String> yesterday = new HashMap<>();
		for (String[] row : StubServer.rows("aqi_yesterday.tsv")) {
			yesterday.put(row[0], row[1]);
		}
		Map<String, Row> cities = new LinkedHashMap<>();
		for (String[] row : StubServer.rows("weather.tsv")) {
			cities.put(row[0], new Row(row[0], Integer.parseInt(row[6]), Integer.parseInt(yesterday.getOrDefault(row[0], row[6]))));
		}
		List<Row> rows = new ArrayList<>(cities.values());
		for (String[] region : StubServer.rows("aqi_regions.tsv")) {
			int today = 0;
			int before = 0;
			int count = 0;
			for (String member : region[1].split(",")) {
				Row city = cities.get(member);
				if (city != null) {
					today += city.aqi();
					before += city.yesterday();
					count++;
				}
			}
			if (count > 0) {
				rows.add(new Row(region[0], Math.round((float) today / count), Math.round((float) before / count)));
			}
		}
		rows.sort(Comparator.comparingInt(Row::aqi));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<CityRank date=\"")
				.append(StubServer.format("yyyy-MM-dd", new Date())).append("\">\n");
		int rank = 0;
		for (int i = 0; i < rows.size(); i++) {
			Row row = rows.get(i);
			if (i == 0 || row.aqi() != rows.get(i - 1).aqi()) {
				rank = i + 1;
			}
			int trend = row.aqi() - row.yesterday();
			xml.append("<city name=\"").append(StubServer.xml(row.name())).append("\" aqi=\"").append(row.aqi())
					.append("\" rank=\"").append(rank).append("\" trend=\"").append(trend > 0 ? "+" + trend : String.valueOf(trend))
					.append("\" pm25=\"").append(row.aqi() * 3 / 4).append("\" pm10=\"").append(row.aqi() * 5 / 4).append("\"/>\n");
		}
		return StubServer.Reply.text("text/xml; charset=utf-8", xml.append("</CityRank>\n").toString());
	}
}
