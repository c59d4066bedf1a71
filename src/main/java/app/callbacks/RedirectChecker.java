/*
 * Lets a screen report whether the given redirect opened it.
 */
package app.callbacks;

import br.com.mibevel.provider.model.Redirect;

import org.jetbrains.annotations.NotNull;

public interface RedirectChecker {

    boolean isOpenByThatRedirect(@NotNull Redirect redirect);
}
