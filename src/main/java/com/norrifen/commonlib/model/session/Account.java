/*
 * Holds one customer account as read by Gson: a customer id and a raw portal string. Equality
 * depends on the customer id alone, so User can find an account in its list by building a probe
 * Account that holds only an id. The portal string is turned into a Portal constant when asked
 * for.
 */
package com.norrifen.commonlib.model.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Account implements Serializable {

    private static final long serialVersionUID = 1780843092596585204L;

    public enum Portal {
        UNDEFINED(""),
        SIOL("SiOL"),
        MOBITEL("Mobitel"),
        TVIN("tvin");

        private final String name;

        private Portal(String s) {
            name = s;
        }

        public String getName() {
            return name;
        }
    }

    @SerializedName("customerId")
    private String mCustomerId;

    @SerializedName("portal")
    private String mPortal;

    @Expose
    private Portal mPortalType;

    public Account() {

    }

    public Account(String customerId) {
        this.mCustomerId = customerId;
    }

    public Account(String customerId, String portal) {
        this.mCustomerId = customerId;
        this.mPortal = portal;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        // Two accounts with null ids are equal. The portal is ignored, so the same id with
        // different portals still matches. The getClass test means an instance of a subclass never
        // equals a plain Account.
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        Account other = (Account) o;
        if (mCustomerId == null) {
            if (other.mCustomerId != null)
                return false;
        } else if (!mCustomerId.equals(other.mCustomerId))
            return false;
        return true;
    }

    /**
     * @return the mCustomerId
     */
    public String getCustomerId() {
        return mCustomerId;
    }

    /**
     * @param mCustomerId the mCustomerId to set
     */
    public void setCustomerId(String mCustomerId) {
        this.mCustomerId = mCustomerId;
    }

    /**
     * @return the mPortal
     */
    public String getPortal() {
        return mPortal;
    }

    /**
     * @param mPortal the mPortal to set
     */
    public void setPortal(String mPortal) {
        this.mPortal = mPortal;
    }

    /**
     * @return the mPortalType
     */
    public Portal getPortalType() {
        return mPortalType;
    }

    /**
     * Derives the type from the stored string and does not read mPortalType. A null portal throws
     * NullPointerException. Only the exact lowercase strings siol, mobitel and tvin match, so a
     * value such as "SiOL" gives UNDEFINED.
     */
    public Portal getPortlaType() {
        if (mPortal.equals("siol")) {
            return Portal.SIOL;
        } else if (mPortal.equals("mobitel")) {
            return Portal.MOBITEL;
        } else if (mPortal.equals("tvin")) {
            return Portal.TVIN;
        }

        return Portal.UNDEFINED;
    }

}
