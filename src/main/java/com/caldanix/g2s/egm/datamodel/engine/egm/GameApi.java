/*
 * Declares the operations callers use to drive an EGM: device events for the cabinet, acceptors,
 * hopper, printer and smart card, money movement through coins, notes, vouchers, wallets and
 * handpays, player and employee ID flows, game play, host messaging, and rules that alter or
 * disrupt outgoing messages. Nested enums name the inputs these operations accept, and several
 * enums pair each constant with a display label or a library enum so a label or library value can
 * be mapped back to a constant. Most operations report through ApiResult. ApiResult wraps
 * APICallResult's error flag, message and argument and adds three settable string arguments. The
 * Atr and voucher result subclasses add fields that are blank or placeholder values when built
 * from another result.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.g2s.egm.datamodel.engine.messagedisruption.MessageDisruptionDefinition;
import com.caldanix.g2s.egm.datamodel.engine.messagemodification.MessageModificationDefinition;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.HandpayType;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.enums.QuestionResponseType;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeePIN;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLogEntry;
import com.caldanix.tiger.script.verbs.InterfaceTigerVerbResultSource;

import java.util.Collection;
import java.util.List;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.exceptions.UberRuntimeException;
import uber.prime.types.APICallResult;
import uber.prime.types.Displayable;
import uber.prime.types.XmlContent;
import uber.prime.utils.jaxb.JaxbEnum;

/**
 * Apart from getEgmLocation, getEGMConfiguration and the two definition getters, every operation
 * returns ApiResult or one of its subclasses. Callers read the outcome from its error flag and
 * message, not from an exception.
 */
public interface GameApi {
    /**
     * Where a cash out sends the credits; passed to cashOut together with a flag that forces the
     * transfer.
     */
    enum CashOutAction {
        HANDPAY,
        HOPPER,
        NOTE_DISPENSER,
        SMART_CARD,
        VOUCHER,
        WAT
        ;
    }

    /**
     * Cabinet condition reported through cabinetEvent for a given device; each constant is a
     * separate value to the caller.
     */
    enum CabinetEvent {
        AUXILIARY_DOOR_CLOSED,
        AUXILIARY_DOOR_OPENED,
        BACKUP_BATTARY_LOW,
        BACKUP_BATTERY_LOW,
        BREAK_LOGIC_DOOR_SEAL,
        CABINET_DOOR_CLOSED,
        CABINET_DOOR_OPENED,
        CABINET_FAULTS_CLEARED,
        CASH_OUT,
        DATE_TIME_CHANGED,
        EGM_POWER_UP,
        EGM_STATE_AUDIT_MODE,
        EGM_STATE_DEMO_MODE,
        EGM_STATE_OPERATOR_DISABLED,
        EGM_STATE_OPERATOR_LOCKED,
        EGM_STATE_OPERATOR_MODE,
        EXIT_OPERATOR_MENU,
        GENERAL_CABINET_TILT,
        GENERAL_MEMORY_FAILURE,
        HARD_METERS_DISCONNECTED,
        HARD_METERS_RECONNECTED,
        LOGIC_DOOR_CLOSED,
        LOGIC_DOOR_OPENED,
        NVM_FAILURE,
        OPERATOR_CHANGED_CABINET_CONFIG,
        OPERATOR_RESET_CABINET,
        OPETATOR_CHANGED_CABINET_CONGIF,
        POWER_OFF_AUXILIARY_DOOR_OPEN,
        POWER_OFF_CABINET_DOOR_OPEN,
        POWER_OFF_LOGIC_DOOR_OPEN,
        SEAL_LOGIC_DOOR,
        SERVICE_LAMP_OFF,
        SERVICE_LAMP_ON,
        VIDEO_DISPLAY_ERROR,
    }

    /**
     * Passed one at a time to coinAcceptorEvent, or as include and exclude collections to
     * coinAcceptorEvents.
     */
    enum CoinAcceptorEvent {
        ACCEPTOR_FAULT,
        ACCEPTOR_JAMMED,
        CLEAR_ALL_FAULTS,
        COIN_ACCEPTOR_CONNECTED,
        COIN_ACCEPTOR_DISCONNECTED,
        COIN_ACCEPTOR_ENABLED_BY_EGM,
        COIN_DROP_DOOR_CLOSED,
        COIN_DROP_DOOR_OPEN,
        COMPONENT_FAULT,
        DIVERTER_FAULT,
        FIRMWARE_FAULT,
        ILLEGAL_ACTIVITY_DETECTED,
        LOCKOUT_MALFUNCTION,
        MECHANICAL_FAULT,
        NON_VOLATILE_MEMORY_FAULT,
        OPERATOR_CHANGED_COIN_ACCEPTOR_CONFIG,
        OPTICAL_FAULT,
        ;
    }

    /**
     * Destination of inserted coins for insertCoins; toDisplayable gives the label for display,
     * while name() still gives the constant name.
     */
    enum CoinAction
    implements Displayable {
        DROP("To The Drop"),
        HOPPER("To The Hopper");
        ;
        private final String str;
        CoinAction( final String str ) {
            this.str = str;
        }

        @Override
        public String toDisplayable() {
            return this.str;
        }
    }

    /**
     * Credit category used by dispenseCoins, dispenseNotes and the voucher operations. Each
     * constant pairs a display label with the matching library CreditType, so values can be
     * converted in both directions.
     */
    enum CreditType
    implements  Displayable {
        CASHABLE("Cashable", com.caldanix.gsa.g2s.core.enums.CreditType.CASHABLE),
        NON_CASHABLE("Non-Cashable", com.caldanix.gsa.g2s.core.enums.CreditType.NON_CASHABLE),
        PROMO("Promotional", com.caldanix.gsa.g2s.core.enums.CreditType.PROMO);
        ;

        /**
         * Reverse lookup that scans values() and compares the library constant by identity, which
         * is exact for enums. Any input without a counterpart throws UberRuntimeException instead
         * of returning a default. A null argument also throws, because no constant holds a null
         * library type.
         */
        public static CreditType getInstance( final com.caldanix.gsa.g2s.core.enums.CreditType creditType  ) {
            for( final CreditType cType : CreditType.values() ) {
                if( cType.getGasCreditType() == creditType ){
                    return cType;
                }
            }
            throw new UberRuntimeException("Unable to find a corresponding credit type " + creditType);
        }


        private final String str;
        private final com.caldanix.gsa.g2s.core.enums.CreditType gsaCreditType;

        CreditType( final String str, final com.caldanix.gsa.g2s.core.enums.CreditType gsaCreditType ) {
            this.str = str;
            this.gsaCreditType = gsaCreditType;
        }

        /**
         * Forward mapping to the library enum; getInstance relies on it, so each constant must
         * keep a distinct library value for the round trip to be one-to-one.
         */
        public com.caldanix.gsa.g2s.core.enums.CreditType getGasCreditType(){
            return( this.gsaCreditType );
        }
        @Override public String toDisplayable() {
            return this.str;
        }
    }

    /**
     * Door operation for doorChangeState. toString is overridden to return the label, so string
     * concatenation shows "Close Door" or "Open Door", and code that needs the constant name must
     * use name().
     */
    enum DoorAction {
        CLOSE("Close Door"),
        OPEN("Open Door");

        private final String str;
        DoorAction( final String str ) {
            this.str = str;
        }

        @Override
        public String toString() {
            return this.str;
        }
    }

    /**
     * Door selector for doorChangeState. As with DoorAction, toString yields the label, so parse
     * with valueOf(name()) rather than valueOf(toString()).
     */
    enum DoorName {
        AUXILIARY_DDOR("Auxiliary Door"),
        CABINET_DOOR("Cabinet Door"),
        LOGIC_DOOR("Logic Door");

        private final String str;

        DoorName( final String str ) {
            this.str = str;
        }

        @Override
        public String toString() {
            return this.str;
        }
    }

    /**
     * Game play condition passed to gamePlayEvent for a given game device.
     */
    enum GamePlayEvent {
        CLEAR_ALL_FAULTS,
        GENERAL_TILT,
        RTP_CHANGED,
        RTP_NOT_VALID,
        RTP_VALID,
    }

    /**
     * Event for hardwareEvent; its only constant is UPDATE_HARDWARE_DEVICE_LIST.
     */
    public enum HardwareEvent {
        UPDATE_HARDWARE_DEVICE_LIST,
    }

    /**
     * Links a label shown for a key-off choice to the KeyOffType that the keyedOff and play
     * operations take. REMOTE maps to KeyOffType.UNKNOWN rather than to a local key-off type.
     */
    enum KeyOffAction
    implements Displayable {
        CANCELLED( KeyOffType.CANCELLED, "Cancel a Handpay" ),
        CREDIT( KeyOffType.LOCAL_CREDIT, "Pay to Credit Meter" ),
        HANDPAY( KeyOffType.LOCAL_HANDPAY, "Pay to Handpay" ),
        REMOTE( KeyOffType.UNKNOWN, "Wait for Remote Key" ),
        VOUCHER( KeyOffType.LOCAL_VOUCHER, "Pay to Voucher" ),
        WAT( KeyOffType.LOCAL_WAT, "Pay to WAT" ),
        ;

        /**
         * Matches the label exactly and is case-sensitive. Any label that matches nothing falls
         * back to CREDIT and never throws. For example, "Pay to Voucher" gives VOUCHER, but "pay
         * to voucher" gives CREDIT. A null label also gives CREDIT, because String.equals(null) is
         * false.
         */
        public static KeyOffAction getInstance( final String display ) {
            for( final KeyOffAction result : KeyOffAction.values() ) {
                if( result.display.equals( display ) ) {
                    return( result );
                }
            }
            return( CREDIT );
        }

        private final String display;
        private final KeyOffType keyOffType;

        KeyOffAction( final KeyOffType keyOffType, final String display ) {
            this.keyOffType = keyOffType;
            this.display = display;
        }

        /**
         * Value to pass to keyedOff or as a play operation's postKeyOff after resolving a label
         * with getInstance.
         */
        public KeyOffType getKeyOffType() {
            return keyOffType;
        }

        @Override
        public String toDisplayable() {
            return this.display;
        }
    }

    /**
     * Passed singly to noteAcceptorEvent, or as include and exclude collections to
     * noteAcceptorEvents.
     */
    enum NoteAcceptorEvent {
        ACCEPTOR_FAULT,
        ACCEPTOR_JAMMED,
        CLEAR_ALL_FAULTS,
        COMPONENT_FAULT,
        FIRMWARE_FAULT,
        ILLEGAL_ACTIVITY_DETECTED,
        MECHANICAL_FAULT,
        NON_VOLATILE_MEMORY_FAULT,
        NOTE_ACCEPTOR_CONNECTED,
        NOTE_ACCEPTOR_DISCONNECTED,
        NOTE_ACCEPTOR_ENABLED_BY_EGM,
        OPERATOR_CHANGED_NOTE_ACCEPTOR_CONFIG,
        OPTICAL_FAULT,
        STACKER_DOOR_CLOSED,
        STACKER_DOOR_OPEN,
        STACKER_FAULT,
        STACKER_FULL,
        STACKER_INSERTED,
        STACKER_JAMMED,
        STACKER_NEARLY_FULL,
        STACKER_REMOVED,
        VALIDATOR_TOTALS_RESET
        ;
    }

    /**
     * What happens to an inserted note in insertNote; toDisplayable supplies the label.
     */
    enum NoteAction
    implements Displayable {
        DISPENSER("To The Dispenser"),
        DROP("To The Drop"),
        REJECT("Reject"),
        RETURN("Return To Player");

        private final String str;

        NoteAction( final String str ) {
            this.str = str;
        }

        @Override
        public String toDisplayable() {
            return this.str;
        }
    }

    /**
     * Printer condition for printerEvent, or as the two collections taken by printerEvents.
     */
    public enum PrinterEvent {
        CLEAR_ALL_FAULTS,
        COMPONENT_FAULT,
        FIRMWARE_FAULT,
        MECHANICAL_FAULT,
        NON_VOLATILE_MEMORY_FAULT,
        OPERATOR_CHANGED_PRINTER_CONFIG,
        OPTICAL_FAULT,
        PAPER_EMPTY,
        PAPER_JAM,
        PAPER_LOW,
        PRINT_HEAD_CLOSED,
        PRINT_HEAD_OPEN,
        PRINTER_CHASSIS_CLOSED,
        PRINTER_CHASSIS_OPEN,
        PRINTER_CONNECTED,
        PRINTER_DISABLED_BY_EGM,
        PRINTER_DISCONNECTED,
        PRINTER_ENABLED_BY_EGM,
        ;
    }

    /**
     * Immutable description of one progressive win, handed in a collection to the playSimpleGame
     * overload that takes progressiveHitData. The constructors chain down to the six-argument
     * form, and each shorter one fills the omitted fields with fixed defaults.
     */
    class ProgressiveHitData {
        private final int winLevelIndex;
        private final DeviceId progressiveDeviceId;
        private final long delay;
        private final DeviceClass deviceClass;
        private final int levelId;
        private final ProgressiveLogEntry progressiveLogEntry;

        public ProgressiveHitData( final int winLevelIndex, final long delay, final DeviceId progressiveDeviceId ) {
            // Shortest form: the device class is PROGRESSIVE, levelId is -1 and the log entry is
            // null.
            this(winLevelIndex, delay, progressiveDeviceId, DeviceClass.PROGRESSIVE, -1);
        }

        public ProgressiveHitData( final int winLevelIndex, final long delay, final DeviceId progressiveDeviceId, final DeviceClass deviceClass, final int levelId ) {
            // Leaves the progressive log entry null, so callers of getProgressiveLogEntry must
            // handle null here.
            this(winLevelIndex, delay, progressiveDeviceId, deviceClass, levelId, null);
        }

        public ProgressiveHitData( final int winLevelIndex, final long delay, final DeviceId progressiveDeviceId, final DeviceClass deviceClass, final int levelId, final ProgressiveLogEntry progressiveLogEntry ) {
            this.winLevelIndex = winLevelIndex;
            this.delay = delay;
            this.progressiveDeviceId = progressiveDeviceId;
            this.deviceClass = deviceClass;
            this.levelId = levelId;
            this.progressiveLogEntry = progressiveLogEntry;
        }

        public long getDelay() {
            return delay;
        }

        public DeviceClass getDeviceClass() {
            return deviceClass;
        }

        public int getLevelId() {
            return levelId;
        }

        public DeviceId getProgressiveDeviceId() {
            return progressiveDeviceId;
        }

        public ProgressiveLogEntry getProgressiveLogEntry() {
            return progressiveLogEntry;
        }

        public int getWinLevelIndex() {
            return winLevelIndex;
        }

        @Override
        public String toString() {
            // Prints only the win level, device id and delay; device class, level id and the log
            // entry are left out of the text.
            return "ProgressiveHitData( winLevelIndex="+winLevelIndex+", progressiveDeviceId="+progressiveDeviceId+", delay="+delay+" )";
        }
    }

    /**
     * Level event reported through spcEvent together with a level id.
     */
    enum SpcEvent {
        LEVEL_ADJUSTED,
        LEVEL_INITIALIZED,
    }

    /**
     * Event for hopperEvent and hopperEvents. It also implements JaxRsEndpointDataType and
     * JaxbEnum, whose string form is the constant name.
     */
    enum HopperEvent 
    implements JaxRsEndpointDataType, JaxbEnum {
        CLEAR_ALL_FAULTS,
        COINS_DISPENSED,
        DEVICE_COMPONENT_FAULT,
        DEVICE_CONNECTED,
        DEVICE_DISCONNECTED,
        DEVICE_FIRMWARE_FAULT,
        DEVICE_MECHANICAL_FAULT,
        DEVICE_NON_VOLATILE_MEMORY_FAULT,
        DEVICE_OPTICAL_FAULT,
        DISPENSER_DOOR_CLOSED,
        DISPENSER_DOOR_OPENED,
        HOPPER_ABOVE_HIGH_WATER_MARK,
        HOPPER_ABOVE_LOW_WATER_MARK,
        HOPPER_BELOW_HIGH_WATER_MARK,
        HOPPER_BELOW_LOW_WATER_MARK,
        HOPPER_EMPTY,
        HOPPER_ENABLED_BY_EGM,
        HOPPER_EXTRA_COINS_PAID,
        HOPPER_FAULT,
        HOPPER_FULL,
        HOPPER_JAMMED,
        HOPPER_NOT_FULL,
        ILLEGAL_ACTIVITY_DETECTED,
        ILLEGAL_DISPENSER_DOOR_OPEN,
        POWER_OFF_DISPENSER_DOOR_OPENED,
        RUNAWAY_HOPPER
        ;

        /**
         * Enum.valueOf lookup that is case-sensitive. An unknown name throws
         * IllegalArgumentException and null throws NullPointerException.
         */
        public static HopperEvent fromValue ( final String v ) {
            return valueOf (v);
        }

        /**
         * Returns name(), so fromValue(e.value()) always gives back e.
         */
        public String value() {
            return name();
        }
    }

    /**
     * Outcome of an inserted voucher for insertVoucher and insertVoucherFromDatabase. toString
     * gives the label, not the constant name.
     */
    enum VoucherAction {
        DROP("To The Drop"),
        REJECT("Reject"),
        RETURN("Return To Player");

        private final String str;

        VoucherAction( final String str ) {
            this.str = str;
        }

        @Override
        public String toString() {
            return this.str;
        }
    }

    /**
     * Result of a GameApi call. The error flag, message and argument come from APICallResult, and
     * arg1 to arg3 serve the InterfaceTigerVerbResultSource accessors. Only the (message,
     * Throwable) constructor sets the three args, to empty strings; every other constructor leaves
     * them null until a setter runs.
     */
    static class ApiResult
    extends APICallResult
    implements InterfaceTigerVerbResultSource {

        /**
         * Shared instance built by the no-argument constructor: not an error, with the default
         * success message.
         */
        public static final ApiResult SUCCESS = new ApiResult();

        /**
         * Delegates to the two-argument form, so the argument is "" and the error flag is false.
         */
        public ApiResult() {
            this(false, "The API call finished successfully.");
        }

        /**
         * Copies the error flag, argument and message from another result. The order changes on
         * the way to super: the argument goes to the third parameter and the message to the
         * second. The three extra args are not copied.
         */
        public ApiResult( final APICallResult callResult ) {
            this( callResult.isError(), callResult.getArgument(), callResult.getMessage() );
        }

        /**
         * Construct a result with a message.
         *
         * @param message
         * The message to use.
         */
        public ApiResult ( final String message ) {
            // Passes a null cause to the same superclass constructor that the (message, Throwable)
            // form uses, but leaves arg1 to arg3 null.
            super( message, null );
        }

        /**
         * Construct a result that is paramterized to be defined as an error or not an error.
         *
         * @param isError
         * Flag determines if this is an error or not.
         *
         * @param message
         * The message to use.
         */
        public ApiResult( final boolean isError, final String message ) {
            // Supplies "" as the argument.
            super( isError, message, "" );
        }

        /**
         * Construct a result that is paramterized as an error or a non error result message.
         *
         * @param isError
         * Flag determines if this is an error or not.
         *
         * @param argument
         * The reason for the error
         *
         * @param message
         * The message to use.
         */
        public ApiResult( final boolean isError, final String argument, final String message ) {
            // Note that super receives message before argument. For example, ApiResult(true,
            // "timeout", "Send failed") has message "Send failed" and argument "timeout".
            super( isError, message, argument );
        }

        /**
         * Construct a result with a message and a cause.
         *
         * @param message
         * The message to use.
         *
         * @param t
         * The cause.
         */
        public ApiResult( final String message, final Throwable t ) {
            // The only constructor that initialises the three extra args, which makes them empty
            // rather than null.
            super( message, t );
            this.arg1 = "";
            this.arg2 = "";
            this.arg3 = "";
        }

        /**
         * Extra string slots filled through the setters by the result consumer; they are separate
         * from the APICallResult argument.
         */
        private String arg1;
        private String arg2;
        private String arg3;

        /**
         * The getters are final, so subclasses cannot change how the args are read, though the
         * setters can still be overridden.
         */
        @Override
        final public String getArg1() {
            return arg1;
        }

        @Override
        final public String getArg2() {
            return arg2;
        }

        @Override
        final public String getArg3() {
            return arg3;
        }

        @Override
        public void setArg1( final String arg1) {
            this.arg1 = arg1;
        }

        @Override
        public void setArg2( final String arg2) {
            this.arg2 = arg2;
        }

        @Override
        public void setArg3( final String arg3) {
            this.arg3 = arg3;
        }

        @Override
        public String toString() {
            // Prints only the error flag and message; the argument and arg1 to arg3 are not
            // included.
            return "ApiResult( error=" + isError() + ", message=" + getMessage() + " )";
        }
    }

    /**
     * Account lookup result returned by atrGetAccountInfoById and atrGetAccountInfoByUniqueName.
     * Its constructors are package-private, so only code in this package creates it.
     */
    static class AtrAccountInfoApiResult
    extends ApiResult
    {
        private final String idNumber;
        private final String uniqueName;
        private final boolean accountValid;
        private final boolean accountInUse;

        /**
         * Keeps the status of the given result and blanks the account data: empty id and name, not
         * valid, not in use.
         */
        AtrAccountInfoApiResult( final APICallResult result ) {
            super(result);
            this.idNumber = "";
            this.uniqueName = "";
            this.accountValid = false;
            this.accountInUse = false;
        }

        /**
         * Calls ApiResult's no-argument constructor implicitly, so this result is always a
         * non-error with the default success message. Only the account fields come from info.
         */
        AtrAccountInfoApiResult( final SmartEgm.AtrAccountInfo info ) {
            this.idNumber = info.getIdNumber();
            this.uniqueName = info.getUniqueName();
            this.accountValid = info.isAccountValid();
            this.accountInUse = info.isAccountInUse();
        }

        public String getIdNumber() {
            return idNumber;
        }

        public String getUniqueName() {
            return uniqueName;
        }

        public boolean isAccountInUse() {
            return accountInUse;
        }

        public boolean isAccountValid() {
            return accountValid;
        }
    }

    /**
     * Result of atrCreateAccount and atrRegisterPlayer, carrying the id number assigned to the new
     * account.
     */
    static class AtrCreateAccountApiResult
    extends ApiResult {
        private final String idNumber;

        /**
         * Copies the status through ApiResult's copying constructor and sets the id to "".
         */
        AtrCreateAccountApiResult( final ApiResult result ) {
            super(result);
            this.idNumber = "";
        }

        /**
         * The info object itself supplies the status through the APICallResult-copying
         * constructor, and also supplies the id number.
         */
        AtrCreateAccountApiResult( final SmartEgm.AtrCreateAccountInfo result ) {
            super(result);
            this.idNumber = result.getIdNumber();
        }

        public String getIdNumber() {
            return idNumber;
        }
    }

    /**
     * Result of the two ATR login operations; carries the logged-in id number, which is "" when
     * built from a plain result.
     */
    static class AtrLoginApiResult
    extends ApiResult
    {
        private final String idNumber;

        AtrLoginApiResult( final ApiResult result ) {
            super(result);
            this.idNumber = "";
        }

        AtrLoginApiResult( final SmartEgm.AtrLoginResult result ) {
            super(result);
            this.idNumber = result.getIdNumber();
        }

        public String getIdNumber() {
            return idNumber;
        }
    }

    /**
     * Result of atrLogoutPlayer, holding the player's system, link type, id, name, host points and
     * ticket.
     */
    static class AtrLogoutApiResult
    extends ApiResult {
        private final int hostPoints;
        private final String idNumber;
	    private final int linkTypeId;
        private final String systemId;
        private final String ticket;
        private final String uniqueName;

        /**
         * Defaults when no logout data exists: systemId "00", linkTypeId 0, empty id and name,
         * zero points and ticket "Undefined". Callers cannot tell these apart from real values
         * except through the status.
         */
        AtrLogoutApiResult( final ApiResult result ) {
            super(result);
            this.systemId = "00";
            this.linkTypeId = 0;
            this.idNumber = "";
            this.uniqueName = "";
            this.hostPoints = 0;
            this.ticket = "Undefined";
        }

        /**
         * Status and all six fields come from the logout result, which also acts as the
         * APICallResult being copied.
         */
        AtrLogoutApiResult( final SmartEgm.AtrLogoutResult callResult ) {
            super(callResult);
            this.systemId = callResult.getSystemId();
            this.linkTypeId = callResult.getLinkTypeId();
            this.idNumber = callResult.getIdNumber();
            this.uniqueName = callResult.getUniqueName();
            this.hostPoints = callResult.getHostPoints();
            this.ticket = callResult.getTicket();
        }

        public int getHostPoints() {
            return hostPoints;
        }

        public String getIdNumber() {
            return idNumber;
        }

	    public int getLinkTypeId() {
		    return linkTypeId;
	    }

        public String getSystemId() {
            return systemId;
        }

        public String getTicket() {
            return ticket;
        }

        public String getUniqueName() {
            return uniqueName;
        }
    }

    /**
     * Result of createVoucher and createVoucherToDatabase, holding the printed voucher's details
     * together with whether the issue was acknowledged and any error text.
     */
    static class CreateVoucherApiResult
    extends ApiResult {

        /**
         * Placeholder put into every text field by the short constructor.
         */
        private static final String NA = "N/A";
        private final String validationId;
        private final G2sMeterValue voucherAmount;
        private final String propertyName;
        private final String propertyLine1;
        private final String propertyLine2;
        private final String title;
        private final String voucherAuthenticationId;
        private final boolean issueVoucherAcked;
        private final String errorText;

        public CreateVoucherApiResult( final boolean isError, final String message ) {
            // For results with no voucher: text fields are "N/A", the amount is
            // G2sMeterValue.ZERO, issueVoucherAcked is true and errorText is empty.
            this( isError, message, NA, G2sMeterValue.ZERO,NA,NA,NA,NA,NA,true,"" );
        }

        public CreateVoucherApiResult( final boolean isError, final String message, final String validationId, final G2sMeterValue voucherAmount, final String propertyName, final String propertyLine1, final String propertyLine2, final String title, final String voucherAuthenticationId,final boolean issueVoucherAcked, final String errorText) {
            // The argument is set to "" through the two-argument ApiResult constructor, so voucher
            // problems are carried in errorText, not in the argument.
            super(isError, message);
            this.validationId = validationId;
            this.voucherAmount = voucherAmount;
            this.propertyName = propertyName;
            this.propertyLine1 = propertyLine1;
            this.propertyLine2 = propertyLine2;
            this.title = title;
            this.voucherAuthenticationId = voucherAuthenticationId;
            this.issueVoucherAcked=issueVoucherAcked;
            this.errorText=errorText;
        }
        public String getErrorText() {
            return errorText;
        }

        public final String getPropertyLine1() {
            return propertyLine1;
        }

        public final String getPropertyLine2() {
            return propertyLine2;
        }

        public final String getPropertyName() {
            return propertyName;
        }

        public final String getTitle() {
            return title;
        }

        public final String getValidationId() {
            return validationId;
        }

        public final G2sMeterValue getVoucherAmount() {
            return voucherAmount;
        }

        public final String getVoucherAuthenticationId() {
            return voucherAuthenticationId;
        }

        public boolean isIssueVoucherAcked() {
            return issueVoucherAcked;
        }
        
    }

    /**
     * The wallet operations name the wallet device separately from the account, while watToEGM and
     * watToHost also take the EGM or ID reader device.
     */
    ApiResult getWATAccounts (DeviceId walletDeviceId, String idNumber);
    ApiResult getWATBalance (DeviceId walletDeviceId, String idReference, String accountId);
    ApiResult centralGetGameState ( DeviceId deviceId, final DeviceId gameDeviceId );
    ApiResult smartCardTransfer(DeviceId deviceId, ScDirection direction, G2sMeterValue amount, G2sMeterValue cashable, G2sMeterValue promo);
    ApiResult smartCardEvent( final DeviceId deviceId, final String eventCode );
    ApiResult hopperEvent( final DeviceId deviceId, final HopperEvent event);
    /**
     * The plural event forms take two collections of the same enum, a general one and a fault one,
     * instead of a single constant.
     */
    ApiResult hopperEvents( final DeviceId deviceId, final Collection<HopperEvent> eventCollection, final Collection<HopperEvent> faultEventCollection );
    ApiResult printerEvent( final DeviceId deviceId, final PrinterEvent event );
    ApiResult printerEvents( final DeviceId deviceId, final Collection<PrinterEvent> eventCollection, final Collection<PrinterEvent> faultEventCollection );

    /**
     * Pairs with removeSmartCard, which needs only the device id.
     */
    ApiResult insertSmartCard ( DeviceId ardeviceId, final ScSmartCard card);

    ApiResult removeSmartCard( DeviceId ardeviceId);

    /**
     * getEgmLocation returns a plain String rather than an ApiResult, so it has no error flag.
     */
    ApiResult reset();
    String getEgmLocation();

    ApiResult atrSetPassword (final DeviceId deviceId, final String atrAccountName, final String atrPassword );
    ApiResult atrVerifyPassword (final DeviceId deviceId, final String atrAccountName, final String atrPassword );
    ApiResult atrCancelCreateAccount (final DeviceId ardeviceId, final String atrAccountName );

    /**
     * The ATR operations return typed results whose extra fields are blank or defaulted when built
     * from a plain ApiResult, so check isError before reading them.
     */
    AtrAccountInfoApiResult atrGetAccountInfoById( DeviceId ardeviceId, String atrAccountName);
    AtrAccountInfoApiResult atrGetAccountInfoByUniqueName( DeviceId ardeviceId, String atrAccountName);
    AtrCreateAccountApiResult atrCreateAccount( DeviceId ardeviceId, String atrAccountName, String atrPIN);
    AtrCreateAccountApiResult atrRegisterPlayer( final DeviceId deviceId, final String idNumber, final String atrPIN, final String uniqueName );
    AtrLoginApiResult atrLoginPlayer(final DeviceId deviceId, final String idNumber, final String atrPIN, String ticket);
    AtrLoginApiResult atrLoginPlayerByTicket( final DeviceId deviceId, final String ticket, final String uniqueName);
    AtrLogoutApiResult atrLogoutPlayer( final DeviceId ardeviceId );
    ApiResult watToEGM (DeviceId walletDeviceId, DeviceId egmDeviceId, String wamAcoountId, G2sMeterValue amount, G2sMeterValue cashable, G2sMeterValue promo);
    ApiResult watToHost(DeviceId walletDeviceId, DeviceId idReaderDeviceId, String wamAcoountId, G2sMeterValue amount, G2sMeterValue cashable, G2sMeterValue promoAmount);
    /**
     * Action chooses the payout route from CashOutAction.
     */
    ApiResult cashOut( final DeviceId deviceId, final CashOutAction action, final boolean toForceTransfer );
    ApiResult removeId(DeviceId deviceId);

    ApiResult noteAcceptorEvent( final DeviceId deviceId, final NoteAcceptorEvent event );
    ApiResult noteAcceptorEvents(final DeviceId deviceId, final Collection<NoteAcceptorEvent> includeEvents, final Collection<NoteAcceptorEvent> excludeEvents);
    ApiResult noteDrop( final DeviceId deviceId );

    ApiResult coinDrop(final DeviceId deviceId );
    ApiResult coinAcceptorEvent( final DeviceId deviceId, final CoinAcceptorEvent acceptorEvent );
    ApiResult coinAcceptorEvents( final DeviceId deviceId, final Collection<CoinAcceptorEvent> includeEvents, final Collection<CoinAcceptorEvent> excludeEvents );

    ApiResult gamePlayEvent (final DeviceId ardeviceId, final GamePlayEvent event);
    /**
     * Unlike most operations here, it takes no device id; DoorName alone selects the door.
     */
    ApiResult doorChangeState( final DoorName name, final DoorAction action );

    @Deprecated
    ApiResult communicationsRestart();
    ApiResult hardwareEvent( final DeviceId deviceId, final HardwareEvent hardwareEvent);

    ApiResult getEmployeeActivities(final DeviceId ardeviceId, final IdReaderType idReaderType, final String idReaderName, final String idReaderReference);
    ApiResult getEmployeeKeyPair(final DeviceId ardeviceId, final IdReaderType idReaderType, final DeviceId employeeDeviceId);
    ApiResult getKeyPair( final DeviceId deviceId );
    ApiResult employeeValidatePIN( final DeviceId deviceId, final DeviceId employeeDeviceId, final Collection<EmployeePIN> employeePIN );

    /**
     * Returns the configuration as XmlContent and not as an ApiResult.
     */
    XmlContent getEGMConfiguration();

    ApiResult stopEGMGracefully();
    ApiResult startMasterReset();
    ApiResult cabinetEvent( final DeviceId deviceId, final CabinetEvent cabinetEvent );

    /**
     * targetLocation uses this interface's CreditType; CreditType.getGasCreditType gives the
     * library value when one is needed.
     */
    ApiResult dispenseCoins( final DeviceId deviceId, final G2sMoney coinAmount, final CreditType targetLocation, final int timeout, final boolean requestKeyoff );
    ApiResult dispenseNotes( final DeviceId deviceId, final G2sMoney nodeAmount, final CreditType targetLocation, final int timeout, final boolean requestKeyoff );

    /**
     * The coin destination is a CoinAction, while insertNote takes a NoteAction and the voucher
     * inserts take a VoucherAction.
     */
    ApiResult insertCoins( final DeviceId deviceId, final G2sMoney amount, final CoinAction action, final int limit, final boolean addToBank );
    ApiResult insertNote( final DeviceId deviceId, final G2sMoney amount, final NoteAction noteResult );

    /**
     * The voucher fields of the result are "N/A" whenever it was built with only an error flag and
     * message.
     */
    CreateVoucherApiResult createVoucher( final DeviceId deviceId,final DeviceId gameDeviceId, final CreditType creditType);
    CreateVoucherApiResult createVoucherToDatabase( final DeviceId deviceId,final DeviceId gameDeviceId, final CreditType creditType,final String pTitle);
    ApiResult insertVoucher( final DeviceId deviceId, final DeviceId gameDeviceId,final DeviceId voucherDeviceId, final String barcode, final VoucherAction action);
    ApiResult insertVoucherFromDatabase( final DeviceId deviceId,final DeviceId gameDeviceId, final DeviceId voucherDeviceId,final VoucherAction voucherAction,final String voucherNumber);
    ApiResult insertIdFromDatabase( final DeviceId deviceId, final String idReaderName, final boolean issueEgmCredits);
    ApiResult insertId( final DeviceId deviceId, final String idReaderName );
    ApiResult removeIdToDatabase( final DeviceId deviceId);

    /**
     * The play operations take the key-off behaviour as a KeyOffType; KeyOffAction.getKeyOffType
     * can supply it from a label.
     */
    ApiResult playSimpleCentralGame( final DeviceId deviceId, final G2sDenomId denomId, final int wagerCategoryId, final int wagerCreditAmount, final int bonusCreditAmount, final boolean bonusRequested, final KeyOffType postKeyOff, final int levelId, final int recoveredGameId);
    ApiResult playSimpleGame( final DeviceId deviceId, final G2sDenomId denomId, final int wagerCategoryId, final int wagerCreditAmount, final int bonusCreditAmount, final G2sMeterValue meterValue, final int gameId, final boolean bonusRequested, final boolean treatAsNotOwned, final KeyOffType postKeyOff, final int levelId, final boolean recover, final int transactionId, final int inputFlagsWhenInactive, final int outputFlagsWhenInactive );
    /**
     * Only this overload accepts ProgressiveHitData entries.
     */
    @Deprecated
    ApiResult playSimpleGame( final DeviceId deviceId, final G2sDenomId denomId, final int wagerCategoryId, final int wagerCreditAmount, final int bonusCreditAmount, final G2sMeterValue meterValue, final int gameId, final boolean bonusRequested, final boolean treatAsNotOwned, final KeyOffType postKeyOff, final int levelId, final boolean recover, final int transactionId, final int inputFlagsWhenInactive, final int outputFlagsWhenInactive, final Collection<ProgressiveHitData> progressiveHitData );
    @Deprecated
    ApiResult playPaytableGame( final DeviceId deviceId, final G2sDenomId denomId, final int wagerCategoryId, final int wagerCreditAmount ,final int totalPlaySpots ,final int bonusCreditAmount, final boolean bonusRequested, final boolean treatAsNotOwned, final KeyOffType postKeyOff, final int levelId, final int gameId, final long transactionId, final int inputFlagsWhenInactive, final VerbOutcomeRecord verbOutcomeRecord );
    /**
     * These overloads take all play inputs bundled in one PullHandleParameters instead of
     * positional arguments.
     */
    ApiResult playSimpleGame( final PullHandleParameters pullParameters );
    ApiResult playPaytableGame( final PullHandleParameters pullParameters );

    ApiResult sendMetersInfo(final DeviceId deviceId,  MeterSubType meterSubType);
    ApiResult sendLargeMessage();

    /**
     * The only send operation that takes explicit host and EGM ids and raw XmlContent.
     */
    ApiResult sendMessage(final HostId hostId,
			                     final HostId remoteHostId,
			                     final EgmId egmId,
                                 final boolean callComm,
                                 final XmlContent xmlContent );

    ApiResult sendOptionListAsRequest (final DeviceId deviceId, final G2sDeviceIdentifier g2sDeviceIdentifier, final String description, final String xsl );
    ApiResult sendIM( final String message );
    /**
     * Responses are passed as a list of strings together with their QuestionResponseType.
     */
    ApiResult sendQuestionResponse( final long questionId, final List<String> responses, final QuestionResponseType responseType );
    ApiResult sendCocktailRequest( final String cocktail );
    ApiResult sendCocktailDelivered();
    ApiResult sendCommsHostListAsRequest( DeviceId deviceId);
    ApiResult sendGetCountdownOverrideAsRequest( DeviceId deviceId);
    ApiResult progressiveGetProgressiveHostInfo (DeviceId deviceId);
    ApiResult sendGetProgressiveHostInfo (DeviceId deviceId);
    ApiResult setCommsState(DeviceId deviceId, CommunicationsState  communicationsState);
    ApiResult spcEvent( final DeviceId deviceId,int levelId,SpcEvent eventName);
    ApiResult sendGetMcastKeyUpdate(final DeviceId deviceId, final MulticastId multicastId);
    ApiResult executeEmployeeActivity( final EmployeeDeviceProfile.EmployeeActivityCode activityCode, final String uniqueId, final byte[] employeePinBlock);
	ApiResult handpayRequest(final DeviceId handpayDevice, final HandpayType handpayType, final G2sAmount payoutAmount, final G2sAmount requiredMinimumAmount);

    ApiResult cancelCancelCreditHandpay( final DeviceId deviceId );

    ApiResult cabinetGetCashableCreditMeterAmount( final DeviceId deviceId );
    ApiResult errorReadingId(final DeviceId deviceId);
    /**
     * Three overloads: with a transaction id, with a transaction id and amount, or with the
     * key-off type alone.
     */
    ApiResult keyedOff(final DeviceId deviceId, final long transactionId, final KeyOffType keyOffType);
    ApiResult keyedOff(final DeviceId deviceId, final long transactionId, final KeyOffType keyOffType, final G2sAmount amount);
    ApiResult keyedOff(final KeyOffType keyOffType);

    ApiResult enterPin( final DeviceId deviceId, final String pin );

    // *** MESSAGE DISRUPTION FUNCTIONALITY ***
    Collection<MessageDisruptionDefinition> getAllMessageDisrutpionDefinitions();
    /**
     * Definitions are matched to messages by command. The two action arguments and
     * validationCommand are stored with the chosen MessageDisruptionAction.
     */
    ApiResult addMessageDisruptionDefinition( final String command, final MessageDisruptionDefinition.MessageDisruptionAction action, final int errorCode, final String errorDescription, final String actionArgument1, final String actionArgument2, final String validationCommand );
    /**
     * Two delete operations exist here, deleteDefinition and deleteMessageDisruptionDefinition,
     * each keyed by a string.
     */
    ApiResult deleteDefinition(final String id);
    ApiResult clearAllMessageDisruptionDefinitions();
    ApiResult deleteMessageDisruptionDefinition( final String messageId );

    // *** MESSAGE MODIFICATION FUNCTIONALITY ***
    Collection<MessageModificationDefinition> getAllMessageModificationDefinitions();
    /**
     * Like the disruption form, but it targets a parameter index and can carry replacement XML.
     */
    ApiResult addMessageModificationDefinition( final String command, final MessageModificationDefinition.MessageModificationAction action, final int parameterIndex, final String description, final String actionArgument1, final String actionArgument2, final String validationCommand, final String replacementXml );
    /**
     * Clears modification definitions only; disruption definitions have their own clear operation.
     */
    ApiResult clearAllMessageModificationDefinitions();
}
