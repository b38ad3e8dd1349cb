/*
 * Runtime-retained annotation whose sourceView defaults to "none" when left unset.
 */
package com.norrifen.commonlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Analytics {
    String sourceView() default "none";
}
