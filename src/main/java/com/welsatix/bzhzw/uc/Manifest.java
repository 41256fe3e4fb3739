/*
 * Declares a single permission-name string constant, nested under permission.
 */
package com.welsatix.bzhzw.uc;

public final class Manifest {
    public static final class permission {
        public static final String PAYMENT_BROADCAST_PERMISSION="com.welsatix.bzhzw.PAYMENT_BROADCAST_PERMISSION";
    }
}
