package stubserver;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The main screen's promotion code (growup.example/spread.aspx?code=..&usid=..): "ok" the first time
 * an account (or device id) sends a code of stubs/data/spread_codes.txt, "had" after that, "error" for
 * a code the file doesn't hold. Redemptions live in memory for the JVM, starting empty.
 */
final class Spread {

	private static final Set<String> REDEEMED = ConcurrentHashMap.newKeySet();

	private Spread() {
	}

	static void register() {
		StubServer.route("/spread.aspx", (query, exchange) -> StubServer.Reply.text("text/plain; charset=utf-8", redeem(query)));
	}

	private static String redeem(Map<String, String> query) throws IOException {
		String code = query.getOrDefault("code", "").trim().toUpperCase();
		String usid = query.getOrDefault("usid", "");
		for (String[] row : StubServer.rows("spread_codes.txt")) {
			if (!code.isEmpty() && !usid.isEmpty() && row[0].equalsIgnoreCase(code)) {
				return REDEEMED.add(code + " " + usid) ? "ok" : "had";
			}
		}
		return "error";
	}
}
