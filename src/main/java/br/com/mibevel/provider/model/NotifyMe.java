/*
 * Pairs an email with a SKU id; the fields are public, so they can also be reached directly.
 */
package br.com.mibevel.provider.model;

public class NotifyMe {
    public String Email;
    public String SkuId;

    public String getEmail() {
        return Email;
    }

    public String getSkuId() {
        return SkuId;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setSkuId(String skuId) {
        SkuId = skuId;
    }
}
