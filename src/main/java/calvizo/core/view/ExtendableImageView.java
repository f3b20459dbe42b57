/*
 * Shows an image through a matrix that the user can drag, pinch to zoom and double-tap to step
 * through preset scales, and the image keeps moving after release. onTouchEvent turns pointer
 * movement into translations and scales on the shared mMatrix and records the last movement in
 * mSpeed. A handler loop started by startInertia calls redraw every mInterval ms, and while no
 * finger is down it keeps translating by a decaying mSpeed. After each change, correctPosition
 * clamps the scale to the min/max ratios and pulls the image edges back inside the view, then the
 * matrix is applied. onMeasure computes a fit-to-view scale from the bitmap given to
 * setImageBitmap and makes it the first double-tap scale.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Method;

/**
 * ズーム機能のついたImageView.
 */
@SuppressWarnings({ "deprecation", "unused" })
@TargetApi(4)
public class ExtendableImageView extends ImageView
{
	// Masks the low byte of getAction() so that pointer-index bits are stripped and only the
	// action code is left for the switch in onTouchEvent.
	public static final int ACTION_MASK = 0xff;
    public static final int ACTION_POINTER_DOWN = 5;
	public static final int ACTION_POINTER_UP = 6;
	/** Touch not */
	private static final int MODE_NONE = 0;
	/** Touch 1 point */
	private static final int MODE_ONE_POINT = 1;
	/** Touch 2 points */
	private static final int MODE_TWO_POINT = 2;
	
	/** 慣性のインターバル間隔(ミリ秒). */
	private int mInterval = 20;
	/** ハンドラ */
	private Handler mHandler = null;
	/** 表示位置を表すマトリックス */
	private final Matrix mMatrix = new Matrix();
	/** 前回のタッチ位置(2点の中間点) */
	private final PointF mMiddlePoint = new PointF();
	/** 現在の拡大比率 */
	private float mCurrentRatio = 1.0f;
	/** タッチを離したときの減衰率 */
	private static final float DEFAULT_DECREASE_RATIO = 0.8f;
	// Multiplied into mSpeed on each inertia tick: with 0.8, a speed of 10 px goes to 8, 6.4, 5.12
	// and so on, and it is zeroed once it falls inside (-1, 1).
	private float mDecreaseRatio = DEFAULT_DECREASE_RATIO;
	/** 前回のタッチ位置 */
	private final PointF mPreviousPoint = new PointF();
	/** 移動速度 */
	private PointF mSpeed = new PointF();
	/** タッチのモード */
	private int mMode = MODE_NONE;

	/** 前回の2点間の距離 */
	private float mPreviousDist;
	/** これ以上縮小しない倍率 */
	private float mMinScaleRatio = 1.0f;
	/** これ以上拡大しない倍率 */
	private float mMaxScaleRatio = 5.0f;
	
	/** ダブルタップ判定用. */
	private int mDoubleTapScaleIndex = 0;
	/** ダブルタップ時のスケール. */
	private float[] mDoubleTapScales = new float[] { 1.0f, 2.0f, 3.0f };
	/** ダブルタップ判定用の時間 */
	private long mPreviousTapDownTime = 0;
	/** ダブルタップの有効間隔. */
	private long mDoubleTapInterval = 250;

	/** getX(int)メソッド */
	private Method getXMethod;
	/** getY(int)メソッド */
	private Method getYMethod;

	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 */
	public ExtendableImageView(Context context)
	{
		super(context);
		this.initView(null);
	}
	
	/** 
	 * コンストラクタ. 
	 * @param context コンテキスト
	 * @param attr 属性集合
	 */
	public ExtendableImageView(Context context, AttributeSet attr)
	{
		super(context, attr);
		this.initView(attr);
	}

	/** 
	 * コンストラクタ. 
	 * @param context コンテキスト
	 * @param attr 属性集合
	 * @param defStyle スタイル
	 */
	public ExtendableImageView(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
		this.initView(attr);
	}
	
	/**
	 * Viewの初期化処理
	 * @param attr 属性集合
	 */
	private void initView(AttributeSet attr)
	{
		// The MATRIX scale type is needed for setImageMatrix to take effect, and every pan and
		// zoom here goes through mMatrix.
		this.setScaleType(ScaleType.MATRIX);
		
		// 属性情報の取得
		if (attr != null) {
			// These attributes are looked up with no namespace, and any that are absent keep the
			// same defaults as the field initialisers.
			this.mInterval = attr.getAttributeIntValue(null, "interval", 20);
			this.mDecreaseRatio = attr.getAttributeFloatValue(null, "decreaseRatio", 0.8f);
			this.mMinScaleRatio = attr.getAttributeFloatValue(null, "minScaleRatio", 1.0f);
			this.mMaxScaleRatio = attr.getAttributeFloatValue(null, "maxScaleRatio", 5.0f);
		}
		
		// The tick loop runs from construction on; onWindowVisibilityChanged stops and restarts
		// it.
		this.startInertia();
		
		// getX(int) and getY(int) are looked up by reflection only above Donut; on older levels
		// the fields stay null and getEventX/getEventY fall back to the single-pointer
		// getX()/getY().
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
			try {
				this.getXMethod = MotionEvent.class.getMethod("getX", new Class[] { Integer.TYPE });
				this.getYMethod = MotionEvent.class.getMethod("getY", new Class[] { Integer.TYPE });
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
	
	/**
	 * スタート慣性.
	 */
	private void startInertia()
	{
		// The null check stops a second call from starting another loop while one is running.
		if (this.mHandler == null) {
			Runnable runnable = new Runnable() {
				public void run()
				{
					// A null mHandler is the stop signal: the runnable checks it before and after
					// redraw and reposts itself only while it is still set, so the loop ends on
					// the next tick.
					if (ExtendableImageView.this.mHandler != null) {
						ExtendableImageView.this.redraw();
						if (ExtendableImageView.this.mHandler != null) {
							ExtendableImageView.this.mHandler.postDelayed(this, ExtendableImageView.this.mInterval);
						}
					}
				}
			};
			this.mHandler = new Handler();
			this.mHandler.postDelayed(runnable, this.mInterval);					
		}
	}

	/**
	 * getXメソッドを実行しする. API Level5未満だとgetX(int)は使えないので、getX()を使う. このメソッドは、CupcakeとDonutの互換性対応.
	 * @param event タッチイベント
	 * @param pointerIndex ポインタインデックス
	 * @return X座標
	 */
	private float getEventX(MotionEvent event, int pointerIndex)
	{
		if (this.getXMethod != null) {
			try {
				// Any failure of the reflective call is swallowed, and the first pointer's
				// coordinate is returned instead.
				Object result = this.getXMethod.invoke(event, new Object[] { Integer.valueOf(pointerIndex) });
				return ((Float) result).floatValue();
			} catch (Exception e) {
				// 何もしない
			}
		}
		// getX(int)が使えない場合
		return event.getX();
	}

	/**
	 * getYメソッドを実行しする. API Level5未満だとgetY(int)は使えないので、getY()を使う. このメソッドは、CupcakeとDonutの互換性対応.
	 * @param event タッチイベント
	 * @param pointerIndex ポインタインデックス
	 * @return Y座標
	 */
	private float getEventY(MotionEvent event, int pointerIndex)
	{
		if (this.getYMethod != null) {
			try {
				Object result = this.getYMethod.invoke(event, new Object[] { Integer.valueOf(pointerIndex) });
				return ((Float) result).floatValue();
			} catch (Exception e) {
				// 何もしない
			}
		}
		// getY(int)が使えない場合
		return event.getY();
	}

	/**
	 * リダイロー.
	 */
	private void redraw()
	{
		// Inertia moves the image only while no finger is down; during a drag or a pinch,
		// onTouchEvent moves it directly.
		if (this.mMode == MODE_NONE) {
			this.mPreviousPoint.set(this.mPreviousPoint.x + this.mSpeed.x, this.mPreviousPoint.y + this.mSpeed.y);
			
			this.mSpeed.set(this.mSpeed.x * this.mDecreaseRatio, this.mSpeed.y * this.mDecreaseRatio);
			// Speeds under one pixel per tick are cut to zero so that the decay ends instead of
			// shrinking forever.
			if (-1 < this.mSpeed.x && this.mSpeed.x < 1) {
				this.mSpeed.x = 0;
			}
			if (-1 < this.mSpeed.y && this.mSpeed.y < 1) {
				this.mSpeed.y = 0;
			}
			// The translation uses the already decayed speed, so with mSpeed.x at 10 and a ratio
			// of 0.8 the first tick moves 8 px.
			this.mMatrix.postTranslate(this.mSpeed.x, this.mSpeed.y);
			
			// 位置調整
			this.correctPosition();
		
			// イメージを再描画
			this.setImageMatrix(this.mMatrix);
		}
	}

	/**
	 * 座標を調整する. 表示位置や拡大縮小しすぎの時の補正を行う.
	 */
	private void correctPosition()
	{
		float[] values = new float[9];
		// Values 0, 2 and 5 of the 3x3 matrix are scale X, translate X and translate Y; scale Y is
		// taken to equal scale X because every setScale and postScale call here passes the same
		// value for both axes.
		this.mMatrix.getValues(values);
		
		float translateX = values[2];
		float translateY = values[5];
		float scaleRatio = values[0]; // Scale values X and Y
		boolean needScale = false;
		boolean needSetValues = false;

		// 倍率調整
		if (scaleRatio < this.mMinScaleRatio) {
			needScale = true;
			scaleRatio = this.mMinScaleRatio;
		} else if (scaleRatio > this.mMaxScaleRatio) {
			needScale = true;
			scaleRatio = this.mMaxScaleRatio;
		}
		if (needScale) {
			// setScale replaces the whole matrix, including the old translation, and scales about
			// mMiddlePoint, the last pinch centre, so the offsets are read again.
			this.mMatrix.setScale(scaleRatio, scaleRatio, this.mMiddlePoint.x, this.mMiddlePoint.y);
			this.mMatrix.getValues(values);
			translateX = values[2];
			translateY = values[5];
		}
		
		// Once onMeasure has found a ratio, mScreenWidth and mScreenHeight hold the fitted image
		// size rather than the view size, so the edge limits below work against that box; before
		// then the view size is used.
		int viewWidth = this.mScreenWidth != 0 ? this.mScreenWidth : this.getWidth();
		int viewHeight = this.mScreenHeight != 0 ? this.mScreenHeight : this.getHeight();
		// This is the scaled image size; with no bitmap the box size scaled by the same ratio is
		// used.
		float imageWidth = this.mBitmap != null ? this.mBitmap.getWidth() * scaleRatio : viewWidth * scaleRatio;
		float imageHeight = this.mBitmap != null ? this.mBitmap.getHeight() * scaleRatio : viewHeight * scaleRatio;
		float rightSide = translateX + imageWidth;
		float bottomSide = translateY + imageHeight;
		
		// At exactly the fit scale (entry 0 of mDoubleTapScales, which onMeasure sets) the image
		// is pinned to the top-left. Only an exact float match counts, so a pinch that ends near
		// it goes to one of the other branches.
		if (Float.compare(scaleRatio, this.mDoubleTapScales[0]) == 0) {
			// 画像全表示中
			if (translateX != 0) {
				needSetValues = true;
				translateX = 0;
			}
			if (translateY != 0) {
				needSetValues = true;
				translateY = 0;
			}
			
		} else if (scaleRatio < this.mDoubleTapScales[0]) {
			// 画像が全表示より小さい場合
			// 画面より幅が大きい時は、移動制限を行う
			if (rightSide > viewWidth) {
				needSetValues = true;
				// This puts the right edge of the image on the right edge of the view. With width
				// 400 and an image 200 wide the translation becomes 200.
				translateX = viewWidth - imageWidth;
			}
			// This check runs after the far-edge one, so when the image is wider than the box the
			// left edge wins and translateX ends at 0. The vertical checks below work the same
			// way.
			if (translateX < 0) {
				needSetValues = true;
				translateX = 0;
			}
			if (bottomSide > viewHeight) {
				needSetValues = true;
				translateY = viewHeight - imageHeight;
			}
			if (translateY < 0) {
				needSetValues = true;
				translateY = 0;
			}
		} else {
			// 画像が全表示より大きい場合
			// 画面より幅が小さい時は、拡大率で調整する
			if (translateX > 0) {
				// Above the fit scale the image has to cover the box: a positive offset would
				// leave a gap on the left and is reset to 0, and only when it is not positive is
				// the right edge pulled out to the view edge.
				needSetValues = true;
				translateX = 0;
			} else if (rightSide < viewWidth) {
				needSetValues = true;
				// This puts the right edge on the view edge. With width 400 and an image 800 wide the
				// translation becomes -400, so no gap shows on the right.
				translateX = viewWidth - imageWidth;
			}
			if (translateY > 0) {
				needSetValues = true;
				translateY = 0;
			} else if (bottomSide < viewHeight) {
				needSetValues = true;
				translateY = viewHeight - imageHeight;
			}
		}
		
		// The matrix is rewritten only when an offset changed; a scale clamp on its own was
		// already applied by setScale.
		if (needSetValues) {
			values[2] = translateX;
			values[5] = translateY;
			this.mMatrix.setValues(values);
		}
	}

	/**
	 * タッチイベント.
	 * @param event タッチイベント
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every case that does not return early ends in correctPosition and setImageMatrix, so
		// each raw change is clamped before it is shown.
		switch (event.getAction() & ACTION_MASK) {
		// Lifting any finger, even one of the two in a pinch, ends touch mode, so redraw resumes
		// with the last mSpeed.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// 指を話した場合
			this.mMode = MODE_NONE;
			break;
			
		case MotionEvent.ACTION_DOWN:
			// 前回イベントからの時間よりダブルタップを推測
			long now = System.currentTimeMillis();
			// A second down within mDoubleTapInterval of the first counts as a double tap. The
			// stored time is cleared so that a third tap starts fresh, and the index moves to the
			// next scale. Past the last entry it wraps to 0 and the image returns to the first
			// scale at the top-left; otherwise it is scaled about the tap point. The break skips
			// the drag setup.
			if (now - this.mPreviousTapDownTime < this.mDoubleTapInterval) {
				this.mPreviousTapDownTime = 0L;
				this.mDoubleTapScaleIndex++;
				if (this.mDoubleTapScaleIndex >= this.mDoubleTapScales.length) {
					this.mDoubleTapScaleIndex = 0;
					float[] values = new float[9];
					this.mMatrix.getValues(values);
					values[2] = 0;
					values[5] = 0;
					this.mMatrix.setValues(values);
					this.mMatrix.setScale(this.mDoubleTapScales[this.mDoubleTapScaleIndex], this.mDoubleTapScales[this.mDoubleTapScaleIndex]);
				} else {
					this.mMatrix.setScale(this.mDoubleTapScales[this.mDoubleTapScaleIndex], this.mDoubleTapScales[this.mDoubleTapScaleIndex], event.getX(), event.getY());
				}
				break;
			}
			// Only a single tap stores its time, so a down that comes within the interval after it
			// is the one treated as a double tap.
			this.mPreviousTapDownTime = now;
			
			// 移動停止、タッチ開始
			this.mSpeed.set(0.0f, 0.0f);
			this.mPreviousPoint.set(event.getX(), event.getY());
			this.mMode = MODE_ONE_POINT;
			break;
			
		case MotionEvent.ACTION_MOVE:
			// 移動した場合
			PointF p;
			if (this.mMode == MODE_ONE_POINT) {
				// 1点移動(ドラッグ)
				p = new PointF(event.getX(), event.getY());
				
			} else if (this.mMode == MODE_TWO_POINT) {
				// 2点をタッチ
				p = new PointF();
				this.updateMiddlePoint(p, event);
			} else {
				// With no finger down, the move is ignored, and false tells the caller the event
				// was not used.
				return false;
			}
			
			// 移動のための情報を更新
			float dx = p.x - this.mPreviousPoint.x;
			float dy = p.y - this.mPreviousPoint.y;
			// In two-point mode p is the midpoint of the first two pointers, so moving both
			// fingers pans by how far that midpoint shifted.
			this.mMatrix.postTranslate(dx, dy);
			
			if (this.mMode == MODE_TWO_POINT) {
				// 拡大処理
				float dist = this.getPointsDist(event);
				this.updateMiddlePoint(this.mMiddlePoint, event);
				// The zoom is relative to the last move: fingers going from 100 px to 120 px apart
				// give a newRatio of 1.2, applied about the current midpoint, while mCurrentRatio
				// keeps the running product.
				float newRatio = dist / this.mPreviousDist;
				float ratio = this.mCurrentRatio * newRatio;
				this.mPreviousDist = dist;
				this.mCurrentRatio = ratio;
				this.mMatrix.postScale(newRatio,  newRatio, this.mMiddlePoint.x, this.mMiddlePoint.y);
			}
			// The delta of the last move becomes the inertia speed that redraw applies once the
			// finger lifts.
			this.mSpeed = new PointF(p.x - this.mPreviousPoint.x, p.y - this.mPreviousPoint.y);
			this.mPreviousPoint.set(p.x, p.y);
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// 2つ以上の指を検出した場合
			this.mPreviousDist = this.getPointsDist(event);
			// mPreviousDist is the divisor for the zoom ratio on the next move. Only a second
			// finger more than 10 px from the first starts a pinch; otherwise the mode is
			// unchanged and the drag continues from the first pointer's position.
			if (this.mPreviousDist > 10f) {
				this.updateMiddlePoint(this.mPreviousPoint, event);
				this.mMode = MODE_TWO_POINT;
				break;
			}
			this.mPreviousPoint.set(event.getX(), event.getY());
			break;
			
		default:
			break;
		}
		
		// 位置調整
		this.correctPosition();
		
		// イメージを再描画
		this.setImageMatrix(this.mMatrix);
		return true;
	}

	/**
	 * 2点間の距離を取得する.
	 * @param event MotionEvent
	 * @return 2点間の距離
	 */
	private float getPointsDist(MotionEvent event) {
		// Only pointers 0 and 1 are measured, so any further fingers do not affect the zoom.
		float x = this.getEventX(event, 0) - this.getEventX(event, 1);
		float y = this.getEventY(event, 0) - this.getEventY(event, 1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 中間点を算出する.
	 * @param point 中間点を書き込むPioint
	 * @param event MotionEvent
	 */
	private void updateMiddlePoint(PointF point, MotionEvent event) {
		float x = (this.getEventX(event, 0) + this.getEventX(event, 1)) / 2;
		float y = (this.getEventY(event, 0) + this.getEventY(event, 1)) / 2;
		point.set(x, y);
	}
	
	/**
	 * ダブルタップ時のスケールを設定する.
	 * @param scales ダブルタップ時のスケール
	 */
	public void setDoubleTapScales(float scales[])
	{
		// The array is kept by reference, and onMeasure overwrites its entry 0 with the fit scale.
		this.mDoubleTapScales = scales;
	}
	
	/**
	 * ダブルタップを判定するための時間を設定する.
	 * @param milliTime 時間(ミリ秒)
	 */
	public void setDoubleTapInterval(long milliTime)
	{
		this.mDoubleTapInterval = milliTime;
	}

	/**
	 * ウィンドウ表示の状態が変更された場合.
	 * @param visibility VISIBLE/INVISIBLE/GONE
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
		// Hiding the window nulls mHandler, which the running loop reads as its stop signal;
		// showing the window again starts a loop with a new handler.
		if (visibility == View.VISIBLE) {
			this.startInertia();
		} else {
			// 慣性停止
			this.mHandler = null;
		}
	}

	/**
	 * 終了処理.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		this.dispose();
		super.finalize();
	}

	/**
	 * Dispose.
	 */
	private void dispose()
	{
		this.mHandler = null;
	}

	/** オリジナルBitmap. */
	private Bitmap mBitmap;
	/** 画面からはみ出ないScaleを表す幅. */
	private int mScreenWidth = 0;
	/** 画面からはみ出ないScaleを表す高さ. */
	private int mScreenHeight = 0;
	
	/**
	 * Bitmapを設定する.
	 * @param b ビットマップ
	 */
	@Override
	public void setImageBitmap(Bitmap b)
	{
		super.setImageBitmap(b);
		this.mBitmap = b;
	}
	
	/**
	 * 初期表示.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.mBitmap != null) {
			int viewHeight = this.getMeasuredHeight();
			int viewWidth = this.getMeasuredWidth();
			int bitmapWidth = this.mBitmap.getWidth();
			int bitmapHeight = this.mBitmap.getHeight();
			if (bitmapWidth <= 0 || bitmapHeight <= 0) {
				// 異常値
				return;
			}
			
			// 画面からはみ出ないScaleを求める
			float ratio = -1;
			// The fit scale is the smaller of the width and height ratios, so the whole bitmap
			// shows. For example, a 400x600 view and an 800x800 bitmap give 0.5 and 0.75, so 0.5.
			// A side of 1 px or less is left out, and if both sides are, nothing changes.
			if (viewWidth > 1 && viewHeight > 1) {
				ratio = (float) viewWidth / (float) bitmapWidth;
				// 縦横の比率が小さい方に合わせる
				float ratioH = (float) viewHeight / (float) bitmapHeight;	
				if (!(ratio < ratioH)) {
					ratio = ratioH;
				}
			} else if (viewWidth > 1) {
				ratio = (float) viewWidth / (float) bitmapWidth;
			} else if (viewHeight > 1) {
				ratio = (float) viewHeight / (float) bitmapHeight;
			}
			// The min or max limit is widened to admit the fit scale, so correctPosition does not
			// clamp it away; for example, a fit of 0.5 lowers mMinScaleRatio from 1.0 to 0.5. Each
			// measure pass also resets the matrix to the fit scale at the top-left.
			if (ratio > 0) {
				// 最少拡大率や、最大拡大率を補正
				if (ratio < this.mMinScaleRatio) {
					this.mMinScaleRatio = ratio;
				} else if (ratio > this.mMaxScaleRatio) {
					this.mMaxScaleRatio = ratio;
				}
				if (this.mDoubleTapScales.length > 0) {
					this.mDoubleTapScales[0] = ratio;
				}
				this.mScreenWidth = (int) (this.mBitmap.getWidth() * ratio);
				this.mScreenHeight = (int) (this.mBitmap.getHeight() * ratio);
				this.mMatrix.setScale(ratio, ratio);
				this.setImageMatrix(this.mMatrix);
			}
		}
	}
}
