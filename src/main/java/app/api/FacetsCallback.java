/*
 * Receives the facet list parsed from a facets reply, or the service error when the request fails.
 */
package app.api;

import br.com.mibevel.provider.model.Facet;
import br.com.mibevel.provider.model.MibevelError;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface FacetsCallback {

    void onFacets(@NotNull List<? extends Facet> facets);

    void returnError(@NotNull MibevelError error);
}
