/*
 * Script verb that inserts a smart card carrying an id number: the number is read and normalised
 * at construction, and execute sends it with the device id to the engine API and wraps the result.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanInsertSmartCardType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbHumanInsertSmartCard extends AbstractCommandVerb {

    private final String idNumber;

    @ClassUtil.NewInstanceConstructor
    public VerbHumanInsertSmartCard(final Class<?> schemaRoot, final HumanInsertSmartCardType node) {
        super(schemaRoot, node);
        // A missing id number is replaced by an empty string, so this field is never null when
        // passed to the engine API or printed by toString.
        this.idNumber = node.getIdNumber() != null ? node.getIdNumber() : "";
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        final APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().insertSmartCard(getDeviceId(), this.idNumber);
        return new VerbExecuteResult(this, result);
    }

    @Override
    public String toString() {
        return "VerbHumanInsertSmartCard( " + super.toString()
                + ", idNumber=" + this.idNumber
                + " )";
    }

}
