package com.caldanix.gsa.common.gui.device.smartcard;

import com.caldanix.common.gui.tables.PnlBasicValues;
import com.caldanix.gsa.common.smartcard.types.ScSmartCard;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shows the state of the smart card in an EGM's reader (serial number, balance, flags), kept up to
 * date as the card tells of its changes; no card shows empty values.
 */
public class PnlSmartCardEditor extends JPanel implements ScSmartCard.ScSmartCardListener {

    private static final long serialVersionUID = 1L;

    private final PnlBasicValues values = new PnlBasicValues(ScSmartCard.class);

    /**
     * Not written when the panel is serialized.
     */
    private transient ScSmartCard smartCard;

    /**
     * Builds the panel.
     *
     * @param smartCard the card shown, or null for none
     */
    public PnlSmartCardEditor(final ScSmartCard smartCard) {
        super(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder("Smart Card"));
        add(this.values, BorderLayout.CENTER);
        setSmartCard(smartCard);
    }

    /**
     * Shows another card (the caller moves this panel's listener to it).
     *
     * @param card the card, or null for none
     */
    public final void setSmartCard(final ScSmartCard card) {
        this.smartCard = card;
        refresh();
    }

    /** A value of the card changed: the values are shown again. */
    @Override
    public void notify(final ScSmartCard card, final String attribute, final Object oldValue, final Object newValue) {
        // Only events of the card now shown cause a refresh; events still arriving from an earlier
        // card are ignored.
        if (card == this.smartCard) {
            refresh();
        }
    }

    private void refresh() {
        // The card is read once here, so the deferred update shows the card set at this call even
        // if setSmartCard runs again before the event thread gets to it.
        final ScSmartCard card = this.smartCard;
        if (SwingUtilities.isEventDispatchThread()) {
            this.values.setData(card);
        } else {
            SwingUtilities.invokeLater(() -> this.values.setData(card));
        }
    }
}
