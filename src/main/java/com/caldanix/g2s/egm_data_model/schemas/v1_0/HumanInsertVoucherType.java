package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Human.InsertVoucherType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.InsertVoucherType")
public class HumanInsertVoucherType extends AbstractCommandVerb {

    /**
     * Both device ids are optional and fall back to -2 when absent.
     */
    @XmlAttribute(name = "id-reader-device-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer idReaderDeviceId;
    @XmlAttribute(name = "note-acceptor-device-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer noteAcceptorDeviceId;
    /**
     * Required, and its camel-case name must match the attribute exactly; there is no default, so
     * the getter returns null if unset.
     */
    @XmlAttribute(name = "validationId", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected String validationId;
    @XmlAttribute(name = "action", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected VoucherAction action;

    /**
     * Gets the value of the idReaderDeviceId property.
     */
    public int getIdReaderDeviceId() {
        // An absent id-reader-device-id reads as -2, which callers cannot tell from an explicit
        // -2.
        if (idReaderDeviceId == null) {
            return -2;
        } else {
            return idReaderDeviceId;
        }
    }

    /**
     * Sets the value of the idReaderDeviceId property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setIdReaderDeviceId(Integer value) {
        this.idReaderDeviceId = value;
    }

    /**
     * Gets the value of the noteAcceptorDeviceId property.
     */
    public int getNoteAcceptorDeviceId() {
        // An absent note-acceptor-device-id reads as -2, the same fallback as the reader id.
        if (noteAcceptorDeviceId == null) {
            return -2;
        } else {
            return noteAcceptorDeviceId;
        }
    }

    /**
     * Sets the value of the noteAcceptorDeviceId property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setNoteAcceptorDeviceId(Integer value) {
        this.noteAcceptorDeviceId = value;
    }

    /**
     * Gets the value of the validationId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getValidationId() {
        return validationId;
    }

    /**
     * Sets the value of the validationId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setValidationId(String value) {
        this.validationId = value;
    }

    /**
     * Gets the value of the action property.
     *
     * @return possible object is
     * {@link VoucherAction }
     */
    public VoucherAction getAction() {
        // An absent action reads as DROP.
        if (action == null) {
            return VoucherAction.DROP;
        } else {
            return action;
        }
    }

    /**
     * Sets the value of the action property.
     *
     * @param value allowed object is
     *              {@link VoucherAction }
     */
    public void setAction(VoucherAction value) {
        this.action = value;
    }

}
