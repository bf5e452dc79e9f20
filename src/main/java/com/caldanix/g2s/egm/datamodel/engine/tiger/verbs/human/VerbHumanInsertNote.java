/*
 * Script verb that inserts one or more notes of a single denomination and action. The constructor
 * builds the money value, maps the note action and clamps the count; execute repeats the
 * single-note engine call count times and returns the last result.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanInsertNoteType;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.core.types.G2sMoneyImpl;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbHumanInsertNote extends AbstractCommandVerb {

    private final G2sMoney money;
    private final GameApi.NoteAction noteAction;
    private final int count;

    @ClassUtil.NewInstanceConstructor
    public VerbHumanInsertNote(final Class<?> schemaRoot, final HumanInsertNoteType node) {
        super(schemaRoot, node);
        this.money = new G2sMoneyImpl(node.getCurrencyId(), node.getDenomId());
        this.noteAction = GameApi.NoteAction.valueOf(node.getNoteAction().name());
        // Counts below one become one, e.g. 0 or -2 gives 1, so execute always makes at least one
        // call.
        this.count = Math.max(1, node.getCount());
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // Placeholder only; because count is at least one, the loop always replaces it.
        APICallResult result = new APICallResult();
        // Results are not checked between iterations, so every call runs and only the last one's
        // result survives; with count 3 the third call's result is returned.
        for ( int i = 0; i < this.count; ++i) {
            result = context.getConfig().getEGM().getTigerEngineAPI().insertNote(getDeviceId(), this.money, this.noteAction);
        }
        return new VerbExecuteResult(this, result);
    }

    @Override
    public String toDisplayable() {
        return super.toDisplayable() + " ( "
                + this.count + " x "
                + this.money.toDisplayable() + ", "
                + this.noteAction.toDisplayable() + " )";
    }

    @Override
    public String toString() {
        return "VerbHumanInsertNote( " + super.toString() + " )";
    }

}
