/*
 * Draws a white, anti-aliased rectangle with a blurred translucent black shadow under the area the
 * image occupies, then lets ImageView draw the image over it. Extra padding equal to the shadow
 * size, converted from dip, leaves room for the shadow inside the view's bounds.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import calvizo.core.util.DisplayUtil;

/**
 * 画像の下に影を描くImageView.
 * 影の分だけ内側に余白を取ります。
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ShadowImageView extends ImageView
{
	/** 影の大きさ(dip) */
	private static final int SHADOW_SIZE_DIP = 3;
	private static final int SHADOW_COLOR = 0x80000000;
	private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public ShadowImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ShadowImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		int size = DisplayUtil.dipToPx(context, SHADOW_SIZE_DIP);
		mShadowPaint.setColor(Color.WHITE);
		// The blur radius equals the size and the shadow falls by half of it; e.g. if size comes
		// to 6 px, the shadow blurs 6 px and drops 3 px.
		mShadowPaint.setShadowLayer(size, 0, size / 2f, SHADOW_COLOR);
		// 影の描画はソフトウェアレイヤーでのみ有効
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		setPadding(getPaddingLeft() + size, getPaddingTop() + size, getPaddingRight() + size, getPaddingBottom() + size);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0)
		{
			// Maps the drawable's intrinsic bounds through the image matrix so the rectangle
			// matches the scaled, positioned image, then shifts it by the padding, because the
			// matrix works inside the content area. Drawables with no intrinsic size, such as
			// plain colors, get no shadow.
			mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			getImageMatrix().mapRect(mRect);
			mRect.offset(getPaddingLeft(), getPaddingTop());
			canvas.drawRect(mRect, mShadowPaint);
		}
		super.onDraw(canvas);
	}
}
