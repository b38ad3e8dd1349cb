/*
 * Read-only serializable reply holding a status string and a list of BlockList entries, each
 * naming one device.
 */
package com.norrifen.commonlib.model.dkino;

import java.io.Serializable;
import java.util.List;

public class PlayerEvent implements Serializable {
    private static final long serialVersionUID = -1080797556165907704L;

    private String status;
    private List<BlockList> blockList;

    public String getStatus() {
        return status;
    }

    public List<BlockList> getBlockList() {
        return blockList;
    }
}
