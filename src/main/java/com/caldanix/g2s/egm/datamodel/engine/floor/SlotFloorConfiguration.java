/*
 * Holds the slot floor's tunable settings as an immutable value whose constructors copy all ten
 * fields from a Builder. load() resolves the settings XML path through UberEnvironment and has
 * JAXBUtil unmarshal it into this class, using the attribute annotations for names and defaults.
 * If opening or parsing throws, load() falls back to a Builder-default instance. The no-arg
 * constructor, marked for ClassUtil instance creation, also starts from Builder defaults.
 * builder(value) copies an existing configuration so a caller can change a few fields and build a
 * new instance.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Objects;

import uber.prime.builder.UberBuilder;
import uber.prime.types.CharacterSet;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberEnvironment;
import uber.prime.utils.jaxb.JAXBUtil;
import uber.prime.utils.jaxb.JaxbBitBucketObject;
import uber.prime.utils.jaxb.JaxbElement;
import uber.prime.utils.jaxb.JaxbElementAttributeAnnotation;

@JaxbElement(name = "slot-floor-config")
@JaxbBitBucketObject
public class SlotFloorConfiguration {

    /**
     * Each defaultValue here repeats the value set in Builder(), which is what a missing file or
     * the no-arg constructor yields; changing one without the other makes a file that omits the
     * attribute behave differently from having no file at all.
     */
    @JaxbElementAttributeAnnotation(name = "carded-players", required = false, defaultValue = "0.45")
    private final double cardedPlayers;
    @JaxbElementAttributeAnnotation(name = "end-of-session-delay", required = false, defaultValue = "10000")
    private final long endOfSessionDelay;
    @JaxbElementAttributeAnnotation(name = "initial-player-funds", required = false, defaultValue = "20")
    private final long initialPlayerFunds;
    @JaxbElementAttributeAnnotation(name = "load-factor", required = false, defaultValue = "1.0")
    private final double loadFactor;
    @JaxbElementAttributeAnnotation(name = "max-games-per-session", required = false, defaultValue = "100")
    private final int maxGames;
    @JaxbElementAttributeAnnotation(name = "max-player-card-id", required = false, defaultValue = "5999")
    private final long maxPlayerCardId;
    @JaxbElementAttributeAnnotation(name = "max-players", required = false, defaultValue = "100")
    private final int maxPlayers;
    @JaxbElementAttributeAnnotation(name = "max-walk-away-ratio", required = false, defaultValue = "1.5")
    private final double maxWalkAwayRatio;
    @JaxbElementAttributeAnnotation(name = "min-player-card-id", required = false, defaultValue = "5000")
    private final long minPlayerCardId;
    @JaxbElementAttributeAnnotation(name = "min-walk-away-ratio", required = false, defaultValue = "0.05")
    private final double minWalkAwayRatio;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The new Builder starts with every field of value, so only the setters called afterwards
     * differ in the built copy.
     */
    public static Builder builder(final SlotFloorConfiguration value) {
        return new Builder(value);
    }

    /**
     * Any exception, including a missing file or malformed XML, is caught and replaced by the
     * Builder defaults, so callers never see a failure and cannot tell a loaded configuration from
     * a default one.
     */
    public static SlotFloorConfiguration load() {
        String configFile = UberEnvironment.getConfigFile("slot-floor-config.xml");
        // try-with-resources closes the stream whether unmarshalling returns or throws, before the
        // catch block builds the default instance.
        try (InputStream input = new FileInputStream(configFile)) {
            return JAXBUtil.unmarshall(SlotFloorConfiguration.class, new XmlContent(input, CharacterSet.UTF8));
        } catch (Exception e) {
            return new Builder().build();
        }
    }

    /**
     * Delegates to the Builder so a reflectively created instance gets the same defaults as new
     * Builder().build().
     */
    @ClassUtil.NewInstanceConstructor
    public SlotFloorConfiguration() {
        this(new Builder());
    }

    /**
     * Package-private so instances come from build() or the no-arg constructor; every field is a
     * primitive, so later changes to the builder never reach an instance already built.
     */
    SlotFloorConfiguration(final Builder builder) {
        this.cardedPlayers = builder.getCardedPlayers();
        this.endOfSessionDelay = builder.getEndOfSessionDelay();
        this.initialPlayerFunds = builder.getInitialPlayerFunds();
        this.loadFactor = builder.getLoadFactor();
        this.maxGames = builder.getMaxGames();
        this.maxPlayers = builder.getMaxPlayers();
        this.maxWalkAwayRatio = builder.getMaxWalkAwayRatio();
        this.minWalkAwayRatio = builder.getMinWalkAwayRatio();
        this.minPlayerCardId = builder.getMinPlayerCardId();
        this.maxPlayerCardId = builder.getMaxPlayerCardId();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SlotFloorConfiguration other = (SlotFloorConfiguration)obj;
        // All ten fields take part here, in hashCode and in toString, so a new setting has to be
        // added to all three as well as to both Builder constructors and this constructor.
        return (this.cardedPlayers == other.cardedPlayers
                && this.endOfSessionDelay == other.endOfSessionDelay
                && this.initialPlayerFunds == other.initialPlayerFunds
                && this.loadFactor == other.loadFactor
                && this.maxGames == other.maxGames
                && this.maxPlayers == other.maxPlayers
                && this.maxWalkAwayRatio == other.maxWalkAwayRatio
                && this.minWalkAwayRatio == other.minWalkAwayRatio
                && this.minPlayerCardId == other.minPlayerCardId
                && this.maxPlayerCardId == other.maxPlayerCardId);
    }

    public double getCardedPlayers() {
        return this.cardedPlayers;
    }

    public long getEndOfSessionDelay() {
        return this.endOfSessionDelay;
    }

    public long getInitialPlayerFunds() {
        return this.initialPlayerFunds;
    }

    public double getLoadFactor() {
        return this.loadFactor;
    }

    public int getMaxGames() {
        return this.maxGames;
    }

    public long getMaxPlayerCardId() {
        return this.maxPlayerCardId;
    }

    public int getMaxPlayers() {
        return this.maxPlayers;
    }

    public double getMaxWalkAwayRatio() {
        return this.maxWalkAwayRatio;
    }

    public long getMinPlayerCardId() {
        return this.minPlayerCardId;
    }

    public double getMinWalkAwayRatio() {
        return this.minWalkAwayRatio;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes each primitive, so the hash follows Double.hashCode and Long.hashCode
        // of the stored values.
        return Objects.hash(cardedPlayers, endOfSessionDelay, initialPlayerFunds, loadFactor, maxGames, maxPlayers, maxWalkAwayRatio, minWalkAwayRatio, minPlayerCardId, maxPlayerCardId);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "( "
                + "cardedPlayers=" + this.cardedPlayers + ", "
                + "endOfSessionDelay=" + this.endOfSessionDelay + ", "
                + "initialPlayerFunds=" + this.initialPlayerFunds + ", "
                + "loadFactor=" + this.loadFactor + ", "
                + "maxGames=" + this.maxGames + ", "
                + "maxPlayers=" + this.maxPlayers + ", "
                + "maxWalkAwayRatio=" + this.maxWalkAwayRatio + ", "
                + "minWalkAwayRatio=" + this.minWalkAwayRatio + ", "
                + "minPlayerCardId=" + this.minPlayerCardId + ", "
                + "maxPlayerCardId=" + this.maxPlayerCardId
                + " )";
    }


    /**
     * Mutable and chainable, since each setter returns this; no setter checks its argument, so for
     * example a minPlayerCardId above maxPlayerCardId or a negative loadFactor is accepted as
     * given.
     */
    public static class Builder implements UberBuilder<SlotFloorConfiguration> {

        private double cardedPlayers;
        private long endOfSessionDelay;
        private long initialPlayerFunds;
        private double loadFactor;
        private int maxGames;
        private long maxPlayerCardId;
        private int maxPlayers;
        private double maxWalkAwayRatio;
        private long minPlayerCardId;
        private double minWalkAwayRatio;

        /**
         * These literals are the defaults everywhere the class is created without a file, and must
         * match the annotation defaults above: for example endOfSessionDelay 10000 and card ids
         * 5000 through 5999.
         */
        Builder() {
            this.cardedPlayers = 0.45;
            this.endOfSessionDelay = 10000;
            this.initialPlayerFunds = 20;
            this.loadFactor = 1.0;
            this.maxGames = 100;
            this.maxPlayers = 100;
            this.maxWalkAwayRatio = 1.5;
            this.minWalkAwayRatio = 0.05;
            this.minPlayerCardId = 5000;
            this.maxPlayerCardId = 5999;
        }

        /**
         * Reads through the public getters, so the copy holds exactly what the source instance
         * reports.
         */
        Builder(final SlotFloorConfiguration value) {
            this.cardedPlayers = value.getCardedPlayers();
            this.endOfSessionDelay = value.getEndOfSessionDelay();
            this.initialPlayerFunds = value.getInitialPlayerFunds();
            this.loadFactor = value.getLoadFactor();
            this.maxGames = value.getMaxGames();
            this.maxPlayers = value.getMaxPlayers();
            this.maxWalkAwayRatio = value.getMaxWalkAwayRatio();
            this.minWalkAwayRatio = value.getMinWalkAwayRatio();
            this.minPlayerCardId = value.getMinPlayerCardId();
            this.maxPlayerCardId = value.getMaxPlayerCardId();
        }

        /**
         * Each call makes a new instance from the current field values, so one builder can be
         * changed and built again without affecting earlier results.
         */
        @Override
        public SlotFloorConfiguration build() {
            return new SlotFloorConfiguration(this);
        }

        public Builder cardedPlayers(final double newCardedPlayers) {
            this.cardedPlayers = newCardedPlayers;
            return this;
        }

        public Builder endOfSessionDelay(final long newEndOfSessionDelay) {
            this.endOfSessionDelay = newEndOfSessionDelay;
            return this;
        }

        public Builder initialPlayerFunds(final long newInitialPlayerFunds) {
            this.initialPlayerFunds = newInitialPlayerFunds;
            return this;
        }

        public Builder loadFactor(final double newLoadFactor) {
            this.loadFactor = newLoadFactor;
            return this;
        }

        public Builder maxGames(final int newMaxGames) {
            this.maxGames = newMaxGames;
            return this;
        }

        public Builder maxPlayerCardId(final long newMaxPlayerCardId) {
            this.maxPlayerCardId = newMaxPlayerCardId;
            return this;
        }

        public Builder maxPlayers(final int newMaxPlayers) {
            this.maxPlayers = newMaxPlayers;
            return this;
        }

        public Builder maxWalkAwayRatio(final double newMaxWalkAwayRatio) {
            this.maxWalkAwayRatio = newMaxWalkAwayRatio;
            return this;
        }

        public Builder minPlayerCardId(final long newMinPlayerCardId) {
            this.minPlayerCardId = newMinPlayerCardId;
            return this;
        }

        public Builder minWalkAwayRatio(final double newMinWalkAwayRatio) {
            this.minWalkAwayRatio = newMinWalkAwayRatio;
            return this;
        }

        /**
         * Package-private getters exist for the SlotFloorConfiguration(Builder) constructor, which
         * reads each field through them.
         */
        double getCardedPlayers() {
            return this.cardedPlayers;
        }

        long getEndOfSessionDelay() {
            return this.endOfSessionDelay;
        }

        long getInitialPlayerFunds() {
            return this.initialPlayerFunds;
        }

        double getLoadFactor() {
            return this.loadFactor;
        }

        int getMaxGames() {
            return this.maxGames;
        }

        long getMaxPlayerCardId() {
            return this.maxPlayerCardId;
        }

        int getMaxPlayers() {
            return this.maxPlayers;
        }

        double getMaxWalkAwayRatio() {
            return this.maxWalkAwayRatio;
        }

        long getMinPlayerCardId() {
            return this.minPlayerCardId;
        }

        double getMinWalkAwayRatio() {
            return this.minWalkAwayRatio;
        }

    }
}
