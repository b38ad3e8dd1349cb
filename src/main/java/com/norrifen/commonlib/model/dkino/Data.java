/*
 * Read-only serializable result holding a purchased flag, a token and validTo, which is kept as
 * unparsed text.
 */
package com.norrifen.commonlib.model.dkino;

import java.io.Serializable;

/**
 * The data of a BuyItem reply.
 */
public class Data implements Serializable {
    private static final long serialVersionUID = -3425379415033194498L;

    private boolean purchased;
    private String token;
    private String validTo;

    public boolean getPurchased() {
        return purchased;
    }

    public String getToken() {
        return token;
    }

    public String getValidTo() {
        return validTo;
    }
}
