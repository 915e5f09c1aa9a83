/*
 * Holds the app's custom push-receive permission name as a string constant.
 */
package com.zenvatec.talent;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.zenvatec.talent.permission.MIPUSH_RECEIVE";
    }
}
