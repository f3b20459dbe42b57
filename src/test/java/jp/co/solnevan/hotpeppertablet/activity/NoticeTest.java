/*
 * Checks the notice banner across two starts against the local server. The first start shows no
 * notice and fetches it into NoticeCache in the background. The second start shows the cached
 * title and opens its URL when tapped.
 */
package jp.co.solnevan.hotpeppertablet.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;

import jp.co.solnevan.hotpeppertablet.AppTestCase;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.util.cache.NoticeCache;
import stubs.server.LocalServer;

public class NoticeTest extends AppTestCase {

    @Test
    public void noticeFromTheServerShowsFromTheNextStartAndOpensItsUrl() throws Exception {
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.noticeTextView).getVisibility());
        // The first start fetches the notice into its cache in the background.
        waitUntil("notice cached", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NoticeCache.getNotice(activity).getTitle() != null;
            }
        });
        // Exactly one request for the notice document is made during the first start.
        assertEquals(1, LocalServer.requests("/doc/sp/android_notice.xml").size());

        start();
        TextView notice = (TextView) activity.findViewById(R.id.noticeTextView);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("夏の宴会特集を公開しました", notice.getText().toString());
        // The tap goes out as an ACTION_VIEW intent, which is read back from the shadow of the
        // activity.
        notice.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://localhost:18443/notice/1/", opened.getDataString());
    }
}
