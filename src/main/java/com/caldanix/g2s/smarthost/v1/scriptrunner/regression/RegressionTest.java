/*
 * Base for regression tests that each cover one device class. execute asks the config whether the
 * class is skipped. If not, it fetches every device of that class through the MacroBase and hands
 * each one to the subclass's testDevice. Subclasses send commands through sendCommand. It builds
 * the command by reflection, finds its expected response class, sends it with the config's
 * time-to-live and logs the outcome. Construction and delivery problems are logged as warnings
 * rather than thrown, so the remaining commands and devices still run.
 */
package com.caldanix.g2s.smarthost.v1.scriptrunner.regression;

import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroBase;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.lang.reflect.Method;
import java.util.Collection;

import uber.prime.logger.LoggerProvider;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.ClassUtil;

public abstract class RegressionTest extends LoggerProvider {
    private final MacroBase base;
    private final RegressionScriptConfig config;
    private final DeviceClass deviceClass;

    protected RegressionTest(final MacroBase base, final RegressionScriptConfig config,
                             final DeviceClass deviceClass) {
        super(base);
        this.base = base;
        this.config = config;
        this.deviceClass = deviceClass;

    }

    public final void execute() {
        if (shouldSkip()) {
            return;
        }
        // Uses the ALL_DEVICES identifier to get every device of this class. An empty collection
        // means testDevice is never called.
        for (AbstractDevice device: getAllDevices(new DeviceIdentifierImpl(deviceClass, DeviceId.ALL_DEVICES))) {
            infof("Test Device %s", device);
            testDevice(device);
        }
    }

    public Collection<AbstractDevice> getAllDevices(final G2sDeviceIdentifier device) {
        return base.getAllDevices(device);
    }

    /**
     * First tries a constructor taking only the device. If that is missing, it tries a device plus
     * CommandParams constructor, with params built from the class's editable annotations. If
     * neither exists it warns and sends nothing. A ClassUtilException is only logged.
     */
    protected <T extends AbstractG2SCommand & HostRequest> void sendCommand(final AbstractDevice device,
                                                                  final Class<T> commandClass) {
        try {
            AbstractG2SCommand command = null;
            ClassUtil.UberConstructor<? extends AbstractG2SCommand> commandConstructor = ClassUtil.getConstructorByBaseType(commandClass,
                    G2sCommandDevice.class);
            if (commandConstructor != null) {
                command  = commandConstructor.newInstance(device);
            } else {
                commandConstructor = ClassUtil.getConstructorByBaseType(commandClass,
                        G2sCommandDevice.class, AbstractG2SCommand.CommandParams.class);
                if (commandConstructor != null) {
                    AbstractG2SCommand.CommandParams params = toCommandParams(commandClass);
                    command = commandConstructor.newInstance(device, params);
                }
            }
            if (command == null) {
                warnf("Unable to find the constructor for command %s", commandClass);
                return;
            }
            sendCommand(command);
        } catch (ClassUtil.ClassUtilException e) {
            warnf("Unable to send command %s", commandClass);
        }
    }

    protected void sendCommand(final AbstractG2SCommand command) {
        // The response class is derived from the command class. A command with no known response
        // is not sent at all.
        Class<? extends AbstractG2SCommand> responseClass = AbstractG2SCommand.Util.getExpectedResponseClass(command.getClass(), null);
        if (responseClass == null) {
            warnf("Unable to find the response for command %s", command.getClass());
            return;
        }
        // Tags every command sent from here with the same comment.
        command.setComment("Regression Test");
        // The time-to-live is read from the config for each send, so all commands share one value.
        final ResponseAPICallResult2<?> response = sendRequest(config.getTimeToLive(), command, responseClass);
        assertResult(command, response);
    }

    /**
     * Protected hook that just delegates to the MacroBase; subclasses may override it.
     */
    protected <T extends AbstractG2SCommand> ResponseAPICallResult2<T> sendRequest(final long timeToLive,
                                                                                   final AbstractG2SCommand command,
                                                                                   final Class<T> clazz) {
        return base.sendRequest(timeToLive, command, clazz);
    }

    protected boolean shouldSkip() {
        return config.shouldSkip(deviceClass);
    }

    protected abstract void testDevice(AbstractDevice device);

    /**
     * Has three outcomes. A null response is warned as a comms failure. A non-error response only
     * gets the info line. An error response is warned with its message.
     */
    private void assertResult(final AbstractG2SCommand command, final ResponseAPICallResult2<?> response) {
        infof("Sent command %s, got back %s", command.getClass().getSimpleName(), response);
        //Something has gone wrong, log at higher priority
        if (response == null) {
            warnf("Something has gone terribly wrong with the comms layer");
            return;
        }

        if (!response.isError()) {
            return;
        }

        warnf("Failed to deliver command %s: %s", command.getClass().getSimpleName(), response.getMessage());
    }

    /**
     * Adds one entry per method from ClassUtil.getAllMethods that carries an editable
     * AnnotationPresentation. Methods without it, or with a non-editable one, are skipped, so the
     * params may be empty.
     */
    private  <T extends AbstractG2SCommand & HostRequest> AbstractG2SCommand.CommandParams toCommandParams(
            final Class<T> commandClass) {
        AbstractG2SCommand.CommandParams params = new AbstractG2SCommand.CommandParams();
        for (Method method: ClassUtil.getAllMethods(commandClass)) {
            AnnotationPresentation
                    anno = method.getAnnotation(AnnotationPresentation.class);
            if ((anno == null) || !anno.isEditable()) {
                continue;
            }
            params.add(anno);
        }
        return params;
    }

}
