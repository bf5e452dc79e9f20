/*
 * Holds a DMV update script's settings, an ordered list of device selectors and a time to live,
 * and can read them from XML, start empty, or write them back to XML. Both XML-reading
 * constructors take one selector per device element under a required configuration child. They
 * read an optional timeToLive that defaults to MarlieCommandVerb.DEFAULT_TIME_TO_LIVE, and toXml
 * writes that attribute with the same default. getScriptClass links this config to
 * DmvUpdateScript.
 */
package com.caldanix.g2s.smarthost.v1.scriptrunner.dmvupdate;

import com.caldanix.g2s.smarthost.v1.core.enums.ScriptRunnerScriptType;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieCommandVerb;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroBase;
import com.caldanix.g2s.smarthost.v1.scriptrunner.ScriptConfig;
import com.caldanix.g2s.smarthost.v1.scriptrunner.ScriptConfigMetadata;
import com.caldanix.g2s.smarthost.v1.scriptrunner.common.DeviceSelector;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public class DmvUpdateScriptConfig extends ScriptConfig {

	public static final String DMV_UPDATE_SCRIPT_CONFIG_URI = "http://www.vendor.example/g2s/hdk/scripts/gsa/dmv/update/schemas/v1.0.0";

	public static final String DMV_UPDATE_CONFIG_XSD = "DmvUpdateScriptConfig.xsd";

	/**
	 * The stream is closed whether construction succeeds or throws, so callers must not reuse it.
	 */
	public static DmvUpdateScriptConfig getInstance(final String fileName, final InputStream is)
		throws Exception {
		try {
			return new DmvUpdateScriptConfig(fileName, is);
		} finally {
			FileUtil.close(is);
		}
	}

	/**
	 * Resolves the file under the component directory; any failure, including a missing file or
	 * bad content, is rethrown wrapped in ScriptConfigException.
	 */
	public static DmvUpdateScriptConfig newInstance(final String fileName)
		throws ScriptConfigException {
		FileInputStream is = null;

		try {
			is = new FileInputStream(new File(ScriptConfigMetadata.getComponentDir() + File.separator + fileName));

			return getInstance(fileName, is);
		} catch (Exception e) {
			throw new ScriptConfigException(e);
		} finally {
			FileUtil.close(is);
		}
	}

	/**
	 * Builds an empty in-memory config with no selectors and the default time to live; nothing is
	 * read from disk.
	 */
	public static DmvUpdateScriptConfig newInstance(final String fileName, final String name)
		throws Exception {
		return new DmvUpdateScriptConfig(fileName, name);
	}


	/**
	 * Not final because removeAllDevices swaps in a new list.
	 */
	private List<DeviceSelector> deviceSelectors;

	private final long timeToLive;


	/**
	 * Reads from an already-parsed root element; a missing configuration child fails the notNull
	 * check and aborts construction.
	 */
	@ClassUtil.NewInstanceConstructor
	public DmvUpdateScriptConfig(final String fileName,
		final Element root) throws Exception {
		super(fileName, root);

		Element configurationElement = W3CUtils.getChild(root, "configuration");
		ValidateUtils.notNull(configurationElement);

		deviceSelectors = new ArrayList<DeviceSelector>();
		for (Element deviceElement : W3CUtils.toElementIterator(configurationElement, "device")) {
			deviceSelectors.add(new DeviceSelector(deviceElement));
		}

		// timeToLive is read from the configuration element, where toXml writes it.
		timeToLive = W3CUtils.getAttribute(configurationElement, "timeToLive", MarlieCommandVerb.DEFAULT_TIME_TO_LIVE);
	}

	/**
	 * Parses the stream in the superclass, which is given the DMV update XSD name, then reads the
	 * same configuration child as the Element constructor.
	 */
	private DmvUpdateScriptConfig(final String fileName, final InputStream is) throws Exception {
		super(fileName, is, DMV_UPDATE_CONFIG_XSD);

		Element root = getDocument().getDocumentElement();
		Element configurationElement = W3CUtils.getChild(root, "configuration");
		ValidateUtils.notNull(configurationElement);

		deviceSelectors = new ArrayList<DeviceSelector>();
		for (Element deviceElement : W3CUtils.toElementIterator(configurationElement, "device")) {
			deviceSelectors.add(new DeviceSelector(deviceElement));
		}

		timeToLive = W3CUtils.getAttribute(configurationElement, "timeToLive", MarlieCommandVerb.DEFAULT_TIME_TO_LIVE);
	}

	private DmvUpdateScriptConfig(final String fileName, final String name) {
		super(fileName, name, ScriptRunnerScriptType.DMV_UPDATE.getFacet(), DmvUpdateScriptConfig.class,
			DMV_UPDATE_CONFIG_XSD);

		deviceSelectors = new ArrayList<DeviceSelector>();
		timeToLive = MarlieCommandVerb.DEFAULT_TIME_TO_LIVE;
	}


	/**
	 * With no id given, the selector uses DeviceId.ALL_DEVICES.
	 */
	public void addDevice(final DeviceClass deviceClass) {
		addDevice(deviceClass, DeviceId.ALL_DEVICES);
	}

	public void addDevice(final DeviceClass deviceClass, final DeviceId deviceId) {
		deviceSelectors.add(new DeviceSelector(deviceClass, deviceId));
	}
	
	
	/**
	 * Returns the live list, so changes made by callers show up in later toXml output and script
	 * runs.
	 */
	public List<DeviceSelector> getDeviceSelectors() {
		return deviceSelectors;
	}


	@Override
	public Class<? extends MacroBase> getScriptClass() {
		return DmvUpdateScript.class;
	}

	public long getTimeToLive() {
		return timeToLive;
	}


	/**
	 * Replaces the list instead of clearing it, so a list obtained earlier from getDeviceSelectors
	 * keeps its old entries.
	 */
	public void removeAllDevices() {
		deviceSelectors = new ArrayList<DeviceSelector>();
	}


	@Override
	public String toString() {
		return "DmvUpdateScriptConfig( name=" + getMetadata().getName() + " )";
	}

	@Override
	public XmlContent toXml() {
		XmlContentBuilder builder = new XmlContentBuilder();
		XmlContentBuilder.XElement root = builder.createRoot("sc",
			"http://www.vendor.example/g2s/hdk/scripts/schemas/v1.0.0", "script-config");

		getMetadata().toXml(root);
		
		XmlContentBuilder.XElement configurationElement = root.addElement("dus",
			DmvUpdateScriptConfig.DMV_UPDATE_SCRIPT_CONFIG_URI, "configuration");
		ValidateUtils.notNull(configurationElement);
		
		configurationElement.addAttribute("timeToLive", timeToLive, MarlieCommandVerb.DEFAULT_TIME_TO_LIVE);
		
		for (DeviceSelector deviceSelector : deviceSelectors) {
			deviceSelector.toXml(configurationElement);
		}

		return builder.build();
	}
}
