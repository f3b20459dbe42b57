/*
 * Downloads a URI into a file whose location the FileCache picks, then reports the outcome to one
 * of three listeners. getData runs on the background thread and streams the response through a
 * 4096-byte buffer into that file. OnGetRequestListenerImpl captures the HTTP request it creates,
 * so abort can reach that request from another thread. onPostExecute sends a null result to the
 * error listener and a file to the cache or load listener.
 */
package calvizo.core.task;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.client.methods.HttpUriRequest;

import calvizo.core.cache.FileCache;
import calvizo.core.util.ConfigUtil;
import calvizo.core.util.HttpClientUtil;
import calvizo.core.util.IOUtil;

/**
 * An existing cache file is returned as a cache hit with no network call. On failure the exception
 * is kept in mException and null is returned. The finally block closes both streams and deletes
 * the file when the captured request was aborted, so a partial download is not reused as a hit
 * later. A finished file is registered with maxAge, and the cache's own get result is returned. A
 * cache hit with no cache listener falls through to onLoad. clone copies only the cache, load
 * listener and maxAge. abortAndCancel cancels before aborting and returns cancel's result.
 */
public class DownloadFileTask extends DownloadTask<Integer, File> {	protected final OnGetRequestListenerImpl mOnGetRequestListenerImpl;		public DownloadFileTask(FileCache<File> fileCache, OnLoadListener<File> listener) {		this(fileCache, listener, null, null);	}		public DownloadFileTask(FileCache<File> fileCache, OnLoadListener<File> listener, OnLoadErrorListener errorListener) {		this(fileCache, listener, errorListener, null);	}		public DownloadFileTask(FileCache<File> fileCache, OnLoadListener<File> listener, OnLoadErrorListener errorListener, OnLoadCacheListener<File> cacheListener) {		super(fileCache);		setOnLoadListener(listener);		setOnLoadErrorListener(errorListener);		setOnLoadCacheListener(cacheListener);		mOnGetRequestListenerImpl = new OnGetRequestListenerImpl();	}		@Override	protected File getData(String uri) {		File result = ((FileCache<File>)cache).getCacheFile(uri);		if(result.exists()) {			mFromCache = true;			return result;		}		BufferedOutputStream os = null;		FileOutputStream fos = null;		try {			fos = new FileOutputStream(result);			os = new BufferedOutputStream(fos, 4096);						HttpClientUtil.uri(uri).onHttpClientListener(mOnGetRequestListenerImpl).withOutputStream(os).execute();			if(ConfigUtil.isDebug()) {				Log.d("r2core", "a movie file is downloaded. " + uri + " to " + result.getAbsolutePath());			}		} catch(Exception e) {			mException = e;			if(ConfigUtil.isDebug()) {				Log.e("r2core", "Faild to download the movie file. " + uri + " to " + result.getAbsolutePath(), e);			}			return null;		} finally {			IOUtil.closeQuietly(os);			IOUtil.closeQuietly(fos);			if(mOnGetRequestListenerImpl.mHttpUriRequest != null && mOnGetRequestListenerImpl.mHttpUriRequest.isAborted() && result.exists()) {				result.delete();			}		}		cache.set(uri, result, maxAge);		return cache.get(uri);	}		@Override	protected File getContent(byte[] content) {		return null;	}		@Override	protected void onPostExecute(File result) {		if(result == null) {			if(mOnLoadErrorListener != null) {				mOnLoadErrorListener.onLoadError(mUri, mException);			}			return;		}		if(mFromCache) {			if(mOnLoadCacheListener != null) {				mOnLoadCacheListener.onCacheLoad(result);				return;			}		}		if(mOnLoadListener != null) {			mOnLoadListener.onLoad(result);		}	}		@Override	public Object clone() {		return new DownloadFileTask((FileCache<File>)cache, mOnLoadListener).withMaxAge(maxAge);	}		@Override	public DownloadFileTask withMaxAge(long maxAge) {		this.maxAge = maxAge;		return this;	}		public boolean abortAndCancel(boolean mayInterruptIfRunning) {		boolean result = cancel(mayInterruptIfRunning);		abort();		return result;	}		protected void abort() {		HttpUriRequest request = mOnGetRequestListenerImpl.mHttpUriRequest;		if(request != null && !request.isAborted()) {			request.abort();			if(ConfigUtil.isDebug()) {				Log.d("r2core", "Request is aborted. " + request.getURI().toString());			}		}	}		protected static class OnGetRequestListenerImpl extends HttpClientUtil.OnGetRequestListener {		private HttpUriRequest mHttpUriRequest;				@Override		public HttpUriRequest onCreateRequest(String uri) {			HttpUriRequest result = super.onCreateRequest(uri);			mHttpUriRequest = result;			return result;		}			}}
