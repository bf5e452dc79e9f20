/*
 * Builds an informed-player set-IP-message command from a form of seven controls. initComponents
 * creates each control through the superclass factory methods, giving it a label, a default and a
 * parameter key, and stacks them in a labeled panel. convertControlToPojo stores every control's
 * value under that same key, calls saveParams, and then wraps an inner-class info object in the
 * command. The info object copies nothing: each getter reads the live control through the
 * package-private accessors, so it returns whatever the form shows at the moment the getter is
 * called.
 */
package com.caldanix.g2s.scope.gui.main.device.informedplayer;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerSetIpMessage;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerSetIpMessageInfo;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetIpMessage extends CommandTilePanel implements ConvertedToUseFilingCabinet {

    private static final long serialVersionUID = 1L;

    private JTextField idNumber;

    private BaseEnumJComboBox<IdReaderType> idReaderType;

    private EnumJComboBox<IDRestriction> idRestriction;

    private PnlFormattedDateSpinner messageDuration;

    /**
     * Seeded from the ipRefId sequence in initComponents; the user may still edit it before
     * sending.
     */
    private NumericLongSpinner nlsIpRefId;

    private JTextField playerId;

    private JTextField textMessage;

    @ClassUtil.NewInstanceConstructor
    public PnlSetIpMessage(final AbstractDevice device) {
        super(device, InformedPlayerSetIpMessage.class);
        initComponents();
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
        // The keys passed here are the same as the last argument of each create call in
        // initComponents, so each value is saved under the key its control was created with.
        // saveParams runs only after all seven values are set.
        setParamValue("IP Ref ID", this.nlsIpRefId);
        setParamValue("ID Number", this.idNumber);
        setParamValue("Player ID", this.playerId);
        setParamValue("ID Reader Type", this.idReaderType);
        setParamValue("ID Restriction", this.idRestriction);
        setParamValue("Text Message", this.textMessage);
        setParamValue("Message Duration", this.messageDuration);
        saveParams();

        // A new info object is made for each conversion, but it reads the controls only when the
        // command asks for them, not at this point.
        return new InformedPlayerSetIpMessage(targetDevice, new InformedPlayerSetIpMessageInfoImpl());
    }

    protected void initComponents() {
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(3, 3, 3, 3));

        final List<java.awt.Component> components = new ArrayList<java.awt.Component>();

        // Each construction of the panel takes the next number from the sequence named ipRefId.
        // That number is the spinner's default, within the range 0 to Long.MAX_VALUE in steps of
        // 1, and it is also set as the current value.
        long ipRefId = SequenceGenerator.getNextSequenceNumberAsLong("ipRefId");
        this.nlsIpRefId = createNumericLongSpinner("IP Ref ID : ", ipRefId, 0L, Long.MAX_VALUE, 1L, "IP Ref ID");
        this.nlsIpRefId.setCurrentValue(ipRefId);

        this.idRestriction = createJComboBox(IDRestriction.class, IDRestriction.ANY, "ID Restriction", "ID Restriction");

        this.idReaderType = createJComboBox(IdReaderType.class, IdReaderType.NONE, "ID Reader Type", "ID Reader Type");

        this.idNumber = createJTextField("ID Number : ", "", "ID Number");
        this.playerId = createJTextField("Player ID : ", "", "Player ID");
        // The text message is the one field with a non-empty default, so a new form can be sent
        // without typing anything.
        this.textMessage = createJTextField("Text Message : ", "Your session has started", "Text Message");

        // The default duration comes from DateUtil.newInstance and is displayed in the format that
        // TimeConfig supplies.
        this.messageDuration = createPnlFormattedDateSpinner(
                "Message Duration : ",
                TimeConfig.getFormat(),
                DateUtil.newInstance(0, 0, 5, 0),
                "Message Duration"
        );

        // The components go to LabeledControlPanel in this order, starting with the IP Ref ID
        // spinner and ending with the duration.
        components.addAll(Arrays.asList(
                this.nlsIpRefId, this.idRestriction, this.idReaderType, this.idNumber, this.playerId, this.textMessage, this.messageDuration
        ));

        final LabeledControlPanel lcp = new LabeledControlPanel(
                FontFacade.STANDARD_ITALIC,
                Color.BLUE,
                components);
        add(lcp);
    }

    /**
     * These package-private accessors are how the inner info class reaches the controls.
     */
    JTextField getIdNumber() {
        return this.idNumber;
    }

    BaseEnumJComboBox<IdReaderType> getIdReaderType() {
        return this.idReaderType;
    }

    EnumJComboBox<IDRestriction> getIdRestriction() {
        return this.idRestriction;
    }

    PnlFormattedDateSpinner getMessageDuration() {
        return this.messageDuration;
    }

    NumericLongSpinner getNlsIpRefId() {
        return this.nlsIpRefId;
    }

    JTextField getPlayerId() {
        return this.playerId;
    }

    JTextField getTextMessage() {
        return this.textMessage;
    }

    /**
     * An inner, non-static class, so every getter resolves against the enclosing panel's current
     * controls rather than against stored values.
     */
    class InformedPlayerSetIpMessageInfoImpl implements InformedPlayerSetIpMessageInfo {


        @Override
        public String getIdNumber() {
            return PnlSetIpMessage.this.getIdNumber().getText();
        }

        @Override
        public IdReaderType getIdReaderType() {
            // With no selection this returns null.
            return PnlSetIpMessage.this.getIdReaderType().getSelectedItem();
        }

        @Override
        public IDRestriction getIdRestriction() {
            return PnlSetIpMessage.this.getIdRestriction().getSelectedItem();
        }

        @Override
        public long getIpRefId() {
            // Returns the spinner's current value, which differs from the generated sequence
            // number if the user changed it.
            return PnlSetIpMessage.this.getNlsIpRefId().getCurrentValue();
        }

        @Override
        public long getMessageDuration() {
            // The date spinner converts its displayed time into milliseconds, and that is the unit
            // the command receives.
            return PnlSetIpMessage.this.getMessageDuration().getTimeInMilliseconds();
        }

        @Override
        public String getPlayerId() {
            return PnlSetIpMessage.this.getPlayerId().getText();
        }

        @Override
        public String getTextMessage() {
            return PnlSetIpMessage.this.getTextMessage().getText();
        }
    }

}
