/*
 * Starts the stub server before each test class, and after each test waits until the weather
 * updater is idle.
 */
package com.dravinex.zqWeatherHD;

import org.junit.After;
import org.junit.BeforeClass;

import stubserver.StubServer;

/**
 * Base of the tests that reach the server stand-in: it starts once per test class, and each test ends
 * when the weather updater has finished its work.
 */
public abstract class OnStubServer {

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once per class, before Robolectric creates the application for the first test.
		StubServer.start();
	}

	@After
	public void awaitUpdater() throws InterruptedException {
		// This runs after a subclass's @After methods, as JUnit orders them.
		TestSupport.awaitUpdaterIdle();
	}
}
