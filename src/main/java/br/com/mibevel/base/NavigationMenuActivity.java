/*
 * Base screen that places a subclass's layout inside a navigation drawer, with a user header and a
 * configurable menu list. onCreate inflates the drawer layout, and the overridden setContentView
 * puts subclass layouts into its container. The header shows the logged-in client or a guest
 * greeting. It is refreshed on resume and, while the screen is resumed, on each login or logout
 * event. Menu entries come from the store's navigation menu, filtered by what RedirectHelper can
 * open, and a tapped entry closes the drawer and opens its redirect. Subclasses must report,
 * through isOpenByThatRedirect, which redirect they represent.
 */
package br.com.mibevel.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.RedirectChecker;
import app.redirect.ModuleRedirectKt;
import br.com.mibevel.base.adapter.NavigationMenuAdapter;
import br.com.mibevel.base.utils.ClientImageLoader;
import br.com.mibevel.controller.enumeration.ModuleName;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.CustomMenu;
import br.com.mibevel.provider.model.CustomMenuItem;
import br.com.mibevel.provider.model.CustomMenuSection;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.redirect.utils.RedirectHelper;
import br.com.mibevel.service.singleton.StoreConfig;
import br.com.mibevel.utils.base.ClientUtils;
import br.com.mibevel.utils.ui.MibevelBaseActivity;

import com.google.android.material.navigation.NavigationView;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class NavigationMenuActivity extends MibevelBaseActivity implements NavigationMenuAdapter.RedirectClickListener, RedirectChecker {

    protected FrameLayout activity_container;
    protected DrawerLayout navigation_drawer;

    private TextView navigationHeaderGreeting;
    private TextView navigationHeaderUserName;
    private ImageView profileImage;
    private NavigationMenuAdapter navigationAdapter;
    private ActionBarDrawerToggle toggle;

    private Disposable onLoginDisposable = null;
    private Disposable onLogoutDisposable = null;

    /**
     * Update Customer informations with new data
     */
    private void updateClientInformation() {
        // A client counts as logged in only when it exists and has a non-empty token; otherwise
        // the guest texts and placeholder photo are shown.
        final ClientData client = ClientUtils.get();

        if (client != null && !TextUtils.isEmpty(client.getToken())) {

            // With a first name, the name line uses it and the email moves to the greeting line.
            // Without one, the email becomes the name line and the greeting is blanked.
            if (client.getFirstName() != null && !client.getFirstName().isEmpty()) {
                this.navigationHeaderUserName.setText(getResources().getString(R.string.logged_in_user_name, client.getFirstName()));
                this.navigationHeaderGreeting.setText(client.getEmail());

            } else {
                this.navigationHeaderUserName.setText(client.getEmail());
                this.navigationHeaderGreeting.setText("");
            }

            // Loads the client's photo into the header, with placeholder_profile as the
            // placeholder image.
            new ClientImageLoader(profileImage, client, R.drawable.placeholder_profile).load(null);

        } else {
            this.navigationHeaderUserName.setText(R.string.guest_user);
            this.navigationHeaderGreeting.setText(R.string.welcome);
            this.profileImage.setImageResource(R.drawable.placeholder_profile);
        }
    }

    /**
     * Locking the drawer closed on both sides stops swipes from opening it. While the drawer is
     * disabled, the toolbar icon stops acting as the drawer indicator and its click goes to
     * onBackPressed; enabling the drawer again clears that listener.
     */
    protected void setNavigationDrawerEnabled(boolean enabled) {
        int lockMode = enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        navigation_drawer.setDrawerLockMode(lockMode, Gravity.LEFT);
        navigation_drawer.setDrawerLockMode(lockMode,  Gravity.RIGHT);

        toggle.setDrawerIndicatorEnabled(enabled);
        toggle.setToolbarNavigationClickListener(enabled ? null : v -> onBackPressed());
    }

    /**
     * Disposes both subscriptions but leaves the fields set. Disposing an already disposed
     * Disposable does nothing, so repeated calls are harmless.
     */
    private void disposeOnLogin() {
        if (onLoginDisposable != null) {
            onLoginDisposable.dispose();
        }

        if (onLogoutDisposable != null) {
            onLogoutDisposable.dispose();
        }
    }

    /**
     * Builds the drawer list from the first section's items, plus one entry for each later
     * section. Example with sections A, B and C: A's items drop any without an order, any Profile
     * redirect (the header already opens the profile) and any that RedirectHelper cannot open. The
     * rest are sorted, then B and C are each appended as a single entry if they hold at least one
     * openable item. No sections gives an empty list.
     */
    private List<CustomMenuItem> getMenu() {
        final StoreConfig storeConfig = StoreConfig.INSTANCE;

        final CustomMenu navigationMenu = storeConfig.getNavigationMenu();

        if (navigationMenu.getSections().size() > 0) {
            List<CustomMenuItem> items = navigationMenu.getSections().get(0).getItems();
            // Removal goes through this iterator, so the list returned by getItems is itself
            // edited during the loop.
            Iterator<CustomMenuItem> iterator = items.iterator();

            while (iterator.hasNext()) {
                CustomMenuItem customMenuItem = iterator.next();

                if (null == customMenuItem.getOrder() || customMenuItem.getRedirect().getType() == Redirect.RedirectType.Profile || !RedirectHelper.canRedirect(NavigationMenuActivity.this, customMenuItem.getRedirect())) {
                    iterator.remove();
                }
            }
            // Sorting uses CustomMenuItem's own ordering and runs before sections are appended, so
            // section entries always follow the regular items.
            Collections.sort(items);

            // Add sections to menu
            for (int i = 1; i < navigationMenu.getSections().size(); i++) {
                boolean sectionHasValidItems = false;
                for (CustomMenuItem item : navigationMenu.getSections().get(i).getItems()) {
                    if (item.getRedirect() != null && RedirectHelper.canRedirect(NavigationMenuActivity.this, item.getRedirect())) {
                        sectionHasValidItems = true;
                        break;
                    }
                }

                // The section becomes one entry carrying its icon, title and redirect, not its
                // individual items.
                if (sectionHasValidItems) {
                    CustomMenuItem sectionItem = new CustomMenuItem();
                    sectionItem.setIcon(navigationMenu.getSections().get(i).getIcon());
                    sectionItem.setName(navigationMenu.getSections().get(i).getTitle());
                    sectionItem.setRedirect(navigationMenu.getSections().get(i).getRedirect());
                    items.add(sectionItem);
                }
            }

            return items;
        }
        return new ArrayList<>();
    }

    /**
     * Disposing first means calls from both onCreate and onResume never leave two live
     * subscriptions on the same observable.
     */
    private void setupLogin() {
        disposeOnLogin();

        this.onLoginDisposable = ClientUtils.getLoginObservable().subscribe((Consumer<ClientData>) o -> updateClientInformation());

        // Login and logout both just redraw the header from ClientUtils.get(), and the emitted
        // value is ignored.
        this.onLogoutDisposable = ClientUtils.getLogoutObservable().subscribe((Consumer<Boolean>) o -> updateClientInformation());
    }

    public void closeNavigationDrawer() {
        if (navigation_drawer.isOpen())
            navigation_drawer.close();
    }

    public boolean isNavigationDrawerOpen() {
        return navigation_drawer.isOpen();
    }

    @Override
    public abstract boolean isOpenByThatRedirect(@NotNull Redirect redirect);

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press; the screen goes back only when the drawer is
        // already closed.
        if (this.isNavigationDrawerOpen()) {
            this.closeNavigationDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the base setContentView directly, because this class's override inflates into
        // activity_container, which is only looked up on the next lines.
        super.setContentView(R.layout.navigation_layout);

        setTitle(null);

        navigation_drawer = findViewById(R.id.navigation_drawer);
        activity_container = findViewById(R.id.navigation_container);

        final RecyclerView listView = findViewById(R.id.navigation_list);
        final View headerLayout = findViewById(R.id.navigation_header);
        NavigationView navigationView = findViewById(R.id.navigation_view);

        final int navigationColor = ContextCompat.getColor(this, R.color.windowBackground);

        // The drawer background is the primary color when separate_navigation_bar_on_primary_color
        // is set, otherwise the window background color.
        navigationView.setBackgroundColor(getResources().getBoolean(R.bool.separate_navigation_bar_on_primary_color) ? ContextCompat.getColor(this, R.color.colorPrimary) : navigationColor);

        navigationHeaderGreeting = headerLayout.findViewById(R.id.navigation_header_greeting);
        navigationHeaderUserName = headerLayout.findViewById(R.id.navigation_header_username);
        profileImage = headerLayout.findViewById(R.id.navigation_header_user_photo);
        profileImage.setOnClickListener(v -> openProfileOrLogin());

        headerLayout.findViewById(R.id.navigation_header_profile_click_area).setOnClickListener(v -> openProfileOrLogin());

        // Subscribes only after the header views exist, since login events redraw them.
        this.setupLogin();

        toggle = new ActionBarDrawerToggle(this, navigation_drawer, getToolbar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        navigation_drawer.addDrawerListener(toggle);
        // syncState matches the toolbar icon to the drawer's current open or closed state.
        toggle.syncState();

        updateColor();
        headerLayout.setBackground(getResources().getBoolean(R.bool.navigation_greeting_use_secondary_color) ? new ColorDrawable(getMibevelTheme().getButtonSecondaryColor().getFormattedColor()) : new ColorDrawable(getMibevelTheme().getButtonPrimaryColor().getFormattedColor()));

        // The profile click area is hidden when the store hides the login button or the
        // fixed-avatar flag is on; the photo keeps its own click listener.
        if (StoreConfig.getBoolean(ConfigurationEnum.hideLoginButtonOnMainMenu) || getResources().getBoolean(R.bool.navigation_drawer_use_fixed_icon_profile_avatar)) {
            headerLayout.findViewById(R.id.navigation_header_profile_click_area).setVisibility(View.GONE);
        }

        // Either option hides the client photo and shows a fixed default icon in its place.
        if (StoreConfig.getBoolean(ConfigurationEnum.useAppIconAsProfileIcon) || getResources().getBoolean(R.bool.navigation_drawer_use_fixed_icon_profile_avatar)) {
            profileImage.setVisibility(View.GONE);
            findViewById(R.id.navigation_main_icon_profile_avatar).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.navigation_main_icon_profile_avatar)).setImageResource(R.drawable.default_profile_icon);
        }

        // The menu is built once here; later updateMenuItems calls redraw this same list and do
        // not rebuild it.
        navigationAdapter = new NavigationMenuAdapter(this, this, getMenu());
        listView.setHasFixedSize(true);
        // This layout manager never scrolls the list vertically itself.
        final NonScrollingLayoutManager layoutManager = new NonScrollingLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(navigationAdapter);
    }

    @Override
    protected void onDestroy() {
        disposeOnLogin();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the item first, so the home icon opens or closes the drawer
        // before the base class sees the click.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Subscriptions live only between onResume and onPause; onResume refreshes the header to
        // cover any events missed in between.
        this.disposeOnLogin();
        super.onPause();
    }

    @Override
    public void onRedirectClick(@NonNull Redirect item) {
        // The drawer is closed before the redirect opens, so it is shut if the user comes back.
        closeNavigationDrawer();
        RedirectHelper.openRedirect(this, item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateClientInformation();
        updateMenuItems();
        this.setupLogin();
    }

    protected void openProfileOrLogin() {
        ClientData c = ClientUtils.get();
        closeNavigationDrawer();

        // If this screen was itself opened by a Profile redirect, the drawer just closes and
        // nothing new is opened.
        if (this.isOpenByThatRedirect(new Redirect(Redirect.RedirectType.Profile))) {
            return;
        }

        // A non-empty token means the client is logged in and the profile module opens; otherwise
        // the login module opens.
        if (c != null && !TextUtils.isEmpty(c.getToken())) {
            ModuleRedirectKt.openRedirect(this, ModuleName.PROFILE);
        } else {
            ModuleRedirectKt.redirect(this, ModuleName.LOGIN, true);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Subclass layouts are attached inside activity_container, so this works only after
        // onCreate has set that field.
        LayoutInflater.from(this).inflate(layoutResID, activity_container, true);
    }

    public void updateMenuItems() {
        // Redraws the rows of the list built in onCreate; getMenu is not called again.
        this.navigationAdapter.notifyDataSetChanged();
    }
}
