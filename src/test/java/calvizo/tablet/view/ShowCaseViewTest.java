package calvizo.tablet.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The grid reports the item under a tap, also once dragged. Its drawing goes through the surface's
 * canvas, which Robolectric's surface holder never hands out, so what it draws is not looked at here.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowCaseViewTest {

    @Test
    public void tapReportsTheItemUnderItAlsoAfterADrag() {
        ShowCaseView grid = new ShowCaseView(RuntimeEnvironment.getApplication());
        grid.setAdapter(new ShowCaseView.ItemAdapter() {
            public int getItemWidth() { return 200; }
            public int getItemHeight() { return 100; }
            public int getMaxNumOfColumns() { return 10; }
            public int getMaxNumOfRows() { return 10; }
            public boolean hasView(int col, int row) { return true; }
            public View getView(int col, int row, View convertView, View parent) {
                return new TextView(parent.getContext());
            }
        });
        final List<String> tapped = new ArrayList<String>();
        grid.setOnItemClickListener(new ShowCaseView.OnItemClickListener() {
            public void onItemClick(ShowCaseView parent, View v, int col, int row, long id) {
                tapped.add(col + "," + row);
            }
        });
        // At 800 by 600 with 200 by 100 items, 4 columns and 6 rows are in view.
        grid.layout(0, 0, 800, 600);

        // A tap at (450, 250) falls in column 450 / 200 = 2 and row 250 / 100 = 2.
        touch(grid, MotionEvent.ACTION_DOWN, 0, 450, 250);
        touch(grid, MotionEvent.ACTION_UP, 100, 450, 250);
        // a slow drag of 300 px to the left scrolls the grid by one and a half columns
        touch(grid, MotionEvent.ACTION_DOWN, 1000, 500, 250);
        touch(grid, MotionEvent.ACTION_MOVE, 2000, 200, 250);
        touch(grid, MotionEvent.ACTION_UP, 3000, 200, 250);
        // After the 300 px scroll, the same point lies at 450 + 300 = 750 in the grid, which is
        // column 3.
        touch(grid, MotionEvent.ACTION_DOWN, 4000, 450, 250);
        touch(grid, MotionEvent.ACTION_UP, 4100, 450, 250);
        assertEquals("[2,2, 3,2]", tapped.toString());
    }

    private static void touch(View view, int action, long time, float x, float y) {
        // Every event has down time 0, and only the event time moves the gesture on.
        view.onTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }
}
