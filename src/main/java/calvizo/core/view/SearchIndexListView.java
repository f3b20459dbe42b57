/*
 * Draws the adapter's section labels in a column along the right edge of a list, and a tap on a
 * label jumps to that section. setAdapter picks up the sections when the adapter is a
 * SectionIndexer, and onMeasure records the width that draw and onTouchEvent use to place the
 * column. A wrapping scroll listener keeps mCurrentSectionIndex on the section of the first
 * visible row, and draw paints that label with the selected paint. A down on a label stores the
 * first position of its section, and the following up scrolls there.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 右側に検索用インデックスのあるリストビュー.
 */
@SuppressWarnings("deprecation")
@TargetApi(4)
public class SearchIndexListView extends ListView
{
	public static final int ACTION_MASK = 0xff;

	/** インデックス文字のピクセルサイズ */
	private int mTextPixelSize = 24;
	/** テキストの色とフォント */
	private Paint mSelectedIndexTextPaint;
	private Paint mIndexTextPaint;

	/**
	 * This is the gap between the label column and the right edge: the column's left x is width
	 * minus text size minus this margin, for example 480 - 24 - 10 = 446.
	 */
	int mRightMargin = 10;
	private int mTopMargin = 10;

	/** リストビューから取得出来るセクションの一覧 */
	private Object[] mSections;
	/** 選択中のセクションのポジション */
	private int mSelectedPosition = -1;
	/** リストビューの幅 */
	private int mWidth;
	/** タッチ領域設定 */
	private int mTouchMargin = 5;
	
	/** アダプター */
	SectionIndexer mSectionIndexer;
	/** カレントのセクション位置 */
	int mCurrentSectionIndex = 0;

	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 */
	public SearchIndexListView(Context context)
	{
		super(context);
		this.init(context, null);
	}

	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 * @param attr 属性集合
	 */
	public SearchIndexListView(Context context, AttributeSet attr)
	{
		super(context, attr);
		this.init(context, attr);
	}

	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 * @param attr 属性集合
	 * @param defStyle スタイルのID
	 */
	public SearchIndexListView(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
		this.init(context, attr);
	}

	/**
	 * 初期化処理.
	 * @param context コンテキスト
	 * @param attr 属性集合
	 */	
	private void init(Context context, AttributeSet attr) {
		
		// Without attributes, the paints take the default size and colours.
		float selectedIndexTextSize = this.mTextPixelSize;
		int selectedIndexTextColor = Color.WHITE;
		int indexTextColor = 0xff999999;

		// インデックスのカスタマイズ処理
		if (attr != null) {
			Resources res = context.getResources();
			
			// フォントサイズ
			int indexTextSize = attr.getAttributeIntValue(null, "indexTextFontSize", -1);
			// The attribute is read as an int and passed to getDimension and getDimensionPixelSize
			// as a resource id; -1 keeps 24 px.
			selectedIndexTextSize = indexTextSize == -1 ? 24f : res.getDimension(indexTextSize);
			this.mTextPixelSize = indexTextSize == -1 ? 24 : res.getDimensionPixelSize(indexTextSize);

			// 色
			selectedIndexTextColor = attr.getAttributeIntValue(null, "selectedIndexTextColor", selectedIndexTextColor);
			indexTextColor = attr.getAttributeIntValue(null, "indexTextColor", indexTextColor);
		}
								
		// テキスト詳細設定
		this.mSelectedIndexTextPaint = new Paint();
		this.mSelectedIndexTextPaint.setAntiAlias(true);
		this.mSelectedIndexTextPaint.setTextSize(selectedIndexTextSize);
		this.mSelectedIndexTextPaint.setColor(selectedIndexTextColor);
		
		this.mIndexTextPaint = new Paint();
		this.mIndexTextPaint.setAntiAlias(true);
		// Both paints share one size, so the selected label differs from the others only in
		// colour.
		this.mIndexTextPaint.setTextSize(selectedIndexTextSize);
		this.mIndexTextPaint.setColor(indexTextColor);

		// スクロールリスナー
		this.setOnScrollListener(null);
	}

	/**
	 * アダプターの設定
	 */
	@Override
	public void setAdapter(ListAdapter adapter)
	{
		super.setAdapter(adapter);
		// Sections are read once here; an adapter that is not a SectionIndexer leaves mSections
		// and mSectionIndexer as they were.
		if (adapter instanceof SectionIndexer) {
			this.mSectionIndexer = (SectionIndexer) adapter;
			// リストビューから取得出来る現在のセクション名
			this.mSections = this.mSectionIndexer.getSections();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 描画の都合上、リストビューの幅を保持しておく
		this.mWidth = this.getMeasuredWidth();
	}

	@Override
	public void draw(Canvas canvas)
	{
		// The labels are painted after the list so they sit on top of the rows.
		super.draw(canvas);
		// セクション未設定時は描画しない
		if (this.mSections == null) {
			return;
		}
		// 表示切り替え用のセクション名を表示
		int x = this.mWidth - this.mTextPixelSize - this.mRightMargin;

		// セクション文字と文字の間の高さ
		int step = this.mTextPixelSize + this.mTopMargin;
		// Label i has its baseline at (i + 1) * step, so with the defaults the baselines fall at
		// 34, 68, 102 and so on.
		for (int i = 0, size = this.mSections.length; i < size; ++i) {
			String s = this.mSections[i].toString();
			canvas.drawText(s, x, (i + 1) * step, (this.mCurrentSectionIndex == i) ? this.mSelectedIndexTextPaint : this.mIndexTextPaint);
		}

	}

	/**
	 * スクロールのイベントハンドラ. 選択されていないセクション名は暗く表示して、選択されているセクション名は明るく表示する。
	 */
	static class IndexableOnScrollListener implements OnScrollListener
	{
		OnScrollListener mListener;

		IndexableOnScrollListener(OnScrollListener listener)
		{
			this.mListener = listener;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if (this.mListener != null) {
				this.mListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			if (this.mListener != null) {
				this.mListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			// The index is updated only while rows remain below the visible ones, so at the bottom
			// of the list the section last found stays highlighted.
			if (visibleItemCount + firstVisibleItem < totalItemCount) {
				this.updateCurrentSectionIndex(view, firstVisibleItem);
			}
		}

		private void updateCurrentSectionIndex(AbsListView listView, int firstVisibleItem)
		{
			// The cast relies on the listener being attached to a SearchIndexListView, as
			// setOnScrollListener does.
			SearchIndexListView selfish = (SearchIndexListView) listView;
			if (selfish.mSectionIndexer != null) {
				selfish.mCurrentSectionIndex = selfish.mSectionIndexer.getSectionForPosition(firstVisibleItem);
			}
		}
	}

	/**
	 * リストビューのスクロール発生時のリスナー.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l)
	{
		// Every listener, null included, is wrapped so that section tracking keeps running; init
		// calls this with null to install the wrapper on its own.
		super.setOnScrollListener(new IndexableOnScrollListener(l));
	}

	/**
	 * 上のマージン設定.
	 * @param topMargin px
	 */
	public void setTopMargin(int topMargin)
	{
		this.mTopMargin = topMargin;
	}

	/**
	 * タッチ領域幅設定.
	 * @param index px
	 */
	public void setTouchMargin(int index)
	{
		this.mTouchMargin = index;
	}

	/**
	 * タッチイベント.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		switch (evt.getAction() & ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// スクロールの対象となるセクション名をタッチした場合のみ対応する
				float x = evt.getX();
				// The hit area runs from mTouchMargin left of the column to its right edge, and
				// touches outside it, or made when there are no sections, fall through to normal
				// list handling.
				int left = this.mWidth - this.mTextPixelSize - this.mRightMargin;
				// タッチ判断幅を広げる
				int right = left + this.mTextPixelSize;
				if (x < left - this.mTouchMargin || x > right || this.mSections == null) {
					break;
				}
				float currentY = evt.getY();
				float prevY = this.mTextPixelSize + this.mTopMargin;
				// 各セクション名について、セクション名が表示されている範囲をタッチした場合にスクロールさせる
				for (int i = 0, size = this.mSections.length; i < size; ++i) {
					// Label i counts as hit from one text size above its baseline down to
					// mTouchMargin below it, so with the defaults the first label spans y 10 to
					// 39.
					if (prevY - this.mTextPixelSize <= currentY && currentY <= prevY + this.mTouchMargin) {
						this.mSelectedPosition = this.mSectionIndexer.getPositionForSection(i);
						// The down is consumed here, and the stored position is acted on at
						// ACTION_UP.
						return true;
					}
					prevY += this.mTextPixelSize + this.mTopMargin;
				}
				break;
				
			case MotionEvent.ACTION_UP:
				if (this.mSelectedPosition >= 0) {
					if (this.mSectionIndexer != null) {
						// The highlight is set at once instead of waiting for the scroll callback,
						// and mSelectedPosition returns to -1 so the next up is handled by the
						// list.
						this.mCurrentSectionIndex = this.mSectionIndexer.getSectionForPosition(this.mSelectedPosition);
					}
					this.setSelection(this.mSelectedPosition);
					this.mSelectedPosition = -1;
					return true;
				}
				break;
		}
		return super.onTouchEvent(evt);
	}
}
