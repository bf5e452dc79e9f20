/*
 * Contract for a default multicast group that serves both as a table row and as an XML fragment.
 * The getters annotated with AnnotationPresentation are read by reflection to fill display columns
 * 0 to 4: the image first, then id, class and location, and the enabled flag last. The width
 * constants set the maximum or minimum widths of those columns. The previous id and the read-only
 * flag carry no presentation annotation, so neither appears as a column.
 */
package com.caldanix.g2s.smarthost.v1.services.mtp;

import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import javax.swing.ImageIcon;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.Displayable;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;

public interface DefaultMulticastGroup extends Displayable {

	public static final int MULTICAST_GROUP_TYPE_MAX_WIDTH = 175;
	public static final int MULTICAST_GROUP_ENABLED_MAX_WIDTH = 100;
	public static final int REPRESENTING_IMAGE_MAX_WIDTH = 30;
	public static final int REPRESENTING_IMAGE_MIN_WIDTH = 20;

	@ClassUtil.InvokedByReflection
	@AnnotationPresentation(name = "Class", columnIndex = 2, maxWidth = MULTICAST_GROUP_TYPE_MAX_WIDTH)
	DeviceClass getMulticastGroupType();

	@ClassUtil.InvokedByReflection
	@AnnotationPresentation(name = "Multicast ID", columnIndex = 1)
	MulticastId getMulticastId();

	@ClassUtil.InvokedByReflection
	@AnnotationPresentation(name = "Multicast Location", columnIndex = 3)
	MulticastLocation getMulticastLocation();

	MulticastId getPreviousMulticastId();

	@ClassUtil.InvokedByReflection
	@AnnotationPresentation(name = "", columnIndex = 0, customClass = ImageIcon.class, minWidth = REPRESENTING_IMAGE_MIN_WIDTH, maxWidth = REPRESENTING_IMAGE_MAX_WIDTH)
	String getRepresentingImage();

	@ClassUtil.InvokedByReflection
	@AnnotationPresentation(name = "Enabled?", columnIndex = 4, maxWidth = MULTICAST_GROUP_ENABLED_MAX_WIDTH)
	boolean isMulticastGroupEnabled();

	boolean isMulticastGroupReadOnly();

	/**
	 * Writes the group as a new child element of e.
	 */
	void toXml(XmlContentBuilder.XElement e);
}
