package calvizo.tablet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import calvizo.core.util.LruHashMap;

/**
 * ShowCaseView creates big view bitmap which is referred as showcase scene.
 * Items which compose the scene use same width and height.
 */
public class ShowCaseView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Background worker that keeps converting queued item views to bitmaps until shutdown() is
     * called. mRunning is volatile so that a shutdown() call from the UI thread is seen by this
     * loop.
     */
    static final class BitmapLoadingThread extends Thread {
        volatile boolean mRunning = false;
        ShowCaseView mShowCaseView;

        BitmapLoadingThread(ShowCaseView showcase) {
            mShowCaseView = showcase;
        }

        @Override
        public void run() {
            mRunning = true;
            // Any exception from one pass is swallowed so that a single bad item does not end the
            // loader. The 10 ms sleep keeps the loop from spinning while the queues are empty.
            while (mRunning) {
                try {
                    mShowCaseView.loadBitmap();
                    Thread.sleep(10);
                } catch (Exception e) {
                }
            }
        }

        void shutdown() {
            mRunning = false;
        }
    }

    // Interfaces, the callback when adapter etc.
    public interface ItemAdapter {
        int getItemWidth();
        int getItemHeight();
        int getMaxNumOfColumns();
        int getMaxNumOfRows();
        boolean hasView(int col, int row);
        View getView(int col, int row, View convertView, View parent);
    }

    public interface OnItemClickListener {
        void onItemClick(ShowCaseView parent, View v, int col, int row, long id);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(ShowCaseView parent, View v, int position);
    }

    private ItemAdapter mAdapter;              // adapter to set images, background image etc.
    private View mConvertView;                 // view which can be used to reuse when creating bitmap for each item
    private View[] mTitleMenuViews;            // title menu views
    private int mTitleMenuHeight = 0;          // height of title menu view

    private int mPrevX;
    private int mPrevY;

    private int mTouchedX = INVALID_POINTER;   // for highlighting
    private int mTouchedY = INVALID_POINTER;   // for highlighting

    private int mDisplayWidth;
    private int mDisplayHeight;
    private int mScreenWidth;                  // view width of scene
    private int mScreenHeight;                 // view height of scene
    private int mItemWidth;                    // reference to item view width
    private int mItemHeight;                   // reference to item view height

    private int mActivePointerId = INVALID_POINTER;
    private boolean mIsBeingDragged = false;
    private static final int INVALID_POINTER = -1;     // no active pointer
    private int mBackGroundColor = Color.WHITE;
    private int mBackGroundTitleColor = Color.WHITE;
    private int mSelectedColor = Color.argb(128, 0, 0, 255);
    private Bitmap mBackgroundBitmap;                  // image to put in background
    private Bitmap mLoadingBitmap;                     // image to put while loading the content of item view
    private OnItemClickListener onItemClickListener;   // callback called when any item is clicked
    private OnMenuItemClickListener onMenuItemClickListener;           // callback called when any title menu item is clicked

    private BitmapLoadingThread bitmapLoadingThread;

    private ScheduledExecutorService mExecutor;
    private static final int RENDERING_INTERVAL = 20; // Rendering interval (=50 times/sec)
    private int mMinDraggedDistance = 10;             // threshold for moving

    private Map<ColumnRowPair, Bitmap> mBitmapCacheMap;
    private final ConcurrentLinkedQueue<ColumnRowPair> mBitmapIdQueue = new ConcurrentLinkedQueue<ColumnRowPair>();
    private final ConcurrentLinkedQueue<ColumnRowPair> mRefreshBitmapIdQueue = new ConcurrentLinkedQueue<ColumnRowPair>();
    private int mMaxBitmapIdQueueSize;

    // For moving
    private int mOffsetX;          // offset point where drawing should start
    private int mOffsetY;
    private int mOverScrollX = 100;
    private int mOverScrollY = 100;

    private OverScroller mScroller;
    private int mMaximumVelocity;  // maximum velocity threshold
    private int mMinimumVelocity;  // minimum velocity threshold
    private VelocityTracker mVelocityTracker;


    public ShowCaseView(Context context) {
        this(context, null);
    }

    public ShowCaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setAdapter() must be called before the surface is first changed, because surfaceChanged()
     * and redraw() divide by the item size.
     */
    public ShowCaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // initialize for SurfaceHolder.Callback
        getHolder().addCallback(this);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mScroller = new OverScroller(context);

        setFocusable(true);
        requestFocus();
    }

    /**
     * Sets adapter to display items
     */
    public void setAdapter(ItemAdapter adapter) {
        // The scene size is the item size times the grid size. For example, 200x150 items in 10
        // columns and 20 rows give a 2000x3000 scene.
        mAdapter = adapter;

        // get setting information from adapter instance
        mScreenWidth = mAdapter.getItemWidth() * mAdapter.getMaxNumOfColumns();
        mScreenHeight = mAdapter.getItemHeight() * mAdapter.getMaxNumOfRows();

        // Set size of one item
        mItemWidth = mAdapter.getItemWidth();
        mItemHeight = mAdapter.getItemHeight();
    }

    /*
     * Implements SurfaceHolder.Callback
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Do nothing.
    }

    /*
     * Implements SurfaceHolder.Callback
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // First of all, try shutting down previous instances
        if (mExecutor != null) {
            // The old renderer and loader are stopped before new ones start, so that two of each
            // never draw or load at the same time.
            try {mExecutor.shutdown();} catch (Exception e) {}
        }
        if (bitmapLoadingThread != null) {
            bitmapLoadingThread.shutdown();
        }

        mDisplayWidth = getWidth();
        mDisplayHeight = getHeight();
        holder.setFixedSize(mDisplayWidth, mDisplayHeight);

        // Set cache map size, for more than one screen because of over scrolling
        int cacheMapSize = (mDisplayWidth/mItemWidth + 2)*(mDisplayHeight/mItemHeight + 2);
        if (mBitmapCacheMap != null) {
            mBitmapCacheMap.clear();
        }
        // The map is wrapped because it is read by the render executor, written by the loader
        // thread and cleared by refresh().
        mBitmapCacheMap = Collections.synchronizedMap(new LruHashMap<ColumnRowPair, Bitmap>(cacheMapSize));
        // The pending-request queue shares the cache's limit, because requests beyond what the
        // cache can hold would only evict each other.
        mMaxBitmapIdQueueSize = cacheMapSize;

        // Start rendering and bitmap loading thread
        mExecutor = Executors.newSingleThreadScheduledExecutor();
        // The scene is redrawn at a fixed rate on its own thread rather than through invalidate(),
        // so scrolling and loading progress appear without any explicit trigger.
        mExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                redraw();
            }
        }, RENDERING_INTERVAL, RENDERING_INTERVAL, TimeUnit.MILLISECONDS);
        bitmapLoadingThread = new BitmapLoadingThread(this);
        bitmapLoadingThread.start();
    }

    /*
     * Implements SurfaceHolder.Callback
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        bitmapLoadingThread.shutdown();
        try {mExecutor.shutdown();} catch (Exception e) {}
    }

    /**
     * Entry function for touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        final int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {
            mActivePointerId = event.getPointerId(0);
            mPrevX = (int) event.getX();
            mPrevY = (int) event.getY();

            mTouchedX = mPrevX;
            mTouchedY = mPrevY;

            // If the scrolling is in the middle of animating, stop the animation
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
                mScroller.computeScrollOffset();
                mOffsetX = mScroller.getCurrX();
                mOffsetY = mScroller.getCurrY();
            }
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            final int pointerId = mActivePointerId;
            if (pointerId == INVALID_POINTER) break;

            final int pointerIndex = event.findPointerIndex(pointerId);
            if (pointerIndex == -1) break;
            int x = (int) event.getX(pointerIndex);
            int y = (int) event.getY(pointerIndex);
            int dX = x - mPrevX;
            int dY = y - mPrevY;

            // Assume move motion only when moved far enough
            if (Math.abs(dX) > mMinDraggedDistance ||
                    Math.abs(dY) > mMinDraggedDistance) {

                mIsBeingDragged = true;

                mTouchedX = INVALID_POINTER;
                mTouchedY = INVALID_POINTER;

                mOffsetX -= dX;
                mOffsetY -= dY;

                mPrevX = x;
                mPrevY = y;

                // While dragging, the offset may go past the scene edges by up to mOverScrollX and
                // mOverScrollY. The title menu height is added to the vertical end because the
                // menu covers the top of the display.
                updateBoundPosition(-mOverScrollX, -mOverScrollY, mScreenWidth - mDisplayWidth + mOverScrollX, mScreenHeight - mDisplayHeight + mTitleMenuHeight + mOverScrollY);
            }
            break;
        }
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
            if (mIsBeingDragged) {

                final VelocityTracker velocityTracker = mVelocityTracker;
                // Velocity is measured in pixels per second and capped at the system fling
                // maximum. It is negated for fling() because dragging right moves the offset left.
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int initialVelocityX = (int) velocityTracker.getXVelocity(mActivePointerId);
                int initialVelocityY = (int) velocityTracker.getYVelocity(mActivePointerId);

                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }

                final int startX = 0;
                final int endX = mScreenWidth - mDisplayWidth;
                final int startY = 0;
                final int endY = mScreenHeight - mDisplayHeight + mTitleMenuHeight;

                // A fast release starts a fling that is allowed to over-scroll. A slow release
                // only springs back inside the real bounds, that is, without the over-scroll
                // margin.
                if (Math.abs(initialVelocityX) > mMinimumVelocity || Math.abs(initialVelocityY) > mMinimumVelocity) {
                    mScroller.fling(mOffsetX, mOffsetY, -initialVelocityX, -initialVelocityY, startX, endX, startY, endY, mOverScrollX, mOverScrollY);
                }
                else {
                    mScroller.springBack(mOffsetX, mOffsetY, startX, endX, startY, endY);
                }

                mScroller.computeScrollOffset();

                // mOffsetX and mOffsetY jump to the animation's end position right away. While the
                // scroller is still running, redraw() uses its current position instead, so the
                // jump does not show.
                mOffsetX = mScroller.getFinalX();
                mOffsetY = mScroller.getFinalY();
                updateBoundPosition(startX, 0, endX, endY);
            }
            // Assume single item touch event
            else if ((onItemClickListener != null) || (onMenuItemClickListener != null)) {
                final int pointerId = mActivePointerId;
                final int pointerIndex = event.findPointerIndex(pointerId);
                if (pointerIndex == -1) break;
                int x = (int) event.getX(pointerIndex);
                int y = (int) event.getY(pointerIndex);

                // This maps the touch to a column in scene coordinates. For example, x=250 with
                // offsetX=100 and 200-wide items gives column 1. A touch above the title menu
                // height goes to the menu, and only when the column has a menu view.
                int pointC = (x + mOffsetX) / mItemWidth;
                if (pointC >= 0) {
                    if ((y > mTitleMenuHeight) && (onItemClickListener != null)) {
                        int pointR = (y + mOffsetY - mTitleMenuHeight) / mItemHeight;
                        onItemClickListener.onItemClick(this, mConvertView, pointC, pointR, 0);
                    }
                    else if (pointC < mTitleMenuViews.length) {
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(this, mTitleMenuViews[pointC], pointC);
                        }
                    }
                }
            }

            // Reset
            mActivePointerId = INVALID_POINTER;
            mIsBeingDragged = false;

            mTouchedX = INVALID_POINTER;
            mTouchedY = INVALID_POINTER;

            // The tracker goes back to the pool at the end of every gesture, and ACTION_DOWN
            // obtains a new one.
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            break;
        }
        }

        return true;
    }


    /**
     * Clamps the offset to the given range, one axis at a time.
     */
    private void updateBoundPosition(int startX, int startY, int endX, int endY) {
        if (mOffsetX < startX) {
            mOffsetX = startX;
        }
        else if (mOffsetX > endX) {
            mOffsetX = endX;
        }

        if (mOffsetY < startY) {
            mOffsetY = startY;
        }
        else if (mOffsetY > endY) {
            mOffsetY = endY;
        }
    }

    /**
     * Requests reloading the bitmap of given item
     */
    public void refresh(int col, int row) {
        ColumnRowPair pair = new ColumnRowPair(col, row);
        // The refresh is handled by the loader thread on its next pass, and the new bitmap
        // overwrites the cached one.
        mRefreshBitmapIdQueue.add(pair);
    }

    public void refresh() {
        // Clearing the cache makes every visible item miss on the next frame, so each one is
        // queued and loaded again.
        mBitmapCacheMap.clear();
    }

    /**
     * Redraw the showcase scene.
     * Windowing is performed for the purpose of performance improvement.
     */
    private void redraw() {

        SurfaceHolder holder = getHolder();

        // lockCanvas() returns null when the surface is not ready, and that frame is skipped.
        Canvas c = holder.lockCanvas();
        if (c == null) return;

        try {
            if (mBackGroundColor != 0) {
                c.drawColor(mBackGroundColor);
            }

            int offsetX;
            int offsetY;

            if (!mScroller.isFinished()) {
                mScroller.computeScrollOffset();
                offsetX = mScroller.getCurrX();
                offsetY = mScroller.getCurrY();
            }
            else {
                offsetX = mOffsetX;
                offsetY = mOffsetY;
            }

            int columns = mAdapter.getMaxNumOfColumns();
            int rows = mAdapter.getMaxNumOfRows();

            // For any negative values
            int colIndexE;
            int colIndexS;
            if (offsetX >= 0) {
                colIndexS = (offsetX) / mItemWidth;
            }
            else {
                colIndexS = (offsetX) / mItemWidth - 1;
            }
            int rowIndexE;
            int offsetY2 = offsetY - mTitleMenuHeight;
            int rowIndexS;
            if (offsetY >= 0) {
                rowIndexS = (offsetY2) / mItemHeight;
            }
            else {
                rowIndexS = (offsetY2) / mItemHeight - 1;
            }

            // Set next ending index may be larger than size of total items
            colIndexE = (mDisplayWidth + offsetX) / mItemWidth + 1;
            rowIndexE = (mDisplayHeight + offsetY - mTitleMenuHeight) / mItemHeight + 1;

            // Perform windowing

            // Scroll each column
            for (int i=colIndexS; i<colIndexE; i++) {

                // Compute view-x only once for a column
                int viewX = i * mItemWidth;
                boolean isInvalidColumnIndex = (i < 0) || (i >= columns) ? true : false;

                // Scroll each row
                for (int j=rowIndexS; j<rowIndexE; j++) {

                    // Get bitmap and compute view-y
                    int viewY = j * mItemHeight + mTitleMenuHeight;

                    // For any invalid index
                    Bitmap bitmap;
                    boolean isInvalidRowIndex = (j < 0) || (j >= rows) ? true : false;
                    // Cells outside the grid, which appear while over-scrolling, show the
                    // background bitmap instead of an item.
                    if (isInvalidColumnIndex || isInvalidRowIndex) {
                        bitmap = mBackgroundBitmap;
                    }
                    // For any valid index
                    else {
                        bitmap = getItemBitmap(i, j);
                    }

                    if (bitmap != null) {
                        c.drawBitmap(bitmap, viewX - offsetX, viewY - offsetY, null);
                    }
                }
            }

            // Draw title menu
            if (mTitleMenuViews != null) {

                // Calculate start column index
                int tmpColIndexS, tmpColIndexE;
                // The title menu is drawn only for real columns that are currently visible. It is
                // drawn after the items so that it covers rows scrolled under it.
                tmpColIndexS = colIndexS < 0 ? 0 : colIndexS;
                tmpColIndexE = colIndexE > columns ? columns : colIndexE;

                // Draw background title color
                Paint paint = new Paint();
                paint.setColor(mBackGroundTitleColor);
                c.drawRect(0, 0, mScreenWidth, mTitleMenuHeight, paint);

                for (int i=tmpColIndexS; i<tmpColIndexE && i<mTitleMenuViews.length; i++) {
                    final int viewX = i * mItemWidth;
                    final Bitmap menuBitmap = getTitleMenuBitmap(i);
                    if (menuBitmap != null) {
                        c.drawBitmap(menuBitmap, viewX - offsetX, 0, null);
                    }
                }
            }

            // Draw highlight
            if (mTouchedX != INVALID_POINTER && mTouchedY != INVALID_POINTER) {

                int realX, realY;
                // The highlight snaps to the touched cell. For example, touch x=250 with offset
                // 100 and 200-wide cells gives (350/200)*200-100 = 100 on screen.
                realX = mTouchedX + offsetX;
                realX = (realX / mItemWidth) * mItemWidth - offsetX;

                Paint paint = new Paint();

                if ((mTouchedY > mTitleMenuHeight) && (onItemClickListener != null)) {
                    realY = mTouchedY + offsetY - mTitleMenuHeight;
                    realY = (realY / mItemHeight) * mItemHeight - offsetY + mTitleMenuHeight;
                    int realYE = realY + mItemHeight;
                    // Make sure starting index to be equal to or more than menu height
                    int realYS = realY < mTitleMenuHeight ? mTitleMenuHeight : realY;

                    paint.setColor(mSelectedColor);
                    c.drawRect(realX, realYS, realX + mItemWidth, realYE, paint);
                }
                else if (onMenuItemClickListener != null) {
                    paint.setColor(mSelectedColor);
                    c.drawRect(realX, 0, realX + mItemWidth, mTitleMenuHeight, paint);
                }
            }

        } catch (Exception e) {
            // Ignore
        } finally {
            holder.unlockCanvasAndPost(c);
        }
    }

    /**
     * Returns bitmap of each title menu item
     */
    private Bitmap getTitleMenuBitmap(int position) {
        View view = mTitleMenuViews[position];
        return createBitmapFromView(view);
    }

    /**
     * Gets Bitmap object of image at given position
     */
    private Bitmap getItemBitmap(int col, int row) {
        // Check if there's proper view in adapter
        if (mAdapter.hasView(col, row) == false) return null;

        // First, check if map has given key (position)
        ColumnRowPair pair = new ColumnRowPair(col, row);
        Bitmap bitmap = mBitmapCacheMap.get(pair);
        // Otherwise add key as not ready to queue
        if (bitmap == null) {
            mBitmapIdQueue.add(pair);
            // Then, returns "loading" bitmap (assuming it's loading bitmap has already been set)
            if (mLoadingBitmap != null) {
                bitmap = mLoadingBitmap;
            }
        }

        return bitmap;
    }

    /**
     * Load bitmap (called from background thread)
     */
    private void loadBitmap() {
        ColumnRowPair pair;
        View v;

        // Consume rendering request queue
        for (;;) {
            pair = mBitmapIdQueue.poll();
            if (pair == null) break;

            // The adapter may reuse mConvertView. The bitmap is copied out before the next
            // request, so reuse does not change earlier images.
            v = mAdapter.getView(pair.column, pair.row, mConvertView, this);
            // Cannot create a bitmap from null object
            if (v != null) {
                Bitmap bitmap = createBitmapFromView(v);
                mBitmapCacheMap.put(pair, bitmap);
            }

            // Make sure queue size not to be over the pre-defined size
            while (mBitmapIdQueue.size() > mMaxBitmapIdQueueSize) {
                mBitmapIdQueue.poll();
            }
        }

        // Consume refresh bitmap request
        if (mRefreshBitmapIdQueue.isEmpty() == false) {
            for (;;) {
                pair = mRefreshBitmapIdQueue.poll();
                if (pair == null) break;

                v = mAdapter.getView(pair.column, pair.row, mConvertView, this);
                // Assume invalid input
                if (v == null) break;
                Bitmap bitmap = createBitmapFromView(v);
                // Just overwrite the value
                mBitmapCacheMap.put(pair, bitmap);
            }
        }
    }

    /**
     * Convert view to bitmap
     */
    private Bitmap createBitmapFromView(View view) {
        // Enable drawing cache for the view
        view.setDrawingCacheEnabled(true);
        // Set measurement
        measureView(view);
        // Note that build drawing cache only works when cache is enabled
        view.buildDrawingCache(true);
        // Picks cache
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        // Disable cache when cache is no longer necessary
        view.setDrawingCacheEnabled(false);

        return bitmap;
    }

    /**
     * Set proper size for the view
     */
    private void measureView(View v){

        // Collect and set size information
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        // Set view size according to measurement
        v.measure(widthSpec, heightSpec);

        // Layout according to the size information
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * Defines the callback on item-click
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        onItemClickListener = itemClickListener;
    }

    /**
     * Defines the callback on title menu item-click
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener callback) {
        onMenuItemClickListener = callback;
    }

    /**
     * Sets loading bitmap.
     * The showcase scene component set prior to this method.
     */
    public void setLoadingBitmap(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    /**
     * Sets background image.
     * The showcase scene component set prior to this method.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        mBackgroundBitmap = bitmap;
    }

    /**
     * Set title menu.
     * This view must be consistent with the adapter's view size.
     * Each view size must be equal to item size.
     */
    public void setTitleMenuViews(View[] views) {
        // Each view is measured and laid out here so that getHeight() returns a real value. The
        // menu band takes the tallest view's height, and that height never shrinks on later calls.
        mTitleMenuViews = views;

        for (View v: mTitleMenuViews) {
            measureView(v);
            int height = v.getHeight();
            if (height > mTitleMenuHeight) {
                mTitleMenuHeight = height;
            }
        }
    }

    /**
     * Sets view background color.
     */
    public void setBackGroundColor(int color) {
        mBackGroundColor = color;
    }

    /**
     * Sets view background title color.
     */
    public void setBackGroundTitleColor(int color) {
        mBackGroundTitleColor = color;
    }

    /**
     * Sets selected item color.
     */
    public void setSelectedColor(int color) {
        mSelectedColor = color;
    }

    /**
     * The scrolling range for X direction.
     */
    public void setOverScrollX(int width) {
        mOverScrollX = width;
    }

    /**
     * The scrolling range for Y direction.
     */
    public void setOverScrollY(int height) {
        mOverScrollY = height;
    }

    /**
     * Key of an item by its column and row
     */
    private static class ColumnRowPair {
        /**
         * Grid coordinate used as the key for both the cache and the request queues.
         */
        private int column;
        private int row;

        private ColumnRowPair(int column, int row) {
            this.column = column;
            this.row = row;
        }

        @Override
        public int hashCode() {
            // Standard 31-based hash. For example, (2,3) gives 31*(31*1+2)+3 = 1026.
            final int prime = 31;
            int result = 1;
            result = prime * result + column;
            result = prime * result + row;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            // Classes must match exactly, so that equals() stays symmetric.
            if (this.getClass() != obj.getClass()) {
                return false;
            }
            ColumnRowPair cr = (ColumnRowPair) obj;
            if (this.column != cr.column) {
                return false;
            }
            if (this.row != cr.row) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(column).append('|').append(row);
            return sb.toString();
        }


    }
}
