package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.meterdeltasubs.MeterDeltaSubscriptionConfig;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerGetMeterDeltaSub;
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

/**
 * <p>
 * The MarliePlayerGetMeterDeltaSubVerb XML element sends a Player Get Meter Delta Subscription command to one or more Player devices.
 * </p>
 */
public class MarliePlayerGetMeterDeltaSubVerb extends MarlieSendCommandVerbSkeleton< PlayerDevice >  {

    /**
     * The name of the element this verb parses (not including namespace)
     */
    public static final String ELEMENT_NAME = "player-getMeterDeltaSub";

    /**
     * Full path including file name of the file, expected to be a meter delta subscriptions config in XML format.
     */
    private final String fileName;

    /**
     * The meter delta subscription config
     */
    private final MeterDeltaSubscriptionConfig meterDeltaSubConfig;

    /**
     * @param serialNumber
     *            Serial number of the command to send to the host.
     * @param deviceId
     *            ID of the device to send the command to.
     * @param ignoreError
     *            Do not raise an error if no device matching the device ID is found.
     * @param ignorePermission
     *            Ignore permission to send to a device.
     * @param fileName
     *            Full path including file name of the file, expected to be a meter delta subscriptions config in XML format.
     */
    public MarliePlayerGetMeterDeltaSubVerb(long serialNumber, DeviceId deviceId, boolean ignoreError,
            boolean ignorePermission, String fileName) {

        // Builds the verb from explicit values; fileName must not be null, and a file that fails
        // to load falls back to a default config.
        super(serialNumber, "player.getMeterDeltaSub", PlayerDevice.class, deviceId, ignoreError, ignorePermission);

        ValidateUtils.notNull(fileName);

        this.fileName = fileName;

        // Fall back to an empty default config if the file cannot be loaded.
        MeterDeltaSubscriptionConfig cfg;
        try {
            cfg = MeterDeltaSubscriptionConfig.getInstance(fileName);

        } catch (MeterDeltaSubscriptionConfig.MeterDeltaSubscriptionConfigException e) {
            // A load failure is logged and not rethrown, so construction always succeeds with the
            // default config.
            LoggerFacade.errorf(e, "Unable to load Meter Delta Subscription Config file %s", new Object[]{ this.fileName });
            cfg = MeterDeltaSubscriptionConfig.newInstance(fileName, "default", G2SSchemaVersion.getDefault());
        }

        this.meterDeltaSubConfig = cfg;

    }

    /**
     * Builds the verb from a parsed script element; a missing filename attribute gives an empty
     * name passed to the loader.
     */
    @ClassUtil.NewInstanceConstructor
    public MarliePlayerGetMeterDeltaSubVerb(MarlieEngineContext.MarlieMode mode, Element root) {
        super("player.getMeterDeltaSub", PlayerDevice.class, mode, root);

        this.fileName = W3CUtils.getAttribute(root, "filename", "");

        MeterDeltaSubscriptionConfig cfg;

        try {
            cfg = MeterDeltaSubscriptionConfig.getInstance(fileName);
        } catch (MeterDeltaSubscriptionConfig.MeterDeltaSubscriptionConfigException e) {
            LoggerFacade.errorf(e, "Unable to load Meter Delta Subscription Config file %s", new Object[]{ fileName });
            cfg = MeterDeltaSubscriptionConfig.newInstance(fileName, "default", G2SSchemaVersion.getDefault());
        }
        this.meterDeltaSubConfig = cfg;
    }

    /**
     * Any two instances compare equal regardless of file, which matches the constant hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MarliePlayerGetMeterDeltaSubVerb)) {
            return false;
        }
        return true;
    }

    @Override
    public Attributes getAttributes() {
        Attributes attrs = super.getAttributes();
        attrs.add("filename", fileName);
        return attrs;
    }

    @Override
    public int hashCode() {
        return 17;
    }

    @Override
    public String toNaturalString() {
        return "player.getMeterDeltaSub:";
    }
    /**
     * @param root
     *            the XElement to append the elements into
     */
    @Override
    public void toXML(XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);

        xelement.addAttribute("filename", fileName);

        addExtraElements(xelement);
    }

    @Override
    protected AbstractG2SCommand makeCommand(MarlieEngineContext context, PlayerDevice device) {

        // A new list is built for each command, so the command never holds the config's own
        // collection.
        List<G2sMeterDeltaSubscription> meterList = CollectionUtil.newArrayList("list");

        meterList.addAll(meterDeltaSubConfig.getMeterDeltaSubscriptions());

        return new PlayerGetMeterDeltaSub(device, meterList);
    }
}
