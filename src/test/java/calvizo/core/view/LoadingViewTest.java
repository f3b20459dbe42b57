/*
 * Builds a LoadingView from an attribute set holding a background and a text colour, and checks
 * that both reached the view. It then checks that setText with id 0 hides the text view and that a
 * real string id shows it again with that string.
 */
package calvizo.core.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LoadingView takes its colours from the layout's attributes and hides its text for id 0. */
@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

	@Test
	public void layoutColoursAndTextIds() {
		Context context = RuntimeEnvironment.getApplication();
		LoadingView view = new LoadingView(context, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.background, "#336699")
				.addAttribute(android.R.attr.textColor, "#FFEE00").build());
		// The text view is found by position, the second child of the first child, so the test
		// depends on the view's child order.
		TextView text = (TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(1);
		// A colour given as #RRGGBB gets full alpha, hence 0xFF336699.
		assertEquals(0xFF336699, ((ColorDrawable) view.getBackground()).getColor());
		assertEquals(0xFFFFEE00, text.getCurrentTextColor());

		view.setText(0);
		assertEquals(View.GONE, text.getVisibility());
		view.setText(android.R.string.ok);
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals(context.getString(android.R.string.ok), text.getText().toString());
	}
}
