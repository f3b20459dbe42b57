/*
 * A TextView that shows a fixed terms-and-privacy sentence with three clickable phrases, each
 * opening its own URL string resource. Every constructor calls setTermsText. It builds a
 * SpannableStringBuilder from TEXT_TKP and attaches one TermsClickableSpan per phrase, located by
 * regex. It then sets the text and enables LinkMovementMethod so taps reach the spans.
 */
package jp.co.solnevan.hotpeppertablet.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.solnevan.hotpeppertablet.R;

/**
 * リンクボタンが設定されたテキストViewの生成
 *
 */
public class PrivacyTermsTextView extends TextView {
    // 文字列
    private static final String TEXT = "リクルートID規約 と プライバシーポリシー";

    // 文字列(リンクを当てる文字列)
    private static final String R_ID_TERM              = "リクルートID規約";
    /**
     * Also occurs inside TEXT_TKP, so this one constant serves that text as well.
     */
    private static final String PRIVACY_POLICY         = "プライバシーポリシー";

    // 文字列(TKP)
    private static final String TEXT_TKP = "ID・会員規約、Ponta Web会員規約\n及びプライバシーポリシー";

    // 文字列(リンクを当てる文字列)
    private static final String R_ID_TERM_TKP          = "ID・会員規約";
    private static final String PONTA_WEB_TERM         = "Ponta Web会員規約";

    public PrivacyTermsTextView(Context context) {
        super(context);
        setTermsText();
    }

    public PrivacyTermsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTermsText();
    }

    public PrivacyTermsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTermsText();
    }

    /**
     * テキスト設定
     */
    public void setTermsText(){
        // Public so callers can rebuild the text after it was replaced.
        setTermsTextTkp();
    }

    private void setTermsTextTkp() {
        SpannableStringBuilder sb_text = new SpannableStringBuilder();
        // Match offsets come from TEXT_TKP and are applied to this builder, so it must hold
        // exactly that text.
        sb_text.append(TEXT_TKP);

        // ID・会員規約
        setTermsClickableSpan(getContext(), sb_text, TEXT_TKP, R_ID_TERM_TKP, getContext().getString(R.string.url_recruit_id_terms), "RecruitIDTerms");
        // プライバシーポリシー
        setTermsClickableSpan(getContext(), sb_text, TEXT_TKP, PRIVACY_POLICY, getContext().getString(R.string.url_privacy_policy), "PrivacyPolicy");
        // Ponta Web会員規約
        setTermsClickableSpan(getContext(), sb_text, TEXT_TKP, PONTA_WEB_TERM, getContext().getString(R.string.url_ponta_web_terms), null);

        setText(sb_text);
        // Without LinkMovementMethod, taps on ClickableSpan ranges would not be delivered.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * ClickableSpanを使用して、文字列に規約ページへのリンクを設定
     */
    private void setTermsClickableSpan(Context context, SpannableStringBuilder sb, String base, String target, String url, String gaEvent ){
        // target is compiled as a regex, so a phrase matches literally only while it has no regex
        // metacharacters. Each occurrence gets its own new span with the same URL and event name.
        Matcher matcher = Pattern.compile(target).matcher(base);
        // リンクを設定する文字列を検索し、ヒットした部分にリンクを張る
        while (matcher.find()) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link range.
            sb.setSpan(new TermsClickableSpan(context, url, gaEvent), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * ClickableSpanを使用して、文字列に指定したリンクを設定
     */
    private void setTermsClickableSpan(SpannableStringBuilder sb, String base, String target, ClickableSpan clickableSpan ){
        // Overload that takes a ready-made span instead of building one from a URL and event name.
        Matcher matcher = Pattern.compile(target).matcher(base);
        // リンクを設定する文字列を検索し、ヒットした部分にリンクを張る
        while (matcher.find()) {
            sb.setSpan(clickableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
