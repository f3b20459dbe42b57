/*
 * Shows the details of one course in a popup anchored to a view. The constructor stores the
 * course, update date and tax note, and reads the three price format strings from resources.
 * onCreate inflates the layout and keeps a reference to each child view. onShow fills those cached
 * views from the course and makes optional sections visible only when their data is present.
 * onShow therefore depends on the views that onCreate has already looked up.
 */
package jp.co.solnevan.hotpeppertablet.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.MessageFormat;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Course;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Drink;

import calvizo.core.util.StringUtil;
import calvizo.core.widget.AbstractPopupWindow;

/**
 * 
 * コース詳細ポップアップウィンドウクラス
 *
 */
public class CourseDetailPopupWindow extends AbstractPopupWindow {
	/**価格フォーマット*/
	private String priceFormat;
	
	/**価格備考フォーマット*/
	private String priceNoteFormat;
	
	/**サービスフォーマット*/
	private String priceCompFormat;
	
	/**コースデータ*/
	private Course course;
	/**
	 * Shown as passed in. Each view is made visible only when TextUtils.isEmpty reports the value
	 * as neither null nor empty.
	 */
	private String updateDate;
	private String taxNote;

	/**
	 * 表示用部品一覧
	 */
	private LinearLayout aboutCouponLayout;
	private TextView name;
	private TextView catchcopy;
	private TextView description;
	private TextView price;
	private TextView freeDrink;
	private LinearLayout menuCountLayout;
	private TextView menuCount;
	private LinearLayout capacityLayout;
	private TextView capacityMin;
	private TextView capacityFrom;
	private TextView capacityMinFrom;
	private TextView capacityMax;
	private TextView capacityTo;
	private TextView capacityMaxTo;
	private LinearLayout menuDescriptionLayout;
	private TextView menuDescription;
	private LinearLayout drinkListLayout;
	private LinearLayout drinkListItemLayout;
	private TextView updateTextView;
	private TextView taxNoteTextView;
	
	/**
	 * The context is used only to resolve the three format strings once, here. Layout inflation
	 * later uses the anchor's context instead.
	 */
	public CourseDetailPopupWindow(Context context, View anchor, Course course, String updateDate, String taxNote) {
		super(anchor);
		this.course = course;
		this.priceFormat = context.getString(R.string.label_coursedetailpopupwindow_price_format);
		this.priceNoteFormat = context.getString(R.string.label_coursedetailpopupwindow_price_note_format);
		this.priceCompFormat = context.getString(R.string.label_coursedetailpopupwindow_price_comp_format);
		this.updateDate = updateDate;
		this.taxNote = taxNote;
	}

	@Override
	protected void onCreate() {
		/**
		 * 必要な部品のViewを取得し保持しておきます。
		 */
		LayoutInflater inflater = (LayoutInflater) anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent and assigned to the base class's root field. The finds below all
		// search this tree.
		root = inflater.inflate(R.layout.popupwindow_course_detail, null);

		aboutCouponLayout = (LinearLayout) root.findViewById(R.id.popupwindow_course_detail_about_coupon_layout);
		name = (TextView) root.findViewById(R.id.popupwindow_course_detail_name_textview);
		catchcopy = (TextView) root.findViewById(R.id.popupwindow_course_detail_catchcopy_textview);
		description = (TextView) root.findViewById(R.id.popupwindow_course_detail_description_textview);
		price = (TextView) root.findViewById(R.id.popupwindow_course_detail_price_textview);
		freeDrink = (TextView) root.findViewById(R.id.popupwindow_course_detail_free_drink_textview);
		menuCountLayout = (LinearLayout) root.findViewById(R.id.popupwindow_course_detail_menu_count_layout);
		menuCount = (TextView) root.findViewById(R.id.popupwindow_course_detail_menu_count_textview);
		capacityLayout = (LinearLayout) root.findViewById(R.id.popupwindow_course_detail_capacity_layout);
		capacityMin = (TextView) root.findViewById(R.id.popupwindow_course_detail_capacity_min_textview);
		capacityFrom = (TextView) root.findViewById(R.id.popupwindow_course_detail_capacity_from_textview);
		capacityMinFrom = (TextView) root.findViewById(R.id.popupwindow_course_detail_capacity_min_from_textview);
		capacityMax = (TextView) root.findViewById(R.id.popupwindow_course_detail_capacity_max_textview);
		capacityTo = (TextView) root.findViewById(R.id.popupwindow_course_detail_capacity_to_textview);
		capacityMaxTo = (TextView) root.findViewById(R.id.popupwindow_course_detail_capacity_max_to_textview);
		menuDescriptionLayout = (LinearLayout) root.findViewById(R.id.popupwindow_course_detail_menu_description_layout);
		menuDescription = (TextView) root.findViewById(R.id.popupwindow_course_detail_menu_description_textview);
		drinkListLayout = (LinearLayout) root.findViewById(R.id.popupwindow_course_detail_drink_list_layout);
		drinkListItemLayout = (LinearLayout) root.findViewById(R.id.popupwindow_course_detail_drink_list_item_layout);
		updateTextView = (TextView) root.findViewById(R.id.popupwindow_course_detail_update_textview);
		taxNoteTextView = (TextView) root.findViewById(R.id.popupwindow_course_detail_taxnote_textview);
	}

	@Override
	protected void onShow() {
		super.onShow();
		
		/**
		 * ポップアップに表示するコース詳細がない場合には処理を中断します。
		 */
		if (course == null) {
			// With no course, none of the views are filled, so each keeps the text and visibility
			// set by the layout.
			return;
		}
		
		/**
		 * 表示コンテンツが確定しているので表示に必要なViewに対して設定していきます。
		 * 要素がある時は表示、ない時は非表示にしています。
		 */
		String priceText = MessageFormat.format(priceFormat, course.price);
		// The price line is the price format applied to the price, followed by the note part and
		// then the comp part, each added only when its field is non-null. For example, a note with
		// a null comp gives the price part plus the note part. Patterns go through MessageFormat,
		// so a single quote in a format string is treated as quoting.
		if(course.note != null){
			priceText += MessageFormat.format(priceNoteFormat, course.note);
		}
		if(course.comp != null){
			priceText += MessageFormat.format(priceCompFormat, course.comp);
		}
		
		// Visibility is only ever switched on here, for an exact "1" flag. For any other value the
		// coupon section keeps its layout visibility.
		if(StringUtil.equals(course.couponFlag, "1")){
			aboutCouponLayout.setVisibility(View.VISIBLE);
		}
		name.setText(course.name);
		if (StringUtil.isNotEmpty(course.catchcopy)) {
			catchcopy.setText(course.catchcopy);
			catchcopy.setVisibility(View.VISIBLE);
		}
		if (StringUtil.isNotEmpty(course.description)) {
			description.setText(course.description);
			description.setVisibility(View.VISIBLE);
		}
		price.setText(priceText);
		// This view always gets text: the free-drink catchcopy when the flag is "1", otherwise a
		// dash.
		if(StringUtil.equals(course.freeDrinkFlag, "1")){
			freeDrink.setText(course.freeDrinkCatchcopy);
		}else{
			freeDrink.setText("-");
		}
		if (StringUtil.isNotEmpty(course.menuCount)) {
			menuCount.setText(course.menuCount);
			menuCountLayout.setVisibility(View.VISIBLE);
		}
		// The capacity row appears if either bound is non-empty, and the branches choose which
		// pieces show. With both bounds, for example min "10" and max "30", it shows min, from,
		// max and to. With only min it shows the min text and the min-from view. With only max it
		// shows the max text and the max-to view.
		if(StringUtil.isNotEmpty(course.capacityMin) || StringUtil.isNotEmpty(course.capacityMax)){
			capacityLayout.setVisibility(View.VISIBLE);
			if(StringUtil.isNotEmpty(course.capacityMin) && StringUtil.isNotEmpty(course.capacityMax)){
				capacityMin.setText(course.capacityMin);
				capacityMax.setText(course.capacityMax);
				capacityMin.setVisibility(View.VISIBLE);
				capacityMax.setVisibility(View.VISIBLE);
				capacityFrom.setVisibility(View.VISIBLE);
				capacityTo.setVisibility(View.VISIBLE);
			}else if(StringUtil.isNotEmpty(course.capacityMin) && !StringUtil.isNotEmpty(course.capacityMax)){
				capacityMin.setText(course.capacityMin);
				capacityMin.setVisibility(View.VISIBLE);
				capacityMinFrom.setVisibility(View.VISIBLE);		
			}else if(!StringUtil.isNotEmpty(course.capacityMin) && StringUtil.isNotEmpty(course.capacityMax)){
				capacityMax.setText(course.capacityMax);
				capacityMax.setVisibility(View.VISIBLE);
				capacityMaxTo.setVisibility(View.VISIBLE);
			}
		}
		if (StringUtil.isNotEmpty(course.menuDescription)) {
			menuDescription.setText(course.menuDescription);
			menuDescriptionLayout.setVisibility(View.VISIBLE);
		}
		// One row layout is inflated per drink and appended to the item container in list order.
		// Each entry is cast to Drink, so any other element type would throw ClassCastException.
		if(course.drinkList != null && !course.drinkList.isEmpty()){
			drinkListLayout.setVisibility(View.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) anchor.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for(int i=0 ; i<course.drinkList.size() ; i++){
				Drink drink = (Drink) course.drinkList.get(i);
				View drinkListItem = inflater.inflate(R.layout.popupwindow_course_detail_drink_list_item, null);
				// This local name hides the field name for the rest of the loop body.
				TextView name = (TextView) drinkListItem.findViewById(R.id.popupwindow_course_detail_drink_list_item_name_textview);
				TextView detail = (TextView) drinkListItem.findViewById(R.id.popupwindow_course_detail_drink_list_item_detail_textview);
				name.setText(drink.name);
				detail.setText(drink.detail);
				drinkListItemLayout.addView(drinkListItem);
			}
		}
		// The date and the tax note are each shown only when non-empty. Otherwise their views keep
		// the layout's visibility.
		if (!TextUtils.isEmpty(updateDate)) {
			updateTextView.setVisibility(View.VISIBLE);
			updateTextView.setText(updateDate);
		}
		if (!TextUtils.isEmpty(taxNote)) {
			taxNoteTextView.setVisibility(View.VISIBLE);
			taxNoteTextView.setText(taxNote);
		}
	}
}
