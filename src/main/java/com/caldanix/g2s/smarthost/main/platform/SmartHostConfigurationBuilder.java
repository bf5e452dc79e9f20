package com.caldanix.g2s.smarthost.main.platform;

import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.config.SmartHostConfigIO;
import com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.cabinet.CabinetAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.coinacceptor.CoinAcceptorAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.commconfig.CommConfigAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.communications.CommunicationsAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.eventhandler.EventHandlerAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.gameplay.GamePlayAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.handpay.HandpayAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.hopper.HopperAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.idreader.IdReaderAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.InformedPlayerCommandHandler;
import com.caldanix.g2s.smarthost.v1.algorithms.meters.MetersAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.mystery.MysteryAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.noteacceptor.NoteAcceptorAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.optionconfig.OptionConfigAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.player.PlayerAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.printer.PrinterAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.voucherserver.VoucherAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.services.bonus.BonusServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.GsaEgmBuilderServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.employee.EmployeeServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabaseMode;
import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.ipdatabase.InformedPlayerDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairHashAlgorithms;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.mystery.MysteryServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase.MysteryAwardsDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.voucherdatabase.VoucherDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabaseServiceConfig;
import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.services.executor.ExecutorServiceConfig;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceConfig;
import com.caldanix.gsa.common.services.http.HttpHostingServiceConfig;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLineAck;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;

import uber.prime.exceptions.UberException;
import uber.prime.types.UberDuration;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.UberEnvironment;
import uber.prime.utils.ValidateUtils;

/**
 * The default config implementation
 *
 */
class SmartHostConfigurationBuilder {
    /**
     * Wraps any builder failure and reuses the cause's message as its own.
     */
    static class SmartHostConfigurationBuilderException extends UberException {
        private static final long serialVersionUID = 1L;

        public SmartHostConfigurationBuilderException(final Exception e) {
            super(e, "%s", e.getMessage());
        }
    }

    /**
     * The default maximum number of egms
     */
    private static final int DEFAULT_MAX_EGMS = 1;

    /**
     * The schema version
     */
    private final G2SSchemaVersion schemaVersion;

    /**
     * The egm factory class name
     */
    private final String egmFactory;

    /**
     * The default port number
     */
    private final int portNumber;

    /**
     * The default bind address for the http service
     */
    private final String bindAddress;

    /**
     * The SSL default bind address for the http service
     */
    private final String sslBindAddress;

    /**
     * Our default host id we are going to be using
     */
    private final HostId hostId;

    /**
     * All network values are fixed here. The HTTP port is 31101, and the SSL bind address uses
     * port + 100, for example 31101 + 100 = 31201.
     */
    SmartHostConfigurationBuilder(final G2SSchemaVersion schemaVersion,
            final Class<? extends CommsManagerEgmFactory> egmFactory) {
        // set the schema version
        this.schemaVersion = schemaVersion;
        // set the factory name
        this.egmFactory = egmFactory.getCanonicalName();
        // set the http port
        this.portNumber = 31101;
        // make the bind address base upon the port number
        this.bindAddress = TextUtil.format("http://0.0.0.0:%d/", this.portNumber);
        // make the ssl bind address base upon the port number
        this.sslBindAddress = TextUtil.format("https://0.0.0.0:%d/", this.portNumber + 100);
        // set the host id
        this.hostId = HostId.ONE;

        // validate
        ValidateUtils.notNull(this.egmFactory, "The egmFactory configuration parameter is null");
        // TextUtil.format always yields a string, so these two checks only catch an unexpected
        // null result.
        ValidateUtils.notNull(this.bindAddress, "The bind address came out null");
        ValidateUtils.notNull(this.sslBindAddress, "The ssl bind address came out null");
    }

    /**
     * This populates the algorithms within the config
     *
     * @param config the config to populate
     */
    protected void addAlgorithms(final SmartHostConfig config) {

        // for every host (there should only be one by default)
        config.getHostConfigs().stream().forEach(hostConfig -> {

            // BONUS
            config.add(new BonusAlgorithmConfig.Builder(hostConfig.getSchemaVersion(),
                    hostConfig.getHostId()).interval(UberDuration.C_1_HOUR.asMilliseconds()).build());
            // CABINET
            config.add(new CabinetAlgorithmConfig(hostConfig.getSchemaVersion(), hostConfig.getHostId()));
            // COIN ACCEPTOR
            config.add(
                    new CoinAcceptorAlgorithmConfig(hostConfig.getSchemaVersion(), hostConfig.getHostId()));
            // COMM CONFIG
            config.add(
                    new CommConfigAlgorithmConfig(hostConfig.getSchemaVersion(), hostConfig.getHostId()));
            // COMMUNICATIONS
            config.add(new CommunicationsAlgorithmConfig(hostConfig.getSchemaVersion(),
                    hostConfig.getHostId()));
            // EVENT HANDLER
            config.add(new EventHandlerAlgorithmConfig(hostConfig.getSchemaVersion(),
                    hostConfig.getHostId()));

            // GAME PLAY
            config.add(new GamePlayAlgorithmConfig(hostConfig.getSchemaVersion(), hostConfig.getHostId()));
            // HANDPAY
            config.add(new HandpayAlgorithmConfig(hostConfig.getSchemaVersion(), hostConfig.getHostId()));
            // HOPPER
            config.add(new HopperAlgorithmConfig(hostConfig.getSchemaVersion(), hostConfig.getHostId()));
            // ID READER
            config.add(new IdReaderAlgorithmConfig(SmartHostConfigurationBuilder.this.schemaVersion,
                    SmartHostConfigurationBuilder.this.hostId, true));
            // METERS
            config.add(new MetersAlgorithmConfig(hostConfig.getSchemaVersion(), hostConfig.getHostId()));
            // NOTE ACCEPTOR
            config.add(
                    new NoteAcceptorAlgorithmConfig(hostConfig.getSchemaVersion(), hostConfig.getHostId()));
            // OPTION CONFIG
            config.add(
                    new OptionConfigAlgorithmConfig(hostConfig.getSchemaVersion(), hostConfig.getHostId()));
            // PRINTER
            config.add(new PrinterAlgorithmConfig(hostConfig.getSchemaVersion(), hostConfig.getHostId()));

            // PLAYER
            config.add(new PlayerAlgorithmConfig(hostConfig.getSchemaVersion(), hostConfig.getHostId()));

            // VOUCHER
            config.add(
                    new VoucherAlgorithmConfig(SmartHostConfigurationBuilder.this.schemaVersion,
                            SmartHostConfigurationBuilder.this.hostId));

            // MYSTERY
            config.add(new MysteryAlgorithmConfig(hostConfig.getSchemaVersion(), hostConfig.getHostId()));

        });
    }

    /**
     * This populates the default service configs added on
     *
     * @param config the config to populate
     */
    protected void addServices(final SmartHostConfig config) {
        // FILING-CABINET
        config.add(new FilingCabinetServiceConfig(
                UberEnvironment.getConfigFile("filing-cabinet.xml")));

        // Registered ahead of the services that come after it, in the same order the config lists
        // them.
        config.add(new ExecutorServiceConfig());

        // HTTP SERVER
        config.add(new HttpHostingServiceConfig());

        // GSA-EGM-BUILDER SERVICE
        GsaEgmBuilderServiceConfig.Builder egmConfig = null;

        // the host specific services are configured from the first host config
        SmartHostConfig.HostConfig cfg = CollectionUtil.getFirst(config.getHostConfigs());
        // CollectionUtil.getFirst is used, so addHosts must already have added at least one host;
        // buildTheConfig guarantees that by calling it first.
        egmConfig = new GsaEgmBuilderServiceConfig.Builder(cfg.getSchemaVersion(), cfg.getHostId());

        // create the egm builder config the sync timer will fire every 30
        // seconds
        egmConfig.syncTimer(30000L).negotiateNamespaceBehavior(
                CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior.NEVER);

        // allow a single egm, skip the comms disabled dance and delete egms
        egmConfig.maxEgms(DEFAULT_MAX_EGMS).doCommsDisabledDance(false).deleteEgms(true);

        // finish up the config
        config.add(egmConfig.build());

        /*
         * MTP SERVICE
         */
        config.add(new MtpServiceConfig(this.schemaVersion, this.hostId, config.getTimeToLive(), true));

        // BONUS SERVICE
        MulticastLocation bonusMulticastLocation = new MulticastLocation(
                "com-gamingstandards-mtps://239.129.0.1:2828");
        // The bonus service runs on a 10-minute interval and announces on the fixed multicast
        // location above.
        config.add(new BonusServiceConfig(cfg.getSchemaVersion(), cfg.getHostId(),
                UberDuration.C_10_MINUTES.asMilliseconds(), false, bonusMulticastLocation, true));

        // IP DATABASE
        config.add(new InformedPlayerDatabaseServiceConfig(this.schemaVersion, this.hostId,
                UberEnvironment.getConfigFile("ip-database.xml")));

        // INFORMED PLAYER SERVICE
        InformedPlayerServiceConfig ipServiceConfig = new InformedPlayerServiceConfig(
                cfg.getSchemaVersion(), cfg.getHostId());
        // Informed-player support is limited to the MINIMAL host algorithm.
        ipServiceConfig.setIpHostAlgorithm(InformedPlayerCommandHandler.IpHostAlgorithm.MINIMAL);
        config.add(ipServiceConfig);

        // ID DATABASE SERVICE
        config.add(new IdDatabaseServiceConfig(cfg.getSchemaVersion(), cfg.getHostId(),
                IdDatabaseMode.LOOKUP, UberEnvironment.getConfigFile("id-database.xml")));

        /*
         * KEY PAIR SERVICE
         */
        config.add(new KeyPairServiceConfig(cfg.getSchemaVersion(), cfg.getHostId(),
                UberEnvironment.getConfigFile("key-pair-database.xml"),
                (int) UberDuration.C_1_HOUR.asMilliseconds(), new KeyPairHashAlgorithms(), false));

        // WAT DATABASE
        config.add(new WatDatabaseServiceConfig(cfg.getSchemaVersion(), cfg.getHostId(),
                UberEnvironment.getConfigFile("wat-database.xml")));

        /*
         * PLAYER SESSION DATABASE
         */
        config.add(new PlayerServiceConfig(cfg.getSchemaVersion(), cfg.getHostId(),
                UberEnvironment.getConfigFile("player-session-database.xml")));

        // VOUCHER SERVICE
        config.add(new VoucherDatabaseServiceConfig(cfg.getSchemaVersion(), cfg.getHostId(),
                UberEnvironment.getConfigFile("voucher-database.xml"), true, true, true, "3", 5000));

        // EMPLOYEE SERVICE
        config.add(new EmployeeServiceConfig(cfg.getSchemaVersion(), cfg.getHostId(),
                UberEnvironment.getConfigFile("employee-database.xml")));

        // MYSTERY AWARDS DATABASE
        config.add(new MysteryAwardsDatabaseServiceConfig(this.schemaVersion, this.hostId,
                UberEnvironment.getConfigFile("mystery-awards-database.xml")));

        // MYSTERY
        config.add(new MysteryServiceConfig(this.schemaVersion, this.hostId,
                UberDuration.C_10_SECONDS.asMilliseconds(), false, null, true));
    }

    /**
     * This builds the config for the derived class
     *
     * @return the config constructed
     */
    protected final SmartHostConfig buildTheConfig() throws SmartHostConfigurationBuilderException {
        // create the configuration
        SmartHostConfig config = loadSmartHostConfig();
        // populate the hosts
        addHosts(config);
        // populate the services
        addServices(config);
        // populate the algorithms
        addAlgorithms(config);

        // return
        return config;
    }

    /**
     * This populates the config hosts so that we know what our hosts are
     *
     * @param config the config to load
     */
    void addHosts(final SmartHostConfig config) {
        // this will create host 1
        config.addHostConfig(HostId.ONE, G2SSchemaVersion.getCurrentSchemaVersion(),
                "http://0.0.0.0:31101/RGS/api-services/G2SAPI",
                "https://0.0.0.0/RGS/api-services/G2SAPI");
    }

    /**
     * Create an empty smart host config
     *
     * @return a smart host config
     * @throws SmartHostConfigurationBuilderException for errors
     */
    private SmartHostConfig loadSmartHostConfig() throws SmartHostConfigurationBuilderException {
        // A checked config exception is wrapped in the builder's own exception type.
        try {
            return new SmartHostConfigIO().newEmptyConfig(this.schemaVersion, this.egmFactory);
        } catch (SmartHostConfig.SmartHostConfigException e) {
            throw new SmartHostConfigurationBuilderException(e);
        }
    }
}
