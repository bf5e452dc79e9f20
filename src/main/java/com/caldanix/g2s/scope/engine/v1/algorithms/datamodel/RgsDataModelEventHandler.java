/*
 * One layer of the data model updater chain that applies event handler device commands to the
 * device model. Each overload is selected by its device and command parameter types. An event
 * report updates the device model and is then checked against the events registered for
 * snapshotting. When it matches, a snapshot name is derived from the event code and the event id,
 * and an event-compare event is posted on the message bus. That event pairs the previous snapshot
 * name with the new one, and the new name then becomes the stored baseline.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.datamodel;

import com.caldanix.g2s.scope.engine.devices.RgsEventHandlerDevice;
import com.caldanix.g2s.smarthost.v1.algorithms.datamodel.DataModelUpdaterSign;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerClearEventSubAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventHandlerLogList;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventHandlerLogStatus;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventHandlerProfile;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventHandlerStatus;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventSubList;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventSubAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSupportedEvents;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.devices.EventToWaitFor;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.g2s.events.EventCompareMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.TextUtil;

public abstract class RgsDataModelEventHandler extends DataModelUpdaterSign
{
    /**
     * This is the zero-padded width of the event id part of a snapshot name.
     */
    private static final int FIELD_SIZE = 6;
    /**
     * Taking the event id modulo this value keeps it between 0 and 999999, so it always fits in
     * FIELD_SIZE digits. For example, id 12345678 becomes 345678, and id 42 becomes 000042.
     */
    private static final int MAX_EVENT_ID = 1000000;

    protected RgsDataModelEventHandler(final CoreSmartHostEgm egm,
        final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder)
    {
        super(egm, deviceHolder);
    }

    @ClassUtil.InvokedByReflection
    @SuppressWarnings("UnusedParameters")
    public void update(final RgsEventHandlerDevice device, final EventHandlerClearEventSubAck command)
    {
        // EventHandler device does not store this information.
    }

    @ClassUtil.InvokedByReflection
    public void update(final RgsEventHandlerDevice device, final EventHandlerEventHandlerLogList command)
    {
        // Only the latest entry of the sorted log is recorded, under the event handler device's
        // class.
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    @ClassUtil.InvokedByReflection
    public void update(final RgsEventHandlerDevice device, final EventHandlerEventHandlerLogStatus command)
    {
        device.update(command);
    }

    @ClassUtil.InvokedByReflection
    public void update(final RgsEventHandlerDevice device, final EventHandlerEventHandlerProfile command)
    {
        device.update(command.getProfile());
    }

    @ClassUtil.InvokedByReflection
    public void update(final RgsEventHandlerDevice device, final EventHandlerEventHandlerStatus command)
    {
        device.update(command.getStatus());
    }

    @ClassUtil.InvokedByReflection
    public void update(final RgsEventHandlerDevice device, final EventHandlerEventReport command)
    {
        // The report is applied to the event handler device first and then given to updateDevices.
        device.update(command);
        updateDevices(command);
        // The match key uses the device class of the device that raised the event, not the event
        // handler device. With the event code it must equal a registered EventToWaitFor for a
        // snapshot to be taken.
        final EventToWaitFor event = new EventToWaitFor(command.getEventReport().getDevice().getDeviceClass(),
            command.getEventCode());
        if (this.getEventsToWaitFor().contains(event))
        {
            // This builds names such as "eventCompare.<code>.000042", using the truncated and
            // padded id from above.
            final String snapshotName = "eventCompare." + command.getEventCode() + "."
                + TextUtil.padLeftZero(command.getEventReport().getEventId() % MAX_EVENT_ID, FIELD_SIZE);
            // The event is built before setLastSnapshot, so it carries the old baseline as the
            // start point and the new name as the target. Swapping the order would compare a
            // snapshot with itself.
            final EventCompareMBEvent mbEvent = new EventCompareMBEvent(this.getEgmId(), this.isCompareEventSnapshots(),
                this.getLastSnapshot(), snapshotName);
            // The new snapshot is the baseline for the next compare.
            this.setLastSnapshot(snapshotName);
            // The post is asynchronous, so this handler returns without waiting for any compare to
            // run.
            MessageBusFactoryImpl.getInstance().postAsync(mbEvent);
        }
    }

    @ClassUtil.InvokedByReflection
    public void update(final RgsEventHandlerDevice device, final EventHandlerEventSubList command)
    {
        device.update(command);
    }

    @ClassUtil.InvokedByReflection
    @SuppressWarnings("UnusedParameters")
    public void update(final RgsEventHandlerDevice device, final EventHandlerSetEventSubAck command)
    {
        // EventHandler device does not store this information.
    }

    @ClassUtil.InvokedByReflection
    public void update(final RgsEventHandlerDevice device, final EventHandlerSupportedEvents command)
    {
        // Supported events are handled by the superclass's shared handler for this device.
        super.update(device, command);
    }

    @ClassUtil.InvokedByReflection
    @SuppressWarnings("UnusedParameters")
    public void update(final RgsEventHandlerDevice device, final G2sErrorCommand command)
    {
        // EventHandler device does not store this information.
    }

    @ClassUtil.InvokedByReflection
    @SuppressWarnings("UnusedParameters")
    public void update(final RgsEventHandlerDevice device, final ThirdPartyCommand command)
    {
        // EventHandler device does not store this information.
    }
}
