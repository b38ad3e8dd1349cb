/*
 * Read-only serializable record of a device's id, name and type. BUNDLE is a key built from the
 * class name, which gives com.norrifen.commonlib.model.dkino.AccessDevice_BUNDLE.
 */
package com.norrifen.commonlib.model.dkino;

import java.io.Serializable;

public class AccessDevice implements Serializable {
    private static final long serialVersionUID = -7561957265060752086L;
    public static final String BUNDLE = AccessDevice.class.getCanonicalName() + "_BUNDLE";

    private String deviceId;
    private String name;
    private String type;

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
