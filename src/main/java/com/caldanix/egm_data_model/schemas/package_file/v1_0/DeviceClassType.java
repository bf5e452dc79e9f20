package com.caldanix.egm_data_model.schemas.package_file.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Enum for G2S device classes
 * 
 * <p>Java class for DeviceClassType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;simpleType name="DeviceClassType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="G2S_communications"/>
 *     &lt;enumeration value="G2S_cabinet"/>
 *     &lt;enumeration value="G2S_eventHandler"/>
 *     &lt;enumeration value="G2S_meters"/>
 *     &lt;enumeration value="G2S_gamePlay"/>
 *     &lt;enumeration value="G2S_deviceConfig"/>
 *     &lt;enumeration value="G2S_commConfig"/>
 *     &lt;enumeration value="G2S_optionConfig"/>
 *     &lt;enumeration value="G2S_download"/>
 *     &lt;enumeration value="G2S_handpay"/>
 *     &lt;enumeration value="G2S_coinAcceptor"/>
 *     &lt;enumeration value="G2S_noteAcceptor"/>
 *     &lt;enumeration value="G2S_hopper"/>
 *     &lt;enumeration value="G2S_noteDispenser"/>
 *     &lt;enumeration value="G2S_printer"/>
 *     &lt;enumeration value="G2S_progressive"/>
 *     &lt;enumeration value="G2S_idReader"/>
 *     &lt;enumeration value="G2S_bonus"/>
 *     &lt;enumeration value="G2S_player"/>
 *     &lt;enumeration value="G2S_voucher"/>
 *     &lt;enumeration value="G2S_wat"/>
 *     &lt;enumeration value="G2S_gat"/>
 *     &lt;enumeration value="G2S_central"/>
 *     &lt;enumeration value="G2S_all"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 * 
 */
@XmlType(name = "DeviceClassType")
@XmlEnum
public enum DeviceClassType {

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
    @XmlEnumValue("G2S_all")
    G_2_S_ALL("G2S_all");
    /**
     * The exact schema spelling, including case, used on the wire. The constant name is only the
     * Java form of it.
     */
    private final String value;

    DeviceClassType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case sensitive. A null argument never matches, because equals is
     * called on the constant's string.
     */
    public static DeviceClassType fromValue(String v) {
        // This is a linear scan over all 24 constants. The first constant whose text matches is
        // returned, and the texts are all distinct.
        for (DeviceClassType c: DeviceClassType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // An unknown text, such as a class added to the schema later, fails here instead of
        // mapping to G2S_all or to null.
        throw new IllegalArgumentException(v);
    }

}
