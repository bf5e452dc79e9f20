/*
 * Holds one multi-player group entry and can be built from command parameters, another
 * PropertyMultiGroup, a DOM element or the nested Builder. The group ID is final. The name and
 * active flag can be changed through the setters. attachAttributes writes the three attribute
 * names that the DOM constructor reads, so one schema version can write an element and read it
 * back.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sMultiGroupId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class PropertyMultiGroupImpl implements PropertyMultiGroup {

	public static class Builder {

		private boolean multiGroupActive;

		private final S2sMultiGroupId multiGroupId;

		private S2sDescription multiGroupName;


		/**
		 * Only the group ID is required. For example, new Builder(id).build() gives name
		 * S2sDescription.DEFAULT and active true, the same fallbacks the DOM constructor passes.
		 */
		public Builder(final S2sMultiGroupId newMultiGroupId) {

			multiGroupId = newMultiGroupId;

			multiGroupName = S2sDescription.DEFAULT;
			multiGroupActive = true;
		}


		public PropertyMultiGroupImpl build() {
			return new PropertyMultiGroupImpl(this);
		}

		public Builder multiGroupActive(final boolean newMultiGroupActive) {
			multiGroupActive = newMultiGroupActive;
			return this;
		}

		public Builder multiGroupName(final S2sDescription newMultiGroupName) {
			multiGroupName = newMultiGroupName;
			return this;
		}

		/**
		 * @return the multiGroupId
		 */
		S2sMultiGroupId getMultiGroupId() {
			return multiGroupId;
		}

		/**
		 * @return the multiGroupName
		 */
		S2sDescription getMultiGroupName() {
			return multiGroupName;
		}

		/**
		 * @return the multiGroupActive
		 */
		boolean isMultiGroupActive() {
			return multiGroupActive;
		}

	}

	/**
	 * Passed as the tag argument to every S2sDomUtils call and as attributeTag in each
	 * presentation annotation.
	 */
	private static final String PRI_TAG = "pri";

	private boolean multiGroupActive;

	private final S2sMultiGroupId multiGroupId;

	private S2sDescription multiGroupName;


	/**
	 * The keys match the annotation names on the getters. Any exception from parameter lookup or
	 * getInstance propagates and no object is created.
	 */
	public PropertyMultiGroupImpl(final CommandParams params) throws Exception {
		multiGroupId = S2sMultiGroupId.getInstance(params.getStringParam("Multi Group ID"));
		multiGroupName = S2sDescription.getInstance(params.getStringParam("Multi Group Name"));
		multiGroupActive = params.getBooleanParam("Multi Group Active");
	}


	/**
	 * Takes each value from the other object's getters, so any PropertyMultiGroup implementation
	 * can become this concrete class.
	 */
	public PropertyMultiGroupImpl(final PropertyMultiGroup other) {
		multiGroupId = other.getMultiGroupId();
		multiGroupName = other.getMultiGroupName();
		multiGroupActive = other.isMultiGroupActive();
	}


	/**
	 * Falls back to S2sMultiGroupId.DEFAULT, S2sDescription.DEFAULT and true for the three
	 * attributes.
	 */
	public PropertyMultiGroupImpl(final S2sSchemaVersion schemaVersion, final Element element) {
		multiGroupId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "multiGroupId", S2sMultiGroupId.DEFAULT);
		multiGroupName = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "multiGroupName", S2sDescription.DEFAULT);
		multiGroupActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "multiGroupActive", true);
	}


	PropertyMultiGroupImpl(final Builder builder) {
		multiGroupId = builder.getMultiGroupId();
		multiGroupName = builder.getMultiGroupName();
		multiGroupActive = builder.isMultiGroupActive();
	}


	/**
	 * The ID is written with no extra argument. The name and active flag are also passed the same
	 * default values used by the Builder and the DOM constructor.
	 */
	public void attachAttributes(final S2sSchemaVersion schemaVersion, final org.w3c.dom.Element dataSetElement)
	  throws S2sMessageFactory.S2sMessageValidationException {
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "multiGroupId", multiGroupId);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "multiGroupName", multiGroupName, S2sDescription.DEFAULT);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "multiGroupActive", multiGroupActive, true);
	}


	@Override
    @AnnotationPresentation(description = "Multi-player group identifier.", name = "Multi Group ID", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1001)
	public S2sMultiGroupId getMultiGroupId() {
		return multiGroupId;
	}


	@Override
    @AnnotationPresentation(description = "Description of the multi-player group.", name = "Multi Group Name", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1002)
	public S2sDescription getMultiGroupName() {
		return multiGroupName;
	}


	@Override
    @AnnotationPresentation(description = "Indicates whether the identifier is active (valid) for the property.", name = "Multi Group Active", isEditable = true, defaultValue = "true", attributeTag = PRI_TAG, displayIndex = 1003)
	public boolean isMultiGroupActive() {
		return multiGroupActive;
	}


	/**
	 * There is no setter for the group ID, which is final.
	 */
	public void setMultiGroupActive(final boolean newMultiGroupActive) {
		multiGroupActive = newMultiGroupActive;
	}


	public void setMultiGroupName(final S2sDescription newMultiGroupName) {
		multiGroupName = newMultiGroupName;
	}

}
