/*
 * Callback that receives either a success data string or an error string.
 */
package com.solremex.drberg.apiconnects;

public interface IWebListener {
    void success(String data);
    void error(String err);
}
