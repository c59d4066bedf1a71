/*
 * Single callback that asks the host to scroll to the variations with a dialog.
 */
package app.callbacks;

public interface SkuSelectionListener {
    void scrollToVariationsWithDialog();
}
