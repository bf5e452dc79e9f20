/*
 * Represents one player on the slot floor: first and last name, an optional player card id and a
 * nested wallet. These map to a player XML element in which the wallet is written as a child
 * object rather than as an attribute. Instances are immutable and are built through the nested
 * Builder; build() passes the builder to the package-private constructor. builder(value) reopens a
 * player to derive a changed copy. equals, hashCode and toString cover the same four fields, so
 * the wallet's own equality takes part in the player's.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.dto;

import com.caldanix.g2s.egm.datamodel.engine.floor.SlotFloorObject;

import java.util.Objects;

import uber.prime.builder.UberBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.jaxb.JaxbBitBucketObject;
import uber.prime.utils.jaxb.JaxbElement;
import uber.prime.utils.jaxb.JaxbElementAttributeAnnotation;
import uber.prime.utils.jaxb.JaxbElementObjectAnnotation;
import uber.prime.utils.xml.XmlTypeHint;

/**
 * The player object information.
 */
@JaxbElement(name = "player")
@JaxbBitBucketObject
public class PlayerDTO extends SlotFloorObject
{
    /**
     * The annotation's default of "" matches the builder's default, so a player whose name was
     * never set holds an empty string rather than null.
     */
    @JaxbElementAttributeAnnotation(name = "first-name", required = false, defaultValue = "")
    private final String firstName;
    @JaxbElementAttributeAnnotation(name = "last-name", required = false, defaultValue = "")
    private final String lastName;
    /**
     * The card id is optional. The builder starts it as UberOptional.empty(), and XmlTypeHint
     * names String as the wrapped type for the mapping.
     */
    @JaxbElementAttributeAnnotation(name = "player-card-id", defaultValueIsNull = true)
    @XmlTypeHint(String.class)
    private final UberOptional<String> playerCardId;
    @JaxbElementObjectAnnotation(name = "wallet", required = true)
    private final WalletDTO wallet;

    public static Builder builder()
    {
        return new Builder();
    }

    public static Builder builder(final PlayerDTO value)
    {
        return new Builder(value);
    }

    /**
     * Blank instance for ClassUtil: both names empty, card id empty, wallet null.
     */
    @ClassUtil.NewInstanceConstructor
    public PlayerDTO()
    {
        this(builder());
    }

    /**
     * The wallet is assigned by reference, so the built player and the builder's caller hold the
     * same WalletDTO object.
     */
    PlayerDTO(final Builder builder)
    {
        super(builder);
        this.firstName = builder.getFirstName();
        this.lastName = builder.getLastName();
        this.playerCardId = builder.getPlayerCardId();
        this.wallet = builder.getWallet();
    }

    /**
     * Same-class check first, then the four fields. The playerCardId comparison uses
     * UberOptional's equals and the wallet comparison uses WalletDTO's.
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
        final PlayerDTO other = (PlayerDTO) obj;
        return Objects.equals(this.firstName, other.firstName)
            && Objects.equals(this.lastName, other.lastName)
            && Objects.equals(this.playerCardId, other.playerCardId)
            && Objects.equals(this.wallet, other.wallet);
    }

    public String getFirstName()
    {
        return this.firstName;
    }

    public String getLastName()
    {
        return this.lastName;
    }

    public UberOptional<String> getPlayerCardId()
    {
        return this.playerCardId;
    }

    public WalletDTO getWallet()
    {
        return this.wallet;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(this.firstName,
            this.lastName,
            this.playerCardId,
            this.wallet);
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName()
                + "( "
                + "firstName=" + this.firstName
                + ", lastName=" + this.lastName
                + ", playerCardId=" + this.playerCardId
                + ", wallet=" + this.wallet
                + " )";
    }

    public static class Builder extends SlotFloorObject.Builder implements UberBuilder<PlayerDTO>
    {
        private String firstName;
        private String lastName;
        private UberOptional<String> playerCardId;
        private WalletDTO wallet;

        /**
         * The wallet starts null. Only the card id uses an empty optional to mean "not set".
         */
        Builder()
        {
            this.firstName = "";
            this.lastName = "";
            this.playerCardId = UberOptional.empty();
            this.wallet = null;
        }

        /**
         * Copies the base state and the four player fields from an existing player.
         */
        Builder(final PlayerDTO value)
        {
            super(value);
            this.firstName = value.getFirstName();
            this.lastName = value.getLastName();
            this.playerCardId = value.getPlayerCardId();
            this.wallet = value.getWallet();
        }

        @Override
        public PlayerDTO build()
        {
            return new PlayerDTO(this);
        }

        public Builder firstName(final String firstName)
        {
            this.firstName = firstName;
            return this;
        }

        public Builder lastName(final String lastName)
        {
            this.lastName = lastName;
            return this;
        }

        /**
         * Wraps the given id with UberOptional.of. No setter returns the card id to empty, so to
         * get a player without one, start from builder() rather than from builder(value) of a
         * player that has one.
         */
        public Builder playerCardId(final String playerCardId)
        {
            this.playerCardId = UberOptional.of(playerCardId);
            return this;
        }

        /**
         * Stores the given wallet object itself, and build() hands that same reference to the
         * player.
         */
        public Builder wallet(final WalletDTO wallet)
        {
            this.wallet = wallet;
            return this;
        }

        String getFirstName()
        {
            return this.firstName;
        }

        String getLastName()
        {
            return this.lastName;
        }

        UberOptional<String> getPlayerCardId()
        {
            return this.playerCardId;
        }

        WalletDTO getWallet()
        {
            return this.wallet;
        }
    }
}
