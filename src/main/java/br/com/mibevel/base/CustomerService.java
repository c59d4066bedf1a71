/*
 * Builds a customer-service screen that lists the store's contacts in two sections: phone contacts
 * first, then every other type. openContact picks the app to launch from the contact's type code:
 * the dialer, an e-mail client, a WhatsApp conversation or a Skype chat. When WhatsApp or Skype is
 * missing, it opens their store listing instead, and when no e-mail app exists it shows a toast.
 * onCreate takes the screen title from the navigation menu, reads the contacts from StoreConfig
 * and sorts them by type. It then makes two passes over the list, and each pass inflates its
 * section header only when the first matching contact appears. A null contact list closes the
 * screen at once.
 */
package br.com.mibevel.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import analytics.AnalyticsHub;

import br.com.mibevel.provider.model.Contact;
import br.com.mibevel.provider.model.CustomMenu;
import br.com.mibevel.provider.model.CustomMenuItem;
import br.com.mibevel.provider.model.CustomMenuSection;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.service.singleton.StoreConfig;
import br.com.mibevel.service.singleton.StoreTheme;
import br.com.mibevel.utils.ui.MibevelBaseActivity;
import br.com.mibevel.utils.ui.ToolbarColorizer;

import java.util.Collections;
import java.util.List;

public class CustomerService extends MibevelBaseActivity {

    // Opens the app that fits the contact type: 0 phone, 1 e-mail, 2 WhatsApp, 3 Skype
    static void openContact(CustomerService activity, Contact contact) {
        int type = contact.getType();
        if (type == 0) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + contact.getValue()));
            activity.startActivity(intent);
        } else if (type == 1) {
            String[] addresses = {contact.getValue()};
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, addresses);
            if (!TextUtils.isEmpty("")) {
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
            }

            // resolveActivity checks that some app handles the mailto intent; without this check,
            // startActivity would throw ActivityNotFoundException on devices with no e-mail
            // client.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.no_email_client), Toast.LENGTH_LONG).show();
            }
        } else if (type == 2) {
            String value = contact.getValue();
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                intent.putExtra("jid", PhoneNumberUtils.stripSeparators(value.replaceAll("[^0-9]", "")) + "@s.whatsapp.net");
                activity.startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } else if (type == 3) {
            String value = contact.getValue();
            PackageManager packageManager = activity.getPackageManager();
            boolean skypeInstalled = false;
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, which
                // leaves skypeInstalled false and sends the user to the store listing.
                packageManager.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
                skypeInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
            }

            if (skypeInstalled) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setComponent(new ComponentName("com.skype.raider", "com.skype.raider.Main"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("skype:" + value + "?chat"));
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skype.raider"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mob_activity_customerservice);
        setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.menu_0));

        // The default title is replaced by the name of the first menu item with a CallCenter
        // redirect, searching every section in order.
        CustomMenu menu = StoreConfig.getInstance(CustomerService.this).getNavigationMenu();
        if (menu.getSections().size() > 0) {
            boolean hasItem;
            for (CustomMenuSection section : menu.getSections()) {
                hasItem = false;
                // Take the title from the first menu item with a CallCenter redirect
                for (CustomMenuItem item : section.getItems()) {
                    if (item.getRedirect().getType() == Redirect.RedirectType.CallCenter) {
                        setTitle(item.getName());

                        hasItem = true;
                        break;
                    }
                }

                // The flag also stops the outer loop, so a CallCenter item in a later section
                // cannot override the title found first.
                if (hasItem) {
                    break;
                }
            }
        }

        LinearLayout container = (LinearLayout) findViewById(R.id.customerServiceContactsContainer);
        LayoutInflater inflater = LayoutInflater.from(this);

        List<Contact> contacts = StoreConfig.INSTANCE.getContacts();

        // Only a null list closes the screen; an empty list leaves it open with no sections.
        if (contacts == null) {
            finish();
            return;
        }

        // Collections.sort reorders the returned list in place, so both passes below see contacts
        // in ascending type order.
        Collections.sort(contacts, new ContactTypeComparator());

        LinearLayout clientSection = null;
        LinearLayout serviceSection = null;

        // Records whether a phone section was added, which decides whether the service section
        // below is the first one and must hide its top separator.
        boolean clientSectionAvailable = false;

        // Phone contacts first, then all other types
        for (Contact contact : contacts) {
            if (contact.getType() == Contact.ContactType.Phone) {
                clientSectionAvailable = true;

                // The helper returns the existing layout after the first call, so the section
                // header is inflated once no matter how many phone contacts follow.
                clientSection = getOrCreateSectionLayout(clientSection, container, inflater, getString(R.string.client_contacts), true);

                View contactView = inflater.inflate(R.layout.mob_list_item_contact, clientSection, false);
                bindContactView(contactView, contact);
                contactView.setOnClickListener(new ContactClickListener(this, contact));
                clientSection.addView(contactView);
            }
        }

        for (Contact contact : contacts) {
            if (contact.getType() != Contact.ContactType.Phone) {
                // The service section hides its top separator only when no phone section sits
                // above it.
                serviceSection = getOrCreateSectionLayout(serviceSection, container, inflater, getString(R.string.service_contacts), !clientSectionAvailable);

                View contactView = inflater.inflate(R.layout.mob_list_item_contact, serviceSection, false);
                bindContactView(contactView, contact);
                contactView.setOnClickListener(new CustomerServiceContactClickListener(this, contact));
                serviceSection.addView(contactView);
            }
        }

        ToolbarColorizer.colorizeToolbar(toolbar, StoreTheme.getInstance(CustomerService.this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), CustomerService.this);

    }

    /**
     * Returns layout unchanged when it is non-null; otherwise it inflates a section, sets the
     * title text and primary colour, hides the top separator for the first section and appends the
     * section to container. Callers must keep the returned value, because the argument is only a
     * local copy.
     */
    private LinearLayout getOrCreateSectionLayout(LinearLayout layout, LinearLayout container, LayoutInflater inflater, String title, boolean isFirst) {
        if (layout == null) {
            layout = (LinearLayout) inflater.inflate(R.layout.mob_list_item_contact_section, container, false);
            ((TextView) layout.findViewById(R.id.customerServiceTitle)).setText(title);
            ((TextView) layout.findViewById(R.id.customerServiceTitle)).setTextColor(StoreTheme.getInstance(CustomerService.this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());
            if (isFirst) {
                layout.findViewById(R.id.topSeparator).setVisibility(View.GONE);
            }

            container.addView(layout);
        }

        return layout;
    }

    private void bindContactView(View layout, Contact contact){
        ((TextView) layout.findViewById(R.id.title)).setText(contact.getTitle());
        ((TextView) layout.findViewById(R.id.subtitle)).setText(contact.getValue());
        ((TextView) layout.findViewById(R.id.description)).setText(contact.getDescription());
        // An empty description hides its view, so a contact with only a title and value shows no
        // blank line.
        if (contact.getDescription().isEmpty()) {
            layout.findViewById(R.id.description).setVisibility(View.GONE);
        }

        ((TextView) layout.findViewById(R.id.subtitle)).setTextColor(StoreTheme.getInstance(CustomerService.this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());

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
        // Each resume both notifies analytics and records a view of the customer-service screen.
        analyticsHub.trackScreen(this, getString(R.string.screen_name_customer_service));
    }

}
