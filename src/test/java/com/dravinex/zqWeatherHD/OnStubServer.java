package com.dravinex.zqWeatherHD;

import org.junit.BeforeClass;

import stubserver.StubServer;

/** Base of the tests that reach the server stand-in: it starts once per test class. */
public abstract class OnStubServer {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}
}
