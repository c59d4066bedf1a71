/*
 * Callbacks for a typed search term being submitted and for a suggestion being picked.
 */
package br.com.mibevel.base.search.presentation.search;

import org.jetbrains.annotations.NotNull;

public interface SearchSuggestionListener {
    void onSearchSubmitted(@NotNull String term);

    void onSuggestionSelected(@NotNull String suggestion);
}
