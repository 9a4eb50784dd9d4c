/*
 * Callback with two outcomes, yes and no, for implementers to handle.
 */
package com.solremex.drberg.Utils;

public interface CallBacks {
    void yes();
    void no();

}
