/*
 * Base class for dialog fragments that report results to whichever Activity, Fragment or nested
 * Fragment opened them. The nested Builder picks the callback type and FragmentManager from its
 * caller. It then writes the cancelable flag, the callback type and the request code into the
 * arguments Bundle and shows a subclass instance. On attach, the fragment reads the callback type
 * back, resolves the matching host and hands it to the subclass as its callback. A saved State
 * lets a dismiss requested while the fragment is not resumed run at the next onResume, even after
 * recreation.
 */
package jp.co.solnevan.hotpeppertablet.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import jp.co.solnevan.hotpeppertablet.util.BundleUtil;

public abstract class AbstractDialogFragment<C> extends DialogFragment {

    protected static final String KEY_CANCELABLE = "AbstractDialogFragment:cancelable";

    protected static final String KEY_CALL_BACK_TYPE = "AbstractDialogFragment:key_call_back_type";

    protected static final String KEY_REQUEST_CODE = "AbstractDialogFragment:request_code";

    private static final String KEY_STATE = "AbstractDialogFragment:key_state";

    private DialogFragmentCallBackType callBackType;

    private State state;

    public static final String DEFAULT_TAG = "jp.co.solnevan.mtl.android.hotpepper.dialog.AbstractDialogFragment";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();

        // Builder.show writes the callback type. A dialog created any other way without it fails
        // the check below.
        callBackType = (DialogFragmentCallBackType) BundleUtil.loadSerializable(bundle, KEY_CALL_BACK_TYPE);

        // DialogFragmentを使う呼び出し元ではKEY_CALL_BACK_TYPEを必ず設定してください。
        if (callBackType == null) {
            throw new IllegalStateException("AbstractDialogFragment should has callBackType");
        }

        // This runs in onAttach because the host Activity, target Fragment or parent Fragment can
        // only be reached once the fragment is attached.
        onCreateCallBack(findDialogFragmentCallBack(callBackType));
        // A missing flag defaults to cancelable. Builder always writes the flag.
        setCancelable(bundle.getBoolean(KEY_CANCELABLE, true));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores a pending DISMISSING after recreation. A fresh instance with no saved state
        // starts at NONE.
        state = (State) BundleUtil.loadSerializable(savedInstanceState, KEY_STATE);
        if (state == null) {
            state = State.NONE;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Completes a dismiss that was deferred while the fragment was not resumed.
        switch (state) {
            case DISMISSING:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the state keeps a deferred dismiss alive when the fragment is recreated.
        outState.putSerializable(KEY_STATE, state);
    }

    /**
     * resumeされていない間に呼ばれた場合は、onResume()までdismissを遅延する。
     */
    @Override
    public void dismiss() {
        // Only a resumed fragment dismisses at once. Otherwise DISMISSING is recorded, and
        // onResume calls back into this method, which then takes this branch.
        if (isResumed()) {
            super.dismiss();
            state = State.DISMISS;
        } else {
            state = State.DISMISSING;
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
        state = State.SHOW;
    }

    protected abstract void onCreateCallBack(@Nullable C callBack);

    /**
     * FRAGMENT hosts carry the code as the target request code. ACTIVITY and CHILD_FRAGMENT hosts
     * read KEY_REQUEST_CODE from the arguments. For example, setRequestCode(5) from a nested
     * fragment returns 5 from the Bundle, and -1 is returned if setRequestCode was never called.
     */
    protected int getRequestCode() {
        if (callBackType == DialogFragmentCallBackType.FRAGMENT) {
            return getTargetRequestCode();
        } else if (callBackType == DialogFragmentCallBackType.CHILD_FRAGMENT || callBackType == DialogFragmentCallBackType.ACTIVITY) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                throw new IllegalStateException("unknown callBackType");
            } else {
                return bundle.getInt(KEY_REQUEST_CODE);
            }
        } else {
            throw new IllegalStateException("unknown callBackType");
        }
    }

    /**
     * Maps the callback type to the host object. For CHILD_FRAGMENT the parent Fragment is the
     * caller, because Builder added the dialog to the caller's child FragmentManager.
     */
    @Nullable
    private C findDialogFragmentCallBack(@NonNull DialogFragmentCallBackType callbackType) {
        Object fragment;

        switch (callbackType) {
            case ACTIVITY:
                fragment = getActivity();
                break;
            case FRAGMENT:
                fragment = getTargetFragment();
                break;
            case CHILD_FRAGMENT:
                fragment = getParentFragment();
                break;
            default:
                return null;
        }

        return (C) fragment;
    }

    /**
     * Self-typed builder: B is the concrete subclass, so the chained setters return it directly.
     * Subclasses supply the caller, the extra arguments and the dialog instance.
     */
    public static abstract class Builder<B extends Builder<B>> {

        private int requestCode;
        
        /**
         * Every dialog shares this tag unless setTag is called. By default, a second
         * AbstractDialogFragment is therefore not shown in a manager that already holds one.
         */
        private String tag = DEFAULT_TAG;
        
        private boolean cancelable;

        private DialogFragmentCallBackType callBackType;
        
        public Builder() {
            // -1 marks that no request code was set.
            this.requestCode = -1;
            this.cancelable = true;
        }

        @Nullable
        protected abstract FragmentActivity getCallingActivity();

        @Nullable
        protected abstract Fragment getCallingFragment();

        @NonNull
        protected abstract Bundle createBundleParam();

        @NonNull
        protected abstract AbstractDialogFragment newDialogFragment();

        @SuppressWarnings("unchecked")
        public B setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return (B) this;
        }
        
        @SuppressWarnings("unchecked")
        public B setTag(String tag){
            this.tag = tag;
            return (B) this;
        }
        
        @SuppressWarnings("unchecked")
        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        /**
         * Skipped when the manager already holds an AbstractDialogFragment under this tag.
         */
        public final void show() {
            show(false);
        }

        public final void show(boolean forceShow) {

            FragmentActivity activity = getCallingActivity();
            Fragment fragment = getCallingFragment();

            if (activity == null && fragment == null) {
                throw new IllegalStateException("dialogFragment must has calling Activity or Fragment");
            }

            // A Fragment caller wins over an Activity. A fragment nested in another fragment gives
            // CHILD_FRAGMENT and its child manager, and a top-level fragment gives FRAGMENT and
            // its own manager.
            callBackType = getDialogFragmentCallBackType(activity, fragment);

            FragmentManager fm = getFragmentManager(activity, fragment);

            // With forceShow set to true, another dialog is added even when one with the tag
            // exists.
            if (!forceShow && fm.findFragmentByTag(tag) instanceof AbstractDialogFragment) {
                // すでに表示中のAbstractDialogFragmentが存在するなら、特に何もしない。
                return;
            }

            Bundle bundle = createBundleParam();
            bundle.putBoolean(KEY_CANCELABLE, cancelable);
            bundle.putSerializable(KEY_CALL_BACK_TYPE, callBackType);

            AbstractDialogFragment dialogFragment = newDialogFragment();

            // Stores the request code where getRequestCode looks for it for each callback type.
            if (callBackType == DialogFragmentCallBackType.FRAGMENT) {
                dialogFragment.setTargetFragment(fragment, requestCode);
            }else{
                bundle.putInt(KEY_REQUEST_CODE, requestCode);
            }
            dialogFragment.setArguments(bundle);

            dialogFragment.show(fm, tag);
        }

        @Nullable
        protected Context getContext() {

            FragmentActivity activity = getCallingActivity();
            Fragment fragment = getCallingFragment();

            if (fragment != null) {
                return fragment.getContext();
            } else if (activity != null) {
                return activity.getApplicationContext();
            } else {
                throw new IllegalStateException("dialogFragment must has calling Activity or Fragment");
            }
        }

        private static DialogFragmentCallBackType getDialogFragmentCallBackType(@Nullable FragmentActivity activity, @Nullable Fragment fragment) {

            if (fragment != null) {
                if (fragment.getParentFragment() != null) {
                    return DialogFragmentCallBackType.CHILD_FRAGMENT;
                } else {
                    return DialogFragmentCallBackType.FRAGMENT;
                }
            } else if (activity != null) {
                return DialogFragmentCallBackType.ACTIVITY;
            } else {
                throw new IllegalStateException("dialogFragment must has calling Activity or Fragment");
            }
        }

        /**
         * Must agree with getDialogFragmentCallBackType, so that a nested caller is the dialog's
         * parent fragment.
         */
        private static FragmentManager getFragmentManager(@Nullable FragmentActivity activity, @Nullable Fragment fragment) {

            if (fragment != null) {
                if (fragment.getParentFragment() != null) {
                    return fragment.getChildFragmentManager();
                } else {
                    return fragment.getFragmentManager();
                }
            } else if (activity != null) {
                return activity.getSupportFragmentManager();
            } else {
                throw new IllegalStateException("dialogFragment must has calling Activity or Fragment");
            }
        }
    }

    /**
     * Only DISMISSING changes behaviour, in onResume. The other values are recorded without being
     * read.
     */
    private enum State {
        NONE, SHOWING, SHOW, DISMISSING, DISMISS
    }
}
