/*
 * Builds one EGM's XML configuration document from the flattened model notations held by a
 * SmartEGMModelMonitor. The constructor does all the parsing. It filters the notations and takes
 * the EGM id from the first segment of the first one. It groups notations under each
 * "<egm>.devices.X.Y" prefix into one device object, and it turns every ".hosts.host-index-N."
 * notation into a Host record. toXml later writes a config root holding an egm element, then one
 * host element per Host, then each device's own XML. It may also clear a Host's registered flag
 * along the way.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelNotation;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier.Utils;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEGMModelMonitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerProvider;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.utils.CollectionUtil;

/**
 * Construction either parses the whole model or throws, so a live instance always holds its EGM
 * id, hosts and devices ready for toXml.
 */
public final class DmvSmartEgmConfigWriter extends LoggerProvider {
	
	/**
	 * Positions of dot-separated notation segments; a device key is made of segments 0 to 3.
	 */
	private static final int INDEX_0 = 0;
	private static final int INDEX_1 = 1;
	private static final int INDEX_2 = 2;
	private static final int INDEX_3 = 3;
	
	/**
	 * Returns a fresh writer on every call; any malformed notation met while parsing comes out as
	 * DmvSmartEmgConfigWriterException.
	 */
	public static DmvSmartEgmConfigWriter getInstance( final SmartEGMModelMonitor monitor ) throws DmvSmartEmgConfigWriterException {
		return new DmvSmartEgmConfigWriter( monitor );
	}
	
	
	/**
	 * Filled by the constructor in the order knownDevices yields its keys, which is also the order
	 * toXml writes them.
	 */
	private final List<HostAbstractDevice> devices;
	private final EgmId egmId;
	/**
	 * Keyed by the number parsed from "host-index-N"; each index gets one Host, however many
	 * notations mention it.
	 */
	private final Map<Integer, Host> hosts = CollectionUtil.newMap( "hosts", Integer.class );

	
	private DmvSmartEgmConfigWriter( final SmartEGMModelMonitor monitor ) throws DmvSmartEmgConfigWriterException {
		super( DmvSmartEgmConfigWriter.class, "dmv-smartegm-config-writer" );
		
		List<ModelNotation> notations = this.collectNotations( monitor );

		
		// The EGM id comes from the first surviving notation only, so an empty model makes get(0)
		// throw IndexOutOfBoundsException. For "E.devices.A.b[2].x", bits[0] is "E" and deviceRoot
		// becomes "E.devices".
		String notation = notations.get( INDEX_0 ).getNotation();
		// The dot is put in a character class because split takes a regex, and a bare "." would
		// match every character.
		String[] bits = notation.split( "[.]" );
		this.egmId = EgmId.getInstance( bits[INDEX_0] );
		
		String deviceRoot = bits[INDEX_0] + ".devices";
		Set<String> knownDevices = CollectionUtil.newTreeSet( "knownDevices", String.class );
		
		for ( ModelNotation modelNotation : notations ) {
			if ( !modelNotation.startsWith( deviceRoot ) ) {
				continue;
			}
			
			notation = modelNotation.getNotation();
			bits = notation.split( "[.]" );
			
			// Assumes every notation under the device root has at least four segments; a shorter
			// one throws ArrayIndexOutOfBoundsException. For "E.devices.A.b[2].x" the key is
			// "E.devices.A.b[2]".
			String deviceId = bits[INDEX_0] + "." + bits[INDEX_1] + "." + bits[INDEX_2] + "." + bits[INDEX_3];

			if ( !knownDevices.contains( deviceId ) ) {
				if ( !deviceId.endsWith( "[class-info]" ) && !deviceId.endsWith( "[ class-info ]" ) ) {
					// Okay if it contains [class-info] it does not go into the knownDevices list ... that is not the same as a device.
					knownDevices.add( deviceId );
				}
			}
		}

		this.devices = new ArrayList<HostAbstractDevice>();
		
		// Hosts are parsed before any device object is built, so an unrecognised host notation
		// aborts construction before a device constructor runs.
		this.createHosts( monitor, notations );
		
		for ( String knownDevice : knownDevices ) {
			Collection<ModelViewEntry> args = new ArrayList<ModelViewEntry>();
			
			for ( ModelNotation modelNotation : notations ) {
				// The key ends in "]", so the prefix test for "b[1]" cannot pick up entries of
				// "b[10]".
				if ( !modelNotation.startsWith( knownDevice ) || modelNotation.endsWith( "[class-info]" ) || modelNotation.endsWith( "[ class-info ]" ) ) {
					continue;
				}
				ModelViewEntry entry = monitor.getModelRepository().get( modelNotation );
				args.add( entry );
			}
			
			// Class and id are both pulled back out of the key string; a key with no bracketed
			// segment throws here.
			DeviceClass deviceClass = this.toDeviceClass( knownDevice );
			DeviceId deviceId = this.toDeviceId( knownDevice );
			
			HostAbstractDevice newDevice = this.createDevice( deviceClass, deviceId, args );
			// Each device with a non-null result is kept, in the same order as the keys.
			if ( newDevice != null ) {
				this.devices.add( newDevice );
			}						
		}
	}
	
	
	public XmlContent toXml() {
		final XmlContentBuilder builder = new XmlContentBuilder();
		
		// The root, the egm element and its attributes all share the "edm" prefix and one
		// namespace URI.
		final XElement config = builder.createRoot( "edm", "http://www.vendor.example/egm-data-model/schemas/v1.0.0/", "config" );
		
		final XElement egmElement = config.addElement( "edm", "http://www.vendor.example/egm-data-model/schemas/v1.0.0/", "egm" );
		egmElement.addAttribute( "edm", "http://www.vendor.example/egm-data-model/schemas/v1.0.0/", "egm-id", this.egmId );
		
		// Host elements are added before device elements, so in the output every host comes ahead
		// of every device under egm.
		this.writeOutHosts( egmElement );
		
		for ( HostAbstractDevice device : this.devices ) {
			device.toXml( egmElement );
		}
		
		return builder.build();
	}
	

	/**
	 * Dispatches on equality with each known DeviceClass and passes the grouped entries to the
	 * matching subclass. METERS and the fallback are built without the entries. Any class with no
	 * branch becomes a HostThirdPartyDevice. It is protected, so a subclass can add mappings by
	 * overriding it.
	 */
	protected HostAbstractDevice createDevice( final DeviceClass deviceClass, final DeviceId deviceId, final Collection<ModelViewEntry> args ) throws DmvSmartEmgConfigWriterException {
		try{
			if ( deviceClass.equals( DeviceClass.BONUS ) ) {
				return new HostBonusDevice  ( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.CABINET ) ) {
				return new HostCabinetDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.COIN_ACCEPTOR ) ) {
				return new HostCoinAcceptorDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.COMM_CONFIG ) ) {
				return new HostCommConfigDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.COMMUNICATIONS ) ) {
				return new HostCommunicationsDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.DOWNLOAD ) ) {
				return new HostDownloadDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.EVENT_HANDLER ) ) {
				return new HostEventHandlerDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.GAME_PLAY ) ) {
				return new HostGamePlayDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.GAT ) ) {
				return new HostGatDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.HANDPAY ) ) {
				return new HostHandpayDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.HOPPER ) ) {
				return new HostHopperDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.ID_READER ) ) {
				return new HostIdReaderDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.NOTE_ACCEPTOR ) ) {
				return new HostNoteAcceptorDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.NOTE_DISPENSER ) ) {
				return new HostNoteDispenserDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.OPTION_CONFIG ) ) {
				return new HostOptionConfigDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.PLAYER ) ) {
				return new HostPlayerDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.PRINTER ) ) {
				return new HostPrinterDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.PROGRESSIVE ) ) {
				return new HostProgressiveDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.VOUCHER ) ) {
				return new HostVoucherDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.WAT ) ) {
				return new HostWatDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.AUDIT_METERS ) ) {
				return new HostAuditMetersDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.HARDWARE ) ) {
				return new HostHardwareDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.MEDIA_DISPLAY ) ) {
				return new HostMediaDisplayDevice( deviceClass, deviceId, args );
			}
			else if ( deviceClass.equals( DeviceClass.STORAGE ) ) {
				return new HostStorageDevice( deviceClass, deviceId, args );
			}		
			else if ( deviceClass.equals( DeviceClass.METERS ) ) {
				return new HostMetersDevice( deviceClass, deviceId );
			}
			else {
				// A class flagged as original is still written as third party, but an error is
				// logged because it has no dedicated branch.
				if ( deviceClass.isOriginal() ) {
					this.errorf( "We are mapping original device class %s to HostThirdPartyDevice.  This is always a problem.  Please tell Dana.", deviceClass );
				}
				return new HostThirdPartyDevice( deviceClass, deviceId );
			}
		}
		catch ( final HostAbstractDevice.HostAbstractDeviceException e ) {
			// The device's checked exception is wrapped, reusing its message, so callers only
			// handle this writer's exception.
			throw new DmvSmartEmgConfigWriterException( e );
		}
	}
	
	
	/**
	 * Keeps repository order and drops hidden bookkeeping notations as well as any notation
	 * containing "[class-info]".
	 */
	private List<ModelNotation> collectNotations( final SmartEGMModelMonitor monitor ) {
		List<ModelNotation> notations = Arrays.asList( monitor.getModelRepository().getAllModelNotations() );
		
		List<ModelNotation> finality = new ArrayList<ModelNotation>();
		
		for ( ModelNotation notation : notations ) {
			if ( this.isHiddenNotation( notation ) ) {
				continue;
			}
			
			if ( notation.contains( "[class-info]" ) ) {
				continue;
			}
			
			finality.add( notation );
		}		
		
		return finality;
	}
	
	private void createHosts( final SmartEGMModelMonitor monitor, final List<ModelNotation> notations ) throws DmvSmartEmgConfigWriterException {
		// For a sort notation holding ".hosts.host-index-3.", group 1 is "3". Notations without
		// this marker are skipped, so device notations never reach the host logic.
		final Pattern hostPattern = Pattern.compile( "[.]hosts[.]host-index-(\\d+)[.]" );
		
		// For ".config-device.X[2].", group 1 is "X" and group 2 is "2"; the guest and owned
		// patterns differ only in the literal segment name.
		final Pattern configDevicePattern = Pattern.compile( "[.]config-device[.]([^\\[]+)\\[(\\d+)[\\]][.]" );
		final Pattern guestDevicePattern  = Pattern.compile( "[.]guest-device[.]([^\\[]+)\\[(\\d+)[\\]][.]" );
		final Pattern ownedDevicePattern  = Pattern.compile( "[.]owned-device[.]([^\\[]+)\\[(\\d+)[\\]][.]" );

		Matcher matcher;
		
		Host host;
		Host.Device device;
		
		ModelViewEntry entry;
		String value;
		
		DeviceClass deviceClass;
		DeviceId deviceId;

		for ( ModelNotation notation : notations ) {
			// Regexes run against the sort notation, while the suffix and contains tests further
			// down run against the notation itself.
			matcher = hostPattern.matcher( notation.getSortNotation() );
			if ( !matcher.find() ) {
				continue;
			}
			
			// \d+ guarantees digits, but a digit run too long for an int still throws
			// NumberFormatException.
			int hostIndex = Integer.parseInt( matcher.group( 1 ) );
			host = this.hosts.get( hostIndex );
			if ( host == null ) {
				host = new Host( hostIndex );
				this.hosts.put( hostIndex, host );
			}
			
			entry = monitor.getModelRepository().get( notation );
			// Every host-level value is handled as text; Boolean.parseBoolean yields true only for
			// "true" in any case, and false for anything else.
			value = entry.getValue().toString();
			
			// Host-level fields are matched by suffix first. Only what is left over is tested for
			// device sub-sections, and anything that fits neither aborts construction.
			if ( notation.endsWith( "allowMulticast" ) ) {
				// Ignored.
			}
			else if ( notation.endsWith( "canModLocal" ) ) {
				host.setCanModLocal( Boolean.parseBoolean( value ) );
			}
			else if ( notation.endsWith( "canModRemote" ) ) {
				host.setCanModRemote( Boolean.parseBoolean( value ) );
			}
			else if ( notation.endsWith( "displayCommFault" ) ) {
				// Ignored.
			}
			else if ( notation.endsWith( "hostId" ) ) {
				host.setHostId( HostId.getInstance( value ) );
			}
			else if ( notation.endsWith( "hostIndex" ) || ( notation.endsWith( "requiredForPlay" ) ) ) {
				// Ignored.
			}
			else if ( notation.endsWith( "hostLocation" ) ) {
				host.setHostLocation( value );
			}
			else if ( notation.endsWith( "hostRegistered" ) ) {
				host.setHostRegistered( Boolean.parseBoolean( value ) );
			}			
			else if ( ( notation.endsWith( "noResponseTimer" ) ) || ( notation.endsWith( "timeToLive" ) ) ) {
				// Ignored.
			}
			else if ( notation.endsWith( "useDefaultConfig" ) ) {
				// Ignored.
			}
			else if ( notation.contains( "config-device" ) ) {
				matcher = configDevicePattern.matcher( notation.getSortNotation() );
				if ( !matcher.find() ) {
					throw new DmvSmartEmgConfigWriterException( "Unknown Config Device notation " + notation.getSortNotation() );
				}
				
				deviceClass = DeviceClass.getInstance( matcher.group( 1 ) );
				deviceId    = DeviceId.getInstance( matcher.group( 2 ) );
				
				// The map key joins class and id, so the three notations describing one device all
				// resolve to the same Device.
				String key = Utils.toDisplayable( deviceClass, deviceId );
				device = host.getConfigDevices().get( key );
				if ( device == null ) {
					device = host.new Device( deviceClass, deviceId );
					host.getConfigDevices().put( key, device );
				}
				
				// Only these three suffixes are accepted; none stores a value, so a device entry
				// records nothing but its existence.
				if ( notation.endsWith( "deviceActive" ) ) {
					
				}
				else if ( notation.endsWith( "deviceClass" ) ) {
					
				}
				else if ( notation.endsWith( "deviceId" ) ) {
					
				}
				else {
					throw new DmvSmartEmgConfigWriterException( "Unknown Config Device notation " + notation.getSortNotation() );
				}
			}
			else if ( notation.contains( "guest-device" ) ) {
				matcher = guestDevicePattern.matcher( notation.getSortNotation() );
				if ( !matcher.find() ) {
					throw new DmvSmartEmgConfigWriterException( "Unknown Guest Device notation " + notation.getSortNotation() );
				}
				
				deviceClass = DeviceClass.getInstance( matcher.group( 1 ) );
				deviceId    = DeviceId.getInstance( matcher.group( 2 ) );
				
				String key = Utils.toDisplayable( deviceClass, deviceId );
				device = host.getGuestDevices().get( key );
				if ( device == null ) {
					device = host.new Device( deviceClass, deviceId );
					host.getGuestDevices().put( key, device );
				}
				
				if ( notation.endsWith( "deviceActive" ) ) {
					
				}
				else if ( notation.endsWith( "deviceClass" ) ) {
					
				}
				else if ( notation.endsWith( "deviceId" ) ) {
					
				}
				else {
					throw new DmvSmartEmgConfigWriterException( "Unknown Guest Device notation " + notation.getSortNotation() );
				}
			}
			else if ( notation.contains( "owned-device" ) ) {
				matcher = ownedDevicePattern.matcher( notation.getSortNotation() );
				if ( !matcher.find() ) {
					throw new DmvSmartEmgConfigWriterException( "Unknown Owned Device notation " + notation.getSortNotation() );
				}
				
				deviceClass = DeviceClass.getInstance( matcher.group( 1 ) );
				deviceId    = DeviceId.getInstance( matcher.group( 2 ) );
				
				String key = Utils.toDisplayable( deviceClass, deviceId );
				device = host.getOwnedDevices().get( key );
				if ( device == null ) {
					device = host.new Device( deviceClass, deviceId );
					host.getOwnedDevices().put( key, device );
				}
				
				if ( notation.endsWith( "deviceActive" ) ) {
					
				}
				else if ( notation.endsWith( "deviceClass" ) ) {
					
				}
				else if ( notation.endsWith( "deviceId" ) ) {
					
				}
				else {
					throw new DmvSmartEmgConfigWriterException( "Unknown Owned Device notation " + notation.getSortNotation() );
				}
			}
			else {
				// A host notation that is neither a known field nor a device sub-section stops
				// construction.
				throw new DmvSmartEmgConfigWriterException( "Unknown Config Device notation " + notation.getSortNotation() );
			}
		}
		
		// An empty host map is only logged; construction continues, and toXml then writes an egm
		// element with no host children.
		if ( this.hosts.isEmpty() ) {
			// If we don't have any hosts it is a problem.
			this.errorf( "There were no hosts detected.  This is not normally good." );
		}
	}
	
	/**
	 * Notations ending in any of these three suffixes are treated as internal metadata and never
	 * reach device or host parsing.
	 */
	private boolean isHiddenNotation( final ModelNotation notation ) {
		if ( notation.endsWith( "xxxJavaClass" ) ) {
			return true;
		}
		
		if ( notation.endsWith( "xxxNotationRoot" ) ) {
			return true;
		}
		
		if ( notation.endsWith( "xxxSortNotationRoot" ) ) {
			return true;
		}
		
		return false;
	}
	
			
	private DeviceClass toDeviceClass( final String device ) throws DmvSmartEmgConfigWriterException {
		// The greedy ".*" backtracks to the last dot whose segment runs up to a "[". For
		// "E.devices.A.b[2]" the captured element name is "b", which is then resolved by element
		// name.
		final Pattern pattern = Pattern.compile( "^.*[.]([^\\[]+)\\[" );
		final Matcher matcher = pattern.matcher( device );
		boolean result = matcher.find();
		if ( !result ) {
			throw new DmvSmartEmgConfigWriterException( "Device Notation '" + device + "' does not match standard" );
		}
		
		final String element = matcher.group( 1 );
		return DeviceClass.getInstanceByElementName( element );
	}
	

	private DeviceId toDeviceId( final String device ) throws DmvSmartEmgConfigWriterException {
		// Same shape as the class pattern, but it captures the digits inside the brackets, so
		// "E.devices.A.b[2]" yields "2". A non-numeric index does not match and throws.
		final Pattern pattern = Pattern.compile( "^.*[.][^\\[]+\\[(\\d+)\\]" );
		final Matcher matcher = pattern.matcher( device );
		boolean result = matcher.find();
		if ( !result ) {
			throw new DmvSmartEmgConfigWriterException( "Device Notation '" + device + "' does not match standard" );
		}
		
		final String element = matcher.group( 1 );
		return DeviceId.getInstance( element );
	}
	
	
	/**
	 * Writes one host element per entry, in the map's key order. Host id and location fall back to
	 * HostId.ZERO and "" when their notations were absent, and description is always empty.
	 */
	private void writeOutHosts( final XElement egmElement ) {
		for ( Integer hostIndex : this.hosts.keySet() ) {
			Host host = this.hosts.get( hostIndex );
			
			XElement hostElement = egmElement.addElement( "edm", "http://www.vendor.example/egm-data-model/schemas/v1.0.0/", "host" );
			hostElement.addAttribute( "edm", "http://www.vendor.example/egm-data-model/schemas/v1.0.0/", "host-id"            , host.getHostId().getValue() );
			hostElement.addAttribute( "edm", "http://www.vendor.example/egm-data-model/schemas/v1.0.0/", "url"                , host.getHostLocation() );
			hostElement.addAttribute( "edm", "http://www.vendor.example/egm-data-model/schemas/v1.0.0/", "description"        , "" );
			
			// This changes the stored Host as well as the output, so a zero-id host reads as
			// unregistered from here on, whatever hostRegistered notation it had.
			if ( host.getHostId().isZero() ) {
				// A zero host id is treated as unregistered.
				host.setHostRegistered( false );
			}
			
			hostElement.addAttribute( "edm", "http://www.vendor.example/egm-data-model/schemas/v1.0.0/", "host-registered"    , host.isHostRegistered() );
			hostElement.addAttribute( "edm", "http://www.vendor.example/egm-data-model/schemas/v1.0.0/", "can-mod-local"      , host.isCanModLocal() );
			hostElement.addAttribute( "edm", "http://www.vendor.example/egm-data-model/schemas/v1.0.0/", "can-mod-remote"     , host.isCanModRemote() );
		}
	}
	
	
	/**
	 * Both constructors are package-private, so only code in this package can raise this
	 * exception.
	 */
	public final static class DmvSmartEmgConfigWriterException extends UberException {
		
		private static final long serialVersionUID = 1L;

		DmvSmartEmgConfigWriterException( final Exception e ) {
			// Keeps the cause and passes its message as the "%s" argument, so the message is used
			// as plain text and not as a format string.
			super( e, "%s", e.getMessage() );
		}
		
		DmvSmartEmgConfigWriterException( final String msg ) {
			super( msg );
		}
	}

	
	/**
	 * Mutable record for one host index, filled field by field as createHosts meets its notations.
	 * Unset booleans stay false.
	 */
	private class Host {

		private final Map<String, Device> configDevices;
		private final Map<String, Device> guestDevices;
		private final int hostIndex;
		private final Map<String, Device> ownedDevices;
		
		private boolean canModLocal;
		private boolean canModRemote;
		private HostId hostId;		
		private String hostLocation;
		private boolean hostRegistered;
		
		Host( final int hostIndex ) {
			this.hostIndex = hostIndex;
			// These defaults let writeOutHosts run safely when a host never had a hostId or
			// hostLocation notation.
			this.hostId = HostId.ZERO;
			this.hostLocation = "";
			
			// All three maps are keyed by Utils.toDisplayable of a device's class and id, the same
			// key createHosts builds.
			this.ownedDevices  = CollectionUtil.newMap( "ownedDevices", String.class );
			this.configDevices = CollectionUtil.newMap( "configDevices", String.class );
			this.guestDevices  = CollectionUtil.newMap( "guestDevices", String.class );
		}
		
		@Override
		public String toString() {
			return "Host( "
					+ "hostIndex=" + this.hostIndex
					+ ", hostId="  + this.hostId.toDisplayable()
					+ ", hostLocation=" + this.hostLocation
					+ " )"
					;
		}
		
		Map<String, Device> getConfigDevices() {
			return this.configDevices;
		}

		
		Map<String, Device> getGuestDevices() {
			return this.guestDevices;
		}

		
		HostId getHostId() {
			return this.hostId;
		}
		
		String getHostLocation() {
			return this.hostLocation;
		}

		
		Map<String, Device> getOwnedDevices() {
			return this.ownedDevices;
		}

		
		boolean isCanModLocal() {
			return this.canModLocal;
		}
		

		boolean isCanModRemote() {
			return this.canModRemote;
		}

		
		boolean isHostRegistered() {
			return this.hostRegistered;
		}
		

		void setCanModLocal( final boolean canModLocal ) {
			this.canModLocal = canModLocal;
		}

		
		void setCanModRemote( final boolean canModRemote ) {
			this.canModRemote = canModRemote;
		}
		
		
		void setHostId( final HostId hostId ) {
			this.hostId = hostId;
		}
	
		
		void setHostLocation( final String hostLocation ) {
			this.hostLocation = hostLocation;
		}

		
		void setHostRegistered( final boolean hostRegistered ) {
			this.hostRegistered = hostRegistered;
		}		

		
		/**
		 * Holds only a device's class and id, as the value stored under its displayable key in one
		 * of the host's three maps.
		 */
		private class Device {
			private final DeviceClass deviceClass;
			private final DeviceId deviceId;
			
			Device(final DeviceClass deviceClass, final DeviceId deviceId) {
				this.deviceClass = deviceClass;
				this.deviceId = deviceId;
			}
			
			@Override
			public String toString() {
				return "Device( " + Utils.toDisplayable( this.deviceClass, this.deviceId ) + " )";
			}
		}
	}
	
}
