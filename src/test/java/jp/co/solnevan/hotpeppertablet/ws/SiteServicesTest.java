/*
 * Exercises three request tasks against the local server; each task is built with results::add as
 * its callback, so delivered responses are appended to a shared list in order. The executor
 * override runs background work inline, and idling the main looper delivers each result before the
 * next step.
 */
package jp.co.solnevan.hotpeppertablet.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import calvizo.Waiting;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetKuchikomiSearchDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestShopTwitterSearchDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.ResponseRecommendAppDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseKuchikomiDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseShopTwitterDto;
import jp.co.solnevan.hotpeppertablet.ws.task.GourmetSearchKuchikomiRequestTask;
import jp.co.solnevan.hotpeppertablet.ws.task.RecommendAppRequestTask;
import jp.co.solnevan.hotpeppertablet.ws.task.ShopTwitterSearchRequestTask;
import stubs.server.LocalServer;

/** Reviews by page, the shop tweets' RSS and the recommended apps, each through its task. */
@RunWith(RobolectricTestRunner.class)
public class SiteServicesTest {

	/**
	 * JUnit makes a new instance for each test, so the list starts empty and its indexes count
	 * only the current test's calls.
	 */
	private final List<Object> results = new ArrayList<Object>();

	@Before
	public void setUp() {
		Waiting.startServer();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() throws Exception {
		Waiting.stopServer();
	}

	@Test
	public void reviewsComeInPages() {
		WsRequestGourmetKuchikomiSearchDto params = new WsRequestGourmetKuchikomiSearchDto();
		params.shop = "J000000001";
		params.count = 10;
		// The same params object is reused; with count 10, start 1 returns the first ten of 12
		// entries and start 11 returns the last two.
		for (int start : new int[] { 1, 11 }) {
			params.start = start;
			new GourmetSearchKuchikomiRequestTask(results::add).execute(params);
			// Idling after each execute keeps the two results in request order.
			ShadowLooper.idleMainLooper();
		}
		WsResponseKuchikomiDto first = (WsResponseKuchikomiDto) results.get(0);
		WsResponseKuchikomiDto second = (WsResponseKuchikomiDto) results.get(1);
		assertEquals(12, first.resultsAvailable);
		assertEquals(10, first.itemList.size());
		assertEquals(2, second.itemList.size());
		assertEquals("J000000001", second.itemList.get(1).shopId);
	}

	@Test
	public void tweetsOfAMiddleArea() {
		WsRequestShopTwitterSearchDto params = new WsRequestShopTwitterSearchDto();
		params.largeAreaCd = "Z011";
		params.middleAreaCd = "Y005";
		new ShopTwitterSearchRequestTask(results::add).execute(params);
		ShadowLooper.idleMainLooper();
		WsResponseShopTwitterDto tweets = (WsResponseShopTwitterDto) results.get(0);
		assertEquals(2, tweets.itemList.size());
		assertEquals("灯り庵", tweets.itemList.get(0).author);
		assertTrue(tweets.itemList.get(0).link.contains("J000000001"));
		// The RSS path is built from the two codes as /RSS/tweet/Z011/Y005_tweet.xml.
		assertEquals("/RSS/tweet/Z011/Y005_tweet.xml", LocalServer.requests("/RSS/").get(0).path);
	}

	@Test
	public void recommendedApps() {
		new RecommendAppRequestTask(results::add).execute();
		ShadowLooper.idleMainLooper();
		@SuppressWarnings("unchecked")
		List<ResponseRecommendAppDto> apps = (List<ResponseRecommendAppDto>) results.get(0);
		assertEquals(2, apps.size());
		assertEquals("グルメ手帳", apps.get(0).title);
	}
}
