package com.caldanix.gsa.g2s.datamodel.utils;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.AuditMetersDevice;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CashoutDevice;
import com.caldanix.gsa.g2s.devices.CentralDevice;
import com.caldanix.gsa.g2s.devices.CoinAcceptorDevice;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DeviceConfigDevice;
import com.caldanix.gsa.g2s.devices.DftDevice;
import com.caldanix.gsa.g2s.devices.DownloadDevice;
import com.caldanix.gsa.g2s.devices.EmployeeDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.GATDevice;
import com.caldanix.gsa.g2s.devices.GTKStorageDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.HandpayDevice;
import com.caldanix.gsa.g2s.devices.HardwareDevice;
import com.caldanix.gsa.g2s.devices.HopperDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.devices.MysteryDevice;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;
import com.caldanix.gsa.g2s.devices.NoteDispenserDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.devices.PrinterDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.devices.SignDevice;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;
import com.caldanix.gsa.g2s.devices.SpcDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.devices.WATDevice;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.XSDSchemaUtil;

/**
 * Reads SmartEgm configurations from an XML file checked against {@code smartegm-config.xsd}: one
 * {@link SmartEgmConfig} per {@code egm} element, with its {@code host} elements (host index 0 is the EGM itself and
 * is added when absent) and its {@code device} elements. A device element names its G2S class and owner host and
 * carries the G2S attributes of its profile and status, which the device reads itself. The communications devices
 * are marked as the EGM end of their channels. The data model viewer's export ({@code edm:config}) is read too: its
 * {@code edm:egm}, {@code edm:host} and device elements (one per device, named by its class, e.g.
 * {@code edm:note-acceptor}) and their hyphenated attributes ({@code device-id}, {@code owner-id}, ...) are taken as
 * the elements and attributes of this layout; host 0, the EGM itself, gives the EGM's URLs.
 */
public class XmlEgmConfigurator {

    /** The schema the configuration file is checked against (on the class path). */
    public static final String SCHEMA_FILE = "smartegm-config.xsd";

    /** The namespace of the root, EGM and host elements of the data model viewer's export. */
    public static final String EXPORT_NAMESPACE = "http://www.vendor.example/egm-data-model/schemas/v1.0.0/";

    /** The schema vendor of the standard G2S schema. */
    public static final String DEFAULT_VENDOR = "GSA";

    /**
     * Filled once in the static block and only read afterwards. Every class here needs a public
     * constructor (G2SSchemaVersion, ModernLogger, Host, Element), or toDevice fails with
     * IllegalStateException. A DeviceClass missing from the map is rejected as a validation error.
     */
    private static final Map<DeviceClass, Class<? extends AbstractDevice>> DEVICE_CLASSES = new HashMap<>();

    static {
        DEVICE_CLASSES.put(DeviceClass.AUDIT_METERS, AuditMetersDevice.class);
        DEVICE_CLASSES.put(DeviceClass.BONUS, BonusDevice.class);
        DEVICE_CLASSES.put(DeviceClass.CABINET, CabinetDevice.class);
        DEVICE_CLASSES.put(DeviceClass.CASHOUT, CashoutDevice.class);
        DEVICE_CLASSES.put(DeviceClass.CENTRAL, CentralDevice.class);
        DEVICE_CLASSES.put(DeviceClass.COIN_ACCEPTOR, CoinAcceptorDevice.class);
        DEVICE_CLASSES.put(DeviceClass.COMM_CONFIG, CommConfigDevice.class);
        DEVICE_CLASSES.put(DeviceClass.COMMUNICATIONS, CommunicationsDevice.class);
        DEVICE_CLASSES.put(DeviceClass.DEVICE_CONFIG, DeviceConfigDevice.class);
        DEVICE_CLASSES.put(DeviceClass.DFT, DftDevice.class);
        DEVICE_CLASSES.put(DeviceClass.DOWNLOAD, DownloadDevice.class);
        DEVICE_CLASSES.put(DeviceClass.EMPLOYEE, EmployeeDevice.class);
        DEVICE_CLASSES.put(DeviceClass.EVENT_HANDLER, EventHandlerDevice.class);
        DEVICE_CLASSES.put(DeviceClass.GAME_PLAY, GamePlayDevice.class);
        DEVICE_CLASSES.put(DeviceClass.GAT, GATDevice.class);
        DEVICE_CLASSES.put(DeviceClass.HANDPAY, HandpayDevice.class);
        DEVICE_CLASSES.put(DeviceClass.HARDWARE, HardwareDevice.class);
        DEVICE_CLASSES.put(DeviceClass.HOPPER, HopperDevice.class);
        DEVICE_CLASSES.put(DeviceClass.ID_READER, IdReaderDevice.class);
        DEVICE_CLASSES.put(DeviceClass.INFORMED_PLAYER, InformedPlayerDevice.class);
        DEVICE_CLASSES.put(DeviceClass.MEDIA_DISPLAY, MediaDisplayDevice.class);
        DEVICE_CLASSES.put(DeviceClass.METERS, MetersDevice.class);
        DEVICE_CLASSES.put(DeviceClass.MYSTERY, MysteryDevice.class);
        DEVICE_CLASSES.put(DeviceClass.NOTE_ACCEPTOR, NoteAcceptorDevice.class);
        DEVICE_CLASSES.put(DeviceClass.NOTE_DISPENSER, NoteDispenserDevice.class);
        DEVICE_CLASSES.put(DeviceClass.OPTION_CONFIG, OptionConfigDevice.class);
        DEVICE_CLASSES.put(DeviceClass.PLAYER, PlayerDevice.class);
        DEVICE_CLASSES.put(DeviceClass.PRINTER, PrinterDevice.class);
        DEVICE_CLASSES.put(DeviceClass.PROGRESSIVE, ProgressiveDevice.class);
        DEVICE_CLASSES.put(DeviceClass.SIGN, SignDevice.class);
        DEVICE_CLASSES.put(DeviceClass.SMART_CARD, SmartCardDevice.class);
        DEVICE_CLASSES.put(DeviceClass.SPC, SpcDevice.class);
        DEVICE_CLASSES.put(DeviceClass.STORAGE, GTKStorageDevice.class);
        DEVICE_CLASSES.put(DeviceClass.VOUCHER, VoucherDevice.class);
        DEVICE_CLASSES.put(DeviceClass.WAT, WATDevice.class);
    }

    /**
     * Loads the configurations of a file for the standard (GSA) schema.
     *
     * @param file the configuration file
     * @param defaultUrl the EGM URL of an {@code egm} element that names none
     * @return the configurations, in file order
     * @throws G2SMessageValidationException if the file cannot be read or is not valid
     */
    public Collection<SmartEgmConfig> load(final File file, final String defaultUrl) {
        // A null vendor gives the same result, because toConfig falls back to DEFAULT_VENDOR.
        return load(file, defaultUrl, DEFAULT_VENDOR);
    }

    /**
     * Loads the configurations of a file.
     *
     * @param file the configuration file
     * @param defaultUrl the EGM URL of an {@code egm} element that names none
     * @param vendor the schema vendor the EGMs must speak
     * @return the configurations, in file order
     * @throws G2SMessageValidationException if the file cannot be read or is not valid
     */
    public Collection<SmartEgmConfig> load(final File file, final String defaultUrl, final String vendor) {
        final String fileName = file.getPath();
        Document document;
        try {
            document = W3CUtils.parse(file);
            // The export is recognised by the namespace of its root element only. It is rewritten
            // into this layout before validation, because the schema check below applies to the
            // rewritten document, not to the export.
            if (EXPORT_NAMESPACE.equals(document.getDocumentElement().getNamespaceURI())) {
                document = fromExport(document);
            }
        } catch (final W3CUtils.W3CUtilsException e) {
            // Parse and export-conversion failures both arrive here and carry no schema error
            // list.
            throw new G2SMessageValidationException(fileName, "Unable to read the SmartEGM config file: " + e.getMessage(),
                    e, null);
        }
        try {
            XSDSchemaUtil.getSchema(SCHEMA_FILE).validateDocument(document, fileName);
        } catch (final XSDSchemaUtil.XSDSchemaUtilsException e) {
            throw new G2SMessageValidationException(fileName, "Unable to load the schema " + SCHEMA_FILE, e, null);
        } catch (final XSDSchemaUtil.RBGMessageValidationException e) {
            // Only schema violations carry the error list of the validator.
            throw new G2SMessageValidationException(fileName, e.getMessage(), e, e.getErrors());
        }

        final List<SmartEgmConfig> configs = new ArrayList<>();
        // The result keeps file order, and one failing egm element aborts the whole load.
        for (final Element egm : children(document.getDocumentElement(), "egm")) {
            configs.add(toConfig(fileName, egm, defaultUrl, vendor));
        }
        return configs;
    }

    /**
     * Every child of the export's root becomes an egm. Inside it, a child with local name host
     * becomes a host and every other child becomes a device. A host with hostId exactly "0" and a
     * non-empty url also gives the EGM its egmUrl, bindUrl and ssBindUrl; with several such hosts,
     * the last one wins.
     */
    private static Document fromExport(final Document export) throws W3CUtils.W3CUtilsException {
        final Document document = W3CUtils.newDocument();
        // appendChild returns the node it appended, so the cast yields the new root.
        final Element root = (Element) document.appendChild(document.createElement("smartEgmConfig"));
        for (final Element exported : children(export.getDocumentElement(), null)) {
            final Element egm = copy(exported, root, "egm");
            for (final Element child : children(exported, null)) {
                if (!"host".equals(child.getLocalName())) {
                    final Element device = copy(child, egm, "device");
                    if (!device.hasAttribute("deviceClass")) {
                        // The class is derived only when the export gives none, e.g. element
                        // note-acceptor gives G2S_noteAcceptor.
                        device.setAttribute("deviceClass", "G2S_" + camelCase(child.getLocalName()));
                    }
                    continue;
                }
                final Element host = copy(child, egm, "host");
                // An absent url leaves hostUri empty and does not set the EGM URLs.
                final String url = host.getAttribute("url");
                host.setAttribute("hostUri", url);
                host.removeAttribute("url");
                host.removeAttribute("canModLocal");
                // A text compare: only the exact text 0 marks the EGM's own host, so "00" does
                // not.
                if ("0".equals(host.getAttribute("hostId")) && !url.isEmpty()) {
                    egm.setAttribute("egmUrl", url);
                    egm.setAttribute("bindUrl", url);
                    egm.setAttribute("ssBindUrl", url);
                }
            }
        }
        return document;
    }

    /**
     * Attributes are copied by camel-cased local name, so any prefix is dropped. Namespace
     * declarations (xmlns) are skipped, since they are not data. A later attribute with the same
     * converted name overwrites an earlier one.
     */
    private static Element copy(final Element exported, final Element parent, final String name) {
        final Element element = (Element) parent.appendChild(parent.getOwnerDocument().createElement(name));
        for (int i = 0; i < exported.getAttributes().getLength(); i++) {
            final Node attribute = exported.getAttributes().item(i);
            if (!XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attribute.getNamespaceURI())) {
                element.setAttribute(camelCase(attribute.getLocalName()), attribute.getNodeValue());
            }
        }
        return element;
    }

    /**
     * Each dash followed by a character is removed and that character upper-cased: device-id gives
     * deviceId, and a--b gives a-b and then aB. The loop stops when the dash is last, so a
     * trailing dash stays (abc- stays abc-). A name without dashes is returned unchanged.
     */
    private static String camelCase(final String name) {
        final StringBuilder result = new StringBuilder(name);
        for (int dash = result.indexOf("-"); dash >= 0 && dash < result.length() - 1; dash = result.indexOf("-")) {
            result.replace(dash, dash + 2, String.valueOf(Character.toUpperCase(result.charAt(dash + 1))));
        }
        return result.toString();
    }

    private static SmartEgmConfig toConfig(final String fileName, final Element egm, final String defaultUrl,
            final String vendor) {
        // The devices take their supported events from the schema's event set: load the sets first.
        G2SSchemaVersion.autoLoad(null);
        // The schema version is resolved before anything else, because the vendor check and every
        // device constructor depend on it.
        final G2SSchemaVersion schemaVersion = G2SSchemaVersion.getInstance(attribute(egm, "schemaVersion", null));
        // The egm element's own vendorType wins over the vendor argument, and it must then match
        // the schema version's vendor.
        final String vendorType = attribute(egm, "vendorType", vendor == null ? DEFAULT_VENDOR : vendor);
        if (!schemaVersion.isVendor(vendorType)) {
            throw new G2SMessageValidationException(fileName, "The schema " + schemaVersion + " is not of the vendor "
                    + vendorType);
        }
        final EgmId egmId = EgmId.getInstance(egm.getAttribute("egmId"));
        // defaultUrl is used only when the element has no egmUrl attribute at all; a present empty
        // attribute is kept as empty.
        final String egmUrl = attribute(egm, "egmUrl", defaultUrl);
        final SmartEgmConfig config = new SmartEgmConfig(egmId, egmUrl, schemaVersion);
        config.setVendorType(vendorType);
        config.setDescription(attribute(egm, "description", ""));
        config.setBindUrl(attribute(egm, "bindUrl", ""));
        config.setSsBindUrl(attribute(egm, "ssBindUrl", ""));

        for (final Element element : children(egm, "host")) {
            // hostId is parsed with Long.parseLong, so an absent or non-numeric value throws
            // NumberFormatException rather than a validation exception.
            final HostId hostId = HostId.getInstance(Long.parseLong(element.getAttribute("hostId")));
            // Defaults when absent: hostUri empty, description "Host n" (e.g. Host 3),
            // canModRemote true.
            final Host host = new Host(attribute(element, "hostUri", ""), hostId, egmId,
                    attribute(element, "description", "Host " + hostId.getValue()),
                    Boolean.parseBoolean(attribute(element, "canModRemote", "true")));
            // Without a hostIndex the index equals the id, e.g. hostId 3 gives index 3.
            host.setHostIndex(Integer.parseInt(attribute(element, "hostIndex", String.valueOf(hostId.getValue()))));
            host.setHostRegistered(Boolean.parseBoolean(attribute(element, "hostRegistered", "true")));
            config.add(host);
        }
        // Added only when the file lists no host 0. The EGM's own host takes the EGM URL, is named
        // EGM and has canModRemote false.
        if (config.getHost(0) == null) {
            final Host self = new Host(egmUrl, HostId.ZERO, egmId, "EGM", false);
            self.setHostIndex(0);
            config.add(self);
        }

        // One logger per EGM, named after its id and shared by all of its devices.
        final ModernLogger logger = LoggerFacade.getInstanceByClassName(XmlEgmConfigurator.class, egmId.toString());
        // Hosts are all added before this loop, so a device may name any host of this egm element
        // as owner, wherever that host appears in the file.
        for (final Element element : children(egm, "device")) {
            final AbstractDevice device = toDevice(fileName, config, element, schemaVersion, logger);
            if (device instanceof CommunicationsDevice) {
                // The devices of a SmartEGM config are the EGM's own: its comms channels are the EGM end.
                ((CommunicationsDevice) device).setEgmEnd(true);
                ((CommunicationsDevice) device).setMulticastSupported(
                        config.getSmartEgmConfiguration().getCommunicationsConfiguration().isMulticastSupported());
            }
            config.add(device);
        }
        return config;
    }

    private static AbstractDevice toDevice(final String fileName, final SmartEgmConfig config, final Element element,
            final G2SSchemaVersion schemaVersion, final ModernLogger logger) {
        // The class text (e.g. G2S_noteAcceptor) maps to a DeviceClass. A class without an entry
        // in DEVICE_CLASSES is rejected below.
        final DeviceClass deviceClass = DeviceClass.getInstance(element.getAttribute("deviceClass"));
        final Class<? extends AbstractDevice> type = DEVICE_CLASSES.get(deviceClass);
        if (type == null) {
            throw new G2SMessageValidationException(fileName, "No device can be made for the class "
                    + element.getAttribute("deviceClass"));
        }
        // Without ownerId the owner is host 1, so a file that omits ownerId must list host 1.
        final Host owner = config.getHost(HostId.getInstance(Long.parseLong(attribute(element, "ownerId", "1"))));
        if (owner == null) {
            throw new G2SMessageValidationException(fileName, "The " + element.getAttribute("deviceClass")
                    + " device is owned by an undefined host " + element.getAttribute("ownerId"));
        }
        try {
            // The device reads its own profile, status, comment and events from the element in
            // this constructor.
            return type.getConstructor(G2SSchemaVersion.class, ModernLogger.class, Host.class, Element.class)
                    .newInstance(schemaVersion, logger, owner, element);
        } catch (final InvocationTargetException e) {
            throw new G2SMessageValidationException(fileName, "Invalid " + element.getAttribute("deviceClass")
                    + " device: " + e.getCause().getMessage(), e.getCause(), null);
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a " + type.getSimpleName() + " from its element", e);
        }
    }

    /**
     * This distinguishes absent from empty: an attribute present with an empty value returns the
     * empty value, not the default.
     */
    private static String attribute(final Element element, final String name, final String defaultValue) {
        return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
    }

    /** The child elements of the name (all of them for null). */
    private static List<Element> children(final Element parent, final String localName) {
        final List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (localName == null || localName.equals(node.getNodeName()))) {
                result.add((Element) node);
            }
        }
        return result;
    }
}
