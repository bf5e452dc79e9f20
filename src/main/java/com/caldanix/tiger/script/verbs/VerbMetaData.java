package com.caldanix.tiger.script.verbs;

import com.caldanix.tiger.core.schemas.v1_0.MetaDataType;
import com.caldanix.tiger.core.schemas.v1_0.TigerDialectType;
import com.caldanix.tiger.core.schemas.v1_0.TransportType;
import com.caldanix.tiger.engine.TigerEngineContextSkeleton;

import java.util.Calendar;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.Displayable;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

/**
 * The Tiger Verb which stores test metadata information.
 * 
 */
public final class VerbMetaData extends TigerScriptVerb implements Displayable
{
	/** Default Verb with zero'd values. */
	public static final VerbMetaData DEFAULT = new VerbMetaData();

	/** Default date used when a date cannot be parsed. */
	private static final Calendar DEFAULT_DATE = DateUtil.parseXML("1966-06-23T00:00:00.000");

	/** Unknown string (default). */
	private static final String UNKNOWN = "Unknown";

	/** Name of the GSA protocol. */
	private final String gsaProtocolName;

	/** Version of the GSA protocol. */
	private final String gsaProtocolVersion;

	/** Name of this script. */
	private final String name;

	/** Version of the script. */
	private final String version;

	/** Author of script. */
	private final String author;

	/** Summary of script's purpose. */
	private final String summary;

	/** description. */
	private final String description;

	/** Create date. */
	private final Calendar createDate;

	/** Last modified date. */
	private final Calendar lastModifiedDate;

	/** Tiger dialect used. */
	private final String tigerDialect;

	/** Transport used. */
	private final String transport;

	/**
	 * Constructor to build VerbMetaData instances for the Tiger Script Schema. Supports Java reflection.
	 * 
	 * @param schemaRoot Tiger Script schema class
	 * @param node JAXB node
	 */
	@ClassUtil.NewInstanceConstructor
	public VerbMetaData(final Class< ? > schemaRoot, final MetaDataType node)
	{
		super(schemaRoot, node);

		this.name = fetchElementValue(node, "name");
		this.version = fetchElementValue(node, "version");
		this.author = fetchElementValue(node, "author");
		this.summary = fetchElementValue(node, "summary");
		this.description = fetchElementValue(node, "description");
		this.gsaProtocolName = fetchElementValue(node, "gsaProtocolName");
		this.gsaProtocolVersion = fetchElementValue(node, "gsaProtocolVersion");

		// A missing createDate element becomes an empty string, and parsing that falls back to
		// DEFAULT_DATE.
		String s = node.getCreateDate() == null ? "" : node.getCreateDate().getValue();

		// Unparsable or blank dates silently become DEFAULT_DATE rather than throwing.
		this.createDate = DateUtil.parseXMLSilent(s.trim(), DEFAULT_DATE);

		// This follows the same rule as createDate: missing or unparsable values fall back to
		// DEFAULT_DATE.
		s = (node.getLastModifiedDate() == null) ? "" : node.getLastModifiedDate().getValue();

		this.lastModifiedDate = DateUtil.parseXMLSilent(s.trim(), DEFAULT_DATE);
		// These two values are read as plain strings and are not checked against the dialect and
		// transport enums.
		this.tigerDialect = fetchElementValue(node, "tigerDialect");
		this.transport = fetchElementValue(node, "transport");
	}

	/**
	 * Default (blank/zero'd) VerbMetaData instances.
	 */
	private VerbMetaData()
	{
		// This is used only for DEFAULT. The dates here are DateUtil.ZERO_CALENDAR, not
		// DEFAULT_DATE, so a default instance differs from one whose dates failed to parse.
		super("MetaData", "<<constructor>>", 0);

		this.author = UNKNOWN;
		this.createDate = DateUtil.ZERO_CALENDAR;
		this.description = UNKNOWN;
		this.gsaProtocolName = UNKNOWN;
		this.gsaProtocolVersion = "0.0";
		this.lastModifiedDate = DateUtil.ZERO_CALENDAR;
		this.name = UNKNOWN;
		this.summary = UNKNOWN;
		this.version = "0.0";
		// The default dialect and transport are stored as enum names so they match the string form
		// of parsed instances.
		this.tigerDialect = TigerDialectType.G_2_S_EGM.name();
		this.transport = TransportType.STANDARD.name();
	}

	/**
	 * Executes the Verb.
	 * 
	 * @param context Tiger engine context
	 * @return Verb execution result
	 * @see com.caldanix.tiger.script.verbs.TigerScriptVerb#execute(com.caldanix.tiger.engine.TigerEngineContextSkeleton)
	 */
	@Override
	public VerbExecuteResult execute(final TigerEngineContextSkeleton context)
	{
		// This verb only holds metadata, so running it has no effect.
		return new VerbExecuteResult(this);
	}

	/**
	 * Returns the Author attribute value.
	 * 
	 * @return Author attribute value
	 */
	@AnnotationPresentation(name = "Author")
	public String getAuthor()
	{
		return this.author;
	}

	/**
	 * Returns the CreateDate attribute value.
	 * 
	 * @return CreateDate attribute value
	 */
	@AnnotationPresentation(name = "Created On")
	public Calendar getCreateDate()
	{
		return this.createDate;
	}

	/**
	 * Returns the Description attribute value.
	 * 
	 * @return Description attribute value
	 */
	@AnnotationPresentation(name = "Description", formatWidth = 256)
	public String getDescription()
	{
		return this.description;
	}

	/**
	 * Returns the GSA Protocol Name attribute value.
	 * 
	 * @return GSA Protocol Name attribute value
	 */
	@AnnotationPresentation(name = "Protocol Name")
	public String getGsaProtocolName()
	{
		return this.gsaProtocolName;
	}

	/**
	 * Returns the GSA Protocol Version attribute value.
	 * 
	 * @return GSA Protocol Version attribute value
	 */
	@AnnotationPresentation(name = "Protocol Version")
	public String getGsaProtocolVersion()
	{
		return this.gsaProtocolVersion;
	}

	/**
	 * Returns the LastModifiedDate attribute value.
	 * 
	 * @return LastModifiedDate attribute value
	 */
	@AnnotationPresentation(name = "Modified On")
	public Calendar getLastModifiedDate()
	{
		return this.lastModifiedDate;
	}

	/**
	 * Returns the Name attribute value.
	 * 
	 * @return Name attribute value
	 */
	@AnnotationPresentation(name = "Name")
	public String getName()
	{
		return this.name;
	}

	/**
	 * Returns the Summary attribute value.
	 * 
	 * @return Summary attribute value
	 */
	@AnnotationPresentation(name = "Summary")
	public String getSummary()
	{
		return this.summary;
	}

	/**
	 * Returns the Tiger Dialect attribute value.
	 * 
	 * @return Tiger Dialect attribute value
	 */
	@AnnotationPresentation(name = "Dialect")
	public String getTigerDialect()
	{
		return this.tigerDialect;
	}

	/**
	 * Returns the Transport attribute value.
	 * 
	 * @return Transport attribute value
	 */
	@AnnotationPresentation(name = "Transport")
	public String getTransport()
	{
		return this.transport;
	}

	/**
	 * Returns the Version attribute value.
	 * 
	 * @return Version attribute value
	 */
	@AnnotationPresentation(name = "Version")
	public String getVersion()
	{
		return this.version;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.caldanix.tiger.script.verbs.TigerScriptVerb#toString()
	 */
	@Override
	public String toString()
	{
		return "VerbMetaData( " + super.toString() + ", name=" + this.name + ", author=" + this.author + ", version=" + this.version
				+ ", summary=" + this.summary + ", createDate=" + DateUtil.formatXML(this.createDate) + ", lastModifiedDate="
				+ DateUtil.formatXML(this.lastModifiedDate) + " )";
	}
}
