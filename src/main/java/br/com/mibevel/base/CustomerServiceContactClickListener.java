/*
 * Click listener that passes the contact it was built with to CustomerService.openContact along
 * with the service instance, so each click opens that one contact.
 */
package br.com.mibevel.base;

import android.view.View;

import br.com.mibevel.provider.model.Contact;

final class CustomerServiceContactClickListener implements View.OnClickListener {
    private final Contact contact;
    private final CustomerService service;

    CustomerServiceContactClickListener(CustomerService service, Contact contact) {
        this.service = service;
        this.contact = contact;
    }

    @Override
    public final void onClick(View v) {
        CustomerService.openContact(this.service, this.contact);
    }
}
