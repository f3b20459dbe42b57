/*
 * Carries the data for one row of the food list; viewCategory picks which of the adapter's five
 * sections the row shows, and only the fields that section reads need filling.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.ws.dto.response.FirstMenu;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.FoodChoosy;

/**
 * 詳細画面メニュー・コースフラグメントのり料理リストビューのアイテム行のデータクラス
 */
public class MenuCourseFoodListParam
{
    /**
     * Values read by the adapter's switch; any other value gives a blank row.
     */
    public static final int VIEW_CATEGORY_FOOD_CHOOSY = 1;
    public static final int VIEW_CATEGORY_FIRST_MENU = 2;
    public static final int VIEW_CATEGORY_HEADER = 3;
    public static final int VIEW_CATEGORY_DETAIL = 4;
    public static final int VIEW_CATEGORY_MEMO = 5;

    /**
     * Card slot counts in the row layout: the adapter binds at most this many entries from each
     * list.
     */
    public static final int MAX_FOOD_CHOOSY = 2;
    public static final int MAX_FIRST_MENU = 3;

    /**
     * 表示区分<br>
     * IDはViewCategoryを使用
     */
    public int viewCategory;

    public ArrayList<FoodChoosy> foodChoosyList;

    public ArrayList<FirstMenu> firstMenuList;

    /**
     * 品目名
     */
    public String category;

    /**
     * 名前
     */
    public String name;

    /**
     * 値段
     */
    public String price;

    /**
     * メモ
     */
    public String memo;
}
