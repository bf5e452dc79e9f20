package com.caldanix.g2s.smarthost.v1.algorithms.mystery;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.services.mystery.MysteryServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.commands.mystery.MysteryGameResult;
import com.caldanix.gsa.g2s.commands.mystery.MysteryGameResultAck;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryCommit;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryCommitAck;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.MysteryDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberOptional;

/**
 * Mystery command handler. Handles mystery game results, mystery commits, and EGM event reports used to keep the mystery service informed
 * about the communications state and wagers of the EGM.
 */
public class MysteryCommandHandler extends HostAlgorithmCommandHandlerSkeleton<MysteryAlgorithmConfig> {

    /**
     * Constructor.
     *
     * @param algorithm the smart host algorithm that owns this command handler
     */
    public MysteryCommandHandler(final HostAlgorithm<? extends HostAlgorithmConfig> algorithm) {
        super(algorithm);
    }

    /**
     * This is where event reports from the EGM are sent. Communications state changes and money wagered events are forwarded to the mystery
     * service.
     */
    @ClassUtil.InvokedByReflection
    @Override
    public void eventHandlerEventReport(final EventHandlerDevice device, final G2sCommsManager manager, final EventHandlerEventReport command) {

        String eventCode = command.getEventCode();

        // Looked up on every report rather than using the algorithm's service, so events are
        // dropped silently when no service is registered.
        UberOptional<MysteryServiceApi> platformServiceApi =
                PlatformServicesManagerFactoryImpl.newInstance().getInstance().getServiceApi(MysteryServiceApi.class);
        if (platformServiceApi.isPresent()) {

            // Only these four codes are forwarded; every other event code is ignored.
            if (eventCode.equals("RBG_CME101")) {
                platformServiceApi.get().commsOnline();
            } else if (eventCode.equals("RBG_CME103")) {
                platformServiceApi.get().commsClosing();
            } else if (eventCode.equals("RBG_CME104")) {
                // Unlike online and closing, comms loss names the EGM so the service can act on
                // that EGM.
                platformServiceApi.get().commsLost(getEgm());
            } else if (eventCode.equals("G2S_MPE100")) {
                processMysteryMoneyWagered(platformServiceApi.get(), command);
            }
        }
    }

    /**
     * The EGM has a game result. The result is logged and acknowledged without validation.
     */
    public void mysteryGameResult(final MysteryDevice device, final G2sCommsManager manager, final MysteryGameResult command) {
        infof("The EGM has a game result");
        infof("* Base Game Wager  : %s", command.getBaseGameWager().formatAsDollars());
        infof("* Base Game Win    : %s", command.getBaseGameWin().formatAsDollars());
        infof("* Game Date/Time   : %s", command.getGameDateTime());

        MysteryGameResultAck response = new MysteryGameResultAck(device);
        // Acknowledged without checking the wager or win values.
        sendResponse(command, response);
    }

    /**
     * The EGM is notifying the host that the mystery award was committed. The commit is logged and acknowledged immediately.
     */
    public void mysteryMysteryCommit(final MysteryDevice device, final G2sCommsManager manager, final MysteryMysteryCommit command) {
        infof("The EGM has committed the mystery award");
        infof("* Transaction ID : %d", command.getTransactionId());
        infof("* Mystery ID       : %d", command.getCommitInfo().getMysteryId());

        // The ack echoes the EGM's transaction ID so the EGM can match it to the commit.
        MysteryMysteryCommitAck response = new MysteryMysteryCommitAck(device, command.getTransactionId());
        sendResponse(command, response);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
        // Subscribes to all events from the mystery device class with every flag set. The comms
        // events checked above are not covered by this filter.
        filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.MYSTERY).allFlags(true));
        return filterSet;
    }

    private void processMysteryMoneyWagered(final MysteryServiceApi platformServiceApi, final EventHandlerEventReport command) {
        platformServiceApi.update(getEgm(), command.getEventReport());
    }
}
