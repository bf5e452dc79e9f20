/*
 * Represents a script step that analyzes two named snapshots. It holds the two names, a
 * control-data file name and an output file name as final strings. Each instance is built either
 * from the attributes of an XML element or from explicit values. It can be written back to the
 * same XML shape by toXml, shown as a label by toDisplayable, or turned into a Marlie analyze verb
 * by toScript, which also carries the inherited serial number.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dmv.MarlieDmvSnapshotAnalyzeVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

@AnnotationTestGetters(ignoreGetters = { "getElementName" })
public final class RshdDmvSnapshotAnalyzeVerb extends RshdDmvVerb {

    // The tag is passed to the base constructor when parsing and is written again by toXml, so
    // saved and loaded XML use the same element name.
    public static final String ELEMENT_NAME = "dmv-snapshot-analyze";

    private final String controlDataFileName;
    private final String firstName;
    private final String outputFileName;
    private final String secondName;

    /**
     * Creates a new <code>RshdDmvSnapshotAnalyzeVerb</code> instance.
     *
     * @param root The XML element from which the component parses its
     * attributes.
     */
    @ClassUtil.NewInstanceConstructor
    public RshdDmvSnapshotAnalyzeVerb(final Element root) {
        super(ELEMENT_NAME, root);
        // These attribute names must match the ones written in toXml. Unlike the compare verb,
        // each value is read with no default supplied.
        this.firstName = W3CUtils.getAttribute(root, "first-name");
        this.secondName = W3CUtils.getAttribute(root, "second-name");
        this.outputFileName = W3CUtils.getAttribute(root, "output-filename");
        this.controlDataFileName = W3CUtils.getAttribute(root, "control-data-filename");
    }

    /**
     * Creates a new <code>RshdDmvSnapshotAnalyzeVerb</code> instance.
     */
    public RshdDmvSnapshotAnalyzeVerb(final String firstName, final String secondName, 
            final String controlDataFileName, final String outputFileName) {
        // Calls the no-argument base constructor, so only the four strings come from the arguments
        // and no component attributes are parsed on this path.
        super();
        this.firstName = firstName;
        this.secondName = secondName;
        this.controlDataFileName = controlDataFileName;
        this.outputFileName = outputFileName;
    }

    // Copy constructor used by duplicate. It goes through the public constructor, so the copy gets
    // the four strings, while base-class state is whatever the no-argument base constructor sets.
    private RshdDmvSnapshotAnalyzeVerb(final RshdDmvSnapshotAnalyzeVerb verb) {
        this(verb.firstName, verb.secondName, verb.controlDataFileName, verb.outputFileName);
    }

    @Override
    public RshdScriptComponent duplicate() {
        return new RshdDmvSnapshotAnalyzeVerb(this);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (!(obj instanceof RshdDmvSnapshotAnalyzeVerb)) {
            return false;
        }
        // All four strings take part in equality. Each field is dereferenced directly, so a null
        // field on this instance throws NullPointerException.
        final RshdDmvSnapshotAnalyzeVerb verb = (RshdDmvSnapshotAnalyzeVerb) obj;
        if (!this.firstName.equals(verb.firstName)) {
            return false;
        } else if (!this.secondName.equals(verb.secondName)) {
            return false;
        } else if (!this.controlDataFileName.equals(verb.controlDataFileName)) {
            return false;
        }
        return this.outputFileName.equals(verb.outputFileName);
    }

    @ClassUtil.InvokedByReflection
    public String getControlDataFileName() {
        return controlDataFileName;
    }

    @ClassUtil.InvokedByReflection
    public String getFirstName() {
        return firstName;
    }

    @ClassUtil.InvokedByReflection
    public String getOutputFileName() {
        return outputFileName;
    }

    @ClassUtil.InvokedByReflection
    public String getSecondName() {
        return secondName;
    }

    @Override
    public int hashCode() {
        // Folds the names in with the 17/37 scheme. Int arithmetic wraps silently on overflow.
        int retval = 17;
        retval = retval * 37 + this.firstName.hashCode();
        retval = retval * 37 + this.secondName.hashCode();
        retval = retval * 37 + this.controlDataFileName.hashCode();
        retval = retval * this.outputFileName.hashCode();
        return retval;
    }

    @Override
    public String toDisplayable() {
        // Only the first name is tested. An empty first name gives the bare label; otherwise both
        // names appear, so names A and B give "Perform Snapshot Analysis: [A, B]".
        if (this.firstName.isEmpty()) {
            return "Perform Snapshot Analysis";
        }
        return "Perform Snapshot Analysis: [" + this.firstName + ", " + this.secondName + "]";
    }

    @Override
    public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, 
            final MarlieScript script, final G2SSchemaVersion schemaVersion, 
            final boolean verbose) throws Exception {
        // The serial number comes from the base component, so the generated verb can be tied back
        // to this step. The verb is appended to the script, so steps keep the order in which
        // toScript is called on them.
        final MarlieVerb verb = new MarlieDmvSnapshotAnalyzeVerb(
                this.getSerialNumber(), this.firstName, this.secondName, 
                this.controlDataFileName, this.outputFileName);
        script.add(verb);
    }

    @Override
    public String toString() {
        return "RshdDmvSnapshotAnalyzeVerb( firstName=" + this.firstName + 
                ", secondName=" + this.secondName +  ", controlFile=" +
                this.controlDataFileName + ", output=" + this.outputFileName + " )";
    }

    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
        // Base component attributes go first, then the four strings under the same names that the
        // XML constructor reads.
        this.addComponentAttributes(verb);
        verb.addAttribute("first-name", this.firstName);
        verb.addAttribute("second-name", this.secondName);
        verb.addAttribute("output-filename", this.outputFileName);
        verb.addAttribute("control-data-filename", this.controlDataFileName);
    }
}
