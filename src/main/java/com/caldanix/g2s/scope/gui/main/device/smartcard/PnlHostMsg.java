/*
 * Builds the command tile for sending a host message to a smart card device, picking one of two
 * editors from the device profile's smart card application protocol. For "RBG_scap_v1" it shows a
 * PnlSmartCardEditor that listens to the device's current card and follows card changes published
 * on the message bus for the device's EGM. Any other protocol gets an embedded PnlHostMsgOld form
 * under a red label naming the protocol and card. Only the legacy form yields a command and
 * positive button text. cleanUp undoes both the card listener and the bus registration.
 */
package com.caldanix.g2s.scope.gui.main.device.smartcard;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.smarthost.v1.algorithms.smartcard.SmartCardChangedMBEvent;
import com.caldanix.gsa.common.gui.device.smartcard.PnlSmartCardEditor;
import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardHostMsg;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.TextUtil;

//-----------------------------------------------------------------------------

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlHostMsg
		extends CommandTilePanel
		implements
		InterfaceDialogable,
		ConvertedToUseFilingCabinet,
		MessageBus.MessageBusListener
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
	private volatile PnlSmartCardEditor editor;
	/**
	 * Set only on the default protocol path; its null or non-null state is what the other methods
	 * test to tell the two layouts apart.
	 */
	private volatile PnlHostMsgOld      oldSchool;
	/**
	 * The card the editor is currently registered on, kept so the listener can be removed from
	 * that exact card when a new one arrives or the panel is cleaned up.
	 */
	private volatile ScSmartCard        smartCard;
	private final    SmartCardDevice    smartCardDevice;

		//-------------------------------------------------------------------------
		//
		// Public Constructor
		//
		//-------------------------------------------------------------------------
	@ClassUtil.NewInstanceConstructor
	public PnlHostMsg(final AbstractDevice device)
		{
		super(device, SmartCardHostMsg.class);
		// The device must be a SmartCardDevice, or this cast throws ClassCastException.
		this.smartCardDevice = (SmartCardDevice) device;
		// Runs before the bus registration, so the editor field is already set when the first
		// change event can arrive.
		initComponents();
		// Registered for both layouts, but post only acts when the editor exists.
		MessageBusFactoryImpl.getInstance().getInstance(smartCardDevice.getEgmId()).addListener(this, SmartCardChangedMBEvent.class);

		}

		//-------------------------------------------------------------------------
		//
		// Public Instance INSTANCE methods
		//
		//-------------------------------------------------------------------------

		//-------------------------------------------------------------------------

	@Override
	public String getPositiveButtonText()
		{
		// On the RBG_scap_v1 path oldSchool is null, so null is returned in place of the base
		// button text.
		return oldSchool != null ? super.getPositiveButtonText() : null;
		}

		//-------------------------------------------------------------------------

	public void post(final AbstractMBEvent mbEvent)
		{
		// Events are matched by id string, so any other event id is ignored.
		if(mbEvent.getEventId().equals("SmartCardChangedMBEvent"))
		{
		final SmartCardChangedMBEvent event = ((SmartCardChangedMBEvent) mbEvent);
		if(editor != null)
			{
			// The editor gets the new card first, then the listener moves from the old card to the
			// new one. If the new card is null, the editor receives null and no listener is added.
			editor.setSmartCard(event.getSmartCard());

			if(smartCard != null)
				{
				// Without this removal the previous card would keep notifying the editor after it
				// has been replaced.
				smartCard.removeListener(editor);
				}
			smartCard = event.getSmartCard();
			if(smartCard != null)
				{
				smartCard.addListener(editor);
				}
			}
		}
		}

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
	protected void cleanUp()
		{
		// Both are needed, since the editor is null on the legacy path and the card can be null on
		// either path.
		if(smartCard != null && editor != null)
			{
			smartCard.removeListener(editor);
			}
		// Removes the listener by EGM id, matching the bus instance chosen in the constructor.
		MessageBusFactoryImpl.getInstance().removeListener(smartCardDevice.getEgmId(), this);
		super.cleanUp();
		}

		//-------------------------------------------------------------------------

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception
		{
		if(oldSchool != null)
			{
			// Delegates to the embedded form, which also saves its own field values as parameters.
			return oldSchool.convertControlToPojo(targetDevice);
			}
		// With the smart card editor shown there is no command to build, so null is returned.
		return null;
		}

		//-------------------------------------------------------------------------

	protected String getTopLabelText()
		{
		// With no card in the device the label reads " Protocol <protocol> - No Smart Card present
		// in device."
		return TextUtil.format(
				" Protocol %s - %s",
				smartCardDevice.getProfile().getSmartCardAppProtocol(),
				smartCardDevice.getSmartCard() != null ?
						smartCardDevice.getSmartCard().getIdNumber() :
						"No Smart Card present in device.");
		}

		//-------------------------------------------------------------------------

	protected void initComponents()
		{
		this.setLayout(new BorderLayout());

		final String scapProtocol = smartCardDevice.getProfile().getSmartCardAppProtocol();
		// The profile's protocol must not be null, because a switch on a null String throws
		// NullPointerException.
		switch(scapProtocol)
			{
			case "RBG_scap_v1":
			smartCard = smartCardDevice.getSmartCard();
			// The editor is created even when the device has no card; a later change event can
			// supply one.
			editor = new PnlSmartCardEditor(smartCard);
			if(smartCard != null)
				{
				smartCard.addListener(editor);
				}
			// The editor sits in NORTH, while the legacy form takes CENTER with its label in
			// NORTH.
			this.add(editor, BorderLayout.NORTH);
			break;

			default:
			oldSchool = new PnlHostMsgOld(smartCardDevice);
			this.add(oldSchool, BorderLayout.CENTER);
			final JLabel topLabel = new JLabel(getTopLabelText());
			topLabel.setForeground(Color.RED);
			this.add(topLabel, BorderLayout.NORTH);
			}
		}

		//-------------------------------------------------------------------------
} // end class PnlHostMsg
//-----------------------------------------------------------------------------
