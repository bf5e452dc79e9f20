/*
 * Represents the host's clientResultList response, a command whose only content is a list of
 * client results. Results are either parsed from clientResult child elements of an incoming
 * element or supplied through the Builder. attachCommandAttributes writes each one back as a
 * clientResult child, in list order. The command reads and writes no attributes of its own.
 */
package com.caldanix.gsa.s2s.commands.clientinfo;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.clientinfo.ClientResult;
import com.caldanix.gsa.s2s.core.types.clientinfo.ClientResultImpl;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

/**
 * S2S ClientInfo clientResultList command.
 */
@AnnotationGSACommand(
        frameKey = ClientInfoClientResultList.COMMAND_NAME,
        summary = ClientInfoClientResultList.SUMMARY,
        commandTag = ClientInfoClientResultList.COMMAND_TAG
)
public final class ClientInfoClientResultList
        extends S2sClientInfoCommand
        implements
	        S2sHostCommand,
	        S2sResponseCommand {

    public static final String SUMMARY = "clientInfo.clientResultList";
	
    static final String COMMAND_NAME = "clientResultList";
    static final String COMMAND_TAG = "cli";

    // Elements
    private final List<ClientResult> clientResults;


    /**
     * Build the ClientResultList from a message
     */
    public ClientInfoClientResultList(
            final S2sMessage message,
            final Element requestElement,
            final Element thisElement) {
        // Delegates to the five-argument constructor with the schema version, body node and XML
        // content taken from the message.
        this(message.getSchemaVersion(), message.getBodyNode(), requestElement, thisElement, message.getXmlContent());
    }
	
    public ClientInfoClientResultList(
            final S2sSchemaVersion schemaVersion,
            final Element bodyNode,
            final Element requestElement,
            final Element thisElement,
            final XmlContent xmlContent) {
        super(COMMAND_NAME, schemaVersion, bodyNode, requestElement, thisElement, xmlContent);

       
        // ClientResult minOccurs = 0; maxOccurs = unbounded 
        clientResults = new ArrayList<>();
        // Only children whose local name is clientResult become ClientResultImpl entries, in
        // document order; with none the list is empty rather than null.
        for (final Element childNode : W3CUtils.toElementIterator(thisElement)) {
            String localName = childNode.getLocalName();
            if (localName.equals("clientResult")){
            // Add in the list of ClientResult objects
            	clientResults.add(new ClientResultImpl(schemaVersion, childNode)); 
             }
        }
     }
    
    /**
     * Builder path: the property ID comes from the builder, and the list reference is kept without
     * a copy, so the builder and command share it.
     */
    ClientInfoClientResultList (final Builder builder) {
        super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
        clientResults = builder.getClientResults();
       
     }
    

    @Override
	public String getCommandTag() {
		return COMMAND_TAG;
	}

   
	// ------------------------ ClientResults ---------------------------
	/**
	 * @return the List of all ClientResults
	 */
	@AnnotationPresentation(
			name = "clientResults",
			isEditable = true,
			customClass = ClientResultImpl.class,
			displayIndex = 1001)
	public List<ClientResult> getClientResults() {
		// Returns the stored list itself, so edits made through it change what
		// attachCommandAttributes writes.
		return clientResults;
	}

	
	@Override
	public void attachCommandAttributes(
			final Element clientInfoClientInfoList)
					throws S2sMessageFactory.S2sMessageValidationException {

	    // For each result, a fresh clientResult element is created in the target's owner document,
	    // filled by the result's attachAttributes and appended. The cast means every entry must be
	    // a ClientResultImpl or ClassCastException is thrown, and an empty list adds nothing.
	    for (final ClientResult clientResult : clientResults) {
	        final Element clientResultXml = S2sDomUtils.createElement(
	    	        getSchemaVersion(),
	    	        COMMAND_TAG,
	    	        clientInfoClientInfoList.getOwnerDocument(),
	    	        "clientResult");
	        ((ClientResultImpl) clientResult).attachAttributes(
	    	        getSchemaVersion(),
	    	        clientResultXml);
	    	clientInfoClientInfoList.appendChild(clientResultXml);	
	    	}
	    }
	
    /**
     * Takes the schema version and property ID up front; the result list starts empty and is
     * replaced as a whole by clientResults.
     */
    public static class Builder {
        private final S2sSchemaVersion schemaVersion;
        private final S2sPropertyId propertyId;

        
        private List<ClientResult> clientResults;

        /**
         * Generate the ClientResultList command from the passed parameters
         */
        public Builder(final S2sSchemaVersion newSchemaVersion,
                final S2sPropertyId newPropertyId
        ) {
            schemaVersion = newSchemaVersion;
            propertyId = newPropertyId;

            
            clientResults = new ArrayList<>();
        
    }
        
        /**
         * Each call reads the builder's current fields into a new command.
         */
        public ClientInfoClientResultList build() {
            return new ClientInfoClientResultList(this);
        }

        public Builder clientResults(final List <ClientResult> newClientResults) {
            // Stores the caller's reference rather than a copy, so later edits to that list show
            // up in commands built from this builder.
            clientResults = newClientResults;
            return this;
        }

        S2sSchemaVersion getSchemaVersion() {
            return schemaVersion;
        }
        
        S2sPropertyId getPropertyId() {
            return propertyId;
        }

        
        List<ClientResult> getClientResults() {
            return clientResults;
    }
    
    }
}
