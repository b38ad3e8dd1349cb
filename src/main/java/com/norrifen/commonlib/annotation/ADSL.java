/*
 * Runtime-retained annotation with a required level array and a login flag that defaults to false.
 */
package com.norrifen.commonlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ADSL {
    String[] level();
    boolean loginRequired() default false;
}
