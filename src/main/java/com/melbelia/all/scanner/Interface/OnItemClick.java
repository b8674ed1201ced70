/*
 * Callback that MyWorkAdapter calls with the File of the tapped row.
 */
package com.melbelia.all.scanner.Interface;

import java.io.File;

public interface OnItemClick {
    void OnClickItem(File file);
}
