/*
 * Script verb that removes all message modifications through the engine API, gated on the
 * tester-toolkit license feature; it carries no settings of its own beyond what the base verb
 * takes from the schema node.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.messagemodification;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.EgmTigerScriptVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.MessageModificationsClearAllVerbType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbMessageModificationsClearAllVerb extends EgmTigerScriptVerb
{
    @ClassUtil.NewInstanceConstructor
    public VerbMessageModificationsClearAllVerb(final Class<?> schemaRoot, final MessageModificationsClearAllVerbType node)
    {
        super(schemaRoot, node);
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context)
    {
        // A missing license feature yields a failed result and leaves any existing modifications
        // in place.
        if (!context.isLicenseFeatureEnabled("testerToolkit")) {
            return new VerbExecuteResult(this, true,
                    "You cannot execute MessageModification.clearAll verb without the Tester Toolkit license feature.");
        }
        // The API call result, success or failure, is wrapped unchanged as the verb's result.
        APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().clearAllMessageModifications();
        return new VerbExecuteResult(this, result);
    }

    @Override
    public String toString()
    {
        return "VerbMessageModificationsClearAllVerb( " + super.toString() + " )";
    }
}
