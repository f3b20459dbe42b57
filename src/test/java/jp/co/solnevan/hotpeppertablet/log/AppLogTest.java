package jp.co.solnevan.hotpeppertablet.log;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import calvizo.Waiting;
import calvizo.core.util.KeyValue;
import stubs.server.LocalServer;

/** An AppLog entry reaches the local server's log beacon. */
@RunWith(RobolectricTestRunner.class)
public class AppLogTest {

	@After
	public void tearDown() throws Exception {
		Waiting.stopServer();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void entryReachesTheServer() {
		Waiting.startServer();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new AppLog(RuntimeEnvironment.getApplication()).execute(
				new KeyValue<String, String>("p1", "Search_sub"), new KeyValue<String, String>("p2", "SearchFreeword"));
		Map<String, String> params = LocalServer.requests("/CSP/pap010/log").get(0).params;
		assertEquals("04", params.get("f"));
		assertEquals("disp", params.get("k"));
		assertEquals("Search_sub", params.get("p1"));
		assertEquals("SearchFreeword", params.get("p2"));
	}
}
