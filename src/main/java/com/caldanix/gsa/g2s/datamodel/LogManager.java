package com.caldanix.gsa.g2s.datamodel;

import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigSetCommChange;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigSetDeviceChange;
import com.caldanix.gsa.g2s.commands.download.DownloadAddPackage;
import com.caldanix.gsa.g2s.commands.download.DownloadCreatePackage;
import com.caldanix.gsa.g2s.commands.download.DownloadSetScript;
import com.caldanix.gsa.g2s.commands.download.DownloadUploadPackage;
import com.caldanix.gsa.g2s.commands.gat.GatRunSpecialFunction;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigSetOptionChange;
import com.caldanix.gsa.g2s.core.enums.CashoutRequestState;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.PackageActivityType;
import com.caldanix.gsa.g2s.core.enums.PackageState;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.WagerCategoryName;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutInitiateCashoutRequestInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutLogEntryImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.RequestDftTransfer;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.GameOutcomeData;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoGameResult;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayRequest;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceLoadMediaContent;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryAwardInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.noteacceptor.NoteAcceptorDeviceNoteData;
import com.caldanix.gsa.g2s.datamodel.bindings.notedispenser.NoteDispenserDeviceNoteData;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterPrintCompleteInterface;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveHitInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcLevelResetEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherIssueRequest;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherRedeemRequest;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatInitiateTransferInfo;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.CashoutDevice;
import com.caldanix.gsa.g2s.devices.CentralDevice;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;
import com.caldanix.gsa.g2s.devices.DeviceConfigDevice;
import com.caldanix.gsa.g2s.devices.DftDevice;
import com.caldanix.gsa.g2s.devices.DownloadDevice;
import com.caldanix.gsa.g2s.devices.EmployeeDevice;
import com.caldanix.gsa.g2s.devices.HandpayDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;
import com.caldanix.gsa.g2s.devices.MysteryDevice;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;
import com.caldanix.gsa.g2s.devices.NoteDispenserDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;
import com.caldanix.gsa.g2s.devices.PrinterDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;
import com.caldanix.gsa.g2s.devices.SpcDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.commands.gat.GatDoVerification;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.central.CentralLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommChangeLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigChangeLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.DftLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadPackageLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeActivityLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayOutcomeLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHand;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayContentLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.noteacceptor.NoteAcceptorDeviceLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.notedispenser.NoteDispenserDeviceLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDevicePlayerSessionStart;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.SmartCardLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatTransferRequest;
import com.caldanix.gsa.g2s.devices.GATDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.devices.WATDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The transaction logs of one EGM, one per G2S log kind: the EGM side adds an entry per transaction, the host side
 * takes the entries the EGM reports. Transaction ids come from one counter for the whole EGM.
 */
public class LogManager {

    /** The number of entries each log keeps (the G2S minimum for a transaction log is 35). */
    public static final int DEFAULT_LOG_SIZE = 100;

    private final EgmId egmId;

    /**
     * One counter serves every log of the EGM. It starts at 0, so the first id handed out is 1,
     * and AtomicLong keeps ids unique when several threads draw them at once.
     */
    private final AtomicLong transactionId = new AtomicLong();

    /**
     * This must stay declared above every log field. Field initializers run in source order and
     * register() adds to this list, so a log declared above it would meet a null list at
     * construction.
     */
    private final List<GenericEgmLog<? extends G2sLogEntry>> logs = new ArrayList<>();

    /**
     * Each log goes through register() so that masterReset() clears it; a log field made without
     * register() would survive a master reset. Every log here shares DEFAULT_LOG_SIZE, so changing
     * it changes them all.
     */
    private final GenericEgmLog<BonusLogEntry> bonusLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<CashoutLogEntry> cashoutLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<CentralLogEntry> centralLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<CommConfigDeviceCommChangeLogEntry> commConfigLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<DeviceConfigChangeLogEntry> deviceConfigLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<DftLogEntry> dftLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<DownloadPackageLogEntry> downloadPackageLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<DownloadScriptLogEntry> downloadScriptLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<EmployeeActivityLogEntry> employeeActivityLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<EmployeeLogEntry> employeeEmployeeLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<GamePlayOutcomeLogEntry> gamePlayOutcomeLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<GamePlayRecallLogEntry> gamePlayRecallLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<GatLogEntry> gATLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<HandpayLogEntry> handpayLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<MediaDisplayContentLogEntry> mediaDisplayLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<MysteryLogEntry> mysteryLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<NoteAcceptorDeviceLogEntry> noteAcceptorLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<NoteDispenserDeviceLogEntry> noteDispenserLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<OptionConfigLogEntry> optionConfigLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<PlayerDeviceLogEntry> playerLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<PrinterLogEntry> printerLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<ProgressiveLogEntry> progressiveLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<SmartCardLogEntry> smartCardLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<SpcLogEntry> spcLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<VoucherLogEntry> voucherLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    private final GenericEgmLog<WatLogEntry> watLog = register(new GenericEgmLog<>(DEFAULT_LOG_SIZE));

    /**
     * Creates the logs of an EGM.
     *
     * @param egmId the EGM
     */
    public LogManager(final EgmId egmId) {
        // By the time this body runs, the field initializers have already created and registered
        // every log.
        this.egmId = egmId;
    }

    /**
     * It returns its argument so it can wrap a field initializer. The list keeps the logs in the
     * order the fields are declared.
     */
    private <T extends G2sLogEntry> GenericEgmLog<T> register(final GenericEgmLog<T> log) {
        this.logs.add(log);
        return log;
    }

    public EgmId getEgmId() {
        return this.egmId;
    }

    /**
     * Gets the next transaction id of the EGM.
     *
     * @return the id, from 1
     */
    public long getTransactionId() {
        // Each call uses up an id even if the caller then drops it, so draw once per entry; an id
        // is never handed out twice. Past Long.MAX_VALUE the counter wraps to negative values.
        return this.transactionId.incrementAndGet();
    }

    /**
     * Makes the next transaction ids follow an id already used (e.g. one read back from a saved log).
     *
     * @param usedTransactionId the id
     */
    public void setLastTransactionId(final long usedTransactionId) {
        // max never moves the counter back. If the counter is at 10, passing 7 leaves the next id
        // at 11, while passing 20 makes it 21. Zero or a negative id has no effect, and
        // accumulateAndGet keeps a concurrent getTransactionId() from being lost.
        this.transactionId.accumulateAndGet(usedTransactionId, Math::max);
    }

    /**
     * Empties every log, as a master reset of the EGM does; transaction ids keep counting.
     */
    public void masterReset() {
        // Only the logs are emptied. The counter is left alone, so ids after a reset carry on
        // rising from the last one.
        for (final GenericEgmLog<? extends G2sLogEntry> log : this.logs) {
            log.clear();
        }
    }

    public GenericEgmLog<BonusLogEntry> getBonusLog() {
        // Returns the log held here, not a copy, so callers change this manager's log directly.
        // The other getters do the same.
        return this.bonusLog;
    }

    /**
     * Takes the Bonus log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateBonusLog(final Collection<? extends BonusLogEntry> entries) {
        // Host side: reported entries go to merge(), and nothing is drawn from this manager's
        // counter. Every update method below follows this pattern.
        this.bonusLog.merge(entries);
    }

    public GenericEgmLog<CashoutLogEntry> getCashoutLog() {
        return this.cashoutLog;
    }

    /**
     * Takes the Cashout log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateCashoutLog(final Collection<? extends CashoutLogEntry> entries) {
        this.cashoutLog.merge(entries);
    }

    public GenericEgmLog<CentralLogEntry> getCentralLog() {
        return this.centralLog;
    }

    /**
     * Takes the Central log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateCentralLog(final Collection<? extends CentralLogEntry> entries) {
        this.centralLog.merge(entries);
    }

    public GenericEgmLog<CommConfigDeviceCommChangeLogEntry> getCommConfigLog() {
        return this.commConfigLog;
    }

    /**
     * Takes the CommConfig log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateCommConfigLog(final Collection<? extends CommConfigDeviceCommChangeLogEntry> entries) {
        this.commConfigLog.merge(entries);
    }

    public GenericEgmLog<DeviceConfigChangeLogEntry> getDeviceConfigLog() {
        return this.deviceConfigLog;
    }

    /**
     * Takes the DeviceConfig log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateDeviceConfigLog(final Collection<? extends DeviceConfigChangeLogEntry> entries) {
        this.deviceConfigLog.merge(entries);
    }

    public GenericEgmLog<DftLogEntry> getDftLog() {
        return this.dftLog;
    }

    /**
     * Takes the Dft log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateDftLog(final Collection<? extends DftLogEntry> entries) {
        this.dftLog.merge(entries);
    }

    public GenericEgmLog<DownloadPackageLogEntry> getDownloadPackageLog() {
        return this.downloadPackageLog;
    }

    /**
     * Takes the DownloadPackage log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateDownloadPackageLog(final Collection<? extends DownloadPackageLogEntry> entries) {
        this.downloadPackageLog.merge(entries);
    }

    public GenericEgmLog<DownloadScriptLogEntry> getDownloadScriptLog() {
        return this.downloadScriptLog;
    }

    /**
     * Takes the DownloadScript log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateDownloadScriptLog(final Collection<? extends DownloadScriptLogEntry> entries) {
        this.downloadScriptLog.merge(entries);
    }

    public GenericEgmLog<EmployeeActivityLogEntry> getEmployeeActivityLog() {
        return this.employeeActivityLog;
    }

    /**
     * Takes the EmployeeActivity log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateEmployeeActivityLog(final Collection<? extends EmployeeActivityLogEntry> entries) {
        this.employeeActivityLog.merge(entries);
    }

    public GenericEgmLog<EmployeeLogEntry> getEmployeeEmployeeLog() {
        return this.employeeEmployeeLog;
    }

    /**
     * Takes the EmployeeEmployee log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateEmployeeEmployeeLog(final Collection<? extends EmployeeLogEntry> entries) {
        this.employeeEmployeeLog.merge(entries);
    }

    public GenericEgmLog<GamePlayOutcomeLogEntry> getGamePlayOutcomeLog() {
        return this.gamePlayOutcomeLog;
    }

    /**
     * Takes the GamePlayOutcome log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateGamePlayOutcomeLog(final Collection<? extends GamePlayOutcomeLogEntry> entries) {
        this.gamePlayOutcomeLog.merge(entries);
    }

    public GenericEgmLog<GamePlayRecallLogEntry> getGamePlayRecallLog() {
        return this.gamePlayRecallLog;
    }

    /**
     * Takes the GamePlayRecall log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateGamePlayRecallLog(final Collection<? extends GamePlayRecallLogEntry> entries) {
        this.gamePlayRecallLog.merge(entries);
    }

    public GenericEgmLog<GatLogEntry> getGATLog() {
        return this.gATLog;
    }

    /**
     * Takes the GAT log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateGatLog(final Collection<? extends GatLogEntry> entries) {
        this.gATLog.merge(entries);
    }

    public GenericEgmLog<HandpayLogEntry> getHandpayLog() {
        return this.handpayLog;
    }

    /**
     * Takes the Handpay log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateHandpayLog(final Collection<? extends HandpayLogEntry> entries) {
        this.handpayLog.merge(entries);
    }

    public GenericEgmLog<MediaDisplayContentLogEntry> getMediaDisplayLog() {
        return this.mediaDisplayLog;
    }

    /**
     * Takes the MediaDisplay log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateMediaDisplayLog(final Collection<? extends MediaDisplayContentLogEntry> entries) {
        this.mediaDisplayLog.merge(entries);
    }

    public GenericEgmLog<MysteryLogEntry> getMysteryLog() {
        return this.mysteryLog;
    }

    /**
     * Takes the Mystery log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateMysteryLog(final Collection<? extends MysteryLogEntry> entries) {
        this.mysteryLog.merge(entries);
    }

    public GenericEgmLog<NoteAcceptorDeviceLogEntry> getNoteAcceptorLog() {
        return this.noteAcceptorLog;
    }

    /**
     * Takes the NoteAcceptor log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateNoteAcceptorLog(final Collection<? extends NoteAcceptorDeviceLogEntry> entries) {
        this.noteAcceptorLog.merge(entries);
    }

    public GenericEgmLog<NoteDispenserDeviceLogEntry> getNoteDispenserLog() {
        return this.noteDispenserLog;
    }

    /**
     * Takes the NoteDispenser log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateNoteDispenserLog(final Collection<? extends NoteDispenserDeviceLogEntry> entries) {
        this.noteDispenserLog.merge(entries);
    }

    public GenericEgmLog<OptionConfigLogEntry> getOptionConfigLog() {
        return this.optionConfigLog;
    }

    /**
     * Takes the OptionConfig log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateOptionConfigLog(final Collection<? extends OptionConfigLogEntry> entries) {
        this.optionConfigLog.merge(entries);
    }

    public GenericEgmLog<PlayerDeviceLogEntry> getPlayerLog() {
        return this.playerLog;
    }

    /**
     * Takes the Player log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updatePlayerLog(final Collection<? extends PlayerDeviceLogEntry> entries) {
        this.playerLog.merge(entries);
    }

    public GenericEgmLog<PrinterLogEntry> getPrinterLog() {
        return this.printerLog;
    }

    /**
     * Takes the Printer log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updatePrinterLog(final Collection<? extends PrinterLogEntry> entries) {
        this.printerLog.merge(entries);
    }

    public GenericEgmLog<ProgressiveLogEntry> getProgressiveLog() {
        return this.progressiveLog;
    }

    /**
     * Takes the Progressive log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateProgressiveLog(final Collection<? extends ProgressiveLogEntry> entries) {
        this.progressiveLog.merge(entries);
    }

    public GenericEgmLog<SmartCardLogEntry> getSmartCardLog() {
        return this.smartCardLog;
    }

    /**
     * Takes the SmartCard log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateSmartCardLog(final Collection<? extends SmartCardLogEntry> entries) {
        this.smartCardLog.merge(entries);
    }

    public GenericEgmLog<SpcLogEntry> getSpcLog() {
        return this.spcLog;
    }

    /**
     * Takes the Spc log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateSpcLog(final Collection<? extends SpcLogEntry> entries) {
        this.spcLog.merge(entries);
    }

    public GenericEgmLog<VoucherLogEntry> getVoucherLog() {
        return this.voucherLog;
    }

    /**
     * Takes the Voucher log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateVoucherLog(final Collection<? extends VoucherLogEntry> entries) {
        this.voucherLog.merge(entries);
    }

    public GenericEgmLog<WatLogEntry> getWatLog() {
        return this.watLog;
    }

    /**
     * Takes the Wat log entries the EGM reported.
     *
     * @param entries the entries
     */
    public void updateWatLog(final Collection<? extends WatLogEntry> entries) {
        this.watLog.merge(entries);
    }

    // ---------------------------------------------------------------- entries made from what happened

    private static Calendar now() {
        // A new Calendar per entry, at the current time in the default time zone, so no two
        // entries share one mutable Calendar.
        return Calendar.getInstance();
    }

    /**
     * Logs the start of a player session.
     *
     * @param device the player device
     * @param start the session start
     * @return the entry
     */
    public PlayerDeviceLogEntry add(final PlayerDevice device, final PlayerDevicePlayerSessionStart start) {
        // No transaction id is drawn. The entry is built only from the device id and the session
        // start.
        final PlayerDeviceLogEntry entry = new PlayerDeviceLogEntry(device.getDeviceId(), start);
        this.playerLog.add(entry);
        return entry;
    }

    /**
     * Logs a component verification the host asked for.
     *
     * @param device the GAT device
     * @param command the verification request
     * @param employeeId the employee who asked, if any
     * @param gatExec the text the EGM puts in the entry's {@code gatExec}
     * @return the entry
     */
    public GatLogEntry add(final GATDevice device, final GatDoVerification command, final String employeeId,
            final String gatExec) {
        // Draws a fresh id and stamps the entry with now(). The components are taken from the
        // request as given.
        final GatLogEntry entry = new GatLogEntry(device.getDeviceId(), getTransactionId(), command.getVerificationId(),
                now(), gatExec, command.getComponents());
        this.gATLog.add(entry);
        return entry;
    }

    /**
     * Logs a wagering account transfer request.
     *
     * @param device the WAT device
     * @param request the request
     * @param sourceReference what the transfer came from, or null
     * @return the entry
     */
    public WatLogEntry add(final WATDevice device, final WatTransferRequest request,
            final G2sSourceReference sourceReference) {
        final WatLogEntry entry = new WatLogEntry(device.getDeviceId(), getTransactionId(), request, sourceReference);
        this.watLog.add(entry);
        return entry;
    }

    /**
     * Logs the start of a game: the wager of the first game cycle step.
     *
     * @param device the game play device
     * @param wageredAmount the amount wagered
     * @param denomId the denomination played
     * @param numberOfLines the lines played
     * @param betPerLine the credits bet per line
     * @return the entry
     */
    public GamePlayRecallLogEntry add(final GamePlayDevice device, final G2sMeterValue wageredAmount,
            final G2sDenomId denomId, final int numberOfLines, final int betPerLine) {
        // This entry opens the game's transaction. The outcome and central entries later take its
        // id instead of drawing their own.
        final GamePlayRecallLogEntry entry = new GamePlayRecallLogEntry(device.getDeviceIdentifier(),
                getTransactionId(), now(), wageredAmount);
        this.gamePlayRecallLog.add(entry);
        return entry;
    }

    /**
     * Logs the initial hand of a poker game.
     *
     * @param device the game play device
     * @param transactionId the transaction of the game
     * @param initialHand the hand dealt
     * @return the entry
     */
    public GamePlayOutcomeLogEntry add(final GamePlayDevice device, final long transactionId,
            final PokerHand.PokerInitialHand initialHand) {
        // This uses the one-argument add rather than log(), so no supplier is passed and this call
        // never draws from the counter. The game's id goes in as given.
        final GamePlayOutcomeLogEntry entry = new GamePlayOutcomeLogEntry(transactionId, initialHand);
        this.gamePlayOutcomeLog.add(entry);
        return entry;
    }

    /**
     * Logs a media content entry made elsewhere.
     *
     * @param entry the entry
     * @return the entry
     */
    public MediaDisplayContentLogEntry add(final MediaDisplayContentLogEntry entry) {
        // Stored as given, so the entry's transaction id is whatever the caller put in it.
        this.mediaDisplayLog.add(entry);
        return entry;
    }

    // ---------------------------------------------------------------- entries made from requests

    private <T extends G2sLogEntry> T log(final GenericEgmLog<T> log, final T entry) {
        // The log gets the counter as a supplier, not an id already drawn, so an id is used up
        // only if the log calls it. Callers that pass getTransactionId() into the entry have
        // already drawn their own.
        return log.add(entry, this::getTransactionId);
    }

    private <T extends G2sLogEntry> T replace(final GenericEgmLog<T> log, final T entry) {
        // Same as log(), except the new entry takes the place of the newest one.
        return log.replaceLatest(entry, this::getTransactionId);
    }

    /** Logs a handpay the device asks for, in the transaction of the request. */
    public HandpayLogEntry add(final HandpayDevice device, final HandpayRequest request) {
        return log(this.handpayLog, new HandpayLogEntry(device.getDeviceId(), request));
    }

    /** Logs a bonus award the host set; an award without a transaction id gets the next one. */
    public BonusLogEntry add(final BonusDevice device, final BonusSetBonusAwardInfo award) {
        return log(this.bonusLog, new BonusLogEntry(device.getDeviceId(), award));
    }

    /** Logs a cashout the host asked for, in a new transaction: the request is received. */
    public CashoutLogEntry add(final CashoutDevice device, final CashoutInitiateCashoutRequestInfo request) {
        // A host cashout request opens its own transaction, stamped now(), in state
        // REQUEST_RECEIVED.
        return log(this.cashoutLog, new CashoutLogEntryImpl(device.getDeviceId(), getTransactionId(), request.getRequestId(),
                now(), CashoutRequestState.REQUEST_RECEIVED));
    }

    /** Logs a funds transfer the host asked for, in a new transaction. */
    public DftLogEntry add(final DftDevice device, final RequestDftTransfer request) {
        return log(this.dftLog, new DftLogEntry(device.getDeviceId(), getTransactionId(), request));
    }

    /** Logs a funds transfer the host asked for in place of the newest entry (a failed one), in a new transaction. */
    public DftLogEntry replaceLatest(final DftDevice device, final RequestDftTransfer request) {
        // The replaced entry's id is not reused; the replacement draws a fresh one.
        return replace(this.dftLog, new DftLogEntry(device.getDeviceId(), getTransactionId(), request));
    }

    /** Logs a voucher the device issues, in the transaction of the request. */
    public VoucherLogEntry add(final VoucherDevice device, final VoucherIssueRequest request) {
        // No id is drawn before the entry is built; the entry is made from the request alone.
        return log(this.voucherLog, new VoucherLogEntry(request));
    }

    /** Logs a voucher the device issues in place of the entry with this sequence number, the newest one. */
    public VoucherLogEntry replaceLatest(final VoucherDevice device, final long sequenceNumber,
            final VoucherIssueRequest request) {
        // The check runs before anything is built, so a mismatch throws IllegalStateException and
        // leaves the log as it was. An empty log passes.
        checkLatest(this.voucherLog, sequenceNumber);
        return replace(this.voucherLog, new VoucherLogEntry(request));
    }

    /** Logs a voucher presented to the device for redemption, in the transaction of the request. */
    public VoucherLogEntry add(final VoucherDevice device, final IdReaderDevice idReaderDevice,
            final VoucherRedeemRequest request) {
        return log(this.voucherLog, new VoucherLogEntry(request));
    }

    /** Logs a voucher presented for redemption in place of the entry with this sequence number, the newest one. */
    public VoucherLogEntry replaceLatest(final VoucherDevice device, final long sequenceNumber,
            final IdReaderDevice idReaderDevice, final VoucherRedeemRequest request) {
        checkLatest(this.voucherLog, sequenceNumber);
        return replace(this.voucherLog, new VoucherLogEntry(request));
    }

    /**
     * Passes when the log is empty (no newest entry) or when the numbers match. Otherwise it
     * throws, e.g. "Entry 5 is not the newest entry of the log (7)".
     */
    private static void checkLatest(final GenericEgmLog<? extends G2sLogEntry> log, final long sequenceNumber) {
        final G2sLogEntry latest = log.getLatest();
        if ((latest != null) && (latest.getSequenceNumber() != sequenceNumber)) {
            throw new IllegalStateException("Entry " + sequenceNumber + " is not the newest entry of the log ("
                    + latest.getSequenceNumber() + ")");
        }
    }

    /** Logs content the host asked the device to load, in a new transaction. */
    public MediaDisplayContentLogEntry add(final MediaDisplayDevice device, final MediaDisplayDeviceLoadMediaContent content) {
        return log(this.mediaDisplayLog, new MediaDisplayContentLogEntry(device.getDeviceId(), getTransactionId(), content));
    }

    /** Logs a mystery award of the device, in a new transaction. */
    public MysteryLogEntry add(final MysteryDevice device, final MysteryAwardInfo award, final IdReaderDevice idReaderDevice) {
        return log(this.mysteryLog, new MysteryLogEntry(device.getDeviceId(), getTransactionId(), award));
    }

    /** Logs a progressive hit; a hit without a transaction id gets the next one. */
    public ProgressiveLogEntry add(final ProgressiveDevice device, final ProgressiveHitInfo hit) {
        return log(this.progressiveLog, new ProgressiveLogEntry(device.getDeviceId(), hit));
    }

    /** Logs a standalone progressive hit on the progressive device, in the transaction of its SPC entry. */
    public ProgressiveLogEntry add(final ProgressiveDevice device, final SpcLogEntry spcLogEntry) {
        return log(this.progressiveLog, new ProgressiveLogEntry(device.getDeviceId(), spcLogEntry));
    }

    /** Logs a level hit or reset of a standalone progressive controller; an entry without a transaction id gets one. */
    public SpcLogEntry add(final SpcDevice device, final SpcLevelResetEntry entry) {
        return log(this.spcLog, new SpcLogEntry(device.getDeviceId(), entry));
    }

    /** Logs a device change the host set, in a new transaction. */
    public DeviceConfigChangeLogEntry add(final DeviceConfigDevice device, final DeviceConfigSetDeviceChange change) {
        return log(this.deviceConfigLog, new DeviceConfigChangeLogEntry(getTransactionId(), change));
    }

    /** Logs an option change the host set, in a new transaction. */
    public OptionConfigLogEntry add(final G2SSchemaVersion schemaVersion, final OptionConfigDevice device,
            final OptionConfigSetOptionChange change) {
        return log(this.optionConfigLog, new OptionConfigLogEntry(getTransactionId(), change));
    }

    /** Logs a comm change the host set, in a new transaction. */
    public CommConfigDeviceCommChangeLogEntry add(final G2SSchemaVersion schemaVersion, final CommConfigDevice device,
            final CommConfigSetCommChange change) {
        return log(this.commConfigLog, new CommConfigDeviceCommChangeLogEntry(getTransactionId(), change));
    }

    /** Logs a script the host set, in a new transaction. */
    public DownloadScriptLogEntry add(final G2SSchemaVersion schemaVersion, final DownloadDevice device,
            final DownloadSetScript script) {
        return log(this.downloadScriptLog, new DownloadScriptLogEntry(getTransactionId(), script));
    }

    /** Logs a package the device made from its modules: it is available at once. */
    public DownloadPackageLogEntry add(final DownloadDevice device, final DownloadCreatePackage command,
            final G2sDownloadPackage pkg) {
        // The device builds this package from its own modules, so it is AVAILABLE at once rather
        // than PENDING.
        return log(this.downloadPackageLog, new DownloadPackageLogEntry(getTransactionId(), PackageState.AVAILABLE));
    }

    /** Logs a package the host asked the device to fetch: pending until the transfer ends. */
    public DownloadPackageLogEntry add(final DownloadDevice device, final DownloadAddPackage command,
            final G2sDownloadPackage pkg) {
        return log(this.downloadPackageLog, new DownloadPackageLogEntry(getTransactionId(), PackageState.PENDING));
    }

    /** Logs a package the host asked the device to upload: pending until the transfer ends. */
    public DownloadPackageLogEntry add(final DownloadDevice device, final DownloadUploadPackage command,
            final G2sDownloadPackage pkg) {
        return log(this.downloadPackageLog, new DownloadPackageLogEntry(getTransactionId(), PackageState.PENDING));
    }

    /**
     * Logs another activity on a package (e.g. its deletion).
     *
     * @param device the download device
     * @param pkg the package
     * @param activity what was done
     * @param failed whether the activity failed
     * @param reasonCode the host's reason
     * @return the entry
     */
    public DownloadPackageLogEntry add(final DownloadDevice device, final G2sDownloadPackage pkg,
            final PackageActivityType activity, final boolean failed, final String reasonCode) {
        // Failure wins over the activity, so a failed delete is ERROR. Otherwise DELETE_PACKAGE
        // gives DELETED and every other activity gives AVAILABLE.
        final PackageState state = failed ? PackageState.ERROR
                : (activity == PackageActivityType.DELETE_PACKAGE) ? PackageState.DELETED : PackageState.AVAILABLE;
        return log(this.downloadPackageLog, new DownloadPackageLogEntry(getTransactionId(), state));
    }

    /** Logs a special function the host ran through the device, in a new transaction. */
    public GatLogEntry add(final GATDevice device, final GatRunSpecialFunction command, final String employeeId) {
        // A special function goes into the GAT log like a verification. The feature takes the
        // place of gatExec, and the entry gets a fresh, empty component list.
        return log(this.gATLog, new GatLogEntry(device.getDeviceId(), getTransactionId(), command.getVerificationId(), now(),
                command.getFeature(), new ArrayList<>()));
    }

    /** Logs a transfer the host initiated on the device, in a new transaction. */
    public WatLogEntry add(final WATDevice device, final WatInitiateTransferInfo transfer,
            final G2sSourceReference sourceReference) {
        // Host-initiated transfers draw a fresh id, the same as EGM-side transfer requests, and
        // both go to the one WAT log.
        return log(this.watLog, new WatLogEntry(device.getDeviceId(), getTransactionId(), transfer, sourceReference));
    }

    /** Logs a smart card transfer, in a new transaction. */
    public SmartCardLogEntry add(final SmartCardDevice device, final long requestId, final ScDirection direction,
            final String playerId, final ScSmartCard smartCard, final G2sAmount amount,
            final G2sSourceReference sourceReference) {
        // The id drawn here is the transaction and is separate from requestId. The card, amount
        // and source reference go into the entry as given.
        return log(this.smartCardLog, new SmartCardLogEntry(device.getDeviceId(), getTransactionId(), requestId,
                direction, playerId, smartCard, amount, sourceReference));
    }

    /** Logs the start of an employee session, in a new transaction. */
    public EmployeeLogEntry add(final EmployeeDevice device, final IdReaderType idReaderType, final String idNumber,
            final String employeeId) {
        // Each session start gets a fresh id. replaceLatest below is the variant that overwrites
        // the newest entry instead.
        return log(this.employeeEmployeeLog, new EmployeeLogEntry(device.getDeviceId(), getTransactionId(), idReaderType,
                idNumber, employeeId));
    }

    /** Logs the start of an employee session in place of the newest entry, in a new transaction. */
    public EmployeeLogEntry replaceLatest(final EmployeeDevice device, final IdReaderType idReaderType,
            final String idNumber, final String employeeId) {
        // Unlike the voucher replacements, no sequence number is checked. Whatever entry is newest
        // is replaced, and the replacement draws a fresh id.
        return replace(this.employeeEmployeeLog, new EmployeeLogEntry(device.getDeviceId(), getTransactionId(),
                idReaderType, idNumber, employeeId));
    }

    /**
     * Logs an employee activity, in a new transaction.
     *
     * @param deviceId the employee device
     * @param idReaderType the reader of the employee's id
     * @param idNumber the id read
     * @param employeeId the employee
     * @param activityCode the activity
     * @param activityComment the comment
     * @param pinValidationId the PIN validation, if any
     * @return the entry
     */
    public EmployeeActivityLogEntry add(final DeviceId deviceId, final IdReaderType idReaderType, final String idNumber,
            final String employeeId, final String activityCode, final String activityComment,
            final byte[] pinValidationId) {
        return log(this.employeeActivityLog, new EmployeeActivityLogEntry(deviceId, getTransactionId(), idReaderType,
                idNumber, activityCode, activityComment, pinValidationId));
    }

    /** Logs a printed ticket, in the transaction of its print-complete record. */
    public PrinterLogEntry add(final int templateIndex, final DeviceId deviceId, final PrinterDevice device,
            final PrinterPrintCompleteInterface complete) {
        // No new id is drawn. The entry takes the print-complete record's transaction, so it
        // matches the transaction that printed the ticket.
        return log(this.printerLog, new PrinterLogEntry(complete.getTransactionId()));
    }

    /** Logs a note the device accepted, in a new transaction. */
    public NoteAcceptorDeviceLogEntry add(final NoteAcceptorDevice device, final NoteAcceptorDeviceNoteData note) {
        return log(this.noteAcceptorLog, new NoteAcceptorDeviceLogEntry(getTransactionId()));
    }

    /** Logs a note the device dispensed, in a new transaction. */
    public NoteDispenserDeviceLogEntry add(final NoteDispenserDevice device, final NoteDispenserDeviceNoteData note) {
        return log(this.noteDispenserLog, new NoteDispenserDeviceLogEntry(getTransactionId()));
    }

    /** Logs the outcome of a game without hands (its pay lines), in the transaction of the game. */
    public GamePlayOutcomeLogEntry add(final GamePlayDevice device, final long transactionId,
            final Collection<? extends GameOutcomeData> outcomes) {
        // No id is drawn before the entry is built. The game's id goes in as passed, normally the
        // id of the game's recall entry.
        return log(this.gamePlayOutcomeLog, new GamePlayOutcomeLogEntry(transactionId, outcomes));
    }

    /** Logs the outcome of a keno game, in the transaction of the game. */
    public GamePlayOutcomeLogEntry add(final GamePlayDevice device, final long transactionId,
            final KenoGameResult kenoResult) {
        return log(this.gamePlayOutcomeLog, new GamePlayOutcomeLogEntry(transactionId, kenoResult));
    }

    /**
     * Logs the central outcome request of a game, in the transaction of the game: no outcome yet.
     *
     * @param device the central device
     * @param gamePlayDevice the game play device
     * @param gamePlayLogEntry the game's recall entry
     * @param cashableAmount the cashable wager
     * @param promoAmount the promotional wager
     * @param nonCashableAmount the non-cashable wager
     * @param denomId the denomination played
     * @param wagerCategory the wager category
     * @return the entry
     */
    public CentralLogEntry add(final CentralDevice device, final GamePlayDevice gamePlayDevice,
            final GamePlayRecallLogEntry gamePlayLogEntry, final G2sMeterValue cashableAmount,
            final G2sMeterValue promoAmount, final G2sMeterValue nonCashableAmount, final G2sDenomId denomId,
            final WagerCategoryName wagerCategory) {
        // Joins the game's transaction through its recall entry instead of drawing a new id. The
        // null argument is the outcome, which is not known yet.
        return log(this.centralLog, new CentralLogEntry(device.getDeviceId(), gamePlayLogEntry.getTransactionId(), null));
    }
}
