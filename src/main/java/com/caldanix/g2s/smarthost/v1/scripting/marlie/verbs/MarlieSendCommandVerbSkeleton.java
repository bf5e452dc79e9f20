/*
 * Base for verbs that build one G2S command per matching device and submit it through the engine
 * context, collecting responses and counting submissions. execute hands off to doSomething, which
 * asks the context for devices of the subclass's class and id and lets the validate and
 * shouldWeSend hooks veto. It then has the subclass build each command with makeCommand, stamps
 * the verb's comment on it, drops devices the host lacks permission for, and submits the rest one
 * at a time through sendCommand. The first hard failure ends the run; otherwise the result carries
 * the count and the collected responses.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sGuestCommand;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.W3CUtils;

public abstract class MarlieSendCommandVerbSkeleton<T extends AbstractDevice> extends MarlieVerb
{
    private final String commandName;
    private String comment;
    private final Class<T> deviceClass;
    private final DeviceId deviceId;
    private final boolean ignoreError;
    /**
     * When true, the owner and guest-host checks in skipIfWrongDevicePermission are bypassed.
     */
    private final boolean ignorePermission;


    @Deprecated
    protected MarlieSendCommandVerbSkeleton(final long serialNumber, final String commandName,
            final Class<T> deviceClass, final DeviceId deviceId, final boolean ignoreError)
    {
        // Form without the permission flag; it passes false, so permission checks stay on.
        this(serialNumber, commandName, deviceClass, deviceId, ignoreError, false);
    }


    protected MarlieSendCommandVerbSkeleton(final long serialNumber, final String commandName,
            final Class<T> deviceClass, final DeviceId deviceId, final boolean ignoreError,
            final boolean ignorePermission)
    {
        super(serialNumber);

        this.commandName = commandName;
        this.deviceClass = deviceClass;
        this.deviceId = deviceId;
        this.ignoreError = ignoreError;
        this.ignorePermission = ignorePermission;
        this.comment = "";
    }


    protected MarlieSendCommandVerbSkeleton(final String commandName, final Class<T> deviceClass,
            final MarlieEngineContext.MarlieMode inMode, final Element root)
    {
        super(inMode, root);

        this.commandName = commandName;
        this.deviceClass = deviceClass;
        // Absent attributes give device FIRST, ignore-error true and ignore-permission false. A
        // verb read from XML therefore tolerates delivery failures by default, while a verb built
        // in code takes whatever flag it is given.
        this.deviceId = DeviceId.getInstance(W3CUtils.getAttribute(root, "device-id", DeviceId.FIRST.getValue()));
        this.comment = W3CUtils.getAttribute(root, "comment", "");
        this.ignoreError = W3CUtils.getAttribute(root, "ignore-error", true);
        this.ignorePermission = W3CUtils.getAttribute(root, "ignore-permission", false);
    }


    @Override
    public MarlieEngineResult execute(final MarlieEngineContext context)
    {
        return doSomething(context);
    }


    public final String getCommand()
    {
        return commandName;
    }


    public final String getComment()
    {
        return comment;
    }


    public final boolean isCommand(final String cmd)
    {
        return commandName.equals(cmd);
    }


    @Override
    public final void setComment(final String comment)
    {
        this.comment = comment;
    }


    protected void addExtraElements(final XmlContentBuilder.XElement xelement)
    {
        // ignore-permission is written out, so a verb rebuilt from this XML keeps the same
        // permission behaviour.
        xelement.addAttribute("device-id", deviceId);
        xelement.addAttribute("ignore-error", ignoreError);
        xelement.addAttribute("ignore-permission", ignorePermission);
        xelement.addAttribute("comment", comment, "");
    }


    protected MarlieEngineResult doSomething(final MarlieEngineContext context)
    {
        final Collection<T> devices = context.getDevices(deviceClass, getDeviceId());
        if (devices.isEmpty())
        {
            // Having no matching devices is not an error: it reports zero commands and skips
            // validation.
            return new MarlieEngineResult(0);
        }

        // A subclass returns a non-null result from validate to abort before any command is built;
        // null means carry on.
        final MarlieEngineResult validateResult = validate(context);
        if (validateResult != null)
        {
            return validateResult;
        }

        final List<MarlieEngineResult.CommandWrapper> responses = CollectionUtil.newArrayList("responses");
        // A mutable counter, so that sendCommand can bump the count it is handed; a plain int
        // parameter could not report the change back.
        final AtomicInteger commandsExecuted = new AtomicInteger(0);

        for (final T device : devices)
        {
            if (!shouldWeSend(context, device))
            {
                continue;
            }

            final AbstractG2SCommand command = makeCommand(context, device);
            // The command is built and stamped before the permission check, so makeCommand also
            // runs for devices that are then skipped.
            setComment(command);

            if (skipIfWrongDevicePermission(context.getHostId(), device, command))
            {
                continue;
            }

            final MarlieEngineResult result = sendCommand(context, responses, commandsExecuted, command);

            // A non-null result from sendCommand means stop now, and devices not yet visited are
            // left unsent.
            if (result != null)
            {
                return result;
            }
        }

        return new MarlieEngineResult(commandsExecuted.get(), responses);
    }


    protected Attributes getAttributes()
    {
        final Attributes attrs = new Attributes();
        attrs.add("comment", comment);
        attrs.add("device-id", deviceId.getValue());
        attrs.add("ignore-error", ignoreError);

        return attrs;
    }


    protected final DeviceId getDeviceId()
    {
        return deviceId;
    }


    protected boolean isIgnoreError()
    {
        return ignoreError;
    }


    protected abstract AbstractG2SCommand makeCommand(MarlieEngineContext context, T device);


    protected MarlieEngineResult sendCommand(final MarlieEngineContext context,
            final List<MarlieEngineResult.CommandWrapper> responses,
            final AtomicInteger commandsExecuted, final AbstractG2SCommand command)
    {
        try
        {
            // Uses the context's time-to-live for both timing arguments of the submission.
            final ResponseAPICallResult2<?> result = context.submitCommand(context.getTimeToLive(),
                    context.getTimeToLive(), command);

            // Counted as soon as the submission returns, so failed deliveries are included in the
            // total.
            commandsExecuted.incrementAndGet();

            if (result.isError())
            {
                if (!isIgnoreError())
                {
                    context.warnf("Failed to deliver G2S Command %s: %s",
                            new Object[]{commandName, result.getMessage()});
                    return new MarlieEngineResult(commandsExecuted.get(),
                            (ResponseAPICallResult2<? extends AbstractG2SCommand>) result);
                }

                // With ignoreError set, the failure is only logged, and any response it carried is
                // still collected below.
                context.warnf("Ignored failure to deliver G2S Command %s: %s",
                        new Object[]{command.getQualifiedCommandName(), result.getMessage()});
            }

            if (result.getResponse() != null)
            {
                responses.add(new MarlieEngineResult.CommandWrapper(result.getResponse()));
            }

            // Null tells doSomething to move on to the next device.
            return null;
        }
        catch (final Exception e)
        {
            // An exception ends the run even when ignoreError is set, because that flag only
            // covers error results.
            return new MarlieEngineResult(
                    "Unable to execute command verb " + commandName + " - " + e.getMessage(), e);
        }
    }


    protected final void setComment(final AbstractG2SCommand command)
    {
        command.setComment(this.comment);
    }


    protected boolean shouldWeSend(final MarlieEngineContext context, final T device)
    {
        return true;
    }


    protected MarlieEngineResult validate(final MarlieEngineContext context)
    {
        return null;
    }


    private boolean skipIfWrongDevicePermission(final HostId hostId, final T device,
            final AbstractG2SCommand command)
    {
        if (ignorePermission)
        {
            return false;
        }

        // A guest command needs the host to be a guest of the device, and any other command needs
        // the host to be its owner. Returning true skips the device without counting it.
        if (command instanceof G2sGuestCommand)
        {
            return !device.isGuestHost(hostId);
        }

        return !device.isOwner(hostId);
    }
}
