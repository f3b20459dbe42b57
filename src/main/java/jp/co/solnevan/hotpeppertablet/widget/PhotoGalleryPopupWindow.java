/*
 * Popup showing a thumbnail strip above a large photo and its caption. onCreate inflates the
 * layout and finds the three views; onShow, which relies on the gallery onCreate assigns, builds
 * an adapter from the given list, wires clicks and shows the first entry. Clicking a thumbnail
 * shows that entry.
 */
package jp.co.solnevan.hotpeppertablet.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.widget.adapter.PhotoGalleryThumbnailAdapter;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.PhotoGallery;

import calvizo.core.view.WebImageView;
import calvizo.core.widget.AbstractPopupWindow;

/**
 * フォトギャラリーのポップアップウィンドウ
 */
public class PhotoGalleryPopupWindow extends AbstractPopupWindow implements
		AdapterView.OnItemClickListener {

	/** フォトギャラリー一覧 */
	private ArrayList<PhotoGallery> photoGalleryList;
	
	/**サムネイルギャラリー */
	private Gallery thumbnailGallery;
	
	/** ギャラリーフォト */
	private WebImageView galleryPhoto;
	
	/** ギャラリーキャプション */
	private TextView galleryCaption;
	
	/** フォトギャラリーサムネイルアダプタ */
	private PhotoGalleryThumbnailAdapter photoGalleryThumbnailAdapter;
	
	public PhotoGalleryPopupWindow(View anchor, ArrayList<PhotoGallery> photoGalleryList) {
		super(anchor);
		// Held as given; a new adapter is built from it on every show.
		this.photoGalleryList = photoGalleryList;
	}

	@Override
	protected void onShow() {
		super.onShow();
		
			// ギャラリー データ設定
			photoGalleryThumbnailAdapter = new PhotoGalleryThumbnailAdapter(
					anchor.getContext(), photoGalleryList);
			// The thumbnail gallery gets a fresh adapter each time the popup opens.
			thumbnailGallery.setAdapter(photoGalleryThumbnailAdapter);
			thumbnailGallery.setOnItemClickListener(this);
			// Displays entry 0 when the popup opens.
			setGallery(0);
		
	}

	@Override
	protected void onCreate() {
		
		// Inflate a view from the layout resource
		LayoutInflater inflater = (LayoutInflater) anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Assigned to the inherited root; the cast requires the layout's root element to be a
		// ScrollView.
		root = (ScrollView) inflater.inflate(
				R.layout.popupwindow_photo_gallery, null);

		this.thumbnailGallery = (Gallery) root.findViewById(R.id.popupwindow_photo_gallery_thumbnail_gallery);
		this.galleryPhoto = (WebImageView) root.findViewById(R.id.popupwindow_photo_gallery_photo);
		this.galleryCaption = (TextView) root.findViewById(R.id.popupwindow_photo_gallery_caption);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The clicked position indexes the same adapter that setGallery reads.
		this.setGallery(position);
	}

	/**
	 * ギャラリーのフォト・キャプションをセット、再描画
	 * @param position
	 */
	private void setGallery(int position) {
		// Read through the adapter so positions match the thumbnails; the caption goes to the text
		// view and photol becomes the photo's URI before show().
		PhotoGallery item = (PhotoGallery) photoGalleryThumbnailAdapter.getItem(position);
		this.galleryCaption.setText(item.caption);
		this.galleryPhoto.setUri(item.photol);
		this.galleryPhoto.show();
	}

}
