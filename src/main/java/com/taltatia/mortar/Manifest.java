/*
 * Holds only an empty nested permission class with no members.
 */
package com.taltatia.mortar;

public final class Manifest 
{
    public static final class permission 
    {
    }
}
