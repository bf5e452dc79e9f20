package com.caldanix.rge.transcript.engine;

import uber.prime.types.GUID;

/**
 * I am the configuration data handed to the RGE REST transcript engine when you instantiate
 * it through the facade object.
 */
public class RgeRestTranscriptEngineConfig
{
    /**
     * Whether messages are transcribed to the database
     */
    private final boolean dbTranscriptEnabled;

    /**
     * Whether messages are transcribed to file
     */
    private final boolean fileTranscriptEnabled;

    /**
     * The class that roots the package hierarchy used to "discover" the hash used for the
     * RGE REST message ID generation
     */
    private final Class<?> rootClass;

    /**
     * The unique identifier for the RGE REST message ID generation
     */
    private final GUID uniqueIdentifier;

    /**
     * Creates a new instance based on the properties included in the given builder
     *
     * @param builder The properties included in the builder
     */
    RgeRestTranscriptEngineConfig(final Builder builder)
    {
        // Copies every builder value once, so changing the builder after build() does not alter
        // this config.
        rootClass = builder.getRootClass();
        uniqueIdentifier = builder.getUniqueIdentifier();
        fileTranscriptEnabled = builder.isFileTranscriptEnabled();
        dbTranscriptEnabled = builder.isDbTranscriptEnabled();
    } // constructor(Builder)

    /**
     * @return the rootClass
     */
    public Class<?> getRootClass()
    {
        return rootClass;
    }

    /**
     * @return the uniqueIdentifier
     */
    public GUID getUniqueIdentifier()
    {
        return uniqueIdentifier;
    }

    /**
     * @return the dbTranscriptEnabled
     */
    public boolean isDbTranscriptEnabled()
    {
        return dbTranscriptEnabled;
    } // isDbTranscriptEnabled()

    /**
     * @return the fileTranscriptEnabled
     */
    public boolean isFileTranscriptEnabled()
    {
        return fileTranscriptEnabled;
    } // isFileTranscriptEnabled()

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // The root class is left out of this text, even though it is one of the two values the
        // facade checks.
        return "RgeRestTranscriptEngineConfig( dbTranscriptEnabled=" +
            dbTranscriptEnabled + ", fileTranscriptEnabled=" + fileTranscriptEnabled +
            ", uniqueIdentifier=" + uniqueIdentifier + ")";
    } // toString()

    /**
     * I am responsible for creating instances of the runtime configuration settings for
     * the RGE REST transcript engine.
     */
    public static class Builder
    {
        /**
         * Whether messages are transcribed to the database
         */
        private boolean dbTranscriptEnabled;

        /**
         * Whether messages are transcribed to file
         */
        private boolean fileTranscriptEnabled;

        /**
         * The class that roots the package hierarchy used to "discover" the hash used for
         * the RGE REST message ID generation
         */
        private Class<?> rootClass;

        /**
         * The unique identifier for the RGE REST message ID generation
         */
        private GUID uniqueIdentifier;

        /**
         * Root class and unique identifier start null; the facade then skips message ID generator
         * setup and only logs warnings.
         */
        public Builder()
        {
            this(null, null);
        } // constructor()

        /**
         * Defaults are file transcript enabled and database transcript disabled, unless the
         * setters change them before build().
         */
        public Builder(final Class<?> rootClass, final GUID uniqueIdentifier)
        {
            this.rootClass = rootClass;
            this.uniqueIdentifier = uniqueIdentifier;
            this.fileTranscriptEnabled = true;
            this.dbTranscriptEnabled = false;
        } // constructor(Class, GUID)

        /**
         * Creates a new instance of the comfiguration data based on this builder
         *
         * @return A new <code>Config</code> instance based on this builder's properties
         */
        public RgeRestTranscriptEngineConfig build()
        {
            // Each call gives a new, independent config, so one builder can produce several
            // configs with different flags.
            return new RgeRestTranscriptEngineConfig(this);
        } // build()

        /**
         * Sets the DB transcript enabled flag
         *
         * @param newDbTranscriptEnabled
         * @return This builder
         */
        public Builder dbTranscriptEnabled(final boolean newDbTranscriptEnabled)
        {
            // Returns this builder so setters can be chained, e.g. new
            // Builder().dbTranscriptEnabled(true).build().
            dbTranscriptEnabled = newDbTranscriptEnabled;
            return this;
        } // dbTranscriptEnabled()

        /**
         * Sets the file transcript enabled flag
         *
         * @param newFileTranscriptEnabled
         * @return This builder
         */
        public Builder fileTranscriptEnabled(final boolean newFileTranscriptEnabled)
        {
            fileTranscriptEnabled = newFileTranscriptEnabled;
            return this;
        } // fileTranscriptEnabled()

        /**
         * Sets the root class
         *
         * @param newRootClass
         * @return This builder
         */
        public Builder rootClass(final Class<?> newRootClass)
        {
            // Null is accepted here; it is only checked later, when the facade starts an engine.
            rootClass = newRootClass;
            return this;
        } // rootClass()

        /**
         * Sets the unique identifier
         *
         * @param newUniqueIdentifier
         * @return This builder
         */
        public Builder uniqueIdentifier(final GUID newUniqueIdentifier)
        {
            uniqueIdentifier = newUniqueIdentifier;
            return this;
        } // uniqueIdentifier()

        /**
         * @return the rootClass
         */
        Class<?> getRootClass()
        {
            // Package-private, so only the config constructor reads builder state.
            return rootClass;
        } // getRootClass()

        /**
         * @return the uniqueIdentifier
         */
        GUID getUniqueIdentifier()
        {
            return uniqueIdentifier;
        } // getUniqueIdentifier()

        /**
         * @return the dbTranscriptEnabled
         */
        boolean isDbTranscriptEnabled()
        {
            return dbTranscriptEnabled;
        } // isDbTranscriptEnabled()

        /**
         * @return the fileTranscriptEnabled
         */
        boolean isFileTranscriptEnabled()
        {
            return fileTranscriptEnabled;
        } // isFileTranscriptEnabled()
    } // Builder
} // RgeRestTranscriptEngineConfig
