/*
 * Empty class that declares no constants, fields or methods at all.
 */
package com.solremex.drberg.Utils;

public class Const {
}
