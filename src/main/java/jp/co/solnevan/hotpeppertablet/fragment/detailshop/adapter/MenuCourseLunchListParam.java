/*
 * Holds one lunch-list row: viewCategory picks header, detail or memo, and only that section's
 * strings are read.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter;

/**
 * 詳細画面メニュー・コースフラグメントのランチリストビューのアイテム行のデータクラス
 */
public class MenuCourseLunchListParam
{
    /**
     * These values differ from MenuCourseFoodListParam's constants of the same names, so each
     * param works only with its own adapter.
     */
    public static final int VIEW_CATEGORY_HEADER = 1;
    public static final int VIEW_CATEGORY_DETAIL = 2;
    public static final int VIEW_CATEGORY_MEMO = 3;

    /**
     * 表示区分<br>
     * IDはViewCategoryを使用
     */
    public int viewCategory;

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
