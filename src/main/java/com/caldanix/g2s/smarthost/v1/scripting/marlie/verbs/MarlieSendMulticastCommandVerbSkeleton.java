/*
 * Base for verbs that build one G2S command per matching device and post each one through the MTP
 * service instead of the engine context, counting the posts. The flow follows the unicast
 * skeleton: devices come from the context by class and id, validate can veto, and then each device
 * gets an ownership check, the shouldWeSend hook, makeCommand, comment stamping and a post. There
 * is no permission override, so each device the host does not own is skipped, guest commands
 * included.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.APICallResult;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.W3CUtils;

public abstract class MarlieSendMulticastCommandVerbSkeleton<T extends AbstractDevice> extends MarlieVerb
{
    private final String commandName;
    private String comment;
    private final Class<T> deviceClass;
    private final DeviceId deviceId;
    /**
     * Decides whether a failed post aborts the run; a verb read from XML defaults it to true.
     */
    private final boolean ignoreError;


    protected MarlieSendMulticastCommandVerbSkeleton(final long serialNumber, final String commandName,
            final Class<T> deviceClass, final DeviceId deviceId, final boolean ignoreError)
    {
        super(serialNumber);

        this.commandName = commandName;
        this.deviceClass = deviceClass;
        this.deviceId = deviceId;
        this.ignoreError = ignoreError;
        this.comment = "";
    }


    protected MarlieSendMulticastCommandVerbSkeleton(final String commandName, final Class<T> deviceClass,
            final MarlieEngineContext.MarlieMode inMode, final Element root)
    {
        super(inMode, root);

        this.commandName = commandName;
        this.deviceClass = deviceClass;
        this.deviceId = DeviceId.getInstance(W3CUtils.getAttribute(root, "device-id", DeviceId.FIRST.getValue()));
        this.comment = W3CUtils.getAttribute(root, "comment", "");
        this.ignoreError = W3CUtils.getAttribute(root, "ignore-error", true);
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
        xelement.addAttribute("device-id", deviceId);
        xelement.addAttribute("ignore-error", ignoreError);
        xelement.addAttribute("comment", comment, "");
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


    private MarlieEngineResult doSomething(final MarlieEngineContext context)
    {
        final Collection<T> devices = context.getDevices(deviceClass, getDeviceId());
        if (devices.isEmpty())
        {
            // Having no matching devices returns a zero-count result before validate runs.
            return new MarlieEngineResult(0);
        }

        final MarlieEngineResult validateResult = validate(context);
        if (validateResult != null)
        {
            return validateResult;
        }

        final List<MarlieEngineResult.CommandWrapper> responses = CollectionUtil.newArrayList("responses");
        int commandsExecuted = 0;

        for (final T device : devices)
        {
            // Ownership is checked before shouldWeSend, so the hook only ever sees devices the
            // host owns.
            if (!device.isOwner(context.getHostId()))
            {
                continue;
            }
            if (!shouldWeSend(context, device))
            {
                continue;
            }

            final AbstractG2SCommand command = makeCommand(context, device);
            setComment(command);

            try
            {
                // The MTP service API is looked up again through the platform services manager for
                // each device. A lookup failure lands in the catch below and ends the run.
                final MtpServiceApi api = PlatformServicesManagerFactoryImpl.newInstance()
                        .getInstance().getServiceApi(MtpServiceApi.class).get();

                final APICallResult result = api.post(command);
                // Counted once post returns, whether or not the result is an error.
                commandsExecuted++;
                if (result.isError())
                {
                    if (!isIgnoreError())
                    {
                        context.warnf("Failed to deliver G2S Command %s: %s",
                                new Object[]{commandName, result.getMessage()});
                        // Passes on the failing post's own result with the count so far; for
                        // example, a failure on the third owned device reports 3.
                        return new MarlieEngineResult(commandsExecuted, result);
                    }

                    context.warnf("Ignored failure to deliver G2S Command %s: %s",
                            new Object[]{command.getQualifiedCommandName(), result.getMessage()});
                }
            }
            catch (final Exception e)
            {
                // An exception ends the loop whatever ignoreError says, because that flag only
                // covers error results.
                return new MarlieEngineResult(
                        "Unable to execute command verb " + commandName + " - " + e.getMessage(), e);
            }
        }

        return new MarlieEngineResult(commandsExecuted, responses);
    }
}
