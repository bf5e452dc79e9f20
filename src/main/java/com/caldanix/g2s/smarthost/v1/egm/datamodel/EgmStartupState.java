/*
 * Drives an EGM's data model from comms startup into the idle state. execute reacts to
 * communications.commsOnLine and communications.commsDisabled, and the source's
 * waitForCommsDisabledCommand setting picks which one calls initializeAlgorithms. That method
 * works in a fixed order: prep each host algorithm (init and dispatcher registration), run the
 * one-shot EgmStartupAlgorithm, call initAlgorithm on each, switch the source to IDLE, launch the
 * algorithm and business-logic threads, and then send communications.setCommsState, optionally
 * after a delay on its own thread. While registered on the comms device status, this state
 * forwards each commsState change to every algorithm of the source.
 */
package com.caldanix.g2s.smarthost.v1.egm.datamodel;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.QueueEntry;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsStatus;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetCommsState;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatusSkeleton;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.concurrent.atomic.AtomicLong;

import uber.prime.threads.ShortRunningThread;
import uber.prime.types.Displayable;

public class EgmStartupState extends StateLogicSkeleton implements G2sDeviceStatusSkeleton.DeviceStatusChangeListener {

    /**
     * Shared by all instances so each startup state gets a distinct, increasing number starting at
     * 1; the atomic counter keeps the numbers unique when states are built on different threads.
     */
    private static final AtomicLong NEXT_SERIAL_NUMBER = new AtomicLong(1);

    private final long serialNumber;
    private final EgmDataModelThread source;

    public EgmStartupState(final EgmDataModelThread source) {
        super(source);
        this.source = source;
        this.serialNumber = NEXT_SERIAL_NUMBER.getAndIncrement();
    }

    /**
     * commsOnLine always registers the status listener. The algorithms start on commsOnLine when
     * the source does not wait for commsDisabled, and on commsDisabled when it does, so only one
     * of the two commands starts them. Any other command is logged at debug level and dropped.
     */
    @Override
    public void execute(final QueueEntry queueEntry) {

        AbstractG2SCommand command = queueEntry.getCommand();

        if (command.isCommand("communications.commsOnLine")) {

            addCommsDeviceListener();

            if (!source.isWaitForCommsDisabledCommand()) {
                infof(
                        "We are not going to wait for the commsDisabled from the EGM.  Fire up the startup algorithm!");
                CommunicationsDevice commsDevice = source.getCommsDevice();
                initializeAlgorithms(commsDevice);
            }

        } else if (command.isCommand("communications.commsDisabled")) {

            CommunicationsDevice commsDevice = source.getCommsDevice();

            // With isDoCommsDisabledDance set, commsDisabled produces only a log line, and the
            // algorithms are not started from here even when the source waits for commsDisabled.
            if (commsDevice.isDoCommsDisabledDance()) {
                infof("Do the Comms Disabled Dance with %s", commsDevice.getEgmId());
                return; // Nothing to do, return.
            }

            if (source.isWaitForCommsDisabledCommand()) {
                infof(
                        "commsDisabled has arrived from the EGM.  Fire up the startup algorithm!");
                initializeAlgorithms(commsDevice);
            }

        } else {
            debugf("EgmStartupStart is ignoring command %s (which is normally a good thing)",
                    command.getQualifiedCommandName());
        }
    }

    /**
     * Also removes the status listener when the garbage collector finalizes this object, the same
     * removal that shutdown performs.
     */
    @Override
    public void finalize() throws Throwable {
        source.getCommsDevice().getDeviceStatus().removeListener(this);
        super.finalize();
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    /**
     * Returns without starting anything unless the comms device is in SYNC or ONLINE. Prepping
     * registers the command dispatchers before the startup algorithm runs. The data model moves to
     * IDLE before any algorithm thread starts, and setCommsState is sent only after the threads
     * are launched.
     */
    public void initializeAlgorithms(final CommunicationsDevice commsDevice) {

        if (commsDevice.getCommsState() != CommunicationsState.SYNC
                && commsDevice.getCommsState() != CommunicationsState.ONLINE) {
            warnf("We are in the wrong state: %s. The algorithms cannot start.",
                    commsDevice.getCommsState());
            return;
        }

        prepAlgorithms();

        EgmStartupAlgorithm startupAlgorithm = createStartupAlgorithm(source, commsDevice);

        infof("Executing Startup Algorithm %s", startupAlgorithm);
        startupAlgorithm.execute();

        initAlgorithms();
        setEgmToIdleState();
        startAlgorithms();
    }

    @Override
    public void reset() {
        // NOOP.
    }

    public void setEgmToIdleState() {
        source.setState(EgmDataModelState.IDLE);
    }

    /**
     * Only detaches the status listener; because super.shutdown is not called, the response
     * manager is not shut down here.
     */
    @Override
    public void shutdown() {
        source.getCommsDevice().getDeviceStatus().removeListener(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "( #" + serialNumber + ", source=" + source + " )";
    }

    @Override
    public void updatedStatus(final String attribute, final boolean value) {
        // NOOP - Not doing anything here.
    }

    /**
     * Turns the commsState display text into a CommunicationsState through getInstance and passes
     * it to every algorithm of the source; other attributes are ignored.
     */
    @Override
    public void updatedStatus(final String attribute, final Displayable value) {
        if (attribute.equals("commsState")) {
            for (HostAlgorithm<? extends HostAlgorithmConfig> algorithm : source.getAlgorithms()) {
                algorithm.notifyCommsStateChange(CommunicationsState.getInstance(value.toDisplayable()));
            }
        }
    }

    /**
     * Same forwarding as the Displayable variant, with the state text used directly.
     */
    @Override
    public void updatedStatus(final String attribute, final String value) {
        if (attribute.equals("commsState")) {
            for (HostAlgorithm<? extends HostAlgorithmConfig> algorithm : source.getAlgorithms()) {
                algorithm.notifyCommsStateChange(CommunicationsState.getInstance(value));
            }
        }
    }

    /**
     * Protected hook: a subclass can return a different EgmStartupAlgorithm for the same source
     * and device.
     */
    protected EgmStartupAlgorithm createStartupAlgorithm(final EgmDataModelThread theSource,
                                                         final G2sCommandDevice device) {
        return new EgmStartupAlgorithm(theSource, device);
    }

    protected void enableCommsDeviceAfterAlgorithmsHaveStarted() {
        enableCommsDevice(source.getCommsDevice());
    }

    /**
     * Skips the request when the device is LOST, CLOSING or CLOSED. Any other state, including
     * ones this switch does not name, falls through to sending communications.setCommsState with a
     * CommunicationsCommsStatus response expected. A failed delivery is only logged through logIt.
     */
    protected void sendSetCommsState(final CommunicationsDevice commsDevice) {

        switch (commsDevice.getCommsState()) {

            case LOST:
            case CLOSING:
            case CLOSED:
                warnf("Comms device is in wrong state [%s].  %s will not be sent.",
                        commsDevice.getCommsState().toDisplayable(),
                        "communications.setCommsState");
                return;

        }

        infof("Enable the comms device on the EGM");

        CommunicationsSetCommsState request = new CommunicationsSetCommsState(commsDevice, true, "");
        ResponseAPICallResult2<CommunicationsCommsStatus> result = source.sendRequest(request,
                CommunicationsCommsStatus.class);
        source.logIt(result, "Failed to deliver communications.setCommsState");

        if (result.isError())
            return; // Fail.
    }

    /**
     * Removing before adding keeps a repeated commsOnLine from leaving this state registered twice
     * on the device status.
     */
    private void addCommsDeviceListener() {
        source.getCommsDevice().getDeviceStatus().removeListener(this);
        source.getCommsDevice().getDeviceStatus().addListener(this);
    }

    /**
     * With a positive delay, the send runs on a separate thread that sleeps first, so the caller
     * returns at once; a delay of 500 sends about 500 ms after startAlgorithms returns. A delay of
     * zero or less sends on the calling thread.
     */
    private void enableCommsDevice(
            final CommunicationsDevice commsDevice) {

        if (source.getSetCommsStateDelay() > 0) {

            final long setCommsStateDelay = source.getSetCommsStateDelay();
            infof("Going to wait %d milliseconds before sending %s", setCommsStateDelay, "communications.setCommsState");

            Thread thread = source.createThread(new ShortRunningThread() {

                @Override
                public void execute() {

                    try {
                        Thread.sleep(setCommsStateDelay);
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep cancels the send entirely.
                        return;
                    }

                    sendSetCommsState(commsDevice);
                }
            }, "set-comms-state-thread");

            thread.start();

        } else {
            sendSetCommsState(commsDevice);
        }
    }

    /**
     * Second pass, run after the startup algorithm. The comms state is read again for each
     * algorithm, so if the channel drops mid-loop the remaining algorithms are skipped. An
     * exception from one algorithm is logged and does not stop the others.
     */
    private void initAlgorithms() {
        debugf("Initialize Algorithms");
        CommunicationsDevice commsDevice = source.getDevice(CommunicationsDevice.class,
                source.getHostId());
        for (HostAlgorithm<? extends HostAlgorithmConfig> algorithm : source.getAlgorithms()) {
            switch (commsDevice.getCommsState()) {
                case LOST:
                case CLOSING:
                case CLOSED:
                    warnf("Channel is down.  Will not initialize algorithm %s", algorithm.getConfig().getTitle());
                    continue;
            }
            debugf("Initialize Algorithm %s", algorithm.getConfig().getTitle());
            try {
                algorithm.initAlgorithm();
            } catch (Throwable t) {
                errorf(
                        t, "The algorithm initializer %s threw an exception.  It did not fully complete.", algorithm.getConfig().getTitle());
            }
        }
    }

    /**
     * First pass: init and then registerCommandDispatcher for each algorithm. If init throws,
     * registerCommandDispatcher is not reached for that algorithm, but later algorithms are still
     * prepped. Algorithms are skipped while the channel is LOST, CLOSING or CLOSED.
     */
    private void prepAlgorithms() {

        debugf("Prepare Algorithms");
        CommunicationsDevice commsDevice = source.getDevice(CommunicationsDevice.class,
                source.getHostId());

        for (HostAlgorithm<? extends HostAlgorithmConfig> algorithm : source.getAlgorithms()) {

            switch (commsDevice.getCommsState()) {
                case LOST:
                case CLOSING:
                case CLOSED:
                    infof("Channel is down.  Will not initialize algorithm %s", algorithm.getConfig().getTitle());
                    continue;
            }

            debugf("Prep Algorithm %s", algorithm.getConfig().getTitle());
            try {
                algorithm.init();
                algorithm.registerCommandDispatcher();
            } catch (Throwable t) {
                errorf(
                        t, "The algorithm prep %s threw an exception.  It did not fully complete.", algorithm.getConfig().getTitle());
            }
        }
    }

    /**
     * Starts one thread per algorithm, plus one for its business logic when it has any.
     * Already-launched algorithms are skipped, so a later call does not start them twice. The
     * comms device is enabled after the loop even when every algorithm was skipped.
     */
    private void startAlgorithms() {

        debugf("Start algorithms");
        CommunicationsDevice commsDevice = source.getDevice(CommunicationsDevice.class,
                source.getHostId());

        for (HostAlgorithm<? extends HostAlgorithmConfig> algorithm : source.getAlgorithms()) {

            if (algorithm.isLaunched()) {
                debugf("The algorithm %s has already been launched.  It won't be launched again.", algorithm.getTitle());
                continue;
            }

            switch (commsDevice.getCommsState()) {
                case LOST:
                case CLOSING:
                case CLOSED:
                    infof("Channel is down.  Will not start algorithm %s", algorithm.getConfig().getTitle());
                    continue;
            }

            debugf("Start algorithm %s", algorithm.getConfig().getTitle());
            startAlgorithmThread(algorithm);
            startBusinessLogicThread(algorithm);
        }

        enableCommsDeviceAfterAlgorithmsHaveStarted();
    }

    /**
     * Thread names combine the EGM id and the config title; an EGM shown as ABC with title Meters
     * gives "[ABC] Meters Algorithm".
     */
    private Thread startAlgorithmThread(
            final HostAlgorithm<? extends HostAlgorithmConfig> algorithm) {

        String title = "[" + algorithm.getEgm().getEgmId().toDisplayable() + "] "
                + algorithm.getConfig().getTitle() + " Algorithm";

        Thread algorithmThread = source.createThread(algorithm, title);
        algorithmThread.start();

        return algorithmThread;
    }

    /**
     * Returns null without starting a thread when the algorithm has no business logic; otherwise
     * bl.init runs on the calling thread before the BL thread starts.
     */
    private BusinessLogic<? extends HostAlgorithmConfig> startBusinessLogicThread(
            final HostAlgorithm<? extends HostAlgorithmConfig> algorithm) {

        BusinessLogic<? extends HostAlgorithmConfig> bl = algorithm.getBusinessLogicMain();
        if (bl != null) {
            infof("Launch BL for algorithm %s", algorithm.getConfig().getTitle());
            bl.init();

            String title = "[" + algorithm.getEgm().getEgmId().toDisplayable() + "] "
                    + algorithm.getConfig().getTitle() + " Algorithm BL";

            Thread blThread = source.createThread(bl, title);
            blThread.start();
        }

        return bl;
    }
}
