package com.norrifen.commonlib.model.googlebox;

import java.io.Serializable;

public class ItemDetails implements Serializable {
    private static final long serialVersionUID = 2737196300954590966L;
    public static final String ID = ItemDetails.class.getCanonicalName() + "_ID";
}
