/*
 * Script verb that inserts an ID with a literal id number: the number is read from the node at
 * construction, and execute sends it with the device id to the engine API and wraps the result.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanInsertIDType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbHumanInsertID extends AbstractCommandVerb {

    private final String idNumber;

    @ClassUtil.NewInstanceConstructor
    public VerbHumanInsertID(final Class<?> schemaRoot, final HumanInsertIDType node) {
        super(schemaRoot, node);
        this.idNumber = node.getIdNumber();
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        final APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().insertId(getDeviceId(), this.idNumber);
        return new VerbExecuteResult(this, result);
    }

    /**
     * Combines the base class's text with the id number as read from the node, giving a one-line
     * description for logs or debugging.
     */
    @Override
    public String toString() {
        return "VerbHumanInsertID( " + super.toString()
                + ", idNumber=" + this.idNumber
                + " )";
    }

}
