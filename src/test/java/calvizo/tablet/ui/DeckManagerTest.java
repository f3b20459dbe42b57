/*
 * Checks that a DeckManager's card stack survives a recreate of its activity and is then taken off
 * from the top. The host builds the deck container and a DeckManager over it, and passes the
 * deck's state through the instance-state bundle under the key "deck". The test attaches three
 * tagged fragments, recreates the activity, and detaches cards until detachLast reports false.
 */
package calvizo.tablet.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The card stack across a restart of its activity. */
@RunWith(RobolectricTestRunner.class)
public class DeckManagerTest {

    /** Keeps its deck's state over a restart, as IndexActivity's onCreate and onSaveInstanceState do. */
    public static class Host extends Activity {
        /**
         * A new Host and DeckManager are made on each onCreate, so after recreate the test must
         * read this field again from controller.get().
         */
        DeckManager deckManager;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout deck = new FrameLayout(this);
            // The same id 1 is passed to DeckManager below as the deck's container.
            deck.setId(1);
            setContentView(deck);
            deckManager = new DeckManager(this, 1);
            if (savedInstanceState != null) {
                // Runs only on a recreate, and a fresh start keeps the deck as the constructor
                // built it.
                deckManager.restoreAllState(savedInstanceState.getParcelable("deck"));
            }
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putParcelable("deck", deckManager.saveAllState());
        }
    }

    @Test
    public void restoredStackIsTakenOffFromTheTop() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        controller.get().deckManager.attach(new Fragment(), DeckManager.FIRST);
        controller.get().deckManager.attach(new Fragment(), "shop_list");
        controller.get().deckManager.attach(new Fragment(), "shop_detail");

        // recreate runs onSaveInstanceState, then a new Host whose onCreate gets that bundle.
        controller.recreate();
        DeckManager deckManager = controller.get().deckManager;
        FragmentManager fm = controller.get().getFragmentManager();
        assertTrue(deckManager.detachLast());
        assertNull(fm.findFragmentByTag("shop_detail"));
        assertNotNull(fm.findFragmentByTag("shop_list"));
        assertTrue(deckManager.detachLast());
        // The third call returns false because the bottom card under FIRST stays attached, as the
        // next line checks.
        assertFalse(deckManager.detachLast());
        assertNotNull(fm.findFragmentByTag(DeckManager.FIRST));
    }
}
