package stubserver;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The guessing game's questions beyond the 60 the app bundles: stubs/data/quiz holds guess_N.xml and
 * guess_N.png per question. The record names the highest id held; a question it doesn't hold gets 404.
 */
final class Quiz {

	private static final Pattern QUESTION = Pattern.compile("guess_(\\d+)\\.(xml|png)");
	/** The highest id the app ships in its assets (ids 0..59). */
	private static final int BUNDLED = 59;

	private Quiz() {
	}

	static void register() {
		StubServer.route("/game/total/xmlRecord.xml", (query, exchange) -> record());
		StubServer.route("/game/title/", (query, exchange) -> question(exchange.getRequestURI().getPath(), "xml"));
		StubServer.route("/game/pic/", (query, exchange) -> question(exchange.getRequestURI().getPath(), "png"));
	}

	private static StubServer.Reply record() throws IOException {
		int highest = BUNDLED;
		try (DirectoryStream<Path> files = Files.newDirectoryStream(StubServer.DATA.resolve("quiz"), "guess_*.xml")) {
			for (Path file : files) {
				Matcher matcher = QUESTION.matcher(file.getFileName().toString());
				if (matcher.matches()) {
					highest = Math.max(highest, Integer.parseInt(matcher.group(1)));
				}
			}
		}
		return StubServer.Reply.text("text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Record><KeJianNum>"
				+ highest + "</KeJianNum></Record>");
	}

	private static StubServer.Reply question(String path, String type) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		Matcher matcher = QUESTION.matcher(name);
		if (!matcher.matches() || !matcher.group(2).equals(type)) {
			return StubServer.notFound();
		}
		return StubServer.file(type.equals("xml") ? "text/xml; charset=utf-8" : "image/png", "quiz", name);
	}
}
