/*
 * Configuration for the progressive database service: a database name and a virtual flag. Two
 * constructors read the name from the required "progressives-database" child of the platform
 * service element and throw ProgressiveDatabaseServiceConfigException when that child is missing.
 * The programmatic constructors take the values directly and chain down to the four-argument form.
 * The name-only forms default virtual to false, and the no-name form uses a temporary file path.
 * addXmlChildren writes the name back as the same element and attribute that the XML constructors
 * read. ProgressiveDatabaseService reads both values in init.
 */
package com.caldanix.g2s.smarthost.v1.services.progressivedatabase;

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
import uber.prime.utils.FileUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

public final class ProgressiveDatabaseServiceConfig extends G2sPlatformServiceConfig implements DatabaseServiceConfig {

	/////////////////////////////////////////////////////////////////////////
	// Instance data
	// --------------------------------------------------------------------

	private final String databaseName;

	/**
	 * Not final because the XML-driven constructors never assign it, so it keeps the default false
	 * there.
	 */
	private boolean virtual;

	/////////////////////////////////////////////////////////////////////////
	// Construction
	// --------------------------------------------------------------------

	@ClassUtil.NewInstanceConstructor
	public ProgressiveDatabaseServiceConfig(final G2sPlatformServiceConfig config) throws ProgressiveDatabaseServiceConfigException {
		super(config);
		// The element is looked up by the exact name "progressives-database", the same name
		// addXmlChildren writes.
		final Element voucherDatabaseElement = (Element) W3CUtils.getChild(config.getPlatformServiceElement(), Node.ELEMENT_NODE, "progressives-database");
		if (voucherDatabaseElement == null) {
			throw new ProgressiveDatabaseServiceConfigException("Progressive Database Platform Service configuration must contain a 'progressives-database' child element");
		}
		// The attribute value goes through TextUtil.substitute before being stored, so the stored
		// name can differ from the raw attribute text.
		this.databaseName = TextUtil.substitute(W3CUtils.getRequiredAttribute(voucherDatabaseElement, "database-name"));
	}

	public ProgressiveDatabaseServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
		// Creates a temporary file named test-progressives-database.xml and uses its absolute path
		// as the database name; through the chain below, virtual ends up false.
		this(schemaVersion, hostId, FileUtil.createTemporaryFile("test-progressives-database.xml").getAbsolutePath());
	}

	public ProgressiveDatabaseServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final String databaseName) {
		// Fixes virtual to false, so only the four-argument constructor can produce a virtual
		// database.
		this(schemaVersion, hostId, databaseName, false);
	}

	public ProgressiveDatabaseServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final String databaseName, final boolean virtual) {
		// Binds this config to ProgressiveDatabaseService, with its display name and identifier.
		super(schemaVersion, ProgressiveDatabaseService.class, "Progressive DB", "progressive-db", hostId);
		this.databaseName = databaseName;
		this.virtual = virtual;
	}

	public ProgressiveDatabaseServiceConfig(final HostId hostId, final G2sPlatformServiceDefinition platformServiceDefinition) throws ProgressiveDatabaseServiceConfigException {
		super(hostId, platformServiceDefinition);
		// Same lookup and failure as the other XML constructor, but the service element comes from
		// the definition instead of a copied config.
		final Element voucherDatabaseElement = (Element) W3CUtils.getChild(platformServiceDefinition.getPlatformServiceElement(), Node.ELEMENT_NODE, "progressives-database");
		if (voucherDatabaseElement == null) {
			throw new ProgressiveDatabaseServiceConfigException("Progressive Database Platform Service configuration must contain a 'progressives-database' child element");
		}
		this.databaseName = TextUtil.substitute(W3CUtils.getRequiredAttribute(voucherDatabaseElement, "database-name"));
	}

	/**
	 * Writes only database-name; virtual has no attribute here, and the XML constructors read
	 * none.
	 */
	public void addXmlChildren(final XmlContentBuilder.XElement root) {
		final XmlContentBuilder.XElement voucherDatabaseElement = root.addElement("progressives-database");
		voucherDatabaseElement.addAttribute("database-name", this.databaseName);
	}

	/////////////////////////////////////////////////////////////////////////
	// Getters
	// --------------------------------------------------------------------

	@Override
	public String getDatabaseName() {
		return this.databaseName;
	}

	@Override
	public boolean isVirtual() {
		return this.virtual;
	}

	/////////////////////////////////////////////////////////////////////////
	// Object implementation
	// --------------------------------------------------------------------

	@Override
	public String toString() {
		return "ProgressiveDatabaseServiceConfig( " + "databaseName=" + this.databaseName + ", " + "virtual=" + this.virtual + " )";
	}

	/////////////////////////////////////////////////////////////////////////
	// Exceptions
	// --------------------------------------------------------------------

	public static final class ProgressiveDatabaseServiceConfigException extends UberException {

		private static final long serialVersionUID = 1L;

		/**
		 * Package-private, so only code in this package can create this exception.
		 */
		ProgressiveDatabaseServiceConfigException(final String msg) {
			super(msg);
		}
	}
}
