/*
 * Keeps an ordered list of fragment tags that mirrors the cards stacked in one container, and
 * turns attach and detach requests into fragment transactions. attach picks an index from the tag.
 * removeFrom then trims the tag list from its end down to that index and queues the matching
 * removals. commit runs the transaction at once, so the list and the FragmentManager stay in step.
 * saveAllState and restoreAllState carry only the tag list across recreation, and restore keeps
 * only the tags whose fragments the FragmentManager still holds.
 */
package calvizo.tablet.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * {@link Deck}に並べるカード（Fragment）をタグで管理します。
 * <p>
 * カードはタグの順に重なります。タグ"first"は第1階層のカードで、アタッチするとすべてのカードと置き換わります。
 * すでにデックにあるタグでアタッチすると、そのカードとそれより後のカードを置き換えます。
 * それ以外のタグは最後に追加します。
 * </p>
 */
public class DeckManager {
	/** 第1階層のカードのタグ */
	public static final String FIRST = "first";

	/**
	 * Bundle key under which saveAllState stores the tag list and restoreAllState reads it back.
	 */
	private static final String STATE_TAGS = "tags";

	private final Activity mActivity;
	private final int mDeckId;
	/** デックにあるカードのタグ（下から順） */
	private final ArrayList<String> mTags = new ArrayList<String>();
	/**
	 * Animator resources used only when attach replaces existing cards; both stay 0 until their
	 * setters are called.
	 */
	private int mReplaceInAnimation;
	private int mReplaceOutAnimation;

	/**
	 * コンストラクタ
	 *
	 * @param activity カードを持つActivity
	 * @param deckId {@link Deck}のID
	 */
	public DeckManager(Activity activity, int deckId) {
		mActivity = activity;
		mDeckId = deckId;
	}

	/**
	 * カードを置き換える際に入ってくるカードのアニメーションをセットします。
	 *
	 * @param animatorRes アニメーターのリソースID
	 */
	public void setReplaceInAnimation(int animatorRes) {
		mReplaceInAnimation = animatorRes;
	}

	/**
	 * カードを置き換える際に出ていくカードのアニメーションをセットします。
	 *
	 * @param animatorRes アニメーターのリソースID
	 */
	public void setReplaceOutAnimation(int animatorRes) {
		mReplaceOutAnimation = animatorRes;
	}

	/**
	 * カードをアタッチします。
	 * 同じタグに同じFragmentがある場合は、それより後のカードだけを取り外します。
	 *
	 * @param fragment カード
	 * @param tag タグ
	 */
	public void attach(Fragment fragment, String tag) {
		FragmentManager fm = mActivity.getFragmentManager();
		// FIRST always maps to index 0, so the whole deck is replaced. Any other tag uses its
		// current position, or the end of the list when indexOf returns -1. Example: with tags
		// [first, a, b], attaching "a" gives index 1, so "a" and "b" are removed before the new
		// card goes on top.
		int index = FIRST.equals(tag) ? 0 : mTags.indexOf(tag);
		if (index < 0) {
			index = mTags.size();
		}
		// keep is true only when this same fragment instance is already registered under the tag
		// at that position. In that case only the cards after it are removed and nothing is added.
		boolean keep = index < mTags.size() && tag.equals(mTags.get(index))
				&& fm.findFragmentByTag(tag) == fragment;

		FragmentTransaction ft = fm.beginTransaction();
		// Custom animations apply only when existing cards are being replaced, not when a card is
		// simply appended at the end.
		if (index < mTags.size() && !keep) {
			ft.setCustomAnimations(mReplaceInAnimation, mReplaceOutAnimation);
		}
		// This must run before mTags.add because it trims the list from the end down to the given
		// index. Example: with keep at index 1 of [first, a, b], only "b" is removed.
		removeFrom(fm, ft, keep ? index + 1 : index);
		if (!keep) {
			ft.add(mDeckId, fragment, tag);
			mTags.add(tag);
		}
		commit(fm, ft);
	}

	/**
	 * タグのカードと、それより後のカードを取り外します。
	 *
	 * @param tag タグ
	 * @return 取り外した場合はtrue、タグのカードが無い場合はfalse
	 */
	public boolean detach(String tag) {
		// indexOf finds the first occurrence; a tag not in the deck starts no transaction.
		int index = mTags.indexOf(tag);
		if (index < 0) {
			return false;
		}
		detachFrom(index);
		return true;
	}

	/**
	 * 最後のカードを取り外します。カードが1枚だけの場合は取り外しません。
	 *
	 * @return 取り外した場合はtrue、取り外すカードが無い場合はfalse
	 */
	public boolean detachLast() {
		// The bottom card is never removed here, so a deck of one card keeps it.
		if (mTags.size() <= 1) {
			return false;
		}
		detachFrom(mTags.size() - 1);
		return true;
	}

	/**
	 * すべてのカードを取り外します。
	 */
	public void detachAll() {
		detachFrom(0);
	}

	/**
	 * カードの並びを保存します。
	 *
	 * @return 保存した状態、カードが無い場合はnull
	 */
	public Parcelable saveAllState() {
		if (mTags.isEmpty()) {
			return null;
		}
		Bundle state = new Bundle();
		// A copy is stored, so later changes to mTags don't alter the saved bundle.
		state.putStringArrayList(STATE_TAGS, new ArrayList<String>(mTags));
		return state;
	}

	/**
	 * {@link #saveAllState()}で保存したカードの並びを復元します。
	 * カード（Fragment）自体はFragmentManagerが復元したものを使います。
	 *
	 * @param state 保存した状態
	 */
	public void restoreAllState(Parcelable state) {
		// A null or non-Bundle state leaves the current list as it is, while a Bundle without the
		// list clears it.
		if (!(state instanceof Bundle)) {
			return;
		}
		ArrayList<String> tags = ((Bundle) state).getStringArrayList(STATE_TAGS);
		mTags.clear();
		if (tags == null) {
			return;
		}
		FragmentManager fm = mActivity.getFragmentManager();
		for (String tag : tags) {
			// Tags whose fragment was not restored are dropped, so the list only names cards that
			// exist.
			if (fm.findFragmentByTag(tag) != null) {
				mTags.add(tag);
			}
		}
	}

	private void detachFrom(int index) {
		// An index at or past the end means there is nothing to remove, so no empty transaction is
		// started.
		if (index >= mTags.size()) {
			return;
		}
		FragmentManager fm = mActivity.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		removeFrom(fm, ft, index);
		commit(fm, ft);
	}

	private void removeFrom(FragmentManager fm, FragmentTransaction ft, int index) {
		// Walks from the last tag downward, so each remove(i) leaves the lower indexes unchanged.
		// The tag leaves the list even when no fragment is found for it.
		for (int i = mTags.size() - 1; i >= index; i--) {
			Fragment f = fm.findFragmentByTag(mTags.remove(i));
			if (f != null) {
				ft.remove(f);
			}
		}
	}

	private void commit(FragmentManager fm, FragmentTransaction ft) {
		// 呼び出し元がすぐにカードを参照できるように実行まで行う
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
	}
}
