/*
 * Shows one review item in a scrolling popup. onCreate inflates the layout and caches its views.
 * onShow writes the title, body, reporter, posted date, time of day and situation into them, along
 * with icons chosen by comparing those two strings with fixed labels. It also fills in the amount
 * spent and the joined recommended menus, and appends one inflated row per photo. The item is read
 * without a null check, so it must be non-null by the time the popup is shown.
 */
package jp.co.solnevan.hotpeppertablet.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.util.KuchikomiUtil;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseKuchikomiItemDto;

import calvizo.core.util.StringUtil;
import calvizo.core.view.WebImageView;
import calvizo.core.widget.AbstractPopupWindow;

/**
 * クチコミ詳細ウィンドウクラス 
 */
public class KuchikomiDetailPopupWindow extends AbstractPopupWindow {
	
	/**時間帯ランチ */
	private static final String TIME_LUNCH = "ランチ";
	/**時間帯夕食*/
	private static final String TIME_DINNER = "夕食";
	/**シチュエーションデート*/
	private static final String SITUATION_DATE = "デート";
	/**シチュエーション宴会*/
	private static final String SITUATION_BANQUET = "宴会";
	/**シチュエーショングループ*/
	private static final String SITUATION_GROUP = "仲間・友人と";
	/**シチュエーション家族*/
	private static final String SITUATION_FAMILY = "家族・子供と";
	/**シチュエーション接待*/
	private static final String SITUATION_ENTERTAIN = "接待";
	/**シチュエーション1人*/
	private static final String SITUATION_ONESELF = "1人で";

	/**
	 * Kept only so the icon lookups can reach resources.
	 */
	private Context context;
	
	private WsResponseKuchikomiItemDto item;
	
	TextView titleTextView;
	TextView contentTextView;
	TextView reporterNameTextView;
	TextView ageGenderRankTextView;
	TextView toukoudateTextView;
	TextView timeTextView;
	TextView situationTextView;
	TextView usedMoneyTextView;
	TextView recomMenuTextView;
	LinearLayout usedMoneyLinearLayout;
	LinearLayout recomMenuLinearLayout;
	LinearLayout photoLinearLayout;

	ImageView timeImageView;
	ImageView situationImageView;
	
	public KuchikomiDetailPopupWindow(Context context, View anchor, WsResponseKuchikomiItemDto item) {
		super(anchor);
		
		this.context = context;
		this.item = item;
	}
	
	@Override
	protected void onCreate() {
		/**
		 * 必要な部品のViewを取得し保持しておきます。
		 */
		LayoutInflater inflater = (LayoutInflater) anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The cast requires the layout's top view to be a ScrollView. Any other root type throws
		// ClassCastException.
		root = (ScrollView) inflater.inflate(R.layout.poupwindow_kuchikomi_detail, null);
		
		titleTextView = (TextView) root.findViewById(R.id.popupwindow_kuchikomi_detail_title_textview);
		contentTextView = (TextView) root.findViewById(R.id.popupwindow_kuchikomi_detail_content_textview);
		reporterNameTextView = (TextView) root.findViewById(R.id.popupwindow_kuchikomi_detail_reporter_name_textview);
		ageGenderRankTextView = (TextView) root.findViewById(R.id.popupwindow_kuchikomi_detail_age_ender_rank_textview);
		toukoudateTextView = (TextView) root.findViewById(R.id.popupwindow_kuchikomi_detail_toukoudate_textview);
		timeTextView = (TextView) root.findViewById(R.id.popupwindow_kuchikomi_detail_time_textview);
		situationTextView = (TextView) root.findViewById(R.id.popupwindow_kuchikomi_detail_situation_textview);
		usedMoneyTextView = (TextView) root.findViewById(R.id.popupwindow_kuchikomi_detail_used_money_textview);
		recomMenuTextView = (TextView) root.findViewById(R.id.popupwindow_kuchikomi_detail_recom_menu_textview);
		usedMoneyLinearLayout = (LinearLayout) root.findViewById(R.id.popupwindow_kuchikomi_detail_used_money_linearlayout);
		recomMenuLinearLayout = (LinearLayout) root.findViewById(R.id.popupwindow_kuchikomi_detail_recom_menu_linearlayout);
		photoLinearLayout = (LinearLayout) root.findViewById(R.id.popupwindow_kuchikomi_detail_photo_linearlayout);
		
		timeImageView = (ImageView) root.findViewById(R.id.popupwindow_kuchikomi_detail_time_imageview);
		situationImageView = (ImageView) root.findViewById(R.id.popupwindow_kuchikomi_detail_situation_imageview);
		
	}

	@Override
	protected void onShow() {
		super.onShow();

		titleTextView.setText(item.title);
		contentTextView.setText(item.desc);
		
		// When the nickname equals this fixed message, the name view is left unset and the
		// age/gender/rank view is hidden. Any other nickname, including null, gets the honorific
		// suffix appended and the reporter info filled in.
		if(!"この会員は退会しました".equals(item.reporterNickName)){
			reporterNameTextView.setText(item.reporterNickName + "さん");
			ageGenderRankTextView.setText(KuchikomiUtil.getReporterInfo(item));
		}else{
			ageGenderRankTextView.setVisibility(View.GONE);
		}
		toukoudateTextView.setText(KuchikomiUtil.getPostedDate(item));
		
		timeTextView.setText(item.time);
		// Both icons are always set, because each lookup falls back to a default drawable for
		// unknown or null text.
		timeImageView.setBackgroundDrawable(getTimeImage(item.time));
		situationTextView.setText(item.situation);		
		situationImageView.setBackgroundDrawable(getSituationImage(item.situation));
		
		// An empty amount hides the whole amount section rather than showing a blank value.
		if(StringUtil.isEmpty(item.usedMoney)){
			usedMoneyLinearLayout.setVisibility(View.GONE);
		}else{
			usedMoneyTextView.setText(item.usedMoney);
		}
		// A null or empty list hides the section. Otherwise the menu names are joined by
		// StringUtil.join with the Japanese comma as separator.
		if(item.recomMenuList == null || item.recomMenuList.size() == 0){
			recomMenuLinearLayout.setVisibility(View.GONE);
		}else{
			recomMenuTextView.setText(StringUtil.join(item.recomMenuList, "、"));
		}
		if(item.photoList != null && item.photoList.size() > 0){
			// For each photo, a row is inflated, its WebImageView is given the URL and told to
			// show, and the caption is set. The row is then appended, so photos appear in list
			// order.
			for(WsResponseKuchikomiItemDto.PhotoDto photo : item.photoList){
				LayoutInflater inflater = (LayoutInflater) anchor.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View photoView = inflater.inflate(R.layout.poupwindow_kuchikomi_detail_photo, null);
				WebImageView photoWebImageView = 
						(WebImageView) photoView.findViewById(R.id.popupwindow_kuchikomi_detail_photo_webimageview);
				photoWebImageView.setUri(photo.url);
				photoWebImageView.show();
				TextView photoCaptionTextView = (TextView)photoView.findViewById(R.id.popupwindow_kuchikomi_detail_photo_caption_textview);
				photoCaptionTextView.setText(photo.caption);
				photoLinearLayout.addView(photoView);
			}
		}
	}

	/**
	 * Dinner and lunch labels map to their own icons, and any other value maps to the other icon.
	 * Because equals is called on the constant, a null time also gets the other icon.
	 */
	private Drawable getTimeImage(String time){
		Drawable drawable = null;
		Resources resource = context.getResources();
		
		if (TIME_DINNER.equals(time)){
			drawable = resource.getDrawable(R.drawable.icon_dinner);
		}else if (TIME_LUNCH.equals(time)){
			drawable = resource.getDrawable(R.drawable.icon_lunch);
		}else{
			drawable = resource.getDrawable(R.drawable.icon_other);
		}
		
		return drawable;
	}

	/**
	 * The six situation labels are checked in order. Anything unmatched, including null, falls
	 * back to the same icon used for the one-person label.
	 */
	private Drawable getSituationImage(String situation){
		Drawable drawable = null;
		Resources resource = context.getResources();
		
		if(SITUATION_DATE.equals(situation)){
			drawable = resource.getDrawable(R.drawable.icon_date);
		}else if (SITUATION_BANQUET.equals(situation)){
			drawable = resource.getDrawable(R.drawable.icon_banquet);
		}else if (SITUATION_GROUP.equals(situation)){
			drawable = resource.getDrawable(R.drawable.icon_group);
		}else if (SITUATION_FAMILY.equals(situation)){
			drawable = resource.getDrawable(R.drawable.icon_family);
		}else if (SITUATION_ENTERTAIN.equals(situation)){
			drawable = resource.getDrawable(R.drawable.icon_entertain);
		}else if (SITUATION_ONESELF.equals(situation)){
			drawable = resource.getDrawable(R.drawable.icon_oneself);
		}else{
			drawable = resource.getDrawable(R.drawable.icon_oneself);
		}
		
		return drawable;
	}



}
