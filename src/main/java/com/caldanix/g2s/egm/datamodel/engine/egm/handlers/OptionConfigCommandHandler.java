package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.optionconfig.EnterOptionConfigModeThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.optionconfig.SetOptionChangeThread;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigAuthorizeOptionChange;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigChangeRequestImpl;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigEnterOptionConfigMode;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionChangeLog;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionChangeLogStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionChangeStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionConfigModeStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionConfigProfile;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionList;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionSeries;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionChangeLogList;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionChangeLogStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionChangeStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionChangeStatusAck;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionConfigModeStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionConfigProfile;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionListAck;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigSetOptionChange;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.ChangeRequestType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigChangeOption;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigChangeRequest;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;
import com.caldanix.gsa.g2s.devices.OptionGroup;
import com.caldanix.gsa.g2s.devices.CaldaNixOptionItem3;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Collection;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;

/**
 * Handles optionConfig class commands for the EGM. Queries are answered directly, while mode entry
 * and option changes are passed to their worker threads.
 */
public final class OptionConfigCommandHandler extends SmartEgmCommandHandler
{
    //------------- Constants
    private static final String INVALID_CHANGE_REQUEST = "Invalid Change Request";
    private static final String INVALID_DEVICE_CLASS_DEVICE_IDENTIFIER = "Invalid Device Class/Device Identifier";
    private static final String NON_MODIFIABLE_PARAMETER_CHANGE_REQUESTED_BY_HOST = "Non-Modifiable Parameter Change Requested by Host";
    private static final String THE_CHANGE_TYPE_OF_S_IS_INVALID_FOR_PARAMETER_S_IT_SHOULD_BE_A_S = "The change type of %s is invalid for parameter %s, it should be a %s.";
    private static final String THE_PARAM_ID_OF_S_CANNOT_BE_CHANGE_BY_THE_HOST = "The paramId of %s cannot be change by the host.";
    private static final String THE_VALUE_S_OF_PARAM_ID_OF_S_IS_SMALLER_THEN_THE_MIN_VALUE_OF_S =
            "The value %s of paramId of %s is smaller then the min value of %s.";

    //------------- Attributes
    private volatile EnterOptionConfigModeThread enterOptionConfigModeThread;
    private volatile SetOptionChangeThread setOptionChangeThread;

    //------------- Constructor
    public OptionConfigCommandHandler(final SmartEgmCommandHandlerSource source)
    {
        super(source, DeviceClass.OPTION_CONFIG);
    }

    //------------- Methods
    /**
     * Authorize the option change that is currently pending.
     *
     * @param message The message Requesting the command be performed.
     */
    public void optionConfigAuthorizeOptionChange(final G2sMessage message)
    {
        //unpack the command structure
        final OptionConfigAuthorizeOptionChange command = new OptionConfigAuthorizeOptionChange(message);

        command.validateRequest();

        final OptionConfigDevice device = getDeviceManager().getDevice(
                OptionConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device)) return;

        // Authorization is forwarded only while a set-option-change thread is running. Without
        // one, no transaction is pending and the host receives OCX006.
        if (setOptionChangeThread != null && setOptionChangeThread.isRunning())
        {
            //thread needs to be resumed as long as we have a change. Post everything we need for ack.
            setOptionChangeThread.post(message, command, device);
        }
        else
        {
            noOpenTransaction(command, device);
        }
    }

    /**
     * Enters option config mode for the host. The request is handed to the enter option config mode thread.
     *
     * @param message The message Requesting the command be performed.
     */
    public void optionConfigEnterOptionConfigMode(final G2sMessage message)
    {
        //unpack the command structure
        final OptionConfigEnterOptionConfigMode command = new OptionConfigEnterOptionConfigMode(message);

        command.validateRequest();

        final OptionConfigDevice device = getDeviceManager().getDevice(
                OptionConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device)) return;

        sendToEnterOptionConfigModeThread(message, command, device);
    }

    /**
     * Returns a log of option changes that have occurred.
     *
     * @param message The message Requesting the command be performed.
     */
    public void optionConfigGetOptionChangeLog(final G2sMessage message)
    {
        //unpack the command structure
        final OptionConfigGetOptionChangeLog command = new OptionConfigGetOptionChangeLog(message);

        command.validateRequest();

        final OptionConfigDevice device;

        // Device id zero selects the first option config device, so that log queries still answer
        // when no specific device is named.
        if (message.getDevice().isZero())
        {
            device = getDeviceManager().getFirstDevice(OptionConfigDevice.class);
        }
        else
        {
            device = getDeviceManager().getDevice(
                    OptionConfigDevice.class, command.getDeviceId());
        }

        if (!sanityChecks(message, command, device)) return;

        infof("The host is asking for our Option Change Log [device=%s]", device);

        //create a destination based on the calling message
        G2sCommandDestinationImpl destination = getDestination(message);

        final OptionConfigOptionChangeLogList newCommand =
                new OptionConfigOptionChangeLogList(getSchemaVersion(), new ResponseAdapter(command), destination,
                        device, getLogManager().getOptionConfigLog().getLog(command));

        transmitCommand(destination, newCommand);
    }

    /**
     * Returns the status of the option change log.
     *
     * @param message The message Requesting the command be performed.
     */
    public void optionConfigGetOptionChangeLogStatus(final G2sMessage message)
    {
        //unpack the command structure
        final OptionConfigGetOptionChangeLogStatus command = new OptionConfigGetOptionChangeLogStatus(message);

        command.validateRequest();

        final OptionConfigDevice device;

        if (message.getDevice().isZero())
        {
            device = getDeviceManager().getFirstDevice(OptionConfigDevice.class);
        }
        else
        {
            device = getDeviceManager().getDevice(
                    OptionConfigDevice.class, command.getDeviceId());
        }

        if (!sanityChecks(message, command, device)) return;

        infof("The host is asking for our Option Change Log Status [device=%s]", device);

        //create a destination based on the calling message
        G2sCommandDestinationImpl destination = getDestination(message);

        final OptionConfigOptionChangeLogStatus newCommand =
                new OptionConfigOptionChangeLogStatus(getSchemaVersion(), new ResponseAdapter(command), destination,
                        device, getLogManager().getOptionConfigLog());

        transmitCommand(destination, newCommand);
    }

    /**
     * Returns the status of an option change transaction.
     *
     * @param message The message Requesting the command be performed.
     */
    public void optionConfigGetOptionChangeStatus(final G2sMessage message)
    {
        //unpack the command structure
        final OptionConfigGetOptionChangeStatus command = new OptionConfigGetOptionChangeStatus(message);

        command.validateRequest();

        final OptionConfigDevice device = getDeviceManager().getDevice(
                OptionConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device)) return;

        infof("The host is asking for our Option Config Change Status [device=%s]", device);

        //query the entries in our log. This allows the host to check on the status of recently sent option changes.
        final OptionConfigLogEntry entry =
                getLogManager().getOptionConfigLog().getByTransactionId(command.getTransactionId());

        //check that we have found a log entry for the transaction
        if (entry == null || entry.getConfigurationId() != entry.getConfigurationId())
        {
            transmitError(command, device, "G2S_OCX005", "Invalid Transaction Identifier");
        }
        else
        {
            //create a destination based on the calling message
            G2sCommandDestinationImpl destination = getDestination(message);

            final OptionConfigOptionChangeStatus newCommand =
                    new OptionConfigOptionChangeStatus(getSchemaVersion(), new ResponseAdapter(command),
                            destination, device, entry, device.getListStateDateTime());

            transmitCommand(destination, newCommand);
        }
    }

    public void optionConfigGetOptionConfigModeStatus(final G2sMessage message)
    {
        //unpack the command structure
        final OptionConfigGetOptionConfigModeStatus command = new OptionConfigGetOptionConfigModeStatus(message);

        command.validateRequest();

        final OptionConfigDevice device = getDeviceManager().getDevice(
                OptionConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device)) return;

        infof("The host is asking for our Option Config Mode Status [device=%s]", device);

        //create a destination based on the calling message
        G2sCommandDestinationImpl destination = getDestination(message);

        final OptionConfigOptionConfigModeStatus newCommand =
                new OptionConfigOptionConfigModeStatus(getSchemaVersion(), new ResponseAdapter(command), destination,
                        device, device.getOptionConfigModeStatus());

        transmitCommand(destination, newCommand);
    }

    public void optionConfigGetOptionConfigProfile(final G2sMessage message)
    {
        //unpack the command structure
        final OptionConfigGetOptionConfigProfile command = new OptionConfigGetOptionConfigProfile(message);

        command.validateRequest();

        final OptionConfigDevice device = getDeviceManager().getDevice(
                OptionConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device)) return;

        infof("The host is asking for our Option Config Profile [device=%s]", device);

        //create a destination based on the calling message
        G2sCommandDestinationImpl destination = getDestination(message);

        final OptionConfigOptionConfigProfile newCommand =
                new OptionConfigOptionConfigProfile(getSchemaVersion(), new ResponseAdapter(command),
                        destination, device, device.getProfile());

        transmitCommand(destination, newCommand);
    }

    /**
     * Returns a list of the options that are available.
     *
     * @param message The message Requesting the command be performed.
     */
    public void optionConfigGetOptionList(final G2sMessage message)
    {
        //unpack the command structure
        final OptionConfigGetOptionList command = new OptionConfigGetOptionList(message);

        command.validateRequest();

        final OptionConfigDevice device = getDeviceManager().getDevice(
                OptionConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device)) return;

        infof("The host is asking for our Option List: deviceFilter=%s [device=%s]",
                command.getDeviceFilter(), device);

        //create a destination based on the calling message
        final G2sCommandDestinationImpl destination = getDestination(message);

        //from the g2s spec: Setting filterDeviceClass to a class that does not match the device targeted by the command results
        //in G2S_OCX001. This argument limits the information returned in the optionList to the specified device class.
        if (!(command.getFilterDeviceClass().equals(DeviceClass.ALL) || command.getFilterDeviceClass().isOriginal()))
        {
            transmitError(command, device, "G2S_OCX001", "Invalid Device Class/Device Identifier");
            return;
        }

        //from the spec: If filterDeviceClass is ALL or filterDeviceId is all zeros, normal rules of multiple device processing is to be used
        if (!(command.getFilterDeviceClass().equals(DeviceClass.ALL) || command.getFilterDeviceId().equals(
                DeviceId.ALL_DEVICES)))
        {
            final AbstractDevice filterDevice =
                    getDeviceManager().getDevice(command.getFilterDeviceClass(), command.getFilterDeviceId());

            if ((filterDevice == null) || !filterDevice.isDeviceActive() || !(
                    filterDevice.isDeviceOwner(command.getHostId()) || filterDevice.isDeviceGuest(command.getHostId()) ||
                    filterDevice.isDeviceConfig(command.getHostId())))
            {
                //from the g2s spec: If an unknown value is specified or a device class is not configured then an error message (G2S_OCX001) is sent
                transmitError(command, device, "G2S_OCX001", "Invalid Device Class/Device Identifier");
                return;
            }
        }

        final Collection<OptionGroup> groups = getDeviceManager().getDeviceOptions(command.getDeviceFilter(),
                command.getQueryOptionGroupId(), command.getQueryOptionId(), command.getHostId());

        infof("* Groups Returned: %d", groups.size());

        final OptionConfigOptionList newCommand =
                new OptionConfigOptionList(getSchemaVersion(), new ResponseAdapter(command), destination, device,
                        groups, command.isQueryOptionDetail());

        transmitCommand(destination, newCommand);
    }

    /**
     * Returns the options for a series of devices of one device class.
     *
     * @param message The request message.
     * @see #optionConfigGetOptionList
     */
    public void optionConfigGetOptionSeries(final G2sMessage message)
    {
        //unpack the command structure
        final OptionConfigGetOptionSeries command = new OptionConfigGetOptionSeries(message);

        command.validateRequest();

        final OptionConfigDevice device = getDeviceManager().getDevice(
                OptionConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device)) return;

        infof("The host is asking for our Option Series: deviceClass=%s [device=%s]",
                command.getCommandDeviceClass(), device);

        // A series query needs one concrete original device class, so ALL is rejected along with
        // non-original classes.
        if ((!command.getCommandDeviceClass().isOriginal()) || command.getCommandDeviceClass().equals(DeviceClass.ALL))
        {
            transmitError(command, device, "G2S_OCX001", "Invalid Device Class/Device Identifier");
            return;
        }

        //create a destination based on the calling message
        final G2sCommandDestinationImpl destination = getDestination(message);

        final Collection<OptionGroup> groups = getDeviceManager().getDeviceOptions(command.getCommandDeviceClass(),
                command.getStartingDeviceId(), command.getMaximumDevices(), command.getQueryOptionGroupId(),
                command.getQueryOptionId(), command.getHostId());

        infof("* Groups Returned: %d", groups.size());

        final OptionConfigOptionList newCommand =
                new OptionConfigOptionList(getSchemaVersion(), new ResponseAdapter(command), destination, device,
                        groups, command.isQueryOptionDetail());

        transmitCommand(destination, newCommand);
    }

    public void optionConfigOptionChangeStatusAck(final G2sMessage message)
    {
        //unpack the command structure
        final OptionConfigOptionChangeStatusAck command = new OptionConfigOptionChangeStatusAck(message);

        command.validateResponse();

        final OptionConfigDevice device = getDeviceManager().getDevice(
                OptionConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device)) return;

        infof("The host has acknowledged our option change [device=%s]", device);

    }

    public void optionConfigOptionListAck(final G2sMessage message)
    {
        //unpack the command structure
        final OptionConfigOptionListAck command = new OptionConfigOptionListAck(message);

        command.validateResponse();

        final OptionConfigDevice device = getDeviceManager().getDevice(
                OptionConfigDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device)) return;

        infof("The host has acknowledged our option list [device=%s]", device);

    }

    /**
     * Requests an option change. The host is requesting that we change one or more option values. The exact syntax
     * of the valid changes will depend on the option and the data type.
     *
     * @param message The request message.
     * @see #optionConfigGetOptionList
     * @see #optionConfigAuthorizeOptionChange
     */
    public void optionConfigSetOptionChange(final G2sMessage message)
    {
        //unpack the command structure
        final OptionConfigSetOptionChange command = new OptionConfigSetOptionChange(message);

        //validate the request
        command.validateRequest();

        final OptionConfigDevice device = getDeviceManager().getDevice(
                OptionConfigDevice.class, command.getDeviceId());

        // Changes are fully validated here, before being handed to the thread, so that an invalid
        // request is answered with an error immediately and never queued.
        if (!sanityChecks(message, command, device)) return;

        //validate the command
        final GameApi.ApiResult result = validateChanges(command);

        //check that we didn't get an error
        if (result.isError())
        {
            transmitError(command, device, result);
            return;
        }

        //send the command to our thread.
        sendToSetScriptThread(message, command, device);
    }

    public GameApi.ApiResult sendOptionListAsRequest(final OptionConfigDevice device, final G2sDeviceIdentifier filterDevice,
            final String optionGroupId, final String optionId)
    {
        //create a destination based on active host
        final G2sCommandDestinationImpl destination = getDestinationAcceptable(device);

        //create our source wrapper so that we can simulate hosts requests safely.
        final G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

        final Collection<OptionGroup> groups =
                getDeviceManager().getDeviceOptions(filterDevice, optionGroupId, optionId, device.getOwnerId());

        final OptionConfigOptionList command =
                new OptionConfigOptionList(getSchemaVersion(), sourceWrapper, destination, device, groups, true);

        transmitCommand(destination, command);

        // This always reports success once the list has been transmitted.
        return new GameApi.ApiResult();
    }

    @Override
    public void stop()
    {
        // The base handler stops first, then the two worker threads. Either thread may never have
        // been created, hence the null checks.
        super.stop();
        if (setOptionChangeThread != null)
        {
            setOptionChangeThread.stop();
        }
        if(enterOptionConfigModeThread!=null)
        {
            enterOptionConfigModeThread.stop();
        }
    }

    //------------- Helper Methods
    protected void noOpenTransaction(final AbstractG2SCommand command, final OptionConfigDevice device)
    {
        errorf("Received %s but there is no outstanding setOptionChange",
                "optionConfig.authorizeOptionChange");
        transmitError(command, device, "G2S_OCX006", "Transaction is not Pending");
    }

    private void sendToEnterOptionConfigModeThread(final G2sMessage message,
            final OptionConfigEnterOptionConfigMode command, final OptionConfigDevice device)
    {
        // The thread is rebuilt whenever it is absent or no longer running, and a new instance
        // replaces the field.
        startEnterOptionConfigModeThread();
        enterOptionConfigModeThread.post(this, message, command, device);
    }

    private void sendToSetScriptThread(final G2sMessage message, final OptionConfigSetOptionChange command,
            final OptionConfigDevice device)
    {
        //make sure the SetOptionChangeThread is up and running (maybe this devices thread crashed, we need to rebuild).
        startSetOptionChangeThread();

        setOptionChangeThread.post(this, message, device, command);
    }

    private void startEnterOptionConfigModeThread()
    {
        // The field is volatile, so other callers see the replacement thread. The check and
        // replace step itself is not locked.
        if (enterOptionConfigModeThread == null || !enterOptionConfigModeThread.isRunning())
        {
            //construct and start a new thread
            enterOptionConfigModeThread = new EnterOptionConfigModeThread(getSource());

            Thread thread =
                    getSource().createThread(enterOptionConfigModeThread, "option-config-set-option-change");

            thread.start();
        }
    }

    /**
     * Creates and starts a new set option change thread if one is not already running.
     */
    private void startSetOptionChangeThread()
    {
        // The thread is started at most once at a time. If the previous thread has stopped
        // running, a new one replaces it.
        if (setOptionChangeThread == null || !setOptionChangeThread.isRunning())
        {
            //construct and start a new thread
            setOptionChangeThread = new SetOptionChangeThread(getSource());

            Thread thread =
                    getSource().createThread(setOptionChangeThread, "option-config-set-option-change");

            thread.start();
        }
    }

    private GameApi.ApiResult validateChanges(final OptionConfigSetOptionChange command)
    {
        final Collection<? extends OptionConfigChangeOption> changeOptions;

        //check if we have a valid apply condition (check if we support the apply condition, or if we know what it is.)
        switch (command.getApplyCondition().getEnumValue())
        {
            case CANCEL:
            case DISABLE:
            case IMMEDIATE:
                break;
            default:
                warnf("Set Option Change failed for unsupported apply condition %s.",
                        command.getApplyCondition());
                return new GameApi.ApiResult(true, "G2S_OCX007", "Invalid Apply Condition");
        }

        //we have to do different checks based on the specific disable's condition that we have.
        switch (command.getDisableCondition().getEnumValue())
        {
            case NONE:
                //if we have specify an disable apply we have to have a disable condition.
                if (command.getApplyCondition() == ApplyCondition.DISABLE)
                {
                    warnf("Set Option Change failed since disable condition not specified.");
                    return new GameApi.ApiResult(true, "G2S_OCX009", "Disable Condition Not Specified");
                }
                break;
            case IMMEDIATE:
            case ZERO_CREDITS:
            case IDLE:
                break;
            default:
                warnf("Set Option Change failed for unsupported disable condition %s.",
                        command.getDisableCondition());
                return new GameApi.ApiResult(true, "G2S_OCX008", "Invalid Disable Condition");
        }

        changeOptions = command.getChangeOptions();

        //go through all option change requests.
        for (OptionConfigChangeOption changeOption : changeOptions)
        {
            //get the device we want changes for
            DeviceClass deviceClass = changeOption.getDeviceClass();
            DeviceId deviceId = changeOption.getDeviceId();
            // The target device comes from the change option itself, not from the device addressed
            // by the command.
            final AbstractDevice changeDevice = getSource().getDeviceManager().getDevice(deviceClass, deviceId);

            //check if we can find the specified device
            if (changeDevice == null)
            {
                warnf("Set Option Change failed for %s[%s] device does not exist.", deviceClass, deviceId);
                return new GameApi.ApiResult(true, "G2S_OCX001", "Invalid Device Class/Device Identifier");
            }

            //get the option group
            final OptionGroup optionGroup =
                    changeDevice.getOptionGroup(changeOption.getOptionGroupId(), changeOption.getOptionId());
            // Both lookups run for every change option, because a group id can resolve in either
            // family.
            final OptionGroup optionThirdPartyGroup =
                    changeDevice.getThirdPartyOption(changeOption.getOptionGroupId());

            //allow for the lookup to both option groups families.
            if ((optionGroup == null) && (optionThirdPartyGroup == null))
            {
                warnf("Set Option Change failed for unknown option group %s.", changeOption.getOptionGroupId());
                return new GameApi.ApiResult(true, "G2S_OCX011", "Invalid Option Group For Device Class");
            }

            //depending on the type of option group, we validate the changes in different ways.
            GameApi.ApiResult apiResult;

            // A group with no CaldaNixOptionItem3 entries is validated through the annotation path.
            // Otherwise the third-party path is used, and that path is also taken whenever
            // optionGroup is null, since at least one of the two lookups is non-null by this
            // point.
            if (optionGroup != null && optionGroup.getOptionItems3().isEmpty())
            {
                apiResult = validateGroup(optionGroup, changeOption);
                if (apiResult.isError())
                    return apiResult;
            }
            else
            {
                apiResult = validateThirdPartyGroup(changeOption, optionThirdPartyGroup);
                if (apiResult.isError())
                    return apiResult;
            }
        }

        return new GameApi.ApiResult();
    }

    /**
     * Validate the changes against our option item definition. The size and types of a change request will be verified to make
     * sure that we can make the change!!
     *
     * @param itemDef the item definition for the item we are trying to change.
     * @param changes the changes requested for this item.
     * @param device  the device the item belongs to.
     * @return The result data structure that wraps the information regarding of if the validation worked or not. boolean
     *         isError() will return true if there is a error condition plus errorCode and errorMessage will return error info.
     */
    private GameApi.ApiResult validateChanges(final OptionGroup.CaldaNixOptionItem itemDef,
            final Collection<? extends OptionConfigChangeRequest> changes, final AbstractDevice device)
    {
        // Each parameter block is matched to its change request by paramId. Every getter on the
        // parameter data is then checked against the field annotations it carries.
        for (OptionGroup.CaldaNixOptionItem.CaldaNixParameterBlock parameter : itemDef.getParameterBlocks())
        {
            final OptionGroup.G2sOptionParameterData data = parameter.getParameterData();

            assert data != null;

            final Collection<Method> methods = OptionGroup.getMethods(data);

            //for every method in the option data check to see if there is a changeRequest that corresponds
            for (Method method : methods)
            {
                final String paramId = parameter.getParamId();
                OptionConfigChangeRequest changeRequest = null;

                //find the change request that corresponds to the parameter id
                for (OptionConfigChangeRequest change : changes)
                {
                    if (paramId.equals(change.getParamId()))
                    {
                        changeRequest = change;
                    }
                }

                // Only complex change requests are checked here. A null or simple request for this
                // paramId falls through without error.
                if (changeRequest instanceof OptionConfigChangeRequestImpl.ComplexChangeRequest)
                {
                    final OptionConfigChangeRequestImpl.ComplexChangeRequest complexChangeRequest =
                            (OptionConfigChangeRequestImpl.ComplexChangeRequest)changeRequest;

                    // A complex request must carry exactly one sub-change per getter on the
                    // parameter data. Too few is reported as OCX017 and too many as OCX014.
                    if (complexChangeRequest.getChanges().size() < methods.size())
                    {
                        warnf("There are not enough changes requests for this param ID %s.", paramId);
                        return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
                    }

                    //check if there were too many change requests
                    if (complexChangeRequest.getChanges().size() > methods.size())
                    {
                        warnf("There are too many changes for this param ID %s.", paramId);
                        return new GameApi.ApiResult(true, "G2S_OCX014", "Invalid paramId For Option");
                    }

                    //validate the fields
                    final Annotation[] annotations = method.getAnnotations();
                    // Each annotation branch breaks out of the annotation loop once its value
                    // validates. This means only the first recognised annotation on a getter is
                    // checked.
                    if (annotations.length > 0)
                        for (Annotation annotation : annotations)
                        {
                            final OptionGroup.ParameterBlockBooleanFieldAnnotation booleanParam;
                            if (annotation instanceof OptionGroup.ParameterBlockBooleanFieldAnnotation)
                            {
                                booleanParam = (OptionGroup.ParameterBlockBooleanFieldAnnotation)annotation;

                                //get the change request
                                OptionConfigChangeRequestImpl.BooleanChangeRequest booleanChangeRequest =
                                        (OptionConfigChangeRequestImpl.BooleanChangeRequest)complexChangeRequest
                                        .getChange(booleanParam.paramId(), OptionConfigChangeRequestImpl.BooleanChangeRequest.class);

                                try
                                {
                                    // Reflection or a failed cast on the current value is mapped
                                    // to OCX017, as is any other exception, rather than
                                    // propagating.
                                    final Boolean value =
                                            (Boolean)ClassUtil.invokeMethod(method, data);

                                    final GameApi.ApiResult apiResult =
                                            validateValue(booleanParam, booleanChangeRequest, value, device);
                                    if (apiResult.isError())
                                        return apiResult;
                                    else
                                        break;

                                }
                                catch (Exception e)
                                {
                                    warnf("Error determing boolean value for %s.", booleanParam.paramId());
                                    return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
                                }
                            }

                            final OptionGroup.ParameterBlockIntegerFieldAnnotation integerParam;
                            if (annotation instanceof OptionGroup.ParameterBlockIntegerFieldAnnotation)
                            {
                                integerParam = (OptionGroup.ParameterBlockIntegerFieldAnnotation)annotation;

                                //get the change request
                                OptionConfigChangeRequestImpl.IntegerChangeRequest integerChangeRequest =
                                        (OptionConfigChangeRequestImpl.IntegerChangeRequest)complexChangeRequest
                                        .getChange(integerParam.paramId(), OptionConfigChangeRequestImpl.IntegerChangeRequest.class);

                                try
                                {
                                    // A null Long from the getter throws on unboxing, and the
                                    // catch below reports it as OCX017.
                                    final Long value =
                                            (Long)ClassUtil.invokeMethod(method, data);

                                    final GameApi.ApiResult apiResult =
                                            validateValue(integerParam, integerChangeRequest, value.longValue());
                                    if (apiResult.isError())
                                        return apiResult;
                                    else
                                        break;

                                }
                                catch (Exception e)
                                {
                                    warnf("Error determing integer value for %s.", integerParam.paramId());
                                    return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
                                }
                            }

                            final OptionGroup.ParameterBlockStringFieldAnnotation stringParam;
                            if (annotation instanceof OptionGroup.ParameterBlockStringFieldAnnotation)
                            {
                                stringParam = (OptionGroup.ParameterBlockStringFieldAnnotation)annotation;

                                //get the change request
                                OptionConfigChangeRequestImpl.StringChangeRequest stringChangeRequest =
                                        (OptionConfigChangeRequestImpl.StringChangeRequest)complexChangeRequest
                                        .getChange(stringParam.paramId(), OptionConfigChangeRequestImpl.StringChangeRequest.class);

                                try
                                {
                                    final String value =
                                            (String)ClassUtil.invokeMethod(method, data);

                                    final GameApi.ApiResult apiResult =
                                            validateValue(stringParam, stringChangeRequest, value);
                                    if (apiResult.isError())
                                        return apiResult;
                                    else
                                        break;
                                }
                                catch (Exception e)
                                {
                                    warnf("Error determing string value for %s.", stringParam.paramId());
                                    return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
                                }
                            }

                            final OptionGroup.ParameterBlockStringEnumFieldAnnotation stringEnumParam;
                            if (annotation instanceof OptionGroup.ParameterBlockStringEnumFieldAnnotation)
                            {
                                stringEnumParam = (OptionGroup.ParameterBlockStringEnumFieldAnnotation)annotation;

                                //get the change request
                                OptionConfigChangeRequestImpl.StringChangeRequest stringChangeRequest =
                                        (OptionConfigChangeRequestImpl.StringChangeRequest)complexChangeRequest
                                        .getChange(stringEnumParam.paramId(), OptionConfigChangeRequestImpl.StringChangeRequest.class);

                                try
                                {
                                    final String value =
                                            (String)ClassUtil.invokeMethod(method, data);

                                    final GameApi.ApiResult apiResult =
                                            validateValue(stringEnumParam, stringChangeRequest, value);
                                    if (apiResult.isError())
                                        return apiResult;
                                    else
                                        break;
                                }
                                catch (Exception e)
                                {
                                    warnf("Error determing string enum value for %s.", stringEnumParam.paramId());
                                    return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
                                }
                            }
                        }

                }
            }
        }

        return new GameApi.ApiResult();
    }

    private GameApi.ApiResult validateGroup(final OptionGroup optionGroup, final OptionConfigChangeOption changeOption)
    {
        // A missing option within a known group is reported as OCX012.
        final OptionGroup.CaldaNixOptionItem optionItem = optionGroup.getOption(changeOption.getOptionId());

        if (optionItem == null)
        {
            warnf("Set Option Change failed for unknown option id %s for group %s.", changeOption.getOptionId(),
                    changeOption.getOptionGroupId());
            return new GameApi.ApiResult(true, "G2S_OCX012", "Invalid Option For Option Group");
        }

        //get the device that we are going to change
        final AbstractDevice device = getDeviceManager().getDevice(optionGroup.getDeviceIdentifier());

        if (device == null)
        {
            warnf("Device does not exist %s.", optionGroup.getDeviceIdentifier());
            return new GameApi.ApiResult(true, "G2S_OCX001", INVALID_DEVICE_CLASS_DEVICE_IDENTIFIER);
        }

        final GameApi.ApiResult apiResult = validateItem(optionItem, changeOption, device);
        if (apiResult.isError())
            return apiResult;

        return new GameApi.ApiResult();
    }

    private GameApi.ApiResult validateItem(OptionGroup.CaldaNixOptionItem optionItem, OptionConfigChangeOption changeOption, AbstractDevice device)
    {
        final Collection<? extends OptionConfigChangeRequest> changes = changeOption.getChanges();

        // Only the first parameter block of the item is used to read the selection limits.
        final OptionGroup.CaldaNixOptionItem.CaldaNixParameterBlock parameterBlock =
                CollectionUtil.getFirst(optionItem.getParameterBlocks());
        if (parameterBlock == null)
        {
            warnf("Could not find option item parameter block.");
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        final OptionGroup.G2sOptionParameterData data = parameterBlock.getParameterData();
        if (data == null)
        {
            warnf("Could not find parameter block data.");
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        // The selection limits are read from the class-level annotation on the parameter data.
        final OptionGroup.ParameterBlockAnnotation annotation =
                data.getClass().getAnnotation(OptionGroup.ParameterBlockAnnotation.class);
        if (annotation == null)
        {
            warnf("Parameter data does not have ParameterBlockAnnotation this is a programmer error.");
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        // The number of change requests must fall within the minSelections to maxSelections range
        // declared by the parameter-data annotation.
        if (changes.size() < annotation.minSelections())
        {
            warnf("Set Option Change failed for %s too few items specified.", annotation.paramId());
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        if (changes.size() > annotation.maxSelections())
        {
            warnf("Set Option Change failed for %s too many items specified.", annotation.paramId());
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        //check if we can handle this.
        if (annotation.minSelections() == 1 && annotation.maxSelections() == 1)
        {
            final GameApi.ApiResult apiResult = validateChanges(optionItem, changes, device);
            if (apiResult.isError())
                return apiResult;
        }

        return new GameApi.ApiResult();
    }

    /**
     * Every change in the collection is validated against the same definition and current value,
     * and the first failure is returned.
     */
    private GameApi.ApiResult validateOptionItem(CaldaNixOptionItem3.OptionParameter itemDef, CaldaNixOptionItem3.OptionValue currentValue, Collection<? extends OptionConfigChangeRequest> changes, AbstractDevice device)
    {
        //do the individual validations
        for (OptionConfigChangeRequest change : changes)
        {
            final GameApi.ApiResult apiResult = validateValue(itemDef, currentValue, change, device);
            if (apiResult.isError())
                return apiResult;
        }

        return new GameApi.ApiResult();
    }

    private GameApi.ApiResult validateThirdPartyGroup(OptionConfigChangeOption changeOption, OptionGroup optiongroup)
    {
        // The option is looked up in the CaldaNixOptionItem3 family, where an unknown id is
        // reported as OCX012.
        final CaldaNixOptionItem3 optionItem = optiongroup.getOption3(changeOption.getOptionId());

        if (optionItem == null)
        {
            warnf("Set Option Change failed for unknown option id %s for group %s.",
                    changeOption.getOptionId(), changeOption.getOptionGroupId());
            return new GameApi.ApiResult(true, "G2S_OCX012", "Invalid Option For Option Group");
        }

        final Collection<? extends OptionConfigChangeRequest> changes = changeOption.getChanges();
        final CaldaNixOptionItem3.OptionParameter itemDef = optionItem.getDefinition();

        //check if there were too few change requests
        if (changes.size() < optionItem.getMinSelections())
        {
            warnf("There are not enough changes requests for this option ID %s.", changeOption.getOptionId());
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        //check if there were too many change requests
        if (changes.size() > optionItem.getMaxSelections())
        {
            warnf("There are too many changes for this option ID %s.", changeOption.getOptionId());
            return new GameApi.ApiResult(true, "G2S_OCX014", "Invalid paramId For Option");
        }

        //get the device that we are going to change
        final AbstractDevice device = getDeviceManager().getDevice(optiongroup.getDeviceIdentifier());

        if (device == null)
        {
            warnf("Device does not exist %s.", optiongroup.getDeviceIdentifier());
            return new GameApi.ApiResult(true, "G2S_OCX001", INVALID_DEVICE_CLASS_DEVICE_IDENTIFIER);
        }

        //check if we can handle this.
        if (optionItem.getMinSelections() == 1 && optionItem.getMaxSelections() == 1)
        {
            final GameApi.ApiResult apiResult =
                    validateOptionItem(itemDef, CollectionUtil.getFirst(optionItem.getCurrentValues()), changes, device);
            if (apiResult.isError())
                return apiResult;
        }
        else
        {
            infof("RST does not validate option config tables for option ID %s", changeOption.getOptionId());
        }

        return new GameApi.ApiResult();
    }

    /**
     * Boolean changes must be of BOOLEAN type, and a non-modifiable parameter may only repeat its
     * current value.
     */
    private GameApi.ApiResult validateValue(CaldaNixOptionItem3.BooleanOptionParameter itemDef, CaldaNixOptionItem3.OptionValue currentValue, OptionConfigChangeRequest change, AbstractDevice device)
    {
        //check that we have a change
        if (change == null)
        {
            warnf("Invalid Boolean Value");
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        //check if the change type is correct
        if (change.getType() != ChangeRequestType.BOOLEAN)
        {
            warnf("%s", THE_CHANGE_TYPE_OF_S_IS_INVALID_FOR_PARAMETER_S_IT_SHOULD_BE_A_S, change.getType(),
                    change.getParamId(), ChangeRequestType.BOOLEAN);
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        OptionConfigChangeRequestImpl.BooleanChangeRequest booleanChange = (OptionConfigChangeRequestImpl.BooleanChangeRequest)change;

        //we can only change modify remote if we can mod remote
        if (itemDef.isCanModRemote() == false)
        {
            if (((CaldaNixOptionItem3.BooleanOptionValue)currentValue).getValue() != booleanChange.getValue())
            {
                warnf(THE_PARAM_ID_OF_S_CANNOT_BE_CHANGE_BY_THE_HOST, itemDef.getParamId());
                return new GameApi.ApiResult(true, "G2S_OCX015", NON_MODIFIABLE_PARAMETER_CHANGE_REQUESTED_BY_HOST);
            }
        }

        //we passed so far
        return new GameApi.ApiResult(device.validateChange(itemDef.getParamId(), Boolean.toString(booleanChange.getValue())));
    }

    /**
     * A complex change must be of COMPLEX type, and every component listed in the definition must
     * be present with the correct subtype.
     */
    private GameApi.ApiResult validateValue(CaldaNixOptionItem3.ComplexOptionParameter itemDef, CaldaNixOptionItem3.OptionValue currentValue, OptionConfigChangeRequest change, AbstractDevice device)
    {
        //check that we have a change
        if (change == null)
        {
            warnf("Invalid Complex Value");
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        //check if the change type is correct
        if (change.getType() != ChangeRequestType.COMPLEX)
        {
            warnf("%s", THE_CHANGE_TYPE_OF_S_IS_INVALID_FOR_PARAMETER_S_IT_SHOULD_BE_A_S, change.getType(),
                    change.getParamId(), ChangeRequestType.COMPLEX);
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        //cast it to our appropriate change request
        OptionConfigChangeRequestImpl.ComplexChangeRequest complexChange = (OptionConfigChangeRequestImpl.ComplexChangeRequest)change;
        // The current value is assumed to be complex whenever the definition is complex. Each
        // component's current value is fetched by paramId.
        CaldaNixOptionItem3.ComplexOptionValue complexOptionValue = (CaldaNixOptionItem3.ComplexOptionValue)currentValue;

        // If the definition has no components, this default non-error result is returned
        // unchanged.
        GameApi.ApiResult apiResult = new GameApi.ApiResult();

        //iterate over the sub items and check that they match what we expect it to contain.
        for (CaldaNixOptionItem3.OptionParameter def: itemDef.getComponents())
        {
            if(def instanceof CaldaNixOptionItem3.BooleanOptionParameter)
            {
                OptionConfigChangeRequestImpl.BooleanChangeRequest booleanChange = (OptionConfigChangeRequestImpl.BooleanChangeRequest)complexChange.getChange(def.getParamId(), OptionConfigChangeRequestImpl.BooleanChangeRequest.class);
                apiResult = validateValue((CaldaNixOptionItem3.BooleanOptionParameter)def, complexOptionValue.getComponent(def.getParamId()), booleanChange, device);
                if(apiResult.isError())
                    return apiResult;
            }
            else if(def instanceof CaldaNixOptionItem3.DecimalOptionParameter)
            {
                OptionConfigChangeRequestImpl.DecimalChangeRequest decimalChange = (OptionConfigChangeRequestImpl.DecimalChangeRequest)complexChange.getChange(def.getParamId(), OptionConfigChangeRequestImpl.DecimalChangeRequest.class);
                apiResult = validateValue((CaldaNixOptionItem3.DecimalOptionParameter)def, complexOptionValue.getComponent(def.getParamId()), decimalChange, device);
                if(apiResult.isError())
                    return apiResult;
            }
            else if(def instanceof CaldaNixOptionItem3.IntegerOptionParameter)
            {
                OptionConfigChangeRequestImpl.IntegerChangeRequest integerChange = (OptionConfigChangeRequestImpl.IntegerChangeRequest)complexChange.getChange(def.getParamId(), OptionConfigChangeRequestImpl.IntegerChangeRequest.class);
                apiResult = validateValue((CaldaNixOptionItem3.IntegerOptionParameter)def, complexOptionValue.getComponent(def.getParamId()), integerChange, device);
                if(apiResult.isError())
                    return apiResult;
            }
            else if(def instanceof CaldaNixOptionItem3.StringOptionParameter)
            {
                OptionConfigChangeRequestImpl.StringChangeRequest stringChange = (OptionConfigChangeRequestImpl.StringChangeRequest)complexChange.getChange(def.getParamId(), OptionConfigChangeRequestImpl.StringChangeRequest.class);
                apiResult = validateValue((CaldaNixOptionItem3.StringOptionParameter)def, complexOptionValue.getComponent(def.getParamId()), stringChange, device);
                if(apiResult.isError())
                    return apiResult;
            }
            else if(def instanceof CaldaNixOptionItem3.ComplexOptionParameter)
            {
                OptionConfigChangeRequestImpl.ComplexChangeRequest innerComplexChange = (OptionConfigChangeRequestImpl.ComplexChangeRequest)complexChange.getChange(def.getParamId(), OptionConfigChangeRequestImpl.ComplexChangeRequest.class);
                apiResult = validateValue((CaldaNixOptionItem3.ComplexOptionParameter)def, complexOptionValue.getComponent(def.getParamId()), innerComplexChange, device);
                if(apiResult.isError())
                    return apiResult;
            }
        }

        return apiResult;
    }

    /**
     * Decimal changes are converted to BigDecimal so that the enum and range checks compare
     * exactly.
     */
    private GameApi.ApiResult validateValue(CaldaNixOptionItem3.DecimalOptionParameter itemDef, CaldaNixOptionItem3.OptionValue currentValue, OptionConfigChangeRequest change, AbstractDevice device)
    {
        //check that we have a change
        if (change == null)
        {
            warnf("Invalid Decimal Value");
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        //check if the change type is correct
        if (change.getType() != ChangeRequestType.DECIMAL)
        {
            warnf("%s", THE_CHANGE_TYPE_OF_S_IS_INVALID_FOR_PARAMETER_S_IT_SHOULD_BE_A_S, change.getType(),
                    change.getParamId(), ChangeRequestType.DECIMAL);
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        //cast it to our appropriate change request
        OptionConfigChangeRequestImpl.DecimalChangeRequest decimalChange = (OptionConfigChangeRequestImpl.DecimalChangeRequest)change;

        //convert to a big decimal
        final BigDecimal changeValue = BigDecimal.valueOf(decimalChange.getValue());

        // A non-empty enum list replaces the min/max range. Otherwise the value must satisfy min
        // <= value <= max, with both bounds inclusive.
        if (!(itemDef.getEnumValues().isEmpty()))
        {
            //check if the change has a matching enum.
            boolean found = false;
            for (BigDecimal enumValue : itemDef.getEnumValues())
            {
                //get the difference
                final BigDecimal diff = enumValue.add(changeValue.negate()).abs();
                //check if it is almost zero
                if (diff.doubleValue() < 0.0001)
                {
                    found = true;
                    break;
                }
            }

            //check if we found an enum
            if (!found)
            {
                warnf("The value %s of paramId of %s is an invalid enum value.", changeValue, itemDef.getParamId());
                return new GameApi.ApiResult(true, "G2S_OCX013", "Invalid Value Selected For Option");
            }
        }
        else
        {
            //compare it with the max
            final BigDecimal maxValue = itemDef.getMaxInclusive();
            if (changeValue.compareTo(maxValue) > 0)
            {
                warnf("The value %s of paramId of %s is larger then the max value of %s.", changeValue,
                        itemDef.getParamId(), maxValue);
                return new GameApi.ApiResult(true, "G2S_OCX013", "Invalid Value Selected For Option");
            }

            //compare it with the min
            final BigDecimal minValue = itemDef.getMinInclusive();
            if (changeValue.compareTo(minValue) < 0)
            {
                warnf("%s", THE_VALUE_S_OF_PARAM_ID_OF_S_IS_SMALLER_THEN_THE_MIN_VALUE_OF_S,
                        changeValue, itemDef.getParamId(), maxValue);
                return new GameApi.ApiResult(true, "G2S_OCX013", "Invalid Value Selected For Option");
            }
        }

        //we can only change modify remote if we can mod remote
        if (itemDef.isCanModRemote() == false)
        {
            //compare with a tolerance harness, we are more concerned if they sent gibberish then we are that it's exactly the same.
            final BigDecimal difference = ((CaldaNixOptionItem3.DecimalOptionValue)currentValue).getValue().add(changeValue.negate()).abs();

            if (difference.doubleValue() > 0.001)
            {
                warnf(THE_PARAM_ID_OF_S_CANNOT_BE_CHANGE_BY_THE_HOST, itemDef.getParamId());
                return new GameApi.ApiResult(true, "G2S_OCX015", NON_MODIFIABLE_PARAMETER_CHANGE_REQUESTED_BY_HOST);
            }
        }

        //we passed so far
        return new GameApi.ApiResult(device.validateChange(itemDef.getParamId(), changeValue.toString()));
    }

    /**
     * Integer changes are checked against the enum list, or the inclusive range, and then the
     * modifiability rule.
     */
    private GameApi.ApiResult validateValue(CaldaNixOptionItem3.IntegerOptionParameter itemDef, CaldaNixOptionItem3.OptionValue currentValue, OptionConfigChangeRequest change, AbstractDevice device)
    {
        //check that we have a change
        if (change == null)
        {
            warnf("Invalid Integer Value [itemDef=%s]", itemDef);
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        //check if the change type is correct
        if (change.getType() != ChangeRequestType.INTEGER)
        {
            warnf("%s", THE_CHANGE_TYPE_OF_S_IS_INVALID_FOR_PARAMETER_S_IT_SHOULD_BE_A_S, change.getType(),
                    change.getParamId(), ChangeRequestType.INTEGER);
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        //cast it to our appropriate change request
        OptionConfigChangeRequestImpl.IntegerChangeRequest integerChange = (OptionConfigChangeRequestImpl.IntegerChangeRequest)change;

        long changeValue = integerChange.getValue();

        // A non-empty enum list replaces the range check, so only listed values are accepted.
        if (!(itemDef.getEnumValues().isEmpty()))
        {
            //check if the change has a matching enum.
            if (!itemDef.getEnumValues().contains(changeValue))
            {
                warnf("The value %s of paramId of %s is not a valid enum value.", changeValue, itemDef.getParamId());
                return new GameApi.ApiResult(true, "G2S_OCX013", "Invalid Value Selected For Option");
            }
        }
        else
        {
            //compare it with the max
            final long maxValue = itemDef.getMaxInclusive();
            if (changeValue > maxValue)
            {
                warnf("The value %s of paramId of %s is larger then the max value of %s.", changeValue,
                        itemDef.getParamId(), maxValue);
                return new GameApi.ApiResult(true, "G2S_OCX013", "Invalid Value Selected For Option");
            }

            //compare it with the min
            final long minValue = itemDef.getMinInclusive();
            if (changeValue < minValue)
            {
                warnf("%s", THE_VALUE_S_OF_PARAM_ID_OF_S_IS_SMALLER_THEN_THE_MIN_VALUE_OF_S, changeValue, itemDef.getParamId(), maxValue);
                return new GameApi.ApiResult(true, "G2S_OCX013", "Invalid Value Selected For Option");
            }
        }

        //we can only change modify remote if we can mod remote
        if (itemDef.isCanModRemote() == false)
        {
            if (((CaldaNixOptionItem3.IntegerOptionValue)currentValue).getValue() != changeValue)
            {
                warnf(THE_PARAM_ID_OF_S_CANNOT_BE_CHANGE_BY_THE_HOST, itemDef.getParamId());
                return new GameApi.ApiResult(true, "G2S_OCX015", NON_MODIFIABLE_PARAMETER_CHANGE_REQUESTED_BY_HOST);
            }
        }

        //we passed so far
        return new GameApi.ApiResult(device.validateChange(itemDef.getParamId(), Long.toString(changeValue)));
    }

    /**
     * Dispatches to the overload for the definition's concrete type after confirming that the
     * paramIds match.
     */
    private GameApi.ApiResult validateValue(CaldaNixOptionItem3.OptionParameter itemDef, CaldaNixOptionItem3.OptionValue currentValue, OptionConfigChangeRequest change, AbstractDevice device)
    {
        GameApi.ApiResult result = new GameApi.ApiResult();

        //check that the param ID is the same
        if (!itemDef.getParamId().equals(change.getParamId()))
        {
            warnf("Invalid param ID of %s for %s.", change.getParamId(), itemDef.getParamId());
            return new GameApi.ApiResult(true, "G2S_OCX014", "Invalid paramId For Option");
        }

        //check the option types
        if(itemDef instanceof CaldaNixOptionItem3.BooleanOptionParameter)
        {
            result = validateValue((CaldaNixOptionItem3.BooleanOptionParameter)itemDef, currentValue, change, device);
        }
        else if(itemDef instanceof CaldaNixOptionItem3.DecimalOptionParameter)
        {
            result = validateValue((CaldaNixOptionItem3.DecimalOptionParameter)itemDef, currentValue, change, device);
        }
        else if(itemDef instanceof CaldaNixOptionItem3.IntegerOptionParameter)
        {
            result = validateValue((CaldaNixOptionItem3.IntegerOptionParameter)itemDef, currentValue, change, device);
        }
        else if(itemDef instanceof CaldaNixOptionItem3.StringOptionParameter)
        {
            result = validateValue((CaldaNixOptionItem3.StringOptionParameter)itemDef, currentValue, change, device);
        }
        else if(itemDef instanceof CaldaNixOptionItem3.ComplexOptionParameter)
        {
            result = validateValue((CaldaNixOptionItem3.ComplexOptionParameter)itemDef, currentValue, change, device);
        }

        return result;
    }

    /**
     * Annotation-based boolean check: the current value comes from reflection on the parameter
     * data.
     */
    private GameApi.ApiResult validateValue(OptionGroup.ParameterBlockBooleanFieldAnnotation booleanParam, OptionConfigChangeRequestImpl.BooleanChangeRequest booleanChange, boolean currentValue, AbstractDevice device)
    {
        //check that we have a change
        if (booleanChange == null)
        {
            warnf("Invalid Boolean Value");
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        //check the value
        boolean changeValue = booleanChange.getValue();

        //can we change this value by modifying the remote?
        if (booleanParam.canModRemote() == false)
        {
            //is the current value different from change value
            if (currentValue != changeValue)
            {
                warnf(THE_PARAM_ID_OF_S_CANNOT_BE_CHANGE_BY_THE_HOST, booleanParam.paramId());
                return new GameApi.ApiResult(true, "G2S_OCX015", NON_MODIFIABLE_PARAMETER_CHANGE_REQUESTED_BY_HOST);
            }
        }

        //we passed so far
        return new GameApi.ApiResult(device.validateChange(booleanParam.paramId(), Boolean.toString(booleanChange.getValue())));
    }

    /**
     * Annotation-based integer check, without a device-level validateChange call.
     */
    private GameApi.ApiResult validateValue(OptionGroup.ParameterBlockIntegerFieldAnnotation integerParam, OptionConfigChangeRequestImpl.IntegerChangeRequest integerChange, long currentValue)
    {
        //check that we have a change
        if (integerChange == null)
        {
            warnf("Invalid Integer Value [integerParam=%s]", integerParam);
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        //check the value
        long changeValue = integerChange.getValue();

        //compare it with the max
        final long maxValue = integerParam.maxValue();
        if (changeValue > maxValue)
        {
            warnf("The value %s of paramId of %s is larger then the max value of %s.", changeValue, integerParam.paramId(), maxValue);
            return new GameApi.ApiResult(true, "G2S_OCX013", "Invalid Value Selected For Option");
        }

        //compare it with the min
        final long minValue = integerParam.minValue();
        if (changeValue < minValue)
        {
            warnf("%s", THE_VALUE_S_OF_PARAM_ID_OF_S_IS_SMALLER_THEN_THE_MIN_VALUE_OF_S, changeValue, integerParam.paramId(), minValue);
            return new GameApi.ApiResult(true, "G2S_OCX013", "Invalid Value Selected For Option");
        }

        //can we change this value by modifying the remote?
        if (integerParam.canModRemote() == false)
        {
            //is the current value different from change value
            if (currentValue != changeValue)
            {
                warnf(THE_PARAM_ID_OF_S_CANNOT_BE_CHANGE_BY_THE_HOST, integerParam.paramId());
                return new GameApi.ApiResult(true, "G2S_OCX015", NON_MODIFIABLE_PARAMETER_CHANGE_REQUESTED_BY_HOST);
            }
        }

        //we passed so far
        return new GameApi.ApiResult();
    }

    private GameApi.ApiResult validateValue(OptionGroup.ParameterBlockStringEnumFieldAnnotation stringEnumParam, OptionConfigChangeRequestImpl.StringChangeRequest stringChange, String currentValue)
    {
        //check that we have a change
        if (stringChange == null)
        {
            warnf("Invalid String Value");
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        //check the value
        String changeValue = stringChange.getValue();

        //can we change this value by modifying the remote?
        if (stringEnumParam.canModRemote() == false)
        {
            //is the current value different from change value
            if (!currentValue.equals(changeValue))
            {
                warnf(THE_PARAM_ID_OF_S_CANNOT_BE_CHANGE_BY_THE_HOST, stringEnumParam.paramId());
                return new GameApi.ApiResult(true, "G2S_OCX015", NON_MODIFIABLE_PARAMETER_CHANGE_REQUESTED_BY_HOST);
            }
        }

        //we passed so far
        return new GameApi.ApiResult();
    }

    /**
     * Annotation-based string check: the length bounds are applied before the modifiability rule.
     */
    private GameApi.ApiResult validateValue(OptionGroup.ParameterBlockStringFieldAnnotation stringParam, OptionConfigChangeRequestImpl.StringChangeRequest stringChange, String currentValue)
    {
        //check that we have a change
        if (stringChange == null)
        {
            warnf("Invalid String Value");
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        //check the value
        String changeValue = stringChange.getValue();

        //compare it with the max
        final long maxValue = stringParam.maxLength();
        if (changeValue.length() > maxValue)
        {
            warnf("The value %s of paramId of %s is longer then the max length of %s.", changeValue, stringParam.paramId(), maxValue);
            return new GameApi.ApiResult(true, "G2S_OCX013", "Invalid Value Selected For Option");
        }

        //compare it with the min
        final long minValue = stringParam.minLength();
        if (changeValue.length() < minValue)
        {
            warnf("%s", THE_VALUE_S_OF_PARAM_ID_OF_S_IS_SMALLER_THEN_THE_MIN_VALUE_OF_S, changeValue, stringParam.paramId(), minValue);
            return new GameApi.ApiResult(true, "G2S_OCX013", "Invalid Value Selected For Option");
        }

        //can we change this value by modifying the remote?
        if (stringParam.canModRemote() == false)
        {
            //is the current value different from change value
            if (!currentValue.equals(changeValue))
            {
                warnf(THE_PARAM_ID_OF_S_CANNOT_BE_CHANGE_BY_THE_HOST, stringParam.paramId());
                return new GameApi.ApiResult(true, "G2S_OCX015", NON_MODIFIABLE_PARAMETER_CHANGE_REQUESTED_BY_HOST);
            }
        }

        //we passed so far
        return new GameApi.ApiResult();
    }

    /**
     * String changes are checked against the enum list, or the length bounds, and then the
     * modifiability rule.
     */
    private GameApi.ApiResult validateValue(CaldaNixOptionItem3.StringOptionParameter paramDef, CaldaNixOptionItem3.OptionValue currentValue, OptionConfigChangeRequest change, AbstractDevice device)
    {
        //check that we have a change
        if (change == null)
        {
            warnf("Invalid String Value");
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        //check if the change type is correct
        if (change.getType() != ChangeRequestType.STRING)
        {
            warnf("%s", THE_CHANGE_TYPE_OF_S_IS_INVALID_FOR_PARAMETER_S_IT_SHOULD_BE_A_S, change.getType(),
                    change.getParamId(), ChangeRequestType.STRING);
            return new GameApi.ApiResult(true, "G2S_OCX017", INVALID_CHANGE_REQUEST);
        }

        //cast it to our appropriate change request
        OptionConfigChangeRequestImpl.StringChangeRequest stringChange = (OptionConfigChangeRequestImpl.StringChangeRequest)change;

        String changeValue = stringChange.getValue();

        // A non-empty enum list replaces the length bounds entirely. An enum match is accepted
        // even if its length is outside the minimum and maximum.
        if (!(paramDef.getEnumValues().isEmpty()))
        {
            //check if the change has a matching enum.
            if (!paramDef.getEnumValues().contains(changeValue))
            {
                warnf("The value of %s for paramId of %s is not a valid enum value", changeValue, paramDef.getParamId());
                return new GameApi.ApiResult(true, "G2S_OCX013", "Invalid Value Selected For Option");
            }
        }
        else
        {
            //compare it with the max
            final int maxValue = paramDef.getMaxLength();
            if (changeValue.length() > maxValue)
            {
                warnf("The length of %s of paramId of %s is larger then the max value of %s.", changeValue, paramDef.getParamId(), maxValue);
                return new GameApi.ApiResult(true, "G2S_OCX013", "Invalid Value Selected For Option");
            }

            //compare it with the min
            final int minValue = paramDef.getMinLength();
            if (changeValue.length() < minValue)
            {
                warnf("The length of %s of paramId of %s is smaller then the min value of %s.", changeValue, paramDef.getParamId(), minValue);
                return new GameApi.ApiResult(true, "G2S_OCX013", "Invalid Value Selected For Option");
            }
        }

        //we can only change modify remote if we can mod remote
        if (paramDef.isCanModRemote() == false)
        {
            if (!((CaldaNixOptionItem3.StringOptionValue)currentValue).getValue().equals(changeValue))
            {
                warnf(THE_PARAM_ID_OF_S_CANNOT_BE_CHANGE_BY_THE_HOST, paramDef.getParamId());
                return new GameApi.ApiResult(true, "G2S_OCX015", NON_MODIFIABLE_PARAMETER_CHANGE_REQUESTED_BY_HOST);
            }
        }

        //we passed so far
        return new GameApi.ApiResult(device.validateChange(paramDef.getParamId(), changeValue));
    }
}
