package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

/**
 * The update check and the package download on downloads.example. The newest version per app and
 * model comes from stubs/data/update.tsv; an app or model it doesn't list gets 404 (the app then
 * reports a failed check). Packages are the files in stubs/data/downloads, served from the byte the
 * "range: bytes=N-" header asks for.
 */
final class Updates {

	private Updates() {
	}

	static void register() {
		StubServer.route("/updatesoft.aspx", (query, exchange) -> check(query));
		StubServer.host("downloads.example", (query, exchange) -> download(exchange));
	}

	private static StubServer.Reply check(Map<String, String> query) throws IOException {
		for (String[] row : StubServer.rows("update.tsv")) {
			if (row[0].equals(query.get("id")) && row[1].equals(query.get("modelid"))) {
				return StubServer.Reply.text("text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n"
						+ "<versionCode>" + row[2] + "</versionCode>\n<versionName>" + StubServer.xml(row[3]) + "</versionName>\n"
						+ "<features>" + StubServer.xml(row[4]) + "</features>\n<url>http://downloads.example/" + row[5] + "</url>\n"
						+ "</update>\n");
			}
		}
		return StubServer.notFound();
	}

	private static StubServer.Reply download(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		Path file = StubServer.DATA.resolve("downloads").resolve(name);
		if (name.isEmpty() || name.contains("/") || !Files.isRegularFile(file)) {
			return StubServer.notFound();
		}
		byte[] bytes = Files.readAllBytes(file);
		String range = exchange.getRequestHeaders().getFirst("range");
		int from = 0;
		if (range != null) {
			if (!range.matches("bytes=\\d{1,9}-") || (from = Integer.parseInt(range.replaceAll("\\D", ""))) >= bytes.length) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
				return new StubServer.Reply(416, "text/plain", new byte[0]);
			}
		}
		if (from > 0) {
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
		}
		return new StubServer.Reply(from > 0 ? 206 : 200, "application/vnd.android.package-archive",
				Arrays.copyOfRange(bytes, from, bytes.length));
	}
}
