/*
 * Exposes a bonus-award operation as a platform service and forwards each award to a remote RGE
 * endpoint over REST. init looks up the REST launcher service, which the annotation declares as a
 * dependency, and builds a DrRgeEndpointService client for the configured remote host URL. Callers
 * reach awardBonus through the inner API object returned by getApi, which delegates to the outer
 * method; that method builds an AwardBonus message and sends it through the client. init must run
 * before any award, since rge stays null until then.
 */
package dr.client.services.bonus;

import com.caldanix.dolphin.apis.DrRgeEndpointService;
import com.caldanix.dolphin.apis.types.AwardBonus;
import com.caldanix.dolphin.apis.types.CreditType;
import com.caldanix.dolphin.apis.types.IdRestrictType;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.rest.RestLauncherClientConfig;
import com.caldanix.gsa.common.services.rest.RestLauncherServiceApi;
import com.caldanix.gsa.common.services.rest.RestLauncherServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

/**
 * The bonus service implementation.
 *
 */
@PlatformServiceDependency(dependentServices = { RestLauncherServiceConfig.class })
public final class BonusService extends G2sPlatformService<BonusServiceConfig, BonusServiceApi>
{
    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // ATTRIBUTES
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /** The API implementation for this service. */
    private final BonusServiceApiImpl api;

    /** The REST client instance used to communicate with the remote RGE endpoint. */
    private volatile DrRgeEndpointService rge;


    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // CONSTRUCTORS
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /**
     * Instantiates this class instance.
     *
     * @param config the service configuration.
     */
    @ClassUtil.NewInstanceConstructor
    public BonusService(final BonusServiceConfig config)  {
        // The base class keeps the config; getConfig later supplies the remote host URL used in
        // init.
        super(config);

        // The API object is created up front, so getApi returns the same instance before and after
        // init; it holds no state and only forwards to this service.
        this.api = new BonusServiceApiImpl();
    }


    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // METHODS
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /* (non-Javadoc)
     * @see com.caldanix.gsa.common.services.PlatformServiceImpl#getApi()
     */
    @Override
    public BonusServiceApi getApi() {
        // Returns the same object on every call; platform callers obtain it through getServiceApi,
        // as RestDrClientImpl does.
        return api;
    }
    /* (non-Javadoc)
     * @see com.caldanix.gsa.common.services.G2sPlatformService#init()
     */
    @Override
    public void init() {
        // Base initialization runs before the REST client is built.
        super.init();

        // The lookup result goes through getIfPresent with a message naming
        // RestLauncherServiceApi, for the case where no platform service provides it.
        final RestLauncherServiceApi restApi = ValidateUtils.getIfPresent(
            PlatformServicesManagerFactoryImpl.getServiceApi(RestLauncherServiceApi.class, true),
            "There is no platform service that implements %s", RestLauncherServiceApi.class.getSimpleName());
        // The builder ties the client interface type to the URL taken from BonusServiceConfig.
        final RestLauncherClientConfig.Builder<DrRgeEndpointService> builder =
            new RestLauncherClientConfig.Builder<DrRgeEndpointService>(DrRgeEndpointService.class,
            this.getConfig().getRemoteHostUrl());

        // rge is volatile so a thread that later calls awardBonus, such as the short-running
        // thread started by RestDrClientImpl, sees the client set here.
        rge = restApi.createClient(builder.build());
    }

    // Package-private, so outside code reaches it only through the API object from getApi.
    void awardBonus(final EgmId egmId, final G2sMeterValue awardAmount)  {
        // The message carries the meter value from getValue, a cashable credit type, the current
        // time in milliseconds, the EGM ID string, an empty string, the fixed text "G2S_none" and
        // no ID restriction.
        final AwardBonus awardBonus =
            new AwardBonus(
                  awardAmount .getValue     ()                          // $SUPPRESS WARNING - String Literal
                , CreditType  .CASHABLE                                 // $SUPPRESS WARNING - String Literal
                , DateUtil    .getCurrentTimeMillis()                   // $SUPPRESS WARNING - String Literal
                , egmId       .getEgmId    ()                           // $SUPPRESS WARNING - String Literal
                , ""                                                    // $SUPPRESS WARNING - String Literal
                , "G2S_none"                                            // $SUPPRESS WARNING - String Literal
                , IdRestrictType.NONE                                   // $SUPPRESS WARNING - String Literal
                );
        // The request goes out on the caller's thread; RestDrClientImpl calls this from a
        // short-running thread, so the RGE callback that triggered the award is not held up by it.
        rge.awardBonus(awardBonus);
    }


    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // INNER CLASSES
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /**
     * The API implementation for this service.
     */
    private class BonusServiceApiImpl  extends PlatformServiceApiSkeleton implements BonusServiceApi  {
        // ************************************************************************************************************
        // ************************************************************************************************************
        // CONSTRUCTORS
        // ************************************************************************************************************
        // ************************************************************************************************************

        /**
         * Package-visible constructor for this API implementation class.
         */
        BonusServiceApiImpl()  {
            // The inner class has no fields; its only link is the enclosing service instance.
            super();
        }


        // ************************************************************************************************************
        // ************************************************************************************************************
        // METHODS
        // ************************************************************************************************************
        // ************************************************************************************************************

        /* (non-Javadoc)
         * @see dr.client.services.bonus.BonusServiceApi#awardBonus(com.caldanix.gsa.g2s.core.types.EgmId, com.caldanix.gsa.g2s.core.types.G2sMeterValue)
         */
        @Override
        public void awardBonus(final EgmId egmId, final G2sMeterValue amount)  {
            // The qualified this reaches the enclosing service's package-private method, so every
            // API caller shares the single rge client built in init.
            BonusService.this.awardBonus(egmId, amount);
        }
    }
}
