/*
 * Declares string-keyed operations: a support check, object creation from a name and argument, and
 * a Context-based call returning boolean.
 */
package app.action;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface ActionHandler {
    boolean hasAction(@NotNull String action);

    Object createObject(@NotNull String name, Object argument);

    boolean callAction(@NotNull String ACTION, @NotNull Context mContext, Object argument);
}
