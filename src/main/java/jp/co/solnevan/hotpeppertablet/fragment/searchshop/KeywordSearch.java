package jp.co.solnevan.hotpeppertablet.fragment.searchshop;

/**
 * Receiver of keyword searches.
 */
public interface KeywordSearch {

    /**
     * Searches by keyword.
     *
     * @param keyword
     *            keyword
     */
    void doKeywordSearch(String keyword);
}
