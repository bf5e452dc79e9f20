/*
 * Holds one junket entry of property information and can be built from four sources: command
 * parameters, another PropertyJunket, a DOM element, or the nested Builder. The junket ID, rep ID,
 * start date and end date are final once set. The name, notify flag and active flag can still be
 * changed through the setters. attachAttributes writes the same seven attribute names that the DOM
 * constructor reads, so one schema version can write an element and read it back.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sGamingDate;
import com.caldanix.gsa.s2s.core.types.S2sJunketId;
import com.caldanix.gsa.s2s.core.types.S2sJunketRepId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class PropertyJunketImpl implements PropertyJunket {

	/**
	 * Collects the four required values through its constructor and the three optional ones
	 * through chained setters, then hands itself to the package-private PropertyJunketImpl
	 * constructor in build().
	 */
	public static class Builder {

		private boolean junketActive;

		private final S2sGamingDate junketEndDate;

		private final S2sJunketId junketId;

		private S2sDescription junketName;

		private boolean junketNotify;

		private final S2sJunketRepId junketRepId;

		private final S2sGamingDate junketStartDate;


		/**
		 * For example, new Builder(id, rep, start, end).build() yields name
		 * S2sDescription.DEFAULT, notify false and active true, unless junketName, junketNotify or
		 * junketActive is called first.
		 */
		public Builder(final S2sJunketId newJunketId, final S2sJunketRepId newJunketRepId, final S2sGamingDate newJunketStartDate, 
		  final S2sGamingDate newJunketEndDate) {

			junketId = newJunketId;
			junketRepId = newJunketRepId;
			junketStartDate = newJunketStartDate;
			junketEndDate = newJunketEndDate;

			// These defaults are the same fallbacks the DOM constructor passes and the same extra
			// values attachAttributes passes for these three attributes, so all three paths agree
			// on what an unset optional field looks like.
			junketName = S2sDescription.DEFAULT;
			junketNotify = false;
			junketActive = true;
		}


		/**
		 * Each call creates a new instance from the Builder's current values, so one Builder can
		 * produce several junkets that differ only in the optional fields changed between calls.
		 */
		public PropertyJunketImpl build() {
			return new PropertyJunketImpl(this);
		}

		public Builder junketActive(final boolean newJunketActive) {
			junketActive = newJunketActive;
			return this;
		}

		public Builder junketName(final S2sDescription newJunketName) {
			junketName = newJunketName;
			return this;
		}

		public Builder junketNotify(final boolean newJunketNotify) {
			junketNotify = newJunketNotify;
			return this;
		}

		/**
		 * @return the junketEndDate
		 */
		S2sGamingDate getJunketEndDate() {
			return junketEndDate;
		}

		/**
		 * @return the junketId
		 */
		S2sJunketId getJunketId() {
			return junketId;
		}

		/**
		 * @return the junketName
		 */
		S2sDescription getJunketName() {
			return junketName;
		}

		/**
		 * @return the junketRepId
		 */
		S2sJunketRepId getJunketRepId() {
			return junketRepId;
		}

		/**
		 * @return the junketStartDate
		 */
		S2sGamingDate getJunketStartDate() {
			return junketStartDate;
		}

		/**
		 * @return the junketActive
		 */
		boolean isJunketActive() {
			return junketActive;
		}

		/**
		 * @return the junketNotify
		 */
		boolean isJunketNotify() {
			return junketNotify;
		}

	}

	/**
	 * Passed as the tag argument to every S2sDomUtils read and write in this class, and as
	 * attributeTag in every presentation annotation.
	 */
	private static final String PRI_TAG = "pri";

	private boolean junketActive;

	private final S2sGamingDate junketEndDate;

	private final S2sJunketId junketId;

	private S2sDescription junketName;

	private boolean junketNotify;

	private final S2sJunketRepId junketRepId;

	private final S2sGamingDate junketStartDate;


	/**
	 * The parameter keys match the name values in the getters' presentation annotations. Any
	 * exception from a missing or unparsable parameter, or from a getInstance factory, propagates
	 * to the caller and no object is created.
	 */
	public PropertyJunketImpl(final CommandParams params) throws Exception {
		junketId = S2sJunketId.getInstance(params.getStringParam("Junket ID"));
		junketName = S2sDescription.getInstance(params.getStringParam("Junket Name"));
		junketRepId = S2sJunketRepId.getInstance(params.getStringParam("Junket Rep ID"));
		junketStartDate = S2sGamingDate.getInstance(params.getStringParam("Junket Start Date"));
		junketEndDate = S2sGamingDate.getInstance(params.getStringParam("Junket End Date"));
		junketNotify = params.getBooleanParam("Junket Notify");
		junketActive = params.getBooleanParam("Junket Active");
	}


	/**
	 * Takes all seven values from the other object's getters, so any PropertyJunket implementation
	 * can be turned into this concrete class.
	 */
	public PropertyJunketImpl(final PropertyJunket other) {
		junketId = other.getJunketId();
		junketName = other.getJunketName();
		junketRepId = other.getJunketRepId();
		junketStartDate = other.getJunketStartDate();
		junketEndDate = other.getJunketEndDate();
		junketNotify = other.isJunketNotify();
		junketActive = other.isJunketActive();
	}


	/**
	 * Each read passes a fallback value: DEFAULT for the four typed fields and the name, false for
	 * notify and true for active, matching the Builder defaults.
	 */
	public PropertyJunketImpl(final S2sSchemaVersion schemaVersion, final Element element) {
		junketId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "junketId", S2sJunketId.DEFAULT);
		junketName = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "junketName", S2sDescription.DEFAULT);
		junketRepId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "junketRepId", S2sJunketRepId.DEFAULT);
		junketStartDate = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "junketStartDate",
		  S2sGamingDate.DEFAULT);
		junketEndDate = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "junketEndDate", S2sGamingDate.DEFAULT);
		junketNotify = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "junketNotify", false);
		junketActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "junketActive", true);
	}


	/**
	 * Package-private, so callers outside the package have to go through Builder.build().
	 */
	PropertyJunketImpl(final Builder builder) {
		junketId = builder.getJunketId();
		junketName = builder.getJunketName();
		junketRepId = builder.getJunketRepId();
		junketStartDate = builder.getJunketStartDate();
		junketEndDate = builder.getJunketEndDate();

		junketNotify = builder.isJunketNotify();
		junketActive = builder.isJunketActive();
	}


	/**
	 * The ID, rep ID and both dates are written with no extra argument. The name, notify and
	 * active attributes are also passed the same default value used by the Builder and the DOM
	 * constructor.
	 */
	public void attachAttributes(final S2sSchemaVersion schemaVersion, final org.w3c.dom.Element dataSetElement)
	  throws S2sMessageFactory.S2sMessageValidationException {
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "junketId", junketId);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "junketName", junketName, S2sDescription.DEFAULT);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "junketRepId", junketRepId);

		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "junketStartDate", junketStartDate);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "junketEndDate", junketEndDate);
		
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "junketNotify", junketNotify, false);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "junketActive", junketActive, true);
	}


	/**
	 * The displayIndex values 1001 to 1007 put the fields in this order: ID, name, rep ID, start
	 * date, end date, notify, active. That order differs from the order of the getters in the
	 * source.
	 */
	@Override
    @AnnotationPresentation(description = "Date that the junket ended.", initialTableColumn = false, name = "Junket End Date", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1005)
	public S2sGamingDate getJunketEndDate() {
		return junketEndDate;
	}


	@Override
    @AnnotationPresentation(description = "Junket identifier.", name = "Junket ID", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1001)
	public S2sJunketId getJunketId() {
		return junketId;
	}


	@Override
    @AnnotationPresentation(description = "Name of the junket.", name = "Junket Name", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1002)
	public S2sDescription getJunketName() {
		return junketName;
	}


	@Override
    @AnnotationPresentation(description = "Junket representative identifier.", initialTableColumn = false, name = "Junket Rep ID", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1003)
	public S2sJunketRepId getJunketRepId() {
		return junketRepId;
	}


	@Override
    @AnnotationPresentation(description = "Date that the junket started.", initialTableColumn = false, name = "Junket Start Date", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1004)
	public S2sGamingDate getJunketStartDate() {
		return junketStartDate;
	}


	/**
	 * Unlike the other boolean, this annotation declares defaultValue "true", matching the Builder
	 * and DOM defaults for the active flag.
	 */
	@Override
    @AnnotationPresentation(description = "Indicates whether the identifier is active (valid) for the property.", name = "Junket Active", isEditable = true, defaultValue = "true", attributeTag = PRI_TAG, displayIndex = 1007)
	public boolean isJunketActive() {
		return junketActive;
	}


	@Override
    @AnnotationPresentation(description = "Indicates whether a system SHOULD notify employees that a player is a participant in the junket.", initialTableColumn = false, name = "Junket Notify", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1006)
	public boolean isJunketNotify() {
		return junketNotify;
	}


	/**
	 * Only the name, notify and active fields have setters. The other four fields are final and
	 * keep the value they received in the constructor.
	 */
	public void setJunketActive(final boolean newJunketActive) {
		junketActive = newJunketActive;
	}


	public void setJunketName(final S2sDescription newJunketName) {
		junketName = newJunketName;
	}


	public void setJunketNotify(final boolean newJunketNotify) {
		junketNotify = newJunketNotify;
	}

}
