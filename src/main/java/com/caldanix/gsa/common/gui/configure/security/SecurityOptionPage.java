package com.caldanix.gsa.common.gui.configure.security;

import com.caldanix.common.gui.configsupport.AbstractDlgConfiguration;
import com.caldanix.common.gui.configsupport.FirebirdOptionPage;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.gsa.common.security.SecurityManagerConfig;
import com.caldanix.gsa.core.enums.GsaSecurityEntity;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The Security page of the Configure dialog: whether the transport is secured (TLS), the key store
 * that identifies this party and the store of the parties it trusts. It edits the security manager
 * settings; they take effect after a restart.
 */
public class SecurityOptionPage extends FirebirdOptionPage {

    private static final long serialVersionUID = 1L;

    private final transient AbstractDlgConfiguration callback;

    private final boolean readOnly;

    private final String identity;

    private final GsaSecurityEntity entity;

    /**
     * getContent fills the fields from this config, and saveChanges writes back to it.
     */
    private final transient SecurityManagerConfig config = new SecurityManagerConfig();

    private final JCheckBox enabled = new JCheckBox("Secure the transport (TLS)");

    private final JCheckBox approveAll = new JCheckBox("Approve all certificates");

    private final JTextField keyStore = new JTextField(30);

    private final JPasswordField keyStorePassword = new JPasswordField(20);

    private final JTextField keyStoreAlias = new JTextField(20);

    private final JTextField trustedStore = new JTextField(30);

    private final JPasswordField trustedStorePassword = new JPasswordField(20);

    /**
     * Creates the page.
     *
     * @param callback the dialog, told when a value changes
     * @param readOnly whether the values are shown only
     * @param identity the id of this party, such as the host id
     * @param entity the kind of party this is
     */
    public SecurityOptionPage(final AbstractDlgConfiguration callback, final boolean readOnly, final String identity,
            final GsaSecurityEntity entity) {
        super("Security", CaldanixImageFactory.getProductionIcon("firebird/security.png"));
        this.callback = callback;
        this.readOnly = readOnly;
        this.identity = identity;
        this.entity = entity;
    }

    @Override
    public JComponent getContent() {
        // The fields are filled before listeners are added, so loading the values does not mark
        // the page dirty.
        this.enabled.setSelected(this.config.isEnabled());
        this.approveAll.setSelected(this.config.isApproveAll());
        this.keyStore.setText(this.config.getKeyStore().getPath());
        this.keyStorePassword.setText(this.config.getKeyStorePassword());
        this.keyStoreAlias.setText(this.config.getKeyStoreDefaultAlias());
        this.trustedStore.setText(this.config.getTrustedStore().getPath());
        this.trustedStorePassword.setText(this.config.getTrustedStorePassword());
        final DocumentListener changed = new DocumentListener() {
            @Override
            public void insertUpdate(final DocumentEvent e) {
                changed();
            }

            @Override
            public void removeUpdate(final DocumentEvent e) {
                changed();
            }

            @Override
            public void changedUpdate(final DocumentEvent e) {
                changed();
            }
        };
        // The password fields are JTextFields as well, so one loop covers all five.
        for (final JTextField field : new JTextField[] {this.keyStore, this.keyStorePassword, this.keyStoreAlias,
            this.trustedStore, this.trustedStorePassword}) {
            field.getDocument().addDocumentListener(changed);
            // A read-only page keeps its listeners, but typing cannot change it, so it never
            // becomes dirty that way.
            field.setEditable(!this.readOnly);
        }
        this.enabled.addActionListener(e -> changed());
        this.approveAll.addActionListener(e -> changed());
        this.enabled.setEnabled(!this.readOnly);
        this.approveAll.setEnabled(!this.readOnly);
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(LayoutHelper.placeInVerticalGrid(
                new JLabel(this.entity.toDisplayable() + ": " + this.identity),
                this.enabled, this.approveAll,
                LayoutHelper.labelComponent("Key Store:", this.keyStore),
                LayoutHelper.labelComponent("Key Store Password:", this.keyStorePassword),
                LayoutHelper.labelComponent("Key Store Alias:", this.keyStoreAlias),
                LayoutHelper.labelComponent("Trusted Store:", this.trustedStore),
                LayoutHelper.labelComponent("Trusted Store Password:", this.trustedStorePassword)), BorderLayout.NORTH);
        return panel;
    }

    private void changed() {
        setDirty(true);
        // Without a dialog, only the dirty flag is set.
        if (this.callback != null) {
            this.callback.enableApplyButton();
        }
    }

    /** With the transport secured, both stores must exist. */
    @Override
    public boolean verifyData() {
        // With TLS off, the store paths are not checked at all, even when empty.
        if (!this.enabled.isSelected()) {
            return true;
        }
        for (final JTextField store : new JTextField[] {this.keyStore, this.trustedStore}) {
            // The trimmed path must name a regular file; a directory fails. A relative path
            // resolves against the working directory. An empty field fails with an empty name in
            // the message.
            if (!new File(store.getText().trim()).isFile()) {
                DialogFacade.alertError(this, "The store " + store.getText().trim() + " does not exist.", "Security");
                return false;
            }
        }
        return true;
    }

    /** Writes the values to the security manager settings; a restart applies them. */
    @Override
    public boolean saveChanges() {
        // A read-only or unchanged page writes nothing and still reports success.
        if (this.readOnly || !isDirty()) {
            return true;
        }
        this.config.setEnabled(this.enabled.isSelected());
        this.config.setApproveAll(this.approveAll.isSelected());
        this.config.setKeyStore(this.keyStore.getText().trim());
        // getPassword returns a char array; the config takes a String.
        this.config.setKeyStorePassword(new String(this.keyStorePassword.getPassword()));
        this.config.setKeyStoreDefaultAlias(this.keyStoreAlias.getText().trim());
        this.config.setTrustedStore(this.trustedStore.getText().trim());
        this.config.setTrustedStorePassword(new String(this.trustedStorePassword.getPassword()));
        // The new values take effect only after a restart.
        setRestartRequired(true);
        // Cleared so a second save without edits writes nothing.
        setDirty(false);
        return true;
    }
}
