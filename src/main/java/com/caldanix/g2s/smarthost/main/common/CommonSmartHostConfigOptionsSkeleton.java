package com.caldanix.g2s.smarthost.main.common;

import com.caldanix.core.utils.TimeConfig;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerFacade;
import uber.prime.types.GUID;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.ClassUtil.InvokedByReflection;
import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

/**
 * This class provides a base implementation of the {@link CommonSmartHostConfigOptions}.
 */
public abstract class CommonSmartHostConfigOptionsSkeleton implements CommonSmartHostConfigOptions {

    /** Default value for the communications sync timer. */
    public static final int DEFAULT_COMMUNICATIONS_SYNC_TIMER = (int) TimeUnit.SECONDS.toMillis(30);

    /** Default number of milliseconds for http connection timeout. */
    public static final long DEFAULT_HTTP_CONNECTION_TIMEOUT = TimeUnit.SECONDS.toMillis(5);

    /** Default number of milliseconds for http receive timeout. */
    public static final long DEFAULT_HTTP_RECEIVE_TIMEOUT = TimeUnit.SECONDS.toMillis(5);

    /** Default value for the keep alive interval, in milliseconds. */
    public static final int DEFAULT_KEEP_ALIVE_INTERVAL = (int) TimeUnit.SECONDS.toMillis(30);

    /** Default value for the keep alive tolerance, in milliseconds. */
    public static final long DEFAULT_KEEP_ALIVE_TOLERANCE = TimeUnit.SECONDS.toMillis(5);

    /** Default value for the lost comms interval, in milliseconds. */
    public static final int DEFAULT_LOST_COMMS_INTERVAL = (int) TimeUnit.SECONDS.toMillis(70);

    /** Config file name. */
    public static final String G2S_CONFIG_XML = "config.xml";


    /**
     * Element name in config.xml for the flag that records a backup file was applied; the name
     * must match the case in setConfigElement and what addElementsWithContent writes, or a saved
     * file will no longer load.
     */
    private static final String BACKUP_UPDATED = "backup-updated";

    private static final String BIND_ADDRESS = "bind-address";

    private static final String COMMUNICATIONS_SYNC_TIMER = "communications-sync-timer";

    /**
     * Shared by every instance and read by save and updateBackupValues. It is volatile so a
     * directory set on one thread is seen by others. save appends the file name with no separator,
     * so the value must already end in one.
     */
    private static volatile String configDir;

    /** Default gzip in g2s protocol stack. */
    private static final boolean DEFAULT_GZIP_IN_STACK = true;

    /** Default gzip in payload. */
    private static final boolean DEFAULT_GZIP_PAYLOAD = true;

    /** Default value for max number transcript. */
    private static final int DEFAULT_MAX_TRANSCRIPT_RECORDS = 1000;

    private static final String DEFAULT_MILLISECONDS_FORMAT = "default-milliseconds-format";

    private static final String DEFAULT_TIME_TO_LIVE = "default-time-to-live";

    private static final String G2S_SCHEMA_VERSION = "g2s-schema-version";

    private static final String GZIP_IN_STACK = "gzip-in-stack";

    private static final String GZIP_PAYLOAD = "gzip-payload";

    private static final String HOST_ID = "host-id";

    private static final String HOST_PATH = "host-path";

    private static final String HOSTS = "hosts";

    private static final String HTTP_CONNECTION_TIMEOUT = "http-connection-timeout";

    private static final String HTTP_RECEIVE_TIMEOUT = "http-receive-timeout";

    private static final String KEEP_ALIVE_INTERVAL = "keep-alive-interval";

    private static final String KEEP_ALIVE_TOLERANCE = "keep-alive-tolerance";

    private static final String LOST_COMMS_INTERVAL = "lost-comms-interval";

    private static final String MAX_G2S_TRANSCRIPT_RECORDS = "max-g2s-transcript-records";

    private static final String SOAP_PORT = "soap-port";

    private static final String SSL_BIND_ADDRESS = "ssl-bind-address";

    private static final String SSL_PORT = "ssl-port";

    private static final String UNIQUE_IDENTIFIER = "unique-identifier";

    /**
     * Volatile because a thread other than the one that loads or saves the config may set or read
     * it.
     */
    private volatile boolean backupUpdated;

    private String bindAddress;

    /**
     * Only this field and defaultTimeToLive get their defaults here rather than in the
     * constructors, so both constructors start from the same values.
     */
    private int communicationsSyncTimer = DEFAULT_COMMUNICATIONS_SYNC_TIMER;

    /** Millisecond format */
    private String defaultMillisecondsFormat;

    /**
     * Starts at the transport default and changes only through the config file or
     * setDefaultTimeToLive.
     */
    private long defaultTimeToLive = GsaSendParameters.DEFAULT_TIME_TO_LIVE;

    private boolean gzipInStack;

    private boolean gzipPayload;

    /**
     * Final and created in each constructor. getHostEntries returns this same list, so changes by
     * callers reach toXml and fixUp.
     */
    private final List<HostEntry> hostEntries;

    private HostId hostId;

    private String hostPath;

    private long httpConnectionTimeout;

    private long httpReceiveTimeout;

    private int keepAliveInterval;

    private long keepAliveTolerance;

    private long lostCommsInterval;

    /** Assigned from the DEFAULT_MAX_TRANSCRIPT_RECORDS field when created and may be overridden via the config file. */
    private int maxG2STranscriptRecords;

    private String schemaVersion;

    private int soapPort;

    private String sslBindAddress;

    private int sslPort;

    private GUID uniqueIdentifier;


    /**
     * Returns the path name of the configuration directory.
     *
     * @return the path name of the configuration directory.
     */
    public static String getConfigDir() {
        return configDir;
    }

    /**
     * Sets the path name of the configuration directory.
     *
     * @param newConfigDir
     *            the path of the configuration directory.
     */
    protected static void setConfigDir(final String newConfigDir) {
        configDir = newConfigDir;
    }


    /** Create an instance with default values. */
    protected CommonSmartHostConfigOptionsSkeleton() {
        // HostId.ZERO is only a default. fixUp builds the local host entry from whatever hostId
        // holds when it runs.
        hostId = HostId.ZERO;
        hostPath = "/";
        httpConnectionTimeout = DEFAULT_HTTP_CONNECTION_TIMEOUT;
        httpReceiveTimeout = DEFAULT_HTTP_RECEIVE_TIMEOUT;
        keepAliveInterval = DEFAULT_KEEP_ALIVE_INTERVAL;
        keepAliveTolerance = DEFAULT_KEEP_ALIVE_TOLERANCE;
        lostCommsInterval = DEFAULT_LOST_COMMS_INTERVAL;
        // Both constructors use the same schema version. A backup value replaces it only when
        // G2SSchemaVersion.isValid accepts it.
        schemaVersion = "1.1.0";
        soapPort = 47101;
        sslPort = 47201;
        bindAddress = "0.0.0.0";
        sslBindAddress = "0.0.0.0";
        gzipPayload = DEFAULT_GZIP_PAYLOAD;
        gzipInStack = DEFAULT_GZIP_IN_STACK;
        hostEntries = new ArrayList<>();
        // Goes through the setter rather than the field because the setter also pushes the format
        // to TimeConfig, which is shared by the whole process.
        setDefaultMillisecondsFormat(TimeFormat.MM_SS.getFormat());
        // Null means "not yet known". addElementsWithContent then leaves out the unique-identifier
        // element.
        uniqueIdentifier = null;
        maxG2STranscriptRecords = DEFAULT_MAX_TRANSCRIPT_RECORDS;
    }

    /**
     * Create an instance with the given default values.
     *
     * @param defaultHostId
     *            the default host id
     * @param defaultBindAddress
     *            the default bind address
     * @param defaultHostPath
     *            the default host path
     * @param defaultSslBindAddress
     *            the default SSL bind address
     * @param defaultSslPort
     *            the default SSL port
     * @param defaultSoapPort
     *            the default SOAP port
     */
    protected CommonSmartHostConfigOptionsSkeleton(final HostId defaultHostId, final String defaultBindAddress, final String defaultHostPath,
            final String defaultSslBindAddress, final int defaultSoapPort, final int defaultSslPort) {
        // Unlike the no-argument constructor, this one leaves gzipPayload and gzipInStack at
        // false. The gzip defaults apply only when the config file sets them.
        hostId = defaultHostId;
        hostPath = defaultHostPath;
        httpConnectionTimeout = DEFAULT_HTTP_CONNECTION_TIMEOUT;
        httpReceiveTimeout = DEFAULT_HTTP_RECEIVE_TIMEOUT;
        keepAliveInterval = DEFAULT_KEEP_ALIVE_INTERVAL;
        keepAliveTolerance = DEFAULT_KEEP_ALIVE_TOLERANCE;
        lostCommsInterval = DEFAULT_LOST_COMMS_INTERVAL;
        schemaVersion = "1.1.0";
        soapPort = defaultSoapPort;
        sslPort = defaultSslPort;
        bindAddress = defaultBindAddress;
        sslBindAddress = defaultSslBindAddress;
        hostEntries = new ArrayList<>();
        setDefaultMillisecondsFormat(TimeFormat.MM_SS.getFormat());
        uniqueIdentifier = null;
        maxG2STranscriptRecords = DEFAULT_MAX_TRANSCRIPT_RECORDS;
    }

    // --------------------------------------------------------------------
    // Public methods
    // --------------------------------------------------------------------

    /**
     * Add a host entry built from the given values.
     *
     * @param aHostId
     *            the host id
     * @param aBindAddress
     *            the bind address
     * @param aSslBindAddress
     *            the SSL bind address
     * @return the added host entry.
     */
    public HostEntry add(final HostId aHostId, final String aBindAddress, final String aSslBindAddress) {
        return add(new HostEntry(aHostId, aBindAddress, aSslBindAddress));
    }


    /** {@inheritDoc} */
    @Override
    @InvokedByReflection
    public String getBindAddress() {
        return bindAddress;
    }

    /**
     * Return the communications sync timer.
     *
     * @return the communications sync timer
     */
    @Override
    @InvokedByReflection
    public final int getCommunicationsSyncTimer() {
        return communicationsSyncTimer;
    }


    /**
     * Gets the format to use for displaying milliseconds.
     *
     * @return formatted millisecond string.
     */
    @InvokedByReflection
    public final String getDefaultMillisecondsFormat() {
        return defaultMillisecondsFormat;
    }

    /**
     * Returns the default time to live assigned to sent messages.
     *
     * @return the default time to live, in milliseconds.
     */
    @Override
    @InvokedByReflection
    public final long getDefaultTimeToLive() {
        return defaultTimeToLive;
    }

    /** {@inheritDoc} */
    @Override
    @InvokedByReflection
    public Collection<HostEntry> getHostEntries() {
        return hostEntries;
    }

    /** {@inheritDoc} */
    @Override
    @InvokedByReflection
    public final HostId getHostId() {
        return hostId;
    }

    /** {@inheritDoc} */
    @Override
    @InvokedByReflection
    public final String getHostPath() {
        return hostPath;
    }

    /** {@inheritDoc} */
    @Override
    @InvokedByReflection
    public final long getHttpConnectionTimeout() {
        return httpConnectionTimeout;
    }

    /** {@inheritDoc} */
    @Override
    @InvokedByReflection
    public final long getHttpReceiveTimeout() {
        return httpReceiveTimeout;
    }

    /** {@inheritDoc} */
    @Override
    @InvokedByReflection
    public final int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    /**
     * Returns the keep alive tolerance value.
     *
     * @return the keep alive tolerance value, in milliseconds.
     */
    @Override
    @InvokedByReflection
    public final long getKeepAliveTolerance() {
        return keepAliveTolerance;
    }

    /** {@inheritDoc} */
    @Override
    @InvokedByReflection
    public final long getLostCommsInterval() {
        return lostCommsInterval;
    }

    /**
     * Gets the maximum number of transcript records to keep on hosted host.
     *
     * @return the max number of records.
     */
    @InvokedByReflection
    public final int getMaxG2STranscriptRecords() {
        return maxG2STranscriptRecords;
    }

    /** {@inheritDoc} */
    @Override
    @InvokedByReflection
    public final String getSchemaVersion() {
        return schemaVersion;
    }

    /** {@inheritDoc} */
    @Override
    @InvokedByReflection
    public final int getSoapPort() {
        return soapPort;
    }

    /** {@inheritDoc} */
    @Override
    @InvokedByReflection
    public String getSslBindAddress() {
        return sslBindAddress;
    }

    /** {@inheritDoc} */
    @Override
    @InvokedByReflection
    public final int getSslPort() {
        return sslPort;
    }

    /** {@inheritDoc} */
    @Override
    @InvokedByReflection
    public final GUID getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    /**
     * Returns whether the backup file has been updated on this process.
     *
     * @return {@code true} if the backup file has been updated on this process; otherwise, {@code false}.
     */
    @InvokedByReflection
    public final boolean isBackupUpdated() {
        return (backupUpdated);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isGzipInStack() {
        return (gzipInStack);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isGzipPayload() {
        return (gzipPayload);
    }

    /** {@inheritDoc} */
    @Override
    public final synchronized void save() {
        // configDir is joined to the file name with no separator, for example "conf/" gives
        // "conf/config.xml". A configDir without a trailing separator writes beside the directory.
        // If configDir is null, the path becomes "nullconfig.xml".
        final File configFile = new File(configDir + G2S_CONFIG_XML);
        try {
            // Creates the directory first so that writing to disk does not fail on a fresh
            // install.
            FileUtil.mkdir(new File(configDir));
            LoggerFacade.infof("Saving config to : %s", configFile.getAbsolutePath());
            final XmlContent content = toXml();
            FileUtil.writeToDisk(configFile, content);
        }
        catch (Exception e) {
            LoggerFacade.errorf(e, "Unable to save the configuration file: %s", configFile);
        }
    }

    /**
     * Sets the backup updated indicator.
     *
     * @param backupUpdated
     *            the backup updated indicator.
     */
    public final void setBackupUpdated(final boolean backupUpdated) {
        this.backupUpdated = backupUpdated;
    }

    /**
     * Sets the communications sync timer.
     *
     * @param communicationsSyncTimer
     *            the communications sync timer.
     */
    public void setCommunicationsSyncTimer(final int communicationsSyncTimer) {
        this.communicationsSyncTimer = communicationsSyncTimer;
    }

    /**
     * Sets the format to use for displaying milliseconds.
     *
     * @param defaultMillisecondsFormat the format.
     */
    public final void setDefaultMillisecondsFormat(final String defaultMillisecondsFormat) {
        this.defaultMillisecondsFormat = defaultMillisecondsFormat;
        // This has a process-wide effect. It changes TimeConfig for every caller, not just this
        // instance.
        TimeConfig.setFormat(defaultMillisecondsFormat);
    }

    /**
     * Sets the default time to live assigned to sent messages.
     *
     * @param defaultTimeToLive
     *            the default time to live, in milliseconds.
     */
    public final void setDefaultTimeToLive(final long defaultTimeToLive) {
        this.defaultTimeToLive = defaultTimeToLive;
    }

    /**
     * Sets the gzip indicator for the protocol stack.
     *
     * @param gzipInStack
     *            the gzip indicator for the protocol stack.
     */
    public void setGzipInStack(final boolean gzipInStack) {
        this.gzipInStack = gzipInStack;
    }

    /**
     * Sets the gzip indicator for the payload.
     *
     * @param gzipPayload
     *            the gzip indicator for the payload.
     */
    public void setGzipPayload(final boolean gzipPayload) {
        this.gzipPayload = gzipPayload;
    }

    /**
     * Sets the host id.
     *
     * @param hostId
     *            the host id
     */
    public final void setHostId(final HostId hostId) {
        this.hostId = hostId;
    }

    /**
     * Sets the host path.
     *
     * @param hostPath
     *            the host path
     */
    public final void setHostPath(final String hostPath) {
        this.hostPath = hostPath;
    }

    /**
     * Sets the connection timeout for client HTTP requests, in milliseconds.
     *
     * @param httpConnectionTimeout
     *            the connection timeout for client HTTP requests, in milliseconds.
     */
    public final void setHttpConnectionTimeout(final long httpConnectionTimeout) {
        this.httpConnectionTimeout = httpConnectionTimeout;
    }

    /**
     * Sets the receive timeout for client HTTP requests, in milliseconds.
     *
     * @param httpReceiveTimeout
     *            the receive timeout for client HTTP requests, in milliseconds.
     */
    public final void setHttpReceiveTimeout(final long httpReceiveTimeout) {
        this.httpReceiveTimeout = httpReceiveTimeout;
    }

    /**
     * Sets the keep alive interval, in milliseconds.
     *
     * @param keepAliveInterval
     *            the keep alive interval, in milliseconds.
     */
    public final void setKeepAliveInterval(final int keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
    }

    /**
     * Sets the keep alive tolerance value.
     *
     * @param keepAliveTolerance
     *            the keep alive tolerance, in milliseconds.
     */
    public final void setKeepAliveTolerance(final int keepAliveTolerance) {
        this.keepAliveTolerance = keepAliveTolerance;
    }

    /**
     * Sets the lost comm interval, in milliseconds.
     *
     * @param lostCommsInterval the lost comm interval value.
     */
    public final void setLostCommsInterval(final long lostCommsInterval) {
        this.lostCommsInterval = lostCommsInterval;
    }

    /**
     * Sets the maximum number of transcript records to keep on hosted host.
     *
     * @param maxG2SRecords the max number of records to keep.
     */
    public final void setMaxG2STranscriptRecords(final int maxG2SRecords) {
        maxG2STranscriptRecords = maxG2SRecords;
    }

    /**
     * Sets the G2S schema version.
     *
     * @param schemaVersion
     *            the G2S schema version
     */
    public final void setSchemaVersion(final String schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    /**
     * Sets the SOAP port.
     *
     * @param soapPort
     *            the SOAP port
     */
    public final void setSoapPort(final int soapPort) {
        this.soapPort = soapPort;
    }

    /**
     * Sets the SSL port.
     *
     * @param sslPort
     *            the SSL port
     */
    public final void setSslPort(final int sslPort) {
        this.sslPort = sslPort;
    }

    /** {@inheritDoc} */
    @Override
    public final void setUniqueIdentifier(final GUID uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // Shows only the number of host entries, not their contents, to keep log lines short.
        return getClass().getSimpleName() + "( hostId=" + hostId + ", hostEntries=" + hostEntries.size() + " entries )";
    }

    /**
     * Return this instance rendered as an XML fragment.
     *
     * @return this instance rendered as an XML fragment.
     */
    public final XmlContent toXml() {
        final XmlContentBuilder builder = new XmlContentBuilder();
        final XElement root = builder.createRoot("config-options");

        // Subclasses override addElementsWithContent to add their own elements. They must keep the
        // names that their setConfigElement accepts, or the next load will throw.
        addElementsWithContent(root);

        return builder.build();
    }


    /**
     * Add elements with content to the specified root element.
     *
     * @param root the root element
     */
    protected void addElementsWithContent(final XElement root) {

        // --------------------------------------------------------------------
        // Add the common elements first.
        // --------------------------------------------------------------------
        root.addElementWithContent(COMMUNICATIONS_SYNC_TIMER, communicationsSyncTimer);
        root.addElementWithContent(BIND_ADDRESS, bindAddress);
        root.addElementWithContent(DEFAULT_TIME_TO_LIVE, defaultTimeToLive);
        root.addElementWithContent(HOST_ID, hostId);
        root.addElementWithContent(HOST_PATH, hostPath);
        root.addElementWithContent(HTTP_CONNECTION_TIMEOUT, httpConnectionTimeout);
        root.addElementWithContent(HTTP_RECEIVE_TIMEOUT, httpReceiveTimeout);
        root.addElementWithContent(KEEP_ALIVE_INTERVAL, keepAliveInterval);
        root.addElementWithContent(KEEP_ALIVE_TOLERANCE, keepAliveTolerance);
        root.addElementWithContent(LOST_COMMS_INTERVAL, lostCommsInterval);
        root.addElementWithContent(G2S_SCHEMA_VERSION, schemaVersion);
        root.addElementWithContent(SOAP_PORT, soapPort);
        root.addElementWithContent(SSL_BIND_ADDRESS, sslBindAddress );
        root.addElementWithContent(SSL_PORT, sslPort);
        root.addElementWithContent(DEFAULT_MILLISECONDS_FORMAT, defaultMillisecondsFormat);
        root.addElementWithContent(MAX_G2S_TRANSCRIPT_RECORDS, maxG2STranscriptRecords);
        root.addElementWithContent(GZIP_PAYLOAD, gzipPayload);
        root.addElementWithContent(GZIP_IN_STACK, gzipInStack);

        // Only persist the unique identifier when we have data.
        if (uniqueIdentifier != null) {
            root.addElementWithContent(UNIQUE_IDENTIFIER, uniqueIdentifier);
        }

        root.addElementWithContent(BACKUP_UPDATED, backupUpdated);

        // --------------------------------------------------------------------
        // Finally, add the host entries.
        // --------------------------------------------------------------------
        final XElement hostsElement = root.addElement(HOSTS);
        for (final HostEntry hostEntry : hostEntries) {
            hostEntry.toXml(hostsElement);
        }
    }

    /** Perform fix up on HostEntries. */
    protected void fixUp() {

        // --------------------------------------------------------------------
        // Add a host entry for us, only when no host entries exist.
        // --------------------------------------------------------------------
        if (hostEntries.isEmpty()) {
            add(new HostEntry(hostId, "http://" + bindAddress + ":" + soapPort + "/", "https://" + sslBindAddress + ":" + sslPort + "/"));
        }
    }

    /**
     * Return the value of the element as a {@code Boolean}.
     *
     * @param element
     *            the element
     * @return the value of the element as a {@code Boolean}.
     */
    protected boolean getBooleanValue(final Element element) {
        // Boolean.parseBoolean returns false for any text other than "true", ignoring case, so a
        // typo silently turns the option off.
        return (Boolean.parseBoolean(TextUtil.trim(W3CUtils.getTextContent(element))));
    }

    /**
     * Return the value of the element as a {@code GUID}.
     *
     * @param element
     *            the element
     * @return the value of the element as a {@code GUID}.
     */
    protected GUID getGuidValue(final Element element) {
        return new GUID(TextUtil.trim(W3CUtils.getTextContent(element)));
    }

    /**
     * Return the value of the element as a {@code Integer}.
     *
     * @param element
     *            the element
     * @return the value of the element as a {@code Integer}.
     */
    protected int getIntegerValue(final Element element) {
        // A value that is not a number throws NumberFormatException, which stops the load at this
        // element.
        return (Integer.parseInt(TextUtil.trim(W3CUtils.getTextContent(element))));
    }

    /**
     * Return the value of the element as a {@code Long}.
     *
     * @param element
     *            the element
     * @return the value of the element as a {@code Long}.
     */
    protected long getLongValue(final Element element) {
        return (Long.parseLong(TextUtil.trim(W3CUtils.getTextContent(element))));
    }

    /**
     * Return the value of the element as a {@code String}.
     *
     * @param element
     *            the element
     * @return the value of the element as a {@code String}.
     */
    protected String getStringValue(final Element element) {
        return TextUtil.trim(W3CUtils.getTextContent(element));
    }

    /**
     * Parse the unique identifier from the backup properties.
     *
     * @param backupProps
     *            the backup properties
     * @return the unique identifier, or {@code null} if not found.
     */
    protected final GUID parseGuid(final Properties backupProps) {
        final String value = backupProps.getProperty(UNIQUE_IDENTIFIER);
        if (value == null) {
            return null;
        }

        return new GUID(value);
    }

    /**
     * Set the values based on the configuration element.
     *
     * @param element
     *            the configuration element
     */
    protected void setConfigElement(final Element element) {
        final String localName = element.getLocalName();

        // Switching on a null String throws NullPointerException. That happens if the DOM was not
        // built namespace-aware and getLocalName returns null.
        switch (localName) {
            case BACKUP_UPDATED:
                backupUpdated = getBooleanValue(element);
                break;
            case BIND_ADDRESS:
                bindAddress = getStringValue(element);
                break;
            case COMMUNICATIONS_SYNC_TIMER:
                communicationsSyncTimer = getIntegerValue(element);
                break;
            case DEFAULT_TIME_TO_LIVE:
                defaultTimeToLive = getLongValue(element);
                break;
            case GZIP_IN_STACK:
                gzipInStack = getBooleanValue(element);
                break;
            case GZIP_PAYLOAD:
                gzipPayload = getBooleanValue(element);
                break;
            case HOST_ID:
                hostId = HostId.getInstance(getIntegerValue(element));
                break;
            case HOST_PATH:
                hostPath = getStringValue(element);
                break;
            case HTTP_CONNECTION_TIMEOUT:
                httpConnectionTimeout = getLongValue(element);
                break;
            case HTTP_RECEIVE_TIMEOUT:
                httpReceiveTimeout = getLongValue(element);
                break;
            case KEEP_ALIVE_INTERVAL:
                keepAliveInterval = getIntegerValue(element);
                break;
            case KEEP_ALIVE_TOLERANCE:
                // This is parsed as an int, even though the field is a long, so a value beyond the
                // int range fails to load here.
                keepAliveTolerance = getIntegerValue(element);
                break;
            case LOST_COMMS_INTERVAL:
                lostCommsInterval = getLongValue(element);
                break;
            case G2S_SCHEMA_VERSION:
                schemaVersion = getStringValue(element);
                break;
            case SOAP_PORT:
                soapPort = getIntegerValue(element);
                break;
            case SSL_BIND_ADDRESS:
                sslBindAddress = getStringValue(element);
                break;
            case SSL_PORT:
                sslPort = getIntegerValue(element);
                break;
            case DEFAULT_MILLISECONDS_FORMAT:
                // Goes through the setter so that TimeConfig is updated as well.
                setDefaultMillisecondsFormat(getStringValue(element));
                break;
            case MAX_G2S_TRANSCRIPT_RECORDS:
                maxG2STranscriptRecords = getIntegerValue(element);
                break;
            case UNIQUE_IDENTIFIER:
                uniqueIdentifier = getGuidValue(element);
                break;
            case HOSTS:
                // Appends to the existing entries rather than replacing them. A second hosts
                // element, or a load after fixUp, adds to the list.
                parseHosts(element);
                break;
            default:
                // An unknown element is fatal rather than ignored. Keep this switch in step with
                // addElementsWithContent.
                throw new UberRuntimeException("Unsupported element <" + localName + " /> found as child of element <"
                        + element.getParentNode().getLocalName() + " />");
        }
    }

    /**
     * Update additional backup values from the backup properties.
     *
     * @param backupProps
     *            the backup file properties
     */
    protected void updateAdditionalBackupValues(final Properties backupProps) {
        // Nothing to do.
    }

    /**
     * Update the configuration values from any backup file.
     *
     * @return {@code true} if a backup was found and read, or {@code false} otherwise.
     */
    protected final boolean updateBackupValues() {
        try {
            // The backup lives in a sibling of the config directory: with configDir "/app/conf/",
            // the file is "/app/backup/backup.properties".
            final File backupFile = new File(new File(configDir).getParent() + File.separator + "backup" + File.separator + "backup.properties");
            if (!backupFile.exists()) {
                return false;
            }

            LoggerFacade.infof("backup file exist, setting the backup config options");

            final Properties backupProps = PropertiesUtil.newProperties();

            try (final FileInputStream fisBackupFile = new FileInputStream(backupFile)) {
                backupProps.load(fisBackupFile);

                // Runs before the common keys are read, so subclasses see the same properties. A
                // throw here skips the remaining updates and the delete.
                updateAdditionalBackupValues(backupProps);

                // Each key missing from the backup falls back to the current value, so only the
                // keys present change anything.
                setHostId(HostId.getInstance(Integer.parseInt(backupProps.getProperty("host-id", TextUtil.newString(getHostId().getValue())))));
                setHostPath(backupProps.getProperty("host-path", getHostPath()));
                if (G2SSchemaVersion.isValid(backupProps.getProperty("schema-version", getSchemaVersion()))) {
                    // An unknown schema version is ignored and the current one is kept.
                    setSchemaVersion(backupProps.getProperty("schema-version", getSchemaVersion()));
                }
                setSoapPort(Integer.parseInt(backupProps.getProperty("soap-port", TextUtil.newString(getSoapPort()))));
                setSslPort(Integer.parseInt(backupProps.getProperty("ssl-port", TextUtil.newString(getSslPort()))));
                // A missing unique-identifier key keeps the identifier that was loaded earlier.
                final GUID backupGuid = parseGuid(backupProps);
                if (backupGuid != null) {
                    setUniqueIdentifier(backupGuid);
                }

                // The backup is applied only once. It is deleted after use, and a failed delete is
                // only logged.
                final boolean result = backupFile.delete();
                LoggerFacade.infof("backup properties file deleted ? %s", result);

                return true;
            }
        }
        catch (Exception e) {
            LoggerFacade.infof("No backup file exist, setting the default config options.");
            return false;
        }
    }

    /**
     * Add a host entry.
     *
     * @param hostEntry
     *            the host entry
     * @return the host entry.
     */
    private HostEntry add(final HostEntry hostEntry) {
        hostEntries.add(hostEntry);
        return hostEntry;
    }

    /**
     * Parse the hosts for the given root element.
     *
     * @param root
     *            the root element.
     */
    private void parseHosts(final Element root) {
        // Each host child becomes a new entry. Duplicates are not checked.
        W3CUtils.toElementIterator(root, "host").forEach(element -> add(new HostEntry(element)));
    }
}
