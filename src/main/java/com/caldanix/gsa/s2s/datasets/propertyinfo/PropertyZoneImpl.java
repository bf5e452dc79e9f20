/*
 * Holds one physical zone of the property information data, linking a zone identifier to an area
 * and a zone type. It is built from command parameters, from another PropertyZone, from the pri
 * attributes of a DOM element, or through the nested Builder, and attachAttributes writes its five
 * values back. Zone, area and type are final, so only the name and active flag change afterwards.
 * Sorting follows the zone identifier's own compareTo.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sAreaId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sZoneId;
import com.caldanix.gsa.s2s.core.types.enums.S2sZoneType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class PropertyZoneImpl implements PropertyZone {
	private static final String	PRI_TAG		= "pri";

	private final S2sAreaId	areaId;

	private boolean				zoneActive;
	private final S2sZoneId	zoneId;
	private S2sDescription		zoneName;
	private final S2sZoneType	zoneType;

	/**
	 * The keys match the annotation names, and the zone type string goes through
	 * S2sZoneType.getInstance; any lookup or conversion failure propagates as Exception.
	 */
	public PropertyZoneImpl(final CommandParams params) throws Exception {
		this.zoneId = S2sZoneId.getInstance(params.getStringParam("Zone ID"));
		this.areaId = S2sAreaId.getInstance(params.getStringParam("Area ID"));
		this.zoneType = S2sZoneType.getInstance(params.getStringParam("Zone Type"));
		this.zoneName = S2sDescription.getInstance(params.getStringParam("Zone Name"));
		this.zoneActive = params.getBooleanParam("Zone Active");
	}

	/**
	 * Shares the source's field references instead of duplicating the values.
	 */
	public PropertyZoneImpl(final PropertyZone other) {
		this.zoneId = other.getZoneId();
		this.areaId = other.getAreaId();
		this.zoneType = other.getZoneType();
		this.zoneName = other.getZoneName();
		this.zoneActive = other.isZoneActive();
	}

	/**
	 * zoneType falls back to null rather than to a constant, and the cast picks the S2sZoneType
	 * overload of getAttribute; the other fields fall back to DEFAULT constants or true.
	 */
	public PropertyZoneImpl(final S2sSchemaVersion schemaVersion, final Element element) {
		this.zoneId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "zoneId", S2sZoneId.DEFAULT);
		this.areaId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "areaId", S2sAreaId.DEFAULT);
		this.zoneType = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "zoneType", (S2sZoneType) null);
		this.zoneName = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "zoneName", S2sDescription.DEFAULT);
		this.zoneActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "zoneActive", true);
	}

	/**
	 * Takes the builder's values as they are when build is called.
	 */
	PropertyZoneImpl(final Builder builder) {
		this.zoneId = builder.getZoneId();
		this.areaId = builder.getAreaId();
		this.zoneType = builder.getZoneType();
		this.zoneName = builder.getZoneName();
		this.zoneActive = builder.isZoneActive();
	}

	/**
	 * Identifier, area and type are written with no extra argument, while zoneName and zoneActive
	 * pass DEFAULT and true, the same fallbacks the element constructor reads with.
	 */
	public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
			throws S2sMessageFactory.S2sMessageValidationException {
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "zoneId", this.zoneId);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "areaId", this.areaId);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "zoneType", this.zoneType);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "zoneName", this.zoneName,
				S2sDescription.DEFAULT);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "zoneActive", this.zoneActive, true);
	}

	/**
	 * Delegates to S2sZoneId.compareTo directly, whereas the theme class compares getValue()
	 * results; area, type, name and active flag do not affect the order.
	 */
	@Override
	public int compareTo(final PropertyZone other) {
		return this.zoneId.compareTo(other.getZoneId());
	}

	@Override
	@AnnotationPresentation(description = "Physical area identifier; area in which the zone is located.", name = "Area ID", isEditable = true, defaultValue = "", displayIndex = 1002, attributeTag = PRI_TAG)
	public S2sAreaId getAreaId() {
		return this.areaId;
	}

	@Override
	@AnnotationPresentation(description = "Physical zone identifier.", name = "Zone ID", isEditable = true, defaultValue = "", displayIndex = 1001, attributeTag = PRI_TAG)
	public S2sZoneId getZoneId() {
		return this.zoneId;
	}

	@Override
	@AnnotationPresentation(description = "Description of the zone.", name = "Zone Name", isEditable = true, defaultValue = "", displayIndex = 1004, attributeTag = PRI_TAG)
	public S2sDescription getZoneName() {
		return this.zoneName;
	}

	/**
	 * Declares defaultValue "S2S_egms" and names S2sZoneType.class as its boundEnumList, while the
	 * element constructor itself falls back to null for this attribute.
	 */
	@Override
	@AnnotationPresentation(description = "Zone type; type of activity within the zone.", name = "Zone Type", defaultValue = "S2S_egms", isEditable = true, displayIndex = 1003, attributeTag = PRI_TAG, boundEnumList = S2sZoneType.class)
	public S2sZoneType getZoneType() {
		return this.zoneType;
	}

	@Override
	@AnnotationPresentation(description = "Indicates whether the identifier is active (valid) for the property.", name = "Zone Active", defaultValue = "true", isEditable = true, displayIndex = 1005, attributeTag = PRI_TAG)
	public boolean isZoneActive() {
		return this.zoneActive;
	}

	public void setZoneActive(final boolean newZoneActive) {
		this.zoneActive = newZoneActive;
	}

	public void setZoneName(final S2sDescription newZoneName) {
		this.zoneName = newZoneName;
	}

	/**
	 * Zone, area and type are required in the constructor and are final; name and active flag
	 * start at S2sDescription.DEFAULT and true and can be changed by chained calls before build.
	 */
	public static class Builder {
		private final S2sAreaId	areaId;
		private boolean				zoneActive;
		private final S2sZoneId	zoneId;
		private S2sDescription		zoneName;
		private final S2sZoneType	zoneType;

		public Builder(final S2sZoneId newZoneId, final S2sAreaId newAreaId, final S2sZoneType newZoneType) {
			this.zoneId = newZoneId;
			this.areaId = newAreaId;
			this.zoneType = newZoneType;
			this.zoneName = S2sDescription.DEFAULT;
			this.zoneActive = true;
		}

		public PropertyZoneImpl build() {
			return new PropertyZoneImpl(this);
		}

		public Builder zoneActive(final boolean newZoneActive) {
			this.zoneActive = newZoneActive;
			return this;
		}

		public Builder zoneName(final S2sDescription newZoneName) {
			this.zoneName = newZoneName;
			return this;
		}

		S2sAreaId getAreaId() {
			return this.areaId;
		}

		S2sZoneId getZoneId() {
			return this.zoneId;
		}

		S2sDescription getZoneName() {
			return this.zoneName;
		}

		S2sZoneType getZoneType() {
			return this.zoneType;
		}

		boolean isZoneActive() {
			return this.zoneActive;
		}
	}
}
