/*
 * Shows an image loaded from a URI inside a frame that stacks an ImageView under a centered
 * progress view. It uses a cached bitmap keyed by URI and maximum width when one exists, and
 * otherwise starts a background download. Constructors read XML attributes and build the image
 * view, then init adds both children, creates the one download listener and clamps the maximum
 * width to the display. show clears the current image, cancels any running task, and then either
 * applies the cached bitmap or shows progress and launches a task whose callbacks all go through
 * setResultImage. When the view becomes visible with no image and no pending task, show runs
 * again, and nested deprecated types keep an older converter-based download path.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.concurrent.RejectedExecutionException;

import calvizo.core.cache.Cache;
import calvizo.core.cache.FileCache;
import calvizo.core.cache.ImageCache;
import calvizo.core.cache.MemoryCache;
import calvizo.core.task.AsyncTaskRunnerFactory;
import calvizo.core.task.DownloadTask;
import calvizo.core.util.ConfigUtil;
import calvizo.core.util.DisplayUtil;
import calvizo.core.util.StringUtil;
import calvizo.core.util.ViewUtil;

/**
 * network => cache => view
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class WebImageView extends FrameLayout {

    /**
     * 1000 * 60 * 60 * 6 = 21,600,000 milliseconds, which is six hours; it is the starting value
     * of mMaxAge, and each new task gets it through withMaxAge.
     */
    public static final int DEFAULT_MAX_CACHE_AGE = 1000 * 60 * 60 * 6;
    public static final boolean DEFAULT_USE_PREFERRED_CONFIG = true;
    public static final int DEFAULT_IMAGE_QUALITY = 100;

    /**
     * Called with the failing URI and exception after the error path has already shown the default
     * image.
     */
    public interface OnLoadErrorListener {
        public void onLoadError(String uri, Exception exception);
    }

    /**
     * 画像切り替え時に実行されるListener
     */
    public interface OnTransitionListener {
        /**
         * The returned drawable is the one actually set on the image view; before is the progress
         * view's current look and after wraps the new bitmap.
         */
        public Drawable onTransition(Drawable before, Drawable after);
    }

    /**
     * 後方互換性のためのサポート
     *
     * @deprecated
     */
    @Deprecated
    public interface TransitionListener extends OnTransitionListener {
    }

    /**
     * 画像読み込み完了時に実行されるリスナー
     */
    public interface OnLoadListener {
        /**
         * Called with the displayed bitmap for cache hits in show and for both download callbacks,
         * after the image is set.
         */
        public void onLoad(Bitmap bitmap);
    }

    /**
     * A null value makes show display the default image, and the download task compares it at
     * completion to drop results for a URI the view no longer shows.
     */
    String mUri;
    /**
     * Non-null means a download is pending, which suppresses the visibility-triggered show and
     * lets clearImage cancel it; setResultImage and clearImage reset it to null.
     */
    WebImageViewDownloadImageTask mTask;
    /**
     * Zero means there is no fallback, so showDefaultImage just clears the image.
     */
    int mDefaultImageId = 0;

    /**
     * Set from the progressVisibility attribute, with INVISIBLE used for absent or unknown values;
     * the context-only constructor never reads attributes, so it stays 0, which is View.VISIBLE.
     */
    int mProgressVisibility;

    /**
     * デフォルトで6時間
     */
    long mMaxAge = DEFAULT_MAX_CACHE_AGE;

    /**
     * Set once an image is shown and cleared by clearImage, while a failed download leaves it
     * false; together with mTask it decides whether onVisibilityChanged reloads.
     */
    boolean mIsDisplayed = false;

    /*
     * 特殊対応1
     * 角丸とか加工する場合に有効にしたほうが使いやすい
     */
    boolean mIsExtendable = false;
    /**
     * 特殊対応2 影つけとく
     */
    boolean mHasShadowImage = false;

    /**
     * Passed to both the cache lookup in show and every new task, so the two paths decode with the
     * same preference.
     */
    private boolean mUsePreferredConfig = DEFAULT_USE_PREFERRED_CONFIG;

    /**
     * Also part of the cache key, so changing it makes show miss entries stored under the old
     * width. A value of zero or less before init means no attribute limit, and initMaxImageWidth
     * then falls back to the display size.
     */
    protected int mMaxImageWidth;
    /**
     * Every method here that writes mMaxImageWidth copies it into this deprecated mirror as well.
     */
    @Deprecated
    protected int maxImageWidth;

    /**
     * これが一番のコア
     */
    ImageView mImageView;

    /**
     * Points to the shared instance from getDefaultCache; the context-only constructor and
     * loadAttrs both assign it.
     */
    private ImageCache mCache;

    //TODO : 将来ちゃんと作る
    View mProgressView;

    private OnLoadErrorListener mOnLoadErrorListener;

    private OnTransitionListener mOnTransitionListener;

    private OnLoadListener mOnLoadListener;
    /**
     * A single instance created in init serves as load, error and cache-load listener for every
     * task this view starts.
     */
    private OnDownloadImageListener mOnDownloadImageListener;
    /**
     * Handed to each new task through withImageCacheListener; the deprecated DownloadImageTask
     * casts it to ImageConverter.
     */
    calvizo.core.task.DownloadImageTask.ImageCacheListener mImageCacheListener;

    /**
     * @see WebImageView#mImageView
     */
    public WebImageView(Context context) {
        super(context);
        // No attributes are read here, so mProgressView is still null and init creates a
        // ProgressBar.
        mImageView = new ImageView(context);
        mCache = WebImageView.getDefaultCache(context);
        init(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // loadAttrs must run first because it sets mIsExtendable and mHasShadowImage, which choose
        // the image view type; init must come last so mImageView exists when it is added.
        loadAttrs(context, attrs);
        mImageView = createImageView(context, attrs, 0);
        init(context);
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttrs(context, attrs);
        mImageView = createImageView(context, attrs, defStyle);
        init(context);
    }

    /**
     * 必要なら使う
     */
    protected ImageView createImageView(Context context, AttributeSet attrs, int defStyle) {
        // Extendable is checked first, so when both attributes are true the shadow variant is
        // never built.
        if(mIsExtendable){
            return new ExtendableImageView(context, attrs, defStyle);
        }else if(mHasShadowImage){
            return new ShadowImageView(context, attrs, defStyle);
        }else{
            return new android.widget.ImageView(context, attrs, defStyle);
        }
    }

    private static volatile ImageCache sDefaultCache;
    private static final Object sLockObj = new Object();

    /**
     * コンテキストさえあればデフォルトを返す
     */
    public static ImageCache getDefaultCache(Context context) {
        // Double-checked locking on a volatile field: the outer check skips the lock once the
        // cache exists, and the inner one stops two threads from each creating a cache. The
        // application context keeps the cache from holding an activity.
        if (sDefaultCache == null) {
            synchronized (sLockObj) {
                if (sDefaultCache == null) {
                    sDefaultCache = new ImageCache(context.getApplicationContext());
                }
            }
        }
        return sDefaultCache;
    }

    protected void loadAttrs(Context context, AttributeSet attrs) {
        // Any value other than "png", including a missing attribute, yields JPEG; format and
        // quality are read only by the deprecated task.
        String compressFormat = attrs.getAttributeValue(null, "compressFormat");
        if ("png".equals(compressFormat)) {
            mCompressFormat = Bitmap.CompressFormat.PNG;
        } else {
            mCompressFormat = Bitmap.CompressFormat.JPEG;
        }
        mQuality = attrs.getAttributeIntValue(null, "quality", 100);

        mCache = WebImageView.getDefaultCache(context);

        mIsExtendable = attrs.getAttributeBooleanValue(null, "extendable", false);

        mHasShadowImage = ViewUtil.getAttributeBoolean(getResources(), attrs, null, "hasShadowImage", false);

        // Falls back to the field's current value, 0 for a new view, which initMaxImageWidth
        // treats as no limit.
        mMaxImageWidth = attrs.getAttributeIntValue(null, "maxImageWidth", mMaxImageWidth);
        maxImageWidth = mMaxImageWidth;


        mUsePreferredConfig = attrs.getAttributeBooleanValue(null, "usePreferredConfig", mUsePreferredConfig);

        // A custom progress image replaces the default ProgressBar, and setProgressDrawable then
        // has no effect because this view is not a ProgressBar.
        int resId = attrs.getAttributeResourceValue(null, "progressResId", 0);
        if (resId != 0) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(resId);
            mProgressView = iv;
        }

        String visibility = attrs.getAttributeValue(null, "progressVisibility");
        if ("gone".equals(visibility)) {
            mProgressVisibility = View.GONE;
        } else if ("visible".equals(visibility)) {
            mProgressVisibility = View.VISIBLE;
        } else {
            mProgressVisibility = View.INVISIBLE;
        }
    }

    protected void initMaxImageWidth(Context context) {
        // Takes the larger of the display's real height and its width so the limit covers either
        // orientation. For example, 1080x1920 gives 1920; with maxImageWidth 800 the result is
        // 800, and with 0 it is 1920.
        int width = Math.max(DisplayUtil.getDisplayRealHeight(context), DisplayUtil.getDisplayWidth(context));
        mMaxImageWidth = mMaxImageWidth > 0 ? Math.min(width, mMaxImageWidth) : width;
        maxImageWidth = mMaxImageWidth;
        if (ConfigUtil.isDebug()) {
            Log.d("r2core", "Max image width :" + mMaxImageWidth);
        }
    }

    protected void init(Context context) {
        // A ProgressBar is created only when loadAttrs did not already supply a custom progress
        // image.
        if (mProgressView == null) {
            mProgressView = new ProgressBar(context);
        }
        mProgressView.setVisibility(mProgressVisibility);
        {
            FrameLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            mProgressView.setLayoutParams(param);
        }
        {
            FrameLayout.LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mImageView.setLayoutParams(param);
        }
        // The add order puts the progress view above the image, and its gravity centers it.
        addView(mImageView);
        addView(mProgressView);


        mOnDownloadImageListener = new OnDownloadImageListener(this);

        // Runs after the attributes are loaded, so an attribute limit is clamped to the display
        // once here.
        initMaxImageWidth(context);
    }

    protected void runDownloadImageTask() throws RejectedExecutionException {
        // Each call builds a fresh task from the current cache, config, width, listener hook and
        // max age, stores it in mTask, and starts it with mUri; a rejection propagates to show.
        mTask = (WebImageViewDownloadImageTask) new WebImageViewDownloadImageTask(mCache, mUsePreferredConfig,
                mMaxImageWidth, mOnDownloadImageListener)
                .withImageCacheListener(mImageCacheListener).withMaxAge(
                        mMaxAge);
        AsyncTaskRunnerFactory.newAsyncTaskRunner(mTask).start(mUri);
    }

    /**
     * 画像表示
     * uriの画像をキャッシュから、なければダウンロードして表示します。
     * 以下のタイミングで使用します。
     * <ul>
     * <li>初期表示</li>
     * <li>onVisibilityChanged時(未表示の場合)</li>
     * </ul>
     */
    public void show() {
        // Cancels any earlier task and resets mIsDisplayed before anything new is shown.
        clearImage();
        if (mUri == null) {
            // URL未入力の場合
            showDefaultImage();
            // Marking the view displayed stops onVisibilityChanged from calling show again for a
            // null URI.
            mIsDisplayed = true;
            return;
        }
        if (ConfigUtil.isDebug()) {
            Log.d("r2core", "WebImageView#show" + " uri:" + mUri + " usePreferredConfig:" +
                    Boolean.toString(mUsePreferredConfig));
        }

        // 既にキャッシュが保存されている場合
        FileCache.BitmapCacheEntry entry = mCache.get(ImageCache.createKey(mUri, mMaxImageWidth), mUsePreferredConfig);
        // The key joins the URI and mMaxImageWidth, so the same URI at another width is a separate
        // entry; a hit is set at once with fromCache true, which skips the transition.
        if (entry != null) {
            setResultImage(entry.mBitmap, true);

            mIsDisplayed = true;

            if (mOnLoadListener != null) {
                mOnLoadListener.onLoad(entry.mBitmap);
            }
        } else {
            // 実行する前にView(独自)設定
            mProgressView.setVisibility(View.VISIBLE);
            try {
                // The progress view was made visible just before this; setResultImage hides it
                // again on success or failure.
                runDownloadImageTask();
            } catch (RejectedExecutionException e) {
                // 実行を拒否された場合は、一旦時間を置いてもう一度ためす
                Runnable retryTask = new Runnable() {
                    @Override
                    public void run() {
                        // もしExceptionとかが発生した場合は、次回にがんばってもらうしかない
                        try {
                            // Waits one second on a new thread and tries once more; a second
                            // rejection or any other exception is logged only in debug builds,
                            // with no further retry.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // ignore
                        }
                        try {
                            runDownloadImageTask();
                        } catch (Exception e) {
                            if (ConfigUtil.isDebug()) {
                                Log.w("r2core", "show image retry error", e);
                            }
                        }
                    }
                };
                try {
                    // If the retry thread cannot start, the failure is likewise logged only in
                    // debug builds.
                    new Thread(retryTask).start();
                } catch (Exception ex) {
                    if (ConfigUtil.isDebug()) {
                        Log.w("r2core", "show image retry error", ex);
                    }
                }
            }
        }
    }

    /**
     * 画像ダウンロード後に実行
     */
    void setResultImage(Bitmap bitmap, boolean fromCache) {
        // A null bitmap, as sent by the error path, shows the default image and leaves
        // mIsDisplayed false, so the next time the view becomes visible it tries again.
        if (bitmap == null) {
            showDefaultImage();
        } else {
            // The transition runs only for downloaded results with a listener set; cached results
            // or a missing listener set the bitmap directly.
            if (mOnTransitionListener != null && !fromCache && mProgressView != null) {
                Drawable before = null;
                // A custom progress ImageView supplies its drawable; any other progress view is
                // captured from its drawing cache and wrapped as a bitmap drawable.
                if (mProgressView instanceof ImageView) {
                    before = ((ImageView) mProgressView).getDrawable();
                } else {
                    //TODO : しらべる
                    mProgressView.setDrawingCacheEnabled(true);
                    before = new BitmapDrawable(getResources(),
                            mProgressView.getDrawingCache());
                }

                if (before == null) {
                    mImageView.setImageBitmap(bitmap);
                } else {
                    Drawable after = new BitmapDrawable(getContext().getResources(),
                            bitmap);
                    Drawable transition = mOnTransitionListener.onTransition(before,
                            after);
                    mImageView.setImageDrawable(transition);
                }
            } else {
                mImageView.setImageBitmap(bitmap);
            }
            mIsDisplayed = true;
        }
        // With mTask cleared here, onVisibilityChanged can start another show later if
        // mIsDisplayed stayed false.
        mTask = null;

        //成功しても失敗してもともかくINVISIBLEにする
        mProgressView.setVisibility(View.INVISIBLE);
    }

    protected void showDefaultImage() {
        if (mDefaultImageId == 0) {
            mImageView.setImageBitmap(null);
        } else {
            try {
                mImageView.setImageDrawable(getResources().getDrawable(
                        mDefaultImageId));
                // Progress is hidden only when the resource loads; on NotFoundException the image
                // is just cleared.
                if (mProgressView.getVisibility() != View.INVISIBLE) {
                    mProgressView.setVisibility(View.INVISIBLE);
                }
            } catch (Resources.NotFoundException e) {
                mImageView.setImageBitmap(null);
                if (ConfigUtil.isDebug()) {
                    Log.w("r2core", "showDefaultImage.NotFoundException", e);
                }
            }
        }
    }

    protected void clearImage() {
        mImageView.setImageBitmap(null);
        if (mTask != null) {
            // The reference is dropped after cancelling, so mTask no longer counts as a pending
            // download.
            mTask.cancel(true);
            mTask = null;
        }
        mIsDisplayed = false;
    }

    public void setUri(String uri) {
        // Only stores the value; the image changes on the next show, or when the view turns
        // visible while nothing is displayed.
        mUri = uri;
    }

    public String getUri() {
        return mUri;
    }

    public void setDefaultImageId(int id) {
        mDefaultImageId = id;
    }

    /**
     * Affects only tasks created afterwards, since the cache lookup in show does not take an age.
     */
    public void setMaxAge(long maxAge) {
        mMaxAge = maxAge;
    }

    public void setMaxImageWidth(int maxImageWidth) {
        // Unlike initMaxImageWidth this does not clamp to the display, and it changes the cache
        // key used by the next show.
        mMaxImageWidth = maxImageWidth;
        this.maxImageWidth = mMaxImageWidth;
    }

    public int getMaxImageWidth() {
        return mMaxImageWidth;
    }

    @Deprecated
    public Cache<Bitmap> getCache() {
        // Returns a new, empty MemoryCache on every call, separate from mCache.
        return new MemoryCache<Bitmap>();
    }

    /*----------------------------------------------------*
     * Override methods
     *----------------------------------------------------*/

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Reloads only when nothing is shown and no task is pending, so repeated visibility
        // changes do not restart a running download.
        if (visibility == View.VISIBLE) {
            if (!mIsDisplayed && mTask == null) {
                show();
            }
        }
    }

    /*----------------------------------------------------*
     * Getter/Setter
     *----------------------------------------------------*/

    /**
     * ImageView取得
     */
    public ImageView getImageView() {
        return mImageView;
    }

    @Deprecated
    public void setImageConverter(ImageConverter converter) {
        // Accepted directly because ImageConverter extends ImageCacheListener.
        setImageCacheListener(converter);
    }

    public void setImageCacheListener(calvizo.core.task.DownloadImageTask.ImageCacheListener l) {
        mImageCacheListener = l;
    }

    /**
     * ProgressDrawable設定
     */
    public void setProgressDrawable(Drawable d) {
        // Has no effect when the progress view is the custom ImageView from progressResId.
        if (mProgressView instanceof ProgressBar) {
            ((ProgressBar) mProgressView).setProgressDrawable(d);
        }
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void setTransitionListener(TransitionListener l) {
        // Shares the field with setOnTransitionListener, since TransitionListener extends
        // OnTransitionListener.
        mOnTransitionListener = l;
    }

    /**
     * 画像ダウンロードアニメーション具象処理
     */
    public void setOnTransitionListener(OnTransitionListener l) {
        mOnTransitionListener = l;
    }

    /**
     * 画像読み込み完了時に実行
     * キャッシュからの読み込み、ダウンロードを問わず表示が終わった後に実行されます。
     */
    public void setOnLoadListener(OnLoadListener l) {
        mOnLoadListener = l;
    }

    /**
     * ダウンロード失敗時
     *
     * @deprecated
     * @see #setOnLoadErrorListener(OnLoadErrorListener)
     */
    @Deprecated
    public void setOnErrorListener(OnLoadErrorListener l) {
        setOnLoadErrorListener(l);
    }

    /**
     * 画像読み込み失敗時に実行
     */
    public void setOnLoadErrorListener(OnLoadErrorListener l) {
        mOnLoadErrorListener = l;
    }

    /**
     * イメージダウンロード用AsyncTask
     */
    private static class WebImageViewDownloadImageTask extends calvizo.core.task.DownloadImageTask {

        /**
         * The superclass takes the width before the config flag, and one listener fills all three
         * listener roles.
         */
        private WebImageViewDownloadImageTask(ImageCache cache, boolean usePreferredConfig, int maxImageWidth,
                OnDownloadImageListener listener) {
            super(cache, maxImageWidth, usePreferredConfig, listener, listener, listener);
        }

        @Override
        protected void onPostExecute(FileCache.BitmapCacheEntry cacheEntry) {
            // mOnLoadListener and mUri are inherited task fields; the cast holds because this
            // private constructor is only called with an OnDownloadImageListener. If the view's
            // current URI differs from the task's URI, the result is dropped so a reused view
            // never shows an older image.
            if (!StringUtil.equals(((OnDownloadImageListener) mOnLoadListener).mWebImageView.mUri, mUri)) {
                // 既に他のImageに変わってしまっている！
                return;
            }

            super.onPostExecute(cacheEntry);
        }
    }

    /**
     * ImageDownload関係のListener
     *
     * <ul>
     * <li>{@link DownloadTask.OnLoadListener}</li>
     * <li>{@link DownloadTask.OnLoadErrorListener}</li>
     * <li>{@link DownloadTask.OnLoadCacheListener}</li>
     * </ul>
     */
    private static class OnDownloadImageListener implements
            DownloadTask.OnLoadListener<FileCache.BitmapCacheEntry>, DownloadTask.OnLoadErrorListener,
            DownloadTask.OnLoadCacheListener<FileCache.BitmapCacheEntry> {

        /**
         * Holds the one view this listener forwards results to.
         */
        private final WebImageView mWebImageView;

        private OnDownloadImageListener(WebImageView webImageView) {
            mWebImageView = webImageView;
        }

        @Override
        public void onLoad(FileCache.BitmapCacheEntry cacheEntry) {
            // fromCache false lets a configured transition animate the change.
            mWebImageView.setResultImage(cacheEntry.mBitmap, false);
            if (mWebImageView.mOnLoadListener != null) {
                mWebImageView.mOnLoadListener.onLoad(cacheEntry.mBitmap);
            }
        }

        @Override
        public void onLoadError(String uri, Exception e) {
            // Passing null shows the default image before the error listener is told.
            mWebImageView.setResultImage(null, false);
            if (mWebImageView.mOnLoadErrorListener != null) {
                mWebImageView.mOnLoadErrorListener.onLoadError(uri, e);
            }
        }

        @Override
        public void onCacheLoad(FileCache.BitmapCacheEntry cacheEntry) {
            // A cache hit reported by the task is treated like the synchronous hit in show, so no
            // transition runs.
            mWebImageView.setResultImage(cacheEntry.mBitmap, true);
            if (mWebImageView.mOnLoadListener != null) {
                mWebImageView.mOnLoadListener.onLoad(cacheEntry.mBitmap);
            }
        }
    }

    //以下deprecated

    @Deprecated
    Bitmap.CompressFormat mCompressFormat;
    /**
     * Set only by loadAttrs and read only by the deprecated DownloadImageTask constructor; it
     * stays 0 with the context-only constructor.
     */
    @Deprecated
    int mQuality;

    /**
     * 画像表示に使う<br/>
     * ImageConverterを設定しておくと保存前に処理が実行されます。<br/>
     * フィルターなどを挟みたい場合に使います。
     *
     * @deprecated {@link calvizo.core.task.DownloadImageTask.ImageCacheListener}に変更になりました。
     */
    @Deprecated
    public static class ImageConverter extends calvizo.core.task.DownloadImageTask.ImageCacheListener {

        public ImageConverter(WebImageView imageView) {
            // Copies the view's width at construction time, so a later setMaxImageWidth does not
            // reach this converter.
            this(imageView.mMaxImageWidth);
        }

        public ImageConverter(int maxImageWidth) {
            super(maxImageWidth);
        }
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static class DownloadImageTask extends DownloadTask<Integer, FileCache.BitmapCacheEntry> {

        protected ImageConverter mImageConverter;
        protected WebImageView mWebImageView;
        protected Bitmap.CompressFormat mCompressFormat;
        protected int mQuality;

        public DownloadImageTask(Cache<FileCache.BitmapCacheEntry> cache, WebImageView webImageView) {
            this(cache);
            withMaxAge(webImageView.mMaxAge);
            mWebImageView = webImageView;
            // A listener set on the view must be an ImageConverter, or the cast throws
            // ClassCastException; without one, a converter sized to the view's width is created.
            mImageConverter = webImageView.mImageCacheListener == null
                    ? new ImageConverter(webImageView)
                    : (ImageConverter) webImageView.mImageCacheListener;
            mCompressFormat = webImageView.mCompressFormat;
            mQuality = webImageView.mQuality;
        }

        public DownloadImageTask(Cache<FileCache.BitmapCacheEntry> cache) {
            super(cache);
            // Defaults are JPEG at quality 100; no converter is set here, so withImageConverter
            // must be called before the task runs, since onPostExecute and getContent use it.
            mCompressFormat = Bitmap.CompressFormat.JPEG;
            mQuality = 100;
        }

        public DownloadImageTask withWebImageView(WebImageView webImageView) {
            mWebImageView = webImageView;
            return this;
        }

        /**
         * Bitmapの変換を行うクラスを指定<br/>
         * ImageCache時や、ImageDownload時に使用されます
         */
        public DownloadImageTask withImageConverter(ImageConverter imageConverter) {
            mImageConverter = imageConverter;
            return this;
        }

        @Override
        public DownloadImageTask withMaxAge(long maxAge) {
            // Writes the inherited maxAge field and returns this task type for chaining.
            this.maxAge = maxAge;
            return this;
        }

        /**
         * 圧縮フォーマットを指定(オプション)<br/>
         * デフォルトJPEG
         */
        public DownloadImageTask withCompressFormat(Bitmap.CompressFormat format) {
            mCompressFormat = format;
            return this;
        }

        /**
         * 圧縮品質を指定(オプション)<br/>
         * デフォルト100
         */
        public DownloadImageTask withQuality(int quality) {
            mQuality = quality;
            return this;
        }

        @Override
        protected void onPostExecute(FileCache.BitmapCacheEntry cacheEntry) {
            // The converter sees null when there is no entry, and a null result reaches
            // setResultImage, which shows the default image.
            Bitmap bmp = mImageConverter.onPreShow(cacheEntry == null ? null
                    : cacheEntry.mBitmap);
            if (mWebImageView != null) {
                mWebImageView.setResultImage(bmp, false);
            }
        }

        @Override
        protected FileCache.BitmapCacheEntry getContent(byte[] data) {
            // The converter turns raw bytes into a bitmap, and a null result means no cache entry
            // is produced.
            Bitmap bmp = mImageConverter.onPreCache(data);
            if (bmp == null) {
                return null;
            }
            FileCache.BitmapCacheEntry cacheEntry = new FileCache.BitmapCacheEntry();
            cacheEntry.mBitmap = bmp;
            cacheEntry.mQuality = mQuality;
            cacheEntry.mCompressFormat = mCompressFormat;
            return cacheEntry;
        }

        @Override
        public Object clone() {
            // Builds a new task on the same cache and copies the view, converter, age, format and
            // quality, sharing the view and converter references.
            DownloadImageTask task = new DownloadImageTask(cache);
            task.withWebImageView(mWebImageView).withImageConverter(mImageConverter).withMaxAge(maxAge)
                    .withCompressFormat(mCompressFormat).withQuality(
                            mQuality);
            return task;
        }
    }
}
