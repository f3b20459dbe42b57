package jp.co.solnevan.hotpeppertablet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.solnevan.hotpeppertablet.activity.IndexActivity;
import calvizo.Waiting;

/**
 * The app as a device starts it: the local server, then IndexActivity on a landscape tablet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public abstract class AppTestCase {

    /**
     * Set by start(); each call replaces it with a new activity.
     */
    protected IndexActivity activity;

    @Before
    public void startServer() throws Exception {
        // The server starts before each test, so whatever the activity requests is answered.
        Waiting.startServer();
    }

    @After
    public void stopServer() throws Exception {
        Waiting.stopServer();
    }

    /** Starts the launcher activity. */
    protected IndexActivity start() {
        // in touch mode, as a tablet is once touched: lists keep no selection that follows new rows
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Runs what onCreate and the first layout posted to the main looper.
        idle();
        return activity;
    }

    /** Runs what the main looper has waiting. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work and the main looper run until the condition holds, for 20 s at most. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // The deadline uses the wall clock because background threads run in real time, not on
        // Robolectric's clock.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            // A null result counts as false.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("timed out waiting for " + what);
            }
            // The pause gives background threads time between main looper runs.
            Thread.sleep(20);
        }
    }

    /** Taps a deck menu item (0 to 6, under the welcome header). */
    protected void menu(int index) {
        ListView list = (ListView) activity.menuView.findViewById(android.R.id.list);
        // Skips the header rows: with the one welcome header, index 0 is list position 1.
        int position = index + list.getHeaderViewsCount();
        // The position is passed as the item id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The card attached under the tag, once it is there. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T card(final String tag, final Class<T> type) throws Exception {
        waitUntil("card " + tag, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isInstance is false for null, so this waits until a fragment of that type is
                // attached under the tag.
                return type.isInstance(activity.getFragmentManager().findFragmentByTag(tag));
            }
        });
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Taps a list row as a person would. */
    protected static void tap(ListView list, int position) {
        // Unlike menu(), this passes the adapter's real item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        idle();
    }
}
