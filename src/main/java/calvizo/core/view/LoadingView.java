package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calvizo.core.util.DisplayUtil;
import calvizo.core.util.StringUtil;

/**
 * ローディング用View.
 */
@TargetApi(4)
@SuppressWarnings("deprecation")
public class LoadingView extends RelativeLayout
{
	/** 文字列表示用TextView */
	private TextView mTextView;

	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 */
	public LoadingView(Context context)
	{
		super(context);
		this.initialize(context, null);
	}

	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 * @param attr 属性集合
	 */
	public LoadingView(Context context, AttributeSet attr)
	{
		super(context, attr);
		this.initialize(context, attr);
	}

	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 * @param attr 属性集合
	 * @param defStyle スタイルのID
	 */
	public LoadingView(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
		this.initialize(context, attr);
	}
	
	/**
	 * 初期化処理.
	 * @param context コンテキスト
	 * @param attr 属性集合
	 */
	private void initialize(Context context, AttributeSet attr)
	{
		// 全体の背景
		String bgColor = attr == null ? null : attr.getAttributeValue("http://schemas.android.com/apk/res/android", "background");
		int bgRes = attr == null ? 0 : attr.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
		// If no android:background is given, or it is blank, the default grey is used.
		// Color.parseColor throws on a value it cannot read, so a resource reference is
		// left to the background the superclass already applied.
		if (StringUtil.isBlank(bgColor)) {
			bgColor = "#98989C";
		}
		if (bgRes == 0) {
			this.setBackgroundColor(Color.parseColor(bgColor));
		}
		
		// 全体の配置を設定
		this.setGravity(Gravity.CENTER);
		
		// ベースのレイアウト
		LinearLayout baseLayout = new LinearLayout(context);
		baseLayout.setOrientation(LinearLayout.HORIZONTAL);
		baseLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		// プログレス
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setIndeterminate(true);
		LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		baseLayout.addView(progress, progressLayoutParams);
		
		// メッセージ表示
		String textColor = attr == null ? null : attr.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor");
		int textColorRes = attr == null ? 0 : attr.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", 0);
		if (StringUtil.isBlank(textColor)) {
			textColor = "#2F343C";
		}
		this.mTextView = new TextView(context);
		if (textColorRes != 0) {
			this.mTextView.setTextColor(context.getResources().getColorStateList(textColorRes));
		} else {
			this.mTextView.setTextColor(Color.parseColor(textColor));
		}
		this.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		this.mTextView.setShadowLayer(1.0f, 0.0f, 1.0f, 0xFFFFFFFF);
		
		LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvLayoutParams.leftMargin = DisplayUtil.dipToPx(context, 2);
		baseLayout.addView(this.mTextView, tvLayoutParams);
		
		// 追加
		RelativeLayout.LayoutParams baseLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.addView(baseLayout, baseLayoutParams);
	}
	
	/**
	 * メッセージをセットする.
	 * @param id R.string.xxxxx
	 */
	public void setText(int id)
	{
		// An id of 0 hides the text, so the spinner is centered on its own.
		if (id == 0) {
			this.mTextView.setVisibility(View.GONE);
		} else {
			this.mTextView.setText(id);
			this.mTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * メッセージをセットする.
	 * @param seq CharSequence
	 */
	public void setText(CharSequence seq)
	{
		this.mTextView.setText(seq);
		// Both null and empty hide the text view, so it takes no space in the row.
		if (seq == null || seq.length() <= 0) {
			this.mTextView.setVisibility(View.GONE);
		} else {
			this.mTextView.setVisibility(View.VISIBLE);
		}
	}
}
