/*
 * Holds a client's type and id as a fixed pair and moves it between several forms: command
 * parameters, another GetClient, a builder, and attributes on a DOM element under the "cli" tag.
 * Each constructor sets both fields once, and nothing changes them afterwards. attachAttributes
 * writes the same attribute names that the Element constructor reads, so a pair written to an
 * element can be read back by another instance. The nested Builder hands its values over through
 * the package-private constructor.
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

public final class GetClientImpl implements GetClient {
    /**
     * Every attribute read and write passes this tag, which keeps the reads and writes on the same
     * attribute names.
     */
    private static final String CLI_TAG = "cli";

    private final S2sClientId clientId;
    private final S2sClientType clientType;

    /**
     * The keys "Client Type" and "Client ID" match the names in the getters' presentation
     * annotations. Exceptions from the parameter lookup or from either factory propagate to the
     * caller.
     */
    public GetClientImpl(final CommandParams params) throws Exception {
        clientType = S2sClientType.getInstance(params.getStringParam("Client Type"));
        clientId = S2sClientId.getInstance(params.getStringParam("Client ID"));
    }

    /**
     * Copies references only, so the new instance holds the same value objects as other.
     */
    public GetClientImpl(final GetClient other) {
        this.clientType = other.getClientType();
        this.clientId = other.getClientId();
    }

    /**
     * Each read passes the attribute name together with a fallback value of the field's type:
     * "S2S_system" for the type and "RBG_1" for the id.
     */
    public GetClientImpl(final S2sSchemaVersion schemaVersion, final Element element) {
        clientType = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "clientType", S2sClientType.getInstance("S2S_system"));
        clientId = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "clientId", S2sClientId.getInstance("RBG_1"));
    }

    GetClientImpl(final Builder builder) {
        this.clientType = builder.getClientType();
        this.clientId = builder.getClientId();
    }

    /**
     * Writes the type before the id, which follows display indexes 1001 and 1002.
     */
    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
        S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "clientType", this.clientType);
        S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "clientId", this.clientId);
    }

    @Override
    @AnnotationPresentation(
            description = "Client identifier.",
            name = "Client ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = "cli",
            displayIndex = 1002
    )
    public S2sClientId getClientId() {
        return clientId;
    }

    @Override
    @AnnotationPresentation(
            description = "Client type.",
            name = "Client Type",
            isEditable = true,
            defaultValue = "",
            attributeTag = "cli",
            displayIndex = 1001,
            boundEnumList = S2sClientType.class
    )
    public S2sClientType getClientType() {
        return clientType;
    }

    /**
     * Both values are fixed when the builder is made, and build() adds no defaults or checks.
     */
    public static class Builder {
        private final S2sClientId clientId;
        private final S2sClientType clientType;

        public Builder(final S2sClientType newClientType, final S2sClientId newClientId) {
            this.clientType = newClientType;
            this.clientId = newClientId;
        }

        public GetClientImpl build() {
            return new GetClientImpl(this);
        }

        S2sClientId getClientId() {
            return clientId;
        }
        S2sClientType getClientType() {
            return clientType;
        }
    }
}
