/* Stand-in for the Matisse image picker library: where camera shots would be stored. */
package com.zhihu.matisse.internal.entity;

/**
 * Where a photo taken from the picker goes: a public or app-private directory, shared through the
 * FileProvider of the given authority.
 */
public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
    }
}
