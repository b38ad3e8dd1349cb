/*
 * Serializable record holding one device name with no setter; PlayerEvent carries a list of these.
 */
package com.norrifen.commonlib.model.dkino;

import java.io.Serializable;

public class BlockList implements Serializable {
    private static final long serialVersionUID = -90707877333320266L;

    private String deviceName;

    public String getDeviceName() {
        return deviceName;
    }
}
