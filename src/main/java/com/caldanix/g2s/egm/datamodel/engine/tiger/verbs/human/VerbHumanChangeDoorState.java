/*
 * Script verb that opens or closes a named EGM door through the engine API. The door and the
 * action are converted from schema enums once, when the verb is built.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanChangeDoorStateType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbHumanChangeDoorState extends AbstractCommandVerb {

    private GameApi.DoorName doorName;
    private GameApi.DoorAction doorAction;

    @ClassUtil.NewInstanceConstructor
    public VerbHumanChangeDoorState(final Class<?> schemaRoot, final HumanChangeDoorStateType node) {
        super(schemaRoot, node);

        // Maps AUXILIARY, CABINET and LOGIC to the engine door names that doorChangeState takes.
        switch (node.getDoorName()) {
            case AUXILIARY:
                this.doorName = GameApi.DoorName.AUXILIARY_DDOR;
                break;
            case CABINET:
                this.doorName = GameApi.DoorName.CABINET_DOOR;
                break;
            case LOGIC:
                this.doorName = GameApi.DoorName.LOGIC_DOOR;
                break;
        }

        // CLOSE and OPEN map to the engine action of the same name.
        switch (node.getAction()) {
            case CLOSE:
                this.doorAction = GameApi.DoorAction.CLOSE;
                break;
            case OPEN:
                this.doorAction = GameApi.DoorAction.OPEN;
                break;
        }
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // Unlike the other verbs here, this call passes no device ID: only the door name and the
        // action reach the engine API.
        APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().doorChangeState(this.doorName, this.doorAction);

        return new VerbExecuteResult(this, result);
    }

}
