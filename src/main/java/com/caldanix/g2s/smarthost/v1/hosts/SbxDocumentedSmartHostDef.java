/*
 * Holds the two SBX-documented flags on top of the shared smart host metadata. A definition comes
 * either from a parsed XML root, whose configuration child is read, or from a name for a new file
 * with fixed defaults. toXml writes the metadata and then the same two attributes back, so a saved
 * file can be read again by the Element constructor.
 */
package com.caldanix.g2s.smarthost.v1.hosts;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * Contains the configuration for a documented SBX host.
 */
public class SbxDocumentedSmartHostDef extends SmartHostDef {
    public static final String IGT_NAMSPACE_URI = "http://www.caldanix.com/g2s/hdk/host-def/igt/sbx-documented/schemas/v1.0.0";

    /**
     * Volatile so a value stored through a setter on one thread is seen by readers on other
     * threads; each field is set and read on its own.
     */
    private volatile boolean processSetCommChange;
    private volatile boolean processSetOptionChange;

    @ClassUtil.NewInstanceConstructor
    public SbxDocumentedSmartHostDef(final String fileName, final Element root) {
        super(fileName, root);

        Element configurationElement = W3CUtils.getChild(root, "configuration");

        // The fallback passed here is true for both flags, while the new-file constructor starts
        // option change at false, so a loaded and a new definition can differ.
        processSetCommChange = W3CUtils.getAttribute(configurationElement, "process-set-comm-change", true);
        processSetOptionChange = W3CUtils.getAttribute(configurationElement, "process-set-option-change", true);
    }

    /**
     * @see {@link #SbxDocumentedSmartHostDef(String, String, SmartHostScriptType)}
     * @deprecated Use the 3-argument constructor with the appropriate
     *             scriptType.
     */
    @Deprecated
    public SbxDocumentedSmartHostDef(final String fileName, final String name) {
        // Delegates with STARTUP as the script type.
        this(fileName, name, SmartHostScriptType.STARTUP);
    }

    public SbxDocumentedSmartHostDef(final String fileName, final String name, final SmartHostScriptType scriptType) {
        // Records SBX_DOCUMENTED, this class's canonical name and the schema file name in the
        // metadata.
        super(fileName, name, SmartHostType.SBX_DOCUMENTED, scriptType,
                SbxDocumentedSmartHostDef.class.getCanonicalName(), "IgtSbxDocumented-SmartHostDef.xsd");
        this.processSetCommChange = true;
        this.processSetOptionChange = false;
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
        // Shows only the base text, the schema version; the two flags are not included.
        return "SbxDocumentedSmartHostDef( " + super.toString() + " )";
    }

    @Override
    public XmlContent toXml() {
        XmlContentBuilder builder = new XmlContentBuilder();

        XmlContentBuilder.XElement root = builder.createRoot("shd", NAMESPACE_URI, ROOT_ELEMENT_NAME);
        // Metadata is written before the configuration child, so it comes first under the root.
        super.toXml(root);

        // Uses the sbxd prefix and this class's namespace, with the element name that the Element
        // constructor looks up.
        XmlContentBuilder.XElement configurationElement = root.addElement("sbxd", IGT_NAMSPACE_URI, "configuration",
                false);
        configurationElement.addAttribute("process-set-comm-change", processSetCommChange);
        configurationElement.addAttribute("process-set-option-change", processSetOptionChange);

        return builder.build();
    }
}
