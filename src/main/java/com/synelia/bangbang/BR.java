/*
 * Assigns a distinct fixed integer to each of seven names, numbered consecutively from zero.
 */
package com.synelia.bangbang;

public class BR {
    /**
     * Zero goes to _all, so the other six names take one through six.
     */
    public static final int _all = 0;
    public static final int image = 1;
    public static final int myProfile = 2;
    public static final int vm = 3;
    public static final int profile = 4;
    public static final int navigator = 5;
    public static final int member = 6;
}
