/*
 * Single-method contract for anything that supplies a View on request.
 */
package app.ui2;

import android.view.View;

public interface ViewProvider {
    View getView();
}
