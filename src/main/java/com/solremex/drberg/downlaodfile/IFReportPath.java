/*
 * Callback that is handed a File by the code which produced it.
 */
package com.solremex.drberg.downlaodfile;

import java.io.File;

public interface IFReportPath {
    public void path(File mFile);

}
