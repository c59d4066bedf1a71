/*
 * Shows the facets available for a search in an expandable list and returns the user's checked
 * items to the caller as JSON in the "ExtraFacets" result extra. onCreate reads the search
 * criteria from the intent, clears their facet items and asks SearchApi for facets. It also reads
 * the previous selection from "ExtraFacets" into selectedFacets. When facets arrive, facetListener
 * re-checks items whose names match checked selected items, builds the adapter from the non-empty
 * facets and attaches the list listeners. The apply button returns the adapter's checked items,
 * and the clean action returns an empty list.
 */
package br.com.mibevel.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import analytics.AnalyticsHub;

import app.api.FacetsCallback;
import app.api.SearchApi;

import br.com.mibevel.base.adapter.FacetExpandableAdapter;
import br.com.mibevel.base.utils.MibevelUtils;
import br.com.mibevel.provider.model.Facet;
import br.com.mibevel.provider.model.FacetItem;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.model.SearchCriteria;
import br.com.mibevel.utils.ui.MibevelBaseActivity;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FacetActivity extends MibevelBaseActivity {

    /**
     * When no adapter was built, no result is set, so the caller receives the default
     * RESULT_CANCELED.
     */
    static void finishWithFacets(FacetActivity activity) {
        Intent intent;
        if (activity.facetAdapter != null) {
            intent = new Intent();
            intent.putExtra("ExtraFacets", new Gson().toJson(activity.facetAdapter.getCheckedItems()));
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
    }
    static void attachTouchListener(FacetActivity activity) {
        // Both listener helpers are called only after the adapter has been set in onFacets.
        activity.facetList.setOnTouchListener(new HideKeyboardOnTouchListener());
    }
    static void attachGroupExpandListener(FacetActivity activity) {
        activity.facetList.setOnGroupExpandListener(new FacetGroupExpandListener(activity));
    }
    ExpandableListView facetList;
    private Button applyButton;
    private FacetExpandableAdapter facetAdapter;
    private LinearLayout emptyView;
    private List<FacetItem> selectedFacets = new ArrayList();
    int pendingGroup = -1;
    {
        new FacetItem();
    }
    FacetsCallback facetListener = new FacetsCallback() {

        @Override
        public void onFacets(@NonNull List<? extends Facet> facets) {
            dismissLoadingDialog();
            // With no facets, the apply button is hidden, so finishWithFacets cannot be reached
            // from it.
            if (facets.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.GONE);
            }else{
                emptyView.setVisibility(View.GONE);
                applyButton.setVisibility(View.VISIBLE);

                // Facets whose item list is null or empty are kept out of the adapter.
                ArrayList<Facet> noEmptyFacets = new ArrayList<>();
                for (Facet facet : facets) {
                    if (facet.getFacetItems() != null && facet.getFacetItems().size() > 0) {
                        noEmptyFacets.add(facet);
                    }
                }

                // This loop checks every facet, not just the non-empty ones. A single facet with
                // null items shows the empty view and returns before any adapter is set, while a
                // facet with an empty list is simply skipped.
                for(Facet facet : facets){
                    if (facet.getFacetItems() != null) {

                        for (FacetItem facetsWithImage : facet.getFacetItems()) {
                            // Matches by name and copies only checked selections: a checked
                            // selected item named "Red" marks the facet item "Red" as checked. The
                            // cost grows with facet items times selected items.
                            for (FacetItem selectedFacet : selectedFacets) {
                                if (facetsWithImage.getName().equals(selectedFacet.getName()) && selectedFacet.isChecked()) {
                                    facetsWithImage.setName(selectedFacet.getName());
                                    facetsWithImage.setChecked(selectedFacet.isChecked());
                                }
                            }
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        applyButton.setVisibility (View.GONE);
                        return;
                    }
                }

                // The adapter holds the same Facet objects that were re-checked above, so the
                // restored checks show up in the list.
                facetAdapter = new FacetExpandableAdapter(FacetActivity.this, noEmptyFacets);
                facetList.setAdapter(facetAdapter);
                FacetActivity.attachTouchListener(FacetActivity.this);
                FacetActivity.attachGroupExpandListener(FacetActivity.this);
            }
        }

        @Override
        public void returnError(@NonNull MibevelError error) {
            // An error closes the screen after it is shown, so no result is set.
            dismissLoadingDialog();
            showError(error);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.mob_activity_filter_facets);

        setTitle(getString(R.string.facet_toolbar_title));
        setDisplayHomeAsUpEnabled(true);

        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        facetList = (ExpandableListView) findViewById(R.id.facets_list);

        showLoadingDialog();

        Gson gson = new Gson();
        if (getIntent() != null) {
            SearchCriteria searchCriteria = null;
            if (getIntent().hasExtra("ExtraSearchCriteria")) {
                searchCriteria = gson.fromJson(getIntent().getStringExtra("ExtraSearchCriteria"), SearchCriteria.class);
            }

            // When "ExtraSearchCriteria" is absent or parses to null, the criteria come from the
            // Redirect JSON in the "redirect" extra.
            if (searchCriteria == null) {
                searchCriteria = gson.fromJson(getIntent().getStringExtra("redirect"), Redirect.class).getSearchCriteria();
            }

            if (searchCriteria != null) {
                // The facet items are cleared before the fetch, so the request is built without
                // the currently applied facet items.
                searchCriteria.setFacetItems(null);
                SearchApi.getInstance().fetchFacets(searchCriteria, facetListener);
            }

            // FacetItemListType supplies the full List<FacetItem> type, which Gson needs because
            // generic types are erased at runtime.
            Type typeOfT = new FacetItemListType().getType();

            selectedFacets = gson.fromJson(getIntent().getStringExtra("ExtraFacets"), typeOfT);
        }

        applyButton = (Button) findViewById(R.id.facets_apply_button);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MibevelUtils.hideSoftKeyboard(view.getContext(), view);
                FacetActivity.finishWithFacets(FacetActivity.this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.facets, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Clean returns "[]" with RESULT_OK so the caller receives an empty selection; the code
        // then falls through to super.onOptionsItemSelected.
        if (id == R.id.action_facets_clean) {
            selectedFacets = new ArrayList();
            Intent intent = new Intent();
            intent.putExtra("ExtraFacets", new Gson().toJson(selectedFacets));
            setResult(RESULT_OK, intent);
            finish();
        }else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        AnalyticsHub.INSTANCE.onActivityPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsHub analyticsHub = AnalyticsHub.INSTANCE;
        analyticsHub.onActivityResumed(this);
        // Each resume both notifies analytics and records a view of the facets screen.
        analyticsHub.trackScreen(this, getString(R.string.screen_name_facets));
    }

}
