/*
 * Base class for floor records that carry a numeric id and a GUID record id, both fixed at
 * construction through an abstract builder that subclasses extend. Each new builder draws the next
 * value from a class-wide counter and generates a fresh GUID, while the copy builder reuses an
 * existing object's pair. Equality and hashing use exactly these two fields and require the same
 * concrete class.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.types.GUID;
import uber.prime.utils.jaxb.JaxbElementAttributeAnnotation;

public class SlotFloorObject {

    public static abstract class Builder {

        private long id;
        private GUID recordId;

        /**
         * Increments the shared counter even if id is later overridden. The first builder created
         * gets 1, and builders whose id is overridden leave gaps in the sequence.
         */
        protected Builder() {
            this.id = NEXT_SERIAL_NUMBER.incrementAndGet();
            this.recordId = new GUID();
        }

        protected Builder(final SlotFloorObject value) {
            this.id = value.getId();
            this.recordId = value.getRecordId();
        }

        public Builder id(final long newId) {
            this.id = newId;
            return this;
        }

        public Builder recordId(final GUID guid) {
            this.recordId = guid;
            return this;
        }

        /**
         * An invalid string is ignored and the current GUID, whether generated or copied, is kept;
         * no error is raised.
         */
        public Builder recordId(final String newRecordId) {
            if (GUID.isValidGuid(newRecordId)) {
                this.recordId = new GUID(newRecordId);
            }
            return this;
        }

        long getId() {
            return this.id;
        }

        GUID getRecordId() {
            return this.recordId;
        }

    }

    /**
     * AtomicLong lets builders be created from several threads without two of them receiving the
     * same serial number.
     */
    private static final AtomicLong NEXT_SERIAL_NUMBER = new AtomicLong();

    @JaxbElementAttributeAnnotation(name = "id", required = true)
    private final long id;
    @JaxbElementAttributeAnnotation(name = "recordId", required = true)
    private final GUID recordId;

    protected SlotFloorObject(final Builder builder) {
        this.id = builder.getId();
        this.recordId = builder.getRecordId();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final SlotFloorObject other = (SlotFloorObject) obj;

        return this.id == other.id
               && Objects.equals(this.recordId, other.recordId);
    }

    public long getId() {
        return this.id;
    }

    public GUID getRecordId() {
        return this.recordId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.id,
                            this.recordId);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName()
               + "( id=" + this.id
               + ", recordId=" + this.recordId
               + " )";
    }

}
