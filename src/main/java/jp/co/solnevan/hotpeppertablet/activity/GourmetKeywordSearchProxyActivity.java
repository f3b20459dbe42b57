/*
 * Receives a search intent, saves a non-empty query to the recent-query suggestions and forwards
 * it as a new ACTION_SEARCH intent to IndexActivity. It calls finish in onCreate on every path, so
 * it never stays on screen.
 */
package jp.co.solnevan.hotpeppertablet.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import jp.co.solnevan.hotpeppertablet.provider.GourmetKeywordSearchRecentSuggestionsProvider;

/**
 * キーワード検索の受け口となるActivity
 * <p>
 * SearchViewから送られたクエリーをキーワード履歴に保存し、
 * {@link IndexActivity} に渡して（onNewIntent）自身は終了する。
 * </p>
 */
public class GourmetKeywordSearchProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Other actions and empty or missing queries skip saving and forwarding but still finish.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (!TextUtils.isEmpty(query)) {
                // キーワード履歴に保存
                GourmetKeywordSearchRecentSuggestionsProvider.newSuggestions(getApplicationContext())
                        .saveRecentQuery(query, null);

                // 既存のIndexActivityにクエリーを渡す
                Intent index = new Intent(this, IndexActivity.class);
                index.setAction(Intent.ACTION_SEARCH);
                index.putExtra(SearchManager.QUERY, query);
                // CLEAR_TOP with SINGLE_TOP clears the activities above a running IndexActivity
                // and hands it the query through onNewIntent, instead of creating a new instance.
                index.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(index);
            }
        }
        finish();
    }
}
