/*
 * Calls a gift-choosing screen must accept besides loading and error display: enabling input,
 * counts, totals, per-row check state, limit notice and closing.
 */
package br.com.mibevel.gift.presentation.choose;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

public interface ChooseGiftView extends LoadingView, ErrorView {
    void setEnabled(boolean enabled);

    void updateCount(int selected, int total);

    void setItemChecked(int position, boolean checked);

    void updateTotal(int count, int totalPaging);

    void confirmAndClose();

    void showLimitReached();
}
