package com.caldanix.gsa.common.gui.transcript.browser;

import com.caldanix.gsa.core.types.GsaSchemaVersion;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The display settings of a transcript panel: which of its controls show, whether it updates as
 * messages arrive, and the commands it hides, per schema version.
 */
public class TranscriptConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    /**
     * The fields are volatile because the flags are changed and read from different threads
     * without a lock. Every control starts shown and enabled.
     */
    private volatile boolean realtimeUpdate = true;

    private volatile boolean loadVisible = true;

    private volatile boolean clearDBVisible = true;

    private volatile boolean commentEnabled = true;

    private volatile boolean transportMessageVisible = true;

    /**
     * The key is the schema name, a space and the version string, with "" for a null version. The
     * sets are concurrent, so hiding and checking can overlap without locking.
     */
    private final Map<String, Set<String>> hiddenCommands = new ConcurrentHashMap<>();

    /**
     * Creates the settings.
     *
     * @param name the name of the settings (the module they belong to)
     */
    public TranscriptConfig(final String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public boolean isRealtimeUpdate() {
        return this.realtimeUpdate;
    }

    public void setRealtimeUpdate(final boolean realtimeUpdate) {
        this.realtimeUpdate = realtimeUpdate;
    }

    public boolean isLoadVisible() {
        return this.loadVisible;
    }

    public void setLoadVisible(final boolean loadVisible) {
        this.loadVisible = loadVisible;
    }

    public boolean isClearDBVisible() {
        return this.clearDBVisible;
    }

    public void setClearDBVisible(final boolean clearDBVisible) {
        this.clearDBVisible = clearDBVisible;
    }

    public boolean isCommentEnabled() {
        return this.commentEnabled;
    }

    public void setCommentEnabled(final boolean commentEnabled) {
        this.commentEnabled = commentEnabled;
    }

    public boolean isTransportMessageVisible() {
        return this.transportMessageVisible;
    }

    public void setTransportMessageVisible(final boolean transportMessageVisible) {
        this.transportMessageVisible = transportMessageVisible;
    }

    /**
     * Hides a command's messages in the transcripts of a schema version.
     *
     * @param schemaVersion the schema version
     * @param qualifiedCommandName the command, such as {@code communications.keepAlive}
     */
    public void hideCommand(final GsaSchemaVersion schemaVersion, final String qualifiedCommandName) {
        // computeIfAbsent is atomic on ConcurrentHashMap, so two threads hiding commands in a new
        // version share one set. Adding a command twice changes nothing. A null command throws,
        // because concurrent sets hold no null.
        this.hiddenCommands.computeIfAbsent(key(schemaVersion), k -> ConcurrentHashMap.newKeySet()).add(qualifiedCommandName);
    }

    /**
     * Answers whether a command's messages are hidden.
     *
     * @param schemaVersion the schema version
     * @param qualifiedCommandName the command
     * @return true when hidden
     */
    public boolean isHidden(final GsaSchemaVersion schemaVersion, final String qualifiedCommandName) {
        final Set<String> hidden = this.hiddenCommands.get(key(schemaVersion));
        // The null check is needed because a concurrent set's contains would throw on null.
        return hidden != null && qualifiedCommandName != null && hidden.contains(qualifiedCommandName);
    }

    /**
     * Drops the entries (hidden commands) of a schema version: all its commands show again.
     *
     * @param schemaVersion the schema version
     */
    public void removeAll(final GsaSchemaVersion schemaVersion) {
        // The whole set goes; the next hideCommand for this version starts a new one.
        this.hiddenCommands.remove(key(schemaVersion));
    }

    private static String key(final GsaSchemaVersion schemaVersion) {
        // Versions with the same name and version string share one set of hidden commands.
        return (schemaVersion == null) ? "" : schemaVersion.getSchemaName() + " " + schemaVersion.getSchemaVersionAsString();
    }

    @Override
    public String toString() {
        return "TranscriptConfig( name=" + this.name + " )";
    }
}
