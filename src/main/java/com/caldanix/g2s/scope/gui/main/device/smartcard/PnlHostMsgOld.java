/*
 * Legacy form for a smart card host message with three text fields: ID number, hint and message
 * data. The fields are prefilled from saved parameters. Each time a command is built, their text
 * is written back under the same keys and saved, so the next form opens with the last values.
 * PnlHostMsg embeds this form for every protocol except RBG_scap_v1.
 */
package com.caldanix.g2s.scope.gui.main.device.smartcard;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardHostMsg;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextField;

import uber.prime.utils.ClassUtil;

//-----------------------------------------------------------------------------

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlHostMsgOld
		extends CommandTilePanel
		implements
		InterfaceDialogable,
		ConvertedToUseFilingCabinet
{
		//-------------------------------------------------------------------------
		//
		// Private Static CLASS Variables
		//
		//-------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;

		//-------------------------------------------------------------------------
		//
		// Private Instance INSTANCE Variables
		//
		//-------------------------------------------------------------------------
	private JTextField data;

	private JTextField hint;

	private JTextField identifer;

		//-------------------------------------------------------------------------
		//
		// Public Constructor
		//
		//-------------------------------------------------------------------------
	@ClassUtil.NewInstanceConstructor
	public PnlHostMsgOld(final AbstractDevice device)
		{
		// initComponents reads saved parameters through the base class, so it must run after the
		// super constructor.
		super(device, SmartCardHostMsg.class);
		initComponents();
		}

		//-------------------------------------------------------------------------
		//
		// Public Instance INSTANCE methods
		//
		//-------------------------------------------------------------------------
	@Override
	public boolean validateControl()
		{
		return true;
		}

		//-------------------------------------------------------------------------
		//
		// Protected Instance INSTANCE Methods
		//
		//-------------------------------------------------------------------------
	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice)
			throws Exception
		{
		// These keys must match the ones read in initComponents; otherwise the saved values will
		// not prefill the fields next time.
		setParamValue("ID Number", this.identifer);
		setParamValue("Hint", this.hint);
		setParamValue("Message Data", this.data);
		// Saved once, after all three values are set.
		saveParams();

		// The ID and hint are passed as raw text. The data is sent as the bytes of its text in the
		// platform default charset: for example "AB" gives two bytes. Empty text gives a
		// zero-length array.
		return new SmartCardHostMsg(
				targetDevice,
				this.identifer.getText(),
				this.hint.getText(),
				this.data.getText().isEmpty() ? new byte[0] : this.data.getText().getBytes());
		}

		//-------------------------------------------------------------------------
		//
		// Private Instance Methods
		//
		//-------------------------------------------------------------------------

		//-------------------------------------------------------------------------

	private void initComponents()
		{
		this.setLayout(new BorderLayout());
		// "" is the fallback when no value has been saved under the key.
		this.identifer = new JTextField(getParamValue("ID Number", ""));
		this.identifer.setName("ID Number: ");

		this.hint = new JTextField(getParamValue("Hint", ""));
		this.hint.setName("Hint: ");

		this.data = new JTextField(getParamValue("Message Data", ""));
		this.data.setName("Message Data: ");

		// The array order is the order the three fields appear on the form.
		final JPanel tmpPanel = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[]{this.identifer, this.hint, this.data});
		this.add(tmpPanel, BorderLayout.CENTER);
		}

		//-------------------------------------------------------------------------
} // end class PnlHostMsgOld
//-----------------------------------------------------------------------------
