/*
 * Builds the "about this app" panel: it inflates the layout, shows the app version and makes five
 * text views open their own displayed text as a URI through an ACTION_VIEW intent. getView must
 * run before any click, because it is what finds the text views and registers this object as their
 * listener. Each getView call inflates a new view and replaces root and every text view field.
 */
package jp.co.solnevan.hotpeppertablet.fragment.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.util.HotpepperTabletUtil;
import jp.co.solnevan.hotpeppertablet.util.LogUtil;

import calvizo.core.exception.R2SystemException;
import calvizo.core.util.ApplicationUtil;

/**
 * アプリについて画面の表示を行う
 * 
 *
 */
public class SettingAboutApp implements View.OnClickListener {

    TextView privacyPolicyTextView;
    TextView termsTextView;
    TextView versionTextView;
    TextView contactTextView;
    TextView idTermsTextView;
    TextView pontaWebTermsTextView;
    Activity activity;
    View root;

    /**
     * コンストラクタ
     * 
     * @param activity
     * @param root
     */
    public SettingAboutApp(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    /**
     * 初期化処理
     * 
     * @return View
     */
    public View getView() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.setting_settingfragment_about_app_webview, null);
        // The root passed to the constructor is replaced here by the newly inflated layout.
        root = view;

        versionTextView = (TextView)root.findViewById(R.id.setting_version_text_textView);
        termsTextView = (TextView)root.findViewById(R.id.setting_terms_text_textView);
        contactTextView = (TextView)root.findViewById(R.id.setting_contact_text_textView);
        idTermsTextView = (TextView)root.findViewById(R.id.setting_id_terms_text_textView);
        privacyPolicyTextView = (TextView) root.findViewById(R.id.setting_id_privacy_policy_text_textView);
        pontaWebTermsTextView = (TextView) root.findViewById(R.id.setting_ponta_web_terms_text_textView);

        // If the version lookup throws R2SystemException, the version text keeps whatever the
        // layout defines.
        try {
            String version = ApplicationUtil.getVersionName(activity);
            versionTextView.setText(version);
        } catch(R2SystemException e) {
            // 何もしない
        }
        // All five text views share one listener, and onClick does not check which one was tapped:
        // the link target is the text each view shows.
        termsTextView.setOnClickListener(this);
        contactTextView.setOnClickListener(this);
        idTermsTextView.setOnClickListener(this);
        privacyPolicyTextView.setOnClickListener(this);
        pontaWebTermsTextView.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View view) {
        try {
            // The tapped view is cast to TextView, and its visible text is parsed as the URI, so a
            // label showing a web address opens that address.
            TextView clickTextView = (TextView) view;
            Uri uri =Uri.parse(clickTextView.getText().toString());
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // The launch goes through the helper together with the browser boot error string
            // resource.
            HotpepperTabletUtil.startActivityWithSuppressException(activity, i, R.string.browser_boot_error);
        } catch (Exception e) {
            // Every exception, including a failed cast or parse, is logged here and not rethrown.
            LogUtil.e("HotPepperTablet", e);
        }
    }
}
