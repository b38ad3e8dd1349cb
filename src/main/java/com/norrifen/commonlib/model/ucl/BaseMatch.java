/*
 * Empty serializable base type that carries nothing but a fixed serialVersionUID.
 */
package com.norrifen.commonlib.model.ucl;

import java.io.Serializable;

public class BaseMatch implements Serializable {

	private static final long serialVersionUID = -2390273226631028411L;

}
