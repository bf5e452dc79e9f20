/*
 * Holds the database name and virtual flag the service uses to open its database. Two constructors
 * read the name from a required 'wat-database' child of the platform service XML and throw
 * WatDatabaseServiceConfigException when that element is absent; three programmatic constructors
 * take values directly, one defaulting the name to a temporary file path and one defaulting
 * virtual to false. addXmlChildren writes the name back under the same element and attribute the
 * XML constructors read. The virtual flag is never written out, and configs built from XML leave
 * it false.
 */
package com.caldanix.g2s.smarthost.v1.services.watdatabase;

import com.caldanix.g2s.smarthost.v1.services.DatabaseServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

/**
 * WAT Database Server Configuration.
 *
 */
public final class WatDatabaseServiceConfig extends G2sPlatformServiceConfig implements DatabaseServiceConfig {

	public static final class WatDatabaseServiceConfigException extends UberException {
		private static final long serialVersionUID = 1L;

		WatDatabaseServiceConfigException(final String msg) {
			super(msg);
		}
	}

	private static final String LOGGER_TITLE = "wat-database";

	private final String databaseName;

	/**
	 * Not final because only the four-argument constructor sets it; every other path keeps the
	 * default false.
	 */
	private boolean virtual;

	@ClassUtil.NewInstanceConstructor
	public WatDatabaseServiceConfig(final G2sPlatformServiceConfig config) throws WatDatabaseServiceConfigException {
		super(config);

		// The cast relies on getChild being asked for an element node by tag name.
		final Element watDatabaseElement = (Element) W3CUtils.getChild(config.getPlatformServiceElement(),
				Element.ELEMENT_NODE, "wat-database");

		if (watDatabaseElement == null) {
			throw new WatDatabaseServiceConfigException(
					"WAT Database Platform Service configuration must contain a 'wat-database' child element");
		}

		this.databaseName = TextUtil.substitute(W3CUtils.getRequiredAttribute(watDatabaseElement, "database-name"));
	}

	public WatDatabaseServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
		// Uses a fresh temporary file so a config can be built without naming a database.
		this(schemaVersion, hostId, FileUtil.createTemporaryFile("test-wat-database.xml").getAbsolutePath());
	}

	public WatDatabaseServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final String databaseName) {
		this(schemaVersion, hostId, databaseName, false);
	}

	public WatDatabaseServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId,
			final String databaseName, final boolean virtual) {
		// Registers WatDatabaseService as the class to instantiate and "wat-database" as the
		// element tag for this config.
		super(schemaVersion, WatDatabaseService.class, "WAT Database", "wat-database", hostId);

		this.databaseName = databaseName;
		this.virtual = virtual;
	}

	public WatDatabaseServiceConfig(final HostId hostId, final G2sPlatformServiceDefinition platformServiceDefinition)
			throws WatDatabaseServiceConfigException {
		super(hostId, platformServiceDefinition);

		final Element watDatabaseElement = (Element) W3CUtils.getChild(
				platformServiceDefinition.getPlatformServiceElement(), Element.ELEMENT_NODE, "wat-database");

		if (watDatabaseElement == null) {
			throw new WatDatabaseServiceConfigException(
					"WAT Database Platform Service configuration must contain a 'wat-database' child element");
		}

		this.databaseName = TextUtil.substitute(W3CUtils.getRequiredAttribute(watDatabaseElement, "database-name"));
	}

	public void addXmlChildren(final XmlContentBuilder.XElement root) {
		final XmlContentBuilder.XElement watDatabaseElement = root.addElement("wat-database");
		// Uses the same attribute name the XML constructors require, so the written name can be
		// read back.
		watDatabaseElement.addAttribute("database-name", databaseName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDatabaseName() {
		return databaseName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isVirtual() {
		return virtual;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Returns fixed text and omits the database name.
		return "WatDatabaseServiceConfig()";
	}
}
