/*
 * The path is read once, when the class is initialised, and kept in a public static field.
 */
package com.tellelix.misdk.storage;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    /**
     * The shared storage folder, ending with a separator so a name can be appended directly.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
}
