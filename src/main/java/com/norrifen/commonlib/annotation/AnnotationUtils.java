/*
 * Static helpers that read the runtime-retained ADSL, HttpInterval and Analytics annotations from
 * any reflective element, returning one attribute each. Each helper returns a fallback when the
 * annotation is absent: null level, false, 0, or null source view. If reflection throws, the
 * helper logs and returns that same fallback.
 */
package com.norrifen.commonlib.annotation;

import com.norrifen.commonlib.util.ALog;

import java.lang.reflect.AnnotatedElement;

public class AnnotationUtils {

    public static String[] getADSLLevel(AnnotatedElement element) {
        String[] level = null;
        try {
            // A null element throws NullPointerException here; the catch logs it, so the method
            // returns null instead of failing.
            if (element.isAnnotationPresent(ADSL.class)) {
                ADSL annotation = element.getAnnotation(ADSL.class);
                level = annotation.level();
            }
        } catch (Exception e) {
            ALog.e("Cannot retrieve ADSL annotation");
        }
        return level;
    }

    public static boolean isLoginRequired(AnnotatedElement element) {
        boolean loginRequired = false;
        try {
            if (element.isAnnotationPresent(ADSL.class)) {
                ADSL annotation = element.getAnnotation(ADSL.class);
                loginRequired = annotation.loginRequired();
            }
        } catch (Exception e) {
            ALog.e("Cannot retrieve ADSL annotation");
        }
        return loginRequired;
    }

    public static long getHttpRequestInterval(AnnotatedElement element) {
        long period = 0;
        try {
            if (element.isAnnotationPresent(HttpInterval.class)) {
                HttpInterval annotation = element.getAnnotation(HttpInterval.class);
                // An absent annotation and an explicit period of 0 both return 0, so callers
                // cannot tell them apart.
                period = annotation.period();
            }
        } catch (Exception e) {
            ALog.e("Cannot retrieve HttpInterval annotation");
        }
        return period;
    }

    public static String getSourceView(AnnotatedElement element) {
        String sourceView = null;
        try {
            if (element.isAnnotationPresent(Analytics.class)) {
                Analytics annotation = element.getAnnotation(Analytics.class);
                // A present annotation with no explicit sourceView yields "none", unlike the null
                // returned when the annotation is missing.
                sourceView= annotation.sourceView();
            }
        } catch (Exception e) {
            ALog.e("Cannot retrieve Analytics annotation");
        }
        return sourceView;
    }

}
