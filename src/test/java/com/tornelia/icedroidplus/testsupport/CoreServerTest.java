package com.tornelia.icedroidplus.testsupport;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubserver.IceServer;

/** A test of the in-room app run against a stand-in server started for each test; what a test leaves is cleared after it (Screens.reset). */
public abstract class CoreServerTest {
	protected final Context context = RuntimeEnvironment.getApplication();
	protected IceServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.startForCore(context);
	}

	@After
	public void stopServer() {
		// Singleton state is reset before the server stops, so a locale or radio one test changed
		// does not reach the next.
		Screens.reset();
		server.stop();
	}
}
