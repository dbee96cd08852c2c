/*
 * Holds a public static array of five level values, 1 through 5.
 */
package com.navercorp.nid.nelo;

public abstract class NeloLevelTable {

    // NeloLevel Table
    public static final int[] levels = {1, 2, 3, 4, 5};
}
