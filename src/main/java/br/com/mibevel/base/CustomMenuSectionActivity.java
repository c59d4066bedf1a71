/*
 * Builds a menu screen from a CustomMenuSection. The section is either passed as JSON in the
 * intent or found by type in the store's navigation menu; without either, the layout stays empty.
 * Items with no order, or whose redirect cannot be opened, are removed, and the rest are sorted
 * and inflated as rows that open their redirect on tap. The Settings section also shows the app
 * version and environment, hides the logoff and sales-channel rows when they don't apply, and adds
 * a notification switch that each onResume refreshes through the registered callbacks.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.CustomMenuItem;
import br.com.mibevel.provider.model.CustomMenuSection;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.redirect.utils.RedirectHelper;
import br.com.mibevel.service.singleton.MibevelServiceConfig;
import br.com.mibevel.service.singleton.StoreConfig;
import br.com.mibevel.utils.base.ClientUtils;
import br.com.mibevel.utils.ui.MibevelBaseActivity;
import br.com.mibevel.utils.ui.widget.MibevelSwitch;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import sales.channel.SalesChannelFacade;

public class CustomMenuSectionActivity extends MibevelBaseActivity {

    /**
     * Counts taps on the version row; the click handler sets the threshold and resets it.
     */
    private int tapCount = 0;
    /**
     * Filled during onCreate and run on every onResume. Because onResume follows onCreate, each
     * switch also gets its state on first display.
     */
    private ArrayList<ResumeCallback> resumeCallbacks = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_menu);
        setDisplayHomeAsUpEnabled(true);

        CustomMenuSection section = null;

        // Each early return keeps the activity open with an empty, untitled layout; nothing calls
        // finish.
        if (getIntent() == null) {
            return;
        } else if (getIntent().hasExtra("CustomMenuSection")) {
            try {
                // Malformed JSON throws here and is caught, which ends setup early.
                section = new Gson().fromJson(getIntent().getStringExtra("CustomMenuSection"), CustomMenuSection.class);
            } catch (Exception e) {
                return;
            }
        } else if (getIntent().hasExtra("CustomMenuSectionType")) {
            //find menu
            for (CustomMenuSection s : StoreConfig.INSTANCE.getNavigationMenu().getSections()) {
                // The first section whose type equals the requested one is used.
                if (s.getType() == getIntent().getIntExtra("CustomMenuSectionType", -1)) {
                    section = s;
                    break;
                }
            }

            if (section == null) {
                return;
            }
        } else {
            return;
        }

        if (section.getType() == CustomMenuSection.CustomMenuSectionType.Settings) {

            // Get app version and environment
            String environment = MibevelServiceConfig.getUrl().contains("homolog") ? "H" : "P";
            // The marker is H when the service URL contains "homolog" and P otherwise, with "*"
            // added when the URL lacks "https:". For example, an http homolog URL gives "H*".
            if (!MibevelServiceConfig.getUrl().contains("https:")) {
                environment += "*";
            }
            String v;
            try {
                v = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // On lookup failure the version falls back to empty, leaving just the label and
                // the environment marker.
                v = "";
            }

            String versionString = getString(R.string.app_version) + " " + v + environment;

            ((TextView) findViewById(R.id.tv_app_version)).setText(versionString);
            findViewById(R.id.vg_app_version_holder).setVisibility(View.VISIBLE);
            findViewById(2131363585).setVisibility(View.VISIBLE);

            findViewById(R.id.vg_app_version_holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The post-increment compares the old count. Taps one to three see 0, 1 and 2
                    // and fail; the fourth sees 3 > 2, passes, and resets the counter. The modules
                    // list then opens only for a logged client whose email contains the checked
                    // domain.
                    if (tapCount++ > 2) {
                        tapCount = 0;
                        ClientData data = ClientUtils.get();
                        if (data != null && data.getEmail() != null && data.getEmail().contains("@devteam.example")) {
                            startActivity(new Intent(CustomMenuSectionActivity.this, ModulesListActivity.class));
                        }
                    }
                }
            });
        }

        setTitle(section.getTitle());

        // Remove unwanted items
        for (Iterator<CustomMenuItem> it = section.getItems().iterator(); it.hasNext(); ) {
            CustomMenuItem item = it.next();

            // Drops items with no order and items whose redirect cannot be handled; items with no
            // redirect stay. Removing through the iterator avoids a
            // ConcurrentModificationException.
            if (item.getOrder() == null || (item.getRedirect() != null && !RedirectHelper.canRedirect(this, item.getRedirect()))) {
                it.remove();
            }

        }

        // Collections.sort uses the items' natural ordering, so CustomMenuItem must be Comparable.
        Collections.sort(section.getItems());

        ViewGroup content = findViewById(R.id.vg_custom_menu_content);

        LayoutInflater inflater = LayoutInflater.from(this);

        for (final CustomMenuItem menuItem : section.getItems()) {

            // hide sections related to client data
            if (section.getType() == CustomMenuSection.CustomMenuSectionType.Settings && menuItem.getRedirect() != null) {
                // In Settings, Logoff is skipped when nobody is logged in and the sales-channel
                // row when no channel exists; other rows are not filtered here.
                if (menuItem.getRedirect().getType() == Redirect.RedirectType.Logoff && !ClientUtils.isLogged()) {
                    continue;
                }

                if (menuItem.getRedirect().getType() == Redirect.RedirectType.ChangeSalesChannel && !SalesChannelFacade.INSTANCE.hasSalesChannel()) {
                    continue;
                }
            }

            // attachToRoot is false because the row is added to content by hand at the end of the
            // loop, after the optional switch setup.
            View menuItemContent = inflater.inflate(R.layout.item_setting, content, false);
            TextView label = menuItemContent.findViewById(R.id.tv_setting_label);
            label.setText(menuItem.getName());

            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Context context = getContext();

                    RedirectHelper.openRedirect(context, menuItem.getRedirect());
                }
            };

            menuItemContent.setOnClickListener(l);

            if (section.getType() == CustomMenuSection.CustomMenuSectionType.Settings && menuItem.getRedirect() != null && menuItem.getRedirect().getType() == Redirect.RedirectType.Notifications) {
                final MibevelSwitch menuSwitch = menuItemContent.findViewById(R.id.msw_setting);
                menuSwitch.setVisibility(View.VISIBLE);
                // The switch only shows state; taps reach the row's listener, which opens the
                // notifications redirect.
                menuSwitch.setClickable(false);

                ResumeCallback callback = new ResumeCallback() {
                    @Override
                    public void onResume() {
                        // Read on each resume so the switch reflects changes made in system
                        // settings while the user was away.
                        boolean areNotificationsEnabled = NotificationManagerCompat.from(CustomMenuSectionActivity.this).areNotificationsEnabled();

                        menuSwitch.setChecked(areNotificationsEnabled);
                    }
                };

                resumeCallbacks.add(callback);
            }

            content.addView(menuItemContent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        for (ResumeCallback resumeCallback : resumeCallbacks) {
            resumeCallback.onResume();
        }


    }


    /**
     * A hook run from onResume for rows whose display depends on state that can change while the
     * activity is in the background.
     */
    interface ResumeCallback {
        void onResume();
    }
}
