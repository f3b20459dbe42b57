/*
 * Wraps an Android PopupWindow bound to an anchor view and shows content in one of three
 * placements: dropped down from the anchor, centred across the screen above or below the anchor,
 * or centred in the window. A subclass supplies its content from onCreate, which the constructor
 * calls last, through either setContentView overload. Each show method runs onShow first, which
 * checks that content exists and applies the background and fixed size, touch and focus settings,
 * and then sets the animation and position. A touch outside the popup closes it through the
 * interceptor installed in the constructor.
 */
package calvizo.core.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * ポップアップウィンドウのベースクラスです。
 */
@TargetApi(4)
public abstract class AbstractPopupWindow {
	/** ポップアップウィンドウのコンテンツとなるレイアウトビューです。 */
	protected View root;
	
	/** ポップアップウィンドウの背景ドローアブルオブジェクトです。 */
	protected Drawable background = null;
	
	/** ウィンドウマネージャのインスタンスです。 */
	final WindowManager windowManager;

	/** ポップアップウィンドウ 実装インスタンス */
    protected final PopupWindow window;

    /** ポップアップウィンドウの基準となるアンカービューです。 */
	protected final View anchor;


	/**
	 * コンストラクタです。
	 * @param anchor ポップアップウィンドウの基準となるアンカービューです。
	 */
	public AbstractPopupWindow(View anchor) {
		this.anchor = anchor;
		// The window manager is kept only so that showAsQuickAction can read the display width.
		this.windowManager = (WindowManager) this.anchor.getContext().getSystemService(Context.WINDOW_SERVICE);

        this.window = new PopupWindow(anchor.getContext());

        // ウィンドウの外をタッチするとクローズします。
        window.setTouchInterceptor(new View.OnTouchListener() {
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			// ACTION_OUTSIDE reaches this listener because onShow enables outside touches;
    			// returning false for every other event leaves normal touch handling to the popup.
    			if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
    				window.dismiss();
    				return true;
    			}
    			return false;
    		}
    	});
		
        // Runs as the last step of the superclass constructor, so anchor, windowManager and window
        // are ready, but fields initialised in the subclass's own constructor are not yet set.
        this.onCreate();
	}

	
	/**
	 * ポップアップウィンドウの作成時に呼ばれるメソッドです。
	 */
	abstract protected void onCreate();


	/**
     * レイアウトをコンテンツビューに設定します。
     * @param layoutResID コンテンツビューとして設定するレイアウトのリソースIDです。
     */
    public void setContentView(int layoutResID) {
        LayoutInflater inflator = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the layout's root-level layout_ attributes are not
        // applied.
        this.setContentView(inflator.inflate(layoutResID, null));
    }

	
	/** 
	 * ビューをコンテンツビューに設定します。
	 * @param root コンテンツビューとして設定するレイアウトビューです。
	 */
	public void setContentView(View root) {
		// The view is stored as well as handed to the window, because onShow checks it and
		// showAsQuickAction measures it.
		this.root = root;
		window.setContentView(this.root);
	}
	
	
	/** 
	 * ウィンドウを表示したときに呼ばれるメソッドです。
	 */
	protected void onShow() {
		// Every show method calls this before displaying anything, so showing a popup with no
		// content fails with this exception and nothing is drawn.
		if (this.root == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		// Either way a non-null background is set, and a later setBackgroundDrawable call takes
		// effect only at the next show.
		if (this.background == null) {
			window.setBackgroundDrawable(new BitmapDrawable());
		} else {
			window.setBackgroundDrawable(this.background);
		}
		
		// These settings are applied again on every show, so they hold whatever was done to the
		// window since the last one.
		window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		
		window.setContentView(this.root);
	}
	
	
	/** 
	 * ポップアップウィンドウの背景となるドローアブルオブジェクトを設定します。
	 * @param background 背景となるドローアブルオブジェクトです。
	 */
	public void setBackgroundDrawable(Drawable background) {
		this.background = background;
	}
	
	
	/** 
	 * ポップアップウィンドウ消去時の処理を設定します。
	 * @param listener 設定するハンドラです。
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
	}
	
	
	/**
	 * ポップアップウィンドウを表示します。
	 * <p>
	 * {@code X} 軸、{@code Y} 軸の方向に相対位置をずらすことが可能です。
	 * ただし、ウィンドウ表示位置の左上原点は足りない部分を補填しようとする特性があるので
	 * {@code x,y} の値がアンカービューからはみ出る場所に指定された場合、
	 * ウィンドウがぴったりと隣り合わせで表示されます。
	 * </p>
	 * <pre>
	 * --+---------+-----            ----------------
	 *   |         |           ^     |      |
	 *  x|         |       y   |     |  xy  |
	 *   |---------|           v     |------|
	 * --+    O    |                 |      |
	 *   |         |         ----------------
	 * </pre>
	 * @param x ポップアップウィンドウX軸方向相対位置です。
	 * @param y ポップアップウィンドウY軸方向相対位置です。
	 * @param animationStyle 表示アニメーション設定です。
	 */
	public void showAsPopDownMenu(int x, int y, int animationStyle) {
		this.onShow();
        window.setAnimationStyle(animationStyle);
		// The x and y offsets are measured from the anchor's bottom-left corner.
		window.showAsDropDown(this.anchor, x, y);
	}

	
	/** 
	 * ポップアップウィンドウをクイックアクションとして表示します。
     * <p>
     * ウィンドウは画面の横方向中央に配置し、アンカービューの上に表示します。
     * アンカービューの上に収まらない場合は、アンカービューの下に表示します。
     * </p>
     * @param x ポップアップウィンドウX軸方向相対位置です。
     * @param y ポップアップウィンドウY軸方向相対位置です。
     * @param animationStyleAbove アンカービューの下に表示する場合のアニメーション
     * @param animationStyleBelow アンカービューの上に表示する場合のアニメーション
     */
	public void showAsQuickAction(int x, int y, int animationStyleAbove, int animationStyleBelow) {
        this.onShow();

        // アンカービューの表示位置を取得
        int[] location = new int[2];
        // Screen coordinates are used because the final position is passed to showAtLocation,
        // which places the popup in absolute terms.
        this.anchor.getLocationOnScreen(location);

        // アンカービューの位置範囲座標(anchorRect)を作成
        Rect anchorRect = new Rect(
                location[0],
                location[1],
                location[0] + this.anchor.getWidth(),
                location[1] + this.anchor.getHeight());

        // ウィンドウサイズを測定して取得
        this.root.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Worked example: with a 480-pixel display, rootWidth 200 and x = 0, the left edge is 0 +
        // (480 - 200) / 2 = 140.
        int rootWidth  = this.root.getMeasuredWidth();
        int rootHeight = this.root.getMeasuredHeight();

        // 表示時のX座標をセット
        int contentPositionX = x + (windowManager.getDefaultDisplay().getWidth() - rootWidth) / 2;

        // 表示時のY座標を設定
        int contentPositionY = anchorRect.top - rootHeight + y;

        // 高さが足りなければ下へ補填
        if (rootHeight > anchorRect.top) {
            // Worked example: with the anchor top at 100 and rootHeight 150, the popup would start
            // above the screen, so it goes to the anchor's bottom plus y instead.
            contentPositionY = anchorRect.bottom + y;
            window.setAnimationStyle(animationStyleAbove);
        } else {
        	window.setAnimationStyle(animationStyleBelow);
        }

        // 算出した位置に表示
        window.showAtLocation(
                this.anchor, Gravity.NO_GRAVITY, 
				contentPositionX, contentPositionY);
    }
	
	
	/** 
	 * ポップアップウィンドウを画面中央に表示します。
	 * @param animationStyle 表示アニメーション設定です。
	 */
	public void showAsDialog(int animationStyle) {
		this.onShow();
		
        window.setAnimationStyle(animationStyle);
		// CENTER with zero offsets centres the popup in the anchor's window; the anchor only
		// identifies which window to use.
		window.showAtLocation(this.anchor, Gravity.CENTER, 0, 0);
	}

	
	/**
     * ポップアップウィンドウを消します。
     */
    public void dismiss() {
        // Any listener registered through setOnDismissListener is notified here, just as on an
        // outside touch.
        window.dismiss();
    }

}
