/*
 * Keeps one process-wide XmlKeyedDatabase of player session records, one per EGM, keyed by the EGM
 * id string. Each record links an EGM to a player id and a transaction id. getInstance builds the
 * database on its first call and returns that same instance afterwards, ignoring any later file
 * name or virtual argument; reset shuts it down and clears it so the next getInstance builds it
 * again. Records are immutable, so add, update and getOrCreate each build a new record and hand it
 * to addRecord. The no-session form uses an empty player id and transaction id 0.
 */
package com.caldanix.g2s.smarthost.v1.services.player;

import com.caldanix.gsa.g2s.core.types.EgmId;

import java.io.File;
import java.util.Collection;

import org.w3c.dom.Element;

import uber.core.database.xml.XmlKeyedDatabase;
import uber.core.database.xml.XmlKeyedDatabaseRecord;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ValidateUtils;

/**
 * Player session database.
 * 
 */
public final class PlayerSessionDatabase extends XmlKeyedDatabase<PlayerSessionDatabase.PlayerSessionRecord> {
    /**
     * volatile, and every access to it happens inside a static synchronized method, so creation
     * and reset never overlap.
     */
    private static volatile PlayerSessionDatabase theDatabase;

    /**
     * The file is passed on as an absolute path, with virtual false.
     */
    public static synchronized PlayerSessionDatabase getInstance(final File file) {
        return PlayerSessionDatabase.getInstance(file.getAbsolutePath());
    }

    public static synchronized PlayerSessionDatabase getInstance(final String fileName) {
        return PlayerSessionDatabase.getInstance(fileName, false);
    }

    /**
     * Only the first call's fileName and virtual are used; later calls return the existing
     * instance whatever they pass.
     */
    public static synchronized PlayerSessionDatabase getInstance(final String fileName, final boolean virtual) {
        if (PlayerSessionDatabase.theDatabase == null) {
            PlayerSessionDatabase.theDatabase = new PlayerSessionDatabase(fileName, virtual);
        }
        return PlayerSessionDatabase.theDatabase;
    }

    /**
     * Shuts the database down before clearing the reference, so no instance is left open once
     * nothing points to it.
     */
    public static synchronized void reset() {
        if (PlayerSessionDatabase.theDatabase != null) {
            PlayerSessionDatabase.theDatabase.shutdown();
            PlayerSessionDatabase.theDatabase = null;
        }
    }

    private PlayerSessionDatabase(final String fileName, final boolean virtual) {
        super(PlayerSessionRecord.class, fileName, "player-session-database", virtual);
    }

    /**
     * add ends by calling update, so it stores exactly the record update would for the same
     * arguments.
     */
    public PlayerSessionRecord add(final EgmId egmId, final String playerId, final long transactionId) {
        getRecord(egmId);
        return update(egmId, playerId, transactionId);
    }

    public Collection<PlayerSessionRecord> getAllRecords() {
        return super.getAll();
    }

    /**
     * If the EGM has no record yet, an empty-player record with transaction 0 is added and
     * returned, so the result is never null.
     */
    public PlayerSessionRecord getOrCreate(final EgmId egmId) {
        PlayerSessionRecord record = get(egmId.getEgmId());

        if (record == null) {
            record = add(egmId, "", 0);
        }

        return record;
    }

    public PlayerSessionRecord getRecord(final EgmId egmId) {
        return get(egmId.getEgmId());
    }

    public void update(final EgmId egmId) {
        // Writes the empty-player, transaction-0 form for this EGM.
        update(egmId, "", 0);
    }

    public PlayerSessionRecord update(final EgmId egmId, final String playerId, final long transactionId) {
        // The record's fields are final, so a change means building a new record rather than
        // editing the stored one.
        PlayerSessionRecord record = new PlayerSessionRecord(egmId, playerId, transactionId);
        addRecord(record);
        return record;
    }

    @Override
    protected PlayerSessionRecord processRecord(final Element root) {
        return new PlayerSessionRecord(root);
    }

    /**
     * Player Session Database Record
     * 
     */
    public static final class PlayerSessionRecord extends XmlKeyedDatabaseRecord {
        private final EgmId egmId;
        private final String playerId;
        private final long transactionId;

        public PlayerSessionRecord(final EgmId egmId, final String playerId, final long transactionId) {
            // Both references must be non-null; transactionId may be any long, including 0.
            ValidateUtils.notNull(egmId);
            ValidateUtils.notNull(playerId);
            this.egmId = egmId;
            this.playerId = playerId;
            this.transactionId = transactionId;
        }

        PlayerSessionRecord(final Element root) {
            // egm-id and player-id are required attributes, while transaction-id falls back to 0
            // when absent.
            this.egmId = EgmId.getInstance(getRequiredAttribute(root, "egm-id"));
            this.playerId = getRequiredAttribute(root, "player-id");
            this.transactionId = getAttribute(root, "transaction-id", 0L);
        }

        /**
         * @return the egmId
         */
        public EgmId getEgmId() {
            return this.egmId;
        }

        /**
         * The key is the same egmId.getEgmId() string that getRecord and getOrCreate pass to get,
         * so storage and lookup agree.
         */
        public String getKey() {
            return this.egmId.getEgmId();
        }

        /**
         * @return the playerId
         */
        public String getPlayerId() {
            return this.playerId;
        }

        /**
         * @return the transactionId
         */
        public long getTransactionId() {
            return this.transactionId;
        }

        @Override
        public String toString() {
            return "PlayerSessionRecord( egmId=" + this.egmId.toDisplayable() + ", playerId=" + this.playerId + ", transactionId=" + this.transactionId + " )";
        }

        /**
         * The attribute names written here match those read by the element constructor, so records
         * survive a write and reload.
         */
        protected void toXML(final XmlContentBuilder.XElement root) {
            XmlContentBuilder.XElement element = root.addElement("player-session-record");
            element.addAttribute("egm-id", this.egmId.getEgmId());
            element.addAttribute("player-id", this.playerId);
            element.addAttribute("transaction-id", this.transactionId);
        }
    }
}
