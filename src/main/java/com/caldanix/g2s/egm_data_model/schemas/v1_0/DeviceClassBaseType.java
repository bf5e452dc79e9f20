/*
 * Maps each XML device-class token to an enum constant and back; JAXB reads and writes the
 * XmlEnumValue strings, while value() and fromValue() give plain Java callers the same mapping.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DeviceClassBaseType")
@XmlEnum
public enum DeviceClassBaseType {

    @XmlEnumValue("G2S_communications")
    G_2_S_COMMUNICATIONS("G2S_communications"),
    @XmlEnumValue("G2S_cabinet")
    G_2_S_CABINET("G2S_cabinet"),
    @XmlEnumValue("G2S_eventHandler")
    G_2_S_EVENT_HANDLER("G2S_eventHandler"),
    @XmlEnumValue("G2S_meters")
    G_2_S_METERS("G2S_meters"),
    @XmlEnumValue("G2S_gamePlay")
    G_2_S_GAME_PLAY("G2S_gamePlay"),
    @XmlEnumValue("G2S_deviceConfig")
    G_2_S_DEVICE_CONFIG("G2S_deviceConfig"),
    @XmlEnumValue("G2S_commConfig")
    G_2_S_COMM_CONFIG("G2S_commConfig"),
    @XmlEnumValue("G2S_optionConfig")
    G_2_S_OPTION_CONFIG("G2S_optionConfig"),
    @XmlEnumValue("G2S_download")
    G_2_S_DOWNLOAD("G2S_download"),
    @XmlEnumValue("G2S_handpay")
    G_2_S_HANDPAY("G2S_handpay"),
    @XmlEnumValue("G2S_coinAcceptor")
    G_2_S_COIN_ACCEPTOR("G2S_coinAcceptor"),
    @XmlEnumValue("G2S_noteAcceptor")
    G_2_S_NOTE_ACCEPTOR("G2S_noteAcceptor"),
    @XmlEnumValue("G2S_hopper")
    G_2_S_HOPPER("G2S_hopper"),
    @XmlEnumValue("G2S_noteDispenser")
    G_2_S_NOTE_DISPENSER("G2S_noteDispenser"),
    @XmlEnumValue("G2S_printer")
    G_2_S_PRINTER("G2S_printer"),
    @XmlEnumValue("G2S_progressive")
    G_2_S_PROGRESSIVE("G2S_progressive"),
    @XmlEnumValue("G2S_idReader")
    G_2_S_ID_READER("G2S_idReader"),
    @XmlEnumValue("G2S_bonus")
    G_2_S_BONUS("G2S_bonus"),
    @XmlEnumValue("G2S_player")
    G_2_S_PLAYER("G2S_player"),
    @XmlEnumValue("G2S_voucher")
    G_2_S_VOUCHER("G2S_voucher"),
    @XmlEnumValue("G2S_wat")
    G_2_S_WAT("G2S_wat"),
    @XmlEnumValue("G2S_gat")
    G_2_S_GAT("G2S_gat"),
    @XmlEnumValue("G2S_central")
    G_2_S_CENTRAL("G2S_central"),
    @XmlEnumValue("IGT_smartCard")
    IGT_SMART_CARD("IGT_smartCard"),
    @XmlEnumValue("G2S_spc")
    G_2_S_SPC("G2S_spc"),
    @XmlEnumValue("G2S_all")
    G_2_S_ALL("G2S_all");
    /**
     * The exact XML token, case included, which differs from name(): G_2_S_CABINET holds
     * "G2S_cabinet".
     */
    private final String value;

    DeviceClassBaseType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans every constant in declaration order and compares stored tokens with equals, so
     * matching is case-sensitive: "G2S_cabinet" returns G_2_S_CABINET, while "g2s_cabinet" finds
     * no match.
     */
    public static DeviceClassBaseType fromValue(String v) {
        for (DeviceClassBaseType c: DeviceClassBaseType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Reached whenever no token matches, including null input, since equals(null) is false for
        // every constant; the unmatched text becomes the exception message.
        throw new IllegalArgumentException(v);
    }

}
