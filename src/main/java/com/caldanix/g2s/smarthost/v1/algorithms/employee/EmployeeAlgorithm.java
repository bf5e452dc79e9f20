/*
 * Connects the employee host algorithm to the key pair and player platform services. init resolves
 * each service through the platform services manager. initAlgorithm adds an optional initializer
 * run after the base setup. registerCommandHandlers hands the two resolved services to the one
 * command handler, so init must have run first for that handler to get non-null services.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.employee;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberOptional;

public class EmployeeAlgorithm extends HostAlgorithm<EmployeeAlgorithmConfig> {
    /**
     * Thrown by init when a required platform service cannot be found. Because it extends
     * HostAlgorithmException, callers of init catch it through the base type.
     */
    public static final class EmployeeAlgorithmException extends HostAlgorithmException {
        private static final long serialVersionUID = 1L;

        EmployeeAlgorithmException(final String msg) {
            super(msg);
        }
    }

    /**
     * Both services stay null until init resolves them. Once set, a value is kept on any later
     * init call.
     */
    private KeyPairServiceApi keyPairServiceApi;
    private PlayerServiceApi playerServiceApi;

    @ClassUtil.NewInstanceConstructor
    public EmployeeAlgorithm(final EmployeeAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }
    
    @Override
    public BusinessLogic<EmployeeAlgorithmConfig> getBusinessLogicMain() {
        return null;
    }
    
    @Override
    public void init() throws HostAlgorithmException {
        super.init();
        
        // The null check makes a repeated init reuse the service found the first time instead of
        // looking it up again.
        if (keyPairServiceApi == null) {
            UberOptional<KeyPairServiceApi> api = PlatformServicesManagerFactoryImpl.newInstance().getInstance().getServiceApi(KeyPairServiceApi.class);

            // A missing service aborts init with an exception rather than leaving the field null.
            if (api.isMissing()) {
                throw new EmployeeAlgorithmException("Unable to locate the Key Pair Platform Service");
            }

            keyPairServiceApi = api.get();
        }
        
        if (playerServiceApi == null) {
            UberOptional<PlayerServiceApi> api = PlatformServicesManagerFactoryImpl.
            		newInstance().getInstance().getServiceApi(PlayerServiceApi.class);

            if (api.isMissing()) {
                throw new EmployeeAlgorithmException("Unable to locate the Player Platform Service");
            }

            playerServiceApi = api.get();
        }
    }
    
    @Override
    public boolean initAlgorithm() {
        if (!super.initAlgorithm()) {
            return false;
        }
        
        // When the config asks for it, the initializer's result becomes the result here, so a
        // failed initializer makes this return false. Otherwise, success of the base setup is
        // enough.
        if (getConfig().runInitializer()) {
	        EmployeeAlgorithmInitializer initializer = new EmployeeAlgorithmInitializer(this);
	        
	        return initializer.execute();
        }

        return true;
    }

    @Override
    public String toString() {
        return "EmployeeAlgorithm( " + super.toString() + " )";
    }

    protected KeyPairServiceApi getKeyPairServiceApi() {
        return keyPairServiceApi;
    }
    
    protected PlayerServiceApi getPlayerServiceApi() {
        return playerServiceApi;
    }

    @Override
    protected void registerCommandHandlers() {
        // The handler gets the field values as they are at this call, so registering before init
        // would pass it null services.
        registerCommandHandler(new EmployeeAlgorithmCommandHandler(this, keyPairServiceApi, playerServiceApi));
    }
}
