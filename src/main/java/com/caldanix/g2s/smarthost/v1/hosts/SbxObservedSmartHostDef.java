/*
 * Holds the SBX-observed settings, two flags and a comms-disabled count, on top of the shared
 * smart host metadata. A definition is built either from a parsed XML root, whose configuration
 * child supplies the three attributes, or from a name for a new file with fixed defaults. toXml
 * writes the metadata and then the same three attributes, so a saved file can be loaded again by
 * the Element constructor.
 */
package com.caldanix.g2s.smarthost.v1.hosts;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * Contains the configuration for an observed SBX host.
 */
public class SbxObservedSmartHostDef extends SmartHostDef {
    public static final String IGT_NAMSPACE_URI = "http://www.caldanix.com/g2s/hdk/host-def/igt/sbx-observed/schemas/v1.0.0";

    /**
     * Volatile so a value stored through a setter is seen by reads on other threads; no step
     * updates two fields together.
     */
    private volatile int commsDisabledCount;
    private volatile boolean processSetCommChange;
    private volatile boolean processSetOptionChange;

    @ClassUtil.NewInstanceConstructor
    public SbxObservedSmartHostDef(final String fileName, final Element root) {
        super(fileName, root);

        Element configurationElement = W3CUtils.getChild(root, "configuration");

        // The fallbacks passed here are true, true and 1, while the new-file constructor uses
        // true, false and 1, so option change can differ between a loaded and a new definition.
        processSetCommChange = W3CUtils.getAttribute(configurationElement, "process-set-comm-change", true);
        processSetOptionChange = W3CUtils.getAttribute(configurationElement, "process-set-option-change", true);
        // No range is checked here or in the setter, so zero or negative counts are stored and
        // written back as given.
        commsDisabledCount = W3CUtils.getAttribute(configurationElement, "comms-disabled-count", 1);
    }

    /**
     * @see {@link #SbxObservedSmartHostDef(String, String, SmartHostScriptType)}
     * @deprecated Use the 3-argument constructor with the appropriate
     *             scriptType.
     */
    @Deprecated
    public SbxObservedSmartHostDef(final String fileName, final String name) {
        // Delegates with STARTUP as the script type.
        this(fileName, name, SmartHostScriptType.STARTUP);
    }

    public SbxObservedSmartHostDef(final String fileName, final String name, final SmartHostScriptType scriptType) {
        // Records SBX_OBSERVED, this class's canonical name and the schema file name in the
        // metadata.
        super(fileName, name, SmartHostType.SBX_OBSERVED, scriptType,
                SbxObservedSmartHostDef.class.getCanonicalName(), "IgtSbxObserved-SmartHostDef.xsd");
        this.processSetCommChange = true;
        this.processSetOptionChange = false;
        this.commsDisabledCount = 1;
    }

    /**
     * Returns the "comms-disabled-count" setting.
     */
    @ClassUtil.InvokedByReflection
    public int getCommsDisabledCount() {
        return commsDisabledCount;
    }

    /**
     * Returns the "process-set-comm-change" setting.
     */
    @ClassUtil.InvokedByReflection
    public boolean isProcessSetCommChange() {
        return processSetCommChange;
    }

    /**
     * Returns the "process-set-option-change" setting.
     */
    @ClassUtil.InvokedByReflection
    public boolean isProcessSetOptionChange() {
        return processSetOptionChange;
    }

    /**
     * Sets the "comms-disabled-count" setting.
     */
    public void setCommsDisabledCount(final int commsDisabledCount) {
        this.commsDisabledCount = commsDisabledCount;
    }

    /**
     * Sets the "process-set-comm-change" setting.
     */
    public void setProcessSetCommChange(final boolean processSetCommChange) {
        this.processSetCommChange = processSetCommChange;
    }

    /**
     * Sets the "process-set-option-change" setting.
     */
    public void setProcessSetOptionChange(final boolean processSetOptionChange) {
        this.processSetOptionChange = processSetOptionChange;
    }

    @Override
    public String toString() {
        // Shows only the base text, the schema version; the flags and the count are not included.
        return "SbxObservedSmartHostDef( " + super.toString() + " )";
    }

    @Override
    public XmlContent toXml() {
        XmlContentBuilder builder = new XmlContentBuilder();

        XmlContentBuilder.XElement root = builder.createRoot("shd", NAMESPACE_URI, ROOT_ELEMENT_NAME);
        // Metadata is written before the configuration child, so it comes first under the root.
        super.toXml(root);

        // Uses the sbxo prefix and this class's namespace, with the element name that the Element
        // constructor looks up.
        XmlContentBuilder.XElement configurationElement = root.addElement("sbxo", IGT_NAMSPACE_URI, "configuration",
                false);
        configurationElement.addAttribute("process-set-comm-change", processSetCommChange);
        configurationElement.addAttribute("process-set-option-change", processSetOptionChange);
        // Written under the same attribute name that the Element constructor reads, so the count
        // survives a save and reload.
        configurationElement.addAttribute("comms-disabled-count", commsDisabledCount);

        return builder.build();
    }
}
