/*
 * Base for callbacks that parse a JSON response into a SearchResult, carrying a handled flag.
 */
package br.com.mibevel.base.search.presentation.search;

import app.util.JsonResponseCallback;

import br.com.mibevel.provider.model.SearchResult;

public abstract class AbstractSearchResultHandler extends JsonResponseCallback<SearchResult> {

    /**
     * Starts false and only markHandled sets it; nothing resets it, so an instance stays handled
     * once marked.
     */
    private boolean handled;

    public AbstractSearchResultHandler() {
        super(SearchResult.class);
    }

    public final boolean isHandled() {
        return this.handled;
    }

    public final void markHandled() {
        this.handled = true;
    }
}
