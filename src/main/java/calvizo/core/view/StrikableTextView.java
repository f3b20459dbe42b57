/*
 * TextView that can draw a horizontal line across its full width over the text after normal
 * drawing. The line's colour and width come from the line_color and stroke_width attributes or
 * from the setters, and setStrikeLine turns the line on.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.DONUT)
/**
 * 取消線を引けるようにしたTextView
 *
 */
public class StrikableTextView extends TextView {

	int lineColor;
	float strokeWidth;
	boolean strikeLine = false;

	public StrikableTextView(Context context) {
		// strokeWidth stays 0 here, which Paint draws as a one-pixel hairline.
		super(context);
		lineColor = Color.WHITE;
	}

	public StrikableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttrs(attrs);
	}

	public StrikableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttrs(attrs);
	}

	private void loadAttrs(AttributeSet attrs) {

		// line_color is read raw with a null namespace and parsed by Color.parseColor, so it must
		// be a colour string; when absent, the line is white.
		String colorString = attrs.getAttributeValue(null, "line_color");

		if (colorString == null) {
			lineColor = Color.WHITE;
		} else {
			lineColor = Color.parseColor(colorString);
		}

		strokeWidth = attrs.getAttributeFloatValue(null, "stroke_width", 1.0f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (strikeLine) {
			Paint p = new Paint();
			p.setColor(lineColor);
			p.setStrokeWidth(strokeWidth);
			// Dividing by 1.8 places the line a little below the middle, e.g. height 36 gives y
			// 20.
			int y = (int)(getHeight() / 1.8);
			canvas.drawLine(0, y, getWidth(), y, p);
		}
	}

	/**
	 * The setters only store values, so a change shows on the next draw.
	 */
	public void setLineColor(int color){
		this.lineColor = color;
	}

	public void setStrokeWidth(float width){
		this.strokeWidth = width;
	}

	public void setStrikeLine(boolean strike) {
		strikeLine = strike;
	}
}
