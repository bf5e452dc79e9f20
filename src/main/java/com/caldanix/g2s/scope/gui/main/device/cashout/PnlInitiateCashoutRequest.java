/*
 * Builds an initiate-cashout-request command from a form of request amounts, pay method, reduce
 * flag and message settings. The constructor lays out the controls at once through initComponents.
 * It draws a fresh request ID from a named sequence and restores the message duration from saved
 * parameters. convertControlToPojo stores each control's value under a parameter name and saves
 * them. It then hands the command an inner transfer object whose getters read the panel's live
 * controls each time they are called, rather than storing the values.
 */
package com.caldanix.g2s.scope.gui.main.device.cashout;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.cashout.CashoutInitiateCashoutRequest;
import com.caldanix.gsa.g2s.core.enums.CashoutMethod;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutInitiateCashoutRequestInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutInitiateCashoutRequestInfoSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlInitiateCashoutRequest extends CommandTilePanel implements ConvertedToUseFilingCabinet {
	/**
	 * Default for the cashable amount field, in the units the meter-value field uses.
	 */
	private static final int DEFAULT_REQUEST_CASHABLE_AMOUNT = 100000;

	private static final long serialVersionUID = 1L;

	/**
	 * These controls are created once in initComponents, and the inner transfer object reads them
	 * through the package-private getters below.
	 */
	private JComboBox<CashoutMethod> cashoutMethod;
	private NumericLongSpinner messageDuration;
	private JCheckBox reduceAmounts;
	private G2SMeterValueTextField requestCashableAmount;
	private NumericLongSpinner requestId;
	private G2SMeterValueTextField requestNonCashableAmount;
	private G2SMeterValueTextField requestPromoAmount;
	private JTextField textMessage;

	/**
	 * Creates a new {@code PnlInitiateCashoutRequest} instance.
	 *
	 * @param device the device
	 */
	@ClassUtil.NewInstanceConstructor
	public PnlInitiateCashoutRequest(final AbstractDevice device) {
		super(device, CashoutInitiateCashoutRequest.class);

		// Runs after the superclass constructor, so the parameter helpers it calls already have
		// the command class to work with.
		initComponents(device);
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {

		// These names are the keys under which values are stored by saveParams, and "Message
		// Duration" is read back by initComponents to seed the next panel.
		setParamValue("Request ID", requestId);
		setParamValue("Reduce Amounts", reduceAmounts);
		setParamValue("Pay Method", cashoutMethod);
		setParamValue("Request Cashable Amount", requestCashableAmount);
		setParamValue("Request Promo Amount", requestPromoAmount);
		setParamValue("Request Non-Cashable Amount", requestNonCashableAmount);
		setParamValue("Text Message", textMessage);
		setParamValue("Message Duration", messageDuration);

		saveParams();

		// The returned command gets a transfer object bound to this panel rather than copies of
		// the values.
		return new CashoutInitiateCashoutRequest(targetDevice, toTransfer());

	}

	/**
	 * Package-private accessors that give the inner transfer object access to the controls.
	 */
	JComboBox<CashoutMethod> getCashoutMethod() {
		return cashoutMethod;
	}

	NumericLongSpinner getMessageDuration() {
		return messageDuration;
	}

	JCheckBox getReduceAmounts() {
		return reduceAmounts;
	}

	G2SMeterValueTextField getRequestCashableAmount() {
		return requestCashableAmount;
	}

	NumericLongSpinner getRequestId() {
		return requestId;
	}

	G2SMeterValueTextField getRequestNonCashableAmount() {
		return requestNonCashableAmount;
	}

	G2SMeterValueTextField getRequestPromoAmount() {
		return requestPromoAmount;
	}

	JTextField getTextMessage() {
		return textMessage;
	}

	private void initComponents(final AbstractDevice thisDevice) {
		setLayout(new BorderLayout());

		final EgmId egmId = thisDevice.getEgmId();

		final SmartHostPlatformSingleton platform = SmartHostPlatformSingleton.getInstance();
		final PlayerServiceApi playerService = platform.getPlatformServiceApi(PlayerServiceApi.class).get();
		playerService.getCurrentPlayer(egmId);

		// Each panel takes the next number from the "requestId" sequence, so two panels opened in
		// turn get different default request IDs.
		final long requestIdValue = SequenceGenerator.getNextSequenceNumberAsLong("requestId");

		// The request ID spinner allows 1 to Long.MAX_VALUE in steps of 1, starting from the
		// sequence value.
		requestId = createNumericLongSpinner("Request Id : ", requestIdValue, 1L, Long.MAX_VALUE, 1L);

		// The cashable amount defaults to 100000 and the promo and non-cashable amounts to 0, all
		// limited to 0 to Long.MAX_VALUE.
		requestCashableAmount = createG2SMeterValueTextField("Request Cashable Amount : ", DEFAULT_REQUEST_CASHABLE_AMOUNT, 0L, Long.MAX_VALUE,
				"G2SMeterValueAmount", "", "Request Cashable Amount");

		requestPromoAmount = createG2SMeterValueTextField("Request Promo Amount : ", 0L, 0L, Long.MAX_VALUE, "G2SMeterValueAmount", "",
				"Request Promo Amount");

		requestNonCashableAmount = createG2SMeterValueTextField("Request Non-Cashable Amount : ", 0L, 0L, Long.MAX_VALUE, "G2SMeterValueAmount", "",
				"Request Non-Cashable Amount");

		reduceAmounts = createJCheckBox(" ", "Reduce Amounts", false, "Reduce Amounts");

		// The method list is filled from the CashoutMethod enum, with PAY_ANY preselected.
		cashoutMethod = createJComboBox(CashoutMethod.class, CashoutMethod.PAY_ANY, "Cashout Pay Method", "Pay Method");

		textMessage = createJTextField("Text Message", "", "Text Message");

		// The duration starts from the last saved "Message Duration" value, or 0 if none was
		// saved, and may be 0 or more.
		messageDuration = createNumericLongSpinner("Message Duration", getParamValue("Message Duration", 0), 0L, Long.MAX_VALUE, 1L);

		final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, requestId, requestCashableAmount,
				requestPromoAmount, requestNonCashableAmount, reduceAmounts, cashoutMethod, messageDuration);

		// Placing the labeled panel at NORTH keeps the controls at their preferred height at the
		// top of the tile.
		add(lcp, BorderLayout.NORTH);
	}

	/**
	 * A new inner instance is made for each command, and each one reads this panel's controls.
	 */
	private CashoutInitiateCashoutRequestInfo toTransfer() {
		return new CashoutInitiateCashoutRequestInfoImpl();
	}

	/**
	 * <p>
	 * This class provides the G2S developer with a skeleton implementation of the methods in the {@link CashoutInitiateCashoutRequestInfo}
	 * interface. This implementation serves as a dataobject (POJO / Transfer Object) to transfer the populated GUI user objects to the command object
	 * handlers (the sub classes of {@link AbstractG2SCommand}).
	 * </P>
	 *
	 */
	private class CashoutInitiateCashoutRequestInfoImpl extends CashoutInitiateCashoutRequestInfoSkeleton {

		/* (non-Javadoc)
		 *
		 * @see com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutInitiateCashoutRequestInfo#getCashoutMethod() */
		@Override
		public CashoutMethod getCashoutMethod() {
			// Returns the combo box's current selection cast to CashoutMethod, which is null if
			// nothing is selected.
			return (CashoutMethod) PnlInitiateCashoutRequest.this.getCashoutMethod().getSelectedItem();
		}

		/* (non-Javadoc)
		 *
		 * @see
		 *
		 * com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutInitiateCashoutRequestInfo#getMessageDuration() */
		@Override
		public long getMessageDuration() {
			// Reads the spinner at call time, so a later edit changes what this returns.
			return PnlInitiateCashoutRequest.this.getMessageDuration().getCurrentValue();
		}

		/* (non-Javadoc)
		 *
		 * @see
		 *
		 * com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutInitiateCashoutRequestInfo#getRequestCashableAmount() */
		@Override
		public G2sMeterValue getRequestCashableAmount() {
			// Wraps the field's current meter value in a G2sMeterValue on each call; the promo and
			// non-cashable getters do the same.
			return G2sMeterValue.getInstance(PnlInitiateCashoutRequest.this.getRequestCashableAmount().getMeterValue());
		}

		/* (non-Javadoc)
		 *
		 * @see com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutInitiateCashoutRequestInfo#getRequestId() */
		@Override
		public long getRequestId() {
			return PnlInitiateCashoutRequest.this.getRequestId().getCurrentValue();
		}

		/* (non-Javadoc)
		 *
		 * @see
		 *
		 * com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutInitiateCashoutRequestInfo#getRequestNonCashableAmount() */
		@Override
		public G2sMeterValue getRequestNonCashableAmount() {
			return G2sMeterValue.getInstance(PnlInitiateCashoutRequest.this.getRequestNonCashableAmount().getMeterValue());
		}

		/* (non-Javadoc)
		 *
		 * @see
		 *
		 * com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutInitiateCashoutRequestInfo#getRequestPromoAmount() */
		@Override
		public G2sMeterValue getRequestPromoAmount() {
			return G2sMeterValue.getInstance(PnlInitiateCashoutRequest.this.getRequestPromoAmount().getMeterValue());
		}

		/* (non-Javadoc)
		 *
		 * @see
		 *
		 * com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutInitiateCashoutRequestInfo#getTextMessage() */
		@Override
		public String getTextMessage() {
			// Returns the field's text as it stands when called; the field starts with an empty
			// string.
			return PnlInitiateCashoutRequest.this.getTextMessage().getText();
		}

		/* (non-Javadoc)
		 *
		 * @see com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutInitiateCashoutRequestInfo#isReduceAmounts(
		 * ) */
		@Override
		public boolean isReduceAmounts() {
			// True when the reduce-amounts box is ticked; it starts unticked.
			return PnlInitiateCashoutRequest.this.getReduceAmounts().isSelected();
		}
	}
}
