/*
 * Represents an error command that a class element can carry in either direction. It is created
 * directly from known values, or from a received message through Builder. Builder works out the
 * class tag and class type from the class element, and the package-private constructor then reads
 * the schema version, body node and XML content from the message. The command factory in this
 * document uses Builder when a class element has a qualifying errorCode attribute.
 */
package com.caldanix.gsa.s2s.commands;

import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sNamespace;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

/**
 * Error commands are special as they can be returned by both systems (and must be handled as a return type).
 */
public final class S2sError extends S2sCommandImpl implements S2sResponseCommand, S2sClientCommand, S2sHostCommand {
    public static final String SUMMARY = "error";

    public S2sError(final S2sSchemaVersion schemaVersion, final String classTag, final S2sClassType classType, final S2sPropertyId propertyId, final String errorCode, final String errorText) {
        // The command name is always "error".
        super(classTag, classType, "error", false, schemaVersion, propertyId, errorCode, errorText);
    }

    S2sError(final S2sError.Builder builder) {
        super(builder.getClassTag(), builder.getClassType(), "error", false, builder.getMessage().getSchemaVersion(), builder.getMessage().getBodyNode(), builder.getClassNode(), null, builder.getMessage().getXmlContent());
    }

    /**
     * Adds no attributes, so it never throws the validation exception.
     */
    @Override
    public void attachCommandAttributes(final Element element) throws S2sMessageFactory.S2sMessageValidationException {
    }

    public static class Builder {
        private final Element classNode;
        private final String classTag;
        private final S2sClassType classType;
        private final S2sMessage message;

        /**
         * Holds the message and class node so that build can read them later.
         */
        public Builder(final S2sMessage message, final Element classNode) {
            this.message = message;
            this.classNode = classNode;

            String namespace = classNode.getNamespaceURI();
            this.classTag = S2sNamespace.getTag(namespace);
            // For example, the class element "dictionaryClass" gives
            // S2sClassType.getInstance("S2S_dictionaryClass").
            this.classType = S2sClassType.getInstance("S2S_" + classNode.getLocalName());
        }

        public S2sError build() {
            return new S2sError(this);
        }

        Element getClassNode() {
            return classNode;
        }

        String getClassTag() {
            return classTag;
        }

        S2sClassType getClassType() {
            return classType;
        }

        S2sMessage getMessage() {
            return message;
        }
    }
}
