/*
 * Wraps a list of RentedItem objects; the list is null until it is set.
 */
package com.norrifen.commonlib.model.dkino;

import java.io.Serializable;
import java.util.List;

public class RentedItems implements Serializable {
    private static final long serialVersionUID = -499259299710740988L;

    private List<RentedItem> items;

    public List<RentedItem> getItems() {
        return items;
    }

    public void setItems(List<RentedItem> items) {
        this.items = items;
    }
}
