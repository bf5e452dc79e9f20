/*
 * Holds the settings of the ID database platform service: a database name, an IdDatabaseMode and a
 * virtual flag. Two constructors parse these from the 'id-database' child of the platform service
 * element. The other constructors take them as arguments and all chain into one protected
 * constructor. addXmlChildren writes the same three attributes back under the same child name. The
 * fields are final, so a config never changes after construction.
 */
package com.caldanix.g2s.smarthost.v1.services.iddatabase;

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

public class IdDatabaseServiceConfig extends G2sPlatformServiceConfig 
								     implements DatabaseServiceConfig
{
	/**
	 * Used both as the logger title passed to the superclass and as the child element name the
	 * parsing constructors look for.
	 */
	private static final String LOGGER_TITLE = "id-database";
	
	private final String databaseName;
	private final IdDatabaseMode mode ;
	private final boolean virtual;
	
	/**
	 * Copies the base config, then reads the service-specific values from its platform service
	 * element; a missing 'id-database' child is rejected before any field is read.
	 */
	@ClassUtil.NewInstanceConstructor
	public IdDatabaseServiceConfig(final G2sPlatformServiceConfig config)
	  throws IdDatabaseServiceConfigException
	{
		super(config);
		
		Element idDatabaseElement = 
			(Element) W3CUtils.getChild(config.getPlatformServiceElement(),
										Node.ELEMENT_NODE,
										LOGGER_TITLE);
		if (idDatabaseElement == null)
		{
			throw new IdDatabaseServiceConfigException(
				"ID Reader Database Platform Service configuration must contain a 'id-database' child element");
		}
		
		this.databaseName = TextUtil.substitute(
								W3CUtils.getRequiredAttribute(idDatabaseElement,
															  "database-name"));
		
		// The mode attribute defaults to "LOOKUP" and must spell an IdDatabaseMode constant
		// exactly, since Enum.valueOf matches names case-sensitively and throws
		// IllegalArgumentException for anything else, such as "lookup".
		this.mode = IdDatabaseMode.valueOf(getAttribute(idDatabaseElement, "mode", IdDatabaseMode.LOOKUP.name()));
		this.virtual = W3CUtils.getAttribute(idDatabaseElement,"virtual", false);
	}
	
	
	
	/**
	 * Same as the next constructor with virtual set to false.
	 */
	public IdDatabaseServiceConfig(final G2SSchemaVersion schemaVersion,final HostId hostId,
								   final IdDatabaseMode mode, final String databaseName)
	{
		this(schemaVersion,IdDatabaseService.class,"ID Database",LOGGER_TITLE,
			 hostId,mode,databaseName, false);
	}
	
	public IdDatabaseServiceConfig(final G2SSchemaVersion schemaVersion,final HostId hostId,
			   					   final IdDatabaseMode mode, final String databaseName, final boolean virtual)
	{
		this(schemaVersion,IdDatabaseService.class,"ID Database",LOGGER_TITLE,
		 hostId,mode,databaseName, virtual);
	}
	
	/**
	 * Chains to the four-argument constructor and then to the protected eight-argument one, so the
	 * result has mode LOOKUP, virtual false, title "ID Database" and service class
	 * IdDatabaseService.
	 */
	public IdDatabaseServiceConfig(final G2SSchemaVersion schemaVersion,final HostId hostId, 
									final String databaseName)    
	{
		this(schemaVersion, hostId,IdDatabaseMode.LOOKUP,databaseName);
	}
	
	
	/**
	 * Builds from a host and a platform service definition rather than an existing config; the
	 * parsing steps match the copy constructor, including the rejection of a missing 'id-database'
	 * child.
	 */
	public IdDatabaseServiceConfig(final HostId hostId,
								   final G2sPlatformServiceDefinition platformServiceDefinition)
	 throws IdDatabaseServiceConfigException
	{
		super(hostId,platformServiceDefinition);

		Element idDatabaseElement = 
			(Element) W3CUtils.getChild(platformServiceDefinition.getPlatformServiceElement(),
										Node.ELEMENT_NODE,
										LOGGER_TITLE);
		if (idDatabaseElement == null)
		{
			throw new IdDatabaseServiceConfigException(
				"ID Reader Database Platform Service configuration must contain a 'id-database' child element");
		}
		
		this.databaseName = TextUtil.substitute(
								W3CUtils.getRequiredAttribute(idDatabaseElement,"database-name"));
		
		this.mode = IdDatabaseMode.valueOf(getAttribute(idDatabaseElement, "mode", IdDatabaseMode.LOOKUP.name()));
		this.virtual = getAttribute(idDatabaseElement, "virtual", false);
		
	}
	
	/**
	 * Lets a subclass supply its own IdDatabaseService subtype, title and logger title while
	 * keeping virtual false.
	 */
	protected IdDatabaseServiceConfig
	(
		final G2SSchemaVersion schemaVersion,final Class<? extends IdDatabaseService> platformServiceClass,
		final String title,final String loggerTitle,
		final HostId hostId, 
		final IdDatabaseMode mode, final String databaseName
	)
	{
		this(schemaVersion,platformServiceClass,title,loggerTitle,hostId, mode, databaseName, false);
	}
	
	
	protected IdDatabaseServiceConfig
	(
		final G2SSchemaVersion schemaVersion,final Class<? extends IdDatabaseService> platformServiceClass,
		final String title,final String loggerTitle,
		final HostId hostId, 
		final IdDatabaseMode mode, final String databaseName,
		boolean virtual
	)
	{
		super(schemaVersion, platformServiceClass,title,loggerTitle, hostId);
		
	
		this.mode = mode;
		this.databaseName = databaseName;
		this.virtual = virtual;
	}


	/**
	 * Uses the element name and attribute names that the parsing constructors read, so the written
	 * element is in the shape they expect.
	 */
	public void addXmlChildren(XmlContentBuilder.XElement id) 
	{
		XmlContentBuilder.XElement idDatabase = id.addElement("id-database"); 
										
		idDatabase.addAttribute("database-name", databaseName);
		idDatabase.addAttribute("mode", mode);
		idDatabase.addAttribute("virtual", virtual);
	}
	
	@Override
	public String getDatabaseName()
	{
		return databaseName;
	}
	
	public IdDatabaseMode getMode() 
	{
		return mode;
	}

	@Override
	public boolean isVirtual() 
	{
		return virtual;
	}

	@Override
	public String toString() {
		return "IdDatabaseServiceConfig()";
	}
	
	/**
	 * Its constructor is package-private, so only code in this package can raise it.
	 */
	public static final class IdDatabaseServiceConfigException extends UberException
	{
		private static final long serialVersionUID = 1L;
		
		IdDatabaseServiceConfigException(final String msg)
		{
			super(msg);
		}

	}
	
}
