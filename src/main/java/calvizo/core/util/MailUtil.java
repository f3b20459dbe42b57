/*
 * Builds and launches an ACTION_SENDTO mail intent. create loads a per-device mailer type from the
 * r2mail.properties asset into a static field and returns a fluent R2Mail builder. send then reads
 * that type to put recipients, subject and body into intent extras, into the mailto URI, or into
 * both. While the type is still -1, as when an R2Mail is constructed without create, send fills
 * neither extras nor URI fields.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * メールに関するユーティリティクラス
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class MailUtil {

	/**
	 * These are the values read from the properties file: 0 fills both extras and URI, 1 fills
	 * only extras, and 2 fills only the mailto URI.
	 */
	private static final int MAILER_EXTRA_AND_URI = 0;
	private static final int MAILER_EXTRA = 1;
	private static final int MAILER_URI = 2;

	/**
	 * A value of -1 means not yet loaded; create sets it once, and every R2Mail shares it.
	 */
	private static volatile int sMailerType = -1;

	protected MailUtil() {
		// Do nothing.
	}

	public static class R2Mail {

		Activity mActivity;
		/**
		 * Each list stays null until its first address is added, and send skips a null list
		 * entirely.
		 */
		ArrayList<String> mToList, mCcList, mBccList;
		String mMimeType;
		String mSubject;
		String mBody;
		String mChooserTitle;
		boolean useChooser = true;

		public R2Mail(Activity activity) {
			mActivity = activity;
		}

		/**
		 * メール本文をセットします。
		 * @param body メール本文
		 * @return mailer
		 */
		public R2Mail body(String body) {
			mBody = body;
			return this;
		}

		/**
		 * メールのMIMEタイプをセットします。
		 * @param type mimeType
		 * @return mailer
		 */
		public R2Mail type(String type) {
			mMimeType = type;
			return this;
		}

		/**
		 * Intentメーラの選択を表示させるかどうかをセットします。
		 * デフォルトはtrueです。
		 * @param selection true/false
		 * @return mailer
		 */
		public R2Mail chooser(boolean selection) {
			useChooser = selection;
			return this;
		}

		/**
		 * Intentメーラの選択を表示した場合のタイトルを指定します。
		 * @param chooserTitle title
		 * @return mailer
		 */
		public R2Mail chooserTitle(String chooserTitle) {
			mChooserTitle = chooserTitle;
			return this;
		}

		/**
		 * メールの件名をセットします。
		 * @param subject subject
		 * @return mailer
		 */
		public R2Mail subject(String subject) {
			mSubject = subject;
			return this;
		}

		/**
		 * メール送信先を指定します。
		 * こちらは複数回呼び出すことによって追加することができます。
		 * @param to メールアドレス
		 * @return mailer
		 */
		public R2Mail to(String to) {
			if (mToList == null) {
				mToList = new ArrayList<String>();
			}
			mToList.add(to);
			return this;
		}

		/**
		 * メール送信先CCを指定します。
		 * こちらは複数回呼び出すことによって追加することができます。
		 * @param cc メールアドレス
		 * @return mailer
		 */
		public R2Mail cc(String cc) {
			if (mCcList == null) {
				mCcList = new ArrayList<String>();
			}
			mCcList.add(cc);
			return this;
		}

		/**
		 * メール送信先BCCを指定します。
		 * こちらは複数回呼び出すことによって追加することができます。
		 * @param bcc メールアドレス
		 * @return mailer
		 */
		public R2Mail bcc(String bcc) {
			if (mBccList == null) {
				mBccList = new ArrayList<String>();
			}
			mBccList.add(bcc);
			return this;
		}

		/**
		 * セットされた情報をもとにメールを送信します。
		 */
		public void send() {
			// ACTION_SENDTO relies on the mailto data URI that is set at the end of this method.
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			StringBuilder builder = new StringBuilder(100);

			// URI用コネクタ
			boolean query = false;
			boolean appendToExtra = false;
			boolean appendToUri = false;

			builder.append("mailto:");

			// A type other than 0, 1 or 2 makes both flags false, so only the MIME type and a bare
			// "mailto:" reach the intent.
			appendToExtra = isAppendContentsToExtra();
			appendToUri = isAppendContentsToUri();

			if (mToList != null) {
				// In URI mode the addresses go into the mailto path instead of EXTRA_EMAIL, even
				// when extras are also on; subject and body go into both.
				if (!appendToUri) {
					if (appendToExtra) {
						String[] tos = new String[mToList.size()];
						tos = mToList.toArray(tos);
						intent.putExtra(Intent.EXTRA_EMAIL, tos);
					}
				}
				if (appendToUri) {
					// Addresses are joined with commas right after "mailto:", e.g. recipients A
					// and B give "mailto:A,B" before any query part.
					for (int i = 0, l = mToList.size(); i < l; i++) {
						if (i != 0) {
							builder.append(',');
						}
						builder.append(mToList.get(i));
					}
				}
			}

			if (mMimeType != null) {
				intent.setType(mMimeType);
			}

			if (mSubject != null) {
				if (appendToExtra) {
					intent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
				}
				if (appendToUri) {
					// query records whether '?' has been written: the first field gets '?' and
					// every later one '&', so subject then body yields "?subject=…&body=…".
					if (query) {
						builder.append('&');
					} else {
						builder.append('?');
						query = true;
					}
					builder.append("subject=");// EXTRA_SUBJECT
					// Subject and body are percent-encoded; addresses are appended without
					// percent-encoding, so '&', '?' or '=' in them change how the URI splits into fields.
					builder.append(Uri.encode(mSubject));
				}
			}
			if (mBody != null) {
				if (appendToExtra) {
					intent.putExtra(Intent.EXTRA_TEXT, mBody);
				}
				if (appendToUri) {
					if (query) {
						builder.append('&');
					} else {
						builder.append('?');
						query = true;
					}
					builder.append("body=");// EXTRA_TEXT
					builder.append(Uri.encode(mBody));
				}
			}
			if (mCcList != null) {
				if (!appendToUri) {
					if (appendToExtra) {
						String[] ccs = new String[mCcList.size()];
						ccs = mCcList.toArray(ccs);
						intent.putExtra(Intent.EXTRA_CC, ccs);
					}
				}
				if (appendToUri) {
					// Only the first CC gets the separator and the "cc=" key, and the rest follow
					// after commas, e.g. two CCs after a subject give "&cc=A,B". BCC below works
					// the same way.
					for (int i = 0, l = mCcList.size(); i < l; i++) {
						if (i != 0) {
							builder.append(',');
						} else {
							if (query) {
								builder.append('&');
							} else {
								builder.append('?');
								query = true;
							}
							builder.append("cc=");
						}
						builder.append(mCcList.get(i));
					}
				}
			}
			if (mBccList != null) {
				if (!appendToUri) {
					if (appendToExtra) {
						String[] bccs = new String[mBccList.size()];
						bccs = mBccList.toArray(bccs);
						intent.putExtra(Intent.EXTRA_BCC, bccs);
					}
				}
				if (appendToUri) {
					for (int i = 0, l = mBccList.size(); i < l; i++) {
						if (i != 0) {
							builder.append(',');
						} else {
							if (query) {
								builder.append('&');
							} else {
								builder.append('?');
								query = true;
							}
							builder.append("bcc=");
						}
						builder.append(mBccList.get(i));
					}
				}
			}

			intent.setData(Uri.parse(builder.toString()));
			mActivity.startActivity((useChooser) ? Intent.createChooser(intent, mChooserTitle) : intent);
		}

		private boolean isAppendContentsToUri() {
			return sMailerType == MAILER_EXTRA_AND_URI || sMailerType == MAILER_URI;
		}

		private boolean isAppendContentsToExtra() {
			return sMailerType == MAILER_EXTRA_AND_URI || sMailerType == MAILER_EXTRA;
		}
	}

	/**
	 * メーラセットアップを行います。
	 * 端末によってメーラが異なるものがあります。
	 * 端末ごとのメーラ種別はassetsのr2mail.propertiesから読み込みます。
	 * @param activity メーラをよびだすアクティビティ
	 * @return mailer
	 */
	public static R2Mail create(Activity activity) {
		if (sMailerType == -1) {
			String deviceName = Build.DEVICE.toLowerCase();
			InputStream is = null;
			String mailerType = null;
			try {
                AssetManager manager = activity.getResources().getAssets();
                is = manager.open("r2mail.properties");
                ResourceBundle well = new PropertyResourceBundle(is);
                try {
                    // The key is Build.DEVICE in lower case. A missing key throws from getString
                    // and is ignored, so lookup falls back to "default" and then to type 0.
                    mailerType = well.getString(deviceName);
                } catch (Exception e) {
                    // Do nothing.
                }
                if (StringUtil.isBlank(mailerType)) {
                    try {
                        mailerType = well.getString("default");
                    } catch (Exception e) {
                        // Do nothing.
                    }
                }
                if (StringUtil.isBlank(mailerType)) {
                    sMailerType = MAILER_EXTRA_AND_URI;
                } else {
                    // A non-numeric value throws NumberFormatException; the general catch below
                    // logs it and, since the type is still -1, sets type 0.
                    sMailerType = Integer.parseInt(mailerType);
                }
            } catch (FileNotFoundException e) {
                // A missing asset file selects type 0 without writing a warning.
                sMailerType = MAILER_EXTRA_AND_URI;
			} catch (Exception e) {
				Log.w("r2core", e);
				if (sMailerType == -1) {
					sMailerType = MAILER_EXTRA_AND_URI;
				}
			} finally {
                IOUtil.closeQuietly(is);
			}
			Log.i("r2core", "Mailer Type: " + sMailerType + ", Device: " + deviceName);
		}
		return new R2Mail(activity);
	}
}
