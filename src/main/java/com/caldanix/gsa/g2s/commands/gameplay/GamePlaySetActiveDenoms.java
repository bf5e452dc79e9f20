package com.caldanix.gsa.g2s.commands.gameplay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayDeviceGameRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * gamePlay.setActiveDenoms: the host sets which denominations (single ones and ranges) of a game play device are
 * active.
 */
@AnnotationGSACommand(frameKey = GamePlaySetActiveDenoms.COMMAND_NAME, summary = GamePlaySetActiveDenoms.SUMMARY,
        commandTag = GamePlaySetActiveDenoms.COMMAND_NAME)
public class GamePlaySetActiveDenoms extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setActiveDenoms";
    public static final String SUMMARY = "gamePlay.setActiveDenoms";
    public static final String EXPECTED_RESPONSE = "gamePlay.gameDenomList";
    public static final Class<GamePlayGameDenomList> EXPECTED_RESPONSE_CLASS = GamePlayGameDenomList.class;

    /**
     * These defaults hold for the constructors that take no conditions: apply at once, with no
     * disable condition.
     */
    private ApplyCondition applyCondition = ApplyCondition.IMMEDIATE;
    private DisableCondition disableCondition = DisableCondition.NONE;
    /**
     * Both lists are filled only by the constructors; the getters return read-only views.
     */
    private final List<G2sDenomId> activeGameDenoms = new ArrayList<>();
    private final List<GamePlayDeviceGameRange> activeGameRange = new ArrayList<>();

    public GamePlaySetActiveDenoms(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // A parsed message replaces both defaults with what readEnum returns for the element.
        this.applyCondition = G2sXml.readEnum(node, "applyCondition", ApplyCondition::getInstance);
        this.disableCondition = G2sXml.readEnum(node, "disableCondition", DisableCondition::getInstance);
        for (final Element child : G2sXml.children(node, "activeDenom")) {
            // A missing denomId reads as "0".
            this.activeGameDenoms.add(G2sDenomId.getInstance(G2sBeanXml.readString(child, "denomId", "0")));
        }
        for (final Element child : G2sXml.children(node, "activeDenomRange")) {
            // Each activeDenomRange child is read by the range's element constructor, which
            // applies its own defaults.
            this.activeGameRange.add(new GamePlayDeviceGameRangeImpl(child));
        }
    }

    /** Activates these denominations, at once. */
    public GamePlaySetActiveDenoms(final G2sDeviceIdentifier device, final Collection<G2sDenomId> activeGameDenoms) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // The conditions keep their defaults, IMMEDIATE and NONE, and no ranges are set.
        this.activeGameDenoms.addAll(activeGameDenoms);
    }

    /** Activates these denominations when the conditions allow. */
    public GamePlaySetActiveDenoms(final G2sDeviceIdentifier device, final ApplyCondition applyCondition,
            final DisableCondition disableCondition, final Collection<G2sDenomId> activeGameDenoms) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.applyCondition = applyCondition;
        this.disableCondition = disableCondition;
        this.activeGameDenoms.addAll(activeGameDenoms);
    }

    /** Activates these denominations and ranges when the conditions allow. */
    public GamePlaySetActiveDenoms(final G2sDeviceIdentifier device, final ApplyCondition applyCondition,
            final DisableCondition disableCondition, final Collection<G2sDenomId> activeGameDenoms,
            final Collection<? extends GamePlayDeviceGameRange> activeGameRange) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.applyCondition = applyCondition;
        this.disableCondition = disableCondition;
        this.activeGameDenoms.addAll(activeGameDenoms);
        this.activeGameRange.addAll(activeGameRange);
    }

    /**
     * Built by the editors and scripts from named values: applyCondition, disableCondition; the lists are left empty.
     */
    public GamePlaySetActiveDenoms(final G2sCommandDevice device, final CommandParams params) {
        // Missing params fall back to the IMMEDIATE and NONE facets, the same as the field
        // defaults. With both lists empty, the command lists no denominations and no ranges.
        this(device,
                ApplyCondition.getInstance(G2sBeanXml.param(params, "Apply Condition", "applyCondition",
                        ApplyCondition.IMMEDIATE.getFacet())),
                DisableCondition.getInstance(G2sBeanXml.param(params, "Disable Condition", "disableCondition",
                        DisableCondition.NONE.getFacet())),
                Collections.emptyList(),
                Collections.emptyList());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A range of denominations: from a minimum to a maximum in steps of an interval.
     */
    public static class GamePlayDeviceGameRangeImpl implements GamePlayDeviceGameRange {

        private final G2sDenomId denomInterval;
        private final G2sDenomId minimumDenomId;
        private final G2sDenomId maximumDenomId;
        private final boolean active;

        public GamePlayDeviceGameRangeImpl(final G2sDenomId denomInterval, final G2sDenomId minimumDenomId,
                final G2sDenomId maximumDenomId) {
            // A range built without the flag is active.
            this(denomInterval, minimumDenomId, maximumDenomId, true);
        }

        public GamePlayDeviceGameRangeImpl(final G2sDenomId denomInterval, final G2sDenomId minimumDenomId,
                final G2sDenomId maximumDenomId, final boolean active) {
            this.denomInterval = denomInterval;
            this.minimumDenomId = minimumDenomId;
            this.maximumDenomId = maximumDenomId;
            this.active = active;
        }

        /** The range a {@code gameRange} (or {@code activeGameRange}) element carries. */
        public GamePlayDeviceGameRangeImpl(final Element element) {
            // Missing denominations read as "0" and a missing active flag as true. A range with
            // interval or minimum 0 fails isRangeValid and yields no denominations.
            this(G2sDenomId.getInstance(G2sBeanXml.readString(element, "denomInterval", "0")),
                    G2sDenomId.getInstance(G2sBeanXml.readString(element, "minDenomId", "0")),
                    G2sDenomId.getInstance(G2sBeanXml.readString(element, "maxDenomId", "0")),
                    G2sBeanXml.readBoolean(element, "active", true));
        }

        @Override
        public G2sDenomId getDenomInterval() {
            return this.denomInterval;
        }

        @Override
        public G2sDenomId getMaximumDenomId() {
            return this.maximumDenomId;
        }

        @Override
        public G2sDenomId getMinimumDenomId() {
            return this.minimumDenomId;
        }

        /** Every denomination of the range, from the minimum up; empty when the range is not valid. */
        @Override
        public List<G2sDenomId> getRangeDenoms() {
            final List<G2sDenomId> result = new ArrayList<>();
            if (isRangeValid()) {
                // The isRangeValid check guarantees a positive interval, so the loop ends.
                // Example: minimum 1, maximum 5, interval 2 gives 1, 3, 5.
                for (long denom = this.minimumDenomId.getValue(); denom <= this.maximumDenomId.getValue();
                        denom += this.denomInterval.getValue()) {
                    result.add(G2sDenomId.getInstance(denom));
                }
            }
            return result;
        }

        @Override
        public boolean isActive() {
            return this.active;
        }

        /** True when the interval is positive and steps from the minimum exactly to the maximum. */
        @Override
        public boolean isRangeValid() {
            final long interval = this.denomInterval.getValue();
            // Computed on long values, so a maximum below the minimum gives a negative span and
            // fails the check below.
            final long span = this.maximumDenomId.getValue() - this.minimumDenomId.getValue();
            // A positive minimum is also required. span % interval == 0 makes the loop land
            // exactly on the maximum: minimum 5, maximum 25, interval 5 gives span 20 and is
            // valid, while maximum 24 gives span 19, remainder 4, and is not.
            return interval > 0 && this.minimumDenomId.getValue() > 0 && span >= 0 && span % interval == 0;
        }

        @Override
        public String toString() {
            return "GameRange( " + this.minimumDenomId + ".." + this.maximumDenomId + " by " + this.denomInterval + " )";
        }

        static void write(final Element parent, final String name, final GamePlayDeviceGameRange range) {
            final Element child = G2sXml.addChild(parent, name);
            G2sXml.write(child, "denomInterval", range.getDenomInterval());
            G2sXml.write(child, "minDenomId", range.getMinimumDenomId());
            G2sXml.write(child, "maxDenomId", range.getMaximumDenomId());
            // The active flag is always written, so a range that is false when sent stays false
            // when read back rather than taking the default true.
            G2sXml.write(child, "active", range.isActive());
        }
    }

    public ApplyCondition getApplyCondition() {
        return this.applyCondition;
    }

    public DisableCondition getDisableCondition() {
        return this.disableCondition;
    }

    public List<G2sDenomId> getActiveGameDenoms() {
        return Collections.unmodifiableList(this.activeGameDenoms);
    }

    public List<GamePlayDeviceGameRange> getActiveGameRange() {
        return Collections.unmodifiableList(this.activeGameRange);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Both conditions are always written, defaults included.
        G2sXml.write(commandElement, "applyCondition", this.applyCondition);
        G2sXml.write(commandElement, "disableCondition", this.disableCondition);
        for (final G2sDenomId denom : this.activeGameDenoms) {
            G2sXml.write(G2sXml.addChild(commandElement, "activeDenom"), "denomId", denom);
        }
        for (final GamePlayDeviceGameRange range : this.activeGameRange) {
            GamePlayDeviceGameRangeImpl.write(commandElement, "activeDenomRange", range);
        }
    }
}
