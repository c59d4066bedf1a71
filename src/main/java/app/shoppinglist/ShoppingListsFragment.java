/*
 * Lists a signed-in client's shopping lists page by page and lets the client create lists, remove
 * lists and open one. onCreateView picks the logged-in or logged-out layout from ClientUtils and,
 * when logged in, calls loadPage(0). listCallback builds the adapter on page 0 and appends later
 * pages. When the list is scrolled to the end and comes to rest, the scroll listener asks for the
 * next page, and the loading flag blocks overlapping requests. Creating or deleting a list goes
 * through createCallback or reloadCallback, and both reload from page 0. Most requests read the
 * client token from ClientUtils, so those paths need a signed-in client.
 */
package app.shoppinglist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import analytics.AnalyticsHub;

import app.redirect.ModuleRedirectKt;
import app.shoppinglist2.ShoppingListCallback;
import app.shoppinglist2.ShoppingListResultCallback;
import app.shoppinglist2.ShoppingListService;

import br.com.mibevel.base.ShoppingListClientActivity;
import br.com.mibevel.base.ShoppingListsActivity;
import br.com.mibevel.base.adapter.ShoppingListsAdapter;
import br.com.mibevel.controller.enumeration.ModuleName;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.GenericParameters;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ShoppingList;
import br.com.mibevel.provider.model.ShoppingListResult;
import br.com.mibevel.service.singleton.StoreTheme;
import br.com.mibevel.utils.base.ClientUtils;
import br.com.mibevel.utils.ui.MibevelBaseFragment;
import br.com.mibevel.utils.ui.widget.MibevelButton;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function1;

public class ShoppingListsFragment extends MibevelBaseFragment implements ShoppingListsAdapter.ShoppingListCallback {
    public static final int INITIAL_PAGE = 0;
    private ListView listView;
    private ShoppingListsAdapter adapter;
    private View footerView;
    /**
     * The three scroll fields hold the last values from onScroll, and onScrollStateChanged reads
     * them to detect the end of the list.
     */
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    /**
     * Holds the last non-empty page answer. Paging reads its currentPage and totalPages, and it
     * stays null until a first non-empty answer arrives.
     */
    ShoppingListResult shoppingListResult;
    FragmentActivity activity;
    /**
     * Set by loadPage and cleared when listCallback gets its answer or error, so no new
     * scroll-triggered request starts while this flag is true.
     */
    boolean loading = false;
    LinearLayout loggedInLayout;
    LinearLayout loggedOutLayout;
    Button loginButton;
    Button addButton;
    ImageView iconView;
    LinearLayout emptyLayout;
    /**
     * Reassigned each time the new-list dialog opens, so the create button always reads the most
     * recently opened dialog's field.
     */
    EditText nameInput;
    TextView emptyText;
    ImageView emptyIcon;
    /**
     * Handles every getAll answer. Page 0 replaces the adapter and later pages are appended to it.
     */
    ShoppingListResultCallback listCallback = new ShoppingListResultCallback() {
        @Override
        public void onSuccess(@NonNull ShoppingListResult shoppingListResult) {
            ShoppingListsFragment.this.loading = false;
            ShoppingListsFragment.this.dismissLoadingDialog();
            // Visibility is reset to showing the list first, and only the empty branch flips it
            // back.
            ShoppingListsFragment.this.emptyLayout.setVisibility(View.GONE);
            ShoppingListsFragment.this.listView.setVisibility(View.VISIBLE);
            // A null result, a null list or an empty list shows the themed empty layout. It
            // returns before shoppingListResult is updated, so paging keeps the previous page's
            // numbers.
            if (shoppingListResult == null || shoppingListResult.getResult() == null || shoppingListResult.getResult().size() <= 0) {
                ShoppingListsFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                ShoppingListsFragment.this.listView.setVisibility(View.GONE);
                ShoppingListsFragment.this.emptyText.setTextColor(StoreTheme.getInstance().getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
                ShoppingListsFragment.this.emptyIcon.setColorFilter(StoreTheme.getInstance().getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
                return;
            }
            ShoppingListsFragment.this.shoppingListResult = shoppingListResult;
            // Page 0 starts over with a new adapter. After a create or delete reload, the old
            // items are dropped instead of being kept alongside the fresh ones.
            if (shoppingListResult.getCurrentPage() == 0) {
                ShoppingListsFragment.this.adapter = new ShoppingListsAdapter(ShoppingListsFragment.this.getContext(), ShoppingListsFragment.this, shoppingListResult.getResult());
                ShoppingListsFragment.this.listView.setAdapter(ShoppingListsFragment.this.adapter);
                return;
            }
            // Appends the page and refreshes the list. The footer added by loadPage for pages
            // above 0 is then removed.
            ShoppingListsFragment.this.adapter.addItems(shoppingListResult.getResult());
            ShoppingListsFragment.this.adapter.notifyDataSetChanged();
            ShoppingListsFragment.this.listView.removeFooterView(ShoppingListsFragment.this.footerView);
        }

        @Override
        public void returnError(@NonNull MibevelError mibevelError) {
            ShoppingListsFragment.this.loading = false;
            // The error path also removes the loading footer and clears the flag, so a later
            // scroll can retry the page.
            ShoppingListsFragment.this.listView.removeFooterView(ShoppingListsFragment.this.footerView);
            ShoppingListsFragment.this.dismissLoadingDialog();
            ShoppingListsFragment.this.showError(mibevelError);
        }
    };
    /**
     * After a list is created, page 0 is reloaded. On failure the loader shown by the create
     * button is closed and the error is shown.
     */
    ShoppingListCallback createCallback = new ShoppingListCallback() {
        @Override
        public void onSuccess(@NonNull ShoppingList shoppingList) {
            ShoppingListsFragment.this.loadPage(0);
        }

        @Override
        public void returnError(@NonNull MibevelError mibevelError) {
            ShoppingListsFragment.this.dismissLoadingDialog();
            ShoppingListsFragment.this.showError(mibevelError);
        }
    };
    /**
     * Used after deleteList. Any success reloads page 0 and ignores the returned result, and an
     * error closes the loader and shows it.
     */
    ShoppingListResultCallback reloadCallback = new ShoppingListResultCallback() {
        @Override
        public void onSuccess(@NonNull ShoppingListResult shoppingListResult) {
            ShoppingListsFragment.this.loadPage(0);
        }

        @Override
        public void returnError(@NonNull MibevelError mibevelError) {
            ShoppingListsFragment.this.dismissLoadingDialog();
            ShoppingListsFragment.this.showError(mibevelError);
        }
    };

    /**
     * Needs a signed-in client, because ClientUtils.get() is dereferenced for the token without a
     * null check.
     */
    private void loadPage(int page) {
        this.loading = true;
        GenericParameters genericParameters = new GenericParameters();
        genericParameters.setClientToken(ClientUtils.get().getToken());
        genericParameters.setPage(page);
        // Page 0 uses the full-screen loader. A later page adds a footer row and scrolls to the
        // last item, keeping the footer in view while the request runs.
        if (page == 0) {
            showLoadingDialog(null);
        } else {
            this.footerView = getActivity().getLayoutInflater().inflate(2131558781, this.listView, false);
            this.listView.addFooterView(this.footerView);
            this.listView.setSelection(this.adapter.getCount() - 1);
        }
        ShoppingListService.getInstance().getAll(genericParameters, this.listCallback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The add-list menu item opens the dialog only for a signed-in client, and the event is
        // then passed on to the superclass in all cases.
        if (menuItem.getItemId() == 2131362158) {
            ClientData clientData = ClientUtils.get();
            if (clientData != null && !TextUtils.isEmpty(clientData.getToken())) {
                showNewListDialog();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ClientData clientData = ClientUtils.get();
        // A missing client or an empty token clears the menu, which hides the add-list item when
        // logged out.
        if (clientData == null || TextUtils.isEmpty(clientData.getToken())) {
            menu.clear();
        }
    }

    /**
     * Shows the loader and calls deleteList with the given list's id. reloadCallback then reloads
     * page 0.
     */
    public void loadShoppingList(ShoppingList shoppingList) {
        showLoadingDialog(null);
        GenericParameters genericParameters = new GenericParameters();
        genericParameters.setClientToken(ClientUtils.get().getToken());
        genericParameters.setId(shoppingList.getId());
        ShoppingListService.getInstance().deleteList(genericParameters, this.reloadCallback);
    }

    private void showNewListDialog() {
        final Dialog dialog = new Dialog(getActivity());
        View content = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2131558848, null);
        // The inflated content is added with wrap-content size to a plain Dialog.
        dialog.addContentView(content, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
        MibevelButton cancelButton = (MibevelButton) content.findViewById(2131363591);
        MibevelButton createButton = (MibevelButton) content.findViewById(2131363592);
        this.nameInput = (EditText) content.findViewById(2131363586);
        cancelButton.setOnClickListener(new DismissDialogClickListener(dialog));
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name shows a short Toast and leaves the dialog open.
                if (ShoppingListsFragment.this.nameInput.getText().length() == 0) {
                    Toast.makeText(ShoppingListsFragment.this.activity, 2131886953, Toast.LENGTH_SHORT).show();
                    return;
                }
                GenericParameters genericParameters = new GenericParameters();
                genericParameters.setClientToken(ClientUtils.get().getToken());
                genericParameters.setName(ShoppingListsFragment.this.nameInput.getEditableText().toString());
                ShoppingListsFragment.this.showLoadingDialog(null);
                ShoppingListService.getInstance().createList(genericParameters, ShoppingListsFragment.this.createCallback);
                // The dialog closes as soon as the request is sent. The result is reported through
                // createCallback, not in the dialog.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Turns on the options-menu calls that onPrepareOptionsMenu and onOptionsItemSelected
        // depend on.
        setHasOptionsMenu(true);
        // Cached here for the login click handler and the empty-name Toast.
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(2131558723, viewGroup, false);
        this.listView = (ListView) rootView.findViewById(2131363596);
        this.loggedInLayout = (LinearLayout) rootView.findViewById(2131362942);
        this.loggedOutLayout = (LinearLayout) rootView.findViewById(2131362494);
        this.emptyText = (TextView) rootView.findViewById(2131363752);
        this.emptyLayout = (LinearLayout) rootView.findViewById(2131362495);
        this.iconView = (ImageView) rootView.findViewById(2131362949);
        this.emptyIcon = (ImageView) rootView.findViewById(2131362856);
        this.loginButton = (Button) rootView.findViewById(2131363590);
        this.addButton = (Button) rootView.findViewById(2131363589);
        ClientData clientData = ClientUtils.get();
        // The same logged-out test as onPrepareOptionsMenu. Logged out, the login panel is shown
        // and no request is sent.
        if (clientData == null || TextUtils.isEmpty(clientData.getToken())) {
            this.loggedOutLayout.setVisibility(View.VISIBLE);
            this.loggedInLayout.setVisibility(View.GONE);
            this.iconView.setColorFilter(StoreTheme.getInstance().getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
            dismissLoadingDialog();
        } else {
            this.loggedInLayout.setVisibility(View.VISIBLE);
            this.loggedOutLayout.setVisibility(View.GONE);
            loadPage(0);
        }
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ShoppingListsFragment.this.firstVisibleItem = firstVisibleItem;
                ShoppingListsFragment.this.visibleItemCount = visibleItemCount;
                ShoppingListsFragment.this.totalItemCount = totalItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Paging starts only when the last row is visible and the scroll state is idle
                // (0), so a fling loads at most one page once it stops.
                if (ShoppingListsFragment.this.firstVisibleItem + ShoppingListsFragment.this.visibleItemCount == ShoppingListsFragment.this.totalItemCount && scrollState == 0) {
                    // Example: with currentPage 0 and totalPages 3, 0 < 2 loads page 1. At
                    // currentPage 2, 2 < 2 is false and paging stops. The loading flag stops a
                    // second request while one is in flight.
                    if (!ShoppingListsFragment.this.loading && ShoppingListsFragment.this.shoppingListResult.getCurrentPage() < ShoppingListsFragment.this.shoppingListResult.getTotalPages() - 1) {
                        ShoppingListsFragment.this.loadPage(ShoppingListsFragment.this.shoppingListResult.getCurrentPage() + 1);
                    }
                }
            }
        });
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShoppingListsFragment.this.showNewListDialog();
            }
        });
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cached activity is cast to ShoppingListsActivity, so this fragment must be
                // hosted there for login to work.
                ShoppingListsActivity shoppingListsActivity = (ShoppingListsActivity) ShoppingListsFragment.this.activity;
                ModuleRedirectKt.redirectForResult(shoppingListsActivity, ModuleName.LOGIN, 300, null);
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHub.INSTANCE.onActivityPaused(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHub.INSTANCE.onActivityResumed(getContext());
    }

    public void openShoppingList(ShoppingList shoppingList) {
        // The list is turned into JSON at call time. Unlike ShoppingListStoreFragment, the Intent
        // here uses the context passed to the function.
        String json = new Gson().toJson(shoppingList);
        runOnAttach(new Function1() {
            @Override
            public Object invoke(Object context) {
                Intent intent = new Intent((Context) context, ShoppingListClientActivity.class);
                intent.putExtra("SHOPPING_LIST", json);
                ShoppingListsFragment.this.startActivity(intent);
                return null;
            }
        });
    }
}
