package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * Result of a property identification.
 */
public final class S2sPropertyResultImpl implements S2sPropertyResult {
	/**
	 * Same prefix as GetPropertyZoneImpl, so both types read and write attributes under the same
	 * tag.
	 */
	private static final String PRI_TAG = "pri";
	/** Property identifier. */
	private final S2sPropertyId propertyId;
	/** Name of the property. */
	private S2sDescription propertyName;
	/** Indicates whether the property identifier is active (valid). */
	private boolean propertyActive;

	/**
   * Generates a typesafe instance that extends <code>S2sPropertyResultImpl</code>.
   * @param <code>CommandParams</code> command parameters.
   * @throws Exception if parameter is invalid.
   */
	public S2sPropertyResultImpl(final CommandParams params)
			throws Exception {
		// Parameter keys must match the annotation names "Property ID", "Property Name" and
		// "Property Active" below.
		propertyId = S2sPropertyId.getInstance(params.<String>getStringParam("Property ID"));
		propertyName = S2sDescription.getInstance(params.<String>getStringParam("Property Name"));
		propertyActive = params.getBooleanParam("Property Active");
	}

	/**
	 * Generates a copy of another <code>S2sPropertyResultImpl</code>.
	 */
	public S2sPropertyResultImpl(final S2sPropertyResult other) {
		// Copies values from any S2sPropertyResult, not only this class, so another implementation
		// can be turned into a mutable one.
		propertyId = other.getPropertyId();
		propertyName = other.getPropertyName();
		propertyActive = other.isPropertyActive();
	}

  /**
	 * Generates an instance that extends <code>S2sPropertyResultImpl</code>.
	 */
	public S2sPropertyResultImpl(final S2sSchemaVersion schemaVersion, final Element element) {
	  // A missing propertyId becomes an identifier built from an empty string rather than a shared
	  // default constant.
	  propertyId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "propertyId", S2sPropertyId.getInstance(""));
	  // A missing propertyActive attribute reads as true, matching the annotation's defaultValue
	  // and the builder's default.
	  propertyName = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "propertyName", S2sDescription.DEFAULT);
	  propertyActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "propertyActive", true);
	}

	S2sPropertyResultImpl(final Builder builder) {
		propertyId = builder.getPropertyId();
		propertyName = builder.getPropertyName();
		propertyActive = builder.isPropertyActive();
	}

	/**
   * Attaches attributes to <code>S2sPropertyResultImpl</code>.
   */
	public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
			throws S2sMessageFactory.S2sMessageValidationException {
	  // propertyId is always written, while name and active flag pass a default to addAttribute
	  // alongside their value.
	  S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "propertyId", propertyId);
	  // S2sDescription.DEFAULT is passed as the reference value, the same fallback used when
	  // reading.
	  S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "propertyName", propertyName, S2sDescription.DEFAULT);
	  // true is passed as the reference value, keeping write and read in step with the read
	  // fallback of true.
	  S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "propertyActive", propertyActive, true);
	}

	/**
	 * Fetches property identifier.
	 * @return <code>propertyId</code> property identifier.
	 */
	@Override
	@AnnotationPresentation(name = "Property ID",
			description = "Property identifier.",
			attributeTag = PRI_TAG,
			displayIndex = 1001,
			defaultValue = "",
			isEditable = true)
	public S2sPropertyId getPropertyId() {
		return propertyId;
	}

	/**
	 * Fetches property name.
	 * @return <code>propertyName</code> property name.
	 */
	@Override
	@AnnotationPresentation(name = "Property Name",
			description = "Name of the property.",
			attributeTag = PRI_TAG,
			displayIndex = 1002,
			defaultValue = "",
			isEditable = true)
	public S2sDescription getPropertyName() {
		return propertyName;
	}

	/**
	 * Fetches indicator if property identifier is active (valid).
	 * @return <code>propertyActive</code> indicates whether the property identifier is active (valid).
	 */
	@Override
	@AnnotationPresentation(name = "Property Active",
			description = "Indicates whether the property identifier is active (valid).",
			attributeTag = PRI_TAG,
			displayIndex = 1003,
			defaultValue = "true",
			isEditable = true)
	public boolean isPropertyActive() {
		return propertyActive;
	}

	/**
	 * Sets indicator if property identifier is active (valid).
	 * @param newPropertyActive indicates whether the property identifier is active (valid).
	 */
	public void setPropertyActive(final boolean newPropertyActive) {
		// Unlike propertyId, the active flag and name can change after construction, so instances
		// are not immutable.
		propertyActive = newPropertyActive;
	}

	/**
	 * Sets name of the property.
	 * @param newPropertyName name of the property.
	 */
	public void setPropertyName(final S2sDescription newPropertyName) {
		propertyName = newPropertyName;
	}

	/**
	 * Only the property identifier is required; name starts as S2sDescription.DEFAULT and active
	 * as true unless overridden.
	 */
	public static class Builder {
		/** Property identifier. */
		private final S2sPropertyId propertyId;
		/** Name of the property. */
		private S2sDescription propertyName;
		/** Indicates whether the property identifier is active (valid). */
		private boolean propertyActive;

		public Builder(final S2sPropertyId newPropertyId) {
			propertyId = newPropertyId;
			propertyName = S2sDescription.DEFAULT;
			propertyActive = true;
		}

		/**
		 * Fetches a S2sPropertyResultImpl instance.
		 */
		public S2sPropertyResultImpl build() {
			return new S2sPropertyResultImpl(this);
		}

		/**
		 * Returns this so setters can be chained before build.
		 */
		public Builder propertyActive(final boolean newPropertyActive) {
			propertyActive = newPropertyActive;
			return this;
		}

		public Builder propertyName(final S2sDescription newPropertyName) {
			propertyName = newPropertyName;
			return this;
		}

		/**
		 * Fetches property identifier.
		 * @return <code>propertyId</code> property identifier.
		 */
		S2sPropertyId getPropertyId() {
			return propertyId;
		}

		/**
		 * Fetches property name.
		 * @return <code>propertyName</code> property name.
		 */
		S2sDescription getPropertyName() {
			return propertyName;
		}

		/**
		 * Fetches indicator if property identifier is active (valid).
		 * @return <code>propertyActive</code> indicates whether the property identifier is active (valid).
		 */
		boolean isPropertyActive() {
			return propertyActive;
		}
	}
}
