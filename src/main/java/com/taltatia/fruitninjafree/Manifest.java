/*
 * Declares an empty nested permission class, so no permission constants exist.
 */
package com.taltatia.fruitninjafree;

public final class Manifest {
    public static final class permission {
    }
}
