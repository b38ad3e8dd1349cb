/*
 * Serializable response type that declares no fields and so carries no data.
 */
package com.norrifen.commonlib.model.response;

import java.io.Serializable;

public class ReminderGetResponse implements Serializable {
	
	private static final long serialVersionUID = 4531333622753368637L;
}
