/*
 * Clickable link span. On tap it may log a tracking event, then opens its URL with an ACTION_VIEW
 * intent. It draws the link in a resource color without the default underline.
 */
package jp.co.solnevan.hotpeppertablet.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.util.HotpepperTabletUtil;

/**
 * ClickableSpanの作成
 *
 */
public class TermsClickableSpan extends ClickableSpan {
    private Context context;
    private final String url;
    private String gaEvent;

    public TermsClickableSpan(Context context, String url, String gaEvent) {
        super();
        this.context = context;
        this.url = url;
        this.gaEvent = gaEvent;
    }

    @Override
    public void onClick(View view) {
        //GA送信
        if( gaEvent != null ) {
            // A null gaEvent skips tracking. The first argument is fixed to "Login" whichever view
            // hosts the link.
            HotpepperTabletApplication.trackEvent("Login", gaEvent, null, -1);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The launch goes through a helper that is handed the browser_boot_error string resource.
        HotpepperTabletUtil.startActivityWithSuppressException(context, intent, R.string.browser_boot_error);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.text_link_color));
        // Replaces ClickableSpan's default look. super is not called, so the default underline and
        // link color never apply.
        ds.setUnderlineText(false);
    }
}
