package com.caldanix.gsa.g2s.commands.coinacceptor;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.coinacceptor.CoinAcceptorDeviceCoinData;
import com.caldanix.gsa.g2s.devices.CoinAcceptorDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * coinAcceptor.coinAcceptorProfile: the profile of a coin acceptor.
 */
@AnnotationGSACommand(frameKey = CoinAcceptorCoinAcceptorProfile.COMMAND_NAME,
        summary = CoinAcceptorCoinAcceptorProfile.SUMMARY, commandTag = CoinAcceptorCoinAcceptorProfile.COMMAND_NAME)
public class CoinAcceptorCoinAcceptorProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "coinAcceptorProfile";
    public static final String SUMMARY = "coinAcceptor.coinAcceptorProfile";

    /**
     * When the command is built from a profile, this is the caller's object, not a copy. Its coin
     * data list is written as it stands when writeCommand runs.
     */
    private CoinAcceptorDevice.CoinAcceptorDeviceProfileImpl profile;

    public CoinAcceptorCoinAcceptorProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The profile attributes sit on the command element itself. The coin data entries are
        // child elements of it.
        this.profile = readProfile(node);
    }

    public CoinAcceptorCoinAcceptorProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final CoinAcceptorDevice.CoinAcceptorDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        this.profile = profile;
    }

    /** Writes the attributes of a profile onto its element. */
    static void writeProfile(final Element element, final CoinAcceptorDevice.CoinAcceptorDeviceProfileImpl source) {
        // These attribute names must match the ones readProfile reads. A name changed on one side
        // only loses that value on a round trip.
        G2sXml.write(element, "configurationId", source.getConfigurationId());
        G2sXml.write(element, "minLogEntries", source.getMinLogEntries());
        G2sXml.write(element, "timeToLive", source.getTimeToLive());
        G2sXml.write(element, "requiredForPlay", source.isRequiredForPlay());
        G2sXml.write(element, "restartStatus", source.isRestartStatus());
        G2sXml.write(element, "useDefaultConfig", source.isUseDefaultConfig());
        // Adds one coinAcceptorData child per entry, in list order. An empty list adds no
        // children.
        for (final CoinAcceptorDeviceCoinData data : source.getCoinData()) {
            data.writeTo(G2sXml.addChild(element, "coinAcceptorData"));
        }
    }

    /** Reads a profile from its element. */
    static CoinAcceptorDevice.CoinAcceptorDeviceProfileImpl readProfile(final Element element) {
        final CoinAcceptorDevice.CoinAcceptorDeviceProfileImpl result =
                new CoinAcceptorDevice.CoinAcceptorDeviceProfileImpl();
        result.setConfigurationId(G2sXml.readLong(element, "configurationId"));
        result.setMinLogEntries(G2sXml.readInt(element, "minLogEntries"));
        result.setTimeToLive(G2sXml.readLong(element, "timeToLive"));
        result.setRequiredForPlay(G2sXml.readBoolean(element, "requiredForPlay"));
        result.setRestartStatus(G2sXml.readBoolean(element, "restartStatus"));
        result.setUseDefaultConfig(G2sXml.readBoolean(element, "useDefaultConfig"));
        // Reads the children back in the order children finds them, so the entries come back in
        // the order they were written. With no children, setCoinData gets an empty list.
        result.setCoinData(children(element, "coinAcceptorData", CoinAcceptorDeviceCoinData::fromElement));
        return result;
    }

    /** The profile the command carries. */
    public CoinAcceptorDevice.CoinAcceptorDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        writeProfile(commandElement, this.profile);
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        // Always returns a new list, which is empty when no child has this name. The reader runs
        // once per child, and an exception from it ends the whole read.
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
