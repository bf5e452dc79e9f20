/*
 * Handles progressive traffic from an EGM for the progressive host algorithm: event reports, meter
 * info, host-info requests, commits and hits. Comms and contribution events go to a
 * ProgressiveServiceApi fetched from the platform services manager on each call. Host info,
 * commits and hits use the ProgressiveServiceApi given to the constructor. On a hit, the handler
 * looks up the group and level, captures the level's value, and marks the level awarded through
 * reset. It then sends back a setProgressiveWin reply built by the nested
 * ProgressiveSetProgressiveWinImpl.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.progressive;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.services.progressive.ProgressiveServiceApi;
import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressivesDatabase;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterInfo;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveGetProgressiveHostInfo;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveCommit;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveCommitAck;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveHit;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveHostInfo;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveWin;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.ProgressivePayMethod;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLevelInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveSetProgressiveWinInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveSetProgressiveWinSkeleton;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.List;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.UberOptional;

/**
 * Typed on ProgressiveAlgorithmConfig. Replies go out through sendResponse or sendErrorResponse,
 * each paired with the request it answers.
 */
public class ProgressiveCommandHandler extends HostAlgorithmCommandHandlerSkeleton<ProgressiveAlgorithmConfig> {

    /**
     * Used for group and level lookups, pay method, message duration and marking levels awarded.
     */
    private final ProgressiveServiceApi progressiveServiceApi;

    public ProgressiveCommandHandler(
            final ProgressiveAlgorithmSource algorithm,
            final ProgressiveServiceApi progressiveServiceApi) {
        super(algorithm);
        this.progressiveServiceApi = progressiveServiceApi;
    }

    @Override
    @ClassUtil.InvokedByReflection
    public void eventHandlerEventReport(
            final EventHandlerDevice device,
            final G2sCommsManager commsManager,
            final EventHandlerEventReport request) {

        String eventCode = request.getEventCode();
        // The service is looked up fresh on every report. If it is not present, every event is
        // dropped with no action, contribution events included.
        UberOptional<ProgressiveServiceApi> platformServiceApi =
                PlatformServicesManagerFactoryImpl.newInstance().getInstance().getServiceApi(ProgressiveServiceApi.class);

        if (platformServiceApi.isPresent()) {
            // Event codes are matched exactly. Any code other than these four falls through with
            // no action, even though wantsEvent accepts every report.
            if ("RBG_CME101".equals(eventCode)) {
                platformServiceApi.get().commsOnline();
            } else if ("RBG_CME103".equals(eventCode)) {
                platformServiceApi.get().commsClosing();
            } else if ("RBG_CME104".equals(eventCode)) {
                // commsLost is the only comms call that is given the EGM, taken from getEgm.
                platformServiceApi.get().commsLost(getEgm());
            } else if ("G2S_PGE101".equals(eventCode)) {
                processProgressiveContribution(request);
            }
        }
    }

    @ClassUtil.InvokedByReflection
    public void metersMeterInfo(
            final MetersDevice metersDevice,
            final G2sCommsManager commsManager,
            final MetersMeterInfo request) {
        // The Optional is unwrapped directly with get(). The whole meter info request is then
        // passed to update together with the EGM.
        ProgressiveServiceApi platformServiceApi =
                PlatformServicesManagerFactoryImpl.newInstance().getInstance().getServiceApi(ProgressiveServiceApi.class).get();
        platformServiceApi.update(getEgm(), request);
    }

    @ClassUtil.InvokedByReflection
    public void progressiveGetProgressiveHostInfo(
            final ProgressiveDevice device,
            final G2sCommsManager commsManager,
            final ProgressiveGetProgressiveHostInfo request) {

        infof("The EGM is asking for the Progressive Host Info from %s", device);

        // Levels from every group are flattened into one list, in the order getProgressiveGroups
        // returns the groups. With no groups, the reply carries an empty list.
        List<ProgressiveLevelInfo> progressiveLevels = CollectionUtil.newArrayList("progressiveLevels");
        for (ProgressivesDatabase.ProgressiveGroupRecord progressiveGroup : this.progressiveServiceApi.getProgressiveGroups()) {
            infof("* Progressive Group: %s", progressiveGroup);
            progressiveLevels.addAll(progressiveGroup.getProgressiveLevels());
        }

        ProgressiveProgressiveHostInfo response =
                new ProgressiveProgressiveHostInfo(device, progressiveLevels);

        sendResponse(request, response);
    }

    public void progressiveProgressiveCommit(
            final ProgressiveDevice device,
            final G2sCommsManager commsManager,
            final ProgressiveProgressiveCommit request) {

        infof("We received the Progressive Commit from %s", device);
        // The commit is acknowledged by echoing its transaction ID whether or not the group is
        // found. A missing group is only logged.
        ProgressivesDatabase.ProgressiveGroupRecord progressiveGroup = this.progressiveServiceApi.getProgressiveGroup(request.getCommit().getProgId());

        if (progressiveGroup == null) {
            errorf("Unable to locate Progressive Group %d [Message ID: %s]", request.getCommit().getProgId(), request.getMessageId());
        }

        ProgressiveProgressiveCommitAck response =
                new ProgressiveProgressiveCommitAck(device, request.getCommit().getTransactionId());

        sendResponse(request, response);
    }

    public void progressiveProgressiveHit(
            final ProgressiveDevice device,
            final G2sCommsManager commsManager,
            final ProgressiveProgressiveHit request) {

        infof("The EGM has reported a Progressive Hit [Prog ID: %d]", request.getHit().getProgId());
        // Lookup runs in two stages: the group by prog ID, then the level by level ID. A miss at
        // either stage sends an error reply with code G2S_PGX006 and returns before anything is
        // awarded.
        ProgressivesDatabase.ProgressiveGroupRecord progressiveGroup = this.progressiveServiceApi.getProgressiveGroup(request.getHit().getProgId());

        if (progressiveGroup == null) {
            errorf("We failed to find a Progressive Group with Prog ID %d", request.getHit().getProgId());
            sendErrorResponse(
                    "We failed to find a Progressive Group with Prog ID " + request.getHit().getProgId(),
                    request,
                    "G2S_PGX006",
                    "Progressive Hit Rejected By Host");
            return;
        }

        ProgressivesDatabase.ProgressiveGroupRecord.ProgressiveLevelInfoImpl progressiveLevel = progressiveGroup.getProgressiveLevel(request.getHit().getLevelId());

        if (progressiveLevel == null) {
            errorf("We failed to find a Progressive Level with Level ID %d",
                    request.getHit().getLevelId());
            sendErrorResponse(
                    "We failed to find a Progressive Level with Level ID " + request.getHit().getLevelId(),
                    request,
                    "G2S_PGX006",
                    "Progressive Hit Rejected By Host");
            return;
        }

        // Pay method and message duration come from the service, not from the request.
        ProgressivePayMethod payMethod = this.progressiveServiceApi.getPayMethod();
        long messageDuration = this.progressiveServiceApi.getMessageDuration();
        // currentValue is read before the level is marked awarded, so the win amount is the value
        // captured here.
        long currentValue = progressiveLevel.getCurrentValue();

        infof("Award Progressive Level: %s", progressiveLevel);
        infof("Pay Method             : %s", payMethod);
        infof("Message Duration       : %d", messageDuration);
        infof("Current Value          : %d", currentValue);

        Integer progressiveLevelIdHit = request.getHit().getLevelId();
        // The award is recorded before the win reply is built and sent, so it happens before the
        // EGM gets any reply.
        this.reset(progressiveGroup, progressiveLevelIdHit, "HIT");

        ProgressiveSetProgressiveWin response =
                new ProgressiveSetProgressiveWin(device, createSetProgressiveWin(
                        request, progressiveLevel, payMethod, messageDuration, currentValue));

        sendResponse(request, response);
    }

    @Override
    public String toString() {
        return "ProgressiveCommandHandler()";
    }

    @Override
    public boolean wantsEvent(final EventHandlerEventReport eventReport) {
        // Accepts every event report; which events arrive at all is set by the subscription
        // filters below.
        return true;
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
        // Subscribes to every progressive-class event with all flags on, plus two internal
        // communications event codes.
        filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.PROGRESSIVE).allFlags(true));
        filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.COMMUNICATIONS).eventCode("RBG_CME103").internal(true));
        filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.COMMUNICATIONS).eventCode("RBG_CME104").internal(true));

        return filterSet;
    }

    /**
     * Exposes the constructor-supplied service to subclasses.
     */
    protected ProgressiveServiceApi getProgressiveServiceApi() {
        return this.progressiveServiceApi;
    }

    private ProgressiveSetProgressiveWinInfo createSetProgressiveWin(
            final ProgressiveProgressiveHit request, final ProgressivesDatabase.ProgressiveGroupRecord.ProgressiveLevelInfoImpl progressiveLevel,
            final ProgressivePayMethod payMethod, final long messageDuration, final long currentValue) {
        return new ProgressiveSetProgressiveWinImpl(
                request, progressiveLevel, payMethod, messageDuration, currentValue);
    }

    /**
     * Passes only the report body, not the whole command, to update together with the EGM. It
     * skips the update if the service is absent.
     */
    private void processProgressiveContribution(final EventHandlerEventReport command) {
        UberOptional<ProgressiveServiceApi> platformServiceApi =
                PlatformServicesManagerFactoryImpl.newInstance().getInstance().getServiceApi(ProgressiveServiceApi.class);

        if (platformServiceApi.isPresent()) {
            platformServiceApi.get().update(getEgm(), command.getEventReport());
        }
    }

    /**
     * The step label only feeds the log line; the work is the awarded call for the hit level
     * within the group.
     */
    private void reset(final ProgressivesDatabase.ProgressiveGroupRecord progressiveGroup, final Integer progressiveLevelIdHit, final String step) {
        infof("Progressive ID %d will now be reset [%s].", progressiveGroup.getProgressiveId(), step);

        // Mark the hit level as awarded
        this.progressiveServiceApi.awarded(progressiveGroup, progressiveLevelIdHit);
    }

    /**
     * Holds one win for the setProgressiveWin reply. The level ID, prog ID and transaction ID come
     * from the hit request, and the amount comes from the captured value.
     */
    private static class ProgressiveSetProgressiveWinImpl extends ProgressiveSetProgressiveWinSkeleton {

        private final ProgressiveProgressiveHit request;
        private final ProgressivePayMethod payMethod;
        private final ProgressivesDatabase.ProgressiveGroupRecord.ProgressiveLevelInfoImpl progressiveLevel;
        private final String textMessage;
        private final long messageDuration;
        private final long currentValue;

        ProgressiveSetProgressiveWinImpl(
                final ProgressiveProgressiveHit request, final ProgressivesDatabase.ProgressiveGroupRecord.ProgressiveLevelInfoImpl progressiveLevel,
                final ProgressivePayMethod payMethod, final long messageDuration, final long currentValue) {

            this.request = request;
            this.progressiveLevel = progressiveLevel;
            this.payMethod = payMethod;
            this.messageDuration = messageDuration;
            this.currentValue = currentValue;

            // Without a current value, fall back to the level's value text
            if (progressiveLevel.getCurrentValue() == 0L) {
                this.textMessage = "Congratulations!  You won " + progressiveLevel.getProgressiveValueText();
            } else {
                // The zero test reads the level, while the amount printed here comes from
                // currentValue. The handler passes the same level read into both, so they agree.
                // For example, 125000 millicents is 1.25 dollars before formatting.
                this.textMessage = "Congratulations!  You won $" +
                        TextUtil.formatMillicentsAsDollars(currentValue);
            }
        }

        public int getLevelId() {
            return this.request.getHit().getLevelId();
        }

        public long getMessageDuration() {
            return this.messageDuration;
        }

        public ProgressivePayMethod getPayMethod() {
            return this.payMethod;
        }

        public int getProgId() {
            return this.request.getHit().getProgId();
        }

        /**
         * Wraps the captured currentValue as a meter value, so the amount stays fixed after
         * construction.
         */
        public G2sMeterValue getProgWinAmount() {
            return G2sMeterValue.getInstance(this.currentValue);
        }

        /**
         * Sequence and value text are read from the level object on each call, not captured at
         * construction.
         */
        public long getProgWinSequence() {
            return this.progressiveLevel.getProgressiveValueSequence();
        }

        public String getProgWinText() {
            return this.progressiveLevel.getProgressiveValueText();
        }

        public String getTextMessage() {
            return this.textMessage;
        }

        public long getTransactionId() {
            return this.request.getHit().getTransactionId();
        }
    }
}
