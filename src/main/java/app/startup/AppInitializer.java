/*
 * Generic contract: create builds a non-null T from a Context, and dependencies lists other
 * initializer classes.
 */
package app.startup;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

public interface AppInitializer<T> {

    @NonNull
    T create(@NonNull Context context);

    @NonNull
    List<Class<? extends AppInitializer<?>>> dependencies();
}
