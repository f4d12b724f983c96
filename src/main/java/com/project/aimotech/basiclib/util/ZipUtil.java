/*
 * Extracts a zip archive one entry at a time into a folder, making folders as entries need them
 * and streaming each file through one shared buffer.
 */
package com.project.aimotech.basiclib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Unpacks every entry of the zip under outDir, keeping its folders.
     */
    public static void UnZipFolder(File zip, String outDir) throws Exception {
        File root = new File(outDir);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            // getNextEntry moves the stream to that entry's data, so reads from in return only
            // that entry's bytes.
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made for every file, since an archive may list a file without
                // a directory entry before it.
                target.getParentFile().mkdirs();
                // An existing file at target is overwritten, and the inner try closes each output
                // before the next entry is read.
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                }
            }
        }
    }
}
