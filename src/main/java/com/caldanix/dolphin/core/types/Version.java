/*
 * Supplies fixed product and build strings through one shared instance, created when the class
 * loads and returned by getInstance. Each getter hands back a constant, except getVersion, which
 * cuts the abbreviation prefix off the stored version, and getProductNameFull, which builds a
 * prefixed name.
 */
package com.caldanix.dolphin.core.types;

import uber.prime.types.InterfaceProductVersion;

/**
 * Product and build version information.
 */
public final class Version implements InterfaceProductVersion
{
	private static final Version VERSION_INSTANCE = new Version();
	
	private static final String PRODUCT_ABBREVIATION = "RGE";
	private static final String PRODUCT_DESCRIPTION = "The CaldaNix G2S Engine";
	private static final String PRODUCT_NAME = "CaldaNix G2S Engine";
	private static final String VERSION = "RGE-50.0.0";
	private static final String BUILD_NUMBER = "";
	private static final String BUILD_DATE = "Mon Nov 24 01:18:22 CST 2014";
	
	public static final Version getInstance() {
		return VERSION_INSTANCE;
	}
	
	/**
	 * Private, so the object held by VERSION_INSTANCE stays the only one.
	 */
	private Version() { }
	
	@Override
	public String getBuild() {
		return BUILD_NUMBER;
	}
	 
	@Override
	public String getBuildDate() {
		return BUILD_DATE;
	}
	 
	@Override
	public String getProductAbbreviation() {
		return PRODUCT_ABBREVIATION;
	}
	 
	@Override
	public String getProductDescription() {
		return PRODUCT_DESCRIPTION;
	}
	 
	@Override
	public String getProductName() {
		return PRODUCT_NAME;
	}
	 
	@Override
	public String getProductNameFull() {
		// A new string is built on each call by putting a fixed vendor prefix in front of the
		// product name.
		StringBuilder result = new StringBuilder("Acme Games ");
		return result.append(PRODUCT_NAME).toString();
	}
	 
	@Override
	public String getVersion() {
		// Strip the product abbreviation prefix, e.g. "RGE-"
		int sep = VERSION.indexOf('-');
		// For "RGE-50.0.0", indexOf gives 3, so substring(4) yields "50.0.0". With no hyphen,
		// indexOf is -1 and substring(0) returns the whole string.
		return VERSION.substring(sep + 1);
	}
	 
	@Override
	public String getVersionFull() {
		// Returns the same value as getVersion, so the abbreviation prefix is absent here too.
		return getVersion();
	}
	 
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Version(");
		sb.append(" productName=").append(getProductName());
		// Uses the raw constant, so toString shows the prefixed form such as RGE-50.0.0, unlike
		// getVersion.
		sb.append(", version=").append(VERSION);
		sb.append(", buildDate=").append(getBuildDate());
		sb.append(" )");
		return sb.toString();
	}
}
