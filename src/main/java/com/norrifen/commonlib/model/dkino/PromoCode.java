/*
 * Read-only serializable check result with a validity flag and a price kept as a String.
 * PROMO_CODE is a key string made from the canonical class name plus _PROMO_CODE.
 */
package com.norrifen.commonlib.model.dkino;

import java.io.Serializable;

public class PromoCode implements Serializable {
    private static final long serialVersionUID = 4021263185792044619L;
    public static final String PROMO_CODE = PromoCode.class.getCanonicalName() + "_PROMO_CODE";

    private boolean isValid;
    private String price;

    public boolean getIsValid() {
        return isValid;
    }

    public String getPrice() {
        return price;
    }
}
