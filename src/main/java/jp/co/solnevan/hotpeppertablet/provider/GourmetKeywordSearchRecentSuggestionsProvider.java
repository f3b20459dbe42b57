/*
 * Recent-search suggestion provider for the gourmet keyword field, which keeps history only.
 */
package jp.co.solnevan.hotpeppertablet.provider;

import android.content.Context;
import android.provider.SearchRecentSuggestions;

/**
 * グルメ検索画面のキーワード欄の候補表示用プロバイダ。
 * 履歴のみ
 * 
 */
public final class GourmetKeywordSearchRecentSuggestionsProvider extends
		SearchRecentSuggestionsProvider {
	/**
	 * The mode passed by both the constructor and newSuggestions; the two must use the same value.
	 */
	private static final int MODE = 1;

	public GourmetKeywordSearchRecentSuggestionsProvider() {
		super("gourmet_keyword_", MODE);
	}
	
    /**
     * The authority is written out as a literal equal to this class's full name, so renaming or
     * moving the class does not update it.
     */
    public static SearchRecentSuggestions newSuggestions(Context context) {
        return new SearchRecentSuggestions(context,
            "jp.co.solnevan.hotpeppertablet.provider.GourmetKeywordSearchRecentSuggestionsProvider", MODE);
    }
}
