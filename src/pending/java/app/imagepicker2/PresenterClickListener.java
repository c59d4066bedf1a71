/*
 * Forwards every click to ViewAction.handleClick with the stored presenter, whichever view was
 * clicked.
 */
package app.imagepicker2;

import android.view.View;

public final class PresenterClickListener implements View.OnClickListener {

    public final ViewAction presenter;

    public PresenterClickListener(ViewAction view) {
        this.presenter = view;
    }

    @Override
    public final void onClick(View view) {
        ViewAction.handleClick(this.presenter);
    }
}
