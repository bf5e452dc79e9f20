package com.caldanix.gsa.g2s.datamodel.bindings.printer;

import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import java.util.Collection;

/**
 * The G2S PrinterPrintTicketValue data, as its attributes are read and written.
 */
public interface PrinterPrintTicketValue {
    /**
     * Getters only; nothing in this type checks the template index against the print regions.
     */
    String getIdNumber();
    IdReaderType getIdReaderType();
    IDRestriction getIdRestriction();
    String getPlayerId();
    Collection<? extends PrinterPrintRegion> getPrintRegions();
    long getRequestId();
    int getTemplateIndex();
}
