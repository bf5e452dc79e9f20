package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sZoneId;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * Value type for a get-property request scoped to one physical zone; the zone identifier is fixed
 * once the instance is built.
 */
public final class GetPropertyZoneImpl implements GetPropertyZone {
	/**
	 * Prefix passed to S2sDomUtils for every attribute of this type, and also the tag shown in the
	 * presentation annotation.
	 */
	private static final String PRI_TAG = "pri";
	/** Physical zone identifier. */
	private final S2sZoneId zoneId;

	/**
	 * Generates a typesafe instance that extends <code>GetPropertyZoneImpl</code>.
	 * @param <code>CommandParams</code> command parameters.
	 * @throws Exception if parameter is invalid.
	 */
	public GetPropertyZoneImpl(final CommandParams params)
			throws Exception {
		// The key "Zone ID" must match the annotation name on getZoneId so values entered against
		// that field are found here.
		zoneId = S2sZoneId.getInstance(params.<String>getStringParam("Zone ID"));
	}

	/**
	 * Generates a copy of another <code>GetPropertyZoneImpl</code>.
	 */
	public GetPropertyZoneImpl(final GetPropertyZone other) {
		// Shares the other instance's zone identifier reference instead of building a new one.
		zoneId = other.getZoneId();
	}

	/**
	 * Generates an instance that extends <code>GetPropertyZoneImpl</code>.
	 */
	public GetPropertyZoneImpl(final S2sSchemaVersion schemaVersion, final Element element) {
    // When the element carries no zoneId attribute, S2sZoneId.DEFAULT is used, so reading never
    // leaves the field unset.
    zoneId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "zoneId", S2sZoneId.DEFAULT);
	}

	/**
	 * Only reachable through Builder.build, so the builder is the single package-external way to
	 * set the zone directly.
	 */
	GetPropertyZoneImpl(final Builder builder) {
		zoneId = builder.getZoneId();
	}

	/**
	 * Attaches attributes to <code>GetPropertyZoneImpl</code>.
	 */
	public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
			throws S2sMessageFactory.S2sMessageValidationException {
    // The zone identifier is always written, with no default to compare against, unlike the
    // optional fields in sibling types.
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "zoneId", zoneId);
	}

	/**
	 * Fetches physical zone identifier.
	 * 
	 * @return <code>zoneId</code> physical zone identifier.
	 */
	@Override
	@AnnotationPresentation(name = "Zone ID",
			description = "Physical zone identifier.",
			attributeTag = PRI_TAG,
			displayIndex = 1001,
			defaultValue = "",
			isEditable = true)
	public S2sZoneId getZoneId() {
		return zoneId;
	}

	/**
	 * Takes the zone identifier up front because it is the only field and the instance is
	 * immutable.
	 */
	public static class Builder {
		/** Physical zone identifier. */
		private final S2sZoneId zoneId;

		public Builder(final S2sZoneId newZoneId) {
			zoneId = newZoneId;
		}

		/**
		 * Fetches a GetPropertyZoneImpl instance.
		 */
		public GetPropertyZoneImpl build() {
			return new GetPropertyZoneImpl(this);
		}

		/**
		 * Fetches physical zone identifier.
		 * 
		 * @return <code>zoneId</code> physical zone identifier.
		 */
		S2sZoneId getZoneId() {
			return zoneId;
		}
	}
}
