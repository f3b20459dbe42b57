/*
 * Places a side view at the left padding and treats every other visible child as a card. onMeasure
 * computes each card's left edge into mCardLefts, and onLayout places each card at that left plus
 * the drag offset. A horizontal drag past the touch slop changes mOffset, clamped between 0 and
 * the distance the first card can move right before it reaches mMaxLeftMost, and a release snaps
 * it to the nearer end. The setters call requestLayout so positions are rebuilt.
 */
package calvizo.tablet.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 左端のサイドビューの右にカードを並べるデックです。
 * <p>
 * カードは追加順に左から並び、後のカードほど上に重なります。最後のカードが右端に収まるように、
 * 先頭のカードの左端を{@link #setMaxLeftMost(int)}から{@link #setMinLeftMost(int)}の範囲で左へ寄せ、
 * それでも収まらない場合は前のカードを最小の左端に重ねます。右端に余りがある場合は最後のカードを広げます。
 * カードを横にドラッグすると、サイドビューが見える方向にカードをずらせます。
 * </p>
 */
public class Deck extends ViewGroup {
	private View mSideView;
	private int mMinLeftMost;
	private int mMaxLeftMost;
	private int mMinCardWidth;
	private int mSpacing;

	/** ドラッグによるカードのずれ */
	private int mOffset;
	private int mCardCount;
	/**
	 * Filled by onMeasure and read by onLayout and getMaxOffset; it starts empty, so touches
	 * before the first measure allow no drag.
	 */
	private int[] mCardLefts = new int[0];
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging;

	public Deck(Context context) {
		this(context, null);
	}

	public Deck(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Deck(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 左端に置くサイドビューをセットします。
	 *
	 * @param view サイドビュー
	 * @param params レイアウトパラメータ
	 */
	public void setSideView(View view, ViewGroup.LayoutParams params) {
		if (mSideView != null) {
			removeView(mSideView);
		}
		mSideView = view;
		addView(view, 0, params);
	}

	public int getMinLeftMost() {
		return mMinLeftMost;
	}

	/**
	 * カードの左端の最小値をセットします。
	 *
	 * @param minLeftMost 左端の最小値（px）
	 */
	public void setMinLeftMost(int minLeftMost) {
		mMinLeftMost = minLeftMost;
		requestLayout();
	}

	/**
	 * 先頭のカードの左端の最大値をセットします。
	 *
	 * @param maxLeftMost 左端の最大値（px）
	 */
	public void setMaxLeftMost(int maxLeftMost) {
		mMaxLeftMost = maxLeftMost;
		// The old offset was bounded by the previous maximum, so it is reset rather than clamped
		// again.
		mOffset = 0;
		requestLayout();
	}

	public int getMinCardWidth() {
		return mMinCardWidth;
	}

	/**
	 * カードの最小幅をセットします。
	 *
	 * @param minCardWidth カードの最小幅（px）
	 */
	public void setMinCardWidth(int minCardWidth) {
		mMinCardWidth = minCardWidth;
		requestLayout();
	}

	/**
	 * カードの間隔をセットします。負の値の場合はカードが重なります。
	 *
	 * @param spacing 間隔（px）
	 */
	public void setSpacing(int spacing) {
		mSpacing = spacing;
		requestLayout();
	}

	/**
	 * 現在のタッチ操作の間、デックがタッチイベントを横取りしないようにします。
	 */
	public void requestDisallowInterceptTouchEvent() {
		requestDisallowInterceptTouchEvent(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);

		// The side view is measured with the deck's own specs. Because setSideView adds it at
		// index 0, cards drawn after it sit on top.
		if (mSideView != null && mSideView.getVisibility() != GONE) {
			measureChild(mSideView, widthMeasureSpec, heightMeasureSpec);
		}

		int right = width - getPaddingRight();
		int cardHeight = MeasureSpec.makeMeasureSpec(
				Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
		int count = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (isCard(getChildAt(i))) {
				count++;
			}
		}
		if (count != mCardCount) {
			// カードが増減したら最後のカードが見える位置に戻す
			mCardCount = count;
			mOffset = 0;
		}

		// 右端から順に各カードの左端を決める
		int[] widths = new int[count];
		int[] lefts = new int[count];
		int c = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isCard(child)) {
				// A card's width is its layout width when positive, raised to mMinCardWidth or,
				// when that is unset, to the room right of mMaxLeftMost; MATCH_PARENT and
				// WRAP_CONTENT are negative and count as 0.
				int w = child.getLayoutParams().width > 0 ? child.getLayoutParams().width : 0;
				widths[c++] = Math.max(w, mMinCardWidth > 0 ? mMinCardWidth : right - mMaxLeftMost);
			}
		}
		// Example: right 1000, widths 300 and 400, spacing 10 give lefts 290 and 600. With
		// mMaxLeftMost 300 nothing shifts; with 200 the shift is -90, giving 200 and 510.
		int x = right;
		for (int i = count - 1; i >= 0; i--) {
			x -= widths[i];
			lefts[i] = x;
			x -= mSpacing;
		}
		// The shift is never positive, so it only moves cards left. Clamping to mMinLeftMost then
		// pulls cards that went too far back to that edge, where later cards overlap them.
		int shift = (count > 0 && lefts[0] > mMaxLeftMost) ? mMaxLeftMost - lefts[0] : 0;
		for (int i = 0; i < count; i++) {
			lefts[i] = Math.max(lefts[i] + shift, mMinLeftMost);
		}
		mCardLefts = lefts;

		c = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isCard(child)) {
				// 最後のカードは右端まで広げる
				int w = (c == count - 1) ? Math.max(widths[c], right - lefts[c]) : widths[c];
				child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), cardHeight);
				c++;
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = getPaddingTop();
		if (mSideView != null && mSideView.getVisibility() != GONE) {
			mSideView.layout(getPaddingLeft(), top,
					getPaddingLeft() + mSideView.getMeasuredWidth(), top + mSideView.getMeasuredHeight());
		}
		int c = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isCard(child) && c < mCardLefts.length) {
				// All cards move together by mOffset; the length check covers cards added since
				// the last measure, which are not placed until the next one.
				int left = mCardLefts[c++] + mOffset;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// Intercepts only a drag that is mostly horizontal, past the slop, and only when there
			// is room to move; once this returns true the remaining events go to onTouchEvent.
			if (!mDragging && Math.abs(dx) > mTouchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY) && getMaxOffset() > 0) {
				mDragging = true;
				mLastX = ev.getX();
			}
			break;
		default:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Reached when no child took the gesture. Unlike the intercept check, vertical
			// movement is not compared here.
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop && getMaxOffset() > 0) {
				mDragging = true;
				mLastX = ev.getX();
			}
			if (mDragging) {
				// The offset grows by the finger's movement since the last event and is clamped in
				// setOffset; e.g. with max 90, mOffset 80 and a 20 px move, the result is 90.
				setOffset(mOffset + (int) (ev.getX() - mLastX));
				mLastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				// 近い方の端に寄せる
				int max = getMaxOffset();
				// Snaps to max when the offset is past half of it, otherwise back to 0; e.g. with
				// max 90, an offset of 50 gives 100 > 90 and snaps to 90.
				setOffset(mOffset * 2 > max ? max : 0);
				mDragging = false;
			}
			return true;
		default:
			return true;
		}
	}

	private boolean isCard(View child) {
		return child != mSideView && child.getVisibility() != GONE;
	}

	/** 先頭のカードを左端の最大値まで戻せるずれの大きさ */
	private int getMaxOffset() {
		// The distance the first card can move right before its left reaches mMaxLeftMost; zero
		// when it is already there or no measure has run.
		return mCardLefts.length == 0 ? 0 : Math.max(0, mMaxLeftMost - mCardLefts[0]);
	}

	private void setOffset(int offset) {
		// onMeasure keeps mOffset unless the card count changed, so the clamped value survives the
		// layout requested here.
		mOffset = Math.max(0, Math.min(offset, getMaxOffset()));
		requestLayout();
	}
}
