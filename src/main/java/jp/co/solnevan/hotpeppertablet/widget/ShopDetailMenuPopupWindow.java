/*
 * Popup menu of actions for one shop: add or remove a bookmark, send mail, and tweet. onCreate
 * inflates the layout and routes all four buttons to onClick. onShow records tracking calls, looks
 * the shop up in the bookmark store to pick the add or delete button, and hides the bookmark
 * section when showBookMark is 0. Bookmark changes write through BookmarkShopDao, flip the buttons
 * and icon, report an action code to the callback and keep the popup open; tweet reports and
 * dismisses.
 */
package jp.co.solnevan.hotpeppertablet.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.callback.ProcessCallback;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkShopDao;
import jp.co.solnevan.hotpeppertablet.dao.ShopDetailCallbackDto;
import jp.co.solnevan.hotpeppertablet.dto.BookmarkShop;
import jp.co.solnevan.hotpeppertablet.util.MailUtil;
import jp.co.solnevan.hotpeppertablet.util.ShopDetailUtil;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

import calvizo.core.widget.AbstractPopupWindow;

/**
 * お店詳細画面メニューのポップアップウィンドウ
 */
public class ShopDetailMenuPopupWindow extends AbstractPopupWindow implements View.OnClickListener {

	/**
	 * Four buttons that onClick tells apart by equality.
	 */
	private Button addBookmarkButton;
	private Button delBookmarkButton;
	private Button twitterButton;
	private Button mailButton;
	
	/**ブックマークイメージ*/
	private ImageView bookmarkImageView;
	
	/** コールバック*/
	private ProcessCallback<ShopDetailCallbackDto> callback;
	/** コンテキスト*/
	private Context context;
	/** グルメアイテムDTO*/
	private WsResponseGourmetItemDto shopDetail;
	/** ブックマーク表示フラグ */
	private int showBookMark;
	
	/**
	 * コンストラクタ
	 * @param context
	 * @param anchor
	 */
	public ShopDetailMenuPopupWindow(Context context, View anchor, ProcessCallback<ShopDetailCallbackDto> callback, WsResponseGourmetItemDto shopDetail, int showBookMark  ) {
		super(anchor);
		
		this.callback = callback;
		this.context = context;
		this.shopDetail = shopDetail;
		this.showBookMark = showBookMark ;
	}

	@Override
	protected void onShow() {
		super.onShow();
		//GAヒット計測
		HotpepperTabletApplication.trackPageView("/Shop/ShortCutDialog/" + shopDetail.id);
		HotpepperTabletApplication.trackEvent("ShopShortCutDialog", null, null, -1);
		
		// ブックマーク判定
		BookmarkShopDao bookmarkShopDao = new BookmarkShopDao(context);
		BookmarkShop bookmarkShop = new BookmarkShop();
		bookmarkShop.shopId = this.shopDetail.id;

		// Looked up by shop id alone; a non-null result means the shop is bookmarked.
		BookmarkShop saveBookmarkShop = bookmarkShopDao.findByShopId(bookmarkShop);
		// When no record is found nothing is changed, so the layout's initial button and icon
		// state stands.
		if (saveBookmarkShop != null) {
			addBookmarkButton.setVisibility(View.GONE);
			delBookmarkButton.setVisibility(View.VISIBLE);
			bookmarkImageView.setImageResource(R.drawable.icn_bookmark_start_presseed);
		}
		
		//ブックマークを表示しない
		if(showBookMark == 0){
			LinearLayout popupwindowLayout = 
					(LinearLayout) root.findViewById(R.id.popupwindow_shopdetail_menu_shop_bookmark_linearlayout);
			popupwindowLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Checked in order; views other than the four buttons are ignored.
		if (v.equals(mailButton)) {
			this.lunchMailer();
		} else if (v.equals(addBookmarkButton)) {
			this.addBookmark();
		} else if (v.equals(delBookmarkButton)) {
			this.delBookmark();
		} else if (v.equals(twitterButton)) {
			this.tweet();
		}
	}

	@Override
	protected void onCreate() {
		// Inflate a view from the layout resource
		LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = (LinearLayout) inflater.inflate(R.layout.popupwindow_shopdetail_menu, null);

		addBookmarkButton = (Button) root.findViewById(R.id.popupwindow_shopdetail_menu_add_bookmark_button);
		delBookmarkButton = (Button) root.findViewById(R.id.popupwindow_shopdetail_menu_del_bookmark_button);
		twitterButton = (Button) root.findViewById(R.id.popupwindow_shopdetail_menu_twitter_button);
		mailButton = (Button) root.findViewById(R.id.popupwindow_shopdetail_menu_mail_button);
		bookmarkImageView = (ImageView) root.findViewById(R.id.popupwindow_shopdetail_menu_shop_bookmark_imageview);
		
		// All four buttons share this popup as listener, so onClick does the dispatch.
		addBookmarkButton.setOnClickListener(this);
		delBookmarkButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		mailButton.setOnClickListener(this);
	}

	/**
	 * ブックマーク登録
	 */
	private void addBookmark() {
		BookmarkShopDao bookmarkShopDao = new BookmarkShopDao(this.context);
		BookmarkShop bookmarkShop = new BookmarkShop();
		
		// Id, names and the JSON content are copied from the shop detail into the new record.
		bookmarkShop.shopId = shopDetail.id;
		bookmarkShop.longName =shopDetail.longName;
		bookmarkShop.nameKana = shopDetail.nameKana;
		bookmarkShop.contentJson = shopDetail.contentJson;
		
		bookmarkShopDao.insert(bookmarkShop);
		
		//GAイベント計測
		HotpepperTabletApplication.trackEvent("ShopShortCutDialog", "ShopBookmarkMenuAdded" ,shopDetail.id,-1);
		
		// Same button and icon state onShow uses for an already bookmarked shop.
		addBookmarkButton.setVisibility(View.GONE);
		delBookmarkButton.setVisibility(View.VISIBLE);
		
		bookmarkImageView.setImageResource(R.drawable.icn_bookmark_start_presseed);
		
		// コールバック通知
		ShopDetailCallbackDto callbackDto = new ShopDetailCallbackDto();
		// The callback receives action code 10 after an add; delBookmark sends 11 and tweet sends
		// 21.
		callbackDto.action = 10;
		callback.callback(callbackDto);
		
		// PopupWindowは閉じない
	}

	/**
	 * ブックマーク削除
	 */
	private void delBookmark() {
		BookmarkShopDao bookmarkShopDao = new BookmarkShopDao(this.context);
		BookmarkShop bookmarkShop = new BookmarkShop();
		
		bookmarkShop.shopId = this.shopDetail.id;
		
		// Deletes by shop id only; the other fields are not set.
		bookmarkShopDao.deleteByShopId(bookmarkShop);
		
		//GAイベント計測
		HotpepperTabletApplication.trackEvent("ShopShortCutDialog", "ShopBookmarkMenuRemoved" ,shopDetail.id,-1);
		
		// Restores the add button and the normal icon, the reverse of addBookmark.
		addBookmarkButton.setVisibility(View.VISIBLE);
		delBookmarkButton.setVisibility(View.GONE);
		
		bookmarkImageView.setImageResource(R.drawable.icn_bookmark_start_normal);
		
		// コールバック通知
		ShopDetailCallbackDto callbackDto = new ShopDetailCallbackDto();
		callbackDto.action = 11;
		callback.callback(callbackDto);
		
		// PopupWindowは閉じない
	}

	/**
	 * メーラー起動
	 */
	private void lunchMailer() {
		//GAイベント計測
		HotpepperTabletApplication.trackEvent("ShopShortCutDialog", "ShopMenuSendMail" ,shopDetail.id,-1);
		
		String subject = "ホットペッパー グルメ お店情報";
		// The mail body is built from the shop detail; the subject is fixed.
		String mailBody = ShopDetailUtil.getMailContents(shopDetail);
		MailUtil.lunchMailer(context, subject, mailBody);

		// PopupWindowは閉じない
	}

	/**
	 * ツイートをコールバックで通知し、ポップアップを閉じる
	 */
	private void tweet() {
		
		//GAイベント計測
		HotpepperTabletApplication.trackEvent("ShopShortCutDialog", "ShopMenuTwitter" ,shopDetail.id,-1);
		
		// コールバック通知
		ShopDetailCallbackDto callbackDto = new ShopDetailCallbackDto();
		callbackDto.action = 21;
		callback.callback(callbackDto);
		
		// Dismissed after the callback runs, unlike the other three actions.
		dismiss();
		
	}
	
}
