/*
 * Holds configuration for the startup algorithm: a high-performance flag and a Marlie startup
 * script, kept either inline or named by a file. Configs built from XML read the high-performance
 * attribute of the algorithm element and its first startup-algorithm child, whose filename
 * attribute and script child fill the two script fields. The other constructors start with an
 * empty STARTUP-mode script. When a file name is set, getMarlieScript passes that file to
 * MarlieScript.getInstance on each call and otherwise returns the inline script, and
 * addXmlChildren writes back one form or the other.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieCommandVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.io.File;
import java.util.Iterator;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class StartupAlgorithmConfig extends HostAlgorithmConfig {

	public enum TraversalOrder {
		BREADTH,
		DEPTH
	}

	/**
	 * Final and set once by every constructor; the command handler reads it through
	 * isHighPerformance.
	 */
	private final boolean highPerformance;

	/**
	 * Inline script, replaced only when the XML has a script element and otherwise an empty
	 * STARTUP script; getCommandVerb reads it even when a file name is set.
	 */
	private MarlieScript marlieScript;

	/**
	 * When non-null, the file takes precedence over marlieScript in getMarlieScript and
	 * addXmlChildren.
	 */
	private String marlieScriptFilename;

	/**
	 * Creates a startup configuration that uses a new, empty startup script.
	 */
	public StartupAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final boolean highPerformance) {
		// Uses StartupAlgorithm as the algorithm class, with the titles Startup and startup.
		this(schemaVersion, StartupAlgorithm.class, "Startup", "startup", hostId, highPerformance);
	}

	public StartupAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final String startupScriptFileName,
			final boolean highPerformance) {
		this(schemaVersion, StartupAlgorithm.class, "Startup", "startup", hostId, startupScriptFileName, highPerformance);
	}

	/**
	 * This is referenced by reflection.
	 */
	@ClassUtil.NewInstanceConstructor
	public StartupAlgorithmConfig(final HostAlgorithmConfig params) throws HostAlgorithmConfig.HostAlgorithmConfigException {
		super(params);
		// The attribute defaults to false when it is absent.
		highPerformance = W3CUtils.getAttribute(params.getAlgorithmElement(), "high-performance", false);
		// Starting with an empty script keeps the script non-null when the XML has no script
		// element.
		marlieScript = MarlieScript.newScript(MarlieEngineContext.MarlieMode.STARTUP);

		// only the first startup-algorithm element is used
		final Iterator iterator = W3CUtils.toElementIterator(params.getAlgorithmElement(), "startup-algorithm").iterator();
		// With no startup-algorithm element the script stays empty and no file name is stored.
		if (iterator.hasNext()) {
			final Element element = (Element) iterator.next();
			try {
				// The vendor from the schema version is passed on to script parsing.
				processStartupAlgorithm(params.getSchemaVersion().getVendor(), element);
			} catch (final MarlieScript.MarlieScriptException ex) {
				// Script errors are wrapped, so callers handle only the config exception type.
				throw new HostAlgorithmConfig.HostAlgorithmConfigException(ex);
			}
		}
	}

	/**
	 * This is invoked by derivatives.
	 */
	protected StartupAlgorithmConfig(final G2SSchemaVersion schemaVersion,
			final Class<? extends HostAlgorithm<? extends HostAlgorithmConfig>> algorithmClass, final String title,
			final String loggerTitle, final HostId hostId, final boolean highPerformance) {
		super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
		marlieScript = MarlieScript.newScript(MarlieEngineContext.MarlieMode.STARTUP);
		// With no file, getMarlieScript returns the empty inline script.
		marlieScriptFilename = null;
		this.highPerformance = highPerformance;
	}

	/**
	 * This is invoked by derivatives.
	 */
	protected StartupAlgorithmConfig(final G2SSchemaVersion schemaVersion,
			final Class<? extends HostAlgorithm<? extends HostAlgorithmConfig>> algorithmClass, final String title,
			final String loggerTitle, final HostId hostId, final String marlieScriptFilename, final boolean highPerformance) {
		super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
		marlieScript = MarlieScript.newScript(MarlieEngineContext.MarlieMode.STARTUP);
		// A null name here behaves like the constructor without a file name.
		this.marlieScriptFilename = marlieScriptFilename;
		this.highPerformance = highPerformance;
	}

	public MarlieCommandVerb getCommandVerb(final String commandName) {
		// Looks only in the inline script, even when a file name is configured.
		return marlieScript.getCommandVerb(commandName);
	}
	
	/**
	 * Get the Marlie script, loading it from the script file if one is configured.
	 */
	public MarlieScript getMarlieScript(final String vendor) throws MarlieScript.MarlieScriptException {
		if (marlieScriptFilename != null) {
			// The vendor is passed to MarlieScript.getInstance, and the inline script is ignored
			// in this case.
			return MarlieScript.getInstance(MarlieEngineContext.MarlieMode.STARTUP, vendor, new File(marlieScriptFilename));
		}

		return marlieScript;
	}

	/**
	 * @return true if high performance mode is enabled, false otherwise
	 */
	@ClassUtil.InvokedByReflection
	public boolean isHighPerformance()
	{
		return highPerformance;
	}

	@Override
	protected void addXmlChildren(final XmlContentBuilder.XElement root) {
		// One startup-algorithm element is always written, so the XML constructor finds it when
		// the config is read back.
		final XmlContentBuilder.XElement startupALgorithmElement = root.addElement("startup-algorithm");

		if (marlieScriptFilename != null) {
			startupALgorithmElement.addAttribute("filename", marlieScriptFilename);
		}

		// Exactly one of the filename attribute or the inline script XML is written, never both.
		if (marlieScriptFilename == null) {
			marlieScript.toXML(startupALgorithmElement);
		}
	}

	private void processStartupAlgorithm(final String vendor, final Element root) throws MarlieScript.MarlieScriptException {
		// The file name is stored even when a script child is also present, and getMarlieScript
		// then prefers the file.
		marlieScriptFilename = W3CUtils.getAttribute(root, "filename", (String) null);
		final Element scriptElement = W3CUtils.getChild(root, "script");
		// Without a script child, the empty script set by the constructor stays in place.
		if (scriptElement == null) {
			return;
		}

		marlieScript = MarlieScript.getInstance(MarlieEngineContext.MarlieMode.STARTUP, vendor, scriptElement);
	}
}
