package com.caldanix.gsa.common.gui.images;

/** SKELETON ImageMarker. */
public final class ImageMarker {
}
