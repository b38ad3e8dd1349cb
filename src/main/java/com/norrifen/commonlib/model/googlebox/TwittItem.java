package com.norrifen.commonlib.model.googlebox;

import java.io.Serializable;

public class TwittItem implements Serializable {
    private static final long serialVersionUID = -3164184095081491850L;
}
