/*
 * Represents the client's clientInfoUpdate request, which carries only a list of client profiles
 * and names clientInfoAck as its expected response. It can be created empty from command
 * parameters, parsed from a DOM element, or assembled through its Builder. attachCommandAttributes
 * writes each stored profile back as a clientProfile child element. Unlike the list response, it
 * has no attributes of its own to read or write.
 */
package com.caldanix.gsa.s2s.commands.clientinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sCustomGui;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sNotificationCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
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
 * S2S ClientInfo clientInfoUpdate command.
 */
@AnnotationGSACommand(
        frameKey = ClientInfoClientInfoUpdate.COMMAND_NAME,
        summary = ClientInfoClientInfoUpdate.SUMMARY,
        commandTag = ClientInfoClientInfoUpdate.COMMAND_TAG
)
public final class ClientInfoClientInfoUpdate
        extends S2sClientInfoCommand
        implements
	        S2sClientCommand,
	        S2sNotificationCommand,
			S2sRequestCommand,
			S2sCustomGui {

    /**
     * Names the response expected for this request, matching ClientInfoClientInfoAck.SUMMARY.
     * EXPECTED_RESPONSE_CLASS below must name the same class.
     */
    public static final String EXPECTED_RESPONSE =
	            "clientInfo.clientInfoAck";
	/**
	 * Gives the expected reply as a class, alongside the summary string above.
	 */
	public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS =
	        ClientInfoClientInfoAck.class;
	
	
    public static final String SUMMARY = "clientInfo.clientInfoUpdate";
	
    static final String COMMAND_NAME = "clientInfoUpdate";
    static final String COMMAND_TAG = "cli";

    // Elements
    private final List<ClientProfile> clientProfiles;

    /**
     * Build an empty ClientInfoUpdate from command parameters
     */
    public ClientInfoClientInfoUpdate(
            CommandParams params) throws Exception {
    	// Both values come from string parameters named schemaVersion and propertyId, converted by
    	// getInstance; any exception from reading them propagates, since the constructor declares
    	// throws Exception.
    	super(COMMAND_NAME,
                S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
                S2sPropertyId.getInstance(params.getStringParam("propertyId")));
        // Starts with no profiles, so a command made this way appends no children unless the list
        // returned by getClientProfiles is filled first.
        clientProfiles = new ArrayList<ClientProfile>();
    }
    
    // This is the normal message based constructor
    public ClientInfoClientInfoUpdate(
            final S2sMessage message,
            final Element requestElement,
            final Element thisElement) {
        // Delegates to the five-argument constructor with the schema version, body node and XML
        // content taken from the message.
        this(message.getSchemaVersion(), message.getBodyNode(), requestElement, thisElement, message.getXmlContent());
    }
	
    public ClientInfoClientInfoUpdate(
            final S2sSchemaVersion schemaVersion,
            final Element bodyNode,
            final Element requestElement,
            final Element thisElement,
            final XmlContent xmlContent) {
        super(COMMAND_NAME, schemaVersion, bodyNode, requestElement, thisElement, xmlContent);

        // Collect every ClientProfile child element
        clientProfiles = new ArrayList<>();
        // Keeps only children whose local name is clientProfile, in document order; other child
        // elements are ignored and none yields an empty list.
        for (final Element childNode : W3CUtils.toElementIterator(thisElement)) {
            String localName = childNode.getLocalName();
            if (localName.equals("clientProfile")){
            // Add in the list of ClientProfile objects
            	clientProfiles.add(new ClientProfileImpl(schemaVersion, childNode)); 
             }
        }
    }
    
    /**
     * Constructor invoked by the builder.
     *
     * @param builder source of the data
     */
    ClientInfoClientInfoUpdate (
            final Builder builder) {
        super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
        // Stores the builder's list reference without copying, so the command and the builder
        // share the same list.
        clientProfiles = builder.getClientProfiles();
    }

    @Override
	public String getCommandTag() {
		return COMMAND_TAG;
	}

	// ------------------------ ClientProfiles ---------------------------
	/**
	 * @return the List of all ClientProfiles
	 */
	@AnnotationPresentation(
			name = "clientProfiles",
			isEditable = true,
			customClass = ClientProfileImpl.class,
			displayIndex = 1001)
	public List<ClientProfile> getClientProfiles() {
		// The live list is returned, so profiles added through it are written by the next
		// attachCommandAttributes call.
		return clientProfiles;
	}

//---------------------- Methods from parent ----------------------------
	
	@Override
	public void attachCommandAttributes(
			final Element clientInfoUpdate)
					throws S2sMessageFactory.S2sMessageValidationException {

		 // Adds only child elements: one new clientProfile element per entry, created in the
		 // target's owner document and filled by the profile itself. The cast requires each entry
		 // to be a ClientProfileImpl, otherwise ClassCastException is thrown; an empty list adds
		 // nothing.
		 for (final ClientProfile clientProfile : clientProfiles) {
		        final Element clientProfileXml = S2sDomUtils.createElement(
		    	        getSchemaVersion(),
		    	        COMMAND_TAG,
		    	        clientInfoUpdate.getOwnerDocument(),
		    	        "clientProfile");
		        ((ClientProfileImpl) clientProfile).attachAttributes(
		    	        getSchemaVersion(),
		    	        clientProfileXml);
		        clientInfoUpdate.appendChild(clientProfileXml);	
		        }
	}
	
	/**
	 * Needs only the schema version and property ID, and the profiles start as an empty list until
	 * clientProfiles replaces it.
	 */
	public static class Builder {
	    private final S2sSchemaVersion schemaVersion;
	    private final S2sPropertyId propertyId;
	    
	    private List<ClientProfile> clientProfiles;

	    /**
	     * Generate the ClientInfoUpdate command from the passed parameters
	     */
	    public Builder(final S2sSchemaVersion newSchemaVersion,
	    	         final S2sPropertyId newPropertyId)
	                 {
    schemaVersion = newSchemaVersion;
    propertyId = newPropertyId;
    clientProfiles = new ArrayList<>();
    	}
	        
	        public ClientInfoClientInfoUpdate build() {
	            return new ClientInfoClientInfoUpdate(this);
	        }

	        // List of Client Profiles goes here
	        public Builder clientProfiles(final List <ClientProfile> newClientProfiles) {
	            // Keeps the caller's reference, so later changes to that list reach every command
	            // built from this builder, both before and after the change.
	            clientProfiles = newClientProfiles;
	            return this;
	        }

	        S2sPropertyId getPropertyId() {
	            return propertyId;
	        }

	        S2sSchemaVersion getSchemaVersion() {
	            return schemaVersion;
	    }
	        List<ClientProfile> getClientProfiles() {
	            return clientProfiles;
	        }
	        
	    }
}
