/*
 * Swing panel that edits the options of a package download macro: GAT hash authentication and its
 * algorithm, the install and delete steps, and which hosts authorize the macro with their timeout
 * responses. initComponents builds the checkboxes, combo boxes and host field. It also wires item
 * listeners so that each authorizer checkbox enables or disables its dependent controls, and
 * stacks everything in a LabeledControlPanel. The config constructor then copies a
 * DownloadScriptConfig into those controls, so the components must exist before loading. The
 * public getters read the live control state, and displayString turns that state into summary text
 * for the wizard.
 */
package com.caldanix.g2s.scope.gui.main.wizard.downloadpackage;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.smarthost.v1.scriptrunner.download.DownloadScriptConfig;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class PnlScriptOptions extends PnlFrameHarness {

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1L;

    private JCheckBox gatAuthenticate;
    private JComboBox<G2sHashAlgorithm> gatAlgorithmType;
    private JCheckBox installAfterDownload;
    private JCheckBox deleteAfterInstall;
    private JCheckBox rgsAuthorizer;
    private JComboBox<TimeoutAction> rgsResponseTimeout;
    private JCheckBox rgsAutoAuthorize;
    /**
     * Only one other host is held: this checkbox, the text field for its ID and the combo box for
     * its timeout response.
     */
    private JCheckBox otherHostAuthorizer;
    private JTextField hostAuthorizer;
    private JComboBox<TimeoutAction> hostResponseTimeout;

    public PnlScriptOptions() {
        super();
        initComponents();
    }

    /**
     * A null config leaves the controls at their initial state: every checkbox clear, and the RGS
     * and other host controls disabled.
     */
    public PnlScriptOptions(final DownloadScriptConfig config) {
        this();
        if (config != null)
            loadScriptOptions(config);
    }

    /**
     * Each line uses the component's name, set in initComponents with a trailing colon, as its
     * label, followed by the current value, so renaming a component changes this text. The timeout
     * entries are printed even when their authorizer checkbox is clear.
     */
    public String displayString() {
        String str = "Macro Options : \n";
        str += "\t" + this.gatAuthenticate.getName() + this.isGATAuthenticate() + "\t["
                + this.gatAlgorithmType.getName() + this.getGATAlgorithmType() + "]\n";
        str += "\t" + this.installAfterDownload.getName() + this.isInstallAfterDownload() + "\n";
        str += "\t" + this.deleteAfterInstall.getName() + this.isDeleteAfterInstall() + "\n";
        str += "\t" + this.rgsAuthorizer.getName() + this.isRGSAuthorizer() + "  [Auto-Authorize : "
                + this.isRGSAutoAuthorize() + "; Timeout Response : "
                + this.getRGSResponseTimeout().toDisplayable() + "]\n";
        str += "\t" + this.otherHostAuthorizer.getName() + this.isOtherHostAuthorizer() + " [Host ID : "
                + this.getOtherHostID() + "; Timeout Response : "
                + this.getHostResponseTimeout().toDisplayable() + "]\n";
        return str;
    }

    /**
     * The selected item may be a String rather than a G2sHashAlgorithm, for instance when a caller
     * passed a string to setSelectedItem. A String is therefore converted through
     * G2sHashAlgorithm.getInstance and anything else is cast directly; a null selection returns
     * null.
     */
    public G2sHashAlgorithm getGATAlgorithmType() {
        G2sHashAlgorithm alg = null;
        Object obj = this.gatAlgorithmType.getSelectedItem();
        if (obj instanceof String)
            alg = G2sHashAlgorithm.getInstance((String) obj);
        else
            alg = (G2sHashAlgorithm) obj;
        return alg;
    }

    public TimeoutAction getHostResponseTimeout() {
        return (TimeoutAction) this.hostResponseTimeout.getSelectedItem();
    }

    /**
     * Returns the raw field text, which may be empty and is returned whether or not the other host
     * checkbox is checked.
     */
    public String getOtherHostID() {
        return this.hostAuthorizer.getText();
    }

    public TimeoutAction getRGSResponseTimeout() {
        return (TimeoutAction) this.rgsResponseTimeout.getSelectedItem();
    }

    public boolean isDeleteAfterInstall() {
        return this.deleteAfterInstall.isSelected();
    }

    public boolean isGATAuthenticate() {
        return this.gatAuthenticate.isSelected();
    }

    public boolean isInstallAfterDownload() {
        return this.installAfterDownload.isSelected();
    }

    public boolean isOtherHostAuthorizer() {
        return this.otherHostAuthorizer.isSelected();
    }

    public boolean isRGSAuthorizer() {
        return this.rgsAuthorizer.isSelected();
    }

    public boolean isRGSAutoAuthorize() {
        return this.rgsAutoAuthorize.isSelected();
    }

    /**
     * These package-private accessors let the anonymous item listeners in initComponents reach the
     * dependent controls when an event fires, not when the listener is registered.
     */
    JComboBox<G2sHashAlgorithm> getGatAlgorithmType() {
        return this.gatAlgorithmType;
    }

    JTextField getHostAuthorizer() {
        return this.hostAuthorizer;
    }

    JComboBox<TimeoutAction> getHostResponseTimeoutComponent() {
        return this.hostResponseTimeout;
    }

    JCheckBox getRgsAutoAuthorize() {
        return this.rgsAutoAuthorize;
    }

    JComboBox<TimeoutAction> getRgsResponseTimeout() {
        return this.rgsResponseTimeout;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        this.setLayout(new BorderLayout());

        this.gatAuthenticate = new JCheckBox("", false);
        this.gatAuthenticate.setName("Authenticate Package Using GAT :");
        // The listener is attached before gatAlgorithmType is created; this works because the
        // combo box is looked up through its getter only when the checkbox state changes.
        this.gatAuthenticate.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(final ItemEvent event) {
                boolean state = ((JCheckBox) event.getSource()).isSelected();
                PnlScriptOptions.this.getGatAlgorithmType().setEnabled(state);
            }
        });
        this.gatAlgorithmType =
                new JComboBox<G2sHashAlgorithm>(
                        G2sHashAlgorithm.values().toArray(new G2sHashAlgorithm[0]));
        this.gatAlgorithmType.setName("GAT Algorithm Type :");
        // loadScriptOptions overrides this enabled state with the config's GAT flag.
        this.gatAlgorithmType.setEnabled(true);

        this.installAfterDownload = new JCheckBox("", false);
        this.installAfterDownload.setName("Install Package After Download :");

        this.deleteAfterInstall = new JCheckBox("", false);
        this.deleteAfterInstall.setName("Delete Package After Installation :");

        this.rgsAuthorizer = new JCheckBox("", false);
        this.rgsAuthorizer.setName("Include RGS as Authorizer :");
        // Checking this box enables both the auto-authorize checkbox and the RGS timeout combo
        // box; clearing it disables them again, which matches their disabled start state below.
        this.rgsAuthorizer.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(final ItemEvent event) {
                boolean state = ((JCheckBox) event.getSource()).isSelected();
                PnlScriptOptions.this.getRgsAutoAuthorize().setEnabled(state);
                PnlScriptOptions.this.getRgsResponseTimeout().setEnabled(state);
            }
        });

        this.rgsResponseTimeout = new JComboBox<TimeoutAction>(TimeoutAction.values());
        this.rgsResponseTimeout.setName("RGS Timeout Response :");
        this.rgsResponseTimeout.setEnabled(false);

        this.rgsAutoAuthorize = new JCheckBox("", false);
        this.rgsAutoAuthorize.setName("Auto-Authorize the Macro :");
        this.rgsAutoAuthorize.setEnabled(false);

        this.otherHostAuthorizer = new JCheckBox("", false);
        this.otherHostAuthorizer.setName("Include Other Host as Authorizer :");
        // Checking this box enables the host ID field and the host timeout combo box; clearing it
        // disables them, which matches their disabled start state below.
        this.otherHostAuthorizer.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(final ItemEvent event) {
                boolean state = ((JCheckBox) event.getSource()).isSelected();
                PnlScriptOptions.this.getHostAuthorizer().setEnabled(state);
                PnlScriptOptions.this.getHostResponseTimeoutComponent().setEnabled(state);
            }
        });
        this.hostAuthorizer = new JTextField();
        this.hostAuthorizer.setEnabled(false);
        this.hostAuthorizer.setName("Authorizer Host ID :");
        this.hostResponseTimeout = new JComboBox<TimeoutAction>(TimeoutAction.values());
        this.hostResponseTimeout.setEnabled(false);
        this.hostResponseTimeout.setName("Host Timeout Response :");

        // For spacing
        JLabel aLabel1 = new JLabel();
        // The three blank labels with empty names separate the GAT and install group, the RGS
        // group and the other host group in the labeled panel.
        aLabel1.setName("");
        JLabel aLabel2 = new JLabel();
        aLabel2.setName("");
        JLabel aLabel3 = new JLabel();
        aLabel3.setName("");

        // The component order in this array is the display order; placing the panel at NORTH keeps
        // it at its preferred height instead of stretching it to fill the page.
        this.add(
                new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {
                        this.gatAuthenticate, this.gatAlgorithmType, aLabel1,
                        this.installAfterDownload, this.deleteAfterInstall,

                        aLabel2, this.rgsAuthorizer, this.rgsAutoAuthorize,
                        this.rgsResponseTimeout,

                        aLabel3, this.otherHostAuthorizer, this.hostAuthorizer,
                        this.hostResponseTimeout

                }), BorderLayout.NORTH);
    }

    /**
     * Both authorizer checkboxes are cleared first, then each authorization host is sorted into
     * one of two rows. A host whose ID equals the local host ID from ConfigOptions fills the RGS
     * controls; any other host fills the single other host row. Selecting a checkbox fires its
     * item listener, which enables the matching controls. When several other hosts are listed,
     * each overwrites the previous one, e.g. hosts [local, 7, 9] leave RGS checked and the host
     * field showing 9.
     */
    private void loadScriptOptions(final DownloadScriptConfig config) {
        this.gatAuthenticate.setSelected(config.isGatAuthenticate());
        // Set explicitly because setSelected fires no item event when the checkbox already has
        // that state, so the listener alone would leave the combo box enabled for a config without
        // GAT.
        this.gatAlgorithmType.setEnabled(config.isGatAuthenticate());
        // A null algorithm keeps the current selection, which is the first entry of
        // G2sHashAlgorithm.values() unless it was changed earlier.
        if (config.getGatAlgorithmType() != null) {
            this.gatAlgorithmType.setSelectedItem(config.getGatAlgorithmType());
        }
        this.installAfterDownload.setSelected(config.isInstallAfterDownload());
        this.deleteAfterInstall.setSelected(config.isDeleteAfterInstall());
        this.rgsAuthorizer.setSelected(false);
        this.otherHostAuthorizer.setSelected(false);
        // loading the authorization hosts
        for (DownloadScriptConfig.AuthorizationHost host : config.getAuthorizationHosts()) {
            if (ConfigOptions.getConfig().getHostId().equals(host.getHostId())) {
                this.rgsAuthorizer.setSelected(true);
                this.rgsAutoAuthorize.setSelected(host.isAutoAuthorize());
                this.rgsResponseTimeout.setSelectedItem(host.getTimeoutAction());
            } else {
                this.otherHostAuthorizer.setSelected(true);
                // Concatenating with an empty string turns the host ID value into text whatever
                // its type.
                this.hostAuthorizer.setText("" + host.getHostId().getValue());
                this.hostResponseTimeout.setSelectedItem(host.getTimeoutAction());
            }
        }
    }
}
