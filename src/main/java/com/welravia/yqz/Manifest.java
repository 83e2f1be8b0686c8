/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.welravia.yqz;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.welravia.yqz.permission.JPUSH_MESSAGE";
    }
}
