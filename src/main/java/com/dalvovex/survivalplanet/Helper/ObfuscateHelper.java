/*
 * Turns string flags into booleans: only an exact match with TRUE gives true.
 */
package com.dalvovex.survivalplanet.Helper;

public class ObfuscateHelper {
    public static final String TRUE = "0xff1", FALSE = "0x000";

    public static boolean translateBool(String value) {
        // A null value throws NullPointerException.
        return value.equals(TRUE);
    }


}
