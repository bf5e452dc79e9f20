/*
 * Supplies the process-wide GameDelayManagerFactory and builds GameDelayManagerImpl instances.
 * getInstance caches the factory under the class lock: with the configuration property unset or
 * empty it uses this class, otherwise it loads and instantiates the named class through ClassUtil.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmImpl;
import com.caldanix.gsa.g2s.core.types.EgmId;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.LoggerProvider;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.ValidateUtils;

public class GameDelayManagerFactoryImpl implements GameDelayManagerFactory
{
    public static final String FACTORY_CONFIGURATION_PROPERTY =
        "com.caldanix.g2s.egm.datamodel.engine.game.delay.factory";

    private static boolean expectFailure = false;

    private static GameDelayManagerFactory factory;

    public static synchronized GameDelayManagerFactory getInstance()
    {
        if (factory != null)
        {
            return factory;
        }

        // The property value is loaded as a class name and checked against
        // GameDelayManagerFactory.
        String factoryClassName = PropertiesUtil.getProperty(FACTORY_CONFIGURATION_PROPERTY);

        if (factoryClassName == null || factoryClassName.isEmpty())
        {
            factory = new GameDelayManagerFactoryImpl();
            return factory;
        }

        try
        {
            Class<GameDelayManagerFactory> managerFactoryClass =
                ClassUtil.forName(GameDelayManagerFactory.class, factoryClassName);

            factory = ClassUtil.newInstance(managerFactoryClass);
        }
        catch (ClassUtil.ClassUtilException e)
        {
            // The suppression lasts for one failure only; the flag is cleared here.
            if (expectFailure)
            {
                expectFailure = false;
            }
            else
            {
                LoggerFacade.errorf(e,
                    "unable to instantiate the Game Delay Manager factory [class=%s]", factoryClassName);
            }
        }

        // After a failed load factory is still null, so null is returned and the next call retries
        // the lookup.
        return factory;
    }

    public static void reset()
    {
        // Test-only: clears the cache and flag and blanks the property, so the next getInstance
        // falls back to this class.
        ValidateUtils.callerIsUnitTest();
        factory = null;
        expectFailure = false;
        PropertiesUtil.setProperty(FACTORY_CONFIGURATION_PROPERTY, "");
    }

    /**
     * Suppresses the error log for the next failed factory instantiation in getInstance.
     */
    /*package private*/ static void expectFailure()
    {
        ValidateUtils.callerIsUnitTest();
        expectFailure = true;
    }

    private GameDelayManagerFactoryImpl()
    {
        // nop
    }

    @Override
    public GameDelayManager getGameDelayManager(final GameDelayManagerSource source)
    {
        return new GameDelayManagerImpl(source);
    }

    @Override
    public GameDelayManager getGameDelayManager(final SmartEgmImpl source)
    {
        // Adapts the EGM to GameDelayManagerSource so both overloads build the same manager type.
        return new GameDelayManagerImpl(new SmartEgmWrapper(source));
    }

    /**
     * Forwards the EGM id and executor service to the wrapped EGM, which is also passed to
     * LoggerProvider.
     */
    private class SmartEgmWrapper extends LoggerProvider implements GameDelayManagerSource
    {
        private final SmartEgmImpl egm;

        SmartEgmWrapper(final SmartEgmImpl egm)
        {
            super(egm);
            this.egm = egm;
        }

        @Override
        public EgmId getEgmId()
        {
            return egm.getEgmId();
        }

        @Override
        public ExecutorUtil.UberExecutorService getExecutorService()
        {
            return egm.getExecutorService();
        }
    }
}
