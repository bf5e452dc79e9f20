/*
 * Holds the regression script settings: a list of device selectors that choose which device
 * classes are tested, and the time-to-live used for every command sent. A config can be loaded
 * from a file in the component directory or from a stream, both checked with the regression XSD,
 * or built from an already parsed root element, or created empty and filled with addDevice. Each
 * loader reads a required configuration element, turns every device child into a selector and
 * reads the timeToLive attribute. toXml writes those two pieces back in the same layout.
 * RegressionTest reads shouldSkip and getTimeToLive while it runs.
 */
package com.caldanix.g2s.smarthost.v1.scriptrunner.regression;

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
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public class RegressionScriptConfig extends ScriptConfig {

    public static final String REGRESSION_SCRIPT_CONFIG_URI =
            "http://www.caldanix.com/g2s/hdk/scripts/gsa/regression/schemas/v1.0.0";

    public static final String REGRESSION_XSD_CONFIG = "RegressionScriptConfig.xsd";
    /**
     * Falls back to MarlieCommandVerb.DEFAULT_TIME_TO_LIVE when the attribute is absent. It is
     * passed with every request a RegressionTest sends.
     */
    private final long timeToLive;

    /**
     * Not final because removeAllDevices swaps in a new list. getDeviceSelectors hands out this
     * live list, not a copy.
     */
    private List<DeviceSelector> deviceSelectors;

    /**
     * Resolves the file as component directory + separator + fileName. Both this method and the
     * stream overload close the stream in finally blocks.
     */
    public static RegressionScriptConfig getInstance(final String fileName) throws Exception {
        FileInputStream is = null;
        try {
            is = new FileInputStream(new File(ScriptConfigMetadata.getComponentDir() + File.separator + fileName));
            return RegressionScriptConfig.getInstance(fileName, is);
        } finally {
            FileUtil.close(is);
        }
    }

    /**
     * Closes the caller's stream even on success, so the stream cannot be reused after this call.
     */
    public static RegressionScriptConfig getInstance(final String fileName, final InputStream is) throws Exception {
        try {
            return new RegressionScriptConfig(fileName, is);
        } finally {
            FileUtil.close(is);
        }
    }

    /**
     * Works like getInstance(String), but any exception is wrapped in ScriptConfigException,
     * including a missing file or bad content.
     */
    public static RegressionScriptConfig newInstance(final String fileName) throws ScriptConfig.ScriptConfigException {
        FileInputStream is = null;
        try {
            is = new FileInputStream(new File(ScriptConfigMetadata.getComponentDir() + File.separator + fileName));
            return RegressionScriptConfig.getInstance(fileName, is);
        } catch (Exception e) {
            throw new ScriptConfig.ScriptConfigException(e);
        } finally {
            FileUtil.close(is);
        }
    }

    @ClassUtil.NewInstanceConstructor
    public RegressionScriptConfig(final String fileName, final Element root) throws Exception {
        super(fileName, root);
        final Element configurationElement = W3CUtils.getChild(root, "configuration");
        ValidateUtils.notNull(configurationElement);
        deviceSelectors = new ArrayList<DeviceSelector>();
        for (Element deviceElement : W3CUtils.toElementIterator(configurationElement, "device")) {
            deviceSelectors.add(new DeviceSelector(deviceElement));
        }
        // The timeToLive attribute is read from configuration, where toXml writes it.
        this.timeToLive = W3CUtils.getAttribute(configurationElement, "timeToLive", MarlieCommandVerb.DEFAULT_TIME_TO_LIVE);

    }

    /**
     * Starts with no selectors, so shouldSkip returns true for every device class until addDevice
     * is called.
     */
    public RegressionScriptConfig(final String fileName, final String name) {
        super(fileName, name,
                ScriptRunnerScriptType.REGRESSION_TEST.getFacet(),
                RegressionScriptConfig.class,
                REGRESSION_XSD_CONFIG);

        this.deviceSelectors = new ArrayList<DeviceSelector>();
        this.timeToLive = MarlieCommandVerb.DEFAULT_TIME_TO_LIVE;

    }

    /**
     * Reached only through getInstance(String, InputStream). The superclass parses the stream
     * against REGRESSION_XSD_CONFIG before the configuration element is read.
     */
    private RegressionScriptConfig(final String fileName, final InputStream is) throws Exception {
        super(fileName, is, REGRESSION_XSD_CONFIG);

        final Element root = this.getDocument().getDocumentElement();

        final Element configurationElement = W3CUtils.getChild(root, "configuration");
        ValidateUtils.notNull(configurationElement);
        deviceSelectors = new ArrayList<DeviceSelector>();
        for (Element deviceElement : W3CUtils.toElementIterator(configurationElement, "device")) {
            deviceSelectors.add(new DeviceSelector(deviceElement));
        }
        this.timeToLive = W3CUtils.getAttribute(configurationElement, "timeToLive", MarlieCommandVerb.DEFAULT_TIME_TO_LIVE);
    }

    public void addDevice(final DeviceClass deviceClass) {
        // Selects every device of the class by using DeviceId.ALL_DEVICES.
        addDevice(deviceClass, DeviceId.ALL_DEVICES);
    }

    public void addDevice(final DeviceClass deviceClass, final DeviceId deviceId) {
        deviceSelectors.add(new DeviceSelector(deviceClass, deviceId));
    }

    public Collection<DeviceSelector> getDeviceSelectors() {
        return deviceSelectors;
    }

    @Override
    public Class<? extends MacroBase> getScriptClass() {
        return RegressionScript.class;
    }

    public long getTimeToLive() {
        return timeToLive;
    }

    /**
     * Replaces the list instead of clearing it, so a collection returned earlier by
     * getDeviceSelectors still holds the old selectors.
     */
    public void removeAllDevices() {
        deviceSelectors = new ArrayList<DeviceSelector>();
    }

    /**
     * If the device class is set to all, skip it.
     * If a device class in our list is set to all or matches, don't skip it.
     *
     * @param deviceClass deviceclass to check
     * @return true if we should skip
     */
    public boolean shouldSkip(final DeviceClass deviceClass) {
        // Example: with selectors for classes A and B, shouldSkip(A) is false and shouldSkip(C) is
        // true. One selector whose class isAll makes every specific class run. Asking about the
        // all class itself is always skipped.
        if (deviceClass.isAll()) {
            return true;
        }
        for (DeviceSelector selector: deviceSelectors) {
            if (selector.getDeviceClass().isAll() || selector.getDeviceClass().equals(deviceClass)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public XmlContent toXml() {
        final XmlContentBuilder builder = new XmlContentBuilder();

        // The root uses the generic script-config namespace. The metadata goes under it first,
        // then the regression-specific configuration element.
        final XmlContentBuilder.XElement root = builder.createRoot("sc",
                "http://www.caldanix.com/g2s/hdk/scripts/schemas/v1.0.0", "script-config");
        getMetadata().toXml(root);

        final XmlContentBuilder.XElement configurationElement = root.addElement("rsc", REGRESSION_SCRIPT_CONFIG_URI, "configuration");
        ValidateUtils.notNull(configurationElement);
        // The default passed here is the same one the loaders fall back to, so a round trip gives
        // back the same timeToLive.
        configurationElement.addAttribute("timeToLive", this.timeToLive, MarlieCommandVerb.DEFAULT_TIME_TO_LIVE);
        // Each selector writes its own child under configuration, in list order. These are the
        // device elements the loaders read back.
        for (DeviceSelector deviceSelector: deviceSelectors) {
            deviceSelector.toXml(configurationElement);
        }
        return builder.build();
    }
}
