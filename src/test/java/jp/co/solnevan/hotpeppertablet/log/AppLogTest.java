package jp.co.solnevan.hotpeppertablet.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import calvizo.core.util.GATrackerUtil;
import jp.co.solnevan.hotpeppertablet.AppTestCase;
import jp.co.solnevan.hotpeppertablet.fragment.searchshop.AreaSearchShopFragment;
import stubs.server.LocalServer;

/** The app's first card, the area search, logs its opening to the local server's beacon and to analytics. */
public class AppLogTest extends AppTestCase {

	@Test
	public void areaCardLogsToTheBeaconAndAnalytics() throws Exception {
		start();
		card("first", AreaSearchShopFragment.class);
		// The beacon is sent in the background, so the request log is polled until the first one
		// arrives.
		waitUntil("beacon", () -> !LocalServer.requests("/CSP/pap010/log").isEmpty());
		Map<String, String> params = LocalServer.requests("/CSP/pap010/log").get(0).params;
		assertEquals("04", params.get("f"));
		assertEquals("disp", params.get("k"));
		assertEquals("Search_sub", params.get("p1"));
		assertEquals("SearchArea", params.get("p2"));

		// an event with no action, as most of the app's events are
		assertTrue(GATrackerUtil.dispatch());
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("GoogleAnalyticsTracker");
		assertTrue(hits.stream().anyMatch(hit -> hit.msg.endsWith(" event SearchArea/null/null/-1")));
	}
}
