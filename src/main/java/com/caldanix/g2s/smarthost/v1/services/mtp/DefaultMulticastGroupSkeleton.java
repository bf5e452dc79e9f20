/*
 * Holds the state and behaviour shared by default multicast groups: the XML element name, current
 * and previous multicast ids, location, and the enabled and read-only flags. A subclass such as
 * BonusDefaultMulticastGroup supplies the element name and the group type. The three constructors
 * copy another group, parse an XML element, or take the values directly. toXml writes the same
 * attribute names that the Element constructor reads. Identity for equals and hashCode rests on
 * the id and location only.
 */
package com.caldanix.g2s.smarthost.v1.services.mtp;

import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.persistence.annotations.RBGEntity;
import com.caldanix.gsa.common.persistence.annotations.RBGField;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

@RBGEntity
public abstract class DefaultMulticastGroupSkeleton implements DefaultMulticastGroup {

	private String			element_name;
	private MulticastId		multicastId;
	private MulticastId		previousMulticastId;
	private MulticastLocation	multicastLocation;
	private boolean			groupEnabled;
	private boolean			groupReadOnly;

	protected DefaultMulticastGroupSkeleton(final String elementName, final DefaultMulticastGroup defaultMulticastGroup) {
		element_name = elementName;
		multicastId = defaultMulticastGroup.getMulticastId();
		previousMulticastId = defaultMulticastGroup.getPreviousMulticastId();
		multicastLocation = defaultMulticastGroup.getMulticastLocation();
		groupEnabled = defaultMulticastGroup.isMulticastGroupEnabled();
		groupReadOnly = defaultMulticastGroup.isMulticastGroupReadOnly();
	}

	protected DefaultMulticastGroupSkeleton(final String elementName, final Element e) {
		Element elem = e;
		// If e is not itself the group element, the group is read from its child of that name.
		// This lets callers pass either the group element or its parent.
		if (!e.getLocalName().equals(elementName)) {
			elem = W3CUtils.getChild(e, elementName);
		}
		element_name = elementName;
		multicastId = new MulticastId(W3CUtils.getAttribute(elem, "multicast-id"));
		previousMulticastId = new MulticastId(W3CUtils.getAttribute(elem, "previous-multicast-id"));
		multicastLocation = new MulticastLocation(W3CUtils.getAttribute(elem, "multicast-location"));
		groupEnabled = W3CUtils.getAttribute(elem, "group-enabled", true);
		groupReadOnly = W3CUtils.getAttribute(elem, "group-read-only", true);
	}

	protected DefaultMulticastGroupSkeleton(final String elementName, final MulticastId multicastId, final MulticastLocation multicastLocation, final MulticastId previousMulticastId, final boolean groupEnabled,
    final boolean groupReadOnly) {
		element_name = elementName;
		this.multicastId = multicastId;
		this.multicastLocation = multicastLocation;
		this.previousMulticastId = previousMulticastId;
		this.groupEnabled = groupEnabled;
		this.groupReadOnly = groupReadOnly;
	}

	@Override
  public boolean equals(final Object obj) {
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		// Any DefaultMulticastGroup implementation can compare equal. Groups of different
		// subclasses with the same id and location are therefore equal, and the previous id and
		// flags are ignored.
		if (!(obj instanceof DefaultMulticastGroup))
			return false;
		DefaultMulticastGroup dmg = (DefaultMulticastGroup) obj;
		if (!multicastId.equals(dmg.getMulticastId()))
			return false;
		if (!multicastLocation.equals(dmg.getMulticastLocation()))
			return false;
		return true;
	}

	@RBGField
	@ClassUtil.InvokedByReflection
	public String getElementName() {
		return element_name;
	}

	@Override
	@RBGField
	@ClassUtil.InvokedByReflection
	public MulticastId getMulticastId() {
		return this.multicastId;
	}

	@Override
	@RBGField
	@ClassUtil.InvokedByReflection
	public MulticastLocation getMulticastLocation() {
		return this.multicastLocation;
	}

	@Override
	@RBGField
	@ClassUtil.InvokedByReflection
	public MulticastId getPreviousMulticastId() {
		return this.previousMulticastId;
	}

	@AnnotationPresentation(name = "", columnIndex = 0, customClass = ImageIcon.class)
	@Override
	public String getRepresentingImage() {
		// A read-only group returns a lock overlay image path for the first table column.
		return (isGroupReadOnly()) ? "standard/Overlay-Lock.png" : "";
	}

	@Override
	public int hashCode() {
		int retval = 17;
		// Mixes the same two fields that equals compares, so equal groups always get equal hash
		// codes.
		retval = retval * 37 + multicastId.hashCode();
		retval = retval * 37 + multicastLocation.hashCode();
		return retval;
	}

	/**
	 * isGroupEnabled and isMulticastGroupEnabled read the same field, as do the two read-only
	 * getters. The two pairs of setters likewise write one field each, so either name changes the
	 * same state.
	 */
	@RBGField
	@ClassUtil.InvokedByReflection
	public boolean isGroupEnabled() {
		return groupEnabled;
	}

	@RBGField
	@ClassUtil.InvokedByReflection
	public boolean isGroupReadOnly() {
		return groupReadOnly;
	}

	@Override
  public boolean isMulticastGroupEnabled() {
		return groupEnabled;
	}

	@Override
  public boolean isMulticastGroupReadOnly() {
		return groupReadOnly;
	}

	@ClassUtil.InvokedByReflection
	public void setElementName(final String elementName) {
		this.element_name = elementName;
	}

	@ClassUtil.InvokedByReflection
	public void setGroupEnabled(final boolean groupEnabled) {
		this.groupEnabled = groupEnabled;
	}

	@ClassUtil.InvokedByReflection
	public void setGroupReadOnly(final boolean groupReadOnly) {
		this.groupReadOnly = groupReadOnly;
	}

  public void setMulticastGroupEnabled(final boolean groupEnabled) {
		this.groupEnabled = groupEnabled;
	}

  public void setMulticastGroupReadOnly(final boolean groupReadOnly) {
		this.groupReadOnly = groupReadOnly;
	}

	@ClassUtil.InvokedByReflection
	public void setMulticastId(final MulticastId multicastId) {
		this.multicastId = multicastId;
	}

	@ClassUtil.InvokedByReflection
	public void setMulticastLocation(final MulticastLocation multicastLocation) {
		this.multicastLocation = multicastLocation;
	}

	@ClassUtil.InvokedByReflection
	public void setPreviousMulticastId(final MulticastId previousMulticastMd) {
		this.previousMulticastId = previousMulticastMd;
	}

	@Override
	public String toDisplayable() {
		// Renders the id's display text followed by the location's in brackets; for example, id A
		// and location B give "A [B]".
		return multicastId.toDisplayable() + " [" + multicastLocation.toDisplayable() + "]";
	}

	@Override
	public void toXml(final XmlContentBuilder.XElement e) {
		// The new child is named with this group's element name, so each subclass writes under its
		// own tag. Subclass-specific attributes are appended last through addAdditionalAttributes.
		XmlContentBuilder.XElement newElement = e.addElement(element_name);
		newElement.addAttribute("multicast-id", multicastId.getValue());
		newElement.addAttribute("previous-multicast-id", previousMulticastId.getValue());
		newElement.addAttribute("multicast-location", multicastLocation.getValue());
		newElement.addAttribute("group-enabled", groupEnabled);
		newElement.addAttribute("group-read-only", groupReadOnly);
		this.addAdditionalAttributes(newElement);
	}

	/**
	 * Copies the id, enabled flag and location from updateGroup, and sets the previous id from
	 * updateGroup's current id. The read-only flag and the element name are left unchanged.
	 */
	public void update(final DefaultMulticastGroup updateGroup) {
		this.setMulticastId(updateGroup.getMulticastId());
		this.setPreviousMulticastId(updateGroup.getMulticastId());
		this.setMulticastGroupEnabled(updateGroup.isMulticastGroupEnabled());
		this.setMulticastLocation(updateGroup.getMulticastLocation());
	}

	/**
	 * Hook with an empty body. Subclasses override it to write extra attributes onto the element
	 * that toXml has just created.
	 */
	protected void addAdditionalAttributes(final XmlContentBuilder.XElement newElement) {
	};

}
