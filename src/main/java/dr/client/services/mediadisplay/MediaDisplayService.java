/*
 * Shows or hides media content on an EGM by asking a remote control endpoint to run a named
 * script. init looks up the REST launcher service and creates a RemoteControlClone client for the
 * configured URL. hideContent and showContent differ only in which script file name they read from
 * MediaDisplayServiceConfig; both pass it to runScript, which sends a run request, then asks for
 * that script's status using the returned script ID, logging each response. Outside callers go
 * through the inner API object from getApi, and init must run before any show or hide because
 * remoteControl is null until then.
 */
package dr.client.services.mediadisplay;

import com.caldanix.g2s.smarthost.v1.services.remote.RemoteControlClone;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptResponse;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptStatusRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptStatusResponse;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.rest.RestLauncherClientConfig;
import com.caldanix.gsa.common.services.rest.RestLauncherServiceApi;
import com.caldanix.gsa.common.services.rest.RestLauncherServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.core.types.EgmId;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;

/**
 * The media display service implementation.
 *
 */
@PlatformServiceDependency(dependentServices = { RestLauncherServiceConfig.class })
public final class MediaDisplayService extends G2sPlatformService<MediaDisplayServiceConfig, MediaDisplayServiceApi>
{
    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // ATTRIBUTES
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /** The API implementation for this service. */
    private final MediaDisplayServiceApiImpl api;

    /** The REST client instance used to communicate with the remote control endpoint. */
    private volatile RemoteControlClone remoteControl;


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
    public MediaDisplayService(final MediaDisplayServiceConfig config)  {
        // The base class keeps the config, which later supplies the URL and both script file
        // names.
        super(config);

        // Created up front, so getApi returns the same instance before and after init.
        this.api = new MediaDisplayServiceApiImpl();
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
    public MediaDisplayServiceApi getApi() {
        // Returns the same object on every call; RestDrClientImpl obtains it through getServiceApi
        // when remote control is enabled.
        return api;
    }
    /* (non-Javadoc)
     * @see com.caldanix.gsa.common.services.G2sPlatformService#init()
     */
    @Override
    public void init() {
        // Base initialization runs before the remote control client is built.
        super.init();

        // The lookup result goes through getIfPresent with a message naming
        // RestLauncherServiceApi, for the case where no platform service provides it.
        final RestLauncherServiceApi restApi = ValidateUtils.getIfPresent(
            PlatformServicesManagerFactoryImpl.getServiceApi(RestLauncherServiceApi.class, true),
            "There is no platform service that implements %s", RestLauncherServiceApi.class.getSimpleName());
        // The builder pairs the RemoteControlClone interface with the URL from
        // MediaDisplayServiceConfig.
        final RestLauncherClientConfig.Builder<RemoteControlClone> builder =
            new RestLauncherClientConfig.Builder<RemoteControlClone>(
                RemoteControlClone.class, this.getConfig().getRemoteHostUrl());

        // remoteControl is volatile so the short-running threads that later call hideContent or
        // showContent see the client set here.
        remoteControl = restApi.createClient(builder.build());
    }

    // Called through the API from RestDrClientImpl when the content is showing and the win counter
    // reaches a multiple of five.
    void hideContent(final EgmId egmId)  {
        infof("Hide Content", new Object[0]);
        infof("* EGM ID: %s", egmId);
        infof("* Script File Name: %s", this.getConfig().getHideContentScriptFileName());

        // The file name is read from the config again here, so it matches the one just logged only
        // while the config stays unchanged.
        runScript(egmId, this.getConfig().getHideContentScriptFileName());
    }
    // Mirror of hideContent, used when the content is hidden at a multiple-of-five win.
    void showContent(final EgmId egmId)  {
        infof("Show Content", new Object[0]);
        infof("* EGM ID: %s", egmId);
        infof("* Script File Name: %s", this.getConfig().getShowContentScriptFileName());

        runScript(egmId, this.getConfig().getShowContentScriptFileName());
    }

    // Runs on the caller's thread and makes two remote calls in order: run the script, then query
    // its status.
    private void runScript(final EgmId egmId, final String fileName)  {
        final RunScriptRequest runRequest = new RunScriptRequest();
        runRequest.setEgmId(egmId.getEgmId());
        runRequest.setFileName(fileName);

        // The error code and text are only logged; nothing here checks them before the status
        // query goes out.
        final RunScriptResponse runResponse = remoteControl.runScript(runRequest);

        infof("* Error Code: %s", runResponse.getErrorCode());
        infof("* Error Text: %s", runResponse.getErrorText());
        infof("* Script ID : %s", runResponse.getScriptId());

        // The status request needs the script ID returned by the run response, so it can only be
        // built after runScript returns.
        final RunScriptStatusRequest statusRequest = new RunScriptStatusRequest();
        statusRequest.setScriptId(runResponse.getScriptId());

        // The status is queried once, right after the run request, so it shows the script's state
        // at that moment rather than its final outcome.
        final RunScriptStatusResponse statusResponse = remoteControl.runScriptStatus(statusRequest);

        infof("Get Script Status", new Object[0]);
        infof("* Script ID : %s", statusRequest.getScriptId());
        infof("* Status    : %s", statusResponse.getStatus());
        infof("* Text      : %s", statusResponse.getText());
        infof("* Percentage: %s", statusResponse.getPercent());
    }


    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // INNER CLASSES
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /**
     * The API implementation for this service.
     */
    private class MediaDisplayServiceApiImpl  extends PlatformServiceApiSkeleton implements MediaDisplayServiceApi  {
        // ************************************************************************************************************
        // ************************************************************************************************************
        // CONSTRUCTORS
        // ************************************************************************************************************
        // ************************************************************************************************************

        /**
         * Package-visible constructor for this API implementation class.
         */
        MediaDisplayServiceApiImpl()  {
            super();
        }


        // ************************************************************************************************************
        // ************************************************************************************************************
        // METHODS
        // ************************************************************************************************************
        // ************************************************************************************************************

        /* (non-Javadoc)
         * @see dr.client.services.mediadisplay.MediaDisplayServiceApi#hideContent(com.caldanix.gsa.g2s.core.types.EgmId)
         */
        @Override
        public void hideContent(final EgmId egmId) {
            // The qualified this reaches the enclosing service's package-private method, so all
            // callers share the one remoteControl client.
            MediaDisplayService.this.hideContent(egmId);
        }
        /* (non-Javadoc)
         * @see dr.client.services.mediadisplay.MediaDisplayServiceApi#showContent(com.caldanix.gsa.g2s.core.types.EgmId)
         */
        @Override
        public void showContent(final EgmId egmId) {
            // Same delegation as hideContent, for the show script.
            MediaDisplayService.this.showContent(egmId);
        }
    }
}
