/*
 * Mirrors data-model events from a message bus into the model repository tree that the source
 * monitor owns, using dotted notation paths. post either handles an event on the calling thread
 * or, in asynchronous mode, wraps it in a WorkerThread and submits it to a single-thread executor.
 * Each WorkerThread carries a key built from its event type and subject. When a new task arrives,
 * the pool's newTaskFor drops any still-queued task with the same key, so only the newest pending
 * update per key runs. reallyHandleTheMbEvent routes each event by type to an update method, which
 * builds a display path (and usually a zero-padded sort path) and calls registerOrUpdate or remove
 * on source. EGMs are held in egms between their start and stop events, device registration waits
 * for the descriptor-list-stopped event, and post counts, match counts and per-event timings are
 * published through an MXBean.
 */
package com.caldanix.g2s.scope.engine.dmv;

import com.caldanix.g2s.scope.engine.v1.algorithms.datamodel.mbevents.CommHostListChangedMBEvent;
import com.caldanix.g2s.scope.engine.v1.algorithms.datamodel.mbevents.OptionListChangedMBEvent;
import com.caldanix.g2s.smarthost.v1.algorithms.datamodel.mbevents.SupportedEventMBEvent;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.platform.mbevents.SmartHostEgmStartedMBEvent;
import com.caldanix.g2s.smarthost.v1.platform.mbevents.SmartHostEgmStoppedMBEvent;
import com.caldanix.gsa.g2s.common.dmv.eventcompare.EventCompareFactoryImpl;
import com.caldanix.gsa.g2s.common.gui.modelviewer.DMVNonPropertyObject;
import com.caldanix.gsa.g2s.common.gui.modelviewer.DMVPropertyObject;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelNotation;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepository;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.SmartEgmModelMonitorSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatusControl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSupportedNamespace;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CabinetOperatingHours;
import com.caldanix.gsa.g2s.datamodel.bindings.coinacceptor.CoinAcceptorDeviceCoinData;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadModule;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadModuleInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatSpecialFunction;
import com.caldanix.gsa.g2s.datamodel.bindings.hardware.HardwareGroup;
import com.caldanix.gsa.g2s.datamodel.bindings.hardware.HardwareGroupDevice;
import com.caldanix.gsa.g2s.datamodel.bindings.hardware.HardwareProperty;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterGameDenomMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterWagerMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.noteacceptor.NoteAcceptorDeviceNoteData;
import com.caldanix.gsa.g2s.datamodel.bindings.notedispenser.NoteDispenserDeviceNoteData;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CoinAcceptorDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;
import com.caldanix.gsa.g2s.devices.NoteDispenserDevice;
import com.caldanix.gsa.g2s.devices.host.RgsCommConfigCommHostList;
import com.caldanix.gsa.g2s.events.ClassCurrencyMeterSetChangedMBEvent;
import com.caldanix.gsa.g2s.events.ClassDeviceMeterSetChangedMBEvent;
import com.caldanix.gsa.g2s.events.ClassGameDenomMeterSetChangedMBEvent;
import com.caldanix.gsa.g2s.events.ClassWagerMeterSetChangedMBEvent;
import com.caldanix.gsa.g2s.events.CurrencyMeterSetChangedMBEvent;
import com.caldanix.gsa.g2s.events.DescriptorListProcessingStarted;
import com.caldanix.gsa.g2s.events.DescriptorListProcessingStopped;
import com.caldanix.gsa.g2s.events.DeviceAddedMBEvent;
import com.caldanix.gsa.g2s.events.DeviceProfileChangedMBEvent;
import com.caldanix.gsa.g2s.events.DeviceRemovedMBEvent;
import com.caldanix.gsa.g2s.events.DeviceStatusChangedMBEvent;
import com.caldanix.gsa.g2s.events.DownloadModuleListChangedMBEvent;
import com.caldanix.gsa.g2s.events.DownloadPackageListChangedMBEvent;
import com.caldanix.gsa.g2s.events.EventCompareMBEvent;
import com.caldanix.gsa.g2s.events.GameDenomListChangedMBEvent;
import com.caldanix.gsa.g2s.events.GameDenomMeterSetChangedMBEvent;
import com.caldanix.gsa.g2s.events.GatComponentListChangedMBEvent;
import com.caldanix.gsa.g2s.events.GatSpecialFunctionsChangedMBEvent;
import com.caldanix.gsa.g2s.events.HardwareDeviceListChangedMBEvent;
import com.caldanix.gsa.g2s.events.LogEntryChangedMBEvent;
import com.caldanix.gsa.g2s.events.MBDeviceEventSkeleton;
import com.caldanix.gsa.g2s.events.NoteAcceptorMBEvent;
import com.caldanix.gsa.g2s.events.OneLogEntryChangedMBEvent;
import com.caldanix.gsa.g2s.events.OperatingHoursMBEvent;
import com.caldanix.gsa.g2s.events.SimpleDenomMeterSetChangedMBEvent;
import com.caldanix.gsa.g2s.events.SimpleDeviceMeterSetChangedMBEvent;
import com.caldanix.gsa.g2s.events.SimpleWagerMeterSetChangedMBEvent;
import com.caldanix.gsa.g2s.events.StatusAttributeChangedMBEvent;
import com.caldanix.gsa.g2s.events.StatusChangedMBEventImpl;
import com.caldanix.gsa.g2s.events.SupportedNamespacesChangedMBEvent;
import com.caldanix.gsa.g2s.events.WagerMeterSetChangedMBEvent;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.concurrent.UberExecutorServiceStatsSkeleton;
import uber.prime.concurrent.UberThreadPoolExecutorSkeleton;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.LoggerProvider;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.UberThreadFactory;
import uber.prime.threads.UberThreadFactoryImpl;
import uber.prime.types.Displayable;
import uber.prime.types.UberDuration;
import uber.prime.types.UberStringBuilder;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.MathUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

/**
 * Implements the message-bus callback. Every repository write goes through source, while this
 * class keeps the EGM map, the counters, the timing stats and the executor with its queue.
 */
public class DataModelViewerChangeListener extends LoggerProvider
	implements MessageBus.MessageBusListener {
	//
	///////////////////////////////////////////////////////////////////////////
	// Instance Interface
	//
	public DataModelViewerChangeListener( final SmartEgmModelMonitorSkeleton source, final boolean asynchronous ) {
		//
		// Establish super-class context
		//
       	super( DataModelViewerChangeListener.class );
       	//
       	// Initialize instance attributes
       	//
       	this.source			= source;
       	this.asynchronous	= asynchronous;
       	// postCount counts events that reach reallyHandleTheMbEvent; matchCount counts queued
       	// tasks dropped because a newer task with the same key arrived.
       	this.postCount		= new AtomicLong( 0 );
       	this.matchCount		= new AtomicLong( 0 );
       	// Filled by egmHasStarted and emptied by egmHasStopped; registerDevices reads it to find
       	// an EGM's devices.
       	this.egms			= CollectionUtil.newMap( "egms", EgmId.class );
		this.eventStats		= new EventStatsMap();
       	// This same queue instance is handed to the pool below, so the pool's newTaskFor scans
       	// exactly the tasks still waiting to run.
       	this.queue			= new LinkedBlockingQueue<Runnable>();
		//
		// Construct the executor and publish it over JMX
		//
		final UberThreadFactory				threadFactory	= UberThreadFactoryImpl.newInstance( "RbgExUtil-DataModelViewerChangeListener" );
		// One core thread, one maximum thread and an unbounded queue: events run one at a time in
		// submission order (minus any dropped by key) and never concurrently with each other.
		final DmvChangeListenerThreadPoolExecutor	threadPool		= new DmvChangeListenerThreadPoolExecutor( 1, 1, 0, TimeUnit.SECONDS, queue, threadFactory, UberDuration.C_0_MILLISECONDS );
		executor	= ExecutorUtil.newSingleThreadExecutor( "DataModelViewerChangeListener", threadPool );
		try {
			// A publishing failure is only logged; the listener still handles events, just without
			// its MXBean.
			JMXUtil.publish( "com.caldanix:Thing=The Data Model Viewer,Type=Change Listener", new DataModelViewerChangeListenerInfo( executor ) , true );
		}
		catch( final JMXUtilException ex ) {
			LoggerFacade.errorf( ex, "Unable to publish DataModelViewerChangeListener MXBean" );
		}
	}

	/***********************************************************************
	* Invoked by the <tt>MessageBus</tt> every time it sees an event with
	* this listener registered as a recipient.
	*
	* @param event The event that the <tt>MessageBus</tt> has just seen.
	***********************************************************************/
	public final void post( final AbstractMBEvent event ) {
		// Synchronous mode handles the event on the bus's calling thread and logs any throwable
		// instead of propagating it, so a failing handler does not break the caller.
		if( ! asynchronous ) {
			try {
				handleTheMbEvent( event );
			}
			catch( final Throwable t ) {
				errorf( t, "DataModelViewerChangeListener.doThePost has thrown an exception" );
			}
		}
		else {
			// Asynchronous mode computes the coalescing key now, on the posting thread, inside the
			// WorkerThread constructor. Older queued tasks with the same key are dropped in the
			// pool's newTaskFor.
			final WorkerThread	workerThread	= createWorkerThread( event );
			executor.submit( workerThread );
		}
	}
	
	//
	///////////////////////////////////////////////////////////////////////////
	// 
	// Utility Interface
	//
	public final String computeDeviceNotationRoot( final AbstractDevice device ) {
		// These notation-root helpers and the repository methods further down pass straight
		// through to source; this class keeps no tree of its own.
		return source.computeDeviceNotationRoot( device );
	}

	public final String computeDeviceNotationRoot( final AbstractMBEvent event ) {
		return source.computeDeviceNotationRoot( event );
	}

	public final String computeDeviceNotationRoot( final AbstractMBEvent event, final AbstractDevice device ) {
		return source.computeDeviceNotationRoot( event, device );
	}

	public final String computeDeviceNotationRoot( final AbstractMBEvent event, final DeviceClass deviceClass ) {
		return source.computeDeviceNotationRoot( event, deviceClass );
	}
	
	//
	///////////////////////////////////////////////////////////////////////////
	// 
	// Accessor Interface
	//
	public ModelRepository getModelRepository() {
		return source.getModelRepository();
	}

	public long getPostCount() {
		return postCount.get();
	}

	//
	///////////////////////////////////////////////////////////////////////////
	// 
	// Model Repository Interface
	//
	public boolean isDebug() {
		return source.isDebug();
	}

	public void register( final String notationRoot, final String subjectNotation, final String description, final boolean value ) {
		source.register( notationRoot, subjectNotation, description, value );
	}

	public void register( final String notationRoot, final String subjectNotation, final String description, final Calendar value ) {
		source.register( notationRoot, subjectNotation, description, value );
	}

	public void register( final String notationRoot, final String subjectNotation, final String description, final Displayable value ) {
		source.register( notationRoot, subjectNotation, description, value );
	}

	public void register( final String notationRoot, final String subjectNotation, final String description, final int value ) {
		source.register( notationRoot, subjectNotation, description, value );
	}

	public void register( final String notationRoot, final String subjectNotation, final String description, final long value ) {
		source.register( notationRoot, subjectNotation, description, value );
	}

	public void register( final String notationRoot, final String subjectNotation, final String description, final Object value ) {
		source.register( notationRoot, subjectNotation, description, value );
	}

	public void register( final String notationRoot, final String measure, final String units, final String value ) {
		source.register( notationRoot, measure, units, value );
	}

	public void registerEgm( final EgmId egmId ) {
		source.registerEgm( egmId );
	}
	
	public void registerOrUpdate( final String notationString, final DMVPropertyObject dvp ) {
		source.registerOrUpdate( notationString, dvp );
	}
	
	public void registerOrUpdate( final String notationRoot, final SimpleMeter simpleMeter ) {
		// toValue picks the meter's display form, and the meter name becomes the measure label
		// under notationRoot.
		final String	value	= toValue( simpleMeter );
		
		registerOrUpdate( notationRoot, simpleMeter.getMeterName(), value );
	}
	
	public void registerOrUpdate( final String notationRoot, final String measure, final boolean value ) {
		source.registerOrUpdate( notationRoot, measure, value );
	}

	public void registerOrUpdate( final String notationRoot, final String measure, final Displayable object ) {
		source.registerOrUpdate( notationRoot, measure, object );
	}

	public void registerOrUpdate( final String notationString, final String sortNotationString, final DMVPropertyObject dvp ) {
		source.registerOrUpdate( notationString, sortNotationString, dvp );
	}

	public void registerOrUpdate( final String notationRoot, final String measure, final int value ) {
		source.registerOrUpdate( notationRoot, measure, value );
	}

	public void registerOrUpdate( final String notationRoot, final String measure, final long value ) {
		source.registerOrUpdate( notationRoot, measure, value );
	}

	public void registerOrUpdate( final String notationRoot, final String subjectNotation, final SimpleMeter simpleMeter ) {
		// Same formatting as the two-argument form, with the value placed under subjectNotation.
		final String	value	= toValue( simpleMeter );
		
		registerOrUpdate( notationRoot, subjectNotation, simpleMeter.getMeterName(), value );
	}

	public void registerOrUpdate( final String notationRoot, final String measure, final String value ) {
		source.registerOrUpdate( notationRoot, measure, value );
	}

	public void registerOrUpdate( final String notationRoot, final String subjectNotation, final String measure, final Displayable value ) {
		source.registerOrUpdate( notationRoot, subjectNotation, measure, value );
	}

	public void registerOrUpdate( final String notationRoot, final String subjectNotation, final String measure, final String value ) {
		source.registerOrUpdate( notationRoot, subjectNotation, measure, value );
	}

	public void remove( final String removeNotationRoot ) {
		source.remove( removeNotationRoot );
	}
	
	public void removeLeafNodes( final ModelNotation notationRoot ) {
		source.removeLeafNodes( notationRoot );
	}

	/**
	 * Only the executor is shut down; source and its repository are left as they are.
	 */
	public void shutdown() {
		executor.shutdown();
	}
	
	public String toString() {
		return( "DataModelViewerChangeListener( asynchronous=" + asynchronous + ", count=" + postCount + " )" );
	}

	public void unregister() {
		source.unregister();
	}

	public void unregisterEgm( final EgmId egmId ) {
		source.unregisterEgm( egmId );
	}

	public void update( final String notationRoot, final boolean value ) {
		source.update( notationRoot, value );
	}
	
	@Deprecated
	public void update( final String notationRoot, final DMVPropertyObject dvp ) {
		source.update( notationRoot, dvp );
	}
	
	public void update( final String notationRoot, final int value ) {
		source.update( notationRoot, value );
	}
	
	public void update( final String notationRoot, final long value ) {
		source.update( notationRoot, value );
	}
	
	public void update( final String notationRoot, final Object value ) {
		source.update( notationRoot, value );
	}
	
	//
	///////////////////////////////////////////////////////////////////////////
	// 
	// Programming Interface
	//
	protected WorkerThread createWorkerThread( final AbstractMBEvent event ) {
		// Overridable factory. A subclass that returns a subtype is still keyed and coalesced,
		// because the pool only casts to WorkerThread.
		return( new WorkerThread( event ) );
	}

	protected void handleTheMbEvent( final AbstractMBEvent event ) {
		//
		// Start tracking how long it takes to process the event
		//
		final DataModelViewerChangeListenerInfoMXBean.EventStats	stats		= eventStats.get( event );
		final Calendar		startDate	= DateUtil.newInstance();
		
		try {
			reallyHandleTheMbEvent( event );
		}
		finally {
			final Calendar	stopDate	= DateUtil.newInstance();
			
			stats.update( startDate, stopDate );
		}
	}
	
	protected void registerGeneralInfo( final AbstractMBEvent ev, final AbstractDevice device ) {
		// General device info lives under '<device root>.general'. The cast requires the device to
		// be a DMVPropertyObject, otherwise a ClassCastException follows, which registerDevices
		// catches per device.
		final String notationRoot	= computeDeviceNotationRoot( ev, device ) + ".general";
		
		registerOrUpdate( notationRoot, (DMVPropertyObject) device );
	}
	
	protected void registerOrUpdate( final String notationRoot, final Collection<? extends SimpleMeter> simpleMeters ) {
		// Each meter goes to notationRoot + '.' + meterName; for example, root 'r' and meter 'm'
		// give 'r.m', and the single-meter overload then writes the formatted value there.
		for( final SimpleMeter simpleMeter : simpleMeters ) {
			final String	meterName	= simpleMeter.getMeterName();
			final String	notation	= notationRoot + "." + meterName;
			
			registerOrUpdate( notation, simpleMeter );
		}
	}

	protected void registerOrUpdate( final String notationRoot, final String sortNotationRoot, final Collection<? extends SimpleMeter> simpleMeters ) {
		// Same as above, but with a parallel sort path built from the same meter name, so the
		// display and ordering paths stay in step meter by meter.
		for( final SimpleMeter simpleMeter : simpleMeters ) {
			final String	meterName		= simpleMeter.getMeterName();
			final String	notation		= notationRoot + "." + meterName;
			final String	sortNotation	= sortNotationRoot + "." + meterName;
	
			registerOrUpdate( notation, sortNotation, simpleMeter );
		}
	}

	protected void udpateDeviceProfile( final DeviceProfileChangedMBEvent event, final CoinAcceptorDevice device ) {
		final String	notationRoot	= computeDeviceNotationRoot( event, event.getDevice() );

		for( CoinAcceptorDeviceCoinData coin : device.getProfile().getCoinData() ) {
			// The display path shows denom and currency, as in '.coinData.100 [currency]'. The
			// sort path uses only the denom, zero-padded to FIELD_SIZE, so denom 25 sorts before
			// 100: '000000000025' < '000000000100', while '25' > '100' as plain strings.
			final String	notation		= notationRoot + ".coinData." + coin.getMoney().getDenomId().getValue() + " [" + coin.getMoney().getCurrencyId().getValue() + "]";
			final String	sortNotation	= notationRoot + ".coinData." + TextUtil.padLeftZero( coin.getMoney().getDenomId().getValue(), FIELD_SIZE );
			
			registerOrUpdate( notation, sortNotation, (DMVPropertyObject) coin );
		}
	}
	
	protected void udpateDeviceProfile( final DeviceProfileChangedMBEvent event, final NoteAcceptorDevice device ) {
		final String	notationRoot	= computeDeviceNotationRoot( event, event.getDevice() );

		for( NoteAcceptorDeviceNoteData note : device.getProfile().getNoteData() ) {
			// Same layout as coins, under NOTE_DATA, with the sort path on the padded denom.
			final String	notation		= notationRoot + NOTE_DATA + note.getMoney().getDenomId().getValue() + " [" + note.getMoney().getCurrencyId().getValue() + "]";
			final String	sortNotation	= notationRoot + NOTE_DATA + TextUtil.padLeftZero( note.getMoney().getDenomId().getValue(), FIELD_SIZE );
			
			registerOrUpdate( notation, sortNotation, (DMVPropertyObject) note );
		}
	}
	
	protected void udpateDeviceProfile( final DeviceProfileChangedMBEvent event, final NoteDispenserDevice device ) {
		final String	notationRoot	= computeDeviceNotationRoot( event, event.getDevice() );

		for( NoteDispenserDeviceNoteData note : device.getProfile().getNoteData() ) {
			// Note dispensers use the same NOTE_DATA layout as note acceptors.
			final String	notation		= notationRoot + NOTE_DATA + note.getMoney().getDenomId().getValue() + " [" + note.getMoney().getCurrencyId().getValue() + "]";
			final String	sortNotation	= notationRoot + NOTE_DATA + TextUtil.padLeftZero( note.getMoney().getDenomId().getValue(), FIELD_SIZE );
			
			registerOrUpdate( notation, sortNotation, (DMVPropertyObject) note );
		}
	}
	
	protected void updateDeviceProfile( final AbstractMBEvent event ) {
		// This cast holds because reallyHandleTheMbEvent sends only DeviceProfileChangedMBEvent
		// here.
		final DeviceProfileChangedMBEvent	ev				= (DeviceProfileChangedMBEvent) event;
		final String						notationRoot	= computeDeviceNotationRoot( ev, ev.getDevice() ) + ".profile";
		final G2sDeviceProfile				profile			= ev.getProfile();

		// DMVNonPropertyObject is tested first, so a profile that is both kinds is suppressed. A
		// profile that is neither is logged and not shown.
		if( profile instanceof DMVNonPropertyObject ) {
			//
			// Suppress this
			//
		}
		else if( profile instanceof DMVPropertyObject ) {
			registerOrUpdate( notationRoot, (DMVPropertyObject) profile );
			
			final AbstractDevice	device	= ev.getDevice();
			
			// After the generic profile node, coin acceptors, note acceptors and note dispensers
			// also list their per-denomination data.
			updateExtraDeviceProfile( ev, device );
		}
		else {
			errorf( "Default behavior for profile: %s (2)", profile );
		}
	}
	
	protected void updateExtraDeviceProfile( final DeviceProfileChangedMBEvent event, final AbstractDevice device ) {
		// Any other device type adds nothing beyond the profile node.
		if( device instanceof CoinAcceptorDevice ) {
			udpateDeviceProfile( event, (CoinAcceptorDevice) device );
		}
		else if( device instanceof NoteAcceptorDevice ) {
			udpateDeviceProfile( event, (NoteAcceptorDevice) device );
		}
		else if( device instanceof NoteDispenserDevice ) {
			udpateDeviceProfile( event, (NoteDispenserDevice) device );
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//
	// Worker Thread
	//
	protected class WorkerThread extends ShortRunningThread {
		/**
		 * Field order matters: event must be set before makeKey runs, because makeKey reads it.
		 * The serial number comes from a counter shared by all listener instances and is used only
		 * in toString.
		 */
		protected WorkerThread( final AbstractMBEvent event ) {
			this.event			= event;
			this.serialNumber	= NEXT_WORKER_THREAD_SERIAL_NUMBER.getAndIncrement();
			this.key			= makeKey();
		}

		public String toString() {
			return( "WorkerThread( #" + serialNumber + ", event=" + event + ", key=" + key + " )" );
		}

		/**
		 * Runs on the pool thread. Throwables are logged here, so the future completes normally
		 * and the next queued task still runs.
		 */
		protected void execute() throws Exception {
			try {
				handleTheMbEvent( event );
			}
			catch( final Throwable t ) {
				DataModelViewerChangeListener.this.errorf( t, "DataModelViewerChangeListener.doThePost has thrown an exception" );
			}
		}

		protected AbstractMBEvent getEvent() {
			return event;
		}
		
		/**
		 * Builds the coalescing key. Events whose handlers rewrite a subject from current state
		 * (device status, profile, lists, one meter) get a key that names the subject, so a newer
		 * event replaces a waiting older one. Events that each add their own entry get
		 * makeUniqueKey, so none is dropped.
		 */
		protected String makeKey() {
			//
			// Hand off event generating key
			//
			if(		event instanceof StatusAttributeChangedMBEvent
				||	event instanceof StatusChangedMBEventImpl
				||	event instanceof DeviceStatusChangedMBEvent
				||	event instanceof DeviceProfileChangedMBEvent
			) {
				// The key takes the form 'SimpleName/busKey/device'. The handler suppresses two of
				// these types, and DeviceStatusChangedMBEvent reads the device's current status,
				// so keeping only the newest queued one loses nothing.
				final MBDeviceEventSkeleton ev = (MBDeviceEventSkeleton) event;

				return( makeKey( ev ) );
			}
			if(		event instanceof GameDenomMeterSetChangedMBEvent ) {
				final GameDenomMeterSetChangedMBEvent ev = (GameDenomMeterSetChangedMBEvent) event;

				// Keyed on the first entry only. An empty event does not return here; it falls
				// through to the later tests and ends in makeUnknownKey with a warning unless
				// another test matches.
				if( !ev.isEmpty() ) {
					final GameDenomMeterSetChangedMBEvent.GameDenomMeterEntry	entry	= CollectionUtil.getFirst( ev.getGameDenomMeters() );

					return( makeKey( ev, entry.getGameDenomMeter().getDevice().toDisplayable(), entry.getGameDenomMeter().getDenomId().format() ) );
				}
			}
			if(		event instanceof OptionListChangedMBEvent ) {
				final OptionListChangedMBEvent ev = (OptionListChangedMBEvent) event;

				// The sequence number is part of the key, so two option-list events with different
				// sequence numbers never merge.
				return( makeKey( ev, Long.toString( ev.getSequenceNumber() ) ) );
			}
			if(		event instanceof SimpleDeviceMeterSetChangedMBEvent ) {
				final SimpleDeviceMeterSetChangedMBEvent ev = (SimpleDeviceMeterSetChangedMBEvent) event;

				// Keyed per device and meter name, so repeated updates to one meter collapse to
				// the latest queued one.
				return( makeKey( ev, ev.getSimpleMeter().getSimpleMeterName() ) );
			}
			if( 	event instanceof SimpleWagerMeterSetChangedMBEvent ) {
				final SimpleWagerMeterSetChangedMBEvent ev = (SimpleWagerMeterSetChangedMBEvent) event;

				return( makeKey( ev, ev.getSimpleMeter().getSimpleMeterName() ) );
			}
			if( 	event instanceof SimpleDenomMeterSetChangedMBEvent ) {
				final SimpleDenomMeterSetChangedMBEvent ev = (SimpleDenomMeterSetChangedMBEvent) event;

				return( makeKey( ev, ev.getSimpleMeter().getSimpleMeterName() ) );
			}
			if( 	event instanceof CurrencyMeterSetChangedMBEvent ) {
				final CurrencyMeterSetChangedMBEvent ev = (CurrencyMeterSetChangedMBEvent) event;

				// As with game-denom meters, an empty event falls through to the later tests.
				if( ! ev.isEmpty() ) {
					final CurrencyMeterSetChangedMBEvent.CurrencyMeterEntry	entry	= CollectionUtil.getFirst( ev.getCurrencyMeters() );
	
					// The key looks like
					// 'CurrencyMeterSetChangedMBEvent/<busKey>/<device>/<currency>/<denom>', taken
					// from the first entry.
					return( makeKey( ev, entry.getCurrencyMeter().getDevice().toDisplayable(), entry.getCurrencyMeter().getMoney().getCurrencyId().getValue(), entry.getCurrencyMeter().getMoney().getDenomId().format() ) );
				}
			}
			if( 	event instanceof ClassCurrencyMeterSetChangedMBEvent ) {
				final ClassCurrencyMeterSetChangedMBEvent ev = (ClassCurrencyMeterSetChangedMBEvent) event;

				return( makeKey( ev ) );
			}
			if( 	event instanceof ClassDeviceMeterSetChangedMBEvent
				||	event instanceof WagerMeterSetChangedMBEvent
				||	event instanceof ClassGameDenomMeterSetChangedMBEvent
			) {
				// Each of these events carries a whole meter set, and each gets a unique key, so
				// every queued set is applied.
				return( makeUniqueKey( event ) );
			}
			if( 	event instanceof GameDenomListChangedMBEvent ) {
				final GameDenomListChangedMBEvent ev = (GameDenomListChangedMBEvent) event;
				
				return( makeKey( ev ) );
			}
			if( 	event instanceof LogEntryChangedMBEvent ) {
				final LogEntryChangedMBEvent ev = (LogEntryChangedMBEvent) event;
				
				return( makeKey( ev ) );
			}
			if(		event instanceof DeviceAddedMBEvent
				||	event instanceof DeviceRemovedMBEvent
				||	event instanceof SupportedEventMBEvent
				||	event instanceof SmartHostEgmStartedMBEvent
				||	event instanceof SmartHostEgmStoppedMBEvent
				||	event instanceof DescriptorListProcessingStopped
			) {
				// Lifecycle and supported-event events must each be handled. Dropping an
				// EGM-started event, for example, would leave egms without the EGM that
				// registerDevices later needs.
				return( makeUniqueKey( event ) );
			}
			if(		event instanceof DownloadModuleListChangedMBEvent ) {
				final DownloadModuleListChangedMBEvent	ev	= (DownloadModuleListChangedMBEvent) event;
				
				return( makeKey( ev, ev.getDownloadDevice().toDisplayable() ) );
			}
			if(		event instanceof DownloadPackageListChangedMBEvent ) {
				final DownloadPackageListChangedMBEvent	ev	= (DownloadPackageListChangedMBEvent) event;
				
				return( makeKey( ev, ev.getDownloadDevice().toDisplayable() ) );
			}
			if(		event instanceof GatComponentListChangedMBEvent ) {
				final GatComponentListChangedMBEvent	ev	= (GatComponentListChangedMBEvent) event;
				
				return( makeKey( ev, ev.getGatDevice().toDisplayable() ) );
			}
			if(		event instanceof GatSpecialFunctionsChangedMBEvent ) {
				final GatSpecialFunctionsChangedMBEvent	ev	= (GatSpecialFunctionsChangedMBEvent) event;
				
				return( makeKey( ev, ev.getGatDevice().toDisplayable() ) );
			}
			if(		event instanceof HardwareDeviceListChangedMBEvent ) {
				final HardwareDeviceListChangedMBEvent	ev	= (HardwareDeviceListChangedMBEvent) event;
				
				return( makeKey( ev, ev.getHardwareDevice().toDisplayable() ) );
			}
			if(		event instanceof OperatingHoursMBEvent ) {
				final OperatingHoursMBEvent	ev	= (OperatingHoursMBEvent) event;
				
				return( makeKey( ev, ev.getDevice().toDisplayable() ) );
			}
			if(		event instanceof CommHostListChangedMBEvent ) {
				final CommHostListChangedMBEvent	ev	= (CommHostListChangedMBEvent) event;
				
				return( makeKey( ev ) );
			}
			if(		event instanceof DescriptorListProcessingStarted ) {
				return( makeUniqueKey( event ) );
			}
			if(		event instanceof SupportedNamespacesChangedMBEvent ) {
				final SupportedNamespacesChangedMBEvent	ev	= (SupportedNamespacesChangedMBEvent) event;
				
				return( makeKey( ev, ev.getDevice().toDisplayable() ) );
			}
			if(		event instanceof NoteAcceptorMBEvent
				||	event instanceof OneLogEntryChangedMBEvent
			) {
				return( makeUniqueKey( event ) );
			}
			// Any type not listed here, EventCompareMBEvent included, gets a sequence-number key
			// plus a logged warning. Adding a case gives a new type a proper key without the
			// warning.
			return( makeUnknownKey( event ) );
		}
		
		String getKey() {
			return key;
		}
	
		private String makeKey( final ClassCurrencyMeterSetChangedMBEvent ev ) {
			final UberStringBuilder					sb		= new UberStringBuilder();
			final ClassCurrencyMeterSetChangedMBEvent.CurrencyMeterEntry	entry	= CollectionUtil.getFirst( ev.getCurrencyMeters() );

			// Format is 'SimpleName/busKey/device/currency/denom', built from the first
			// currency-meter entry.
			sb.append( ev.getClass().getSimpleName() );
			sb.append( SEPARATOR );
			sb.append( ev.getKey().getMessageBusKeyValue() );
			sb.append( SEPARATOR );
			sb.append( entry.getCurrencyMeter().getDevice().toDisplayable() );
			sb.append( SEPARATOR );
			sb.append( entry.getCurrencyMeter().getMoney().getCurrencyId().getValue() );
			sb.append( SEPARATOR );
			sb.append( entry.getCurrencyMeter().getMoney().getDenomId().format() );

			return( sb.toString() );
		}
		
		private String makeKey( final CommHostListChangedMBEvent ev ) {
			final UberStringBuilder	sb	= new UberStringBuilder();

			sb.append( ev.getClass().getSimpleName() );
			sb.append( SEPARATOR );
			sb.append( ev.getKey().getMessageBusKeyValue() );
			sb.append( SEPARATOR );
			// Keyed on device rather than on the host list, so successive host-list events for one
			// device collapse.
			sb.append( ev.getDevice().toDisplayable() );

			return( sb.toString() );
		}
		
		private String makeKey( final GameDenomListChangedMBEvent ev ) {
			final UberStringBuilder	sb	= new UberStringBuilder();

			sb.append( ev.getClass().getSimpleName() );
			sb.append( SEPARATOR );
			sb.append( ev.getKey().getMessageBusKeyValue() );
			sb.append( SEPARATOR );
			sb.append( ev.getDevice().toDisplayable() );

			return( sb.toString() );
		}
		
		private String makeKey( final LogEntryChangedMBEvent ev ) {
			final UberStringBuilder	sb	= new UberStringBuilder();

			sb.append( ev.getClass().getSimpleName() );
			sb.append( SEPARATOR );
			sb.append( ev.getKey().getMessageBusKeyValue() );
			sb.append( SEPARATOR );
			// Keyed on the device-class facet rather than a device, matching the per-class
			// newestLogEntry node that its handler rewrites.
			sb.append( ev.getDeviceClass().getFacet() );

			return( sb.toString() );
		}
		
		/**
		 * Shared builder: 'SimpleName/busKey/device', then '/bit' for each extra part. With no
		 * bits, the key names only the device.
		 */
		private String makeKey( final MBDeviceEventSkeleton ev, final String... bits ) {
			final UberStringBuilder	sb	= new UberStringBuilder();

			sb.append( ev.getClass().getSimpleName() );
			sb.append( SEPARATOR );
			sb.append( ev.getKey().getMessageBusKeyValue() );
			sb.append( SEPARATOR );
			sb.append( ev.getDevice().toDisplayable() );
			
			for( final String bit : bits ) {
				sb.append( SEPARATOR );
				sb.append( bit );
			}
			
			return( sb.toString() );
		}
		
		/**
		 * Adding the sequence number keeps keys of different events apart, so the pool's key match
		 * does not drop them.
		 */
		private String makeUniqueKey( final AbstractMBEvent ev ) {
			final UberStringBuilder	sb	= new UberStringBuilder();

			sb.append( ev.getClass().getSimpleName() );
			sb.append( SEPARATOR );
			sb.append( ev.getKey().getMessageBusKeyValue() );
			sb.append( SEPARATOR );
			sb.append( ev.getSequenceNumber() );
			
			return( sb.toString() );
		}
		
		private String makeUnknownKey( final AbstractMBEvent ev ) {
			// Same shape as makeUniqueKey, so unknown events are not merged, but each one logs a
			// warning.
			LoggerFacade.warnf( "DataModelViewerChangeListener.WorkerThread received an unknown event: %s [%s].  Please tell Rowan.", ev, ev.getClass() );
			
			final UberStringBuilder	sb	= new UberStringBuilder();

			sb.append( ev.getClass().getSimpleName() );
			sb.append( SEPARATOR );
			sb.append( ev.getKey().getMessageBusKeyValue() );
			sb.append( SEPARATOR );
			sb.append( ev.getSequenceNumber() );
			
			return( sb.toString() );
		}

		private final AbstractMBEvent	event;
		private final String			key;
		private final long				serialNumber;
	}
	
	/**
	 * Package-level accessors read by the MXBean inner class.
	 */
	Map<EgmId, CoreSmartHostEgm> getEgms() {
		return egms;
	}

	EventStatsMap getEventStats() {
		return eventStats;
	}

	ExecutorUtil.UberExecutorService getExecutor() {
		return executor;
	}

	AtomicLong getMatchCount() {
		return matchCount;
	}

	AtomicLong getMatchCountLong() {
		return matchCount;
	}

	AtomicLong getPostCountLong() {
		return postCount;
	}

	LinkedBlockingQueue<Runnable> getQueue() {
		return queue;
	}

	SmartEgmModelMonitorSkeleton getSource() {
		return source;
	}

	boolean isAsynchronous() {
		return asynchronous;
	}

	/**
	 * Collects the distinct device classes first. For each class with more than
	 * SUB_TREE_SIZE_THRESHOLD devices, it gives that class's devices grouped sub-tree labels;
	 * smaller classes are left untouched.
	 */
	private void assignDMVNodes( final CoreSmartHostEgm egm ) {
		final Set<DeviceClass>	deviceClasses	= CollectionUtil.newSet( "deviceClasses", DeviceClass.class );
		for( final AbstractDevice device : egm.getAllDevices() ) {
			deviceClasses.add( device.getDeviceClass() );
		}
		for( final DeviceClass deviceClass : deviceClasses ) {
			final Collection<AbstractDevice>	devices	= egm.getAllDevices( deviceClass );
				
			if( deviceClassNeedsSubTrees( devices ) ) {
				configureDevicesForSubTrees( devices );
			}
		}
	}

	private String computeDeviceClassInfoNotationRoot( final AbstractMBEvent event, final DeviceClass deviceClass ) {
		// Drops the first DEVICE_CLASS_PREFIX_LENGTH (4) characters of the class's display form
		// and appends '[class-info]'. A display form shorter than four characters would throw
		// StringIndexOutOfBoundsException.
		return( computeDeviceNotationRoot( event, deviceClass ) + "." + deviceClass.toDisplayable().substring( DEVICE_CLASS_PREFIX_LENGTH ) + "[class-info]" );
	}

	private String computeDeviceClassInfoNotationRootSorted( final AbstractMBEvent event, final DeviceClass deviceClass ) {
		// Differs only in the spaced '[ class-info ]' suffix; used as the sort path paired with
		// the unsorted form.
		return( computeDeviceNotationRoot( event, deviceClass ) + "." + deviceClass.toDisplayable().substring( DEVICE_CLASS_PREFIX_LENGTH ) + "[ class-info ]" );
	}

	private void configureDevicesForSubTrees( final Collection<AbstractDevice> devices ) {
		// Labels run in blocks of SUB_TREE_SIZE_THRESHOLD in iteration order. With 45 devices,
		// 1-20 get 'device0001-0020', 21-40 get 'device0021-0040', and 41-45 get
		// 'device0041-0060', because the label shows the block's range, not its last device.
		int	bottom	= 1;
		int	top		= SUB_TREE_SIZE_THRESHOLD;
		int	count	= 0;
		for( final AbstractDevice device : devices ) {
			final int		rangeBottom	= bottom;
			final int		rangeTop	= top;
			final String	dmvNotation	= TextUtil.format( "device%04d-%04d", rangeBottom, rangeTop );
			
			device.setDmvNotation( dmvNotation );
			
			// count is compared with top, which advances by the same step, so the block moves on
			// after every 20th device.
			if( ++count == top ) {
				bottom	+= SUB_TREE_SIZE_THRESHOLD;
				top		+= SUB_TREE_SIZE_THRESHOLD;
			}
		}
	}

	private boolean deviceClassNeedsSubTrees( final Collection<AbstractDevice> devices ) {
		return( devices.size() > SUB_TREE_SIZE_THRESHOLD );
	}
	
	private String dotEscape( final String value ) {
		// Notation uses '.' as its level separator. Dots inside ids are replaced with a non-dot
		// character so that an id such as 'a.b' stays in one node instead of two.
		return( value.replace( ".", "\u037a" ) );
	}
	
	/**
	 * Registers the EGM root with its URL and schema version, then records the EGM in egms, where
	 * registerDevices finds it once the descriptor list finishes. A restarted EGM is put again
	 * under the same id.
	 */
	private void egmHasStarted( final SmartHostEgmStartedMBEvent event ) {
		//
		// Stub in the root for this EGM if necessary
		//
		final String	notationRoot	= computeDeviceNotationRoot( event );
		
		//
		// EGM information
		//
		registerEgm( event.getEgmId() );
		String	notation	= notationRoot + ".url";
		registerOrUpdate( notation, "URL", event.getEgmUrl() );
		notation	= notationRoot + ".shcemaVersion";
		registerOrUpdate( notation, "G2S Schema Version", event.getSchemaVersion() );
		
		//
		// Add this EGM to the collection
		//
		egms.put( event.getEgmId(), event.getEgm() );
	}

	private void egmHasStopped( final SmartHostEgmStoppedMBEvent event ) {
		// Only the map entry is removed; the EGM's nodes stay in the repository.
		egms.remove( event.getEgm().getEgmId() );
	}

	private void eventCompare( final EventCompareMBEvent event ) {
		// Assumes the event key is an EgmId; any other key type throws ClassCastException. The
		// snapshot works on the repository that cloneForEgm returns for this EGM.
		final EgmId				egmId		= (EgmId) event.getKey();
		ModelRepository			repository	= getModelRepository().cloneForEgm( egmId );
		// Output goes to '<logging dir>/custom-scripting/<snapshot name>.xml', with the logging
		// directory defaulting to ../logs.
		final String outputFileName = PropertiesUtil.getProperty( "uber.core.logging.directory", "../logs" ) + "/custom-scripting/" + event.getEventSnapshotName() + ".xml";

			// Compare mode captures the snapshot, compares it against the first snapshot name and
			// writes the file; otherwise it only captures.
			if( event.isCompareEventSnapshots() ) {
				EventCompareFactoryImpl.getInstance().getEventCompareManager().captureAndCompare(
					repository, egmId, event.getEventSnapshotName(), event.getFirstSnapshotName(), outputFileName );
			}
			else {
				EventCompareFactoryImpl.getInstance().getEventCompareManager().capture( repository, egmId, event.getEventSnapshotName() );
			}
	}

	private void reallyHandleTheMbEvent( final AbstractMBEvent event ) {
		// Counted before dispatch, so suppressed, ignored and dropped events are all included. If
		// some of these event types extend others, the first matching instanceof wins, so moving a
		// branch can change which handler runs.
		postCount.incrementAndGet();
		
		//
		// Hand off event processing
		//
		if(		event instanceof StatusAttributeChangedMBEvent
			||	event instanceof StatusChangedMBEventImpl
			||	event instanceof NoteAcceptorMBEvent
		) {
			// Suppress these
		}
		else if( event instanceof DeviceStatusChangedMBEvent ) {
			// Status attribute, status and note acceptor events above are not shown. Device status
			// is shown through this type instead, read from the device's current state.
			updateDeviceStatus( (DeviceStatusChangedMBEvent) event );
		}
		else if( event instanceof SimpleDeviceMeterSetChangedMBEvent ) {
			updateDeviceMeters( (SimpleDeviceMeterSetChangedMBEvent) event );
		}
		else if( event instanceof DeviceProfileChangedMBEvent ) {
			updateDeviceProfile( event );
		}
		else if( event instanceof SmartHostEgmStartedMBEvent ) {
			egmHasStarted( (SmartHostEgmStartedMBEvent) event );
		}
		else if( event instanceof SmartHostEgmStoppedMBEvent ) {
			egmHasStopped( (SmartHostEgmStoppedMBEvent) event );
		}
		else if( event instanceof SupportedEventMBEvent ) {
			updateSupportedEvents( (SupportedEventMBEvent) event );
		}
		else if( event instanceof ClassDeviceMeterSetChangedMBEvent ) {
			updateClassDeviceMeters( (ClassDeviceMeterSetChangedMBEvent) event );
		}
		else if( event instanceof CurrencyMeterSetChangedMBEvent ) {
			updateCurrencyMeters( (CurrencyMeterSetChangedMBEvent) event );
		}
		else if( event instanceof ClassCurrencyMeterSetChangedMBEvent ) {
			updateClassCurrencyMeters( (ClassCurrencyMeterSetChangedMBEvent) event );
		}
		else if( event instanceof GameDenomMeterSetChangedMBEvent ) {
			updateGameDenomMeters( (GameDenomMeterSetChangedMBEvent) event );
		}
		else if( event instanceof ClassGameDenomMeterSetChangedMBEvent ) {
			updateClassGameDenomMeters( (ClassGameDenomMeterSetChangedMBEvent) event );
		}
		else if( event instanceof WagerMeterSetChangedMBEvent ) {
			updateWagerMeters( (WagerMeterSetChangedMBEvent) event );
		}
		else if( event instanceof ClassWagerMeterSetChangedMBEvent ) {
			updateClassWagerMeters( (ClassWagerMeterSetChangedMBEvent) event );
		}
		else if( event instanceof OneLogEntryChangedMBEvent ) {
			updateNewestOneLogEntry( (OneLogEntryChangedMBEvent) event );
		}
		else if( event instanceof LogEntryChangedMBEvent ) {
			updateNewestLogEntry( (LogEntryChangedMBEvent) event );
		}
		else if( event instanceof GameDenomListChangedMBEvent ) {
			updateGameDenomList( (GameDenomListChangedMBEvent) event );
		}
		else if( event instanceof GatSpecialFunctionsChangedMBEvent ) {
			updateGatSpecialFunctions( (GatSpecialFunctionsChangedMBEvent) event );
		}
		else if( event instanceof GatComponentListChangedMBEvent ) {
			updateGatComponentList( (GatComponentListChangedMBEvent) event );
		}
		else if(	event instanceof DeviceAddedMBEvent
				||	event instanceof DeviceRemovedMBEvent
				||	event instanceof DescriptorListProcessingStarted
		) {
			//
			// Too early in the sequence.  Let DescriptorListProcessingStopped handle it.
			//
		}
		else if( event instanceof DescriptorListProcessingStopped ) {
			// Device add/remove and descriptor-processing-start events are not acted on. The stop
			// event registers the full device set once, from the EGM held in egms.
			final DescriptorListProcessingStopped	ev	= (DescriptorListProcessingStopped) event;
			
			registerDevices( ev );
		}
		else if( event instanceof DownloadPackageListChangedMBEvent ) {
			updateDownloadPackageList( (DownloadPackageListChangedMBEvent) event );
		}
		else if( event instanceof DownloadModuleListChangedMBEvent ) {
			updateDownloadModuleList( (DownloadModuleListChangedMBEvent) event );
		}
		else if( event instanceof OptionListChangedMBEvent ) {
			// Option lists are handled by a new OptionListUpdater for each event, working on
			// source directly.
			new OptionListUpdater( source ).execute( (OptionListChangedMBEvent) event );
		}
		else if( event instanceof CommHostListChangedMBEvent ) {
			final CommHostListChangedMBEvent	ev	= (CommHostListChangedMBEvent) event;
			
			updateCommHostList( ev );
		}
		else if( event instanceof OperatingHoursMBEvent ) {
			final OperatingHoursMBEvent	ev	= (OperatingHoursMBEvent) event;
			
			updateOperatingHours( ev );
		}
		else if( event instanceof SupportedNamespacesChangedMBEvent ) {
			final SupportedNamespacesChangedMBEvent	ev	= (SupportedNamespacesChangedMBEvent) event;
			
			updateSupportedNamespaces( ev );
		}
		else if( event instanceof EventCompareMBEvent ) {
			final EventCompareMBEvent	ev	= (EventCompareMBEvent) event;
			
			eventCompare( ev );
		}
		else if( event instanceof HardwareDeviceListChangedMBEvent ) {
			final HardwareDeviceListChangedMBEvent ev	= (HardwareDeviceListChangedMBEvent) event;
			
			updateHardwareDeviceList( ev );
		}
		else if( event instanceof SimpleWagerMeterSetChangedMBEvent ) {
			// Ignored
		}
		else if( event instanceof SimpleDenomMeterSetChangedMBEvent ) {
			// Ignored
		}
		
		//
		// System should not be receiving events it doesn't recognize
		//
		else {
			// Unrecognised types are logged and skipped; postCount has already counted them.
			errorf( "DMV dropped event : %s", event.getClass() );
		}
	}
	
	/**
	 * Each comms-config device goes under '<host>.<node>.<class and id display>'. The sort path
	 * uses the class display plus the zero-padded id in brackets, so ids order numerically.
	 */
	private void registerCommsConfigDevices( final String notationRoot, final String sortNotationRoot, final String node, final Collection<RgsCommConfigCommHostList.RgsHostItem.RgsCommConfigDevice> devices ) {
		for( RgsCommConfigCommHostList.RgsHostItem.RgsCommConfigDevice device : devices ) {
			final String	notationRoot2	= notationRoot + "." + node + "." + G2sDeviceIdentifier.Utils.toDisplayable( device.getDeviceClass(), device.getDeviceId() );
			final String	sortNotationRoot2	= sortNotationRoot + "." + node + "." + device.getDeviceClass().toDisplayable() + "[" + TextUtil.padLeftZero( device.getDeviceId().getValue(), FIELD_SIZE ) + "]";
			
			registerOrUpdate( notationRoot2, sortNotationRoot2, device );
		}
	}
	
	private void registerDevice( final AbstractMBEvent ev, final AbstractDevice device ) {
		//
		// Meters devices are not registered
		//
		if( device instanceof MetersDevice ) {
			// MetersDevice instances get no general node; updateSupportedEvents skips them in the
			// same way.
			return;
		}
		
		//
		// Register this device
		//
		registerGeneralInfo( ev, device );
	}
	
	private void registerDevices( final DescriptorListProcessingStopped event ) {
		// Relies on egmHasStarted having stored this EGM; the lookup uses the event's EGM id.
		final CoreSmartHostEgm egm	= egms.get( event.getEgmId() );
		
		//
		// Hook the devices into the DMV based on this latest information
		//
		assignDMVNodes( egm );
		
		// Sub-tree labels are assigned before any device is registered, so registration sees them.
		// The class-level lock serialises this loop across every listener instance, and a failing
		// device is printed and skipped so the rest still register.
		synchronized( DataModelViewerChangeListener.class ) {
			for( final AbstractDevice device : egm.getAllDevices() ) {
				try {
					registerDevice( event, device );
				}
				catch( Exception e ){
					SystemUtil.printStackTrace( e );
				}
			}
		}
	}

	/**
	 * Starts from the meter's display form. Amount meters switch to format(); percent meters
	 * switch to formatAsPercentage() only when the display form is non-empty and parses as a long,
	 * so a non-numeric percent value is shown unchanged.
	 */
	private String toValue( final SimpleMeter simpleMeter ) {
		String	value	= simpleMeter.getMeterValue().toDisplayable();
		
		if( SimpleMeter.Utils.isAmountMeter( simpleMeter.getMeterName() ) ) {
			value	= simpleMeter.getMeterValue().format();
		}
		else if( SimpleMeter.Utils.isPercentMeter( simpleMeter.getMeterName() ) && !value.isEmpty() && MathUtil.isValidLong( value ) ) {
			value	= simpleMeter.getMeterValue().formatAsPercentage();
		}
		
		return( value );
	}

	private void updateClassCurrencyMeters( final ClassCurrencyMeterSetChangedMBEvent event ) {
		for( final ClassCurrencyMeterSetChangedMBEvent.CurrencyMeterEntry entry : event.getCurrencyMeters() ) {
			// Class-level currency meters sit under the class-info node as '<denom> [<currency>]'
			// and sort by padded denom, then currency.
			final String	notationRoot	= computeDeviceClassInfoNotationRoot( event, entry.getDeviceClass() ) + ".currency-meters." + entry.getCurrencyMeter().getMoney().getDenomId().getValue() + " [" + entry.getCurrencyMeter().getMoney().getCurrencyId().toDisplayable() + "]";
			final String	sortNotationRoot	= computeDeviceClassInfoNotationRootSorted( event, entry.getDeviceClass() ) + ".currency-meters." + TextUtil.padLeftZero( entry.getCurrencyMeter().getMoney().getDenomId().getValue(), FIELD_SIZE ) + " [" + entry.getCurrencyMeter().getMoney().getCurrencyId().toDisplayable() + "]";
			
			// Each meter returned by getSimpleMeters(null) becomes its own child node under the
			// paths above.
			registerOrUpdate( notationRoot, sortNotationRoot, entry.getCurrencyMeter().getSimpleMeters( null ) );
		}
	}

	private void updateClassDeviceMeters( final ClassDeviceMeterSetChangedMBEvent event ) {
		for( final MeterDeviceMeter deviceMeter : event.getDeviceMeters() ) {
			// One '.class-meters' node per device class, under that class's class-info node.
			final String	notationRoot	= computeDeviceClassInfoNotationRoot( event, deviceMeter.getDevice().getDeviceClass() ) + ".class-meters";
			final String	sortNotationRoot	= computeDeviceClassInfoNotationRootSorted( event, deviceMeter.getDevice().getDeviceClass() ) + ".class-meters";
			
			registerOrUpdate( notationRoot, sortNotationRoot, deviceMeter.getSimpleMeters( null ) );
		}
	}
	
	private void updateClassGameDenomMeters( final ClassGameDenomMeterSetChangedMBEvent event ) {
		for( final MeterGameDenomMeter gameDenomMeter : event.getGameDenomMeters() ) {
			// One node per game denom, sorted by the zero-padded denom.
			final String	notationRoot	= computeDeviceClassInfoNotationRoot( event, gameDenomMeter.getDevice().getDeviceClass() ) + ".game-denom-meters." + gameDenomMeter.getDenomId().getValue();
			final String	sortNotationRoot	= computeDeviceClassInfoNotationRootSorted( event, gameDenomMeter.getDevice().getDeviceClass() ) + ".game-denom-meters." + TextUtil.padLeftZero( gameDenomMeter.getDenomId().getValue(), FIELD_SIZE );
			
			registerOrUpdate( notationRoot, sortNotationRoot, gameDenomMeter.getSimpleMeters( null ) );
		}
	}
	
	private void updateClassWagerMeters( final ClassWagerMeterSetChangedMBEvent event ) {
		for( final MeterWagerMeter wagerMeter : event.getWagerMeters() ) {
			// Wager meters have no sort path and are named by the wager category's display form.
			final String	notationRoot	= computeDeviceClassInfoNotationRoot( event, wagerMeter.getDevice().getDeviceClass() ) + ".wager-meters." + wagerMeter.getWagerCategory().toDisplayable();
			
			registerOrUpdate( notationRoot, wagerMeter.getSimpleMeters( null ) );
		}
	}
	
	private void updateCommHostList( final CommHostListChangedMBEvent event ) {
		final RgsCommConfigCommHostList	commHostList	= event.getCommHostList();
		
		for( final RgsCommConfigCommHostList.RgsHostItem hostItem : commHostList.getHostItems() ) {
			// Host nodes are named 'host-index-<n>' for display. For sorting, the index is padded
			// to FIELD_SIZE2 (6) digits, so host 10 sorts after host 2.
			final String	notationRoot	= computeDeviceNotationRoot( event, event.getDevice() ) + ".hosts.host-index-" + hostItem.getHostIndex();
			final String	sortNotationRoot	= computeDeviceNotationRoot( event, event.getDevice() ) + ".hosts.host-index-" + TextUtil.padLeftZero( hostItem.getHostIndex(), FIELD_SIZE2 );
			
			registerOrUpdate( notationRoot, sortNotationRoot, hostItem );
			// The owned, config and guest device lists go under separate child nodes of the same
			// host.
			registerCommsConfigDevices( notationRoot, sortNotationRoot, "owned-device", hostItem.getOwnedDeviceList() );
			registerCommsConfigDevices( notationRoot, sortNotationRoot, "config-device", hostItem.getConfigDeviceList() );
			registerCommsConfigDevices( notationRoot, sortNotationRoot, "guest-device", hostItem.getGuestDeviceList() );
		}
	}
	
	private void updateCurrencyMeters( final CurrencyMeterSetChangedMBEvent event ) {
		for( final CurrencyMeterSetChangedMBEvent.CurrencyMeterEntry entry : event.getCurrencyMeters() ) {
			// Per-device currency meters live under '.meters.currency-meters', named by denom and
			// currency and sorted by padded denom.
			final String	notationRoot	= computeDeviceNotationRoot( event, entry.getDevice() ) + ".meters.currency-meters." + entry.getCurrencyMeter().getMoney().getDenomId().getValue() + " [" + entry.getCurrencyMeter().getMoney().getCurrencyId().toDisplayable() + "]";
			final String	sortNotationRoot	= computeDeviceNotationRoot( event, entry.getDevice() ) + ".meters.currency-meters." + TextUtil.padLeftZero( entry.getCurrencyMeter().getMoney().getDenomId().getValue(), FIELD_SIZE ) + " [" + entry.getCurrencyMeter().getMoney().getCurrencyId().toDisplayable() + "]";
			
			registerOrUpdate( notationRoot, sortNotationRoot, entry.getCurrencyMeter().getSimpleMeters( null ) );
		}
	}

	private void updateDeviceMeters( final SimpleDeviceMeterSetChangedMBEvent event ) {
		final String	notationRoot	= computeDeviceNotationRoot( event, event.getDevice() );
		// Only the single meter carried by the event is written, at '.meters.device-meters.<meter
		// name>'.
		final String	notation		= notationRoot + ".meters.device-meters." + event.getSimpleMeter().getMeterName();
		
		registerOrUpdate( notation, event.getSimpleMeter() );
	}

	private void updateDeviceStatus( final DeviceStatusChangedMBEvent event ) {
		final String					notationRoot	= computeDeviceNotationRoot( event, event.getDevice() ) + ".status";
		// Status is read from the device at handling time, not from the event, so a handler that
		// runs after coalescing shows the newest status.
		final G2sDeviceStatusControl	deviceStatus	= event.getDevice().getDeviceStatus();

		// Same suppress, show or log choice as for profiles.
		if( deviceStatus instanceof DMVNonPropertyObject ) {
			//
			// Suppress this
			//
		}
		else if( deviceStatus instanceof DMVPropertyObject ) {
			registerOrUpdate( notationRoot, (DMVPropertyObject) deviceStatus );
		}
		else {
			errorf( "Default behavior for deviceStatus: %s (1)", deviceStatus );
		}
	}
	
	private void updateDownloadModuleList( final DownloadModuleListChangedMBEvent event ) {
		for( final G2sDownloadModule module : event.getModules() ) {
			// Module ids are dot-escaped. The sort path uses the upper-cased id, so module order
			// ignores case.
			final String	notationRoot	= computeDeviceNotationRoot( event, event.getDevice() ) + ".modules." + dotEscape( module.getModuleId() );
			String	sortNotationRoot	= computeDeviceNotationRoot( event, event.getDevice() ) + ".modules." + dotEscape( module.getModuleId().toUpperCase() );
			
			registerOrUpdate( notationRoot, sortNotationRoot, (DMVPropertyObject) module );
			
			for( final G2sGatComponentOutbound.GatAlgorithm algorithm : module.getAlgorithms() ) {
				// Algorithms have no sort path and are named by algorithm type.
				final String	notation	= notationRoot + ALGORITHMS + algorithm.getAlgorithmType();
				
				registerOrUpdate( notation, (DMVPropertyObject) algorithm );
			}
			
			for( final G2sDownloadModule.DownloadDeviceModuleStorage moduleStorage : module.getModuleStorage() ) {
				final String	notation		= notationRoot + ".moduleStorages." + moduleStorage.getStorageId();
				// Storage ids are zero-padded in the sort path, so they order numerically.
				final String	sortNotation	= notationRoot + ".moduleStorages." + TextUtil.padLeftZero( moduleStorage.getStorageId(), FIELD_SIZE );
				
				registerOrUpdate( notation, sortNotation, (DMVPropertyObject) moduleStorage );
			}
		}
	}

	private void updateDownloadPackageList( final DownloadPackageListChangedMBEvent event ) {
		for( final G2sDownloadPackage downloadPackage : event.getPackages() ) {
			// Packages use only a display path; their algorithms and module infos sit beneath each
			// package node.
			final String	notationRoot	= computeDeviceNotationRoot( event, event.getDevice() ) + ".packages." + dotEscape( downloadPackage.getPackageId() );
			
			registerOrUpdate( notationRoot, (DMVPropertyObject) downloadPackage );
			
			for( final G2sGatComponentOutbound.GatAlgorithm algorithm : downloadPackage.getAlgorithms() ) {
				final String	notation	= notationRoot + ALGORITHMS + algorithm.getAlgorithmType();
				
				registerOrUpdate( notation, (DMVPropertyObject) algorithm );
			}
			
			for( final G2sDownloadModuleInfo module : downloadPackage.getModuleInfo() ) {
				final String	notation	= notationRoot + ".modules." + dotEscape( module.getModuleId() );
				
				registerOrUpdate( notation, (DMVPropertyObject) module );
			}
		}
	}
	
	private void updateGameDenomList( final GameDenomListChangedMBEvent event ) {
		for( final G2sGameDenom gameDenom : event.getGameDenoms() ) {
			// Game denoms are sorted by the zero-padded denom.
			final String	notationRoot	= computeDeviceNotationRoot( event, event.getDevice() ) + ".game-denoms." + gameDenom.getDenomId().getValue();
			final String	sortNotationRoot	= computeDeviceNotationRoot( event, event.getDevice() ) + ".game-denoms." + TextUtil.padLeftZero( gameDenom.getDenomId().getValue(), FIELD_SIZE );
			
			registerOrUpdate( notationRoot, sortNotationRoot, (DMVPropertyObject) gameDenom );
		}
	}

	private void updateGameDenomMeters( final GameDenomMeterSetChangedMBEvent event ) {
		for( final GameDenomMeterSetChangedMBEvent.GameDenomMeterEntry entry : event.getGameDenomMeters() ) {
			// Same layout as currency meters, without the currency part.
			final String	notationRoot	= computeDeviceNotationRoot( event, entry.getDevice() ) + ".meters." + "game-denom-meters." + entry.getGameDenomMeter().getDenomId().getValue();
			final String	sortNotationRoot	= computeDeviceNotationRoot( event, entry.getDevice() ) + ".meters." + "game-denom-meters." + TextUtil.padLeftZero( entry.getGameDenomMeter().getDenomId().getValue(), FIELD_SIZE );
			
			registerOrUpdate( notationRoot, sortNotationRoot, entry.getGameDenomMeter().getSimpleMeters( null ) );
		}
	}
	
	private void updateGatComponentList( final GatComponentListChangedMBEvent event ) {
		for( final G2sGatComponentOutbound component : event.getComponents() ) {
			// Components follow the module scheme: the id is dot-escaped, and the sort path uses
			// the upper-cased id.
			final String	notationRoot		= computeDeviceNotationRoot( event, event.getDevice() ) + ".components." + dotEscape( component.getComponentId() );
			final String	sortNotationRoot	= computeDeviceNotationRoot( event, event.getDevice() ) + ".components." + dotEscape( component.getComponentId().toUpperCase() );
			
			registerOrUpdate( notationRoot, sortNotationRoot, (DMVPropertyObject) component );
			
			for( final G2sGatComponentOutbound.GatAlgorithm algorithm : component.getAlgorithms() ) {
				final String	notation		= notationRoot + ALGORITHMS + algorithm.getAlgorithmType();
				// Algorithm sort paths hang off the component's sort path, so they stay with their
				// component.
				final String	sortNotation	= sortNotationRoot + ALGORITHMS + algorithm.getAlgorithmType();
				
				registerOrUpdate( notation, sortNotation, (DMVPropertyObject) algorithm );
			}
		}
	}
	
	private void updateGatSpecialFunctions( final GatSpecialFunctionsChangedMBEvent event ) {
		// Special functions and their parameters are numbered from 1 in list order. For example,
		// the second parameter of the first function is at
		// 'special-function-1.params.parameter-2'.
		int	count	= 1;
		for( final G2sGatSpecialFunction specialFunction : event.getSpecialFunctions() ) {
			final String	notationRoot	= computeDeviceNotationRoot( event, event.getDevice() ) + ".special-functions.special-function-" + count;
			
			registerOrUpdate( notationRoot, (DMVPropertyObject) specialFunction );
			
			int	paramIndex	= 1;
			for( final String param : specialFunction.getParameters() ) {
				final String	notation	= notationRoot + ".params.parameter-" + paramIndex;
				
				paramIndex++;
				
				registerOrUpdate( notation, "Parameter", param );
			}
			
			count++;
		}
	}
	
	private void updateHardwareDeviceList( final HardwareDeviceListChangedMBEvent event ) {
		// Removing the whole branch first means groups, devices or properties missing from this
		// list do not linger from an earlier event.
		remove( computeDeviceNotationRoot( event, event.getDevice() ) + ".hardware-groups" );	// Remove the whole branch before registering it again
		for( final HardwareGroup hardwareGroup : event.getHardwareDevice().getHarwareGroups() ) {
			final String	notationRoot	= computeDeviceNotationRoot( event, event.getDevice() ) + ".hardware-groups." + hardwareGroup.getHardwareType();
			
			registerOrUpdate( notationRoot, (DMVPropertyObject) hardwareGroup );
			int	count	= 1;
			for( final HardwareGroupDevice device : hardwareGroup.getHardwareDeviceList() ) {
				final String	deviceNotation		= notationRoot + ".device-" + count;
				// Devices are numbered from 1 within each group. The sort path pads the number to
				// 5 digits, as in 'device-00012', so device 12 follows device 9.
				final String	sortedDeviceNotation	= notationRoot + ".device-" + TextUtil.zeroPad( count, 5 );
				
				registerOrUpdate( deviceNotation, sortedDeviceNotation, (DMVPropertyObject) device );
				count++;
				
				for( final HardwareProperty property : device.getHardwarePropList() ) {
					final String	propertyNotation	= deviceNotation + ".properties." + property.getPropertyName();
					final String	sortedPropertyNotation	= sortedDeviceNotation + ".properties." + property.getPropertyName();
					
					registerOrUpdate( propertyNotation, sortedPropertyNotation, (DMVPropertyObject) property );
				}
			}
		}
	}
	
	private void updateNewestLogEntry( final LogEntryChangedMBEvent event ) {
		if( event.getLogEntry() instanceof DMVPropertyObject ) {
			// The class-info '.newestLogEntry' node holds only the latest entry. Leaf nodes under
			// the sort path are cleared first, then the entry and its event code are written.
			final String	notationRoot	= computeDeviceClassInfoNotationRoot( event, event.getDeviceClass() ) + ".newestLogEntry";
			final String	sortNotationRoot	= computeDeviceClassInfoNotationRootSorted( event, event.getDeviceClass() ) + ".newestLogEntry";
			
			//
			// Delete children so stale information (e.g. unused optional elements) isn't kept around
			//
			removeLeafNodes( new ModelNotation( sortNotationRoot ) );
			
			//
			// Register the log entry
			//
			registerOrUpdate( notationRoot, sortNotationRoot, (DMVPropertyObject) event.getLogEntry() );
			// The event code is written beneath the sort path, beside the entry's own fields.
			registerOrUpdate( sortNotationRoot + ".eventCode", "Event Code", event.getG2sEventCode() );
		}
		else {
			errorf( "DataModelViewerChangeListener: Log Entry %s is not an instance of %s, which is not good", event.getLogEntry().getClass(), DMVPropertyObject.class.getSimpleName() );
		}
	}

	private void updateNewestOneLogEntry( final OneLogEntryChangedMBEvent event ) {
		if( event.getLogEntry() instanceof DMVPropertyObject ) {
			// Same as updateNewestLogEntry, but with one node per log element, so each element
			// keeps its own newest entry.
			final String	notationRoot	= computeDeviceClassInfoNotationRoot( event, event.getDeviceClass() ) + ".newestLogEntry." + event.getLogElement();
			final String	sortNotationRoot	= computeDeviceClassInfoNotationRootSorted( event, event.getDeviceClass() ) + ".newestLogEntry." + event.getLogElement();
			
			//
			// Delete children so stale information (e.g. unused optional elements) isn't kept around
			//
			removeLeafNodes( new ModelNotation( sortNotationRoot ) );
			
			//
			// Register the log entry
			//
			registerOrUpdate( notationRoot, sortNotationRoot, (DMVPropertyObject) event.getLogEntry() );
			registerOrUpdate( sortNotationRoot + ".eventCode", "Event Code", event.getG2sEventCode() );
		}
		else {
			errorf( "DataModelViewerChangeListener: Log Entry %s is not an instance of %s, which is not good", event.getLogEntry().getClass(), DMVPropertyObject.class.getSimpleName() );
		}
	}
	
	private void updateOperatingHours( final OperatingHoursMBEvent ev ) {
		// Cleared and rebuilt every time, so removed days do not linger. Entries are numbered from
		// 1 and carry the weekday, as in '.operatingHours.1 <weekday>', which keeps two entries
		// for the same weekday apart.
		final String	notationRoot				= computeDeviceNotationRoot( ev, ev.getDevice() ) + ".operatingHours";

		//
		// We remove the entire branch before registering the entries again.
		//
		remove( notationRoot );
		
		int	count	= 1;
		for( final CabinetOperatingHours operatingHours : ev.getOperatingHours() ) {
			final String	notation		= notationRoot + "." + count + " " + operatingHours.getWeekday().getFacet();
			
			count++;
			
			registerOrUpdate( notation, (DMVPropertyObject) operatingHours );
		}
	}
	
	private void updateSupportedEvents( final SupportedEventMBEvent event ) {
		//
		// Meters devices are not registered
		//
		if( event.getDevice() instanceof MetersDevice ) {
			return;
		}
		
		//
		// Create the notation if necessary
		//
		final String	notationRoot	= computeDeviceNotationRoot( event, event.getDevice() ) + ".supported-events";

		//
		// Insert the notation
		//
		final String	notation		= notationRoot + "." + event.getEventCode();

		// One leaf per event code under '.supported-events', with the code as the label and the
		// event text as the value. These events get unique keys, so none is merged away.
		registerOrUpdate( notation, event.getEventCode(), event.getEventText() );
	}
	
	private void updateSupportedNamespaces( final SupportedNamespacesChangedMBEvent event ) {
		int	count	= 1;
		for( final G2sSupportedNamespace supportedNamespace : event.getSupportedNamespaces() ) {
			// Namespaces are numbered from 1 in list order and padded to FIELD_SIZE2 digits, as in
			// 'namespace-000003'. The label pads the number to width 2.
			final String	notationRoot	= computeDeviceNotationRoot( event, event.getDevice() ) + ".supported-namespaces." + "namespace-" + TextUtil.padLeftZero( count, FIELD_SIZE2 );
			final String	sortNotation	= computeDeviceNotationRoot( event, event.getDevice() ) + ".supported-namespaces." + "namespace-" + TextUtil.padLeftZero( count, FIELD_SIZE2 );
			
			registerOrUpdate( notationRoot, sortNotation, "Namespace #" + TextUtil.padLeft( count, 2 ), supportedNamespace.getNamespace() );
			
			count++;
		}
	}
	
	private void updateWagerMeters( final WagerMeterSetChangedMBEvent event ) {
		for( final WagerMeterSetChangedMBEvent.WagerMeterEntry entry : event.getWagerMeters() ) {
			// Same as the class form, but under the device's '.meters.wager-meters'.
			final String	notationRoot	= computeDeviceNotationRoot( event, entry.getDevice() ) + ".meters.wager-meters." + entry.getWagerMeter().getWagerCategory().toDisplayable();
			
			registerOrUpdate( notationRoot, entry.getWagerMeter().getSimpleMeters( null ) );
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	//
	//	Inner Classes
	//
	private static final class DmvFutureTask<T> extends FutureTask<T> {
		/**
		 * The key is copied from the WorkerThread when the future is built, so the queue scan
		 * compares strings without reaching into the wrapped runnable.
		 */
		DmvFutureTask( final WorkerThread runnable, final T result ) {
			super( runnable, result );
			
			this.key			= runnable.getKey();
		}
		
		public String toString() {
			return( "DmvFutureTask( #" + serialNumber + ", key=" + key + " )" );
		}
		
		String getKey() {
			return key;
		}

		private final String	key;
		/**
		 * Uses its own counter, separate from the worker serial numbers, and appears only in
		 * toString.
		 */
		private final long		serialNumber	= NEXT_SERIAL_NUMBER.getAndIncrement();
		
		private static final AtomicLong	NEXT_SERIAL_NUMBER	= new AtomicLong( 0 );
	}

	private class DataModelViewerChangeListenerInfo extends UberExecutorServiceStatsSkeleton implements DataModelViewerChangeListenerInfoMXBean {
		/**
		 * The MXBean view reads live values from the enclosing listener on each query; the
		 * executor is passed to the base class.
		 */
		DataModelViewerChangeListenerInfo( final ExecutorUtil.UberExecutorService executor ) {
			super( executor );
		}

		/**
		 * Counts the EGMs that the handler has seen start and not yet stop.
		 */
		public int getEgmCount() {
			return getEgms().size();
		}

		public List<DataModelViewerChangeListenerInfoMXBean.EventStats> getEventStats() {
			return DataModelViewerChangeListener.this.getEventStats().values();
		}

		public long getMatchCount() {
			return getMatchCountLong().get();
		}

		public long getPostCount() {
			return getPostCountLong().get();
		}

		public boolean isAsynchronous() {
			return DataModelViewerChangeListener.this.isAsynchronous();
		}
	}
	
	private class DmvChangeListenerThreadPoolExecutor extends UberThreadPoolExecutorSkeleton {
		DmvChangeListenerThreadPoolExecutor( final int corePoolSize, final int maximumPoolSize, final long keepAliveTime, final TimeUnit unit, final BlockingQueue<Runnable> workQueue, final UberThreadFactory threadFactory, final UberDuration threadTimeout ) {
			super( corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, threadTimeout );
			
			this.workQueue	= workQueue;
		}

		///////////////////////////////////////////////////////////////////////////
		//
		//	ThreadPoolExecutor Interface
		//
		protected <T> RunnableFuture<T> newTaskFor( final Runnable runnable, final T value ) {
			// Every Runnable submitted to this pool must be a WorkerThread, and every queued entry
			// a DmvFutureTask built here; anything else fails the casts with ClassCastException.
			final WorkerThread	workerThread	= (WorkerThread) runnable;
			
			// Drop queued tasks with the same key; the new task supersedes them
			for( final Iterator<Runnable> iterator = workQueue.iterator(); iterator.hasNext(); ) {
				// Only waiting tasks are scanned; the running task has already left the queue, so
				// an event in progress is never cancelled. For example, three status events for
				// one busy device leave only the last one queued, and matchCount rises by two.
				final Runnable	queuedRunnable	= iterator.next();
				final DmvFutureTask	task			= (DmvFutureTask) queuedRunnable;
				
				if( task.getKey().equals( workerThread.getKey() ) ) {
					matchCount.incrementAndGet();
					
					try {
						// Removal goes through the iterator; an IllegalStateException is only
						// printed, and the scan carries on.
						iterator.remove();
					}
					catch( final IllegalStateException ex) {
						SystemUtil.printStackTrace( ex );
					}
				}
			}
			
			// The pool then queues this future, so its key is what later scans compare against.
			return( new DmvFutureTask<T>( workerThread, value ) );
		}

		private final BlockingQueue<Runnable> workQueue;
	}
	
	///////////////////////////////////////////////////////////////////////////
	//
	// Data
	//
	private static final String							ALGORITHMS				= ".algorithms.";
	/**
	 * Number of leading characters stripped from a device class's display form in class-info
	 * paths.
	 */
	private static final int							DEVICE_CLASS_PREFIX_LENGTH	= 4;
	/**
	 * Zero-pad width for denoms, ids and storage ids in sort paths.
	 */
	private static final int 							FIELD_SIZE				= 12;
	/**
	 * Zero-pad width for host indexes and namespace numbers.
	 */
	private static final int 							FIELD_SIZE2				= 6;
	private static final String							NOTE_DATA				= ".noteData.";
	/**
	 * Separates the parts of the coalescing keys built in WorkerThread.
	 */
	protected static final String 						SEPARATOR 				= "/";
	/**
	 * Device classes with more devices than this are split into labelled blocks of this size.
	 */
	private static final int							SUB_TREE_SIZE_THRESHOLD	= 20;
	/**
	 * Static, so worker serial numbers are shared and increasing across all listener instances.
	 */
	static final AtomicLong								NEXT_WORKER_THREAD_SERIAL_NUMBER	= new AtomicLong( 0 );

	/**
	 * Fixed at construction; decides between inline and queued handling in post.
	 */
	private final boolean								asynchronous;
	private final Map<EgmId, CoreSmartHostEgm>			egms;
	private final EventStatsMap							eventStats;
	/**
	 * Wraps the single-thread pool that the constructor builds over queue.
	 */
	private final ExecutorUtil.UberExecutorService		executor;
	private final AtomicLong							matchCount;
	private final AtomicLong							postCount;
	private final LinkedBlockingQueue<Runnable>			queue;
	private final SmartEgmModelMonitorSkeleton 			source;
}
