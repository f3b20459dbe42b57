/*
 * Reads every row of the content provider's RANGE table into Range objects and can prefix each
 * name with "半径". Unlike the MasterDataLoader-based DAOs, it requests no network load.
 */
package jp.co.solnevan.hotpeppertablet.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.dto.Range;
import jp.co.solnevan.hotpeppertablet.provider.MasterDataBaseColumns;

public class RangeDao {
    private Context context;

    private static final Uri RANGE_URI = MasterDataBaseColumns
            .findUriByTableName("RANGE");

    public RangeDao(Context context) {
        this.context = context;
    }

    /**
     * 範囲情報を全取得します
     */
    public ArrayList<Range> findAll() {
        // Defaults to adding the prefix.
        return findAll(true);
    }

    /**
     * 範囲情報を全取得します
     * @param addPrevMark 先頭に「半径」を付ける場合はtrue
     */
    public ArrayList<Range> findAll(boolean addPrevMark) {
        Cursor cursor = null;
        try {
            // No selection and no sort order are given, so rows come back in whatever order the
            // provider returns them.
            cursor = context.getContentResolver().query(RANGE_URI, null, null,
                    null, null);
            cursor.moveToFirst();
            int lastCnt = cursor.getCount();
            if (lastCnt == 0) {
                // An empty table gives an empty list.
                return new ArrayList<Range>(lastCnt);
            }

            int codeIdx = cursor.getColumnIndex("CODE");
            int nameIdx = cursor.getColumnIndex("NAME");
            int createDateIdx = cursor.getColumnIndex("CREATE_DATE");

            ArrayList<Range> list = new ArrayList<Range>(lastCnt);
            for (int i = 0; i < lastCnt; i++) {
                Range item = new Range();
                item.code = cursor.getString(codeIdx);
                // Example: a stored NAME of "500m" becomes "半径500m" when addPrevMark is true and
                // stays "500m" when it is false.
                item.name = (addPrevMark ? "半径" : "") + cursor.getString(nameIdx);
                item.createDate = cursor.getLong(createDateIdx);
                // Every range starts unchecked, whatever is stored in the table.
                item.isChecked = false;
                list.add(item);
                cursor.moveToNext();
            }

            return list;
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
