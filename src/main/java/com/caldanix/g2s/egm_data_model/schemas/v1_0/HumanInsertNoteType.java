package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Human.InsertNoteType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.InsertNoteType")
public class HumanInsertNoteType extends AbstractCommandVerb {

    /**
     * Optional, and null when absent; the getter supplies "USD" in that case.
     */
    @XmlAttribute(name = "currency-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String currencyId;
    /**
     * Required, yet held as a primitive long, so an object built in code without a set call reads
     * 0.
     */
    @XmlAttribute(name = "denom-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected long denomId;
    @XmlAttribute(name = "note-action", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected NoteAction noteAction;
    @XmlAttribute(name = "count", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer count;

    /**
     * Gets the value of the currencyId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCurrencyId() {
        // An absent currency-id reads as "USD"; setting null brings the default back.
        if (currencyId == null) {
            return "USD";
        } else {
            return currencyId;
        }
    }

    /**
     * Sets the value of the currencyId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCurrencyId(String value) {
        this.currencyId = value;
    }

    /**
     * Gets the value of the denomId property.
     */
    public long getDenomId() {
        return denomId;
    }

    /**
     * Sets the value of the denomId property.
     */
    public void setDenomId(long value) {
        this.denomId = value;
    }

    /**
     * Gets the value of the noteAction property.
     *
     * @return possible object is
     * {@link NoteAction }
     */
    public NoteAction getNoteAction() {
        // An absent note-action reads as DROP.
        if (noteAction == null) {
            return NoteAction.DROP;
        } else {
            return noteAction;
        }
    }

    /**
     * Sets the value of the noteAction property.
     *
     * @param value allowed object is
     *              {@link NoteAction }
     */
    public void setNoteAction(NoteAction value) {
        this.noteAction = value;
    }

    /**
     * Gets the value of the count property.
     */
    public int getCount() {
        // An absent count reads as 1; any stored value, zero or negative included, is returned
        // unchanged.
        if (count == null) {
            return 1;
        } else {
            return count;
        }
    }

    /**
     * Sets the value of the count property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setCount(Integer value) {
        this.count = value;
    }

}
