/*
 * A conditional script verb that checks the devices of one class and id on the context's host,
 * then runs either the then list or the else list. The base constructor loads both lists from the
 * element, and this class adds the device-class and device-id attributes. execute looks the
 * devices up and stops early if none are found or all are third party. Otherwise it picks a branch
 * from each device's EGM and host flags. toXML writes the same attributes back and delegates the
 * branches to the base class.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngine;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class MarlieIfDeviceEnabledVerb extends MarlieIfThenVerb {
    public static final String ELEMENT_NAME = "if-device-enabled";

    private final DeviceClass deviceClass;
    private final DeviceId deviceId;

    /**
     * Constructs a {@code MarlieIfDeviceEnabledVerb} with the given {@code mode} and {@code root}
     *
     * @param mode
     *            the {@code mode} to use
     * @param root
     *            the {@code root} element to load from
     *
     * @throws MarlieScriptException
     *             if an error occurs during parsing
     */
    @ClassUtil.NewInstanceConstructor
    public MarlieIfDeviceEnabledVerb(final MarlieEngineContext.MarlieMode mode, final Element root) throws MarlieScript.MarlieScriptException {
        super(mode, root);

        deviceClass = DeviceClass.getInstance(W3CUtils.getAttribute(root, "device-class"));
        // When device-id is absent, it falls back to DeviceId.FIRST's value.
        deviceId = DeviceId.getInstance(W3CUtils.getAttribute(root, "device-id", DeviceId.FIRST.getValue()));
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        else if (obj == this) {
            return true;
        }
        else if (!(obj instanceof MarlieIfDeviceEnabledVerb)) {
            return false;
        }
        else {
            final MarlieIfDeviceEnabledVerb verb = (MarlieIfDeviceEnabledVerb) obj;

            // Only the target class and id are compared, not the then or else lists, so verbs with
            // different branches can still be equal.
            if (!deviceClass.equals(verb.deviceClass)) {
                return false;
            }

            return deviceId.equals(verb.deviceId);
        }
    }

    @Override
    public MarlieEngineResult execute(final MarlieEngineContext context) {
        // Look for the requested devices... if there are none, report an error
        final Collection<AbstractDevice> devices = context.getDevices(deviceClass, deviceId, context.getHostId(), true);

        if (devices.isEmpty()) {
            // Neither branch runs, and the returned result carries a message naming the class and
            // id.
            return new MarlieEngineResult(0, false, "There are no devices for class " + deviceClass.toDisplayable() + ", Device ID " + deviceId.toDisplayable());
        }

        if (isAllThirdPartyDevices(devices)) {
            // If every match is third party, both branches are skipped and an empty result comes
            // back.
            return new MarlieEngineResult();
        }

        // A device counts as disabled only when its EGM flag is on and its host flag is off. For
        // example, a device with both flags off leaves this true, so the then branch runs.
        boolean deviceEnabled = true;
        for (final AbstractDevice device : devices) {
            if (device.isEgmEnabled() && !device.isHostEnabled()) {
                deviceEnabled = false;
                // One disabled device is enough to choose the else branch.
                break;
            }
        }

        if (deviceEnabled) {
            final MarlieEngineResult result = MarlieEngine.executeCommands(context, getThenCommands());
            // An error from the branch is passed up. A successful branch's result is dropped in
            // favour of the fresh empty result below.
            if (result.isError()) {
                return result;
            }
        }
        else {
            final MarlieEngineResult result = MarlieEngine.executeCommands(context, getElseCommands());
            if (result.isError()) {
                return result;
            }
        }

        return new MarlieEngineResult();
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, which keeps hashing consistent with
        // equality.
        int retval = 17;

        retval = retval * 37 + deviceClass.hashCode();
        retval = retval * 37 + deviceId.hashCode();

        return retval;
    }

    @Override
    public String toNaturalString() {
        return "If " + "Device(" + G2sDeviceIdentifier.Utils.toDisplayable(deviceClass, deviceId) + ")" + " Enabled";
    }

    @Override
    public void toXML(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement ifElement = root.addElement(ELEMENT_NAME);

        ifElement.addAttribute("device-class", deviceClass);
        // Passes DeviceId.FIRST's value, the same one the constructor uses as its fallback when
        // reading device-id.
        ifElement.addAttribute("device-id", deviceId.getValue(), DeviceId.FIRST.getValue());

        // The base class writes then and writes else only when the else list is non-empty.
        thenElseToXml(ifElement);
    }
}
