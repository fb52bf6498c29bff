package stubserver;

import java.io.IOException;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The festival activities (feed id 1), their cover pictures and pages, from stubs/data/festivals.tsv:
 * an activity is listed from its lead days before its end date until that date (this year's, or next
 * year's once this year's has passed), nearest end first.
 */
final class Festival {

	private static final String BASE = "http://guessweather.weather-app.example/tuiguang/";

	private Festival() {
	}

	static void register() {
		StubServer.route("/tuiguang/dataapi.aspx", (query, exchange) -> list(query));
		StubServer.route("/tuiguang/page.aspx", (query, exchange) -> page(find(query.get("id"))));
		StubServer.route("/tuiguang/img/", (query, exchange) -> cover(exchange.getRequestURI().getPath()));
	}

	private static String[] find(String n) throws IOException {
		for (String[] row : StubServer.rows("festivals.tsv")) {
			if (row[0].equals(n)) {
				return row;
			}
		}
		return null;
	}

	private static LocalDate end(String[] row, LocalDate today) {
		LocalDate end = MonthDay.parse("--" + row[2]).atYear(today.getYear());
		return end.isBefore(today) ? end.plusYears(1) : end;
	}

	private static StubServer.Reply list(Map<String, String> query) throws IOException {
		if (!"1".equals(query.get("id"))) {
			return StubServer.notFound();
		}
		LocalDate today = LocalDate.now();
		List<String[]> listed = new ArrayList<>();
		for (String[] row : StubServer.rows("festivals.tsv")) {
			if (!today.isBefore(end(row, today).minusDays(Integer.parseInt(row[3])))) {
				listed.add(row);
			}
		}
		listed.sort(Comparator.comparing(row -> end(row, today)));
		StringBuilder json = new StringBuilder("[");
		for (String[] row : listed) {
			json.append(json.length() > 1 ? "," : "").append("{\"sTitle\":").append(StubServer.json(row[1]))
					.append(",\"sCoverImg\":").append(StubServer.json(BASE + "img/" + row[0] + ".png"))
					.append(",\"abstract\":").append(StubServer.json(row[6]))
					.append(",\"endTime\":").append(StubServer.json(end(row, today).toString()))
					.append(",\"Award\":").append(Integer.parseInt(row[4]))
					.append(",\"url\":").append(StubServer.json(BASE + "page.aspx?id=" + row[0]))
					.append(",\"Qudao\":[");
			String[] channels = row[5].split(",");
			for (int i = 0; i < channels.length; i++) {
				json.append(i > 0 ? "," : "").append(StubServer.json(channels[i]));
			}
			json.append("]}");
		}
		return StubServer.Reply.text("application/json; charset=utf-8", json.append("]").toString());
	}

	private static StubServer.Reply page(String[] row) {
		if (row == null) {
			return StubServer.notFound();
		}
		String title = StubServer.xml(row[1]);
		return StubServer.Reply.text("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1><p>" + StubServer.xml(row[6]) + "</p><p>截止" + end(row, LocalDate.now())
				+ "，分享可得" + row[4] + "朵鲜花</p></body></html>");
	}

	private static StubServer.Reply cover(String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		String[] row = name.endsWith(".png") ? find(name.substring(0, name.length() - 4)) : null;
		if (row == null) {
			return StubServer.notFound();
		}
		int colour = row[1].hashCode() & 0x7f7f7f | 0x404040;
		return new StubServer.Reply(200, "image/png", StubServer.png(64, colour));
	}
}
