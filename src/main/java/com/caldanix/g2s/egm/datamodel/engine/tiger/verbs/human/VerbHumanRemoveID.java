package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanRemoveIDType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

/**
 * Create a VerbHumanRemoveID with a JAXB HumanRemoveIDType element.
 */
public class VerbHumanRemoveID extends AbstractCommandVerb {

    /**
     * Create a new instance of this class.
     *
     * @param schemaRootToUse the schema root to use
     * @param node the JAXB node containing the verb
     */
    @ClassUtil.NewInstanceConstructor
    public VerbHumanRemoveID(final Class<?> schemaRootToUse, final HumanRemoveIDType node) {
        super(schemaRootToUse, node);
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // Only the device id is sent; the engine call decides which ID is removed.
        final APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().removeId(
                this.getDeviceId());
        return new VerbExecuteResult(this, result);
    }

    @Override
    public String toString() {
        return "VerbHumanRemoveID( " +
                super.toString()
                                + " )";
    }

}
