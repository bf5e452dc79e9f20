/*
 * Holds one shift entry of the property information data set and moves it between several sources
 * and a DOM element. An instance comes from command parameters, from another PropertyShift, from
 * the pri-prefixed attributes of an element, or from the nested Builder, and attachAttributes
 * writes the same five attributes back. Identifier, start time and first-shift flag are fixed once
 * constructed, while the name and active flag can change through setters. The getter annotations
 * carry a display name, description and display index for each field.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sShiftId;
import com.caldanix.gsa.s2s.core.types.S2sTime;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * PropertyShiftImpl is the representation of a property shift in a GSA S2S system, read from and written to the
 * attributes of the Property Information Data Set (PRI).
 */
public final class PropertyShiftImpl implements PropertyShift {
	/**
	 * Prefix passed to every S2sDomUtils read and write and also used as attributeTag in each
	 * getter annotation, so the XML prefix and the display metadata share one value.
	 */
	private static final String	PRI_TAG		= "pri";

	/**
	 * Only this flag and shiftName are non-final, and setShiftActive and setShiftName are the only
	 * ways to change them after construction.
	 */
	private boolean				shiftActive;
	private final boolean		shiftFirst;
	private final S2sShiftId	shiftId;
	private S2sDescription		shiftName;
	private final S2sTime		shiftStart;

	/**
	 * The parameter keys are the same strings as the name values in the getter annotations, and a
	 * failure in any lookup or getInstance conversion propagates as the declared Exception.
	 */
	public PropertyShiftImpl(final CommandParams params) throws Exception {
		this.shiftId = S2sShiftId.getInstance(params.getStringParam("Shift ID"));
		this.shiftName = S2sDescription.getInstance(params.getStringParam("Shift Name"));
		this.shiftStart = S2sTime.getInstance(params.getStringParam("Shift Start"));
		this.shiftFirst = params.getBooleanParam("Shift First");
		this.shiftActive = params.getBooleanParam("Shift Active");
	}

	/**
	 * Copies field references from any PropertyShift implementation, so the S2s value objects are
	 * shared with the source, not duplicated.
	 */
	public PropertyShiftImpl(final PropertyShift other) {
		this.shiftId = other.getShiftId();
		this.shiftName = other.getShiftName();
		this.shiftStart = other.getShiftStart();
		this.shiftFirst = other.isShiftFirst();
		this.shiftActive = other.isShiftActive();
	}

	/**
	 * Each read passes its own fallback value: the DEFAULT constants for identifier, name and
	 * start, false for shiftFirst and true for shiftActive.
	 */
	public PropertyShiftImpl(final S2sSchemaVersion schemaVersion, final Element element) {
		this.shiftId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "shiftId", S2sShiftId.DEFAULT);
		this.shiftName =
				S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "shiftName", S2sDescription.DEFAULT);
		this.shiftStart = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "shiftStart", S2sTime.DEFAULT);
		this.shiftFirst = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "shiftFirst", false);
		this.shiftActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "shiftActive", true);
	}

	/**
	 * Reached through Builder.build and takes the builder's values as they stand at that call, so
	 * builder changes made afterwards do not reach this instance.
	 */
	PropertyShiftImpl(final Builder builder) {
		this.shiftId = builder.getShiftId();
		this.shiftName = builder.getShiftName();
		this.shiftStart = builder.getShiftStart();
		this.shiftFirst = builder.isShiftFirst();
		this.shiftActive = builder.isShiftActive();
	}

	/**
	 * The shiftName and shiftActive calls pass an extra argument equal to the value the element
	 * constructor falls back to for them, while the identifier, start and first-shift calls pass
	 * none; a validation failure surfaces as S2sMessageValidationException.
	 */
	public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
			throws S2sMessageFactory.S2sMessageValidationException {
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "shiftId", this.shiftId);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "shiftName", this.shiftName,
				S2sDescription.DEFAULT);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "shiftStart", this.shiftStart);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "shiftFirst", this.shiftFirst);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "shiftActive", this.shiftActive, true);
	}

	@Override
	@AnnotationPresentation(description = "Shift identifier.", name = "Shift ID", isEditable = true, defaultValue = "", displayIndex = 1001, attributeTag = PRI_TAG)
	public S2sShiftId getShiftId() {
		return this.shiftId;
	}

	@Override
	@AnnotationPresentation(description = "Name of the shift.", name = "Shift Name", isEditable = true, defaultValue = "", displayIndex = 1002, attributeTag = PRI_TAG)
	public S2sDescription getShiftName() {
		return this.shiftName;
	}

	@Override
	@AnnotationPresentation(description = "Starting time for the shift.", name = "Shift Start", isEditable = true, defaultValue = "", displayIndex = 1003, attributeTag = PRI_TAG)
	public S2sTime getShiftStart() {
		return this.shiftStart;
	}

	/**
	 * Its displayIndex of 1005 puts it after Shift First (1004), even though this getter appears
	 * first in the source.
	 */
	@Override
	@AnnotationPresentation(description = "Indicates whether the identifier is active (valid) for the property.", name = "Shift Active", isEditable = true, defaultValue = "", displayIndex = 1005, attributeTag = PRI_TAG)
	public boolean isShiftActive() {
		return this.shiftActive;
	}

	@Override
	@AnnotationPresentation(description = "Indicates whether the shift is the first shift of the gaming day.", name = "Shift First", isEditable = true, defaultValue = "", displayIndex = 1004, attributeTag = PRI_TAG)
	public boolean isShiftFirst() {
		return this.shiftFirst;
	}

	public void setShiftActive(final boolean newShiftActive) {
		this.shiftActive = newShiftActive;
	}

	public void setShiftName(final S2sDescription newShiftName) {
		this.shiftName = newShiftName;
	}

	/**
	 * Takes the three values that cannot change later in its constructor and lets name and active
	 * flag be set by chained calls before build.
	 */
	public static class Builder {
		private boolean			shiftActive;
		private final boolean	shiftFirst;
		private final S2sShiftId shiftId;
		private S2sDescription	shiftName;
		private final S2sTime	shiftStart;

		/**
		 * Starts the name at S2sDescription.DEFAULT and the active flag at true, the same values
		 * the element constructor falls back to.
		 */
		public Builder(final S2sShiftId newShiftId, final S2sTime newShiftStart, final boolean newShiftFirst) {
			this.shiftId = newShiftId;
			this.shiftStart = newShiftStart;
			this.shiftFirst = newShiftFirst;
			this.shiftName = S2sDescription.DEFAULT;
			this.shiftActive = true;
		}

		public PropertyShiftImpl build() {
			return new PropertyShiftImpl(this);
		}

		public Builder shiftActive(final boolean newShiftActive) {
			this.shiftActive = newShiftActive;
			return this;
		}

		public Builder shiftName(final S2sDescription newShiftName) {
			this.shiftName = newShiftName;
			return this;
		}

		S2sShiftId getShiftId() {
			return this.shiftId;
		}

		S2sDescription getShiftName() {
			return this.shiftName;
		}

		S2sTime getShiftStart() {
			return this.shiftStart;
		}

		boolean isShiftActive() {
			return this.shiftActive;
		}

		boolean isShiftFirst() {
			return this.shiftFirst;
		}
	}
}
