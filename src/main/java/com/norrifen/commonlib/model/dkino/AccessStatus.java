/*
 * Adds nothing to ResponseBaseModel with an Object type argument except its own serialVersionUID.
 */
package com.norrifen.commonlib.model.dkino;

import com.norrifen.commonlib.model.response.ResponseBaseModel;

/**
 * Reply to a device switch; getResponse carries its status.
 */
public class AccessStatus extends ResponseBaseModel<Object> {
    private static final long serialVersionUID = 7251977090832859473L;
}
