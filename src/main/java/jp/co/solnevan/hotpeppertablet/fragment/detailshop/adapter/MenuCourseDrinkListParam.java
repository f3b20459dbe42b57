/*
 * Holds one drink-list row. viewCategory decides which fields the adapter reads: category for a
 * header, name and price for a detail line, and memo for a memo.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter;

public class MenuCourseDrinkListParam {

    public static final int VIEW_CATEGORY_HEADER = 1;
    public static final int VIEW_CATEGORY_DETAIL = 2;
    public static final int VIEW_CATEGORY_MEMO = 3;

    /**
     * Must be one of the three VIEW_CATEGORY constants; any other value produces a blank row.
     */
    public int viewCategory;

    // ヘッダー用
    public String category;

    // 詳細項目用
    public String name;
    public String price;

    // メモ用
    public String memo;

}
