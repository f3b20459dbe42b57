/*
 * Feeds a Gallery with square image views, one for each PhotoGallery entry, each loading that
 * entry's photos URI. A new WebImageView is built only when no view is handed in for reuse. Every
 * call sets the URI again and shows it, so a reused view switches to the image for its new
 * position.
 */
package jp.co.solnevan.hotpeppertablet.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.PhotoGallery;

import calvizo.core.view.WebImageView;

/**
 * フォトギャラリーのサムネイル（photos）を並べるアダプタ
 */
@SuppressWarnings("deprecation")
public class PhotoGalleryThumbnailAdapter extends BaseAdapter {

	/** サムネイルの一辺（dp） */
	private static final int THUMBNAIL_SIZE_DP = 80;

	private final Context context;

	private final ArrayList<PhotoGallery> photoGalleryList;

	public PhotoGalleryThumbnailAdapter(Context context, ArrayList<PhotoGallery> photoGalleryList) {
		this.context = context;
		this.photoGalleryList = photoGalleryList;
	}

	@Override
	public int getCount() {
		// A null list reports zero items.
		return photoGalleryList == null ? 0 : photoGalleryList.size();
	}

	@Override
	public Object getItem(int position) {
		return photoGalleryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WebImageView imageView = (WebImageView) convertView;
		if (imageView == null) {
			// The 80 dp side is scaled by the screen density and truncated to whole pixels: 120
			// pixels at density 1.5, 106 at 1.33.
			int size = (int) (THUMBNAIL_SIZE_DP * context.getResources().getDisplayMetrics().density);
			imageView = new WebImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
			// The placeholder image is set only when the view is created; reused views keep the
			// one they already have.
			imageView.setDefaultImageId(R.drawable.kuchikomi_no_image);
		}
		imageView.setUri(photoGalleryList.get(position).photos);
		imageView.show();
		return imageView;
	}
}
