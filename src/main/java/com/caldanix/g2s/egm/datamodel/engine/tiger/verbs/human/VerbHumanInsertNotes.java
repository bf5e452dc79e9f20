/*
 * Script verb that inserts a single note: money and note action are built from the node at
 * construction, and execute makes one engine API call with them and wraps the result. Its display
 * and string forms carry a [DEPRECATED] tag.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanInsertNotesType;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.core.types.G2sMoneyImpl;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbHumanInsertNotes extends AbstractCommandVerb {

    private final G2sMoney money;
    private final GameApi.NoteAction noteAction;

    @ClassUtil.NewInstanceConstructor
    public VerbHumanInsertNotes(final Class<?> schemaRoot, final HumanInsertNotesType node) {
        super(schemaRoot, node);
        this.money = new G2sMoneyImpl(node.getCurrencyId(), node.getDenomId());
        // Name-based enum mapping: an action name missing from GameApi.NoteAction makes valueOf
        // throw during construction.
        this.noteAction = GameApi.NoteAction.valueOf(node.getNoteAction().name());
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // One call per execution; there is no count field, unlike VerbHumanInsertNote.
        final APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().insertNote(getDeviceId(), this.money, this.noteAction);
        return new VerbExecuteResult(this, result);
    }

    @Override
    public String toDisplayable() {
        return super.toDisplayable() + " [DEPRECATED]";
    }

    @Override
    public String toString() {
        return "VerbHumanInsertNotes( " + super.toString() + " ) [DEPRECATED]";
    }

}
