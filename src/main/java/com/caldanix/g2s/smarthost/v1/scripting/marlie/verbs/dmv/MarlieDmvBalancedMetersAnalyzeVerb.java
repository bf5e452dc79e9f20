/*
 * Script verb that runs the balanced-meters analysis on two named snapshots and saves the analysis
 * to a file. execute first confirms through the context that both snapshots exist. It then asks
 * the context for the analysis using the context's EGM id, attaches the result as payload and
 * writes it to outputFileName. The constructors and toXML carry the same three attribute names, so
 * a parsed verb can be written back to XML.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dmv;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.common.dmv.balancedmeters.SsBalancedMetersAnalyzerResult;

import java.io.File;

import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class MarlieDmvBalancedMetersAnalyzeVerb extends MarlieVerb {

    public static final String ELEMENT_NAME = "dmv-balance-meters-analyze";
    private final String firstName;
    private final String secondName;
    private final String outputFileName;

    public MarlieDmvBalancedMetersAnalyzeVerb(final long serialNumber, final String firstName, final String secondName,
            final String outputFileName) {
        super(serialNumber);
        this.firstName = firstName;
        this.secondName = secondName;
        this.outputFileName = outputFileName;
    }

    @ClassUtil.NewInstanceConstructor
    public MarlieDmvBalancedMetersAnalyzeVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
        super(mode, root);
        this.firstName = W3CUtils.getAttribute(root, "first-name");
        this.secondName = W3CUtils.getAttribute(root, "second-name");
        this.outputFileName = W3CUtils.getAttribute(root, "output-filename");
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        if (!(obj instanceof MarlieDmvBalancedMetersAnalyzeVerb)) return false;

        MarlieDmvBalancedMetersAnalyzeVerb verb = (MarlieDmvBalancedMetersAnalyzeVerb) obj;

        // Only the two snapshot names decide equality, so two verbs that differ only in output
        // file compare equal and hash alike.
        if (this.firstName.equals(verb.firstName) == false) return false;
        if (this.secondName.equals(verb.secondName) == false) return false;

        return true;
    }

    @Override
    public MarlieEngineResult execute(MarlieEngineContext context) {
        // The first name is checked before the second, so when both are missing only the first is
        // reported.
        if (!context.doesSnapshotExist(firstName)) {
            return new MarlieEngineResult("There is no first snapshot with the name of '" + firstName + "'");
        }
        if (!context.doesSnapshotExist(secondName)) {
            return new MarlieEngineResult("There is no second snapshot with the name of '" + secondName + "'");
        }

        SsBalancedMetersAnalyzerResult result =
                context.balanceMetersAnalyzeSnapshots(context.getEgmId(), this.firstName, this.secondName);

        // Starts as a success result so the payload can be attached; it is replaced by an error
        // result if the analysis returns null.
        MarlieEngineResult engineResult = new MarlieEngineResult();
        if (result != null) {
            engineResult.setPayload(result);

            // A failure to save is logged and swallowed: the verb still returns success with the
            // analysis as payload, so the result does not show whether the file was written.
            try {
                // A relative output name resolves against the process working directory, not the
                // logs directory used by the compare and snapshot verbs.
                result.saveToDisk(new File(this.outputFileName));
            } catch (Exception e) {
                LoggerFacade.errorf(e, "MarlieDmvBalancedMetersAnalyzeVerb.execute threw an exception");
            }
        } else {
            engineResult = new MarlieEngineResult("Something went wrong with the dmv-balance-meters-analyze verb");
        }

        return engineResult;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getOutputFileName() {
        return outputFileName;
    }

    public String getSecondName() {
        return secondName;
    }

    @Override
    public int hashCode() {
        int retval = 17;
        // Same 17/37 hash over the two names, giving (629 + first.hashCode()) * 37 +
        // second.hashCode().
        retval = (retval * 37) + firstName.hashCode();
        retval = (retval * 37) + secondName.hashCode();

        return retval;
    }

    @Override
    public String toNaturalString() {
        return "Balance Meters from Snapshots " + this.firstName + " and " + this.secondName;
    }

    @Override
    public void toXML(XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement verb;

        verb = root.addElement(ELEMENT_NAME);
        verb.addAttribute("first-name", this.firstName);
        verb.addAttribute("second-name", this.secondName);
        verb.addAttribute("output-filename", this.outputFileName);
    }

}
