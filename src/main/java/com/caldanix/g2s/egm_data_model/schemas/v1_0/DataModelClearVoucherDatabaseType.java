/*
 * Verb that names a voucher database through one required, namespace-qualified database-name
 * attribute. The value is stored and returned unchanged, with no default.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractVerbType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataModel.ClearVoucherDatabaseType")
public class DataModelClearVoucherDatabaseType
    extends AbstractVerbType
{

    /**
     * The getter returns the raw string, so it is null when the XML omits the attribute despite
     * required=true.
     */
    @XmlAttribute(name = "database-name", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected String databaseName;

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String value) {
        this.databaseName = value;
    }

}
