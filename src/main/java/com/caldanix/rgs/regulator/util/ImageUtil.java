/*
 * Static helpers that turn font icon codes or classpath resources into ImageIcon objects.
 */
package com.caldanix.rgs.regulator.util;

import javax.swing.ImageIcon;

import jiconfont.IconCode;
import jiconfont.swing.IconFontSwing;

public class ImageUtil {

	public static ImageIcon buildIcon(IconCode iconCode, float size){
		// If the library returns an Icon that is not an ImageIcon, this cast throws
		// ClassCastException.
		return (ImageIcon) IconFontSwing.buildIcon(iconCode, size);
	}

	public static ImageIcon loadImage(Class<?> clazz, String resourceName) {
		ImageIcon result;
		// getResource resolves the name relative to clazz's package unless it starts with a slash.
		result = new ImageIcon( clazz.getResource(resourceName));
		return result;
	}

	private ImageUtil() {

	}
}
