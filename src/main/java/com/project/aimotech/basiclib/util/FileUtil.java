package com.project.aimotech.basiclib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.CRC32;

public class FileUtil {

    /**
     * Joins the parts with the path separator.
     */
    public static String pathCombin(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != File.separatorChar) {
                sb.append(File.separatorChar);
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Creates the folders a file needs. A name without an extension is taken as a folder and
     * created itself.
     */
    public static void mkDirsIfNotExist(File file) {
        if (file.exists()) return;
        File dir = file.getName().contains(".") ? file.getParentFile() : file;
        if (dir != null && !dir.exists()) dir.mkdirs();
    }

    /**
     * The last part of a path, extension included.
     */
    public static String getFileName(String path) {
        if (path == null) return null;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] getFileBytes(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int pos = 0;
            int n;
            while (pos < data.length && (n = in.read(data, pos, data.length - pos)) > 0) pos += n;
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getCRC32(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return (int) crc32.getValue();
    }

    /**
     * Four bytes, most significant first.
     */
    public static byte[] int2Bytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static boolean copyFile(File src, File dest) {
        try (InputStream in = new FileInputStream(src)) {
            return copyFileByStream(in, dest);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the rest of the stream to dest; the stream is left open.
     */
    public static boolean copyFileByStream(InputStream in, File dest) {
        mkDirsIfNotExist(dest);
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Lower-case hex MD5 of the file, or null when it cannot be read.
     */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) digest.update(buffer, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
