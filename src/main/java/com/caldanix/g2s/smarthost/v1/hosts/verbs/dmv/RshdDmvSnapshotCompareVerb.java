/*
 * Represents a script step that compares two named snapshots and chooses where the result goes,
 * through a GUI flag, an XML-file flag and an output file name. Instances come from XML attributes
 * or from explicit values. toXml writes the attributes back with the same defaults used when
 * parsing, and toScript turns the step into a Marlie compare verb carrying the inherited serial
 * number. equals and hashCode both rest on the two names and the output file name.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dmv.MarlieDmvSnapshotCompareVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public final class RshdDmvSnapshotCompareVerb extends RshdDmvVerb {

    public static final String ELEMENT_NAME = "dmv-snapshot-compare";

    private final String firstName;
    private final String secondName;
    private final String outputFileName;
    private final boolean outputToGUI;
    private final boolean outputToXmlFile;

    /**
     * Creates a new <code>RshdDmvSnapshotCompareVerb</code> instance.
     *
     * @param root The XML element from which the component parses its
     * attributes.
     */
    @ClassUtil.NewInstanceConstructor
    public RshdDmvSnapshotCompareVerb(final Element root) {
        super(ELEMENT_NAME, root);
        this.firstName = W3CUtils.getAttribute(root, "first-name");
        this.secondName = W3CUtils.getAttribute(root, "second-name");
        // Missing attributes fall back to the defaults given here: GUI output off, XML-file output
        // on, and an empty output file name. toXml passes the same three defaults, so a parsed and
        // rewritten verb keeps its settings.
        this.outputToGUI  = W3CUtils.getAttribute(root, "output-to-gui", false);
        this.outputToXmlFile  = W3CUtils.getAttribute(root, "output-to-xmlfile", true);
        this.outputFileName = W3CUtils.getAttribute(root, "output-filename", "");
    }

    /**
     * Creates a new <code>RshdDmvSnapshotCompareVerb</code> instance.
     */
    public RshdDmvSnapshotCompareVerb(final String firstName, final String secondName,
            final boolean outputToGUI, final boolean outputToXmlFile, final String outputFileName) {
        // The no-argument base constructor is used, so component attributes are not parsed on this
        // path and only the five arguments are stored.
        super();
        this.firstName = firstName;
        this.secondName = secondName;
        this.outputToGUI = outputToGUI;
        this.outputToXmlFile = outputToXmlFile;
        this.outputFileName = outputFileName;
    }

    /**
     * Copy constructor behind duplicate. It copies the five fields through the public constructor,
     * and base-class state comes from the no-argument base constructor.
     */
    private RshdDmvSnapshotCompareVerb(final RshdDmvSnapshotCompareVerb verb) {
        this(verb.firstName, verb.secondName, verb.outputToGUI, verb.outputToXmlFile, verb.outputFileName);
    }

    @Override
    public RshdScriptComponent duplicate() {
        return new RshdDmvSnapshotCompareVerb(this);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (!(obj instanceof RshdDmvSnapshotCompareVerb)) {
            return false;
        }
        // Equality uses the two names and the output file name, the same three fields that
        // hashCode mixes, so equal verbs hash alike. A null string field on this instance throws
        // NullPointerException.
        final RshdDmvSnapshotCompareVerb verb = (RshdDmvSnapshotCompareVerb) obj;
        if (!this.firstName.equals(verb.firstName)) {
            return false;
        } else if (!this.secondName.equals(verb.secondName)) {
            return false;
        }
        return this.outputFileName.equals(verb.outputFileName);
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
        // Worked example: names "a" and "b" with an empty output file name give
        // ((17*37+97)*37+98)*37+0 = 997520. Larger values wrap in int arithmetic.
        int retval = 17;
        retval = retval * 37 + this.firstName.hashCode();
        retval = retval * 37 + this.secondName.hashCode();
        retval = retval * 37 + this.outputFileName.hashCode();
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
        // Only the first name is checked. When it is empty the second name is not shown either;
        // names A and B give "Perform Snapshot Compare: [A, B]".
        if (this.firstName.isEmpty()) {
            return "Perform Snapshot Compare";
        }
        return "Perform Snapshot Compare: [" + this.firstName + ", " + this.secondName + "]";
    }

    @Override
    public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, 
            final MarlieScript script, final G2SSchemaVersion schemaVersion, 
            final boolean verbose) throws Exception {
        // Passes the inherited serial number, both names, both flags and the file name to the
        // Marlie verb, which is then appended after any verbs already in the script.
        final MarlieVerb verb = new MarlieDmvSnapshotCompareVerb(
                this.getSerialNumber(), this.firstName, this.secondName, 
                this.outputToGUI, this.outputToXmlFile, this.outputFileName);
        script.add(verb);
    }

    @Override
    public String toString() {
        return "RshdDmvSnapshotCompareVerb( firstName=" + this.firstName + 
                ", secondName=" + this.secondName + ", output=" + this.outputFileName + " )";
    }

    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
        this.addComponentAttributes(verb);
        verb.addAttribute("first-name", this.firstName);
        verb.addAttribute("second-name", this.secondName);
        // Each third argument repeats the default used by the XML constructor, so the read path
        // and the write path stay in step. Change both places together.
        verb.addAttribute("output-to-gui", this.outputToGUI, false);
        verb.addAttribute("output-to-xmlfile", this.outputToXmlFile, true);
        verb.addAttribute("output-filename", this.outputFileName, "");
    }
}
