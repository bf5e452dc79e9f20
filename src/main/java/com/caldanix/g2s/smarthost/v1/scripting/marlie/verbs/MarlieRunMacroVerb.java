/*
 * Runs a stored macro script, found by file name among the script metadata for the context's
 * schema version, for a chosen device. execute looks the script up with locateScript, then
 * runMacro builds the script configuration and the macro, initialises and executes it, and maps
 * the macro's outcome to an engine result. Failures at either stage are caught and returned as
 * error results rather than thrown.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroBase;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroResult;
import com.caldanix.g2s.smarthost.v1.scriptrunner.ScriptConfig;
import com.caldanix.g2s.smarthost.v1.scriptrunner.ScriptConfigMetadata;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public class MarlieRunMacroVerb extends MarlieVerb
{
    public static final String ELEMENT_NAME = "run-macro";


    private final DeviceId deviceId;
    private final String macroName;


    public MarlieRunMacroVerb(final long serialNumber, final DeviceId deviceId, final String macroName)
    {
        super(serialNumber);

        ValidateUtils.notNull(deviceId);
        ValidateUtils.notNull(macroName);

        this.deviceId = deviceId;
        this.macroName = macroName;
    }


    @ClassUtil.NewInstanceConstructor
    public MarlieRunMacroVerb(final MarlieEngineContext.MarlieMode inMode, final Element root)
    {
        super(inMode, root);

        macroName = W3CUtils.getAttribute(root, "macro-name", "");
        // A missing device-id attribute yields ALL_DEVICES, the same value toXML passes as its
        // default for that attribute.
        deviceId = DeviceId.getInstance(W3CUtils.getAttribute(root, "device-id", DeviceId.ALL_DEVICES.getValue()));
    }


    @Override
    public boolean equals(final Object other)
    {
        if (other == null)
        {
            return (false);
        }

        if (other == this)
        {
            return (true);
        }

        if (!(other instanceof MarlieRunMacroVerb))
        {
            return (false);
        }

        final MarlieRunMacroVerb verb = (MarlieRunMacroVerb) other;

        if (!macroName.equals(verb.macroName))
        {
            return (false);
        }

        if (!deviceId.equals(verb.deviceId))
        {
            return (false);
        }

        return true;
    }


    @Override
    public MarlieEngineResult execute(final MarlieEngineContext context)
    {
        try
        {
            final ScriptConfigMetadata config = locateScript(context);

            if (config == null)
            {
                // No metadata matched the name, so it reports zero commands executed with the
                // error flag set and a message naming the macro.
                return new MarlieEngineResult(0, true, "Could not find macro " + this.macroName + ".");
            }
            else
            {
                return runMacro(context, config);
            }
        }
        catch (final Exception e)
        {
            // Catches what locateScript throws while loading the metadata; runMacro catches its
            // own exceptions.
            return new MarlieEngineResult("Error getting macro.", e);
        }
    }


    public String getMacroName()
    {
        return macroName;
    }


    @Override
    public int hashCode()
    {
        int retval = 17;
        retval = (retval * 37) + macroName.hashCode();
        retval = (retval * 37) + deviceId.hashCode();
        return (retval);
    }


    @Override
    public String toNaturalString()
    {
        return "Run Macro: " + macroName;
    }


    @Override
    public String toString()
    {
        return "MarlieRunMacroVerb( " + super.toString() + ", macroName=" + this.macroName + " )";
    }


    @Override
    public void toXML(final XmlContentBuilder.XElement root)
    {
        final XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
        verb.addAttribute("macro-name", macroName);
        verb.addAttribute("device-id", deviceId, DeviceId.ALL_DEVICES);
    }


    private ScriptConfigMetadata locateScript(final MarlieEngineContext context)
            throws Exception
    {
        final Collection<ScriptConfigMetadata> metaDatas = ScriptConfigMetadata.getInstances(context
                .getSchemaVersion());
        for (final ScriptConfigMetadata metaData : metaDatas)
        {
            // Compares the whole file name exactly and case-sensitively, and the first match in
            // the collection's iteration order wins.
            if (metaData.getFileName().equals(macroName))
            {
                return metaData;
            }
        }

        return null;
    }


    private MarlieEngineResult runMacro(final MarlieEngineContext context, final ScriptConfigMetadata metadata)
    {
        try
        {
            final String fileName = metadata.getFileName();
            final ScriptConfig scriptConfig = ScriptConfig.newInstance(fileName);

            final MacroBase script = MacroBase.newInstance(context.getEgm(), new MacroRunnerMonitorImpl(),
                    scriptConfig, deviceId);

            // The macro is initialised before it is executed, and an exception from either call
            // lands in the catch below.
            script.init();
            final MacroResult scriptResult = script.execute();

            // A completed macro counts as one command. On error the macro's own message is passed
            // on; otherwise the message is the fixed text Success.
            return new MarlieEngineResult(1, scriptResult.isError(), scriptResult.isError() ?
                    scriptResult.getMessage() : "Success");
        }
        catch (final Exception e)
        {
            return new MarlieEngineResult("Error executing macro " + metadata.getFileName() + ".", e);
        }
    }


    /**
     * Monitor handed to each macro this verb runs. It never asks the macro to stop, so a macro
     * runs until it finishes or fails.
     */
    static class MacroRunnerMonitorImpl extends MacroRunnerMonitorSkeleton
    {
        @Override
        public boolean shouldMacroStop(final MacroBase script)
        {
            return false;
        }
    }
}
