/*
 * Loads the SmartHost configuration from an XML DOM document, keeps it as mutable in-memory state
 * and can write it back out as XML. The Document constructor reads metadata, properties and the
 * general element first, then host configs, then services and algorithms, in that order. Services
 * and algorithms each need exactly one host config to supply their host ID. Most general settings
 * are kept twice: a raw original string that toXML writes back, and a working value used by the
 * getters. The nested EgmConfig tree, HostConfig entries and MetaData each parse their own element
 * and emit it again, and BaseEgmConfigSourceImpl exposes the EGM settings as a view that reads the
 * live objects on every call.
 */
package com.caldanix.g2s.smarthost.config;

import com.caldanix.core.utils.jmx.annotations.OpenMBeanField;
import com.caldanix.core.utils.jmx.annotations.OpenMBeanPojo;
import com.caldanix.g2s.smarthost.main.SmartHostMain;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.g2s.smarthost.v1.egm.SmartHostEgmConfig;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServiceConfigsSorter;
import com.caldanix.gsa.common.services.PlatformServiceDefinition;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsGetDescriptorCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsGetDescriptorCommandSkeleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * A final class whose constructors are package-private, so code outside this package gets
 * instances only through this package, for example through newInstance.
 */
@OpenMBeanPojo(name = "config", description = "The SmartHost Config File")
public final class SmartHostConfig {

    private static final String ATTRIBUTE_GZIP_IN_STACK_SUPPORTED = "gzip-in-stack-supported";

    /**
     * Reused both as the property element's attribute name and as the metadata child element
     * holding the config name, so changing it alters both XML shapes.
     */
    private static final String ATTRIBUTE_NAME = "name";

    private static final String ATTRIBUTE_VALUE = "value";

    /** System property overriding the configured bind address */
    public static final String BIND_ADDRESS = "com.caldanix.g2s.smarthost.main.smarthostconfig.bind.address";

    /**
     * Key read by getHostId; when it is defined and parses, its host ID replaces the general
     * host-id, but only in the fallback host config built by loadHostConfigs.
     */
    public static final String HOST_ID = "com.caldanix.g2s.smarthost.main.smarthostconfig.host.id";

    /**
     * Key read by getSslBindAddress; when defined it replaces the general ssl-bind-address, again
     * only for the fallback host config.
     */
    public static final String SSL_BIND_ADDRESS = "com.caldanix.g2s.smarthost.main.smarthostconfig.ssl.bind.address";

    public static final String CONFIG_FILE_PROPERTY_NAME = "com.caldanix.g2s.smarthost.main.smarthostconfig.filename";

    /** the XML schema for the config doc */
    public static final String XSD_FILE = "SmartHostConfig.xsd";

    /**
     * Default HTTP connection and receive timeouts, 5 seconds each, which is 5000 milliseconds;
     * HttpConfig falls back to them when its element or attribute is absent.
     */
    protected static final long DEFAULT_HTTP_CONNECTION_TIMEOUT = TimeUnit.SECONDS.toMillis(5);

    protected static final long DEFAULT_HTTP_RECEIVE_TIMEOUT = TimeUnit.SECONDS.toMillis(5);

    /**
     * 300 seconds converted to 300000 milliseconds and narrowed to int, which fits well within
     * range; KeepAliveConfig uses it as the default interval.
     */
    protected static final int DEFAULT_KEEP_ALIVE_INTERVAL = (int)TimeUnit.SECONDS.toMillis(300);

    protected static final long DEFAULT_LOST_COMMS_INTERVAL = TimeUnit.SECONDS.toMillis(70);

    /**
     * 30 seconds, so 30000 milliseconds, the CommunicationsConfig sync timer default.
     */
    protected static final long DEFAULT_SYNC_TIMER = TimeUnit.SECONDS.toMillis(30);

    /**
     * Shared SuppressWarnings key for the unchecked casts in the algorithm lookups and in
     * BaseEgmConfigSourceImpl.
     */
    private static final String UNCHECKED = "unchecked";

    /**
     * Ordered list filled by loadAlgorithms and add; the lookups below scan it in insertion order
     * and match on exact class, so the first entry of a class wins.
     */
    private final List<HostAlgorithmConfig> algorithmConfigs = new ArrayList<HostAlgorithmConfig>();

    private boolean automateMulticast;

    private String bindAddress;

    private boolean bindAll;

    /**
     * Not read from XML and not written by toXML; only setDefaultAlgorithm changes it from false.
     */
    private boolean defaultAlgorithm;

    private EgmConfig egmConfig;

    private String egmFactory;

    /**
     * Like defaultAlgorithm, a runtime-only flag set through its setter and absent from the XML.
     */
    private boolean failGatVerification;

    private boolean gzipInHttpStackSupported;

    private boolean gzipPayloadSupported;

    /**
     * Filled by loadHostConfigs or addHostConfig; after XML loading it holds at least one entry,
     * and getSchemaVersion and getFirstHostId both require exactly one.
     */
    private final List<HostConfig> hostConfigs;

    private HostId hostId;

    private MetaData metaData;

    /**
     * This and the other original fields hold the raw attribute text as read with getAttribute, so
     * toXML writes back what the file said rather than the working values.
     */
    private String originalAutomateMulticast;

    private String originalBindAddress;

    private String originalEgmFactory;

    private String originalGzipInStackSupported;

    private String originalGzipPayloadSupported;

    private String originalHostId;

    /**
     * Only kept as text for toXML; this class holds no working max EGMs value.
     */
    private String originalMaxEgms;

    /**
     * Raw property values as written in the file, used only by toXML; the properties field holds
     * the values used at runtime.
     */
    private final Properties originalProperties;

    private String originalSchemaVersion;

    private String originalSetCommsStateDelay;

    private String originalSslBindAddress;

    private final List<PlatformServiceConfig> platformServiceConfigs = new ArrayList<PlatformServiceConfig>();

    private final Properties properties;

    private G2SSchemaVersion schemaVersion;

    private long setCommsStateDelay;

    /**
     * Defaults to SmartHostMain.class in the base constructor and can be replaced through
     * setSmartHostMain; it is never written to XML.
     */
    private Class<? extends SmartHostMain> smartHostMainClass;

    private String sslBindAddress;

    /**
     * Runtime-only flag: neither read from nor written to XML, changed only through
     * setStudentEdition.
     */
    private boolean studentEdition;

    /**
     * Volatile, so a read sees the latest write from any thread; it comes from the general
     * time-to-live attribute or the send-parameters default, and toXML writes its current value
     * rather than an original string.
     */
    private volatile long timeToLive;

    /**
     * Static synchronized, so concurrent callers build instances one at a time under the class
     * lock; any failure from the Document constructor surfaces through the declared Exception.
     */
    static synchronized SmartHostConfig newInstance(final Document xmlDocument) throws Exception {
        return new SmartHostConfig(xmlDocument);
    }

    /**
     * Base constructor run first by every other constructor: it creates empty property sets,
     * default metadata and EGM settings and an empty host-config list, and sets the time-to-live
     * default, while schema version, host ID and bind addresses stay null.
     */
    SmartHostConfig() throws SmartHostConfigException {
        properties = PropertiesUtil.newProperties();
        originalProperties = PropertiesUtil.newProperties();
        this.metaData = new MetaData();
        this.egmConfig = new EgmConfig();
        smartHostMainClass = SmartHostMain.class;
        timeToLive = GsaSendParameters.DEFAULT_TIME_TO_LIVE;
        hostConfigs = new ArrayList<HostConfig>();
    }

    /**
     * Reads the whole configuration from the document's root element; every parse failure that the
     * helper loaders wrap arrives as SmartHostConfigException.
     */
    SmartHostConfig(final Document xmlDocument) throws SmartHostConfigException {
        this();
        final Element root = xmlDocument.getDocumentElement();

        // A missing metadata element yields default metadata rather than null, so getMetaData and
        // toXML can always use it.
        Element child = W3CUtils.getChild(root, "metadata");
        metaData = child == null ? new MetaData() : new MetaData(child);

        loadProperties(root);

        final Element generalElement = W3CUtils.getChild(root, "general");
        // Each general setting is read twice: getAttribute keeps the raw text for toXML, and
        // getAttributeXXX yields the value parsed into the working field.
        originalHostId = W3CUtils.getAttribute(generalElement, "host-id");
        String value = W3CUtils.getAttributeXXX(generalElement, "host-id");
        hostId = HostId.getInstance(value);
        originalBindAddress = W3CUtils.getAttribute(generalElement, "bind-address");
        value = W3CUtils.getAttributeXXX(generalElement, "bind-address");
        bindAddress = value;

        originalSslBindAddress = W3CUtils.getAttribute(generalElement, "ssl-bind-address");
        value = W3CUtils.getAttributeXXX(generalElement, "ssl-bind-address");
        // A missing SSL bind address is allowed: it logs a warning and leaves the field null, and
        // toXML then leaves the attribute out.
        if (value == null) {
            LoggerFacade.warnf("The SSL Bind Address was not set in 'general' element. SSL support will be disabled.");
            sslBindAddress = null;
        } else {
            sslBindAddress = value;
        }

        originalEgmFactory = W3CUtils.getAttribute(generalElement, "egm-factory");
        value = W3CUtils.getAttributeXXX(generalElement, "egm-factory");
        egmFactory = value;

        // schema-version falls back to G2S_DEFAULT_SCHEMA in both reads, so the original and
        // working values agree when the attribute is absent.
        originalSchemaVersion = W3CUtils.getAttribute(generalElement, "schema-version", G2SSchemaVersion.G2S_DEFAULT_SCHEMA);
        value = W3CUtils.getAttributeXXX(generalElement, "schema-version", G2SSchemaVersion.G2S_DEFAULT_SCHEMA);
        schemaVersion = G2SSchemaVersion.getInstance(value);

        // The three boolean flags default to true when absent, and their originals store the text
        // true, so a round trip writes that default out explicitly.
        originalGzipInStackSupported =
                W3CUtils.getAttribute(generalElement, ATTRIBUTE_GZIP_IN_STACK_SUPPORTED, Boolean.TRUE.toString());
        gzipInHttpStackSupported =
                W3CUtils.getAttributeXXX(generalElement, ATTRIBUTE_GZIP_IN_STACK_SUPPORTED, true);

        originalGzipPayloadSupported =
                W3CUtils.getAttribute(generalElement, "gzip-payload-supported", Boolean.TRUE.toString());
        gzipPayloadSupported = W3CUtils.getAttributeXXX(generalElement, "gzip-payload-supported", true);

        originalAutomateMulticast =
                W3CUtils.getAttribute(generalElement, "automate-multicast", Boolean.TRUE.toString());
        automateMulticast = W3CUtils.getAttributeXXX(generalElement, "automate-multicast", true);

        // set-comms-state-delay defaults to 0: the original keeps the text 0 and the working long
        // is 0L.
        originalSetCommsStateDelay =
                W3CUtils.getAttribute(generalElement, "set-comms-state-delay", "0");
        setCommsStateDelay = W3CUtils.getAttributeXXX(generalElement, "set-comms-state-delay", 0L);

        // max-egms is recorded only as text for toXML, defaulting to 5.
        originalMaxEgms = W3CUtils.getAttribute(generalElement, "max-egms", "5");

        // bind-all and time-to-live keep no original copy; toXML writes their current values, so
        // setter changes to them do reach the output.
        bindAll = W3CUtils.getAttribute(generalElement, "bind-all", false);
        timeToLive = W3CUtils.getAttribute(generalElement, "time-to-live", GsaSendParameters.DEFAULT_TIME_TO_LIVE);

        // A missing egm-config gives an all-default EgmConfig; when it is present,
        // EgmConfig(Element) still falls back to defaults for each missing child.
        child = W3CUtils.getChild(generalElement, "egm-config");
        if (child == null) {
            egmConfig = new EgmConfig();
        } else {
            egmConfig = new EgmConfig(child);
        }

        // Must run after the general attributes are read, because its fallback entry is built from
        // them, and before loadServices and loadAlgorithms, which call getFirstHostId and throw
        // unless exactly one host config exists.
        loadHostConfigs(root);

        loadServices(root);
        // Algorithms receive the general schema version field, not the schema version of the host
        // config.
        loadAlgorithms(schemaVersion, root);
    }

    /**
     * Programmatic constructor with host ID HostId.ZERO, an empty bind address and no SSL. Unlike
     * the Document constructor it sets gzip payload support to false and adds no host configs, so
     * callers need addHostConfig before getSchemaVersion succeeds.
     */
    SmartHostConfig(final G2SSchemaVersion schemaVersion, final String egmFactory2) throws SmartHostConfigException {
        this();

        this.schemaVersion = schemaVersion;
        this.bindAddress = "";
        this.sslBindAddress = null;
        this.egmFactory = egmFactory2;
        this.hostId = HostId.ZERO;
        this.gzipInHttpStackSupported = true;
        this.gzipPayloadSupported = false;
        this.automateMulticast = true;
        // Originals mirror the working values so toXML emits a complete general element: the
        // schema version as its label and the host ID in displayable form.
        originalSchemaVersion = schemaVersion.getLabel();
        originalBindAddress = bindAddress;
        originalSslBindAddress = sslBindAddress;
        originalEgmFactory = egmFactory2;
        originalHostId = hostId.toDisplayable();
        originalGzipInStackSupported = Boolean.TRUE.toString();
        originalGzipPayloadSupported = "false";
        originalAutomateMulticast = Boolean.TRUE.toString();
        originalSetCommsStateDelay = "0";
        originalMaxEgms = "5";
        bindAll = false;
        timeToLive = GsaSendParameters.DEFAULT_TIME_TO_LIVE;
    }

    /**
     * Same as the two-argument form but with caller-supplied addresses and host ID; hostIdAdd
     * cannot be null because toDisplayable is called on it, while a null sslBindAddress simply
     * leaves SSL out of the XML.
     */
    SmartHostConfig(final G2SSchemaVersion schemaVersion, final String bindAddress, final String sslBindAddress,
            final String egmFactory, final HostId hostIdAdd) throws SmartHostConfigException {
        this();

        this.schemaVersion = schemaVersion;
        this.bindAddress = bindAddress;
        this.sslBindAddress = sslBindAddress;
        this.egmFactory = egmFactory;
        this.hostId = hostIdAdd;
        this.gzipInHttpStackSupported = true;
        this.gzipPayloadSupported = false;
        this.automateMulticast = true;
        originalSchemaVersion = schemaVersion.getLabel();
        originalBindAddress = bindAddress;
        originalSslBindAddress = sslBindAddress;
        originalEgmFactory = egmFactory;
        originalHostId = hostIdAdd.toDisplayable();
        originalGzipInStackSupported = Boolean.TRUE.toString();
        originalGzipPayloadSupported = "false";
        originalAutomateMulticast = Boolean.TRUE.toString();
        originalSetCommsStateDelay = "0";
        originalMaxEgms = "5";
        bindAll = false;
        timeToLive = GsaSendParameters.DEFAULT_TIME_TO_LIVE;
    }

    /**
     * Adds an algorithm config; null and duplicates are rejected.
     * 
     * @param hostAlgorithmConfig
     */
    public void add(final HostAlgorithmConfig hostAlgorithmConfig) {
        // Duplicate detection uses List.contains, so it relies on the config's equals; an equal
        // but distinct instance is rejected as well.
        ValidateUtils.notNull(hostAlgorithmConfig, "You cannot pass in a null algorithm config.");
        ValidateUtils.isFalse(algorithmConfigs.contains(hostAlgorithmConfig),
                "You tried to double add algorithm configuration %s", hostAlgorithmConfig);
        algorithmConfigs.add(hostAlgorithmConfig);
    }

    /**
     * Adds platform service configs; duplicates are rejected.
     * 
     * @param platformServiceConfigs
     */
    public void add(final PlatformServiceConfig... platformServiceConfigs) {
        // Each entry is checked against the list as it grows, so passing the same config twice in
        // one call fails on the second, and the entries before the failing one stay added.
        for (final PlatformServiceConfig serviceConfig : platformServiceConfigs) {
            ValidateUtils.isFalse(this.platformServiceConfigs.contains(serviceConfig),
                    "You tried to double add service configuration %s", serviceConfig);
            this.platformServiceConfigs.add(serviceConfig);
        }
    }

    /**
     * Appends without checking for duplicates or count; a second call leaves two host configs,
     * after which getSchemaVersion fails its single-entry check.
     */
    public void addHostConfig(final HostId theHostId, final G2SSchemaVersion theSchemaVersion, final String theBindAddress,
            final String theSslBindAddress) {
        hostConfigs.add(new HostConfig(theHostId, theSchemaVersion, theBindAddress, theSslBindAddress));
    }

    /**
     * Writes only the working properties, not originalProperties, so a property added here is not
     * written by toXML.
     */
    public void addPropety(final String name, final String value) {
        properties.put(name, value);
    }

    /**
     * Returns the first algorithm config whose class is exactly clazz, or null.
     * 
     * @param clazz
     * @return the matching config or null
     */
    @SuppressWarnings(SmartHostConfig.UNCHECKED)
    public <T extends HostAlgorithmConfig> T getAlgorithmConfig(final Class<T> clazz) {
        // Class.equals means a subclass of clazz does not match; the unchecked cast holds because
        // the runtime class is exactly T.
        for (final HostAlgorithmConfig config : algorithmConfigs) {
            if (config.getClass().equals(clazz)) {
                return (T)config;
            }
        }

        return null;
    }

    /**
     * Returns all algorithm configs whose class is exactly clazz and that carry the given tag.
     * 
     * @param clazz
     * @param tagName
     * @return the matching configs
     */
    @SuppressWarnings(SmartHostConfig.UNCHECKED)
    public <T extends HostAlgorithmConfig> Collection<T> getAlgorithmConfig(final Class<T> clazz, final String tagName) {
        // Returns an empty list, never null, when nothing matches; an entry is kept only when
        // matches finds an exact class match and the tag.
        final List<T> result = new ArrayList<T>();
        for (final HostAlgorithmConfig config : algorithmConfigs) {
            if (matches(clazz, tagName, config)) {
                result.add((T)config);
            }
        }

        return result;
    }

    /**
     * Gets the algorithmConfigs
     * 
     * @return algorithmConfigs
     */
    @ClassUtil.InvokedByReflection
    public Collection<HostAlgorithmConfig> getAlgorithmConfigs() {
        // Returns the live list, so changes made through the returned collection alter this config
        // and what toXML writes.
        return algorithmConfigs;
    }

    /**
     * Gets the egmConfig
     * 
     * @return egmConfig
     */
    @OpenMBeanPojo
    @ClassUtil.InvokedByReflection
    public EgmConfig getEgmConfig() {
        return egmConfig;
    }

    /**
     * Gets the egmConfigSource
     * 
     * @return egmConfigSource
     */
    @ClassUtil.InvokedByReflection
    public SmartHostEgmConfig.BaseEgmConfigSource getEgmConfigSource() {
        return new BaseEgmConfigSourceImpl();
    }

    /**
     * Gets the egmFactory
     * 
     * @return egmFactory
     */
    @OpenMBeanField(name = "egmFactory", description = "The EGM Factory")
    @ClassUtil.InvokedByReflection
    public String getEgmFactory() {
        return egmFactory;
    }

    /**
     * Gets the hostConfigs
     * 
     * @return hostConfigs
     */
    @ClassUtil.InvokedByReflection
    public Collection<HostConfig> getHostConfigs() {
        // Also the live list; the host-count checks in getSchemaVersion and getFirstHostId see any
        // change made through it.
        return hostConfigs;
    }

    /**
     * Gets the metaData
     * 
     * @return metaData
     */
    @OpenMBeanPojo
    @ClassUtil.InvokedByReflection
    public MetaData getMetaData() {
        return metaData;
    }

    /**
     * Gets the platformServiceConfigs
     * 
     * @return platformServiceConfigs
     */
    @ClassUtil.InvokedByReflection
    public Collection<PlatformServiceConfig> getPlatformServiceConfigs() {
        return platformServiceConfigs;
    }

    /**
     * Gets the platformServiceConfigs
     * 
     * @return platformServiceConfigs
     */
    @ClassUtil.InvokedByReflection
    public Collection<PlatformServiceConfig> getPlatformServiceConfigsInStartupOrder() {
        // A new sorter is built from the current list on every call; the underlying list keeps its
        // insertion order.
        PlatformServiceConfigsSorter sorter = new PlatformServiceConfigsSorter(platformServiceConfigs);
        return sorter.execute();
    }

    /**
     * Gets the properties
     * 
     * @return properties
     */
    @ClassUtil.InvokedByReflection
    public Properties getProperties() {
        return properties;
    }

    /**
     * Gets the schemaVersion
     * 
     * @return schemaVersion
     */
    @OpenMBeanField(name = "schemaVersion", description = "The G2S Schema Version")
    @ClassUtil.InvokedByReflection
    public G2SSchemaVersion getSchemaVersion() {
        // Reads the schema version from the single host config, not from the schemaVersion field;
        // with zero or several host configs the isTrue check fails.
        ValidateUtils.isTrue(hostConfigs.size() == 1);
        final HostConfig config = CollectionUtil.getFirst(hostConfigs);
        return config.getSchemaVersion();
    }

    /**
     * Gets the setCommsStateDelay
     * 
     * @return setCommsStateDelay
     */
    @ClassUtil.InvokedByReflection
    public long getSetCommsStateDelay() {
        return setCommsStateDelay;
    }

    /**
     * Gets the smartHostMainClass
     * 
     * @return smartHostMainClass
     */
    @ClassUtil.InvokedByReflection
    public Class<? extends SmartHostMain> getSmartHostMainClass() {
        return smartHostMainClass;
    }

    /**
     * Gets the timeToLive
     * 
     * @return timeToLive
     */
    @ClassUtil.InvokedByReflection
    public long getTimeToLive() {
        return timeToLive;
    }

    /**
     * Gets the automateMulticast
     * 
     * @return automateMulticast
     */
    @ClassUtil.InvokedByReflection
    public boolean isAutomateMulticast() {
        return automateMulticast;
    }

    /**
     * Gets the bindAll
     * 
     * @return bindAll
     */
    @ClassUtil.InvokedByReflection
    public boolean isBindAll() {
        return bindAll;
    }

    /**
     * Gets the defaultAlgorithm
     * 
     * @return defaultAlgorithm
     */
    @ClassUtil.InvokedByReflection
    public boolean isDefaultAlgorithm() {
        return defaultAlgorithm;
    }

    /**
     * Gets the failGatVerification
     * 
     * @return failGatVerification
     */
    @ClassUtil.InvokedByReflection
    public boolean isFailGatVerification() {
        return failGatVerification;
    }

    /**
     * Gets the gzipInHttpStackSupported
     * 
     * @return gzipInHttpStackSupported
     */
    @ClassUtil.InvokedByReflection
    public boolean isGzipInHttpStackSupported() {
        return gzipInHttpStackSupported;
    }

    /**
     * Gets the gzipPayloadSupported
     * 
     * @return gzipPayloadSupported
     */
    @ClassUtil.InvokedByReflection
    public boolean isGzipPayloadSupported() {
        return gzipPayloadSupported;
    }

    /**
     * Gets the studentEdition
     * 
     * @return studentEdition
     */
    @ClassUtil.InvokedByReflection
    public boolean isStudentEdition() {
        return studentEdition;
    }

    /**
     * Removes the first algorithm config of exactly the given class.
     * 
     * @param clazz
     * @return true if one was removed
     */
    public boolean removeAlgorithm(final Class<? extends HostAlgorithmConfig> clazz) {
        // Iterator.remove changes the list during the scan without a
        // ConcurrentModificationException; the class test is identity, and only the first exact
        // match is removed.
        final Iterator<HostAlgorithmConfig> i = algorithmConfigs.iterator();
        while (i.hasNext()) {
            final HostAlgorithmConfig config = i.next();
            if (config.getClass() == clazz) {
                i.remove();
                return true;
            }
        }

        // Reaching here means no entry of exactly that class existed: it is logged at error level
        // and false is returned rather than an exception.
        LoggerFacade.errorf("Someone failed to remove Smart Host Host Algorithm Config class %s",
                clazz.getCanonicalName());

        return false;
    }

    /**
     * Clears every algorithm config; toXML still writes the algorithms element, now empty.
     */
    public void removeAllAlgorithms() {
        algorithmConfigs.clear();
    }

    /**
     * Removes the first platform service config of exactly the given class.
     * 
     * @param clazz
     * @return true if one was removed
     */
    public boolean removePlatformService(final Class<? extends PlatformServiceConfig> clazz) {
        // Same scan as removeAlgorithm: only the first config of exactly that class goes, and a
        // miss is logged and reported as false.
        final Iterator<PlatformServiceConfig> i = platformServiceConfigs.iterator();
        while (i.hasNext()) {
            final PlatformServiceConfig config = i.next();
            if (config.getClass() == clazz) {
                i.remove();
                return true;
            }
        }

        LoggerFacade.errorf("Someone failed to remove Smart Host Platform Service Config class %s",
                clazz.getCanonicalName());

        return false;
    }

    /**
     * Sets the automateMulticast
     * 
     * @param automateMulticast
     */
    public void setAutomateMulticast(final boolean automateMulticast) {
        this.automateMulticast = automateMulticast;
    }

    /**
     * Sets the bindAll
     * 
     * @param bindAll
     */
    public void setBindAll(final boolean bindAll) {
        this.bindAll = bindAll;
    }

    /**
     * Forwards to the command-ID manager, so the change shows through every view from
     * getEgmConfigSource, since those views read it on each call.
     */
    public void setCommandIdResetMode(final String commandIdResetMode, final long resetValue) {
        egmConfig.setCommandIdResetMode(commandIdResetMode, resetValue);
    }

    /**
     * Sets the defaultAlgorithm
     * 
     * @param defaultAlgorithm
     */
    public void setDefaultAlgorithm(final boolean defaultAlgorithm) {
        this.defaultAlgorithm = defaultAlgorithm;
    }

    /**
     * Sets the failGatVerification
     * 
     * @param failGatVerification
     */
    public void setFailGatVerification(final boolean failGatVerification) {
        this.failGatVerification = failGatVerification;
    }

    /**
     * Sets the gzipInHttpStackSupported
     * 
     * @param gzipInHttpStackSupported
     */
    public void setGzipInHttpStackSupported(final boolean gzipInHttpStackSupported) {
        this.gzipInHttpStackSupported = gzipInHttpStackSupported;
    }

    /**
     * Sets the gzipPayloadSupported
     * 
     * @param gzipPayloadSupported
     */
    public void setGzipPayloadSupported(final boolean gzipPayloadSupported) {
        this.gzipPayloadSupported = gzipPayloadSupported;
    }

    /**
     * Sets the smartHostMainClass
     * 
     * @param smartHostMainClass
     */
    public void setSmartHostMain(final Class<? extends SmartHostMain> smartHostMainClass) {
        this.smartHostMainClass = smartHostMainClass;
    }

    /**
     * Sets the studentEdition
     * 
     * @param studentEdition
     */
    public void setStudentEdition(final boolean studentEdition) {
        this.studentEdition = studentEdition;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "SmartHostConfig"
                + "( " + "schema=" + schemaVersion.toDisplayable() + ", "
                + "studentEdition=" + studentEdition + ", "
                + "algorithmConfigs=" + algorithmConfigs.size() + ", "
                + "platformConfigs=" + platformServiceConfigs.size() + " )";
    }

    /**
     * Builds the XML mostly from the original strings, so changes made through setters such as
     * setAutomateMulticast or the gzip setters are not written; bind-all, time-to-live, the EGM
     * tree, services, algorithms and host configs are written from current state.
     */
    XmlContent toXML() {
        final XmlContentBuilder builder = new XmlContentBuilder();

        final XElement smartHostConfigElement = builder.createRoot("smarthost-config");

        metaData.toXML(smartHostConfigElement);

        // The properties element is skipped when the file had none. Properties is a Hashtable, so
        // key order in the output follows its hashing, not file order.
        if (!originalProperties.isEmpty()) {
            final XElement propertiesElement = smartHostConfigElement.addElement("properties");
            for (final Enumeration<Object> e = originalProperties.keys(); e.hasMoreElements();) {
                final String key = (String)e.nextElement();
                final XElement propertyElement = propertiesElement.addElement("property");
                propertyElement.addAttribute(ATTRIBUTE_NAME, key);
                propertyElement.addAttribute(ATTRIBUTE_VALUE, originalProperties.getProperty(key));
            }
        }

        final XElement generalElement = smartHostConfigElement.addElement("general");
        generalElement.addAttribute("bind-address", originalBindAddress);

        // A null SSL address means no attribute, which mirrors the optional read in the
        // constructor.
        if (originalSslBindAddress != null) {
            generalElement.addAttribute("ssl-bind-address", originalSslBindAddress);
        }

        generalElement.addAttribute("host-id", originalHostId);
        generalElement.addAttribute("egm-factory", originalEgmFactory);
        generalElement.addAttribute("schema-version", originalSchemaVersion);
        generalElement.addAttribute("set-comms-state-delay",
                originalSetCommsStateDelay);
        generalElement.addAttribute(ATTRIBUTE_GZIP_IN_STACK_SUPPORTED, originalGzipInStackSupported);
        generalElement.addAttribute("gzip-payload-supported", originalGzipPayloadSupported);
        generalElement.addAttribute("max-egms", originalMaxEgms);
        generalElement.addAttribute("automate-multicast", originalAutomateMulticast);
        generalElement.addAttribute("bind-all", bindAll, false);
        generalElement.addAttribute("time-to-live", timeToLive);
        egmConfig.toXML(generalElement);

        // services is written only when non-empty, but the algorithms and host-configs elements
        // are always written, even when empty.
        if (!platformServiceConfigs.isEmpty()) {
            final XElement servicesElement = smartHostConfigElement.addElement("services");

            for (final PlatformServiceConfig psc : platformServiceConfigs) {
                psc.toXML(servicesElement);
            }
        }

        final XElement algorithmsElement = smartHostConfigElement.addElement("algorithms");
        for (final HostAlgorithmConfig algorithmConfig : algorithmConfigs) {
            algorithmConfig.toXML(algorithmsElement);
        }

        final XElement hostConfigsElement = smartHostConfigElement.addElement("host-configs");
        for (final HostConfig hostConfig : hostConfigs) {
            hostConfig.toXML(hostConfigsElement);
        }

        return builder.build();
    }

    /**
     * When the property named by BIND_ADDRESS is defined it wins over the general bind-address;
     * used only to build the fallback host config.
     */
    private String getBindAddress() {
        if (PropertiesUtil.isPropertyDefined(BIND_ADDRESS)) {
            return PropertiesUtil.getProperty(BIND_ADDRESS);
        }

        return bindAddress;
    }

    /**
     * Returns the general schema version; used only for the fallback host config.
     */
    private G2SSchemaVersion getDefaultG2SSchemaVersion() {
        return schemaVersion;
    }

    /**
     * Enforces exactly one host config: none or several throw UberRuntimeException. Services and
     * algorithms therefore load only from a file with one host-config or none, since none yields
     * one fallback entry.
     */
    private HostId getFirstHostId() {
        final HostId hostId;
        if (hostConfigs.isEmpty()) {
            throw new UberRuntimeException("Tell Quinn we have a configuration that needs a Host ID but has not Host Configurations");
        } else if (hostConfigs.size() != 1) {
            throw new UberRuntimeException("Tell Quinn we have a configuration that has more than one Host Configuration");
        } else {
            final HostConfig hostConfig = CollectionUtil.getFirst(hostConfigs);
            hostId = hostConfig.getHostId();
        }

        return hostId;
    }

    /**
     * A defined but unparseable HOST_ID property is logged and ignored, falling back to the
     * general host-id; the parse failure is not rethrown.
     */
    private HostId getHostId() {
        if (PropertiesUtil.isPropertyDefined(HOST_ID)) {
            final String hostIdProperty = PropertiesUtil.getProperty(HOST_ID);
            try {
                return HostId.getInstance(hostIdProperty);
            } catch (final Exception e) {
                LoggerFacade.warnf("The %s system property of '%s' is not appropriate.",
                        SmartHostConfig.HOST_ID,
                        hostIdProperty);
            }
        }

        return hostId;
    }

    /**
     * Same override rule as getBindAddress, using the SSL_BIND_ADDRESS property; the result can be
     * null when neither is set.
     */
    private String getSslBindAddress() {
        if (PropertiesUtil.isPropertyDefined(SSL_BIND_ADDRESS)) {
            return PropertiesUtil.getProperty(SSL_BIND_ADDRESS);
        }

        return sslBindAddress;
    }

    /**
     * Each algorithm's classname is resolved by reflection and handed, together with its element,
     * to an AlgorithmDefinition that self-loads for the single host ID. Every exception, including
     * the host-count error from getFirstHostId, is wrapped in SmartHostConfigException.
     */
    private void loadAlgorithms(final G2SSchemaVersion schemaVersion, final Element root) throws SmartHostConfigException {
        try {
            final Element algorithmsElement = W3CUtils.getChild(root, "algorithms");
            for (final Element algorithmElement : W3CUtils.toElementIterator(algorithmsElement, "algorithm")) {
                final String title = W3CUtils.getAttributeXXX(algorithmElement, "title");
                final String loggerTitle = W3CUtils.getAttributeXXX(algorithmElement, "logger-title");
                final String className = W3CUtils.getAttributeXXX(algorithmElement, "classname");
                final Class<? extends HostAlgorithm<? extends HostAlgorithmConfig>> algorithmClass =
                        ClassUtil.forName(className);
                final AlgorithmDefinition algorithmDefinition = new AlgorithmDefinition(schemaVersion, title,
                        loggerTitle, algorithmClass, algorithmElement);
                algorithmDefinition.selfLoad(getFirstHostId());
                algorithmConfigs.add(algorithmDefinition.getAlgorithmConfig());
            }
        } catch (final Exception e) {
            throw new SmartHostConfigException(e);
        }
    }

    /**
     * Loads the host configs; falls back to a single one built from the general settings.
     * 
     * @param root
     */
    private void loadHostConfigs(final Element root) {
        // Explicit host-config elements are used when present. If the element is missing or has no
        // host-config children, one entry is built from the general settings with the property
        // overrides applied.
        final Element hostConfigsElement = W3CUtils.getChild(root, "host-configs");
        if (hostConfigsElement != null) {
            for (final Element hostConfigElement : W3CUtils.toElementIterator(hostConfigsElement, "host-config")) {
                hostConfigs.add(new HostConfig(hostConfigElement));
            }
        }
        if (hostConfigs.isEmpty()) {
            hostConfigs.add(new HostConfig(getHostId(), getDefaultG2SSchemaVersion(), getBindAddress(), getSslBindAddress()));
        }
    }

    /**
     * Each property lands in three places: the raw value in originalProperties, the parsed value
     * in this config's properties, and the shared PropertiesUtil set unless that set already has
     * the name. Example: if the shared set holds a=1 and the file says a=2, the shared set keeps 1
     * while properties here gets 2.
     */
    private void loadProperties(final Element root) {
        final Element propertiesElement = W3CUtils.getChild(root, "properties");
        if (propertiesElement == null) {
            return;
        }
        final Properties props = PropertiesUtil.getProperties();

        for (final Element element : W3CUtils.toElementIterator(propertiesElement, "property")) {
            final String name = W3CUtils.getAttribute(element, "name");
            // A missing value attribute falls back to the empty-string default in both reads, so a
            // property name is always stored with some value.
            final String originalValue = W3CUtils.getAttribute(element, "value", "");
            originalProperties.put(name, originalValue);

            final String value = W3CUtils.getAttributeXXX(element, "value", "");
            if (!props.containsKey(name)) {
                props.put(name, value);
            }
            properties.put(name, value);
        }
    }

    /**
     * Unlike loadAlgorithms, only definition and class-lookup exceptions are wrapped; a runtime
     * failure such as the host-count check in getFirstHostId propagates unwrapped.
     */
    private void loadServices(final Element root) throws SmartHostConfigException {
        try {
            final Element servicesElement = W3CUtils.getChild(root, "services");
            // No services element means no services are added, and toXML later omits the element
            // too.
            if (servicesElement == null) {
                return;
            }

            for (final Element serviceElement : W3CUtils.toElementIterator(servicesElement, "service")) {
                final String title = W3CUtils.getAttributeXXX(serviceElement, "title");
                final String loggerTitle = W3CUtils.getAttributeXXX(serviceElement, "logger-title");
                final String className = W3CUtils.getAttributeXXX(serviceElement, "classname");
                final Class<? extends G2sPlatformService<? extends G2sPlatformServiceConfig, ? extends PlatformServiceApi>> platformServiceClass =
                        ClassUtil.forName(className);
                // The raw Class cast drops the nested wildcard generics so the resolved class can
                // be passed to the definition's constructor.
                final PlatformServiceDefinition platformServiceDefinition = new PlatformServiceDefinition(title,
                        loggerTitle, (Class)platformServiceClass, serviceElement);
                platformServiceDefinition.selfLoad(getFirstHostId());
                platformServiceConfigs.add(platformServiceDefinition.getPlatformServiceConfig());
            }
        } catch (final PlatformServiceDefinition.PlatformServiceDefinitionException e) {
            throw new SmartHostConfigException(e);
        } catch (final ClassUtil.ClassUtilException e) {
            throw new SmartHostConfigException(e);
        }
    }

    /**
     * Exact class equality plus hasTag on the config; T only ties the call to the return type of
     * getAttributeConfig's tagged form.
     */
    private <T> boolean matches(final Class<T> clazz, final String tagName, final HostAlgorithmConfig config) {
        return config.getClass().equals(clazz) && config.hasTag(tagName);
    }

    /**
     * Static nested holder for the EGM settings: its six parts are final and created together,
     * while their own fields stay mutable through their setters. The parts are inner classes, so
     * each one belongs to this EgmConfig.
     */
    @OpenMBeanPojo(name = "egmConfig")
    public static class EgmConfig {

        private final BootstrapAlgorithmConfig bootstrapAlgorithmConfig;

        private final CommandIdManager commandIdManager;

        private final CommunicationsConfig communicationsConfig;

        private final HttpConfig httpConfig;

        private final KeepAliveConfig keepAliveConfig;

        private final ResponseManagerConfig responseManagerConfig;

        /**
         * Builds an EGM config with all defaults.
         * 
         * @throws SmartHostConfigException
         */
        EgmConfig() throws SmartHostConfigException {
            // Each part's constructor treats a null element as absent and applies its own
            // defaults.
            bootstrapAlgorithmConfig = new BootstrapAlgorithmConfig(null);
            keepAliveConfig = new KeepAliveConfig(null);
            commandIdManager = new CommandIdManager(null);
            communicationsConfig = new CommunicationsConfig(null);
            responseManagerConfig = new ResponseManagerConfig(null);
            httpConfig = new HttpConfig(null);
        }

        /**
         * Each part gets its own named child; any child passed as null falls into that part's
         * default branch, so a partial egm-config element is accepted.
         */
        EgmConfig(final Element child) throws SmartHostConfigException {
            bootstrapAlgorithmConfig = new BootstrapAlgorithmConfig(W3CUtils.getChild(child, "bootstrap-algorithm"));
            keepAliveConfig = new KeepAliveConfig(W3CUtils.getChild(child, "keep-alive"));
            commandIdManager = new CommandIdManager(W3CUtils.getChild(child, "command-id"));
            communicationsConfig = new CommunicationsConfig(W3CUtils.getChild(child, "communications"));
            responseManagerConfig = new ResponseManagerConfig(W3CUtils.getChild(child, "response-manager"));
            httpConfig = new HttpConfig(W3CUtils.getChild(child, "http-config"));
        }

        /**
         * Gets the bootstrapAlgorithmConfig
         * 
         * @return bootstrapAlgorithmConfig
         */
        @ClassUtil.InvokedByReflection
        public BootstrapAlgorithmConfig getBootstrapAlgorithmConfig() {
            return bootstrapAlgorithmConfig;
        }

        /**
         * Gets the commandIdManager
         * 
         * @return commandIdManager
         */
        @OpenMBeanPojo
        @ClassUtil.InvokedByReflection
        public CommandIdManager getCommandIdManager() {
            return commandIdManager;
        }

        /**
         * Gets the communicationsConfig
         * 
         * @return communicationsConfig
         */
        @ClassUtil.InvokedByReflection
        public CommunicationsConfig getCommunicationsConfig() {
            return communicationsConfig;
        }

        /**
         * Gets the httpConfig
         * 
         * @return httpConfig
         */
        @ClassUtil.InvokedByReflection
        public HttpConfig getHttpConfig() {
            return httpConfig;
        }

        /**
         * Gets the keepAliveConfig
         * 
         * @return keepAliveConfig
         */
        @OpenMBeanPojo
        @ClassUtil.InvokedByReflection
        public KeepAliveConfig getKeepAliveConfig() {
            return keepAliveConfig;
        }

        /**
         * Gets the responseManagerConfig
         * 
         * @return responseManagerConfig
         */
        @ClassUtil.InvokedByReflection
        public ResponseManagerConfig getResponseManagerConfig() {
            return responseManagerConfig;
        }

        public void setCommandIdResetMode(final String commandIdResetMode, final long resetValue) {
            commandIdManager.setResetMode(commandIdResetMode, resetValue);
        }

        /** {@inheritDoc} */
        @Override
        public String toString() {
            return "EgmConfig" + "( "
                    + "keepAliveConfig=" + keepAliveConfig + " )";
        }

        /**
         * Writes egm-config under the given parent, which toXML passes as the general element,
         * with its six children in a fixed order.
         */
        void toXML(final XElement smartHostConfigElement) {
            final XElement egmConfigElement = smartHostConfigElement.addElement("egm-config");
            bootstrapAlgorithmConfig.toXML(egmConfigElement);
            keepAliveConfig.toXML(egmConfigElement);
            commandIdManager.toXML(egmConfigElement);
            communicationsConfig.toXML(egmConfigElement);
            responseManagerConfig.toXML(egmConfigElement);
            httpConfig.toXML(egmConfigElement);
        }

        /**
         * Holds the descriptor requests used at bootstrap, which BaseEgmConfigSourceImpl hands out
         * as descriptor filters, plus three bootstrap flags.
         */
        public final class BootstrapAlgorithmConfig {

            private final List<BootstrapClass> bootstrapClasses = new ArrayList<BootstrapAlgorithmConfig.BootstrapClass>();

            private boolean skipEventHandlerDeviceCommands;

            private boolean skipMetersDeviceCommands;

            private boolean waitForCommsDisabledCommand;

            /**
             * Reads the bootstrap settings; a null element yields the defaults with a single all-devices class.
             * 
             * @param child
             * @throws SmartHostConfigException
             */
            BootstrapAlgorithmConfig(final Element child) throws SmartHostConfigException {
                // With an element but no bootstrap-class children the list stays empty and
                // checkConstraints throws, so a present element must list at least one class; only
                // the null path adds the all-devices default.
                if (child != null) {
                    skipEventHandlerDeviceCommands =
                            W3CUtils.getAttribute(child, "skip-event-handler-device-commands", false);
                    skipMetersDeviceCommands = W3CUtils.getAttribute(child, "skip-meters-device-commands", false);
                    waitForCommsDisabledCommand = W3CUtils.getAttribute(child, "wait-for-comms-disabled-command", true);

                    for (final Element bootstrapClassElement : W3CUtils.toElementIterator(child, "bootstrap-class")) {
                        bootstrapClasses.add(new BootstrapClass(bootstrapClassElement));
                    }
                } else {
                    skipEventHandlerDeviceCommands = false;
                    skipMetersDeviceCommands = false;
                    waitForCommsDisabledCommand = true;
                    bootstrapClasses.add(new BootstrapClass());
                }
                checkConstraints();
            }

            /**
             * Empties the list without running checkConstraints, so getClassesOfInterest and toXML
             * can then see no classes.
             */
            public void clear() {
                bootstrapClasses.clear();
            }

            /**
             * Gets the classesOfInterest
             * 
             * @return classesOfInterest
             */
            @ClassUtil.InvokedByReflection
            public Collection<BootstrapClass> getClassesOfInterest() {
                return bootstrapClasses;
            }

            /**
             * Gets the skipEventHandlerDeviceCommands
             * 
             * @return skipEventHandlerDeviceCommands
             */
            @ClassUtil.InvokedByReflection
            public boolean isSkipEventHandlerDeviceCommands() {
                return skipEventHandlerDeviceCommands;
            }

            /**
             * Gets the skipMetersDeviceCommands
             * 
             * @return skipMetersDeviceCommands
             */
            @ClassUtil.InvokedByReflection
            public boolean isSkipMetersDeviceCommands() {
                return skipMetersDeviceCommands;
            }

            /**
             * Gets the waitForCommsDisabledCommand
             * 
             * @return waitForCommsDisabledCommand
             */
            @ClassUtil.InvokedByReflection
            public boolean isWaitForCommsDisabledCommand() {
                return waitForCommsDisabledCommand;
            }

            /**
             * Sets the skipEventHandlerDeviceCommands
             * 
             * @param skipEventHandlerDeviceCommands
             */
            public void setSkipEventHandlerDeviceCommands(final boolean skipEventHandlerDeviceCommands) {
                this.skipEventHandlerDeviceCommands = skipEventHandlerDeviceCommands;
            }

            /**
             * Sets the skipMetersDeviceCommands
             * 
             * @param skipMetersDeviceCommands
             */
            public void setSkipMetersDeviceCommands(final boolean skipMetersDeviceCommands) {
                this.skipMetersDeviceCommands = skipMetersDeviceCommands;
            }

            /**
             * Sets the waitForCommsDisabledCommand
             * 
             * @param waitForCommsDisabledCommand
             */
            public void setWaitForCommsDisabledCommand(final boolean waitForCommsDisabledCommand) {
                this.waitForCommsDisabledCommand = waitForCommsDisabledCommand;
            }

            /** {@inheritDoc} */
            @Override
            public String toString() {
                return "BootstrapAlgorithmConfig" + "( "
                        + "bootstrapClasses=" + bootstrapClasses.size() + " classes" + " )";
            }

            /**
             * Writes the three flags and every bootstrap class; the flags are written even when
             * they equal their defaults.
             */
            void toXML(final XElement egmConfigElement) {
                final XElement bootstrapAlgorithmElement = egmConfigElement.addElement("bootstrap-algorithm");
                bootstrapAlgorithmElement.addAttribute("skip-event-handler-device-commands",
                        skipEventHandlerDeviceCommands);
                bootstrapAlgorithmElement.addAttribute("skip-meters-device-commands", skipMetersDeviceCommands);
                bootstrapAlgorithmElement.addAttribute("wait-for-comms-disabled-command", waitForCommsDisabledCommand);
                for (final BootstrapClass bootstrapClass : bootstrapClasses) {
                    bootstrapClass.toXML(bootstrapAlgorithmElement);
                }
            }

            /**
             * The list must be non-empty, a single entry is always accepted, and once an entry
             * with DeviceClass.ALL has been seen, any later entry with another class throws.
             * Example: [ALL, X] throws at X, while [ALL, ALL] passes.
             */
            private void checkConstraints() throws SmartHostConfigException {
                if (bootstrapClasses.isEmpty()) {
                    throw new SmartHostConfigException("The bootstrap class list cannot be empty.  This is a programming error.");
                } else if (bootstrapClasses.size() == 1) {
                    return;
                }

                boolean foundAll = false;
                for (final BootstrapClass bootstrapClass : bootstrapClasses) {
                    if (bootstrapClass.getDeviceClass().equals(DeviceClass.ALL)) {
                        foundAll = true;
                    } else if (foundAll) {
                        throw new SmartHostConfigException("The bootstrap class list cannot contain "
                                + DeviceClass.ALL.getFacet() + " and " + bootstrapClass.getDeviceClass().getFacet());
                    }
                }
            }

            /**
             * Each entry carries the device class and ID passed to the descriptor command
             * skeleton, plus four include flags.
             */
            public class BootstrapClass extends CommunicationsGetDescriptorCommandSkeleton {

                private final boolean includeConfigs;

                private final boolean includeGuests;

                private final boolean includeOthers;

                private final boolean includeOwners;

                /**
                 * Requests descriptors for all device classes and all devices.
                 */
                BootstrapClass() {
                    // Delegates to the two-argument form, so all four include flags are true as
                    // well.
                    this(DeviceClass.ALL, DeviceId.ALL_DEVICES);
                }

                BootstrapClass(final DeviceClass deviceClass, final DeviceId deviceId) {
                    super(deviceClass, deviceId);
                    includeConfigs = true;
                    includeGuests = true;
                    includeOthers = true;
                    includeOwners = true;
                }

                /**
                 * device-class defaults to G2S_all and device-id to the value of ALL_DEVICES, and
                 * each include flag defaults to true, so an empty bootstrap-class element requests
                 * everything.
                 */
                BootstrapClass(final Element child) {
                    super(DeviceClass.getInstance(W3CUtils.getAttribute(child, "device-class", "G2S_all")),
                            DeviceId.getInstance(W3CUtils.getAttribute(child, "device-id",
                                    DeviceId.ALL_DEVICES.getValue())));
                    includeConfigs = W3CUtils.getAttribute(child, "include-configs", true);
                    includeGuests = W3CUtils.getAttribute(child, "include-guests", true);
                    includeOthers = W3CUtils.getAttribute(child, "include-others", true);
                    includeOwners = W3CUtils.getAttribute(child, "include-owners", true);
                }

                /**
                 * Gets the requestDeviceClass
                 * 
                 * @return requestDeviceClass
                 */
                @ClassUtil.InvokedByReflection
                public DeviceClass getRequestDeviceClass() {
                    // Both request getters delegate to the skeleton's stored device class and ID.
                    return getDeviceClass();
                }

                /**
                 * Gets the requestDeviceId
                 * 
                 * @return requestDeviceId
                 */
                @ClassUtil.InvokedByReflection
                public DeviceId getRequestDeviceId() {
                    return getDeviceId();
                }

                /**
                 * Gets the includeConfigs
                 * 
                 * @return includeConfigs
                 */
                @ClassUtil.InvokedByReflection
                public boolean isIncludeConfigs() {
                    return includeConfigs;
                }

                /**
                 * Gets the includeGuests
                 * 
                 * @return includeGuests
                 */
                @ClassUtil.InvokedByReflection
                public boolean isIncludeGuests() {
                    return includeGuests;
                }

                /**
                 * Gets the includeOthers
                 * 
                 * @return includeOthers
                 */
                @ClassUtil.InvokedByReflection
                public boolean isIncludeOthers() {
                    return includeOthers;
                }

                /**
                 * Gets the includeOwners
                 * 
                 * @return includeOwners
                 */
                @ClassUtil.InvokedByReflection
                public boolean isIncludeOwners() {
                    return includeOwners;
                }

                /** {@inheritDoc} */
                @Override
                public String toString() {
                    return "BootstrapClass" + "( "
                            + "deviceClass=" + getDeviceClass() + ", "
                            + "deviceId=" + getDeviceId().toDisplayable() + " )";
                }

                /**
                 * Writes the device class and ID objects as attributes along with the four include
                 * flags, matching the names the element constructor reads.
                 */
                void toXML(final XElement bootstrapClassesParent) {
                    final XElement bootstrapClassElement = bootstrapClassesParent.addElement("bootstrap-class");
                    bootstrapClassElement.addAttribute("device-class", getDeviceClass());
                    bootstrapClassElement.addAttribute("device-id", getDeviceId());
                    bootstrapClassElement.addAttribute("include-owners", includeOwners);
                    bootstrapClassElement.addAttribute("include-configs", includeConfigs);
                    bootstrapClassElement.addAttribute("include-guests", includeGuests);
                    bootstrapClassElement.addAttribute("include-others", includeOthers);
                }
            }
        }

        /**
         * Volatile fields, so a value set from one thread is seen by readers on others. The mode
         * is a free-form string defaulting to CONTINUOUS, with value 1.
         */
        @OpenMBeanPojo
        public class CommandIdManager {

            private volatile String resetMode;

            private volatile long resetValue;

            CommandIdManager(final Element child) {
                if (child == null) {
                    resetMode = "CONTINUOUS";
                    resetValue = 1L;
                } else {
                    // The XML attributes are named restart-mode and restart-value while the fields
                    // are named reset; toXML writes the same restart names, so a round trip keeps
                    // both values.
                    resetMode = W3CUtils.getAttribute(child, "restart-mode", "CONTINUOUS");
                    resetValue = W3CUtils.getAttribute(child, "restart-value", 1L);
                }
            }

            /**
             * Gets the resetMode
             * 
             * @return resetMode
             */
            @OpenMBeanField(name = "resetMode")
            @ClassUtil.InvokedByReflection
            public String getResetMode() {
                return resetMode;
            }

            /**
             * Gets the resetValue
             * 
             * @return resetValue
             */
            @OpenMBeanField(name = "resetValue")
            @ClassUtil.InvokedByReflection
            public long getResetValue() {
                return resetValue;
            }

            public void setResetMode(final String commandIdResetMode, final long resetValue) {
                resetMode = commandIdResetMode;
                this.resetValue = resetValue;
            }

            /** {@inheritDoc} */
            @Override
            public String toString() {
                return "CommandIdManager" + "( "
                        + "restMode=" + resetMode + ", "
                        + "resetValue=" + resetValue + " )";
            }

            void toXML(final XElement egmConfigElement) {
                final XElement commandIdElement = egmConfigElement.addElement("command-id");
                commandIdElement.addAttribute("restart-mode", resetMode);
                commandIdElement.addAttribute("restart-value", resetValue);
            }
        }

        /**
         * Sync timer in milliseconds, default 30000, and a keep-alive-ack flag, default false;
         * these are plain fields, not volatile.
         */
        @OpenMBeanPojo(name = "communicationsConfig")
        public class CommunicationsConfig {

            private boolean autoSendKeepAliveAck;

            private long syncTimer;

            CommunicationsConfig(final Element child) {
                if (child == null) {
                    syncTimer = SmartHostConfig.DEFAULT_SYNC_TIMER;
                    autoSendKeepAliveAck = false;
                } else {
                    syncTimer = W3CUtils.getAttribute(child, "sync-timer", SmartHostConfig.DEFAULT_SYNC_TIMER);
                    autoSendKeepAliveAck = W3CUtils.getAttribute(child, "auto-send-keep-alive-ack", false);
                }
            }

            /**
             * Gets the syncTimer
             * 
             * @return syncTimer
             */
            @ClassUtil.InvokedByReflection
            public long getSyncTimer() {
                return syncTimer;
            }

            /**
             * Gets the autoSendKeepAliveAck
             * 
             * @return autoSendKeepAliveAck
             */
            @ClassUtil.InvokedByReflection
            public boolean isAutoSendKeepAliveAck() {
                return autoSendKeepAliveAck;
            }

            public void setAutoSendKeepAliveAck(final boolean sendAck) {
                autoSendKeepAliveAck = sendAck;
            }

            public void setSyncTimer(final long timer) {
                syncTimer = timer;
            }

            /** {@inheritDoc} */
            @Override
            public String toString() {
                return "CommunicationsConfig" + "( "
                        + "autoSendKeepAliveAck=" + autoSendKeepAliveAck + ", "
                        + "syncTimer=" + syncTimer + " )";
            }

            /**
             * Writes both values, so the defaults appear explicitly after a round trip.
             */
            void toXML(final XElement egmConfigElement) {
                final XElement commandIdElement = egmConfigElement.addElement("communications");
                commandIdElement.addAttribute("sync-timer", syncTimer);
                commandIdElement.addAttribute("auto-send-keep-alive-ack", autoSendKeepAliveAck);
            }
        }

        /**
         * Connection and receive timeouts in milliseconds, 5000 each by default; volatile so
         * setter changes are seen by readers on other threads.
         */
        public class HttpConfig {

            private volatile long httpConnectionTimeout;

            private volatile long httpReceiveTimeout;

            HttpConfig(final Element child) {
                if (child == null) {
                    httpConnectionTimeout = SmartHostConfig.DEFAULT_HTTP_CONNECTION_TIMEOUT;
                    httpReceiveTimeout = SmartHostConfig.DEFAULT_HTTP_RECEIVE_TIMEOUT;
                } else {
                    httpConnectionTimeout = W3CUtils.getAttribute(child,
                            "connection-timeout",
                            SmartHostConfig.DEFAULT_HTTP_CONNECTION_TIMEOUT);
                    httpReceiveTimeout = W3CUtils.getAttribute(child,
                            "receive-timeout",
                            SmartHostConfig.DEFAULT_HTTP_RECEIVE_TIMEOUT);
                }
            }

            /**
             * Gets the httpConnectionTimeout
             * 
             * @return httpConnectionTimeout
             */
            @ClassUtil.InvokedByReflection
            public long getHttpConnectionTimeout() {
                return httpConnectionTimeout;
            }

            /**
             * Gets the httpReceiveTimeout
             * 
             * @return httpReceiveTimeout
             */
            @ClassUtil.InvokedByReflection
            public long getHttpReceiveTimeout() {
                return httpReceiveTimeout;
            }

            public void setHttpConnectionTimeout(final long timeout) {
                httpConnectionTimeout = timeout;
            }

            public void setHttpReceiveTimeout(final long timeout) {
                httpReceiveTimeout = timeout;
            }

            /** {@inheritDoc} */
            @Override
            public String toString() {
                return "HttpConfig" + "( "
                        + "httpConnectionTimeout=" + httpConnectionTimeout + ", "
                        + "httpReceiveTimeout=" + httpReceiveTimeout + " )";
            }

            /**
             * Writes the current timeouts under http-config with the same attribute names the
             * constructor reads.
             */
            void toXML(final XElement egmConfigElement) {
                final XElement commandIdElement = egmConfigElement.addElement("http-config");
                commandIdElement.addAttribute("connection-timeout", httpConnectionTimeout);
                commandIdElement.addAttribute("receive-timeout", httpReceiveTimeout);
            }
        }

        /**
         * Interval in milliseconds as an int, default 300000, changeable through
         * setKeepAliveInterval.
         */
        @OpenMBeanPojo(name = "keepAliveConfig")
        public class KeepAliveConfig {

            private int keepAliveInterval;

            KeepAliveConfig(final Element child) {
                if (child == null) {
                    keepAliveInterval = SmartHostConfig.DEFAULT_KEEP_ALIVE_INTERVAL;
                } else {
                    keepAliveInterval = W3CUtils.getAttribute(child, "interval", SmartHostConfig.DEFAULT_KEEP_ALIVE_INTERVAL);
                }
            }

            /**
             * Gets the keepAliveInterval
             * 
             * @return keepAliveInterval
             */
            @OpenMBeanField(name = "keepAliveInterval")
            @ClassUtil.InvokedByReflection
            public int getKeepAliveInterval() {
                return keepAliveInterval;
            }

            public void setKeepAliveInterval(final int keepAlive) {
                keepAliveInterval = keepAlive;
            }

            /** {@inheritDoc} */
            @Override
            public String toString() {
                return "KeepAliveConfig"
                        + "( "
                        + "keepAliveInterval=" + keepAliveInterval + " )";
            }

            /**
             * Writes the current interval, so a value changed through the setter is kept in the
             * output.
             */
            void toXML(final XElement egmConfigElement) {
                final XElement keepAliveElement = egmConfigElement.addElement("keep-alive");

                keepAliveElement.addAttribute("interval", keepAliveInterval);
            }
        }

        /**
         * A single enabled flag, true when the element or its attribute is absent.
         */
        public class ResponseManagerConfig {

            private boolean enabled;

            ResponseManagerConfig(final Element child) {
                if (child == null) {
                    enabled = true;
                } else {
                    enabled = W3CUtils.getAttribute(child, "enabled", true);
                }
            }

            /**
             * Gets the enabled
             * 
             * @return enabled
             */
            @ClassUtil.InvokedByReflection
            public boolean isEnabled() {
                return enabled;
            }

            /**
             * Sets the enabled
             * 
             * @param enabled
             */
            public void setEnabled(final boolean enabled) {
                this.enabled = enabled;
            }

            /** {@inheritDoc} */
            @Override
            public String toString() {
                return "ResponseManagerConfig"
                        + "( "
                        + "enabled=" + enabled + " )";
            }

            void toXML(final XElement egmConfigElement) {
                final XElement commandIdElement = egmConfigElement.addElement("response-manager");
                commandIdElement.addAttribute("enabled", enabled);
            }
        }
    }

    /**
     * Static per-host settings with all fields final; the original copies exist so toXML writes
     * the file's values back.
     */
    public static class HostConfig {

        private final String bindAddress;

        private final HostId hostId;

        private final String originalBindAddress;

        private final HostId originalHostId;

        private final G2SSchemaVersion originalSchemaVersion;

        private final String originalSslBindAddress;

        private final G2SSchemaVersion schemaVersion;

        private final String sslBindAddress;

        /**
         * Unlike the outer class, the originals here are parsed into HostId and G2SSchemaVersion
         * objects rather than kept as text; schema-version falls back to G2S_DEFAULT_SCHEMA in
         * both reads.
         */
        HostConfig(final Element hostConfigElement) {
            originalHostId = HostId.getInstance(W3CUtils.getAttribute(hostConfigElement, "host-id"));
            String value = W3CUtils.getAttributeXXX(hostConfigElement, "host-id");
            hostId = HostId.getInstance(value);
            originalSchemaVersion = G2SSchemaVersion.getInstance(W3CUtils.getAttribute(hostConfigElement, "schema-version",
                    G2SSchemaVersion.G2S_DEFAULT_SCHEMA));
            value =
                    W3CUtils.getAttributeXXX(hostConfigElement, "schema-version", G2SSchemaVersion.G2S_DEFAULT_SCHEMA);
            schemaVersion = G2SSchemaVersion.getInstance(value);
            originalBindAddress = W3CUtils.getAttribute(hostConfigElement, "bind-address");
            value = W3CUtils.getAttributeXXX(hostConfigElement, "bind-address");
            bindAddress = value;

            originalSslBindAddress = W3CUtils.getAttribute(hostConfigElement, "ssl-bind-address");
            value = W3CUtils.getAttributeXXX(hostConfigElement, "ssl-bind-address");
            // A missing SSL address logs the warning and leaves the field null, which disables SSL
            // for this host.
            if (value == null) {
                LoggerFacade.warnf("The SSL Bind Address was not set in 'general' element. SSL support will be disabled.");
                sslBindAddress = null;
            } else {
                sslBindAddress = value;
            }
        }

        /**
         * Originals and working values are the same here, so toXML writes exactly the supplied
         * values.
         */
        HostConfig(final HostId hostIdAdd, final G2SSchemaVersion schemaVersion2, final String bindAddress2,
                final String sslBindAddress2) {
            originalHostId = hostIdAdd;
            hostId = hostIdAdd;
            originalSchemaVersion = schemaVersion2;
            schemaVersion = schemaVersion2;
            originalBindAddress = bindAddress2;
            bindAddress = bindAddress2;
            originalSslBindAddress = sslBindAddress2;
            sslBindAddress = sslBindAddress2;
        }

        /**
         * Gets the bindAddress
         * 
         * @return bindAddress
         */
        @ClassUtil.InvokedByReflection
        public String getBindAddress() {
            return bindAddress;
        }

        /**
         * Gets the hostId
         * 
         * @return hostId
         */
        @ClassUtil.InvokedByReflection
        public HostId getHostId() {
            return hostId;
        }

        /**
         * Gets the schemaVersion
         * 
         * @return schemaVersion
         */
        @ClassUtil.InvokedByReflection
        public G2SSchemaVersion getSchemaVersion() {
            return schemaVersion;
        }

        /**
         * Gets the sslBindAddress
         * 
         * @return sslBindAddress
         */
        @ClassUtil.InvokedByReflection
        public String getSslBindAddress() {
            return sslBindAddress;
        }

        /** {@inheritDoc} */
        @Override
        public String toString() {
            return "HostConfig"
                    + "( " + "hostId=" + hostId.toDisplayable() + ", "
                    + "bindAddress=" + bindAddress + ", "
                    + "sslBindAddress=" + sslBindAddress + " )";
        }

        /**
         * Writes the originals, not the working values; a null SSL address is left out.
         */
        void toXML(final XElement hostConfigsElement) {
            final XElement hostConfigElement = hostConfigsElement.addElement("host-config");
            hostConfigElement.addAttribute("bind-address", originalBindAddress);
            hostConfigElement.addAttribute("host-id", originalHostId);
            hostConfigElement.addAttribute("schema-version", originalSchemaVersion);
            if (originalSslBindAddress != null) {
                hostConfigElement.addAttribute("ssl-bind-address", originalSslBindAddress);
            }
        }
    }

    /**
     * Inner class of the config: built with defaults and then overwritten by any recognised child
     * of the metadata element.
     */
    @OpenMBeanPojo(name = "metadata", description = "SmartHost Config Meta Data", readable = true)
    public class MetaData {

        private String author;

        private Calendar createDate;

        private String description;

        private String g2sProtocolVersion;

        private Calendar lastModifiedDate;

        private String name = "Undefined";

        private String summary;

        private String version;

        /**
         * The author defaults to the username from PropertiesUtil, with unknown as the fallback;
         * both dates are parsed from a fixed XML timestamp.
         */
        MetaData() {
            author = PropertiesUtil.getUsername("unknown");
            summary = "Default Summary";
            description = "Default Description";
            createDate = DateUtil.parseXML("1966-06-23T00:00:00.000Z");
            lastModifiedDate = DateUtil.parseXML("1966-06-23T00:00:00.000Z");
            version = "1.0.0";
            g2sProtocolVersion = "1.0.3";
        }

        MetaData(final Element child) {
            this();
            // Children are matched by local name: unrecognised names are ignored, a repeated name
            // keeps its last value, and fields with no matching child keep the defaults from
            // this().
            for (final Element element : W3CUtils.toElementIterator(child)) {
                if (element.getLocalName().equals(ATTRIBUTE_NAME)) {
                    name = W3CUtils.getTextContent(element);
                } else if (element.getLocalName().equals("author")) {
                    author = W3CUtils.getTextContent(element);
                } else if (element.getLocalName().equals("summary")) {
                    summary = W3CUtils.getTextContent(element);
                } else if (element.getLocalName().equals("description")) {
                    description = W3CUtils.getTextContent(element);
                } else if (element.getLocalName().equals("create-date")) {
                    // Both dates go through DateUtil.parseXML, so their text must be in the form
                    // that method accepts.
                    createDate = DateUtil.parseXML(W3CUtils.getTextContent(element));
                } else if (element.getLocalName().equals("last-modified-date")) {
                    lastModifiedDate = DateUtil.parseXML(W3CUtils.getTextContent(element));
                } else if (element.getLocalName().equals("version")) {
                    version = W3CUtils.getTextContent(element);
                } else if (element.getLocalName().equals("g2s-protocol-version")) {
                    g2sProtocolVersion = W3CUtils.getTextContent(element);
                }
            }
        }

        /**
         * Gets the author
         * 
         * @return author
         */
        @OpenMBeanField(name = "author", description = "The author of the config file")
        @ClassUtil.InvokedByReflection
        public String getAuthor() {
            return author;
        }

        /**
         * Gets the createDate
         * 
         * @return createDate
         */
        @OpenMBeanField(name = "createDate", description = "The create date of the config file")
        @ClassUtil.InvokedByReflection
        public Calendar getCreateDate() {
            return createDate;
        }

        /**
         * Gets the description
         * 
         * @return description
         */
        @OpenMBeanField(name = "description", description = "The description of the config file")
        @ClassUtil.InvokedByReflection
        public String getDescription() {
            return description;
        }

        /**
         * Gets the g2sProtocolVersion
         * 
         * @return g2sProtocolVersion
         */
        @OpenMBeanField(name = "g2sProtocolVersion", description = "The G2S Protocol Version of the config file")
        @ClassUtil.InvokedByReflection
        public String getG2sProtocolVersion() {
            return g2sProtocolVersion;
        }

        /**
         * Gets the lastModifiedDate
         * 
         * @return lastModifiedDate
         */
        @OpenMBeanField(name = "lastModifiedDate", description = "The Last Modification Date of the config file")
        @ClassUtil.InvokedByReflection
        public Calendar getLastModifiedDate() {
            return lastModifiedDate;
        }

        /**
         * Gets the name
         * 
         * @return name
         */
        @OpenMBeanField(name = "name", description = "The name of the config file")
        @ClassUtil.InvokedByReflection
        public String getName() {
            return name;
        }

        /**
         * Gets the summary
         * 
         * @return summary
         */
        @OpenMBeanField(name = "summary", description = "The summary the config file")
        @ClassUtil.InvokedByReflection
        public String getSummary() {
            return summary;
        }

        /**
         * Gets the version
         * 
         * @return version
         */
        @OpenMBeanField(name = "version", description = "The version of the config file")
        @ClassUtil.InvokedByReflection
        public String getVersion() {
            return version;
        }

        /**
         * Sets the author
         * 
         * @param author2
         */
        public void setAuthor(final String author2) {
            author = author2;
        }

        /**
         * Sets the createDate
         * 
         * @param createDate2
         */
        public void setCreateDate(final Calendar createDate2) {
            createDate = createDate2;
        }

        /**
         * Sets the description
         * 
         * @param description2
         */
        public void setDescription(final String description2) {
            description = description2;
        }

        /**
         * Sets the g2sProtocolVersion
         * 
         * @param g2sProtocolVersion2
         */
        public void setG2sProtocolVersion(final String g2sProtocolVersion2) {
            g2sProtocolVersion = g2sProtocolVersion2;
        }

        /**
         * Sets the lastModifiedDate
         * 
         * @param lastModifiedDate2
         */
        public void setLastModifiedDate(final Calendar lastModifiedDate2) {
            lastModifiedDate = lastModifiedDate2;
        }

        /**
         * Sets the name
         * 
         * @param name2
         */
        public void setName(final String name2) {
            name = name2;
        }

        /**
         * Sets the summary
         * 
         * @param summary2
         */
        public void setSummary(final String summary2) {
            summary = summary2;
        }

        /**
         * Sets the version
         * 
         * @param version2
         */
        public void setVersion(final String version2) {
            version = version2;
        }

        /** {@inheritDoc} */
        @Override
        public String toString() {
            return "MetaData"
                    + "( "
                    + "name=" + name + ", "
                    + "summary=" + summary + ", "
                    + "version=" + version + " )";
        }

        /**
         * Writes all eight fields as child elements in a fixed order, using the same names the
         * element constructor recognises, so a round trip keeps every value.
         */
        void toXML(final XElement smartHostConfigElement) {
            final XElement metadataElement = smartHostConfigElement.addElement("metadata");

            final XElement nameElement = metadataElement.addElement(ATTRIBUTE_NAME);
            nameElement.addText(name);
            final XElement authorElement = metadataElement.addElement("author");
            authorElement.addText(author);
            final XElement summaryElement = metadataElement.addElement("summary");
            summaryElement.addText(summary);
            final XElement descriptionElement = metadataElement.addElement("description");
            descriptionElement.addText(description);
            final XElement createDateElement = metadataElement.addElement("create-date");
            createDateElement.addText(createDate);
            final XElement lastModDateElement = metadataElement.addElement("last-modified-date");
            lastModDateElement.addText(lastModifiedDate);
            final XElement versionElement = metadataElement.addElement("version");
            versionElement.addText(version);
            final XElement protocolElement = metadataElement.addElement("g2s-protocol-version");
            protocolElement.addText(g2sProtocolVersion);
        }
    }

    /**
     * Checked exception for configuration failures that wraps either a cause or a message; its
     * constructors are package-private, so only this package raises it.
     */
    public static class SmartHostConfigException extends UberException {

        private static final long serialVersionUID = 1L;

        /**
         * @param e
         */
        SmartHostConfigException(final Exception e) {
            super(e);
        }

        /**
         * @param msg
         */
        SmartHostConfigException(final String msg) {
            super(msg);
        }
    }

    /**
     * Read-only view of this config's EGM settings: each getter walks SmartHostConfig.this when
     * called, so later setter changes are returned and no values are copied.
     */
    private class BaseEgmConfigSourceImpl extends SmartHostEgmConfig.BaseEgmConfigSourceSkeleton {

        /**
         * Constructor for SmartHostConfig.BaseEgmConfigSourceImpl.
         */
        BaseEgmConfigSourceImpl() {
        }

        /** {@inheritDoc} */
        @Override
        @ClassUtil.InvokedByReflection
        public String getCommandIdResetMode() {
            // Reads through the command-ID manager each time, so a setCommandIdResetMode call
            // shows here at once.
            return SmartHostConfig.this.getEgmConfig().getCommandIdManager().getResetMode();
        }

        /** {@inheritDoc} */
        @Override
        @ClassUtil.InvokedByReflection
        public long getCommandIdResetValue() {
            return SmartHostConfig.this.getEgmConfig().getCommandIdManager().getResetValue();
        }

        /** {@inheritDoc} */
        @SuppressWarnings(SmartHostConfig.UNCHECKED)
        @Override
        @ClassUtil.InvokedByReflection
        public Collection<? extends CommunicationsGetDescriptorCommand> getDescriptorFilters() {
            // BootstrapClass extends the descriptor command skeleton, so its list is passed
            // through a raw Collection cast; the live list is returned, not a copy.
            return (Collection<? extends CommunicationsGetDescriptorCommand>)(Collection)SmartHostConfig.this.getEgmConfig()
                    .getBootstrapAlgorithmConfig().getClassesOfInterest();
        }

        /** {@inheritDoc} */
        @Override
        @ClassUtil.InvokedByReflection
        public long getHttpConnectionTimeout() {
            return SmartHostConfig.this.getEgmConfig().getHttpConfig().getHttpConnectionTimeout();
        }

        /** {@inheritDoc} */
        @Override
        @ClassUtil.InvokedByReflection
        public long getHttpReceiveTimeout() {
            return SmartHostConfig.this.getEgmConfig().getHttpConfig().getHttpReceiveTimeout();
        }

        /** {@inheritDoc} */
        @Override
        @ClassUtil.InvokedByReflection
        public int getKeepAliveInterval() {
            return SmartHostConfig.this.getEgmConfig().getKeepAliveConfig().getKeepAliveInterval();
        }

        /** {@inheritDoc} */
        @Override
        @ClassUtil.InvokedByReflection
        public long getSetCommsStateDelay() {
            // The only value here taken from the outer config itself rather than from the EGM
            // tree.
            return SmartHostConfig.this.getSetCommsStateDelay();
        }

        /** {@inheritDoc} */
        @Override
        @ClassUtil.InvokedByReflection
        public long getSyncTimer() {
            return SmartHostConfig.this.getEgmConfig().getCommunicationsConfig().getSyncTimer();
        }

        /** {@inheritDoc} */
        @Override
        @ClassUtil.InvokedByReflection
        public boolean isAutoSendKeepAliveAck() {
            return SmartHostConfig.this.getEgmConfig().getCommunicationsConfig().isAutoSendKeepAliveAck();
        }

        /** {@inheritDoc} */
        @Override
        @ClassUtil.InvokedByReflection
        public boolean isResponseManagerEnabled() {
            return SmartHostConfig.this.getEgmConfig().getResponseManagerConfig().isEnabled();
        }

        /** {@inheritDoc} */
        @Override
        @ClassUtil.InvokedByReflection
        public boolean isSkipEventHandlerDeviceCommands() {
            return SmartHostConfig.this.getEgmConfig().getBootstrapAlgorithmConfig().isSkipEventHandlerDeviceCommands();
        }

        /** {@inheritDoc} */
        @Override
        @ClassUtil.InvokedByReflection
        public boolean isSkipMetersDeviceCommands() {
            return SmartHostConfig.this.getEgmConfig().getBootstrapAlgorithmConfig().isSkipMetersDeviceCommands();
        }

        /** {@inheritDoc} */
        @Override
        @ClassUtil.InvokedByReflection
        public boolean isWaitForCommsDisabledCommand() {
            return SmartHostConfig.this.getEgmConfig().getBootstrapAlgorithmConfig().isWaitForCommsDisabledCommand();
        }

        /** {@inheritDoc} */
        @Override
        public String toString() {
            return "BaseEgmConfigSourceImpl()";
        }
    }
}
