/*
 * Host-side algorithm for the G2S optionConfig class, tied to one EGM through its config. After
 * the base initialization succeeds, it can run the initializer, depending on the config flag. It
 * registers one command handler to answer the option messages the EGM sends. It supplies no main
 * business logic, so its work comes from the initializer and that handler.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.optionconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 * Implements the G2S OptionConfig class.
 * <p>
 * As written it waits for an EGM to send it a change to an option it is
 * responsible for.
 */
public class OptionConfigAlgorithm
        extends HostAlgorithm<OptionConfigAlgorithmConfig>
{
    @ClassUtil.NewInstanceConstructor
    public OptionConfigAlgorithm(final OptionConfigAlgorithmConfig config, final CoreSmartHostEgm egm)
    {
        super(config, egm);
    }


    @Override
    public BusinessLogic<OptionConfigAlgorithmConfig> getBusinessLogicMain()
    {
        return null;
    }

    @Override
    public boolean initAlgorithm()
    {
        if (!super.initAlgorithm())
        {
            return false;
        }
        // The initializer runs only after base init has succeeded, and its result becomes the
        // algorithm's result. With the flag off, init succeeds without sending any request to the
        // EGM.
        if (getConfig().runInitializer())
        {
            return new OptionConfigAlgorithmInitializer(this).execute();
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "OptionConfigAlgorithm( " + super.toString() + " )";
    }


    @Override
    protected void registerCommandHandlers()
    {
        registerCommandHandler(new OptionConfigCommandHandler(this));
    }
}
