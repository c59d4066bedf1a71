/*
 * Shows the logged-in client's profile: a greeting and avatar, a menu of redirect rows, optional
 * views contributed by the subscription and reminders modules, and the client's address list. A
 * visitor who is not logged in is sent to login and the activity finishes at once. Addresses are
 * fetched asynchronously from onResume through ClientService. The canLoadAddresses flag blocks new
 * fetches after one starts, and only a fetch error, an edit or a successful delete opens it again.
 * Deleting asks for confirmation in a MibevelDialog, then reloads the list on success.
 */
package br.com.mibevel.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsHub;
import mibevel.client.api.ClientAddressListCallback;
import mibevel.client.api.ClientService;
import br.com.mibevel.base.adapter.ClientAddressAdapter;
import br.com.mibevel.base.utils.ClientImageLoader;
import br.com.mibevel.controller.enumeration.ModuleName;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.redirect.utils.RedirectHelper;
import br.com.mibevel.service.singleton.StoreConfig;
import br.com.mibevel.service.singleton.StoreTheme;
import br.com.mibevel.utils.base.ClientUtils;
import br.com.mibevel.utils.ui.dialog.MibevelDialog;
import texts.CashbackTexts;
import client.ClientAddressActions;
import modules.ModuleRegistry;
import app.action.ActionHandler;
import app.redirect.ModuleRedirectKt;
import reminders.ReminderProfileMenuViewProvider;
import subscription.SubscriptionProfileModuleProvider;
import app.util.JsonResponseCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ProfileActivity extends NavigationMenuActivity implements ClientAddressAdapter.AddressListener {

    /**
     * menuContainer gets one inflated row per ProfileMenuItem; extrasContainer gets the module
     * views and is made visible only when at least one was added.
     */
    protected LinearLayout menuContainer;
    protected LinearLayout extrasContainer;


    private ClientAddressAdapter addressAdapter;
    private ProgressBar progressBar;
    private RecyclerView addressList;
    private TextView nameText;
    private TextView emailText;
    private CircleImageView avatarImage;
    /**
     * Gate for loadAddresses. It is cleared when a fetch starts and set again only on fetch error,
     * before editing, or after a successful delete. A plain resume after a successful load
     * therefore does not refetch.
     */
    private boolean canLoadAddresses = true;

    /**
     * Receives each loaded list through storeAddresses and is cleared after a delete; refresh runs
     * once at the end of onCreate.
     */
    private ClientAddressActions addressStore = new ClientAddressActions();
    private View placeholderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The return skips all view setup. The later code reads ClientUtils.get() and its token
        // assuming a logged client.
        if (!ClientUtils.isLogged()) {
            RedirectHelper.openRedirect(this, new Redirect(Redirect.RedirectType.LoginWithBackButton));
            finish();
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Attached directly to activity_container inherited from NavigationMenuActivity, so every
        // view lookup below searches this inflated layout.
        View v = layoutInflater.inflate(R.layout.fragment_new_profile, activity_container, true);

        progressBar = v.findViewById(R.id.address_progress);
        addressList = v.findViewById(R.id.address_list);
        menuContainer = v.findViewById(R.id.menu_container);
        extrasContainer = v.findViewById(R.id.extras_container);
        nameText = v.findViewById(R.id.name_text);
        emailText = v.findViewById(R.id.email_text);
        avatarImage = v.findViewById(R.id.avatar_image);
        placeholderView = v.findViewById(R.id.empty_address);

        // Rows appear in list order: fixed entries, cashback when configured, logoff, then the
        // token entry for the admin only.
        ArrayList<ProfileMenuItem> itens = new ArrayList<>();

        itens.add(new ProfileMenuItem(getString(R.string.my_orders), R.drawable.order_icon, new Redirect(Redirect.RedirectType.OrderList)));
        itens.add(new ProfileMenuItem(getString(R.string.str_notifications_center), R.drawable.ic_bullhorn, new Redirect(Redirect.RedirectType.EditClient)));
        itens.add(new ProfileMenuItem(getString(R.string.stores_single), R.drawable.ic_pin, new Redirect(Redirect.RedirectType.EditClientPassword)));

        // Cashback appears only when the store configuration holds a non-null cashback value.
        if (StoreConfig.getObjectAny(ConfigurationEnum.cashback) != null) {
            itens.add(new ProfileMenuItem(CashbackTexts.label(), R.drawable.ic_round_check_circle, new Redirect(Redirect.RedirectType.Cashback)));
        }
        itens.add(new ProfileMenuItem(getString(R.string.logoff_button_text), R.drawable.ic_menu_logoff, new Redirect(Redirect.RedirectType.Logoff)));

        // Admin means the logged email equals the admin_email resource exactly, with
        // case-sensitive equals; a null client or null email counts as not admin.
        String email = getString(R.string.admin_email);
        ClientData clientData = ClientUtils.get();
        boolean isAdmim = clientData != null && clientData.getEmail() != null && clientData.getEmail().equals(email);

        if (isAdmim) {
            // This row carries a ProfileCallback action and no redirect, with a fixed title and
            // icon.
            itens.add(new ProfileMenuItem(new ProfileCallback(this)));
        }

        for (ProfileMenuItem item : itens) {
            layoutInflater = LayoutInflater.from(this);
            View iv = layoutInflater.inflate(R.layout.profile_menu_item, menuContainer, false);
            ImageView icon = iv.findViewById(R.id.profile_image);
            icon.setImageResource(item.iconRes);
            TextView title = iv.findViewById(R.id.profile_title);
            title.setText(item.title);
            // Each row's click goes to ProfileTokenClickListener with its item, which holds either
            // a redirect or an action.
            iv.setOnClickListener(new ProfileTokenClickListener(this, item));
            menuContainer.addView(iv);
        }
        // Starts with an empty list; the adapter is filled in onAddressesLoaded.
        addressAdapter = new ClientAddressAdapter(new ArrayList<ClientAddress>(), this);
        addressList.setLayoutManager(new NonScrollingLayoutManager(this));
        addressList.setAdapter(addressAdapter);

        View vv = v.findViewById(R.id.view);
        // Header background and name/email text use the theme's navigation bar colors.
        vv.setBackgroundColor(StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarColor().getFormattedColor());

        nameText.setTextColor(StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
        emailText.setTextColor(StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
        // Each module is looked up in the registry, asked to create a named object, and used only
        // if that object implements the expected provider. A missing module, a null object or a
        // wrong type gives a null view, which the loop below skips.
        ActionHandler subscriptionModule = ModuleRegistry.getModule(ModuleName.SUBSCRIPTION);
        Object subscriptionObject = subscriptionModule != null
                ? subscriptionModule.createObject("SubscriptionProfileView", null) : null;
        SubscriptionProfileModuleProvider subscriptionProvider = subscriptionObject instanceof SubscriptionProfileModuleProvider
                ? (SubscriptionProfileModuleProvider) subscriptionObject : null;
        View subscriptionView = subscriptionProvider != null ? subscriptionProvider.getProfileView(extrasContainer) : null;
        ActionHandler remindersModule = ModuleRegistry.getModule(ModuleName.REMINDERS);
        Object remindersObject = remindersModule != null
                ? remindersModule.createObject("RemindersProfileMenuViewProvider", null) : null;
        ReminderProfileMenuViewProvider reminderProfileMenuViewProvider = remindersObject instanceof ReminderProfileMenuViewProvider
                ? (ReminderProfileMenuViewProvider) remindersObject : null;
        View reminderView = reminderProfileMenuViewProvider != null ?
                reminderProfileMenuViewProvider.getAnchorView() : null;
        // Subscription view goes first, reminders second; null entries are dropped.
        for (View extraView : new View[]{subscriptionView, reminderView}) {
            if (extraView != null) {
                extrasContainer.addView(extraView);
            }
        }
        // Any initial hiding of the container comes from the layout; it is shown only when it has
        // children.
        if (extrasContainer.getChildCount() > 0) {
            extrasContainer.setVisibility(View.VISIBLE);
        }

        addressStore.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsHub.onActivityResumed(this);
        AnalyticsHub.trackScreen(this, getString(R.string.my_account_screen));

        // With a non-empty first name, the name line shows the hello_name greeting and the email
        // goes below. Otherwise the email takes the name line and the second line is blanked.
        ClientData client = ClientUtils.get();

        if (client != null) {
            if (client.getFirstName() != null && !client.getFirstName().isEmpty()) {
                nameText.setText(getResources().getString(R.string.hello_name, client.getFirstName()));
                emailText.setText(client.getEmail());
            } else {
                nameText.setText(client.getEmail());
                emailText.setText("");
            }

            // ic_user is passed as the avatar's fallback image.
            new ClientImageLoader(avatarImage, client, R.drawable.ic_user)
                    .load(null);
        }

        // Runs on every resume, but loadAddresses returns at once while the gate is closed.
        loadAddresses();
    }

    @Override
    protected void onPause() {
        AnalyticsHub.onActivityPaused(this);
        super.onPause();
    }

    /**
     * Shows the progress bar and hides both the list and the empty placeholder until a callback
     * answers. The request carries a fresh ClientData holding only the current token, so
     * ClientUtils.get() must return a client here.
     */
    private void loadAddresses() {
        if (!canLoadAddresses) {
            return;
        }
        canLoadAddresses = false;
        progressBar.setVisibility(View.VISIBLE);
        addressList.setVisibility(View.GONE);
        placeholderView.setVisibility(View.GONE);
        ClientData clientData = new ClientData();
        clientData.setToken(ClientUtils.get().getToken());

        //chamada assíncrona
        ClientService.getInstance().getAddresses(clientData, addressListener);
    }

    /**
     * Both callbacks hide the progress bar and show the list; only the error path reopens the
     * gate.
     */
    ClientAddressListCallback addressListener = new ClientAddressListCallback() {
        @Override
        public void onAddressesLoaded(@NonNull List<? extends ClientAddress> addresses) {
            progressBar.setVisibility(View.GONE);
            addressList.setVisibility(View.VISIBLE);
            // The store gets the same list the adapter shows.
            addressStore.storeAddresses(addresses);
            addressAdapter.setAddresses(addresses);
            addressAdapter.notifyDataSetChanged();
            // The placeholder shows only for an empty list, for example zero addresses leads to
            // VISIBLE.
            placeholderView.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void returnError(@NonNull MibevelError error) {
            progressBar.setVisibility(View.GONE);
            addressList.setVisibility(View.VISIBLE);
            // Reopening lets the next onResume retry; the list keeps whatever the adapter held
            // before.
            canLoadAddresses = true;
            showError(error);
        }
    };

    @Override
    public void confirmDeleteAddress(@NonNull final ClientAddress clientAddress) {
        // With the readonly_mode resource set to true, deletion is ignored without showing any
        // dialog.
        if (getResources().getBoolean(R.bool.readonly_mode)) {
            return;
        }

        final MibevelDialog dialog = new MibevelDialog(this, MibevelDialog.Type.INFORMATION);

        dialog.setTitle(R.string.str_warning);
        dialog.setMessageRes(R.string.str_delete_address_content_confirm);
        dialog.setPositiveButtonTextRes(R.string.str_confirm_text);
        dialog.setSecondaryButtonTextRes(R.string.str_cancel);
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before starting the request, so the loading dialog from deleteAddress
                // replaces it.
                dialog.dismiss();
                deleteAddress(clientAddress);
            }
        });
        dialog.setNegativeButtonListener(new DismissOnClickListener(dialog));
        dialog.show();

    }


    @Override
    public void editAddress(ClientAddress clientAddress) {
        // Opening the gate before leaving makes the next onResume reload, showing any change made
        // on the address screen.
        canLoadAddresses = true;
        ModuleRedirectKt.redirect(this, ModuleName.REGISTER_ADDRESS, clientAddress);
    }

    private void deleteAddress(@NonNull final ClientAddress clientAddress) {
        // The loading dialog is dismissed in both callbacks.
        showLoadingDialog();

        ClientService.getInstance().deleteAddress(clientAddress, new JsonResponseCallback<String>(String.class) {
            @Override
            public void onSuccess(String returnObj) {
                // On success the store is cleared, the gate is reopened and the list reloads at
                // once.
                addressStore.clear();
                dismissLoadingDialog();
                canLoadAddresses = true;
                loadAddresses();
            }

            @Override
            public void onError(@NotNull MibevelError mibevelError) {
                // On failure the gate is left as it was and the current list stays on screen.
                dismissLoadingDialog();
                showError(mibevelError);
            }
        });
    }

    @Override
    public boolean isOpenByThatRedirect(@NotNull Redirect redirect) {
        // This activity counts as already open only for Profile redirects.
        return redirect.getType() == Redirect.RedirectType.Profile;
    }

    /**
     * Built with either a redirect or an action, never both; the unused one stays null.
     */
    final class ProfileMenuItem {
        private String title;
        @DrawableRes
        private int iconRes;
        Redirect redirect;
        ProfileMenuAction action;

        public ProfileMenuItem(String title, int icon, Redirect redirect) {
            this.title = title;
            this.iconRes = icon;
            this.redirect = redirect;
        }

        public ProfileMenuItem(ProfileCallback action) {
            // Admin-only constructor with a fixed title and icon.
            this.title = "FCM Token";
            this.iconRes = R.drawable.ic_firebase;
            this.action = action;
        }
    }

    /**
     * Marker type with no methods; ProfileCallback is stored in the action field, so it is one.
     */
    interface ProfileMenuAction {
    }

}
