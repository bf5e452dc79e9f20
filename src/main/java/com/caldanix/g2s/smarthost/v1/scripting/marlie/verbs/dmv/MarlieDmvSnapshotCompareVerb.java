/*
 * Script verb that compares two named DMV snapshots and, depending on two flags, hands the
 * comparison to the GUI as payload and/or saves it under the engine's logs directory. execute
 * stops with an error unless both snapshots exist, then asks the context for the comparison and
 * routes the result according to the flags. Parsing reads the GUI flag with default false and the
 * file flag with default true. toXML writes both flags with those same defaults, so parsing and
 * writing agree.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dmv;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngine;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.common.dmv.DMVCompareSnapshotsResult;

import java.io.File;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.W3CUtils;

public class MarlieDmvSnapshotCompareVerb extends MarlieVerb {
	
	public static final String ELEMENT_NAME = "dmv-snapshot-compare";
	private final String firstName;
	private final String secondName;
	private final String outputFileName;
	/**
	 * Only controls whether the comparison is attached as payload; a successful run without it
	 * returns a result with no payload.
	 */
	private final boolean outputToGUI;
	/**
	 * Parsed with default true, so an element without this attribute still asks for a file save.
	 */
	private final boolean outputToXmlFile;
	
	public MarlieDmvSnapshotCompareVerb(final long serialNumber, final String firstName, final String secondName,
			final boolean outputToGUI, final boolean outputToXmlFile, final String outputFileName) {
		super(serialNumber);
		this.firstName = firstName;
		this.secondName = secondName;
		this.outputToGUI = outputToGUI;
		this.outputToXmlFile = outputToXmlFile;
		this.outputFileName = outputFileName;
	}
	
	@ClassUtil.NewInstanceConstructor
	public MarlieDmvSnapshotCompareVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
		super(mode, root);
		this.firstName = W3CUtils.getAttribute(root, "first-name");
		this.secondName = W3CUtils.getAttribute(root, "second-name");
		this.outputToGUI = W3CUtils.getAttribute(root, "output-to-gui", false);
		this.outputToXmlFile = W3CUtils.getAttribute(root, "output-to-xmlfile", true);
		this.outputFileName = W3CUtils.getAttribute(root, "output-filename", "");
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		
		if (!(obj instanceof MarlieDmvSnapshotCompareVerb))
			return false;
		
		MarlieDmvSnapshotCompareVerb verb = (MarlieDmvSnapshotCompareVerb)obj;
		
		// Equality and hashCode consider only the two names; the flags and the output file name
		// are ignored.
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
		
		DMVCompareSnapshotsResult result = context.dmvSnapshotCompare(this.firstName, this.secondName);
		
		MarlieEngineResult engineResult;
		if (result != null) {
			engineResult = new MarlieEngineResult();
			if (this.outputToGUI) {
				engineResult.setPayload(result);
			}
			
			if (this.outputToXmlFile) {
				// The file always goes under the logs directory, joined with the platform
				// separator, so a logs directory named logs and an output name diff.xml give
				// logs/diff.xml where the separator is a slash.
				String filename = MarlieEngine.getLogsDirectory()+File.separator+this.outputFileName;
				
				try {
					// The save message is logged before the directory check, so it appears even
					// when the logs path is not a directory and nothing is written.
					context.infof("Save Snapshot Diff to %s", filename);
					if (FileUtil.isDirectory(MarlieEngine.getLogsDirectory())) {
						result.saveToDisk(filename);
					}
				} catch (Exception e) {
					// Write errors go to the script log through the context and leave the result a
					// success.
					context.errorf(e, "Unable to write out snapshot diff file %s", filename);
				}
			}
		} else {
			engineResult = new MarlieEngineResult("Something went wrong with the dmv-snapshot-compare verb");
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
		retval = (retval*37)+this.firstName.hashCode();
		retval = (retval*37)+this.secondName.hashCode();
		return retval;
	}
	
	public boolean isOutputToGUI() {
		return outputToGUI;
	}
	
	public boolean isOutputToXmlFile() {
		return outputToXmlFile;
	}
	
	@Override
	public String toNaturalString() {
		// Unlike the other verbs here, the natural string embeds the class name and the superclass
		// toString.
		return "MarlieDmvSnapshotCompareVerb( "+
				super.toString()+
				", firstName="+this.firstName+
				", secondName="+this.secondName+
				" )";
	}
	
	@Override
	public void toXML(XmlContentBuilder.XElement root) {
		XmlContentBuilder.XElement verb;
		
		verb = root.addElement(MarlieDmvSnapshotCompareVerb.ELEMENT_NAME);
		verb.addAttribute("first-name", this.firstName);
		verb.addAttribute("second-name", this.secondName);
		// The third argument repeats the default used when parsing, which keeps output and input
		// in step.
		verb.addAttribute("output-to-gui", this.outputToGUI, false);
		verb.addAttribute("output-to-xmlfile", this.outputToXmlFile, true);
		verb.addAttribute("output-filename", this.outputFileName, "");
	}
	
}
