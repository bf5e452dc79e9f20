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

/**
 * Wallet holding notes and vouchers
 */
@JaxbElement(name = "wallet")
@JaxbBitBucketObject
public class WalletDTO extends SlotFloorObject {

    /**
     * Creates a new, empty builder
     *
     * @return a new, empty builder
     */
    public static WalletDTO.Builder builder() {
        return new WalletDTO.Builder();
    }

    /**
     * Creates a new builder initialized with the specified object's properties
     *
     * @param value the object used to initialize the builder
     * @return a new builder initialized with the specified object's properties
     */
    public static WalletDTO.Builder builder(WalletDTO value) {
        return new WalletDTO.Builder(value);
    }

    // the notes in the wallet
    @JaxbListAnnotation(
        compositeTypes=
            @JaxbElementObjectAnnotation(type=NoteDTO.class)
    )
    private final List<NoteDTO> notes;

    // the vouchers in the wallet
    @JaxbListAnnotation(
        compositeTypes=
            @JaxbElementObjectAnnotation(type=VoucherDTO.class)
    )
    private final List<VoucherDTO> vouchers;

    /**
     * Used to create a shell object for JAXB to fill in from parsed XML
     * All properties are defaulted
     */
    @ClassUtil.NewInstanceConstructor
    public WalletDTO() {
        this(new WalletDTO.Builder());
    }

    /**
     * Used by a builder to create a new instance with encapsulated properties
     *
     * @param builder the builder to use the properties from
     */
    WalletDTO(Builder builder) {

        // The lists are kept as given, not copied, so later changes to a list passed into the
        // builder show through in this object.
        super(builder);
        notes = builder.getNotes();
        vouchers = builder.getVouchers();
    }

    /**
     * @see Object#equals(Object)
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        // Comparing exact classes means a subclass instance is never equal to a WalletDTO, even
        // with the same lists.
        if (obj == null || getClass() != obj.getClass())
            return false;

        WalletDTO other = (WalletDTO) obj;

        // Only the notes and vouchers are compared; any state held by SlotFloorObject plays no
        // part in equality.
        if (!Objects.equals(notes, other.notes))
            return false;
        if (!Objects.equals(vouchers, other.vouchers))
            return false;
        return true;
    }

    /**
     * Retrieves the notes in this wallet
     *
     * @return the notes in this wallet
     */
    public List<NoteDTO> getNotes() {
        return notes;
    }

    /**
     * Retrieves the vouchers in this wallet
     *
     * @return the vouchers in this wallet
     */
    public List<VoucherDTO> getVouchers() {
        return vouchers;
    }

    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal wallets always share a hash code.
        return Objects.hash(notes, vouchers);
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "( notes=" + notes + ", vouchers=" + vouchers + " )";
    }

    /**
     * Builds an object with the specified contents
     */
    public static class Builder extends SlotFloorObject.Builder implements UberBuilder<WalletDTO> {

        private List<NoteDTO> notes;
        private List<VoucherDTO> vouchers;

        /**
         * default constructor useable by inheritors
         */
        Builder() {
            super();
            // A default builder starts with empty lists rather than null, so a shell object built
            // for JAXB has lists to fill.
            notes = CollectionUtil.newArrayList("notes");
            vouchers = CollectionUtil.newArrayList("vouchers");
        }

        /**
         * Used by an object to create a new builder encapsulating it's properties
         *
         * @param value the object to encapsulate
         */
        Builder(WalletDTO value) {

            super(value);
            // The new builder shares the object's lists, so building from it again yields a wallet
            // backed by the same list instances.
            notes = value.getNotes();
            vouchers = value.getVouchers();
        }

        /**
         * Creates an object with the specified content
         *
         * @return an object with the specified content
         */
        @Override
        public WalletDTO build() {
            return new WalletDTO(this);
        }

        /**
         * Sets the notes in a builder
         *
         * @param newNotes the list of notes to set
         * @return the updated builder
         */
        public Builder notes(List<NoteDTO> newNotes) {
            // The list is stored as passed; a null here makes the built wallet return null from
            // getNotes.
            this.notes = newNotes;
            return this;
        }

        /**
         * Sets the notes in a builder
         *
         * @param newNotes the list of notes to set
         * @return the updated builder
         */
        public Builder notes(NoteDTO... newNotes) {
            // Arrays.asList gives a fixed-size list backed by the array, so adding or removing
            // notes on it later throws.
            this.notes = Arrays.asList(newNotes);
            return this;
        }

        /**
         * Sets the vouchers in a builder
         *
         * @param newVouchers the list of vouchers to set
         * @return the updated builder
         */
        public Builder vouchers(List<VoucherDTO> newVouchers) {
            this.vouchers = newVouchers;
            return this;
        }

        /**
         * Sets the vouchers in a builder
         *
         * @param newVouchers the list of vouchers to set
         * @return the updated builder
         */
        public Builder vouchers(VoucherDTO... newVouchers) {
            // Arrays.asList gives a fixed-size list backed by the array, so adding or removing
            // vouchers on it later throws.
            this.vouchers = Arrays.asList(newVouchers);
            return this;
        }

        List<NoteDTO>getNotes() {
            return notes;
        }

        List<VoucherDTO>getVouchers() {
            return vouchers;
        }
    }
}
