package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.DeviceIdMapper;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.ParameterSet;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieRunMacroVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroBase;
import com.caldanix.g2s.smarthost.v1.scriptrunner.ScriptConfig;
import com.caldanix.g2s.smarthost.v1.scriptrunner.ScriptConfigMetadata;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.lang.reflect.Method;
import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * An {@link RshdScriptComponent} that runs a macro called by its name.
 */
public final class RshdRunMacroVerb
        extends RshdScriptComponent implements RshdReconcilableComponent {

    /** Our element name. */
    public static final String ELEMENT_NAME = "run-macro";

    /** The user friendly label for the macro. */
    private final String label;

    /** The file name of the macro. */
    private final String macroName;

    /**
     * Constructs an instance of this class from the entry in the {@code .rshd} file.
     * @param root the root element to build from
     */
    @ClassUtil.NewInstanceConstructor
    public RshdRunMacroVerb(final Element root) {
        // Only child elements named "parameter" are loaded; other children are ignored.
        super(ELEMENT_NAME, root);
        this.macroName = W3CUtils.getAttribute(root, "macro-name", "");
        this.label = W3CUtils.getAttribute(root, "label", "Default Label");
        for (Element entry : W3CUtils.toElementIterator(root)) {
            if (entry.getLocalName().equals("parameter")) {
                getParameterSet().add(entry);
            }
        }
    }

    /**
     * Constructs an instance of this class.
     * @param schemaVersion the {@link G2SSchemaVersion} being used
     * @param macroName the macroName of the script
     * @param label the label for the script
     */
    public RshdRunMacroVerb(
            final G2SSchemaVersion schemaVersion,
            final String macroName,
            final String label) {
        // Default parameters are looked up by macroName under the given schema version. A macro
        // that cannot be found leaves the parameter set empty.
        ValidateUtils.notNull(macroName);
        ValidateUtils.notNull(label);
        this.macroName = macroName;
        this.label = label;
        loadDefaultParamsFromClass(schemaVersion);
    }

    /**
     * Constructs an instance of this class as a copy of another.
     * @param verb the instance to copy
     */
    private RshdRunMacroVerb(final RshdRunMacroVerb verb) {
        // The parameter set is filled from the source's parameters. Whether the Parameter objects
        // themselves are shared depends on ParameterSet.
        this.macroName = verb.macroName;
        this.label = verb.label;
        getParameterSet().addAll(verb.getParameterSet().getParameters());
    }

    /**
     * Produces a complete copy of this object. This is used when moving {@link RshdScriptComponent}
     * objects around and two references pointing to the same item in memory is unacceptable.
     * @return the duplicate of this object.
     */
    @Override
    public RshdScriptComponent duplicate() {
        return new RshdRunMacroVerb(this);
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

        // Identity is the macro name only; the label and parameters are ignored by equals and
        // hashCode.
        if (getClass() != obj.getClass()) {
            return false;
        }

        RshdRunMacroVerb other = (RshdRunMacroVerb) obj;
        return this.macroName.equals(other.macroName);
    }

    /**
     * Retrieves the human-friendly name of the command.
     * @return the command name
     */
    @Override
    @ClassUtil.InvokedByReflection
    public String getCommandName() {
        return "Run Macro";
    }

    /**
     * Retrieves the user friendly label of the macro.
     * @return the user friendly label of the macro
     */
    @ClassUtil.InvokedByReflection
    public String getLabel() {
        return this.label;
    }

    /**
     * Retrieves the macro name.
     * @return the macro name
     */
    @ClassUtil.InvokedByReflection
    public String getMacroName() {
        return this.macroName;
    }

    /**
     * Produces a hash code for this instance. This is needed as {@link #equals(Object)} has been
     * over ridden.
     * @return the calculated hash code
     */
    @Override
    public int hashCode() {
        int retval = 17;
        retval = retval * 37 + this.macroName.hashCode();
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
        // With an empty label the macro name is not shown either, just "Run Macro".
        if (!getLabel().isEmpty()) {
            sb.append(": " + getLabel() + " (" + this.macroName + ")");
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
        // The device id is resolved from the host script's parameters through this verb's
        // reconcilable interface.
        DeviceId deviceId = new DeviceIdMapper().mapDeviceId(hostScript, this);
        MarlieVerb verb = new MarlieRunMacroVerb(
                getSerialNumber(),
                deviceId,
                getMacroName());
        script.add(verb);
    }

    /**
     * Provides a textual description of this class - mostly useful for debugging.
     * @return the textual representation of this class
     */
    @Override
    public String toString() {
        return "RshdRunMacroVerb( macroName=" + this.macroName + " )";
    }

    /**
     * Converts this object graph back into XML.
     * @param root the root to attach the new graph to
     */
    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
        addComponentAttributes(verb);
        verb.addAttribute("macro-name", this.macroName);
        // The label is passed along with "Default Label", the same default the Element constructor
        // reads.
        verb.addAttribute("label", this.label, "Default Label");
        getParameterSet().toXml(verb);
    }

    /**
     * Adds the default parameters supplied by the macro class's static
     * {@code getDefaultParameters} method, if there is one.
     * @param schemaVersion the schema version used to locate the macro
     */
    private void loadDefaultParamsFromClass(final G2SSchemaVersion schemaVersion) {
        // An empty name cannot locate a macro, so lookup is skipped.
        if (this.macroName.isEmpty()) {
            return;
        }

        // Every failure is logged and swallowed, so construction succeeds even when the macro
        // class cannot be loaded or reflected on. Each missing step returns quietly with no
        // defaults added.
        try {

            ScriptConfigMetadata scriptMetadata = locateScript(schemaVersion);
            if (scriptMetadata == null) {
                return;
            }

            ScriptConfig config = scriptMetadata.readScriptConfig();
            if (config == null) {
                return;
            }

            Class<? extends MacroBase> clazz = config.getScriptClass();
            Method method =
                    ClassUtil.getMethodNoException(clazz, "getDefaultParameters", new Class[0]);
            if (method == null) {
                return;
            }

            // getDefaultParameters must be static, take no arguments and return a collection of
            // ParameterSet.Parameter. The cast is unchecked, so wrong element types only fail
            // later, when they are used.
            Object value = ClassUtil.invokeStaticMethod(method, new Object[0]);
            if (value == null) {
                return;
            }

            @SuppressWarnings("unchecked")
            Collection<ParameterSet.Parameter> parameters = (Collection<ParameterSet.Parameter>) value;
            getParameterSet().addAll(parameters);
        } catch (Exception e) {
            LoggerFacade.errorf(
                    e,
                    "RshdRunMacroVerb.loadDefaultParamsFromClass threw an exception",
                    new Object[0]);
        }
    }

    /**
     * Looks up the script metadata for the macro by its file name.
     * @param schemaVersion the schema version to look under
     * @return the script metadata
     * @throws Exception on lookup error
     */
    private ScriptConfigMetadata locateScript(final G2SSchemaVersion schemaVersion)
            throws Exception {
        return ScriptConfigMetadata.getInstanceByFilename(schemaVersion, this.macroName);
    }
}
