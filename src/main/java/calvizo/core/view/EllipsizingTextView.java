/*
 * Keeps the full text the caller set and, just before drawing, rebuilds a shortened copy that fits
 * in maxLines at the current width. Text changes, size changes and setMaxLines mark that copy
 * stale. onDraw then measures with StaticLayout and calls setText with the cut text, while a flag
 * stops that internal setText from replacing the saved full text.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 複数行でも末尾を「...」として省略表示するTextView.
 * 行数はmaxLinesで指定します。
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class EllipsizingTextView extends TextView
{
	private static final String ELLIPSIS = "...";
	private String mFullText;
	private boolean mIsStale;
	private boolean mProgrammaticChange;

	public EllipsizingTextView(Context context)
	{
		super(context);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void setMaxLines(int maxlines)
	{
		super.setMaxLines(maxlines);
		mIsStale = true;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after)
	{
		super.onTextChanged(text, start, before, after);
		// setText inside resetText also runs this callback; mProgrammaticChange skips it so the
		// ellipsized string is not stored as the new full text.
		if (!mProgrammaticChange)
		{
			mFullText = text == null ? null : text.toString();
			mIsStale = true;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		mIsStale = true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (mIsStale)
		{
			resetText();
		}
		super.onDraw(canvas);
	}

	private void resetText()
	{
		// The flag is cleared before the early returns, so a null text, a non-positive maxLines or
		// a zero width is not retried until the next change marks the view stale.
		mIsStale = false;
		int maxLines = getMaxLines();
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (mFullText == null || maxLines <= 0 || width <= 0)
		{
			return;
		}
		String text = mFullText;
		Layout layout = createWorkingLayout(text, width);
		if (layout.getLineCount() > maxLines)
		{
			text = text.substring(0, layout.getLineEnd(maxLines - 1)).trim();
			// 省略記号が収まるまで末尾を1文字ずつ削る
			while (text.length() > 0 && createWorkingLayout(text + ELLIPSIS, width).getLineCount() > maxLines)
			{
				text = text.substring(0, text.length() - 1);
			}
			text = text + ELLIPSIS;
		}
		// setText runs only when the result differs, so an unchanged draw does not start another
		// layout pass. When the full text now fits, this puts it back in place of an earlier
		// ellipsized copy.
		if (!text.equals(getText().toString()))
		{
			mProgrammaticChange = true;
			try
			{
				setText(text);
			}
			finally
			{
				mProgrammaticChange = false;
			}
		}
	}

	private Layout createWorkingLayout(String text, int width)
	{
		return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), false);
	}
}
