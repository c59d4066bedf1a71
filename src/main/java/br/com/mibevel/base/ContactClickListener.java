/*
 * Click listener that opens one contact through CustomerService.openContact, passing the
 * CustomerService and the Contact captured at construction. Each contact row therefore needs its
 * own instance.
 */
package br.com.mibevel.base;

import android.view.View;

import br.com.mibevel.provider.model.Contact;

final class ContactClickListener implements View.OnClickListener {
    final Contact contact;
    final CustomerService service;

    @Override
    public final void onClick(View view) {
        CustomerService.openContact(this.service, this.contact);
    }

    ContactClickListener(CustomerService customerService, Contact contact) {
        this.service = customerService;
        this.contact = contact;
    }
}
