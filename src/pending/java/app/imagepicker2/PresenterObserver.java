/*
 * Content observer that tells its presenter the watched content has changed and ignores the
 * self-change flag; callbacks run on the supplied handler's thread.
 */
package app.imagepicker2;

import android.database.ContentObserver;
import android.os.Handler;

final class PresenterObserver extends ContentObserver {

    final ViewAction presenter;

    PresenterObserver(ViewAction view, Handler handler) {
        super(handler);
        this.presenter = view;
    }

    @Override
    public final void onChange(boolean z) {
        presenter.onContentChanged();
    }
}
