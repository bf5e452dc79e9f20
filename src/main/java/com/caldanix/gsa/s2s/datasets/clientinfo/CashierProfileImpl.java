package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDeptId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sLocaleCode;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sStationId;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * Cashier profile attached under the "cli" tag; only stationName can change after construction.
 */
public final class CashierProfileImpl implements CashierProfile {
	/**
	 * Prefix passed to S2sDomUtils for every attribute of this type, and the attributeTag in its
	 * presentation annotations.
	 */
	private static final String CLI_TAG = "cli";

	/**
	 * Department identifier. Optional (default: Main Floor)
	 */
	private final S2sDeptId deptId;

	/**
	 * Station identifier.
	 */
	private final S2sStationId stationId;

	/**
	 * Description of the workstation. Optional (default: empty)
	 */
	private S2sDescription stationName;

	/**
	 * Locale code. Optional (default: en_US)
	 */
	private final S2sLocaleCode localeCode;

	/**
	 * Generates a copy of another <code>CashierProfileImpl</code>.
	 */
	public CashierProfileImpl(final CashierProfile other) {
		// Accepts any CashierProfile, so another implementation can be turned into this one, which
		// has a settable station name.
		deptId = other.getDeptId();
		stationId = other.getStationId();
		stationName = other.getStationName();
		localeCode = other.getLocaleCode();
	}

	/**
	 * Generates a typesafe instance that extends <code>CashierProfileImpl</code>.
	 * @param <code>CommandParams</code> command parameters.
	 * @throws Exception if parameter is invalid.
	 */
	public CashierProfileImpl(final CommandParams params)
			throws Exception {
		// Each key must equal the name in the matching @AnnotationPresentation, for example "Dept
		// ID" and "Locale Code".
		deptId = S2sDeptId.getInstance(params.getStringParam("Dept ID"));
		stationId = S2sStationId.getInstance(params.getStringParam("Station ID"));
		stationName = S2sDescription.getInstance(params.getStringParam("Station Name"));
		localeCode = S2sLocaleCode.getInstance(params.getStringParam("Locale Code"));
	}

	/**
	 * Generates an instance that extends <code>CashierProfileImpl</code>.
	 */
	public CashierProfileImpl(final S2sSchemaVersion schemaVersion, final Element element) {
		// Every missing attribute falls back to that type's DEFAULT, so a bare element still
		// yields a fully populated profile.
		deptId = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "deptId", S2sDeptId.DEFAULT);
		stationId = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "stationId", S2sStationId.DEFAULT);
		stationName = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "stationName", S2sDescription.DEFAULT);
		localeCode = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "localeCode", S2sLocaleCode.DEFAULT);
	}

	CashierProfileImpl(final Builder builder) {
		deptId = builder.getDeptId();
		stationId = builder.getStationId();
		stationName = builder.getStationName();
		localeCode = builder.getLocaleCode();
	}

	/**
	 * Attaches attributes to <code>CashierProfileImpl</code>.
	 */
	public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
			throws S2sMessageFactory.S2sMessageValidationException {
		// deptId, stationId and localeCode are always written; only stationName is given a default
		// to compare against.
		S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "deptId", deptId);
		S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "stationId", stationId);
		// S2sDescription.DEFAULT is passed as the reference value, the same fallback used when
		// reading stationName.
		S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "stationName", stationName, S2sDescription.DEFAULT);
		S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "localeCode", localeCode);
	}

	/**
	 * Fetches department identifier. Optional (default: Main Floor)
	 * 
	 * @return <code>deptId</code> department identifier.
	 */
	@Override
	@AnnotationPresentation(name = "Dept ID",
			description = "Department identifier.",
			attributeTag = CLI_TAG,
			displayIndex = 1001,
			defaultValue = "Main Floor",
			isEditable = true)
	public S2sDeptId getDeptId() {
		return deptId;
	}

	/**
	 * Fetches locale code. Optional (default: en_US).
	 * 
	 * @return <code>localeCode</code> locale code.
	 */
	@Override
	@AnnotationPresentation(name = "Locale Code",
			description = "Locale code.",
			attributeTag = CLI_TAG,
			displayIndex = 1004,
			defaultValue = "en_US",
			isEditable = true)
	public S2sLocaleCode getLocaleCode() {
		return localeCode;
	}

	/**
	 * Fetches station identifier.
	 * 
	 * @return <code>stationId</code> station identifier.
	 */
	@Override
	@AnnotationPresentation(name = "Station ID",
			description = "Station identifier.",
			attributeTag = CLI_TAG,
			displayIndex = 1002,
			defaultValue = "1",
			isEditable = true)
	public S2sStationId getStationId() {
		return stationId;
	}

	/**
	 * Fetches description of the workstation. Optional (default: empty)
	 * 
	 * @return <code>stationName</code> description of the workstation.
	 */
	@Override
	@AnnotationPresentation(name = "Station Name",
			description = "Description of the workstation.",
			attributeTag = CLI_TAG,
			displayIndex = 1003,
			defaultValue = "",
			isEditable = true)
	public S2sDescription getStationName() {
		return stationName;
	}

	/**
	 * Sets description of the workstation. Optional (default: empty)
	 * 
	 * @param newStationName description of the workstation.
	 */
	public void setStationName(final S2sDescription newStationName) {
		stationName = newStationName;
	}

	/**
	 * Department, station and locale are required up front; only stationName is optional and
	 * starts as S2sDescription.DEFAULT.
	 */
	public static class Builder {
		/**
		 * Department identifier. Optional (default: Main Floor)
		 */
		private final S2sDeptId deptId;

		/**
		 * Locale code. Optional (default: en_US)
		 */
		private final S2sLocaleCode localeCode;

		/**
		 * Station identifier.
		 */
		private final S2sStationId stationId;

		/**
		 * Description of the workstation. Optional (default: empty)
		 */
		private S2sDescription stationName;

		public Builder(final S2sDeptId newDeptId, final S2sStationId newStationId, final S2sLocaleCode newLocaleCode) {
			deptId = newDeptId;
			stationId = newStationId;
			localeCode = newLocaleCode;
			stationName = S2sDescription.DEFAULT;
		}

		/**
		 * Fetches a CashierProfileImpl instance.
		 */
		public CashierProfileImpl build() {
			return new CashierProfileImpl(this);
		}

		/**
		 * Returns this so the call can be chained before build.
		 */
		public Builder stationName(final S2sDescription newStationName) {
			stationName = newStationName;
			return this;
		}

		/**
		 * Fetches department identifier. Optional (default: Main Floor)
		 * 
		 * @return <code>deptId</code> department identifier.
		 */
		S2sDeptId getDeptId() {
			return deptId;
		}

		/**
		 * Fetches locale code. Optional (default: en_US).
		 * 
		 * @return <code>localeCode</code> locale code.
		 */
		S2sLocaleCode getLocaleCode() {
			return localeCode;
		}

		/**
		 * Fetches station identifier.
		 * 
		 * @return <code>stationId</code> station identifier.
		 */
		S2sStationId getStationId() {
			return stationId;
		}

		/**
		 * Fetches description of the workstation. Optional (default: empty)
		 * 
		 * @return <code>stationName</code> description of the workstation.
		 */
		S2sDescription getStationName() {
			return stationName;
		}
	}
}
