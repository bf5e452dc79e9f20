package com.caldanix.g2s.scope.gui.main.device;

/**
 * This is a marker interface for those commands in the send command box that have been converted to use the filing cabinet instead of the one-off-GUI approach.
 * 
 */
public interface ConvertedToUseFilingCabinet
{
    // Marker-only..
}
