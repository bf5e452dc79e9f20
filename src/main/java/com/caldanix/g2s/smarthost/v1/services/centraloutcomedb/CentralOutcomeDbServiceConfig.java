/*
 * Configuration for the central outcome database service, holding a database name and a virtual
 * flag that are exposed through DatabaseServiceConfig. The two XML-based constructors read the
 * name from the database-name attribute of a required central-outcome-database child element, run
 * it through TextUtil.substitute and leave virtual false. The explicit constructors store the name
 * exactly as given. addXmlChildren writes the element and attribute back but not the virtual flag,
 * so a config rebuilt from that XML is not virtual.
 */
package com.caldanix.g2s.smarthost.v1.services.centraloutcomedb;

import com.caldanix.g2s.smarthost.v1.services.DatabaseServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.exceptions.UberException;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

public final class CentralOutcomeDbServiceConfig extends G2sPlatformServiceConfig implements DatabaseServiceConfig {

	private final String databaseName;
	/**
	 * Not final because the XML constructors never assign it, which leaves it at its default of
	 * false.
	 */
	private boolean virtual;

	@ClassUtil.NewInstanceConstructor
	public CentralOutcomeDbServiceConfig(G2sPlatformServiceConfig config) throws CentralOutcomeDbServiceConfigException {
		super(config);

		// Central Outcome Database
		Element idDatabaseElement = (Element) W3CUtils.getChild(config.getPlatformServiceElement(), Node.ELEMENT_NODE, "central-outcome-database");
		// A missing element stops construction with a configuration exception rather than falling
		// back to a default name.
		if (idDatabaseElement == null) {
			throw new CentralOutcomeDbServiceConfigException("Central Outcome DB configuration must contain a 'central-outcome-database' child element");
		}
		// The stored name is the substituted value, so addXmlChildren later writes that value and
		// not the original attribute text.
		databaseName = TextUtil.substitute(W3CUtils.getRequiredAttribute(idDatabaseElement, "database-name"));

	}

	public CentralOutcomeDbServiceConfig(G2SSchemaVersion schemaVersion, HostId hostId, String databaseName) {
		// Defaults virtual to false.
		this(schemaVersion, hostId, databaseName, false);
	}

	public CentralOutcomeDbServiceConfig(G2SSchemaVersion schemaVersion, HostId hostId, String databaseName, boolean virtual) {
		super(schemaVersion, CentralOutcomeDbService.class, "Central Outcome DB", "central-outcome-db", hostId);
		this.databaseName = databaseName;
		this.virtual = virtual;
	}

	public CentralOutcomeDbServiceConfig(HostId hostId, G2sPlatformServiceDefinition platformServiceDefinition) throws CentralOutcomeDbServiceConfigException {
		super(hostId, platformServiceDefinition);

		// Central Outcome Database
		Element idDatabaseElement = (Element) W3CUtils.getChild(platformServiceDefinition.getPlatformServiceElement(), Node.ELEMENT_NODE, "central-outcome-database");
		if (idDatabaseElement == null) {
			throw new CentralOutcomeDbServiceConfigException("Central Outcome DB configuration must contain a 'central-outcome-database' child element");
		}
		databaseName = TextUtil.substitute(W3CUtils.getRequiredAttribute(idDatabaseElement, "database-name"));
	}

	public void addXmlChildren(XmlContentBuilder.XElement root) {
		XmlContentBuilder.XElement idDatabaseElement = root.addElement("central-outcome-database");
		idDatabaseElement.addAttribute("database-name", databaseName);

	}

	@Override
	public String getDatabaseName() {
		return databaseName;
	}

	@Override
	public boolean isVirtual() {
		return virtual;
	}

	@Override
	public String toString() {
		return "CentralOutcomeDbServiceConfig( databaseName=" + databaseName + ", virtual=" + virtual + " )";
	}

	/**
	 * Thrown by both XML constructors when the child element is missing; its constructor is
	 * package-private, so only this package creates it.
	 */
	public static final class CentralOutcomeDbServiceConfigException extends UberException {
		private static final long serialVersionUID = 1L;

		CentralOutcomeDbServiceConfigException(String msg) {
			super(msg);
		}
	}
}
