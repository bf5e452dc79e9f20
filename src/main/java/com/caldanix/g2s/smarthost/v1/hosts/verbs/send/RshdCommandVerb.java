/*
 * Represents one named command in a host-setup script. It is read from a command XML element or
 * built in code, written back with toXml, reconciled against a schema's device classes, and
 * translated into Marlie verbs. The Element constructor fills the inherited parameter set from
 * parameter children, keeps the first other child as config XML, and adds a default device-id to
 * any non-multicast command that lacks one. Of the two toScript methods, one appends to a command
 * group and the other to a script; in the script path, handleSpecialCommands routes thirty names
 * to dedicated builders. Most of those builders read named parameters, convert them to typed
 * values and resolve device-id through computeDeviceId. Every other name becomes a generic
 * MarlieCommandVerb that carries the parameters as attributes.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs.send;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdReconcilableComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.commconfig.SetCommChangeComponentMetadata;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.eventsubs.EventSubscriptionConfigMetadata;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.loadcontent.MediaDisplayLoadContentComponentMetadata;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.meterdeltasubs.MeterDeltaSubscriptionConfigMetadata;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.metersubs.MeterSubscriptionConfigMetadata;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.setoptionchange.SetOptionChangeComponentMetadata;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommConfigSetCommChangeVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieEnableAllHostDisabledDevicesVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieIfNotDeviceEnabledVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.bonus.MarlieBonusCancelBonusAwardVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.bonus.MarlieBonusSetBonusAwardVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.bonus.MarlieBonusSetBonusMessageMulticastVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.commConfig.MarlieCommConfigAuthorizeCommChangeVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.commConfig.MarlieCommConfigCancelCommChangeVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.communications.MarlieCommunicationsJoinMcast;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.communications.MarlieCommunicationsLeaveMcast;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.download.MarlieDownloadAddPackageVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.eventhandler.MarlieEventHandlerSetEventSubVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.gat.MarlieGatGetSpecialFunctions;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.gat.MarlieGatGetVerificationStatusVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.gat.MarlieGatRunSpecialFunctionVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.handpay.MarlieHandpaySetRemoteKeyOffVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.informedplayer.MarlieInformedPlayerSetIpMessageVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.mediadisplay.MarlieMediaDisplayLoadContentVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.mediadisplay.MarlieMediaDisplayReleaseContentVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.mediadisplay.MarlieMediaDisplaySetActiveContentVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.meters.MarlieMetersSetMeterSubVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.optionconfig.MarlieOptionConfigAuthorizeOptionChangeVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.optionconfig.MarlieOptionConfigCancelOptionChangeVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.optionconfig.MarlieOptionConfigSetOptionChangeVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerGetMeterDeltaSubVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerSetCarryOverVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerSetCountdownOverrideMulticastVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerSetCountdownOverrideVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerSetHostPointsVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerSetMeterDeltaSubVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerSetPlayerMessageMulticastVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerSetPlayerOverrideVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerSetPointBalanceVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieCommandGroupVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieCommandVerb;
import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.enums.TransferType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.MathUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Equality and hashing depend only on the serial number and the command name. Two verbs with the
 * same serial and name therefore compare equal even when their parameters, comment, flags or
 * config XML differ, which matters if they are kept in sets or used as map keys.
 */
@AnnotationTestGetters(ignoreGetters = "getElementName,getConfigInfo")
public final class RshdCommandVerb extends RshdSendCommandVerb implements RshdParameterSupport, RshdReconcilableComponent {
    /**
     * Tag written by toXml. The Element constructor passes the literal "command" to its superclass
     * rather than this constant, so the two strings have to be kept equal by hand.
     */
    public static final String ELEMENT_NAME = "command";
    /**
     * Set only through setCommandNotFound and read only through the reflection-invoked
     * isCommandNotFound. The copy constructor does not carry it over, so a duplicate starts out
     * false.
     */
    private boolean commandNotFound;
    /**
     * Optional configuration XML. It holds the first non-parameter child of the source element, or
     * XmlContent.EMPTY when there is no such child or the verb was built in code. toXml writes it
     * back only when it is not empty.
     */
    private final XmlContent configInfo;
    /**
     * Command name in dotted form such as meters.setMeterSub. It keys schema lookups, the dispatch
     * in both toScript methods, equals and hashCode. It is compared case-sensitively everywhere
     * except in the multicast check of the Element constructor.
     */
    private final String name;

    /**
     * Builds a verb from a command class. The summary string from
     * AbstractG2SCommand.Util.getSummary becomes the name, and the private one-argument
     * constructor supplies an empty comment with ignoreError and ignorePermission both true.
     */
    public RshdCommandVerb(final Class<? extends AbstractG2SCommand> clazz) {
        this(AbstractG2SCommand.Util.getSummary(clazz, null));
    }

    @ClassUtil.NewInstanceConstructor
    public RshdCommandVerb(final Element root) {
        super("command", root);

        // Read before the loop because the default device-id check further down compares it
        // against the multicast command names.
        this.name = W3CUtils.getAttribute(root, "name");
        XmlContent configInfoTmp = null;
        // Each child element whose local name is parameter goes into the inherited parameter set.
        // Only the first other child is kept as configInfo, and any later ones are dropped. For
        // children parameter, a, b: one parameter is added, configInfo wraps a, and b is ignored.
        for (Element element : W3CUtils.toElementIterator(root)) {
            if (element.getLocalName().equals("parameter")) {
                getParameterSet().add(element);
            } else if (configInfoTmp == null) {
                configInfoTmp = new XmlContent(element);
            }
        }

        //
        // If we didn't get a device-id *and* we are not one of the
        // multicast commands then add a default device-id of All Devices.

        if (getParameter("device-id") == null
                && !name.equalsIgnoreCase("bonusMulticast.setBonusMessage")
                && !name.equalsIgnoreCase("bonusMulticast.setBonusAward")
                && !name.equalsIgnoreCase("playerMulticast.setCountdownOverride")
                && !name.equalsIgnoreCase("playerMulticast.setPlayerMessage")) {
            // The four multicast names are matched ignoring case, so BonusMulticast.SetBonusAward
            // also skips the default. Any other command without a device-id gets the ALL_DEVICES
            // variable name as its value, and getDeviceIdRef, reconcile and toAttributes all see
            // that value.
            addParameter("device-id", CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES.getName(), "device-id");
        }
        // Falls back to the shared EMPTY instance so configInfo is never null and toXml can test
        // isEmpty directly.
        this.configInfo = configInfoTmp == null ? XmlContent.EMPTY : configInfoTmp;
    }

    /**
     * Programmatic constructor. The name must be non-null, checked by ValidateUtils.notNull. No
     * parameters are added and configInfo starts empty, so unlike the Element constructor no
     * default device-id appears here.
     */
    public RshdCommandVerb(final String name, final boolean ignoreError, final String comment, final boolean ignorePermission) {
        super(ignoreError, comment, ignorePermission);
        ValidateUtils.notNull(name);
        this.name = name;
        this.configInfo = XmlContent.EMPTY;
    }

    public RshdCommandVerb(final String name, final String comment) {
        // Defaults both ignoreError and ignorePermission to true, the same flags the class-based
        // constructor ends up with.
        this(name, true, comment, true);
    }

    /**
     * Copy used by duplicate. The superclass copy handles the shared component state, the
     * immutable name string is shared, and configInfo is wrapped in a new XmlContent so the copy
     * holds its own instance.
     */
    private RshdCommandVerb(final RshdCommandVerb verb) {
        super(verb);
        this.name = verb.name;
        this.configInfo = new XmlContent(verb.configInfo);
    }

    private RshdCommandVerb(final String name) {
        this(name, "");
    }

    @Override
    public RshdScriptComponent duplicate() {
        return new RshdCommandVerb(this);
    }

    /**
     * Compares only the serial number and the name, the two values hashCode mixes, so the equals
     * and hashCode contract holds. The instanceof test admits only RshdCommandVerb, since the
     * class is final.
     */
    @Override
    public boolean equals(final Object obj) {
        if(obj == null) {
            return false;
        } else if(obj == this) {
            return true;
        } else if(!(obj instanceof RshdCommandVerb)) {
            return false;
        }

        RshdCommandVerb cmd = (RshdCommandVerb)obj;

        if(getSerialNumber() != cmd.getSerialNumber()) {
            return false;
        }

        return name.equals(cmd.name);
    }

    @Override
    @ClassUtil.InvokedByReflection
    public String getCommandName() {
        return name;
    }

    /**
     * Returns the stored instance itself, which is the same content toXml reparses and attaches.
     */
    public XmlContent getConfigInfo() {
        return configInfo;
    }

    /**
     * Looks the name up in the schema's command set. A name the schema does not know yields
     * DeviceClass.NONE instead of failing, unlike reconcile, which rejects an unknown name.
     */
    public DeviceClass getDeviceClass(final G2SSchemaVersion schemaVersion) {
        G2sCommandInfo command = schemaVersion.getCommandSet().getCommand(name);

        if(command == null) {
            return DeviceClass.NONE;
        } else {
            return command.getDeviceClass();
        }
    }

    @ClassUtil.InvokedByReflection
    public String getName() {
        return name;
    }

    /**
     * Standard 17/37 accumulation over the serial number and the name, the values equals compares.
     * For example, a serial hash of 0 gives 37*17 = 629, then 629*37 + name.hashCode().
     */
    @Override
    public int hashCode() {
        int retval = 17;
        retval = 37 * retval + Long.hashCode(getSerialNumber());
        retval = 37 * retval + name.hashCode();

        return retval;
    }

    @ClassUtil.InvokedByReflection
    public boolean isCommandNotFound() {
        return commandNotFound;
    }

    /**
     * Requires the name to exist in the schema's command set and fails through
     * ValidateUtils.notNull otherwise. A DeviceReconciler receives this verb, its parameters, the
     * device-id reference from getDeviceIdRef, the command's device class, the variable map and
     * the device source. Its single result is returned in a fixed-size one-element list, so
     * callers cannot add to it.
     */
    @Override
    public Collection<CaldaNixSmartHostDef.ReconciliationResult> reconcile(final G2SSchemaVersion schemaVersion,
                                                      final CaldaNixSmartHostDef.VariableMap variableMap,
                                                      final CaldaNixSmartHostDef.ReconciliationDeviceSource source) {
        G2sCommandInfo command = schemaVersion.getCommandSet().getCommand(name);
        ValidateUtils.notNull(command, "Somehow we got a command we have never seen: %s", name);

        DeviceReconciler reconciler = new DeviceReconciler(this, getParameterSet(), getDeviceIdRef(),
                                                           command.getDeviceClass(), variableMap, source);
        CaldaNixSmartHostDef.ReconciliationResult result = reconciler.reconcile();

        return Arrays.asList(result);
    }

    /**
     * Called from outside this class; nothing here reads the flag except its getter.
     */
    public void setCommandNotFound(final boolean commandNotFound) {
        this.commandNotFound = commandNotFound;
    }

    @Override
    public String toDisplayable() {
        return "Send Command: " + name;
    }

    /**
     * Group variant that appends this command's verb or verbs to a Marlie command group instead of
     * a script. The device id is mapped through the enclosing RshdCommandGroupVerb rather than
     * through this verb, and no special-command or device-state handling applies apart from the
     * two subscription names.
     */
    public void toScript(final G2SSchemaVersion schemaVersion, final CaldaNixSmartHostDef.HostScript hostScript,
                         final RshdCommandGroupVerb rshdCommandGroup, final MarlieCommandGroupVerb commandGroup)
            throws MarlieCommandVerb.MarlieCommandVerbException {
        MarlieEngineContext.MarlieMode mode = calculateMode();
        // calculateMode returns STARTUP, so here ignoreError is true and ignorePermission is false
        // regardless of this verb's own flags. The script variant of toScript uses the flags as
        // set.
        boolean ignoreError = (mode == MarlieEngineContext.MarlieMode.STARTUP) ? true : isIgnoreError();
        boolean ignorePermission = (mode == MarlieEngineContext.MarlieMode.STARTUP) ? false : isIgnorePermission();

        //
        // The
        // o 'mapDeviceId' checks the variables defined within the host-setup file.
        // o 'toAttributes()' maps attributes defined in the
        //   marlie component definition file to the command/verb referenced from
        //   the interaction; command-group referenced form the interaction; or
        //   the links that refer to the command/command groups.

        DeviceId deviceId = mapDeviceId(hostScript, rshdCommandGroup);
        // Built before the name check but used only by the generic branch. It carries the
        // parameter set as attributes and an empty comment, dropping this verb's comment.
        MarlieCommandVerb verb = new MarlieCommandVerb(getSerialNumber(), name, deviceId,
                                                       toAttributes(), ignoreError, "", ignorePermission);

        try {
            // The two subscription commands are replaced by verbs that point at a configuration
            // file and always target ALL_DEVICES instead of the mapped device id. When the lookup
            // fails, the helper has already logged a warning, and nothing is added for this
            // command.
            if(name.equals("eventHandler.setEventSub")) {
                MarlieEventHandlerSetEventSubVerb command = createSetEventSub(schemaVersion, getParameterSet());
                if(command != null) {
                    commandGroup.add(command);
                }
            } else if(name.equals("meters.setMeterSub")) {
                Collection<MarlieMetersSetMeterSubVerb> commands = createSetMeterSub(schemaVersion, getParameterSet());
                // createSetMeterSub returns null on any failure, so both null and an empty
                // collection mean nothing reaches the group.
                if((commands != null) && (!commands.isEmpty())) {
                    commandGroup.addAll(commands);
                }
            } else {
                commandGroup.add(verb);
            }
        } catch(MarlieCommandGroupVerb.MarlieCommandGroupVerbException e) {
            throw new MarlieCommandVerb.MarlieCommandVerbException(e);
        }
    }

    /**
     * Script variant, which emits nothing, one verb or one wrapped verb for this command. The
     * checks run in this order: non-verbose device-status and device-state handling, then
     * setEventSub, then the named special commands, and finally a generic MarlieCommandVerb built
     * from the mapped device id and the parameter attributes.
     */
    @Override
    public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script,
                         final G2SSchemaVersion schemaVersion, final boolean verbose) throws Exception {
        MarlieEngineContext.MarlieMode mode = calculateMode();

        //
        // If this is a device status command, then we do not add
        // this command into the script. We will simply ignore
        // this command and move on...
        //
        // If this is a setDeviceState command, then we need to ensure
        // the desired state has been attained; we will accomplish this
        // by using an IF statement to run a command only "if NOT device
        // enabled" -> so the test is "if NOT device-enabled -> enable".

        if(!verbose) {
            // A name the schema does not know skips this block and falls through to the handling
            // below. With verbose set, status and state commands are emitted as ordinary commands
            // instead.
            G2sCommandInfo gsaCommand = schemaVersion.getCommandSet().getCommand(name);
            if(gsaCommand != null) {
                if(gsaCommand.isGetDeviceStatusCommand()) {
                    // Do nothing
                    return;
                } else if(gsaCommand.isSetDeviceStateCommand()) {
                    // The conditional wrapper takes the place of the generic verb, which is why
                    // the method returns right after it.
                    handleSetDeviceStateCommand(script, mode, gsaCommand);
                    return;
                }
            }
        }

        // setEventSub is tested before handleSpecialCommands because that dispatcher has no branch
        // for it. The returns make sure a handled command never also produces the generic verb
        // below.
        if(name.equals("eventHandler.setEventSub")) {
            processSetEventSub(script, schemaVersion);
            return;
        } else if(handleSpecialCommands(script, schemaVersion)) {
            return;
        }

        // Unlike the special commands, which read device-id through computeDeviceId, the generic
        // path resolves it through DeviceIdMapper against the host script.
        DeviceId deviceId = mapDeviceId(hostScript);
        // Uses this verb's own ignoreError, comment and ignorePermission, not the STARTUP
        // overrides of the group variant.
        MarlieVerb verb = new MarlieCommandVerb(getSerialNumber(), name, deviceId,
                                                toAttributes(), isIgnoreError(), getComment(),
                                                isIgnorePermission());

        script.add(verb);


        if(SystemUtil.isAlwaysFalse("unknown")) {
            if(name.equals("communications.getDescriptor")) {
                LoggerFacade.infof("XXX About to add enable-all-host-disabled-devices");
                script.add(new MarlieEnableAllHostDisabledDevicesVerb(0L, getComment()));
            }
        }
    }

    @Override
    public String toString() {
        return "RshdCommandVerb( #" + getSerialNumber()
                + ", name=" + name
                + ", comment='" + getComment()+"'"
                + ", deviceId=" + getDeviceIdRef().toDisplayable()
                + ", params=" + getParameterSet().getSize()+" )";
    }

    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        // Writes the component attributes, the name, the command attributes and the parameters,
        // then the config XML last. configInfo is reparsed with W3CUtils.parse on every call and
        // its document element is attached as a child. If parsing or attaching throws, the error
        // is logged and the element stays without the config child.
        XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);

        addComponentAttributes(verb);
        verb.addAttribute("name", name);
        addCommandAttributes(verb);
        getParameterSet().toXml(verb);

        if(!configInfo.isEmpty()) {
            try {
                Document document = W3CUtils.parse(configInfo);
                verb.addChild(document.getDocumentElement());
            } catch(Exception e) {
                LoggerFacade.errorf(e, "RshdCommandVerb.toXml throw an exception");
            }
        }
    }

    /**
     * Returns DeviceIdReference.FIRST when there is no device-id parameter. After the Element
     * constructor this is the case only for the four multicast commands that carry no device-id of
     * their own. Otherwise the reference wraps the parameter's raw value.
     */
    protected DeviceIdReference getDeviceIdRef() {
        DeviceIdReference deviceIdRef = DeviceIdReference.FIRST;
        ParameterSet.Parameter param = getParameter("device-id");

        if(param != null) {
            deviceIdRef = new DeviceIdReference(param.getValue());
        }
        return deviceIdRef;
    }

    /**
     * Reads an optional amount. A missing parameter gives G2sMeterValue.ZERO, and a
     * NumberFormatException from G2sMeterValue.getInstance also gives ZERO, so the caller always
     * receives a value.
     */
    private G2sMeterValue calculateMeterValue(final ParameterSet paramSet, final String paramName) {
        G2sMeterValue meterValue;
        try {
            ParameterSet.Parameter parameter = paramSet.getParameter(paramName);
            meterValue = (parameter == null) ? G2sMeterValue.ZERO : G2sMeterValue.getInstance(parameter.getValue());
        } catch(NumberFormatException e) {
            meterValue = G2sMeterValue.ZERO;
        }
        return meterValue;
    }

    /**
     * Returns STARTUP on every call. The group toScript derives its error and permission flags
     * from it, and handleSetDeviceStateCommand uses it to choose ALL_DEVICES.
     */
    private MarlieEngineContext.MarlieMode calculateMode() {
        return MarlieEngineContext.MarlieMode.STARTUP;
    }

    /**
     * Parses the Transaction ID parameter as a long. Text that Long.parseLong rejects gives 1: for
     * example abc, 12.5, or 99999999999999999999, which overflows a long.
     */
    private long calculateTransactionId(final ParameterSet paramSet) {
        long transactionId;
        try {
            ParameterSet.Parameter parameter = paramSet.getParameter("Transaction ID");
            transactionId = Long.parseLong(parameter.getValue());
        } catch(NumberFormatException e) {
            transactionId = 1L;
        }
        return transactionId;
    }

    /**
     * Resolves device-id for the special commands, and a missing parameter gives ALL_DEVICES. An
     * integer string goes straight to DeviceId.getInstance. Other text is searched, ignoring case,
     * for first, pick, all and one in that order, and the first hit wins. For example, All Devices
     * gives ALL_DEVICES, Pick First gives FIRST because first is tested before pick, and None
     * gives ONE. Text matching none of these is still passed to DeviceId.getInstance.
     */
    private DeviceId computeDeviceId(final ParameterSet paramSet) {
        DeviceId ret;
        if(paramSet.containsParameter("device-id")) {
            String value = paramSet.getParameter("device-id").getValue();
            if(!MathUtil.isValidInteger(value)) {
                if(TextUtil.containsCaseInsensitive(value, "first")) {
                    return DeviceId.FIRST;
                } else if(TextUtil.containsCaseInsensitive(value, "pick")) {
                    return DeviceId.PICK_A_DEVICE;
                } else if(TextUtil.containsCaseInsensitive(value, "all")) {
                    return DeviceId.ALL_DEVICES;
                } else if(TextUtil.containsCaseInsensitive(value, "one")) {
                    return DeviceId.ONE;
                }
            }
            ret = DeviceId.getInstance(value);
        } else {
            ret = DeviceId.ALL_DEVICES;
        }
        return ret;
    }

    /**
     * Takes the Key Off Type text as-is and converts it through KeyOffType.getInstance. Unlike the
     * amounts and the transaction id, it has no default value.
     */
    private KeyOffType computeKeyOffType(final ParameterSet paramSet) {
        String s = paramSet.getParameter("Key Off Type").getValue();
        return KeyOffType.getInstance(s);
    }

    /**
     * Finds the event subscription config named by the Name of Subscription parameter for the
     * given schema. Returns null after a warning when the parameter or the config is missing. The
     * resulting verb references the config by component directory, File.separator and the
     * metadata's absolute file name, targets ALL_DEVICES, and takes this verb's comment.
     */
    private MarlieEventHandlerSetEventSubVerb createSetEventSub(final G2SSchemaVersion schemaVersion, final ParameterSet paramSet) {
        ParameterSet.Parameter param = paramSet.getParameter("Name of Subscription");
        if(param == null) {
            LoggerFacade.warnf("Failed to find setEventSub parameter: %s", paramSet.getParameters());
            return null;
        }

        EventSubscriptionConfigMetadata metadata = EventSubscriptionConfigMetadata.getInstanceByFileName(schemaVersion, param.getValue());
        if(metadata == null) {
            LoggerFacade.warnf("Failed to find Event Subscription Config with name : %s [config dir=%s]",
                               param.getValue(), EventSubscriptionConfigMetadata.getComponentDir());
            return null;
        }

        MarlieEventHandlerSetEventSubVerb command
                = new MarlieEventHandlerSetEventSubVerb(getSerialNumber(),
                                                        EventSubscriptionConfigMetadata.getComponentDir() + File.separator + metadata.getAbsoluteFileName(),
                                                        DeviceId.ALL_DEVICES, true);
        command.setComment(getComment());
        return command;
    }

    /**
     * Same lookup as createSetEventSub, but for meter subscriptions, and returns a one-element
     * list. Unlike processSetMeterSub, it reads the parameter by name rather than taking the first
     * parameter, and it does not call readConfig.
     */
    private Collection<MarlieMetersSetMeterSubVerb> createSetMeterSub(final G2SSchemaVersion schemaVersion, final ParameterSet paramSet) {
        ParameterSet.Parameter param = paramSet.getParameter("Name of Subscription");
        if(param == null) {
            LoggerFacade.warnf("Failed to find setMeterSub parameter: %s", paramSet.getParameters());
            return null;
        }

        MeterSubscriptionConfigMetadata metadata = MeterSubscriptionConfigMetadata.getInstanceByFileName(schemaVersion, param.getValue());
        if(metadata == null) {
            LoggerFacade.warnf("Failed to find Meter Subscription Config with name : %s [config dir=%s]",
                               param.getValue(), MeterSubscriptionConfigMetadata.getComponentDir());
            return null;
        }
        try {
            List<MarlieMetersSetMeterSubVerb> result = new ArrayList<MarlieMetersSetMeterSubVerb>();

            MarlieMetersSetMeterSubVerb command
                    = new MarlieMetersSetMeterSubVerb(getSerialNumber(),
                                                      DeviceId.ALL_DEVICES,
                                                      true,
                                                      MeterSubscriptionConfigMetadata.getComponentDir() + File.separator + metadata.getAbsoluteFileName());
            command.setComment(getComment());

            result.add(command);
            return result;

        } catch(Exception e) {
            // Only the verb construction and list building can reach this catch, because the
            // lookups above return early. Any exception is logged with the file name, and the
            // method then returns null.
            LoggerFacade.errorf(e, "Unable to load Meter Subscription Config: %s", metadata.getAbsoluteFileName());
        }
        return null;
    }

    /**
     * Shared warning for the special commands. It logs the command name, the missing parameter
     * name and every parameter present, so the log shows what was supplied instead.
     */
    private void failToFind(final String paramName, final ParameterSet paramSet) {
        LoggerFacade.warnf("Failed to find %s parameter: %s [%s]", name, paramName, paramSet.getParameters());
    }

    /**
     * Builds a MarlieIfNotDeviceEnabledVerb over the command's device class and ALL_DEVICES, whose
     * then-list holds a single MarlieCommandVerb. That inner verb always has ignoreError true,
     * ignorePermission false and an empty comment, independent of this verb's settings.
     */
    private void handleSetDeviceStateCommand(final MarlieScript script, final MarlieEngineContext.MarlieMode mode, final G2sCommandInfo gsaCommand) throws MarlieCommandVerb.MarlieCommandVerbException {
        List<MarlieVerb> thenVerbs = new ArrayList<MarlieVerb>();

        // If we are in startup mode, then we'll force our script
        // to set the state for ALL_DEVICES, otherwise we will
        // probably use *FIRST* when the script is run using
        // interaction mode.

        DeviceId deviceId = (mode == MarlieEngineContext.MarlieMode.STARTUP)
                            ? DeviceId.ALL_DEVICES
                            : DeviceId.FIRST;

        thenVerbs.add(new MarlieCommandVerb(getSerialNumber(), name, deviceId,
                                            toAttributes(), true, "", false));

        MarlieIfNotDeviceEnabledVerb verb = new MarlieIfNotDeviceEnabledVerb(getSerialNumber(),
                                                           gsaCommand.getDeviceClass(),
                                                           DeviceId.ALL_DEVICES,
                                                           thenVerbs);
        script.add(verb);
    }

    /**
     * Dispatches by exact, case-sensitive name. It returns true as soon as a name matches, even
     * when the process method then adds nothing because a parameter or config was missing. That
     * true stops toScript from emitting the generic verb, so such a command leaves only a log
     * warning. Names not listed return false and take the generic path.
     */
    private boolean handleSpecialCommands(final MarlieScript script, final G2SSchemaVersion schemaVersion) {
        if(name.equals("meters.setMeterSub")) {
            processSetMeterSub(script, schemaVersion);
            return true;
        } else if(name.equals("optionConfig.setOptionChange")) {
            processSetOptionChange(script, schemaVersion);
            return true;
        } else if(name.equals("commConfig.setCommChange")) {
            processSetCommChange(script, schemaVersion);
            return true;
        } else if(name.equals("mediaDisplay.loadContent")) {
            processLoadContent(script, schemaVersion);
            return true;
          } else if(name.equals("mediaDisplay.releaseContent")) {
            processReleaseContent(script);
            return true;
          } else if(name.equals("mediaDisplay.setActiveContent")) {
            processSetActiveContent(script);
            return true;
          } else if(name.equals("bonus.setBonusAward")) {
              processSetBonusAward(script);
              return true;
          } else if(name.equals("communications.joinMcast")) {
              processJoinMulticast(script);
              return true;
          } else if(name.equals("communications.leaveMcast")) {
              processLeaveMulticast(script);
              return true;
          } else if(name.equals("bonusMulticast.setBonusMessage")) {
              processSetBonusMessageMulticast(script);
              return true;
          } else if(name.equals("commConfig.authorizeCommChange")) {
              processAuthorizeCommChange(script);
              return true;
          } else if(name.equals("commConfig.cancelCommChange")) {
              processCancelCommChange(script);
              return true;
          } else if(name.equals("playerMulticast.setPlayerMessage")) {
              processSetPlayerMessageMulticast(script);
              return true;
          } else if(name.equals("player.setCountdownOverride")) {
              processSetCountdownOverride(script);
              return true;
          } else if(name.equals("playerMulticast.setCountdownOverride")) {
              processSetCountdownOverrideMulticast(script);
              return true;
          } else if(name.equals("player.setCarryOver")) {
              processSetCarryOver(script);
              return true;
          } else if(name.equals("player.setHostPoints")) {
              processSetHostPoints(script);
              return true;
          } else if(name.equals("player.setPointBalance")) {
              processSetPointBalance(script);
              return true;
          } else if(name.equals("player.setPlayerOverride")) {
              processSetPlayerOverride(script);
              return true;
          } else if(name.equals("bonus.cancelBonusAward")) {
              processCancelBonusAward(script);
              return true;
          } else if(name.equals("download.addPackage")) {
              processAddPackage(script);
              return true;
          } else if(name.equals("gat.getSpecialFunctions")) {
              processGetSpecialFunctions(script);
              return true;
          } else if(name.equals("gat.getVerificationStatus")) {
              processGatVerificationStatus(script);
              return true;
          } else if(name.equals("gat.runSpecialFunction")) {
              processGatRunSpecialFunction(script);
              return true;
          } else if(name.equals("informedPlayer.setIpMessage")) {
              processInformedPlayerSetIpMessage(script);
              return true;
          } else if(name.equals("optionConfig.authorizeOptionChange")) {
              processOptionConfigAuthorizeOptionChange(script);
              return true;
          } else if(name.equals("optionConfig.cancelOptionChange")) {
              processOptionConfigCancelOptionChange(script);
              return true;
          } else if(name.equals("handpay.setRemoteKeyOff")) {
              processHandpaySetRemoteKeyOff(script);
              return true;
          } else if(name.equals("player.setMeterDeltaSub")) {
              processPlayerSetMeterDeltaSub(script, schemaVersion);
              return true;
          } else if(name.equals("player.getMeterDeltaSub")) {
              processPlayerGetMeterDeltaSub(script, schemaVersion);
              return true;
          } else {
              return false;
        }
    }

    /**
     * Each call creates a new DeviceIdMapper. This overload resolves against this verb, and the
     * next one against the enclosing command group.
     */
    private DeviceId mapDeviceId(final CaldaNixSmartHostDef.HostScript hostScript) {
        return new DeviceIdMapper().mapDeviceId(hostScript, this);
    }

    private DeviceId mapDeviceId(final CaldaNixSmartHostDef.HostScript hostScript, final RshdCommandGroupVerb commandGroup) {
        return new DeviceIdMapper().mapDeviceId(hostScript, commandGroup);
    }

    /**
     * Wrapper pattern shared by several commands: the ParameterSet overload builds the verb or
     * returns null, and only a non-null verb is added to the script.
     */
    private void processAddPackage(final MarlieScript script) {
        MarlieDownloadAddPackageVerb command = processAddPackage(getParameterSet());
        if(command != null) {
            script.add(command);
        }
    }

    /**
     * Reads six parameters in a fixed order; the first missing one is logged through failToFind
     * and null is returned.
     */
    private MarlieDownloadAddPackageVerb processAddPackage(final ParameterSet paramSet) {

        ParameterSet.Parameter param = paramSet.getParameter("Package ID");
        if(param == null) {
            failToFind("Package ID", paramSet);
            return null;
        }
        String packageId = param.getValue();

        param = paramSet.getParameter("Package Size");
        if(param == null) {
            failToFind("Package Size", paramSet);
            return null;
        }
        // Long.parseLong throws NumberFormatException for a size such as 1.5MB, and nothing in
        // this class catches it.
        long packageSize = Long.parseLong(param.getValue());

        param = paramSet.getParameter("Reason Code");
        if(param == null) {
            failToFind("Reason Code", paramSet);
            return null;
        }
        String reasonCode = param.getValue();

        param = paramSet.getParameter("Transfer Type");
        if(param == null) {
            failToFind("Transfer Type", paramSet);
            return null;
        }
        // Transfer Type is converted by TransferType.getInstance, while Package ID, Reason Code,
        // Transfer Location and Transfer Parameters pass through as plain strings.
        TransferType transferType = TransferType.getInstance(param.getValue());

        param = paramSet.getParameter("Transfer Location");
        if(param == null) {
            failToFind("Transfer Location", paramSet);
            return null;
        }
        String transferLocation = param.getValue();

        param = paramSet.getParameter("Transfer Parameters");
        if(param == null) {
            failToFind("Transfer Parameters", paramSet);
            return null;
        }
        String transferParameters = param.getValue();

        // The device id is computed only after all six required parameters are found, and the verb
        // takes isIgnorePermission but no ignoreError flag.
        DeviceId deviceId = computeDeviceId(paramSet);

        MarlieDownloadAddPackageVerb command
                = new MarlieDownloadAddPackageVerb(getSerialNumber(), deviceId, isIgnorePermission(),
                                                   packageId, packageSize, reasonCode, transferType,
                                                   transferLocation, transferParameters);
        command.setComment(getComment());

        return command;
    }

    /**
     * Needs no parameter beyond device-id and passes this verb's own ignoreError and
     * ignorePermission. The cancel bonus, cancel comm change and option config authorize and
     * cancel builders follow the same shape without setting a comment.
     */
    private void processAuthorizeCommChange(final MarlieScript script) {
        ParameterSet paramSet = getParameterSet();
        DeviceId deviceId = computeDeviceId(paramSet);
        script.add(new MarlieCommConfigAuthorizeCommChangeVerb(getSerialNumber(),
                                                               deviceId, isIgnoreError(), isIgnorePermission()));
    }

    private void processCancelBonusAward(final MarlieScript script) {
        ParameterSet paramSet = getParameterSet();
        DeviceId deviceId = computeDeviceId(paramSet);
        script.add(new MarlieBonusCancelBonusAwardVerb(getSerialNumber(),
                                                       deviceId, isIgnoreError(), isIgnorePermission()));
    }

    private void processCancelCommChange(final MarlieScript script) {
        ParameterSet paramSet = getParameterSet();
        DeviceId deviceId = computeDeviceId(paramSet);
        script.add(new MarlieCommConfigCancelCommChangeVerb(getSerialNumber(),
                                                            deviceId, isIgnoreError(), isIgnorePermission()));
    }

    /**
     * Feature and Parameter are both required and passed through as strings, in that order. The
     * verb receives this verb's own ignoreError rather than a fixed true.
     */
    private void processGatRunSpecialFunction(final MarlieScript script) {
        ParameterSet paramSet = getParameterSet();

        ParameterSet.Parameter param = paramSet.getParameter("Feature");
        if(param == null) {
            failToFind("Feature", paramSet);
            return;
        }
        String feature = param.getValue();

        param = paramSet.getParameter("Parameter");
        if(param == null) {
            failToFind("Parameter", paramSet);
            return;
        }
        String parameter = param.getValue();

        DeviceId deviceId = computeDeviceId(paramSet);
        script.add(new MarlieGatRunSpecialFunctionVerb(getSerialNumber(), deviceId,
                                                       isIgnoreError(), isIgnorePermission(),
                                                       feature, parameter));
    }

    private void processGatVerificationStatus(final MarlieScript script) {
        ParameterSet paramSet = getParameterSet();

        ParameterSet.Parameter param = paramSet.getParameter("Verification ID");
        if(param == null) {
            failToFind("Verification ID", paramSet);
            return;
        }
        // Verification ID must parse as a long. Text such as V-12 makes Long.parseLong throw
        // NumberFormatException, which propagates out of toScript.
        long verificationId = Long.parseLong(param.getValue());
        DeviceId deviceId = computeDeviceId(paramSet);
        script.add(new MarlieGatGetVerificationStatusVerb(getSerialNumber(), deviceId,
                                                          isIgnoreError(), isIgnorePermission(),
                                                          verificationId));
    }

    private void processGetSpecialFunctions(final MarlieScript script) {
        MarlieGatGetSpecialFunctions command = processGetSpecialFunctions(getParameterSet());
        if(command != null) {
            script.add(command);
        }
    }

    /**
     * Passes a fixed true where the authorize and cancel builders pass isIgnoreError(). It also
     * sets this verb's comment, which those builders do not.
     */
    private MarlieGatGetSpecialFunctions processGetSpecialFunctions(final ParameterSet paramSet) {
        DeviceId deviceId = computeDeviceId(paramSet);

        MarlieGatGetSpecialFunctions command
                = new MarlieGatGetSpecialFunctions(getSerialNumber(), deviceId,
                                                   true, isIgnorePermission());
        command.setComment(getComment());
        return command;
    }

    /**
     * Every input except Key Off Type has a default: missing or unparseable amounts become zero,
     * and a non-numeric Transaction ID becomes 1. The amounts are read and passed in the order
     * cashable, promo, non-cashable.
     */
    private void processHandpaySetRemoteKeyOff(final MarlieScript script) {
        ParameterSet paramSet = getParameterSet();

        DeviceId deviceId = computeDeviceId(paramSet);
        long transactionId = calculateTransactionId(paramSet);
        G2sMeterValue cashable = calculateMeterValue(paramSet, "Key Off Cashable Amount");
        G2sMeterValue promo = calculateMeterValue(paramSet, "Key Off Promo Amount");
        G2sMeterValue nonCash = calculateMeterValue(paramSet, "Key Off Non-Cashable Amount");
        KeyOffType keyOffType = computeKeyOffType(paramSet);

        script.add(new MarlieHandpaySetRemoteKeyOffVerb(getSerialNumber(), deviceId,
                                                        isIgnoreError(), isIgnorePermission(),
                                                        transactionId, keyOffType,
                                                        cashable, promo, nonCash));
    }

    /**
     * Requires six parameters, checked in the order listed. ID Reader Type and ID Restriction go
     * through their getInstance methods, and Message Duration parses as a long. They reach the
     * verb in a different order than they are read, so edits must follow the constructor
     * signature.
     */
    private void processInformedPlayerSetIpMessage(final MarlieScript script) {
        ParameterSet paramSet = getParameterSet();

        ParameterSet.Parameter param = paramSet.getParameter("ID Number");
        if(param == null) {
            failToFind("ID Number", paramSet);
            return;
        }
        String idNumber = param.getValue();

        param = paramSet.getParameter("ID Reader Type");
        if(param == null) {
            failToFind("ID Reader Type", paramSet);
            return;
        }
        IdReaderType idReaderType = IdReaderType.getInstance(param.getValue());

        param = paramSet.getParameter("ID Restriction");
        if(param == null) {
            failToFind("ID Restriction", paramSet);
            return;
        }
        IDRestriction idRestriction = IDRestriction.getInstance(param.getValue());

        param = paramSet.getParameter("Message Duration");
        if(param == null) {
            failToFind("Message Duration", paramSet);
            return;
        }
        long messageDuration = Long.parseLong(param.getValue());

        param = paramSet.getParameter("Player ID");
        if(param == null) {
            failToFind("Player ID", paramSet);
            return;
        }
        String playerId = param.getValue();

        param = paramSet.getParameter("Text Message");
        if(param == null) {
            failToFind("Text Message", paramSet);
            return;
        }
        String textMessage = param.getValue();

        DeviceId deviceId = computeDeviceId(paramSet);

        MarlieInformedPlayerSetIpMessageVerb command
                = new MarlieInformedPlayerSetIpMessageVerb(getSerialNumber(), deviceId, true, isIgnorePermission(),
                                                           idRestriction, messageDuration, textMessage,
                                                           idNumber, idReaderType, playerId);
        command.setComment(getComment());
        script.add(command);
    }

    private void processJoinMulticast(final MarlieScript script) {
        MarlieCommunicationsJoinMcast command = processJoinMulticast(getParameterSet());
        if(command != null) {
            script.add(command);
        }
    }

    /**
     * Computes device-id before any checks, unlike processAddPackage. All four multicast
     * parameters are required. Multicast Device ID goes straight to DeviceId.getInstance, without
     * the keyword matching that computeDeviceId applies to device-id.
     */
    private MarlieCommunicationsJoinMcast processJoinMulticast(final ParameterSet paramSet) {
        DeviceId deviceId = computeDeviceId(paramSet);

        ParameterSet.Parameter param = paramSet.getParameter("Multicast Device Class");
        if(param == null) {
            failToFind("Multicast Device Class", paramSet);
            return null;
        }
        DeviceClass multicastDeviceClass = DeviceClass.getInstance(param.getValue());

        param = paramSet.getParameter("Multicast Device ID");
        if(param == null) {
            failToFind("Multicast Device ID", paramSet);
            return null;
        }
        DeviceId multicastDeviceId = DeviceId.getInstance(param.getValue());

        param = paramSet.getParameter("Multicast ID");
        if(param == null) {
            failToFind("Multicast ID", paramSet);
            return null;
        }
        MulticastId multicastId = new MulticastId(param.getValue());

        param = paramSet.getParameter("Multicast Location");
        if(param == null) {
            failToFind("Multicast Location", paramSet);
            return null;
        }
        MulticastLocation multicastLocation = new MulticastLocation(param.getValue());

        MarlieCommunicationsJoinMcast command
                = new MarlieCommunicationsJoinMcast(getSerialNumber(), deviceId,
                                          true, isIgnorePermission(),
                                          multicastDeviceClass, multicastDeviceId,
                                          multicastId, multicastLocation);
        command.setComment(getComment());

        return command;
    }

    private void processLeaveMulticast(final MarlieScript script) {
        MarlieCommunicationsLeaveMcast command = processLeaveMulticast(getParameterSet());
        if(command != null) {
            script.add(command);
        }
    }

    /**
     * Follows processJoinMulticast step for step but has no Multicast Location parameter.
     * Device-id is again computed before the required parameters are checked.
     */
    private MarlieCommunicationsLeaveMcast processLeaveMulticast(final ParameterSet paramSet) {
        DeviceId deviceId = computeDeviceId(paramSet);

        ParameterSet.Parameter param = paramSet.getParameter("Multicast Device Class");
        if(param == null) {
            failToFind("Multicast Device Class", paramSet);
            return null;
        }
        DeviceClass multicastDeviceClass = DeviceClass.getInstance(param.getValue());

        param = paramSet.getParameter("Multicast Device ID");
        if(param == null) {
            failToFind("Multicast Device ID", paramSet);
            return null;
        }

        DeviceId multicastDeviceId = DeviceId.getInstance(param.getValue());

        param = paramSet.getParameter("Multicast ID");
        if(param == null) {
            failToFind("Multicast ID", paramSet);
            return null;
        }
        MulticastId multicastId = new MulticastId(param.getValue());

        MarlieCommunicationsLeaveMcast command
                = new MarlieCommunicationsLeaveMcast(getSerialNumber(), deviceId, true, isIgnorePermission(),
                                                     multicastDeviceClass, multicastDeviceId, multicastId);
        command.setComment(getComment());

        return command;
    }

    /**
     * Looks up the load-content component named by Selected Load Content; a missing parameter or
     * component returns null after a warning. Unlike the subscription and option change builders,
     * it keeps the device id from computeDeviceId instead of forcing ALL_DEVICES.
     */
    private MarlieMediaDisplayLoadContentVerb processLoadContent(final G2SSchemaVersion schemaVersion, final ParameterSet paramSet) {
        ParameterSet.Parameter param = paramSet.getParameter("Selected Load Content");
        if(param == null) {
            LoggerFacade.warnf("Failed to find loadContent parameter: %s", paramSet.getParameters());
            return null;
        }

        MediaDisplayLoadContentComponentMetadata metadata
                                = MediaDisplayLoadContentComponentMetadata.getInstanceByFileName(schemaVersion, param.getValue());
        if(metadata == null) {
            LoggerFacade.warnf("Failed to find Load Content Component with name : %s [config dir=%s]",
                               param.getValue(), MediaDisplayLoadContentComponentMetadata.getComponentDir());
            return null;
        }

        DeviceId deviceId = computeDeviceId(paramSet);

        MarlieMediaDisplayLoadContentVerb command
                = new MarlieMediaDisplayLoadContentVerb(getSerialNumber(),
                                                        deviceId, true, isIgnorePermission(),
                                                        MediaDisplayLoadContentComponentMetadata.getComponentDir() + File.separator + metadata.getAbsoluteFileName());
        command.setComment(getComment());

        return command;
    }

    private void processLoadContent(final MarlieScript script, final G2SSchemaVersion schemaVersion) {
        MarlieMediaDisplayLoadContentVerb command = processLoadContent(schemaVersion, getParameterSet());
        if(command != null) {
            script.add(command);
        }
    }

    private void processOptionConfigAuthorizeOptionChange(final MarlieScript script) {
        ParameterSet paramSet = getParameterSet();
        DeviceId deviceId = computeDeviceId(paramSet);
        script.add(new MarlieOptionConfigAuthorizeOptionChangeVerb(getSerialNumber(), deviceId,
                                                                   isIgnoreError(), isIgnorePermission()));
    }

    private void processOptionConfigCancelOptionChange(final MarlieScript script) {
        ParameterSet paramSet = getParameterSet();
        DeviceId deviceId = computeDeviceId(paramSet);
        script.add(new MarlieOptionConfigCancelOptionChangeVerb(getSerialNumber(), deviceId,
                                                                isIgnoreError(), isIgnorePermission()));
    }

    /**
     * Runs only when the schema's command set knows getMeterDeltaSub for the player class;
     * otherwise it warns with the schema label and adds nothing. The config name is taken from the
     * first parameter whatever its name, so the order of parameters matters here.
     */
    private void processPlayerGetMeterDeltaSub(final MarlieScript script, final G2SSchemaVersion schemaVersion) {
        if(!schemaVersion.getCommandSet().isKnownCommand(DeviceClass.PLAYER, "getMeterDeltaSub")) {
            LoggerFacade.warnf("getMeterDeltaSub is not defined for this schema %s.", schemaVersion.getLabel());
            return;
        }

        // A null first parameter, as with an empty parameter set, ends here with a warning that
        // prints the whole set.
        ParameterSet.Parameter param = getParameterSet().getFirst();
        if(param == null) {
            LoggerFacade.warnf("Failed to find getMeterDeltaSub parameter: %s", getParameterSet());
            return;
        }

        MeterDeltaSubscriptionConfigMetadata metadata
                = MeterDeltaSubscriptionConfigMetadata.getInstanceByFileName(schemaVersion, param.getValue());
        if(metadata == null) {
            LoggerFacade.warnf("Failed to find Meter Delta Subscription Config with name : %s", param.getValue());
            return;
        }
        try {
            // readConfig runs before the verb is built, so a config that cannot be read is logged
            // below and no verb is added.
            metadata.readConfig();

            MarliePlayerGetMeterDeltaSubVerb command
                    = new MarliePlayerGetMeterDeltaSubVerb(getSerialNumber(),
                                                           DeviceId.ALL_DEVICES,
                                                           true,
                                                           isIgnorePermission(),
                                                           MeterDeltaSubscriptionConfigMetadata.getComponentDir() + File.separator + metadata.getAbsoluteFileName());
            command.setComment(getComment());
            script.add(command);
        } catch(Exception e) {
            LoggerFacade.errorf(e, "Failed to create MarliePlayerGetMeterDeltaSubVerb command");
        }
    }

    /**
     * Mirror of processPlayerGetMeterDeltaSub for setMeterDeltaSub, with the same schema check,
     * first-parameter lookup and readConfig step, and ALL_DEVICES as the target.
     */
    private void processPlayerSetMeterDeltaSub(final MarlieScript script, final G2SSchemaVersion schemaVersion) {
        if(!schemaVersion.getCommandSet().isKnownCommand(DeviceClass.PLAYER, "setMeterDeltaSub")) {
            LoggerFacade.warnf("setMeterDeltaSub is not defined for this schema %s.", schemaVersion.getLabel());
            return;
        }

        ParameterSet.Parameter param = getParameterSet().getFirst();
        if(param == null) {
            LoggerFacade.warnf("Failed to find setMeterDeltaSub parameter: %s", getParameterSet());
            return;
        }

        MeterDeltaSubscriptionConfigMetadata metadata
                = MeterDeltaSubscriptionConfigMetadata.getInstanceByFileName(schemaVersion, param.getValue());
        if(metadata == null) {
            LoggerFacade.warnf("Failed to find Meter Delta Subscription Config with name : %s", param.getValue());
            return;
        }
        try {
            metadata.readConfig();

            MarliePlayerSetMeterDeltaSubVerb command
                    = new MarliePlayerSetMeterDeltaSubVerb(getSerialNumber(),
                                                           DeviceId.ALL_DEVICES,
                                                           true,
                                                           isIgnorePermission(),
                                                           MeterDeltaSubscriptionConfigMetadata.getComponentDir() + File.separator + metadata.getAbsoluteFileName());

            command.setComment(getComment());
            script.add(command);
        } catch(Exception e) {
            LoggerFacade.errorf(e, "Failed to create MarliePlayerSetMeterDeltaSubVerb command");
        }
    }

    private void processReleaseContent(final MarlieScript script) {
        MarlieMediaDisplayReleaseContentVerb command = processReleaseContent(getParameterSet());
        if(command != null) {
            script.add(command);
        }
    }

    /**
     * A missing Content ID returns null after a warning. A non-numeric one throws
     * NumberFormatException from Long.parseLong, after the device id has already been computed.
     */
    private MarlieMediaDisplayReleaseContentVerb processReleaseContent(final ParameterSet paramSet) {
        ParameterSet.Parameter param = paramSet.getParameter("Content ID");
        if(param == null) {
            LoggerFacade.warnf("Failed to find releaseContent parameter: %s", paramSet.getParameters());
            return null;
        }

        DeviceId deviceId = computeDeviceId(paramSet);
        long contentId = Long.parseLong(param.getValue());

        MarlieMediaDisplayReleaseContentVerb command
            = new MarlieMediaDisplayReleaseContentVerb(getSerialNumber(),
                                          deviceId, true, isIgnorePermission(), contentId);
        command.setComment(getComment());
        return command;
    }

    private void processSetActiveContent(final MarlieScript script) {
        MarlieMediaDisplaySetActiveContentVerb command = processSetActiveContent(getParameterSet());
        if(command != null) {
            script.add(command);
        }
    }

    /**
     * Same structure as processReleaseContent: a required numeric Content ID, device-id from
     * computeDeviceId, and a fixed true for the third verb argument.
     */
    private MarlieMediaDisplaySetActiveContentVerb processSetActiveContent(final ParameterSet paramSet) {
        ParameterSet.Parameter param = paramSet.getParameter("Content ID");
        if(param == null) {
            LoggerFacade.warnf("Failed to find setActiveContent parameter: %s", paramSet.getParameters());
            return null;
        }
        DeviceId deviceId = computeDeviceId(paramSet);
        long contentId = Long.parseLong(param.getValue());

        MarlieMediaDisplaySetActiveContentVerb command
            = new MarlieMediaDisplaySetActiveContentVerb(getSerialNumber(),
                                            deviceId, true, isIgnorePermission(), contentId);
        command.setComment(getComment());
        return command;
    }

    private void processSetBonusAward(final MarlieScript script) {
        MarlieBonusSetBonusAwardVerb command = processSetBonusAward(getParameterSet());
        if(command != null) {
            script.add(command);
        }
    }

    /**
     * Four required parameters. The award amount goes through G2sMeterValue.getInstance on the raw
     * text, Credit Type through CreditType.getInstance, and Message Duration through
     * Long.parseLong.
     */
    private MarlieBonusSetBonusAwardVerb processSetBonusAward(final ParameterSet paramSet) {
        ParameterSet.Parameter param = paramSet.getParameter("Bonus Award Amount");
        if(param == null) {
            failToFind("Bonus Award Amount", paramSet);
            return null;
        }
        G2sMeterValue bonusAwardAmount = G2sMeterValue.getInstance(param.getValue());

        param = paramSet.getParameter("Credit Type");
        if(param == null) {
            failToFind("Credit Type", paramSet);
            return null;
        }
        CreditType creditType = CreditType.getInstance(param.getValue());

        param = paramSet.getParameter("Text Message");
        if(param == null) {
            failToFind("Text Message", paramSet);
            return null;
        }
        String textMessage = param.getValue();

        param = paramSet.getParameter("Message Duration");
        if(param == null) {
            failToFind("Message Duration", paramSet);
            return null;
        }
        long messageDuration = Long.parseLong(param.getValue());
        DeviceId deviceId = computeDeviceId(paramSet);

        MarlieBonusSetBonusAwardVerb command
                = new MarlieBonusSetBonusAwardVerb(getSerialNumber(), deviceId, true, isIgnorePermission(),
                                                   bonusAwardAmount, creditType, textMessage, messageDuration);
        command.setComment(getComment());

        return command;
    }

    /**
     * Seven required parameters, checked in order from Multicast ID to Message Duration. Message
     * Duration uses Integer.parseInt here, so 3000000000 throws NumberFormatException, while
     * processSetBonusAward accepts it as a long. The multicast verb takes no ignorePermission
     * argument.
     */
    private void processSetBonusMessageMulticast(final MarlieScript script) {
        ParameterSet paramSet = getParameterSet();

        ParameterSet.Parameter param = paramSet.getParameter("Multicast ID");
        if(param == null) {
            failToFind("Multicast ID", paramSet);
            return;
        }
        MulticastId multicastId = new MulticastId(param.getValue());

        param = paramSet.getParameter("ID Number");
        if(param == null) {
            failToFind("ID Number", paramSet);
            return;
        }
        String idNumber = param.getValue();

        param = paramSet.getParameter("ID Reader Type");
        if(param == null) {
            failToFind("ID Reader Type", paramSet);
            return;
        }
        IdReaderType idReaderType = IdReaderType.getInstance(param.getValue());

        param = paramSet.getParameter("ID Restriction");
        if(param == null) {
            failToFind("ID Restriction", paramSet);
            return;
        }
        IDRestriction idRestriction = IDRestriction.getInstance(param.getValue());

        param = paramSet.getParameter("Player ID");
        if(param == null) {
            failToFind("Player ID", paramSet);
            return;
        }
        String playerId = param.getValue();

        param = paramSet.getParameter("Text Message");
        if(param == null) {
            failToFind("Text Message", paramSet);
            return;
        }
        String textMessage = param.getValue();

        param = paramSet.getParameter("Message Duration");
        if(param == null) {
            failToFind("Message Duration", paramSet);
            return;
        }
        int messageDuration = Integer.parseInt(param.getValue());

        DeviceId deviceId =computeDeviceId(paramSet);

        MarlieBonusSetBonusMessageMulticastVerb command
                = new MarlieBonusSetBonusMessageMulticastVerb(getSerialNumber(), deviceId, true, multicastId,
                                                              idNumber, idReaderType, idRestriction, messageDuration,
                                                              playerId, textMessage);
        command.setComment(getComment());
        script.add(command);
    }

    /**
     * Host Carry Over is parsed to a long and then handed to G2sMeterValue.getInstance. A whole
     * number such as 1500 works, while 1.5 throws NumberFormatException from Long.parseLong.
     */
    private void processSetCarryOver(final MarlieScript script) {
        ParameterSet paramSet = getParameterSet();

        ParameterSet.Parameter param = paramSet.getParameter("Host Carry Over");
        if(param == null) {
            failToFind("Host Carry Over", paramSet);
            return;
        }
        G2sMeterValue hostCarryOver = G2sMeterValue.getInstance(Long.parseLong(param.getValue()));

        DeviceId deviceId = computeDeviceId(paramSet);

        script.add(new MarliePlayerSetCarryOverVerb(getSerialNumber(), deviceId,
                                                    isIgnoreError(), isIgnorePermission(),
                                                    hostCarryOver));
    }

    /**
     * Looks up the component named by Name of Set Comm Config Component; a missing parameter or
     * component logs a warning and adds nothing. The verb targets ALL_DEVICES regardless of
     * device-id and, unlike the option change builder, passes this verb's own ignoreError.
     */
    private void processSetCommChange(final MarlieScript script, final G2SSchemaVersion schemaVersion) {
        ParameterSet paramSet = getParameterSet();

        ParameterSet.Parameter param = paramSet.getParameter("Name of Set Comm Config Component");
        if(param == null) {
            LoggerFacade.warnf("Failed to find setCommChange parameter: %s", paramSet.getParameters());
            return;
        }
        SetCommChangeComponentMetadata metadata
                = SetCommChangeComponentMetadata.getInstanceByFileName(schemaVersion, param.getValue());
        if(metadata == null) {
            LoggerFacade.warnf("Failed to find Set Comm Change Component with name : %s [config dir=%s]",
                               param.getValue(), SetCommChangeComponentMetadata.getComponentDir());
            return;
        }
        MarlieCommConfigSetCommChangeVerb command
                = new MarlieCommConfigSetCommChangeVerb(getSerialNumber(),
                                          DeviceId.ALL_DEVICES,
                                          isIgnoreError(), isIgnorePermission(),
                                          SetCommChangeComponentMetadata.getComponentDir() + File.separator + metadata.getAbsoluteFileName());
        command.setComment(getComment());
        script.add(command);
    }

    /**
     * Five required parameters. Override Award and Override Target parse as int, Override
     * Increment becomes a meter value from its text, and Override Start and Override End pass
     * through unparsed.
     */
    private void processSetCountdownOverride(final MarlieScript script) {
        ParameterSet paramSet = getParameterSet();

        ParameterSet.Parameter param = paramSet.getParameter("Override Award");
        if(param == null) {
            failToFind("Override Award", paramSet);
            return;
        }
        int overrideAward = Integer.parseInt(param.getValue());

        param = paramSet.getParameter("Override Increment");
        if(param == null) {
            failToFind("Override Increment", paramSet);
            return;
        }
        G2sMeterValue overrideIncrement = G2sMeterValue.getInstance(param.getValue());

        param = paramSet.getParameter("Override Target");
        if(param == null) {
            failToFind("Override Target", paramSet);
            return;
        }
        int overrideTarget = Integer.parseInt(param.getValue());

        param = paramSet.getParameter("Override Start");
        if(param == null) {
            failToFind("Override Start", paramSet);
            return;
        }
        String overrideStart = param.getValue();

        param = paramSet.getParameter("Override End");
        if(param == null) {
            failToFind("Override End", paramSet);
            return;
        }
        String overrideEnd = param.getValue();

        DeviceId deviceId = computeDeviceId(paramSet);

        MarliePlayerSetCountdownOverrideVerb command
                = new MarliePlayerSetCountdownOverrideVerb(getSerialNumber(),
                                              deviceId, true, isIgnorePermission(),
                                              overrideAward, overrideIncrement, overrideTarget,
                                              overrideStart, overrideEnd);
        command.setComment(getComment());

        script.add(command);
    }

    /**
     * Same as processSetCountdownOverride with a leading required Multicast ID. The multicast verb
     * takes no ignorePermission argument.
     */
    private void processSetCountdownOverrideMulticast(final MarlieScript script) {
        ParameterSet paramSet = getParameterSet();

        ParameterSet.Parameter param = paramSet.getParameter("Multicast ID");
        if(param == null) {
            failToFind("Multicast ID", paramSet);
            return;
        }
        MulticastId multicastId = new MulticastId(param.getValue());

        param = paramSet.getParameter("Override Award");
        if(param == null) {
            failToFind("Override Award", paramSet);
            return;
        }
        int overrideAward = Integer.parseInt(param.getValue());

        param = paramSet.getParameter("Override Increment");
        if(param == null) {
            failToFind("Override Increment", paramSet);
            return;
        }
        G2sMeterValue overrideIncrement = G2sMeterValue.getInstance(param.getValue());

        param = paramSet.getParameter("Override Target");
        if(param == null) {
            failToFind("Override Target", paramSet);
            return;
        }
        int overrideTarget = Integer.parseInt(param.getValue());

        param = paramSet.getParameter("Override Start");
        if(param == null) {
            failToFind("Override Start", paramSet);
            return;
        }
        String overrideStart = param.getValue();

        param = paramSet.getParameter("Override End");
        if(param == null) {
            failToFind("Override End", paramSet);
            return;
        }
        String overrideEnd = param.getValue();

        DeviceId deviceId = computeDeviceId(paramSet);

        MarliePlayerSetCountdownOverrideMulticastVerb command
                = new MarliePlayerSetCountdownOverrideMulticastVerb(getSerialNumber(),
                                              deviceId, true, multicastId, overrideAward,
                                              overrideIncrement, overrideTarget,
                                              overrideStart, overrideEnd);
        command.setComment(getComment());
        script.add(command);
    }

    /**
     * Declares throws Exception, but createSetEventSub reports failure by returning null, which
     * adds nothing to the script.
     */
    private void processSetEventSub(final MarlieScript script, final G2SSchemaVersion schemaVersion) throws Exception {
        MarlieEventHandlerSetEventSubVerb command = createSetEventSub(schemaVersion, getParameterSet());
        if(command != null) {
            script.add(command);
        }
    }

    /**
     * Host Point Award must be a whole number that fits a long, for example 250. It is converted
     * to a meter value through the long overload of getInstance.
     */
    private void processSetHostPoints(final MarlieScript script) {
        ParameterSet paramSet = getParameterSet();

        ParameterSet.Parameter param = paramSet.getParameter("Host Point Award");
        if(param == null) {
            failToFind("Host Point Award", paramSet);
            return;
        }
        G2sMeterValue hostPointAward = G2sMeterValue.getInstance(Long.parseLong(param.getValue()));

        DeviceId deviceId = computeDeviceId(paramSet);
        script.add(new MarliePlayerSetHostPointsVerb(getSerialNumber(), deviceId,
                                                     isIgnoreError(), isIgnorePermission(),
                                                     hostPointAward));
    }

    /**
     * Takes the first parameter as the subscription name, whatever its name, and checks that the
     * metadata exists. It then calls readConfig before building the verb, so an exception from
     * readConfig or from the constructor is logged and nothing is added.
     */
    private void processSetMeterSub(final MarlieScript script, final G2SSchemaVersion schemaVersion) {
        ParameterSet.Parameter param = getParameterSet().getFirst();
        if(param == null) {
            LoggerFacade.warnf("Failed to find setMeterSub parameter: %s", getParameterSet());
            return;
        }

        MeterSubscriptionConfigMetadata metadata
                        = MeterSubscriptionConfigMetadata.getInstanceByFileName(schemaVersion, param.getValue());
        if(metadata == null) {
            LoggerFacade.warnf("Failed to find Meter Subscription Config with name : %s", param.getValue());
            return;
        }
        try {
            metadata.readConfig();

            MarlieMetersSetMeterSubVerb command
                    = new MarlieMetersSetMeterSubVerb(getSerialNumber(),
                                         DeviceId.ALL_DEVICES,
                                         true,
                                         MeterSubscriptionConfigMetadata.getComponentDir() + File.separator + metadata.getAbsoluteFileName());
            command.setComment(getComment());
            script.add(command);

        } catch(Exception e) {
            LoggerFacade.errorf(e, "Failed to create MarlieMetersSetMeterSubVerb command");
        }
    }

    /**
     * Looks up the option change component named by Name of Set Option Change Component and
     * returns null after a warning if it is missing. The verb targets ALL_DEVICES and passes a
     * fixed true as its third argument instead of isIgnoreError().
     */
    private MarlieOptionConfigSetOptionChangeVerb processSetOptionChange(final G2SSchemaVersion schemaVersion,
                                                                         final ParameterSet paramSet) {
        ParameterSet.Parameter param = paramSet.getParameter("Name of Set Option Change Component");
        if(param == null) {
            LoggerFacade.warnf("Failed to find setOptionChange parameter: %s", paramSet.getParameters());
            return null;
        }
        SetOptionChangeComponentMetadata metadata
                = SetOptionChangeComponentMetadata.getInstanceByFileName(schemaVersion, param.getValue());
        if(metadata == null) {
            LoggerFacade.warnf("Failed to find Set Option Change Component with name : %s [config dir=%s]",
                               param.getValue(), SetOptionChangeComponentMetadata.getComponentDir());
            return null;
        }
        MarlieOptionConfigSetOptionChangeVerb command
                = new MarlieOptionConfigSetOptionChangeVerb(getSerialNumber(),
                                          DeviceId.ALL_DEVICES, true, isIgnorePermission(),
                                          SetOptionChangeComponentMetadata.getComponentDir() + File.separator + metadata.getAbsoluteFileName());
        command.setComment(getComment());
        return command;
    }

    private void processSetOptionChange(final MarlieScript script, final G2SSchemaVersion schemaVersion) {
        MarlieOptionConfigSetOptionChangeVerb command = processSetOptionChange(schemaVersion, getParameterSet());
        if(command != null) {
            script.add(command);
        }
    }

    /**
     * Needs the same seven parameters as processSetBonusMessageMulticast, checked in the same
     * order, with Message Duration parsed as an int. The verb receives them in a different order,
     * so any edit has to follow the constructor signature.
     */
    private void processSetPlayerMessageMulticast(final MarlieScript script) {
        ParameterSet paramSet = getParameterSet();

        ParameterSet.Parameter param = paramSet.getParameter("Multicast ID");
        if(param == null) {
            failToFind("Multicast ID", paramSet);
            return;
        }
        MulticastId multicastId = new MulticastId(param.getValue());

        param = paramSet.getParameter("ID Number");
        if(param == null) {
            failToFind("ID Number", paramSet);
            return;
        }
        String idNumber = param.getValue();

        param = paramSet.getParameter("ID Reader Type");
        if(param == null) {
            failToFind("ID Reader Type", paramSet);
            return;
        }
        IdReaderType idReaderType = IdReaderType.getInstance(param.getValue());

        param = paramSet.getParameter("ID Restriction");
        if(param == null) {
            failToFind("ID Restriction", paramSet);
            return;
        }
        IDRestriction idRestriction = IDRestriction.getInstance(param.getValue());

        param = paramSet.getParameter("Player ID");
        if(param == null) {
            failToFind("Player ID", paramSet);
            return;
        }
        String playerId = param.getValue();

        param = paramSet.getParameter("Text Message");
        if(param == null) {
            failToFind("Text Message", paramSet);
            return;
        }
        String textMessage = param.getValue();

        param = paramSet.getParameter("Message Duration");
        if(param == null) {
            failToFind("Message Duration", paramSet);
            return;
        }
        int messageDuration = Integer.parseInt(param.getValue());

        DeviceId deviceId = computeDeviceId(paramSet);

        MarliePlayerSetPlayerMessageMulticastVerb command
                = new MarliePlayerSetPlayerMessageMulticastVerb(getSerialNumber(), deviceId, true, multicastId,
                                               idRestriction, messageDuration, textMessage, idNumber, idReaderType, playerId);
        command.setComment(getComment());
        script.add(command);
    }

    /**
     * All five parameters are required. Player Start and Player End stay text, Player Target and
     * Player Award parse as int, and Player Increment parses as a long converted to a meter value.
     */
    private void processSetPlayerOverride(final MarlieScript script) {
        ParameterSet paramSet = getParameterSet();

        ParameterSet.Parameter param = paramSet.getParameter("Player Start");
        if(param == null) {
            failToFind("Player Start", paramSet);
            return;
        }
        String playerStart = param.getValue();

        param = paramSet.getParameter("Player End");
        if(param == null) {
            failToFind("Player End", paramSet);
            return;
        }
        String playerEnd = param.getValue();

        param = paramSet.getParameter("Player Target");
        if(param == null) {
            failToFind("Player Target", paramSet);
            return;
        }
        int playerTarget = Integer.parseInt(param.getValue());

        param = paramSet.getParameter("Player Increment");
        if(param == null) {
            failToFind("Player Increment", paramSet);
            return;
        }
        G2sMeterValue playerIncrement = G2sMeterValue.getInstance(Long.parseLong(param.getValue()));

        param = paramSet.getParameter("Player Award");
        if(param == null) {
            failToFind("Player Award", paramSet);
            return;
        }
        int playerAward = Integer.parseInt(param.getValue());

        DeviceId deviceId =computeDeviceId(paramSet);

        script.add(new MarliePlayerSetPlayerOverrideVerb(getSerialNumber(), deviceId,
                                                         isIgnoreError(), isIgnorePermission(),
                                                         playerStart, playerEnd, playerTarget,
                                                         playerIncrement, playerAward));
    }

    /**
     * Point Balance must be a whole number parseable as a long, for example 1200.
     */
    private void processSetPointBalance(final MarlieScript script) {
        ParameterSet paramSet = getParameterSet();

        ParameterSet.Parameter param = paramSet.getParameter("Point Balance");
        if(param == null) {
            failToFind("Point Balance", paramSet);
            return;
        }
        G2sMeterValue pointBalance = G2sMeterValue.getInstance(Long.parseLong(param.getValue()));

        DeviceId deviceId = computeDeviceId(paramSet);
        script.add(new MarliePlayerSetPointBalanceVerb(getSerialNumber(), deviceId,
                                                       isIgnoreError(), isIgnorePermission(),
                                                       pointBalance));
    }

    /**
     * Converts the inherited parameter set to a map. Generic command verbs carry this map as their
     * attributes, including any device-id parameter the Element constructor added.
     */
    private Map<String, String> toAttributes() {
        return getParameterSet().toAttributes();
    }
}
