/*
 * Client result record whose type and id are fixed, while the active flag can change through
 * setClientActive. It is built by copying another ClientResult, from named command parameters,
 * from DOM element attributes, or through the Builder, which starts the flag at true.
 * attachAttributes writes the attributes the DOM constructor reads, and compareTo sorts results by
 * client type facet, then by client id value.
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

public final class ClientResultImpl  implements ClientResult {

	private final S2sClientType clientType;
	private final S2sClientId clientId;
	/**
	 * The only non-final field; compareTo ignores it, so changing it never moves a record within a
	 * sorted collection.
	 */
	private       boolean clientActive;

	private static final String CLI_TAG = "cli";

    public ClientResultImpl(final ClientResult other) {

        this.clientType = other.getClientType();
        this.clientId = other.getClientId();
        this.clientActive = other.isClientActive();
    }

    public ClientResultImpl(final CommandParams params) throws Exception {

    	this.clientType = S2sClientType.getInstance(params.getStringParam("Client Type"));
        this.clientId = S2sClientId.getInstance(params.getStringParam("Client ID"));
        // Reads the key matching the isClientActive annotation name; lookup failures propagate to
        // the caller.
        this.clientActive = params.getBooleanParam("Client Active");
    }

    public ClientResultImpl(final S2sSchemaVersion schemaVersion, final Element element) {

        this.clientType = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "clientType", S2sClientType.getInstance("S2S_system"));
        this.clientId = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "clientId", S2sClientId.getInstance("RBG_1"));
        // Passes true as the last argument, matching the Builder's starting value and the
        // annotation's defaultValue.
        this.clientActive = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "clientActive", true);
	}

    ClientResultImpl(final Builder builder) {

        this.clientType = builder.getClientType();
        this.clientId = builder.getClientId();
        this.clientActive = builder.isClientActive();
    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
            throws S2sMessageFactory.S2sMessageValidationException {

        S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "clientType", this.clientType);
        S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "clientId", this.clientId);
        // Unlike the other two attributes, the flag call takes an extra true argument, the same
        // value the DOM constructor passes when reading clientActive.
        S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "clientActive", this.clientActive, true);
    }

    @Override
    public int compareTo(final ClientResult other) {

    	// Ties on facet fall through to the client id values; two results that differ only in
    	// clientActive compare as 0.
    	int typeComparison = this.getClientType().getFacet().compareTo(other.getClientType().getFacet());
    	if (typeComparison != 0) { return typeComparison; }

    	return this.getClientId().getValue().compareTo(other.getClientId().getValue());
    }

    @Override
    @AnnotationPresentation(description = "Client identifier.",
            name = "Client ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1002)
    public S2sClientId getClientId() { return this.clientId;}

    @Override
    @AnnotationPresentation(description = "Client type.",
            name = "Client Type",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1001,
            boundEnumList = S2sClientType.class)
    public S2sClientType getClientType() { return this.clientType;}

    @Override
    @AnnotationPresentation(description = "Identifies the action taken.",
            name = "Client Active",
            isEditable = true,
            defaultValue = "true",
            attributeTag = CLI_TAG,
            displayIndex = 1003)
    public boolean isClientActive() { return this.clientActive; }

    /**
     * Mutates this record in place; copies made earlier through the copy constructor keep their
     * own flag, since a boolean is copied by value.
     */
    public void setClientActive(final boolean newClientActive) { this.clientActive = newClientActive; }

    /**
     * clientActive starts as true and can be overridden with the chaining clientActive method
     * before build.
     */
    public static class Builder   {

        private final S2sClientType clientType;
        private final S2sClientId   clientId;
        private       boolean clientActive;

        public Builder(final S2sClientType newClientType, final S2sClientId newClientId) {

            this.clientType = newClientType;
            this.clientId = newClientId;
            this.clientActive = true;
        }

        public ClientResultImpl build() { return new ClientResultImpl(this); }

        /**
         * Returns this so calls chain, for example new Builder(type,
         * id).clientActive(false).build().
         */
        public Builder clientActive(final boolean newClientActive) {

            this.clientActive = newClientActive;
            return this;
        }

        S2sClientId getClientId() { return this.clientId; }

        S2sClientType getClientType() { return this.clientType; }

        boolean isClientActive() { return this.clientActive; }
    }
}
