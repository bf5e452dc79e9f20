/*
 * Holds a data set's class, command and element names under the "clu" tag, plus a dataSetActive
 * flag, which is the only mutable field. The three names are fixed at construction. Each
 * constructor sets the flag, and setDataSetActive can change it afterwards. Data enters from
 * command parameters, a DOM element, another SupportedDataSet or the Builder, and attachAttributes
 * writes all four values back to an element under the same attribute names the Element constructor
 * reads.
 */
package com.caldanix.gsa.s2s.core.types.clientupdate;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class SupportedDataSetImpl implements SupportedDataSet {
    private static final String CLU_TAG = "clu";

    private final S2sClassType className;
    private final S2sCommandName commandName;
    private final S2sElementName elementName;
    /**
     * Not final, because setDataSetActive can change it after construction. Every holder of a
     * shared instance sees that change.
     */
    private boolean dataSetActive;

    public SupportedDataSetImpl(final CommandParams params) throws Exception {
        className = S2sClassType.getInstance(params.getStringParam("Class Name"));
        commandName = S2sCommandName.getInstance(params.getStringParam("Command Name"));
        elementName = S2sElementName.getInstance(params.getStringParam("Element Name"));
        // Read as a boolean under "Data Set Active", the same text as the name in the getter's
        // annotation. Exceptions from the lookups or factories propagate.
        dataSetActive = params.getBooleanParam("Data Set Active");
    }

    /**
     * Each read passes its attribute name and a fallback value: the three name defaults, and true
     * for dataSetActive.
     */
    public SupportedDataSetImpl(final S2sSchemaVersion schemaVersion, final Element element) {
        className = S2sDomUtils.getAttribute(schemaVersion, CLU_TAG, element, "className", S2sClassType.getInstance("S2S_clientInfo"));
        commandName = S2sDomUtils.getAttribute(schemaVersion, CLU_TAG, element, "commandName", S2sCommandName.getInstance("clientInfoUpdate"));
        elementName = S2sDomUtils.getAttribute(schemaVersion, CLU_TAG, element, "elementName", S2sElementName.getInstance("egmProfile"));
        dataSetActive = S2sDomUtils.getAttribute(schemaVersion, CLU_TAG, element, "dataSetActive", true);
    }

    /**
     * The name objects are shared references, but the flag is copied as a primitive, so a later
     * setDataSetActive on either instance leaves the other unchanged.
     */
    public SupportedDataSetImpl(final SupportedDataSet other) {
        this.className = other.getClassName();
        this.commandName = other.getCommandName();
        this.elementName = other.getElementName();
        this.dataSetActive = other.isDataSetActive();
    }

    SupportedDataSetImpl(final Builder builder) {
        this.className = builder.getClassName();
        this.commandName = builder.getCommandName();
        this.elementName = builder.getElementName();
        this.dataSetActive = builder.isDataSetActive();
    }

    /**
     * Writes the fields in display-index order, 1001 through 1004.
     */
    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
        S2sDomUtils.addAttribute(schemaVersion, CLU_TAG, dataSetElement, "className", this.className);
        S2sDomUtils.addAttribute(schemaVersion, CLU_TAG, dataSetElement, "commandName", this.commandName);
        S2sDomUtils.addAttribute(schemaVersion, CLU_TAG, dataSetElement, "elementName", this.elementName);
        // Unlike the three name writes, the flag's write passes an extra true argument.
        S2sDomUtils.addAttribute(schemaVersion, CLU_TAG, dataSetElement, "dataSetActive", this.dataSetActive, true);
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

    @Override
    @AnnotationPresentation(
            description = "Indicates whether the supported data set is active.",
            name = "Data Set Active",
            isEditable = true,
            defaultValue = "",
            attributeTag = "clu",
            displayIndex = 1004
    )
    public boolean isDataSetActive() {
        return dataSetActive;
    }

    /**
     * This is the only mutator, and it touches only the flag.
     */
    public void setDataSetActive(final boolean newDataSetActive) {
        this.dataSetActive = newDataSetActive;
    }

    /**
     * The three names are fixed at creation, while the flag can be set through a chainable method
     * before build().
     */
    public static class Builder {
        private final S2sClassType className;
        private final S2sCommandName commandName;
        private final S2sElementName elementName;
        private boolean dataSetActive;

        public Builder(final S2sClassType newClassName, final S2sCommandName newCommandName, final S2sElementName newElementName) {
            this.className = newClassName;
            this.commandName = newCommandName;
            this.elementName = newElementName;

            // The built object is active unless dataSetActive(false) is called before build().
            this.dataSetActive = true;
        }

        public SupportedDataSetImpl build() {
            return new SupportedDataSetImpl(this);
        }

        /**
         * Returns this so calls can chain. For example, new Builder(c, m,
         * e).dataSetActive(false).build() yields an inactive data set.
         */
        public Builder dataSetActive(final boolean newDataSetActive) {
            this.dataSetActive = newDataSetActive;
            return this;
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
        boolean isDataSetActive() {
            return dataSetActive;
        }
    }
}
