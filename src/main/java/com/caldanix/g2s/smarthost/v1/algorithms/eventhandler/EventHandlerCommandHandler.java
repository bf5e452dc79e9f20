/*
 * Receives event reports from the EGM and passes them to a background Pusher thread started in the
 * constructor, so the report callback only enqueues. Each Pusher execute pass reads the queue
 * according to the configured PusherBehavior. In BUNDLED mode it takes up to five entries and
 * sends their acks as one command group; in IMMEDIATE mode it takes one entry and acks it at once.
 * In both modes every dequeued report updates the shared stats and then, if update-meters is set,
 * has its meters applied to matching devices. stop shuts the Pusher down before the base stop
 * runs.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.eventhandler;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.G2sCommandGroup;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterInfo;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import uber.core.types.BlockReadQueue;
import uber.prime.logger.LoggerFacade;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.types.UberDuration;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.SystemUtil;

/**
 * EventHandlerCommandHandler class.
 * <p/>
 * Handles commands sent from the EGM to the Host.
 * <p/>
 * The key benefit is to define the command methods to handle/process that command.  If there
 * is a listener for that command then the SwitchboardOperator will pass it along.
 */
public class EventHandlerCommandHandler          // Must be public for reflection
        extends HostAlgorithmCommandHandlerSkeleton<EventHandlerAlgorithmConfig> {
    /**
     * Bounds how long the bundled path waits on the queue for entries in one pass.
     */
    static final UberDuration READ_TIMEOUT = UberDuration.newInstance( 500, TimeUnit.MILLISECONDS );
    private final Pusher pusher;


    /**
     * Constructor Method
     *
     * @param algorithm
     */
    public EventHandlerCommandHandler( final EventHandlerAlgorithm algorithm ) {
        super( algorithm );
        // The Pusher shares the algorithm's stats instance and is started here, so it is running
        // from the moment the handler exists.
        this.pusher = new Pusher( algorithm.getStats() );
        ThreadManagerUtil.newInstance(
                /* target= */this.pusher,
                /* title= */"[" + getEgmId().getEgmId() + "] Event Handler Pusher",
                /* initializeBeforeCallerReturns= */false )
                .start();
    }

    /**
     * eventHandlerEventReport
     *
     * @param device
     * @param commsManager
     * @param request
     */
    @Override
    @ClassUtil.InvokedByReflection
    public void eventHandlerEventReport( final EventHandlerDevice device,
                                         final G2sCommsManager commsManager,
                                         final EventHandlerEventReport request ) {
        // Only enqueues the report together with its device. Acking, stats and meter work happen
        // later on the Pusher thread.
        this.pusher.push( device, request );
    }

    /**
     * @see com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton#stop()
     */
    @Override
    public void stop() {
        // The Pusher is shut down first, then the base stop runs.
        this.pusher.shutdown();
        super.stop();
    }

    @Override
    public String toString() {
        return "EventHandlerCommandHandler()";
    }

    @Override
    public boolean wantsEvent( final EventHandlerEventReport eventReport ) {
        return true;
    }

    /**
     * @see com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton#createEventSubscriptionFilterSet()
     */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // One filter subscribes to the event handler device class, with allFlags set to true.
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
        filterSet.add(
                filterSet.createFilter()
                        .deviceClass( DeviceClass.EVENT_HANDLER )
                        .allFlags( true ) );
        return filterSet;
    }

    /**
     * Pusher class.
     * <p/>
     */
    private class Pusher extends LongRunningThreadSkeleton {
        /**
         * Largest number of entries the bundled path takes from the queue in one pass, and so the
         * largest number of acks in one group.
         */
        private static final int MAX_RECORDS = 5;
        private final BlockReadQueue<QueueEntry> queue;
        private final EventHandlerAlgorithmStatsMXBeanImpl stats;

        /**
         * Constructor Method
         *
         * @param stats
         */
        Pusher( final EventHandlerAlgorithmStatsMXBeanImpl stats ) {
            // The logger is keyed by this class and by "pusher-" plus the EGM id, which matches
            // the id used in the thread title.
            super( "pusher", LoggerFacade.getInstanceByClassName( EventHandlerCommandHandler.class,
                    "pusher-" + getEgmId().getEgmId() ) );
            this.stats = stats;
            this.queue = new BlockReadQueue<QueueEntry>();
        }

        /**
         * @see uber.prime.threads.LongRunningThreadSkeleton#execute()
         */
        public void execute() throws Exception {
            // The behavior is read from the config on every pass rather than fixed at
            // construction.
            switch ( getConfig().getPusherBehavior() ) {
                case BUNDLED:
                    processBundled();
                    break;
                case IMMEDIATE:
                    processImmediately();
                    break;
            }
        }

        @Override
        public String toString() {
            return "EventHandlerCommandHandler$Pusher( queue=" + this.queue.getSize() + " )";
        }

        /**
         * @see uber.prime.threads.LongRunningThreadSkeleton#initThread()
         */
        protected void initThread() {
        }

        /**
         * @see uber.prime.threads.LongRunningThreadSkeleton#threadExitting()
         */
        protected void threadExitting() {
        }

        /**
         * push
         *
         * @param device
         * @param request
         */
        void push( final EventHandlerDevice device, final EventHandlerEventReport request ) {
            // Runs on the report callback thread. The queue is the only handoff to the Pusher
            // thread.
            Pusher.this.queue.add( new QueueEntry( device, request ) );
        }

        /**
         * updateMeters
         *
         * @param    request
         */
        void updateMeters( final EventHandlerEventReport request ) {
            // Nothing is done unless the config's update-meters attribute is true, and that
            // attribute defaults to false.
            if ( !getConfig().isUpdateMeters() ) {
                return;
            }
            try {
                for ( EventHandlerDeviceEventReportPayload.DeviceMeters deviceMeters : request.getEventReport().getMeterInfo() ) {
                    updateDeviceMeter( request, deviceMeters );
                }
            } catch ( EventHandlerDeviceEventReportPayload.EventHandlerDeviceEventReportPayloadException e ) {
                // A payload error skips the rest of this report's meters. It is printed, not
                // rethrown, so the Pusher pass carries on.
                SystemUtil.printStackTrace( e );
            }
        }

        /**
         * processBundled
         */
        private void processBundled() {
            final List<QueueEntry> entries;
            try {
                // An interrupt ends the pass with no entries processed.
                entries = Pusher.this.queue.read( MAX_RECORDS, READ_TIMEOUT );
            } catch ( InterruptedException e ) {
                return;
            }
            // A read that returns no entries ends the pass without sending anything.
            if ( entries.isEmpty() ) {
                return;
            }
            // generate the ackResponses 
            final List<EventHandlerEventAck> acks = CollectionUtil.newArrayList( "acks" );
            final List<Long> originalSessionIds = CollectionUtil.newArrayList( "originalSessionIds" );
            // After the loop this holds the last entry's report, and that report is the one passed
            // to sendResponse for the whole group.
            EventHandlerEventReport request = null;
            for ( QueueEntry entry : entries ) {
                request = entry.getRequest();
                this.stats.update( request );
                // Only ACK events we handled and events that are valid
                if ( !request.isNotification() && !request.isResponse() && request.getSessionId() != 0 ) {
                    EventHandlerEventAck response = new EventHandlerEventAck(
                            entry.getDevice(),
                            request.getEventReport().getEventId() );
                    acks.add( response );
                    // Session ids are added in step with the acks, so both lists line up by index.
                    // For example, 5 entries of which 2 are notifications give 3 acks and 3 ids.
                    originalSessionIds.add( Long.valueOf( request.getSessionId() ) );
                }
            }
            // If every entry was a notification, a response or had session 0, no group is sent.
            if ( !acks.isEmpty() ) {
                final G2sCommandGroup group = new G2sCommandGroup( acks, originalSessionIds, "Sent from the Event Pusher" );
                sendResponse( request, group );
            }
            // Meters are applied only after the group send, and for every entry in the batch,
            // whether or not it was acked.
            for ( QueueEntry entry : entries ) {
                updateMeters( entry.getRequest() );
            }
        }

        /**
         * processImmediately
         */
        private void processImmediately() throws InterruptedException {
            // Waits up to 500 ms for one entry. A null result means nothing arrived and the pass
            // ends.
            QueueEntry entry = Pusher.this.queue.poll( UberDuration.newInstance( 500, TimeUnit.MILLISECONDS ) );
            if ( entry == null ) {
                return;
            }
            sendEventReportAck( entry );
        }

        /**
         * sendEventReportAck
         *
         * @param entry
         */
        private void sendEventReportAck( final QueueEntry entry ) {
            final EventHandlerEventReport request = entry.getRequest();
            // Stats count every report, including the ones that are not acked below.
            this.stats.update( request );
            /*
             Send immediately.
             Update meters after you acknowledge.
            */
            // Only Ack events we handled -and- events that are valid
            if ( !request.isNotification() && !request.isResponse() && request.getSessionId() != 0 ) {
                EventHandlerEventAck response = new EventHandlerEventAck(
                        entry.getDevice(),
                        request.getEventReport().getEventId() );
                sendResponse( request, response );
                updateMeters( request );
            } else {
                // Reports that are not acked still have their meters applied.
                updateMeters( request );
            }
        }

        /**
         * updateDeviceMeter
         *
         * @param    request
         * @param    deviceMeters
         */
        private void updateDeviceMeter( final EventHandlerEventReport request,
                                        final EventHandlerDeviceEventReportPayload.DeviceMeters deviceMeters ) {
            for ( MeterInfo meterInfo : deviceMeters.getMeterInfo() ) {
                for ( MeterDeviceMeter deviceMeter : meterInfo.getDeviceMeters() ) {
                    // Class-level meters are skipped
                    if ( deviceMeter.getDevice().getDeviceId().equals( DeviceId.CLASS_LEVEL ) ) {
                        continue;
                    }
                    for ( SimpleMeter simpleMeter : deviceMeter.getSimpleMeters( null ) ) {
                        // The target device is looked up for each simple meter. If no device is
                        // found, that meter is dropped without a log line.
                        AbstractDevice device = getDevice( deviceMeter.getDevice() );
                        if ( device != null ) {
                            // Only meters the device accepts as valid are overwritten. A non-null
                            // result from overwrite is what triggers the debug line.
                            if ( device.isValidDeviceMeter( simpleMeter ) ) {
                                SimpleMeter result = device.overwrite( simpleMeter );
                                if ( result != null ) {
                                    debugf( "[%s] %s overwrote meter: %s", request.getEventCode(), device, simpleMeter );
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * QueueEntry class.
     */
    private class QueueEntry {
        /**
         * Keeps the device the report arrived on, so that the ack is built for that same device.
         */
        private final EventHandlerDevice device;
        private final EventHandlerEventReport request;

        /**
         * Constructor Method
         *
         * @param    device
         * @param    request
         */
        QueueEntry( final EventHandlerDevice device, final EventHandlerEventReport request ) {
            this.device = device;
            this.request = request;
        }

        /**
         * @return the device
         */
        EventHandlerDevice getDevice() {
            return this.device;
        }

        /**
         * @return the request
         */
        EventHandlerEventReport getRequest() {
            return this.request;
        }
    }
}
