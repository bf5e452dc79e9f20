/*
 * Builds a Swing tile for composing a DFT transfer request and converts it into a
 * DftRequestDftTransfer command. The constructor lays out the controls through initComponents, and
 * the panel listens to the direction combo and both checkboxes so that updateState can keep the
 * dependent controls enabled or disabled. When a command is built, convertControlToPojo first
 * stores most control values as named parameters and saves them. It then wraps an inner
 * RequestDftTransferSkeleton subclass whose getters read the panel's controls through the
 * protected accessors each time they are called.
 */
package com.caldanix.g2s.scope.gui.main.device.dft;

import com.jidesoft.combobox.DateComboBox;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.dft.DftRequestDftTransfer;
import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.RequestDftTransfer;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.RequestDftTransferSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlRequestDftTransfer extends CommandTilePanel implements ConvertedToUseFilingCabinet {

    /**
     * Initial value of the cashable amount field, taken from G2sDenomId.NOTE_ONE; the promo and
     * non-cashable fields start at 0.
     */
    private static final long DEFAULT_REQUEST_CASHABLE_AMOUNT = G2sDenomId.NOTE_ONE.getValue();

    private static final long serialVersionUID = 1L;

    private JComboBox<DftDirection> direction;

    private JCheckBox expireCredits;
    private DateComboBox expireDateTime;
    private PnlFormattedDateSpinner msgDuration;
    private JComboBox<DftPaymentMethod> payMethod;
    private JTextField reason;
    private G2SMeterValueTextField requestCashableAmount;
    private NumericLongSpinner requestId;
    private G2SMeterValueTextField requestNonCashableAmount;
    private G2SMeterValueTextField requestPromoAmount;
    private JCheckBox systemWin;

    private JTextField textMessage;

    @ClassUtil.NewInstanceConstructor
    public PnlRequestDftTransfer(final AbstractDevice device) {
        super(device, DftRequestDftTransfer.class);
        initComponents();
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Fired by the direction combo and the System Win and Expire Credits checkboxes; every
        // event re-evaluates which controls are enabled.
        updateState();
    }

    @Override
    public boolean validateControl() {
        // Adds no checks of its own, so the result is whatever the superclass decides.
        if (!super.validateControl()) {
            return false;
        }

        return true;
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
        // These parameter names are the keys used for reading values back; initComponents reads
        // "MSG Duration" with getParamValue.
        setParamValue("Request ID", this.requestId);
        setParamValue("Reason", this.reason);
        setParamValue("DFT Direction", this.direction);
        setParamValue("Pay Method", this.payMethod);
        setParamValue("Expire Credits", this.expireCredits);
        setParamValue("Expire Date/Time", this.expireDateTime);
        setParamValue("Request Cashable Amount", this.requestCashableAmount);
        setParamValue("Request Promo Amount", this.requestPromoAmount);
        setParamValue("Request Non-Cashable Amount", this.requestNonCashableAmount);
        setParamValue("Text Message", this.textMessage);
        // The duration is stored as a millisecond count, which is the form initComponents reads
        // back and passes to setValueInMilliseconds.
        setParamValue("MSG Duration", this.msgDuration.getTimeInMilliseconds());
        saveParams();
        // toTransfer returns an object that reads this panel's controls when queried, rather than
        // a copy of their values.
        return new DftRequestDftTransfer(targetDevice, toTransfer());
    }

    /**
     * These accessors are how RequestDftTransferImpl reaches the enclosing panel's controls.
     */
    protected JComboBox<DftDirection> getDirection() {
        return this.direction;
    }

    protected JCheckBox getExpireCredits() {
        return this.expireCredits;
    }

    protected DateComboBox getExpireDateTime() {
        return this.expireDateTime;
    }

    protected PnlFormattedDateSpinner getMsgDuration() {
        return this.msgDuration;
    }

    protected JComboBox<DftPaymentMethod> getPayMethod() {
        return this.payMethod;
    }

    protected JTextField getReason() {
        return this.reason;
    }

    protected G2SMeterValueTextField getRequestCashableAmount() {
        return this.requestCashableAmount;
    }

    protected NumericLongSpinner getRequestId() {
        return this.requestId;
    }

    protected G2SMeterValueTextField getRequestNonCashableAmount() {
        return this.requestNonCashableAmount;
    }

    protected G2SMeterValueTextField getRequestPromoAmount() {
        return this.requestPromoAmount;
    }

    protected JCheckBox getSystemWin() {
        return this.systemWin;
    }

    protected JTextField getTextMessage() {
        return this.textMessage;
    }

    /**
     * updateState and the transfer getters use whichever combo instance is held in this field.
     */
    protected void setExpireDateTime(final DateComboBox expireDateTime) {
        this.expireDateTime = expireDateTime;
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        // The starting request ID is the next number from the sequence named "requestId"; unlike
        // the cancel tile, this spinner's lower bound is 1.
        final long requestIdValue = SequenceGenerator.getNextSequenceNumberAsLong("requestId");
        this.requestId = createNumericLongSpinner("Request ID : ", Long.valueOf(requestIdValue), 1, Long.MAX_VALUE,
                1);
        this.reason = createJTextField("Reason : ", "", "Reason");
        // FROM_EGM is the default direction, so the pay method combo starts disabled once
        // updateState runs.
        this.direction = createJComboBox(DftDirection.class, DftDirection.FROM_EGM, "DFT Direction", "DFT Direction");
        this.direction.addActionListener(this);
        this.payMethod = createJComboBox(DftPaymentMethod.class, DftPaymentMethod.PAY_ANY, "DFT Pay Method",
                "Pay Method");
        this.systemWin = createJCheckBox(" ", "System Win", false, "System Win");
        this.systemWin.addActionListener(this);
        this.expireCredits = createJCheckBox(" ", "Expire Credits", false, "Expire Credits");
        this.expireCredits.addActionListener(this);
        this.expireDateTime = createDateComboBox("Expire Date/Time ", 5, 1);
        this.requestCashableAmount = createG2SMeterValueTextField("Request Cashable Amount :",
                DEFAULT_REQUEST_CASHABLE_AMOUNT, 0, Long.MAX_VALUE, "G2SMeterValueAmount", "",
                "Request Cashable Amount");
        this.requestPromoAmount = createG2SMeterValueTextField("Request Promo Amount : ", 0, 0, Long.MAX_VALUE,
                "G2SMeterValueAmount", "", "Request Promo Amount");
        this.requestNonCashableAmount = createG2SMeterValueTextField("Request Non-Cash Amount : ", 0, 0,
                Long.MAX_VALUE, "G2SMeterValueAmount", "", "Request Non-Cashable Amount");
        this.textMessage = createJTextField("Text Message : ", "", "Text Message");

        this.msgDuration = new PnlFormattedDateSpinner(TimeConfig.getFormat(), DateUtil.newInstance(), Long.valueOf(0),
                Long.valueOf(99999999));
        int duration = 0;
        // Restores a previously saved message duration if one can be read; any exception while
        // reading falls back to 0, so building the panel does not fail.
        try {
            duration = getParamValue("MSG Duration", 0);
        } catch (final Exception e) {
            duration = 0;
        }
        this.msgDuration.setValueInMilliseconds(duration);
        this.msgDuration.setName("Message Duration : ");

        final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, this.requestId,
                this.reason, this.direction, this.payMethod, this.systemWin, this.expireCredits, this.expireDateTime,
                this.requestCashableAmount, this.requestPromoAmount, this.requestNonCashableAmount, this.textMessage,
                this.msgDuration);

        add(lcp, BorderLayout.NORTH);

        // Runs once after every control exists, so the initial enabled states match the defaults:
        // the expire date is off because Expire Credits starts unchecked, and the pay method is
        // off because the direction starts as FROM_EGM.
        updateState();
    }

    private RequestDftTransfer toTransfer() {
        return new RequestDftTransferImpl();
    }

    private void updateState() {
        // The expire date/time is editable only while Expire Credits is checked, and the pay
        // method only for TO_EGM; any other direction disables it.
        this.expireDateTime.setEnabled(this.expireCredits.isSelected());
        this.payMethod.setEnabled(this.direction.getSelectedItem().equals(DftDirection.TO_EGM));
    }

    /**
     * A non-static inner class, so its getters can reach the enclosing panel; each getter reflects
     * the control state at the moment it is called.
     */
    private class RequestDftTransferImpl extends RequestDftTransferSkeleton {

        RequestDftTransferImpl() {
        }

        @Override
        public DftDirection getDirection() {
            return (DftDirection) PnlRequestDftTransfer.this.getDirection().getSelectedItem();
        }

        /**
         * Returns whatever the date combo holds, whether or not the combo is enabled, so this
         * value is present even when Expire Credits is unchecked.
         */
        @Override
        public Calendar getExpireDateTime() {
            return PnlRequestDftTransfer.this.getExpireDateTime().getCalendar();
        }

        @Override
        public int getMsgDuration() {
            // The millisecond count is narrowed to int to fit the skeleton's return type.
            return (int) PnlRequestDftTransfer.this.getMsgDuration().getTimeInMilliseconds();
        }

        @Override
        public DftPaymentMethod getPayMethod() {
            // Returned even while the combo is disabled for FROM_EGM, in which case it carries the
            // last selection, PAY_ANY by default.
            return (DftPaymentMethod) PnlRequestDftTransfer.this.getPayMethod().getSelectedItem();
        }

        @Override
        public String getReason() {
            return PnlRequestDftTransfer.this.getReason().getText();
        }

        @Override
        public G2sAmount getReqAmt() {
            // Combines the three meter fields in cashable, promo, non-cash order; with the
            // defaults this gives the NOTE_ONE value as cashable and 0 for both promo and
            // non-cash.
            final G2sMeterValue cashable = G2sMeterValue
                    .getInstance(getRequestCashableAmount().getMeterValue());
            final G2sMeterValue promo = G2sMeterValue.getInstance(getRequestPromoAmount().getMeterValue());
            final G2sMeterValue nonCash = G2sMeterValue.getInstance(
                    getRequestNonCashableAmount().getMeterValue());
            return G2sAmount.getInstance(cashable, promo, nonCash);
        }

        @Override
        public long getRequestId() {
            return PnlRequestDftTransfer.this.getRequestId().getCurrentValue();
        }

        @Override
        public String getTextMessage() {
            return PnlRequestDftTransfer.this.getTextMessage().getText();
        }

        @Override
        public boolean isExpireCredits() {
            return PnlRequestDftTransfer.this.getExpireCredits().isSelected();
        }

        /**
         * This checkbox only triggers updateState, which does not read it; the value reaches the
         * command only through this getter.
         */
        @Override
        public boolean isSystemWin() {
            return PnlRequestDftTransfer.this.getSystemWin().isSelected();
        }
    }
}
