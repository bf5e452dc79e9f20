/*
 * Holds a DMV script step that names two meters and an output file for a balanced-meters analysis.
 * The three strings come from explicit arguments, from a "dmv-balanced-meters-analyze" element, or
 * from another step through the private copy constructor. toXml writes them back unchanged.
 * toScript appends a MarlieDmvBalancedMetersAnalyzeVerb carrying the step's serial number and the
 * same three strings. equals, hashCode and toString all use these three fields.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dmv.MarlieDmvBalancedMetersAnalyzeVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * The Class RshdDmvBalancedMetersAnalyzeVerb is responsible for issuing a
 * command to the DMV process to analyze a pair of balanced meters and write
 * the result to an output file.
 */
@AnnotationTestGetters(ignoreGetters = { "getElementName" })
public class RshdDmvBalancedMetersAnalyzeVerb extends RshdDmvVerb {

    public static final String ELEMENT_NAME = "dmv-balanced-meters-analyze";

    private final String firstName;
    private final String outputFileName;
    private final String secondName;

    @ClassUtil.NewInstanceConstructor
    public RshdDmvBalancedMetersAnalyzeVerb(
            final Element root)
    {
        // The three attributes are read with no fallback value passed.
        super(ELEMENT_NAME, root);
        firstName = W3CUtils.getAttribute(root, "first-name");
        secondName = W3CUtils.getAttribute(root, "second-name");
        outputFileName = W3CUtils.getAttribute(root, "output-filename");
    }

    // Stores the arguments as given, without checks.
    public RshdDmvBalancedMetersAnalyzeVerb(final String firstName, final String secondName, final String outputFileName) {
        this.firstName = firstName;
        this.secondName = secondName;
        this.outputFileName = outputFileName;
    }

    private RshdDmvBalancedMetersAnalyzeVerb(final RshdDmvBalancedMetersAnalyzeVerb verb) {
        // Delegates to the value constructor, so only the three strings are carried over.
        this(verb.firstName, verb.secondName, verb.outputFileName);
    }

    @Override
    public RshdScriptComponent duplicate() {
        return new RshdDmvBalancedMetersAnalyzeVerb(this);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RshdDmvBalancedMetersAnalyzeVerb)) {
            return false;
        }
        final RshdDmvBalancedMetersAnalyzeVerb verb = (RshdDmvBalancedMetersAnalyzeVerb) obj;
        // All three strings are compared, in the same order that hashCode folds them in.
        if (!firstName.equals(verb.firstName)) {
            return false;
        }
        if (!secondName.equals(verb.secondName)) {
            return false;
        }
        if (!outputFileName.equals(verb.outputFileName)) {
            return false;
        }
        return true;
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
        int retval = 17;
        // Seed 17, multiplier 37: each field's hash is folded into the running total in turn.
        retval = (retval * 37) + firstName.hashCode();
        retval = (retval * 37) + secondName.hashCode();
        retval = (retval * 37) + outputFileName.hashCode();
        return retval;
    }

    @Override
    public String toDisplayable() {
        // Both names must be non-empty for the pair to appear. Names "a" and "b" give "Perform
        // Balanced Meters Analysis: [a,b]", while an empty second name drops the bracketed part.
        if ( (!firstName.isEmpty() )
                && (!secondName.isEmpty()))
        {
            return "Perform Balanced Meters Analysis: [" + firstName + "," + secondName + "]";
        }
        return "Perform Balanced Meters Analysis";
    }

    @Override
    public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script,
            final G2SSchemaVersion schemaVersion, final boolean verbose)
            throws Exception {

        MarlieVerb verb = new MarlieDmvBalancedMetersAnalyzeVerb(getSerialNumber(), firstName, secondName, outputFileName);
        script.add(verb);

        return;
    }

    // Labels the output file as "output", which differs from the XML attribute name
    // "output-filename".
    @Override
    public String toString() {
        // @formatter:off
        return "RshdDmvBalancedMetersAnalyzeVerb( " +
                "firstName=" + firstName +
                ", secondName=" + secondName +
                ", output=" + outputFileName +
                " )";
        // @formatter:on
    }

    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
        // Component attributes are written first, then the three strings under the attribute names
        // the Element constructor reads.
        addComponentAttributes(verb);
        verb.addAttribute("first-name", firstName);
        verb.addAttribute("second-name", secondName);
        verb.addAttribute("output-filename", outputFileName);
    }
}
