/*
 * Script verb that takes a named DMV snapshot through the engine context and then works with a
 * model repository cloned for the context's EGM. After the snapshot it takes the repository from
 * the factory and clones it for that EGM. It optionally writes the clone's XML under the logs
 * directory, and optionally returns the clone to the GUI wrapped in a snapshot artifact. Only the
 * name identifies the verb for equality and hashing.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dmv;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngine;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsDMVSnapshotArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepository;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepositoryFactoryImpl;

import java.io.File;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public class MarlieDmvSnapshotVerb extends MarlieVerb {
	
	public static final String ELEMENT_NAME = "dmv-snapshot";
	private final String name;
	private final boolean outputToGUI;
	private final boolean outputToXmlFile;
	private final String outputFileName;
	
	public MarlieDmvSnapshotVerb(final long serialNumber, final String name, final boolean outputToGUI, final boolean outputToXmlFile, final String outputFileName) {
		super(serialNumber);
		// Only this constructor validates the name; the XML constructor takes whatever the name
		// attribute yields.
		ValidateUtils.notEmpty(name);
		this.name = name;
		this.outputToGUI = outputToGUI;
		this.outputToXmlFile = outputToXmlFile;
		this.outputFileName = outputFileName;
	}
	
	@ClassUtil.NewInstanceConstructor
	public MarlieDmvSnapshotVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
		super(mode, root);
		this.name = W3CUtils.getAttribute(root, "name");
		this.outputToGUI = W3CUtils.getAttribute(root, "output-to-gui", false);
		// Here the file flag defaults to false, unlike the compare verb, where it defaults to
		// true.
		this.outputToXmlFile = W3CUtils.getAttribute(root, "output-to-xmlfile", false);
		this.outputFileName = W3CUtils.getAttribute(root, "output-filename", "");
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		
		if (!(obj instanceof MarlieDmvSnapshotVerb))
			return false;
		
		MarlieDmvSnapshotVerb verb = (MarlieDmvSnapshotVerb)obj;
		
		if (this.name.equals(verb.name) == false)
			return false;
		
		return true;
	}
	
	@Override
	public MarlieEngineResult execute(MarlieEngineContext context) {
		
		// The snapshot is taken before the repository is read; what gets saved or shown is the
		// cloned repository, not anything returned by this call.
		context.dmvTakeSnapshot(this.name);
		
		ModelRepository repository = ModelRepositoryFactoryImpl.newInstance().getModelRepository();
		// A null clone turns the whole verb into an error result, even though the snapshot has
		// already been taken by then.
		repository = repository.cloneForEgm(context.getEgmId());
		
		if (repository != null) {
			if (this.outputToXmlFile) {
				String filename = MarlieEngine.getLogsDirectory()+File.separator+this.outputFileName;
				
				try {
					// As in the compare verb, the message is logged before checking that the logs
					// path is a directory.
					context.infof("Save Snapshot to %s", filename);
					if (FileUtil.isDirectory(MarlieEngine.getLogsDirectory())) {
						// The output file name is also passed to toXml, along with the EGM id,
						// before the content is written to the joined path.
						XmlContent content = repository.toXml(context.getEgmId(), this.outputFileName);
						FileUtil.writeToDisk(new File(filename), content);
					}
				} catch (Exception e) {
					// A failed write is only logged; execution goes on to build a success result.
					context.errorf(e, "Unable to write out snapshot file %s", filename);
				}
			}
			
			MarlieEngineResult engineResult = new MarlieEngineResult();
			
			if (this.outputToGUI) {
				engineResult.setPayload(new SsDMVSnapshotArtifact(repository, this.name));
			}
			
			return engineResult;
		}
		
		return new MarlieEngineResult("Something went wrong with the dmv-snapshot verb");
	}
	
	public String getName() {
		return name;
	}
	
	public String getOutputFileName() {
		return outputFileName;
	}
	
	@Override
	public int hashCode() {
		int retval = 17;
		retval = (retval*37)+this.name.hashCode();
		return retval;
	}
	
	public boolean isOutputToXmlFile() {
		return outputToXmlFile;
	}
	
	@Override
	public String toNaturalString() {
		return "Take DMV Snapshot "+this.name;
	}
	
	@Override
	public void toXML(XmlContentBuilder.XElement root) {
		XmlContentBuilder.XElement verb;
		
		verb = root.addElement(MarlieDmvSnapshotVerb.ELEMENT_NAME);
		verb.addAttribute("name", this.name);
		verb.addAttribute("output-to-gui", this.outputToGUI, false);
		verb.addAttribute("output-to-xmlfile", this.outputToXmlFile, false);
		// A null output name is written as an empty attribute here, whereas the compare verb
		// passes a default argument instead.
		verb.addAttribute("output-filename", this.outputFileName != null ? this.outputFileName : "");
	}
	
}
