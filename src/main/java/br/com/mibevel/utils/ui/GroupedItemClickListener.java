/*
 * Handles a tap on one grouped-list row by turning the row's item into JSON with Gson, returning
 * it under "ResultKey" as an OK result, and finishing the activity behind the adapter's listener.
 * When the adapter has no listener the tap does nothing.
 */
package br.com.mibevel.utils.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import br.com.mibevel.provider.model.GroupedListItem;

import com.google.gson.Gson;

final class GroupedItemClickListener implements View.OnClickListener {
    final GroupedListAdapter adapter;
    final GroupedListItem item;

    /**
     * Cria o item click listener
     */
    GroupedItemClickListener(final GroupedListAdapter adapter, final GroupedListItem item) {
        super();

        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        if (this.adapter.listener != null) {
            // The listener is cast to GroupedListActivity, so the adapter must have been given
            // that activity as its listener.
            GroupedListActivity listActivity = (GroupedListActivity) this.adapter.listener;
            Intent intent = new Intent();
            intent.putExtra("ResultKey", new Gson().toJson(this.item));
            listActivity.setResult(Activity.RESULT_OK, intent);
            listActivity.finish();
        }
    }
}
