/*
 * Checks that two taps on the map raise its zoom by one and that the listener hears of it once,
 * with a third tap not zooming again. The taps are fed through onInterceptTouchEvent and
 * computeScroll on the test thread. The listener's calls go into a queue that the test polls with
 * a timeout, so a report that arrives after those calls still counts.
 */
package calvizo.tablet.maps;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    @Test
    public void doubleTapZoomsInAndTellsTheListenerOnce() throws Exception {
        MapView map = new MapView(RuntimeEnvironment.getApplication(), "key");
        final BlockingQueue<int[]> changes = new ArrayBlockingQueue<int[]>(4);
        map.setEventDelay(50);
        map.setOnZoomChangeListener(new MapView.OnZoomChangeListener() {
            @Override
            public void onZoomChange(MapView view, int newZoom, int oldZoom) {
                changes.add(new int[] {newZoom, oldZoom});
            }
        });
        int before = map.getZoomLevel();
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // The same down event is fed twice to make the pair of taps.
        map.onInterceptTouchEvent(down);
        map.onInterceptTouchEvent(down);
        map.computeScroll();
        map.computeScroll();

        // poll returns null if nothing arrives within 5 s, and change[0] would then throw rather
        // than fail an assertion.
        int[] change = changes.poll(5, TimeUnit.SECONDS);
        assertEquals(before + 1, change[0]);
        assertEquals(before, change[1]);
        // a third tap right after the double tap starts a new pair, so the zoom stays
        map.onInterceptTouchEvent(down);
        assertEquals(before + 1, map.getZoomLevel());
        // A 200 ms wait that yields null shows the third tap sent no further report.
        assertEquals(null, changes.poll(200, TimeUnit.MILLISECONDS));
    }
}
