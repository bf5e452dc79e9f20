/*
 * Represents an s2sAck message, built either by echoing the header attributes of a received
 * message or from explicit systems, a message ID and an optional error code and text; in the
 * explicit case the send time is taken at construction. getDocument lazily builds a DOM with an
 * s2sMessage root holding one s2sAck element whose attributes carry these values, and
 * getXmlContent serialises that document and caches the text. Error attributes, and the ".error"
 * part of toString, appear only when the error code is non-empty. It has no header or body node of
 * its own, so those accessors return null.
 */
package com.caldanix.gsa.s2s.message;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSystem;

import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.joda.time.DateTime;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContent;
import uber.prime.utils.DateUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.XPathUtils;

@AnnotationGSACommand(description = "s2sAck", summary = "s2sAck")
public final class S2sAck implements S2sMessage {
	public static final String SUMMARY = "s2sAck";
    public static final String SUMMARY_ERROR = "s2sAck.error";
	/**
	 * Tag whose namespace, looked up from the schema version, is used for the root and ack
	 * elements and passed with every attribute written.
	 */
	private static final String BASE_TAG = "base";
    private final Calendar dateTimeSent;
    private final long messageId;
	private final String errorCode;
	private final String errorText;
	private final S2sSchemaVersion schemaVersion;

    private final S2sSystem fromSystem;
    private final S2sSystem toSystem;

    /**
     * Built on the first getDocument call and reused afterwards; stays null if building fails.
     */
    private Document document;
	/**
	 * Serialised form of the document, filled on the first successful getXmlContent call.
	 */
	private String cachedToString;

	/**
	 * builds an ack from the header attributes of the given message
	 * @param source
	 */
    public S2sAck(S2sMessage source) {
    	// The source's schema version is read first because each attribute lookup below needs it.
    	schemaVersion = source.getSchemaVersion();        
        // Absent attributes fall back to an empty system, ZERO_CALENDAR, 0 or an empty string;
        // each value is copied under its own name, so this ack's toSystem is the source's
        // toSystem.
        toSystem = S2sDomUtils.getAttribute( schemaVersion, BASE_TAG, source.getHeaderNode(), "toSystem", S2sSystem.getInstance(""));
        fromSystem = S2sDomUtils.getAttribute( schemaVersion, BASE_TAG, source.getHeaderNode(), "fromSystem", S2sSystem.getInstance(""));
        dateTimeSent = S2sDomUtils.getAttribute( schemaVersion, BASE_TAG, source.getHeaderNode(), "dateTimeSent", DateUtil.ZERO_CALENDAR );
        messageId = S2sDomUtils.getAttribute( schemaVersion, BASE_TAG, source.getHeaderNode(), "messageId", 0L );
        errorCode = S2sDomUtils.getAttribute( schemaVersion, BASE_TAG, source.getHeaderNode(), "errorCode", "" );
        errorText = S2sDomUtils.getAttribute( schemaVersion, BASE_TAG, source.getHeaderNode(), "errorText", "" );
    }

    public S2sAck(final S2sSchemaVersion schemaVersion, final S2sSystem toSystemId, final S2sSystem fromSystemId, final long messageId) {
    	// Passes null error code and text, so no error attributes are written and toString gives
    	// plain "s2sAck".
    	this( schemaVersion, toSystemId, fromSystemId, messageId, null, null );
    }


    public S2sAck(final S2sSchemaVersion schemaVersion, final S2sSystem toSystem,
			final S2sSystem fromSystem, final long messageId,
			final String errorCode, final String errorText) {
    	// Only the schema version and both systems are checked; the message ID and the error
    	// fields are accepted as given.
    	ValidateUtils.notNull(schemaVersion, "schemaVersion cannot be null");
    	ValidateUtils.notNull(toSystem, "toSystem cannot be null");
        ValidateUtils.notNull(fromSystem, "fromSystem cannot be null");
        
        this.schemaVersion = schemaVersion;
		this.toSystem = toSystem;
		this.fromSystem = fromSystem;
        // The send time is the current time at construction, converted from Joda-Time to a
        // GregorianCalendar, not the time getDocument later runs.
        dateTimeSent = new DateTime().toGregorianCalendar();
        
        this.messageId = messageId;
        this.errorCode = errorCode;
        this.errorText = errorText;
	}

	/**
     * {@inheritDoc}
     */
    @Override
    public Element getBodyNode() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Element> getClassNodes() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @AnnotationPresentation(name = "Date/Time Sent", isEditable = false, displayIndex = 3)
    public Calendar getDateTimeSent() {
        return dateTimeSent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Document getDocument() {
        // Any failure while building is caught and its stack trace printed, and null is returned;
        // since document stays null, the next call tries again.
        try {
            if (document == null) {
        	// create a new document from scratch
        	DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        	DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        	
        	// root of ack
        	Document doc = docBuilder.newDocument();
        	// The ack element is appended to this root before the root is attached to the new
        	// document.
        	Element s2sMessage = createElement(BASE_TAG, doc, "s2sMessage" );

        	// create an s2sAck
        	s2sMessage.appendChild( constructS2sAck( doc ) );
        	
        	// add to the document
        	doc.appendChild( s2sMessage );
        	
        	document = doc;
        	
        	
            }
        } catch (Throwable e) {
        	SystemUtil.printStackTrace( e );
        }
        return document;
    }

    @Override
    @AnnotationPresentation(name = "Error Code", isEditable = false, displayIndex = 4)
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    @AnnotationPresentation(name = "Error Text", isEditable = false, displayIndex = 5)
	public String getErrorText() {
		return errorText;
	}

	/**
     * {@inheritDoc}
     */
    @Override
    @AnnotationPresentation(name = "From System", isEditable = false, displayIndex = 1)
    public S2sSystem getFromSystem() {
        return fromSystem;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Element getHeaderNode() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @AnnotationPresentation(name = "Message ID", isEditable = false, displayIndex = 2)
    public long getMessageId() {
        return messageId;
    }


    /**
	 * @see com.caldanix.gsa.s2s.message.S2sMessage#getSchemaVersion()
	 */
	@Override
	public S2sSchemaVersion getSchemaVersion() {
		return schemaVersion;
	}

	/**
     * {@inheritDoc}
     */
    @Override
    @AnnotationPresentation(name = "To System", isEditable = false, displayIndex = 0)
    public S2sSystem getToSystem() {
        return toSystem;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public XmlContent getXmlContent() {
    	// Serialises once and caches the text; if W3CUtils.toString fails, the trace is printed,
    	// the cache stays null and a later call retries.
    	if (cachedToString == null) {
    	    try {
    		cachedToString = W3CUtils.toString(getDocument(), false );
    	    } catch (Exception e) {
    		SystemUtil.printStackTrace( e );
    	    }
    	}
        return new XmlContent(cachedToString);
    }

    @Override
    public boolean isS2sAck() {
	return true;
    }

    @Override
    public String toString() {
	UberStringBuilder sb = new UberStringBuilder();
	
	sb.append( SUMMARY );
	// For example errorCode "SCHEMA_VIOLATION" with errorText "bad tag" gives "s2sAck.error
	// (SCHEMA_VIOLATION = bad tag)", while a null or empty code gives "s2sAck".
	if ( errorCode != null && !errorCode.isEmpty() ) {
	    sb.append( ".error (" + errorCode + " = " + errorText + ")" );
	}
	
	return sb.toString();
    }
    
	/**
     * constructs the s2sAck message (doc)
     *
     * @param doc
     * @return the s2sAck element
     */
    private Element constructS2sAck( final Document doc ) {
    	Element s2sAck = createElement( BASE_TAG, doc, "s2sAck" );
        
        // add the attributes to the ack message
        S2sDomUtils.addAttribute( getSchemaVersion(), BASE_TAG, s2sAck, "toSystem", toSystem );
        S2sDomUtils.addAttribute( getSchemaVersion(), BASE_TAG, s2sAck, "fromSystem", fromSystem );
        S2sDomUtils.addAttribute( getSchemaVersion(), BASE_TAG, s2sAck, "dateTimeSent", dateTimeSent);
        S2sDomUtils.addAttribute( getSchemaVersion(), BASE_TAG, s2sAck, "messageId", messageId );
        
        // Both error attributes are added together and only for a non-empty code, so errorText is
        // left out whenever there is no code, even if text was given.
        if ( errorCode != null && !errorCode.isEmpty() ) {
        	S2sDomUtils.addAttribute( getSchemaVersion(), BASE_TAG, s2sAck, "errorCode", errorCode, "" );
        	S2sDomUtils.addAttribute( getSchemaVersion(), BASE_TAG, s2sAck, "errorText", errorText );
        }

    	return s2sAck;
    }
    
    /**
	 * Creates an Element with the schema/version tag specified
	 *
	 * @param tag
	 * @param doc
	 * @param elementName
	 * @return the new element
	 */
	private Element createElement( final String tag, final Document doc, final String elementName ) {
        // Both the schema version and the namespace it maps the tag to are validated before any
        // element is created.
        ValidateUtils.notNull( schemaVersion, "no one set the schema version before trying to convert the POJO to a DOM");
        XPathUtils.Namespace namespace = schemaVersion.getNamespace( tag );
        ValidateUtils.notNull( namespace, "unable to find namespace with tag '%s'", tag );

        return createElement( namespace, doc, elementName );
    }

    /**
     * convenience method that creates elements for the right namespace
     *
     * @param namespace
     * @param doc
     * @param elementName
     * @return the new element
     */
    private Element createElement( final XPathUtils.Namespace namespace, final Document doc, final String elementName ) {
		// The element goes into the namespace's URI with a name qualified for that namespace by
		// S2sDomUtils.qualifyName.
		return doc.createElementNS( namespace.getNamespaceURI(), S2sDomUtils.qualifyName( namespace, elementName ) );
	}
}//s2s ack objectified
