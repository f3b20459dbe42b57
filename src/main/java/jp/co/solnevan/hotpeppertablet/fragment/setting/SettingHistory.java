/*
 * Panel with four buttons, each of which clears one kind of stored data after the user confirms a
 * dialog: shop bookmarks, coupon bookmarks, saved search conditions and free-word search keywords.
 * getView inflates the layout and registers this object as the listener of every button. onClick
 * picks the confirmation message, DAO and completion toast by comparing the clicked view with the
 * stored buttons.
 */
package jp.co.solnevan.hotpeppertablet.fragment.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkCouponDao;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkShopDao;
import jp.co.solnevan.hotpeppertablet.dao.GourmetKeywordDao;
import jp.co.solnevan.hotpeppertablet.dao.MySearchConditionDao;

import calvizo.core.util.DialogUtil;
import calvizo.core.util.ToastUtil;

/**
 * 履歴削除画面
 * 
 *
 */
public class SettingHistory implements View.OnClickListener{

    private static final int REQUEST_TEXT = 0;
    private Context context;
    /**
     * Replaced on every getView call by the newly inflated layout.
     */
    private View root;
    private Button shopDeleteButton;
    private Button couponDeleteButton;
    private Button mysearchconditionDeleteButton;
    private Button freewordsearchDeleteButton;

    /**
     * コンストラクタ
     * 
     * @param context
     * @param root
     */
    public SettingHistory(Context context, View root) {
        this.context = context;
        this.root = root;
    }

    /**
     * 初期化処理
     * 
     * @return View
     */
    public View getView() {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new layout and new button references are produced on each call.
        root = inflater.inflate(R.layout.setting_settingfragment_history, null);

        // 全削除ボタン設定
        shopDeleteButton = (Button) root.findViewById(R.id.shop_bookmark_delete_button);
        couponDeleteButton = (Button) root.findViewById(R.id.coupon_bookmark_delete_button);
        mysearchconditionDeleteButton = (Button) root.findViewById(R.id.mysearchcondition_delete_button);
        freewordsearchDeleteButton = (Button) root.findViewById(R.id.freewordsearch_delete_button);
        //クリックリスナー設定
        shopDeleteButton.setOnClickListener(this);
        couponDeleteButton.setOnClickListener(this);
        mysearchconditionDeleteButton.setOnClickListener(this);
        freewordsearchDeleteButton.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {

        // The comparison uses the button fields set by the latest getView, so getView must have
        // run first.
        if (v.equals(shopDeleteButton)) {

            // 確認ダイアログを表示
            DialogUtil.createConfirmDialog(context, R.string.label_listbookmark_delete_title, R.string.msg_shopbookmark_alldalete_confirm,
                    new DialogInterface.OnClickListener() {

                        // Runs only on confirmation, because null is passed as the second handler.
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            // 全削除実行
                            BookmarkShopDao dao = new BookmarkShopDao(context);
                            // A new DAO is built for each confirmation, and deleteAll clears every
                            // stored shop bookmark before the completion toast.
                            dao.deleteAll();

                            // 完了メッセージ表示
                            ToastUtil.showToast(context, R.string.msg_shop_bookmark_clear_success);

                        }
                    },null).show();
        } else if (v.equals(couponDeleteButton)) {

            // 確認ダイアログを表示
            DialogUtil.createConfirmDialog(context, R.string.label_listbookmark_delete_title, R.string.msg_couponbookmark_alldelete_confirm,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface di, int which) {
                            // 全削除実行
                            BookmarkCouponDao dao = new BookmarkCouponDao(context);
                            // Same flow as for shops, applied to stored coupon bookmarks.
                            dao.deleteAll();

                            // 完了メッセージ表示
                            ToastUtil.showToast(context, R.string.msg_coupon_bookmark_clear_success);

                        }
                    },null).show();
        } else if (v.equals(mysearchconditionDeleteButton)) {

            // 確認ダイアログを表示
            DialogUtil.createConfirmDialog(context, R.string.label_listbookmark_delete_title, R.string.msg_mysearch_alldelete_confirm,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface di, int which) {
                            // 全削除実行
                            MySearchConditionDao dao = new MySearchConditionDao(context);
                            // Same flow, applied to saved search conditions.
                            dao.deleteAll();

                            // 完了メッセージ表示
                            ToastUtil.showToast(context, R.string.msg_mysearch_condition_clear_success);

                        }
                    },null).show();
        } else if (v.equals(freewordsearchDeleteButton)) {

            // 確認ダイアログを表示
            DialogUtil.createConfirmDialog(context, R.string.label_listbookmark_delete_title, R.string.msg_freeword_alldelete_confirm,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface di, int which) {
                            // 全削除実行
                            GourmetKeywordDao dao = new GourmetKeywordDao(context);
                            // Same flow, applied to stored free-word keywords through
                            // GourmetKeywordDao.
                            dao.deleteAll();

                            // 完了メッセージ表示
                            ToastUtil.showToast(context, R.string.msg_freeword_history_clear_success);

                        }
                    },null).show();
        }

    }

}
