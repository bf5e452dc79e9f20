/*
 * Builds a Swing form for the multicast form of the bonus text-message command and turns its
 * inputs into a BonusSetBonusMessageMulticast. It matches the single-device form except for an
 * extra multicast ID combo at the top, and the built command receives the chosen MulticastId
 * instead of the target device. The constructor builds the controls; convertControlToPojo records
 * every control under a string key, calls saveParams, and only then reads the selections and texts
 * into the command.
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
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusMessageMulticast;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.MulticastId;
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
public class PnlSetBonusMessageMulticast  extends CommandTilePanel implements ConvertedToUseFilingCabinet {
    private static final long serialVersionUID = 1L;
    
    /**
     * Shared starting value for the duration spinner, handed directly to
     * createFormattedDateSpinner.
     */
    private static final Calendar DEFAULT_MESSAGE_DURATION = DateUtil.newInstance(0, 0, 3, 0);

    private JTextField idNumber;
    private JComboBox<IdReaderType> idReaderType;
    private JComboBox<IDRestriction> idRestriction;
    private FormattedDateSpinner messageDuration;
    private JComboBox<MulticastId> multicastId;
    private JTextField playerId;
    private JTextField textMessage;
    
    /**
     * initComponents must follow super so that every field read in convertControlToPojo is set;
     * before it returns they are null.
     */
    @ClassUtil.NewInstanceConstructor
    public PnlSetBonusMessageMulticast(final AbstractDevice device) {
        super(device, BonusSetBonusMessageMulticast.class);
        initComponents();
    }

    /**
     * The targetDevice parameter is not passed to the command here; the multicast ID chosen in the
     * form takes its place.
     */
    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
        // All seven controls, the combos included, are recorded as the components themselves, and
        // saveParams runs only after the last one is set.
        setParamValue("Multicast ID", multicastId);
        setParamValue("ID Reader Type", idReaderType);
        setParamValue("ID Restriction", idRestriction);
        setParamValue("ID Number", idNumber);
        setParamValue("Player ID", playerId);
        setParamValue("Text Message", textMessage);
        setParamValue("Message Duration", messageDuration);
        
        saveParams();
        
        // Selections are cast back to the types each combo was built from.
        final MulticastId mid = (MulticastId) multicastId.getSelectedItem();
        final IdReaderType idRT = (IdReaderType) idReaderType.getSelectedItem();
        final IDRestriction idR = (IDRestriction) idRestriction.getSelectedItem();
        
        // The duration is narrowed from long to int, so it must stay at or below 2147483647 ms
        // (about 24.8 days) to arrive unchanged; empty text fields give empty strings.
        return new BonusSetBonusMessageMulticast(
                mid,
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

        // Combo Boxes for Multicast ID, ID Restriction and ID Reader Type.
        multicastId = createMulticastIdComboBox("Multicast ID");
        // Both enum combos start on NONE, so an untouched form sends no ID restriction and no
        // reader type.
        idRestriction = createJComboBox(IDRestriction.class, IDRestriction.NONE, "ID Restriction", "ID Restriction");
        idReaderType = createJComboBox(IdReaderType.class, IdReaderType.NONE, "ID Reader Type", "ID Reader Type");
               
        // Enter ID Number, default is blank
        idNumber = createJTextField("ID Number : ", "", "ID Number");
        
        // Enter Player ID, default is blank.
        playerId = createJTextField("Player ID : ",  "", "Player ID");
        
        // Enter simple Text Message.
        textMessage = createJTextField("Text Message : ", "Exciting Prizes Are Coming Your Way!", "Text Message");
        
        // Show Time Format String.
        final String format = TimeConfig.getFormat();
        // The hint label and the spinner share one format string, so the shown pattern always
        // matches what the spinner parses.
        final JLabel jlblFormat = new JLabel("[ " + format + " ]");
        
        // Message Duration. 
        messageDuration = createFormattedDateSpinner(format, DEFAULT_MESSAGE_DURATION, "Message Duration");
        
        // The spinner and its format hint are wrapped into one panel so they form a single row.
        final JPanel pnlDuration = LayoutHelper.pinToCenterAndEast(
                messageDuration,
                jlblFormat,
                5, 5
                );
        // Named in the same "Label : " form that the text fields receive as their first argument.
        pnlDuration.setName("Message Duration : ");
                
        // Array order is the order the controls reach the form, with the multicast ID placed
        // first.
        final LabeledControlPanel lcp = new LabeledControlPanel(
                FontFacade.STANDARD,
                Color.blue,
                new Component[] {
                        multicastId,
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
