/*
 * Callback that asks the implementer to act on a fragment with a tag.
 */
package com.solremex.drberg.apiconnects;

import androidx.fragment.app.Fragment;

public interface iChangeFrag {
    void doSomething(Fragment frag, String tag);
}
