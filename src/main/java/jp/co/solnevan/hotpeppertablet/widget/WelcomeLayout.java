/*
 * Rebuilds a welcome header from a member response each time setMemberInfo is called. It clears
 * its children, inflates the layout, then shows either a stop notice or the point total in red
 * bold with a label, plus the nickname. A response lacking an ok status or member data gets the
 * guest name with both point views hidden. Static helpers read and write one boolean preference.
 */
package jp.co.solnevan.hotpeppertablet.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.response.CapMemberResponse;

import calvizo.core.util.StringUtil;

public class WelcomeLayout extends LinearLayout {
	public WelcomeLayout(Context context) {
		super(context);
	}

	public WelcomeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WelcomeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMemberInfo(CapMemberResponse res) {
		setPontaLayout(res);
	}

	private void setPontaLayout(CapMemberResponse res) {
		// Removed first so repeated calls do not stack inflated copies.
		this.removeAllViews();
		LayoutInflater.from(getContext()).inflate(R.layout.welcome_layout_tkp, this);

		TextView tvPointCounter = (TextView) findViewById(R.id.PointCounterTextView);
		TextView tvUseStop = (TextView) findViewById(R.id.UseStopTextView);
		// The cast requires the layout's NicknameTextView to be a NicknameEllipsizingTextView, so
		// long names are cut with its suffix.
		NicknameEllipsizingTextView tvNickname = (NicknameEllipsizingTextView) findViewById(R.id.NicknameTextView);
		@SuppressWarnings("unused")
		View pointCounterLayout = findViewById(R.id.WelcomeUserLayout);

		// ログイン状態
		if (res != null && res.results != null && "ok".equalsIgnoreCase(res.results.status)
				&& res.results.capMember != null) {
			// Only "1" shows the stop text; any other value, null included, shows points.
			if ("1".equals(res.results.capMember.useStopKbn)) {
				// 利用停止
				tvUseStop.setText(res.results.capMember.useStopText);
				tvUseStop.setVisibility(View.VISIBLE);
				tvPointCounter.setVisibility(View.GONE);
			} else {
				// 通常時
				SpannableStringBuilder builderPoint = new SpannableStringBuilder();
				builderPoint.append(res.results.capMember.totalPoint);
				// pointNumberFont &color
				builderPoint.setSpan(new ForegroundColorSpan(Color.RED), 0, builderPoint.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builderPoint.setSpan(new StyleSpan(Typeface.BOLD), 0, builderPoint.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// point
				builderPoint.append(" ");
				builderPoint.append(getContext().getString(R.string.label_point));
				tvPointCounter.setText(builderPoint);
				tvUseStop.setVisibility(View.GONE);
				tvPointCounter.setVisibility(View.VISIBLE);
			}

			// ニックネーム表示
			String nickname = StringUtil.defaultString(res.results.capMember.nickname, "");
			if (!StringUtil.isEmpty(nickname)) {
				// ニックネームあり
				tvNickname.setVisibility(View.VISIBLE);
				tvNickname.setText(getContext().getString(R.string.format_tot_nickname, nickname));
			} else {
				// ニックネーム未登録
				tvNickname.setVisibility(View.INVISIBLE);
			}
		}
		// 未ログイン
		else {
			// Nickname visibility is left as inflated here.
			tvNickname.setText(R.string.label_welcome_guest_name);
			tvPointCounter.setVisibility(View.GONE);
			tvUseStop.setVisibility(View.GONE);
		}

	}

	public static final String KEY_TKP_RELEASED = "tkp_released";

	public static boolean isTkpReleased(Context context) {
		// Returns false until the flag has been written.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_TKP_RELEASED, false);
	}

	public static void setTkpReleased(Context context, boolean isReleased) {
		// apply updates the in-memory preferences at once and writes to disk in the background.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_TKP_RELEASED, isReleased).apply();
	}
}
