package com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay;


/**
 * The G2S MediaDisplayDeviceCommand data, as its attributes are read and written.
 */
public interface MediaDisplayDeviceCommand {
    /**
     * commandElement and functionalGroup, as read from and written to an mdCommand element.
     */
    String getCommandElement();
    String getFunctionalGroup();
}
