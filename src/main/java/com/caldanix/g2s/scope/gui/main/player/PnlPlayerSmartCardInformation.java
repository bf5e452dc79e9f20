/*
 * Shows the smart card data held for one player, fetched from the smart card service by the
 * player's ID number, with a Refresh button that fetches it again. The constructor obtains the
 * service before building the GUI, and initComponents fills in the values once. Each later press
 * of Refresh repeats the same lookup.
 */
package com.caldanix.g2s.scope.gui.main.player;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicValues2;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.smartcard.services.SmartCardServiceApi;
import com.caldanix.gsa.common.smartcard.types.ScSmartCard;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class PnlPlayerSmartCardInformation extends JPanel implements ActionListener {

    /*
     * Local Constants.
     */

    private static final int BUTTON_REFRESH = 182;

    /*
     * Serial Verion UID
     */
    private static final long serialVersionUID = 1L;

    /*
     * Member Attributes.
     */
    private final SmartCardServiceApi api;
    private final CaldaNixPlayer player;
    private PnlBasicValues2 pnl;

    public PnlPlayerSmartCardInformation(final CaldaNixPlayer player) {
        this.player = player;
        // Taken before initComponents, which already calls populateFields and so needs the api in
        // place.
        api = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
                .waitForServiceApi(SmartCardServiceApi.class).get();
        initComponents();
    }

    /*
     * (non-Javadoc)
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // Only the Refresh button (id 182) is handled; events from any other source are ignored.
        if (ButtonFacade.isMatch(e.getSource(), BUTTON_REFRESH)) {
            populateFields();
        }
    }

    public void populateFields() {
        ScSmartCard smartCard = api.getSmartCard(player.getIdNumber());

        // When the service returns no card for this ID, the values already shown are left as they
        // are.
        if (smartCard != null) {
            pnl.setData(smartCard);
        }
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        // Setup the title label and the Refresh button.
        JLabel jlbl = new JLabel("Smart Card Information", SwingConstants.CENTER);
        jlbl.setFont(FontFacade.STANDARD_BOLD);
        add(LayoutHelper.pinToCenterAndEast(jlbl,
                ButtonFacade.getStockButtonById(BUTTON_REFRESH, this, "Refresh")), BorderLayout.NORTH);

        // pnl has to exist before populateFields, which writes the card into it.
        pnl = new PnlBasicValues2(ScSmartCard.class);
        populateFields();
        add(pnl);
    }
}
