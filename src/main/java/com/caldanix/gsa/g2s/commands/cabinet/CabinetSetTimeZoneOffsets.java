package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sTimeZoneChange;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

import uber.prime.types.APICallResult;

/**
 * cabinet.setTimeZoneOffsets: the host schedules changes of the EGM's time-zone offset.
 */
@AnnotationGSACommand(frameKey = CabinetSetTimeZoneOffsets.COMMAND_NAME, summary = CabinetSetTimeZoneOffsets.SUMMARY,
        commandTag = CabinetSetTimeZoneOffsets.COMMAND_NAME)
public class CabinetSetTimeZoneOffsets extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setTimeZoneOffsets";
    public static final String SUMMARY = "cabinet.setTimeZoneOffsets";
    public static final String EXPECTED_RESPONSE = "cabinet.timeZoneOffsetList";
    public static final Class<CabinetTimeZoneOffsetList> EXPECTED_RESPONSE_CLASS = CabinetTimeZoneOffsetList.class;

    /**
     * The sign is required, hours run 00 to 14 and minutes 00 to 59. "+05:30" and "-14:00" match;
     * "+5:30", "05:30" and "+15:00" do not.
     */
    private static final Pattern OFFSET = Pattern.compile("[+-](0\\d|1[0-4]):[0-5]\\d");
    private final List<G2sTimeZoneChange> timeZoneChanges = new ArrayList<>();

    public CabinetSetTimeZoneOffsets(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "timeZoneChange")) {
            this.timeZoneChanges.add(new TimeZoneChangeImpl(child));
        }
    }

    public CabinetSetTimeZoneOffsets(final G2sDeviceIdentifier device,
            final Collection<? extends G2sTimeZoneChange> timeZoneChanges) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Changes are added to this command's own list in the given order.
        this.timeZoneChanges.addAll(timeZoneChanges);
    }

    /** Built by the editors and scripts; its lists are left empty. */
    public CabinetSetTimeZoneOffsets(final G2sCommandDevice device, final CommandParams params) {
        this(device, Collections.emptyList());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** One time-zone change: from this time on, the EGM's local time has this offset. */
    public static class TimeZoneChangeImpl implements G2sTimeZoneChange {

        private final Calendar startDateTime;
        private final String timeZoneOffset;

        public TimeZoneChangeImpl(final Calendar startDateTime, final String timeZoneOffset) {
            this.startDateTime = startDateTime;
            this.timeZoneOffset = timeZoneOffset;
        }

        /** The change a {@code timeZoneChange} element carries. */
        public TimeZoneChangeImpl(final Element element) {
            // Both values come straight from the attributes; nothing is checked until validate().
            this(G2sXml.readDateTime(element, "startDateTime"), G2sXml.readString(element, "timeZoneOffset"));
        }

        @Override
        public Calendar getStartDateTime() {
            return this.startDateTime;
        }

        @Override
        public String getTimeZoneOffset() {
            return this.timeZoneOffset;
        }

        @Override
        public String toString() {
            // Only the offset is shown, not the start time.
            return "TimeZoneChange( " + this.timeZoneOffset + " )";
        }

        static void write(final Element parent, final G2sTimeZoneChange change) {
            final Element child = G2sXml.addChild(parent, "timeZoneChange");
            G2sXml.write(child, "startDateTime", change.getStartDateTime());
            G2sXml.write(child, "timeZoneOffset", change.getTimeZoneOffset());
        }
    }

    public List<G2sTimeZoneChange> getTimeZoneChanges() {
        return Collections.unmodifiableList(this.timeZoneChanges);
    }

    /** An error when a change lacks its start time or its offset is not of the form {@code +hh:mm}. */
    public APICallResult validate() {
        // Validation stops at the first bad change. An empty list is valid.
        for (final G2sTimeZoneChange change : this.timeZoneChanges) {
            if (change.getStartDateTime() == null) {
                return new APICallResult(true, "A time-zone change needs a start time", "G2S_APX999");
            }
            // The null check must come first, because matcher(null) throws NullPointerException.
            // matches() requires the whole string to fit the pattern.
            if (change.getTimeZoneOffset() == null || !OFFSET.matcher(change.getTimeZoneOffset()).matches()) {
                return new APICallResult(true, "Invalid time-zone offset '" + change.getTimeZoneOffset() + "'",
                        "G2S_APX999");
            }
        }
        return new APICallResult();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final G2sTimeZoneChange change : this.timeZoneChanges) {
            TimeZoneChangeImpl.write(commandElement, change);
        }
    }
}
