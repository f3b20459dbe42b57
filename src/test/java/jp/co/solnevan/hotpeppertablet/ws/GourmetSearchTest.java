/*
 * Runs shop searches against a local server that is started before each test and stopped after it.
 * AsyncTask work runs inline on the calling thread, so execute followed by idling the main looper
 * delivers the result to the SearchActivity callback before search returns. The detail test calls
 * the service directly without a task. The request and response DTOs are round-tripped through a
 * Parcel to check that their fields survive.
 */
package jp.co.solnevan.hotpeppertablet.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import calvizo.Waiting;
import jp.co.solnevan.hotpeppertablet.callback.AsyncTaskCallback;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetSearchDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;
import jp.co.solnevan.hotpeppertablet.ws.task.GourmetSearchRequestTask;
import stubs.server.LocalServer;

/** Shop search against the local server: a list, one shop's detail, and a search that finds nothing. */
@RunWith(RobolectricTestRunner.class)
public class GourmetSearchTest {

	/** The task reports to the Activity that started it. */
	public static class SearchActivity extends Activity implements AsyncTaskCallback<WsResponseGourmetDto> {
		/**
		 * Holds the most recent onSuccess result, and stays null if no success has been delivered.
		 */
		WsResponseGourmetDto result;

		@Override
		public void onSuccess(WsResponseGourmetDto result) {
			this.result = result;
		}
	}

	private SearchActivity activity;

	@Before
	public void setUp() {
		Waiting.startServer();
		// With Runnable::run as the executor, the background work runs during execute, and the
		// idle in search then runs what the task posts back to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		Waiting.stopServer();
	}

	/**
	 * The same activity is reused, so result holds the latest search only.
	 */
	private WsResponseGourmetDto search(WsRequestGourmetSearchDto params) {
		new GourmetSearchRequestTask(activity).execute(params);
		ShadowLooper.idleMainLooper();
		return activity.result;
	}

	@Test
	public void listByAreaKeywordAndLocation() {
		WsRequestGourmetSearchDto params = new WsRequestGourmetSearchDto();
		params.middle_area = "Y005";
		params.type = "ppc";
		params.count = "20";
		WsResponseGourmetDto byArea = search(params);
		// Middle area Y005 gives three shops, and the first is J000000001.
		assertEquals(3, byArea.resultsAvailable);
		assertEquals("J000000001", byArea.itemList.get(0).id);

		params = new WsRequestGourmetSearchDto();
		params.keyword = "ラーメン";
		assertEquals("J000000006", search(params).itemList.get(0).id);

		params = new WsRequestGourmetSearchDto();
		params.lat = "35.6712";
		params.lng = "139.7640";
		params.range = "3";
		params.genre = new ArrayList<String>(Arrays.asList("G004"));
		// handed to the list screen as a Parcelable
		Parcel parcel = Parcel.obtain();
		params.writeToParcel(parcel, 0);
		// The data position is reset to 0 so that createFromParcel reads from the start of what
		// was written.
		parcel.setDataPosition(0);
		WsResponseGourmetDto nearby = search(WsRequestGourmetSearchDto.CREATOR.createFromParcel(parcel));
		assertEquals(1, nearby.resultsAvailable);
		assertEquals("G004", nearby.itemList.get(0).genre.code);
		// Index 2 is this test's third request (area, then keyword, then location), and the
		// rebuilt DTO must still send range.
		assertTrue(LocalServer.requests("/gourmet/v1/").get(2).params.containsKey("range"));
	}

	@Test
	public void detailOfOneShopWithItsBlocks() {
		WsRequestGourmetSearchDto params = new WsRequestGourmetSearchDto();
		params.id = "J000000001";
		params.type = "credit_card+hp_course+df_course+menu+coupon+caption+photo_size+ppc+review+shop_add_info+special";
		params.parseType = 2;
		// The service is called directly rather than through a task, and returns the parsed
		// response synchronously.
		WsResponseGourmetDto result = WsGourmetService.getGourmetSearch(params, activity);
		WsResponseGourmetItemDto shop = result.itemList.get(0);
		assertNotNull(shop.budget.average);
		assertTrue(!shop.couponList.isEmpty());
		assertTrue(!shop.menuGroupList.get(0).menuList.isEmpty());
		assertTrue(shop.kuchikomiNum > 0);
		assertNotNull(shop.taxNote);
		// handed to the reservation sign-in as a Parcelable
		Parcel parcel = Parcel.obtain();
		shop.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The copy rebuilt from the parcel must keep the tax note, the coupon update date and the
		// reservation page address.
		WsResponseGourmetItemDto handed = WsResponseGourmetItemDto.CREATOR.createFromParcel(parcel);
		assertEquals(shop.taxNote, handed.taxNote);
		assertEquals(shop.couponUpdateDate, handed.couponUpdateDate);
		assertEquals(shop.reserveUrls.pc, handed.reserveUrls.pc);
	}

	@Test
	public void searchThatFindsNothing() {
		WsRequestGourmetSearchDto params = new WsRequestGourmetSearchDto();
		params.keyword = "該当なしの言葉";
		WsResponseGourmetDto result = search(params);
		// A keyword with no match gives zero available and an item list that is empty rather than
		// null.
		assertEquals(0, result.resultsAvailable);
		assertTrue(result.itemList.isEmpty());
	}
}
