/*
 * Builds, one device at a time, a run of commands appended to a MarlieScript, using a fixed list
 * of command names for each device type and a consecutive serial number on every command. execute
 * looks up the device's exact runtime class in a jump table. The table is built by reflection at
 * construction from the processDevice overloads, and execute invokes the matching overload on this
 * generator. All overloads draw on the single serialNumber counter, so numbers keep rising across
 * every device and script one instance handles. The order of execute calls therefore decides which
 * numbers each device's commands get. The ignoreErrors and ignorePermission flags fixed at
 * construction are passed to every command created.
 */
package com.caldanix.g2s.smarthost.v1.scriptrunner.dmvupdate;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieCommandVerb;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CentralDevice;
import com.caldanix.gsa.g2s.devices.CoinAcceptorDevice;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DownloadDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.GATDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.HandpayDevice;
import com.caldanix.gsa.g2s.devices.HopperDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;
import com.caldanix.gsa.g2s.devices.NoteDispenserDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.devices.PrinterDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.devices.WATDevice;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Generate DMV update commands
 *
 */
public class DmvDeviceCommandsGenerator extends LoggerProvider {
    /**
     * Passed unchanged as the ignoreErrors argument of every MarlieCommandVerb this instance
     * creates. It has no effect on dispatch failures in execute, which are only logged.
     */
    private final boolean ignoreErrors;
    /**
     * Passed unchanged as the last argument of every MarlieCommandVerb created here, alongside
     * ignoreErrors.
     */
    private final boolean ignorePermission;

    /**
     * Built once per generator in the constructor. It holds the mapping from device class to
     * overload that execute relies on.
     */
    private final JumpTable jumpTable;
    /**
     * Serial number the next command will receive. Only getNextSerialNumber advances it, by one
     * for each command added to any script, so it keeps climbing across all devices this instance
     * processes.
     */
    private long serialNumber;

    /**
     * serialNumberStart becomes the serial of the first command generated. For example, 500 gives
     * the first verb 500, the second 501, and so on, however many devices follow.
     */
    public DmvDeviceCommandsGenerator(ModernLogger logger, long serialNumberStart, boolean ignoreErrors, boolean ignorePermission) {
        super(logger);
        this.serialNumber = serialNumberStart;
        this.ignoreErrors = ignoreErrors;
        this.ignorePermission = ignorePermission;
        // Constructing the table scans this class's processDevice overloads by reflection. That
        // scan runs again for every new generator, and any failure in it surfaces from this
        // constructor.
        this.jumpTable = new JumpTable();
    }

    /**
     * Both arguments are checked with ValidateUtils.notNull before dispatch. If no overload
     * matches the device, or the overload throws, the failure is only logged and the method
     * returns normally. The return alone therefore does not show whether the device was handled.
     * Commands an overload added before it threw stay in the script.
     */
    public void execute(MarlieScript script, AbstractDevice device) throws DmvUpdateScript.DmvUpdateScriptException {
        ValidateUtils.notNull(script);
        ValidateUtils.notNull(device);

        // True only when an overload was found and ran without throwing. A device whose class is a
        // subclass of, say, BonusDevice is not found, because the lookup compares the exact class
        // rather than checking assignability.
        if (jumpTable.execute(this, script, device)) {
            return;
        }

        // Reached both on a missing mapping and after a dispatch exception. In the second case the
        // jump table has already logged the exception, so one failure yields two log entries.
        errorf("Ooops, we mishandled the device %s [%s]",
            device.toDisplayable(), device.getClass().getCanonicalName());
    }

    /**
     * Four bonus commands in the order profile, status, log status, log. If serialNumber is 10 on
     * entry, they get 10, 11, 12 and 13, and the counter is left at 14.
     */
    public void processDevice(MarlieScript script, BonusDevice device) throws Exception {
        // A new map is made on each call, and that same map object is passed to every verb created
        // below for this device.
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "bonus.getBonusProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "bonus.getBonusStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "bonus.getBonusLogStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "bonus.getBonusLog", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Three cabinet commands: profile, status and the date/time query. They consume three serial
     * numbers, so entering at 20 leaves the counter at 23.
     */
    public void processDevice(MarlieScript script, CabinetDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "cabinet.getCabinetProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "cabinet.getCabinetStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "cabinet.getDateTime", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Four central commands in the same profile, status, log status, log order used for bonus
     * devices.
     */
    public void processDevice(MarlieScript script, CentralDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "central.getCentralProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "central.getCentralStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "central.getCentralLogStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "central.getCentralLog", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Two commands only, profile then status. They consume two serial numbers.
     */
    public void processDevice(MarlieScript script, CoinAcceptorDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "coinAcceptor.getCoinAcceptorProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "coinAcceptor.getCoinAcceptorStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Five commands. The host list query sits between the mode status query and the two change-log
     * queries, and the log status query comes before the log itself.
     */
    public void processDevice(MarlieScript script, CommConfigDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "commConfig.getCommConfigProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "commConfig.getCommConfigModeStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "commConfig.getCommHostList", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "commConfig.getCommChangeLogStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "commConfig.getCommChangeLog", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Three commands. The multicast list query comes after the profile and status queries.
     */
    public void processDevice(MarlieScript script, CommunicationsDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "communications.getCommsProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "communications.getCommsStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "communications.getMcastList", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Nine commands, the largest set here: profile, status, three list queries, then
     * status-and-log pairs for packages and scripts. Entering at 200, they take 200 through 208
     * and leave the counter at 209.
     */
    public void processDevice(MarlieScript script, DownloadDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "download.getDownloadProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "download.getDownloadStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "download.getModuleList", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "download.getPackageList", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "download.getScriptList", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "download.getPackageLogStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "download.getPackageLog", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "download.getScriptLogStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "download.getScriptLog", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Five commands. The event subscription query sits between the status query and the log
     * status/log pair.
     */
    public void processDevice(MarlieScript script, EventHandlerDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "eventHandler.getEventHandlerProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "eventHandler.getEventHandlerStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "eventHandler.getEventSub", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "eventHandler.getEventHandlerLogStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "eventHandler.getEventHandlerLog", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Five commands. The denominations query comes before the recall log status and recall log.
     */
    public void processDevice(MarlieScript script, GamePlayDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "gamePlay.getGamePlayProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "gamePlay.getGamePlayStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "gamePlay.getGameDenoms", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "gamePlay.getRecallLogStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "gamePlay.getRecallLog", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Five commands, with no status query. The order is profile, component list, special
     * functions, log status, log.
     */
    public void processDevice(MarlieScript script, GATDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "gat.getGatProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "gat.getComponentList", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "gat.getSpecialFunctions", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "gat.getGatLogStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "gat.getGatLog", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Four commands in the profile, status, log status, log order.
     */
    public void processDevice(MarlieScript script, HandpayDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "handpay.getHandpayProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "handpay.getHandpayStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "handpay.getHandpayLogStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "handpay.getHandpayLog", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Two commands, profile then status.
     */
    public void processDevice(MarlieScript script, HopperDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "hopper.getHopperProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "hopper.getHopperStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Two commands, profile then status.
     */
    public void processDevice(MarlieScript script, IdReaderDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "idReader.getIdReaderProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "idReader.getIdReaderStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Four commands. The log pair here covers content: content log status, then content log.
     */
    public void processDevice(MarlieScript script, MediaDisplayDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "mediaDisplay.getMediaDisplayProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "mediaDisplay.getMediaDisplayStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "mediaDisplay.getContentLogStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "mediaDisplay.getContentLog", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Adds a single command, the meter subscription query, with no profile or status query. It
     * advances the counter by exactly one.
     */
    public void processDevice(MarlieScript script, MetersDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "meters.getMeterSub", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Four commands. The notes-accepted status query comes before the notes-accepted query.
     */
    public void processDevice(MarlieScript script, NoteAcceptorDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "noteAcceptor.getNoteAcceptorProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "noteAcceptor.getNoteAcceptorStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "noteAcceptor.getNotesAcceptedStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "noteAcceptor.getNotesAccepted", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Four commands. The notes-dispensed status query comes before the notes-dispensed query.
     */
    public void processDevice(MarlieScript script, NoteDispenserDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "noteDispenser.getNoteDispenserProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "noteDispenser.getNoteDispenserStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "noteDispenser.getNotesDispensedStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "noteDispenser.getNotesDispensed", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Four commands. A mode status query takes the place of the plain status query, followed by
     * the change-log status and change log.
     */
    public void processDevice(MarlieScript script, OptionConfigDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "optionConfig.getOptionConfigProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "optionConfig.getOptionConfigModeStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "optionConfig.getOptionChangeLogStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "optionConfig.getOptionChangeLog", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Four commands in the profile, status, log status, log order.
     */
    public void processDevice(MarlieScript script, PlayerDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "player.getPlayerProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "player.getPlayerStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "player.getPlayerLogStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "player.getPlayerLog", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Five commands. The templates query comes third, between the status query and the print log
     * pair.
     */
    public void processDevice(MarlieScript script, PrinterDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "printer.getPrinterProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "printer.getPrinterStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "printer.getPrinterTemplates", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "printer.getPrintLogStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "printer.getPrintLog", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Four commands in the profile, status, log status, log order.
     */
    public void processDevice(MarlieScript script, ProgressiveDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "progressive.getProgressiveProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "progressive.getProgressiveStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "progressive.getProgressiveLogStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "progressive.getProgressiveLog", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Four commands in the profile, status, log status, log order.
     */
    public void processDevice(MarlieScript script, VoucherDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "voucher.getVoucherProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "voucher.getVoucherStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "voucher.getVoucherLogStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "voucher.getVoucherLog", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Four commands in the profile, status, log status, log order.
     */
    public void processDevice(MarlieScript script, WATDevice device) throws Exception {
        Map<String, String> newAttributes = CollectionUtil.newMap("newAttributes", String.class);

        script.add(new MarlieCommandVerb(getNextSerialNumber(), "wat.getWatProfile", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "wat.getWatStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "wat.getWatLogStatus", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
        script.add(new MarlieCommandVerb(getNextSerialNumber(), "wat.getWatLog", device.getDeviceId(), newAttributes, ignoreErrors, "", ignorePermission));
    }

    /**
     * Returns the serial the next command will receive, not the last one used. After starting at
     * 10 and processing one bonus device, it returns 14.
     */
    protected long getSerialNumber() {
        return serialNumber;
    }

    /**
     * Post-increment returns the current value and then advances the counter, so the first call
     * returns serialNumberStart itself. Under Java long arithmetic, a counter at Long.MAX_VALUE
     * wraps to Long.MIN_VALUE on the next call.
     */
    private long getNextSerialNumber() {
        return serialNumber++;
    }

    /**
     * Maps each concrete device class to its processDevice overload.
     */
    private static class JumpTable {
        /**
         * Keyed by the declared type of each overload's second parameter. No overload takes
         * AbstractDevice itself, so the base type has no entry.
         */
        private final Map<Class<? extends AbstractDevice>, Method> jumpTable;

        JumpTable() {
            jumpTable = new HashMap<Class<? extends AbstractDevice>, Method>();

            // Every overload found here must take the script first and the device second. An
            // overload with fewer than two parameters would make the index below throw
            // ArrayIndexOutOfBoundsException during construction.
            for (final Method method : ClassUtil.getAllMethodsByName(DmvDeviceCommandsGenerator.class, "processDevice")) {
                // The cast is unchecked and, because of erasure, not verified at runtime. A second
                // parameter that is not a device type would still be stored, but no device's
                // getClass() could ever equal it.
                Class<? extends AbstractDevice> deviceClass = (Class<? extends AbstractDevice>) method.getParameterTypes()[1];
                // If two overloads had the same second parameter type, put would keep whichever
                // one the scan returned last. The overloads shown each take a distinct device
                // type.
                jumpTable.put(deviceClass, method);
            }

            // Rejects a scan that found no overloads at construction time. Without this check, a
            // table that could never dispatch would let every device be skipped with only a log
            // line.
            ValidateUtils.notEmpty(jumpTable);
        }

        /**
         * source is the object the overload runs on; this nested class is static, so the generator
         * has to be passed in. Either a missing mapping or an invocation failure returns false
         * instead of throwing.
         */
        boolean execute(Object source, MarlieScript script, AbstractDevice device) {
            // HashMap lookup by Class equality means only the device's exact runtime class
            // matches, never a superclass entry.
            final Method method = jumpTable.get(device.getClass());
            if (method == null) {
                return false;
            }

            try {
                // Arguments are passed in the overloads' parameter order, script then device. The
                // device fits the second parameter because its class was the lookup key.
                ClassUtil.invokeMethod(method, source, script, device);
                return true;
            } catch (Exception ex) {
                // Logs through the static LoggerFacade because this static nested class has no
                // logger of its own. Any commands the overload appended before failing remain in
                // the script.
                LoggerFacade.errorf(ex, "DmvDeviceCommandGenerator: failed to dispatch jump method %s", method);
                return false;
            }
        }
    }
}
