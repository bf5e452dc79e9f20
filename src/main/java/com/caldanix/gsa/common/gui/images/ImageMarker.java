package com.caldanix.gsa.common.gui.images;

/**
 * Marks the package whose resources hold the images of the GSA GUIs, for
 * {@code CaldanixImageFactory.registerSearchLocation}.
 */
public final class ImageMarker {

    /**
     * Never instantiated; only the class and its package are used.
     */
    private ImageMarker() {
    }
}
