/*
 * Holds the admin service's engine port, admin port, admin host name and send-to-admin-GUI flag.
 * The first constructor reads them from attributes of the platform-service XML element, falling
 * back to defaults. The second constructor uses the defaults directly. addXmlAttributes writes the
 * values back under the same attribute names, so a read and a write round-trip.
 */
package com.caldanix.rge.platform.services.admin;

import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

public abstract class RgeAdminServiceConfig extends G2sPlatformServiceConfig {
	/**
	 * Fallback values passed to the attribute reads and used by the programmatic constructor.
	 */
	public static final int DEFAULT_ADMIN_PORT = 30701;
	public static final int DEFAULT_ENGINE_PORT = 30601;
	/**
	 * Each attribute name is used both by the constructor read and by addXmlAttributes, so
	 * renaming one changes both sides.
	 */
	private static final String ADMIN_HOST_NAME = "admin-host-name";
	private static final String ADMIN_PORT = "admin-port";
	private static final String DEFAULT_ADMIN_HOST_NAME = "localhost";
	private static final boolean DEFAULT_SEND_TO_ADMIN_GUI = false;
	private static final String ENGINE_PORT = "engine-port";
	private static final String SEND_TO_ADMIN_GUI = "send-to-admin-gui";
	private String adminHostName;
	private int adminPort;
	private int enginePort;
	private boolean sendToAdminGUI;

	/**
	 * Example: an element with engine-port="31000" and no admin-port yields enginePort 31000 and
	 * adminPort 30701.
	 */
	protected RgeAdminServiceConfig(final G2sPlatformServiceConfig config) {
		super(config);
		this.enginePort =
			W3CUtils.getAttribute(config.getPlatformServiceElement(), ENGINE_PORT, DEFAULT_ENGINE_PORT);
		this.adminPort =
			W3CUtils.getAttribute(config.getPlatformServiceElement(), ADMIN_PORT, DEFAULT_ADMIN_PORT);
		this.adminHostName =
			W3CUtils.getAttribute(config.getPlatformServiceElement(), ADMIN_HOST_NAME, DEFAULT_ADMIN_HOST_NAME);
		this.sendToAdminGUI =
			W3CUtils.getAttribute(config.getPlatformServiceElement(), SEND_TO_ADMIN_GUI, DEFAULT_SEND_TO_ADMIN_GUI);
	}

	/**
	 * All four values start at their defaults; hostId is passed last to the superclass
	 * constructor.
	 */
	protected RgeAdminServiceConfig(
			final G2SSchemaVersion schemaVersion,
			final HostId hostId,
			final Class<? extends G2sPlatformService<? extends G2sPlatformServiceConfig, ? extends PlatformServiceApi>> clazz,
			final String title,
			final String loggerTitle) {
		super(schemaVersion, clazz, title, loggerTitle, hostId);
		this.enginePort = DEFAULT_ENGINE_PORT;
		this.adminPort = DEFAULT_ADMIN_PORT;
		this.adminHostName = DEFAULT_ADMIN_HOST_NAME;
		this.sendToAdminGUI = DEFAULT_SEND_TO_ADMIN_GUI;
	}

	public String getAdminHostName() {
		return this.adminHostName;
	}

	public int getAdminPort() {
		return this.adminPort;
	}

	public int getEnginePort() {
		return this.enginePort;
	}

	public boolean isSendToAdminGUI() {
		return this.sendToAdminGUI;
	}

	/**
	 * Setters change only this object. RgeAdminService copies the host name and flag when it is
	 * constructed, so an existing service does not see later changes here.
	 */
	public void setAdminHostName(final String adminHostName) {
		this.adminHostName = adminHostName;
	}

	public void setAdminPort(final int adminPort) {
		this.adminPort = adminPort;
	}

	public void setEnginePort(final int enginePort) {
		this.enginePort = enginePort;
	}

	public void setSendToAdminGUI(final boolean sendToAdminGUI) {
		this.sendToAdminGUI = sendToAdminGUI;
	}

	/**
	 * Returns fixed text with no field values.
	 */
	@Override
	public String toString() {
		return "RgeAdminServiceConfig()";
	}

	@Override
	protected void addXmlAttributes(final XmlContentBuilder.XElement root) {
		super.addXmlAttributes(root);
		root.addAttribute(ENGINE_PORT, this.enginePort);
		root.addAttribute(ADMIN_PORT, this.adminPort);
		root.addAttribute(ADMIN_HOST_NAME, this.adminHostName);
		root.addAttribute(SEND_TO_ADMIN_GUI, this.sendToAdminGUI);
	}
}
