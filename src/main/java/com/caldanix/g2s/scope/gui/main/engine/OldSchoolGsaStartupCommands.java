/*
 * Keeps the list of G2S command names accepted as host startup commands for one schema version.
 * The constructor fills the list through load, which makes a fixed series of addCommand calls.
 * addCommand and removeCommand look each name up in the schema's command set and log a warning
 * when it is unknown or not flagged as a host startup command, but they change the list either
 * way. Callers read the list only through copies, which isCommandAllowed also uses for its
 * membership test. Subclasses can reshape the set by overriding load or by calling the protected
 * add and remove methods.
 */
package com.caldanix.g2s.scope.gui.main.engine;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;

import java.util.ArrayList;
import java.util.List;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.SystemUtil;

public class OldSchoolGsaStartupCommands {

    /**
     * Supplies the command set that addCommand and removeCommand use for lookups. It must be
     * non-null because load dereferences it during construction.
     */
    private final G2SSchemaVersion schemaVersion;
    /**
     * An ArrayList, so it keeps insertion order and allows duplicates. It is read and written only
     * inside methods synchronized on this object.
     */
    private final List<String> startupCommands;

    public OldSchoolGsaStartupCommands(final G2SSchemaVersion schemaVersion) {
        this.schemaVersion = schemaVersion;
        // This must be created before load runs, because every addCommand call writes into it.
        this.startupCommands = new ArrayList<>();
        // load is overridable and is called from the constructor. A subclass override therefore
        // runs before that subclass's own field initializers and must not rely on them.
        load();
    }

    /**
     * Returns a copy, so callers can iterate or modify it without holding the lock and without
     * changing the stored list.
     */
    public final synchronized List<String> getStartupCommands() {
        return new ArrayList<>(startupCommands);
    }

    @SuppressWarnings("UnusedReturnValue")
    public synchronized boolean isCommandAllowed(final String summary) {
        // The test is an exact, case-sensitive equals match on the whole name. For example,
        // "cabinet.getCabinetProfile" matches after load, but "cabinet.getcabinetprofile" or
        // "getCabinetProfile" alone does not. Each call copies the full list first.
        return this.getStartupCommands().contains(summary);
    }

    protected synchronized void addCommand(final String command) {
        // The whole dotted name is the lookup key. A null result means the command set has no such
        // command.
        final G2sCommandInfo commandInfo = schemaVersion.getCommandSet().getCommand(command);
        if (commandInfo == null) {
            LoggerFacade.warnf("Startup command %s was not found in the G2S Command Set. This is usually a bad thing.", command);
        } else if (!commandInfo.isHostStartupCommand()) {
            LoggerFacade.warnf("Startup command %s is not a startup command. This is usually a bad thing.", command);
        }
        // This is reached even after a warning, so unknown or non-startup names are still added. A
        // name added twice appears twice.
        startupCommands.add(command);
    }

    protected void load() {
        // Names follow the form prefix.command. getStartupCommands returns them in the order of
        // these calls, grouped here by prefix.
        addCommand("cabinet.setDateTime");
        addCommand("cabinet.setCabinetState");
        addCommand("cabinet.getCabinetProfile");
        addCommand("cabinet.getOperatingHours");

        addCommand("bonus.getBonusProfile");
        addCommand("bonus.getBonusStatus");
        addCommand("bonus.getBonusLogStatus");
        addCommand("bonus.getBonusLog");
        addCommand("bonus.setBonusState");

        addCommand("cashout.getCashoutProfile");
        addCommand("cashout.getCashoutStatus");
        addCommand("cashout.getHostCashoutLogStatus");

        addCommand("central.getCentralStatus");
        addCommand("central.getCentralProfile");
        addCommand("central.getCentralLogStatus");
        addCommand("central.getCentralLog");

        addCommand("central.setCentralState");

        addCommand("coinAcceptor.setCoinAcceptorState");
        addCommand("coinAcceptor.getCoinAcceptorProfile");

        addCommand("communications.setCommsState");
        addCommand("communications.setKeepAlive");
        addCommand("communications.getCommsProfile");
        addCommand("communications.getCommsStatus");
        addCommand("communications.getMcastList");
        addCommand("communications.getDescriptor");

        addCommand("commConfig.getCommConfigModeStatus");
        addCommand("commConfig.getCommConfigProfile");
        addCommand("commConfig.getCommHostList");
        addCommand("commConfig.getCommChangeLogStatus");
        addCommand("commConfig.getCommChangeLog");
        addCommand("commConfig.enterCommConfigMode");

        // The deviceConfig names are added only when this check returns true. Otherwise they are
        // absent from the list, and isCommandAllowed reports false for them.
        if (SystemUtil.isAlwaysFalse("unknown")) {  // Not a startup command!
            addCommand("deviceConfig.getDeviceConfigModeStatus");
            addCommand("deviceConfig.getDeviceConfigProfile");
            addCommand("deviceConfig.getDeviceList");
            addCommand("deviceConfig.getDeviceChangeLogStatus");
            addCommand("deviceConfig.getDeviceChangeLog");
            addCommand("deviceConfig.enterDeviceConfigMode");
        }

        addCommand("download.getDownloadProfile");
        addCommand("download.getDownloadStatus");
        addCommand("download.getModuleList");
        addCommand("download.getPackageList");
        addCommand("download.getScriptList");
        addCommand("download.getPackageLogStatus");
        addCommand("download.getPackageLog");
        addCommand("download.getScriptLogStatus");
        addCommand("download.getScriptLog");
        addCommand("download.setDownloadState");
        addCommand("download.getSupportedProtocols");

        addCommand("eventHandler.getSupportedEvents");
        addCommand("eventHandler.setEventSub");
        addCommand("eventHandler.getEventSub");
        addCommand("eventHandler.getEventHandlerStatus");
        addCommand("eventHandler.getEventHandlerProfile");
        addCommand("eventHandler.getEventHandlerLogStatus");
        addCommand("eventHandler.getEventHandlerLog");
        addCommand("eventHandler.setEventHandlerState");

        addCommand("gamePlay.setGamePlayState");
        addCommand("gamePlay.getGamePlayStatus");
        addCommand("gamePlay.getGameDenoms");
        addCommand("gamePlay.getGamePlayProfile");
        addCommand("gamePlay.getRecallLogStatus");
        addCommand("gamePlay.getRecallLog");

        addCommand("gat.getComponentList");
        addCommand("gat.getGatProfile");
        addCommand("gat.getSpecialFunctions");
        addCommand("gat.getGatLogStatus");
        addCommand("gat.getGatLog");

        addCommand("handpay.getHandpayProfile");
        addCommand("handpay.getHandpayStatus");
        addCommand("handpay.getHandpayLogStatus");
        addCommand("handpay.getHandpayLog");
        addCommand("handpay.setHandpayState");

        addCommand("hardware.getHardwareStatus");
        addCommand("hardware.getHardwareDevices");

        addCommand("hopper.setHopperState");
        addCommand("hopper.getHopperProfile");
        addCommand("hopper.getHopperStatus");

        addCommand("idReader.setIdReaderState");
        addCommand("idReader.getIdReaderStatus");
        addCommand("idReader.getIdReaderProfile");
        addCommand("idReader.getIdReaderLocales");

        addCommand("informedPlayer.getIpProfile");
        addCommand("informedPlayer.getIpStatus");
        addCommand("informedPlayer.setIpState");

        // This group includes subscription changes (clear and set) alongside reads, all treated as
        // startup commands by this list.
        addCommand("meters.clearMeterSub");
        addCommand("meters.getMeterInfo");
        addCommand("meters.getMeterSub");
        addCommand("meters.setMeterSub");

        addCommand("mediaDisplay.getMediaDisplayProfile");
        addCommand("mediaDisplay.getMediaDisplayStatus");
        addCommand("mediaDisplay.setMediaDisplayState");
        addCommand("mediaDisplay.getContentLogStatus");
        addCommand("mediaDisplay.getContentLog");

        addCommand("noteAcceptor.setNoteAcceptorState");
        addCommand("noteAcceptor.getNotesAcceptedStatus");
        addCommand("noteAcceptor.getNotesAccepted");
        addCommand("noteAcceptor.getNoteAcceptorProfile");

        addCommand("noteDispenser.setNoteDispenserState");
        addCommand("noteDispenser.getNoteDispenserProfile");
        addCommand("noteDispenser.getNotesDispensedStatus");
        addCommand("noteDispenser.getNotesDispensed");

        addCommand("optionConfig.getOptionConfigProfile");
        addCommand("optionConfig.getOptionConfigModeStatus");
        addCommand("optionConfig.getOptionList");
        addCommand("optionConfig.getOptionChangeLogStatus");
        addCommand("optionConfig.getOptionChangeLog");

        addCommand("player.getPlayerStatus");
        addCommand("player.getPlayerProfile");
        addCommand("player.setPlayerState");
        addCommand("player.getPlayerLogStatus");
        addCommand("player.getPlayerLog");
        addCommand("player.getPlayerLocales");

        addCommand("printer.getPrinterProfile");
        addCommand("printer.getPrinterStatus");
        addCommand("printer.getPrinterTemplates");

        addCommand("printer.setPrinterState");
        addCommand("printer.getPrintLogStatus");
        addCommand("printer.getPrintLog");

        addCommand("progressive.getProgressiveProfile");
        addCommand("progressive.getProgressiveStatus");
        addCommand("progressive.setProgressiveState");
        addCommand("progressive.getProgressiveLogStatus");
        addCommand("progressive.getProgressiveLog");

        // The storage prefix contributes a single command.
        addCommand("storage.getStorageInfo");

        addCommand("voucher.getVoucherProfile");
        addCommand("voucher.getVoucherStatus");
        addCommand("voucher.setVoucherState");
        addCommand("voucher.getVoucherLogStatus");
        addCommand("voucher.getVoucherLog");

        addCommand("wat.getWatProfile");
        addCommand("wat.getWatStatus");
        addCommand("wat.setWatState");
        addCommand("wat.getWatLogStatus");
        addCommand("wat.getWatLog");

        addCommand("smartCard.getSmartCardProfile");
        addCommand("smartCard.getSmartCardStatus");
        addCommand("smartCard.setSmartCardState");
        addCommand("smartCard.getSmartCardLogStatus");
        addCommand("smartCard.getSmartCardLog");

        addCommand("spc.getSpcProfile");
        addCommand("spc.getSpcStatus");
        addCommand("spc.setSpcState");
        addCommand("spc.getSpcLogStatus");
        addCommand("spc.getSpcLog");

        addCommand("dft.getDftProfile");
        addCommand("dft.getDftStatus");
        addCommand("dft.setDftState");
        addCommand("dft.getDftLogStatus");
        addCommand("dft.getDftLog");

        addCommand("mystery.getMysteryProfile");
        addCommand("mystery.getMysteryStatus");
        addCommand("mystery.setMysteryState");
        addCommand("mystery.getMysteryLogStatus");
        addCommand("mystery.getMysteryLog");

        addCommand("sign.getSignProfile");
        addCommand("sign.getSignStatus");
        // This is the final add, so the sign commands end the list returned by getStartupCommands.
        addCommand("sign.setSignState");
    }

    @SuppressWarnings("WeakerAccess")
    protected synchronized void removeCommand(final String command) {
        final G2sCommandInfo commandInfo = schemaVersion.getCommandSet().getCommand(command);
        if (commandInfo == null) {
            LoggerFacade.warnf("Startup command %s was not found in the G2S Command Set. This is usually a bad thing.", command);
        } else if (!commandInfo.isHostStartupCommand()) {
            LoggerFacade.warnf("Startup command %s is not a startup command. This is usually a bad thing.", command);
        }
        // List.remove(Object) deletes only the first equal entry and does nothing if the name is
        // absent. A name added twice therefore needs two removals before isCommandAllowed returns
        // false.
        startupCommands.remove(command);
    }

}
