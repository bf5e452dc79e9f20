/*
 * Script verb that asks a meters device for meter information, parsed from a meters-getMeterInfo
 * XML element. The constructor reads an ignore-error flag and four groups of get-meter child
 * elements (device, wager, game denomination, currency), and toXML writes them back out.
 * makeCommand turns each group into meter subscriptions and wraps them in a MetersGetMeterInfo
 * command.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.meters;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.meters.MetersGetMeterInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersGetMeterSelects;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersGetMeterSelectsImpl;
import com.caldanix.gsa.g2s.devices.MetersDevice;

import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class MarlieMetersGetMeterInfoVerb extends MarlieMetersVerb<MetersDevice> implements MarlieG2sCommandVerb {

    public static final String ELEMENT_NAME = "meters-getMeterInfo";

    private final List<GetMeter> getCurrencyMeters;
    private final List<GetMeter> getDeviceMeters;
    private final List<GetMeter> getGameDenomMeters;
    private final List<GetMeter> getWagerMeters;
    /**
     * Read from the ignore-error attribute, defaulting to false. In this class it is only written
     * back out by toXML.
     */
    private final boolean ignoreError;

    @Deprecated
    @ClassUtil.NewInstanceConstructor
    public MarlieMetersGetMeterInfoVerb(MarlieEngineContext.MarlieMode mode, Element root) {
        // The command name given to the base is meters.getMeterSub, the same string that
        // toNaturalString returns.
        super("meters.getMeterSub", MetersDevice.class, mode, root);
        ignoreError = W3CUtils.getAttribute(root, "ignore-error", false);
        getDeviceMeters = toGetMeters(root, "get-device-meter");
        getWagerMeters = toGetMeters(root, "get-wager-meter");
        getGameDenomMeters = toGetMeters(root, "get-game-denom-meter");
        getCurrencyMeters = toGetMeters(root, "get-currency-meter");
    }

    /**
     * Equality ignores every meter list: any two instances of this class compare equal, and
     * hashCode is constant to match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MarlieMetersGetMeterInfoVerb)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return 17;
    }

    @Override
    public String toNaturalString() {
        return "meters.getMeterSub";
    }

    @Override
    public void toXML(XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
        // Writes extra elements, then ignore-error, then the device, game-denomination, wager and
        // currency groups. The constructor reads the groups in a different order: device, wager,
        // game-denomination, currency.
        addExtraElements(xelement);
        xelement.addAttribute("ignore-error", ignoreError);
        addGetMeters(xelement, getDeviceMeters);
        addGetMeters(xelement, getGameDenomMeters);
        addGetMeters(xelement, getWagerMeters);
        addGetMeters(xelement, getCurrencyMeters);
    }

    @Override
    protected AbstractG2SCommand makeCommand(MarlieEngineContext context, MetersDevice device) {
        // The selects are rebuilt from the stored lists on every call, so each device gets its own
        // command with the same meter selection.
        return new MetersGetMeterInfo(device, toMeterSelects());
    }

    private MetersGetMeterSelects toMeterSelects() {
        // The lists go to MetersGetMeterSelectsImpl in the order currency, device,
        // game-denomination, wager. Changing that order would pass the groups into the wrong
        // slots.
        List<G2sMeterSubscription> cms = toList(getCurrencyMeters);
        List<G2sMeterSubscription> dms = toList(getDeviceMeters);
        List<G2sMeterSubscription> gdms = toList(getGameDenomMeters);
        List<G2sMeterSubscription> wms = toList(getWagerMeters);
        return new MetersGetMeterSelectsImpl(cms, dms, gdms, wms);
    }
}
