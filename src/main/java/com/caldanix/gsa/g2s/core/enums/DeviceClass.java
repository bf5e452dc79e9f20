package com.caldanix.gsa.g2s.core.enums;

import com.caldanix.gsa.core.types.GsaEnumType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uber.prime.types.Displayable;

/**
 * A G2S device class (the class element of a message, such as {@code cabinet}): the classes the G2S standard
 * defines, plus vendor extension classes registered when a facet with another prefix is first seen.
 */
public final class DeviceClass extends GsaEnumType implements Displayable {

    private static final long serialVersionUID = 1L;

    /** The vendor extension classes, by facet. */
    private static final Map<String, DeviceClass> VENDOR_VALUES = new ConcurrentHashMap<>();

    /** The all class. */
    public static final DeviceClass ALL = new DeviceClass("G2S_all", "All", false, false);
    /** The cabinet class. */
    public static final DeviceClass CABINET = new DeviceClass("G2S_cabinet", "Cabinet", false, false);
    /** The communications class. */
    public static final DeviceClass COMMUNICATIONS = new DeviceClass("G2S_communications", "Communications", true, true);
    /** The eventHandler class. */
    public static final DeviceClass EVENT_HANDLER = new DeviceClass("G2S_eventHandler", "Event Handler", true, true);
    /** The meters class. */
    public static final DeviceClass METERS = new DeviceClass("G2S_meters", "Meters", true, true);
    /** The gamePlay class. */
    public static final DeviceClass GAME_PLAY = new DeviceClass("G2S_gamePlay", "Game Play", true, false);
    /** The deviceConfig class. */
    public static final DeviceClass DEVICE_CONFIG = new DeviceClass("G2S_deviceConfig", "Device Config", true, false);
    /** The commConfig class. */
    public static final DeviceClass COMM_CONFIG = new DeviceClass("G2S_commConfig", "Comm Config", true, false);
    /** The optionConfig class. */
    public static final DeviceClass OPTION_CONFIG = new DeviceClass("G2S_optionConfig", "Option Config", true, true);
    /** The download class. */
    public static final DeviceClass DOWNLOAD = new DeviceClass("G2S_download", "Download", true, false);
    /** The handpay class. */
    public static final DeviceClass HANDPAY = new DeviceClass("G2S_handpay", "Handpay", true, false);
    /** The coinAcceptor class. */
    public static final DeviceClass COIN_ACCEPTOR = new DeviceClass("G2S_coinAcceptor", "Coin Acceptor", true, false);
    /** The noteAcceptor class. */
    public static final DeviceClass NOTE_ACCEPTOR = new DeviceClass("G2S_noteAcceptor", "Note Acceptor", true, false);
    /** The noteDispenser class. */
    public static final DeviceClass NOTE_DISPENSER = new DeviceClass("G2S_noteDispenser", "Note Dispenser", true, false);
    /** The hopper class. */
    public static final DeviceClass HOPPER = new DeviceClass("G2S_hopper", "Hopper", true, false);
    /** The printer class. */
    public static final DeviceClass PRINTER = new DeviceClass("G2S_printer", "Printer", true, false);
    /** The progressive class. */
    public static final DeviceClass PROGRESSIVE = new DeviceClass("G2S_progressive", "Progressive", true, false);
    /** The idReader class. */
    public static final DeviceClass ID_READER = new DeviceClass("G2S_idReader", "ID Reader", true, false);
    /** The bonus class. */
    public static final DeviceClass BONUS = new DeviceClass("G2S_bonus", "Bonus", true, false);
    /** The player class. */
    public static final DeviceClass PLAYER = new DeviceClass("G2S_player", "Player", true, false);
    /** The voucher class. */
    public static final DeviceClass VOUCHER = new DeviceClass("G2S_voucher", "Voucher", true, false);
    /** The wat class. */
    public static final DeviceClass WAT = new DeviceClass("G2S_wat", "WAT", true, false);
    /** The gat class. */
    public static final DeviceClass GAT = new DeviceClass("G2S_gat", "GAT", true, true);
    /** The central class. */
    public static final DeviceClass CENTRAL = new DeviceClass("G2S_central", "Central", true, false);
    /** The mediaDisplay class. */
    public static final DeviceClass MEDIA_DISPLAY = new DeviceClass("G2S_mediaDisplay", "Media Display", true, false);
    /** The mystery class. */
    public static final DeviceClass MYSTERY = new DeviceClass("G2S_mystery", "Mystery", true, false);
    /** The dft class. */
    public static final DeviceClass DFT = new DeviceClass("G2S_dft", "DFT", true, false);
    /** The spc class. */
    public static final DeviceClass SPC = new DeviceClass("G2S_spc", "SPC", true, false);
    /** The smartCard class. */
    public static final DeviceClass SMART_CARD = new DeviceClass("G2S_smartCard", "Smart Card", true, false);
    /** The employee class. */
    public static final DeviceClass EMPLOYEE = new DeviceClass("G2S_employee", "Employee", true, false);
    /** The cashout class. */
    public static final DeviceClass CASHOUT = new DeviceClass("G2S_cashout", "Cashout", true, false);
    /** The sign class. */
    public static final DeviceClass SIGN = new DeviceClass("G2S_sign", "Sign", true, false);
    /** The informedPlayer class. */
    public static final DeviceClass INFORMED_PLAYER = new DeviceClass("G2S_informedPlayer", "Informed Player", true, false);
    /** The hardware class. */
    public static final DeviceClass HARDWARE = new DeviceClass("G2S_hardware", "Hardware", true, false);
    /** The storage class. */
    public static final DeviceClass STORAGE = new DeviceClass("G2S_storage", "Storage", true, false);
    /** The auditMeters class. */
    public static final DeviceClass AUDIT_METERS = new DeviceClass("G2S_auditMeters", "Audit Meters", true, false);
    /** The none class. */
    public static final DeviceClass NONE = new DeviceClass("G2S_none", "None", false, false);

    /** The standard device classes that a new EGM can be given, sorted (all and none left out). */
    public static DeviceClass[] defaultDevicesAsSortedArray() {
        // Reads only the standard classes from GsaEnumType, so vendor extension classes never
        // appear here. ALL and NONE are dropped as well.
        final List<DeviceClass> result = new ArrayList<>();
        for (final DeviceClass deviceClass : GsaEnumType.fetchValues(DeviceClass.class)) {
            if (!deviceClass.isAll() && deviceClass != NONE) {
                result.add(deviceClass);
            }
        }
        // The order comes from the natural ordering of GsaEnumType.
        Collections.sort(result);
        return result.toArray(new DeviceClass[0]);
    }

    /** The facets of all registered classes. */
    public static List<String> getFacets() {
        final List<String> result = new ArrayList<>();
        for (final DeviceClass deviceClass : values()) {
            result.add(deviceClass.getFacet());
        }
        return result;
    }

    /**
     * The class with this facet (case-insensitive for the standard ones). A facet that no standard class has,
     * and that has the form {@code PREFIX_name}, registers a vendor extension class; anything else is refused.
     */
    public static DeviceClass getInstance(final String facet) {
        // Without this check a null would pass the loop below and fail at indexOf with a
        // NullPointerException instead of this exception.
        if (facet == null) {
            throw new IllegalArgumentException("A null facet is not a valid DeviceClass");
        }
        for (final DeviceClass deviceClass : GsaEnumType.fetchValues(DeviceClass.class)) {
            if (deviceClass.getFacet().equalsIgnoreCase(facet)) {
                return deviceClass;
            }
        }
        final int underscore = facet.indexOf('_');
        // A vendor facet needs a non-empty prefix and a non-empty name around its first
        // underscore, and may not use the G2S_ prefix in any case. "XYZ_reel" registers, while
        // "reel", "_reel", "XYZ_" and "g2s_reel" are refused.
        if (underscore <= 0 || underscore == facet.length() - 1 || facet.regionMatches(true, 0, "G2S_", 0, 4)) {
            throw new IllegalArgumentException("Facet '" + facet + "' is not a valid DeviceClass");
        }
        // computeIfAbsent keeps one instance per facet when threads race. A vendor class takes its
        // facet as its label. It is multi-device, not host-owned and not original, and has no tag
        // until registerTag sets one.
        return VENDOR_VALUES.computeIfAbsent(facet, f -> new DeviceClass(f, f, true, false, false));
    }

    /** The class whose element name (the facet without its prefix, e.g. {@code noteAcceptor}) is given. */
    public static DeviceClass getInstanceByElementName(final String elementName) {
        // The match is case-sensitive and the first match wins. Standard classes come first in
        // values(), so a vendor class whose element name equals a standard one is never returned
        // here. Unlike getInstance, this never registers a class, and null is refused.
        for (final DeviceClass deviceClass : values()) {
            if (deviceClass.getElementName().equals(elementName)) {
                return deviceClass;
            }
        }
        throw new IllegalArgumentException("Element name '" + elementName + "' is not a valid DeviceClass");
    }

    /** True when a registered class has this element name. */
    public static boolean isValidElementName(final String elementName) {
        // The same exact match as getInstanceByElementName, without the exception.
        for (final DeviceClass deviceClass : values()) {
            if (deviceClass.getElementName().equals(elementName)) {
                return true;
            }
        }
        return false;
    }

    /** All registered classes: the standard ones first, then the vendor extensions. */
    public static Collection<DeviceClass> values() {
        // A fresh list on each call. The vendor classes follow in the map's iteration order, which
        // need not be the order they were registered in.
        final List<DeviceClass> result = new ArrayList<>(GsaEnumType.fetchValues(DeviceClass.class));
        result.addAll(VENDOR_VALUES.values());
        return result;
    }

    /** All registered classes, sorted by label. */
    public static DeviceClass[] valuesAsSortedArray() {
        // Unlike defaultDevicesAsSortedArray, this includes vendor classes as well as ALL and
        // NONE.
        final List<DeviceClass> result = new ArrayList<>(values());
        Collections.sort(result);
        return result.toArray(new DeviceClass[0]);
    }

    /** The namespace tag of the standard classes. */
    public static final String BASE_TAG = "base";

    private final boolean multiDevice;
    private final boolean hostOwned;
    /**
     * Volatile because registerTag may set it on a shared instance after construction, and readers
     * on other threads must see the new value.
     */
    private volatile String tag;

    private DeviceClass(final String facet, final String label, final boolean multiDevice, final boolean hostOwned) {
        this(facet, label, multiDevice, hostOwned, true);
    }

    private DeviceClass(final String facet, final String label, final boolean multiDevice, final boolean hostOwned,
            final boolean original) {
        super(DeviceClass.class, label, facet, original);
        this.multiDevice = multiDevice;
        this.hostOwned = hostOwned;
        // BASE_TAG is declared below the constants but is a compile-time constant, so it already
        // holds "base" while they are built. A non-constant initializer would leave the standard
        // classes with a null tag here.
        this.tag = original ? BASE_TAG : null;
    }

    /**
     * The tag of the namespace the class element lives in, as the schema's device class set gives it:
     * {@code base} for the standard classes; for a vendor class the tag of the schema that defines it, null when
     * no loaded schema defines it.
     */
    public String getTag() {
        return this.tag;
    }

    /**
     * Records the namespace tag a schema gives a vendor class (the standard classes keep {@code base}).
     *
     * @param facet the facet of the class
     * @param tag the namespace tag
     */
    public static void registerTag(final String facet, final String tag) {
        final DeviceClass deviceClass;
        try {
            // getInstance registers an unseen vendor facet, so tagging a new facet also creates
            // its class. A null or malformed facet lands in the catch and is ignored.
            deviceClass = getInstance(facet);
        } catch (final IllegalArgumentException e) {
            return; // a facet no class can have: nothing to tag
        }
        // The standard classes keep base whatever tag is passed.
        if (!deviceClass.isOriginal()) {
            deviceClass.tag = tag;
        }
    }

    /** The element name of the class in a message: the facet without its prefix ({@code G2S_cabinet} gives {@code cabinet}). */
    public String getElementName() {
        final String facet = getFacet();
        final int underscore = facet.indexOf('_');
        // Only the first underscore splits: "XYZ_a_b" gives "a_b". A facet with no underscore is
        // returned whole.
        return (underscore < 0) ? facet : facet.substring(underscore + 1);
    }

    /** True for the {@code G2S_all} wildcard class. */
    public boolean isAll() {
        return this == ALL;
    }

    /** True for the {@code G2S_none} class. */
    public boolean isNone() {
        return this == NONE;
    }

    /** True for the classes of which each host owns its own device (communications, eventHandler, meters, gat, optionConfig). */
    public boolean isHostOwned() {
        return this.hostOwned;
    }

    /** True for the classes an EGM may hold several devices of. */
    public boolean isMultiDevice() {
        return this.multiDevice;
    }

    /** Keeps the standard constants unique when deserialized. */
    private Object readResolve() {
        // Resolves to the shared constant or to the registered vendor instance. A vendor class not
        // yet registered in this JVM is created anew with a null tag, so its serialized tag is not
        // carried over.
        return getInstance(getFacet());
    }

    @Override
    public String toDisplayable() {
        // Shows the facet, not the label as the enums in this package do.
        return getFacet();
    }
}
