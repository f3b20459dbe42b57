/*
 * Maps notice XML using Simple XML annotations: a notice_weak element holds an android element
 * with title and url. Because of strict = false and required = false, extra or missing elements do
 * not stop parsing.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * お知らせ
 *
 */
@Root(strict = false)
public class Notice {
    @Element(name = "notice_weak", required = false)
    public NoticeDetail noticeWeak = new NoticeDetail();

    /**
     * 処理名 ：タイトル取得
     **/
    public String getTitle() {
        // Returns null when either nested level is absent instead of failing; getUrl uses the same
        // check.
        if (noticeWeak == null || noticeWeak.android == null) {
            return null;
        }

        return noticeWeak.android.title;
    }

    /**
     * 処理名 ：下層ページのURL
     **/
    public String getUrl() {
        if (noticeWeak == null || noticeWeak.android == null) {
            return null;
        }

        return noticeWeak.android.url;
    }

    @Root(name = "android", strict = false)
    public static class NoticeDetail {
        @Element(required = false)
        public Android android = new Android();
    }

    @Root(strict = false)
    public static class Android {
        @Element(name = "title", required = false)
        public String title;

        @Element(name = "url", required = false)
        public String url;
    }
}
