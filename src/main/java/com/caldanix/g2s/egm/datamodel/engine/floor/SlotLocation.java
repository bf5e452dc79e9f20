/*
 * Immutable value describing one spot on the slot floor: its coordinates and, optionally, the EGM
 * installed there and the player occupying it. Instances come from the builder, either empty or
 * copied from an existing location through builder(value). A change is therefore made by copying,
 * adjusting and building a new object. The query methods answer whether a given EGM or player is
 * at the spot and return false when the matching optional is empty.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.floor.types.Coordinates;
import com.caldanix.g2s.egm.datamodel.engine.floor.types.Player;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.Objects;

import uber.prime.builder.UberBuilder;
import uber.prime.utils.UberOptional;

public class SlotLocation {

    /**
     * Starts with null coordinates and empty optionals for egm and player.
     */
    public static class Builder implements UberBuilder<SlotLocation> {

        private Coordinates coordinates;
        private UberOptional<SmartEgm> egm;
        private UberOptional<Player> player;

        Builder() {
            this.coordinates = null;
            this.egm = UberOptional.empty();
            this.player = UberOptional.empty();
        }

        Builder(final SlotLocation value) {
            this.coordinates = value.getCoordinates();
            this.egm = value.getEgm();
            this.player = value.getPlayer();
        }

        @Override
        public SlotLocation build() {
            return new SlotLocation(this);
        }

        public Builder coordinates(final Coordinates newCoordinates) {
            this.coordinates = newCoordinates;
            return this;
        }

        /**
         * Expects an optional, never null, because isEgmAtLocation calls isPresent on the stored
         * value; the same holds for player through isPlayerPresent.
         */
        public Builder egm(final UberOptional<SmartEgm> newEgm) {
            this.egm = newEgm;
            return this;
        }

        public Builder player(final UberOptional<Player> newPlayer) {
            this.player = newPlayer;
            return this;
        }

        Coordinates getCoordinates() {
            return this.coordinates;
        }

        UberOptional<SmartEgm> getEgm() {
            return this.egm;
        }

        UberOptional<Player> getPlayer() {
            return this.player;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builder(final SlotLocation value) {
        return new Builder(value);
    }

    private final Coordinates coordinates;
    private final UberOptional<SmartEgm> egm;
    private final UberOptional<Player> player;

    SlotLocation(final Builder builder) {
        this.coordinates = builder.getCoordinates();
        this.egm = builder.getEgm();
        this.player = builder.getPlayer();
    }

    /**
     * Equality covers all three fields, so two locations with the same coordinates differ if the
     * EGM or player differs.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final SlotLocation other = (SlotLocation) obj;

        return Objects.equals(this.coordinates, other.coordinates)
               && Objects.equals(this.egm, other.egm)
               && Objects.equals(this.player, other.player);
    }

    public Coordinates getCoordinates() {
        return this.coordinates;
    }

    public UberOptional<SmartEgm> getEgm() {
        return this.egm;
    }

    public UberOptional<Player> getPlayer() {
        return this.player;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.coordinates,
                            this.egm,
                            this.player);
    }

    /**
     * Matches by EGM id only, using EgmId.equals, so a different SmartEgm object with the same id
     * still counts as being at this location.
     */
    public boolean isEgmAtLocation(final EgmId egmId) {
        if (this.egm.isPresent()) {
            return this.egm.get().getEgmId().equals(egmId);
        }

        return false;
    }

    /**
     * The short-circuit makes get run only when a player is present; an empty location returns
     * false for any argument.
     */
    public boolean isPlayerAtLocation(final Player other) {
        return isPlayerPresent() && this.player.get().equals(other);
    }

    public boolean isPlayerPresent() {
        return this.player.isPresent();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName()
               + "( coordinates=" + this.coordinates
               + ", egm=" + this.egm
               + ", player=" + this.player
               + " )";
    }

}
