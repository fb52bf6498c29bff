package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import stub.StubAccount;

/**
 * The growth and account back end (growup.example), the avatar pictures (avatar.example) and the
 * Tencent Weibo web sign-in (open.t.qq.example, back to www.weatherapp.example).
 * Accounts are keyed "mark:usid" (mark 0 e-mail, 1 Tencent Weibo, 2 Sina; e-mails in lower case) and
 * live in memory for the JVM, starting empty: e-mail accounts exist once registered, Weibo accounts
 * need no registration. e-mails and usids are read decoded from the query; passwords are the MD5 hex
 * the app sends. Answers are bare codes, as GrowUpApi reads them.
 */
final class Accounts {

	private static final String TEXT = "text/plain; charset=utf-8";
	private static final String EMAIL = "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,9}";
	/** Registered e-mail accounts: e-mail -> password (MD5 hex). */
	private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
	/** Profile fields per account, under the names getUserInfo answers with. */
	private static final Map<String, Map<String, String>> PROFILES = new ConcurrentHashMap<>();
	/** The last growth record per account, as userlevel.aspx sent it. */
	private static final Map<String, Map<String, String>> GROWTH = new ConcurrentHashMap<>();
	/** Password mails sent per "date e-mail". */
	private static final Map<String, Integer> RESETS = new ConcurrentHashMap<>();
	private static final int RESETS_A_DAY = 3;

	private Accounts() {
	}

	static void register() {
		StubServer.route("/register.aspx", (query, exchange) -> code(signUp(query)));
		StubServer.route("/login.aspx", (query, exchange) -> code(login(query)));
		StubServer.route("/findpwd.aspx", (query, exchange) -> code(findPassword(query)));
		StubServer.route("/userlevel.aspx", (query, exchange) -> code(saveGrowth(query)));
		StubServer.route("/getUserData.aspx", (query, exchange) -> growth(key(query)));
		StubServer.route("/userinfo.aspx", (query, exchange) -> code(saveProfile(query)));
		StubServer.route("/getUserInfo.aspx", (query, exchange) -> profile(key(query)));
		StubServer.host("avatar.example", (query, exchange) -> avatar(exchange.getRequestURI().getPath()));
		StubServer.route("/cgi-bin/oauth2/authorize", Accounts::authorize);
		StubServer.host("www.weatherapp.example", (query, exchange) -> StubServer.Reply.text("text/html; charset=utf-8",
				"<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>趣天气HD</title></head><body>趣天气HD</body></html>"));
	}

	private static StubServer.Reply code(int code) {
		return StubServer.Reply.text(TEXT, String.valueOf(code));
	}

	private static String email(Map<String, String> query) {
		String name = query.get("name");
		return name != null && name.matches(EMAIL) ? name.toLowerCase() : null;
	}

	/** The account a request names, or null when mark/usid name none (an e-mail must be registered). */
	private static String key(Map<String, String> query) {
		String mark = query.get("mark");
		String usid = query.get("usid");
		if (usid == null || usid.isEmpty() || mark == null || !mark.matches("[012]")) {
			return null;
		}
		if (mark.equals("0")) {
			usid = usid.toLowerCase();
			return PASSWORDS.containsKey(usid) ? "0:" + usid : null;
		}
		return mark + ":" + usid;
	}

	private static boolean sensitive(String nick) throws IOException {
		for (String[] word : StubServer.rows("sensitive_words.txt")) {
			if (nick.toLowerCase().contains(word[0].toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/** 1 created, 2 e-mail taken, 4 nickname refused, 0 bad request. */
	private static int signUp(Map<String, String> query) throws IOException {
		String name = email(query);
		String pwd = query.get("pwd");
		String nick = query.get("nick");
		if (name == null || pwd == null || !pwd.matches("[0-9a-f]{32}")) {
			return 0;
		}
		if (PASSWORDS.containsKey(name)) {
			return 2;
		}
		if (nick == null || nick.isBlank() || nick.contains("?") || nick.contains("&") || sensitive(nick)) {
			return 4;
		}
		if (PASSWORDS.putIfAbsent(name, pwd) != null) {
			return 2;
		}
		PROFILES.computeIfAbsent("0:" + name, k -> new ConcurrentHashMap<>()).put("nickname", nick);
		return 1;
	}

	/** 1 signed in, 2 wrong password, 4 unknown e-mail, 0 bad request. */
	private static int login(Map<String, String> query) {
		String name = email(query);
		if (name == null) {
			return 0;
		}
		String pwd = PASSWORDS.get(name);
		return pwd == null ? 4 : pwd.equals(query.get("pwd")) ? 1 : 2;
	}

	/** 1 mail sent, 2 unknown e-mail, 3 today's requests used up, 0 bad request. */
	private static int findPassword(Map<String, String> query) {
		String name = email(query);
		if (name == null) {
			return 0;
		}
		if (!PASSWORDS.containsKey(name)) {
			return 2;
		}
		int sent = RESETS.merge(LocalDate.now() + " " + name, 1, Integer::sum);
		return sent > RESETS_A_DAY ? 3 : 1;
	}

	/** 1 stored, 0 unknown account or malformed record. */
	private static int saveGrowth(Map<String, String> query) {
		String key = key(query);
		String[][] fields = {{"hua", "\\d+(-\\d+){3}"}, {"level", "\\d+"}, {"jy", "\\d+"}, {"guide", "[01]"},
				{"cj", "[01](-[01]){18}"}, {"guess", "\\d+-\\d+"}};
		Map<String, String> record = new LinkedHashMap<>();
		for (String[] field : fields) {
			String value = query.get(field[0]);
			if (value == null || !value.matches(field[1])) {
				return 0;
			}
			record.put(field[0], value);
		}
		if (key == null) {
			return 0;
		}
		GROWTH.put(key, record);
		return 1;
	}

	/** The account's growth record, or 0 when none is held. */
	private static StubServer.Reply growth(String key) {
		Map<String, String> record = key == null ? null : GROWTH.get(key);
		if (record == null) {
			return code(0);
		}
		StringBuilder user = new StringBuilder();
		String[] flowers = record.get("hua").split("-");
		for (int i = 0; i < flowers.length; i++) {
			user.append("<flower").append(i + 1).append(">").append(flowers[i]).append("</flower").append(i + 1).append(">");
		}
		String[] achievements = record.get("cj").split("-");
		for (int i = 0; i < achievements.length; i++) {
			user.append("<achieve").append(i + 1).append(">").append(achievements[i]).append("</achieve").append(i + 1).append(">");
		}
		user.append("<userLevel>").append(record.get("level")).append("</userLevel><experience>").append(record.get("jy"))
				.append("</experience><userGuide>").append(record.get("guide")).append("</userGuide><guess>")
				.append(record.get("guess")).append("</guess>");
		return result(user);
	}

	/** The user element as the second child of the root, as GrowUpApi reads it. */
	private static StubServer.Reply result(CharSequence user) {
		return StubServer.Reply.text("text/xml; charset=utf-8",
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<result>\n  <user>" + user + "</user>\n</result>\n");
	}

	/** 1 saved, 3 nickname with a sensitive word, 0 unknown account or malformed field. */
	private static int saveProfile(Map<String, String> query) throws IOException {
		String key = key(query);
		String[][] fields = {{"nick", "nickname", "[^?&]+"}, {"birth", "birthday", "\\d{4}-\\d{2}-\\d{2}"}, {"sex", "usersex", "[01]"},
				{"xingzuo", "xingzuo", "\\d|1[01]"}, {"photo", "userPic", "[A-Za-z0-9+/=\\s]+"}};
		Map<String, String> changes = new LinkedHashMap<>();
		for (String[] field : fields) {
			String value = query.get(field[0]);
			if (value != null) {
				if (!value.matches(field[2]) || value.isBlank()) {
					return 0;
				}
				if (field[0].equals("nick") && sensitive(value)) {
					return 3;
				}
				changes.put(field[1], value);
			}
		}
		if (key == null) {
			return 0;
		}
		PROFILES.computeIfAbsent(key, k -> new ConcurrentHashMap<>()).putAll(changes);
		return 1;
	}

	/** The account's profile (only the fields held), or 0 when none is held. */
	private static StubServer.Reply profile(String key) {
		Map<String, String> profile = key == null ? null : PROFILES.get(key);
		if (profile == null || profile.isEmpty()) {
			return code(0);
		}
		StringBuilder user = new StringBuilder();
		for (String field : new String[] {"userPic", "nickname", "usersex", "birthday", "xingzuo"}) {
			if (profile.containsKey(field)) {
				user.append("<").append(field).append(">").append(StubServer.xml(profile.get(field))).append("</").append(field).append(">");
			}
		}
		return result(user);
	}

	/** /ACCOUNT (100 px) or /ACCOUNT/SIZE: a picture in the account's own colour. */
	private static StubServer.Reply avatar(String path) throws IOException {
		String[] parts = path.substring(1).split("/", -1);
		if (parts[0].isEmpty() || parts.length > 2 || parts.length == 2 && !parts[1].matches("[1-9]\\d{0,2}")) {
			return StubServer.notFound();
		}
		int size = parts.length == 2 ? Math.min(Integer.parseInt(parts[1]), 200) : 100;
		return new StubServer.Reply(200, "image/png", StubServer.png(size, parts[0].hashCode() & 0x7f7f7f | 0x404040));
	}

	/**
	 * The implicit-grant sign-in: signs in at once as the test account (system properties stub.account
	 * and stub.token, as the SDK stand-ins) and redirects to redirect_uri with the token in the fragment.
	 */
	private static StubServer.Reply authorize(Map<String, String> query, HttpExchange exchange) {
		String client = query.get("client_id");
		String redirect = query.get("redirect_uri");
		if (client == null || !client.matches("\\d+") || !"token".equals(query.get("response_type")) || redirect == null
				|| !redirect.matches("https?://.+")) {
			return new StubServer.Reply(400, TEXT, "invalid_request".getBytes(StandardCharsets.UTF_8));
		}
		String token = URLEncoder.encode(StubAccount.token(), StandardCharsets.UTF_8);
		String account = URLEncoder.encode(StubAccount.account(), StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Location", redirect + "#access_token=" + token + "&expires_in=86400&openid=" + account
				+ "&openkey=" + Integer.toHexString((client + account).hashCode()) + "&refresh_token=refresh_" + token);
		return new StubServer.Reply(302, "text/plain", new byte[0]);
	}
}
