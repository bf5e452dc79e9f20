/*
 * Holds one player tag entry of the property information data. It can be built from command
 * parameters, from another PropertyTag, from the pri attributes of a DOM element, or through the
 * nested Builder, and attachAttributes writes its three values back as element attributes. The
 * identifier is final, while the name and active flag change through setters.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sTagId;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class PropertyTagImpl implements PropertyTag {
	private static final String	PRI_TAG		= "pri";

	private boolean				tagActive;
	private final S2sTagId		tagId;

	private S2sDescription		tagName;

	/**
	 * The keys "Tag ID", "Tag Name" and "Tag Active" match the annotation names, and any lookup or
	 * conversion failure propagates as Exception.
	 */
	public PropertyTagImpl(final CommandParams params) throws Exception {
		this.tagId = S2sTagId.getInstance(params.getStringParam("Tag ID"));
		this.tagName = S2sDescription.getInstance(params.getStringParam("Tag Name"));
		this.tagActive = params.getBooleanParam("Tag Active");
	}

	/**
	 * Shares the source's field references rather than duplicating the value objects.
	 */
	public PropertyTagImpl(final PropertyTag other) {
		this.tagId = other.getTagId();
		this.tagName = other.getTagName();
		this.tagActive = other.isTagActive();
	}

	/**
	 * Passes the literal "pri", which is the same string as PRI_TAG; the fallback of true for
	 * tagActive matches the Builder's starting value.
	 */
	public PropertyTagImpl(final S2sSchemaVersion schemaVersion, final Element element) {
		this.tagId = S2sDomUtils.getAttribute(schemaVersion, "pri", element, "tagId", S2sTagId.DEFAULT);
		this.tagName = S2sDomUtils.getAttribute(schemaVersion, "pri", element, "tagName", S2sDescription.DEFAULT);
		this.tagActive = S2sDomUtils.getAttribute(schemaVersion, "pri", element, "tagActive", true);
	}

	/**
	 * Takes the builder's values as they are when build is called.
	 */
	PropertyTagImpl(final Builder builder) {
		this.tagId = builder.getTagId();
		this.tagName = builder.getTagName();
		this.tagActive = builder.isTagActive();
	}

	/**
	 * The tagId call passes no extra argument, while tagName and tagActive pass DEFAULT and true,
	 * the same fallbacks the element constructor reads with.
	 */
	public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
			throws S2sMessageFactory.S2sMessageValidationException {
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "tagId", this.tagId);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "tagName", this.tagName, S2sDescription.DEFAULT);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "tagActive", this.tagActive, true);
	}

	@Override
	@AnnotationPresentation(description = "Player tag identifier.", name = "Tag ID", isEditable = true, defaultValue = "", displayIndex = 1001, attributeTag = PRI_TAG)
	public S2sTagId getTagId() {
		return this.tagId;
	}

	@Override
	@AnnotationPresentation(description = "Description of the tag.", name = "Tag Name", isEditable = true, defaultValue = "", displayIndex = 1002, attributeTag = PRI_TAG)
	public S2sDescription getTagName() {
		return this.tagName;
	}

	/**
	 * Unlike the identifier and name annotations, this one declares defaultValue "true", matching
	 * the value the Builder starts from.
	 */
	@Override
	@AnnotationPresentation(description = "Indicates whether the identifier is active (valid) for this property.", name = "Tag Active", defaultValue = "true", isEditable = true, displayIndex = 1003, attributeTag = PRI_TAG)
	public boolean isTagActive() {
		return this.tagActive;
	}

	public void setTagActive(final boolean newTagActive) {
		this.tagActive = newTagActive;
	}

	public void setTagName(final S2sDescription newTagName) {
		this.tagName = newTagName;
	}

	public static class Builder {
		private boolean			tagActive;
		private final S2sTagId	tagId;
		private S2sDescription	tagName;

		/**
		 * Only the identifier is required, so a builder built with no further calls yields a name
		 * of S2sDescription.DEFAULT and an active flag of true.
		 */
		public Builder(final S2sTagId newTagId) {
			this.tagId = newTagId;
			this.tagName = S2sDescription.DEFAULT;
			this.tagActive = true;
		}

		public PropertyTagImpl build() {
			return new PropertyTagImpl(this);
		}

		public Builder tagActive(final boolean newTagActive) {
			this.tagActive = newTagActive;
			return this;
		}

		public Builder tagName(final S2sDescription newTagName) {
			this.tagName = newTagName;
			return this;
		}

		S2sTagId getTagId() {
			return this.tagId;
		}

		S2sDescription getTagName() {
			return this.tagName;
		}

		boolean isTagActive() {
			return this.tagActive;
		}
	}
}
