/*
 * Callback pair a dialog invokes on dismissal or on confirmation.
 */
package app.callbacks;

public interface DialogCallbacks {

    void onDismiss();

    void onConfirm();

}
