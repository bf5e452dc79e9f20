/*
 * Applies communications-class commands to the data model and keeps the MTP service in step with
 * the EGM. A commsOnLine command raises a session flag that the next descriptor list consumes, so
 * DescriptorListHandler learns whether those descriptors begin a new session. Profile commands are
 * checked, stored on the device and pushed synchronously to the MTP service when that service API
 * is available. An online, multicast-allowed status, and every multicast list, start a
 * short-running thread that updates the MTP service so the caller does not wait for it. The
 * remaining communications commands change nothing.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.DescriptorListHandler;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsClosing;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsDisabled;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLine;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsProfile;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsStatus;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsDescriptorList;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsGetMcastKeyUpdate;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsJoinMcastAck;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAlive;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAliveAck;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsLeaveMcastAck;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsMcastKeyAck;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsMcastList;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetKeepAliveAck;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsDeviceMulticastEndPoint;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.g2s.events.DeviceStatusChangedMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberOptional;

public abstract class DataModelUpdaterCommunications
    extends DataModelUpdaterCommConfig
{
    /**
     * Set by commsOnLine and cleared when read by getNewCommsSession. It is volatile so that a
     * write on one thread is visible to a read on any other.
     */
    private volatile boolean newCommsSession;

    /**
     * Constructor
     */
    protected DataModelUpdaterCommunications(final CoreSmartHostEgm egm,
        final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder)
    {
        super(egm, deviceHolder);
    }


    /**
     * CloseComms
     */
    @ClassUtil.InvokedByReflection
    public void update(CommunicationsDevice device,
        CommunicationsCommsClosing command)
    {
    }


    /**
     * DisableComms
     */
    @ClassUtil.InvokedByReflection
    public void update(CommunicationsDevice device,
        CommunicationsCommsDisabled command)
    {
    }


    @ClassUtil.InvokedByReflection
    public void update(CommunicationsDevice device,
        CommunicationsCommsOnLine command)
    {
        // This only raises the flag; the next descriptor list reads and clears it. So two onLine
        // commands before a single descriptor list still produce one new-session pass.
        this.newCommsSession = true;
    }


    /**
     * GetCommsProfile
     */
    @ClassUtil.InvokedByReflection
    public void update(CommunicationsDevice device,
        CommunicationsCommsProfile command)
    {
        // Configuration ID check against device profile
        checkConfigurationId(device,
            command.getProfile().getConfigurationId(),
            command);

        // The profile is stored first, so the device handed to the MTP service already carries the
        // new profile.
        device.update(command.getProfile());

        UberOptional<MtpServiceApi> optional = PlatformServicesManagerFactoryImpl
            .getServiceApi(MtpServiceApi.class, true);
        // Runs on the calling thread, unlike the status and multicast-list updates. If the API is
        // absent, nothing is updated and nothing is logged.
        optional.ifPresent(api -> api.update(device));
    }


    /**
     * GetCommsStatus
     */
    @ClassUtil.InvokedByReflection
    public void update(CommunicationsDevice device,
        CommunicationsCommsStatus command)
    {
        // Configuration ID Status check against device profile
        checkConfigurationId(device, command);

        // If the Device is online and allowed to multicast, we create a
        // thread to update MTP service with the EGM
        if (command.getStatus().getCommsState() == CommunicationsState.ONLINE
            && device.getProfile().isAllowMulticast())
        {
            // Both conditions must hold. A non-online state, or an online status whose profile
            // disallows multicast, skips the MTP update entirely. The multicast flag comes from
            // the profile already stored on the device, not from this command.
            Thread thread = ThreadManagerUtil.newInstance(
                new ShortRunningThread()
                {
                    @Override
                    public void execute()
                    {
                        UberOptional<MtpServiceApi> optApi = PlatformServicesManagerFactoryImpl
                            .getServiceApi(MtpServiceApi.class, true);
                        if (optApi.isPresent())
                        {
                            debugf("Update MTP Service with Egm: %s",
                                getEgm());
                            // The whole EGM is passed, not just this device. The lookup happens
                            // inside the thread, so the service's presence is checked when the
                            // thread runs rather than when the status arrived.
                            optApi.get().update(getEgm());
                        }
                        else
                        {
                            warnf(
                                "Unable to update MTP service with "
                                    + "Comms Profile.  The MTP Service API is missing.");
                        }
                    }
                },
                "[" + getEgmId().toDisplayable()
                    + "] Communication Comms Status update");
            // The thread is started and not joined, so this method returns before the MTP update
            // completes.
            thread.start();
        }

        // Posted for every status, whatever the comms state or multicast setting, and
        // asynchronously so that listeners do not hold up command handling.
        MessageBusFactoryImpl.getInstance()
            .postAsync(new DeviceStatusChangedMBEvent(device));
    }


    /**
     * DescriptorList
     */
    @ClassUtil.InvokedByReflection
    public void update(CommunicationsDevice device,
        CommunicationsDescriptorList command)
    {
        // All descriptors are handled within DescriptorListHandler
        new DescriptorListHandler(getEgm(), command.getDescriptors(),
            getNewCommsSession()).execute();
    }


    /**
     * GetMcastKeyUpdate
     */
    @ClassUtil.InvokedByReflection
    public void update(CommunicationsDevice device,
        CommunicationsGetMcastKeyUpdate command)
    {
    }


    /**
     * JoinMcastAck
     */
    @ClassUtil.InvokedByReflection
    public void update(CommunicationsDevice device,
        CommunicationsJoinMcastAck command)
    {
    }


    /**
     * KeepAlive
     */
    @ClassUtil.InvokedByReflection
    public void update(CommunicationsDevice device,
        CommunicationsKeepAlive command)
    {
    }


    /**
     * KeepAliveAck
     */
    @ClassUtil.InvokedByReflection
    public void update(CommunicationsDevice device,
        CommunicationsKeepAliveAck command)
    {
    }


    /**
     * LeaveMcastAck
     */
    @ClassUtil.InvokedByReflection
    public void update(CommunicationsDevice device,
        CommunicationsLeaveMcastAck command)
    {
    }


    /**
     * McastKeyAck
     */
    @ClassUtil.InvokedByReflection
    public void update(CommunicationsDevice device,
        CommunicationsMcastKeyAck command)
    {
    }


    /**
     * GetMcastList
     */
    @ClassUtil.InvokedByReflection
    public void update(CommunicationsDevice device,
        CommunicationsMcastList command)
    {
        // Endpoints are stored before validation, so invalid ones are kept on the device and also
        // passed to the MTP service; the loop below only logs them.
        device.update(command.getEndPoints());

        for (CommunicationsDeviceMulticastEndPoint endPoint : command
            .getEndPoints())
        {
            // Each invalid multicast location gets its own warning. For example, a list with two
            // bad endpoints logs two warnings and is otherwise handled like a valid one.
            if (!endPoint.getMulticastLocation().isValid())
            {
                warnf(
                    "EGM %s sent us an semantically invalid MTP address: %s",
                    getEgmId(), endPoint.getMulticastLocation());
            }
        }

        Thread thread = ThreadManagerUtil.newInstance(
            new ShortRunningThread()
            {
                @Override
                public void execute()
                {
                    UberOptional<MtpServiceApi> optApi = PlatformServicesManagerFactoryImpl
                        .getServiceApi(MtpServiceApi.class, true);
                    if (optApi.isPresent())
                    {
                        infof("Update MTP Service with Mcast List of Egm: %s",
                            getEgm());
                        // The device and command are captured by the anonymous thread, so the
                        // endpoint list is read when the thread runs, after this handler may
                        // already have returned.
                        optApi.get().update(getEgm(), device,
                            command.getEndPoints(), "Data Model Updater");
                    }
                    else
                    {
                        warnf("Unable to update MTP service with Comms Mcast "
                            + "List.  The MTP Service API is missing.");
                    }
                }
            },
            "[" + getEgmId().toDisplayable()
                + "] Communication Mcast List update");

        thread.start();
    }


    /**
     * SetKeepAlive
     */
    @ClassUtil.InvokedByReflection
    public void update(CommunicationsDevice device,
        CommunicationsSetKeepAliveAck command)
    {
    }


    @ClassUtil.InvokedByReflection
    public void update(CommunicationsDevice device,
        G2sErrorCommand command)
    {
    }


    @ClassUtil.InvokedByReflection
    public void update(CommunicationsDevice device,
        ThirdPartyCommand command)
    {
    }

    /**
     * Read-and-clear: returns the flag's value and resets it, so only the first descriptor list
     * after a commsOnLine sees true. A later list, or one with no preceding onLine, sees false.
     */
    private boolean getNewCommsSession()
    {
        boolean newCommsSessionTemp = this.newCommsSession;
        this.newCommsSession = false; // reset for next time
        return newCommsSessionTemp;
    }
}
