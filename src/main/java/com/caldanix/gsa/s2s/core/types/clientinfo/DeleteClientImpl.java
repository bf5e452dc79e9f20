/*
 * Client type and client id pair with both fields final, built from command parameters, by copying
 * another DeleteClient, from DOM element attributes, or through the Builder. attachAttributes
 * writes the two attributes under the same tag and names that the DOM constructor reads back, and
 * the annotated getters expose both fields for editing.
 */
package com.caldanix.gsa.s2s.core.types.clientinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class DeleteClientImpl   implements DeleteClient {

	private final S2sClientType clientType;
	private final S2sClientId clientId;

	/**
	 * Shared by the DOM reads, the writes and the annotations; the annotation use requires a
	 * compile-time constant.
	 */
	private static final String CLI_TAG = "cli";

    /**
     * Keys match the getter annotation names; exceptions from the lookups or factories reach the
     * caller.
     */
    public DeleteClientImpl(final CommandParams params) throws Exception {
    	
    	this.clientType = S2sClientType.getInstance(params.getStringParam("Client Type"));
        this.clientId = S2sClientId.getInstance(params.getStringParam("Client ID"));
    }
    
    /**
     * Copies only the references held by other.
     */
    public DeleteClientImpl(final DeleteClient other) {

        this.clientType = other.getClientType();
        this.clientId = other.getClientId();
    }

    /**
     * The last argument of each read is a fixed instance of that field's type.
     */
    public DeleteClientImpl(final S2sSchemaVersion schemaVersion, final Element element) {

        this.clientType = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "clientType", S2sClientType.getInstance("S2S_system"));
        this.clientId = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "clientId", S2sClientId.getInstance("RBG_1"));
	}

    DeleteClientImpl(final Builder builder) {

        this.clientType = builder.getClientType();
        this.clientId = builder.getClientId();
    }

    /**
     * Writes clientType before clientId; if the first call throws, clientId is not attempted.
     */
    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
            throws S2sMessageFactory.S2sMessageValidationException {

        S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "clientType", this.clientType);
        S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "clientId", this.clientId);
    }

    @Override
    @AnnotationPresentation(description = "Client identifier.",
            name = "Client ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1002)
    public S2sClientId getClientId() { return this.clientId;}

    /**
     * displayIndex 1001 puts Client Type ahead of Client ID at 1002, despite the declaration
     * order.
     */
    @Override
    @AnnotationPresentation(description = "Client type.",
            name = "Client Type",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1001,
            boundEnumList = S2sClientType.class)
    public S2sClientType getClientType() { return this.clientType;}

    /**
     * Both values are required by the constructor; build may be called repeatedly, each time
     * producing a new record.
     */
    public static class Builder   {

        private final S2sClientType clientType;
        private final S2sClientId   clientId;

        public Builder(final S2sClientType newClientType, final S2sClientId newClientId) {

            this.clientType = newClientType;
            this.clientId = newClientId;
        }

        public DeleteClientImpl build() { return new DeleteClientImpl(this); }

        S2sClientId getClientId() { return this.clientId; }

        S2sClientType getClientType() { return this.clientType; }
    }
}
