package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.DeviceIdMapper;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.ParameterSet;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdParameterSupport;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieRunMacroVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * An {@link RshdScriptComponent} that runs a script by its name.
 */
public final class RshdRunScriptRunnerScriptVerb
        extends RshdScriptComponent
        implements RshdParameterSupport, RshdReconcilableComponent {

    /** Our element name. */
    public static final String ELEMENT_NAME = "run-script-runner-script";

    /** The user friendly label for the script. */
    private final String label;

    /** The script name. */
    private final String scriptName;

    /** The parameter set for the script. */
    private final ParameterSet parameterSet;

    /**
     * Constructs an instance of this class from the entry in the {@code .rshd} file.
     * @param root the root element to build from
     */
    @Deprecated
    @ClassUtil.NewInstanceConstructor
    public RshdRunScriptRunnerScriptVerb(final Element root) {
        // Older element that produces the same MarlieRunMacroVerb output as run-macro.
        super(ELEMENT_NAME, root);
        this.scriptName = W3CUtils.getAttribute(root, "script-name", "");
        this.label = W3CUtils.getAttribute(root, "label", "Default Label");
        this.parameterSet = new ParameterSet();
        for (Element entry : W3CUtils.toElementIterator(root)) {
            if (entry.getLocalName().equals("parameter")) {
                this.parameterSet.add(entry);
            }
        }

        // A device-id parameter is always guaranteed, defaulting to all devices, because toScript
        // maps the device id from it.
        if (getParameter("device-id") == null) {
            addParameter("device-id", CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES.getName(), "device-id");
        }
    }

    /**
     * Constructs an instance of this class.
     * @param scriptName the scriptName of the script
     * @param label the label for the script
     */
    public RshdRunScriptRunnerScriptVerb(final String scriptName, final String label) {
        // label is not checked for null, and toDisplayable calls isEmpty on it.
        ValidateUtils.notNull(scriptName);
        this.scriptName = scriptName;
        this.label = label;
        this.parameterSet = new ParameterSet();

        addParameter("device-id", CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES.getName(), "device-id");
    }

    /**
     * Constructs an instance of this class as a copy of another.
     * @param verb the instance to copy
     */
    private RshdRunScriptRunnerScriptVerb(final RshdRunScriptRunnerScriptVerb verb) {
        this.scriptName = verb.scriptName;
        this.label = verb.label;
        // A new ParameterSet is built from the source's set, so edits to one verb's parameters do
        // not change the other's set.
        this.parameterSet = new ParameterSet(verb.parameterSet);
    }

    /**
     * Produces a complete copy of this object. This is used when moving {@link RshdScriptComponent}
     * objects around and two references pointing to the same item in memory is unacceptable.
     * @return the duplicate of this object.
     */
    @Override
    public RshdScriptComponent duplicate() {
        return new RshdRunScriptRunnerScriptVerb(this);
    }

    /**
     * Provides a comparison between this class and any other object.
     * @param obj the object to compare ourselves with
     * @return {@code true} if they are equal, else {@code false}
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Identity is the script name only; the label and parameters are ignored by equals and
        // hashCode.
        if (getClass() != obj.getClass()) {
            return false;
        }

        RshdRunScriptRunnerScriptVerb other = (RshdRunScriptRunnerScriptVerb) obj;
        return this.scriptName.equals(other.scriptName);
    }

    /**
     * Retrieves the human-friendly name of the command.
     * @return the command name
     */
    @Override
    @ClassUtil.InvokedByReflection
    public String getCommandName() {
        // Unlike RshdRunMacroVerb, the command name includes the script name.
        return "Macro " + this.scriptName;
    }

    /**
     * Retrieves the user friendly label of the script.
     * @return the user friendly label of the script
     */
    @ClassUtil.InvokedByReflection
    public String getLabel() {
        return this.label;
    }

    /**
     * Retrieves the script name.
     * @return the script name
     */
    @ClassUtil.InvokedByReflection
    public String getScriptName() {
        return this.scriptName;
    }

    /**
     * Produces a hash code for this instance. This is needed as {@link #equals(Object)} has been
     * over ridden.
     * @return the calculated hash code
     */
    @Override
    public int hashCode() {
        int retval = 17;
        retval = retval * 37 + this.scriptName.hashCode();
        return retval;
    }

    /**
     * Produces a textual representation of the component.
     * @return the component display name
     */
    @Override
    public String toDisplayable() {
        UberStringBuilder sb = new UberStringBuilder();
        sb.append("Run Macro");
        if (!getLabel().isEmpty()) {
            sb.append(": " + getLabel() + " (" + this.scriptName + ")");
        }
        return sb.toString();
    }

    /**
     * Generates the code lines for this component.
     * @param hostScript the {@link CaldaNixSmartHostDef.HostScript} being targeted
     * @param script the script to append to
     * @param schemaVersion the schema version to produce the code for
     * @param verbose {@code true} if verbose code is to be produced
     * @throws Exception on code generation error
     */
    @Override
    public void toScript(
            final CaldaNixSmartHostDef.HostScript hostScript,
            final MarlieScript script,
            final G2SSchemaVersion schemaVersion,
            final boolean verbose) throws Exception {
        // The script name is emitted as the macro name, with the device id taken from the
        // device-id parameter.
        DeviceId deviceId = new DeviceIdMapper().mapDeviceId(hostScript, this);
        MarlieVerb verb = new MarlieRunMacroVerb(
                getSerialNumber(),
                deviceId,
                getScriptName());
        script.add(verb);
    }

    /**
     * Provides a textual description of this class - mostly useful for debugging.
     * @return the textual representation of this class
     */
    @Override
    public String toString() {
        return "RshdRunScriptRunnerScriptVerb( scriptName=" + this.scriptName + " )";
    }

    /**
     * Converts this object graph back into XML.
     * @param root the root to attach the new graph to
     */
    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
        addComponentAttributes(verb);
        verb.addAttribute("script-name", this.scriptName);
        // The label is written to XML together with the default, "Default Label".
        verb.addAttribute("label", this.label, "Default Label");
        this.parameterSet.toXml(verb);
    }
}
