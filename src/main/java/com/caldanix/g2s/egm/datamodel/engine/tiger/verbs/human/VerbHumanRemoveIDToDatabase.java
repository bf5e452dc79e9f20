package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanRemoveIDToDatabaseType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

/**
 * Create a VerbHumanRemoveIDToDatabase with a JAXB element.
 */
public class VerbHumanRemoveIDToDatabase extends AbstractCommandVerb {

    /**
     * Create a new instance of this class.
     *
     * @param schemaRootToUse the schema root to use
     * @param node the JAXB node
     */
    @ClassUtil.NewInstanceConstructor
    public VerbHumanRemoveIDToDatabase(final Class<?> schemaRootToUse, final HumanRemoveIDToDatabaseType node) {
        super(schemaRootToUse, node);
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // Same as removeId but via the database variant of the engine call, keyed only by this
        // verb's device id.
        final APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().removeIdToDatabase(
                this.getDeviceId());
        return new VerbExecuteResult(this, result);
    }

    @Override
    public String toString() {
        return "VerbHumanRemoveIDToDatabase( " +
                super.toString()
                                + " )";
    }
}
