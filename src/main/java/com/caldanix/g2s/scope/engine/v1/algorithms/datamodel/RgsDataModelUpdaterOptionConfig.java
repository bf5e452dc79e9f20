/*
 * Applies option-configuration G2S commands to an RgsOptionConfigDevice; as the top layer here, it
 * inherits every overload of the download, game-play, GAT and handpay layers. Status, mode status
 * and profile are copied into the device, and change-log lists are reduced to their latest entry.
 * Both option-list commands are re-parsed from their raw XML into an RgsOptionConfigOptionList,
 * which is stored in the device and announced with an OptionListChangedMBEvent. The first variant
 * also pushes each integer G2S_configurationId it finds onto the matching device of the EGM data
 * model.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.datamodel;

import com.caldanix.g2s.scope.engine.v1.algorithms.datamodel.mbevents.OptionListChangedMBEvent;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionChangeLogList;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionChangeLogStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionChangeStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionConfigModeStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionConfigProfile;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsDeviceOption;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsOptionConfigOptionList;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsOptionValueMap;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.host.RgsOptionConfigDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public abstract class RgsDataModelUpdaterOptionConfig extends RgsDataModelUpdaterHandpay {

    protected RgsDataModelUpdaterOptionConfig(CoreSmartHostEgm egm, G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm, deviceHolder);
    }

    /**
     * Errors for this device are accepted without effect.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsOptionConfigDevice device, G2sErrorCommand command) {
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsOptionConfigDevice device, OptionConfigOptionChangeLogList command) {
        // Only the latest entry of the sorted option change log is recorded, under the device
        // class.
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    /**
     * Change-log status reports are accepted without effect.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsOptionConfigDevice device, OptionConfigOptionChangeLogStatus command) {
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsOptionConfigDevice device, OptionConfigOptionChangeStatus command) {
        device.update(command);
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsOptionConfigDevice device, OptionConfigOptionConfigModeStatus command) {
        device.update(command.getStatus());
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsOptionConfigDevice device, OptionConfigOptionConfigProfile command) {
        device.update(command.getProfile());
    }

    /**
     * Every failure in parsing, walking or updating is caught and logged, so a malformed list
     * never escapes this method. If the failure happens after device.update, the device keeps the
     * new list but no event is posted.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsOptionConfigDevice device, OptionConfigOptionList command) {
        try {
            XmlContent content = command.getXmlContent();

            // Parse the command
            Document document = W3CUtils.parse(content);

            // Get to the relevant command node
            Element g2sBodyElement = (Element) W3CUtils.getFirstChild(document.getDocumentElement(), Node.ELEMENT_NODE);
            // The command element is reached in three steps from the document root: body, then
            // class, then command. Each step takes the first child of type ELEMENT_NODE, so the
            // wanted element must be the first element at every level.
            Element classElement = (Element) W3CUtils.getFirstChild(g2sBodyElement, Node.ELEMENT_NODE);
            Element commandElement = (Element) W3CUtils.getFirstChild(classElement, Node.ELEMENT_NODE);

            // Create the option list
            RgsOptionConfigOptionList optionList = new RgsOptionConfigOptionList(commandElement);

            // Update the device
            device.update(optionList);

            // Update the configuration ids of the egm data model devices
            optionList.getDeviceOptions().forEach(deviceOption -> {
                // Nested walk over each device option and each of its option groups; a group
                // without the G2S_protocolOptions item is skipped without any log message.
                deviceOption.getOptionGroups().forEach(optionGroup -> {
                    // Get the G2S_protocolOptions option item
                    RgsDeviceOption.RgsOptionGroup.RgsOptionItem optionItem = optionGroup.getOption("G2S_protocolOptions");
                    if (optionItem != null) {
                        // The option has G2S_protocolOptions parameter: Get the value for key G2S_protocolParams
                        RgsOptionValueMap valueMap = optionItem.getParameterValues();
                        RgsOptionValueMap.RgsBaseOptionValue value = valueMap.getValue("G2S_protocolParams");
                        // Only a complex value can hold the G2S_configurationId field. A missing
                        // value makes instanceof false, so it is skipped just like a value of
                        // another kind.
                        if (value instanceof RgsOptionValueMap.RgsComplexOptionValue cValue) {
                            // Get the G2S_configurationId field value
                            RgsOptionValueMap.RgsBaseOptionValue optionValue = cValue.getValue("G2S_configurationId");
                            // Only an integer value is used. For example, a G2S_configurationId of
                            // 42 in the option for device class C and id 3 sets configuration id
                            // 42 on the data-model device (C, 3).
                            if (optionValue instanceof RgsOptionValueMap.RgsIntegerOptionValue rOptionValue) {
                                // It's an integer: Update the egm data model device
                                long configurationId = rOptionValue.getValue();
                                G2sDeviceIdentifier di = new DeviceIdentifierImpl(deviceOption.getDeviceClass(), deviceOption.getDeviceId());
                                // The device is looked up with true as the second argument. If the
                                // result is still null, the id is dropped with a warning and the
                                // walk continues with the next group instead of failing the whole
                                // list.
                                AbstractDevice dev = getDevice(di, true);
                                if (dev == null) {
                                    LoggerFacade.warnf("DataModelUpdaterOptionConfig.update failed to find device %s", di);
                                } else {
                                    dev.setConfigurationId(configurationId);
                                }
                            }
                        }
                    }
                });
            });

            // Post a MB event
            OptionListChangedMBEvent event = new OptionListChangedMBEvent(getEgm(), device, optionList);
            // The event is posted only after the device and every configuration id have been
            // updated, and it carries the EGM, the device and the parsed list.
            MessageBusFactoryImpl.getInstance().postAsync(event);
        } catch (Exception e) {
            LoggerFacade.errorf(e, "Unable to update");
        }
    }

    /**
     * Same parse, device update and event as the first option-list handler, but this variant
     * copies no configuration ids onto other devices.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsOptionConfigDevice device, OptionConfigOptionList2 command) {
        try {
            XmlContent content = command.getXmlContent();

            // Parse the command
            Document document = W3CUtils.parse(content);

            // Get to the relevant command node
            Element g2sBodyElement = (Element) W3CUtils.getFirstChild(document.getDocumentElement(), Node.ELEMENT_NODE);
            Element classElement = (Element) W3CUtils.getFirstChild(g2sBodyElement, Node.ELEMENT_NODE);
            Element commandElement = (Element) W3CUtils.getFirstChild(classElement, Node.ELEMENT_NODE);

            // Create the option list
            RgsOptionConfigOptionList optionList = new RgsOptionConfigOptionList(commandElement);

            // Update the device
            device.update(optionList);

            // Post a MB event
            OptionListChangedMBEvent event = new OptionListChangedMBEvent(getEgm(), device, optionList);
            MessageBusFactoryImpl.getInstance().postAsync(event);
        } catch (Exception e) {
            // As in the first variant, any exception is logged and swallowed, and no event is
            // posted after a failure.
            LoggerFacade.errorf(e, "Unable to update");
        }
    }

    /**
     * Ignores third-party commands; like the game-play counterpart, it carries no
     * InvokedByReflection marker.
     */
    public void update(RgsOptionConfigDevice device, ThirdPartyCommand command) {
        // No op
    }

}
