/*
 * Groups the title and the appearances of one seat row for AppearanceSeatListAdapter, which shows
 * at most three photos per row.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.dto.Appearance;

public class AppearanceSeatListParam {

    public String title;

    public ArrayList<Appearance> appearanceList = new ArrayList<Appearance>(3);

    /**
     * Returns false only when the list holds exactly three entries, the most one row displays.
     */
    public boolean isAddAable() {

        // Appearance を追加可能かどうか返す。
        if (appearanceList.size() != 3) {
            return true;
        } else {
            return false;
        }

    }

}
