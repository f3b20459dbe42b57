/*
 * Shows a name within a line limit, cutting the tail and appending a fixed suffix when the text
 * would overflow. Text set from outside is kept as the source in onTextChanged and marks the view
 * stale. The next onDraw runs resetText, which measures with a StaticLayout at the current content
 * width, drops characters until text plus suffix fits, and displays the result. Its own setText
 * runs under mProgrammaticChange so it is not taken as new source text. Listeners are told only
 * when the ellipsized state flips.
 */
package jp.co.solnevan.hotpeppertablet.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import calvizo.core.util.StringUtil;
import calvizo.core.util.ViewUtil;

/**
 * 名前欄用 TextView<br />
 * 長すぎる文字列の場合は、末尾を「... さん」として省略表示する。<br />
 * より速い処理への変更を検討。<br />
 *
 */
public class NicknameEllipsizingTextView extends TextView {

	/**
	 * Appended to the cut text; its width is included in every fit test.
	 */
	private static final String ELLIPSIS = "... さん";
	
    /**
     * Last text set from outside; every recomputation starts from it.
     */
    private String mFullText;

    /**
     * Last text this view displayed itself, used to restore the display when the source text is
     * set again unchanged.
     */
    private String mEllipsizedText;

    /**
     * -1 means no limit, so no truncation unless a single-line transformation is active.
     */
    private int mMaxLines;

    private final List<EllipsizeListener> mListeners = new ArrayList<EllipsizeListener>();

    public static interface EllipsizeListener {
        void ellipsizeStateChanged(boolean ellipsized);
    }

    /**
     * Last state reported to listeners; compared in resetText so listeners hear only transitions.
     */
    private boolean mIsEllipsized;
    
	private boolean mIsSqueezeSpace;

    /**
     * Set by text or max-line changes and cleared at the end of resetText; onDraw recomputes only
     * while it is set.
     */
    private boolean mIsStale;
    
    /**
     * True while this view calls setText itself, so onTextChanged leaves the stored texts alone.
     */
    private boolean mProgrammaticChange;

    /**
     * Mirrors the spacing given to setLineSpacing so working layouts break lines the same way the
     * view does.
     */
    private float mLineSpacingMultiplier = 1.0f;

    private float mLineAdditionalVerticalPadding = 0.0f;
    
    public NicknameEllipsizingTextView(Context context) {
        super(context);
        mMaxLines = -1;
    }

    public NicknameEllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxLines = -1;
        parseAttrs(context, attrs);
    }

    public NicknameEllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMaxLines = -1;
        parseAttrs(context, attrs);
    }

    /**
     * The styled maxLines value is read first, falling back to the raw attribute string; a
     * non-numeric value throws NumberFormatException from parseInt.
     */
    private void parseAttrs(Context context, AttributeSet attrs) {
    	Resources res = context.getResources();
    	TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.maxLines});
    	
    	String maxLines = null;
    	if (a != null) {
    		maxLines = a.getString(0);
    	}
    	if (maxLines == null) {
        	maxLines = ViewUtil.getAttributeString(res, attrs, "http://schemas.android.com/apk/res/android", "maxLines");
    	}

    	if (StringUtil.isNotBlank(maxLines)) {
    		this.mMaxLines = Integer.parseInt(maxLines);
    	}
    	
    	// Read with a null namespace, so it comes from an unprefixed squeezeSpace attribute; false
    	// when absent.
    	this.setSqueezeSpace(attrs.getAttributeBooleanValue(null, "squeezeSpace", false));
    }

    public void addEllipsizeListener(EllipsizeListener listener) {
        // Rejecting null here lets resetText notify without null checks.
        if (listener == null) {
            throw new IllegalArgumentException("listener is null.");
        }
        mListeners.add(listener);
    }

    public void removeEllipsizeListener(EllipsizeListener listener) {
        mListeners.remove(listener);
    }

    public boolean isEllipsized() {
        return mIsEllipsized;
    }

    @Override
    public void setMaxLines(int maxlines) {
        // The value is kept locally because getMaxLines returns this copy, and the stale flag
        // makes the next draw recompute the cut.
        super.setMaxLines(maxlines);
        mMaxLines = maxlines;
        mIsStale = true;
    }

    /**
     * 設定された最大行数を返す。未設定の場合は {@code -1}。
     */
    @Override
    public int getMaxLines() {
         return mMaxLines;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        mLineAdditionalVerticalPadding = add;
        mLineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
      }

    /** {@inheritDoc} */
    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (!mProgrammaticChange) {
            // Example: source "ABCDEFG" shown as "ABC... さん"; setting "ABCDEFG" again lands here
            // and restores the shortened text without measuring.
            if (mFullText != null && mFullText.equals(text)) {
                // We probably called setText() to ellipsize or unellipsize the
                // text, so we dont need to recalculate in this case. However,
                // if the text is different from mEllipsizedText, we restore
            	// the ellipsized text.
            	try {
                    if (mEllipsizedText != null && !mEllipsizedText.equals(text)) {
                    	mProgrammaticChange = true;
                    	this.setText(mEllipsizedText);
                    }
            	}
            	finally {
                    mProgrammaticChange = false;
            	}
                return;
            } else {
                // Any other text becomes the new source, and the old shortened text is dropped.
                mEllipsizedText = null;
                mFullText = text.toString();
                mIsStale = true;
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mIsStale) {
            // 省略表示を再計算する
            super.setEllipsize(null);
            resetText();
        }
        super.onDraw(canvas);
    }

    /**
     * 連続する空白を１つに納める
     * @param mIsSqueezeSpace
     */
    public void setSqueezeSpace(boolean mIsSqueezeSpace) {
		this.mIsSqueezeSpace = mIsSqueezeSpace;
	}
    
    public boolean isSqueezeSp() { return mIsSqueezeSpace; }

    /**
     * Returns null unless single-line mode is in effect, which resetText uses to pick its line
     * limit.
     */
    private SingleLineTransformationMethod getSingleLineTransformationMethod() {
    	TransformationMethod method = this.getTransformationMethod();
    	if (method instanceof SingleLineTransformationMethod) {
    		return (SingleLineTransformationMethod) method;
    	}
    	return null;
    }
    
    private void resetText() {
        String text;
        // Whitespace is normalized before measuring, so the stored source keeps its original
        // spacing.
        if (this.isSqueezeSp()) {
	        text = StringUtil.squeezeSpace(mFullText);
        }
        else {
            text = mFullText.trim();
        }

        int maxLine;
        SingleLineTransformationMethod singleLineTranceformMethod = getSingleLineTransformationMethod();
        if (singleLineTranceformMethod == null) {
            //  多行対応
        	maxLine = this.getMaxLines();
        }
        else {
        	//singleLineTranceformMethod が入ってる場合は、改行コードを削除する。
            text = singleLineTranceformMethod.getTransformation(text, this).toString();
            maxLine = 1;
        }
        
        boolean isEllipsized = false;
        if (maxLine != -1) {
            Layout layout = createWorkingLayout(text);
            if (layout.getLineCount() > maxLine) {
            	if (singleLineTranceformMethod == null) {
                    text = text.substring(0, layout.getLineEnd(maxLine-1)).trim();
            	}
                // Removes one character per pass; if the text empties, the result is the suffix
                // alone.
                while (text != null && text.length() > 0 && createWorkingLayout(text + ELLIPSIS).getLineCount() > maxLine) {
                	//文末を1文字ずつ削っていく
                    text = text.substring(0, text.length() - 1);
                }
                text = text + ELLIPSIS;
                isEllipsized = true;
            }
        }
        
        // もし処理前のテキストと同じテキストに設定される場合、onTextChangedが呼ばれないため、mEllipsizedTextを更新しない
        if (!text.equals(getText())) {
            mProgrammaticChange = true;
            try {
                setText(text);
                // Stored here because onTextChanged skips updates while the flag is set.
                mEllipsizedText = text;
            } finally {
                mProgrammaticChange = false;
            }
        }
        // Cleared even when the text was already correct, so later draws skip the measurement.
        mIsStale = false;
        
        if (isEllipsized != mIsEllipsized) {
            mIsEllipsized = isEllipsized;
            for (EllipsizeListener listener : mListeners) {
                listener.ellipsizeStateChanged(isEllipsized);
            }
        }
    }
    
    private Layout createWorkingLayout(String workingText) {
        // Width is the view width minus total horizontal padding, so the fit is only meaningful
        // once the view has been laid out.
        return new StaticLayout(workingText, getPaint(),
                getWidth() - getTotalPaddingLeft() - getTotalPaddingRight(),Layout.Alignment.ALIGN_NORMAL,
                mLineSpacingMultiplier,
                mLineAdditionalVerticalPadding, false);
    }

    // 省略表示は独自に行うため、指定は無視する
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
    }
}
