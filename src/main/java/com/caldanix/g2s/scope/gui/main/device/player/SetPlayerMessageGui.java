/*
 * Provides an abstract base for command tiles that send a player message. It builds controls for
 * ID restriction, ID reader type, ID number, player ID, text and duration, and exposes them
 * through protected getters. Subclasses supply their command class, may put controls first through
 * addTopComponents, and get the binding object from toSetPlayerMessage. That object is an inner
 * adapter whose getters read the controls when called, and its transaction ID is fixed at 0.
 */
package com.caldanix.g2s.scope.gui.main.device.player;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerSetPlayerMessageCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerSetPlayerMessageCommandSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

import uber.prime.utils.DateUtil;

public abstract class SetPlayerMessageGui extends CommandTilePanel {

    private static final long serialVersionUID = 1L;

    private JTextField idNumber;
    private BaseEnumJComboBox<IdReaderType> idReaderType;
    private EnumJComboBox<IDRestriction> idRestriction;
    private PnlFormattedDateSpinner messageDuration;
    private JTextField playerId;
    private JTextField textMessage;

    /**
     * The controls are built here, so subclass constructor bodies can use the getters right away.
     */
    protected SetPlayerMessageGui(final AbstractDevice device, final Class<? extends AbstractG2SCommand> clazz) {
        super(device, clazz);
        initComponents();
    }

    /**
     * Maps each binding getter onto a control. Text fields give their current text, combo boxes
     * give their selected enum, and the duration spinner gives its value in milliseconds.
     */
    private class PlayerSetPlayerMessageCommandImpl extends PlayerSetPlayerMessageCommandSkeleton {

        PlayerSetPlayerMessageCommandImpl() {
        }

        @Override
        public String getIdNumber() {
            return SetPlayerMessageGui.this.getIdNumber().getText();
        }

        @Override
        public IdReaderType getIdReaderType() {
            return SetPlayerMessageGui.this.getIdReaderType().getSelectedItem();
        }

        @Override
        public IDRestriction getIdRestricts() {
            // The binding's getIdRestricts is served by the idRestriction combo box.
            return SetPlayerMessageGui.this.getIdRestriction().getSelectedItem();
        }

        @Override
        public long getMessageDuration() {
            return SetPlayerMessageGui.this.getMessageDuration().getTimeInMilliseconds();
        }

        @Override
        public String getPlayerId() {
            return SetPlayerMessageGui.this.getPlayerId().getText();
        }

        @Override
        public String getTextMessage() {
            return SetPlayerMessageGui.this.getTextMessage().getText();
        }

        @Override
        public long getTransactionId() {
            // No control supplies a transaction ID, so this adapter always reports 0.
            return 0;
        }
    }

    /**
     * Hook called from initComponents during the base constructor. Subclass fields are not yet
     * initialized when it runs, so an override should only add components to the list.
     */
    protected void addTopComponents(final List<Component> components) {
    }

    protected JTextField getIdNumber() {
        return idNumber;
    }

    protected BaseEnumJComboBox<IdReaderType> getIdReaderType() {
        return idReaderType;
    }

    protected EnumJComboBox<IDRestriction> getIdRestriction() {
        return idRestriction;
    }

    protected PnlFormattedDateSpinner getMessageDuration() {
        return messageDuration;
    }

    protected JTextField getPlayerId() {
        return playerId;
    }

    protected JTextField getTextMessage() {
        return textMessage;
    }

    /**
     * This method is protected and overridable, yet it runs from the base constructor, so any
     * override executes before the subclass's field initializers.
     */
    protected void initComponents() {

        this.setLayout(new BorderLayout());

        List<Component> components = new ArrayList<>();
        this.addTopComponents(components);

        // Both enum combo boxes start on NONE, and the three text fields below start empty.
        this.idRestriction = this.createJComboBox(IDRestriction.class, IDRestriction.NONE,
                "ID Restriction", "ID Restriction");
        this.idReaderType = this.createJComboBox(IdReaderType.class, IdReaderType.NONE,
                "ID Reader Type", "ID Reader Type");
        this.idNumber = this.createJTextField("ID Number : ", "", "ID Number");
        this.playerId = this.createJTextField("Player ID : ", "", "Player ID");
        this.textMessage = this.createJTextField("Text Message : ", "", "Text Message");
        // The duration control uses the TimeConfig format and starts from DateUtil.newInstance
        // called with four zero arguments.
        this.messageDuration = this.createPnlFormattedDateSpinner("Message Duration : ", TimeConfig.getFormat(), DateUtil.newInstance(0, 0, 0, 0), "Message Duration");
        components.addAll(Arrays.asList(new JComponent[]{this.idRestriction, this.idReaderType, this.idNumber, this.playerId,
                this.textMessage, this.messageDuration}));

        LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, components);
        this.add(lcp, BorderLayout.NORTH);
    }

    /**
     * Each call returns a new adapter that reads the live controls.
     */
    protected PlayerSetPlayerMessageCommand toSetPlayerMessage() {
        return new PlayerSetPlayerMessageCommandImpl();
    }

}
