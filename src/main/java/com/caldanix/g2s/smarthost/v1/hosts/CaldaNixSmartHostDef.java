/*
 * Loads, edits, reconciles and writes a smart host definition whose configuration holds
 * communication flags, an ordered startup script of verb components and a map of named variables.
 * The XML constructor validates the root against the configured XSD, then builds CommsConfig,
 * HostScript and VariableMap from the configuration children. HostScript turns each child element
 * into a component through the static JUMP_TABLE, filled once at class load from each verb class's
 * ELEMENT_NAME. HostScript and CommsConfig are inner classes that read the enclosing definition's
 * metadata, variable map and included flag. Reconciliation checks components and variables against
 * a ReconciliationDeviceSource; toScript emits a MarlieScript and toXml writes the XML and
 * validates it again.
 */
package com.caldanix.g2s.smarthost.v1.hosts;

import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdBonusSetBonusAward;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdBonusSetBonusAwardMulticast;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCabinetAuthorizeMasterReset;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCabinetCancelMasterReset;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCabinetMasterReset;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCabinetSetOperatingHours;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCommentVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCommentableVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdDftRequestDftTransfer;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdDownloadSetScript;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdEnableAllHostDisabledDevicesVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdEventHandlerClearEventSubWildcard;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdEventHandlerGetEventSubWildcard;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdEventSnapshotsVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdGamePlaySetActiveDenomsVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdGatDoVerificationVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdHandpaySetRemoteKeyOff;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdIdReaderSetIdValidationVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdLogVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdNoticeVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdPauseVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdPromptVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdReconcilableComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdRunMacroVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdRunScriptRunnerScriptVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdRunScriptVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdSetActiveResponseConfiguration;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdSetTimeToLiveVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdSmartCardHostMsg;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdTranscriptMarkerVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdUnknownVerbVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForCommands;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForComparesToCompleteVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForEventsAll;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForEventsAny;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWatInitiateRequest;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvAssertEqualsVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvBalancedMetersAnalyzeVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvDeleteAllSnapshotsVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvSnapshotAnalyzeVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvSnapshotCompareVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvSnapshotVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdCommandGroupVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdCommandVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCommandVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCustomMessageVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendMyCommandVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendRawCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext.MarlieMode;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieTranscriptMarkerVerb;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.APICallResult;
import uber.prime.types.Displayable;
import uber.prime.types.IntegerType;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ClassUtil.ClassUtilException;
import uber.prime.utils.ClassUtil.InvokedByReflection;
import uber.prime.utils.ClassUtil.NewInstanceConstructor;
import uber.prime.utils.ClassUtil.UberConstructor;
import uber.prime.utils.ClassUtil.UberField;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.MathUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.XSDSchemaUtil;
import uber.prime.utils.XSDSchemaUtil.UberSchema;

/**
 * Final subclass of SmartHostDef; the superclass holds the metadata (file name, name, types,
 * config class, XSD name, description, schema version) that the members here read through
 * getMetadata().
 */
public final class CaldaNixSmartHostDef extends SmartHostDef {
    /**
     * Namespace given to the configuration element when the definition is written back in toXml;
     * the root element uses a separate shared host-def namespace.
     */
    public static final String CALDANIX_NAMESPACE_URI = "http://www.caldanix.com/g2s/hdk/host-def/caldanix/schemas/v1.0.0";
    /**
     * Map of element name to the constructor of the script component class.
     *
     * Uses reflection upon class load to add to table.
     */
    static final Map<String, UberConstructor<? extends RshdScriptComponent>> JUMP_TABLE = CollectionUtil.newMap("JUMP_TABLE", String.class);
    /**
     * Schema file name recorded as the config XSD by the four-argument constructor; validate()
     * finds it on the classpath by this name.
     */
    public static final String XSD_FILE = "CaldaNix-SmartHostDef.xsd";
    /**
     * Holds a registration failure from the static block instead of throwing during class
     * initialisation, so the class still loads. The HostScript element constructor rethrows it, so
     * a bad verb class only surfaces once a script with content is parsed. When several classes
     * fail, each failure replaces the one before.
     */
    private static RuntimeException jumpTableException;

    static {
        // Runs once when the class is initialised, before any instance exists, so JUMP_TABLE is
        // complete by the time any HostScript parses elements. A verb class left out of this list
        // is never matched and its elements are kept as unknown verbs.
        registerVerbs(RshdBonusSetBonusAward.class, RshdBonusSetBonusAwardMulticast.class,
                RshdCabinetSetOperatingHours.class, RshdCommandGroupVerb.class, RshdCommandVerb.class,
                RshdCommentVerb.class, RshdDmvAssertEqualsVerb.class, RshdDmvBalancedMetersAnalyzeVerb.class,
                RshdDmvDeleteAllSnapshotsVerb.class, RshdDmvSnapshotAnalyzeVerb.class, RshdDmvSnapshotCompareVerb.class,
                RshdDmvSnapshotVerb.class, RshdDownloadSetScript.class, RshdEnableAllHostDisabledDevicesVerb.class,
                RshdEventHandlerClearEventSubWildcard.class, RshdEventHandlerGetEventSubWildcard.class,
                RshdEventSnapshotsVerb.class, RshdGamePlaySetActiveDenomsVerb.class, RshdGatDoVerificationVerb.class,
                RshdHandpaySetRemoteKeyOff.class, RshdLogVerb.class, RshdNoticeVerb.class, RshdPauseVerb.class,
                RshdPromptVerb.class, RshdRunMacroVerb.class, RshdRunScriptRunnerScriptVerb.class,
                RshdRunScriptVerb.class, RshdSendMyCommandVerb.class, RshdSendRawCommandVerb.class,
                RshdSendCustomMessageVerb.class, RshdSetTimeToLiveVerb.class, RshdTranscriptMarkerVerb.class,
                RshdWaitForCommands.class, RshdWaitForComparesToCompleteVerb.class, RshdWaitForEventsAll.class,
                RshdWaitForEventsAny.class, RshdWatInitiateRequest.class, RshdSetActiveResponseConfiguration.class,
                RshdDftRequestDftTransfer.class, RshdCabinetMasterReset.class, RshdCabinetAuthorizeMasterReset.class,
                RshdCabinetCancelMasterReset.class, RshdIdReaderSetIdValidationVerb.class,
                RshdSmartCardHostMsg.class);
    }

    /**
     * Exposes the stored registration failure, or null when every verb class registered.
     */
    protected static RuntimeException getJumpTableException() {
        return jumpTableException;
    }

    /**
     * For each class, reads its static ELEMENT_NAME field by reflection and maps that name to the
     * class's single-Element constructor. A class lacking the field, having a null or empty name,
     * or lacking that constructor raises inside the try and is recorded in jumpTableException; the
     * loop then continues with the next class. Two classes with the same element name leave the
     * later one in the table, since put replaces the earlier mapping.
     */
    @SafeVarargs
    private static void registerVerbs(final Class<? extends RshdScriptComponent>... classes) {
        for (Class<? extends RshdScriptComponent> clazz : classes) {
            try {
                // The field is read without an instance, so ELEMENT_NAME must be static for
                // getValue to work here.
                UberField field = ClassUtil.getField(clazz, "ELEMENT_NAME");
                ValidateUtils.notNull(field);
                String elementName = (String) field.getValue();
                ValidateUtils.notNull(elementName);
                ValidateUtils.notEmpty(elementName);
                // The constructor taking an org.w3c.dom.Element is what processElement later calls
                // with each script child element.
                UberConstructor<? extends RshdScriptComponent> constructor = ClassUtil.getConstructor(clazz, Element.class);
                JUMP_TABLE.put(elementName, constructor);
            } catch (Exception e) {
                // Wrapping in an unchecked exception lets HostScript throw it directly without
                // declaring it.
                jumpTableException = new UberRuntimeException(e, "Unable to register verb class %s", clazz);
            }
        }
    }

    /**
     * The three configuration sections; each constructor sets all three, so they are never null
     * after construction.
     */
    private final HostScript hostScript;
    private final CommsConfig commsConfig;
    private final VariableMap variableMap;

    /**
     * Not read from or written to XML; it only controls whether toScript emits the start and end
     * transcript markers. It starts false, so a definition is treated as a top-level script unless
     * setIncludedScript(true) is called.
     */
    private boolean includedScript;

    /**
     * Copy constructor: rebuilds the superclass from the source's metadata fields and copies each
     * section through its own copy constructor. The includedScript flag is not carried over, so
     * the copy starts with false.
     */
    public CaldaNixSmartHostDef(final /*Copy Constructor*/CaldaNixSmartHostDef script) {
        super(script.getMetadata().getAbsoluteFileName(), script.getMetadata().getName(), script.getMetadata().getSmartHostType(),
                script.getMetadata().getScriptType(), script.getMetadata().getConfigClass(), script.getMetadata().getConfigXsd());
        // HostScript copies its component list, but the component objects themselves are shared
        // with the source script.
        this.hostScript = new HostScript(script.hostScript);
        this.commsConfig = new CommsConfig(script.commsConfig);
        // The copied VariableMap holds the same Variable instances as the source, so reconciling
        // one definition's variables changes the other's too.
        this.variableMap = new VariableMap(script.variableMap);
    }

    /**
     * Used as the reflective factory when a definition is loaded from a file. Validation runs
     * before any section is parsed, so parsing can assume a schema-valid tree; any validation
     * failure, including a missing XSD, becomes an UberRuntimeException naming the file.
     */
    @NewInstanceConstructor
    public CaldaNixSmartHostDef(final String fileName, final Element root) {
        // The superclass reads the metadata from the root first; validate() below depends on it
        // for the XSD name and file name.
        super(fileName, root);

        // Validate the Element against the schema
        try {
            validate(root);
        } catch (Exception e) {
            throw new UberRuntimeException(e, "Unable to load config file %s", fileName);
        }

        // Root
        Element configurationElement = W3CUtils.getChild(root, "configuration");
        // A configuration child is required; each of its three sections may be absent, in which
        // case that section's constructor receives null and falls back to defaults.
        ValidateUtils.notNull(configurationElement, "root does not have a child called 'configuration'");

        // Communications Config
        this.commsConfig = new CommsConfig(W3CUtils.getChild(configurationElement, "communications-config"));

        // Create Host Script
        this.hostScript = new HostScript(W3CUtils.getChild(configurationElement, "startup-script"));

        // Variable Map
        this.variableMap = new VariableMap(W3CUtils.getChild(configurationElement, "variable-map"));
    }

    /**
     * Creates a definition with an empty host script and default communications config and variables.
     *
     * @param fileName the file
     * @param name the name
     * @param smartHostType smart host type
     * @param scriptType script type
     */
    public CaldaNixSmartHostDef(final String fileName, final String name, final SmartHostType smartHostType,
            final SmartHostScriptType scriptType) {
        // Records this class and its XSD as the definition's config class and schema, so
        // validate() later finds CaldaNix-SmartHostDef.xsd.
        super(fileName, name, smartHostType, scriptType, CaldaNixSmartHostDef.class.getCanonicalName(), XSD_FILE);

        // Main Sections
        this.hostScript = new HostScript();
        // Defaults: all three auto-send flags true, an empty script with verbose and
        // ignore-permission true, and a variable map holding only the three built-in device
        // variables.
        this.commsConfig = new CommsConfig();
        this.variableMap = new VariableMap();
    }

    /**
     * Two definitions are equal when their comms config and host script are equal; the variable
     * map, the included flag and the metadata take no part. hashCode uses the same two sections,
     * so equal definitions hash alike.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CaldaNixSmartHostDef)) {
            return false;
        }

        CaldaNixSmartHostDef rshd = (CaldaNixSmartHostDef) obj;
        if (!this.commsConfig.equals(rshd.commsConfig)) {
            return false;
        }
        if (!this.hostScript.equals(rshd.hostScript)) {
            return false;
        }
        return true;
    }

    /**
     * Get the canonical File based on the FileName and ScriptType from SmartHostDefMetadata.
     */
    @InvokedByReflection
    public File getCanonicalFile() {
        // Builds the path from the script type's definitions directory plus the metadata file
        // name, so two definitions with the same file name but different script types map to
        // different files.
        return new File(SmartHostDefMetadata.getSmartHostDefsDir(getMetadata().getScriptType()) + File.separator + getMetadata().getFileName());
    }

    @InvokedByReflection
    public CommsConfig getCommsConfig() {
        return this.commsConfig;
    }

    /**
     * Delegates to the variable map; an unknown variable name gives an empty collection rather
     * than null.
     */
    public Collection<AbstractDevice> getDevices(final ReconciliationDeviceSource source, final String variableName) {
        return this.variableMap.getDevices(source, variableName);
    }

    @InvokedByReflection
    public HostScript getHostScript() {
        return this.hostScript;
    }

    @InvokedByReflection
    public VariableMap getVariableMap() {
        return this.variableMap;
    }

    @Override
    public int hashCode() {
        int retval = 17;
        // Standard 17/37 combination over the same two sections equals compares; for example a
        // comms hash of 5 and a script hash of 9 give (17*37+5)*37+9 = 23467.
        retval = retval * 37 + this.commsConfig.hashCode();
        retval = retval * 37 + this.hostScript.hashCode();
        return retval;
    }

    /**
     * Import this definition's variables into the specified variable map, skipping variables that already exist there.
     */
    public void importVariables(final VariableMap vMap) {
        // Existing variables are matched by name, since VariableMap.containsVariable relies on
        // Variable.equals, which compares names only.
        vMap.importVariableMap(this.variableMap);
    }

    @InvokedByReflection
    public boolean isAutoSendCommsDisabledAck() {
        return this.commsConfig.isAutoSendCommsDisabledAck();
    }

    /**
     * Always answers false whatever the comms config holds for the namespace-list flag; callers
     * that need the stored value must ask CommsConfig directly.
     */
    @InvokedByReflection
    @Deprecated
    public boolean isAutoSendCommsNamespaceList() {
        return false;
    }

    @InvokedByReflection
    public boolean isAutoSendCommsOnLineAck() {
        return this.commsConfig.isAutoSendCommsOnLineAck();
    }

    /**
     * Included scripts will not output start and end transcript markers.
     */
    @InvokedByReflection
    public boolean isIncludedScript() {
        // Set only through setIncludedScript; the value is consulted by HostScript.toScript on
        // each conversion.
        return this.includedScript;
    }

    public boolean isVariableUsed(final VariableMap.Variable variable) {
        return this.hostScript.isVariableUsed(variable);
    }

    /**
     * Only error results reach the outcome, so an empty outcome means every component reconciled.
     */
    public ReconcilationOutcome reconcile(final G2SSchemaVersion schemaVersion, final ReconciliationDeviceSource source) {
        // Reconcile the components
        return this.hostScript.reconcile(schemaVersion, source);
    }

    /**
     * Pass the variable map to the script's run-script verbs, then reconcile the variables.
     */
    public void reconcileVariables(final ReconciliationDeviceSource source) {
        // Inject our variable map into the Verbs
        this.hostScript.importVariables(this.variableMap);

        // Reconcile using device source
        this.variableMap.reconcileVariables(this.hostScript, source);
    }

    /**
     * Sets the same comment on every commentable verb. toScript later replaces these comments with
     * its own "Custom Script: ..." text, so a comment set here does not survive into a generated
     * script.
     */
    public void setComment(final String comment) {
        this.hostScript.setComment(comment);
    }

    /**
     * Included scripts will not output start and end transcript markers.
     *
     * @param includedScript whether this script is included by another script
     */
    public void setIncludedScript(final boolean includedScript) {
        // Must be set before toScript is called to take effect on the generated markers.
        this.includedScript = includedScript;
    }

    /**
     * The schema version comes from the metadata, so it is the version recorded in the file or
     * given to the superclass.
     */
    public MarlieScript toScript() throws Exception {
        return this.hostScript.toScript(getMetadata().getSchemaVersion());
    }

    @Override
    public String toString() {
        return "CaldaNixSmartHostDef( name=" + getMetadata().getName() + ", fileName=" + getMetadata().getFileName() + ", " + super.toString() +
                ", verbs=" + this.hostScript.getSize() + ", variableMap=" + this.variableMap + " )";
    }

    /**
     * Writes the root with the superclass's metadata, then configuration with comms config,
     * startup script and variable map, in that order. The built XML is parsed and validated
     * against the XSD before it is returned, so content the schema rejects makes this throw
     * instead of producing a file that could not be loaded again.
     */
    @Override
    public XmlContent toXml() throws Exception {
        XmlContentBuilder builder = new XmlContentBuilder();
        // The root uses the shared host-def namespace with prefix shd; the configuration child
        // added below uses the CaldaNix namespace with prefix rshd.
        XElement root = builder.createRoot("shd", "http://www.caldanix.com/g2s/hdk/host-def/schemas/v1.0.0", "smart-host-def");
        // The superclass writes its own metadata onto the root before the configuration element is
        // added beneath it.
        super.toXml(root);

        // Configuration
        XElement configurationElement =
                root.addElement("rshd", CALDANIX_NAMESPACE_URI, "configuration", false);

        // Communications-Config
        this.commsConfig.toXml(configurationElement);

        // Host Script
        this.hostScript.toXml(configurationElement);

        // Variable Map
        this.variableMap.toXml(configurationElement);

        // The XML
        XmlContent content = builder.build();

        // Validate the created XML before returning
        Document document = W3CUtils.parse(content);
        // Round-trips through a DOM because validate() works on an Element, not on the builder's
        // output.
        validate(document.getDocumentElement());

        return content;
    }

    /**
     * Used both when loading and when writing. The classpath lookup comes first so a missing
     * schema gives a FileNotFoundException naming the XSD; schema violations are reported by
     * validateDocument against the metadata file name.
     */
    private void validate(final Element root) throws Exception {
        // Check the file
        File schemaFile = ClassPathUtil.findFileOnClassPath(getMetadata().getConfigXsd());
        if (schemaFile == null) {
            throw new FileNotFoundException(
                    "Unable to locate Smart Host Def XSD file [" + getMetadata().getConfigXsd() + "] on classpath");
        }

        // Validate
        UberSchema schema = XSDSchemaUtil.getSchema(getMetadata().getConfigXsd());
        // The file name is passed so validation messages can name the definition being checked.
        schema.validateDocument(root, getMetadata().getFileName());
    }

    //##############################################################################
    //#                           CommsConfig
    //##############################################################################
    public class CommsConfig {
        /**
         * Three flags for automatic replies during communication startup. Every construction path
         * defaults them to true, and toXml passes true as the third argument of each attribute,
         * matching the default the element constructor uses when reading.
         */
        private boolean autoSendCommsDisabledAck;
        private boolean autoSendCommsNamespaceList;
        private boolean autoSendCommsOnLineAck;

        /**
         * Used for new definitions; same values as the null-element branch below.
         */
        CommsConfig() {
            this.autoSendCommsOnLineAck = true;
            this.autoSendCommsDisabledAck = true;
            this.autoSendCommsNamespaceList = true;
        }

        /**
         * Field-by-field copy; booleans need no deeper copying, so the two configs are fully
         * independent afterwards.
         */
        CommsConfig(final CommsConfig commsConfig) {
            this.autoSendCommsDisabledAck = commsConfig.autoSendCommsDisabledAck;
            this.autoSendCommsOnLineAck = commsConfig.autoSendCommsOnLineAck;
            this.autoSendCommsNamespaceList = commsConfig.autoSendCommsNamespaceList;
        }

        /**
         * A null element means the communications-config section was absent from the file, and all
         * flags take their default of true.
         */
        CommsConfig(final Element root) {
            if (root == null) {
                // Default Communications Config
                this.autoSendCommsOnLineAck = true;
                this.autoSendCommsDisabledAck = true;
                this.autoSendCommsNamespaceList = true;
            }
            else {
                // Each attribute falls back to true when missing, so an element with no attributes
                // gives the same result as a null one.
                this.autoSendCommsOnLineAck = W3CUtils.getAttribute(root, "auto-send-comms-on-line-ack", true);
                this.autoSendCommsDisabledAck = W3CUtils.getAttribute(root, "auto-send-comms-disabled-ack", true);
                this.autoSendCommsNamespaceList = W3CUtils.getAttribute(root, "auto-send-comms-namespace-list", true);
            }
        }

        /**
         * Compares all three flags, including the deprecated namespace-list flag, so two configs
         * differing only there are unequal.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof CommsConfig)) {
                return false;
            }

            CommsConfig cConfig = (CommsConfig) obj;
            if (this.autoSendCommsNamespaceList != cConfig.autoSendCommsNamespaceList) {
                return false;
            }
            if (this.autoSendCommsDisabledAck != cConfig.autoSendCommsDisabledAck) {
                return false;
            }
            if (this.autoSendCommsOnLineAck != cConfig.autoSendCommsOnLineAck) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Same 17/37 pattern as the outer class, over the three flags in the order equals
            // checks them.
            int retval = 17;
            retval = retval * 37 + HashUtil.calculate(this.autoSendCommsNamespaceList);
            retval = retval * 37 + HashUtil.calculate(this.autoSendCommsDisabledAck);
            retval = retval * 37 + HashUtil.calculate(this.autoSendCommsOnLineAck);
            return retval;
        }

        @InvokedByReflection
        public boolean isAutoSendCommsDisabledAck() {
            return this.autoSendCommsDisabledAck;
        }

        /**
         * Still stored, compared, hashed and written, although the enclosing definition's matching
         * getter reports false.
         */
        @InvokedByReflection
        @Deprecated
        public boolean isAutoSendCommsNamespaceList() {
            return this.autoSendCommsNamespaceList;
        }

        @InvokedByReflection
        public boolean isAutoSendCommsOnLineAck() {
            return this.autoSendCommsOnLineAck;
        }

        public void setAutoSendCommsDisabledAck(final boolean autoSendCommsDisabledAck) {
            this.autoSendCommsDisabledAck = autoSendCommsDisabledAck;
        }

        @Deprecated
        public void setAutoSendCommsNamespaceList(final boolean autoSendCommsNamespaceList) {
            this.autoSendCommsNamespaceList = autoSendCommsNamespaceList;
        }

        public void setAutoSendCommsOnLineAck(final boolean autoSendCommsOnLineAck) {
            this.autoSendCommsOnLineAck = autoSendCommsOnLineAck;
        }

        /**
         * Appends a communications-config child under the given configuration element with all
         * three flags as attributes.
         */
        void toXml(final XElement root) {
            XElement communicationsConfigElement = root.addElement("communications-config");
            communicationsConfigElement.addAttribute("auto-send-comms-on-line-ack", this.autoSendCommsOnLineAck, true);
            communicationsConfigElement.addAttribute("auto-send-comms-disabled-ack", this.autoSendCommsDisabledAck, true);
            communicationsConfigElement.addAttribute("auto-send-comms-namespace-list", this.autoSendCommsNamespaceList, true);
        }
    }

    //##############################################################################
    //#                           HostScript
    //##############################################################################
    public class HostScript {
        /**
         * Ordered list of parsed components; order is the order of the child elements in the file
         * and is kept through equals, hashCode, toXml and toScript.
         */
        private final List<RshdScriptComponent> components;
        private boolean ignorePermission;
        private boolean verbose;

        /**
         * Defaults for a new script; the element constructor starts from these and then overrides
         * them from attributes.
         */
        HostScript() {
            this.components = new ArrayList<>();
            this.verbose = true;
            this.ignorePermission = true;
        }

        /**
         * A null element (no startup-script section) leaves an empty script with defaults and does
         * not check the registration failure. Otherwise a stored jump-table failure is thrown
         * before any element is parsed.
         */
        HostScript(final Element root) {
            this();

            if (root == null) {
                return;
            }
            if (jumpTableException != null) {
                throw jumpTableException;
            }

            // Get attributes
            verbose = W3CUtils.getAttribute(root, "verbose", true);
            // Both attributes are read before the children are processed so that
            // configureComponent sees the file's ignore-permission value when it configures each
            // send-command verb.
            ignorePermission = W3CUtils.getAttribute(root, "ignore-permission", true);

            // Inialize components
            for (Element element : W3CUtils.toElementIterator(root)) {
                // Each child element becomes one component, in document order; an element that
                // cannot be constructed aborts the whole script with an exception.
                processElement(element);
            }
        }

        /**
         * Copies the list so adding or removing components in one script does not affect the
         * other; the component objects are shared.
         */
        HostScript(final /*Copy Constructor*/HostScript hostScript) {
            this.components = new ArrayList<>(hostScript.components);
            this.verbose = hostScript.verbose;
            this.ignorePermission = hostScript.ignorePermission;
        }

        public void add(final RshdScriptComponent component) {
            this.components.add(component);
        }

        /**
         * Compares components pairwise by position, so the same verbs in a different order make
         * two scripts unequal; verbose and ignore-permission take no part.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof HostScript)) {
                return false;
            }

            HostScript script = (HostScript) obj;
            // Size check first keeps the indexed loop below from reading past the end of the
            // shorter list.
            if (this.components.size() != script.components.size()) {
                return false;
            }

            for (int i = 0; i < this.components.size(); i++) {
                RshdScriptComponent component1 = this.components.get(i);
                RshdScriptComponent component2 = script.components.get(i);

                if (!component1.equals(component2)) {
                    return false;
                }
            }

            return true;
        }

        @InvokedByReflection
        public Collection<RshdScriptComponent> getComponents() {
            // Returns a new list, so callers cannot add or remove components of the script through
            // it.
            return new ArrayList<>(this.components);
        }

        /**
         * Matches on the exact runtime class, so a subclass of the requested class is not found;
         * returns null when no component has that class.
         */
        @SuppressWarnings("unchecked")
        public <T extends RshdScriptComponent> T getFirstComponent(final Class<T> clazz) {
            for (RshdScriptComponent component : this.components) {
                if (component.getClass() == clazz) {
                    return (T) component;
                }
            }

            return null;
        }

        @InvokedByReflection
        public int getSize() {
            return this.components.size();
        }

        /**
         * Goes through the enclosing definition's variable map; null for an unknown name.
         */
        public VariableMap.Variable getVariable(final String variableName) {
            return getVariableMap().getVariable(variableName);
        }

        @InvokedByReflection
        public VariableMap getVariableMap() {
            // Gives components access to the enclosing definition's variables, which is possible
            // only because HostScript is an inner class.
            return CaldaNixSmartHostDef.this.getVariableMap();
        }

        @Override
        public int hashCode() {
            int retval = 17;

            // Order-sensitive like equals; an empty script hashes to 17, and one component with
            // hash 4 gives 17*37+4 = 633.
            for (RshdScriptComponent component : this.components) {
                retval = retval * 37 + component.hashCode();
            }

            return retval;
        }

        @InvokedByReflection
        public boolean isIgnorePermission() {
            return this.ignorePermission;
        }

        @InvokedByReflection
        public boolean isVerbose() {
            return this.verbose;
        }

        /**
         * Asks each component to reconcile against the schema version, the shared variable map and
         * the device source, and keeps only the results flagged as errors. Non-error results are
         * dropped here, so the outcome cannot report which components passed.
         */
        public ReconcilationOutcome reconcile(final G2SSchemaVersion schemaVersion, final ReconciliationDeviceSource source) {
            ReconcilationOutcome outcome = new ReconcilationOutcome();
            for (RshdScriptComponent component : this.components) {
                Collection<ReconciliationResult> results = component.reconcile(schemaVersion, getVariableMap(), source);
                for (ReconciliationResult result : results) {
                    if (result.isError()) {
                        outcome.add(result);
                    }
                }
            }
            return outcome;
        }

        public void removeAll() {
            this.components.clear();
        }

        /**
         * Components that are not commentable verbs are skipped silently.
         */
        public void setComment(final String comment) {
            for (RshdScriptComponent component : this.components) {
                if (component instanceof RshdCommentableVerb) {
                    RshdCommentableVerb cVerb = (RshdCommentableVerb) component;
                    cVerb.setComment(comment);
                }
            }
        }

        public void setIgnorePermission(final boolean ignorePermission) {
            this.ignorePermission = ignorePermission;
        }

        public void setVerbose(final boolean verbose) {
            this.verbose = verbose;
        }

        @Override
        public String toString() {
            return "HostScript( components=" + this.components.size() + " components ) " + CollectionUtil.toString(this.components);
        }

        /**
         * Only run-script verbs take the variable map; other components read variables through
         * getVariableMap when they need them.
         */
        void importVariables(final VariableMap vMap) {
            for (RshdScriptComponent component : this.components) {
                if (component instanceof RshdRunScriptVerb) {
                    RshdRunScriptVerb sVerb = (RshdRunScriptVerb) component;
                    sVerb.importVariables(vMap);
                }
            }
        }

        /**
         * True as soon as any component reports using the variable; an empty script uses none.
         */
        boolean isVariableUsed(final VariableMap.Variable variable) {
            for (RshdScriptComponent component : this.components) {
                if (component.isVariableUsed(variable)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Creates a startup-mode MarlieScript, stamps comments onto commentable verbs, then
         * appends the converted components between optional transcript markers.
         */
        MarlieScript toScript(final G2SSchemaVersion schemaVersion) throws Exception {
            MarlieScript script = MarlieScript.newScript(MarlieMode.STARTUP);
            // Runs before conversion so each commentable verb carries the description-based
            // comment into the generated verbs; it overwrites anything set by setComment.
            assignComments();
            toScript(schemaVersion, script);

            return script;
        }

        /**
         * Writes verbose and ignore-permission with true as their defaults, then each component in
         * list order writes its own XML under the startup-script element.
         */
        void toXml(final XElement root) {
            XElement startupScriptElement = root.addElement("startup-script");
            startupScriptElement.addAttribute("verbose", this.verbose, true);
            startupScriptElement.addAttribute("ignore-permission", this.ignorePermission, true);

            for (RshdScriptComponent component : this.components) {
                component.toXml(startupScriptElement);
            }
        }

        /**
         * With description "Door test", each commentable verb gets "Custom Script: Door test".
         */
        private void assignComments() {
            String comment = "Custom Script: " + getMetadata().getDescription();
            for (RshdScriptComponent component : this.components) {
                if (component instanceof RshdCommentableVerb) {
                    RshdCommentableVerb cVerb = (RshdCommentableVerb) component;
                    cVerb.setComment(comment);
                }
            }
        }

        /**
         * Configure element with values from this HostScript
         */
        private void configureComponent(final RshdScriptComponent component) {
            // Only send-command verbs are touched; they take the script-wide ignore-permission
            // value, replacing whatever the verb's own constructor set.
            if (component instanceof RshdSendCommandVerb) {
                RshdSendCommandVerb sVerb = (RshdSendCommandVerb) component;
                sVerb.setIgnorePermission(this.ignorePermission);
            }
        }

        /**
         * Dispatches on the element's local name, so the namespace prefix used in the file does
         * not affect the lookup.
         */
        private void processElement(final Element element) {
            String localName = element.getLocalName();
            UberConstructor<? extends RshdScriptComponent> constructor = JUMP_TABLE.get(localName);
            // An element name not in the jump table is not an error here: the element is kept as
            // an unknown-verb component with a warning, so it stays in the list in its original
            // position.
            if (constructor == null) {
                // Unknown Verb - store as generic XML Element
                LoggerFacade.warnf("CaldaNixSmartHostDef.processElement: unknown element=%s", localName);
                // Unknown verbs skip configureComponent, since they are not send-command verbs.
                RshdScriptComponent component = new RshdUnknownVerbVerb(element);
                this.components.add(component);
                return;
            }

            // Only ClassUtilException from the reflective call is converted to an
            // UberRuntimeException naming the element; other unchecked exceptions pass through as
            // thrown.
            try {
                // Constructor to take an org.w3c.dom.Element to construct the component from
                RshdScriptComponent component = constructor.newInstance(element);

                // configure?
                configureComponent(component);

                // Add it to the script
                this.components.add(component);
            } catch (ClassUtilException e) {
                throw new UberRuntimeException(e, "Unable to construct component from element %s", element);
            }
        }

        /**
         * Start and end markers are added only for top-level scripts; an included script
         * contributes just its components, so a parent script does not show nested start and end
         * lines.
         */
        private void toScript(final G2SSchemaVersion schemaVersion, final MarlieScript script) throws Exception {
            if (!isIncludedScript()) {
                script.add(new MarlieTranscriptMarkerVerb(0, "Script Start: " + getMetadata().getDescription()));
            }

            for (RshdScriptComponent component : this.components) {
                // Each component receives this host script, the output script, the schema version
                // and the verbose flag, so verbosity is script-wide rather than per verb.
                component.toScript(getHostScript(), script, schemaVersion, this.verbose);
            }

            if (!isIncludedScript()) {
                script.add(new MarlieTranscriptMarkerVerb(0, "Script End: " + getMetadata().getDescription()));
            }
        }
    }

    //##############################################################################
    //#                           ReconcilationOutcome
    //##############################################################################
    public static class ReconcilationOutcome {
        /**
         * Error results collected by HostScript.reconcile, in component order.
         */
        private final List<ReconciliationResult> results = new ArrayList<>();

        /**
         * Package-private, so outcomes are created only by code in this package.
         */
        ReconcilationOutcome() {
        }

        public void add(final ReconciliationResult result) {
            this.results.add(result);
        }

        /**
         * Returns the live list, so changes made through the returned collection change the
         * outcome.
         */
        public Collection<ReconciliationResult> getResults() {
            return this.results;
        }

        /**
         * Filters by result type into a new list; for example three results typed OK, NO_DEVICES,
         * OK give a two-element list for OK.
         */
        public Collection<ReconciliationResult> getResults(final ReconciliationResult.ReconciliationResultType resultType) {
            List<ReconciliationResult> res = new ArrayList<>();
            for (ReconciliationResult result : this.results) {
                if (result.getResultType().equals(resultType)) {
                    res.add(result);
                }
            }
            return res;
        }

        public int getSize() {
            return this.results.size();
        }

        public boolean isEmpty() {
            return this.results.isEmpty();
        }

        /**
         * An outcome is reconciled exactly when it holds no error results.
         */
        public boolean isReconciled() {
            return isEmpty();
        }

        @Override
        public String toString() {
            return "ReconcilationOutcome( size=" + this.results.size() + " )";
        }
    }

    //##############################################################################
    //#                           ReconciliationResult
    //##############################################################################
    public static class ReconciliationResult extends APICallResult {
        /**
         * Device class and parameter name identify what could not be matched; resultType tells a
         * general problem (OK) from a lack of devices (NO_DEVICES).
         */
        private final DeviceClass deviceClass;
        /**
         * Not set by any constructor, so it starts false until setReconciled is called.
         */
        private boolean isReconciled;
        private final String parameterName;
        private final ReconciliationResultType resultType;
        private final RshdReconcilableComponent scriptComponent;

        /**
         * Full constructor: error flag and message go to APICallResult, the rest are stored here.
         */
        public ReconciliationResult(final ReconciliationResultType resultType, final RshdReconcilableComponent comp, final DeviceClass deviceClass,
                final String parameterName, final boolean error, final String message) {
            super(error, message);

            this.deviceClass = deviceClass;
            this.scriptComponent = comp;
            this.parameterName = parameterName;
            this.resultType = resultType;
        }

        /**
         * Describes a component with nothing to report: empty parameter name, device class NONE,
         * type OK, and the superclass's no-argument state.
         */
        public ReconciliationResult(final RshdReconcilableComponent comp) {
            this.scriptComponent = comp;
            this.parameterName = "";
            this.deviceClass = DeviceClass.NONE;
            this.resultType = ReconciliationResultType.OK;
        }

        /**
         * Shorthand that fixes the result type to OK; callers use the six-argument form for
         * NO_DEVICES.
         */
        public ReconciliationResult(final RshdReconcilableComponent comp, final DeviceClass deviceClass, final String parameterName,
                final boolean error, final String message) {
            this(ReconciliationResultType.OK, comp, deviceClass, parameterName, error, message);
        }

        public DeviceClass getDeviceClass() {
            return this.deviceClass;
        }

        public String getParameterName() {
            return this.parameterName;
        }

        public ReconciliationResultType getResultType() {
            return this.resultType;
        }

        public RshdReconcilableComponent getScriptComponent() {
            return this.scriptComponent;
        }

        public boolean isReconciled() {
            return this.isReconciled;
        }

        public void setReconciled(final boolean isReconciled) {
            this.isReconciled = isReconciled;
        }

        /**
         * Uses the device class's displayable form, so deviceClass must not be null here.
         */
        @Override
        public String toString() {
            return "ReconciliationResult( scriptComponent=" + this.scriptComponent + ", parameterName=" + this.parameterName + ", deviceClass=" +
                    this.deviceClass.toDisplayable() + " )";
        }

        /**
         * OK is also the type used for general error results, not only for successes.
         */
        public static enum ReconciliationResultType {
            NO_DEVICES, OK;
        }
    }

    //##############################################################################
    //#                           VariableMap
    //##############################################################################
    public static class VariableMap {
        /**
         * Keyed by variable name. loadMap seeds it with the three built-in device variables, so
         * every map starts with them unless clear() or delete() removes them.
         */
        private final Map<String, Variable> map;

        /**
         * Starts with only the built-in First Device, All Devices and Pick A Device variables.
         */
        public VariableMap() {
            this.map = loadMap();
        }

        /**
         * Reads every variable child of the document's root; a variable whose name matches a
         * built-in replaces that built-in.
         */
        public VariableMap(final Document document) {
            this();

            // A null document raises immediately rather than producing a map of just the
            // built-ins.
            ValidateUtils.notNull(document);
            for (Element element : W3CUtils.toElementIterator(document.getDocumentElement(), "variable")) {
                add(new Variable(element));
            }
        }

        /**
         * A null element means the file had no variable-map section, leaving just the built-ins.
         */
        public VariableMap(final Element root) {
            this();

            // Script will have all of the default variables
            if (root == null) {
                return;
            }

            // Add variables one by one
            for (Element variable : W3CUtils.toElementIterator(root, "variable")) {
                // Later variables with the same name replace earlier ones, since add keys the map
                // by name.
                Variable newVariable = new Variable(variable);
                add(newVariable);
            }
        }

        /**
         * Seeds the built-ins, then copies every entry; the Variable objects are shared with the
         * source map, not duplicated.
         */
        VariableMap(final /*Copy Constructor*/VariableMap variableMap) {
            this();

            this.map.putAll(variableMap.map);
        }

        /**
         * Adding a variable whose name already exists replaces the stored one.
         */
        public void add(final Variable newVariable) {
            add(this.map, newVariable);
        }

        /**
         * Removes the built-in variables as well as user ones.
         */
        public void clear() {
            this.map.clear();
        }

        /**
         * Searches values with Variable.equals, which compares names only, so a different variable
         * with the same name counts as present.
         */
        public boolean containsVariable(final Variable variable) {
            return this.map.containsValue(variable);
        }

        public void delete(final String variableName) {
            this.map.remove(variableName);
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof VariableMap)) {
                return false;
            }

            VariableMap variableMap = (VariableMap) obj;
            // Map equality uses Variable.equals, so two maps are equal when they hold the same set
            // of names, whatever the variables' types, values or reconciliation state.
            return this.map.equals(variableMap.map);
        }

        /**
         * Get a default Variable with the specified deviceClass and return All Devices if no default variable exists
         * for the specified device class.
         */
        public Variable getDefaultVariable(final DeviceClass deviceClass) {
            for (Variable variable : this.map.values()) {
                if (variable.isDefault() && variable.getDeviceClass().equals(deviceClass)) {
                    return variable;
                }
            }

            // The built-in variables are created with the default flag false, so they never match
            // in the loop unless setDefault(true) has been called on them; All Devices is then
            // returned as the fallback.
            return Variable.ALL_DEVICES;
        }

        @InvokedByReflection
        public Collection<Variable> getDefaultVariables() {
            // Collects variables flagged default in the map's iteration order.
            List<Variable> result = new ArrayList<>();
            for (Variable variable : this.map.values()) {
                if (variable.isDefault()) {
                    result.add(variable);
                }
            }

            return result;
        }

        /**
         * Get a default Variable with the specified deviceClass and return All Devices if no default variable can be
         * found by class or read only and default.
         */
        public Variable getDefaultVariableWithFallback(final DeviceClass deviceClass) {
            // First looks for a default variable of the exact device class, then any read-only
            // default variable regardless of class, and finally returns All Devices. For a class
            // with no default variable of its own, a read-only default such as a built-in marked
            // default would be chosen.
            for (Variable variable : this.map.values()) {
                if (variable.isDefault() && variable.getDeviceClass().equals(deviceClass)) {
                    return variable;
                }
            }

            // Fall back to a read-only default variable
            for (Variable variable : this.map.values()) {
                if (variable.isReadOnly() && variable.isDefault()) {
                    return variable;
                }
            }

            return Variable.ALL_DEVICES;
        }

        @InvokedByReflection
        public int getSize() {
            return this.map.size();
        }

        /**
         * Exact, case-sensitive lookup by name; null when absent.
         */
        public Variable getVariable(final String variableName) {
            return this.map.get(variableName);
        }

        @InvokedByReflection
        public Collection<Variable> getVariables() {
            // Returns a new set, so adding or removing through it leaves the map unchanged.
            Set<Variable> set = CollectionUtil.newTreeSet("set", Variable.class);
            set.addAll(this.map.values());
            return set;
        }

        @Override
        public int hashCode() {
            int retval = 17;
            // Hash follows the map's entries; since Variable hashes by name only, it stays stable
            // while variables are reconciled.
            retval = retval * 37 + this.map.hashCode();
            return retval;
        }

        /**
         * Copies in only variables whose names are not already present; existing variables,
         * including their reconciled state, are left untouched. The added Variable objects are
         * shared with the source map.
         */
        public void importVariableMap(final VariableMap vMap) {
            for (Variable variable : vMap.getVariables()) {
                if (!containsVariable(variable)) {
                    add(variable);
                }
            }
        }

        /**
         * True for an empty map; a single unreconciled variable makes it false.
         */
        @InvokedByReflection
        public boolean isReconciled() {
            for (Variable variable : this.map.values()) {
                if (!variable.isReconciled()) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public String toString() {
            return "VariableMap( size=" + this.map.size() + " )";
        }

        /**
         * Standalone document with variable-map as its root, unlike the package-private toXml that
         * nests the element under an existing parent.
         */
        public XmlContent toXml() {
            XmlContentBuilder builder = new XmlContentBuilder();
            XElement root = builder.createRoot("variable-map");
            for (Variable variable : this.map.values()) {
                variable.toXml(root);
            }

            return builder.build();
        }

        /**
         * Ignores the variable's reconciled value and returns every owned or guest device of the
         * variable's class, asked for with DeviceId.ALL_DEVICES.
         */
        Collection<AbstractDevice> getDevices(final ReconciliationDeviceSource source, final String variableName) {
            List<AbstractDevice> result = new ArrayList<>();

            // Map to lookup
            Variable variable = getVariable(variableName);
            // Unknown variable name gives an empty list, never null.
            if (variable == null) {
                return result;
            }

            // All owned or guest devices of the variable's device class
            result.addAll(source.getAllOwnedOrGuestDevices(variable.getDeviceClass(), DeviceId.ALL_DEVICES));
            return result;
        }

        /**
         * Visits each unreconciled variable and settles it by case: unused by the script, not a
         * device id, a numeric device id, a value that is no built-in constant, Pick A Device, or
         * another built-in constant. Variables already reconciled are skipped, so running this
         * again only revisits those still unsettled. setReconciledValue also sets the reconciled
         * flag, so each branch that calls it leaves the variable reconciled.
         */
        void reconcileVariables(final HostScript hostScript, final ReconciliationDeviceSource source) {
            for (Variable variable : this.map.values()) {
                // No need to reconcile if we have already done so
                if (variable.isReconciled()) {
                    // Built-in constants are created reconciled, so they always take this branch.
                    continue;
                }

                // Variables not used by the script take their default value
                if (!isVariableUsed(hostScript, variable)) {
                    // Set the value and carry on (no check for reconciliation will be done)
                    variable.setReconciledValue(variable.getDefaultValue());
                    // Unused variables are marked not in use, so later reconciliation views can
                    // ignore them; they take their default value.
                    variable.setReconciled(true);
                    // Not used in script so don't consider during reconciliation
                    variable.setNotInUse(true);
                    continue;
                }

                // Only DEVICE_ID variables need checking against devices; every other type just
                // takes its default value.
                if (variable.getType() != VariableType.DEVICE_ID) {
                    // set to default value for non-device types
                    variable.setReconciledValue(variable.getDefaultValue());
                    variable.setReconciled(true);
                    continue;
                }

                // A numeric value is looked up as a specific device of the variable's class.
                if (MathUtil.isValidInteger(variable.getReconciledValue())) {
                    // Check that the device still exists in the device source
                    DeviceId deviceId = DeviceId.getInstance(variable.getReconciledValue());
                    // For example, value "5" with a device class that has device 5 among owned or
                    // guest devices gives a non-empty result; the variable is then marked
                    // reconciled with its default value. With no such device the variable stays
                    // unreconciled.
                    Collection<AbstractDevice> devices = source.getAllOwnedOrGuestDevices(variable.getDeviceClass(), deviceId);
                    if (!devices.isEmpty()) {
                        // If it still exists in the device source we are good
                        variable.setReconciledValue(variable.getDefaultValue());
                        variable.setReconciled(true);
                    }
                    // Continues either way; a missing device leaves the variable unreconciled for
                    // the caller to resolve.
                    continue;
                }

                // Try to look up the Variable to see if it is All Devices, First Device or Pick A Device. If they reconciled value does not equal
                // anything we know we have a problem.
                Variable constant = Variable.getConstant(variable.getReconciledValue());
                // The value is neither numeric nor the value or name of a built-in constant.
                if (constant == null) {
                    // With device class ALL or NONE there is no single class to look devices up
                    // in, so the variable is left as it is, unreconciled.
                    if (variable.getDeviceClass().isAll() || variable.getDeviceClass().isNone()) {
                        // Cannot check individual devices
                    }
                    else {
                        // Check the device(s)
                        DeviceId deviceId = DeviceId.getInstance(variable.getReconciledValue());
                        // The value is turned into a DeviceId and checked for the variable's
                        // class; when devices are found the variable takes its default value and
                        // is marked reconciled.
                        Collection<AbstractDevice> devices = source.getAllOwnedOrGuestDevices(variable.getDeviceClass(), deviceId);
                        if (!devices.isEmpty()) {
                            // If it still exists in the device source we are good
                            variable.setReconciled(true);
                            variable.setReconciledValue(variable.getDefaultValue());
                        }
                    }
                    // Nothing further applies to a non-constant value, whether or not it was
                    // checked.
                    continue;
                }

                // Pick A Device
                if (constant == Variable.PICK_A_DEVICE) {
                    // Fetches every owned or guest device of the variable's class to see whether
                    // the choice is forced.
                    Collection<AbstractDevice> devices = source.getAllOwnedOrGuestDevices(variable.getDeviceClass(), DeviceId.ALL_DEVICES);
                    // Exactly one candidate device means there is nothing to pick: its id becomes
                    // the value. With zero or several devices the variable stays unreconciled so a
                    // device must be chosen.
                    if (devices.size() == 1) {
                        variable.setReconciledValue(CollectionUtil.getFirst(devices).getDeviceId().toString());
                        variable.setReconciled(true);
                    }
                    else {
                        // Must pick a device
                        variable.setReconciled(false);
                    }
                    // The remaining code handles only the All Devices and First Device constants.
                    continue;
                }

                // Check for All Devices and First Device values
                if (variable.getDeviceClass().isAll() || variable.getDeviceClass().isNone()) {
                    // Cannot check individual devices
                }
                else {
                    // Check the device(s)
                    DeviceId deviceId = DeviceId.getInstance(constant.getReconciledValue());
                    // The lookup uses the constant's own reconciled value, not the variable's, so
                    // it checks whether any device of the class answers to All Devices or First
                    // Device; a non-empty result resets the variable to its default and marks it
                    // reconciled.
                    Collection<AbstractDevice> devices = source.getAllOwnedOrGuestDevices(variable.getDeviceClass(), deviceId);
                    if (!devices.isEmpty()) {
                        // If it still exists in the device source we are good
                        variable.setReconciledValue(variable.getDefaultValue());
                        variable.setReconciled(true);
                    }
                }
            }
        }

        /**
         * Writes every variable, built-ins included, as variable children of a new variable-map
         * element under the given parent.
         */
        void toXml(final XElement root) {
            XElement variableMap = root.addElement("variable-map");
            for (Variable variable : this.map.values()) {
                variable.toXml(variableMap);
            }
        }

        /**
         * Keys by the variable's name, so the map key and Variable.getName always agree for
         * entries added this way.
         */
        private void add(final Map<String, Variable> map, final Variable newVariable) {
            map.put(newVariable.getName(), newVariable);
        }

        /**
         * Thin wrapper so the reconciliation loop reads in terms of this map.
         */
        private boolean isVariableUsed(final HostScript hostScript, final Variable variable) {
            return hostScript.isVariableUsed(variable);
        }

        /**
         * The seeded map is a tree map keyed by name, created fresh for each VariableMap.
         */
        private Map<String, Variable> loadMap() {
            Map<String, Variable> newMap = CollectionUtil.newTreeMap("newMap", String.class);
            add(newMap, Variable.FIRST_DEVICE);
            add(newMap, Variable.ALL_DEVICES);
            add(newMap, Variable.PICK_A_DEVICE);
            return newMap;
        }

        //##############################################################################
        //#                           Variable
        //##############################################################################
        public static class Variable implements Displayable, Comparable<Variable> {
            /**
             * Built-in variables: device id type, class ALL, read-only, already reconciled, with
             * both default and reconciled value taken from the matching DeviceId constant.
             */
            public static final Variable ALL_DEVICES = new Variable("All Devices", VariableType.DEVICE_ID, DeviceClass.ALL, DeviceId.ALL_DEVICES, "",
                    true, true);
            public static final Variable FIRST_DEVICE = new Variable("First Device", VariableType.DEVICE_ID, DeviceClass.ALL, DeviceId.FIRST, "",
                    true, true);
            public static final Variable PICK_A_DEVICE = new Variable("Pick A Device", VariableType.DEVICE_ID, DeviceClass.ALL,
                    DeviceId.PICK_A_DEVICE, "", true, true);
            /**
             * Attribute names shared by the element constructor and toXml, so reading and writing
             * stay aligned.
             */
            private static final String ATTRIBUTE_DEFAULT_VALUE = "default-value";
            private static final String ATTRIBUTE_DEFAULT_VARIABLE = "default-variable";
            private static final String ATTRIBUTE_DESCRIPTION = "description";
            private static final String ATTRIBUTE_DEVICE_CLASS = "device-class";
            private static final String ATTRIBUTE_NAME = "name";
            private static final String ATTRIBUTE_READ_ONLY = "read-only";
            private static final String ATTRIBUTE_RECONCILED = "reconciled";
            private static final String ATTRIBUTE_RECONCILED_VALUE = "reconciled-value";
            private static final String ATTRIBUTE_TYPE = "type";

            /**
             * Get variable constant (All Devices, First Device, Pick A Device) for the specified value or return null
             */
            public static Variable getConstant(final String value) {
                // Accepts either the constant's value or its display name, for example "Pick A
                // Device" returns PICK_A_DEVICE; any other string gives null. The value must not
                // be null, since equals is called on it.
                if (value.equals(Variable.ALL_DEVICES.defaultValue) || value.equals(Variable.ALL_DEVICES.name)) {
                    return Variable.ALL_DEVICES;
                }
                else if (value.equals(Variable.FIRST_DEVICE.defaultValue) || value.equals(Variable.FIRST_DEVICE.name)) {
                    return Variable.FIRST_DEVICE;
                }
                else if (value.equals(Variable.PICK_A_DEVICE.defaultValue) || value.equals(Variable.PICK_A_DEVICE.name)) {
                    return Variable.PICK_A_DEVICE;
                }
                return null;
            }

            /**
             * Default value, description, device class, name, type and read-only are fixed at
             * construction; the default flag, not-in-use flag and reconciliation state change
             * during editing and reconciliation.
             */
            private final String defaultValue;
            private boolean defaultVariable;
            private final String description;

            private final DeviceClass deviceClass;

            private final String name;

            /**
             * Set only by reconcileVariables for variables the script does not use; it starts
             * false.
             */
            private boolean notInUse;

            private final boolean readOnly;

            private boolean reconciled;
            /**
             * Volatile, so a value written by one thread is seen by others reading it later.
             */
            private volatile String reconciledValue;
            private final VariableType type;

            /**
             * Public constructor for user variables: reconciled value starts as the default value,
             * read-only and reconciled start false.
             */
            public Variable(final String name, final VariableType type, final DeviceClass deviceClass, final String defaultValue,
                    final String description) {
                this(name, type, deviceClass, defaultValue, description, defaultValue, false);
            }

            /**
             * Reads a variable element. A missing type defaults to String, a missing device class
             * to ALL, default value and description to empty, reconciled and read-only to false.
             * The reconciled value defaults to the default value, so it is read after defaultValue
             * is set.
             */
            Variable(final Element root) {
                // Name attribute
                this.name = W3CUtils.getAttribute(root, ATTRIBUTE_NAME);

                // Type attribute
                this.type = VariableType.getInstance(W3CUtils.getAttribute(root, ATTRIBUTE_TYPE, VariableType.STRING.getFacet()));

                // Device Class attribute
                this.deviceClass = DeviceClass.getInstance(W3CUtils.getAttribute(root, ATTRIBUTE_DEVICE_CLASS, DeviceClass.ALL.getFacet()));

                // Default Value attribute
                this.defaultValue = W3CUtils.getAttribute(root, ATTRIBUTE_DEFAULT_VALUE, "");

                // Description attribute
                this.description = W3CUtils.getAttribute(root, ATTRIBUTE_DESCRIPTION, "");

                // Reconcile attributes
                this.reconciled = W3CUtils.getAttribute(root, ATTRIBUTE_RECONCILED, false);
                // Depends on defaultValue having been assigned on the line above.
                this.reconciledValue = W3CUtils.getAttribute(root, ATTRIBUTE_RECONCILED_VALUE, this.defaultValue);

                // Read-Only attribute
                this.readOnly = W3CUtils.getAttribute(root, ATTRIBUTE_READ_ONLY, false);

                // default-variable attribute
                this.defaultVariable = W3CUtils.getAttribute(root, ATTRIBUTE_DEFAULT_VARIABLE, false);
            }

            /**
             * Used only for the built-in constants; the IntegerType default value serves as both
             * default and reconciled value.
             */
            private Variable(final String name, final VariableType type, final DeviceClass deviceClass, final IntegerType defaultValue,
                    final String description, final boolean readOnly, final boolean reconciled) {
                this(name, type, deviceClass, defaultValue.toString(), description, defaultValue.toString(), readOnly, reconciled);
            }

            private Variable(final String name, final VariableType type, final DeviceClass deviceClass, final String defaultValue,
                    final String description, final String reconciledValue, final boolean readOnly) {
                this(name, type, deviceClass, defaultValue, description, reconciledValue, readOnly, false);
            }

            /**
             * Every constructor that goes through here sets defaultVariable to false; only
             * setDefault or the default-variable attribute read by the element constructor makes a
             * variable default.
             */
            private Variable(final String name, final VariableType type, final DeviceClass deviceClass, final String defaultValue,
                    final String description, final String reconciledValue, final boolean readOnly, final boolean reconciled) {
                this.name = name;
                this.type = type;
                this.deviceClass = deviceClass;
                this.defaultValue = defaultValue;
                this.description = description;
                this.reconciled = reconciled;
                this.reconciledValue = reconciledValue;
                this.readOnly = readOnly;
                this.defaultVariable = false;
            }

            /**
             * Orders by name only, matching equals and hashCode.
             */
            @Override
            public int compareTo(final Variable obj) {
                return this.name.compareTo(obj.name);
            }

            /**
             * Identity is the name alone, so two variables with the same name but different types
             * or values are equal.
             */
            @Override
            public boolean equals(final Object obj) {
                if (obj == null) {
                    return false;
                }
                if (obj == this) {
                    return true;
                }

                if (!(obj instanceof Variable)) {
                    return false;
                }

                Variable variable = (Variable) obj;
                return this.name.equals(variable.name);
            }

            @InvokedByReflection
            public String getDefaultValue() {
                return this.defaultValue;
            }

            /**
             * Shown in the Default Value column; read-only variables display an empty cell while
             * getDefaultValue still returns the stored value.
             */
            @AnnotationPresentation(name = "Default Value", columnIndex = 4)
            @InvokedByReflection
            public String getDefaultValueDoNotUse() {
                if (this.readOnly) {
                    return "";
                }

                return this.defaultValue;
            }

            @AnnotationPresentation(name = "Description", columnIndex = 5)
            @InvokedByReflection
            public String getDescription() {
                return this.description;
            }

            @AnnotationPresentation(name = "Device Class", columnIndex = 2)
            @InvokedByReflection
            public DeviceClass getDeviceClass() {
                return this.deviceClass;
            }

            /**
             * Column 0 icon path chosen from read-only and default flags: both give the lock-valid
             * overlay, read-only alone the lock, default alone the valid overlay, neither an empty
             * string.
             */
            @AnnotationPresentation(name = "", columnIndex = 0, customClass = ImageIcon.class)
            @InvokedByReflection
            public String getImageToDisplay() {
                if (this.readOnly && isDefault()) {
                    return "standard/Overlay-Lock-Valid.png";
                }
                else if (this.readOnly) {
                    return "standard/Overlay-Lock.png";
                }
                else if (isDefault()) {
                    return "standard/Overlay-Valid.png";
                }
                return "";
            }

            @AnnotationPresentation(name = "Variable", columnIndex = 1)
            @InvokedByReflection
            public String getName() {
                return this.name;
            }

            @InvokedByReflection
            public String getReconciledValue() {
                return this.reconciledValue;
            }

            /**
             * Column 3; the column indexes across these getters run 0 to 5 and set the order in
             * which the table shows them.
             */
            @AnnotationPresentation(name = "Type", columnIndex = 3)
            @InvokedByReflection
            public VariableType getType() {
                return this.type;
            }

            /**
             * Hashes the name only, matching equals.
             */
            @Override
            public int hashCode() {
                int retval = 17;
                retval = retval * 37 + this.name.hashCode();
                return retval;
            }

            @InvokedByReflection
            public boolean isDefault() {
                return this.defaultVariable;
            }

            @InvokedByReflection
            public boolean isNotInUse() {
                return this.notInUse;
            }

            @InvokedByReflection
            public boolean isReadOnly() {
                return this.readOnly;
            }

            @InvokedByReflection
            public boolean isReconciled() {
                return this.reconciled;
            }

            /**
             * Marks this variable as a default for its device class, which getDefaultVariable and
             * getDefaultVariableWithFallback look for.
             */
            public void setDefault(final boolean defaultVariable) {
                this.defaultVariable = defaultVariable;
            }

            public void setNotInUse(final boolean notInUse) {
                this.notInUse = notInUse;
            }

            public void setReconciled(final boolean reconciled) {
                this.reconciled = reconciled;
            }

            /**
             * Setting a value always marks the variable reconciled as well.
             */
            public void setReconciledValue(final String reconciledValue) {
                this.reconciledValue = reconciledValue;
                this.reconciled = true;
            }

            @Override
            public String toDisplayable() {
                return this.name;
            }

            public String toReadable() {
                // Just use All Devices and First Device
                if (this.reconciledValue.equalsIgnoreCase("-1")) {
                    // Exact strings "-1" and "-2" map to these labels; for example a reconciled
                    // value of "-1" reads as All Devices.
                    return "All Devices";
                }
                else if (this.reconciledValue.equalsIgnoreCase("-2")) {
                    return "First Device";
                }
                else if (MathUtil.isValidInteger(this.reconciledValue)) {
                    // Positive integers are shown with the device class, so class X with value "3"
                    // reads as X[3]; zero and other negative numbers fall through and show the raw
                    // value.
                    int rValue = Integer.parseInt(this.reconciledValue);
                    if (rValue > 0) {
                        return TextUtil.format("%s[%s]", this.getDeviceClass(), this.getReconciledValue());
                    }
                }

                return this.reconciledValue;
            }

            @Override
            public String toString() {
                return "Variable( name=" + this.name + ", deviceClass=" + this.deviceClass + ", type=" + this.type + ", defaultValue=" +
                        this.defaultValue + ", reconciled=" + this.reconciled + ", reconciledValue: " + this.reconciledValue + " )";
            }

            /**
             * Third arguments name each attribute's default. Type, device class, default value,
             * description, read-only and default-variable use the same defaults the element
             * constructor applies when reading; the reconciled-value default is an empty string,
             * not the variable's default value.
             */
            void toXml(final XElement root) {
                XElement variableElement = root.addElement("variable");
                variableElement.addAttribute(ATTRIBUTE_NAME, this.name);
                variableElement.addAttribute(ATTRIBUTE_TYPE, this.type.getFacet(), VariableType.STRING.getFacet());
                variableElement.addAttribute(ATTRIBUTE_DEVICE_CLASS, this.deviceClass.getFacet(), DeviceClass.ALL.getFacet());
                variableElement.addAttribute(ATTRIBUTE_DEFAULT_VALUE, this.defaultValue, "");
                variableElement.addAttribute(ATTRIBUTE_DESCRIPTION, this.description, "");
                // Writes reconciliation state so a reloaded definition keeps variables that were
                // already settled.
                variableElement.addAttribute(ATTRIBUTE_RECONCILED, this.reconciled, false);
                variableElement.addAttribute(ATTRIBUTE_RECONCILED_VALUE, this.reconciledValue, "");
                variableElement.addAttribute(ATTRIBUTE_READ_ONLY, this.readOnly, false);
                variableElement.addAttribute(ATTRIBUTE_DEFAULT_VARIABLE, this.defaultVariable, false);
            }
        }

        //##############################################################################
        //#                           VariableType
        //##############################################################################
        public static enum VariableType implements Displayable {
            /**
             * Each type carries the facet string used in the type attribute; getInstance maps a
             * facet back to its type.
             */
            BOOLEAN("Boolean"), DENOM_ID("DenomId"), DEVICE_CLASS("DeviceClass"), DEVICE_ID("DeviceId"), INTEGER("Integer"), LONG("Long"), STRING(
                    "String");

            /**
             * Exact, case-sensitive facet match; an unmatched facet throws, and a null facet fails
             * on the equals call.
             */
            public static final VariableType getInstance(final String facet) {
                for (VariableType type : values()) {
                    if (facet.equals(type.facet)) {
                        return type;
                    }
                }

                throw new UberRuntimeException("Unable to map facet '" + facet + "'");
            }

            /**
             * Enums sort by declaration order, so the result lists the types in the same order as
             * values().
             */
            public static VariableType[] valuesAsSortedArray() {
                List<VariableType> result = new ArrayList<>();
                for (VariableType t : VariableType.values()) {
                    result.add(t);
                }

                Collections.sort(result);

                return result.toArray(new VariableType[] {});
            }

            /**
             * The facet is used for display, toString and the XML attribute alike.
             */
            private final String facet;

            private VariableType(final String facet) {
                this.facet = facet;
            }

            @Override
            public String toDisplayable() {
                return this.facet;
            }

            @Override
            public String toString() {
                return this.facet;
            }

            /**
             * Package-private; used by Variable for reading and writing the type attribute.
             */
            String getFacet() {
                return this.facet;

            }
        }
    }

    //##############################################################################
    //#                           ReconciliationDeviceSource
    //##############################################################################
    public static interface ReconciliationDeviceSource {
        /**
         * Returns the devices of a class that match a device id; the reconciliation code in this
         * class calls only getAllOwnedOrGuestDevices.
         */
        public Collection<AbstractDevice> getAllDevices(DeviceClass deviceClass, DeviceId deviceId);

        /**
         * Called with DeviceId.ALL_DEVICES to list every owned or guest device of a class, or with
         * a specific id to check that one device exists; an empty result means no match.
         */
        public Collection<AbstractDevice> getAllOwnedOrGuestDevices(DeviceClass deviceClass, DeviceId deviceId);
    }
}
