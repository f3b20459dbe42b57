/*
 * Builds an alert dialog from its arguments: title, message, list items (plain or single choice),
 * and positive and negative buttons. Its Builder collects those values and bundles them through
 * the base Builder. It also requires at compile time that the calling Fragment or Activity
 * implements OnClickListener. Item and button clicks and cancels are forwarded to that listener
 * together with the request code, and the listener reference is cleared on detach.
 */
package jp.co.solnevan.hotpeppertablet.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

public class AlertDialogFragment extends AbstractDialogFragment<AlertDialogFragment.OnClickListener> {

    private static final String KEY_TITLE = "title";

    private static final String KEY_MESSAGE = "message";

    private static final String KEY_ITEMS = "items";

    private static final String KEY_IS_SINGLE_CHOICE = "is_single_choice";

    private static final String KEY_CHECKED_ITEM = "checked_item";

    private static final String KEY_POSITIVE_LABEL = "positive_label";

    private static final String KEY_NEGATIVE_LABEL = "negative_label";

    private OnClickListener onClickListener;

    @Override
    protected void onCreateCallBack(@Nullable OnClickListener callBack) {

        // 呼び出し元がOnClickListenerを実装していない場合はエラーとする。
        if (callBack == null) {
            throw new IllegalStateException("should implements OnClickListener");
        }
        onClickListener = callBack;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {

        // One listener serves both items and buttons. which is the item index for lists, and
        // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE for buttons. The null check skips
        // clicks that arrive after onDetach has cleared the reference.
        DialogInterface.OnClickListener listener = (DialogInterface dialog, int which) -> {
            if (onClickListener != null) {
                onClickListener.onDialogClick(this, dialog, getRequestCode(), which);
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Bundle arg = getArguments();

        // Without arguments, an empty dialog is returned.
        if (arg == null) {
            return builder.create();
        }
        String title = arg.getString(KEY_TITLE);
        String message = arg.getString(KEY_MESSAGE);
        String[] items = arg.getStringArray(KEY_ITEMS);
        boolean isSingleChoice = arg.getBoolean(KEY_IS_SINGLE_CHOICE);
        int checkedItem = arg.getInt(KEY_CHECKED_ITEM);
        String positiveLabel = arg.getString(KEY_POSITIVE_LABEL);
        String negativeLabel = arg.getString(KEY_NEGATIVE_LABEL);
        // Null and empty strings both leave a part out, so unset Builder fields produce no title,
        // message or button.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // An empty item array counts as no items. checkedItem is used only in single-choice mode
        // and defaults to 0, so the first item starts checked.
        if (items != null && items.length > 0) {
            if (isSingleChoice) {
                builder.setSingleChoiceItems(items, checkedItem, listener);
            } else {
                builder.setItems(items, listener);
            }
        }
        if (!TextUtils.isEmpty(positiveLabel)) {
            builder.setPositiveButton(positiveLabel, listener);
        }
        if (!TextUtils.isEmpty(negativeLabel)) {
            builder.setNegativeButton(negativeLabel, listener);
        }
        return builder.create();
    }

    @Override
    public void onDetach() {
        // After detach the host is no longer referenced, and later clicks or cancels are ignored.
        onClickListener = null;
        super.onDetach();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (onClickListener != null) {
            // On cancel the listener gets only the DialogInterface and the request code, not the
            // fragment.
            onClickListener.onDialogCancel(dialog, getRequestCode());
        }
    }

    public static class Builder extends AbstractDialogFragment.Builder<Builder> {

        @Nullable
        private final Fragment fragment;

        @Nullable
        private final FragmentActivity activity;

        private String title;

        private String message;

        private String[] items;

        private boolean isSingleChoice;

        private int checkedItem;

        private String positiveLabel;

        private String negativeLabel;

        /**
         * The intersection bound makes the compiler require the caller to implement
         * OnClickListener, the same rule onCreateCallBack checks at runtime.
         */
        public <F extends Fragment & OnClickListener> Builder(@NonNull F fragment) {
            this.fragment = fragment;
            this.activity = null;
            this.isSingleChoice = false;
            this.checkedItem = 0;
        }

        public <A extends FragmentActivity & OnClickListener> Builder(@NonNull A activity) {
            this.fragment = null;
            this.activity = activity;
            this.isSingleChoice = false;
            this.checkedItem = 0;
        }

        public Builder setTitle(@NonNull String title) {
            this.title = title;
            return this;
        }

        /**
         * Resolves the string through getContext right away. If that returns null, the title is
         * left unchanged. The other resource-id setters follow the same pattern.
         */
        public Builder setTitle(@StringRes int resId) {
            Context context = getContext();
            if (context != null) {
                return setTitle(context.getString(resId));
            }
            return this;
        }

        public Builder setMessage(@NonNull String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(@StringRes int resId) {
            Context context = getContext();
            if (context != null) {
                return setMessage(context.getString(resId));
            }
            return this;
        }

        public Builder setItems(@NonNull String... items) {
            this.items = items;
            return this;
        }

        public Builder setIsSingleChoice(boolean isSingleChoice) {
            this.isSingleChoice = isSingleChoice;
            return this;
        }

        /**
         * Index into items of the entry checked at first in single-choice mode.
         */
        public Builder setCheckedItem(int checkedItem) {
            this.checkedItem = checkedItem;
            return this;
        }

        public Builder setPositiveLabel(@NonNull String positiveLabel) {
            this.positiveLabel = positiveLabel;
            return this;
        }

        public Builder setPositiveLabel(@StringRes int resId) {
            Context context = getContext();
            if (context != null) {
                return setPositiveLabel(context.getString(resId));
            }
            return this;
        }

        public Builder setNegativeLabel(@NonNull String negativeLabel) {
            this.negativeLabel = negativeLabel;
            return this;
        }

        public Builder setNegativeLabel(@StringRes int resId) {
            Context context = getContext();
            if (context != null) {
                return setNegativeLabel(context.getString(resId));
            }
            return this;
        }

        @Nullable
        @Override
        protected FragmentActivity getCallingActivity() {
            return activity;
        }

        @Nullable
        @Override
        protected Fragment getCallingFragment() {
            return fragment;
        }

        @NonNull
        @Override
        protected Bundle createBundleParam() {
            // Every field is written, nulls included, and onCreateDialog skips null or empty
            // values.
            Bundle args = new Bundle();
            args.putString(KEY_TITLE, title);
            args.putString(KEY_MESSAGE, message);
            args.putStringArray(KEY_ITEMS, items);
            args.putBoolean(KEY_IS_SINGLE_CHOICE, isSingleChoice);
            args.putInt(KEY_CHECKED_ITEM, checkedItem);
            args.putString(KEY_POSITIVE_LABEL, positiveLabel);
            args.putString(KEY_NEGATIVE_LABEL, negativeLabel);
            return args;
        }

        @NonNull
        @Override
        protected AbstractDialogFragment newDialogFragment() {
            return new AlertDialogFragment();
        }
    }

    /**
     * Implemented by the host that opens the dialog. onDialogClick gets the fragment, the
     * DialogInterface, the request code and the clicked index or button constant.
     */
    public interface OnClickListener {

        void onDialogClick(@NonNull AlertDialogFragment dialog, DialogInterface which, int requestCode, int position);

        void onDialogCancel(DialogInterface which, int requestCode);
    }
}
