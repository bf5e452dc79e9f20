package com.caldanix.g2s.scope.gui.main.skins.operator;

import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import javax.swing.ImageIcon;

/**
 * Wraps a smart host EGM for the operator view, adding two per-display flags (hot player and
 * player) that start false and are set only through the setters.
 */
public class ConnectedEgm {

    private final CoreSmartHostEgm egm;
    private boolean                hotPlayer;
    private boolean                isPlayer;

    /**
     * @param egm the underlying smart host EGM
     */
    public ConnectedEgm(final CoreSmartHostEgm egm) {
        this.egm = egm;
    }

    /**
     * @return the icon used to display this EGM
     */
    public ImageIcon getDisplayIcon() {
        // Every EGM shows the same slot machine image; nothing here varies by EGM.
        return CaldanixImageFactory.getProductionIcon("images/slotMachine_75.jpg");
    }

    /**
     * @return the egm
     */
    public CoreSmartHostEgm getEgm() {
        return this.egm;
    }

    /**
     * @return the EGM identifier
     */
    public String getEgmId() {
        // Unwraps the identifier object to its string form; this is also what toString shows, so
        // list and combo renderers display the EGM id.
        return this.egm.getEgmId().getEgmId();
    }

    /**
     * @return the product name of the comms device
     */
    public String getVendorId() {
        return this.egm.getCommsDevice().getProductName();
    }

    /**
     * @return the hotPlayer
     */
    public boolean isHotPlayer() {
        return this.hotPlayer;
    }

    /**
     * @return the isPlayer
     */
    public boolean isPlayer() {
        return this.isPlayer;
    }

    /**
     * @param hotPlayer the hotPlayer to set
     */
    public void setHotPlayer(final boolean hotPlayer) {
        this.hotPlayer = hotPlayer;
    }

    /**
     * @param isPlayer the isPlayer to set
     */
    public void setPlayer(final boolean isPlayer) {
        this.isPlayer = isPlayer;
    }

    @Override
    public String toString() {
        return this.getEgmId();
    }

}
