/*
 * Answers messages that the EGM sends to this host's optionConfig devices. Option change status
 * and option list messages are each acknowledged at once, without being checked or stored. Event
 * reports are dropped. The event subscription asks for every event from the optionConfig device
 * class.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.optionconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionChangeStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionChangeStatusAck;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionListAck;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.utils.ClassUtil;

public class OptionConfigCommandHandler
    extends HostAlgorithmCommandHandlerSkeleton<OptionConfigAlgorithmConfig>
{
    public OptionConfigCommandHandler(final OptionConfigAlgorithm algorithm)
    {
        super(algorithm);
    }

    @Override
    public void eventHandlerEventReport(final EventHandlerDevice device, final G2sCommsManager commsManager, final EventHandlerEventReport request)
    {
// Event reports are ignored
    }

    /**
     * The acknowledgement copies the configuration id and the transaction id from the request's
     * change status, so the EGM can match it to its own change. The change itself is not
     * inspected.
     */
    @SuppressWarnings("unused")
    @ClassUtil.InvokedByReflection
    public void optionConfigOptionChangeStatus(final OptionConfigDevice device, final G2sCommsManager commsManager, final OptionConfigOptionChangeStatus request)
    {
        OptionConfigOptionChangeStatusAck response = new OptionConfigOptionChangeStatusAck(device,
                request.getChangeStatus().getConfigurationId(), request.getChangeStatus().getTransactionId());
        sendResponse(request, response);
    }

    /**
     * The option list is not read: only a log line and a plain acknowledgement for the device are
     * produced.
     */
    @SuppressWarnings("unused")
    public void optionConfigOptionList(final OptionConfigDevice device, final G2sCommsManager commsManager, final OptionConfigOptionList request)
    {
        infof("The EGM sent us an Option List");
        OptionConfigOptionListAck response = new OptionConfigOptionListAck(device);
        sendResponse(request, response);
    }

    /**
     * OptionList2 messages get the same handling as OptionList: a log line and the same
     * acknowledgement type.
     */
    @SuppressWarnings("unused")
    @ClassUtil.InvokedByReflection
    public void optionConfigOptionList(final OptionConfigDevice device, final G2sCommsManager commsManager, final OptionConfigOptionList2 request)
    {
        infof("The EGM sent us an Option List");
        OptionConfigOptionListAck response = new OptionConfigOptionListAck(device);
        sendResponse(request, response);
    }

    /**
     * One filter with all flags set for the OPTION_CONFIG device class, so no event from those
     * devices is filtered out.
     */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
        filterSet.add(filterSet.createFilter()
                .deviceClass(DeviceClass.OPTION_CONFIG)
                .allFlags(true));

        return filterSet;
    }
}
