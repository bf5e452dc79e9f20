package com.caldanix.g2s.smarthost.v1.algorithms.watserver;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabaseServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberOptional;

/**
 * A host algorithm that implements the functionality of the WAT G2S Service.
 *
 */
public class WatAlgorithm extends HostAlgorithm<WatAlgorithmConfig> implements WatAlgorithmSource {

    /* ****************************************************************************
     * INNER CLASSES
     ***************************************************************************/

    /**
     * Exception raised when there are issues setting up the {@link WatAlgorithm}.
     *
     */
    public static final class WatAlgorithmException extends HostAlgorithmException {
        private static final long serialVersionUID = 1L;

        WatAlgorithmException(final String msg) {
            super(msg);
        }
    }

    /* ****************************************************************************
     * STATE
     ***************************************************************************/

    private volatile KeyPairServiceApi keyPairServiceApi;

    private volatile PlayerServiceApi playerServiceApi;

    private volatile WatDatabaseServiceApi watDatabaseServiceApi;

    /* ****************************************************************************
     * CONSTRUCTORS
     ***************************************************************************/

    /**
     * Create a new {@link WatAlgorithm} with the provided {@link WatAlgorithmConfig} and {@link CoreSmartHostEgm}.
     *
     * @param config {@link WatAlgorithmConfig} to use with the new {@link WatAlgorithm} instance.
     * @param egm {@link CoreSmartHostEgm} that the new {@link WatAlgorithm} is constructed for.
     */
    @ClassUtil.NewInstanceConstructor
    public WatAlgorithm(final WatAlgorithmConfig config,
                        final CoreSmartHostEgm egm) {
        // Nulls make init() look up all three services from the platform services manager.
        this(config, egm, null, null, null);
    }

    /**
     * Constructs <code>this</code> with the provided <code>config</code>.
     *
     * @param config {@link WatAlgorithmConfig}.
     * @param egm {@link CoreSmartHostEgm} this is to manage.
     * @param keyPairServiceApi {@link KeyPairServiceApi} Platform Service. <code>null</code> to look it up in {@link #init()}.
     * @param playerServiceApi {@link PlayerServiceApi} Platform Service. <code>null</code> to look it up in {@link #init()}.
     * @param watDatabaseServiceApi {@link WatDatabaseServiceApi} Platform Service. <code>null</code> to look it up in {@link #init()}.
     */
    public WatAlgorithm(final WatAlgorithmConfig config,
                        final CoreSmartHostEgm egm,
                        final KeyPairServiceApi keyPairServiceApi,
                        final PlayerServiceApi playerServiceApi,
                        final WatDatabaseServiceApi watDatabaseServiceApi) {
        super(config, egm);

        // Non-null arguments are kept as given and are not replaced by the lookup in init().
        this.watDatabaseServiceApi = watDatabaseServiceApi;
        this.playerServiceApi = playerServiceApi;
        this.keyPairServiceApi = keyPairServiceApi;
    }

    /* ****************************************************************************
     * PUBLIC INTERFACE
     ***************************************************************************/

    @Override
    public synchronized BusinessLogic<WatAlgorithmConfig> getBusinessLogicMain() {
        // This algorithm has no main business logic; callers must handle a null return.
        return null;
    }

    @Override
    public void init() throws HostAlgorithmException {
        // The superclass is set up first, so a missing service below fails only after its init has
        // run.
        super.init();

        UberOptional<WatDatabaseServiceApi> wdbs;

        // Each service is looked up only when it was not supplied, and the first missing one stops
        // init() with an exception; the later ones are not tried.
        if(null == this.watDatabaseServiceApi) {

            wdbs = PlatformServicesManagerFactoryImpl.newInstance()
                .getInstance()
                .getServiceApi(WatDatabaseServiceApi.class);

            if(wdbs.isMissing()) {
                throw new WatAlgorithmException("Unable to locate the WAT Database Platform Service");
            }

            this.watDatabaseServiceApi = wdbs.get();
        }

        UberOptional<PlayerServiceApi> psapi;

        if(null == this.playerServiceApi) {

            psapi = PlatformServicesManagerFactoryImpl.newInstance()
                .getInstance()
                .getServiceApi(PlayerServiceApi.class);

            if(psapi.isMissing()) {
                throw new WatAlgorithmException("Unable to locate the Player Platform Service");
            }

            this.playerServiceApi = psapi.get();
        }

        UberOptional<KeyPairServiceApi> kpsapi;

        if(null == this.keyPairServiceApi) {

            kpsapi = PlatformServicesManagerFactoryImpl.newInstance()
                .getInstance()
                .getServiceApi(KeyPairServiceApi.class);

            if(kpsapi.isMissing()) {
                throw new WatAlgorithmException("Unable to locate the Key Pair Platform Service");
            }

            this.keyPairServiceApi = kpsapi.get();
        }
    }

    @Override
    public boolean initAlgorithm() {

        // A failed base initialization skips the initializer entirely.
        if(!super.initAlgorithm()) {
            return false;
        }

        // The initializer runs only when the config asks for it; its result becomes the result of
        // initAlgorithm().
        if(getConfig().runInitializer()) {
            return new WatAlgorithmInitializer(this).execute();
        }

        return true;
    }

    @Override
    public String toString() {
        return "WatAlgorithm( " + super.toString() + " )";
    }

    protected KeyPairServiceApi getKeyPairServiceApi() {
        return this.keyPairServiceApi;
    }

    protected PlayerServiceApi getPlayerServiceApi() {
        return this.playerServiceApi;
    }

    protected WatDatabaseServiceApi getWatDatabaseServiceApi() {
        return this.watDatabaseServiceApi;
    }

    /* ****************************************************************************
     * OVERRIDDEN METHODS
     ***************************************************************************/

    @Override
    protected void registerCommandHandlers() {

        // register the WAT command handler
        registerCommandHandler(new WatCommandHandler(this,
                                                     getWatDatabaseServiceApi(),
                                                     getPlayerServiceApi(),
                                                     getKeyPairServiceApi()));
    }
}
