package com.caldanix.gsa.g2s.commands.meters;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.function.Function;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * meters.clearMeterSub: the host clears its meter subscription of one type (periodic, end of day, audit).
 */
@AnnotationGSACommand(frameKey = MetersClearMeterSub.COMMAND_NAME, summary = MetersClearMeterSub.SUMMARY,
        commandTag = MetersClearMeterSub.COMMAND_NAME)
public class MetersClearMeterSub extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "clearMeterSub";
    public static final String SUMMARY = "meters.clearMeterSub";
    public static final String EXPECTED_RESPONSE = "meters.meterSubList";
    public static final Class<MetersMeterSubList> EXPECTED_RESPONSE_CLASS = MetersMeterSubList.class;

    /**
     * Starts as ON_PERIODIC. The reading constructors fall back to it when they find no value.
     */
    private MeterSubType meterSubType = MeterSubType.ON_PERIODIC;

    public MetersClearMeterSub(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // If readEnum gives null, ON_PERIODIC is used instead.
        this.meterSubType = orDefault(G2sXml.readEnum(node, "meterSubType", MeterSubType::getInstance),
                MeterSubType.ON_PERIODIC);
    }

    /**
     * The type is taken as given, null included, with no fallback on this path.
     */
    public MetersClearMeterSub(final G2sDeviceIdentifier device, final MeterSubType meterSubType) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.meterSubType = meterSubType;
    }

    public MetersClearMeterSub(final G2sDeviceIdentifier device, final CommandParams params) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // A null, empty or blank parameter gives ON_PERIODIC. Any other text is trimmed before
        // getInstance sees it.
        this.meterSubType = paramOf(G2sBeanXml.param(params, "Meter Sub Type", "meterSubType", (String) null),
                MeterSubType::getInstance, MeterSubType.ON_PERIODIC);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * An empty value here reaches paramOf as blank text and so means ON_PERIODIC.
     */
    @AnnotationPresentation(name = "Meter Sub Type", attributeTag = "meterSubType", isEditable = true,
            defaultValue = "")
    public MeterSubType getMeterSubType() {
        return this.meterSubType;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "meterSubType", this.meterSubType);
    }

    private static <T> T orDefault(final T value, final T defaultValue) {
        return (value == null) ? defaultValue : value;
    }

    /**
     * Null or blank text returns defaultValue without calling byFacet. Otherwise byFacet gets the
     * trimmed text.
     */
    private static <T> T paramOf(final String text, final Function<String, T> byFacet, final T defaultValue) {
        return (text == null || text.trim().isEmpty()) ? defaultValue : byFacet.apply(text.trim());
    }
}
