/*
 * Routes each incoming event report to a handler method chosen by the report's event code, using a
 * JumpTable built over the command handler. The table selects the method, and the inner invoker
 * calls it reflectively with the report as its only argument. Reflection failures are turned into
 * JumpTableException.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;

import java.lang.reflect.Method;

import uber.core.jumptable.JumpTable;
import uber.prime.logger.LoggerProvider;
import uber.prime.utils.ClassUtil;

public class EventReportHandler extends LoggerProvider
{
    private final JumpTable jumpTable;

    public EventReportHandler(final PlayerDemoCommandHandler commandHandler)
    {
        super( commandHandler );
        jumpTable = new JumpTable( commandHandler );
    }

    public void execute(final EventHandlerEventReport request)
    {
        String eventCode = request.getEventCode();
        // A false result means the table handled no entry for this code; the report is then logged
        // as an error and otherwise dropped.
        if ( !jumpTable.jump( eventCode, new JumpInvokerImpl( request ))) {
            errorf( "Received an event that we are not handling: %s [%s]", eventCode, request.getEventReport().getEventText() );
        }
    }

    private final class JumpInvokerImpl implements JumpTable.JumpInvoker
    {
        private final EventHandlerEventReport request;

        JumpInvokerImpl(final EventHandlerEventReport request)
        {
            this.request = request;
        }

        @Override
        public void invoke(final Method method, final Object source) throws JumpTable.JumpTableException
        {
            try {
                // Target methods must take a single EventHandlerEventReport argument. An argument
                // mismatch surfaces as IllegalArgumentException and is wrapped like the ClassUtil
                // failure.
                ClassUtil.invokeMethod( method, source, new Object[] { request });
            }
            catch (IllegalArgumentException e) {
                throw new JumpTable.JumpTableException( e );
            }
            catch (ClassUtil.ClassUtilException e) {
                throw new JumpTable.JumpTableException( e );
            }
        }
    }
}
