/*
 * Checks the first screen after launch. The side menu has one welcome header, and the first card
 * lists the large service areas shipped with the app. The test then draws the whole window into a
 * PNG under target and prints each visible text as a record of what the screen shows. Native
 * graphics mode makes that drawing produce real pixels.
 */
package jp.co.solnevan.hotpeppertablet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import jp.co.solnevan.hotpeppertablet.AppTestCase;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.dto.ServiceArea;
import jp.co.solnevan.hotpeppertablet.fragment.searchshop.AreaSearchShopFragment;
import jp.co.solnevan.hotpeppertablet.widget.WelcomeLayout;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartUpTest extends AppTestCase {

    @Test
    public void firstScreenShowsMenuAndAreas() throws Exception {
        start();
        ListView menu = (ListView) activity.menuView.findViewById(android.R.id.list);
        assertEquals(1, menu.getHeaderViewsCount());
        // getAdapter returns the adapter that wraps the header, so this count of 8 includes the
        // welcome header at position 0.
        assertEquals(8, menu.getAdapter().getCount());
        assertTrue(menu.getAdapter().getView(0, null, menu) instanceof WelcomeLayout);

        // The first card, as it first shows, lists the areas shipped with the app.
        AreaSearchShopFragment area = card("first", AreaSearchShopFragment.class);
        final ListView areas = (ListView) area.getView().findViewById(R.id.top_areasearchconditionshop_large_area_listview);
        // The area list's adapter may be unset or empty when the card first appears, so the test
        // waits until it has rows.
        waitUntil("large service areas", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return areas.getAdapter() != null && areas.getAdapter().getCount() > 0;
            }
        });
        assertEquals("関東", ((ServiceArea) areas.getItemAtPosition(0)).name);
        assertEquals("東京", ((ServiceArea) areas.getItemAtPosition(1)).name);
        show(activity.getWindow().getDecorView());
    }

    /** Saves the screen as target/start-screen.png and prints the texts it shows. */
    private static void show(View screen) throws Exception {
        // createBitmap rejects a zero width or height, so the decor view must already have been
        // laid out by start().
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the stream fails to open if no target
        // directory exists there.
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[screen] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
