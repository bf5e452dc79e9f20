/*
 * Extends the id-validation info contract with XML output and with a text form of the valid
 * date-time, which sits alongside the deprecated Calendar getter.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.idreader;

import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderSetIdValidationInfo;

import java.util.Calendar;

import uber.prime.types.XmlContentBuilder;

public interface IdReaderSetIdValidationVerbInfo extends IdReaderSetIdValidationInfo {
	public void toXML(XmlContentBuilder.XElement gm);
    
    /** 
     * @deprecated - use {@link #getIdValidDateTimeText()} instead  
     */
    @Deprecated
	public Calendar getIdValidDateTime();
    
    public String getIdValidDateTimeText();
}
