package com.caldanix.common.images;

/**
 * Holds no code: images stored next to this class (in its package on the class path) are found
 * relative to it.
 */
public final class ImageMarker {

    private ImageMarker() {
    }
}
