/*
 * Communications config layer of the updater chain, stacked on the bonus layer. Change status goes
 * to the device as the whole command, while mode status and profile go as their payloads. A log
 * list records its latest entry under the device class. A host list is rebuilt from the command's
 * raw XML instead of its typed form: the command element is located in the parsed document and
 * wrapped in RgsCommConfigCommHostList, and the device is updated with it. A
 * CommHostListChangedMBEvent is then posted asynchronously. Log status, error and third-party
 * commands change nothing.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.datamodel;

import com.caldanix.g2s.scope.engine.v1.algorithms.datamodel.mbevents.CommHostListChangedMBEvent;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommChangeLogList;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommChangeLogStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommChangeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommConfigModeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommConfigProfile;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommHostList;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.devices.host.RgsCommConfigCommHostList;
import com.caldanix.gsa.g2s.devices.host.RgsCommConfigDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public abstract class RgsDataModelUpdaterCommConfig extends RgsDataModelUpdaterBonus
{
    protected RgsDataModelUpdaterCommConfig(final CoreSmartHostEgm egm,
        final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder)
    {
        super(egm, deviceHolder);
    }

    @ClassUtil.InvokedByReflection
    public void update(final RgsCommConfigDevice device, final CommConfigCommChangeLogList command)
    {
        // Only the newest change log entry is kept, under the comm config device's class.
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    @ClassUtil.InvokedByReflection
    @SuppressWarnings("UnusedParameters")
    public void update(final RgsCommConfigDevice device, final CommConfigCommChangeLogStatus command)
    {
        // CommConfig device does not store this information.
    }

    @ClassUtil.InvokedByReflection
    public void update(final RgsCommConfigDevice device, final CommConfigCommChangeStatus command)
    {
        // The whole change status command goes to the device, unlike mode status and profile
        // below, which pass only their payloads.
        device.update(command);
    }

    @ClassUtil.InvokedByReflection
    public void update(final RgsCommConfigDevice device, final CommConfigCommConfigModeStatus command)
    {
        device.update(command.getStatus());
    }

    @ClassUtil.InvokedByReflection
    public void update(final RgsCommConfigDevice device, final CommConfigCommConfigProfile command)
    {
        device.update(command.getProfile());
    }

    @ClassUtil.InvokedByReflection
    public void update(final RgsCommConfigDevice device, final CommConfigCommHostList command)
    {
        // Any exception from getting the XML, parsing it or walking the elements is logged here
        // and the method returns normally. In that case the device keeps its old host list and no
        // change event is posted.
        try
        {
            final XmlContent content = command.getXmlContent();
            // The XML is parsed because RgsCommConfigCommHostList is built from a DOM element
            // rather than from the typed command.
            final Document document = W3CUtils.parse(content);
            // Walk down g2sMessage -> g2sBody -> class element -> command element.
            final Element g2sBodyElement = (Element) W3CUtils.getFirstChild(document.getDocumentElement(),
                Node.ELEMENT_NODE);
            // Each step asks for the first element child, so whitespace and other non-element
            // nodes between tags are skipped.
            final Element classElement = (Element) W3CUtils.getFirstChild(g2sBodyElement, Node.ELEMENT_NODE);
            final Element commandElement = (Element) W3CUtils.getFirstChild(classElement, Node.ELEMENT_NODE);
            // The device is updated before the event is posted, so anything reacting to the event
            // sees the new host list.
            device.update(new RgsCommConfigCommHostList(commandElement));
            // The event carries the EGM id and the device itself, and it is posted asynchronously.
            MessageBusFactoryImpl.getInstance().postAsync(new CommHostListChangedMBEvent(getEgmId(), device));
        }
        catch (final Exception e)
        {
            LoggerFacade.errorf(e, "Unable to update");
        }
    }

    @ClassUtil.InvokedByReflection
    @SuppressWarnings("UnusedParameters")
    public void update(final RgsCommConfigDevice device, final G2sErrorCommand command)
    {
        // CommConfig device does not store this information.
    }

    @SuppressWarnings("UnusedParameters")
    public void update(final RgsCommConfigDevice device, final ThirdPartyCommand command)
    {
        // CommConfig device does not store this information.
    }
}
