/*
 * Script verb that inserts an ID drawn from a named database rather than a literal value. The
 * database name and a lock flag are read from the node at construction; execute passes both with
 * the device id to the engine API and wraps the result.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanInsertIDFromDatabaseType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbHumanInsertIDFromDatabase extends AbstractCommandVerb {

    private final String databaseName;
    private final boolean lockId;

    @ClassUtil.NewInstanceConstructor
    public VerbHumanInsertIDFromDatabase(final Class<?> schemaRoot, final HumanInsertIDFromDatabaseType node) {
        super(schemaRoot, node);
        this.databaseName = node.getDatabaseName();
        // Forwarded as the third API argument; what locking means is decided by the engine API,
        // not here.
        this.lockId = node.isLockId();
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        final APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().insertIdFromDatabase(getDeviceId(), this.databaseName, this.lockId);
        return new VerbExecuteResult(this, result);
    }

    /**
     * Appends the database name to the base display text; the lock flag is not shown.
     */
    @Override
    public String toDisplayable() {
        return super.toDisplayable() + " ( databaseName=" + this.databaseName + " )";
    }

    @Override
    public String toString() {
        return "VerbHumanInsertIDFromDatabase( " + super.toString()
                + ", databaseName=" + this.databaseName
                + " )";
    }

}
