/*
 * Caches the child views of one shop list row in public fields, so binding code can reach them
 * without repeated lookups. ShopOutlineItem.setupViewHolder assigns the fields from an inflated
 * row view, and setViewData writes a shop's data into them.
 */
package jp.co.solnevan.hotpeppertablet.fragment;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import calvizo.core.view.WebImageView;

/**
 * お店リストのViewを保持します。 <br>
 *
 */
public class ShopOutlineItemHolder{

	   /**
	    * Shop thumbnail. It shows either the item's photo URI or a default drawable, depending on
	    * whether the shop is active.
	    */
	   public WebImageView photo;
	   /** 店舗名1 */
	   public TextView nameTextView;
	   /** 料理ジャンル1 */
	   public TextView genreTextView;
	   /** キャッチコピー */
	   public TextView catchCopyTextView;
	   /** アクセス */
	   public TextView accessTextView;
	   /** クーポンアイコン */
	   public ImageView couponIconImageView;
	   /** フリードリンクアイコン */
	   public ImageView freeDrinkIconImageView;
	   /** フリーフードアイコン */
	   public ImageView freeFoodIconImageView;
	   /** ランチアイコン */
	   public ImageView lunchIconImageView;
	   /** コースメニューアイコン */
	   public ImageView courceMenuIconImageView;
	   /** 23時以降営業イコン */
	   public ImageView openAfter23IconImageView;
	   /** クレジット対応アイコン */
	   public ImageView creditCardIconImageView;
	   /** 個室アイコン */
	   public ImageView privateRoomIconImageView;
	   /** 禁煙席アイコン */
	   public ImageView noSmokingSeatIconImageView;
	   /** 喫煙席アイコン */
	   public ImageView smokingSeatIconImageView;
	   /** 駐車場アイコン */
	   public ImageView parkingIconImageView;
	   /** WiFiアイコン(あり) */
	   public ImageView wifiOnIconImageView;
	   /** WiFiアイコン(なし) */
	   public ImageView wifiOffIconImageView;
	   /** 矢印アイコン */
	   public ImageView arrowImageView;
	   /** 削除アイコン */
	   public Button deleteButton;
	   /** アイコン表示フレーム */
	   public LinearLayout iconLayout;
	   /** アクティブ状態でなかった場合にエラーメッセージ出力 */
	   public TextView inActiveTextView;

	   /**
	    * Every field starts null until setupViewHolder assigns it from a row view, so a holder
	    * made here cannot be bound directly.
	    */
	   public ShopOutlineItemHolder() {

	   }
}
