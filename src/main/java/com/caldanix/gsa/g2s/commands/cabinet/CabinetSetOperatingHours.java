package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.OperatingHoursState;
import com.caldanix.gsa.g2s.core.enums.Weekday;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CabinetOperatingHours;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.APICallResult;

/**
 * cabinet.setOperatingHours: the host sets the operating hours of the EGM.
 */
@AnnotationGSACommand(frameKey = CabinetSetOperatingHours.COMMAND_NAME, summary = CabinetSetOperatingHours.SUMMARY,
        commandTag = CabinetSetOperatingHours.COMMAND_NAME)
public class CabinetSetOperatingHours extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setOperatingHours";
    public static final String SUMMARY = "cabinet.setOperatingHours";
    public static final String EXPECTED_RESPONSE = "cabinet.operatingHoursList";
    public static final Class<CabinetOperatingHoursList> EXPECTED_RESPONSE_CLASS = CabinetOperatingHoursList.class;

    /**
     * 86,400,000 ms, so valid times run from 0 to 86,399,999.
     */
    private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;
    /**
     * Entries keep the order in which they were read or given, and are written back in that order.
     */
    private final List<CabinetOperatingHours> operatingHours = new ArrayList<>();

    public CabinetSetOperatingHours(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "operatingHours")) {
            this.operatingHours.add(new OperatingHoursImpl(child));
        }
    }

    public CabinetSetOperatingHours(final G2sDeviceIdentifier device,
            final Collection<? extends CabinetOperatingHours> operatingHours) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // The entries are added to this command's own list, so later additions to the caller's
        // collection are not seen.
        this.operatingHours.addAll(operatingHours);
    }

    /** Built by the editors and scripts; its lists are left empty. */
    public CabinetSetOperatingHours(final G2sCommandDevice device, final CommandParams params) {
        this(device, Collections.emptyList());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** One entry of operating hours: from this time of this weekday on, the EGM is in this state. */
    public static class OperatingHoursImpl implements CabinetOperatingHours {

        private final Weekday weekday;
        private final long time;
        private final OperatingHoursState state;

        public OperatingHoursImpl(final Weekday weekday, final long time, final OperatingHoursState state) {
            this.weekday = weekday;
            this.time = time;
            this.state = state;
        }

        /** The entry an {@code operatingHours} element carries. */
        public OperatingHoursImpl(final Element element) {
            // An absent time reads as 0, which is midnight.
            this(G2sXml.readEnum(element, "weekday", Weekday::getInstance), G2sBeanXml.readLong(element, "time", 0L),
                    G2sXml.readEnum(element, "state", OperatingHoursState::getInstance));
        }

        @Override
        public OperatingHoursState getState() {
            return this.state;
        }

        /** Milliseconds after midnight. */
        @Override
        public long getTime() {
            return this.time;
        }

        @Override
        public Weekday getWeekday() {
            return this.weekday;
        }

        @Override
        public String toString() {
            // Time is shown in raw milliseconds; for example, 3,600,000 is 01:00.
            return "OperatingHours( " + this.weekday + " " + this.time + " " + this.state + " )";
        }

        static void write(final Element parent, final CabinetOperatingHours hours) {
            final Element child = G2sXml.addChild(parent, "operatingHours");
            G2sXml.write(child, "weekday", hours.getWeekday());
            G2sXml.write(child, "time", hours.getTime());
            G2sXml.write(child, "state", hours.getState());
        }
    }

    /**
     * This is a read-only view of the live list, not a snapshot.
     */
    public List<CabinetOperatingHours> getOperatingHours() {
        return Collections.unmodifiableList(this.operatingHours);
    }

    /** An error when an entry lacks its weekday or state, or its time is not within a day. */
    public APICallResult validate() {
        // Validation stops at the first bad entry. An empty list is valid.
        for (final CabinetOperatingHours hours : this.operatingHours) {
            if (hours.getWeekday() == null || hours.getState() == null) {
                return new APICallResult(true, "Operating hours need a weekday and a state", "G2S_APX999");
            }
            // 86,399,999 passes, while 86,400,000 and -1 fail.
            if (hours.getTime() < 0 || hours.getTime() >= DAY_MILLIS) {
                return new APICallResult(true, "Operating hours time " + hours.getTime() + " is not within a day",
                        "G2S_APX999");
            }
        }
        return new APICallResult();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final CabinetOperatingHours hours : this.operatingHours) {
            // Any CabinetOperatingHours implementation is written through its getters, not only
            // OperatingHoursImpl.
            OperatingHoursImpl.write(commandElement, hours);
        }
    }
}
