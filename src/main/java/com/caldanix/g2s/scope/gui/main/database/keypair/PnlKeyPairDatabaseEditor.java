/*
 * Dialog content for editing one key pair definition in place. The identifying fields (EGM ID,
 * device class, device ID, key pair ID) are shown disabled, while the key value, hash algorithm,
 * ID reader type and expiry are editable. initComponents builds the controls before loadKeyPairDef
 * fills them from the definition. validateControl writes the edited values straight into the
 * definition passed to the constructor, so the caller's object changes as soon as validation runs.
 * A null definition leaves the controls empty and makes validation always pass.
 */
package com.caldanix.g2s.scope.gui.main.database.keypair;

import com.jidesoft.combobox.DateComboBox;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.swing.TextFieldConstraints;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairDatabase;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.DateFormat;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uber.prime.utils.HexBinaryUtil;

public class PnlKeyPairDatabaseEditor extends JPanel implements InterfaceDialogable {

    private static final long serialVersionUID = 1L;

    /**
     * May be null; mutated by validateControl rather than copied.
     */
    private final KeyPairDatabase.KeyPairDefinition keypairDef;

    private JTextField jtxtEgmId;
    private JTextField jtxtDeviceClass;
    private JTextField jtxtDeviceId;
    private JTextField jtxtKeyPairId;
    private JComboBox<G2sHashAlgorithm> jcbHashType;
    private JComboBox<IdReaderType> jcbIdReaderType;
    private DateComboBox dcbKeyPairExpiry;
    private JTextField jtxtKeyValue;

    public PnlKeyPairDatabaseEditor(final KeyPairDatabase.KeyPairDefinition keypairDef) {
        this.keypairDef = keypairDef;
        this.initComponents();
        this.loadKeyPairDef();
    }

    @Override
    public JComponent getMainControl() {
        return this;
    }

    @Override
    public String getPositiveButtonText() {
        return "Save";
    }

    @Override
    public String getTitle() {
        return "Edit Key Pair";
    }

    @Override
    public boolean validateControl() {
        if (this.keypairDef != null) {
            // The hash combo is editable, so typed text arrives as a String and is converted with
            // G2sHashAlgorithm.getInstance, while a picked list item is already a
            // G2sHashAlgorithm.
            G2sHashAlgorithm alg = null;
            final Object v = this.jcbHashType.getSelectedItem();
            if (v instanceof String) {
                alg = G2sHashAlgorithm.getInstance((String) v);
            } else {
                alg = (G2sHashAlgorithm) v;
            }
            // These three setters run before the key value is decoded, so they stay applied on the
            // definition even when decoding fails below and false is returned.
            this.keypairDef.setHashAlgorithm(alg);
            this.keypairDef.setIdReaderType((IdReaderType) this.jcbIdReaderType.getSelectedItem());
            this.keypairDef.setKeyPairExpiry(this.dcbKeyPairExpiry.getCalendar());
            try {
                // Turns the hex text back into key bytes; for example, "0A1b" gives the two bytes
                // 0x0A and 0x1B. A decode error is shown and keeps validation from passing.
                this.keypairDef.setKeyValue(HexBinaryUtil.decodeHexBinary(this.jtxtKeyValue.getText()));
            } catch (final Exception e) {
                DialogFacade.alertError(this, "Invalid Key Value \n" + e.getMessage(), "Invalid Key Value");
                return false;
            }
        }
        return true;
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());

        this.jtxtEgmId = new JTextField();
        this.jtxtEgmId.setName("EGM ID : ");
        this.jtxtEgmId.setEnabled(false);
        this.jtxtDeviceClass = new JTextField();
        this.jtxtDeviceClass.setName("Device Class : ");
        this.jtxtDeviceClass.setEnabled(false);
        this.jtxtDeviceId = new JTextField();
        this.jtxtDeviceId.setName("Device ID : ");
        this.jtxtDeviceId.setEnabled(false);
        this.jtxtKeyPairId = new JTextField();
        this.jtxtKeyPairId.setName("Key Pair ID : ");
        this.jtxtKeyPairId.setEnabled(false);
        this.jtxtKeyValue = new JTextField();
        this.jtxtKeyValue.setName("Key Value (in Hex) : ");
        // Typed characters are limited to the digits 0-9 and the letters A-F and a-f.
        this.jtxtKeyValue.setDocument(new TextFieldConstraints("0123456789ABCEDFabcdef"));
        // Filled from G2sHashAlgorithm.values() converted to an array; because the combo is
        // editable, the user can also type a name that is not in the list.
        this.jcbHashType = new JComboBox<>(G2sHashAlgorithm.values().toArray(new G2sHashAlgorithm[0]));
        this.jcbHashType.setName("Hash Type : ");
        this.jcbHashType.setEditable(true);
        this.jcbIdReaderType = new JComboBox<>();
        for (final IdReaderType readerType : IdReaderType.values()) {
            this.jcbIdReaderType.addItem(readerType);
        }
        this.jcbIdReaderType.setName("ID Reader Type : ");
        this.dcbKeyPairExpiry = new DateComboBox();
        this.dcbKeyPairExpiry.setName("Key Pair Expiry : ");
        // With the time shown, the expiry keeps its time of day; the date-time format follows the
        // default locale.
        this.dcbKeyPairExpiry.setTimeDisplayed(true);
        this.dcbKeyPairExpiry.setFormat(DateFormat.getDateTimeInstance());
        this.add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, this.jtxtEgmId, this.jtxtDeviceClass, this.jtxtDeviceId,
                this.jtxtKeyPairId, this.jtxtKeyValue, this.jcbHashType, this.jcbIdReaderType, this.dcbKeyPairExpiry));
    }

    private void loadKeyPairDef() {
        if (this.keypairDef != null) {
            this.jtxtEgmId.setText(this.keypairDef.getEgmId().getEgmId());
            this.jtxtDeviceClass.setText(this.keypairDef.getDeviceClass().toDisplayable());
            this.jtxtDeviceId.setText(this.keypairDef.getDeviceId().toDisplayable());
            this.jtxtKeyPairId.setText(this.keypairDef.getKeyPairId().toDisplayable());
            // Key bytes are shown as hex text, which validateControl decodes back into bytes.
            this.jtxtKeyValue.setText(HexBinaryUtil.encodeHexBinary(this.keypairDef.getKeyValue()));
            this.jcbHashType.setSelectedItem(this.keypairDef.getHashType());
            this.jcbIdReaderType.setSelectedItem(this.keypairDef.getIdReaderType());
            this.dcbKeyPairExpiry.setCalendar(this.keypairDef.getKeyPairExpiry());
        }
    }
}
