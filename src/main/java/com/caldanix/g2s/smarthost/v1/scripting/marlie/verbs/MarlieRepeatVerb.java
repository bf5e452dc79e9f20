/*
 * Runs a container's child commands a fixed number of times in a row through the Marlie engine,
 * and carries the repeat count to and from the script XML in the iterations attribute. Every pass
 * uses the same context, so any state one pass changes is visible to the next.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngine;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class MarlieRepeatVerb extends MarlieCommandContainer
{
    public static final String ELEMENT_NAME = "repeat";

    /**
     * Number of passes over the child commands. It defaults to 1 when the attribute is absent, and
     * zero or a negative value means execute runs no pass.
     */
    private final int iterations;


    @ClassUtil.NewInstanceConstructor
    public MarlieRepeatVerb(final MarlieEngineContext.MarlieMode inMode, final Element root)
            throws MarlieScript.MarlieScriptException
    {
        super(inMode, root);

        iterations = W3CUtils.getAttribute(root, "iterations", 1);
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

        if (!(other instanceof MarlieRepeatVerb))
        {
            return (false);
        }

        return containerEquals((MarlieRepeatVerb) other);
    }


    @Override
    public MarlieEngineResult execute(final MarlieEngineContext context)
    {
        // Starts at one so that the repeat verb counts itself: 3 iterations of 2 commands each
        // report 1 + 3 × 2 = 7.
        int commandsExecuted = 1;

        for (int i = 0; i < iterations; i++)
        {
            final MarlieEngineResult result = MarlieEngine.executeCommands(context, getCommands());
            if (result.isError())
            {
                // The first failing pass ends the loop and its own result is returned, so counts
                // from earlier passes are not added to it.
                return result;
            }
            else
            {
                commandsExecuted += result.getCommandsExecuted();
            }
        }
        return new MarlieEngineResult(commandsExecuted);
    }


    @Override
    public int hashCode()
    {
        int retval = 17;
        retval = (retval * 37) + containerHashcode();
        return (retval);
    }


    @Override
    public String toNaturalString()
    {
        return "Repeat";
    }


    @Override
    public String toString()
    {
        return "MarlieRepeatVerb( " + super.toString() +
                ", iterations=" + iterations +
                " )";
    }


    @Override
    public void toXML(final XmlContentBuilder.XElement root)
    {
        final XmlContentBuilder.XElement msgElem = root.addElement(ELEMENT_NAME);
        msgElem.addAttribute("iterations", iterations);

        containerToXML(msgElem);
    }
}
