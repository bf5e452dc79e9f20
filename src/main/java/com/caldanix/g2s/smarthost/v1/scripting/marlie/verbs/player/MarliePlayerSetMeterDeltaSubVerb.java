/*
 * Defines a scripting verb that sends a player setMeterDeltaSub command whose meter delta
 * subscriptions come from a named configuration file. Both constructors load the configuration
 * when the verb is built, so a bad file is found at that point. The error is logged, and the file
 * is replaced by a new configuration named "default" with the default schema version. Only the
 * file name is stored in script XML and in attributes. makeCommand copies the loaded subscriptions
 * into a new list and hands that list to the command.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.meterdeltasubs.MeterDeltaSubscriptionConfig;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerSetMeterDeltaSub;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterDeltaSubscription;
import com.caldanix.gsa.g2s.devices.PlayerDevice;

import java.util.List;

import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public class MarliePlayerSetMeterDeltaSubVerb
    extends MarlieSendCommandVerbSkeleton<PlayerDevice>
{
    public static final String ELEMENT_NAME = "player-setMeterDeltaSub";

    /**
     * The name used both to load the configuration and to save the verb; the loaded configuration
     * itself is never written back out.
     */
    private final String fileName;
    private final MeterDeltaSubscriptionConfig meterDeltaSubConfig;

    public MarliePlayerSetMeterDeltaSubVerb(
        long serialNumber,
        DeviceId deviceId,
        boolean ignoreError,
        boolean ignorePermission,
        String fileName)
    {
        super(serialNumber, "player.setMeterDeltaSub", PlayerDevice.class, deviceId, ignoreError, ignorePermission);

        // The file name is checked before it is stored or used to load anything.
        ValidateUtils.notNull(fileName);
        this.fileName = fileName;

        MeterDeltaSubscriptionConfig config;
        try
        {
            config = MeterDeltaSubscriptionConfig.getInstance(fileName);
        }
        catch (MeterDeltaSubscriptionConfig.MeterDeltaSubscriptionConfigException e)
        {
            // Load failures do not propagate: the error is logged with the file name, and a
            // fallback configuration is built so the verb can still be created.
            LoggerFacade.errorf(e, "Unable to load Meter Delta Subscription Config file %s", new Object[]{this.fileName});
            config = MeterDeltaSubscriptionConfig.newInstance(fileName, "default", G2SSchemaVersion.getDefault());
        }

        this.meterDeltaSubConfig = config;
    }

    @ClassUtil.NewInstanceConstructor
    public MarliePlayerSetMeterDeltaSubVerb(MarlieEngineContext.MarlieMode mode, Element root)
    {
        super("player.setMeterDeltaSub", PlayerDevice.class, mode, root);

        // A missing filename attribute yields empty text, which goes through the same load and
        // fallback path as any other name.
        this.fileName = W3CUtils.getAttribute(root, "filename", "");

        MeterDeltaSubscriptionConfig config;
        try
        {
            config = MeterDeltaSubscriptionConfig.getInstance(fileName);
        }
        catch (MeterDeltaSubscriptionConfig.MeterDeltaSubscriptionConfigException e)
        {
            LoggerFacade.errorf(e, "Unable to load Meter Delta Subscription Config file %s", new Object[]{fileName});
            config = MeterDeltaSubscriptionConfig.newInstance(fileName, "default", G2SSchemaVersion.getDefault());
        }

        this.meterDeltaSubConfig = config;
    }

    /**
     * Every instance of this verb equals every other one, whatever its file name; hashCode returns
     * a constant 17 to keep the two consistent.
     */
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }

        if (obj == this)
        {
            return true;
        }

        else if (!(obj instanceof MarliePlayerSetMeterDeltaSubVerb))
        {
            return false;
        }

        return true;
    }

    public Attributes getAttributes()
    {
        Attributes attrs = super.getAttributes();
        // Adds the file name to whatever attributes the skeleton reports.
        attrs.add("filename", fileName);

        return attrs;
    }

    public int hashCode()
    {
        return 17;
    }

    public String toNaturalString()
    {
        return "player.setMeterDeltaSub:";
    }

    public void toXML(XmlContentBuilder.XElement root)
    {
        XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
        addExtraElements(xelement);

        xelement.addAttribute("filename", fileName);
    }

    protected AbstractG2SCommand makeCommand(MarlieEngineContext context, PlayerDevice device)
    {
    	// The subscriptions are copied into a new list, so the command receives its own list
    	// rather than the one the configuration returns.
    	List<G2sMeterDeltaSubscription> list = CollectionUtil.newArrayList("list");
    	list.addAll(meterDeltaSubConfig.getMeterDeltaSubscriptions());
    	
        return new PlayerSetMeterDeltaSub(device, list);
    }
}
