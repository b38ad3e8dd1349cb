/*
 * Wraps a single device id switch value, which Gson writes under the key "device_id_switch".
 */
package com.norrifen.commonlib.model.dkino;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DkinoDeviceSwitch implements Serializable {

    @SerializedName("device_id_switch")
    private String device_id_switch;

    /**
     * The only constructor, so every instance is created with a value, which may still be null.
     */
    public DkinoDeviceSwitch(String deviceIdSwitch) {
        this.device_id_switch = deviceIdSwitch;
    }




    public String getDevice_id_switch() {
        return device_id_switch;
    }

    public void setDevice_id_switch( String device_id_switch) {
        this.device_id_switch = device_id_switch;
    }
}
