/*
 * Client action record with all fields final, built four ways: copied from another ClientAction,
 * read from named command parameters, read from attributes of a DOM element, or assembled by the
 * Builder. attachAttributes writes the same three attribute names under the same tag that the DOM
 * constructor reads, so a record written to an element and read back keeps its values. The getter
 * annotations expose each field for editing, ordered by displayIndex.
 */
package com.caldanix.gsa.s2s.core.types.clientinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sCliTransAction;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class ClientActionImpl  implements ClientAction {

	private final S2sClientType clientType;
	private final S2sClientId clientId;
	private final S2sCliTransAction transAction;

	/**
	 * Also used inside the getter annotations, so it must stay a compile-time constant.
	 */
	private static final String CLI_TAG = "cli";

    /**
     * Copies the three references, so the new record shares the same value objects with other.
     */
    public ClientActionImpl(final ClientAction other) {

        this.clientType = other.getClientType();
        this.clientId = other.getClientId();
        this.transAction = other.getTransAction();
    }

    /**
     * The keys must match the annotation names on the getters below; any exception from the
     * parameter lookups or the getInstance factories propagates to the caller.
     */
    public ClientActionImpl(final CommandParams params) throws Exception {

    	this.clientType = S2sClientType.getInstance(params.getStringParam("Client Type"));
        this.clientId = S2sClientId.getInstance(params.getStringParam("Client ID"));
        this.transAction = S2sCliTransAction.getInstance(params.getStringParam("Trans Action"));
    }

    /**
     * Each attribute read passes a fixed instance of the field's type as its last argument, for
     * example RBG_1 for clientId.
     */
    public ClientActionImpl(final S2sSchemaVersion schemaVersion, final Element element) {

        this.clientType = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "clientType", S2sClientType.getInstance("S2S_system"));
        this.clientId = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "clientId", S2sClientId.getInstance("RBG_1"));
        this.transAction = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "transAction", S2sCliTransAction.getInstance("S2S_add"));
	}

    /**
     * From outside the package this is reached only through Builder.build.
     */
    ClientActionImpl(final Builder builder) {

        this.clientType = builder.getClientType();
        this.clientId = builder.getClientId();
        this.transAction = builder.getTransAction();
    }

    /**
     * Names and order mirror the DOM constructor; if a later call throws the validation exception,
     * the earlier addAttribute calls have already run.
     */
    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
            throws S2sMessageFactory.S2sMessageValidationException {

        S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "clientType", this.clientType);
        S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "clientId", this.clientId);
        S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "transAction", this.transAction);
    }

    /**
     * displayIndex 1001 to 1003 orders the fields as Client Type, Client ID, Trans Action, which
     * is not the declaration order here.
     */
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
            name = "Trans Action",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1003,
            boundEnumList = S2sCliTransAction.class)
    public S2sCliTransAction getTransAction() { return this.transAction;}

    /**
     * Takes all three values up front and has no setters; each build call makes a separate record
     * that shares the same references.
     */
    public static class Builder   {

        private final S2sClientType clientType;
        private final S2sClientId   clientId;
        private final S2sCliTransAction transAction;

        public Builder(final S2sClientType newClientType, final S2sClientId newClientId, final S2sCliTransAction newTransAction) {

            this.clientType = newClientType;
            this.clientId = newClientId;
            this.transAction = newTransAction;
        }

        public ClientActionImpl build() { return new ClientActionImpl(this); }

        S2sClientId getClientId() { return this.clientId; }

        S2sClientType getClientType() { return this.clientType; }

        S2sCliTransAction getTransAction() { return this.transAction; }
    }
}
