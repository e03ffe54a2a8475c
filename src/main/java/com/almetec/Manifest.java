/*
 * Holds the app-specific JPush message permission name as a string constant.
 */
package com.almetec;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.almetec.permission.JPUSH_MESSAGE";
    }
}
