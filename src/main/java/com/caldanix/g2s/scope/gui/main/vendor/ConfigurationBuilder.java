/*
 * Turns the GUI's ConfigOptions, the DataModelManagerConfig singleton, system properties and the
 * cached license into one SmartHostConfig that lists every service and algorithm the simulated
 * host runs. The constructor takes a snapshot of the bind addresses, host id, time to live and
 * license, so later option changes need a new builder. build dispatches on host type. Two types
 * get buildTheConfig directly, while both SBX types run that same full build, clear its algorithms
 * and add their own set. buildTheConfig creates the empty config first, then adds services, writes
 * the startup script, adds algorithms, tunes EGM settings and may swap in DR algorithms last.
 */
package com.caldanix.g2s.scope.gui.main.vendor;

import com.caldanix.dolphin.algorithms.bonus.DrBonusAlgorithmConfig;
import com.caldanix.dolphin.algorithms.dr.DrAlgorithmConfig;
import com.caldanix.dolphin.algorithms.meters.DrMetersAlgorithmConfig;
import com.caldanix.dolphin.algorithms.player.DrPlayerAlgorithmConfig;
import com.caldanix.dolphin.services.dr.DrServiceConfig;
import com.caldanix.dolphin.services.rsc.RawSocketClientServiceConfig;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.engine.services.egmbuilder.RgsVirtualEgmBuilderServiceConfig;
import com.caldanix.g2s.scope.engine.services.transport.RgsTransportServiceConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.bonus.BonusAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.cabinet.CabinetAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.cashout.CashoutAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.central.CentralAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.coinacceptor.CoinAcceptorAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.commconfig.CommConfigAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.communications.CommunicationsAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.datamodel.RgsDataModelAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.deviceconfig.RgsDeviceConfigAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.dft.RgsDftAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.download.DownloadAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.employee.RgsEmployeeAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.eventhandler.EventHandlerAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.gameplay.GamePlayAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.gat.GatAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.handpay.HandpayAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.hopper.HopperAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.idreader.IdReaderAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.informedplayer.InformedPlayerAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.mediadisplay.RgsMediaDisplayAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.meters.MetersAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.mystery.RgsMysteryAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.noteacceptor.NoteAcceptorAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.notedispenser.NoteDispenserAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.optionconfig.OptionConfigAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.player.PlayerAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.printer.PrinterAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.progressive.ProgressiveAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.bonus.RgsIgtSbxDocumentedBonusAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.cabinet.RgsIgtSbxDocumentedCabinetAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.central.RgsIgtSbxDocumentedCentralAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.coinacceptor.RgsIgtSbxDocumentedCoinAcceptorAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.commconfig.RgsIgtSbxDocumentedCommConfigAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.communications.RgsIgtSbxDocumentedCommunicationsAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.datamodel.RgsIgtSbxDocumentedDataModelAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.download.RgsIgtSbxDocumentedDownloadAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.eventhandler.RgsIgtSbxDocumentedEventHandlerAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.gameplay.RgsIgtSbxDocumentedGamePlayAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.gat.RgsIgtSbxDocumentedGatAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.handpay.RgsIgtSbxDocumentedHandpayAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.hopper.RgsIgtSbxDocumentedHopperAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.idreader.RgsIgtSbxDocumentedIdReaderAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.mediadisplay.RgsIgtSbxDocumentedMediaDisplayAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.meters.RgsIgtSbxDocumentedMetersAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.noteacceptor.RgsIgtSbxDocumentedNoteAcceptorAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.notedispenser.RgsIgtSbxDocumentedNoteDispenserAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.optionconfig.RgsIgtSbxDocumentedOptionConfigAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.player.RgsIgtSbxDocumentedPlayerAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.printer.RgsIgtSbxDocumentedPrinterAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.progressive.RgsIgtSbxDocumentedProgressiveAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.startup.RgsIgtSbxDocumentedStartupAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.storage.RgsIgtSbxDocumentedStorageAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.voucher.RgsIgtSbxDocumentedVoucherAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.wat.RgsIgtSbxDocumentedWatAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.bonus.RgsIgtSbxObservedBonusAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.cabinet.RgsIgtSbxObservedCabinetAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.central.RgsIgtSbxObservedCentralAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.coinacceptor.RgsIgtSbxObservedCoinAcceptorAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.commconfig.RgsIgtSbxObservedCommConfigAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.communications.RgsIgtSbxObservedCommunicationsAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.datamodel.RgsIgtSbxObservedDataModelAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.download.RgsIgtSbxObservedDownloadAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.eventhandler.RgsIgtSbxObservedEventHandlerAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.gameplay.RgsIgtSbxObservedGamePlayAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.gat.RgsIgtSbxObservedGatAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.handpay.RgsIgtSbxObservedHandpayAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.hopper.RgsIgtSbxObservedHopperAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.idreader.RgsIgtSbxObservedIdReaderAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.mediadisplay.RgsIgtSbxObservedMediaDisplayAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.meters.RgsIgtSbxObservedMetersAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.noteacceptor.RgsIgtSbxObservedNoteAcceptorAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.notedispenser.RgsIgtSbxObservedNoteDispenserAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.optionconfig.RgsIgtSbxObservedOptionConfigAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.player.RgsIgtSbxObservedPlayerAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.printer.RgsIgtSbxObservedPrinterAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.progressive.RgsIgtSbxObservedProgressiveAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.startup.RgsIgtSbxObservedStartupAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.storage.RgsIgtSbxObservedStorageAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.voucher.RgsIgtSbxObservedVoucherAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.wat.RgsIgtSbxObservedWatAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.smartcard.SmartCardAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.spc.RgsSpcAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.startup.RgsStartupAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.storage.StorageAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.voucher.VoucherAlgorithmConfig;
import com.caldanix.g2s.scope.engine.v1.algorithms.wat.WatAlgorithmConfig;
import com.caldanix.g2s.scope.gui.main.G2SScopeMainBrowser;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.config.SmartHostConfigIO;
import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.InformedPlayerCommandHandler;
import com.caldanix.g2s.smarthost.v1.algorithms.playerdemo.PlayerDemoAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.PlatformBasedEgmFactory;
import com.caldanix.g2s.smarthost.v1.hosts.SbxDocumentedSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SbxObservedSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostType;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.services.bonus.BonusServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.centraloutcome.CentralOutcomeServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.centraloutcomedb.CentralOutcomeDbServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.employee.EmployeeServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.exicontent.ExiContentServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.gat.GatManagementServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabaseMode;
import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.ipdatabase.InformedPlayerDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.jolokia.JolokiaService;
import com.caldanix.g2s.smarthost.v1.services.jolokia.JolokiaServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.mediadisplaycontent.MediaDisplayContentServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.mediadisplaydatabase.MediaDisplayDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.mystery.MysteryServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase.MysteryAwardsDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.progressive.ProgressiveServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressiveDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.remote.RemoteControlCloneServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.scriptrunner.ScriptRunnerServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.scriptscheduler.ScriptSchedulerServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.transcript1.Transcript1ServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.voucherdatabase.VoucherDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabaseServiceConfig;
import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.dmv.DmvServiceConfig;
import com.caldanix.gsa.common.services.executor.ExecutorServiceConfig;
import com.caldanix.gsa.common.services.exi.ExiServiceConfig;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceConfig;
import com.caldanix.gsa.common.services.gc.GarbageCollectorServiceConfig;
import com.caldanix.gsa.common.services.history.HistoryServiceConfig;
import com.caldanix.gsa.common.services.http.HttpHostingServiceConfig;
import com.caldanix.gsa.common.services.jdbc.JdbcServiceConfig;
import com.caldanix.gsa.common.services.jmxmonitor.JmxMonitorServiceConfig;
import com.caldanix.gsa.common.services.rest.RestLauncherServiceConfig;
import com.caldanix.gsa.common.services.transcript2.Transcript2ServiceConfig;
import com.caldanix.gsa.common.smartcard.services.SmartCardServiceConfig;
import com.caldanix.gsa.common.smartcard.services.strategies.SmartCardCacheStrategy;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineConfig;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusActivityMulticast;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAlive;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryValue;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryValueMulticast;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveValue;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveValueMulticast;
import com.caldanix.gsa.g2s.core.enums.ProgressivePayMethod;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactorySkeleton;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.core.utils.UriUtil;
import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.applications.license.ApplicationLicenseManager;
import uber.prime.types.UberDuration;
import uber.prime.types.XmlContent;
import uber.prime.utils.ContinuousIntegrationUtils;
import uber.prime.utils.DateUtil;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.NetworkUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.UberEnvironment;
import uber.prime.utils.ValidateUtils;

/**
 * Abstract, so a concrete subclass fixes the schema version, EGM factory class and host type
 * through the protected constructor. Subclasses may override createTransportServiceConfig,
 * generateConfigDir, getMarlieScriptBuilder and isHighPerformance to change parts of the build,
 * while buildTheConfig itself is final.
 */
public abstract class ConfigurationBuilder
{
    /**
     * System property key for the EGM cap that buildTheConfig passes to the virtual EGM builder's
     * maxEgms.
     */
    public static final String MAX_EGM_PROPERTY = "com.caldanix.g2s.scope.MAX_EGMS";

    /**
     * Read once, when the class loads, from the com.caldanix.g2s.scope.MAX_EGMS system property,
     * with 5 as the fallback. Changing the property later has no effect in a running JVM.
     */
    private static final int DEFAULT_MAX_EGMS = PropertiesUtil.getProperty(MAX_EGM_PROPERTY, 5);
    /**
     * Fixed cap passed as the last argument of VoucherDatabaseServiceConfig; unlike the EGM cap,
     * no property can override it.
     */
    private static final int DEFAULT_MAX_VOUCHERS = 500;

    /**
     * Plain-HTTP listen URL computed once by getBindAddress. It feeds the host entry in
     * loadSmartHostConfig and the URI list in buildHostUris.
     */
    private final String bindAddress;
    /**
     * Holds the fully qualified class name of the EGM factory rather than the Class, so
     * newEmptyConfig receives it as text.
     */
    private final String egmFactory;
    /**
     * Host identity read from ConfigOptions at construction and passed to each service and
     * algorithm config that takes one, so they all name the same host.
     */
    private final HostId hostId;
    /**
     * Chooses the branch in build; any value outside the four handled types makes build throw.
     */
    private final SmartHostType hostType;
    /**
     * License fetched once at construction; every isLicenseFeatureEnabled call queries this same
     * object.
     */
    private final ApplicationLicenseManager.ApplicationLicense license;
    /**
     * HTTPS listen URL from getSslBindAddress. It is paired with bindAddress in the host entry and
     * supplies the SSL port in buildHostUris.
     */
    private final String sslBindAddress;
    /**
     * Protocol schema version stamped into the config metadata and passed to each versioned
     * service and algorithm config.
     */
    private final G2SSchemaVersion schemaVersion;
    /**
     * Time to live copied at construction and used only to build the old-school Marlie script.
     * buildTheConfig reads the data model's value again for the EGM builder and the MTP service,
     * so the two can differ if the data model changes in between.
     */
    private final long timeToLive;

    private static String getBindAddress(final ConfigOptions configOptions, final DataModelManagerConfig dataModel)
    {
        // Append the configured host path.
        final String hostPath = configOptions.getHostPath();

        // The sentinel match ignores case, so <ALL_ADDRESSES> also selects the wildcard. Because
        // equalsIgnoreCase is called on the literal, a null option falls through to the else
        // branch instead of throwing here.
        if ("<all_addresses>".equalsIgnoreCase(configOptions.getBindToAddress()))
        {
            return ("http://0.0.0.0:" + dataModel.getSoapPort() + hostPath);
        }
        else
        {
            // Any other value, whether a host name or an IP, is inserted as given with no
            // checking.
            return ("http://" + configOptions.getBindToAddress() + ":" + dataModel.getSoapPort() + hostPath);
        }
    }

    private static String getSslBindAddress(final ConfigOptions configOptions, final DataModelManagerConfig dataModel)
    {
        // Append the configured host path.
        final String hostPath = configOptions.getHostPath();

        // The SSL address is its own option, so HTTP can bind to all addresses while HTTPS binds
        // to one address, or the reverse.
        if ("<all_addresses>".equalsIgnoreCase(configOptions.getSslBindToAddress()))
        {
            return ("https://0.0.0.0:" + dataModel.getSslPort() + hostPath);
        }
        else
        {
            return ("https://" + configOptions.getSslBindToAddress() + ":" + dataModel.getSslPort() + hostPath);
        }
    }

    /**
     * Only subclasses can call this constructor. It reads the ConfigOptions and
     * DataModelManagerConfig singletons, so both must already be loaded, and the addresses, host
     * id and time to live it copies stay fixed for this builder's life.
     */
    protected ConfigurationBuilder(final G2SSchemaVersion schemaVersion,
                                   final Class<? extends CommsManagerEgmFactorySkeleton> egmFactory,
                                   final SmartHostType hostType)
    {
        // One data-model lookup supplies both ports and the time to live below.
        DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();

        this.schemaVersion = schemaVersion;
        // Only the class name is kept, as text for newEmptyConfig.
        this.egmFactory = egmFactory.getName();
        this.hostType = hostType;
        // Both addresses are derived from the current options and data model, before any of the
        // checks below run.
        this.bindAddress = getBindAddress(ConfigOptions.getConfig(), dataModel);
        this.sslBindAddress = getSslBindAddress(ConfigOptions.getConfig(), dataModel);
        this.hostId = ConfigOptions.getConfig().getHostId();
        this.timeToLive = dataModel.getTimeToLive();

        ValidateUtils.notNull(this.egmFactory,
                              "The egmFactory configuration parameter is null");
        ValidateUtils.notNull(this.bindAddress, "The bind address came out null");
        ValidateUtils.notNull(this.sslBindAddress, "The ssl bind address came out null");

        // Cache the license for later querying.
        this.license = ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense();
    }

    /**
     * Not all builders require all inputs, but this gives us a single signature to call into for
     * getting a SmartHostConfig object.
     * 
     * @param marlieScript
     *        A Marlie script to use OR null for old-school builder.
     * @param smartHostDef
     *        A description of the selected Smart Host to simulate (RGS vs. SBX).
     * @return A config file.
     * @throws ConfigurationBuilderException
     *         An RGS exception type when no config file can be built.
     */
    public SmartHostConfig build(final MarlieScript marlieScript,
                                 final SmartHostDef smartHostDef) throws ConfigurationBuilderException
    {
        // Declared final and assigned once in each branch, so the compiler ensures that every path
        // either sets a config or throws.
        final SmartHostConfig result;

        // The type is read through the getter, so a subclass that overrides getHostType changes
        // the dispatch.
        final SmartHostType type = getHostType();

        // Both CaldaNix host types share the full RGS build. For these types smartHostDef is
        // ignored and may be null.
        if (type.equals(SmartHostType.CALDANIX_GSA) || type.equals(SmartHostType.CALDANIX_IGT))
        {
            // A null marlieScript here makes buildTheConfig generate and save the old-school
            // startup script.
            result = buildTheConfig(marlieScript);
        }
        else if (type.equals(SmartHostType.SBX_DOCUMENTED))
        {
            // The cast throws ClassCastException when the definition is of another type. A null
            // definition passes the cast but fails inside createIgtSbxDocumentedConfiguration, and
            // only after the whole base build has already run.
            result = createIgtSbxDocumentedConfiguration((SbxDocumentedSmartHostDef) smartHostDef);
        }
        else if (type.equals(SmartHostType.SBX_OBSERVED))
        {
            // Same cast rule as the documented branch; the observed path also reads
            // getCommsDisabledCount from the definition.
            result = createSbxObservedConfiguration((SbxObservedSmartHostDef) smartHostDef);
        }
        else
        {
            // Throws an unchecked IllegalArgumentException, not ConfigurationBuilderException, so
            // a caller that catches only the declared exception will not catch an unsupported
            // type.
            throw new IllegalArgumentException("We do not support " + type);
        }

        return result;
    }

    /**
     * A convenience method for old-school RGS builder without having to pass in a null value.
     * 
     * @return A built config.
     * @throws ConfigurationBuilderException
     *         An RGS exception.
     */
    public SmartHostConfig buildOldSchoolConfiguration() throws ConfigurationBuilderException
    {
        // Passes null for both the script and the host definition. This only works when the host
        // type is CALDANIX_GSA or CALDANIX_IGT, because the SBX paths need a non-null definition.
        return build(null, null);
    }

    /**
     * Gets the type of the host that this configuration represents.
     * 
     * @return The type of host being configured.
     */
    public SmartHostType getHostType()
    {
        // Returns the type fixed at construction; build reads it through this getter on each call.
        return this.hostType;
    }

    /**
     * Builds the RGS configuration with all of its services and algorithms.
     * 
     * @param marlieScript
     *        A script to use or null for old-school behavior.
     * @return A built SmartHostConfig object.
     * @throws ConfigurationBuilderException
     *         An RGS processing exception.
     */
    protected final SmartHostConfig buildTheConfig(final MarlieScript marlieScript) throws ConfigurationBuilderException
    {
        // A null script is only logged at this point. computeStartupScript later replaces it with
        // the old-school script, after all services are added.
        if (marlieScript == null)
        {
            LoggerFacade.infof("Building old school configuration.");
        }

        // Both singletons are looked up again here. Service settings below therefore use the
        // current option values, while the host addresses come from the constructor's snapshot.
        final ConfigOptions configOptions = ConfigOptions.getConfig();
        final DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
        // The empty config with its host entry must exist first, because every later step adds to
        // it or adjusts it. A failure there surfaces as ConfigurationBuilderException.
        final SmartHostConfig config = loadSmartHostConfig();
        // Four transport-level flags are copied straight from the data model.
        // isFailGatVerification is read again for the GAT management service and the GAT
        // algorithm, so all three agree.
        config.setGzipInHttpStackSupported(DataModelManagerConfig.getInstance().isGzipInHttpStack());
        config.setGzipPayloadSupported(DataModelManagerConfig.getInstance().isGZipPayload());
        config.setAutomateMulticast(DataModelManagerConfig.getInstance().isAutomateMulticast());
        config.setFailGatVerification(DataModelManagerConfig.getInstance().isFailGatVerification());
        config.setCommandIdResetMode(configOptions.getCommandIdResetMode(), configOptions.getCommandIdResetValue());
        // configDir always ends with a separator, so the database file names below can be appended
        // directly. With the default ../conf/, the filing cabinet lands in
        // ../conf/filing-cabinet.xml.
        final String configDir = generateConfigDir();

        //
        // Config file meta data
        //
        config.getMetaData().setName("RGS Configuration File");
        // The author falls back to Unknown when the user.name system property is absent.
        config.getMetaData().setAuthor(PropertiesUtil.getProperty("user.name", "Unknown"));
        config.getMetaData().setDescription("The RGS Configuration File");
        config.getMetaData().setSummary("Auto created RGS Configuration File");
        config.getMetaData().setCreateDate(DateUtil.newInstance());
        config.getMetaData().setLastModifiedDate(DateUtil.newInstance());
        // The metadata records the protocol version as the schema version's string form, the same
        // version that each versioned config below receives.
        config.getMetaData().setG2sProtocolVersion(this.schemaVersion.getSchemaVersionAsString());

        // Three digit version number on the config.
        config.getMetaData().setVersion("1.0.0");
        //
        // Create the default set of platform services.
        //
        config.add(new FilingCabinetServiceConfig(configDir + "filing-cabinet.xml"));
        // These three platform services take no settings from the options or the data model.
        config.add(new ExecutorServiceConfig());
        config.add(new RestLauncherServiceConfig());
        config.add(new HttpHostingServiceConfig());

        // Set up the MediaDisplayContentService here
        config.add(new MediaDisplayContentServiceConfig(buildHostUris()));

        // Specify the port number for Derby
        config.add(new JdbcServiceConfig(configOptions.getDerbyPort(), configOptions.isClearDatabaseOnStartup()));

        // Add in the GAT host-based service.
        config.add(new GatManagementServiceConfig(this.hostId, dataModel.isFailGatVerification()));

        // Add the EXI content service.
        config.add(new ExiContentServiceConfig(buildHostUris()));

        // Setup the RGS Comms Config
        final RgsVirtualEgmBuilderServiceConfig.Builder builder =
            new RgsVirtualEgmBuilderServiceConfig.Builder(this.schemaVersion, this.hostId);
        // maxEgms uses the cap read from the MAX_EGMS property at class load, with a default of 5.
        // The same sync timer getter also feeds the EGM communications config further down, so the
        // two values stay in step.
        builder.syncTimer(configOptions.getCommunicationsSyncTimer()).maxEgms(DEFAULT_MAX_EGMS);

        // Keep the Comms Disabled / Communications / Game Play dance turned off.
        builder.doCommsDisabledDance(false);

        // Do not delete EGMs on the smart host.
        builder.deleteEgms(false);

        // The namespace negotiation behavior is passed through from ConfigOptions without
        // interpretation here.
        builder.negotiateNamespaceBehavior(configOptions.getNegotiateNamespaceBehavior());

        // Make the EGM Builder use the Default Time To Live.
        builder.defaultTimeToLive(DataModelManagerConfig.getInstance().getTimeToLive());

        // Now build the builder and add it to the RGS services
        config.add(builder.build());

        //
        // Add Jolokia as a service when it is enabled.
        //
        if (JolokiaService.isJolokiaEnabled())
        {
            // This config is added only when JolokiaService.isJolokiaEnabled returns true;
            // otherwise the config has no such service.
            config.add(new JolokiaServiceConfig());
        }

        //
        // Add the JMX Monitor Service when running in *development* mode.
        //
        if (EclipseUtil.isInsideOfEclipse() || ContinuousIntegrationUtils.isInsideContinuousIntegration())
        {
            // The monitor watches three platform MXBeans, Runtime, Memory and Threading, by their
            // standard java.lang object names.
            final List<String> objectNames = new ArrayList<String>();
            objectNames.add("java.lang:type=Runtime");
            objectNames.add("java.lang:type=Memory");
            objectNames.add("java.lang:type=Threading");

            // Uses a 30 minute duration and writes to jmx-monitor.xml among the environment's log
            // files.
            config.add(new JmxMonitorServiceConfig(UberDuration.C_30_MINUTES,
                                                   objectNames,
                                                   UberEnvironment.getLogFile("jmx-monitor.xml"),
                                                   1));
        }

        //
        // Add GarbageCollectorService.
        //
        config.add(new GarbageCollectorServiceConfig());

        //
        // Configure the various services.
        //
        Transcript1ServiceConfig t1Config =
            new Transcript1ServiceConfig(this.schemaVersion,
                                         this.hostId,
                                         ConfigOptions.getConfig().getDerbyPort(),
                                         ConfigOptions.getConfig().isClearDatabaseOnStartup(),
                                         ConfigOptions.getConfig().isFilterAcks(),
                                         ConfigOptions.getConfig().isFilterKeepAlives(),
                                         ConfigOptions.getConfig().isFilterSetProgressiveValues(),
                                         ConfigOptions.getConfig().isFilterBonusActivities(),
                                         ConfigOptions.getConfig().isFilterSetMysteryValues(),
                                         false);
        // The Transcript 1 service receives each message filter flag directly, while the
        // Transcript 2 builder below derives its own filters from the same flags.
        config.add(t1Config);

        // Transcript 2 is always enabled, and its record cap comes from the G2S transcript lines
        // option.
        Transcript2EngineConfig.Builder t2Builder =
            Transcript2EngineConfig.builder().enabled(true).maxRecords(configOptions.getG2sTranscriptLines());

        // Add dbTranscriptEnabled flag.
        t2Builder.dbTranscriptEnabled(configOptions.isSaveTranscriptToDatabase());

        //
        // Filter good G2S acks when asked to, or when any message filter is on.
        //
        boolean filterGoodG2sAcks = configOptions.isFilterAcks();

        // Turn the PFT on/off.
        t2Builder.pftEnabled(configOptions.isPftEnabled());

        // Each enabled filter below adds the command classes to drop and forces filterGoodG2sAcks
        // on. Example: with isFilterAcks false and only isFilterSetMysteryValues true, the two
        // mystery classes are added and the flag still ends true; with every flag false it stays
        // false.
        if (configOptions.isFilterKeepAlives())
        {
            t2Builder.filter(CommunicationsKeepAlive.class);
            filterGoodG2sAcks = true;
        }

        // Progressive and mystery filtering each cover both the direct form and the multicast form
        // of the set-value command.
        if (configOptions.isFilterSetProgressiveValues())
        {
            t2Builder.filter(ProgressiveSetProgressiveValue.class);
            t2Builder.filter(ProgressiveSetProgressiveValueMulticast.class);
            filterGoodG2sAcks = true;
        }

        if (configOptions.isFilterSetMysteryValues())
        {
            t2Builder.filter(MysterySetMysteryValue.class);
            t2Builder.filter(MysterySetMysteryValueMulticast.class);
            filterGoodG2sAcks = true;
        }

        // Bonus filtering covers only the multicast activity command.
        if (configOptions.isFilterBonusActivities())
        {
            t2Builder.filter(BonusBonusActivityMulticast.class);
            filterGoodG2sAcks = true;
        }

        // Set the "Filter Good Acks" flag.
        t2Builder.filterGoodG2sAcks(filterGoodG2sAcks);

        // Set the Transcript 2 Root Class and the Unique Identifier Value.
        t2Builder.rootClass(G2SScopeMainBrowser.class).uniqueIdentifier(configOptions.getUniqueIdentifier());

        // The finished engine config is built only after every filter and flag is set. It is then
        // wrapped in the Transcript 2 service config with the same version and host id.
        Transcript2EngineConfig t2Config = t2Builder.build();
        config.add(new Transcript2ServiceConfig(schemaVersion, hostId, true, t2Config));

        // Add the DMV Service.
        config.add(new DmvServiceConfig());

        // WAT - Add a KeyPair Service to manage KeyPairs and Hash Algorithms.
        config.add(new KeyPairServiceConfig(this.schemaVersion,
                                            this.hostId,
                                            configDir + "key-pair-database.xml",
                                            configOptions.getWatKeypairExpireTimer(),
                                            configOptions.getKeyPairHashAlgorithms(),
                                            configOptions.useManualKeyValues()));

        // Add the Script Runner Service.
        config.add(new ScriptRunnerServiceConfig(schemaVersion, hostId));

        // Load Media Display Database
        config.add(new MediaDisplayDatabaseServiceConfig(this.schemaVersion,
                                                         this.hostId,
                                                         getMediaDisplayDatabaseName()));

        // Add the History Service.
        config.add(new HistoryServiceConfig());

        // Add the ScriptScheduler Service.
        config.add(new ScriptSchedulerServiceConfig(this.schemaVersion,
                                                    this.hostId,
                                                    configOptions.isScheduleManagerEnabled(),
                                                    configOptions.getActiveSchedule()));

        // Configure the ExiService.
        config.add(createExiServiceConfig());

        // Configure the Platform based Transport Service.
        config.add(createTransportServiceConfig(dataModel, config));

        // Add the Multicast Transport Protocol Service after the Platform based Transport Service.
        config.add(new MtpServiceConfig(this.schemaVersion,
                                        this.hostId,
                                        DataModelManagerConfig.getInstance().getTimeToLive(),
                                        DataModelManagerConfig.getInstance().isAutomateMulticast()));

        // Add the Progressive Database Service.
        ProgressiveDatabaseServiceConfig progressiveDatabase = new ProgressiveDatabaseServiceConfig(this.schemaVersion, this.hostId, configDir + "progressive-database.xml");
        // Each database service gets its own XML file under configDir; with the default directory
        // this one is ../conf/progressive-database.xml.
        config.add(progressiveDatabase);

        // Add the Mystery Awards Database Service.
        MysteryAwardsDatabaseServiceConfig mysteryAwardsDatabase = new MysteryAwardsDatabaseServiceConfig(this.schemaVersion, this.hostId, configDir + "mystery-awards-database.xml");
        config.add(mysteryAwardsDatabase);

        // The remote control clone service needs its own license feature. It is served under the
        // /RGS context, on this machine's host name and the configured remote control port.
        if (isLicenseFeatureEnabled("remoteControl"))
        {
            final String hostName = NetworkUtil.getHostName();
            String context = "/RGS";

            // The web app folder differs between an IDE run and an installed layout; both are
            // relative paths.
            String webApp = EclipseUtil.isInsideOfEclipse() ? "../G2sSmartHost/webapp/pages" : "../webapps/RGS";
            RemoteControlCloneServiceConfig remoteControlCloneConfig =
                new RemoteControlCloneServiceConfig(hostName,
                                                    configOptions.getRemoteControlPort(),
                                                    webApp,
                                                    context);
            config.add(remoteControlCloneConfig);
        }

        if (EclipseUtil.isInsideOfEclipse())
        {
        }

        // The central outcome database and the central outcome service are added as a pair, each
        // with the same version and host id.
        config.add(new CentralOutcomeDbServiceConfig(this.schemaVersion,
                                                     this.hostId,
                                                     configDir
                                                                 + "central-outcome-database.xml"));

        config.add(new CentralOutcomeServiceConfig(this.schemaVersion,
                                                   this.hostId));

        // Add Bonus Service.
        config.add(new BonusServiceConfig(this.schemaVersion,
                                          this.hostId,
                                          configOptions.getBonusUpdateInterval(),
                                          configOptions.isBonusUseMulticast(),
                                          new MulticastLocation(configOptions.getBonusMulticastLocation()),
                                          configOptions.isBonusActive()));

        // Add ID Database Service.
        config.add(new IdDatabaseServiceConfig(schemaVersion, hostId, IdDatabaseMode.LOOKUP, configDir
                                                                                             + "id-database.xml"));

        config.add(new WatDatabaseServiceConfig(this.schemaVersion,
                                                this.hostId,
                                                configDir
                                                            + "wat-database.xml"));

        // Vouchering Service Support
        config.add(new VoucherDatabaseServiceConfig(this.schemaVersion,
                                                    this.hostId,
                                                    configDir + "voucher-database.xml",
                                                    configOptions.isVoucherDeleteCurrent(),
                                                    configOptions.isVoucherDeleteRedeemedVouchers(),
                                                    configOptions.isVoucherRedemptionPersistent(),
                                                    configOptions.getVoucherValidationIdPattern(),
                                                    DEFAULT_MAX_VOUCHERS));

        // Add Progressive Service.
        config.add(new ProgressiveServiceConfig(this.schemaVersion,
                                                this.hostId,
                                                configOptions.getProgressiveUpdateInterval(),
                                                ProgressivePayMethod.getInstance(configOptions.getProgressivePayMethod()),
                                                configOptions.isProgressiveUseMulticast(),
                                                new MulticastLocation(configOptions.getProgressiveMulticastLocation()),
                                                configOptions.getProgressiveMessageDuration(),
                                                isHighPerformance()));

        // Add Mystery Service.
        config.add(new MysteryServiceConfig(this.schemaVersion,
                                            this.hostId,
                                            configOptions.getMysteryUpdateInterval(),
                                            configOptions.isMysteryUseMulticast(),
                                            new MulticastLocation(configOptions.getMysteryMulticastLocation()),
                                            isHighPerformance()));

        // The player demo service, and the matching algorithm later, are added only when the
        // playerHost license feature is on.
        if (isLicenseFeatureEnabled("playerHost"))
        {
            // Bolt on the Player Demo Service.
            config.add(new PlayerDemoServiceConfig(this.schemaVersion,
                                                   this.hostId));
        }

        //
        // configure smart card service
        //
        config.add(new SmartCardServiceConfig(new SmartCardCacheStrategy()));

        // Save the startup script to the logs directory and keep its path.
        final String fileName = computeStartupScript(marlieScript);

        // Configure the algorithms.
        // Hook up all of the G2S algorithms.
        config.add(new RgsStartupAlgorithmConfig(schemaVersion,
                                                 hostId,
                                                 fileName,
                                                 isHighPerformance()));

        // The core device algorithms below take only the schema version and host id. Both SBX
        // paths later clear them with removeAllAlgorithms and add their own set.
        config.add(new CabinetAlgorithmConfig(schemaVersion, hostId));
        config.add(new CashoutAlgorithmConfig(schemaVersion, hostId));
        config.add(new CentralAlgorithmConfig(schemaVersion, hostId));
        config.add(new CoinAcceptorAlgorithmConfig(schemaVersion, hostId));
        config.add(new CommConfigAlgorithmConfig(schemaVersion, hostId));
        config.add(new CommunicationsAlgorithmConfig(schemaVersion, hostId));

        // Add the RGS Device Config algorithm when running from the IDE or CI.
        //
        if (EclipseUtil.isInsideOfEclipse()
            || ContinuousIntegrationUtils.isInsideContinuousIntegration())
        {
            // The device config algorithm appears only in IDE or CI runs, so an installed run has
            // no such algorithm.
            config.add(new RgsDeviceConfigAlgorithmConfig(this.schemaVersion, this.hostId));
        }

        config.add(new DownloadAlgorithmConfig(this.schemaVersion, this.hostId));
        // Game play is one of the configs that also takes the high.performance flag, along with
        // the progressive and mystery services and the startup algorithm.
        config.add(new GamePlayAlgorithmConfig(this.schemaVersion, this.hostId, isHighPerformance()));
        // Setup the GAT configuration Fail Validation flag.
        final GatAlgorithmConfig gatConfig = new GatAlgorithmConfig(this.schemaVersion, this.hostId);
        // The GAT failure mode mirrors the data model flag that the GAT management service and the
        // config itself already received.
        gatConfig.setFailValidation(dataModel.isFailGatVerification());
        config.add(gatConfig);
        config.add(new HandpayAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new HopperAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new MetersAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new NoteAcceptorAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new NoteDispenserAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new OptionConfigAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new PlayerAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new PrinterAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new ProgressiveAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new StorageAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsSpcAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new VoucherAlgorithmConfig(this.schemaVersion, this.hostId));

        // Setup WAT Config for Empty ID For Anonymous Transfer.
        final WatAlgorithmConfig watConfig = new WatAlgorithmConfig(this.schemaVersion, this.hostId);
        // The data model decides whether anonymous WAT transfers carry an empty ID.
        watConfig.setEmptyIDForAnonymousTransfers(dataModel.isEmptyIDForAnonymousTransfers());
        config.add(watConfig);

        config.add(new RgsDataModelAlgorithmConfig(this.schemaVersion, this.hostId));

        config.add(new EventHandlerAlgorithmConfig(this.schemaVersion, this.hostId));
        // A ConfigOptions flag decides whether an unknown ID creates a player. Both SBX paths read
        // the same option for their ID reader algorithm.
        config.add(new IdReaderAlgorithmConfig(this.schemaVersion, this.hostId,
                                               configOptions.isCreatePlayerOnUnknownId()));
        // This is the bonus algorithm that the RGE demo block removes by class and replaces when
        // that demo is active.
        config.add(new BonusAlgorithmConfig(this.schemaVersion, this.hostId));

        // Set MysteryAlgorithm to RgsMysteryAlgorithm
        config.add(new RgsMysteryAlgorithmConfig(this.schemaVersion, this.hostId));

        // Add the Smart Card Algorithm.
        config.add(new SmartCardAlgorithmConfig(this.schemaVersion, this.hostId));

        //
        // Add the Marlie Script Player Demo.
        //
        if (isLicenseFeatureEnabled("playerHost"))
        {
            // Licensed the same way as the player demo service added earlier.
            config.add(new PlayerDemoAlgorithmConfig(this.schemaVersion, this.hostId));
        }

        // Set the Keep Alive interval from the data model.
        config.getEgmConfig().getKeepAliveConfig().setKeepAliveInterval(dataModel.getKeepAliveInterval());

        // Set the Communications Sync timer here.
        config.getEgmConfig().getCommunicationsConfig().setSyncTimer(configOptions.getCommunicationsSyncTimer());

        //
        // Enable the response manager when Marlie scripting or the tester toolkit is licensed.
        //
        final boolean marlieScripting = this.isLicenseFeatureEnabled("marlieScripting");
        // Either feature is enough to enable the response manager: it is on when marlieScripting
        // or testerToolkit is licensed, and off only when both are absent.
        final boolean testerToolkit = this.isLicenseFeatureEnabled("testerToolkit");

        config.getEgmConfig().getResponseManagerConfig().setEnabled(marlieScripting || testerToolkit);

        //
        // Support EGM configuration of Communications Transport interactions.
        //
        config.getEgmConfig().getHttpConfig().setHttpConnectionTimeout(configOptions.getHttpConnectionTimeout());
        // The HTTP receive timeout is the data model's ack timeout, while the connection timeout
        // comes from ConfigOptions.
        config.getEgmConfig().getHttpConfig().setHttpReceiveTimeout(dataModel.getAckTimeout());

        //
        // Skip Event Handler Device Commands.
        //
        config.getEgmConfig().getBootstrapAlgorithmConfig().setSkipEventHandlerDeviceCommands(true);

        //
        // Skip Meters Device Commands.
        //
        config.getEgmConfig().getBootstrapAlgorithmConfig().setSkipMetersDeviceCommands(true);

        //
        // Add a wait for Comms Disabled option.
        //
        config.getEgmConfig()
              .getBootstrapAlgorithmConfig()
              .setWaitForCommsDisabledCommand(configOptions.isWaitForCommsDisabledCommand());

        // IP Service database support
        config.add(new InformedPlayerDatabaseServiceConfig(this.schemaVersion,
                                                           this.hostId,
                                                           configDir
                                                                       + "ip-database.xml"));

        // Informed Player Service and Algorithm
        InformedPlayerServiceConfig ipServiceConfig = new InformedPlayerServiceConfig(this.schemaVersion, this.hostId);
        ipServiceConfig.setIpHostAlgorithm(InformedPlayerCommandHandler.IpHostAlgorithm.getInstance(configOptions.getIpHostAlgorithm()));
        ipServiceConfig.setNoPinsMessage(configOptions.getIpNoPinsMessage());
        ipServiceConfig.setNoIdReadersMessage(configOptions.getIpNoIdReadersMessage());
        ipServiceConfig.setKeepAliveCommand(configOptions.getIpKeepAliveCommand());
        ipServiceConfig.setKeepAliveInterval(configOptions.getIpKeepAliveInterval());
        ipServiceConfig.setSetStatePercentage(configOptions.getIpSetStatePercentage());
        ipServiceConfig.setSetStateSessionLimit(configOptions.getIpSetStateSessionLimit());
        ipServiceConfig.setSetGameDelayPercentage(configOptions.getIpSetGameDelayPercentage());
        config.add(ipServiceConfig);

        config.add(new InformedPlayerAlgorithmConfig(this.schemaVersion, this.hostId));

        // Player Service
        config.add(new PlayerServiceConfig(this.schemaVersion, this.hostId, configDir
                                                                           + "player-session-database.xml"));

        // Employee Service
        config.add(new EmployeeServiceConfig(this.schemaVersion, this.hostId, configDir
                                                                              + "employee-database.xml"));

        // RGS Media Display Algorithm
        config.add(new RgsMediaDisplayAlgorithmConfig(this.schemaVersion, this.hostId));

        //
        // Add the RGE Demo Wiring.
        //
        if (this.isLicenseFeatureEnabled("rgeDemo")
            && configOptions.isRgeG2sEngineDemo())
        {
            // Replace the RGS Bonus Algorithm with the DrBonusAlgorithm.
            config.removeAlgorithm(BonusAlgorithmConfig.class);
            // Each DR replacement follows the same order: remove the RGS algorithm by its config
            // class, then add the DR config, so the RGS and DR versions are not both added.
            final DrBonusAlgorithmConfig bonusAlgConfig =
                new DrBonusAlgorithmConfig(this.schemaVersion, this.hostId);
            // setRunInitializer(false) is applied to each of the four DR algorithms added in this
            // block: bonus, meters, player and DR.
            bonusAlgConfig.setRunInitializer(false);
            config.add(bonusAlgConfig);

            // Replace the RGS Meters Algorithm with the DrMetersAlgorithm.
            config.removeAlgorithm(MetersAlgorithmConfig.class);
            // The meters replacement takes the option that decides whether meter updates are sent.
            final DrMetersAlgorithmConfig metersAlgConfig =
                new DrMetersAlgorithmConfig(this.schemaVersion, this.hostId,
                                            configOptions.isRgeSendMetersUpdates());
            metersAlgConfig.setRunInitializer(false);
            config.add(metersAlgConfig);

            // Replace the RGS Player Algorithm with the DrPlayerAlgorithm.
            config.removeAlgorithm(PlayerAlgorithmConfig.class);
            final DrPlayerAlgorithmConfig playerAlgConfig =
                new DrPlayerAlgorithmConfig(this.schemaVersion, this.hostId,
                                            configOptions.isRgeSendPlayerSession());
            playerAlgConfig.setRunInitializer(false);
            config.add(playerAlgConfig);

            // Setup the Raw Socket Client
            final RawSocketClientServiceConfig rawSocketConfig =
                new RawSocketClientServiceConfig(this.schemaVersion, this.hostId,
                                                 configOptions.isRgeSendJsonEventFeed(),
                                                 configOptions.getRgeJsonSystemLocation(),
                                                 configOptions.getRgeJsonSystemPort());
            // The raw socket client and the DR service both read isRgeSendJsonEventFeed, so the
            // JSON feed flag reaches both.
            config.add(rawSocketConfig);

            // Setup the DR Algorithm
            final DrAlgorithmConfig drAlgConfig =
                new DrAlgorithmConfig(this.schemaVersion, this.hostId,
                                      configOptions.getRgeEgmIdleTimeOut(),
                                      configOptions.isRgeSendGameWonEvents(),
                                      configOptions.isRgeSendServiceLampEvents(),
                                      configOptions.isRgeSendEgmEvents());
            drAlgConfig.setRunInitializer(false);
            config.add(drAlgConfig);

            // Setup the DR Service Config
            config.add(new DrServiceConfig(this.schemaVersion, this.hostId,
                                           configOptions.getRgeSystemLocation(),
                                           configOptions.getRgePingInterval(),
                                           configOptions.getRgePort(),
                                           configOptions.isRgeSendJsonEventFeed()));
        }

        // RGS DFT Algorithm
        config.add(new RgsDftAlgorithmConfig(schemaVersion, hostId));
        // RGS Employee Algorithm
        config.add(new RgsEmployeeAlgorithmConfig(schemaVersion, hostId));

        // The returned config ends with the DFT and employee algorithms, which are added whether
        // or not the DR block ran.
        return config;
    }

    /**
     * Sub-class should override if they want to create something else.
     * 
     * @param dataModel
     *        The {@link DataModelManagerConfig} object.
     * @param smartHostConfig
     *        A smart host's config.
     * @return A Transport service's config.
     */
    protected PlatformServiceConfig createTransportServiceConfig(final DataModelManagerConfig dataModel,
                                                                 final SmartHostConfig smartHostConfig)
    {
        // The default transport uses the data model's transport definition, a new
        // PlatformBasedEgmFactory and the partly built config. buildTheConfig adds it after the
        // EXI service and before the MTP service.
        return new RgsTransportServiceConfig(dataModel.getTransportServiceConfigDef(),
                                             new PlatformBasedEgmFactory(),
                                             smartHostConfig);
    }

    /**
     * Gets the configuration directory.
     */
    protected String generateConfigDir()
    {
        // The uber.core.config property overrides the default ../conf/ directory.
        String configDir = PropertiesUtil.getProperty("uber.core.config", "../conf/");
        // Example: a property value of /srv/host/conf gets the platform separator appended, so
        // configDir plus filing-cabinet.xml forms a path inside that folder.
        if (!configDir.endsWith(File.separator)) // make sure the config path ends with a separator
        {
            configDir += File.separator;
        }
        return configDir;
    }

    /**
     * Gives subclasses the host id read from ConfigOptions at construction.
     */
    protected HostId getHostId()
    {
        return this.hostId;
    }

    /**
     * Default old-school Marlie Script builder.
     * 
     * @param theSchemaVersion
     *        The version of the schema this script was built for.
     * @param theTimeToLive
     *        The time to live to use.
     * @return An old-school Marlie Script builder.
     */
    protected OldSchoolMarlieScriptBuilder getMarlieScriptBuilder(final G2SSchemaVersion theSchemaVersion,
                                                                  final long theTimeToLive)
    {
        // Subclasses can override this to supply a different builder. makeOldSchoolStartupScript
        // calls it with the constructor's schema version and time to live.
        return (new OldSchoolMarlieScriptBuilder(theSchemaVersion, theTimeToLive));
    }

    /**
     * Gives subclasses the schema version fixed at construction.
     */
    protected G2SSchemaVersion getSchemaVersion()
    {
        return this.schemaVersion;
    }

    /**
     * Reads the high.performance system property on every call, with false as the default. Nothing
     * is cached, so a property change during one build could give different answers to different
     * configs.
     */
    protected boolean isHighPerformance()
    {
        return PropertiesUtil.getProperty("high.performance", false);
    }

    /**
     * Delegates to the license cached at construction. The feature names used in this class are
     * remoteControl, playerHost, marlieScripting, testerToolkit and rgeDemo.
     */
    protected boolean isLicenseFeatureEnabled(final String featureName)
    {
        return (this.license.isFeatureEnabled(featureName));
    }

    private Collection<URI> buildHostUris()
    {
        URI hostUri = UriUtil.buildUri(this.bindAddress);
        URI sslHostUri = UriUtil.buildUri(this.sslBindAddress);
        List<URI> result = new ArrayList<URI>();
        if ("0.0.0.0".equals(hostUri.getHost()))
        {
            // When this check returns true, the wildcard itself is kept in two URIs instead of
            // being expanded for each network address.
            if (SystemUtil.isAlwaysTrue("unknown"))
            {
                // These URIs use the fixed /RGS/api-services/G2SAPI path, not the configured host
                // path, but keep the ports from the two bind URIs.
                result.add(UriUtil.buildUri("http://0.0.0.0:" + hostUri.getPort() + "/RGS/api-services/G2SAPI"));
                result.add(UriUtil.buildUri("https://0.0.0.0:" + sslHostUri.getPort() + "/RGS/api-services/G2SAPI"));
            }
            else
            {
                for (String networkAddress : NetworkUtil.getAllNetworkAddresses())
                {
                    String url = "http://" + networkAddress + ":" + hostUri.getPort() + "/RGS/api-services/G2SAPI";
                    result.add(UriUtil.buildUri(url));

                    url = "https://" + networkAddress + ":" + sslHostUri.getPort() + "/RGS/api-services/G2SAPI";
                    result.add(UriUtil.buildUri(url));
                }
            }
        }
        else
        {
            // A specific host keeps the full bind URI, including the configured host path, and no
            // HTTPS entry is added.
            result.add(hostUri);
        }
        return result;
    }

    /**
     * If no Marlie script was passed in, then builds an old school one. Either way, saves the script
     * to the local disk storage area.
     * 
     * @param marlieScript
     *        The script to use, default if null.
     * @return The path to an XML file where the script is saved.
     * @throws ConfigurationBuilderException
     *         When an old-school script can't be made for some reason.
     */
    private String computeStartupScript(final MarlieScript marlieScript) throws ConfigurationBuilderException
    {
        // The file name is fixed, so each build overwrites the previous current-startup-script.xml
        // in the logs directory.
        final String fileName = getLogsDir() + File.separator + "current-startup-script.xml";

        final MarlieScript startupScript;

        if (marlieScript == null)
        {
            // If building the old-school script throws, nothing is written and the whole build
            // fails with ConfigurationBuilderException.
            startupScript = makeOldSchoolStartupScript();
            LoggerFacade.infof("Old school startup algorithm: %s", startupScript);
        }
        else
        {
            startupScript = marlieScript;
        }

        // The script, whether given or generated, is saved before its path is returned, so the
        // startup algorithm config names a file this step has just written.
        saveToXml(fileName, startupScript);

        return fileName;
    }

    private PlatformServiceConfig createExiServiceConfig()
    {
        // Unlike the other databases, the EXI database path comes from
        // UberEnvironment.getConfigFile rather than from configDir.
        return new ExiServiceConfig(new File(UberEnvironment.getConfigFile("exi/exi-database.xml")));
    }

    /**
     * Runs the full base build, clears every algorithm it added and adds the SBX documented set.
     * This method does not touch services or EGM settings.
     */
    private SmartHostConfig createIgtSbxDocumentedConfiguration(final SbxDocumentedSmartHostDef smartHostDef) throws ConfigurationBuilderException
    {
        // Passing null makes the base build generate and save the old-school startup script, even
        // though the startup algorithm that points to it is removed next.
        SmartHostConfig config = buildTheConfig(null);

        removeExistingAlgorithms(config);

        // The data model and startup algorithms are added first. The startup algorithm reads the
        // definition's two process flags, which is where a null definition fails.
        config.add(new RgsIgtSbxDocumentedDataModelAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedStartupAlgorithmConfig(this.schemaVersion, this.hostId, smartHostDef.isProcessSetCommChange(), smartHostDef.isProcessSetOptionChange()));
        config.add(new RgsIgtSbxDocumentedBonusAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedCabinetAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedCentralAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedCoinAcceptorAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedCommConfigAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedCommunicationsAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedDownloadAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedEventHandlerAlgorithmConfig(this.schemaVersion, this.hostId));
        // Only game play and the ID reader take extra inputs here: the high.performance flag and
        // the create-player-on-unknown-ID option.
        config.add(new RgsIgtSbxDocumentedGamePlayAlgorithmConfig(this.schemaVersion, this.hostId, isHighPerformance()));
        config.add(new RgsIgtSbxDocumentedGatAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedHandpayAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedHopperAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedIdReaderAlgorithmConfig(this.schemaVersion, this.hostId, ConfigOptions.getConfig().isCreatePlayerOnUnknownId()));
        config.add(new RgsIgtSbxDocumentedMediaDisplayAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedMetersAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedNoteAcceptorAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedNoteDispenserAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedOptionConfigAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedPlayerAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedPrinterAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedProgressiveAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedStorageAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedVoucherAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxDocumentedWatAlgorithmConfig(this.schemaVersion, this.hostId));

        // Clearing the algorithms also dropped the base build's player demo algorithm, so it is
        // added again under the same playerHost license check.
        if (isLicenseFeatureEnabled("playerHost"))
        {
            config.add(new PlayerDemoAlgorithmConfig(this.schemaVersion, this.hostId));
        }

        return config;
    }

    /**
     * Same pattern as the documented path, but it adds the observed algorithm set.
     */
    private SmartHostConfig createSbxObservedConfiguration(final SbxObservedSmartHostDef smartHostDef) throws ConfigurationBuilderException
    {
        SmartHostConfig config = buildTheConfig(null);

        removeExistingAlgorithms(config);

        config.add(new RgsIgtSbxObservedDataModelAlgorithmConfig(this.schemaVersion, this.hostId));
        // Besides the two process flags, the observed startup algorithm also takes the
        // definition's comms disabled count.
        config.add(new RgsIgtSbxObservedStartupAlgorithmConfig(schemaVersion,
                                                               hostId,
                                                               smartHostDef.isProcessSetCommChange(),
                                                               smartHostDef.isProcessSetOptionChange(),
                                                               smartHostDef.getCommsDisabledCount()));
        config.add(new RgsIgtSbxObservedBonusAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedCabinetAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedCentralAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedCoinAcceptorAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedCommConfigAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedCommunicationsAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedDownloadAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedEventHandlerAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedGamePlayAlgorithmConfig(this.schemaVersion, this.hostId, isHighPerformance()));
        config.add(new RgsIgtSbxObservedGatAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedHandpayAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedHopperAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedIdReaderAlgorithmConfig(this.schemaVersion, this.hostId, ConfigOptions.getConfig().isCreatePlayerOnUnknownId()));
        config.add(new RgsIgtSbxObservedMediaDisplayAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedMetersAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedNoteAcceptorAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedNoteDispenserAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedOptionConfigAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedPlayerAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedPrinterAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedProgressiveAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedStorageAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedVoucherAlgorithmConfig(this.schemaVersion, this.hostId));
        config.add(new RgsIgtSbxObservedWatAlgorithmConfig(this.schemaVersion, this.hostId));

        // Same playerHost license check as the documented path, restoring the player demo
        // algorithm that the clear removed.
        if (isLicenseFeatureEnabled("playerHost"))
        {
            config.add(new PlayerDemoAlgorithmConfig(this.schemaVersion, this.hostId));
        }

        return config;
    }

    /**
     * In IDE or CI runs, the logs directory comes from the uber.core.logging.directory property,
     * with no default given. Otherwise ../logs is used when it exists as a directory, and the real
     * temp directory is used when it does not.
     */
    private String getLogsDir()
    {
        if (EclipseUtil.isInsideOfEclipse()
            || ContinuousIntegrationUtils.isInsideContinuousIntegration())
        {
            return PropertiesUtil.getProperty("uber.core.logging.directory");
        }
        return (new File("../logs").isDirectory()) ? "../logs" : FileUtil.getRealTempDir();
    }

    /**
     * Both branches honour the uber.core.config property, and only the default differs:
     * ../tmp/rgs/conf in IDE or CI runs, ../conf otherwise. The file name is joined with a forward
     * slash, unlike generateConfigDir, which uses the platform separator.
     */
    private String getMediaDisplayDatabaseName()
    {
        if (EclipseUtil.isInsideOfEclipse()
            || ContinuousIntegrationUtils.isInsideContinuousIntegration())
        {
            return PropertiesUtil.getProperty("uber.core.config",
                                              "../tmp/rgs/conf")
                   + "/media-display-database.xml";
        }
        return PropertiesUtil.getProperty("uber.core.config",
                                          "../conf")
               + "/media-display-database.xml";
    }

    /**
     * Creates an empty config for the schema version and EGM factory name, then registers this
     * host with both bind addresses. A SmartHostConfigException from either step becomes
     * ConfigurationBuilderException.
     */
    private SmartHostConfig loadSmartHostConfig() throws ConfigurationBuilderException
    {
        try
        {
            final SmartHostConfig hostConfig = (new SmartHostConfigIO()).newEmptyConfig(this.schemaVersion,
                                                                                        this.egmFactory);
            hostConfig.addHostConfig(hostId, schemaVersion, this.bindAddress, this.sslBindAddress);
            return hostConfig;
        }
        catch (SmartHostConfig.SmartHostConfigException shce)
        {
            // The wrapper keeps the original exception as its cause and reuses its message.
            throw new ConfigurationBuilderException(shce);
        }
    }

    private MarlieScript makeOldSchoolStartupScript() throws ConfigurationBuilderException
    {
        // Uses the constructor's time to live snapshot, not the data model's current value.
        return (getMarlieScriptBuilder(this.schemaVersion, this.timeToLive)).execute();
    }

    private void removeExistingAlgorithms(final SmartHostConfig config)
    {
        // Kept as its own step so both SBX paths clear the base build's algorithms in the same
        // way.
        config.removeAllAlgorithms();
    }

    private void saveToXml(final String fileName,
                           final MarlieScript startupScript)
    {
        // The script is converted to XML and pretty printed before writing, so the saved file is
        // laid out for reading.
        XmlContent startupScriptContent = startupScript.toXML();

        // Save the script!
        FileUtil.writeToDiskSilent(new File(fileName), startupScriptContent.prettyPrint());
    }

    /**
     * A checked exception that wraps lower-level failures, so callers of build handle one type for
     * both config loading and script generation errors.
     */
    public static class ConfigurationBuilderException extends UberException
    {
        private static final long serialVersionUID = 1L;

        public ConfigurationBuilderException(final Exception e)
        {
            // The message is passed as an argument to the %s format rather than as the format
            // itself, so percent signs in it are printed as given instead of being read as format
            // codes.
            super(e, "%s", e.getMessage());
        }
    }
}
