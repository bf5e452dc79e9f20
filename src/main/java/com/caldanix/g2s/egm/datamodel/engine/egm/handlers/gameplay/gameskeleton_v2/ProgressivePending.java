/*
 * Reports each progressive hit of the current play to its progressive host, then blocks until a
 * set-win or error reply has settled every hit or the no-response timer runs out. For each hit,
 * execute builds a log entry and a ProgressiveProgressiveHit command and records a
 * ProgressiveOperation keyed by transaction id. The command is sent only when the device is
 * host-owned. The context listens on the message bus, so replies land in its progressive win
 * results queue, which the wait loop polls one second at a time. Accepted wins are added to the
 * primary and final win, while rejections and timeouts zero the progressive win and log a PGE106
 * exception.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2.PlayGameContext.ProgressiveOperation;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveHit;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveWin;
import com.caldanix.gsa.g2s.core.enums.G2SProgressiveException;
import com.caldanix.gsa.g2s.core.enums.ProgressivePayMethod;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameCombo;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameComboImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveHitInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveHitInfoSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveSetProgressiveWinInfo;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.events.ProgressiveCommitAckMBEvent;
import com.caldanix.gsa.g2s.events.ProgressiveSetWinOrErrorMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;
import uber.prime.types.UberDuration;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

/**
 * Report the progressive hit and wait for a complete/fail response.
 */
public class ProgressivePending extends PlayGameStepSkeleton {
    public ProgressivePending(final PlayGameContext context, final ModernLogger logger) {
        super(context, logger);
    }

    /**
     * Runs in two phases: report every hit, then wait on the pending map until it empties or the
     * stop time passes. Entries still left when the wait ends are failed as timeouts.
     */
    @Override
    public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {
        List<ProgressiveHitResult> progressiveHitResults = getProgressiveHitResults();
        // With no hit results, or when the play is not a progressive hit, the step succeeds
        // without registering any listener.
        if (progressiveHitResults.isEmpty()) {
            return UberCallResult.newInstance();
        } else if (!isProgressiveHit()) {
            return UberCallResult.newInstance();
        }

        infof("    Report Progressive Hit");

        // The listeners must be registered before any command is sent, so that a fast reply is not
        // missed.
        initializeProgressiveMessageBus();
        GamePlayDevice gamePlayDevice = getGamePlayDevice();
        G2sDenomId denomToWager = getDenomToWager();
        // Pending hits are keyed by log transaction id and kept sorted. A second hit with the same
        // transaction id replaces the earlier map entry, although both stay in the context's
        // operation list.
        final NavigableMap<Long, ProgressiveOperation> map = CollectionUtil.newTreeMap("waitingBlocks", Long.class);
        for (ProgressiveHitResult phr : progressiveHitResults) {
            infof("        Report %s", phr);
            G2sCommandDestinationImpl destination = getDestinationAcceptable(phr.getActiveProgressiveDevice());
            final int progressiveId = phr.getActiveProgressiveDevice().getProfile().getProgId();
            final G2sGameComboImpl currentGameCombo = new G2sGameComboImpl(gamePlayDevice.getThemeId(), gamePlayDevice.getPaytableId(), denomToWager);
            phr.setCurrentWinLevel(gamePlayDevice.getWinLevel(phr.getActiveGameLevelConfig().getWinLevelIndex()));
            // A win level index the game play device cannot resolve skips this hit entirely. No
            // log entry, command or pending entry is made for it, so it is never waited on.
            if (phr.getCurrentWinLevel() == null) {
                errorf("We were unable to map Win Level Index %d to anything useful.  The EGM is not configured properly.",
                    phr.getActiveGameLevelConfig().getWinLevelIndex());
                continue;
            }
            infof("            Current Win Level: %s", phr.getCurrentWinLevel());
            // A log entry already attached to the result means this hit was reported before. Its
            // stored sequence, value text, amount and transaction id are reused below, so the
            // re-report describes the same hit.
            final ProgressiveLogEntry existingLog = phr.getLogEntry();

            // Hit description read by the log manager and log entry. The level, progressive id and
            // win level come from the live configuration, and getHitDateTime builds a new calendar
            // on each call.
            ProgressiveHitInfo hit = new ProgressiveHitInfoSkeleton() {
                public G2sGameCombo getGameCombo() {
                    return currentGameCombo;
                }

                public DeviceId getGamePlayDeviceId() {
                    return gamePlayDevice.getDeviceId();
                }

                public Calendar getHitDateTime() {
                    return DateUtil.newInstance();
                }

                public int getLevelId() {
                    return phr.getActiveProgressiveLevel().getLevelId();
                }

                public int getProgId() {
                    return progressiveId;
                }

                public long getProgressiveLevelSequence() {
                    return existingLog != null ? existingLog.getProgressiveLevelSequence() : phr.getActiveProgressiveLevel().getProgressiveLevelSequence();
                }

                public String getProgressiveLevelValueText() {
                    return existingLog != null ? existingLog.getProgressiveLevelValueText() : phr.getActiveProgressiveLevel().getProgressiveLevelValueText();
                }

                public G2sMeterValue getProgressiveValueAmount() {
                    return existingLog != null ? existingLog.getProgressiveValueAmount() : phr.getActiveProgressiveLevel().getProgressiveValueAmount();
                }

                // New hits report transaction id 0 here, and the log entry created from them
                // supplies the id used as the map key.
                public long getTransactionId() {
                    return existingLog != null ? existingLog.getTransactionId() : 0;
                }

                public String getWinLevelCombo() {
                    return phr.getCurrentWinLevel().getWinLevelCombo();
                }

                public int getWinLevelIndex() {
                    return phr.getCurrentWinLevel().getWinLevelIndex();
                }
            };

            ProgressiveLogEntry logEntry = null;
            // A new hit gets a fresh log entry from the log manager. A repeated hit updates its
            // existing entry in place, so only one entry exists per hit.
            if (existingLog == null) {
                logEntry = getSource().getLogManager().add(phr.getActiveProgressiveDevice(), hit);
                infof("            New Log Entry: %s", logEntry);
            } else {
                existingLog.updateForProgressiveHit(hit);
                logEntry = existingLog;
            }

            phr.setLogEntry(logEntry);
            ProgressiveProgressiveHit setProgressiveHit = new ProgressiveProgressiveHit(getSource().getSchemaVersion(), phr.getActiveProgressiveDevice().getHost(),
                destination, phr.getActiveProgressiveDevice(), logEntry);
            phr.setSetProgressiveHit(setProgressiveHit);
            // The operation ties the log entry, hit result and destination together. It is stored
            // both locally for the wait loop and on the context for later steps.
            ProgressiveOperation block = new ProgressiveOperation(logEntry, phr, destination);
            map.put(logEntry.getTransactionId(), block);
            this.addProgressiveOperation(block);

            // EGM-owned progressives get no command and no PGE102 event. The wait loop settles
            // them with a synthesized zero win instead.
            if (!phr.getActiveProgressiveDevice().isEgmOwned()) {
                infof("            Send the progressive.setProgressiveWin command");
                getSource().transmitCommand(destination, setProgressiveHit);
                getSource().generateEvent(phr.getActiveProgressiveDevice(), "G2S_PGE102", new AbstractDevice[0], logEntry.getTransactionId());
            }
        }

        // When every hit was skipped there is nothing to wait for, so the listener is removed and
        // the queue cleared before returning.
        if (map.isEmpty()) {
            cleanUpProgressiveMessageBus(gamePlayDevice);
            return UberCallResult.newInstance();
        }

        Calendar stopTime = DateUtil.newInstance();
        ProgressiveOperation first = CollectionUtil.getFirst(map.values());
        // The wait uses only the first (lowest transaction id) device's no-response timer, for all
        // pending hits. For example, a timer of 30000 ends the wait about 30 seconds from now, and
        // zero or a negative value falls back to 120000 ms.
        int delay = (int) first.getPhr().getActiveProgressiveDevice().getProfile().getNoResponseTimer();
        if (delay <= 0) {
            warnf("The no response timer is set to zero in %s.  The SmartEGM will wait instead for 2 minutes for %s.", first.getPhr().getActiveProgressiveDevice().toDisplayable(),
                "setProgressiveWin");
            delay = (int) UberDuration.C_2_MINUTES.asMilliseconds();
        }

        stopTime.add(Calendar.MILLISECOND, delay);
        // Each pass of the outer loop handles at most one event, because every path through the
        // inner loop ends in a break, a continue or a return.
        while (!map.isEmpty() && DateUtil.isNowLessThan(stopTime)) {
            warnf("WAITING FOR PROGRESSIVE SET WIN OR ERROR");

            //Wait here for the timeout or set win;
            for (Map.Entry<Long, ProgressiveOperation> entry : map.entrySet()) {
                Long transactionId = entry.getKey();
                ProgressiveOperation block = entry.getValue();
                ProgressiveSetWinOrErrorMBEvent event = null;
                // EGM-owned entries are settled at once with a synthesized event, without touching
                // the queue.
                if (isEgmOwned(entry.getValue())) {
                    event = createEgmGeneratedWinEvent(entry.getValue());
                } else {
                    try {
                        // A null poll (no reply within one second) moves on to the next entry. An
                        // event matching no pending hit ends this pass, and the event is dropped.
                        event = pollWinOrErrorMBEvent();
                        if (event == null) {
                            warnf("NO EVENT ON TICKET");
                            continue;
                        }
                        Map.Entry<Long, ProgressiveOperation> pending = findPendingOperation(map, event);
                        if (pending == null) {
                            warnf("NO PENDING HIT FOR EVENT");
                            break;
                        }
                        // The reply may belong to a different hit than the entry being iterated,
                        // so the key and operation are switched to the matched ones.
                        transactionId = pending.getKey();
                        block = pending.getValue();
                    } catch (InterruptedException e) {
                        warnf(e, "Interrupted exception");
                        return UberCallResult.newError("Interrupted exception");
                    }
                }

                ProgressiveHitResult phr = block.getPhr();
                ProgressiveLogEntry logEntry = block.getLogEntry();
                G2sCommandDestinationImpl destination = block.getDestination();

                phr.setEvent(event);
                if (event.getError().isPresent()) {
                    // An error only settles the hit whose sent command carries the same session
                    // id. Otherwise nothing is removed and the hit stays pending.
                    if (phr.getSetProgressiveHit().getSessionId() == event.getError().get().getSessionId()) {
                        map.remove(transactionId);

                        setProgressiveWin(G2sMeterValue.ZERO);
                        logEntry.updateForPge106(G2SProgressiveException.WIN_NOT_SET2);
                        getSource().generateEvent(phr.getActiveProgressiveDevice(), "G2S_PGE106");
                    }
                } else {

                    // The hit is removed before its amount is checked, so an over-limit win is
                    // still settled, as a PGE106 exception, and not retried.
                    map.remove(transactionId);

                    // add the progressive win amount to the primary win amount.
                    setProgressiveWin(phr.getProgressiveSetWinMBEvent().getWin().getSetProgressiveWin().getProgWinAmount());
                    CabinetDevice cabinetDevice = getSource().getDeviceManager().getFirstDevice(CabinetDevice.class);
                    // The win is capped by the first cabinet device's max credit meter. For
                    // example, a 1500.00 win against a 1000.00 limit is zeroed and logged as
                    // INVALID_PROGRESSIVE_AMOUNT.
                    if (getProgressiveWin().greaterThan(cabinetDevice.getProfile().getMaxCreditMeter())) {
                        warnf("Invalid progressive amount of %s is greater than the cabinet max credit meter of %s.", getProgressiveWin().formatAsDollars(),
                            cabinetDevice.getProfile().getMaxCreditMeter());
                        setProgressiveWin(G2sMeterValue.ZERO);
                        logEntry.updateForPge106(G2SProgressiveException.INVALID_PROGRESSIVE_AMOUNT);
                        getSource().generateEvent(phr.getActiveProgressiveDevice(), "G2S_PGE106");
                    } else {
                        // The progressive win is folded into the primary win, and the final win is
                        // rebuilt from the new primary. Each settled hit adds its own amount.
                        setPrimaryWin(getPrimaryWin().addTo(getProgressiveWin()));
                        setFinalWin(G2sMeterValue.getInstance(getPrimaryWin()));
                        logEntry.updateForPge103(phr.getProgressiveSetWinMBEvent().getWin().getSetProgressiveWin());
                        // PGE103 goes only to host-owned devices, while the PGE104 log update
                        // happens for both kinds.
                        if (!phr.getActiveProgressiveDevice().isEgmOwned()) {
                            getSource().generateEvent(phr.getActiveProgressiveDevice(), "G2S_PGE103", new AbstractDevice[0], logEntry.getTransactionId());
                        }
                        logEntry.updateForPge104(getProgressiveWin());
                    }
                }

                // Leaving the inner loop after handling an event avoids iterating the map after an
                // entry was removed, and restarts from the first pending entry.
                break;
            }
        }

        // Whatever is still pending has timed out. Each entry gets an APX011 event, a zero
        // progressive win, a WIN_NOT_SET1 log update and a PGE106 event.
        map.values().stream().forEach(b -> {
            warnf("Setting  progException to %s for log entry %s.", G2SProgressiveException.WIN_NOT_SET1.toDisplayable(), b.getLogEntry().getTransactionId());

            b.getPhr().setEvent(new ProgressiveSetWinOrErrorMBEvent(b.getPhr().getActiveProgressiveDevice().getEgmId(), "G2S_APX011"));
            setProgressiveWin(G2sMeterValue.ZERO);
            b.getLogEntry().updateForPge106(G2SProgressiveException.WIN_NOT_SET1);
            getSource().generateEvent(b.getPhr().getActiveProgressiveDevice(), "G2S_PGE106", new AbstractDevice[0], b.getLogEntry().getTransactionId());
        });

        return UberCallResult.newInstance();
    }

    /**
     * Removes the context's listener and empties its reply queue, so stale events cannot match a
     * later game's hits.
     */
    protected void cleanUpProgressiveMessageBus(final GamePlayDevice gamePlayDevice) {
        MessageBusFactoryImpl.getInstance().removeListener(gamePlayDevice.getEgmId(), getContext());
        getContext().getProgressiveWinResults().clear();
    }

    /**
     * Error replies are matched by the session id of the hit command sent for that entry, and win
     * replies by transaction id. Returns null when no entry matches.
     */
    private Map.Entry<Long, ProgressiveOperation> findPendingOperation(final NavigableMap<Long, ProgressiveOperation> map, final ProgressiveSetWinOrErrorMBEvent event) {
        for (Map.Entry<Long, ProgressiveOperation> entry : map.entrySet()) {
            boolean matches = event.getError().isPresent()
                ? entry.getValue().getPhr().getSetProgressiveHit().getSessionId() == event.getError().get().getSessionId()
                : entry.getKey() == event.getWin().getSetProgressiveWin().getTransactionId();
            if (matches) {
                return entry;
            }
        }
        return null;
    }

    protected G2sCommandDestinationImpl getDestinationAcceptable(final AbstractDevice device) {
        return getSource().getDestinationAcceptable(device);
    }

    /**
     * The context is registered for both set-win/error and commit-ack events, scoped to this EGM's
     * id.
     */
    protected void initializeProgressiveMessageBus() {
        MessageBusFactoryImpl.getInstance().addListener(getSource().getEgmId(), getContext(), ProgressiveSetWinOrErrorMBEvent.class);
        MessageBusFactoryImpl.getInstance().addListener(getSource().getEgmId(), getContext(), ProgressiveCommitAckMBEvent.class);
    }

    protected boolean isEgmOwned(final ProgressiveOperation block) {
        ProgressiveDevice device = getSource().getDeviceManager().getDevice(ProgressiveDevice.class, block.getLogEntry().getDeviceId());
        // A progressive device that cannot be found counts as host-owned, so its hit waits for a
        // bus reply.
        return device != null ? device.isEgmOwned() : false;
    }

    protected ProgressiveSetWinOrErrorMBEvent pollWinOrErrorMBEvent() throws InterruptedException {
        // Waits up to one second for a reply and returns null on timeout, which keeps each
        // wait-loop pass short.
        return getContext().getProgressiveWinResults().poll(1, TimeUnit.SECONDS);
    }

    /**
     * Builds a synthetic set-win for an EGM-owned hit. Only its transaction id is meaningful, and
     * it carries a zero amount, PAY_ANY and fixed text, so the win branch adds nothing to the
     * primary win.
     */
    ProgressiveSetWinOrErrorMBEvent createEgmGeneratedWinEvent(final ProgressiveOperation block) {
        ProgressiveDevice device = getSource().getDeviceManager().getDevice(ProgressiveDevice.class, block.getLogEntry().getDeviceId());
        ProgressiveSetProgressiveWinInfo winInfo = new ProgressiveSetProgressiveWinInfo() {
            public int getLevelId() {
                return 0;
            }

            @Override
            public long getMessageDuration() {
                return 0;
            }

            @Override
            public ProgressivePayMethod getPayMethod() {
                return ProgressivePayMethod.PAY_ANY;
            }

            public int getProgId() {
                return 0;
            }

            @Override
            public G2sMeterValue getProgWinAmount() {
                return G2sMeterValue.ZERO;
            }

            public long getProgWinSequence() {
                return 0;
            }

            public String getProgWinText() {
                return "";
            }

            @Override
            public String getTextMessage() {
                return "EGM generated";
            }

            // Uses the log entry's transaction id, so the event corresponds to the pending map key
            // of this operation.
            public long getTransactionId() {
                return block.getLogEntry().getTransactionId();
            }
        };
        ProgressiveSetProgressiveWin win = new ProgressiveSetProgressiveWin(device, winInfo);

        return new ProgressiveSetWinOrErrorMBEvent(getSource().getEgmId(), win);
    }

}
