/*
 * Builds the form for a mystery message command sent to one device. The form has combo boxes for
 * ID restriction and reader type, text fields for ID number, player ID and message text, and a
 * duration spinner with its format hint. convertControlToPojo stores every control under a named
 * parameter and calls saveParams. It then reads the selections, texts and duration into a
 * MysterySetMysteryMessage for the target device.
 */
package com.caldanix.g2s.scope.gui.main.device.mystery;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedDateSpinner;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryMessage;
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

@AnnotationPropertyEditor(hasCustomEditor=true)
public class PnlSetMysteryMessage extends CommandTilePanel implements
		ConvertedToUseFilingCabinet {
	
	/**
	 * Built once when the class loads and shared by every instance; it is passed to the spinner
	 * factory as the starting duration.
	 */
	final private static Calendar DEFAULT_MESSAGE_DURATION=DateUtil.newInstance(0, 0, 3, 0);
	
	private static final long serialVersionUID = 1L;

	private JTextField idNumber;
	private JComboBox<IdReaderType> idReaderType;
	private JComboBox<IDRestriction> idRestriction;
	private FormattedDateSpinner messageDuration;
	private JTextField playerId;
	private JTextField textMessage;

	@ClassUtil.NewInstanceConstructor
	public PnlSetMysteryMessage(final AbstractDevice targetDevice) {
		super(targetDevice, MysterySetMysteryMessage.class);
		initComponents();
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(
			final AbstractDevice targetDevice) throws Exception {
		
		// Unlike the game-delay panels, this panel hands the controls themselves to setParamValue
		// rather than extracted values.
		setParamValue("ID Reader Type", idReaderType);
		setParamValue("ID Restriction", idRestriction);
		setParamValue("ID Number", idNumber);
		setParamValue("Player ID", playerId);
		setParamValue("Text Message", textMessage);
		setParamValue("Message Duration", messageDuration);
		saveParams();
		
		// Both combo boxes start on NONE, so these casts yield an enum value unless the selection
		// has been cleared, in which case they yield null.
		final IdReaderType idRT=(IdReaderType)idReaderType.getSelectedItem();
		final IDRestriction idR=(IDRestriction)idRestriction.getSelectedItem();

		// The duration is narrowed from long milliseconds to int; Java keeps only the low 32 bits,
		// so any value above Integer.MAX_VALUE (2,147,483,647 ms, about 24.8 days) wraps around.
		return new MysterySetMysteryMessage(targetDevice, 
				idNumber.getText(), 
				idRT, 
				idR, 
				(int)messageDuration.getTimeInMilliseconds(), 
				playerId.getText(), 
				textMessage.getText());
	}	
	
	private void initComponents() {
		setLayout(new BorderLayout(5,5));
		
		idRestriction=createJComboBox(IDRestriction.class, IDRestriction.NONE, "ID Restriction", "ID Restriction");
		idReaderType=createJComboBox(IdReaderType.class, IdReaderType.NONE, "ID Reader Type", "ID Reader Type");
		idNumber=createJTextField("ID Number : ", "", "ID Number");
		playerId=createJTextField("Player ID : ", "", "Player ID");
		textMessage=createJTextField("Text Message : ", "Exciting Prizes Are Coming Your Way!", "Text Message");

		final String format=TimeConfig.getFormat();
		// The format label is built inline here and keeps the default JLabel alignment, unlike the
		// right-aligned labels in the game-delay panels.
		final JLabel jlblFormat=new JLabel("[ " + format + " ]");
		jlblFormat.setName("");
		messageDuration=createFormattedDateSpinner(format, DEFAULT_MESSAGE_DURATION, "Message Duration");
		final JPanel pnlDuration=LayoutHelper.pinToCenterAndEast(messageDuration, jlblFormat, 5, 5);
		pnlDuration.setName("Message Duration : ");
		
		// Array order fixes the row order, so restriction appears above reader type.
		final LabeledControlPanel lcp=new LabeledControlPanel(FontFacade.STANDARD, Color.blue, new Component[]{
				idRestriction, idReaderType, idNumber, playerId, textMessage, pnlDuration});
		add(lcp, BorderLayout.CENTER);
	}	

}
