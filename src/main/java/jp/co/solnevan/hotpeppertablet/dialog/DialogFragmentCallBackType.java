/*
 * Kinds of host that receive a dialog's callbacks.
 */
package jp.co.solnevan.hotpeppertablet.dialog;

public enum DialogFragmentCallBackType {
    ACTIVITY, FRAGMENT, CHILD_FRAGMENT
}
