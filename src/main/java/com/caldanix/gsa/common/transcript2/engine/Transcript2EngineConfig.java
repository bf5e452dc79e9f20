package com.caldanix.gsa.common.transcript2.engine;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import uber.prime.types.GUID;

/**
 * Settings of the transcript engine: whether it records, where (its memory, the file transcript,
 * a database), how many messages it keeps, which command classes it leaves out, and who runs it.
 */
public final class Transcript2EngineConfig {

    /** The number of messages kept in memory when none is given. */
    public static final int DEFAULT_MAX_RECORDS = 10000;

    /**
     * Builds a config; every setting has a default.
     */
    public static final class Builder {

        /**
         * When false, the engine keeps and delivers nothing, but postGsaMessage still posts to the
         * TranscriptManager.
         */
        private boolean enabled = true;

        /**
         * The engine only logs a warning when this is set.
         */
        private boolean dbTranscriptEnabled;

        /**
         * When true, the engine creates the file transcript at start. False does not stop a file
         * transcript created elsewhere from writing.
         */
        private boolean fileTranscriptEnabled;

        private boolean pftEnabled;

        /**
         * Acknowledgements are recognised by their command name, not by class.
         */
        private boolean filterGoodG2sAcks;

        /**
         * Not range-checked here. The engine treats a negative value as 0, which keeps nothing.
         */
        private int maxRecords = DEFAULT_MAX_RECORDS;

        /**
         * A linked set, so a class added twice is kept once and the order of first addition is
         * preserved.
         */
        private final Set<Class<?>> filters = new LinkedHashSet<>();

        private Class<?> rootClass;

        private GUID uniqueIdentifier;

        /**
         * Reached only through builder().
         */
        private Builder() {
        }

        /**
         * Sets whether the engine keeps messages and hands them to its listeners (default true).
         *
         * @param value the setting
         * @return this builder
         */
        public Builder enabled(final boolean value) {
            this.enabled = value;
            return this;
        }

        /**
         * Sets whether messages go to a database (default false).
         *
         * @param value the setting
         * @return this builder
         */
        public Builder dbTranscriptEnabled(final boolean value) {
            this.dbTranscriptEnabled = value;
            return this;
        }

        /**
         * Sets whether messages go to the file transcript (default false).
         *
         * @param value the setting
         * @return this builder
         */
        public Builder fileTranscriptEnabled(final boolean value) {
            this.fileTranscriptEnabled = value;
            return this;
        }

        /**
         * Sets whether the protocol flow trace is on (default false).
         *
         * @param value the setting
         * @return this builder
         */
        public Builder pftEnabled(final boolean value) {
            this.pftEnabled = value;
            return this;
        }

        /**
         * Sets whether acknowledgements without an error are left out (default false).
         *
         * @param value the setting
         * @return this builder
         */
        public Builder filterGoodG2sAcks(final boolean value) {
            this.filterGoodG2sAcks = value;
            return this;
        }

        /**
         * Sets how many messages the engine keeps in memory.
         *
         * @param value the number
         * @return this builder
         */
        public Builder maxRecords(final int value) {
            this.maxRecords = value;
            return this;
        }

        /**
         * Leaves out the messages holding a command of this class.
         *
         * @param commandClass the command class
         * @return this builder
         */
        public Builder filter(final Class<?> commandClass) {
            this.filters.add(commandClass);
            return this;
        }

        /**
         * Sets the main class of the program that runs the engine.
         *
         * @param value the class
         * @return this builder
         */
        public Builder rootClass(final Class<?> value) {
            this.rootClass = value;
            return this;
        }

        /**
         * Sets the identifier of the running program.
         *
         * @param value the identifier
         * @return this builder
         */
        public Builder uniqueIdentifier(final GUID value) {
            this.uniqueIdentifier = value;
            return this;
        }

        /**
         * Builds the config.
         *
         * @return the config
         */
        public Transcript2EngineConfig build() {
            // Each build takes its own copy of the settings, so the builder can be changed and
            // reused without affecting configs already built.
            return new Transcript2EngineConfig(this);
        }
    }

    private final boolean enabled;

    private final boolean dbTranscriptEnabled;

    private final boolean fileTranscriptEnabled;

    private final boolean pftEnabled;

    private final boolean filterGoodG2sAcks;

    private final int maxRecords;

    private final Set<Class<?>> filters;

    private final Class<?> rootClass;

    private final GUID uniqueIdentifier;

    private Transcript2EngineConfig(final Builder builder) {
        this.enabled = builder.enabled;
        this.dbTranscriptEnabled = builder.dbTranscriptEnabled;
        this.fileTranscriptEnabled = builder.fileTranscriptEnabled;
        this.pftEnabled = builder.pftEnabled;
        this.filterGoodG2sAcks = builder.filterGoodG2sAcks;
        this.maxRecords = builder.maxRecords;
        // Copied so that later filter() calls on the builder do not reach this config, and
        // unmodifiable so that callers of getFilters() cannot change it.
        this.filters = Collections.unmodifiableSet(new LinkedHashSet<>(builder.filters));
        this.rootClass = builder.rootClass;
        this.uniqueIdentifier = builder.uniqueIdentifier;
    }

    /**
     * Starts a builder.
     *
     * @return the builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Tells whether the engine keeps messages and hands them to its listeners.
     *
     * @return the setting
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Tells whether messages go to a database.
     *
     * @return the setting
     */
    public boolean isDbTranscriptEnabled() {
        return this.dbTranscriptEnabled;
    }

    /**
     * Tells whether messages go to the file transcript.
     *
     * @return the setting
     */
    public boolean isFileTranscriptEnabled() {
        return this.fileTranscriptEnabled;
    }

    /**
     * Tells whether the protocol flow trace is on.
     *
     * @return the setting
     */
    public boolean isPftEnabled() {
        return this.pftEnabled;
    }

    /**
     * Tells whether acknowledgements without an error are left out.
     *
     * @return the setting
     */
    public boolean isFilterGoodG2sAcks() {
        return this.filterGoodG2sAcks;
    }

    /**
     * Gets how many messages the engine keeps in memory.
     *
     * @return the number
     */
    public int getMaxRecords() {
        return this.maxRecords;
    }

    /**
     * Gets the command classes left out.
     *
     * @return the classes
     */
    public Set<Class<?>> getFilters() {
        return this.filters;
    }

    /**
     * Gets the main class of the program that runs the engine.
     *
     * @return the class, null when not set
     */
    public Class<?> getRootClass() {
        return this.rootClass;
    }

    /**
     * Gets the identifier of the running program.
     *
     * @return the identifier, null when not set
     */
    public GUID getUniqueIdentifier() {
        return this.uniqueIdentifier;
    }

    @Override
    public String toString() {
        return "Transcript2EngineConfig( enabled=" + this.enabled + ", file=" + this.fileTranscriptEnabled + ", db="
                + this.dbTranscriptEnabled + ", maxRecords=" + this.maxRecords + ", filters=" + this.filters.size()
                + " )";
    }
}
