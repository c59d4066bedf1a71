/*
 * Shows a dialog where the user picks shopping lists, adds a product to them and can create new
 * lists. A store setting picks the back end. For the Organomix type it uses StoreShoplist objects
 * through StoreShoplistService, loading every list at once. Otherwise it uses ShoppingList objects
 * through ShoppingListService, loading them page by page. The adapter holds the selected lists,
 * the add button turns them into one request, and loadingLayout stays visible until a callback
 * hides it or the dialog closes. setContext, and setProduct or setProductInCart for the active
 * mode, are expected before the view is created, because onCreateView passes context to
 * StoreConfig and to the adapter.
 */
package br.com.mibevel.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.ShoppingListPickerAdapter;
import br.com.mibevel.provider.enumeration.ShoppingListEnum;
import br.com.mibevel.provider.model.GenericParameters;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.ProductInCart;
import br.com.mibevel.provider.model.ShoppingList;
import br.com.mibevel.provider.model.ShoppingListResult;
import br.com.mibevel.provider.model.StoreShoplist;
import br.com.mibevel.service.singleton.StoreConfig;
import br.com.mibevel.utils.base.ClientUtils;
import br.com.mibevel.utils.ui.widget.MibevelButton;

import paging.LoadMoreListener;

import app.shoppinglist2.AddProductCallback;
import app.shoppinglist2.ShoppingListCallback;
import app.shoppinglist2.ShoppingListResultCallback;
import app.shoppinglist2.ShoppingListService;
import app.shoppinglist2.StoreShoplistCallback;
import app.shoppinglist2.StoreShoplistListCallback;
import app.shoppinglist2.StoreShoplistService;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AddToShoppingListDialog extends DialogFragment implements ShoppingListPickerAdapter.PickerListener, LoadMoreListener {

    /**
     * Used only in the Organomix mode, where it is appended to each selected StoreShoplist.
     */
    private ProductInCart productInCart;

    private SuperRecyclerView recyclerView;

    private ProgressBar progressBar;

    private RelativeLayout loadingLayout;

    private Context context;

    /**
     * Used only in the paged mode, where it is sent as the single entry of the products list.
     */
    private Product product;

    private ShoppingListPickerAdapter adapter;

    private MibevelButton addButton;

    /**
     * Last page received. onLoadMore reads its current page and total pages to decide whether
     * another request is due.
     */
    private ShoppingListResult shoppingListResult;

    /**
     * Handles the first page and every later page alike. The results are appended to the adapter
     * and the result is kept so paging can continue from it.
     */
    ShoppingListResultCallback pageCallback = new ShoppingListResultCallback() {
        @Override
        public void onSuccess(@NotNull ShoppingListResult shoppingListResult) {
            loadingLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            AddToShoppingListDialog.this.shoppingListResult = shoppingListResult;
            adapter.addShoppingLists(shoppingListResult.getResult());
        }

        @Override
        public void returnError(MibevelError mibevelError) {
            // loadingLayout is hidden by handleError. Hiding progressBar here also clears the
            // in-flight flag that onLoadMore checks.
            progressBar.setVisibility(View.GONE);
            handleError(mibevelError);
        }
    };
    /**
     * Receives a list created by createShoplist in the paged mode and appends it to the picker.
     */
    ShoppingListCallback listCallback = new ShoppingListCallback() {
        @Override
        public void onSuccess(@NotNull ShoppingList shoppingList) {
            loadingLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            adapter.addShoppingList(shoppingList);
        }

        @Override
        public void returnError(MibevelError mibevelError) {
            handleError(mibevelError);
        }
    };

    /**
     * On success the dialog closes, so loadingLayout is left visible until dismissal.
     */
    AddProductCallback addCallback = new AddProductCallback() {
        @Override
        public void onSuccess() {
            Toast.makeText(getActivity(), getString(R.string.mibevel_shoppinglist_added_product), Toast.LENGTH_SHORT).show();
            dismiss();
        }

        @Override
        public void returnError(MibevelError mibevelError) {
            handleError(mibevelError);
        }
    };

    /**
     * Maps error codes to feedback. 401 logs the client out and shows the server message. -1, -2
     * and -3 show fixed localized messages. Any other code shows the server message, if it has
     * one. Toasts use the context field, not the activity.
     */
    private void handleError(MibevelError error) {
        loadingLayout.setVisibility(View.GONE);
        switch (error.getCode()) {
            case 401:
                String message = error.getMessage();
                int length = Toast.LENGTH_LONG;
                loadingLayout.setVisibility(View.GONE);
                ClientUtils.logout();
                Toast.makeText(context, message, length).show();
                break;
            case -1:
                Toast.makeText(context, getString(R.string.mibevel_error_generic_tryagain), Toast.LENGTH_LONG)
                        .show();
                break;
            case -2:
                Toast.makeText(context, getString(R.string.mibevel_error_generic_no_internet), Toast.LENGTH_LONG)
                        .show();
                break;
            case -3:
                Toast.makeText(context, getString(R.string.mibevel_server_error), Toast.LENGTH_LONG)
                        .show();
                break;
            default:
                // With an empty message nothing is shown, though loadingLayout was already hidden
                // above.
                if (TextUtils.isEmpty(error.getMessage())) {
                    break;
                }
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void disableButton() {
        addButton.setEnabled(false);
    }

    /**
     * Follows creation of a store shoplist. The new list is selected in the adapter first, then
     * the client's full list set is fetched again and replaces the adapter contents through
     * setShoplists.
     */
    public void addStoreShoplist(final StoreShoplist storeShoplist) {
        loadingLayout.setVisibility(View.GONE);
        adapter.selectShoplist(storeShoplist);
        StoreShoplistService.getInstance().getClientShoplist(ClientUtils.get().getToken(), new StoreShoplistListCallback() {
            @Override
            public void onSuccess(@NotNull List<? extends StoreShoplist> shoplists) {
                AddToShoppingListDialog.this.setShoplists((List<StoreShoplist>) shoplists);
            }

            @Override
            public void onError() {

            }
        });
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setProductInCart(ProductInCart productInCart) {
        this.productInCart = productInCart;
    }

    public void enableButton() {
        addButton.setEnabled(true);
    }

    /**
     * Paging trace: with currentPage 0 and totalPages 3, page 1 is requested. Once currentPage is
     * 2, page 3 is not below 3, so no request is made.
     */
    @Override
    public void onLoadMore() {
        // Hides the recycler's own load-more spinner. progressBar acts as the marker for a pending
        // page request instead.
        recyclerView.hideMoreProgress();
        if (shoppingListResult == null) {
            // Covers a scroll that fires before the first page has arrived.
            shoppingListResult = new ShoppingListResult();
        }
        int page = shoppingListResult.getCurrentPage() + 1;
        if (page >= shoppingListResult.getTotalPages()) {
            return;
        }

        // A page request is already in progress
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        GenericParameters genericParameters = new GenericParameters();
        genericParameters.setClientToken(ClientUtils.get().getToken());
        genericParameters.setPage(page);
        ShoppingListService.getInstance().getAll(genericParameters, pageCallback);
        // Set after the request is issued. pageCallback hides it again, which lets the next page
        // be requested.
        progressBar.setVisibility(View.VISIBLE);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview, container);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.list);
        recyclerView.getRecyclerView().setHasFixedSize(true);
        // A single horizontal span lays the lists out in one row that scrolls sideways.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setupMoreListener(this);
        recyclerView.hideProgress();
        loadingLayout = view.findViewById(R.id.loading);
        addButton = view.findViewById(R.id.addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against clicks before the adapter is assigned at the end of onCreateView.
                if (adapter == null) {
                    return;
                }
                if (StoreConfig.getInstance(context).getConfigurationShoppingListType() == ShoppingListEnum.Organomix) {
                    // The product is added to the local lists before the update is sent. onError
                    // removes it again, so the local lists match what the server kept.
                    for (int i = 0; i < adapter.getSelectedShoplists().size(); i++) {
                        adapter.getSelectedShoplists().get(i).getProducts().add(productInCart);
                    }
                    StoreShoplistService.getInstance().updateClientShoplists(ClientUtils.get().getToken(), adapter.getSelectedShoplists(), new StoreShoplistListCallback() {
                        @Override
                        public void onSuccess(@NotNull List<? extends StoreShoplist> shoplists) {
                            Toast.makeText(getActivity(), getString(R.string.mibevel_shoppinglist_added_product), Toast.LENGTH_SHORT).show();
                            dismiss();
                        }

                        @Override
                        public void onError() {
                            loadingLayout.setVisibility(View.GONE);
                            for (int i = 0; i < adapter.getSelectedShoplists().size(); i++) {
                                adapter.getSelectedShoplists().get(i).getProducts().remove(productInCart);
                            }
                            Toast.makeText(context, getString(R.string.mibevel_error_generic_tryagain), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Stops without a request only when no list is selected and a product is set.
                    if (adapter.getSelectedLists().size() == 0 && product != null) {
                        return;
                    }

                    GenericParameters genericParameters = new GenericParameters();
                    genericParameters.setClientToken(ClientUtils.get().getToken());
                    ArrayList<String> ids = new ArrayList<>();
                    // Only the ids of the selected lists are sent. The server applies the product
                    // to each of them.
                    for (int i = 0; i < adapter.getSelectedLists().size(); i++) {
                        ids.add(adapter.getSelectedLists().get(i).getId());
                    }
                    ArrayList<Product> products = new ArrayList<>();
                    products.add(product);
                    genericParameters.setProducts(products);
                    genericParameters.setIds(ids);
                    ShoppingListService.getInstance().addProduct(genericParameters, addCallback);
                }

                // Runs after either request has started. Error paths hide it, and success
                // dismisses the dialog.
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });

        // The Organomix mode fetches all client shoplists in one call. The other mode requests the
        // default first page, with no page set, through pageCallback.
        if (StoreConfig.getInstance(context).getConfigurationShoppingListType() == ShoppingListEnum.Organomix) {
            StoreShoplistService.getInstance().getClientShoplist(ClientUtils.get().getToken(), new StoreShoplistListCallback() {
                @Override
                public void onSuccess(@NotNull List<? extends StoreShoplist> shoplists) {
                    AddToShoppingListDialog.this.setShoplists((List<StoreShoplist>) shoplists);
                }

                @Override
                public void onError() {

                }
            });
        } else {
            GenericParameters genericParameters = new GenericParameters();
            genericParameters.setClientToken(ClientUtils.get().getToken());
            ShoppingListService.getInstance().getAll(genericParameters, pageCallback);
        }
        // The requests above start before this assignment, so their callbacks depend on being
        // delivered after the adapter exists.
        adapter = new ShoppingListPickerAdapter(context, this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onSectionExpanded(int newExpandedSectionIndex) {
    }

    @Override
    public void onSectionCollapsed(int collapsedSectionIndex) {
    }

    /**
     * Shows loading, then creates a list named name in the active back end. The Organomix path
     * continues in addStoreShoplist, and the paged path appends through listCallback.
     */
    public void createShoplist(String name) {
        loadingLayout.setVisibility(View.VISIBLE);

        if (StoreConfig.getInstance(context).getConfigurationShoppingListType() == ShoppingListEnum.Organomix) {
            StoreShoplist storeShoplist = new StoreShoplist();
            storeShoplist.setName(name);
            StoreShoplistService storeShoplistService = StoreShoplistService.getInstance();
            ClientUtils.get().getToken();
            storeShoplistService.createStoreShoplist(storeShoplist, new StoreShoplistCallback() {
                @Override
                public void onSuccess(@NotNull StoreShoplist storeShoplist) {
                    addStoreShoplist(storeShoplist);
                }
            });
        } else {
            GenericParameters genericParameters = new GenericParameters();
            genericParameters.setClientToken(ClientUtils.get().getToken());
            genericParameters.setName(name);
            ShoppingListService.getInstance().createList(genericParameters, listCallback);
        }

    }

    /**
     * Replaces the adapter contents entirely rather than appending. This is used for the Organomix
     * mode, where lists arrive as one full set.
     */
    public void setShoplists(List<StoreShoplist> shoplists) {
        loadingLayout.setVisibility(View.GONE);
        adapter.setShoplists(shoplists);
    }
}
