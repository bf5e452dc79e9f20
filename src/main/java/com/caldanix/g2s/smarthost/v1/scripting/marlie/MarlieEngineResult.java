/*
 * Bundles the outcome of running Marlie commands: the APICallResult error state and message, a
 * count of commands executed, an optional payload, and a list of CommandWrapper entries. Each
 * wrapper holds a command or response together with its error code, error text and tag.
 * Constructors that take no count set it to one. Every constructor starts with an empty response
 * list, which only the collection and response-result constructors fill.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.Collection;
import java.util.List;

import uber.prime.types.APICallResult;
import uber.prime.utils.CollectionUtil;

public class MarlieEngineResult extends APICallResult
{
    /**
     * Fixed at construction; the constructors that take no count set it to 1.
     */
    private final int                   commandsExecuted;
    /**
     * The only field that can change after construction, through setPayload; it is null until
     * then.
     */
    private Object                      payload;
    /**
     * getResponses hands out this list itself, so a caller that adds to it changes this result.
     */
    private final List<CommandWrapper>  responses;

    public static class CommandWrapper
    {
        private final AbstractG2SCommand  command;
        private final String              errorCode;
        private final String              errorText;
        private final String              tag;

        public CommandWrapper(final AbstractG2SCommand command)
        {
            // An untagged wrapper gets the empty string as its tag, not null.
            this(command, "");
        }

        public CommandWrapper(final AbstractG2SCommand command,
                              final String tag)
        {
            this.command   = command;
            this.tag       = tag;
            // A wrapper built from a bare command is recorded as error-free, with this code and
            // empty error text.
            this.errorCode = "G2S_none";
            this.errorText = "";
        }

        /**
         * Package-private. The response-result constructor of the outer class uses it to copy the
         * response and its error code and text.
         */
        CommandWrapper(
            final ResponseAPICallResult2<? extends AbstractG2SCommand> result)
        {
            this.command   = result.getResponse();
            this.tag       = "";
            this.errorCode = result.getErrorCode();
            this.errorText = result.getErrorText();
        }

        public AbstractG2SCommand getCommand()
        {
            return command;
        }

        public String getErrorCode()
        {
            return errorCode;
        }

        public String getErrorText()
        {
            return errorText;
        }

        public String getQualifiedCommandName()
        {
            return command.getQualifiedCommandName();
        }

        public String getTag()
        {
            return tag;
        }

        public boolean isCommand(final String commandName)
        {
            /// optionList and optionList2 are treated as the same command
            if (command.toSummary().equals("optionConfig.optionList") &&
                commandName.equals("optionConfig.optionList2"))
            {
                return true;
            }

            if (command.toSummary().equals("optionConfig.optionList2") &&
                commandName.equals("optionConfig.optionList"))
            {
                return true;
            }

            return command.isCommand(commandName);
        }

        @Override
        public String toString()
        {
            return "CommandWrapper( " + command.getQualifiedCommandName()
                   + ", " + "errorCode=" + errorCode + ", " + "errorText="
                   + errorText + " )";
        }
    }

    public MarlieEngineResult()
    {
        this(1);
    }

    public MarlieEngineResult(final int commandsExecuted)
    {
        this.commandsExecuted = commandsExecuted;
        this.responses        = CollectionUtil.newArrayList("responses");
    }

    public MarlieEngineResult(final int commandsExecuted,
                              final APICallResult result)
    {
        super(result);

        this.commandsExecuted = commandsExecuted;
        this.responses        = CollectionUtil.newArrayList("responses");
    }

    public MarlieEngineResult(final int commandsExecuted,
                              final boolean error,
                              final String message)
    {
        super(error, message);

        this.commandsExecuted = commandsExecuted;
        this.responses        = CollectionUtil.newArrayList("responses");
    }

    public MarlieEngineResult(final int commandsExecuted,
                              final Collection<CommandWrapper> responses)
    {
        this.commandsExecuted = commandsExecuted;
        this.responses        = CollectionUtil.newArrayList("responses");

        if (responses != null)
        {
            // Every wrapper of the collection is kept; a null collection leaves the list
            // empty.
            this.responses.addAll(responses);
        }
    }

    public MarlieEngineResult(
        final int commandsExecuted,
        final ResponseAPICallResult2<? extends AbstractG2SCommand> result)
    {
        super(result);

        this.commandsExecuted = commandsExecuted;
        this.responses        = CollectionUtil.newArrayList("responses");

        // A result without a response adds no wrapper, so the list stays empty while the error
        // state still comes from the result.
        if (result.getResponse() != null)
        {
            this.responses.add(new CommandWrapper(result));
        }
    }

    public MarlieEngineResult(final String message)
    {
        super(message);

        this.commandsExecuted = 1;
        this.responses        = CollectionUtil.newArrayList("responses");
    }

    public MarlieEngineResult(final String message, final Throwable exception)
    {
        super(message, exception);

        this.commandsExecuted = 1;
        this.responses        = CollectionUtil.newArrayList("responses");
    }

    public int getCommandsExecuted()
    {
        return commandsExecuted;
    }

    public Object getPayload()
    {
        return payload;
    }

    public Collection<CommandWrapper> getResponses()
    {
        return responses;
    }

    public void setPayload(final Object payload)
    {
        this.payload = payload;
    }

    @Override
    public String toString()
    {
        // The responses and payload are left out of the text.
        return "MarlieEngineResult( error=" + isError() + ", " + "message="
               + getMessage() + ", " + "commandsExecuted=" + commandsExecuted
               + " )";
    }
}
