/*
 * Declares an enablement check, a product-add step taking a FragmentActivity, two untyped items
 * and an int, and a Context check given a Kotlin callback named onAllowed.
 */
package app.action;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface AddProductHandler {

    boolean isEnabled();

    void doAddProduct(@NotNull FragmentActivity fragment, @NotNull Object OrderItem, @NotNull Object cartItem, int generatedCart);

    void doIfCanAddProduct(@NotNull Context context, @NotNull Function0<Unit> onAllowed);

}
