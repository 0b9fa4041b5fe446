/*
 * Holds a custom permission name as a constant for use in code.
 */
package com.dordero.freezer;

@SuppressWarnings("all")
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dordero.freezermengniu.permission.JPUSH_MESSAGE";
    }
}
