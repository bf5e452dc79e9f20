/*
 * Groups the whole slot floor into one slot-floor XML element holding a list of coordinates and a
 * list of players. Each list declares its element type for the Jaxb mapping. The nested Builder
 * gathers the two lists, either as a List or as varargs, and build() hands it to the
 * package-private constructor. The lists are passed from builder to DTO to getters as the same
 * objects with no copying, so all of them share one list per field.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.dto;

import com.caldanix.g2s.egm.datamodel.engine.floor.SlotFloorObject;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import uber.prime.builder.UberBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.jaxb.JaxbBitBucketObject;
import uber.prime.utils.jaxb.JaxbElement;
import uber.prime.utils.jaxb.JaxbElementObjectAnnotation;
import uber.prime.utils.jaxb.JaxbListAnnotation;

@JaxbElement(name = "slot-floor")
@JaxbBitBucketObject
public class SlotFloorDTO extends SlotFloorObject
{
    @JaxbListAnnotation(compositeTypes = {
            @JaxbElementObjectAnnotation(type = CoordinatesDTO.class)
    })
    private final List<CoordinatesDTO> locations;
    @JaxbListAnnotation(compositeTypes = {
            @JaxbElementObjectAnnotation(type = PlayerDTO.class)
    })
    private final List<PlayerDTO> players;

    public static Builder builder()
    {
        return new Builder();
    }

    public static Builder builder(final SlotFloorDTO value)
    {
        return new Builder(value);
    }

    @ClassUtil.NewInstanceConstructor
    public SlotFloorDTO()
    {
        this(builder());
    }

    /**
     * Takes the builder's list references as they are, so later changes to a list passed into the
     * builder also appear in the built floor.
     */
    SlotFloorDTO(final Builder builder)
    {
        super(builder);
        this.players = builder.getPlayers();
        this.locations = builder.getLocations();
    }

    /**
     * Compares players, then locations, using List equality, which depends on order. The same
     * coordinates in a different order make two floors unequal.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final SlotFloorDTO other = (SlotFloorDTO) obj;
        return Objects.equals(this.players, other.players)
            && Objects.equals(this.locations, other.locations);
    }

    public List<CoordinatesDTO> getLocations()
    {
        return this.locations;
    }

    public List<PlayerDTO> getPlayers()
    {
        return this.players;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two lists that equals compares. The hash changes whenever either shared
        // list is modified.
        return Objects.hash(this.players,
            this.locations);
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName()
                + "( "
                + "players=" + this.players
                + ", locations=" + this.locations
                + " )";
    }

    public static class Builder extends SlotFloorObject.Builder implements UberBuilder<SlotFloorDTO>
    {
        private List<CoordinatesDTO> locations;
        private List<PlayerDTO> players;

        /**
         * The default lists come from CollectionUtil.newArrayList. Each setter replaces its list
         * outright rather than adding to it.
         */
        Builder()
        {
            this.players = CollectionUtil.newArrayList("players");
            this.locations = CollectionUtil.newArrayList("locations");
        }

        /**
         * Shares the source floor's list objects rather than copying them. Changing a list through
         * this builder before build() also changes the source floor.
         */
        Builder(final SlotFloorDTO value)
        {
            super(value);
            this.players = value.getPlayers();
            this.locations = value.getLocations();
        }

        @Override
        public SlotFloorDTO build()
        {
            return new SlotFloorDTO(this);
        }

        /**
         * Arrays.asList gives a fixed-size list backed by the array, so add or remove on it throws
         * UnsupportedOperationException. For example, locations(a, b) yields a two-element list
         * that stays at two elements.
         */
        public Builder locations(final CoordinatesDTO... locations)
        {
            this.locations = Arrays.asList(locations);
            return this;
        }

        public Builder locations(final List<CoordinatesDTO> locations)
        {
            this.locations = locations;
            return this;
        }

        /**
         * Stores the caller's list itself. Passing null leaves players null in the built floor.
         */
        public Builder players(final List<PlayerDTO> players)
        {
            this.players = players;
            return this;
        }

        /**
         * Like the varargs locations overload, the result is a fixed-size list backed by the given
         * array.
         */
        public Builder players(final PlayerDTO... players)
        {
            this.players = Arrays.asList(players);
            return this;
        }

        List<CoordinatesDTO> getLocations()
        {
            return this.locations;
        }

        List<PlayerDTO> getPlayers()
        {
            return this.players;
        }
    }
}
