/*
 * A TextView that sets end ellipsizing in each of its three constructors, so text cut off at the
 * line limit ends with an ellipsis; the line limit itself comes from the layout or the caller.
 */
package jp.co.solnevan.hotpeppertablet.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 複数行で表示し、maxLinesを超える分は末尾を「…」で省略するTextView
 */
public class TextViewMultilineEllipse extends TextView {

    public TextViewMultilineEllipse(Context context) {
        super(context);
        init();
    }

    public TextViewMultilineEllipse(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewMultilineEllipse(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
