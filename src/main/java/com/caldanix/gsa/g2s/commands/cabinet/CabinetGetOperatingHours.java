package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.Weekday;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.function.Function;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * cabinet.getOperatingHours: the host asks for the operating hours of the EGM, of every day or of one weekday.
 */
@AnnotationGSACommand(frameKey = CabinetGetOperatingHours.COMMAND_NAME, summary = CabinetGetOperatingHours.SUMMARY,
        commandTag = CabinetGetOperatingHours.COMMAND_NAME)
public class CabinetGetOperatingHours extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getOperatingHours";
    public static final String SUMMARY = "cabinet.getOperatingHours";
    public static final String EXPECTED_RESPONSE = "cabinet.operatingHoursList";
    public static final Class<CabinetOperatingHoursList> EXPECTED_RESPONSE_CLASS = CabinetOperatingHoursList.class;

    /**
     * Null means no filter, so the hours of every weekday are asked for.
     */
    private Weekday weekdayFilter;

    public CabinetGetOperatingHours(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // orDefault turns a null read into null, so an absent weekday leaves the request covering
        // every day.
        this.weekdayFilter = orDefault(G2sXml.readEnum(node, "weekday", Weekday::getInstance), null);
    }

    /**
     * No filter is set: the request asks for every day.
     */
    public CabinetGetOperatingHours(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Only the operating hours of one weekday; null for every day. */
    public CabinetGetOperatingHours(final G2sDeviceIdentifier device, final Weekday weekdayFilter) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.weekdayFilter = weekdayFilter;
    }

    public CabinetGetOperatingHours(final G2sDeviceIdentifier device, final CommandParams params) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // A missing, empty or whitespace-only Weekday value leaves the filter null. Otherwise the
        // trimmed text is looked up.
        this.weekdayFilter = paramOf(G2sBeanXml.param(params, "Weekday", "weekday", (String) null),
                Weekday::getInstance, null);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The empty default is blank text, which paramOf turns into a null filter.
     */
    @AnnotationPresentation(name = "Weekday", attributeTag = "weekday", isEditable = true, defaultValue = "")
    public Weekday getWeekdayFilter() {
        return this.weekdayFilter;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The only field this command writes. It holds null when every day is asked for.
        G2sXml.write(commandElement, "weekday", this.weekdayFilter);
    }

    /**
     * Gives defaultValue only when value is null; any other value passes through unchanged.
     */
    private static <T> T orDefault(final T value, final T defaultValue) {
        return (value == null) ? defaultValue : value;
    }

    /**
     * Null, empty or blank text gives defaultValue without calling byFacet. Otherwise byFacet gets
     * the trimmed text, so "  abc " is looked up as "abc".
     */
    private static <T> T paramOf(final String text, final Function<String, T> byFacet, final T defaultValue) {
        return (text == null || text.trim().isEmpty()) ? defaultValue : byFacet.apply(text.trim());
    }
}
