/*
 * Builds a form for a handpay set-remote-key-off command: a transaction ID, a key-off type and
 * cashable, promo and non-cashable amounts. When the device is an RgsHandpayDevice, its pending
 * handpay request supplies every starting value. Otherwise the fields start at transaction 1,
 * REMOTE_VOUCHER and zero amounts. convertControlToPojo hands each control and its label to
 * setParamValue, calls saveParams, then builds the command from the current control values.
 */
package com.caldanix.g2s.scope.gui.main.device.handpay;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayRequest;
import com.caldanix.gsa.g2s.commands.handpay.HandpaySetRemoteKeyOff;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsHandpayDevice;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetRemoteKeyOff extends CommandTilePanel implements ConvertedToUseFilingCabinet
{
   /**
    * Each of the three amount fields accepts 0 through 99999999999000. These limits are passed to
    * createG2SMeterValueTextField in initComponents.
    */
   private static final long KEY_OFF_CASHABLE_AMOUNT_MAX_VALUE  = 99999999999000L;
   private static final long KEY_OFF_CASHABLE_AMOUNT_MIN_VALUE  = 0;
   private static final long KEY_OFF_NON_CASH_AMOUNT_MAX_VALUE  = 99999999999000L;

   private static final long KEY_OFF_NON_CASH_AMOUNT_MIN_VALUE  = 0;

   private static final long KEY_OFF_PROMO_AMOUNT_MAX_VALUE = 99999999999000L;

   private static final long KEY_OFF_PROMO_AMOUNT_MIN_VALUE = 0;

   private static final long serialVersionUID           = 1L;
   /**
    * The transaction ID spinner allows 1 through 2,100,000,000, and the no-request default of 1
    * sits at the lower bound.
    */
   private static final long TRANSACTION_ID_MAX_VALUE   = 2100000000;
   private static final long TRANSACTION_ID_MIN_VALUE   = 1;

   /**
    * Null when the device is not an RgsHandpayDevice. Each getDefault method checks for null and
    * falls back to a fixed value.
    */
   private final HandpayHandpayRequest handpayRequest;
   private G2SMeterValueTextField      keyOffCashableAmount;
   private G2SMeterValueTextField      keyOffNonCashAmount;
   private G2SMeterValueTextField      keyOffPromoAmount;

   private JComboBox<KeyOffType>       keyOffType;

   private NumericLongSpinner          transactionId;

   @ClassUtil.NewInstanceConstructor
   public PnlSetRemoteKeyOff(final AbstractDevice device)
   {
      this(device, device instanceof RgsHandpayDevice ? ((RgsHandpayDevice) device).getHandpayRequest() : null);
   }

   /**
    * Lets a subclass pass the handpay request directly. The field must be set before
    * initComponents, because every default is read while the controls are created.
    */
   protected PnlSetRemoteKeyOff(final AbstractDevice device, final HandpayHandpayRequest handpayRequest)
   {
      super(device, HandpaySetRemoteKeyOff.class);

      this.handpayRequest = handpayRequest;

      initComponents();
   }

   @Override
   protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception
   {
      setParamValue("Transaction ID", transactionId);
      setParamValue("Key Off Type", keyOffType);
      setParamValue("Key Off Cashable Amount", keyOffCashableAmount);
      setParamValue("Key Off Promo Amount", keyOffPromoAmount);
      setParamValue("Key Off Non-Cashable Amount", keyOffNonCashAmount);

      saveParams();

      // The amounts go in cashable, promo, then non-cashable order, and the selected combo item is
      // cast to KeyOffType.
      return new HandpaySetRemoteKeyOff(targetDevice, transactionId.getCurrentValue(), //
            (KeyOffType) keyOffType.getSelectedItem(), //
            G2sMeterValue.getInstance(keyOffCashableAmount.getMeterValue()), //
            G2sMeterValue.getInstance(keyOffPromoAmount.getMeterValue()), //
            G2sMeterValue.getInstance(keyOffNonCashAmount.getMeterValue()));
   }

   /**
    * With a request, the default is the value of the matching part of its request amount. The same
    * pattern holds for the non-cashable and promo defaults below.
    */
   private long getDefaultKeyOffCashableAmount()
   {
      if (handpayRequest == null)
      {
         return 0;
      }
      return handpayRequest.getHandpayRequest().getRequestAmount().getCashableAmount().getValue();
   }

   private long getDefaultKeyOffNonCashableAmount()
   {
      if (handpayRequest == null)
      {
         return 0;
      }
      return handpayRequest.getHandpayRequest().getRequestAmount().getNonCashAmount().getValue();
   }

   private long getDefaultKeyOffPromoAmount()
   {
      if (handpayRequest == null)
      {
         return 0;
      }
      return handpayRequest.getHandpayRequest().getRequestAmount().getPromoAmount().getValue();
   }

   /**
    * With no request the default is REMOTE_VOUCHER; with one, the type comes from the request's
    * flags via mapKeyOffType.
    */
   private KeyOffType getDefaultKeyOffType()
   {
      if (handpayRequest == null)
      {
         return KeyOffType.REMOTE_VOUCHER;
      }
      return mapKeyOffType();
   }

   private long getDefaultTransactionId()
   {
      if (handpayRequest == null)
      {
         return 1;
      }
      return handpayRequest.getHandpayRequest().getTransactionId();
   }

   private void initComponents()
   {
      this.setLayout(new BorderLayout());

      transactionId = createNumericLongSpinner("Transaction ID : ", getDefaultTransactionId(), TRANSACTION_ID_MIN_VALUE, TRANSACTION_ID_MAX_VALUE, 1);

      keyOffType = createJComboBox(KeyOffType.class, getDefaultKeyOffType(), "Key Off Type");

      keyOffCashableAmount = createG2SMeterValueTextField("Key Off Cashable Amount : ", getDefaultKeyOffCashableAmount(), //
            KEY_OFF_CASHABLE_AMOUNT_MIN_VALUE, KEY_OFF_CASHABLE_AMOUNT_MAX_VALUE, "G2SMeterValueAmount", "");

      keyOffPromoAmount = createG2SMeterValueTextField("Key Off Promo Amount : ", getDefaultKeyOffPromoAmount(), //
            KEY_OFF_PROMO_AMOUNT_MIN_VALUE, KEY_OFF_PROMO_AMOUNT_MAX_VALUE, "G2SMeterValueAmount", "");

      keyOffNonCashAmount = createG2SMeterValueTextField("Key Off Non-Cashable Amount : ", getDefaultKeyOffNonCashableAmount(), //
            KEY_OFF_NON_CASH_AMOUNT_MIN_VALUE, KEY_OFF_NON_CASH_AMOUNT_MAX_VALUE, "G2SMeterValueAmount", "");

      // The order of this list sets the row order in LabeledControlPanel, from transaction ID down
      // to the non-cashable amount.
      List<Component> components = new ArrayList<>();
      components.addAll(Arrays.asList(new JComponent[] {transactionId, keyOffType, keyOffCashableAmount, keyOffPromoAmount, keyOffNonCashAmount}));

      LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, components);

      this.add(lcp, BorderLayout.NORTH);
   }

   /**
    * Only reached when handpayRequest is non-null. The flags are tested local credit, local
    * handpay, local voucher, local WAT, then the four remote ones in the same order, and the first
    * true flag wins. For example, if both isLocalVoucher and isRemoteCredit are true, the result
    * is LOCAL_VOUCHER.
    */
   private KeyOffType mapKeyOffType()
   {
      if (handpayRequest.getHandpayRequest().isLocalCredit())
      {
         return KeyOffType.LOCAL_CREDIT;
      }
      if (handpayRequest.getHandpayRequest().isLocalHandpay())
      {
         return KeyOffType.LOCAL_HANDPAY;
      }
      if (handpayRequest.getHandpayRequest().isLocalVoucher())
      {
         return KeyOffType.LOCAL_VOUCHER;
      }
      if (handpayRequest.getHandpayRequest().isLocalWat())
      {
         return KeyOffType.LOCAL_WAT;
      }
      if (handpayRequest.getHandpayRequest().isRemoteCredit())
      {
         return KeyOffType.REMOTE_CREDIT;
      }
      if (handpayRequest.getHandpayRequest().isRemoteHandpay())
      {
         return KeyOffType.REMOTE_HANDPAY;
      }
      if (handpayRequest.getHandpayRequest().isRemoteVoucher())
      {
         return KeyOffType.REMOTE_VOUCHER;
      }
      if (handpayRequest.getHandpayRequest().isRemoteWat())
      {
         return KeyOffType.REMOTE_WAT;
      }
      // No flag set leaves the same REMOTE_VOUCHER that a missing request gives.
      return KeyOffType.REMOTE_VOUCHER;
   }
}
