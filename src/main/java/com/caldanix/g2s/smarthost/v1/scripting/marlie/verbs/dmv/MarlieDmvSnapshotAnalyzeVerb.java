/*
 * Script verb that runs a difference analysis between two named snapshots of the context's EGM,
 * using a control-data file, and saves the analysis to an output file. execute checks that both
 * snapshots exist, asks the context to analyze them, attaches the result as payload and writes it
 * with saveToDisk. The constructors and toXML share four attribute names, so a parsed element can
 * be written back with the same values.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dmv;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.common.dmv.analyze.SsDiffAnalyzerResult;

import java.io.File;

import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class MarlieDmvSnapshotAnalyzeVerb extends MarlieVerb {
	
	public static final String ELEMENT_NAME = "dmv-snapshot-analyze";
	private final String firstName;
	private final String secondName;
	/**
	 * Passed straight to the context's analysis along with the two snapshot names; not part of
	 * equality.
	 */
	private final String controlDataFileName;
	private final String outputFileName;
	
	public MarlieDmvSnapshotAnalyzeVerb(final long serialNumber, final String firstName, final String secondName, final String controlDataFileName, final String outputFileName) {
		super(serialNumber);
		this.firstName = firstName;
		this.secondName = secondName;
		this.controlDataFileName = controlDataFileName;
		this.outputFileName = outputFileName;
	}
	
	@ClassUtil.NewInstanceConstructor
	public MarlieDmvSnapshotAnalyzeVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
		super(mode, root);
		this.firstName = W3CUtils.getAttribute(root, "first-name");
		this.secondName = W3CUtils.getAttribute(root, "second-name");
		this.outputFileName = W3CUtils.getAttribute(root, "output-filename");
		this.controlDataFileName = W3CUtils.getAttribute(root, "control-data-filename");
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		if (!(obj instanceof MarlieDmvSnapshotAnalyzeVerb))
			return false;
		
		MarlieDmvSnapshotAnalyzeVerb verb = (MarlieDmvSnapshotAnalyzeVerb)obj;
		
		// Equality and hashCode use only the two snapshot names, not the control-data or output
		// file names.
		if (this.firstName.equals(verb.firstName) == false)
			return false;
		if (this.secondName.equals(verb.secondName) == false)
			return false;
		
		return true;
	}
	
	@Override
	public MarlieEngineResult execute(MarlieEngineContext context) {
		
		// bail if we don't have the first snapshot
		if (!context.doesSnapshotExist(this.firstName)) {
			return new MarlieEngineResult("There is no first snapshot with the name of '"+this.firstName+"'");
		}
		
		// bail if we don't have the second snapshot
		if (!context.doesSnapshotExist(this.secondName)) {
			return new MarlieEngineResult("There is no second snapshot with the name of '"+this.secondName+"'");
		}
		
		// The EGM id comes from the context rather than the verb, so the same verb analyzes
		// whichever EGM the context is running against.
		SsDiffAnalyzerResult result = context.analyzeSnapshots(context.getEgmId(), this.firstName, this.secondName, this.controlDataFileName);
		// Assigned on both branches below; a null analysis result becomes an error result with a
		// fixed message.
		MarlieEngineResult engineResult = null;
		
		if (result != null) {
			engineResult = new MarlieEngineResult();
			engineResult.setPayload(result);
			
			// Save failures are logged with the target path and do not change the outcome: the
			// result stays a success that carries the analysis.
			try {
				// The output name is used as given, so a relative name resolves against the
				// working directory.
				result.saveToDisk(new File(this.outputFileName));
			} catch (Exception e) {
				LoggerFacade.errorf(e, "Unable to save file to %s",this.outputFileName);
			}
		} else {
			engineResult = new MarlieEngineResult("Something went wrong with the dmv-snapshot-analyze verb");
		}
		
		return engineResult;
	}
	
	public String getControlDataFileName() {
		return controlDataFileName;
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
		// For names hashing to a and b this gives (629 + a) * 37 + b in wrapping int arithmetic.
		retval = (retval*37)+this.firstName.hashCode();
		retval = (retval*37)+this.secondName.hashCode();
		return retval;
	}
	
	@Override
	public String toNaturalString() {
		return "Analyze Snapshots "+this.firstName+" and "+this.secondName;
	}
	
	@Override
	public void toXML(XmlContentBuilder.XElement root) {
		XmlContentBuilder.XElement verb;
		
		verb = root.addElement(MarlieDmvSnapshotAnalyzeVerb.ELEMENT_NAME);
		verb.addAttribute("first-name", this.firstName);
		verb.addAttribute("second-name", this.secondName);
		verb.addAttribute("output-filename", this.outputFileName);
		verb.addAttribute("control-data-filename", this.controlDataFileName);
	}
	
}
