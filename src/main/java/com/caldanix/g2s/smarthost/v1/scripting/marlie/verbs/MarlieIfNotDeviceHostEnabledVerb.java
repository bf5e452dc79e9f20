package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngine;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * Inverse of MarlieIfDeviceHostEnabledVerb. The then block runs when any matched device is
 * host-disabled, whatever its EGM state.
 */
public class MarlieIfNotDeviceHostEnabledVerb extends MarlieIfThenVerb {
    public static final String ELEMENT_NAME = "if-not-device-host-enabled";

    private final DeviceClass deviceClass;
    private final DeviceId deviceId;

    /**
     * Constructs a {@code MarlieIfNotDeviceHostEnabledVerb} with the given {@code serialNumber}
     *
     * @param serialNumber
     *            the {@code serialNumber} to use
     * @param deviceClass
     *            the {@code deviceClass} the look for
     * @param deviceId
     *            the {@code deviceId} to look for
     * @param thenVerbs
     *            the {@code List} of verbs to run in the "then" block
     */

    public MarlieIfNotDeviceHostEnabledVerb(final long serialNumber, final DeviceClass deviceClass, final DeviceId deviceId, final List<MarlieVerb> thenVerbs) {
        // Delegates with an empty else list, so serialization omits the "else" element.
        this(serialNumber, deviceClass, deviceId, thenVerbs, new ArrayList<MarlieVerb>());
    }

    /**
     * Constructs a {@code MarlieIfNotDeviceHostEnabledVerb} with the given {@code serialNumber}
     *
     * @param serialNumber
     *            the {@code serialNumber} to use
     * @param deviceClass
     *            the {@code deviceClass} the look for
     * @param deviceId
     *            the {@code deviceId} to look for
     * @param thenCommands
     *            the {@code List} of verbs to run in the "then" block
     * @param elseCommands
     *            the {@code List} of verbs to run in the "else" block
     */

    public MarlieIfNotDeviceHostEnabledVerb(final long serialNumber, final DeviceClass deviceClass, final DeviceId deviceId, final List<MarlieVerb> thenCommands,
            final List<MarlieVerb> elseCommands) {
        super(serialNumber, thenCommands, elseCommands);

        this.deviceClass = deviceClass;
        this.deviceId = deviceId;
    }

    /**
     * Constructs a {@code MarlieIfNotDeviceHostEnabledVerb} with the given {@code mode} and {@code root}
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
    public MarlieIfNotDeviceHostEnabledVerb(final MarlieEngineContext.MarlieMode mode, final Element root) throws MarlieScript.MarlieScriptException {
        super(mode, root);

        // device-class is required, while device-id defaults to DeviceId.FIRST, the same default
        // used when writing XML.
        deviceClass = DeviceClass.getInstance(W3CUtils.getAttribute(root, "device-class"));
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
        else if (!(obj instanceof MarlieIfNotDeviceHostEnabledVerb)) {
            return false;
        }
        else {
            final MarlieIfNotDeviceHostEnabledVerb verb = (MarlieIfNotDeviceHostEnabledVerb) obj;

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

        // An empty device set yields a failed result, and neither block runs.
        if (devices.isEmpty()) {
            return new MarlieEngineResult(0, false, "There are no devices for class " + deviceClass.toDisplayable() + ", Device ID " + deviceId.toDisplayable());
        }

        // When every matched device is third-party, success is returned without evaluating host
        // state or running a block.
        if (isAllThirdPartyDevices(devices)) {
            return new MarlieEngineResult();
        }

        // Stays true only if every device is host-enabled. The first host-disabled device ends the
        // scan.
        boolean deviceHostEnabled = true;
        for (final AbstractDevice device : devices) {
            if (!device.isHostEnabled()) {
                deviceHostEnabled = false;
                break;
            }
        }

        // The negated test sends the host-disabled case to the then block. An error from the
        // chosen block is returned, and any other result becomes a plain success.
        if (!deviceHostEnabled) {
            final MarlieEngineResult result = MarlieEngine.executeCommands(context, getThenCommands());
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
        int retval = 17;

        // Uses the same fields as equals, so equal verbs share a hash code.
        retval = retval * 37 + deviceClass.hashCode();
        retval = retval * 37 + deviceId.hashCode();

        return retval;
    }

    @Override
    public String toNaturalString() {
        return "If Not Device(" + G2sDeviceIdentifier.Utils.toDisplayable(deviceClass, deviceId) + ") Host Enabled";
    }

    @Override
    public void toXML(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement ifElement = root.addElement(ELEMENT_NAME);

        ifElement.addAttribute("device-class", deviceClass);
        // The device-id attribute is passed with DeviceId.FIRST as the default value, matching the
        // fallback the parsing constructor applies.
        ifElement.addAttribute("device-id", deviceId.getValue(), DeviceId.FIRST.getValue());

        thenElseToXml(ifElement);
    }
}
