/*
 * Represents a script step that takes one named snapshot, with flags for sending the result to the
 * GUI or to an XML file and an optional output file name. It is built from XML attributes or from
 * explicit values. It is written back to XML by toXml, shown by toDisplayable, and turned into a
 * Marlie snapshot verb by toScript. Identity rests on the name alone.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dmv.MarlieDmvSnapshotVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

@AnnotationTestGetters(ignoreGetters = {"getOutputFileName"})
public final class RshdDmvSnapshotVerb extends RshdDmvVerb {

    public static final String ELEMENT_NAME = "dmv-snapshot";

    private final boolean outputToGUI;
    private final boolean outputToXmlFile;
    private final String name;
    private final String outputFileName;

    /**
     * Creates a new <code>RshdDmvSnapshotVerb</code> instance.
     *
     * @param root The XML element from which the component parses its
     * attributes.
     */
    @ClassUtil.NewInstanceConstructor
    public RshdDmvSnapshotVerb(final Element root) {
        super(ELEMENT_NAME, root);
        this.name = W3CUtils.getAttribute(root, "name");
        this.outputToGUI = W3CUtils.getAttribute(root, "output-to-gui", false);
        // Both flags default to false here, whereas the compare verb defaults its XML-file flag to
        // true. The output file name is read without a default.
        this.outputToXmlFile = W3CUtils.getAttribute(root, "output-to-xmlfile", false);
        this.outputFileName = W3CUtils.getAttribute(root, "output-filename");
    }

    /**
     * Creates a new <code>RshdDmvSnapshotVerb</code> instance.
     */
    public RshdDmvSnapshotVerb(final String name, final boolean outputToGUI, 
            final boolean outputToXmlFile, final String outputFileName) {
        // The no-argument base constructor is used, so no component attributes are parsed and only
        // the four arguments are stored.
        super();
        this.name = name;
        this.outputToGUI = outputToGUI;
        this.outputToXmlFile = outputToXmlFile;
        this.outputFileName = outputFileName;
    }

    // Copy constructor behind duplicate. It copies the name, both flags and the file name through
    // the public constructor.
    private RshdDmvSnapshotVerb(final RshdDmvSnapshotVerb verb) {
        this(verb.name, verb.outputToGUI, verb.outputToXmlFile, verb.outputFileName);
    }

    @Override
    public RshdScriptComponent duplicate() {
        return new RshdDmvSnapshotVerb(this);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (!(obj instanceof RshdDmvSnapshotVerb)) {
            return false;
        }
        // Only the name decides equality, so two snapshots with the same name but different output
        // settings are equal. A null name on this instance throws NullPointerException.
        final RshdDmvSnapshotVerb verb = (RshdDmvSnapshotVerb) obj;
        return this.name.equals(verb.name);
    }

    @ClassUtil.InvokedByReflection
    public String getName() {
        return name;
    }

    @ClassUtil.InvokedByReflection
    public String getOutputFileName() {
        return outputFileName;
    }

    @Override
    public int hashCode() {
        // Hashes the name alone, matching equals. Example: name "a" gives 17*37+97 = 726.
        int retval = 17;
        retval = retval * 37 + this.name.hashCode();
        return retval;
    }

    @ClassUtil.InvokedByReflection
    public boolean isOutputToGUI() {
        return outputToGUI;
    }

    @ClassUtil.InvokedByReflection
    public boolean isOutputToXmlFile() {
        return outputToXmlFile;
    }
    
    @Override
    public String toDisplayable() {
        // An empty name gives "Perform Snapshot", while a name such as S1 gives "Perform Snapshot:
        // S1".
        if (this.name.isEmpty()) {
            return "Perform Snapshot";
        }
        return "Perform Snapshot: " + this.name;
    }

    @Override
    public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, 
            final MarlieScript script, final G2SSchemaVersion schemaVersion, 
            final boolean verbose) throws Exception {
        // Carries the inherited serial number along with the name, both flags and the output file
        // name into the Marlie verb, which is then appended to the script.
        final MarlieVerb verb = new MarlieDmvSnapshotVerb(
                this.getSerialNumber(), this.name, this.outputToGUI, 
                this.outputToXmlFile, this.outputFileName);
        script.add(verb);
    }

    @Override
    public String toString() {
        return "RshdDmvSnapshotVerb( name=" + this.name + " )";
    }

    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
        this.addComponentAttributes(verb);
        verb.addAttribute("name", this.name);
        // The defaults passed here match the false defaults used when parsing, so the flags
        // survive a write and read cycle.
        verb.addAttribute("output-to-gui", this.outputToGUI, false);
        verb.addAttribute("output-to-xmlfile", this.outputToXmlFile, false);
        // A null output file name, which the explicit constructor allows, is written as an empty
        // string, so addAttribute never receives null for this attribute.
        verb.addAttribute("output-filename", this.outputFileName != null ? this.outputFileName : "");
    }
}
