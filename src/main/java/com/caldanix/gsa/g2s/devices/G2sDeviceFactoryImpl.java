package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;

/**
 * Makes the standard device object of each G2S device class from a descriptor, one protected method per class so
 * that a subclass can make its own kind of device for a class; a vendor class gives a {@link ThirdPartyDevice}.
 */
public class G2sDeviceFactoryImpl extends LoggerProvider implements G2sDeviceFactory {

    private final G2SSchemaVersion schemaVersion;

    private final String egmUrl;

    /**
     * Filled once in the constructor. Insertion order is kept, but lookup is by class only.
     */
    private final Map<DeviceClass, BiFunction<Host, G2sDeviceDescriptor, AbstractDevice>> makers = new LinkedHashMap<>();

    /**
     * Creates a factory.
     *
     * @param schemaVersion the G2S schema of the devices
     * @param egmUrl the URL of the EGM the devices belong to
     * @param egmLogger the logger of the EGM (the devices log through it)
     */
    public G2sDeviceFactoryImpl(final G2SSchemaVersion schemaVersion, final String egmUrl, final ModernLogger egmLogger) {
        // The EGM logger becomes this factory's logger, and every device is built with
        // getLogger().
        super(egmLogger);
        this.schemaVersion = schemaVersion;
        this.egmUrl = egmUrl;
        // Method references bind to this object now, but the makers run only when createDevice
        // calls them. A subclass override of a create method is what runs.
        this.makers.put(DeviceClass.CABINET, this::createCabinetDevice);
        this.makers.put(DeviceClass.COMMUNICATIONS, this::createCommunicationsDevice);
        this.makers.put(DeviceClass.EVENT_HANDLER, this::createEventHandlerDevice);
        this.makers.put(DeviceClass.METERS, this::createMetersDevice);
        this.makers.put(DeviceClass.GAME_PLAY, this::createGamePlayDevice);
        this.makers.put(DeviceClass.DEVICE_CONFIG, this::createDeviceConfigDevice);
        this.makers.put(DeviceClass.COMM_CONFIG, this::createCommConfigDevice);
        this.makers.put(DeviceClass.OPTION_CONFIG, this::createOptionConfigDevice);
        this.makers.put(DeviceClass.DOWNLOAD, this::createDownloadDevice);
        this.makers.put(DeviceClass.HANDPAY, this::createHandpayDevice);
        this.makers.put(DeviceClass.COIN_ACCEPTOR, this::createCoinAcceptorDevice);
        this.makers.put(DeviceClass.NOTE_ACCEPTOR, this::createNoteAcceptorDevice);
        this.makers.put(DeviceClass.NOTE_DISPENSER, this::createNoteDispenserDevice);
        this.makers.put(DeviceClass.HOPPER, this::createHopperDevice);
        this.makers.put(DeviceClass.PRINTER, this::createPrinterDevice);
        this.makers.put(DeviceClass.PROGRESSIVE, this::createProgressiveDevice);
        this.makers.put(DeviceClass.ID_READER, this::createIdReaderDevice);
        this.makers.put(DeviceClass.BONUS, this::createBonusDevice);
        this.makers.put(DeviceClass.PLAYER, this::createPlayerDevice);
        this.makers.put(DeviceClass.VOUCHER, this::createVoucherDevice);
        this.makers.put(DeviceClass.WAT, this::createWatDevice);
        this.makers.put(DeviceClass.GAT, this::createGatDevice);
        this.makers.put(DeviceClass.CENTRAL, this::createCentralDevice);
        this.makers.put(DeviceClass.MEDIA_DISPLAY, this::createMediaDisplayDevice);
        this.makers.put(DeviceClass.MYSTERY, this::createMysteryDevice);
        this.makers.put(DeviceClass.DFT, this::createDftDevice);
        this.makers.put(DeviceClass.SPC, this::createSpcDevice);
        this.makers.put(DeviceClass.SMART_CARD, this::createSmartCardDevice);
        this.makers.put(DeviceClass.EMPLOYEE, this::createEmployeeDevice);
        this.makers.put(DeviceClass.CASHOUT, this::createCashoutDevice);
        this.makers.put(DeviceClass.SIGN, this::createSignDevice);
        this.makers.put(DeviceClass.INFORMED_PLAYER, this::createInformedPlayerDevice);
        this.makers.put(DeviceClass.HARDWARE, this::createHardwareDevice);
        this.makers.put(DeviceClass.STORAGE, this::createStorageDevice);
        // A class not put in this map falls through to the checks in createDevice.
        this.makers.put(DeviceClass.AUDIT_METERS, this::createAuditMetersDevice);
    }

    /**
     * Gets a factory of the standard devices.
     *
     * @param egmUrl the URL of the EGM
     * @param schemaVersion the G2S schema
     * @param egmLogger the logger of the EGM
     * @return the factory
     */
    public static G2sDeviceFactoryImpl getInstance(final String egmUrl, final G2SSchemaVersion schemaVersion,
            final ModernLogger egmLogger) {
        // Each call builds a new factory; nothing is cached.
        return new G2sDeviceFactoryImpl(schemaVersion, egmUrl, egmLogger);
    }

    public G2SSchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    public String getEgmUrl() {
        return this.egmUrl;
    }

    @Override
    public AbstractDevice createDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        // Only the class of the descriptor's identifier picks the maker.
        final DeviceClass deviceClass = deviceDescriptor.getDeviceIdentifier().getDeviceClass();
        final BiFunction<Host, G2sDeviceDescriptor, AbstractDevice> maker = this.makers.get(deviceClass);
        if (maker != null) {
            // A registered class always uses its maker, before the wildcard and vendor checks
            // below.
            return maker.apply(host, deviceDescriptor);
        }
        // The ALL wildcard and NONE name no real device. They give null with a warning, so callers
        // must handle null.
        if (deviceClass.isAll() || deviceClass.equals(DeviceClass.NONE)) {
            warnf("No device can be made for the class %s", deviceClass.toDisplayable());
            return null;
        }
        // Any other unregistered class is taken as a vendor class.
        return createThirdPartyDevice(host, deviceDescriptor);
    }

    /**
     * Makes the device of a vendor class.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createThirdPartyDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        // Override to make a different device type for vendor classes.
        return new ThirdPartyDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a CabinetDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createCabinetDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        // Each create method below is a hook: override it to make a different device type for that
        // one class.
        return new CabinetDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a CommunicationsDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createCommunicationsDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new CommunicationsDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a EventHandlerDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createEventHandlerDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new EventHandlerDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a MetersDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createMetersDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new MetersDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a GamePlayDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createGamePlayDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new GamePlayDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a DeviceConfigDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createDeviceConfigDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new DeviceConfigDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a CommConfigDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createCommConfigDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new CommConfigDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a OptionConfigDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createOptionConfigDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new OptionConfigDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a DownloadDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createDownloadDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new DownloadDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a HandpayDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createHandpayDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new HandpayDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a CoinAcceptorDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createCoinAcceptorDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new CoinAcceptorDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a NoteAcceptorDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createNoteAcceptorDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new NoteAcceptorDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a NoteDispenserDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createNoteDispenserDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new NoteDispenserDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a HopperDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createHopperDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new HopperDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a PrinterDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createPrinterDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new PrinterDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a ProgressiveDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createProgressiveDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new ProgressiveDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a IdReaderDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createIdReaderDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new IdReaderDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a BonusDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createBonusDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new BonusDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a PlayerDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createPlayerDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new PlayerDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a VoucherDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createVoucherDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new VoucherDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a WATDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createWatDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        // The WAT class makes a WATDevice.
        return new WATDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a GATDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createGatDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        // The GAT class makes a GATDevice.
        return new GATDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a CentralDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createCentralDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new CentralDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a MediaDisplayDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createMediaDisplayDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new MediaDisplayDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a MysteryDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createMysteryDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new MysteryDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a DftDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createDftDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new DftDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a SpcDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createSpcDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new SpcDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a SmartCardDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createSmartCardDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new SmartCardDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a EmployeeDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createEmployeeDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new EmployeeDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a CashoutDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createCashoutDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new CashoutDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a SignDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createSignDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new SignDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a InformedPlayerDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createInformedPlayerDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new InformedPlayerDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a HardwareDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createHardwareDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new HardwareDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a GTKStorageDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createStorageDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        // The STORAGE class makes a GTKStorageDevice; the method name does not match the device
        // type.
        return new GTKStorageDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    /**
     * Makes a AuditMetersDevice.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device
     */
    protected AbstractDevice createAuditMetersDevice(final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        return new AuditMetersDevice(this.schemaVersion, getLogger(), deviceDescriptor, host);
    }

    @Override
    public String toString() {
        // Shows only the schema version, not the EGM URL.
        return "G2sDeviceFactoryImpl( schemaVersion=" + this.schemaVersion + " )";
    }
}
