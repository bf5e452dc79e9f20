/*
 * Edits a G2S salt parameter with two linked text fields. The editable field starts with the
 * stored value passed through BASE64Util.decode and read as UTF-8 text. The disabled field starts
 * as the stored value unchanged, and it is what getValue returns. Each key release re-encodes the
 * editable text into the disabled field, so the two stay in step as the user types.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

import uber.prime.types.CharacterSet;
import uber.prime.utils.BASE64Util;
import uber.prime.utils.TextUtil;

public final class PnlEditG2sSaltParameter extends StartupEditorValueControlSkeleton implements KeyListener {

    /**
     * Preferred size of the editable salt field only.
     */
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(250, 25);
    private static final long serialVersionUID = 1L;

    private JTextField jlblSaltValue;
    private JTextField jtxtSalt;

    public PnlEditG2sSaltParameter(final ParameterWrapper parameter) {
        super(parameter);
        initComponents();
    }

    public String getTitle() {
        // String.valueOf gives the G2S_SALT constant's toString text.
        final String name = String.valueOf(G2sCommandInfo.Parameter.ParameterType.G2S_SALT);
        return "Edit " + name + " Parameter : " + getParameter().getPrompt();
    }

    @Override
    public String getValue() {
        // Until a key is released in the salt field, this is the stored value exactly as loaded.
        return jlblSaltValue.getText();
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        // Nothing to do
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        // By the time the key is released, the field's text already holds the keystroke, so
        // encoding here sees the current text.
        updateValue();
    }

    @Override
    public void keyTyped(final KeyEvent e) {
        // Nothing to do
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());

        jtxtSalt = new JTextField(TextUtil.newStringSilent(BASE64Util.decode(getParameter().getValue()),
                CharacterSet.UTF8));
        jtxtSalt.setName("Salt Value :");
        jtxtSalt.setPreferredSize(DEFAULT_PREFERRED_SIZE);
        jtxtSalt.addKeyListener(this);

        jlblSaltValue = new JTextField(getParameter().getValue());
        // Disabled so that the encoded value changes only through updateValue.
        jlblSaltValue.setEnabled(false);
        jlblSaltValue.setName("G2S Salt :");

        final JLabel jlblHelp = new JLabel(" <-- this value is sent to the EGM");
        jlblHelp.setForeground(Color.RED);

        final JLabel jlblSaltInfo = new JLabel();
        jlblSaltInfo.setForeground(Color.BLUE);

        add(LayoutHelper.pinToCenterAndEast(
                new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {jtxtSalt, jlblSaltValue}),
                LayoutHelper.placeInVerticalGrid(new Component[] {jlblSaltInfo, jlblHelp})));
    }

    private void updateValue() {
        // Replaces the shown value with BASE64Util.encode of the whole editable text, not just the
        // last change.
        jlblSaltValue.setText(BASE64Util.encode(jtxtSalt.getText()));
    }

}
