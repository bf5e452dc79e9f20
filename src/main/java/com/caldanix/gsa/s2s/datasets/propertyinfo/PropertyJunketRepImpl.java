/*
 * Holds one junket representative entry and can be built from command parameters, another
 * PropertyJunketRep, a DOM element or the nested Builder. The rep ID is final. The name and active
 * flag can be changed through the setters. attachAttributes writes the three attribute names the
 * DOM constructor reads, so one schema version can write an element and read it back.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sJunketRepId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class PropertyJunketRepImpl implements PropertyJunketRep {

	public static class Builder {

		private boolean junketRepActive;

		private final S2sJunketRepId junketRepId;

		private S2sDescription junketRepName;


		/**
		 * Only the ID is required. For example, new Builder(id).build() gives name
		 * S2sDescription.DEFAULT and active true, the same fallbacks the DOM constructor uses.
		 */
		public Builder(final S2sJunketRepId newJunketRepId) {

			junketRepId = newJunketRepId;

			junketRepName = S2sDescription.DEFAULT;
			junketRepActive = true;
		}


		public PropertyJunketRepImpl build() {
			return new PropertyJunketRepImpl(this);
		}

		public Builder junketRepActive(final boolean newJunketRepActive) {
			junketRepActive = newJunketRepActive;
			return this;
		}

		public Builder junketRepName(final S2sDescription newJunketRepName) {
			junketRepName = newJunketRepName;
			return this;
		}

		/**
		 * @return the junketRepId
		 */
		S2sJunketRepId getJunketRepId() {
			return junketRepId;
		}

		/**
		 * @return the junketRepName
		 */
		S2sDescription getJunketRepName() {
			return junketRepName;
		}

		/**
		 * @return the junketRepActive
		 */
		boolean isJunketRepActive() {
			return junketRepActive;
		}

	}

	/**
	 * Passed as the tag argument to every S2sDomUtils call and as attributeTag in each
	 * presentation annotation.
	 */
	private static final String PRI_TAG = "pri";

	private boolean junketRepActive;

	private final S2sJunketRepId junketRepId;

	private S2sDescription junketRepName;


	/**
	 * The keys match the annotation names on the getters. Any exception from parameter lookup or
	 * getInstance propagates and no object is created.
	 */
	public PropertyJunketRepImpl(final CommandParams params) throws Exception {
		junketRepId = S2sJunketRepId.getInstance(params.getStringParam("Junket Rep ID"));
		junketRepName = S2sDescription.getInstance(params.getStringParam("Junket Rep Name"));
		junketRepActive = params.getBooleanParam("Junket Rep Active");
	}


	/**
	 * Takes each value from the other object's getters, so any PropertyJunketRep implementation
	 * can become this concrete class.
	 */
	public PropertyJunketRepImpl(final PropertyJunketRep other) {
		junketRepId = other.getJunketRepId();
		junketRepName = other.getJunketRepName();
		junketRepActive = other.isJunketRepActive();
	}


	/**
	 * Falls back to S2sJunketRepId.DEFAULT, S2sDescription.DEFAULT and true for the three
	 * attributes.
	 */
	public PropertyJunketRepImpl(final S2sSchemaVersion schemaVersion, final Element element) {
		junketRepId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "junketRepId", S2sJunketRepId.DEFAULT);
		junketRepName = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "junketRepName", S2sDescription.DEFAULT);
		junketRepActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "junketRepActive", true);
	}


	PropertyJunketRepImpl(final Builder builder) {
		junketRepId = builder.getJunketRepId();
		junketRepName = builder.getJunketRepName();
		junketRepActive = builder.isJunketRepActive();
	}


	/**
	 * The ID is written with no extra argument. The name and active flag are also passed the same
	 * default values used by the Builder and the DOM constructor.
	 */
	public void attachAttributes(final S2sSchemaVersion schemaVersion, final org.w3c.dom.Element dataSetElement)
	  throws S2sMessageFactory.S2sMessageValidationException {
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "junketRepId", junketRepId);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "junketRepName", junketRepName, S2sDescription.DEFAULT);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "junketRepActive", junketRepActive, true);
	}


	@Override
    @AnnotationPresentation(description = "Junket representative identifier.", name = "Junket Rep ID", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1001)
	public S2sJunketRepId getJunketRepId() {
		return junketRepId;
	}


	@Override
    @AnnotationPresentation(description = "Name of the junket representative.", name = "Junket Rep Name", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1002)
	public S2sDescription getJunketRepName() {
		return junketRepName;
	}


	/**
	 * defaultValue "true" matches the Builder and DOM default for the active flag.
	 */
	@Override
    @AnnotationPresentation(description = "Indicates whether the identifier is active (valid) for the property.", name = "Junket Rep Active", isEditable = true, defaultValue = "true", attributeTag = PRI_TAG, displayIndex = 1003)
	public boolean isJunketRepActive() {
		return junketRepActive;
	}


	/**
	 * There is no setter for the ID, which is final.
	 */
	public void setJunketRepActive(final boolean newJunketRepActive) {
		junketRepActive = newJunketRepActive;
	}


	public void setJunketRepName(final S2sDescription newJunketRepName) {
		junketRepName = newJunketRepName;
	}

}
