/*
 * Shows a signed-in client's store shopping lists in a RecyclerView and opens a list in
 * ShoppingListStoreActivity. onCreateView shows a loading dialog, then checks ClientUtils. Without
 * a client token it shows the logged-out layout and a themed icon. With a token it requests page 0
 * from ShoppingListService, and listCallback swaps in an adapter or shows the empty text. The
 * login button redirects to the login module through the activity cached in onCreate. Each options
 * menu is cleared, and pause and resume are reported to AnalyticsHub.
 */
package app.shoppinglist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsHub;

import app.redirect.ModuleRedirectKt;
import app.shoppinglist2.ShoppingListResultCallback;
import app.shoppinglist2.ShoppingListService;

import br.com.mibevel.base.ShoppingListStoreActivity;
import br.com.mibevel.base.ShoppingListsActivity;
import br.com.mibevel.base.adapter.ShoppingListAdapter2;
import br.com.mibevel.controller.enumeration.ModuleName;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.GenericParameters;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ShoppingList;
import br.com.mibevel.provider.model.ShoppingListResult;
import br.com.mibevel.service.singleton.StoreTheme;
import br.com.mibevel.utils.base.ClientUtils;
import br.com.mibevel.utils.ui.MibevelBaseFragment;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function1;

public class ShoppingListStoreFragment extends MibevelBaseFragment implements ShoppingListAdapter2.ShoppingListActionListener {
    public static final int INITIAL_PAGE = 0;
    private RecyclerView recyclerView;
    private ShoppingListAdapter2 adapter;
    FragmentActivity activity;
    private LinearLayout loggedOutLayout;
    private ImageView iconView;
    private Button loginButton;
    private TextView emptyText;
    /**
     * Receives the page-0 result of getStoreAll. Both branches dismiss the loading dialog shown in
     * onCreateView.
     */
    ShoppingListResultCallback listCallback = new ShoppingListResultCallback() {
        @Override
        public void onSuccess(@NonNull ShoppingListResult shoppingListResult) {
            ShoppingListStoreFragment.this.dismissLoadingDialog();
            // A null result, a null list or an empty list all count as empty. The RecyclerView is
            // hidden and the empty text is shown.
            if (shoppingListResult == null || shoppingListResult.getResult() == null || shoppingListResult.getResult().size() <= 0) {
                ShoppingListStoreFragment.this.recyclerView.setVisibility(View.GONE);
                ShoppingListStoreFragment.this.showEmptyMessage();
                return;
            }
            // Each non-empty answer builds a fresh adapter over the returned items, replacing any
            // earlier one, with this fragment as its action listener.
            ShoppingListStoreFragment.this.adapter = new ShoppingListAdapter2(ShoppingListStoreFragment.this.getContext(), ShoppingListStoreFragment.this, shoppingListResult.getResult());
            ShoppingListStoreFragment.this.recyclerView.setAdapter(ShoppingListStoreFragment.this.adapter);
            ShoppingListStoreFragment.this.recyclerView.setVisibility(View.VISIBLE);
            ShoppingListStoreFragment.this.hideEmptyMessage();
        }

        @Override
        public void returnError(@NonNull MibevelError mibevelError) {
            ShoppingListStoreFragment.this.dismissLoadingDialog();
            // On error the empty text is shown next to the error, but the RecyclerView's
            // visibility is left as it was.
            ShoppingListStoreFragment.this.showEmptyMessage();
            ShoppingListStoreFragment.this.showError(mibevelError);
        }
    };

    private void hideEmptyMessage() {
        this.emptyText.setVisibility(View.GONE);
    }

    private void showEmptyMessage() {
        this.emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(2131558722, viewGroup, false);
        this.recyclerView = (RecyclerView) rootView.findViewById(2131363600);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.loggedOutLayout = (LinearLayout) rootView.findViewById(2131362494);
        this.iconView = (ImageView) rootView.findViewById(2131362949);
        this.loginButton = (Button) rootView.findViewById(2131363590);
        this.emptyText = (TextView) rootView.findViewById(2131363805);
        GenericParameters genericParameters = new GenericParameters();
        // Only page 0 is requested, and no later page is ever fetched here.
        genericParameters.setPage(0);
        // The loader is shown before the login check, so the logged-out branch below must dismiss
        // it itself.
        showLoadingDialog(null);
        ClientData clientData = ClientUtils.get();
        // A missing client or an empty token both count as logged out.
        if (clientData == null || TextUtils.isEmpty(clientData.getToken())) {
            this.loggedOutLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
            this.iconView.setColorFilter(StoreTheme.getInstance().getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
            dismissLoadingDialog();
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.loggedOutLayout.setVisibility(View.GONE);
            // Sent only when logged in. listCallback hides the loader when the answer or error
            // arrives.
            ShoppingListService.getInstance().getStoreAll(genericParameters, this.listCallback);
        }
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cached activity is cast to ShoppingListsActivity, so this button only works
                // when the fragment sits in that activity.
                ShoppingListsActivity shoppingListsActivity = (ShoppingListsActivity) ShoppingListStoreFragment.this.activity;
                ModuleRedirectKt.redirectForResult(shoppingListsActivity, ModuleName.LOGIN, 300, null);
            }
        });
        return rootView;
    }

    public void openShoppingListStore(ShoppingList shoppingList) {
        // The list is turned into JSON at call time, so later changes to the object do not reach
        // the started activity.
        String json = new Gson().toJson(shoppingList);
        runOnAttach(new Function1() {
            @Override
            public Object invoke(Object context) {
                // The Intent is built from getActivity() rather than the context passed to the
                // function.
                Intent intent = new Intent(ShoppingListStoreFragment.this.getActivity(), ShoppingListStoreActivity.class);
                intent.putExtra("SHOPPING_LIST", json);
                ShoppingListStoreFragment.this.startActivity(intent);
                return null;
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Options-menu calls are turned on, and onPrepareOptionsMenu then clears the menu, so this
        // fragment always shows an empty menu.
        setHasOptionsMenu(true);
        // Cached here for the login click handler set up in onCreateView.
        this.activity = getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHub.INSTANCE.onActivityPaused(getContext());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHub.INSTANCE.onActivityResumed(getContext());
    }
}
