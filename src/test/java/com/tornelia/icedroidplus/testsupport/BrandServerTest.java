package com.tornelia.icedroidplus.testsupport;

/** A test of the brand app run against a stand-in server started for each test. */
public abstract class BrandServerTest extends CoreServerTest {
	@Override
	public void startServer() throws Exception {
		server = StandInServer.startForBrand(context);
	}
}
