/*
 * Builds a Swing form for a bonus text-message command aimed at one device and turns its inputs
 * into a BonusSetBonusMessage. The constructor passes the device and command class to
 * CommandTilePanel and then builds the controls. convertControlToPojo later reads those same
 * controls, records each value under a string key, calls saveParams, and builds the command from
 * the two enum selections, three text fields and the duration spinner. Each key is the same string
 * given as the last argument when that control was created.
 */
package com.caldanix.g2s.scope.gui.main.device.bonus;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedDateSpinner;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusMessage;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlSetBonusMessage extends CommandTilePanel implements ConvertedToUseFilingCabinet {
    private static final long serialVersionUID = 1L;
    
    /**
     * Shared by every instance as the spinner's starting value and handed directly to
     * createFormattedDateSpinner.
     */
    private static final Calendar DEFAULT_MESSAGE_DURATION = DateUtil.newInstance(0, 0, 3, 0);

    private JTextField idNumber;
    private JComboBox<IdReaderType> idReaderType;
    private JComboBox<IDRestriction> idRestriction;
    private FormattedDateSpinner messageDuration;
    private JTextField playerId;
    private JTextField textMessage;

    /**
     * initComponents runs after super so the control fields exist before convertControlToPojo can
     * read them; until it returns they are null.
     */
    @ClassUtil.NewInstanceConstructor
    public PnlSetBonusMessage(final AbstractDevice device) {
        super(device, BonusSetBonusMessage.class);
        initComponents();
    }
    
    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
        // Both combos are filled from enum types, so the selected items are cast back to those
        // enums, and the same values are both recorded and passed to the command.
        final IDRestriction idR = (IDRestriction) idRestriction.getSelectedItem();
        final IdReaderType idRT = (IdReaderType) idReaderType.getSelectedItem();

        // The enum selections are recorded as values, while the text fields and the spinner are
        // recorded as the components themselves; saveParams runs only after all six are set.
        setParamValue("ID Restriction", idR);
        setParamValue("ID Reader Type", idRT);
        setParamValue("ID Number", idNumber);
        setParamValue("Player ID", playerId);
        setParamValue("Text Message", textMessage);
        setParamValue("Message Duration", messageDuration);
        
        saveParams();
        
        // The long from getTimeInMilliseconds is narrowed to int, so the duration must stay at or
        // below 2147483647 ms (about 24.8 days) to reach the command unchanged. An empty text
        // field gives an empty string here, not null.
        return new BonusSetBonusMessage(
                targetDevice,
                idNumber.getText(),
                idRT,
                idR,
                (int)messageDuration.getTimeInMilliseconds(),
                playerId.getText(),
                textMessage.getText()
                );
    }
    
    private void initComponents() {
        setLayout(new BorderLayout());
        
        // Combo Box for ID Restriction. Contains all ID Restriction values.
        idRestriction = createJComboBox(IDRestriction.class, IDRestriction.NONE, "ID Restriction", "ID Restriction");
       
        // Combo Box for ID Reader Type. Contains all ID Reader Type values.
        idReaderType = createJComboBox(IdReaderType.class, IdReaderType.NONE, "ID Reader Type", "ID Reader Type");
        
        // Enter ID Number, default is blank
        idNumber = createJTextField("ID Number : ", "", "ID Number");
        
        // Enter Player ID, default is blank.
        playerId = createJTextField("Player ID : ",  "", "Player ID");
        
        // Enter simple Text Message.
        textMessage = createJTextField("Text Message : ", "Exciting Prizes Are Coming Your Way!", "Text Message");
        
        // Show Time Format String.
        final String format = TimeConfig.getFormat();
        // Shows the active time format beside the spinner, and the same format string configures
        // the spinner, so the hint always matches what it parses.
        final JLabel jlblFormat = new JLabel("[ " + format + " ]");
        
        // Message Duration. 
        messageDuration = createFormattedDateSpinner(format, DEFAULT_MESSAGE_DURATION, "Message Duration");
        
        // The spinner and its format hint are wrapped into one panel so they occupy a single row
        // of the form.
        final JPanel pnlDuration = LayoutHelper.pinToCenterAndEast(
                messageDuration,
                jlblFormat,
                5, 5
                );
        // The wrapper panel is named in the same "Label : " form that the text fields receive as
        // their first argument.
        pnlDuration.setName("Message Duration : ");
        
        // The array order is the order in which the controls are handed to the form, so reordering
        // it moves rows.
        final LabeledControlPanel lcp = new LabeledControlPanel(
                FontFacade.STANDARD,
                Color.blue,
                new Component[] {
                        idRestriction,
                        idReaderType,
                        idNumber,
                        playerId,
                        textMessage,
                        pnlDuration,
                });
        this.add(lcp, BorderLayout.CENTER);
    }
}
