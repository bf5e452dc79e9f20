/*
 * Models a group of commands aimed at one device class. It is read from a "command-group" XML
 * element: "parameter" children go to the inherited parameter set and "command" children become
 * RshdCommandVerb entries. Every constructor leaves a "device-id" parameter. The XML constructor
 * adds it with the all-devices variable only when it is missing, the string constructors add it
 * outright, and the copy constructor gets it through the base copy. reconcile turns that parameter
 * into a DeviceIdReference for a DeviceReconciler. toScript maps the device id and emits one
 * MarlieCommandGroupVerb that every command writes itself into.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs.send;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCommentableVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdReconcilableComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieCommandGroupVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieCommandVerb;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * Equality and hashing use only the device class and the ordered commands. Comment and parameters
 * are ignored, so two groups that differ only in parameters compare equal.
 */
public final class RshdCommandGroupVerb extends RshdScriptComponent
        implements
        RshdParameterSupport,
        RshdReconcilableComponent,
        RshdCommentableVerb {

    public static final String ELEMENT_NAME = "command-group";   //$NON-NLS-1$

    /**
     * Order matters: equals compares by index, and toScript and toXml emit the commands in this
     * order.
     */
    private final List<RshdCommandVerb> commands;
    private String comment;
    /**
     * Kept as the facet string and turned into a DeviceClass through DeviceClass.getInstance
     * wherever one is needed, as in addParameter, reconcile and toScript.
     */
    private final String deviceClass;

    public RshdCommandGroupVerb(final DeviceClass deviceClass,
            final String comment) {
        this(deviceClass.getFacet(), comment);
    }

    @ClassUtil.NewInstanceConstructor
    public RshdCommandGroupVerb(final Element root) {
        super(ELEMENT_NAME, root);

        deviceClass = W3CUtils.getAttribute(root, "device-class");   //$NON-NLS-1$
        // A missing comment attribute becomes "", the same default that toXml passes when writing
        // the attribute.
        comment = W3CUtils.getAttribute(root, "comment", ""); //$NON-NLS-1$ //$NON-NLS-2$

        commands = new ArrayList<RshdCommandVerb>();
        // Children named anything other than "parameter" or "command" are skipped without notice.
        for (final Element element : W3CUtils.toElementIterator(root)) {
            if (element.getLocalName().equals("parameter")) {            //$NON-NLS-1$
                getParameterSet().add(element);
            }
            else if (element.getLocalName().equals("command")) {         //$NON-NLS-1$
                commands.add(new RshdCommandVerb(element));
            }
        }

        // A file without a device-id parameter gets the all-devices variable as its value, so
        // getDeviceIdRef finds a parameter rather than falling back to FIRST.
        if (getParameter("device-id") == null) {   //$NON-NLS-1$
            addParameter("device-id",                      //$NON-NLS-1$
                    CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES.getName(),
                    G2sCommandInfo.Parameter.ParameterType.DEVICE_ID);
        }
    }

    public RshdCommandGroupVerb(final String deviceClass) {
        this(deviceClass, "");   //$NON-NLS-1$
    }

    public RshdCommandGroupVerb(final String deviceClass,
            final String comment) {

        this.deviceClass = deviceClass;
        commands = new ArrayList<RshdCommandVerb>();
        this.comment = comment;

        // Added without a lookup, unlike the XML path, because no parameters have been read into
        // this new group.
        addParameter("device-id",                     //$NON-NLS-1$
                CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES.getName(),
                G2sCommandInfo.Parameter.ParameterType.DEVICE_ID);
    }

    /**
     * Copy constructor used by duplicate: commands are duplicated one by one, so edits to the
     * copy's list or its commands do not reach the original; the parameter set, with its
     * "device-id", is copied by the base constructor.
     */
    private RshdCommandGroupVerb(final RshdCommandGroupVerb verb) {
        super(verb);
        deviceClass = verb.deviceClass;
        commands = cloneCommands(verb);
        comment = verb.comment;
    }

    /**
     * There is no null or duplicate check, so adding the same instance twice makes it appear, and
     * be scripted, twice.
     */
    public void add(final RshdCommandVerb command) {
        commands.add(command);
    }

    /**
     * Add a new Parameter to the RshdParameterSet.
     *
     * @param pName
     *            the parameter name
     * @param value
     *            the parameter value
     * @param parameterType
     *            the parameter type
     *
     * @return the parameter just added
     */
    public ParameterSet.Parameter addParameter(final String pName,
            final String value,
            final G2sCommandInfo.Parameter.ParameterType parameterType) {

        // The value is passed twice, as the second and third constructor arguments, and the
        // parameter is bound to this group's device class.
        final ParameterSet.Parameter parameter = new ParameterSet.Parameter(pName, value, value,
                parameterType, DeviceClass.getInstance(deviceClass));
        getParameterSet().add(parameter);

        return parameter;
    }

    @Override
    public RshdScriptComponent duplicate() {
        return new RshdCommandGroupVerb(this);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RshdCommandGroupVerb)) {
            return false;
        }

        // A cheap device-class check and a size check come first, so the per-command comparison
        // runs only for groups of equal length.
        final RshdCommandGroupVerb verb = (RshdCommandGroupVerb) obj;
        if (!deviceClass.equals(verb.deviceClass)) {
            return false;
        }

        if (commands.size() != verb.commands.size()) {
            return false;
        }

        // Compared position by position, so the same commands in a different order make the groups
        // unequal.
        for (int i = 0; i < commands.size(); i++) {
            final RshdCommandVerb command1 = commands.get(i);
            final RshdCommandVerb command2 = verb.commands.get(i);

            if (!command1.equals(command2)) {
                return false;
            }
        }

        return true;
    }

    @Override
    @ClassUtil.InvokedByReflection
    public String getCommandName() {
        return "Command Group";   //$NON-NLS-1$
    }

    @ClassUtil.InvokedByReflection
    public Collection<RshdCommandVerb> getCommands() {
        // Returns a new list, so callers cannot add to or remove from the group's list, though the
        // command objects themselves are shared.
        return new ArrayList<RshdCommandVerb>(commands);
    }

    @ClassUtil.InvokedByReflection
    public String getComment() {
        return comment;
    }

    @ClassUtil.InvokedByReflection
    public String getDeviceClass() {
        return deviceClass;
    }

    @Override
    public int hashCode() {
        // Order-sensitive like equals. An empty group hashes to 17*37 + deviceClass.hashCode(),
        // that is 629 plus the string hash.
        int retval = 17;
        retval = retval * 37 + deviceClass.hashCode();
        for (final RshdCommandVerb command : commands) {
            retval = retval * 37 + command.hashCode();
        }
        return retval;
    }

    @Override
    public Collection<CaldaNixSmartHostDef.ReconciliationResult> reconcile(
            final G2SSchemaVersion schemaVersion,
            final CaldaNixSmartHostDef.VariableMap variableMap,
            final CaldaNixSmartHostDef.ReconciliationDeviceSource source) {

        // Resolves the device id target from the "device-id" parameter, or FIRST when there is
        // none, before reconciling against the variable map and device source.
        final DeviceIdReference deviceIdRef = getDeviceIdRef();
        final DeviceReconciler reconciler = new DeviceReconciler(this,
                getParameterSet(), deviceIdRef,
                DeviceClass.getInstance(deviceClass), variableMap, source);
        final CaldaNixSmartHostDef.ReconciliationResult result = reconciler.reconcile();

        // Always exactly one result, wrapped in a fixed-size list.
        return Arrays.asList(result);
    }

    /**
     * Clears only the commands; parameters, comment and device class are kept.
     */
    public void reset() {
        commands.clear();
    }

    @Override
    public void setComment(final String comment) {
        this.comment = comment;
    }

    @Override
    public String toDisplayable() {
        return "Command Group: " + deviceClass;   //$NON-NLS-1$
    }

    @Override
    public void toScript(final CaldaNixSmartHostDef.HostScript hostScript,
            final MarlieScript script,
            final G2SSchemaVersion schemaVersion,
            final boolean verbose) throws MarlieCommandVerb.MarlieCommandVerbException {

        // An empty group logs a warning and adds nothing to the script, so no empty Marlie group
        // is produced.
        if (commands.isEmpty()) {
            LoggerFacade.warnf("The command group is empty.  "    //$NON-NLS-1$
                    + "There is nothing to do.  "                 //$NON-NLS-1$
                    + "This command will not be added to the script."); //$NON-NLS-1$
            return;
        }

        final DeviceId deviceId = new DeviceIdMapper().mapDeviceId(hostScript,
                this);

        // create the command group verb
        final MarlieCommandGroupVerb commandGroup = new MarlieCommandGroupVerb(
                getSerialNumber(), DeviceClass.getInstance(deviceClass),
                deviceId, true,
                comment);

        // Each command writes itself into commandGroup with this group as context. The group joins
        // the script only after all commands succeed, so an exception from one command leaves the
        // script without the group.
        for (final RshdCommandVerb command : commands) {
            command.toScript(schemaVersion, hostScript, this, commandGroup);
        }
        script.add(commandGroup);
    }

    @Override
    public String toString() {
        return "RshdCommandGroupVerb( deviceClass="   //$NON-NLS-1$
        + deviceClass
        + ", commands=" + commands.size() //$NON-NLS-1$
        + ", params=" + getParameterSet().getSize()    //$NON-NLS-1$
        + " )"; //$NON-NLS-1$
    }

    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        // Writes attributes, then parameters, then commands, mirroring what the Element
        // constructor reads back.
        final XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
        addComponentAttributes(verb);
        verb.addAttribute("device-class", deviceClass);                            //$NON-NLS-1$
        verb.addAttribute("comment", comment, "");   //$NON-NLS-1$ //$NON-NLS-2$

        getParameterSet().toXml(verb);
        for (final RshdCommandVerb command : commands) {
            command.toXml(verb);
        }
    }

    protected DeviceIdReference getDeviceIdRef() {
        // FIRST is the fallback used only when no "device-id" parameter exists at call time.
        DeviceIdReference deviceIdRef = DeviceIdReference.FIRST;
        final ParameterSet.Parameter param = getParameter("device-id");                        //$NON-NLS-1$
        if (param != null) {
            deviceIdRef = new DeviceIdReference(param.getValue());
        }

        return deviceIdRef;
    }

    private List<RshdCommandVerb> cloneCommands(
            final RshdCommandGroupVerb commandGroup) {
        final List<RshdCommandVerb> result = new ArrayList<RshdCommandVerb>();
        for (final RshdCommandVerb command : commandGroup.commands) {
            // Each command is duplicated, so the copy owns its own command objects.
            result.add((RshdCommandVerb) command.duplicate());
        }
        return result;
    }

}
