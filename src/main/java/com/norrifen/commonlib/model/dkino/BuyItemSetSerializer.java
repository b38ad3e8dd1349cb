/*
 * Carries an item id and a promo code, plus a BUNDLE key built from the class's canonical name for
 * storing an instance under a named key.
 */
package com.norrifen.commonlib.model.dkino;

import java.io.Serializable;

public class BuyItemSetSerializer implements Serializable {
    private static final long serialVersionUID = 2786753389362692774L;
    public static final String BUNDLE = BuyItemSetSerializer.class.getCanonicalName() + "_BUNDLE";

    /**
     * Stays 0 when the no-argument constructor is used and setItemId is never called.
     */
    private int itemId;
    private String promoCode;

    public BuyItemSetSerializer(){}

    public BuyItemSetSerializer(int itemId, String promocode) {
        this.itemId = itemId;
        this.promoCode = promocode;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }
}
