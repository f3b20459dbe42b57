/*
 * Checks the three bookmark stores against their cap. Each test inserts 101 entries, numbered 0 to
 * 100, and expects 100 to remain, newest first, with entry 0 dropped. Shop and coupon inserts
 * pause 2 ms apart so that no two share a millisecond. Saved searches are inserted without a
 * pause.
 */
package jp.co.solnevan.hotpeppertablet.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.solnevan.hotpeppertablet.dto.BookmarkCoupon;
import jp.co.solnevan.hotpeppertablet.dto.BookmarkShop;
import jp.co.solnevan.hotpeppertablet.dto.SearchConditionDto;

/** Bookmarks of shops and coupons, and saved searches: stored, read back newest first, capped at 100. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkDaoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void shopsAreCappedAt100DroppingTheOldest() throws Exception {
		BookmarkShopDao dao = new BookmarkShopDao(context);
		// i <= 100 runs 101 times, one over the cap, so exactly one entry has to go.
		for (int i = 0; i <= 100; i++) {
			dao.insert(new BookmarkShop("J" + i, "shop " + i, "kana", "{}", 0));
			Thread.sleep(2); // rows are ordered by their creation time in ms
		}
		assertEquals(100, dao.getCount());
		assertEquals("J100", dao.findAll().get(0).shopId);
		// J0, the oldest, is the one dropped, while J50 from the middle is kept with its name.
		assertNull(dao.findByShopId("J0"));
		assertEquals("shop 50", dao.findByShopId("J50").longName);
	}

	@Test
	public void couponsAreCappedAt100DroppingTheOldest() throws Exception {
		BookmarkCouponDao dao = new BookmarkCouponDao(context);
		for (int i = 0; i <= 100; i++) {
			dao.insert(new BookmarkCoupon("J" + i, "shop", "coupon " + i, "show", "cond", "2030/12/31", "2024/01/01", 0, "2024/01/01", "tax"));
			Thread.sleep(2);
		}
		assertEquals(100, dao.findAll().size());
		assertEquals("coupon 100", dao.findAll().get(0).description);
		// Index 99, the last of the 100, is entry 1 because entry 0 was dropped.
		assertEquals("coupon 1", dao.findAll().get(99).description);
	}

	@Test
	public void savedSearchesAreCappedAt100DroppingTheOldest() {
		MySearchConditionDao dao = new MySearchConditionDao(context);
		for (int i = 0; i <= 100; i++) {
			SearchConditionDto condition = new SearchConditionDto();
			condition.name = "search " + i;
			condition.keyword = "ramen";
			condition.middleArea = "Y005";
			dao.insert(condition);
		}
		assertEquals(100, dao.findAll().size());
		assertEquals("search 100", dao.findAll().get(0).name);
		assertEquals("search 1", dao.findAll().get(99).name);
		// A field other than the name is also read back from the newest saved search.
		assertEquals("Y005", dao.findAll().get(0).middleArea);
	}
}
