/*
 * Holds the data model manager's settings as one shared instance on top of XmlComponentConfig:
 * SOAP and WebSocket ports, encoding switches and priorities, timeouts, and the list of startup
 * commands. A static block picks the default XML database file when the class loads, and
 * getInstance builds the single object lazily. Getters pass each key with a built-in default to
 * the inherited getProperty, and setters write through setProperty. createTransportConfigDef reads
 * these values together with ConfigOptions to build the host-side transport definition. The ack
 * timeout can also be mirrored into VM options.
 */
package com.caldanix.g2s.scope.engine.datamodel;

import com.caldanix.g2s.scope.core.types.Version;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.engine.OldSchoolGsaStartupCommands;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistryFactory;
import com.caldanix.gsa.common.services.transport.TransportServiceConfigDefinition;
import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transport.types.GsaEncodingType;
import com.caldanix.gsa.common.transport.types.GsaProtocolType;
import com.caldanix.gsa.common.transport.types.GsaTransportType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import uber.core.utils.UriUtil;
import uber.core.utils.install4j.VmOptions;
import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.core.types.XmlComponentConfig;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ContinuousIntegrationUtils;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;

/**
 * Only reachable through the two getInstance overloads, because both constructors are private.
 */
public final class DataModelManagerConfig extends XmlComponentConfig {

	private static final String PROPERTY_SOAP_PORT = "soapPort";
	private static final int DEFAULT_SOAP_PORT = 31101;
	private static final int DEFAULT_SOAP_PRIORITY = 0;
	private static final int DEFAULT_TEXT_PRIORITY = 0;
	private static final int DEFAULT_GZIP_PRIORITY = 2;
	private static final int DEFAULT_EXI_PRIORITY = 3;
	private static final int DEFAULT_PAYLOAD_PRIORITY = 1;

	private static final String PROPERTY_WEB_SOCKET_PORT = "webSocketPort";
	private static final int DEFAULT_WEB_SOCKET_PORT = 31701;
	private static final int DEFAULT_WEB_SOCKET_PRIORITY = 1;

	private static final String PROPERTY_SSL_PORT = "soapSslPort";
	private static final int DEFAULT_SSL_PORT = 31201;

	private static final String PROPERTY_WEB_SOCKET_SSL_PORT = "webSocketSslPort";
	private static final int DEFAULT_WEB_SOCKET_SSL_PORT = 31801;

	private static final String DATABASE_NAME = "datamodelmanager.xml";

	/**
	 * Shared fallback list that getStartupCommands returns when no startup commands are stored.
	 */
	private static final List<String> EMPTY_LIST = new ArrayList<String>();

	// fields shared between instances
	private static volatile DataModelManagerConfig CONFIG = null;

	/**
	 * Assigned exactly once, by the static block below, before any instance exists. It is passed
	 * to the superclass as the default database file.
	 */
	private static File DEFAULT_DATABASE;

	/**
	 * Durations are stored in milliseconds as int: 30 s becomes 30000, and the ack timeout's 10 s
	 * becomes 10000.
	 */
	private static final int DEFAULT_KEEP_ALIVE_TIMER = (int) TimeUnit.SECONDS.toMillis(30);
	private static final int DEFAULT_TIME_TO_LIVE = (int) TimeUnit.SECONDS.toMillis(30);
	private static final int DEFAULT_SOAP_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(10);
	private static final int DEFAULT_DATETIME_DELTA = (int) TimeUnit.SECONDS.toMillis(2);
	private static final boolean DEFAULT_EMPTY_ID_FOR_ANONYMOUS_TRANSFERS = false;

	private static final boolean DEFAULT_AUTOMATE_MULTICAST = true;
	private static final boolean DEFAULT_STARTUP_SEQUENCE_CLEAR_ALL = false;
	private static final boolean DEFAULT_EXI_ENCODING = false;
	private static final boolean DEFAULT_XML_ENCODING = true;
	private static final boolean DEFAULT_GZIP_IN_HTTP_STACK = false;
	private static final boolean DEFAULT_GZIP_PAYLOAD = false;
	private static final boolean DEFAULT_FAIL_GAT_VERIFICATION = false;
	private static final boolean DEFAULT_SOAP_TRANSPORT_ENABLED = true;
	private static final boolean DEFAULT_WEB_SOCKET_TRANSPORT_ENABLED = false;

	/**
	 * Fallback set for allowedCommand. Because it is empty, having no stored startup commands
	 * means every command is allowed.
	 */
	private static final Set<String> EMPTY_SET = CollectionUtil.newSet("emptySet", String.class);

	// sections of properties file
	private static final String PROPERTY_SOAP_PRIORITY = "soapPriority";
	private static final String PROPERTY_XML_ENCODING = "xmlEncoding";
	private static final String PROPERTY_GZIP_IN_HTTP_STACK = "gzipInHttpStack";
	private static final String PROPERTY_GZIP_PRIORITY = "gzipPriority";
	private static final String PROPERTY_GZIP_PAYLOAD = "gzipPayload";
	private static final String PROPERTY_EXI_ENCODING = "exiEncoding";
	private static final String PROPERTY_EXI_PRIORITY = "exiPriority";
	private static final String PROPERTY_PAYLOAD_PRIORITY = "payloadPriority";
	private static final String PROPERTY_TEXT_PRIORITY = "textPriority";
	private static final String PROPERTY_AUTOMATE_MULTICAST = "automateMulticast";
	private static final String PROPERTY_STARTUP_COMMANDS = "startupCommands";
	private static final String PROPERTY_STARTUP_SEQUENCE_CLEAR_ALL_SELECTED = "startupSequenceClearAllSelected";
	private static final String PROPERTY_WEB_SOCKET_PRIORITY = "webSocketPriority";
	private static final String PROPERTY_TIME_TO_LIVE = "timeToLive";
	private static final String PROPERTY_KEEP_ALIVE_INTERVAL = "keepAliveInterval";
	private static final String PROPERTY_ACK_TIMEOUT = "ackTimeout";
	private static final String PROPERTY_FAIL_GAT_VERIFICATION = "failGatVerification";
	private static final String PROPERTY_DATE_TIME_DELTA = "dateTimeDelta";
	private static final String PROPERTY_EMPTY_ID_FOR_ANONYMOUS_TRANSFERS = "emptyIdForAnonymousTransfers";
	private static final String PROPERTY_SOAP_TRANSPORT_ENABLED = "soapTransport";
	private static final String PROPERTY_WEB_SOCKET_TRANSPORT_ENABLED = "webSocketTransport";

	static {
		// Location order: the directory named by the uber.core.config property, which is created
		// first if needed; then the real temp dir when running inside Eclipse or CI; otherwise the
		// relative path conf/datamodelmanager.xml, resolved against the working directory.
		if (PropertiesUtil.isPropertyDefined("uber.core.config")) {
			FileUtil.mkDirByProperty("uber.core.config");
			DEFAULT_DATABASE = new File(PropertiesUtil.getProperty("uber.core.config") + File.separator + DATABASE_NAME);
		} else if (EclipseUtil.isInsideOfEclipse() || ContinuousIntegrationUtils.isInsideContinuousIntegration()) {
			DEFAULT_DATABASE = new File(FileUtil.getRealTempDir() + File.separator + DATABASE_NAME);
		} else {
			DEFAULT_DATABASE = new File("conf/" + DATABASE_NAME);
		}
	}

	/**
	 * Synchronized on the class, so concurrent first calls create only one instance. This overload
	 * builds it with a null database, leaving the superclass to work from DEFAULT_DATABASE.
	 */
	public synchronized static DataModelManagerConfig getInstance() {
		if (CONFIG == null) {
			CONFIG = new DataModelManagerConfig();
		}
		return CONFIG;
	}

	/**
	 * Shares CONFIG with the no-argument overload. The database argument only takes effect if this
	 * is the first call; once an instance exists, it is returned unchanged and the file is
	 * ignored.
	 */
	public synchronized static DataModelManagerConfig getInstance(final File database) {
		if (CONFIG == null) {
			CONFIG = new DataModelManagerConfig(database);
		}
		return CONFIG;
	}

	/**
	 * Non-null only when the conduit-factory system property is true at construction time. The ack
	 * timeout accessors check that flag again on each call.
	 */
	private final VmOptions vmOptions;

	private DataModelManagerConfig() {
		this((File) null);
	}

	private DataModelManagerConfig(final File database) {
		super(DEFAULT_DATABASE, database, "Data Model Manager Config", Version.getInstance().getVersionFull());
		// The property is read with a false default, so an undefined property leaves vmOptions
		// null and the ack timeout lives only in this config.
		if (PropertiesUtil.getProperty("com.caldanix.gsa.common.cxf.conduit.CALDANIX_HTTP_CONDUIT_FACTORY", false)) {
			vmOptions = VmOptions.getInstance("RGS");
		} else {
			vmOptions = null;
		}
	}

	/**
	 * An empty stored set allows every summary; otherwise only exact members pass. For example,
	 * with {"A"}, "A" gives true and "B" gives false.
	 */
	public boolean allowedCommand(final String summary) {
		final Set<String> startupCommands = getPropertySet(PROPERTY_STARTUP_COMMANDS, EMPTY_SET);
		if (startupCommands.isEmpty()) {
			return true;
		}
		return startupCommands.contains(summary);
	}

	/**
	 * Both conditions must hold: vmOptions was created and the flag is still true now. In that
	 * case the VM option wins, and the stored ackTimeout, or 10000 ms, is only its fallback.
	 */
	public int getAckTimeout() {
		if (vmOptions != null && PropertiesUtil.getProperty("com.caldanix.gsa.common.cxf.conduit.CALDANIX_HTTP_CONDUIT_FACTORY", false)) {
			return this.vmOptions.getSystemProperty("com.caldanix.gsa.common.cxf.conduit.CONNECTION_REQUEST_TIMEOUT", getProperty(PROPERTY_ACK_TIMEOUT, DEFAULT_SOAP_TIMEOUT));
		} else {
			return getProperty(PROPERTY_ACK_TIMEOUT, DEFAULT_SOAP_TIMEOUT);
		}
	}

	/**
	 * Each getter below passes its key and a built-in default to getProperty. The defaults for
	 * ports are 31101 SOAP, 31201 SOAP SSL, 31701 WebSocket and 31801 WebSocket SSL.
	 */
	public int getDateTimeDelta() {
		return getProperty(PROPERTY_DATE_TIME_DELTA, DEFAULT_DATETIME_DELTA);
	}

	/**
	 * Priority defaults are EXI 3, gzip 2, payload 1, SOAP 0, text 0 and WebSocket 1.
	 * createTransportConfigDef passes them straight to addTransport and addEncoding.
	 */
	public int getExiPriority() {
		return getProperty(PROPERTY_EXI_PRIORITY, DEFAULT_EXI_PRIORITY);
	}

	public int getGzipPriority() {
		return getProperty(PROPERTY_GZIP_PRIORITY, DEFAULT_GZIP_PRIORITY);
	}

	public int getKeepAliveInterval() {
		return getProperty(PROPERTY_KEEP_ALIVE_INTERVAL, DEFAULT_KEEP_ALIVE_TIMER);
	}

	public int getPayloadPriority() {
		return getProperty(PROPERTY_PAYLOAD_PRIORITY, DEFAULT_PAYLOAD_PRIORITY);
	}

	public int getSoapPort() {
		return getProperty(PROPERTY_SOAP_PORT, DEFAULT_SOAP_PORT);
	}

	public int getSoapPriority() {
		return getProperty(PROPERTY_SOAP_PRIORITY, DEFAULT_SOAP_PRIORITY);
	}

	public int getSslPort() {
		return getProperty(PROPERTY_SSL_PORT, DEFAULT_SSL_PORT);
	}

	/**
	 * Reads the same key as allowedCommand, but as an ordered collection, so duplicates and order
	 * kept by the store are visible here.
	 */
	public Collection<String> getStartupCommands() {
		return getPropertyCollection(PROPERTY_STARTUP_COMMANDS, EMPTY_LIST);
	}

	public int getTextPriority() {
		return getProperty(PROPERTY_TEXT_PRIORITY, DEFAULT_TEXT_PRIORITY);
	}

	public int getTimeToLive() {
		return getProperty(PROPERTY_TIME_TO_LIVE, DEFAULT_TIME_TO_LIVE);
	}

	/**
	 * Builds a new definition on every call from the current settings, so later setter calls
	 * affect the next result.
	 */
	public TransportServiceConfigDefinition getTransportServiceConfigDef() {
		return createTransportConfigDef();
	}

	public int getWebSocketPort() {
		return getProperty(PROPERTY_WEB_SOCKET_PORT, DEFAULT_WEB_SOCKET_PORT);
	}

	public int getWebSocketPriority() {
		return getProperty(PROPERTY_WEB_SOCKET_PRIORITY, DEFAULT_WEB_SOCKET_PRIORITY);
	}

	public int getWebSocketSslPort() {
		return getProperty(PROPERTY_WEB_SOCKET_SSL_PORT, DEFAULT_WEB_SOCKET_SSL_PORT);
	}

	public boolean isAutomateMulticast() {
		return getProperty(PROPERTY_AUTOMATE_MULTICAST, DEFAULT_AUTOMATE_MULTICAST);
	}

	public boolean isEmptyIDForAnonymousTransfers() {
		return getProperty(PROPERTY_EMPTY_ID_FOR_ANONYMOUS_TRANSFERS, DEFAULT_EMPTY_ID_FOR_ANONYMOUS_TRANSFERS);
	}

	public boolean isExiEncoding() {
		return getProperty(PROPERTY_EXI_ENCODING, DEFAULT_EXI_ENCODING);
	}

	public boolean isFailGatVerification() {
		return getProperty(PROPERTY_FAIL_GAT_VERIFICATION, DEFAULT_FAIL_GAT_VERIFICATION);
	}

	public boolean isGzipInHttpStack() {
		return getProperty(PROPERTY_GZIP_IN_HTTP_STACK, DEFAULT_GZIP_IN_HTTP_STACK);
	}

	public boolean isGZipPayload() {
		return getProperty(PROPERTY_GZIP_PAYLOAD, DEFAULT_GZIP_PAYLOAD);
	}

	public boolean isSoapTransportEnabled() {
		return getProperty(PROPERTY_SOAP_TRANSPORT_ENABLED, DEFAULT_SOAP_TRANSPORT_ENABLED);
	}

	public boolean isStartupSequenceClearAllSelected() {
		return getProperty(PROPERTY_STARTUP_SEQUENCE_CLEAR_ALL_SELECTED, DEFAULT_STARTUP_SEQUENCE_CLEAR_ALL);
	}

	public boolean isWebSocketTransportEnabled() {
		return getProperty(PROPERTY_WEB_SOCKET_TRANSPORT_ENABLED, DEFAULT_WEB_SOCKET_TRANSPORT_ENABLED);
	}

	public boolean isXmlEncoding() {
		return getProperty(PROPERTY_XML_ENCODING, DEFAULT_XML_ENCODING);
	}

	/**
	 * When VM-option mirroring is active, the value is written and saved there first. A save
	 * failure is only logged, and the property in this config is still updated either way.
	 */
	public void setAckTimeout(final int ackTimeout) {
		if (vmOptions != null && PropertiesUtil.getProperty("com.caldanix.gsa.common.cxf.conduit.CALDANIX_HTTP_CONDUIT_FACTORY", false)) {
			this.vmOptions.setSystemProperty("com.caldanix.gsa.common.cxf.conduit.CONNECTION_REQUEST_TIMEOUT", ackTimeout);
			try {
				this.vmOptions.saveParameters();
			} catch (final FileUtil.FileUtilException e) {
				LoggerFacade.errorf(e, "Could not save VMOptions");
			}
		}
		setProperty(PROPERTY_ACK_TIMEOUT, ackTimeout);
	}

	/**
	 * The setters below write only through setProperty, with no range checks. Port and priority
	 * values are stored as given.
	 */
	public void setAutomateMulticast(final boolean selected) {
		setProperty(PROPERTY_AUTOMATE_MULTICAST, selected);
	}

	public void setDateTimeDelta(final int dateTimeDelta) {
		setProperty(PROPERTY_DATE_TIME_DELTA, dateTimeDelta);
	}

	public void setEmptyIDForAnonymousTransfers(final boolean value) {
		setProperty(PROPERTY_EMPTY_ID_FOR_ANONYMOUS_TRANSFERS, value);
	}

	public void setExiEncoding(final boolean exiEncoding) {
		setProperty(PROPERTY_EXI_ENCODING, exiEncoding);
	}

	public void setExiPriority(final int currentExiPriority) {
		setProperty(PROPERTY_EXI_PRIORITY, currentExiPriority);
	}

	public void setFailGatVerification(final boolean value) {
		setProperty(PROPERTY_FAIL_GAT_VERIFICATION, value);
	}

	public void setGzipInHttpStack(final boolean gzipInHttpStack) {
		setProperty(PROPERTY_GZIP_IN_HTTP_STACK, gzipInHttpStack);
	}

	public void setGZipPayload(final boolean gzipPayload) {
		setProperty(PROPERTY_GZIP_PAYLOAD, gzipPayload);
	}

	public void setGzipPriority(final int currentGzipPriority) {
		setProperty(PROPERTY_GZIP_PRIORITY, currentGzipPriority);
	}

	public void setKeepAliveInterval(final int keepAliveInterval) {
		setProperty(PROPERTY_KEEP_ALIVE_INTERVAL, keepAliveInterval);
	}

	public void setPayloadPriority(final int currentPayloadPriority) {
		setProperty(PROPERTY_PAYLOAD_PRIORITY, currentPayloadPriority);
	}

	public void setSoapPort(final int soapPort) {
		setProperty(PROPERTY_SOAP_PORT, soapPort);
	}

	public void setSoapPriority(final int currentSoapPriority) {
		setProperty(PROPERTY_SOAP_PRIORITY, currentSoapPriority);
	}

	public void setSoapTransportEnabled(final boolean soapTransportEnabled) {
		setProperty(PROPERTY_SOAP_TRANSPORT_ENABLED, soapTransportEnabled);
	}

	public void setSslPort(final int sslPort) {
		setProperty(PROPERTY_SSL_PORT, sslPort);
	}

	/**
	 * An empty list also turns the clear-all flag on. A non-empty list leaves that flag as it was,
	 * and a null list fails on isEmpty.
	 */
	public void setStartupCommands(final List<String> startupCommands) {
		if (startupCommands.isEmpty()) {
			setStartupSequenceClearAllSelected(true);
		}
		setProperty(PROPERTY_STARTUP_COMMANDS, startupCommands);
	}

	/**
	 * Stores the vendor registry's commands with setDefaultProperty rather than setProperty. Any
	 * Exception or Error, including an unknown version string, is logged and swallowed, leaving
	 * the startup-commands default untouched.
	 */
	public void setStartupCommandsFromSchema(final String version) {
		try {
			final G2SSchemaVersion schemaVersion = G2SSchemaVersion.getInstance(version);
			final OldSchoolGsaStartupCommands startupCommands = VendorGuiComponentRegistryFactory.getInstance(schemaVersion).getStartupCommands();
			setDefaultProperty(PROPERTY_STARTUP_COMMANDS, startupCommands.getStartupCommands());
		} catch (final Exception | Error e) {
			LoggerFacade.errorf(e, "Attempted to retrieve schema version [%s] but could not find it.", version);
		}
	}

	public void setStartupSequenceClearAllSelected(final boolean clearAllSelected) {
		setProperty(PROPERTY_STARTUP_SEQUENCE_CLEAR_ALL_SELECTED, clearAllSelected);
	}

	public void setTextPriority(final int currentTextPriority) {
		setProperty(PROPERTY_TEXT_PRIORITY, currentTextPriority);
	}

	/**
	 * Takes a long but narrows it to int. Values above Integer.MAX_VALUE wrap, so 2147483648 is
	 * stored as -2147483648.
	 */
	public void setTimeToLive(final long timeToLive) {
		setProperty(PROPERTY_TIME_TO_LIVE, (int) timeToLive);
	}

	public void setWebSocketPort(final int webSocketPort) {
		setProperty(PROPERTY_WEB_SOCKET_PORT, webSocketPort);
	}

	public void setWebSocketPriority(final int currentWsPriority) {
		setProperty(PROPERTY_WEB_SOCKET_PRIORITY, currentWsPriority);
	}

	public void setWebSocketSslPort(final int webSocketSslPort) {
		setProperty(PROPERTY_WEB_SOCKET_SSL_PORT, webSocketSslPort);
	}

	public void setWebSocketTransportEnabled(final boolean webSocketTransportEnabled) {
		setProperty(PROPERTY_WEB_SOCKET_TRANSPORT_ENABLED, webSocketTransportEnabled);
	}

	public void setXmlEncoding(final boolean xmlEncoding) {
		setProperty(PROPERTY_XML_ENCODING, xmlEncoding);
	}

	/**
	 * Registers defaults with setDefaultProperty. Only the SOAP and WebSocket priorities are
	 * registered here; the text, gzip, payload and EXI priorities rely on the defaults their
	 * getters pass.
	 */
	@Override
	protected void createDefaultConfiguration() {
		try {
			// Uses "3.0.0" when ConfigOptions has no config yet, so defaults can still be built
			// before the GUI configuration exists.
			final String version = ConfigOptions.getConfig() == null ? "3.0.0" : ConfigOptions.getConfig().getSchemaVersion();
			setStartupCommandsFromSchema(version);
		} catch (final Exception e) {
			LoggerFacade.infof("Error setting schema commands. (%s)", e.getMessage());
		}
		setDefaultProperty(PROPERTY_ACK_TIMEOUT, DEFAULT_SOAP_TIMEOUT);
		setDefaultProperty(PROPERTY_AUTOMATE_MULTICAST, DEFAULT_AUTOMATE_MULTICAST);
		setDefaultProperty(PROPERTY_DATE_TIME_DELTA, DEFAULT_DATETIME_DELTA);
		setDefaultProperty(PROPERTY_EXI_ENCODING, DEFAULT_EXI_ENCODING);
		setDefaultProperty(PROPERTY_FAIL_GAT_VERIFICATION, DEFAULT_FAIL_GAT_VERIFICATION);
		setDefaultProperty(PROPERTY_GZIP_IN_HTTP_STACK, DEFAULT_GZIP_IN_HTTP_STACK);
		setDefaultProperty(PROPERTY_GZIP_PAYLOAD, DEFAULT_GZIP_PAYLOAD);
		setDefaultProperty(PROPERTY_KEEP_ALIVE_INTERVAL, DEFAULT_KEEP_ALIVE_TIMER);
		setDefaultProperty(PROPERTY_SOAP_PORT, DEFAULT_SOAP_PORT);
		setDefaultProperty(PROPERTY_SOAP_TRANSPORT_ENABLED, DEFAULT_SOAP_TRANSPORT_ENABLED);
		setDefaultProperty(PROPERTY_SSL_PORT, DEFAULT_SSL_PORT);
		setDefaultProperty(PROPERTY_STARTUP_SEQUENCE_CLEAR_ALL_SELECTED, DEFAULT_STARTUP_SEQUENCE_CLEAR_ALL);
		setDefaultProperty(PROPERTY_TIME_TO_LIVE, DEFAULT_TIME_TO_LIVE);
		setDefaultProperty(PROPERTY_WEB_SOCKET_PORT, DEFAULT_WEB_SOCKET_PORT);
		setDefaultProperty(PROPERTY_WEB_SOCKET_TRANSPORT_ENABLED, DEFAULT_WEB_SOCKET_TRANSPORT_ENABLED);
		setDefaultProperty(PROPERTY_WEB_SOCKET_SSL_PORT, DEFAULT_WEB_SOCKET_SSL_PORT);
		setDefaultProperty(PROPERTY_XML_ENCODING, DEFAULT_XML_ENCODING);
		setDefaultProperty(PROPERTY_SOAP_PRIORITY, DEFAULT_SOAP_PRIORITY);
		setDefaultProperty(PROPERTY_WEB_SOCKET_PRIORITY, DEFAULT_WEB_SOCKET_PRIORITY);
	}

	protected TransportServiceConfigDefinition createTransportConfigDef() {
		final ConfigOptions config = ConfigOptions.getConfig();
		final HostId hostId = config.getHostId();
		final String hostPath = config.getHostPath();
		// Trim off the last component of the version number, i.e. 3.0.0.0 - > 3.0.0
		final int lastOffset = config.getSchemaVersion().lastIndexOf(".");
		// A schema version with no dot gives lastIndexOf -1, and substring(0, -1) then throws
		// StringIndexOutOfBoundsException out of this method.
		final String schemaVersion = config.getSchemaVersion().substring(0, lastOffset);
		final TransportServiceConfigDefinition result = new TransportServiceConfigDefinition();
		if (isSoapTransportEnabled()) {
			// The plain-HTTP SOAP port is added only outside the student edition.
			if (!GuiDataModelFacade.isFeatureEnabled("studentEdition")) {
				// Inside this branch the studentEdition flag passed to addPort is always false,
				// because the branch is only entered when the feature is off.
				TransportServiceConfigDefinition.PortDef port = result.addPort(getSoapPort(), hostId, G2SSchemaVersion.getInstance(config.getSchemaVersion()), GuiDataModelFacade.isFeatureEnabled("studentEdition"));
				URI uri = UriUtil.buildUri("http://0.0.0.0:" + getSoapPort() + hostPath);
				TransportServiceConfigDefinition.TransportDef transportDef = port.addTransport(uri, GsaProtocolType.G2S, schemaVersion, TranscriptManager.End.HOST, GsaTransportType.SOAP, "1.1", getSoapPriority());
				if (isXmlEncoding()) {
					transportDef.addEncoding(GsaEncodingType.TEXT, getTextPriority());
				}
				if (isGzipInHttpStack()) {
					transportDef.addEncoding(GsaEncodingType.GZIP, getGzipPriority());
				}
				// The GZIP_PAYLOAD encoding is offered only on SOAP transports. The WebSocket
				// transports offer EXI in its place.
				if (isGZipPayload()) {
					transportDef.addEncoding(GsaEncodingType.GZIP_PAYLOAD, getPayloadPriority());
				}
			}
			// The HTTPS SOAP port is added whenever SOAP is enabled, including in the student
			// edition. Here the real studentEdition flag reaches addPort.
			TransportServiceConfigDefinition.PortDef port = result.addPort(getSslPort(), hostId, G2SSchemaVersion.getInstance(config.getSchemaVersion()), GuiDataModelFacade.isFeatureEnabled("studentEdition"));
			URI uri = UriUtil.buildUri("https://0.0.0.0:" + getSslPort() + hostPath);
			TransportServiceConfigDefinition.TransportDef transportDef = port.addTransport(uri, GsaProtocolType.G2S, schemaVersion, TranscriptManager.End.HOST, GsaTransportType.SOAP, "1.1", getSoapPriority());
			if (isXmlEncoding()) {
				transportDef.addEncoding(GsaEncodingType.TEXT, getTextPriority());
			}
			if (isGzipInHttpStack()) {
				transportDef.addEncoding(GsaEncodingType.GZIP, getGzipPriority());
			}
			if (isGZipPayload()) {
				transportDef.addEncoding(GsaEncodingType.GZIP_PAYLOAD, getPayloadPriority());
			}
		}
		// WebSocket ports need both the transport switch and a non-student edition; otherwise no
		// ws or wss port is added.
		if (isWebSocketTransportEnabled()) {
			if (!GuiDataModelFacade.isFeatureEnabled("studentEdition")) {
				TransportServiceConfigDefinition.PortDef port = result.addPort(getWebSocketPort(), hostId, G2SSchemaVersion.getInstance(config.getSchemaVersion()), GuiDataModelFacade.isFeatureEnabled("studentEdition"));
				// WebSocket URIs carry only host and port, without hostPath, and declare transport
				// version "2.0" instead of SOAP's "1.1".
				URI uri = UriUtil.buildUri("ws://0.0.0.0:" + getWebSocketPort());
				TransportServiceConfigDefinition.TransportDef transportDef = port.addTransport(uri, GsaProtocolType.G2S, schemaVersion, TranscriptManager.End.HOST, GsaTransportType.WEB_SOCKET, "2.0", getWebSocketPriority());
				if (isXmlEncoding()) {
					transportDef.addEncoding(GsaEncodingType.TEXT, getTextPriority());
				}
				if (isGzipInHttpStack()) {
					transportDef.addEncoding(GsaEncodingType.GZIP, getGzipPriority());
				}
				if (isExiEncoding()) {
					transportDef.addEncoding(GsaEncodingType.EXI, getExiPriority());
				}
				// Reuses port, uri and transportDef for the wss endpoint, which takes the same
				// encodings as the plain ws one.
				port = result.addPort(getWebSocketSslPort(), hostId, G2SSchemaVersion.getInstance(config.getSchemaVersion()), GuiDataModelFacade.isFeatureEnabled("studentEdition"));
				uri = UriUtil.buildUri("wss://0.0.0.0:" + getWebSocketSslPort());
				transportDef = port.addTransport(uri, GsaProtocolType.G2S, schemaVersion, TranscriptManager.End.HOST, GsaTransportType.WEB_SOCKET, "2.0", getWebSocketPriority());
				if (isXmlEncoding()) {
					transportDef.addEncoding(GsaEncodingType.TEXT, getTextPriority());
				}
				if (isGzipInHttpStack()) {
					transportDef.addEncoding(GsaEncodingType.GZIP, getGzipPriority());
				}
				if (isExiEncoding()) {
					transportDef.addEncoding(GsaEncodingType.EXI, getExiPriority());
				}
			}
		}
		// With both transports disabled, the definition is returned with no ports.
		return result;
	}

}
