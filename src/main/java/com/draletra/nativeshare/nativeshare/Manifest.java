/*
 * Holds one permission name as a string constant, equal to the one in
 * com.draletra.sticksprint.Manifest.
 */
package com.draletra.nativeshare.nativeshare;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.draletra.sticksprint.permission.C2D_MESSAGE";
    }
}
