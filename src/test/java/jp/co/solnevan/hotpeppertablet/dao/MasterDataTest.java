package jp.co.solnevan.hotpeppertablet.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import calvizo.Waiting;
import jp.co.solnevan.hotpeppertablet.dto.RailwaySet;
import stubs.server.LocalServer;

/** Master data: a DAO asked on an empty table starts the load, the provider merges it, the DAO then returns the rows. */
@RunWith(RobolectricTestRunner.class)
public class MasterDataTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Waiting.startServer();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() throws Exception {
		Waiting.stopServer();
	}

	/** First call finds nothing and loads; after the load's result is delivered, the second call returns the rows. */
	private static <T> List<T> load(Callable<List<T>> find) throws Exception {
		assertTrue(find.call().isEmpty());
		ShadowLooper.idleMainLooper();
		return find.call();
	}

	@Test
	public void mastersAreLoadedFromTheServerAndReturned() throws Exception {
		assertEquals("関東", load(new LargeServiceAreaDao(context)::findAll).get(0).name);
		assertEquals("SA11", load(() -> new ServiceAreaDao(context).findByLargeAreaCode("SS10")).get(0).code);
		assertEquals(2, load(() -> new MiddleAreaDao(context).findByserviceArea("SA11")).size());
		assertEquals(3, load(() -> new SmallAreaDao(context).findBymiddleArea("Y005")).size());
		assertTrue(new RailwayDao(context).findRailwaySetByArea("SA11").jr.isEmpty());
		ShadowLooper.idleMainLooper();
		RailwaySet railways = new RailwayDao(context).findRailwaySetByArea("SA11");
		assertEquals("山手線", railways.jr.get(0).name);
		assertEquals("銀座線", railways.subway.get(0).name);
		assertEquals("東横線", railways.local.get(0).name);
		assertTrue(load(() -> new StationDao(context).findByRailway("R01")).size() > 1);
		assertEquals("居酒屋", load(new GenreDao(context)::findAll).get(0).name);
		assertEquals("B010", load(new BudgetDao(context)::findAll).get(0).code);
		List<?> kodawari = load(new KodawariDao(context)::findAll);
		assertEquals(10, kodawari.size()); // scr_coupon is hidden
		assertEquals("半径300m", new RangeDao(context).findAll().get(0).name);
		assertEquals(5, new RangeDao(context).findAll().size());
		assertEquals(9, LocalServer.requests("/master/").size()); // one load each, none repeated once rows are stored
	}
}
