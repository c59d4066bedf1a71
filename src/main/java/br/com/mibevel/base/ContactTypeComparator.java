/*
 * Orders contacts by ascending integer type, subtracting the second type from the first, so lower
 * type codes come first.
 */
package br.com.mibevel.base;

import br.com.mibevel.provider.model.Contact;

import java.util.Comparator;

final class ContactTypeComparator implements Comparator {
    @Override
    public final int compare(Object contact1, Object contact2) {
        return ((Contact) contact1).getType() - ((Contact) contact2).getType();
    }
}
