/*
 * Writes the contents of a model monitor's repository to files, either as a plain XML list of
 * notation/value entries or as a config document built by a separate writer. Each no-argument
 * method picks a default file under ../logs, or the temp directory when that folder is missing,
 * and delegates to its File overload. Both overloads catch any failure and return an APICallResult
 * whose error flag and message describe the outcome, rather than throwing.
 */
package com.caldanix.g2s.scope.engine.dmv;

import com.caldanix.g2s.scope.engine.dmv.writer.DmvSmartEgmConfigWriter;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelNotation;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepository;
import com.caldanix.gsa.g2s.datamodel.SmartEGMModelMonitor;

import java.io.File;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.APICallResult;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.DateUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;

public class DataModelViewerExporter {
	private final SmartEGMModelMonitor monitor;

	public DataModelViewerExporter(final SmartEGMModelMonitor monitor) {
		ValidateUtils.notNull(monitor);
		this.monitor = monitor;
	}

	/**
	 * "../logs" is relative to the process working directory, so the chosen location depends on
	 * where the application was started. An existing dump file at the chosen path gets
	 * overwritten.
	 */
	public APICallResult dumpToDisk() {
		File file = null;
		if (FileUtil.exists("../logs")) {
			file = new File("../logs/dmv-dump.txt");
		}
		else {
			file = new File(FileUtil.getRealTempDir() + File.separator + "dmv-dump.txt");
		}
		// FUTURE add date time to file name if previous file exists

		return dumpToDisk(file);
	}

	public APICallResult dumpToDisk(final File file) {
		ValidateUtils.notNull(file);

		// The repository is read once here, and the XML is built fully in memory before anything
		// touches the disk.
		LoggerFacade.infof("Write DMV file to %s", file);
		ModelRepository repository = this.monitor.getModelRepository();

		XmlContentBuilder builder = new XmlContentBuilder();
		XmlContentBuilder.XElement root = builder.createRoot("dmv");
		root.addAttribute("generated-on", DateUtil.newInstance());

		// Add each notation / value.
		int count = 0;
		// Each notation becomes one <entry> element whose value is the stored object's toString().
		// For example, three notations give three entries and the message "Wrote out 3 DMV
		// entries".
		for (ModelNotation notation : repository.getAllModelNotations()) {
			XmlContentBuilder.XElement entryElement = root.addElement("entry");
			entryElement.addAttribute("notation", notation.getNotation());
			entryElement.addAttribute("value", repository.get(notation).getValue().toString());
			count++;
		}

		// These starting values stand for failure, so any exception before the flag is cleared
		// leaves the result marked as an error.
		String result = "Unknown";
		boolean error = true;
		try {
			FileUtil.writeToDisk(file, builder.toString());
			result = TextUtil.format("Wrote out %d DMV entries", count);
			error = false; // Assume no error
			LoggerFacade.infof("%s", result);
		} catch (Exception e) {
			result = TextUtil.format("Unable to write DMV file to %s", file);
			error = true; // Kill line above that optimistically sets value to false.
			LoggerFacade.errorf(e, "%s", result);
		}

		// The error flag and message are the only outcome callers see. The exception itself is
		// only logged.
		return new APICallResult(error, result);
	}

	/**
	 * Same location rule as dumpToDisk, but the file name is dmv-smartegm-config.xml.
	 */
	public APICallResult dumpToSmartEgmConfigFile() {
		File file = null;
		if (FileUtil.exists("../logs")) {
			file = new File("../logs/dmv-smartegm-config.xml");
		}
		else {
			file = new File(FileUtil.getRealTempDir() + File.separator + "dmv-smartegm-config.xml");
		}

		return dumpToSmartEgmConfigFile(file);
	}

	public APICallResult dumpToSmartEgmConfigFile(final File file) {
		ValidateUtils.notNull(file);

		LoggerFacade.infof("Write DMV SmartEGM Config file to %s", file);
		String result = "";
		boolean error = true;
		try {
			// Writer creation and XML generation are inside the try, so a failure while building
			// the document is reported the same way as a write failure.
			DmvSmartEgmConfigWriter writer = DmvSmartEgmConfigWriter.getInstance(this.monitor);
			XmlContent content = writer.toXml();

			FileUtil.writeToDisk(file, content);
			// The reported figure is the content's getLength(), which this message calls bytes.
			result = "Wrote out " + content.getLength() + " bytes to the DMV SmartEGM Config file.";
			error = false; // Assume no error
		} catch (Exception e) {
			result = TextUtil.format("Unable to write DMV SmartEGM Config file to %s", file);
			error = true; // Kill line above that optimistically sets value to
							// false.
			LoggerFacade.errorf(e, "%s", result);
		}

		return new APICallResult(error, result);
	}
}
