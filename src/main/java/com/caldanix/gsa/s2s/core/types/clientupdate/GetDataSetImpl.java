/*
 * Holds three fixed names for a data set (class, command and element) and converts them between
 * command parameters, another GetDataSet, a builder, and attributes on a DOM element under the
 * "clu" tag. Each constructor sets all three fields, and nothing changes them later.
 * attachAttributes writes the same attribute names that the Element constructor reads, so the
 * values survive a round trip through an element. The getters' annotations order the fields from
 * display index 1001 to 1003, and their names match the parameter keys.
 */
package com.caldanix.gsa.s2s.core.types.clientupdate;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetDataSetImpl implements GetDataSet {
    /**
     * The same tag is used for reading and writing, so each attribute name stays paired between
     * the two directions.
     */
    private static final String CLU_TAG = "clu";

    private final S2sClassType className;
    private final S2sCommandName commandName;
    private final S2sElementName elementName;

    /**
     * Reads the three values by key. Exceptions from the lookup or from the factories propagate
     * out.
     */
    public GetDataSetImpl(final CommandParams params) throws Exception {
        className = S2sClassType.getInstance(params.getStringParam("Class Name"));
        commandName = S2sCommandName.getInstance(params.getStringParam("Command Name"));
        elementName = S2sElementName.getInstance(params.getStringParam("Element Name"));
    }

    /**
     * Shares other's value objects rather than copying them.
     */
    public GetDataSetImpl(final GetDataSet other) {
        this.className = other.getClassName();
        this.commandName = other.getCommandName();
        this.elementName = other.getElementName();
    }

    /**
     * Each read passes the attribute name with a fallback: "S2S_clientInfo" for the class,
     * "clientInfoUpdate" for the command and "egmProfile" for the element.
     */
    public GetDataSetImpl(final S2sSchemaVersion schemaVersion, final Element element) {
        className = S2sDomUtils.getAttribute(schemaVersion, CLU_TAG, element, "className", S2sClassType.getInstance("S2S_clientInfo"));
        commandName = S2sDomUtils.getAttribute(schemaVersion, CLU_TAG, element, "commandName", S2sCommandName.getInstance("clientInfoUpdate"));
        elementName = S2sDomUtils.getAttribute(schemaVersion, CLU_TAG, element, "elementName", S2sElementName.getInstance("egmProfile"));
    }

    GetDataSetImpl(final Builder builder) {
        this.className = builder.getClassName();
        this.commandName = builder.getCommandName();
        this.elementName = builder.getElementName();
    }

    /**
     * Writes class, command and element in display-index order. A validation exception from the
     * DOM helper propagates to the caller.
     */
    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
        S2sDomUtils.addAttribute(schemaVersion, CLU_TAG, dataSetElement, "className", this.className);
        S2sDomUtils.addAttribute(schemaVersion, CLU_TAG, dataSetElement, "commandName", this.commandName);
        S2sDomUtils.addAttribute(schemaVersion, CLU_TAG, dataSetElement, "elementName", this.elementName);
    }

    @Override
    @AnnotationPresentation(
            description = "Class name.",
            name = "Class Name",
            isEditable = true,
            defaultValue = "",
            attributeTag = "clu",
            displayIndex = 1001
    )
    public S2sClassType getClassName() {
        return className;
    }

    @Override
    @AnnotationPresentation(
            description = "Command name.",
            name = "Command Name",
            isEditable = true,
            defaultValue = "",
            attributeTag = "clu",
            displayIndex = 1002
    )
    public S2sCommandName getCommandName() {
        return commandName;
    }

    @Override
    @AnnotationPresentation(
            description = "Element name.",
            name = "Element Name",
            isEditable = true,
            defaultValue = "",
            attributeTag = "clu",
            displayIndex = 1003
    )
    public S2sElementName getElementName() {
        return elementName;
    }

    /**
     * All three names are required up front. build() passes the builder itself to the
     * package-private constructor, which reads them back through the accessors below.
     */
    public static class Builder {
        private final S2sClassType className;
        private final S2sCommandName commandName;
        private final S2sElementName elementName;

        public Builder(final S2sClassType newClassName, final S2sCommandName newCommandName, final S2sElementName newElementName) {
            this.className = newClassName;
            this.commandName = newCommandName;
            this.elementName = newElementName;
        }

        public GetDataSetImpl build() {
            return new GetDataSetImpl(this);
        }

        S2sClassType getClassName() {
            return className;
        }
        S2sCommandName getCommandName() {
            return commandName;
        }
        S2sElementName getElementName() {
            return elementName;
        }
    }
}
