/*
 * Holds one int constant, implicitly public static final as an interface field.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager;

public interface SellerWhiteLabelConstants {

    int DEFAULT_VALUE = 0;

}
