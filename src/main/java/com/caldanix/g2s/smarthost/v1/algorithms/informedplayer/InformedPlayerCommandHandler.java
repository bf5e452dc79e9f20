/*
 * Takes informed player commands and event reports for one EGM and forwards each to the object
 * returned by the service's getCommandState(), passing this handler along. That object can then
 * use toIpKeyPair and toPinInfo, which query the service under this handler's EGM id. The event
 * subscription asks for every informed player event plus three named internal communications
 * events. IpHostAlgorithm maps display strings to a fixed set of host algorithms and falls back to
 * MINIMAL.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.informedplayer;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSource;
import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerGetIpKeyPair;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerGetIpPinInfo;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpStatus;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerValidateIpPin;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpKeyPairInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpPinInfoData;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.types.Displayable;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;

public class InformedPlayerCommandHandler extends HostAlgorithmCommandHandlerSkeleton<InformedPlayerAlgorithmConfig> {
    // Enums
    public static enum IpHostAlgorithm implements Displayable {
        GAMES_PLAYED("Games Played"),
        MINIMAL("Minimal"),
        MONEY_LOST("Money Lost"),
        MONEY_WAGERED("Money Wagered");

        // Public static methods
        public static IpHostAlgorithm getInstance(final String description) {
            // Linear scan with exact, case-sensitive equals, so "money lost" does not match "Money
            // Lost".
            for (IpHostAlgorithm algorithm : values()) {
                if (algorithm.description.equals(description)) {
                    return algorithm;
                }
            }

            // An unknown or null description gives MINIMAL instead of failing. For example,
            // getInstance("Games Played") returns GAMES_PLAYED, while getInstance("x") and
            // getInstance(null) both return MINIMAL.
            return IpHostAlgorithm.MINIMAL;
        }

        // Member fields
        private String description;

        // Constructors
        IpHostAlgorithm(final String description) {
            this.description = description;
        }

        // Public methods
        @Override
        public String toDisplayable() {
            return description;
        }

        // Overridden public methods
        @Override
        public String toString() {
            // Prints the description rather than the constant name; name() still returns, for
            // example, MONEY_WAGERED.
            return description;
        }
    }

    // Member fields
    private final InformedPlayerServiceApi informedPlayerServiceApi;

    // Constructors
    public InformedPlayerCommandHandler(final HostAlgorithmCommandHandlerSource source,
            final InformedPlayerServiceApi informedPlayerServiceApi) {
        super(source);

        // Rejects a null service up front, so the forwarding methods below can call it without
        // checks.
        ValidateUtils.notNull(informedPlayerServiceApi);

        this.informedPlayerServiceApi = informedPlayerServiceApi;
    }

    public InformedPlayerCommandHandler(final InformedPlayerAlgorithm algorithm) {
        // Uses waitForServiceApi, whereas InformedPlayerAlgorithm.init() uses getServiceApi.
        this(algorithm, PlatformServicesManagerFactoryImpl.newInstance().getInstance()
                .waitForServiceApi(InformedPlayerServiceApi.class).get());
    }

    // Public methods
    @Override
    @ClassUtil.InvokedByReflection
    public void eventHandlerEventReport(final EventHandlerDevice device, final G2sCommsManager commsManager,
            final EventHandlerEventReport request) {
        // getCommandState() is called again on every request, so whichever state object the
        // service holds at that moment handles the report.
        informedPlayerServiceApi.getCommandState().eventHandlerEventReport(this, device, commsManager, request);
    }

    public InformedPlayerServiceApi getInformedPlayerServiceApi() {
        return informedPlayerServiceApi;
    }

    public void informedPlayerGetIpKeyPair(final InformedPlayerDevice device, final G2sCommsManager commsManager,
            final InformedPlayerGetIpKeyPair request) {
        // Same forwarding pattern as the event report: the handler passes itself, the device, the
        // comms manager and the request.
        informedPlayerServiceApi.getCommandState().informedPlayerGetIpKeyPair(this, device, commsManager, request);
    }

    public void informedPlayerGetIpPinInfo(final InformedPlayerDevice device, final G2sCommsManager commsManager,
            final InformedPlayerGetIpPinInfo request) {
        informedPlayerServiceApi.getCommandState().informedPlayerGetIpPinInfo(this, device, commsManager, request);
    }

    public void informedPlayerIpStatus(final InformedPlayerDevice device, final G2sCommsManager commsManager,
            final InformedPlayerIpStatus request) {
        informedPlayerServiceApi.getCommandState().informedPlayerIpStatus(this, device, commsManager, request);
    }

    public void informedPlayerValidateIpPin(final InformedPlayerDevice device, final G2sCommsManager commsManager,
            final InformedPlayerValidateIpPin request) {
        informedPlayerServiceApi.getCommandState().informedPlayerValidateIpPin(this, device, commsManager, request);
    }

    public InformedPlayerIpKeyPairInfo toIpKeyPair(final InformedPlayerGetIpKeyPair request) {
        // Adds this handler's EGM id, so the service resolves the key pair for this EGM only.
        return informedPlayerServiceApi.getIpKeyPair(getEgmId(), request);
    }

    public InformedPlayerIpPinInfoData toPinInfo(final G2sIdNumber idNumber, final String playerId) {
        // The PIN info lookup is keyed by EGM id, ID number and player id together.
        return informedPlayerServiceApi.getPinInfo(getEgmId(), idNumber, playerId);
    }

    // Overridden protected methods
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // Each add() contributes one filter to the subscription this handler registers for.
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
        // allFlags(true) applies to the whole informed player device class rather than to named
        // event codes.
        filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.INFORMED_PLAYER).allFlags(true));
        // This filter and the next two select single communications event codes, each marked
        // internal(true).
        filterSet.add(
                filterSet.createFilter().deviceClass(DeviceClass.COMMUNICATIONS).eventCode("RBG_CME101").internal(true));
        filterSet.add(
                filterSet.createFilter().deviceClass(DeviceClass.COMMUNICATIONS).eventCode("RBG_CME103").internal(true));
        filterSet.add(
                filterSet.createFilter().deviceClass(DeviceClass.COMMUNICATIONS).eventCode("RBG_CME104").internal(true));

        return filterSet;
    }
}
