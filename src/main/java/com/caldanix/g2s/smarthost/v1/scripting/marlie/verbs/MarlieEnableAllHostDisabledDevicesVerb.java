/*
 * For every device matching the configured class and ID, this verb sends enable commands to those
 * the host has disabled. Communications devices, and devices already host-enabled, are skipped.
 * For each remaining device it takes every host-request, non-multicast setDeviceState command in
 * the schema's command set for that device's class, except the two enter-config-mode commands.
 * Each command is built through a (device, boolean, String) constructor when its class has one,
 * and through a (device) constructor otherwise. The verb's comment is attached to each command,
 * and the result is the number of commands submitted.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class MarlieEnableAllHostDisabledDevicesVerb extends MarlieVerb {

    public static final String              ELEMENT_NAME = "enable-all-host-disabled-devices";

    private final DeviceClass               deviceClass;
    private final DeviceId                  deviceId;

    private String                          comment;
    
    public MarlieEnableAllHostDisabledDevicesVerb(final long serialNumber,
            final DeviceClass deviceClass, final DeviceId deviceId, final String comment) {

        super(serialNumber);

        this.deviceClass = deviceClass;
        this.deviceId = deviceId;
        this.comment = comment;
    }
    
    /**
     * Targets every device class and every device ID.
     */
    public MarlieEnableAllHostDisabledDevicesVerb(final long serialNumber, final String comment) {
        this(serialNumber, DeviceClass.ALL, DeviceId.ALL_DEVICES, comment);
    }

    @ClassUtil.NewInstanceConstructor
    public MarlieEnableAllHostDisabledDevicesVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
        super(mode, root);

        // Absent attributes fall back to all classes and all device IDs, and an absent comment
        // becomes the empty string.
        this.deviceClass = DeviceClass.getInstance(W3CUtils.getAttribute(root, "device-class", "G2S_all"));
        this.deviceId    = DeviceId.getInstance(W3CUtils.getAttribute(root, "device-id", DeviceId.ALL_DEVICES.getValue()));
        this.comment = W3CUtils.getAttribute(root, "comment", "");
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;

        } else if (obj == this) {
            return true;

        } else if (!(obj instanceof MarlieEnableAllHostDisabledDevicesVerb verb)) {
            return false;

        } else {
            // Only class and ID take part in equality and in hashCode. Two verbs that differ only
            // in comment are equal.
            if (!this.deviceClass.equals(verb.deviceClass)) {
                return false;
            }

            if (!this.deviceId.equals(verb.deviceId)) {
                return false;
            }
    
            return true;
        }
    }

    @Override
    public MarlieEngineResult execute(final MarlieEngineContext context) {
        Collection<AbstractDevice>  devices = context.getDevices(this.deviceClass, this.deviceId);

        // With no matching devices, the verb returns the default result before a command factory
        // is created.
        if (devices.isEmpty()) {
            return new MarlieEngineResult();
        }

        G2sCommandFactory   factory = new G2sCommandFactory(context.getSchemaVersion());

        int commandsExecuted = 0;

        for (AbstractDevice device: devices) {
            if ((device instanceof CommunicationsDevice) || device.isHostEnabled()) {
                continue;
            }

            // Send each host-request setDeviceState command of the device's class
            
            Collection<G2sCommandInfo>  commands = context.getSchemaVersion().getCommandSet().getCommands(device.getDeviceClass());

            for (G2sCommandInfo command: commands) {
                // Skip the enter-config-mode commands
                
        		if (command.isMulticast() || !command.isHostRequest() || !command.isSetDeviceStateCommand()) {
        			continue;
        		}

        		if (command.isCommand("optionConfig.enterOptionConfigMode")
        				|| command.isCommand("commConfig.enterCommConfigMode")) {
        			continue;
        		}

        		context.infof("    send command  %s", command);

        		// The factory is built for the context's schema version, so the class returned
        		// matches the commands that version defines.
        		Class<? extends AbstractG2SCommand> clazz = factory.getPojoClass(command);

        		context.infof("    command clazz %s", clazz.getSimpleName());

        		// A command sent through the three-argument constructor counts once. Whenever
        		// sendNewSchool returns false, sendOldSchool is tried, and it adds 1 or 0.
        		if (sendNewSchool(context, device, clazz)) {
        			++commandsExecuted;

        		} else {
        			commandsExecuted += sendOldSchool(context, device, clazz);
        		}
            }
        }

        // Example: two disabled devices, each with three qualifying commands that are all
        // submitted, give a result of 6.
        return new MarlieEngineResult(commandsExecuted);
    }
    
    /**
     * @return the comment
     */
    public String getComment() {
        return this.comment;
    }

    @Override
    public int hashCode() {
        int retval = 17;

        retval = (retval * 37) + this.deviceClass.hashCode();
        retval = (retval * 37) + this.deviceId.hashCode();

        return retval;
    }
    
    /**
     * Changes the comment attached to commands sent later and the one written by toXML. Equality
     * is not affected.
     */
    @Override
    public void setComment(final String comment) {
        this.comment = comment;
    }

    @Override
    public String toNaturalString() {
        return "Enable All Host Disabled Devices(" + G2sDeviceIdentifier.Utils.toDisplayable(this.deviceClass, this.deviceId) + ")";
    }

    @Override
    public void toXML(final XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement    commandElement = root.addElement(ELEMENT_NAME);

        // Each attribute passes its ALL default as the third argument, matching the fallbacks the
        // XML constructor uses.
        commandElement.addAttribute("device-class", this.deviceClass, DeviceClass.ALL);
        commandElement.addAttribute("device-id", this.deviceId.getValue(), DeviceId.ALL_DEVICES.getValue());
        commandElement.addAttribute("comment", this.comment, "");
    }

    /**
     * Returns false when the class has no (G2sCommandDevice, boolean, String) constructor, and
     * also when building or submitting the command throws; in that case the error is logged first.
     * The context's time-to-live is passed for both timing arguments of submitCommand.
     */
    private boolean sendNewSchool(final MarlieEngineContext context, final AbstractDevice device, final Class<? extends AbstractG2SCommand> clazz) {
        try {
            ClassUtil.UberConstructor<? extends AbstractG2SCommand>  constructor = ClassUtil.getConstructor2(clazz, G2sCommandDevice.class, Boolean.TYPE, String.class);

            if (constructor == null) {
                return false;
            }

            AbstractG2SCommand  g2sCommand = constructor.newInstance(device, Boolean.TRUE, "Sent via enable-all-host-disabled-devices");

            setComment(context, g2sCommand, this.comment);

            ResponseAPICallResult2<?>   apiResult = context.submitCommand(context.getTimeToLive(), context.getTimeToLive(), g2sCommand);

            context.infof("    result %s", apiResult);

            return true;

        } catch (ClassUtil.ClassUtilException e) {
            context.errorf(e, "Trouble getting constructor");

        } catch (Exception e) {
            context.errorf(e, "Trouble sending command");
        }

        return false;
    }
    
    /**
     * Uses the single-argument (G2sCommandDevice) constructor and logs a warning on each use.
     * Returns 1 once the command is submitted, and 0 after logging any constructor or send
     * failure.
     */
    private int sendOldSchool(final MarlieEngineContext context, final AbstractDevice device, final Class<? extends AbstractG2SCommand> clazz) {
        try {
            context.warnf("Using old school constructor for %s", clazz.getSimpleName());

            ClassUtil.UberConstructor<? extends AbstractG2SCommand>  constructor = ClassUtil.getConstructor(clazz, G2sCommandDevice.class);
            AbstractG2SCommand  g2sCommand = constructor.newInstance(device);

            setComment(context, g2sCommand, this.comment);

            ResponseAPICallResult2<?>   apiResult = context.submitCommand(context.getTimeToLive(), context.getTimeToLive(), g2sCommand);

            context.infof("    result %s", apiResult);

            return 1;

        } catch (ClassUtil.ClassUtilException e) {
            context.errorf(e, "Trouble getting constructor");

        } catch (Exception e) {
            context.errorf(e, "Trouble sending command");
        }

        return 0;
    }
}
