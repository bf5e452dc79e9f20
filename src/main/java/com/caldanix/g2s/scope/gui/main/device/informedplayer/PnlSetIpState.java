/*
 * Builds an informed-player set-IP-state command and, as a side effect, updates the host's active
 * session for the current EGM. The form has three True/False combos, a disable-text field and a
 * session-limit meter field. convertControlToPojo saves each value under its key, then calls
 * saveCurrentValues, then builds the command from the same controls. The session update therefore
 * happens before the command object is returned, and it does not depend on whether the command is
 * later sent.
 */
package com.caldanix.g2s.scope.gui.main.device.informedplayer;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.scope.gui.main.device.PnlDeviceTile;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerService;
import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerSetIpState;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlSetIpState
    extends
        CommandTilePanel
    implements
        ConvertedToUseFilingCabinet {

    /**
     * The default limit is 10 dollars expressed in millicents: 10 × 100,000 = 1,000,000. Its
     * getValue becomes the field's initial value.
     */
    private static final G2sMeterValue DEFAULT_SESSION_LIMIT = G2sMeterValue.Utils.DOLLARS.toMillicents(10L);

    private static final String FALSE = "False";

    private static final long serialVersionUID = 1L;

    /**
     * This exact string is what getBooleanValue compares against, so any combo item other than
     * "True" counts as false.
     */
    private static final String TRUE = "True";

    private JTextField disableText;

    private JComboBox<String> enabled;

    private JComboBox<String> gamePlayEnabled;

    private JComboBox<String> moneyInEnabled;

    private G2SMeterValueTextField sessionLimit;

    @ClassUtil.NewInstanceConstructor
    public PnlSetIpState(final AbstractDevice device) {
        super(device, InformedPlayerSetIpState.class);
        initComponent();
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
        setParamValue("Enable", this.enabled);
        setParamValue("Disable Text", this.disableText);
        setParamValue("Enable Game Play", this.gamePlayEnabled);
        setParamValue("Enable Money In", this.moneyInEnabled);
        setParamValue("Session Limit", this.sessionLimit);
        saveParams();

        // This must run after saveParams and before the command is built, and it reads the same
        // controls the command uses.
        saveCurrentValues();

        return new InformedPlayerSetIpState(
                targetDevice,
                getBooleanValue(this.enabled),
                this.disableText.getText(),
                getBooleanValue(this.moneyInEnabled),
                getBooleanValue(this.gamePlayEnabled),
                G2sMeterValue.getInstance(this.sessionLimit.getMeterValue())
        );
    }

    /**
     * Returns true only when the selected item equals "True". A null selection would throw a
     * NullPointerException at equals, but every combo is created with TRUE selected.
     */
    private boolean getBooleanValue(final JComboBox<String> component) {
        return component.getSelectedItem().equals(TRUE);
    }

    private void initComponent() {
        setLayout(new BorderLayout());

        // All three combos share this array, with True first and preselected.
        String booleanText[] = { TRUE, FALSE };
        this.enabled = createJComboBox("Enable?", booleanText, TRUE, "Enable");
        this.disableText = createJTextField("Disable Text", "Informed Player Disable Text", "Disable Text");
        this.moneyInEnabled = createJComboBox("Enable Money In?", booleanText, TRUE, "Enable Money In");
        this.gamePlayEnabled = createJComboBox("Enabled Game Play?", booleanText, TRUE, "Enable Game Play");
        // The field is bounded from 0 to G2sMeterValue.MAX_VALUE.
        this.sessionLimit = createG2SMeterValueTextField(
                "Session Limit",
                DEFAULT_SESSION_LIMIT.getValue(),
                0L,
                G2sMeterValue.MAX_VALUE.getValue(),
                "G2SMeterValueAmount",
                "",
                "Session Limit");

        final LabeledControlPanel lcp = new LabeledControlPanel(
                FontFacade.STANDARD,
                Color.BLUE,
                new Component[] { this.enabled, this.disableText, this.moneyInEnabled, this.gamePlayEnabled, this.sessionLimit });

        // Placing the panel at NORTH keeps it at its preferred height instead of stretching it to
        // fill the tile.
        add(LayoutHelper.addTitledBorderTo("General Options", lcp), BorderLayout.NORTH);
    }

    /**
     * Looks up the informed-player service API and the current EGM. The session is updated only
     * when both exist and that EGM has an active session; otherwise the method does nothing. The
     * update covers money-in, game-play and the session limit, but not the enable flag or the
     * disable text.
     */
    private void saveCurrentValues() {
        PlatformServicesManagerFactoryImpl svcMgr = PlatformServicesManagerFactoryImpl.newInstance();
        // An unregistered service yields null here, so the check below covers it.
        InformedPlayerServiceApi api = svcMgr.getInstance().getServiceApi(InformedPlayerServiceApi.class).orElse(null);
        CoreSmartHostEgm egm = PnlDeviceTile.getInstance().findCurrentEgm();
        if (api != null && egm != null) {
            InformedPlayerService.InformedPlayerSessionRecord session = api.getActiveSession(egm.getEgmId());
            if (session != null) {
                api.updateSession(
                        session.getG2sIdNumber(),
                        getBooleanValue(this.moneyInEnabled),
                        getBooleanValue(this.gamePlayEnabled),
                        G2sMeterValue.getInstance(this.sessionLimit.getValue())
                );
            }
        }
    }

}
