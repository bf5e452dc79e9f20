/*
 * Command verb that adds one optional game-play-device-id integer attribute to the device-id and
 * timeToLive it inherits from AbstractCommandVerb.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Central.GetGameStateType")
public class CentralGetGameStateType
 extends AbstractCommandVerb {

    @XmlAttribute(name = "game-play-device-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer gamePlayDeviceId;

    /**
     * Returns -2 when game-play-device-id is absent. This value is separate from the inherited
     * device-id, which has its own -2 default.
     */
    public int getGamePlayDeviceId() {
        if (gamePlayDeviceId == null) {
            return -2;
        } else {
            return gamePlayDeviceId;
        }
    }

    public void setGamePlayDeviceId(Integer value) {
        this.gamePlayDeviceId = value;
    }

}
