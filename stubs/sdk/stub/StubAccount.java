package stub;

/**
 * Stand-in: the one account that the sign-in SDK stand-ins and the stub server's authorize page
 * share, set with -Dstub.account and -Dstub.token.
 */
public final class StubAccount {

	private StubAccount() {
	}

	public static String account() {
		return System.getProperty("stub.account", "stub_user");
	}

	public static String token() {
		return System.getProperty("stub.token", "stub_token");
	}
}
