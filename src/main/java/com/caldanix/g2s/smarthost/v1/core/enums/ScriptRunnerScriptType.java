/*
 * Enumerates the kinds of script a script runner can run, each carrying one facet string that
 * serves both for lookup and as its display text, with only REGRESSION_TEST flagged as hidden.
 */
package com.caldanix.g2s.smarthost.v1.core.enums;

import com.caldanix.gsa.core.types.GsaEnum;
import com.caldanix.gsa.core.types.GsaExtensibleListType;

import uber.prime.types.Displayable;

/**
 * Represents the type of script run by the script runner
 *
 */
public enum ScriptRunnerScriptType  implements Displayable, GsaExtensibleListType, GsaEnum {

	DMV_UPDATE("DMV_Update"),
	DOWNLOAD_ADD_PACKAGE("Download-Add_Package"),

	// hidden test
	REGRESSION_TEST("RegressionTest",true);


	/**
	 * Scans values() in declaration order and compares facets exactly and case-sensitively. An
	 * unknown facet throws IllegalArgumentException instead of returning null, and so does a null
	 * facet, because equals(null) is false for every entry.
	 */
	public static ScriptRunnerScriptType getInstance(final String facet) {
		for (ScriptRunnerScriptType st : values()) {
			if (st.getFacet().equals(facet)) {
				return st;
			}
		}
		throw new IllegalArgumentException("Facet '" + facet + "' is not a valid ScriptRunnerScriptType");
	}

	private final String facet;
	private boolean hidden;

	/**
	 * Sets hidden to false, so only entries built with the two-argument constructor can be hidden.
	 */
	ScriptRunnerScriptType(final String facet) {
		this(facet, false);
	}

	ScriptRunnerScriptType(final String facet, final boolean hidden) {
		this.facet = facet;
		this.hidden = hidden;
	}

	public String getFacet() {
		return this.facet;
	}

	public boolean isHidden() {
		return hidden;
	}

	@Override
	public String toDisplayable() {
		return this.facet;
	}

	@Override
	public String toNaturalString() {
		return this.facet;
	}

}
