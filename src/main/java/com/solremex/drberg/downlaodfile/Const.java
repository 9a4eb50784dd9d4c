/*
 * Holds one static, mutable path string that is shared across the whole app.
 */
package com.solremex.drberg.downlaodfile;

public class Const {

    public static String path = "";
}
