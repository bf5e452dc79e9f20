package com.caldanix.g2s.scope.gui.main.skins.operator;

/**
 * This class does nothing. By defining this class, resources can be found via this class (pathwise).
 */
public class ImageMarker {
}
