/*
 * Checks the master tables behind nine lookup DAOs. On a fresh install their rows come from the
 * app's assets with no request to the server. Once every row is made a day old, the lookups ask
 * the local server for nine distinct master documents. AsyncTasks run on the calling thread, so a
 * refresh's background step happens inside the find call, and the main looper is idled afterwards.
 * The rows() snapshots taken before and after show that the server returns the rows the assets
 * hold.
 */
package jp.co.solnevan.hotpeppertablet.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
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
import jp.co.solnevan.hotpeppertablet.db.MasterSQLiteOpenHelper;
import jp.co.solnevan.hotpeppertablet.dto.RailwaySet;
import jp.co.solnevan.hotpeppertablet.provider.MasterDataBaseColumns;
import stubs.server.LocalServer;

/** Master data: the rows shipped in assets answer at once; a day later each DAO refreshes its table from the server. */
@RunWith(RobolectricTestRunner.class)
public class MasterDataTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@SuppressWarnings("unchecked")
	private final Callable<List<?>>[] finds = new Callable[] {
		() -> new LargeServiceAreaDao(context).findAll(),
		() -> new ServiceAreaDao(context).findByLargeAreaCode("SS40"),
		() -> new MiddleAreaDao(context).findByserviceArea("SA23"),
		() -> new SmallAreaDao(context).findBymiddleArea("Y005"),
		() -> new RailwayDao(context).findRailwaySetByArea("SA11").subway,
		() -> new StationDao(context).findByRailway("R02"),
		() -> new GenreDao(context).findAll(),
		() -> new BudgetDao(context).findAll(),
		() -> new KodawariDao(context).findAll() };

	@Before
	public void setUp() {
		Waiting.startServer();
		// Using Runnable::run as the executor makes each AsyncTask's background step run
		// synchronously on the thread that starts it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() throws Exception {
		Waiting.stopServer();
	}

	@Test
	public void shippedRowsAnswerAtOnceAndAreRefreshedOnceADayOld() throws Exception {
		// The snapshot is taken before any find runs.
		List<String> shipped = rows();
		for (Callable<List<?>> find : finds) {
			assertFalse(find.call().isEmpty());
		}
		ShadowLooper.idleMainLooper();
		// No master request has been made yet, because fresh shipped rows need no refresh.
		assertEquals(0, LocalServer.requests("/master/").size());
		assertEquals(10, new KodawariDao(context).findAll().size()); // scr_coupon is hidden
		RailwaySet railways = new RailwayDao(context).findRailwaySetByArea("SA11");
		assertEquals("山手線", railways.jr.get(0).name);
		assertEquals("銀座線", railways.subway.get(0).name);
		assertEquals("東横線", railways.local.get(0).name);
		assertEquals("半径300m", new RangeDao(context).findAll().get(0).name);
		assertEquals(5, new RangeDao(context).findAll().size());

		SQLiteDatabase db = new MasterSQLiteOpenHelper(context).getWritableDatabase();
		for (String table : MasterDataBaseColumns.TABLE_NAMES) {
			// 86400000 ms is 24 h, so every row's creation date moves back one day.
			db.execSQL("UPDATE " + table + " SET CREATE_DATE = CREATE_DATE - 86400000");
		}
		for (Callable<List<?>> find : finds) {
			find.call();
			// Idling after each find runs whatever that lookup's refresh posted to the main looper
			// before the next lookup starts.
			ShadowLooper.idleMainLooper();
		}
		int asked = LocalServer.requests("/master/").size();
		// Counts nine distinct request strings, one per lookup, however many requests were made in
		// all.
		assertEquals(9, LocalServer.requests("/master/").stream().map(Object::toString).distinct().count());
		assertEquals(shipped, rows()); // the server holds the rows that the app ships
		for (Callable<List<?>> find : finds) {
			find.call();
		}
		assertEquals(asked, LocalServer.requests("/master/").size()); // refreshed rows are good for a day again
	}

	/** Every master row but its date, sorted. */
	private List<String> rows() {
		SQLiteDatabase db = new MasterSQLiteOpenHelper(context).getReadableDatabase();
		List<String> rows = new ArrayList<String>();
		for (String table : MasterDataBaseColumns.TABLE_NAMES) {
			Cursor c = db.rawQuery("SELECT * FROM " + table, null);
			while (c.moveToNext()) {
				StringBuilder row = new StringBuilder(table);
				for (int i = 0; i < c.getColumnCount(); i++) {
					// CREATE_DATE is left out because the update above and the refresh change it,
					// so rows compare only by their other columns.
					if (!c.getColumnName(i).equals("CREATE_DATE")) {
						row.append('|').append(c.getString(i));
					}
				}
				rows.add(row.toString());
			}
			c.close();
		}
		// Sorting makes the comparison independent of the order in which rows sit within a table.
		Collections.sort(rows);
		return rows;
	}
}
