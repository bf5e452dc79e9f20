/*
 * Builds a WAT initiate request command from a form. initComponents looks up the EGM's current
 * player through the platform player service. When a player exists, it fills and locks the
 * identity fields and lists the player's WAT accounts; it also takes the next "requestId" sequence
 * number. updateState enables the expiry date only while Expire Credits is ticked, and the pay
 * method only for the TO_EGM direction, and it reruns on each action from those two controls. On
 * submit, convertControlToPojo saves every field as a parameter and wraps a
 * WatInitiateTransferInfoImpl in the request. That inner view reads the controls each time its
 * getters are called instead of copying their values.
 */
package com.caldanix.g2s.scope.gui.main.device.wat;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.swing.JideLabel;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.wat.WatInitiateRequest;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.enums.WatInterfaceMode;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatInitiateTransferInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatInitiateTransferInfoSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.WATDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlInitiateRequest
		extends CommandTilePanel
		implements ConvertedToUseFilingCabinet
	{
		//-------------------------------------------------------------------------
		//
		// Private Static CLASS Variables
		//
		//-------------------------------------------------------------------------
	private static final int DEFAULT_REQUEST_CASHABLE_AMOUNT = 100000;
	private static final long serialVersionUID = 1L;

		//-------------------------------------------------------------------------
		//
		// Private Instance INSTANCE Variables
		//
		//-------------------------------------------------------------------------
	private JComboBox<String> accountId;

	/**
	 * Its action listener drives whether expireDateTime is enabled.
	 */
	private JCheckBox expireCredits;

	private DateComboBox expireDateTime;

	private JTextField idNumber;

	/**
	 * Typed enum combo whose getSelectedItem already returns IdReaderType, so the inner view needs
	 * no cast.
	 */
	private BaseEnumJComboBox<IdReaderType> idReaderType;

	/**
	 * Enabled only while the direction is TO_EGM.
	 */
	private JComboBox<WATPaymentMethod> payMethod;

	private JTextField playerId;

	private JCheckBox reduceAmounts;

	/**
	 * Defaults to 100000, with a range of 0 to Long.MAX_VALUE.
	 */
	private G2SMeterValueTextField requestCashableAmount;

	/**
	 * Starts at the next "requestId" sequence number when the panel is built.
	 */
	private NumericLongSpinner requestId;

	private G2SMeterValueTextField requestNonCashableAmount;

	private G2SMeterValueTextField requestPromoAmount;

	/**
	 * Its action listener switches payMethod on or off.
	 */
	private JComboBox<WATDirection> watDirection;

		//-------------------------------------------------------------------------
		//
		// Public Constructor
		//
		//-------------------------------------------------------------------------
	@ClassUtil.NewInstanceConstructor
	public PnlInitiateRequest(final AbstractDevice device)
		{
		// Passes the device on, because initComponents needs its EGM id and casts it to WATDevice.
		super(device, WatInitiateRequest.class);
		initComponents(device);
		}

		//-------------------------------------------------------------------------
		//
		// Public Instance INSTANCE methods
		//
		//-------------------------------------------------------------------------
	@Override
	public void actionPerformed(final ActionEvent event)
		{
		// This panel is registered only on expireCredits and watDirection, so any action from them
		// recomputes which fields are enabled.
		updateState();
		}

		//-------------------------------------------------------------------------

	@Override
	public boolean validateControl()
		{
		// The base checks run first, and their failure ends validation.
		if(!super.validateControl())
			{
			return false;
			}

		// A null selection passes. This happens when the combo has no accounts and nothing was
		// typed; the view then reports "". Only an empty string triggers the error dialog.
		if(accountId.getSelectedItem() != null)
			{
			final String accountIdText = accountId.getSelectedItem().toString();
			if(accountIdText.isEmpty())
				{
				DialogFacade.alertError(this,
				                        "Account ID must be supplied.  Please enter an Account ID.",
				                        "Required Field Is Missing");

				return false;
				}
			}
		return true;
		}

		//-------------------------------------------------------------------------
		//
		// Protected Instance INSTANCE Methods
		//
		//-------------------------------------------------------------------------
	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice)
		{
		// Every field is stored under a display-name key and saved before the request is built.
		setParamValue("Request ID", this.requestId);
		setParamValue("Player ID", this.playerId);
		setParamValue("Account ID", this.accountId);
		setParamValue("ID Reader Type", this.idReaderType);
		setParamValue("Expire Credits", this.expireCredits);
		setParamValue("Reduce Amounts", this.reduceAmounts);
		setParamValue("WAT Direction", this.watDirection);
		setParamValue("Pay Method", this.payMethod);
		setParamValue("Request Cashable Amount", this.requestCashableAmount);
		setParamValue("Request Promo Amount", this.requestPromoAmount);
		setParamValue("Request Non-Cashable Amount", this.requestNonCashableAmount);
		setParamValue("Expire Date/Time", this.expireDateTime);
		saveParams();
		// The request gets a view over the live controls, so its values are whatever the controls
		// hold when it reads them.
		return new WatInitiateRequest(targetDevice, toTransfer());
		}

		//-------------------------------------------------------------------------

	protected JComboBox<String> getAccountId()
		{
		// These protected getters are how the inner view reaches the controls, through
		// PnlInitiateRequest.this.
		return this.accountId;
		}

		//-------------------------------------------------------------------------

	protected JCheckBox getExpireCredits()
		{
		return this.expireCredits;
		}

		//-------------------------------------------------------------------------

	protected DateComboBox getExpireDateTime()
		{
		return this.expireDateTime;
		}

		//-------------------------------------------------------------------------

	protected JTextField getIdNumber()
		{
		return this.idNumber;
		}

		//-------------------------------------------------------------------------

	protected BaseEnumJComboBox<IdReaderType> getIdReaderType()
		{
		return this.idReaderType;
		}

		//-------------------------------------------------------------------------

	protected JComboBox<WATPaymentMethod> getPayMethod()
		{
		return this.payMethod;
		}

		//-------------------------------------------------------------------------

	protected JTextField getPlayerId()
		{
		return this.playerId;
		}

		//-------------------------------------------------------------------------

	protected JCheckBox getReduceAmounts()
		{
		return this.reduceAmounts;
		}

		//-------------------------------------------------------------------------

	protected G2SMeterValueTextField getRequestCashableAmount()
		{
		return this.requestCashableAmount;
		}

		//-------------------------------------------------------------------------

	protected NumericLongSpinner getRequestId()
		{
		return this.requestId;
		}

		//-------------------------------------------------------------------------

	protected G2SMeterValueTextField getRequestNonCashableAmount()
		{
		return this.requestNonCashableAmount;
		}

		//-------------------------------------------------------------------------

	protected G2SMeterValueTextField getRequestPromoAmount()
		{
		return this.requestPromoAmount;
		}

		//-------------------------------------------------------------------------

	protected JComboBox<WATDirection> getWatDirection()
		{
		return this.watDirection;
		}

		//-------------------------------------------------------------------------

	protected void setExpireDateTime(final DateComboBox expireDateTime)
		{
		// Replaces only the field reference. The view's getExpireDateTime reads whichever combo
		// was set here, while the component placed in the layout stays as it is.
		this.expireDateTime = expireDateTime;
		}

		//-------------------------------------------------------------------------
		//
		// Private Instance Methods
		//
		//-------------------------------------------------------------------------
	private void initComponents(final AbstractDevice thisDevice)
		{
		this.setLayout(new BorderLayout());

		final EgmId egmId = thisDevice.getEgmId();

		final SmartHostPlatformSingleton platform = SmartHostPlatformSingleton.getInstance();
		// get() assumes the player service is registered with the platform.
		final PlayerServiceApi           playerService = platform.getPlatformServiceApi(PlayerServiceApi.class).get();
		// Null when the EGM has no current player, and that case drives the prefill and
		// editability choices below.
		final CaldaNixPlayer              player = playerService.getCurrentPlayer(egmId);
		// The device must be a WATDevice, or this cast throws ClassCastException.
		final WATDevice                  watDevice = (WATDevice) thisDevice;

		// Stays "Unknown" when the device has no profile.
		String interfaceText = "Unknown";
		if(watDevice.getProfile() != null)
			{
			// Only EGM_CONTROL shows "EGM Controlled"; every other mode shows "Host Controlled".
			interfaceText = watDevice.getProfile().getInterfaceMode().equals(WatInterfaceMode.EGM_CONTROL) ? "EGM Controlled":"Host Controlled";
			}
		final JideLabel label = createJideLabel("Interface Mode : ", interfaceText);

		// A new sequence number is drawn each time a panel is built, even if no request is sent.
		// The spinner then allows 1 to Long.MAX_VALUE in steps of 1.
		final long currentCount = SequenceGenerator.getNextSequenceNumberAsLong("requestId");
		this.requestId = createNumericLongSpinner("Request Id : ", currentCount, 1, Long.MAX_VALUE, 1);

		// Without a player these fields start empty, and the reader type starts as NONE.
		this.playerId = createJTextField("Player ID : ", player != null ? player.getPlayerId() : "");
		this.idNumber = createJTextField("ID Number : ", player != null ? player.getIdNumber() : "");
		this.accountId = createJComboBox("Account ID : ");
		this.idReaderType = createJComboBox(IdReaderType.class,
		                                    player != null ? player.getIdReaderType():IdReaderType.NONE,
		                                    "ID Reader Type", "ID Reader Type");

		// A known player fixes the identity fields; otherwise the account ID is typed in
		if(player != null)
			{
			// The combo offers only this player's WAT account IDs, in the order the player returns
			// them.
			for(final CaldaNixPlayer.CaldaNixWatAccount account : player.getWatAccounts())
				{
				this.accountId.addItem(account.getAccountId());
				}
			// Disabled fields are still read by the transfer view, so the player's values go into
			// the request.
			this.playerId.setEnabled(false);
			this.idNumber.setEnabled(false);
			this.idReaderType.setEnabled(false);
			}
		else
			{
			// Lets the user type any account ID; validateControl then rejects an empty entry.
			this.accountId.setEditable(true);
			}

		// Only this checkbox gets a listener; reduceAmounts is read at submit time and changes
		// nothing else.
		this.expireCredits = createJCheckBox(" ", "Expire Credits", false, "Expire Credits");
		this.expireCredits.addActionListener(this);

		this.reduceAmounts = createJCheckBox(" ", "Reduce Amounts", false, "Reduce Amounts");

		// Defaulting to FROM_EGM means updateState leaves payMethod disabled at start.
		this.watDirection = createJComboBox(WATDirection.class,WATDirection.FROM_EGM,"WAT Direction", "WAT Direction");
		this.watDirection.addActionListener(this);

		this.payMethod = createJComboBox(WATPaymentMethod.class, WATPaymentMethod.PAY_CREDIT, "WAT Pay Method", "Pay Method");

		this.requestCashableAmount = createG2SMeterValueTextField("Request Cashable Amount : ",
		                                                          DEFAULT_REQUEST_CASHABLE_AMOUNT,
		                                                          0L,
		                                                          Long.MAX_VALUE,
		                                                          "G2SMeterValueAmount",
		                                                          "",
		                                                          "Request Cashable Amount");

		// Promo and non-cashable amounts default to 0, with the same 0 to Long.MAX_VALUE range as
		// the cashable amount.
		this.requestPromoAmount = createG2SMeterValueTextField("Request Promo Amount : ",
		                                                       0L,
		                                                       0L,
		                                                       Long.MAX_VALUE,
		                                                       "G2SMeterValueAmount",
		                                                       "",
		                                                       "Request Promo Amount");

		this.requestNonCashableAmount = createG2SMeterValueTextField("Request Non-Cashable Amount : ",
		                                                             0L,
		                                                             0L,
		                                                             Long.MAX_VALUE,
		                                                             "G2SMeterValueAmount",
		                                                             "",
		                                                             "Request Non-Cashable Amount");

		this.expireDateTime = createDateComboBox("Expire Date/Time", Calendar.DAY_OF_MONTH, 1);

		// The array order is the on-screen order, with the interface mode label first.
		final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC,
		                                                        Color.BLUE,
		                                                        new Component[]{
		                                                        label,
		                                                        this.requestId,
		                                                        this.idReaderType,
		                                                        this.idNumber,
		                                                        this.playerId,
		                                                        this.accountId,
		                                                        this.watDirection,
		                                                        this.payMethod,
		                                                        this.expireCredits,
		                                                        this.expireDateTime,
		                                                        this.requestCashableAmount,
		                                                        this.requestPromoAmount,
		                                                        this.requestNonCashableAmount,
		                                                        this.reduceAmounts});
		this.add(lcp, BorderLayout.NORTH);

		// Must come last, because it reads expireCredits, expireDateTime, watDirection and
		// payMethod, all of which have to exist by then.
		updateState();
		}

		//-------------------------------------------------------------------------

	private WatInitiateTransferInfo toTransfer()
		{
		// A fresh view is created on each call, but all views read the same controls.
		return new WatInitiateTransferInfoImpl();
		}

		//-------------------------------------------------------------------------

	private void updateState()
		{
		this.expireDateTime.setEnabled(this.expireCredits.isSelected());
		// For example, FROM_EGM disables the pay method and TO_EGM enables it.
		this.payMethod.setEnabled(watDirection.getSelectedItem().equals(WATDirection.TO_EGM));
		}

		//-------------------------------------------------------------------------
		//
		// Private Instance Classes
		//
		//-------------------------------------------------------------------------
	private class WatInitiateTransferInfoImpl
			extends WatInitiateTransferInfoSkeleton
		{

			//-------------------------------------------------------------------------

		public String getAccountId()
			{
			// A null selection is reported as "" rather than null.
			if(PnlInitiateRequest.this.getAccountId().getSelectedItem() != null)
				{
				return PnlInitiateRequest.this.getAccountId().getSelectedItem().toString();
				}

			return "";
			}

			//-------------------------------------------------------------------------

		public Calendar getExpireDateTime()
			{
			// Returned whether or not Expire Credits is ticked; isExpireCredits gives the checkbox
			// state separately.
			return PnlInitiateRequest.this.getExpireDateTime().getCalendar();
			}

			//-------------------------------------------------------------------------


		public String getIdNumber()
			{
			return PnlInitiateRequest.this.getIdNumber().getText();
			}

			//-------------------------------------------------------------------------

		public IdReaderType getIdReaderType()
			{
			return PnlInitiateRequest.this.getIdReaderType().getSelectedItem();
			}

			//-------------------------------------------------------------------------

		public WATPaymentMethod getPayMethod()
			{
			return (WATPaymentMethod) PnlInitiateRequest.this.getPayMethod().getSelectedItem();
			}

			//-------------------------------------------------------------------------

		public String getPlayerId()
			{
			return PnlInitiateRequest.this.getPlayerId().getText();
			}

			//-------------------------------------------------------------------------

		public G2sMeterValue getRequestCashableAmount()
			{
			// The field's meter value is wrapped in a G2sMeterValue on each call.
			return G2sMeterValue.getInstance(PnlInitiateRequest.this.getRequestCashableAmount().getMeterValue());
			}

			//-------------------------------------------------------------------------

		public long getRequestId()
			{
			// Reads the spinner's current value, which may differ from the sequence number it
			// started with.
			return PnlInitiateRequest.this.getRequestId().getCurrentValue();
			}

			//-------------------------------------------------------------------------

		public G2sMeterValue getRequestNonCashableAmount()
			{
			return G2sMeterValue.getInstance(PnlInitiateRequest.this.getRequestNonCashableAmount().getMeterValue());
			}

			//-------------------------------------------------------------------------

		public G2sMeterValue getRequestPromoAmount()
			{
			return G2sMeterValue.getInstance(PnlInitiateRequest.this.getRequestPromoAmount().getMeterValue());
			}

			//-------------------------------------------------------------------------

		public long getTransactionId()
			{
			// This panel always supplies 0 as the transaction id.
			return 0;
			}

			//-------------------------------------------------------------------------

		public WATDirection getWatDirection()
			{
			return (WATDirection) PnlInitiateRequest.this.getWatDirection().getSelectedItem();
			}

			//-------------------------------------------------------------------------

		public boolean isExpireCredits()
			{
			return PnlInitiateRequest.this.getExpireCredits().isSelected();
			}

			//-------------------------------------------------------------------------

		public boolean isReduceAmounts()
			{
			return PnlInitiateRequest.this.getReduceAmounts().isSelected();
			}

			//-------------------------------------------------------------------------

		/**
		 * Instantiates a new wat initiate transfer info impl.
		 */
		WatInitiateTransferInfoImpl()
			{
			}
		//-------------------------------------------------------------------------
		}    // end class WatInitiateTransferInfoImpl
//-----------------------------------------------------------------------------
	}    // end class PnlInitiateRequest
