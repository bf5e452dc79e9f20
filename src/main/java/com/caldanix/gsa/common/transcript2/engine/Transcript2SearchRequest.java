package com.caldanix.gsa.common.transcript2.engine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * What to look for in the transcript: a range of message ids, dates or transcript markers, an
 * EGM, hosts, a command class and device, whether acknowledgements count, and at most how many
 * messages to return. An unset criterion matches every message.
 */
public final class Transcript2SearchRequest {

    /**
     * Builds a request; every criterion starts unset.
     */
    public static final class Builder {

        /**
         * Long.MAX_VALUE stands for no limit, and maxRecords(null) restores it.
         */
        private long maxRecords = Long.MAX_VALUE;

        /**
         * Unset string criteria are held as "" and never null, so their getters never return null.
         */
        private String egmId = "";

        private Long startMessageId;

        private Long endMessageId;

        private Calendar startDate;

        private Calendar endDate;

        private String startTranscriptMarker = "";

        private String endTranscriptMarker = "";

        /**
         * Acknowledgements count unless set to false explicitly.
         */
        private boolean includeG2sAcks = true;

        private String commandClass = "";

        private Integer deviceId;

        /**
         * The builder keeps its own list, so later changes to a list passed to hostIds do not
         * reach it.
         */
        private final List<Long> hostIds = new ArrayList<>();

        /**
         * Creates a builder.
         */
        public Builder() {
        }

        /**
         * Sets the most messages to return.
         *
         * @param value the number, null for no limit
         * @return this builder
         */
        public Builder maxRecords(final Long value) {
            // Null maps to no limit rather than to zero.
            this.maxRecords = (value == null) ? Long.MAX_VALUE : value;
            return this;
        }

        /**
         * Keeps only messages of this EGM.
         *
         * @param value the EGM id, null or "" for any
         * @return this builder
         */
        public Builder egmId(final String value) {
            this.egmId = (value == null) ? "" : value;
            return this;
        }

        /**
         * Keeps only messages from this id on.
         *
         * @param value the first message id, null for no bound
         * @return this builder
         */
        public Builder startMessageId(final Long value) {
            this.startMessageId = value;
            return this;
        }

        /**
         * Keeps only messages up to this id.
         *
         * @param value the last message id, null for no bound
         * @return this builder
         */
        public Builder endMessageId(final Long value) {
            this.endMessageId = value;
            return this;
        }

        /**
         * Keeps only messages recorded from this time on.
         *
         * @param value the time, null for no bound
         * @return this builder
         */
        public Builder startDate(final XMLGregorianCalendar value) {
            // Converted once here, so a later change to the XMLGregorianCalendar does not reach
            // the request.
            this.startDate = (value == null) ? null : value.toGregorianCalendar();
            return this;
        }

        /**
         * Keeps only messages recorded up to this time.
         *
         * @param value the time, null for no bound
         * @return this builder
         */
        public Builder endDate(final XMLGregorianCalendar value) {
            this.endDate = (value == null) ? null : value.toGregorianCalendar();
            return this;
        }

        /**
         * Starts at the message whose comment is this marker.
         *
         * @param value the marker, null or "" for none
         * @return this builder
         */
        public Builder startTranscriptMarker(final String value) {
            this.startTranscriptMarker = (value == null) ? "" : value;
            return this;
        }

        /**
         * Stops at the message whose comment is this marker.
         *
         * @param value the marker, null or "" for none
         * @return this builder
         */
        public Builder endTranscriptMarker(final String value) {
            this.endTranscriptMarker = (value == null) ? "" : value;
            return this;
        }

        /**
         * Sets whether acknowledgements are returned.
         *
         * @param value the setting, null for true
         * @return this builder
         */
        public Builder includeG2sAcks(final Boolean value) {
            // Null counts as true, the same as the default, so only an explicit false turns
            // acknowledgements off.
            this.includeG2sAcks = (value == null) || value;
            return this;
        }

        /**
         * Keeps only messages of this command class, such as "cabinet".
         *
         * @param value the class, null or "" for any
         * @return this builder
         */
        public Builder commandClass(final String value) {
            this.commandClass = (value == null) ? "" : value;
            return this;
        }

        /**
         * Keeps only messages for this device.
         *
         * @param value the device id, null for any
         * @return this builder
         */
        public Builder deviceId(final Integer value) {
            this.deviceId = value;
            return this;
        }

        /**
         * Keeps only messages of these hosts.
         *
         * @param value the host ids, null or empty for any
         * @return this builder
         */
        public Builder hostIds(final List<Long> value) {
            // Clearing first makes each call replace the earlier ids instead of adding to them;
            // duplicates in the given list are kept.
            this.hostIds.clear();
            if (value != null) {
                this.hostIds.addAll(value);
            }
            return this;
        }

        /**
         * Builds the request.
         *
         * @return the request
         */
        public Transcript2SearchRequest build() {
            return new Transcript2SearchRequest(this);
        }
    }

    private final Builder values;

    private final List<Long> hostIds;

    private Transcript2SearchRequest(final Builder builder) {
        this.values = builder;
        // Host ids are copied at build time and wrapped read-only, so neither callers of
        // getHostIds nor later hostIds calls on the builder can change them.
        this.hostIds = Collections.unmodifiableList(new ArrayList<>(builder.hostIds));
    }

    /**
     * Gets the most messages to return.
     *
     * @return the number
     */
    public Long getMaxRecords() {
        // Boxed from a primitive, so it is never null; Long.MAX_VALUE when no limit was set.
        return this.values.maxRecords;
    }

    /**
     * Gets the EGM id.
     *
     * @return the id, "" for any
     */
    public String getEgmId() {
        return this.values.egmId;
    }

    /**
     * Gets the first message id.
     *
     * @return the id, null for no bound
     */
    public Long getStartMessageId() {
        return this.values.startMessageId;
    }

    /**
     * Gets the last message id.
     *
     * @return the id, null for no bound
     */
    public Long getEndMessageId() {
        return this.values.endMessageId;
    }

    /**
     * Gets the earliest time.
     *
     * @return the time, null for no bound
     */
    public Calendar getStartDate() {
        return this.values.startDate;
    }

    /**
     * Gets the latest time.
     *
     * @return the time, null for no bound
     */
    public Calendar getEndDate() {
        return this.values.endDate;
    }

    /**
     * Gets the start marker.
     *
     * @return the marker, "" for none
     */
    public String getStartTranscriptMarker() {
        return this.values.startTranscriptMarker;
    }

    /**
     * Gets the end marker.
     *
     * @return the marker, "" for none
     */
    public String getEndTranscriptMarker() {
        return this.values.endTranscriptMarker;
    }

    /**
     * Tells whether acknowledgements are returned.
     *
     * @return the setting
     */
    public Boolean isIncludeG2sAcks() {
        // Never null, since the builder field is a primitive boolean.
        return this.values.includeG2sAcks;
    }

    /**
     * Gets the command class.
     *
     * @return the class, "" for any
     */
    public String getCommandClass() {
        return this.values.commandClass;
    }

    /**
     * Gets the device id.
     *
     * @return the id, null for any
     */
    public Integer getDeviceId() {
        return this.values.deviceId;
    }

    /**
     * Gets the host ids.
     *
     * @return the ids, empty for any
     */
    public List<Long> getHostIds() {
        return this.hostIds;
    }
}
