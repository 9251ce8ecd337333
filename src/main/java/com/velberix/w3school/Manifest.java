/*
 * Holds the package's C2D_MESSAGE permission name as a constant for code to reference.
 */
package com.velberix.w3school;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.velberix.w3school.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
