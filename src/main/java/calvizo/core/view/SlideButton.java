/*
 * Draws a two-state sliding switch on top of CompoundButton's checked flag. A slider drawable sits
 * over a track: the "on" background fills from the left edge to the slider's centre, and the "off"
 * background fills from there to the right edge. Checked means the slider rests at x 0, and
 * unchecked means it rests at the width minus the slider width. Touch events move mSliderPosition
 * and decide the checked state on release. setChecked stores the resting position at once, while a
 * Scroller animates the drawn position toward it, and a Handler loop started in init repaints
 * every mInterval milliseconds while the window is visible.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.Scroller;

import calvizo.core.util.StringUtil;
import calvizo.core.util.ViewUtil;

@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.DONUT)
/**
 * スライダーボタンの実装クラスです。
 *
 * @see android.widget.ToggleButton
 */
public class SlideButton extends CompoundButton {

	/**
	 * Default slider width in pixels, kept unless the sliderWidth attribute or setSliderWidth
	 * replaces it.
	 */
	private static final int SLIDER_WIDTH_DEFAULT = 40;

	/**
	 * Gesture states held in mMode: NONE between gestures, TOUCHED for a press off the slider,
	 * TOUCHED_SLIDER for a press on the slider that has moved less than IGNORED_DRAG_DISTANCE, and
	 * DRAGGING once it has moved that far.
	 */
	private static final int NONE = 0;
	private static final int TOUCHED = 1;
	private static final int TOUCHED_SLIDER = 2;
	private static final int DRAGGING = 3;

	/**
	 * Distance in pixels from the press point that turns a slider press into a drag; shorter moves
	 * still shift the slider, but the release is treated as a tap.
	 */
	public static final int IGNORED_DRAG_DISTANCE = 30;

	/**
	 * Values for mTouchMode, which decide what a tap does on release: BACKGROUND toggles on a
	 * background tap and settles a slider tap by position, SLIDER toggles only on a slider tap,
	 * and TOGGLE toggles on either; any other value falls back to BACKGROUND.
	 */
	public static final int TOUCH_MODE_BACKGROUND = 1;
	public static final int TOUCH_MODE_SLIDER = 2;
	public static final int TOUCH_MODE_TOGGLE = 3;

	Context mContext;

	Drawable mOnBackgroundDrawable;
	Drawable mSliderDrawable;
	Drawable mOffBackgroundDrawable;
	Drawable mDisabledOnBackgroundDrawable;
	Drawable mDisabledOffBackgroundDrawable;
	Drawable mDisabledSliderDrawable;
	Drawable mDraggedSliderDrawable;

	/**
	 * These hold the drawables' own bounds rectangles from getBounds, so draw and drawSlider
	 * resize each drawable by editing these edges in place.
	 */
	Rect mOnBackgroundRect;
	Rect mSliderRect;
	Rect mOffBackgroundRect;
	Rect mDisabledOnBackgroundRect;
	Rect mDisabledSliderRect;
	Rect mDisabledOffBackgroundRect;
	Rect mDraggedSliderRect;

	int mMode = NONE;

	float mPrevX = 0;
	int mSliderWidth = SLIDER_WIDTH_DEFAULT;
	/**
	 * Left edge of the slider in pixels, kept between 0 and mWidth minus mSliderWidth.
	 */
	int mSliderPosition;
	/**
	 * Holds the x of the press that began the gesture, and the drag distance is measured from it.
	 */
	float mStartSliderPosition;

	String mOnText;
	String mOffText;
	Paint mOnTextPaint;
	Paint mOffTextPaint;
	Paint mOnCheckedTextPaint;
	Paint mOffCheckedTextPaint;
	float mTextSize = 24;
	/**
	 * Half of each measured text width, so each string centres on a quarter or three quarters of
	 * the view width.
	 */
	int mOnTextWidth;
	int mOnTextHeight;
	int mOffTextWidth;
	boolean mIsTextOnTop = true;

	int mHeight;
	int mWidth;

	int mTouchMode = TOUCH_MODE_BACKGROUND;

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SlideButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private Handler mHandler;
	/**
	 * Delay in milliseconds between repaints of the drawing loop.
	 */
	private int mInterval = 20;
	Scroller mScroller;

	private void init(Context context, AttributeSet attrs) {

		mContext = context;

		Resources res = mContext.getResources();

		// All attributes are read with a null namespace; the off, on and slider images are
		// required, and a missing one throws IllegalStateException.
		int offBgResId = attrs.getAttributeResourceValue(null, "offBackgroundResId", 0);
		if (offBgResId == 0) {
			throw new IllegalStateException("offBackgroundResId is not set.");
		}
		mOffBackgroundDrawable = res.getDrawable(offBgResId);

		int onBgResId = attrs.getAttributeResourceValue(null, "onBackgroundResId", 0);
		if (onBgResId == 0) {
			throw new IllegalStateException("onBackgroundResId is not set.");
		}
		mOnBackgroundDrawable = res.getDrawable(onBgResId);

		int drawableResId = attrs.getAttributeResourceValue(null, "sliderResId", 0);
		if (drawableResId == 0) {
			throw new IllegalStateException("sliderResId is not set.");
		}
		mSliderDrawable = res.getDrawable(drawableResId);

		// Optional images fall back to the enabled ones; without an explicit dragged slider, the
		// normal slider is drawn during drags.
		int draggedDrawableResId = attrs.getAttributeResourceValue(null, "draggedSliderResId", 0);
		if (draggedDrawableResId != 0) {
			mDraggedSliderDrawable = res.getDrawable(draggedDrawableResId);
		} else {
			mDraggedSliderDrawable = mSliderDrawable;
		}

		// Without explicit disabled backgrounds, a fresh copy of the enabled image is loaded and
		// greyed, so the enabled drawable keeps its colours.
		int disabledOffBgResId = attrs.getAttributeResourceValue(null, "disabledOffBackgroundResId", 0);
		if (disabledOffBgResId != 0) {
			mDisabledOffBackgroundDrawable = res.getDrawable(disabledOffBgResId);
		} else {
			mDisabledOffBackgroundDrawable = createDisabledDrawable(res.getDrawable(offBgResId));
		}

		int disabledOnBgResId = attrs.getAttributeResourceValue(null, "disabledOnBackgroundResId", 0);
		if (disabledOnBgResId != 0) {
			mDisabledOnBackgroundDrawable = res.getDrawable(disabledOnBgResId);
		} else {
			mDisabledOnBackgroundDrawable = createDisabledDrawable(res.getDrawable(onBgResId));
		}

		int disabledDrawableResId = attrs.getAttributeResourceValue(null, "disabledSliderResId", 0);
		if (disabledDrawableResId != 0) {
			// The disabled slider is greyed even when it has its own resource.
			mDisabledSliderDrawable = createDisabledDrawable(res.getDrawable(disabledDrawableResId));
		} else {
			mDisabledSliderDrawable = createDisabledDrawable(res.getDrawable(drawableResId));
		}

		mIsTextOnTop = ViewUtil.getAttributeBoolean(res, attrs, null, "drawTextOnTop", true);

		String sWidth = ViewUtil.getAttributeString(res, attrs, null, "sliderWidth");

		// "40dp" or "40dip" has its suffix removed and is converted from density-independent
		// pixels; a bare number such as "40" is used as pixels.
		if (StringUtil.isNotBlank(sWidth) && (sWidth.endsWith("dip") || sWidth.endsWith("dp"))) {
			sWidth = sWidth.replace("dip", "");
			sWidth = sWidth.replace("dp", "");
			float f = Float.parseFloat(sWidth);
			Resources r = mContext.getResources();
			mSliderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, r.getDisplayMetrics());
		} else if (StringUtil.isNotBlank(sWidth)) {
			mSliderWidth = Integer.parseInt(sWidth);
		}

		mTouchMode = ViewUtil.getAttributeInteger(res, attrs, null, "touchMode", TOUCH_MODE_BACKGROUND);
		// Unknown touch modes are replaced by TOUCH_MODE_BACKGROUND, as in setSliderTouchMode.
		switch (mTouchMode) {
		case TOUCH_MODE_BACKGROUND:
			break;
		case TOUCH_MODE_SLIDER:
			break;
		case TOUCH_MODE_TOGGLE:
			break;
		default:
			mTouchMode = TOUCH_MODE_BACKGROUND;
		}

		mOnBackgroundRect = mOnBackgroundDrawable.getBounds();
		mOffBackgroundRect = mOffBackgroundDrawable.getBounds();
		mSliderRect = mSliderDrawable.getBounds();
		mDraggedSliderRect = mDraggedSliderDrawable.getBounds();
		mDisabledOnBackgroundRect = mDisabledOnBackgroundDrawable.getBounds();
		mDisabledOffBackgroundRect = mDisabledOffBackgroundDrawable.getBounds();
		mDisabledSliderRect = mDisabledSliderDrawable.getBounds();

		String sTextSize = ViewUtil.getAttributeString(res, attrs, null, "textSize");

		if (StringUtil.isNotBlank(sTextSize)) {
			// The units recognised are px, sp, pt, dip and dp. A number
			// without a recognised suffix is used as raw pixels.
			int type = -1;
			if (sTextSize.endsWith("px")) {
				type = TypedValue.COMPLEX_UNIT_PX;
				sTextSize = sTextSize.replace("px", "");
			} else if (sTextSize.endsWith("sp")) {
				type = TypedValue.COMPLEX_UNIT_SP;
				sTextSize = sTextSize.replace("sp", "");
			} else if (sTextSize.endsWith("pt")) {
				type = TypedValue.COMPLEX_UNIT_PT;
				sTextSize = sTextSize.replace("pt", "");
			} else if (sTextSize.endsWith("dip")) {
				type = TypedValue.COMPLEX_UNIT_DIP;
				sTextSize = sTextSize.replace("dip", "");
			} else if (sTextSize.endsWith("dp")) {
				type = TypedValue.COMPLEX_UNIT_DIP;
				sTextSize = sTextSize.replace("dp", "");
			}

			// For example "12sp" becomes 12 and is then scaled by the display metrics; a bare "12"
			// stays 12 pixels.
			mTextSize = Float.parseFloat(sTextSize);
			if (type != -1) {
				mTextSize = TypedValue.applyDimension(type, mTextSize, res.getDisplayMetrics());
			}
		} else {
			mTextSize = 24;
		}

		mOffText = ViewUtil.getAttributeString(res, attrs, null, "offText");

		if (mOffText != null) {
			mOffTextPaint = new Paint();
			mOffTextPaint.setAntiAlias(true);
			mOffTextPaint.setTextSize(mTextSize);
			mOffTextPaint.setColor(ViewUtil.getAttributeColor(res, attrs, null, "offTextColor", Color.WHITE));
			mOffTextWidth = (int) (mOffTextPaint.measureText(mOffText) / 2f);

			mOffCheckedTextPaint = new Paint();
			mOffCheckedTextPaint.setAntiAlias(true);
			mOffCheckedTextPaint.setTextSize(mTextSize);
			mOffCheckedTextPaint.setColor(ViewUtil.getAttributeColor(res, attrs, null,
					"offCheckedTextColor", Color.WHITE));
		}

		mOnText = ViewUtil.getAttributeString(res, attrs, null, "onText");

		if (mOnText != null) {
			mOnTextPaint = new Paint();
			mOnTextPaint.setAntiAlias(true);
			mOnTextPaint.setTextSize(mTextSize);
			mOnTextPaint.setColor(ViewUtil.getAttributeColor(res, attrs, null, "onTextColor", Color.WHITE));
			mOnTextWidth = (int) (mOnTextPaint.measureText(mOnText) / 2f);

			FontMetrics ftm = mOnTextPaint.getFontMetrics();
			// Ascent is negative and descent positive, so with ascent -22 and descent 6 this gives
			// -8, and drawText's baseline of mHeight/2 minus -8 centres the glyphs vertically.
			mOnTextHeight = (int) ((ftm.ascent + ftm.descent) / 2f);

			mOnCheckedTextPaint = new Paint();
			mOnCheckedTextPaint.setAntiAlias(true);
			mOnCheckedTextPaint.setTextSize(mTextSize);
			mOnCheckedTextPaint.setColor(ViewUtil.getAttributeColor(res, attrs, null, "onCheckedTextColor", Color.WHITE));
		}

		mScroller = new Scroller(mContext);

		// Width is still 0 here, so this only sets a resting position; forceFinished stops the
		// scroll it starts, and onMeasure later sets the real position.
		setChecked(isChecked());

		mScroller.forceFinished(true);

		// Starts the repaint loop, which is the only thing that redraws the view while the
		// Scroller animates.
		startDrawing();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mHeight = getMeasuredHeight();
		mWidth = getMeasuredWidth();

		// Recomputes the resting position from the measured width, e.g. width 200 and slider 40
		// puts an unchecked slider at 160.
		if (isChecked()) {
			mSliderPosition = 0;
		} else {
			mSliderPosition = mWidth - mSliderWidth;
		}
	}

	@Override
	public void draw(Canvas canvas) {

		int p = mSliderPosition;

		// While an animation runs, the drawn position comes from the Scroller, not from
		// mSliderPosition, which already holds the target.
		if (!mScroller.isFinished()) {
			mScroller.computeScrollOffset();
			p = mScroller.getCurrX();
		}
		// Centre of the slider, where the two backgrounds meet: with p 160 and slider 40, the
		// split is at 180.
		int w = (mSliderWidth / 2) + p;

		if (isEnabled()) {

			mOnBackgroundRect.right = w;
			mOnBackgroundRect.bottom = mHeight;

			mOffBackgroundRect.left = w;
			mOffBackgroundRect.bottom = mHeight;
			mOffBackgroundRect.right = mWidth;

			// Off is drawn first, so the on background covers it up to the split.
			mOffBackgroundDrawable.draw(canvas);
			mOnBackgroundDrawable.draw(canvas);

		} else {

			mDisabledOnBackgroundRect.right = w;
			mDisabledOnBackgroundRect.bottom = mHeight;

			mDisabledOffBackgroundRect.left = w;
			mDisabledOffBackgroundRect.bottom = mHeight;
			mDisabledOffBackgroundRect.right = mWidth;

			mDisabledOffBackgroundDrawable.draw(canvas);
			mDisabledOnBackgroundDrawable.draw(canvas);
		}

		// Text on top means the text is drawn after the slider and over it.
		if (mIsTextOnTop) {
			drawSlider(canvas, p);
			drawText(canvas);
		} else {
			drawText(canvas);
			drawSlider(canvas, p);
		}
	}

	private void drawSlider(Canvas canvas, int p) {

		// The dragged image is used during drags even though onTouchEvent ignores disabled views.
		if (mMode == DRAGGING) {

			mDraggedSliderRect.left = p;
			mDraggedSliderRect.bottom = mHeight;
			mDraggedSliderRect.right = p + mSliderWidth;

			mDraggedSliderDrawable.draw(canvas);

		} else if (isEnabled()) {

			mSliderRect.left = p;
			mSliderRect.bottom = mHeight;
			mSliderRect.right = p + mSliderWidth;

			mSliderDrawable.draw(canvas);

		} else {

			mDisabledSliderRect.left = p;
			mDisabledSliderRect.bottom = mHeight;
			mDisabledSliderRect.right = p + mSliderWidth;

			mDisabledSliderDrawable.draw(canvas);
		}
	}

	private void drawText(Canvas canvas) {

		// Each label switches between its normal and checked paint according to which half the
		// slider's centre lies in.
		boolean isOnState = isSliderState();

		if (mOnText != null) {
			canvas.drawText(mOnText, mWidth / 4 - mOnTextWidth, mHeight / 2 - mOnTextHeight,
					isOnState ? mOnCheckedTextPaint : mOnTextPaint);
		}
		if (mOffText != null) {
			// Uses mOnTextHeight for both labels; that value stays 0 when no onText is set.
			canvas.drawText(mOffText, mWidth * 3 / 4 - mOffTextWidth, mHeight / 2 - mOnTextHeight,
					isOnState ? mOffTextPaint : mOffCheckedTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Disabled views leave touches unconsumed.
		if (!isEnabled()) {
			return false;
		}

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			mPrevX = ev.getX();
			mStartSliderPosition = ev.getX();

			// A press counts as on the slider only strictly inside its left and right edges.
			if (mSliderPosition < mPrevX && mPrevX < mSliderPosition + mSliderWidth) {
				mMode = TOUCHED_SLIDER;
			} else {
				mMode = TOUCHED;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture animates the slider back to the resting spot of the unchanged
			// checked state.
			setChecked(isChecked());
			mMode = NONE;
			break;

		case MotionEvent.ACTION_UP:

			// On release, a drag settles by which half holds the slider's centre; taps follow
			// mTouchMode as described for its constants.
			switch (mMode) {
			case TOUCHED:
				switch (mTouchMode) {
				case TOUCH_MODE_BACKGROUND:
					setChecked(!isChecked());
					break;
				case TOUCH_MODE_SLIDER:
					break;
				case TOUCH_MODE_TOGGLE:
					setChecked(!isChecked());
					break;
				}
				break;

			case DRAGGING:
				if (isSliderState()) {
					setChecked(true);
				} else {
					setChecked(false);
				}
				break;

			case TOUCHED_SLIDER:
				switch (mTouchMode) {
				case TOUCH_MODE_BACKGROUND:
					if (isSliderState()) {
						setChecked(true);
					} else {
						setChecked(false);
					}
					break;
				case TOUCH_MODE_SLIDER:
					setChecked(!isChecked());
					break;
				case TOUCH_MODE_TOGGLE:
					setChecked(!isChecked());
					break;
				}
				break;

			default:
				break;
			}

			mMode = NONE;
			break;

		case MotionEvent.ACTION_MOVE:

			// Presses that began off the slider never move it.
			if (mMode == TOUCHED) {
				break;
			}

			// Checked on every move, so a drag that returns within 30 pixels of the press point
			// becomes a slider tap again.
			float c = Math.abs(mStartSliderPosition - ev.getX());

			if (c >= IGNORED_DRAG_DISTANCE) {
				mMode = DRAGGING;
			} else {
				mMode = TOUCHED_SLIDER;
			}

			// Stopping the animation makes draw fall back to mSliderPosition, so the slider
			// follows the finger.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}

			float x = ev.getX();
			float d = x - mPrevX;
			mPrevX = x;

			// The float delta is truncated when added to the int, and the result is then clamped
			// to the track.
			mSliderPosition += d;

			if (mSliderPosition < 0) {
				mSliderPosition = 0;
			} else {
				int max = mWidth - mSliderWidth;
				if (mSliderPosition > max) {
					mSliderPosition = max;
				}
			}
			break;

		case MotionEvent.ACTION_OUTSIDE:
			break;
		}

		return true;

	}

	private boolean isSliderState() {
		// True when the slider's centre is left of the middle: with width 200 and slider 40,
		// position 79 gives 198 (true) and position 80 gives 200 (false).
		return mSliderPosition * 2 + mSliderWidth < mWidth;
	}

	/*
	 * アニメーションしない場合はスクロールを即座に終了させる。
	 */
	public void setChecked(boolean checked, boolean animate) {
		setChecked(checked);
		// Finishing the scroll at once makes the next frame draw the final position.
		if (!animate) {
			mScroller.forceFinished(true);
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.widget.CompoundButton#setChecked(boolean)
	 */
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);

		// mScroller is null until init creates it, so earlier calls only set the checked flag.
		if (mScroller != null) {
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			if (checked) {
				// Checked scrolls to 0, and unchecked scrolls to the right end; e.g. from 40 with
				// width 200 and slider 40, dx is 120 and the target is 160.
				mScroller.startScroll(mSliderPosition, 0, -mSliderPosition, 0);
			} else {
				mScroller.startScroll(mSliderPosition, 0, mWidth - mSliderWidth - mSliderPosition, 0);
			}
			mScroller.computeScrollOffset();
			// The target is stored right away, so touch and state checks use the resting position
			// while draw shows the animation.
			mSliderPosition = mScroller.getFinalX();
		}
	}

	public void setTextOnTop(boolean textTop) {
		mIsTextOnTop = textTop;
	}

	/**
	 * Only stores the width; the resting position is recomputed at the next onMeasure.
	 */
	public void setSliderWidth(int width) {
		mSliderWidth = width;
	}

	public void setInterval(int interval) {
		mInterval = interval;
	}

	/**
	 * Values other than the three TOUCH_MODE constants become TOUCH_MODE_BACKGROUND.
	 */
	public void setSliderTouchMode(int mode) {
		switch (mode) {
		case TOUCH_MODE_BACKGROUND:
			break;
		case TOUCH_MODE_SLIDER:
			break;
		case TOUCH_MODE_TOGGLE:
			break;
		default:
			mode = TOUCH_MODE_BACKGROUND;
		}
		mTouchMode = mode;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE) {
			startDrawing();
		} else {
			// Clearing the handler stops the loop, because the runnable reposts only while
			// mHandler is non-null.
			mHandler = null;
		}
	}

	private void startDrawing() {

		Runnable r = null;

		// A new loop is created only when no handler exists.
		if (mHandler == null) {
			r = new Runnable() {
				@Override
				public void run() {
					if (mHandler != null) {
						invalidate();
						// Each run repaints and reschedules itself, reading mInterval anew each
						// time.
						mHandler.postDelayed(this, mInterval);
					}
				}
			};
			mHandler = new Handler();
			mHandler.postDelayed(r, mInterval);
		}
	}

	private Drawable createDisabledDrawable(Drawable drawable) {
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 turns the drawable to greyscale. The drawable is mutated first so that
		// images sharing its state are not changed.
		matrix.setSaturation(0);
		drawable = drawable.mutate();
		drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
		return drawable;
	}
}
