/*
 * Answers deviceConfig requests from a G2S host for a DEVICE_CONFIG device. Each public handler
 * builds a typed command from the incoming message, validates it, looks up the device by id and
 * stops if sanityChecks fails. It then either transmits a reply built from the device or the
 * device-config change log, or transmits an error code. Entering config mode and applying device
 * changes run on two worker objects that are started lazily on source-created threads. Authorize
 * and cancel requests reach the set-device-change worker only while it is running, and they share
 * change-log entries with it by transaction id.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.deviceconfig;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigAuthorizeDeviceChange;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigCancelDeviceChange;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceChangeLogList;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceChangeLogStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceChangeStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceChangeStatusAck;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceConfigModeStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceConfigProfile;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceList;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigEnterDeviceConfigMode;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigGetDeviceChangeLog;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigGetDeviceChangeLogStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigGetDeviceChangeStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigGetDeviceConfigModeStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigGetDeviceConfigProfile;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigGetDeviceList;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigSetDeviceChange;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DeviceCmd;
import com.caldanix.gsa.g2s.core.enums.G2sChangeStatus;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2sDeviceClassSet;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigChangeLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigClassItem;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigClassItemImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigDeviceOperation;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DeviceConfigDevice;

import java.util.Collection;
import java.util.Map;

import uber.prime.utils.CollectionUtil;

/**
 * Registered for DeviceClass.DEVICE_CONFIG through the superclass constructor, so every handler
 * here resolves its target device as a DeviceConfigDevice.
 */
public class DeviceConfigCommandHandler extends SmartEgmCommandHandler {


    /**
     * Null until the first enterDeviceConfigMode request, and replaced with a new worker whenever
     * the current one has stopped; volatile so a replacement made on one thread is visible to
     * handlers running on another.
     */
    private volatile EnterDeviceConfigModeThread enterDeviceConfigModeThread;
    /**
     * Null until the first accepted setDeviceChange; authorize and cancel read it and act only
     * when it exists and isRunning() is true, so a finished worker is treated the same as no
     * worker.
     */
    private volatile SetDeviceChangeThread setDeviceChangeThread;

    public DeviceConfigCommandHandler(final SmartEgmCommandHandlerSource source) {
        super(source, DeviceClass.DEVICE_CONFIG);
    }

    /**
     * Forwards the host's authorization to the running set-device-change worker. An unknown
     * transaction id gets G2S_DCX005 first. A known id with no running worker gets G2S_DCX006. The
     * entry's change status is not checked here, unlike in cancel.
     */
    public void deviceConfigAuthorizeDeviceChange(final G2sMessage message) {

        DeviceConfigAuthorizeDeviceChange command = new DeviceConfigAuthorizeDeviceChange(message);
        command.validateRequest();

        DeviceConfigDevice device = getDeviceManager().getDevice(DeviceConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device))
            return;

        DeviceConfigChangeLogEntry logEntry = getLogManager().getDeviceConfigLog().getByTransactionId(command.getTransactionId());

        if (logEntry == null) {
            invalidTransaction(command, device);
            return;
        }

        // The worker receives the original message and the parsed command, so any reply to the
        // authorization comes from the worker and not from this method.
        if (setDeviceChangeThread != null && setDeviceChangeThread.isRunning()) {
            setDeviceChangeThread.post(message, command, device);
        } else {
            noOpenTransaction(command, device);
        }

    }

    /**
     * Cancels a pending device change. Checks run in this order: unknown transaction id gives
     * G2S_DCX005, then any status other than PENDING gives G2S_DCX006. Only then is the entry
     * marked CANCELLED, the worker stopped, the status reply sent and event G2S_DCE105 raised.
     */
    public void deviceConfigCancelDeviceChange(final G2sMessage message) {

        DeviceConfigCancelDeviceChange command = new DeviceConfigCancelDeviceChange(message);
        command.validateRequest();

        DeviceConfigDevice device = getDeviceManager().getDevice(DeviceConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device))
            return;

        // Fetched before the log lookup, but used only for the deviceChangeStatus reply; the error
        // paths go through transmitError instead.
        G2sCommandDestinationImpl destination = getDestination(message);

        infof("The host is canceling our Device Change [device=%s transactionId=%d]"
                , device.toDisplayable()
                , command.getTransactionId()
        );

        DeviceConfigChangeLogEntry logEntry = getLogManager().getDeviceConfigLog().getByTransactionId(command.getTransactionId());

        if (logEntry == null) {
            invalidTransaction(command, device);
            return;
        }

        if (logEntry.getChangeStatus() != G2sChangeStatus.PENDING) {
            noOpenTransaction(command, device);
            return;
        }

        // The entry must be updated before the reply below is built from it, so that the host
        // receives CANCELLED and not PENDING.
        logEntry.update(G2sChangeStatus.CANCELLED);

        // A PENDING entry with no running worker is still marked cancelled and answered; stop() is
        // called only on a live worker.
        if (setDeviceChangeThread != null && setDeviceChangeThread.isRunning())
            setDeviceChangeThread.stop();

        DeviceConfigDeviceChangeStatus newCommand = new DeviceConfigDeviceChangeStatus(
                getSchemaVersion(),
                new ResponseAdapter(command),
                destination,
                device,
                logEntry,
                device.getListStateDateTime());

        transmitCommand(destination, newCommand);

        // The event is raised after the reply is transmitted, and only on the successful cancel
        // path.
        generateEvent(device, "G2S_DCE105");

    }


    /**
     * Handles the host's acknowledgement of a deviceChangeStatus that this side sent, which is why
     * it calls validateResponse instead of validateRequest. It only logs and changes no state.
     */
    public void deviceConfigDeviceChangeStatusAck(final G2sMessage message) {

        DeviceConfigDeviceChangeStatusAck command = new DeviceConfigDeviceChangeStatusAck(message);
        command.validateResponse();

        DeviceConfigDevice device = getDeviceManager().getDevice(DeviceConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device))
            return;

        infof("The host has acknowledged our device change [device=%s]", device);

    }

    /**
     * Does not reply directly; after the usual checks the request is handed to the
     * enter-config-mode worker, which is started first if it is absent or stopped.
     */
    public void deviceConfigEnterDeviceConfigMode(final G2sMessage message) {

        DeviceConfigEnterDeviceConfigMode command = new DeviceConfigEnterDeviceConfigMode(message);
        command.validateRequest();

        DeviceConfigDevice device = getDeviceManager().getDevice(DeviceConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device))
            return;

        sendToEnterDeviceConfigModeThread(message, command, device);

    }

    /**
     * Replies with the change log entries that getLog selects using the command's own parameters.
     */
    public void deviceConfigGetDeviceChangeLog(final G2sMessage message) {

        DeviceConfigGetDeviceChangeLog command = new DeviceConfigGetDeviceChangeLog(message);
        command.validateRequest();

        DeviceConfigDevice device = getDeviceManager().getDevice(DeviceConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device))
            return;

        infof("The host is asking for our Device Change Log [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);

        DeviceConfigDeviceChangeLogList newCommand = new DeviceConfigDeviceChangeLogList(
                getSchemaVersion()
                , new ResponseAdapter(command)
                , destination
                , device
                , getLogManager().getDeviceConfigLog().getLog(command)
        );

        transmitCommand(destination, newCommand);

    }

    /**
     * Replies with the status of the whole device-config log, not of a single entry.
     */
    public void deviceConfigGetDeviceChangeLogStatus(final G2sMessage message) {

        DeviceConfigGetDeviceChangeLogStatus command = new DeviceConfigGetDeviceChangeLogStatus(message);
        command.validateRequest();

        DeviceConfigDevice device = getDeviceManager().getDevice(DeviceConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device))
            return;

        infof("The host is asking for our Device Change Log Status [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);

        DeviceConfigDeviceChangeLogStatus newCommand = new DeviceConfigDeviceChangeLogStatus(
                getSchemaVersion(),
                new ResponseAdapter(command),
                destination,
                device,
                getLogManager().getDeviceConfigLog());

        transmitCommand(destination, newCommand);

    }

    /**
     * Reports the entry for one transaction id whatever its status, unlike cancel, which requires
     * PENDING; an unknown id gives G2S_DCX005.
     */
    public void deviceConfigGetDeviceChangeStatus(final G2sMessage message) {

        DeviceConfigGetDeviceChangeStatus command = new DeviceConfigGetDeviceChangeStatus(message);
        command.validateRequest();

        DeviceConfigDevice device = getDeviceManager().getDevice(DeviceConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device))
            return;

        infof("The host is asking for our Device Config Change Status [device=%s]", device);

        DeviceConfigChangeLogEntry entry = getLogManager().getDeviceConfigLog().getByTransactionId(command.getTransactionId());

        if (entry == null) {
            invalidTransaction(command, device);
            return;
        }

        G2sCommandDestinationImpl destination = getDestination(message);

        // The device's list-state timestamp is sent with the entry, as in the cancel reply.
        DeviceConfigDeviceChangeStatus newCommand = new DeviceConfigDeviceChangeStatus(
                getSchemaVersion(),
                new ResponseAdapter(command),
                destination,
                device,
                entry,
                device.getListStateDateTime());

        transmitCommand(destination, newCommand);

    }


    /**
     * Replies with the device's current config-mode status as held on the DeviceConfigDevice.
     */
    public void deviceConfigGetDeviceConfigModeStatus(final G2sMessage message) {

        DeviceConfigGetDeviceConfigModeStatus command = new DeviceConfigGetDeviceConfigModeStatus(message);
        command.validateRequest();

        DeviceConfigDevice device = getDeviceManager().getDevice(DeviceConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device))
            return;

        infof("The host is asking for our Device Config Mode Status [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);

        DeviceConfigDeviceConfigModeStatus newCommand = new DeviceConfigDeviceConfigModeStatus(
                getSchemaVersion(),
                new ResponseAdapter(command),
                destination,
                device,
                device.getDeviceConfigModeStatus());

        transmitCommand(destination, newCommand);

    }


    /**
     * Replies with the device's stored profile.
     */
    public void deviceConfigGetDeviceConfigProfile(final G2sMessage message) {

        DeviceConfigGetDeviceConfigProfile command = new DeviceConfigGetDeviceConfigProfile(message);
        command.validateRequest();

        DeviceConfigDevice device = getDeviceManager().getDevice(DeviceConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device))
            return;

        infof("The host is asking for our Device Config Profile [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);

        DeviceConfigDeviceConfigProfile newCommand = new DeviceConfigDeviceConfigProfile(
                getSchemaVersion(),
                new ResponseAdapter(command),
                destination,
                device,
                device.getProfile());

        transmitCommand(destination, newCommand);

    }

    /**
     * Replies with one class item per device class for the requested target; see getDeviceItems
     * for how classes and their canAddRemote flags are chosen.
     */
    public void deviceConfigGetDeviceList(final G2sMessage message) {

        DeviceConfigGetDeviceList command = new DeviceConfigGetDeviceList(message);
        command.validateRequest();

        DeviceConfigDevice device = getDeviceManager().getDevice(DeviceConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device))
            return;

        infof("The host is asking for our Device List [device=%s]", device);

        Collection<DeviceConfigClassItem> items = getDeviceItems(device, command);

        G2sCommandDestinationImpl destination = getDestination(message);

        DeviceConfigDeviceList newCommand = new DeviceConfigDeviceList(
                getSchemaVersion(),
                new ResponseAdapter(command),
                destination,
                device,
                items);

        transmitCommand(destination, newCommand);

    }


    /**
     * Validates the whole change set before any worker is involved. On the first failing rule the
     * error is transmitted and no thread is started. Otherwise the request is posted to the
     * set-device-change worker, starting it if needed.
     */
    public void deviceConfigSetDeviceChange(final G2sMessage message) {

        DeviceConfigSetDeviceChange command = new DeviceConfigSetDeviceChange(message);
        command.validateRequest();

        DeviceConfigDevice device = getDeviceManager().getDevice(DeviceConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device))
            return;

        GameApi.ApiResult result = validateChanges(command, device);

        if (result.isError()) {
            transmitError(command, device, result);
            return;
        }

        sendToSetScriptThread(message, command, device);

    }

    /**
     * Shared by authorize and cancel; logs the command name and answers G2S_DCX006 when no pending
     * change can take the request.
     */
    protected void noOpenTransaction(final AbstractG2SCommand command, final DeviceConfigDevice device) {
        errorf("Received %s but there is no outstanding setDeviceChange.", command.getCommandName());
        transmitError(command, device, "G2S_DCX006", "Transaction is not Pending");
    }

    /**
     * Builds the device-list reply in three passes. When the target is "all", it seeds an empty
     * item for every schema class. Every matching device, including inactive ones, is then added
     * to its class item, and items are created on demand. Finally, if nothing was found, an empty
     * item is added for the requested class when the schema defines it.
     */
    private Collection<DeviceConfigClassItem> getDeviceItems(final DeviceConfigDevice deviceConfigDevice, final DeviceConfigGetDeviceList command) {

        // Keyed by device class so each class appears at most once, however many devices of that
        // class exist.
        Map<DeviceClass, DeviceConfigClassItem> items = CollectionUtil.newMap("items", DeviceClass.class);

        G2sDeviceIdentifier targetDevice = DeviceIdentifierImpl.newInstance(command.getTargetDeviceClass(), command.getTargetDeviceId());

        Collection<AbstractDevice> devices = getDeviceManager().getAllDevicesIncludingInactives(targetDevice);

        // Seeding lets the host see classes it could add remotely even when no device of that
        // class exists yet.
        if (targetDevice.isAll()) {

            // Add in explicitly all allowable device classes although they may not actually exist yet
            for (G2sDeviceClassSet.FakeDeviceClass fakeDeviceClass : getSchemaVersion().getDeviceClasses().getDeviceClasses()) {

                // Skips the schema's wildcard "all" entry, which is not a real device class to
                // report.
                if (fakeDeviceClass.isAll())
                    continue;

                DeviceClass deviceClass = DeviceClass.getInstance(fakeDeviceClass.getFacet());
                boolean canAddRemote = deviceConfigDevice.isPreConfiguredCanAddRemote(deviceClass);

                items.put(deviceClass, new DeviceConfigClassItemImpl(deviceClass, canAddRemote));
            }

        }

        // We might not be configured to include devices of the requested class in the result set.
        for (AbstractDevice device : devices) {

            // Reuses the seeded or earlier-created item, so two devices of one class share a
            // single class item.
            DeviceConfigClassItem classItem = items.get(device.getDeviceClass());

            if (classItem == null) {

                DeviceClass deviceClass = device.getDeviceClass();
                // For items created in this loop, a host-owned class always reports canAddRemote
                // false; other classes take the preconfigured setting.
                boolean canAddRemote = deviceClass.isHostOwned() ? false : deviceConfigDevice.isPreConfiguredCanAddRemote(deviceClass);

                classItem = new DeviceConfigClassItemImpl(deviceClass, canAddRemote);
                items.put(deviceClass, classItem);
            }

            classItem.addDevice(device);
        }


        // Example: a specific class with no devices has nothing in the map, so if the schema
        // defines that class an empty item is returned instead of an empty list; if the schema
        // does not define it, the result is empty.
        if (items.isEmpty() && getSchemaVersion().getDeviceClasses().isDefined(command.getTargetDeviceClass())) {

            DeviceClass deviceClass = command.getTargetDeviceClass();
            boolean canAddRemote = deviceConfigDevice.isPreConfiguredCanAddRemote(deviceClass);

            items.put(deviceClass, new DeviceConfigClassItemImpl(deviceClass, canAddRemote));
        }

        // Returns the map's values, one item per class.
        return items.values();
    }

    /**
     * Sends G2S_DCX005 when no change-log entry has the command's transaction id.
     */
    private void invalidTransaction(final AbstractG2SCommand command, final DeviceConfigDevice device) {
        transmitError(command, device, "G2S_DCX005", "Invalid Transaction Identifier");
    }


    /**
     * Starts the worker if it is not running before posting to it, so the post never reaches a
     * null or stopped worker.
     */
    private void sendToEnterDeviceConfigModeThread(
            final G2sMessage message
            , final DeviceConfigEnterDeviceConfigMode command
            , final DeviceConfigDevice device
    ) {

        startEnterDeviceConfigModeThread();
        enterDeviceConfigModeThread.post(this, message, command, device);

    }

    /**
     * Same start-then-post order as for config mode; the handler passes itself so the worker can
     * call back into it.
     */
    private void sendToSetScriptThread(
            final G2sMessage message
            , final DeviceConfigSetDeviceChange command
            , final DeviceConfigDevice device
    ) {

        startSetDeviceChangeThread();
        setDeviceChangeThread.post(this, message, device, command);

    }

    /**
     * Creates a fresh worker only when none exists or the current one has stopped; a stopped
     * instance is dropped and replaced, never restarted.
     */
    private void startEnterDeviceConfigModeThread() {

        if (enterDeviceConfigModeThread == null || !enterDeviceConfigModeThread.isRunning()) {
            enterDeviceConfigModeThread = new EnterDeviceConfigModeThread(getSource());

            // The worker runs on a thread made by the source under the name
            // "enter-device-config-mode".
            Thread thread = getSource().createThread(enterDeviceConfigModeThread, "enter-device-config-mode");
            thread.start();

        }
    }

    /**
     * Mirrors the config-mode starter for the set-device-change worker, on a thread named
     * "set-device-change".
     */
    private void startSetDeviceChangeThread() {

        if (setDeviceChangeThread == null || !setDeviceChangeThread.isRunning()) {
            setDeviceChangeThread = new SetDeviceChangeThread(getSource());

            Thread thread = getSource().createThread(setDeviceChangeThread, "set-device-change");
            thread.start();
        }

    }

    /**
     * Checks a setDeviceChange request and returns the first failure as an error result with a G2S
     * code and text. Checks run in this order: apply condition, disable condition, then each
     * device operation in list order. Nothing is applied here, so a rejection leaves all devices
     * untouched.
     */
    private GameApi.ApiResult validateChanges(final DeviceConfigSetDeviceChange command, final DeviceConfigDevice device) {

        // First make sure the apply condition is supported
        switch (command.getApplyCondition().getEnumValue()) {
            // Only CANCEL, DISABLE and IMMEDIATE apply conditions are accepted; anything else
            // gives G2S_DCX007.
            case CANCEL:
            case DISABLE:
            case IMMEDIATE:
                /* Continue validating */
                break;
            default: {
                warnf("Set Device Change failed for unsupported apply condition %s.", command.getApplyCondition());
                return new GameApi.ApiResult(true, "G2S_DCX007", "Invalid Apply Condition");
            }
        }

        // Make sure the disable condition is supported

        switch (command.getDisableCondition().getEnumValue()) {
            // NONE is valid only when the apply condition is not DISABLE: apply DISABLE with
            // disable NONE gives G2S_DCX009, while apply IMMEDIATE with NONE passes.
            case NONE:
                // A disable apply condition requires a disable condition
                if (command.getApplyCondition() == ApplyCondition.DISABLE) {
                    warnf("Set Device Change failed since the disable condition not specified.");
                    return new GameApi.ApiResult(true, "G2S_DCX009", "Disable Condition Not Specified");
                }
                break;
            case IMMEDIATE:
            case ZERO_CREDITS:
            case IDLE:
                // Continue validating the command
                break;
            // Disable conditions other than NONE, IMMEDIATE, ZERO_CREDITS and IDLE give
            // G2S_DCX008.
            default: {
                warnf("Set Device Change failed for unsupported disable condition %s.", command.getDisableCondition());
                return new GameApi.ApiResult(true, "G2S_DCX008", "Invalid Disable Condition");
            }
        }


        // Built from the device's preconfigured class items, not from the device-list reply, so a
        // class with no preconfigured item can never be added.
        Collection<DeviceClass> okToAdd = CollectionUtil.newArrayList("okToAdd");
        // Build the ok to add list by looping thru all the class items and picking out the ones with CanAddRemote
        for (DeviceConfigClassItem classItem : device.getPreConfiguredClassItems()) {
            if (classItem.isCanAddRemote())
                okToAdd.add(classItem.getDeviceClass());
        }

        for (DeviceConfigDeviceOperation operation : command.getDeviceOperations()) {

            // A host-owned class is rejected whatever the command, before the add or remove rules
            // are looked at.
            if (operation.getDeviceClass().isHostOwned()) {
                return new GameApi.ApiResult(true, "G2S_DCX014", "Host owned device is not allowed in device operation list :" + operation.getDeviceClass());
            }

            // Add is allowed only for classes whose preconfigured item has canAddRemote set.
            if (operation.getDeviceCmd().equals(DeviceCmd.ADD_DEVICE)) {
                /*
                Make sure this type of device can be added
                In case there is no class item for this type of device, the "okToAdd" list would not contain this type
                 */
                if (!okToAdd.contains(operation.getDeviceClass())) {
                    return new GameApi.ApiResult(true, "G2S_DCX014", "Device is not allowed to be added :" + operation.getDeviceClass());
                }

            } else if (operation.getDeviceCmd().equals(DeviceCmd.REMOVE_DEVICE)) {
                // Make sure this device exists

                AbstractDevice targetDevice = getDeviceManager().getDevice(operation.getDeviceClass(), operation.getDeviceId());

                if (targetDevice == null) {
                    return new GameApi.ApiResult(true, "G2S_DCX014", "Cannot remove a device that does not exist :" + operation.getDeviceClass() + "[" + operation.getDeviceId() + "]");
                }

                // Make sure this device is allowed to be removed
                if (!targetDevice.isCanRemoveRemote()) {
                    return new GameApi.ApiResult(true, "G2S_DCX014", "Cannot remove a device that is not allowed to be removed :" + operation.getDeviceClass() + "[" + operation.getDeviceId() + "]");
                }

                // Make sure the device is not claimed by another client
                if (!targetDevice.getOwnerId().isZero()) {
                    return new GameApi.ApiResult(true, "G2S_DCX011", "Cannot remove a device that is active :" + operation.getDeviceClass() + "[" + operation.getDeviceId() + "]");
                }

                // Make sure the device is not active
                if (targetDevice.isDeviceActive()) {
                    return new GameApi.ApiResult(true, "G2S_DCX014", "Cannot remove a device that is active :" + operation.getDeviceClass() + "[" + operation.getDeviceId() + "]");
                }
            } else {
                // Any command other than add or remove is rejected with G2S_DCX014.
                return new GameApi.ApiResult(true, "G2S_DCX014", "Invalid Device Cmd :" + operation.getDeviceCmd());
            }
        }

        // The no-argument result is returned only when every check passed; setDeviceChange then
        // posts the request to the worker.
        return new GameApi.ApiResult();
    }

}
