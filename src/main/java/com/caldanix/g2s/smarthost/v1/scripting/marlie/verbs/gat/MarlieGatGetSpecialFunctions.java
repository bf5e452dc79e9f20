/*
 * Defines a script verb that sends gat.getSpecialFunctions to a GAT device. The verb has no
 * parameters of its own, so any two instances are equal, every instance hashes to 17, and its XML
 * form is an empty element plus the extra elements. Before sending, shouldWeSend reads the device
 * profile and declines when that profile marks special functions as unsupported.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.gat;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.gat.GatGetSpecialFunctions;
import com.caldanix.gsa.g2s.core.enums.G2sBoolean;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.devices.GATDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;

public class MarlieGatGetSpecialFunctions
    extends    MarlieSendCommandVerbSkeleton<GATDevice>
    implements MarlieG2sCommandVerb, MarlieCommandVerbInfo
    {
    public static final String ELEMENT_NAME = "gat-getSpecialFunctions";


    public MarlieGatGetSpecialFunctions(final long serialNumber,
                                        final DeviceId deviceId, final boolean ignoreError,
                                        final boolean ignorePermission)
        {
        super(serialNumber, "gat.getSpecialFunctions", GATDevice.class, deviceId, ignoreError, ignorePermission);
        }


    @ClassUtil.NewInstanceConstructor
    public MarlieGatGetSpecialFunctions(final MarlieEngineContext.MarlieMode mode, final Element root)
        {
        super("gat.getSpecialFunctions", GATDevice.class, mode, root);
        }


    @Override
    public boolean equals(final Object obj)
        {
        if (obj == null)
            {
            return false;
            }
        if (obj == this)
            {
            return true;
            }
        if (!(obj instanceof MarlieGatGetSpecialFunctions))
            {
            return false;
            }

        // With no fields of its own to compare, any object of this type counts as equal.
        return true;
        }


    @Override
    public Attributes getAttributes()
        {
        return super.getAttributes();
        }


    @Override
    public int hashCode()
        {
        // A constant hash keeps hashCode in line with equals, which treats every instance as
        // equal.
        return 17;
        }


    @Override
    public String toNaturalString()
        {
        // Ends in ": " with nothing after it, since the verb has no parameters to show.
        return "gat.getSpecialFunctions: ";
        }


    @Override
    public String toString()
        {
        return "MarlieGetGetSpecialFunctions( " + super.toString() + ", comment=" + this.getComment() + " )";
        }


    @Override
    public void toXML(final XmlContentBuilder.XElement root)
        {
        final XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
        this.addExtraElements(xelement);
        }


    @Override
    protected AbstractG2SCommand makeCommand(final MarlieEngineContext context,
                                             final GATDevice device)
        {
        return new GatGetSpecialFunctions(device);
        }


    @Override
    protected boolean shouldWeSend(final MarlieEngineContext context,
                                   final GATDevice device)
        {
        // Only an explicit FALSE stops the send; any other value falls through to the base class's
        // decision.
        if (device.getProfile().getSupportSpecialFunctions() == G2sBoolean.FALSE)
            {
            // The same text goes both to postMessage and to the warning log.
            context.postMessage("GATDevice does not support special functions.");
            context.warnf("GATDevice does not support special functions.");

            return false;
            }
        else
            {
            return super.shouldWeSend(context, device);
            }
        }
    }
