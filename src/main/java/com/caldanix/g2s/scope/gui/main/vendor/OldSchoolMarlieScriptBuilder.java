/*
 * Turns the startup command names configured in DataModelManagerConfig into a STARTUP-mode Marlie
 * script, keeping only the commands that the schema version knows. execute fixes the order:
 * getDescriptor first, then the remaining commands in list order with the meter commands regrouped
 * into one block, then setCommsState, and last setKeepAlive. processCommand routes each name
 * either to a handler or to a plain add by name. The handlers fill in attribute values from
 * configuration, the option pages and the subscription manager. Each command built here takes the
 * next value of a serial counter that starts at the builder's creation time in milliseconds.
 */
package com.caldanix.g2s.scope.gui.main.vendor;

import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager.MetersSubscriptionListImpl;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManagerFactoryImpl;
import com.caldanix.g2s.scope.gui.main.configure.events.OldSchoolEventOptionsPage;
import com.caldanix.g2s.scope.gui.main.configure.meters.OldSchoolMeterOptionsPage;
import com.caldanix.g2s.scope.gui.main.startup.verbs.EventSubUtil;
import com.caldanix.g2s.scope.gui.main.vendor.ConfigurationBuilder.ConfigurationBuilderException;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript.MarlieScriptException;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.eventhandler.MarlieEventHandlerSetEventSubVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.meters.MarlieMetersSetMeterSubVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieCommandVerb.MarlieCommandVerbException;
import com.caldanix.gsa.g2s.core.enums.G2sGetMeterInfoType;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.FileUtil;

/**
 * Class that builds the SmartHost Marlie script for SysSim/GSA based on user selections
 * in the configuration screens.
 */
public class OldSchoolMarlieScriptBuilder {    
    private final G2SSchemaVersion schemaVersion;
    /**
     * Next serial to hand out; it is post-incremented on each use, so five commands built by a
     * builder created at time t get t through t+4.
     */
    private long serialNumber;
    /**
     * Passed only with plain commands added by name; the attribute-based adds do not take it.
     */
    private final long timeToLive;
    
    protected OldSchoolMarlieScriptBuilder(final G2SSchemaVersion schemaVersion, final long timeToLive) {
        this.schemaVersion = schemaVersion;
        this.timeToLive = timeToLive;
        this.serialNumber = DateUtil.getCurrentTimeMillis();
    }
    
    /**
     * Adds a prebuilt verb as it is; unlike the name-based overloads it consumes no serial, since
     * the verb already carries one.
     */
    protected void addToStartupScript(final MarlieScript startupScript, final MarlieVerb command) {
        startupScript.add(command);
    }
    
    /**
     * Builds a new script on each call from a fresh copy of the startup commands; the serial
     * counter is not reset, so a second call continues numbering where the first stopped.
     */
    protected MarlieScript execute() throws ConfigurationBuilderException {
        final MarlieScript startupScript = MarlieScript.newScript(MarlieEngineContext.MarlieMode.STARTUP);
        final List<String> startupCommands = fetchStartupCommands();
        
        // The two acknowledgement commands are dropped here and never reach the script.
        startupCommands.remove("communications.commsOnLineAck");
        startupCommands.remove("communications.commsDisabledAck");
        
        // These flags record which specially placed commands were configured before they are taken
        // out of the list, so their positions in the configured list no longer matter.
        boolean setCommsState = startupCommands.contains("communications.setCommsState");
        boolean setKeepAlive = startupCommands.contains("communications.setKeepAlive");
        boolean clearMeterSub = startupCommands.contains("meters.clearMeterSub");
        boolean getMeterSub = startupCommands.contains("meters.getMeterSub");
        boolean getMeterInfo = startupCommands.contains("meters.getMeterInfo");
        boolean setMeterSub = startupCommands.contains("meters.setMeterSub");
        
        // remove takes out only the first occurrence, so a name listed twice is still handled once
        // more by the loop at its own position.
        startupCommands.remove("communications.setCommsState");
        startupCommands.remove("communications.setKeepAlive");
        startupCommands.remove("meters.getMeterInfo");
        startupCommands.remove("meters.getMeterSub");
        startupCommands.remove("meters.clearMeterSub");
        startupCommands.remove("meters.setMeterSub");
        
        // Runs before the loop, so a configured getDescriptor becomes the first entry in the new
        // script.
        addGetDescriptor(startupScript, startupCommands);
        
        boolean metersCommandsRewritten = false;
        for (final String startupCommand : startupCommands) {
            // At the point where we're processing Meters commands, re-write our modified commands
            if ((startupCommand.compareTo("mediaDisplay.getMediaDisplayProfile") >= 0) && !metersCommandsRewritten) {
                metersCommandsRewritten = true;
                rewriteMetersCommands(startupScript, clearMeterSub, getMeterSub, getMeterInfo, setMeterSub);
            }
            
            processCommand(startupScript, startupCommand);
        }
        
        // If no command reached that point, including when the list is empty, the meter block is
        // appended after all the regular commands.
        if (!metersCommandsRewritten) {
            rewriteMetersCommands(startupScript, clearMeterSub, getMeterSub, getMeterInfo, setMeterSub);
        }
        
        // Each of these adds nothing when its flag is false.
        addSetCommsState(startupScript, setCommsState);
        addSetKeepAlive(startupScript, setKeepAlive);
        
        startupScript.setComment("Startup Script");
        
        return startupScript;
    }
    
    protected long getSerialNumber() {
        return serialNumber;
    }

    /**
     * Treats a type as disabled when the subscription manager has no list for it or the list is
     * empty; a fresh manager is looked up through the factory on every call.
     */
    protected boolean meterSubscriptionDisabled(final MeterSubType meterSubType) {
        final SubscriptionManager manager = SubscriptionManagerFactoryImpl.newInstance().getSubscriptionManager();
        final MetersSubscriptionListImpl meterSub = manager.getMeterSubscription(meterSubType);
        if (meterSub == null) {
            return true;
        }
        
        return meterSub.isEmpty();
    }
    
    /**
     * Dispatch is by exact name; any name not matched below is added unchanged through the
     * name-based overload.
     */
    protected void processCommand(final MarlieScript startupScript,
            final String startupCommand) throws ConfigurationBuilderException {
        if (startupCommand.equals("eventHandler.setEventSub")) {
            // Event Option Config page specifies setEventSub file and whether to use it.
            handleSetEventSub(startupScript);
        } else if (startupCommand.equals("meters.setMeterSub")) {
            // Meter Option Config page specifies setMeterSub file and whether to use it.
            handleSetMeterSub(startupScript);
        } else if (startupCommand.equals("communications.setKeepAlive")) {
            // Communications Option Config page specifies keep-alive interval.
            handleSetKeepAlive(startupScript);
        } else if (startupCommand.equals("commConfig.enterCommConfigMode")) {
            // Special treatment because we only want to verify that an answer is returned.
            // Set Enable to false.
            handleEnterCommConfigMode(startupScript);
        } else if (startupCommand.equals("optionConfig.enterOptionConfigMode")) {
            // Special treatment because we only want to verify that an answer is returned.
            // Set Enable to false.
            handleEnterOptionConfigMode(startupScript);
        } else if (startupCommand.equals("meters.getMeterInfo")) {
            // Special treatment because we only want to verify that an answer is returned.
            handleGetMeterInfo(startupScript);
        } else if (startupCommand.equals("meters.getMeterSub")) {
            // Special treatment because we only want to verify that an answer is returned.
            handleGetMeterSub(startupScript);
        } else if (startupCommand.equals("meters.clearMeterSub")) {
            // Special treatment because we only want to verify that an answer is returned.
            handleClearMeterSub(startupScript);
        } else {
            // Handle every other command by adding it to the script as-is.
            addToStartupScript(startupScript, startupCommand);
        }
    }
    
    /**
     * Emits the meter commands as one block in a fixed order (clear, set, get subscription, then
     * get info) regardless of their order in the configured list; each false flag is skipped.
     */
    protected void rewriteMetersCommands(final MarlieScript startupScript, final boolean clearMeterSub,
            final boolean getMeterSub, final boolean getMeterInfo, final boolean setMeterSub) throws ConfigurationBuilderException {
        if (clearMeterSub) {
            processCommand(startupScript, "meters.clearMeterSub");
        }
        
        if (setMeterSub) {
            processCommand(startupScript, "meters.setMeterSub");
        }
        
        if (getMeterSub) {
            processCommand(startupScript, "meters.getMeterSub");
        }
        
        if (getMeterInfo) {
            processCommand(startupScript, "meters.getMeterInfo");
        }
    }

    /**
     * Takes getDescriptor out of the shared list so that the main loop does not add it a second
     * time.
     */
    private void addGetDescriptor(final MarlieScript startupScript, final List<String> startupCommands) throws ConfigurationBuilderException {
        final boolean getDescriptor = startupCommands.contains("communications.getDescriptor");
        startupCommands.remove("communications.getDescriptor");
        if (getDescriptor) {
            // force getDescriptor to be the first command to execute
            handleGetDescriptor(startupScript);
        }
    }

    private void addSetCommsState(final MarlieScript startupScript, final boolean setCommsState) throws ConfigurationBuilderException {
        if (setCommsState) {
            // force setCommsState to come after the regular commands
            handleSetCommsState(startupScript);
        }
    }

    private void addSetKeepAlive(final MarlieScript startupScript, final boolean setKeepAlive) throws ConfigurationBuilderException {
        if (setKeepAlive) {
            // force setKeepAlive to be the last command
            handleSetKeepAlive(startupScript);
        }
    }

    /**
     * Adds a command by name with the next serial and the builder's time-to-live. A
     * MarlieCommandVerbException is rethrown as ConfigurationBuilderException, so callers deal
     * with only one exception type.
     */
    private void addToStartupScript(final MarlieScript startupScript,
            final String startupCommand) throws ConfigurationBuilderException {
        try {
            startupScript.add(serialNumber++, startupCommand, true, timeToLive, false);
        } catch (final MarlieCommandVerbException e) {
            throw new ConfigurationBuilderException(e);
        }
    }

    /**
     * Adds a command with explicit attribute values; every caller in this class passes ignoreError
     * as true.
     */
    private void addToStartupScript(final MarlieScript startupScript,
            final String summary, final Map<String,String> attributes, final boolean ignoreError) throws ConfigurationBuilderException {
        try {
            startupScript.add(serialNumber++, summary, attributes, ignoreError);
        } catch (final MarlieScriptException e) {
            throw new ConfigurationBuilderException(e);
        }
    }
    
    /**
     * Returns a new mutable list that keeps the configured order; execute needs it mutable because
     * it removes entries. Names whose command is missing from the schema's command set are logged
     * as warnings and skipped.
     */
    private List<String> fetchStartupCommands() {
        final DataModelManagerConfig config = DataModelManagerConfig.getInstance();
        final List<String> startupCommands = new ArrayList<String>();
        for (final String cmd : config.getStartupCommands()) {
            final G2sCommandInfo command = schemaVersion.getCommandSet().getCommand(cmd);
            if (command != null) {
                startupCommands.add(cmd);
            } else {
                LoggerFacade.warnf("Filtered out startup command not belonging to current schema: %s", (Object[]) new String[] { cmd });
            }
        }
        return startupCommands;
    }
    
    /**
     * Adds up to three clearMeterSub commands, in periodic, end-of-day, audit order, one for each
     * subscription type that has entries.
     */
    private void handleClearMeterSub(final MarlieScript startupScript) throws ConfigurationBuilderException {
        handleClearMeterSub(startupScript, MeterSubType.ON_PERIODIC);
        handleClearMeterSub(startupScript, MeterSubType.ON_EOD);
        handleClearMeterSub(startupScript, MeterSubType.ON_AUDIT);
    }
    
    private void handleClearMeterSub(final MarlieScript startupScript, final MeterSubType meterSubType) throws ConfigurationBuilderException {
        if (meterSubscriptionDisabled(meterSubType)) {
            return;
        }
        
        final Map<String,String> attributes = CollectionUtil.newMap("attributes", String.class);
        // The attribute carries the facet string of the subscription type, so each added command
        // targets a single type.
        attributes.put("Meter Sub Type", meterSubType.getFacet());
        addToStartupScript(startupScript, "meters.clearMeterSub", attributes, true);
    }

    private void handleEnterCommConfigMode(final MarlieScript startupScript) throws ConfigurationBuilderException {
        final Map<String,String> attributes = CollectionUtil.newMap("attributes", String.class);
        attributes.put("Enable", "false");
        attributes.put("Disable Text", "");
        addToStartupScript(startupScript, "commConfig.enterCommConfigMode", attributes, true);
    }
    
    private void handleEnterOptionConfigMode(final MarlieScript startupScript) throws ConfigurationBuilderException {
        final Map<String,String> attributes = CollectionUtil.newMap("attributes", String.class);
        attributes.put("Enable", "false");
        attributes.put("Disable Text", "");
        addToStartupScript(startupScript, "optionConfig.enterOptionConfigMode", attributes, true);
    }
    
    /**
     * Requests descriptors for all device classes and for the all-devices id, with every include
     * option turned on.
     */
    private void handleGetDescriptor(final MarlieScript startupScript) throws ConfigurationBuilderException {
        final Map<String,String> attributes = CollectionUtil.newMap("attributes", String.class);
        attributes.put("Filter Device Class", "G2S_all");
        attributes.put("Filter Device ID", Integer.toString(DeviceId.ALL_DEVICES.getValue()));
        attributes.put("Include Owners", "true");
        attributes.put("Include Configs", "true");
        attributes.put("Include Guests", "true");
        attributes.put("Include Others", "true");
        addToStartupScript(startupScript, "communications.getDescriptor", attributes, true);
    }

    /**
     * Requests meter info of the on-demand kind.
     */
    private void handleGetMeterInfo(final MarlieScript startupScript) throws ConfigurationBuilderException {
        final Map<String,String> attributes = CollectionUtil.newMap("attributes", String.class);
        attributes.put("Get Meter Info", G2sGetMeterInfoType.ON_DEMAND.getFacet());
        addToStartupScript(startupScript, "meters.getMeterInfo", attributes, true);
    }
    
    /**
     * Works like handleClearMeterSub: one command for each non-empty subscription type, in
     * periodic, end-of-day, audit order.
     */
    private void handleGetMeterSub(final MarlieScript startupScript) throws ConfigurationBuilderException {
        handleGetMeterSub(startupScript, MeterSubType.ON_PERIODIC);
        handleGetMeterSub(startupScript, MeterSubType.ON_EOD);
        handleGetMeterSub(startupScript, MeterSubType.ON_AUDIT);
    }

    private void handleGetMeterSub(final MarlieScript startupScript, final MeterSubType meterSubType) throws ConfigurationBuilderException {
        if (meterSubscriptionDisabled(meterSubType)) {
            return;
        }
        
        final Map<String,String> attributes = CollectionUtil.newMap("attributes", String.class);
        attributes.put("Meter Sub Type", meterSubType.getFacet());
        addToStartupScript(startupScript, "meters.getMeterSub", attributes, true);
    }
    
    /**
     * Sent with Enable true and empty disable text; execute places it after the regular commands.
     */
    private void handleSetCommsState(final MarlieScript startupScript) throws ConfigurationBuilderException {
        final Map<String,String> attributes = CollectionUtil.newMap("attributes", String.class);
        attributes.put("Enable", "true");
        attributes.put("Disable Text", "");
        addToStartupScript(startupScript, "communications.setCommsState", attributes, true);
    }
    
    /**
     * Adds a setEventSub verb only when the event options page asks for the file to be written,
     * with the path made relative to the working directory. A serial is consumed only in that
     * case.
     */
    private void handleSetEventSub(final MarlieScript startupScript) {
        if (OldSchoolEventOptionsPage.writeToSetEventSubFile()) {
            final File home = new File(".");
            final File file = EventSubUtil.computeDefaultSetEventSubFilename();
            final String fileName = FileUtil.getRelativePath(home, file);
            final MarlieEventHandlerSetEventSubVerb command =
                    new MarlieEventHandlerSetEventSubVerb(
                            serialNumber++,
                            fileName,
                            DeviceId.ALL_DEVICES,
                            true);
            addToStartupScript(startupScript, command);
        }
    }
    
    /**
     * The interval is read from DataModelManagerConfig at the moment the command is built.
     */
    private void handleSetKeepAlive(final MarlieScript startupScript) throws ConfigurationBuilderException {
        final Map<String,String> attributes = CollectionUtil.newMap("attributes", String.class);
        attributes.put("Interval", Integer.toString(DataModelManagerConfig.getInstance().getKeepAliveInterval()));
        addToStartupScript(startupScript, "communications.setKeepAlive", attributes, true);
    }
    
    /**
     * Uses end-of-day, periodic, audit order, which differs from the order used by the clear and
     * get handlers.
     */
    private void handleSetMeterSub(final MarlieScript startupScript) {
        setMeterSubscription(startupScript, MeterSubType.ON_EOD);
        setMeterSubscription(startupScript, MeterSubType.ON_PERIODIC);
        setMeterSubscription(startupScript, MeterSubType.ON_AUDIT);
    }

    /**
     * Both checks must pass: the type must have subscription entries, and the meter options page
     * must ask for its file to be written. The verb then points at that type's default file,
     * relative to the working directory.
     */
    private void setMeterSubscription(final MarlieScript startupScript, final MeterSubType meterSubType) {
        if (meterSubscriptionDisabled(meterSubType)) {
            return;
        }
        
        if (OldSchoolMeterOptionsPage.writeToSetMeterSubFile(meterSubType)) {
            final File home = new File(".");
            final File file = OldSchoolMeterOptionsPage.computeDefaultSetMeterSubFilename(meterSubType);
            final String fileName = FileUtil.getRelativePath(home, file);
            final MarlieMetersSetMeterSubVerb command =
                    new MarlieMetersSetMeterSubVerb(
                            serialNumber++, 
                            DeviceId.ALL_DEVICES,
                            true,
                            fileName);
            addToStartupScript(startupScript, command);
        }
    }
}
