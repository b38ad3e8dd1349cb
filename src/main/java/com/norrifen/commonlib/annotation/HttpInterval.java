/*
 * Runtime-retained annotation with a period value that defaults to 0.
 */
package com.norrifen.commonlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface HttpInterval {
    long period() default 0;
}
