package com.caldanix.gsa.g2s.commands.meters;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterThreadSubscriptionList;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * meters.setMeterSub: the host subscribes to meters of one type: when the EGM sends them (a periodic interval and
 * base, the end of day, on coin drop, note drop or door open) and of which devices, by kind of meter. The command is
 * itself the subscription list the EGM's meter thread runs.
 */
@AnnotationGSACommand(frameKey = MetersSetMeterSub.COMMAND_NAME, summary = MetersSetMeterSub.SUMMARY,
        commandTag = MetersSetMeterSub.COMMAND_NAME)
public class MetersSetMeterSub extends AbstractG2SCommand implements HostRequest, MeterThreadSubscriptionList {

    public static final String COMMAND_NAME = "setMeterSub";
    public static final String SUMMARY = "meters.setMeterSub";
    public static final String EXPECTED_RESPONSE = "meters.meterSubList";
    public static final Class<MetersMeterSubList> EXPECTED_RESPONSE_CLASS = MetersMeterSubList.class;

    /**
     * A meter subscription list as a {@code setMeterSub} or {@code meterSubList} element carries it.
     */
    public static class SubscriptionListImpl implements MetersSubscriptionList {

        private final MeterSubType meterSubType;
        private final long periodicInterval;
        private final long periodicBase;
        private final long eodBase;
        private final boolean onEOD;
        private final boolean onCoinDrop;
        private final boolean onNoteDrop;
        private final boolean onDoorOpen;
        private final List<G2sMeterSubscription> deviceMeters = new ArrayList<>();
        private final List<G2sMeterSubscription> gameDenomMeters = new ArrayList<>();
        private final List<G2sMeterSubscription> wagerMeters = new ArrayList<>();
        private final List<G2sMeterSubscription> currencyMeters = new ArrayList<>();

        /**
         * The lists come in the order device, wager, game-denomination, currency. This differs
         * from the order in which writeTo writes them. Each collection is copied, and a null one
         * leaves its list empty.
         */
        public SubscriptionListImpl(final MeterSubType meterSubType, final long periodicInterval,
                final long periodicBase,
                final long eodBase, final boolean onEOD, final boolean onCoinDrop, final boolean onNoteDrop,
                final boolean onDoorOpen, final Collection<? extends G2sMeterSubscription> deviceMeters,
                final Collection<? extends G2sMeterSubscription> wagerMeters,
                final Collection<? extends G2sMeterSubscription> gameDenomMeters,
                final Collection<? extends G2sMeterSubscription> currencyMeters) {
            this.meterSubType = meterSubType;
            this.periodicInterval = periodicInterval;
            this.periodicBase = periodicBase;
            this.eodBase = eodBase;
            this.onEOD = onEOD;
            this.onCoinDrop = onCoinDrop;
            this.onNoteDrop = onNoteDrop;
            this.onDoorOpen = onDoorOpen;
            addAll(this.deviceMeters, deviceMeters);
            addAll(this.wagerMeters, wagerMeters);
            addAll(this.gameDenomMeters, gameDenomMeters);
            addAll(this.currencyMeters, currencyMeters);
        }

        /** A copy of another list. */
        public SubscriptionListImpl(final MetersSubscriptionList other) {
            // Copies the values and the list contents. The subscription objects themselves are
            // shared with the other list, not duplicated.
            this(other.getMeterSubType(), other.getPeriodicInterval(), other.getPeriodicBase(), other.getEodBase(),
                    other.isOnEOD(), other.isOnCoinDrop(), other.isOnNoteDrop(), other.isOnDoorOpen(),
                    other.getDeviceMetersSubscriptions(), other.getWagerMetersSubscriptions(),
                    other.getGameDenomMetersSubscriptions(), other.getCurrencyMetersSubscriptions());
        }

        /** The list an element carries. */
        public SubscriptionListImpl(final Element element) {
            // Values that are not read become 0 or false. meterSubType is whatever readEnum
            // returns, null included, because no default applies here.
            this(G2sXml.readEnum(element, "meterSubType", MeterSubType::getInstance),
                    G2sBeanXml.readLong(element, "periodicInterval", 0L), G2sBeanXml.readLong(element, "periodicBase",
                            0L),
                    G2sBeanXml.readLong(element, "eodBase", 0L), G2sBeanXml.readBoolean(element, "onEOD", false),
                    G2sBeanXml.readBoolean(element, "onCoinDrop", false), G2sBeanXml.readBoolean(element, "onNoteDrop",
                            false),
                    G2sBeanXml.readBoolean(element, "onDoorOpen", false),
                    MetersGetMeterInfo.readSelects(element, "getDeviceMeters"),
                    MetersGetMeterInfo.readSelects(element, "getWagerMeters"),
                    MetersGetMeterInfo.readSelects(element, "getGameDenomMeters"),
                    MetersGetMeterInfo.readSelects(element, "getCurrencyMeters"));
        }

        /** Writes the list onto its element. */
        public void writeTo(final Element element) {
            // Writes the lists as device, game-denomination, wager, currency, the same order as
            // getMeterInfo.
            G2sXml.write(element, "meterSubType", this.meterSubType);
            G2sXml.write(element, "periodicInterval", this.periodicInterval);
            G2sXml.write(element, "periodicBase", this.periodicBase);
            G2sXml.write(element, "eodBase", this.eodBase);
            G2sXml.write(element, "onEOD", this.onEOD);
            G2sXml.write(element, "onCoinDrop", this.onCoinDrop);
            G2sXml.write(element, "onNoteDrop", this.onNoteDrop);
            G2sXml.write(element, "onDoorOpen", this.onDoorOpen);
            MetersGetMeterInfo.writeSelects(element, "getDeviceMeters", this.deviceMeters);
            MetersGetMeterInfo.writeSelects(element, "getGameDenomMeters", this.gameDenomMeters);
            MetersGetMeterInfo.writeSelects(element, "getWagerMeters", this.wagerMeters);
            MetersGetMeterInfo.writeSelects(element, "getCurrencyMeters", this.currencyMeters);
        }

        @Override
        public Collection<? extends G2sMeterSubscription> getCurrencyMetersSubscriptions() {
            // The view is read-only, so calling add or addAll on it throws
            // UnsupportedOperationException.
            return Collections.unmodifiableList(this.currencyMeters);
        }

        @Override
        public Collection<? extends G2sMeterSubscription> getDeviceMetersSubscriptions() {
            return Collections.unmodifiableList(this.deviceMeters);
        }

        @Override
        public long getEodBase() {
            return this.eodBase;
        }

        @Override
        public Collection<? extends G2sMeterSubscription> getGameDenomMetersSubscriptions() {
            return Collections.unmodifiableList(this.gameDenomMeters);
        }

        @Override
        public MeterSubType getMeterSubType() {
            return this.meterSubType;
        }

        @Override
        public long getPeriodicBase() {
            return this.periodicBase;
        }

        @Override
        public long getPeriodicInterval() {
            return this.periodicInterval;
        }

        @Override
        public Collection<? extends G2sMeterSubscription> getWagerMetersSubscriptions() {
            return Collections.unmodifiableList(this.wagerMeters);
        }

        /** True when the list subscribes to no meters at all. */
        @Override
        public boolean isEmpty() {
            // Only the four meter lists count. A list with onEOD or a periodic interval set but no
            // meters is still empty.
            return this.deviceMeters.isEmpty() && this.gameDenomMeters.isEmpty() && this.wagerMeters.isEmpty()
                    && this.currencyMeters.isEmpty();
        }

        @Override
        public boolean isOnCoinDrop() {
            return this.onCoinDrop;
        }

        @Override
        public boolean isOnDoorOpen() {
            return this.onDoorOpen;
        }

        @Override
        public boolean isOnEOD() {
            return this.onEOD;
        }

        @Override
        public boolean isOnNoteDrop() {
            return this.onNoteDrop;
        }

        @Override
        public String toString() {
            // Shows only list sizes, not the subscriptions, so one line stays short whatever the
            // list size.
            return "MeterSubList( " + this.meterSubType + ", devices=" + this.deviceMeters.size() + ", denoms="
                    + this.gameDenomMeters.size() + ", wagers=" + this.wagerMeters.size() + ", currencies="
                    + this.currencyMeters.size() + " )";
        }

        private static void addAll(final List<G2sMeterSubscription> target,
                final Collection<? extends G2sMeterSubscription> source) {
            // A null source leaves the target unchanged.
            if (source != null) {
                target.addAll(source);
            }
        }
    }

    /**
     * Every MeterThreadSubscriptionList method hands off to this list, so the command and its list
     * never differ.
     */
    private final SubscriptionListImpl subscriptionList;

    public MetersSetMeterSub(final G2sMessage message) {
        super(message);
        // The command node is read with the same layout as meterSubList.
        this.subscriptionList = new SubscriptionListImpl(message.getCommandNode());
    }

    /** Sets the subscription list. */
    public MetersSetMeterSub(final G2sDeviceIdentifier device, final MetersSubscriptionList subscriptionList) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Copied, so later changes to the source's collections do not reach this command.
        this.subscriptionList = new SubscriptionListImpl(subscriptionList);
    }

    /** Sets a subscription list of these values and devices. */
    public MetersSetMeterSub(final G2sDeviceIdentifier device, final MeterSubType meterSubType,
            final long periodicInterval, final long periodicBase, final long eodBase, final boolean onEOD,
            final boolean onCoinDrop, final boolean onNoteDrop, final boolean onDoorOpen,
            final Collection<? extends G2sMeterSubscription> deviceMeters,
            final Collection<? extends G2sMeterSubscription> wagerMeters,
            final Collection<? extends G2sMeterSubscription> gameDenomMeters,
            final Collection<? extends G2sMeterSubscription> currencyMeters) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.subscriptionList = new SubscriptionListImpl(meterSubType, periodicInterval, periodicBase, eodBase, onEOD,
                onCoinDrop, onNoteDrop, onDoorOpen, deviceMeters, wagerMeters, gameDenomMeters, currencyMeters);
    }

    /**
     * Built by the editors and scripts from named values: meterSubType (on periodic by default), periodicInterval,
     * periodicBase, eodBase, onEOD, onCoinDrop, onNoteDrop, onDoorOpen; the meter lists are left empty.
     */
    public MetersSetMeterSub(final G2sCommandDevice device, final CommandParams params) {
        // No meter lists are built from the values, so this list is always empty as far as
        // isEmpty() is concerned. The periodic values default to 0 and the triggers to false.
        this(device, MeterSubType.getInstance(G2sBeanXml.param(params, "Meter Sub Type", "meterSubType",
                        MeterSubType.ON_PERIODIC.getFacet())),
                G2sBeanXml.param(params, "Periodic Interval", "periodicInterval", 0L),
                G2sBeanXml.param(params, "Periodic Base", "periodicBase", 0L),
                G2sBeanXml.param(params, "EOD Base", "eodBase", 0L),
                G2sBeanXml.param(params, "On EOD", "onEOD", false),
                G2sBeanXml.param(params, "On Coin Drop", "onCoinDrop", false),
                G2sBeanXml.param(params, "On Note Drop", "onNoteDrop", false),
                G2sBeanXml.param(params, "On Door Open", "onDoorOpen", false),
                Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** Every subscription of the list, of every kind of meter. */
    public List<G2sMeterSubscription> getAllSubscriptions() {
        // Returns a new modifiable list in the order device, game-denomination, wager, currency. A
        // subscription in several kinds appears once for each kind.
        final List<G2sMeterSubscription> result = new ArrayList<>();
        result.addAll(this.subscriptionList.getDeviceMetersSubscriptions());
        result.addAll(this.subscriptionList.getGameDenomMetersSubscriptions());
        result.addAll(this.subscriptionList.getWagerMetersSubscriptions());
        result.addAll(this.subscriptionList.getCurrencyMetersSubscriptions());
        return result;
    }

    public MetersSubscriptionList getSubscriptionList() {
        return this.subscriptionList;
    }

    @Override
    public DeviceId getDeviceId() {
        return super.getDeviceId();
    }

    @Override
    public Collection<? extends G2sMeterSubscription> getCurrencyMetersSubscriptions() {
        return this.subscriptionList.getCurrencyMetersSubscriptions();
    }

    @Override
    public Collection<? extends G2sMeterSubscription> getDeviceMetersSubscriptions() {
        return this.subscriptionList.getDeviceMetersSubscriptions();
    }

    @Override
    public long getEodBase() {
        return this.subscriptionList.getEodBase();
    }

    @Override
    public Collection<? extends G2sMeterSubscription> getGameDenomMetersSubscriptions() {
        return this.subscriptionList.getGameDenomMetersSubscriptions();
    }

    @Override
    public MeterSubType getMeterSubType() {
        return this.subscriptionList.getMeterSubType();
    }

    @Override
    public long getPeriodicBase() {
        return this.subscriptionList.getPeriodicBase();
    }

    @Override
    public long getPeriodicInterval() {
        return this.subscriptionList.getPeriodicInterval();
    }

    @Override
    public Collection<? extends G2sMeterSubscription> getWagerMetersSubscriptions() {
        return this.subscriptionList.getWagerMetersSubscriptions();
    }

    @Override
    public boolean isEmpty() {
        return this.subscriptionList.isEmpty();
    }

    @Override
    public boolean isOnCoinDrop() {
        return this.subscriptionList.isOnCoinDrop();
    }

    @Override
    public boolean isOnDoorOpen() {
        return this.subscriptionList.isOnDoorOpen();
    }

    @Override
    public boolean isOnEOD() {
        return this.subscriptionList.isOnEOD();
    }

    @Override
    public boolean isOnNoteDrop() {
        return this.subscriptionList.isOnNoteDrop();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        this.subscriptionList.writeTo(commandElement);
    }
}
