package com.caldanix.gsa.g2s.transport.commsmanager;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLine;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Calendar;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.types.Displayable;

/**
 * The party at the far end of a comms channel as the comms manager sees it (on the host, an EGM; on the EGM, the
 * EGM itself): it is started with its comms manager, advises on each inbound command before the transport
 * processes it, receives the commands ({@link #dispatch}) and hears of comms state changes.
 */
public interface CommsManagerEGM extends G2sCommandDispatcher.DispatcherDeviceSource, Displayable {

    /**
     * What the transport does with an advised inbound command.
     */
    enum ProcessAction {

        /** Process it normally (answer, dispatch). */
        FORWARD,

        /** The EGM has handled it; the transport does nothing more. */
        HANDLED,

        /** Drop it without an answer. */
        SUPPRESS,

        /** Hold it until the EGM decides. */
        WAIT
    }

    /**
     * What the transport does with a command that waits for authorization.
     */
    enum AuthorizationAction {

        /** Let it through. */
        FORWARD,

        /** Drop it. */
        SUPPRESS
    }

    /**
     * The advice on one inbound command.
     */
    final class AdviseResult {

        private final ProcessAction processAction;

        /**
         * Advice to process the command normally.
         */
        public AdviseResult() {
            this(ProcessAction.FORWARD);
        }

        /**
         * Advice.
         *
         * @param processAction what to do
         */
        public AdviseResult(final ProcessAction processAction) {
            // Null means forward, so getProcessAction never returns null.
            this.processAction = (processAction == null) ? ProcessAction.FORWARD : processAction;
        }

        /**
         * Gets what to do.
         *
         * @return the action
         */
        public ProcessAction getProcessAction() {
            return this.processAction;
        }

        @Override
        public String toString() {
            return "AdviseResult( " + this.processAction + " )";
        }
    }

    /**
     * Hears of the life of an EGM's comms channel.
     */
    interface CommsManagerEgmListener {

        /**
         * The EGM's comms were disabled.
         *
         * @param egm the EGM
         */
        void reportCommsDisabled(CommsManagerEGM egm);

        /**
         * The EGM reported it is on-line.
         *
         * @param egm the EGM
         * @param commsOnLine its commsOnLine
         */
        void reportCommsOnLine(CommsManagerEGM egm, CommunicationsCommsOnLine commsOnLine);

        /**
         * The EGM connected.
         *
         * @param egm the EGM
         */
        void reportEgmConnected(CommsManagerEGM egm);

        /**
         * The EGM disconnected.
         *
         * @param egm the EGM
         */
        void reportEgmDisconnected(CommsManagerEGM egm);
    }

    /**
     * Listeners added here receive the comms reports of this EGM.
     */
    void addListener(CommsManagerEgmListener listener);

    /**
     * Advises on an inbound command before the transport processes it.
     *
     * @param commsManager the comms manager it came through
     * @param command the command
     * @return the advice
     */
    AdviseResult advise(G2sCommsManager commsManager, AbstractG2SCommand command);

    /**
     * Receives an inbound command the transport has accepted.
     *
     * @param commsManager the comms manager it came through
     * @param command the command
     */
    void dispatch(G2sCommsManager commsManager, AbstractG2SCommand command);

    /**
     * May be empty; CommsManagerEgmSkeleton holds no devices.
     */
    Collection<AbstractDevice> getAllDevices();

    <T extends AbstractDevice> Collection<T> getAllDevices(Class<T> clazz);

    /**
     * Gets when the comms state last changed.
     *
     * @return the time, null before any change
     */
    Calendar getCommsStateChangeDateTime();

    <T extends AbstractDevice> T getDevice(Class<T> clazz, DeviceId deviceId);

    <T extends AbstractDevice> T getDevice(Class<T> clazz, HostId ownerHostId);

    /**
     * Gets the executor inbound commands are dispatched on.
     *
     * @return the executor, null when they are dispatched on the transport's thread
     */
    ExecutorUtil.UberExecutorService getDispatchExecutor();

    /**
     * With the host id of the channel's device, this id is how the comms manager factory finds the
     * channel.
     */
    EgmId getEgmId();

    <T extends AbstractDevice> T getFirstDevice(Class<T> clazz);

    /**
     * The host of the channel, fixed for the life of the EGM.
     */
    HostId getHostId();

    boolean isDeviceRegistered(G2sDeviceIdentifier deviceIdentifier);

    /**
     * Hears that the comms state of the channel changed.
     *
     * @param commsManager the comms manager
     * @param commsDevice the communications device of the channel
     * @param oldState the state before
     * @param newState the state now
     */
    void notifyCommsStateChange(G2sCommsManager commsManager, CommunicationsDevice commsDevice,
            CommunicationsState oldState, CommunicationsState newState);

    /**
     * Releases the EGM.
     */
    @Override
    void shutdown();

    /**
     * Starts the EGM on its comms manager, once the channel is started.
     *
     * @param commsManager the comms manager
     */
    void start(G2sCommsManager commsManager);

    /**
     * Waits until a command is authorized to go on.
     *
     * @param command the command
     * @param timeout how long to wait
     * @param unit the unit of the timeout
     * @return what to do with the command, null when the EGM gives no decision
     */
    AuthorizationAction waitForAuthorization(AbstractG2SCommand command, long timeout, TimeUnit unit);
}
