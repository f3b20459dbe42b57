/*
 * Checks the keyword history, written through the framework's SearchRecentSuggestions and read
 * back through GourmetKeywordDao. A repeated keyword is listed once, at the top, and deleteAll
 * empties the list. Each save is awaited by polling the DAO, and the Robolectric clock moves on a
 * second between saves so that the saves get different times.
 */
package jp.co.solnevan.hotpeppertablet.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.SearchRecentSuggestions;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import jp.co.solnevan.hotpeppertablet.provider.GourmetKeywordSearchRecentSuggestionsProvider;

/** Keyword history: saved through the framework's SearchRecentSuggestions, listed newest first, cleared. */
@RunWith(RobolectricTestRunner.class)
public class GourmetKeywordDaoTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final GourmetKeywordDao dao = new GourmetKeywordDao(context);

	@Test
	public void keywordsAreListedNewestFirstAndCleared() throws Exception {
		SearchRecentSuggestions suggestions = GourmetKeywordSearchRecentSuggestionsProvider.newSuggestions(context);
		String[] saved = { "ramen", "sushi", "ramen" };
		for (int i = 0; i < saved.length; i++) {
			suggestions.saveRecentQuery(saved[i], null);
			// The expected counts are 1, 2 and 2, because the third save repeats "ramen" and moves
			// it to the front instead of adding a row.
			waitForKeywords(i < 2 ? i + 1 : 2, saved[i]);
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		}
		assertEquals(Arrays.asList("ramen", "sushi"), dao.findAllKeywords());

		dao.deleteAll();
		assertTrue(dao.findAllKeywords().isEmpty());
	}

	/** saveRecentQuery writes on its own thread. */
	private void waitForKeywords(int count, String newest) throws InterruptedException {
		// Polls up to 200 times at 10 ms, about 2 s, then returns silently, leaving a timeout for
		// the assertions that follow to catch.
		for (int i = 0; i < 200; i++) {
			if (dao.findAllKeywords().size() == count && dao.findAllKeywords().get(0).equals(newest)) {
				return;
			}
			Thread.sleep(10);
		}
	}
}
