/*
 * Represents the host's clientInfoList response as an immutable command that holds five result
 * attributes and a list of client profiles, and converts it between DOM and object form. The
 * five-argument constructor reads the attributes and the clientProfile child elements from a
 * parsed element, and the message constructor feeds it the parts of an S2sMessage. The Builder
 * path sets the same fields from code instead. attachCommandAttributes writes the fields back onto
 * an outgoing element and appends one clientProfile child per list entry, in list order. The
 * optional-attribute defaults are repeated in the parsing constructor, the Builder and the writer,
 * so a change to one must be made in all three.
 */
package com.caldanix.gsa.s2s.commands.clientinfo;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sId32;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sQuantity;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.datasets.clientinfo.ClientProfile;
import com.caldanix.gsa.s2s.datasets.clientinfo.ClientProfileImpl;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

/**
 * S2S ClientInfo clientInfoList command.
 */
@AnnotationGSACommand(
        frameKey = ClientInfoClientInfoList.COMMAND_NAME,
        summary = ClientInfoClientInfoList.SUMMARY,
        commandTag = ClientInfoClientInfoList.COMMAND_TAG
)
public final class ClientInfoClientInfoList
        extends S2sClientInfoCommand
        implements
	        S2sHostCommand,
	        S2sResponseCommand {

    /**
     * Public so other classes can name it; it also supplies the summary element of the command
     * annotation.
     */
    public static final String SUMMARY = "clientInfo.clientInfoList";
	
    /**
     * Passed to every superclass constructor call in this class and used as the annotation frame
     * key.
     */
    static final String COMMAND_NAME = "clientInfoList";
    /**
     * Prefix handed to S2sDomUtils for every attribute read, every attribute write and every child
     * element this class creates.
     */
    static final String COMMAND_TAG = "cli";

    // Required attributes
    private final S2sQuantity currentResults;

    // Optional attributes
    private final S2sQuantity remainingResults;
    private final S2sClientType lastClientType;
    private final S2sClientId lastClientId;
    private final S2sId32 lastQueryId;

    
    // Elements
    private final List<ClientProfile> clientProfiles;

    /**
     * Build the ClientInfoList from a message
     */
    public ClientInfoClientInfoList(
            final S2sMessage message,
            final Element requestElement,
            final Element thisElement) {
        // Delegates to the five-argument constructor, taking the schema version, body node and XML
        // content from the message itself.
        this(message.getSchemaVersion(), message.getBodyNode(), requestElement, thisElement, message.getXmlContent());
    }
	
    /**
     * Parses an incoming element: all five attributes are read first, then the child elements in
     * document order.
     */
    public ClientInfoClientInfoList(
            final S2sSchemaVersion schemaVersion,
            final Element bodyNode,
            final Element requestElement,
            final Element thisElement,
            final XmlContent xmlContent) {
        super(COMMAND_NAME, schemaVersion, bodyNode, requestElement, thisElement, xmlContent);
        // Attribute currentResults optional
        currentResults = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, thisElement, "currentResults", S2sQuantity.getInstance("0"));
        // Attribute remainingResults optional
        remainingResults = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, thisElement, "remainingResults", S2sQuantity.getInstance("0"));
        // Attribute lastClientType optional
        lastClientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, thisElement, "lastClientType", S2sClientType.getInstance("S2S_all"));
        // Attribute lastClientId optional
        lastClientId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, thisElement, "lastClientId", S2sClientId.getInstance("S2S_all"));
        // Attribute lastQueryId optional
        lastQueryId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, thisElement, "lastQueryId", S2sId32.getInstance(""));

        // ClientProfile minOccurs = 0; maxOccurs = unbounded 
        clientProfiles = new ArrayList<>();
        // Only children whose local name is exactly clientProfile become list entries, kept in the
        // order they appear; other child elements are skipped, and with none the list is empty
        // rather than null.
        for (final Element childNode : W3CUtils.toElementIterator(thisElement)) {
            String localName = childNode.getLocalName();
            if (localName.equals("clientProfile")){
            // Add in the list of ClientProfile objects
            clientProfiles.add(new ClientProfileImpl(schemaVersion, childNode)); 
             }
        }
     }
    
    /**
     * Used by Builder.build. The property ID comes from the builder instead of DOM context, and
     * every field takes whatever the builder holds, including a null passed to one of its setters.
     */
    ClientInfoClientInfoList (final Builder builder) {
        super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
        currentResults = builder.getCurrentResults();
        remainingResults = builder.getRemainingResults();
        lastClientType = builder.getLastClientType();
        lastClientId = builder.getLastClientId();
        lastQueryId = builder.getLastQueryId();
        // The builder's list reference is stored as is, so the command, the builder and the caller
        // who passed the list to clientProfiles all share one list instance.
        clientProfiles = builder.getClientProfiles();
     }
    

    @Override
	public String getCommandTag() {
		return COMMAND_TAG;
	}

    /**
     * @return the CurrentResults
     */
	@AnnotationPresentation(
			description = "The number of clients included in the result list.",
			name = "Current Results",
            isEditable = true,
            defaultValue = "",
			attributeTag = "cli",
			displayIndex = 1001)
	public S2sQuantity getCurrentResults() {
		return currentResults;
	}

	/**
	 * @return the RemainingResults
	 */
	@AnnotationPresentation(
			description = "The number of clients remaining in the host's "
					+ "query that were not included in the result list",
			name = "Remaining Results",
	        isEditable = true,
	        defaultValue = "",
			attributeTag = "cli",
			displayIndex = 1002)
	public S2sQuantity getRemainingResults() {
		return remainingResults;
	}

	/**
	 * @return the LastClientType
	 */
	@AnnotationPresentation(
			description = "The last clientType reported in the result list; " 
					+ "if no results, set to S2S_all.",
			name = "Last Client Type",
	        isEditable = true,
	        defaultValue = "",
			attributeTag = "cli",
			boundEnumList = S2sClientType.class,
			displayIndex = 1003)
	public S2sClientType getLastClientType() {
		return lastClientType;
	}

	/**
	 * @return the LastClientId
	 */
	@AnnotationPresentation(
			description = "The last clientId reported in the result list; if no results, set to S2S_all.",
			name = "Last Client ID",
	        isEditable = true,
	        defaultValue = "",
			attributeTag = "cli",
			displayIndex = 1004)
	public S2sClientId getLastClientId() {
		return lastClientId;
	}

	/**
	 * @return the LastQueryId
	 */
	@AnnotationPresentation(
			description = "The identifier of the query performed by the host.",
			name = "Last Query ID",
	        isEditable = true,
	        defaultValue = "",
			attributeTag = "cli",
			displayIndex = 1005)
	public S2sId32 getLastQueryId() {
		return lastQueryId;
	}

	
	// ------------------------ ClientProfiles ---------------------------
	/**
	 * @return the List of all ClientProfiles
	 */
	@AnnotationPresentation(
			name = "clientProfiles",
			isEditable = true,
			customClass = ClientProfileImpl.class,
			displayIndex = 1006)
	public List<ClientProfile> getClientProfiles() {
		// The stored list itself is returned, so changes made through it appear in the next
		// attachCommandAttributes call.
		return clientProfiles;
	}

	
	@Override
	public void attachCommandAttributes(
			final Element clientInfoClientInfoList)
					throws S2sMessageFactory.S2sMessageValidationException {
	    // currentResults is written with no default argument, unlike the four calls below. Each of
	    // those passes the same default that the parsing constructor and the Builder use.
	    S2sDomUtils.addAttribute(getSchemaVersion(),
	        COMMAND_TAG,
			clientInfoClientInfoList,
			"currentResults",
			currentResults);
	    
	    S2sDomUtils.addAttribute(getSchemaVersion(),
	            COMMAND_TAG,
	            clientInfoClientInfoList,
	            "remainingResults",
	            remainingResults,
	            S2sQuantity.getInstance("0")
	            );

	    S2sDomUtils.addAttribute(getSchemaVersion(),
	            COMMAND_TAG,
	            clientInfoClientInfoList,
	            "lastClientType",
	            lastClientType,
	            S2sClientType.getInstance("S2S_all")
	            );
	    
	    S2sDomUtils.addAttribute(getSchemaVersion(),
	            COMMAND_TAG,
	            clientInfoClientInfoList,
	            "lastClientId",
	            lastClientId,
	            S2sClientId.getInstance("S2S_all")
	            );
	    
	    S2sDomUtils.addAttribute(getSchemaVersion(),
	            COMMAND_TAG,
	            clientInfoClientInfoList,
	            "lastQueryId",
	            lastQueryId,
	            S2sId32.getInstance("")
	            );

	    // Each profile gets its own clientProfile element, created in the owner document of the
	    // target element; an empty list adds no children.
	    for (final ClientProfile clientProfile : clientProfiles) {
	        // The cast below requires every list entry to be a ClientProfileImpl, since any other
	        // ClientProfile implementation makes this method throw ClassCastException.
	        final Element clientProfileXml = S2sDomUtils.createElement(
	    	        getSchemaVersion(),
	    	        COMMAND_TAG,
	    	        clientInfoClientInfoList.getOwnerDocument(),
	    	        "clientProfile");
	        ((ClientProfileImpl) clientProfile).attachAttributes(
	    	        getSchemaVersion(),
	    	        clientProfileXml);
	    	// Appending inside the loop keeps the children in list order, the same order the
	    	// parsing constructor reads them in.
	    	clientInfoClientInfoList.appendChild(clientProfileXml);	
	    	}
	    }
	
    /**
     * Collects values for a command built in code. Only the schema version, property ID and
     * currentResults are fixed at construction; the rest start at defaults and can be replaced by
     * chained setters before build.
     */
    public static class Builder {
        private final S2sSchemaVersion schemaVersion;
        private final S2sPropertyId propertyId;

        /**
         * Final and set only by the constructor, with no setter, so every Builder must be given
         * currentResults up front.
         */
        private final S2sQuantity currentResults;

        private S2sQuantity remainingResults;
        private S2sClientType lastClientType;
        private S2sClientId lastClientId;
        private S2sId32 lastQueryId;
        
        private List<ClientProfile> clientProfiles;

        /**
         * Generate the ClientInfoList command from the passed parameters
         */
        public Builder(final S2sSchemaVersion newSchemaVersion,
                final S2sPropertyId newPropertyId,
        final S2sQuantity newCurrentResults
        ) {
            schemaVersion = newSchemaVersion;
            propertyId = newPropertyId;

            currentResults = newCurrentResults;

            // These starting values match the defaults the parsing constructor passes when
            // reading. A Builder given only currentResults therefore yields remainingResults 0,
            // lastClientType and lastClientId S2S_all, the lastQueryId default and no profiles.
            clientProfiles = new ArrayList<>();
            remainingResults = S2sQuantity.getInstance("0");
            lastClientType = S2sClientType.getInstance("S2S_all");
            lastClientId = S2sClientId.getInstance("S2S_all");
            lastQueryId = S2sId32.getInstance("");
    }
        
        /**
         * Each call creates a new command from the builder's current fields, so later setter calls
         * do not change commands already built, except through a shared profile list.
         */
        public ClientInfoClientInfoList build() {
            return new ClientInfoClientInfoList(this);
        }

        public Builder remainingResults(final S2sQuantity newRemainingResults) {
            remainingResults = newRemainingResults;
            return this;
        }
        public Builder lastClientType(final S2sClientType newLastClientType) {
            lastClientType = newLastClientType;
            return this;
        }
        public Builder lastClientId(final S2sClientId newLastClientId) {
            lastClientId = newLastClientId;
            return this;
        }
        public Builder lastQueryId(final S2sId32 newLastQueryId) {
            lastQueryId = newLastQueryId;
            return this;
        }
        /**
         * Replaces the builder's list with the caller's reference without copying, so later edits
         * to that list reach every command built from this builder.
         */
        public Builder clientProfiles(final List <ClientProfile> newClientProfiles) {
            clientProfiles = newClientProfiles;
            return this;
        }

        /**
         * Package-private accessors read by the command's builder constructor.
         */
        S2sSchemaVersion getSchemaVersion() {
            return schemaVersion;
        }
        S2sPropertyId getPropertyId() {
            return propertyId;
        }

        S2sQuantity getCurrentResults() {
            return currentResults;
        }
        
        S2sQuantity getRemainingResults() {
            return remainingResults;
        }
        S2sClientType getLastClientType() {
            return lastClientType;
    }
        S2sClientId getLastClientId() {
            return lastClientId;
        }
        S2sId32 getLastQueryId() {
            return lastQueryId;
    }
        List<ClientProfile> getClientProfiles() {
            return clientProfiles;
    }
    }
}
