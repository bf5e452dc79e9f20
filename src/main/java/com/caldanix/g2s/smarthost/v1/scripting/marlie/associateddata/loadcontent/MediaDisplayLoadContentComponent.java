package com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.loadcontent;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.MetadataBasedType;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceLoadMediaContent;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.FileUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Load Content Component Media Display
 */
public final class MediaDisplayLoadContentComponent
		extends MetadataBasedType<MediaDisplayLoadContentComponentMetadata>
		implements MediaDisplayDeviceLoadMediaContent{

	// top element in the file 
	public static final String ROOT_ELEMENT_NAME = "load-content-component";
	
	// the name of the XSD to validate
	public static final String XSD_FILE = "MediaDisplayLoadContentConfig.xsd";
	
	// the namespace URI of the XSD
	public static final String NAMESPACE_URI = "http://www.caldanix.com/g2s/hdk/media-display-load-content-config/schemas/v1.0.0"; 
	
	private boolean autoIncrementContentId;
	private boolean autoIncrementMdAccessToken;	
	private final List<MediaDisplayDeviceCommandImpl> commands = new ArrayList<MediaDisplayDeviceCommandImpl>();
	private long contentId;
	private boolean emdiConnectionRequired;
	private long emdiReconnectTimer;
	private final List<MediaDisplayEventImpl> events = new ArrayList<MediaDisplayEventImpl>();
	private long mdAccessToken;
	private long mdContentToken;
	private String mediaUri;
	private MediaDisplayLoadContentComponentMetadata metadata;

	// the element that has the load-content-component data
	private static final String ELEM_NAME_LOAD_CONTENT_DATA = "load-content-data";
	
	/**
	 * Creates  the configuration for Load Media Content Component
	 * @param fileName the fileName to read from.
	 * @return an instance
	 * @throws MediaDisplayLoadContentComponentException if the parsing fails.
	 */
	public static MediaDisplayLoadContentComponent getInstance(final String fileName) 
			throws MediaDisplayLoadContentComponentException {
		InputStream is = null;
		try {
			is = new FileInputStream(fileName);
			return getInstance(fileName, is);
		} catch (FileNotFoundException e) {
			throw new MediaDisplayLoadContentComponentException(e);
		} finally {
			// The stream is closed a third time here, since the stream overload closes it too;
			// repeated closes must do no harm.
			FileUtil.close(is);
		}
	}
	
	/**
	 * Creates  the configuration for Media Display Load Content.
	 * @param fileName the fileName that the component is to be stored in.
	 * @param root the element that has the load content data.
	 * @return an instance
	 * @throws MediaDisplayLoadContentComponentException if the parsing fails.
	 */
	public static MediaDisplayLoadContentComponent getInstance(final String fileName, final Element root) 
			throws MediaDisplayLoadContentComponentException {
		return new MediaDisplayLoadContentComponent(fileName, root);
	}

	/**
	 * Creates  the configuration for Media Display Load Content.
	 * @param fileName the fileName that the component is to be stored in.
	 * @param is the input stream .
	 * @return an instance
	 * @throws MediaDisplayLoadContentComponentException if the parsing fails.
	 */
	public static MediaDisplayLoadContentComponent getInstance(final String fileName, final InputStream is) 
			throws MediaDisplayLoadContentComponentException {
		try {
			return new MediaDisplayLoadContentComponent(fileName, is);
		} finally {
			// The stream is already closed by the constructor; closing it again here also covers a
			// constructor that throws early.
			FileUtil.close(is);
		}
	}

	/**
	 * Creates the configuration for Media Display Load Content.  The XML is treated as a blob.  The metadata will go with it.
	 * @param fileName the name of the file to write to later.
	 * @param content the content.
	 * @return an instance
	 * @throws MediaDisplayLoadContentComponentException if the parsing fails.
	 */
	public static MediaDisplayLoadContentComponent getInstance(final String fileName, final XmlContent content) 
			throws MediaDisplayLoadContentComponentException {
		return new MediaDisplayLoadContentComponent(fileName, content);
	}

	/**
	 * Allows you to create a new Load Content Component and specify the filename 
	 * @param fileName
	 * @return A MediaDisplayLoadContentComponent instance
	 */
	public static MediaDisplayLoadContentComponent newInstance(final String fileName, final String alias, final G2SSchemaVersion version) {
		return new MediaDisplayLoadContentComponent(fileName, alias, version);
	}
	
	/**
	 * Constructs a <code>MediaDisplayLoadContentComponent</code> instance with no data.
	 */
	private MediaDisplayLoadContentComponent() {
		// Every constructor chains to this one so the schema file, prefixes, namespace and root
		// element name are always set.
		super(MediaDisplayLoadContentComponent.class, XSD_FILE, "LC", "lc", NAMESPACE_URI, ROOT_ELEMENT_NAME);
	}

	/**
	 * Constructor
	 * @param fileName the fileName to write the configuration to when it was successfully parsed.
	 * @param root the element to parse
	 * @throws MediaDisplayLoadContentComponentException if the parsing fails.
	 */
	private MediaDisplayLoadContentComponent(final String fileName, final Element root) 
			throws MediaDisplayLoadContentComponentException {
		this();
		ValidateUtils.notNull(fileName);
		ValidateUtils.notNull(root);
		parseData(fileName, root);
	}
	
	/**
	 * Constructor
	 * @param fileName the fileName to write the configuration to when it was successfully parsed.
	 * @param is the input stream to process
	 * @throws MediaDisplayLoadContentComponentException if the parsing fails.
	 */
	private MediaDisplayLoadContentComponent(final String fileName, final InputStream is) 
			throws MediaDisplayLoadContentComponentException {
		this();
		// The stream is closed in finally even when validation or parsing fails, so the caller
		// does not need to close it.
		try {
			ValidateUtils.notNull(fileName, "fileName cannot be null");
			ValidateUtils.notNull(is, "is cannot be null");
			Document document = null;
			try {
				document = W3CUtils.parse(is);
			} catch (W3CUtils.W3CUtilsException e) {
				throw new MediaDisplayLoadContentComponentException(e);
			}
			Element root = document.getDocumentElement();
			parseData(fileName, root);
		} finally {
			FileUtil.close(is);
		}
	}
	
	
	
	/**
	 * Here for template component use.
	 * @param fileName
	 */
	private MediaDisplayLoadContentComponent(final String fileName, final String name, final G2SSchemaVersion schemaVersion) {
		this();
		ValidateUtils.notNull(fileName);
		ValidateUtils.notNull(name);
		// Template instances only get metadata, and every data field keeps its Java default.
		// Saving writes content-id 0 and emdi-reconnect-timer 0, not the 30000 that parsing would
		// supply.
		metadata = new MediaDisplayLoadContentComponentMetadata( fileName, name, schemaVersion );
		
	}
	
	/**
	 * Constructor
	 * @param fileName
	 * @param content
	 */
	private MediaDisplayLoadContentComponent(final String fileName, final XmlContent content) 
			throws MediaDisplayLoadContentComponentException {
		this();
		ValidateUtils.notNull(fileName);
		ValidateUtils.notNull(content);
		Document document = null;
		try {
			document = W3CUtils.parse(content);
		} catch (W3CUtils.W3CUtilsException e) {
			throw new MediaDisplayLoadContentComponentException(e);			
		}
		Element root = document.getDocumentElement();
		parseData(fileName, root);
	}
	
	/**
	 * Adds a command to the configuration
	 * @param command the command to add
	 */
	public void add(final MediaDisplayDeviceCommand command) {
		// Each command is wrapped in a fresh copy, so later changes to the caller's object are not
		// seen here.
		commands.add(new MediaDisplayDeviceCommandImpl(command));
	}

	/**
	 * Adds an event to the configuration
	 * @param event the event to add.
	 */
	public void add(final MediaDisplayEvent event) {
		// Events are copied the same way; this copy does not check the event code or text, and
		// null values are kept.
		events.add(new MediaDisplayEventImpl(event));
	}

	/**
	 * Removes all of the commands
	 */
	public void clearCommands() {
		commands.clear();
	}
	
	/**
	 * Removes all of the events.
	 */
	public void clearEvents() {
		events.clear();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Collection<? extends MediaDisplayDeviceCommand> getCommands() {
		// The live list is returned, so callers see later add and clear calls on this component.
		return commands;
	}

	/**
	 * {@inheritDoc}
	 */
	public long getContentId() {
		return this.contentId;
	}
	
	/**
	 * 
	 * @return the eMDI Reconnect Timer in milliseconds.
	 */
	public long getEmdiReconnectTimer() {
		return emdiReconnectTimer;
	}

	
	/**
	 * {@inheritDoc}
	 */
	public Collection<? extends MediaDisplayEvent> getEvents() {
		// The live list is returned here as well.
		return events;
	}

	/**
	 * Returns the value of mDAccessToken.
	 * @return the mDAccessToken
	 */
	public long getMdAccessToken() {
		return mdAccessToken;
	}

	/**
	 * Returns the value of mdContentToken.
	 * @return the mdContentToken
	 */
	public long getMdContentToken() {
		return mdContentToken;
	}

	/**
	 * {@inheritDoc}
	 */
	public long getMediaAccessToken() {
		// This returns the same field as getMdAccessToken; the two names are kept to satisfy the
		// interface.
		return mdAccessToken;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getMediaUri() {
		return this.mediaUri;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getMediaURI() {
		// This returns the same field as getMediaUri.
		return this.mediaUri;
	}
	
	/**
	 * Returns the value of metadata.
	 * @return the metadata
	 */
	@Override
	public MediaDisplayLoadContentComponentMetadata getMetadata() {
		return metadata;
	}

	/**
	 * @return the autoIncrementContentId
	 */
	public boolean isAutoIncrementContentId() {
		return autoIncrementContentId;
	}

	/**
	 * @return the autoIncrementMdAccessToken
	 */
	public boolean isAutoIncrementMdAccessToken() {
		return autoIncrementMdAccessToken;
	}


	/**
	 * @return the emdiConnectionRequired
	 */
	public boolean isEmdiConnectionRequired() {
		return emdiConnectionRequired;
	}
	
	public boolean isEmpty() {
		// This always returns false, whatever the fields hold.
		return false;
	}


	/**
	 * {@inheritDoc}
	 * @throws MediaDisplayLoadContentComponentException 
	 */
	public void save() throws MediaDisplayLoadContentComponentException {
		// Read-only metadata blocks saving before any path is built or any write is tried.
		if (metadata.isReadOnly()) {
			throw new MediaDisplayLoadContentComponentException(
					"This Load Content Component is read-only.  It cannot be saved to disk.");
		}
		// An absolute file name, when known, takes priority; otherwise the file goes into the
		// component directory under its plain file name.
		String finalFileName = metadata.getAbsoluteFileName() != null ? metadata.getAbsoluteFileName()
				: MediaDisplayLoadContentComponentMetadata.getComponentDir() + File.separator + metadata.getFileName();
		try {
			saveAs(finalFileName);
		} catch (MetadataBasedType.MetadataBaseTypeException e) {
			throw new MediaDisplayLoadContentComponentException(e);
		}
	}

	/**
	 * @param autoIncrementMdContentToken the autoIncrementContentId to set
	 */
	public void setAutoIncrementContentId(final boolean autoIncrementMdContentToken) {
		this.autoIncrementContentId = autoIncrementMdContentToken;
	}

	/**
	 * @param autoIncrementMdAccessToken the autoIncrementMdAccessToken to set
	 */
	public void setAutoIncrementMdAccessToken(final boolean autoIncrementMdAccessToken) {
		this.autoIncrementMdAccessToken = autoIncrementMdAccessToken;
	}

	/**
	 * @param contentId the contentId to set
	 */
	public void setContentId(final long contentId) {
		this.contentId = contentId;
	}

	/**
	 * @param emdiConnectionRequired the emdiConnectionRequired to set
	 */
	public void setEmdiConnectionRequired(final boolean emdiConnectionRequired) {
		this.emdiConnectionRequired = emdiConnectionRequired;
	}

	/**
	 * The eMDI reconnect timer should be specified in milliseconds.
	 * @param emdiReconnectTimer the emdiReconnectTimer to set
	 */
	public void setEmdiReconnectTimer(final long emdiReconnectTimer) {
		this.emdiReconnectTimer = emdiReconnectTimer;
	}

	/**
	 * @param mdAcessToken the mDAccessToken to set
	 */
	public void setMdAccessToken(final long mdAcessToken) {
		this.mdAccessToken = mdAcessToken;
	}

	/**
	 * @param mdContentToken the mdContentToken to set
	 */
	public void setMdContentToken(final long mdContentToken) {
		this.mdContentToken = mdContentToken;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setMediaUri(final String mediaUri) {
		this.mediaUri = mediaUri;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "MediaDisplayLoadContentComponent( "
				+ "metadata=" + metadata
				+ " )";
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected void appendBodyContent(final XmlContentBuilder.XElement root) {
		// The attribute names written here must match the names parseData reads, or the values
		// will not load back.
		XmlContentBuilder.XElement rootElement = root.addElement(ELEM_NAME_LOAD_CONTENT_DATA);
		rootElement.addAttribute("content-id", contentId);
		rootElement.addAttribute("media-uri", mediaUri);
		rootElement.addAttribute("media-access-token", mdAccessToken);
		rootElement.addAttribute("emdi-connection-required", emdiConnectionRequired);
		rootElement.addAttribute("emdi-reconnect-timer", emdiReconnectTimer);
		rootElement.addAttribute("media-content-token", mdContentToken);
		rootElement.addAttribute("auto-increment-content-id", autoIncrementContentId);
		rootElement.addAttribute("auto-increment-media-access-token", autoIncrementMdAccessToken);
		// Commands are written before events, each in list order.
		for (MediaDisplayDeviceCommandImpl command : commands) {
			command.toXml(rootElement);
		}
		for (MediaDisplayEventImpl event : events) {
			event.toXml(rootElement);
		}
	}

	/**
	 * Parse the data.  
	 * @param fileName the fileName that we were loaded from.
	 * @param root the element to process.
	 * @throws MediaDisplayLoadContentComponentException if the file cannot be processed.
	 */
	private void parseData(final String fileName, final Element root) 
			throws MediaDisplayLoadContentComponentException {
		
		try {
			// Validation runs against the schema before any field is read, so an invalid document
			// leaves every field at its Java default.
			validate(new File(fileName), root);
		} catch (MetadataBasedType.MetadataBaseTypeException e) {
			throw new MediaDisplayLoadContentComponentException(e);
		}
		
		Element elem = W3CUtils.getChild(root, "metadata");
		if (elem == null) {
			// Without a metadata element, the file name serves as both file name and alias, and
			// the schema version falls back to the default.
			metadata = new MediaDisplayLoadContentComponentMetadata(fileName, fileName, G2SSchemaVersion.getDefault());
		} else {
			metadata = new MediaDisplayLoadContentComponentMetadata(fileName, elem);
		}
		
		// Only the load-content-data child is required; getChild returns null when it is absent,
		// and notNull turns that into a failure before any attribute is read.
		elem = W3CUtils.getChild(root, ELEM_NAME_LOAD_CONTENT_DATA);
		ValidateUtils.notNull(elem, "file did not contain expected element '%s'", ELEM_NAME_LOAD_CONTENT_DATA);
		
		contentId = W3CUtils.getAttribute(elem, "content-id", (long) 0);
		mediaUri = W3CUtils.getAttribute(elem, "media-uri");
		mdAccessToken = W3CUtils.getAttribute(elem, "media-access-token", (long)0);
		emdiConnectionRequired = W3CUtils.getAttribute(elem, "emdi-connection-required", false);
		// A missing emdi-reconnect-timer defaults to 30000 ms (30 seconds); every other numeric
		// attribute defaults to 0.
		emdiReconnectTimer = W3CUtils.getAttribute(elem, "emdi-reconnect-timer", (long) 30000);
		mdContentToken = W3CUtils.getAttribute(elem, "media-content-token", (long)0);
		autoIncrementMdAccessToken = W3CUtils.getAttribute(elem, "auto-increment-media-access-token", false);
		autoIncrementContentId = W3CUtils.getAttribute(elem, "auto-increment-content-id", false);
		
		// Parsed commands and events are appended to the lists, so calling parseData twice on one
		// instance would leave duplicate entries.
		for (Element e : W3CUtils.toElementIterator(elem, "command")) {
			commands.add(new MediaDisplayDeviceCommandImpl(e));
		}
		for (Element e : W3CUtils.toElementIterator(elem, "event")) {
			events.add(new MediaDisplayEventImpl(e));
		}
	}
	

	/**
	 * Implements the MediaDisplayDeviceCommand interface for this class.
	 */
	public static class MediaDisplayDeviceCommandImpl implements MediaDisplayDeviceCommand {
		private final String commandElement;
		private final String functionalGroup;
		
		/**
		 * Constructor
		 * @param e The DOM element to process.
		 */
		MediaDisplayDeviceCommandImpl(final Element e) {
			// Missing attributes read as empty strings here, so a command loaded from XML may be
			// empty even though the public constructor rejects empty values.
			commandElement = W3CUtils.getAttribute(e, "command-element", "");
			functionalGroup = W3CUtils.getAttribute(e, "functional-group", "");
		}
		/**
		 * 
		 * @param commandElement
		 * @param functionalGroup
		 */
		public MediaDisplayDeviceCommandImpl(final String commandElement, final String functionalGroup) {
			ValidateUtils.notEmpty(commandElement);
			ValidateUtils.notEmpty(functionalGroup);
			this.commandElement = commandElement;
			this.functionalGroup = functionalGroup;
		}
		/**
		 * Constructor
		 * @param command the command to copy.
		 */
		MediaDisplayDeviceCommandImpl(final MediaDisplayDeviceCommand command) {
			// Copying goes through the validating constructor, so an empty command element or
			// functional group in the source command fails here.
			this(command.getCommandElement(), command.getFunctionalGroup());
			
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getCommandElement() {
			return commandElement;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getFunctionalGroup() {
			return functionalGroup;
		}
		
		/**
		 * Create the XML for this data.
		 * @param root the parent.
		 */
		void toXml(final XmlContentBuilder.XElement root) {
			XmlContentBuilder.XElement element = root.addElement("command");
			// An empty string is given as the default for these attributes, matching the empty
			// default used when reading them.
			element.addAttribute("command-element",  commandElement, "");
			element.addAttribute("functional-group", functionalGroup, "");
		}
	}


	/**
	 * Implements the MediaDisplayEvent interface for this class.
	 */
	public static class MediaDisplayEventImpl implements MediaDisplayEvent {
		private final String eventCode;
		private final String eventText;
		
		/**
		 * Constructor
		 * @param root the DOM element to process.
		 */
		MediaDisplayEventImpl(final Element root) {
			// No default is given for event-code, unlike event-text, so a missing code stays as
			// whatever getAttribute returns without one.
			eventCode = W3CUtils.getAttribute(root, "event-code");
			eventText = W3CUtils.getAttribute(root, "event-text", "");
		}

		/**
		 * 
		 * @param eventCode
		 * @param eventText
		 */
		public MediaDisplayEventImpl(final String eventCode, final String eventText) {
			this.eventCode = eventCode;
			this.eventText = eventText;
		}
		/**
		 * Constructor
		 * @param event the event to copy.
		 */
		MediaDisplayEventImpl(final MediaDisplayEvent event) {
			this(event.getEventCode(), event.getEventText());
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getEventCode() {
			return eventCode;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getEventText() {
			return eventText;
		}

		/**
		 * Create the XML for this data.
		 * @param root the parent.
		 */
		void toXml(final XmlContentBuilder.XElement root) {
			XmlContentBuilder.XElement element = root.addElement("event");
			// Event text is written with an empty default, while event-code is written with none,
			// matching how each is read back.
			element.addAttribute("event-code",  eventCode);
			element.addAttribute("event-text",  eventText, "");
		}
	}

	
	/**
	 * Thrown if the Load Content Component parsing cannot occur or it is incorrect.
	 */
	public static final class MediaDisplayLoadContentComponentException extends UberException {
		private static final long serialVersionUID = 1L;

		MediaDisplayLoadContentComponentException(final String msg) {
			super(msg);
		}
		MediaDisplayLoadContentComponentException(final Throwable t) {
			// The cause's message is passed through a "%s" format, so percent signs in that
			// message are not treated as format codes.
			super(t, "%s", t.getMessage());
		}
	}
}
