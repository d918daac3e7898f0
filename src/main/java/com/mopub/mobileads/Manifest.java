/*
 * Holds one permission name as a compile-time string constant.
 */
package com.mopub.mobileads;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.taltatia.fruitninjafreeninegame.permission.C2D_MESSAGE";
    }
}
