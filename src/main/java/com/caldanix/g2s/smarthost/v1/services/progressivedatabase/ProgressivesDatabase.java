/*
 * Keeps a single shared, file-backed store of progressive groups, each holding an ordered list of
 * levels, and persists it as XML. The first getInstance call builds the instance, loads the file
 * through reload, and seeds two default groups of three levels when nothing was loaded. The
 * database methods that change data (add, increment, remove, setProgressiveGroups, update) and
 * flush end in save, which rewrites the whole file and then notifies the registered listeners.
 * clear and the mutators on groups and levels do not save, so a caller must follow them with
 * flush. A null file name or a virtual instance keeps everything in memory and notifies no
 * listeners.
 */
package com.caldanix.g2s.smarthost.v1.services.progressivedatabase;

import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLevelInfo;

import java.io.File;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.Displayable;
import uber.prime.types.UberCollection;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * The static accessors synchronize on the class, while reload and save lock the group list for the
 * length of their file work.
 */
public final class ProgressivesDatabase implements UberCollection {
    /**
     * The one shared instance. It is null until the first getInstance call and again after reset.
     */
    private static ProgressivesDatabase database;

    /**
     * Read once when the class loads, from the uber.core.config property with ../conf passed as
     * the default, plus /progressives.xml. Changing the property later does not move an instance
     * that already exists.
     */
    private static final String DEFAULT_DATABASE = PropertiesUtil.getProperty("uber.core.config", "../conf")
            + "/progressives.xml";

    /**
     * These three values fill the high range of the seeded levels. The five-argument level
     * constructor also reads HIGH_NUMBER_OF_CREDITS and HIGH_ODDS.
     */
    private static final int HIGH_DENOM_ID = 1000000;
    private static final int HIGH_NUMBER_OF_CREDITS = 4;
    private static final int HIGH_ODDS = 4;

    private static final int LEVEL_ID_1 = 1;

    private static final int LEVEL_ID_2 = 2;

    private static final int LEVEL_ID_3 = 3;

    private static final int LOW_DENOM_ID = 100000;

    private static final int PROGRESSIVE_ID_10 = 10;

    private static final int PROGRESSIVE_ID_20 = 20;

    /**
     * Each seeded level starts with its current value equal to its reset value, so awarding it
     * right away leaves the value unchanged.
     */
    private static final long PROGRESSIVE_LEVEL_1_CURRENT_VALUE = 100000L;
    private static final long PROGRESSIVE_LEVEL_1_RESET_VALUE = 100000L;
    private static final long PROGRESSIVE_LEVEL_2_CURRENT_VALUE = 200000L;
    private static final long PROGRESSIVE_LEVEL_2_RESET_VALUE = 200000L;
    private static final long PROGRESSIVE_LEVEL_3_CURRENT_VALUE = 300000L;
    private static final long PROGRESSIVE_LEVEL_3_RESET_VALUE = 300000L;

    /**
     * Uses DEFAULT_DATABASE and a non-virtual instance. Like the overloads, it only builds a
     * database when none exists yet.
     */
    public static ProgressivesDatabase getInstance() {
        return getInstance(DEFAULT_DATABASE);
    }

    public synchronized static ProgressivesDatabase getInstance(final String fileName) {
        return getInstance(fileName, false);

    }

    /**
     * Once an instance exists, it is returned whatever arguments are passed. For example,
     * getInstance("a.xml") followed by getInstance("b.xml", true) still returns the a.xml
     * database. Construction runs under the class lock, so concurrent first callers cause only one
     * reload, seed and save.
     */
    public synchronized static ProgressivesDatabase getInstance(final String fileName, final boolean virtual) {
        if (database != null) {
            return database;
        }

        database = new ProgressivesDatabase(fileName, virtual);

        return database;
    }

    /**
     * Only drops the shared reference. The next getInstance builds a new instance and rereads the
     * file. Holders of the old instance keep it, along with its listeners.
     */
    public synchronized static void reset() {
        database = null;
    }

    /**
     * When null, reload and save both return at once, so nothing is read or written and listeners
     * are never notified.
     */
    private final String fileName;

    /**
     * Starts at ZERO_CALENDAR, so the modification-time check in reload lets an existing file
     * through on the first load.
     */
    private Calendar lastCheckDate;

    private final List<ProgressiveDatabaseListener> listeners;
    /**
     * Insertion order is kept. Lookups by progressive id scan this list and return the first
     * match.
     */
    private final List<ProgressiveGroupRecord> progressiveGroups;

    /**
     * When true, reload and save skip all file access, just as a null fileName does.
     */
    private final boolean virtual;

    private ProgressivesDatabase(final String fileName, final boolean virtual) {
        this.fileName = fileName;
        this.virtual = virtual;

        this.progressiveGroups = CollectionUtil.newArrayList("progressiveGroups");

        this.lastCheckDate = DateUtil.ZERO_CALENDAR;

        this.listeners = CollectionUtil.newConcurrentArrayList("listeners");

        // reload must run after the lists and lastCheckDate are set, because it compares against
        // lastCheckDate and fills progressiveGroups. A parse failure throws out of the
        // constructor, so getInstance leaves database null and the next call tries again.
        this.reload();

        // The defaults are seeded whenever reload produced no groups. That covers a null file
        // name, a virtual database, and a missing or empty file. The save that follows
        // writes them to disk unless the database is virtual or has no file name.
        if (this.progressiveGroups.isEmpty()) {
            // Group 10 gets levels 1 to 3 with current and reset values 100000, 200000 and 300000,
            // and contributions 0.01, 0.02 and 0.03. The group.new form binds each level to this
            // group, so its getProgId returns 10.
            ProgressiveGroupRecord group = new ProgressiveGroupRecord(PROGRESSIVE_ID_10, "Casino Cash Prize Pools");
            group.add(group.new ProgressiveLevelInfoImpl(LEVEL_ID_1, PROGRESSIVE_LEVEL_1_CURRENT_VALUE,
                    PROGRESSIVE_LEVEL_1_RESET_VALUE, new BigDecimal("0.01"), HIGH_DENOM_ID, HIGH_NUMBER_OF_CREDITS,
                    HIGH_ODDS, LOW_DENOM_ID, 1, 1L, "Silver Prize Pool"));
            group.add(group.new ProgressiveLevelInfoImpl(LEVEL_ID_2, PROGRESSIVE_LEVEL_2_CURRENT_VALUE,
                    PROGRESSIVE_LEVEL_2_RESET_VALUE, new BigDecimal("0.02"), HIGH_DENOM_ID, HIGH_NUMBER_OF_CREDITS,
                    HIGH_ODDS, LOW_DENOM_ID, 1, 1L, "Gold Prize Pool"));
            group.add(group.new ProgressiveLevelInfoImpl(LEVEL_ID_3, PROGRESSIVE_LEVEL_3_CURRENT_VALUE,
                    PROGRESSIVE_LEVEL_3_RESET_VALUE, new BigDecimal("0.03"), HIGH_DENOM_ID, HIGH_NUMBER_OF_CREDITS,
                    HIGH_ODDS, LOW_DENOM_ID, 1, 1L, "Platinum Prize Pool"));
            this.progressiveGroups.add(group);

            // Group 20 reuses level ids 1 to 3, but each level has zero current and reset values,
            // a 0.0 contribution, and high odds of 100000 instead of HIGH_ODDS.
            group = new ProgressiveGroupRecord(PROGRESSIVE_ID_20, "Luxury Goods Prize Pools");
            group.add(group.new ProgressiveLevelInfoImpl(LEVEL_ID_1, 0, 0, new BigDecimal("0.0"), HIGH_DENOM_ID,
                    HIGH_NUMBER_OF_CREDITS, 100000L, LOW_DENOM_ID, 1, 1L,
                    "BMW K1200RT Motorcycle"));
            group.add(group.new ProgressiveLevelInfoImpl(LEVEL_ID_2, 0, 0, new BigDecimal("0.0"), HIGH_DENOM_ID,
                    HIGH_NUMBER_OF_CREDITS, 100000L, LOW_DENOM_ID, 1, 1L,
                    "Tiara 25' Fishing Boat"));
            group.add(group.new ProgressiveLevelInfoImpl(LEVEL_ID_3, 0, 0, new BigDecimal("0.0"), HIGH_DENOM_ID,
                    HIGH_NUMBER_OF_CREDITS, 100000L, LOW_DENOM_ID, 1, 1L,
                    "2008 Ford Mustang GT"));
            this.progressiveGroups.add(group);

            this.save();
        }
    }

    /**
     * Create a new <code>Progressive Group</code> and add it to the database.
     *
     * @param progressiveGroup The new <code>Progressive Group</code>
     */
    public void add(final ProgressiveGroupRecord progressiveGroup) {
        // The notEmpty check on the levels runs before the group is stored. There is no check for
        // a duplicate id, so a second group with id 10 is appended, and getProgressiveGroup(10)
        // keeps returning the earlier one.
        ValidateUtils.notEmpty(progressiveGroup.getProgressiveLevels());

        this.progressiveGroups.add(progressiveGroup);
        this.save();
    }

    /**
     * add a database listener.
     *
     * @param listener add a database listener.
     */
    public void addListener(final ProgressiveDatabaseListener listener) {
        // Listeners are called from notifyChange after each successful or failed write, but only
        // when the database is file-backed.
        this.listeners.add(listener);
    }

    /**
     * Clear the progressive database.
     */
    public void clear() {
        // Empties memory only. There is no save or notification, so the file keeps its old content
        // until the next save, which then writes an empty root element.
        this.progressiveGroups.clear();
    }

    /**
     * Flush the progressive database to disk.
     */
    public void flush() {
        // Forces a full rewrite and a listener notification even when nothing has changed. Use it
        // after clear or after direct changes to groups and levels.
        this.save();
    }

    /**
     * Lookup a <code>Progressive Group</code> by its progressive ID Code.
     *
     * @param progressiveId The progressive ID value
     * @return The progressive group matching the progressive ID
     */
    public ProgressiveGroupRecord getProgressiveGroup(final int progressiveId) {
        // Linear scan that returns the first group with this id, or null when none matches.
        for (final ProgressiveGroupRecord progressiveGroup : this.progressiveGroups) {
            if (progressiveGroup.getProgressiveId() == progressiveId) {
                return progressiveGroup;
            }
        }
        return null;
    }

    /**
     * Get all current progressive groups.
     *
     * @return The collection of current progressive groups
     */
    public Collection<ProgressiveGroupRecord> getProgressiveGroups() {
        // Returns the live internal list, not a copy. Adding or removing through it bypasses save
        // and listener notification.
        return this.progressiveGroups;
    }

    /**
     * Return the number of <code>Progressive Groups</code> in the database.
     *
     * @return The number of <code>Progressive Groups</code> in the database
     */
    public int getSize() {
        return this.progressiveGroups.size();
    }

    /**
     * Increment the progressive value sequence of a level and save the database.
     *
     * @param progressiveLevel the progressive level
     */
    public void increment(final ProgressiveGroupRecord.ProgressiveLevelInfoImpl progressiveLevel) {
        // Only the level's progressiveValueSequence moves up by one; its current value is
        // unchanged. The file is then rewritten.
        progressiveLevel.increment();
        this.save();
    }

    /**
     * isEmpty
     *
     * @return true if the database holds no progressive groups
     */
    public boolean isEmpty() {
        return this.progressiveGroups.isEmpty();
    }

    /**
     * remove.
     *
     * @param progressiveGroup Remove a <code>Progressive Group</code> from the database
     */
    public void remove(final ProgressiveGroupRecord progressiveGroup) {
        // Matches on progressive id rather than object identity, so a separate record carrying the
        // same id removes the stored one. save runs even when nothing matched.
        for (int ii = 0; ii < this.progressiveGroups.size(); ii++) {
            if (progressiveGroup.getProgressiveId() == this.progressiveGroups.get(ii).getProgressiveId()) {
                this.progressiveGroups.remove(ii);
            }
        }
        this.save();
    }

    /**
     * removeListener
     *
     * @param listener remove a database listener.
     */
    public void removeListener(final ProgressiveDatabaseListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Replaces the contents in place, so a list obtained earlier from getProgressiveGroups shows
     * the new groups. The new set is then written to disk.
     */
    public void setProgressiveGroups(final Collection<ProgressiveGroupRecord> progressiveGroups) {
        this.progressiveGroups.clear();
        this.progressiveGroups.addAll(progressiveGroups);
        this.save();
    }

    @Override
    public String toString() {
        return "ProgressivesDatabase( fileName=" + this.fileName + ", virtual=" + this.virtual + " )";
    }

    /**
     * update the progressive level info
     *
     * @param progressiveId the progressive id
     * @param levelId       the level id
     * @param currentValue  the new current value
     */
    public void update(final int progressiveId, final int levelId, final long currentValue) {
        // Only the first group with the id is updated. For example, update(10, 2, 250000) sets
        // level 2 of group 10 to 250000 and saves. update(99, 1, 5) matches no group, so it
        // neither saves nor notifies. A matched group saves even when no level has levelId.
        for (final ProgressiveGroupRecord progressiveGroup : this.progressiveGroups) {
            if (progressiveGroup.getProgressiveId() == progressiveId) {
                progressiveGroup.update(levelId, currentValue);
                this.save();
                return;
            }
        }
    }

    /**
     * Runs from save after the write and outside the group-list lock. It runs even if the write
     * failed and was only logged.
     */
    private void notifyChange() {
        for (final ProgressiveDatabaseListener listener : this.listeners) {
            listener.notifyChange();
        }
    }

    /**
     * The null-name, virtual, missing-file and unchanged-file checks all return before the list is
     * touched, leaving it empty during construction so the defaults get seeded.
     */
    private void reload() {
        if (this.fileName == null) {
            return;
        }

        if (this.virtual) {
            return;
        }

        final File file = new File(this.fileName);
        if (!file.exists()) {
            return;
        }

        // Skips the read when the file is no newer than the last check. In the constructor,
        // lastCheckDate is still ZERO_CALENDAR, so any existing file passes.
        if (file.lastModified() <= this.lastCheckDate.getTimeInMillis()) {
            return;
        }

        // The list is cleared and the check time advanced before the length test and the parse. An
        // empty file therefore yields no groups, and a parse failure still counts as checked.
        this.progressiveGroups.clear();
        this.lastCheckDate = DateUtil.newInstance();

        // Ignore zero length files.
        if (file.length() == 0) {
            return;
        }

        synchronized (this.progressiveGroups) {
            try {
                final Document document = W3CUtils.parse(file);

                // Only a root element named progressives-database is read. Any other root leaves
                // the list empty, so the constructor seeds the defaults and its save overwrites
                // the file.
                if (document.getFirstChild().getLocalName().equals("progressives-database")) {
                    for (final Element element : W3CUtils.toElementIterator(document.getFirstChild(),
                            "progressive-group")) {
                        // Each progressive-group element becomes a record. Under DOM, a missing
                        // progressive-id attribute reads as "", so Integer.parseInt throws
                        // NumberFormatException, which the catch below handles.
                        final ProgressiveGroupRecord record = new ProgressiveGroupRecord(element);
                        this.progressiveGroups.add(record);
                    }
                }
            } catch (final Exception e) {
                // Every load failure is logged and rethrown as IllegalStateException. Groups
                // parsed before the failure stay in the list of an instance that never becomes the
                // shared one.
                LoggerFacade.errorf(e,
                        "ProgressivesDatabase.reload: Unable to load the Progressives Database - %s", this.fileName);
                throw new IllegalStateException("Unable to load the Progressives Database - " + this.fileName, e);
            }
        }
    }

    /**
     * Rewrites the whole file on every call. Opening the PrintWriter truncates or creates the
     * file, then the root element and each group are written with no XML declaration.
     */
    private void save() {
        if (this.fileName == null) {
            return;
        }

        if (this.virtual) {
            return;
        }

        synchronized (this.progressiveGroups) {
            PrintWriter pw = null;

            try {
                pw = new PrintWriter(this.fileName);

                pw.println("<progressives-database>");
                for (final ProgressiveGroupRecord progressiveGroup : this.progressiveGroups) {
                    progressiveGroup.toXML(pw);
                }
                pw.println("</progressives-database>");
            } catch (final Exception e) {
                LoggerFacade.errorf(e, "Unable to write out Progressives database");
            } finally {
                FileUtil.close(pw);
            }
        }

        notifyChange();
    }

    /**
     * One progressive group: an id, a display name and an ordered list of levels. Each level is an
     * inner instance that reads the group's id through getProgId.
     */
    public static class ProgressiveGroupRecord implements Displayable {
        private String name;
        private int progressiveId;

        private final List<ProgressiveLevelInfoImpl> progressiveLevels;

        /**
         * Escape a value for use inside a double-quoted XML attribute.
         */
        private static String escapeAttribute(final String value) {
            if (value == null) {
                return null;
            }
            // The ampersand is replaced first so the entities added afterwards are not escaped a
            // second time. For example, a"b becomes a&quot;b. A null value stays null, and printf
            // then writes the text null.
            return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
        }

        /**
         * Create an empty <code>Progressive Group</code>.
         */
        public ProgressiveGroupRecord(final int progressiveId, final String name) {
            this.progressiveId = progressiveId;
            this.name = name;

            this.progressiveLevels = CollectionUtil.newArrayList("progerssiveLevels");
        }

        /**
         * Reads name and progressive-id from a progressive-group element, then builds one level
         * per progressive-level child. Under DOM a missing name becomes "", and a missing id
         * throws during parsing.
         */
        ProgressiveGroupRecord(final Element root) {
            this.name = root.getAttribute("name");
            this.progressiveId = Integer.parseInt(root.getAttribute("progressive-id"));

            this.progressiveLevels = CollectionUtil.newArrayList("progressiveLevels");

            for (final Element element : W3CUtils.toElementIterator(root, "progressive-level")) {
                this.progressiveLevels.add(new ProgressiveLevelInfoImpl(element));
            }
        }

        /**
         * Add a new <code>Progressive Level</code> to the <code>Progressive Group</code>.
         *
         * @param progressiveLevel The <code>Progressive Level</code>
         */
        public void add(final ProgressiveLevelInfoImpl progressiveLevel) {
            // There is no check for a duplicate level id. getProgressiveLevel returns the first
            // match, while update and awarded change every level with that id.
            this.progressiveLevels.add(progressiveLevel);
        }

        /**
         * Award the level, resetting its current value to its reset value.
         *
         * @param levelId the <code>Progressive Level</code>
         */
        public void awarded(final int levelId) {
            // Resets every level with this id to its reset value, and does nothing when none
            // match. It does not save, so the caller must flush the database to persist the award.
            for (final ProgressiveLevelInfoImpl progressiveLevel : this.progressiveLevels) {
                if (progressiveLevel.getLevelId() == levelId) {
                    progressiveLevel.awarded();
                }
            }
        }

        /**
         * Lookup the progressive name.
         *
         * @return The progressive name
         */
        public String getName() {
            return this.name;
        }

        /**
         * Lookup the progressive ID Code.
         *
         * @return The progressive ID Code
         */
        public int getProgressiveId() {
            return this.progressiveId;
        }

        /**
         * Lookup a progressive level information structure.
         *
         * @param levelId The progressive level ID
         * @return The <code>Progressive Level Information Structure</code> for the specified level
         */
        public ProgressiveLevelInfoImpl getProgressiveLevel(final int levelId) {
            // Returns the first level with this id, or null.
            for (final ProgressiveLevelInfoImpl progressiveLevel : this.progressiveLevels) {
                if (progressiveLevel.getLevelId() == levelId) {
                    return progressiveLevel;
                }
            }
            return null;
        }

        /**
         * Return a collection of Progressive Level Information Structures (one structure per level).
         *
         * @return A collection of Progressive Level Information Structures (one structure per level)
         */
        public List<ProgressiveLevelInfoImpl> getProgressiveLevels() {
            // The live list, not a copy. Database.add checks it is non-empty before storing the
            // group.
            return this.progressiveLevels;
        }

        /**
         * Remove a <code>Progressive Levels</code> from a <code>Progressive Group</code>.
         *
         * @param progressiveLevel The value to remove (match on level)
         */
        public void remove(final ProgressiveLevelInfoImpl progressiveLevel) {
            // Matches on level id, not object identity.
            for (int ii = 0; ii < this.progressiveLevels.size(); ii++) {
                if (this.progressiveLevels.get(ii).getLevelId() == progressiveLevel.getLevelId()) {
                    this.progressiveLevels.remove(ii);
                }
            }
        }

        public void setName(final String name) {
            this.name = name;
        }

        /**
         * Every level reads the group id live through getProgId, so this renumbers all of them at
         * once. Nothing is saved until the database saves.
         */
        public void setProgressiveId(final int progressiveId) {
            this.progressiveId = progressiveId;
        }

        @Override
        public String toDisplayable() {
            return "Prog ID: " + this.progressiveId + ", Name:" + this.name + ", Prog Levels: "
                    + this.progressiveLevels.size();
        }

        @Override
        public String toString() {
            return "ProgressiveGroupRecord( progId=" + this.progressiveId + ", name=" + this.name + " )";
        }

        /**
         * Writes the group element with its name escaped, then each level. For example, id 10 and
         * name A&B produce <progressive-group progressive-id="10" name="A&amp;B">, which the
         * Element constructor reads back as A&B.
         */
        public void toXML(final PrintWriter pw) {
            pw.print("<progressive-group ");
            pw.printf("progressive-id=\"%s\" ", Integer.toString(this.progressiveId));
            pw.printf("name=\"%s\"", escapeAttribute(this.name));
            pw.println(">");

            for (final ProgressiveLevelInfoImpl progressiveLevel : this.progressiveLevels) {
                progressiveLevel.toXML(pw);
            }

            pw.println("</progressive-group>");
        }

        /**
         * Update the progressive level.
         *
         * @param levelId      the level id
         * @param currentValue the new current value
         */
        public void update(final int levelId, final long currentValue) {
            // Sets the current value of every level with this id. Persisting is left to
            // ProgressivesDatabase.update, which calls this and then saves.
            for (final ProgressiveLevelInfoImpl progressiveLevel : this.progressiveLevels) {
                if (progressiveLevel.getLevelId() == levelId) {
                    progressiveLevel.update(currentValue);
                }
            }
        }

        /**
         * Holds one level's values, including the high and low range fields. Being a non-static
         * inner class, each instance needs an enclosing group, created with group.new.
         */
        public class ProgressiveLevelInfoImpl implements ProgressiveLevelInfo {
            /**
             * These defaults are used only by the short constructors.
             */
            private static final int DEFAULT_HIGH_DENOM_ID = 1000000;
            private static final int DEFAULT_LOW_DENOM_ID = 100000;
            private static final int DEFAULT_RESET_VALUE = 100000;

            private BigDecimal contributionPercentage;
            private long currentValue;
            private long highDenomId;
            private int highNumberOfCredits;
            private long highOdds;
            private int levelId;
            private long lowDenomId;
            private int lowNumberOfCredits;
            private long lowOdds;
            private long progressiveValueSequence;
            private String progressiveValueText;
            private long resetValue;

            /**
             * Create a new <code>Progressive Level</code> structure.
             *
             * @param levelId      The <code>Level ID</code>
             * @param currentValue The <code>Current Value</code>
             */
            public ProgressiveLevelInfoImpl(final int levelId, final long currentValue) {
                // For example, new ProgressiveLevelInfoImpl(4, 5000) gets reset value 100000,
                // contribution 0.02, high denom 1000000, 4 credits, high odds 4, low denom 100000,
                // 1 low credit, low odds 1 and sequence 1.
                this(levelId, currentValue, DEFAULT_RESET_VALUE, new BigDecimal("0.02"), "Default Prize Description");
            }

            /**
             * Create a new <code>Progressive Level</code> structure.
             *
             * @param levelId                 The <code>Level ID</code>
             * @param currentValue            The <code>Current Value</code>
             * @param resetValue              The <code>Reset Value</code>
             * @param contributionPercentage  The <code>Contribution Percentage</code>.
             * @param highDenomId             The <code>High Denom ID</code>
             * @param highNumberOfCredits     The <code>High Number of Credits</code>
             * @param highOdds                The <code>High Odds</code>
             * @param lowDenomId              The <code>Low Denom ID</code>
             * @param lowNumberOfCredits      The <code>Low Number of Credits</code>
             * @param lowOdds                 The <code>Low Odds</code>
             * @param progressiveValueText    The <code>Progressive Value Text</code>
             */
            public ProgressiveLevelInfoImpl(final int levelId, final long currentValue, final long resetValue,
                                            final BigDecimal contributionPercentage, final long highDenomId,
                                            final int highNumberOfCredits, final long highOdds, final long lowDenomId,
                                            final int lowNumberOfCredits, final long lowOdds,
                                            final String progressiveValueText) {
                this.levelId = levelId;
                this.currentValue = currentValue;
                this.resetValue = resetValue;
                this.contributionPercentage = contributionPercentage;
                // Levels built in code always start at sequence 1. Levels read from a file keep
                // their stored sequence.
                this.progressiveValueSequence = 1;
                this.progressiveValueText = progressiveValueText;

                this.highDenomId = highDenomId;
                this.highNumberOfCredits = highNumberOfCredits;
                this.highOdds = highOdds;

                this.lowDenomId = lowDenomId;
                this.lowNumberOfCredits = lowNumberOfCredits;
                this.lowOdds = lowOdds;
            }

            /**
             * Every one of the twelve attributes is required. Under DOM a missing one reads as "",
             * and parseLong, parseInt or new BigDecimal then throws NumberFormatException, which
             * reaches the catch in reload. A missing progressive-value-text simply becomes "".
             */
            ProgressiveLevelInfoImpl(final Element root) {
                this.levelId = Integer.parseInt(root.getAttribute("level-id"));
                this.currentValue = Long.parseLong(root.getAttribute("current-value"));
                this.resetValue = Long.parseLong(root.getAttribute("reset-value"));
                this.contributionPercentage = new BigDecimal(root.getAttribute("contribution-percentage"));
                this.progressiveValueSequence = Long.parseLong(root.getAttribute("progressive-value-sequence"));
                this.progressiveValueText = root.getAttribute("progressive-value-text");

                this.highNumberOfCredits = Integer.parseInt(root.getAttribute("high-number-of-credits"));
                this.highDenomId = Long.parseLong(root.getAttribute("high-denom-id"));
                this.highOdds = Long.parseLong(root.getAttribute("high-odds"));

                this.lowNumberOfCredits = Integer.parseInt(root.getAttribute("low-number-of-credits"));
                this.lowDenomId = Long.parseLong(root.getAttribute("low-denom-id"));
                this.lowOdds = Long.parseLong(root.getAttribute("low-odds"));
            }

            /**
             * Create a new <code>Progressive Level</code> structure.
             *
             * @param levelId                 The <code>Level ID</code>
             * @param currentValue            The <code>Current Value</code>
             * @param resetValue              The <code>Reset Value</code>
             * @param contributionPercentage  The <code>Contribution Percentage</code>.
             * @param progressiveValueText    The <code>Progressive Value Text</code>
             */
            ProgressiveLevelInfoImpl(final int levelId, final long currentValue, final long resetValue,
                                     final BigDecimal contributionPercentage, final String progressiveValueText) {
                // The high range comes from the enclosing database's HIGH_NUMBER_OF_CREDITS and
                // HIGH_ODDS, and the denoms from this class's own defaults.
                this(levelId, currentValue, resetValue, contributionPercentage, DEFAULT_HIGH_DENOM_ID,
                        HIGH_NUMBER_OF_CREDITS, HIGH_ODDS, DEFAULT_LOW_DENOM_ID, 1, 1L,
                        progressiveValueText);
            }

            /**
             * For example, current 180000 with reset 100000 becomes 100000. The sequence is left
             * unchanged.
             */
            public void awarded() {
                this.currentValue = this.resetValue;
            }

            /**
             * {@inheritDoc}
             */
            public BigDecimal getContributionPercentage() {
                return this.contributionPercentage;
            }

            /**
             * {@inheritDoc}
             */
            public long getCurrentValue() {
                return this.currentValue;
            }

            /**
             * {@inheritDoc}
             */
            public long getHighDenomId() {
                return this.highDenomId;
            }

            /**
             * {@inheritDoc}
             */
            public int getHighNumberOfCredits() {
                return this.highNumberOfCredits;
            }

            /**
             * {@inheritDoc}
             */
            public long getHighOdds() {
                return this.highOdds;
            }

            /**
             * {@inheritDoc}
             */
            public int getLevelId() {
                return this.levelId;
            }

            /**
             * {@inheritDoc}
             */
            public long getLowDenomId() {
                return this.lowDenomId;
            }

            /**
             * {@inheritDoc}
             */
            public int getLowNumberOfCredits() {
                return this.lowNumberOfCredits;
            }

            /**
             * {@inheritDoc}
             */
            public long getLowOdds() {
                return this.lowOdds;
            }

            /**
             * {@inheritDoc}
             */
            public int getProgId() {
                // Reads the enclosing group's id at each call rather than storing a copy.
                return ProgressiveGroupRecord.this.getProgressiveId();
            }

            /**
             * {@inheritDoc}
             */
            public long getProgressiveValueSequence() {
                return this.progressiveValueSequence;
            }

            /**
             * {@inheritDoc}
             */
            public String getProgressiveValueText() {
                return this.progressiveValueText;
            }

            /**
             * {@inheritDoc}
             */
            public ProgressiveLevelInfo.ProgressiveProgressiveRange getRangeHigh() {
                // Each call returns a new view that reads this level's fields live, so later
                // setter calls show through an earlier view.
                return new HighProgressiveRange();
            }

            /**
             * {@inheritDoc}
             */
            public ProgressiveLevelInfo.ProgressiveProgressiveRange getRangeLow() {
                return new LowProgressiveRange();
            }

            /**
             * {@inheritDoc}
             */
            public long getResetValue() {
                return this.resetValue;
            }

            /**
             * Increment the progressive value sequence number.
             */
            public void increment() {
                // Only the in-memory value changes. ProgressivesDatabase.increment calls this and
                // then saves.
                this.progressiveValueSequence++;
            }

            /**
             * {@inheritDoc}
             */
            public void setContributionPercentage(final BigDecimal cp) {
                this.contributionPercentage = cp;
            }

            /**
             * {@inheritDoc}
             */
            public void setCurrentValue(final long cv) {
                this.currentValue = cv;
            }

            /**
             * {@inheritDoc}
             */
            public void setHighDenomId(final long hdid) {
                this.highDenomId = hdid;
            }

            /**
             * {@inheritDoc}
             */
            public void setHighNumberOfCredits(final int hnoc) {
                this.highNumberOfCredits = hnoc;
            }

            /**
             * {@inheritDoc}
             */
            public void setHighOdds(final long ho) {
                this.highOdds = ho;
            }

            /**
             * {@inheritDoc}
             */
            public void setLevelId(final int lvid) {
                this.levelId = lvid;
            }

            /**
             * {@inheritDoc}
             */
            public void setLowDenomId(final long ldid) {
                this.lowDenomId = ldid;
            }

            /**
             * {@inheritDoc}
             */
            public void setLowNumberOfCredits(final int lmoc) {
                this.lowNumberOfCredits = lmoc;
            }

            /**
             * {@inheritDoc}
             */
            public void setLowOdds(final long lowOdds) {
                this.lowOdds = lowOdds;
            }

            /**
             * {@inheritDoc}
             */
            public void setProgressiveValueText(final String progressiveValueText) {
                this.progressiveValueText = progressiveValueText;
            }

            /**
             * {@inheritDoc}
             */
            public void setResetValue(final long resetValue) {
                this.resetValue = resetValue;
            }

            @Override
            public String toString() {
                // The current value is formatted here with formatMillicentsAsDollarsFull.
                return "ProgressiveLevel( progId=" + ProgressiveGroupRecord.this.getProgressiveId() + ", levelId="
                        + this.levelId + ", currentValue=" + TextUtil.formatMillicentsAsDollarsFull(this.currentValue)
                        + " )";
            }

            /**
             * Has the same effect as setCurrentValue.
             */
            public void update(final long newCurrentValue) {
                this.currentValue = newCurrentValue;
            }

            /**
             * Writes the same twelve attributes the Element constructor reads, on one self-closing
             * element. Only the text attribute is escaped. The contribution goes through
             * BigDecimal.toString, which new BigDecimal parses back to an equal value, so 0.0
             * stays 0.0.
             */
            void toXML(final PrintWriter pw) {
                pw.print("<progressive-level ");
                pw.printf("level-id=\"%s\" ", Integer.toString(this.levelId));
                pw.printf("current-value=\"%s\" ", Long.toString(this.currentValue));
                pw.printf("reset-value=\"%s\" ", Long.toString(this.resetValue));
                pw.printf("contribution-percentage=\"%s\" ", this.contributionPercentage);
                pw.printf("progressive-value-sequence=\"%s\" ", Long.toString(this.progressiveValueSequence));
                pw.printf("progressive-value-text=\"%s\" ", escapeAttribute(this.progressiveValueText));
                pw.printf("high-number-of-credits=\"%s\" ", Long.toString(this.highNumberOfCredits));
                pw.printf("high-denom-id=\"%s\" ", Long.toString(this.highDenomId));
                pw.printf("high-odds=\"%s\" ", Long.toString(this.highOdds));
                pw.printf("low-number-of-credits=\"%s\" ", Integer.toString(this.lowNumberOfCredits));
                pw.printf("low-denom-id=\"%s\" ", Long.toString(this.lowDenomId));
                pw.printf("low-odds=\"%s\" ", Long.toString(this.lowOdds));
                pw.println("/>");
            }

            /**
             * Exposes the high fields as a range. getDenomId wraps highDenomId through
             * G2sDenomId.getInstance at each call.
             */
            private class HighProgressiveRange implements ProgressiveLevelInfo.ProgressiveProgressiveRange {
                HighProgressiveRange() {
                }

                /**
                 * {@inheritDoc}
                 */
                @Override
                public G2sDenomId getDenomId() {
                    return G2sDenomId.getInstance(ProgressiveLevelInfoImpl.this.getHighDenomId());
                }

                /**
                 * {@inheritDoc}
                 */
                @Override
                public int getNumberOfCredits() {
                    return ProgressiveLevelInfoImpl.this.getHighNumberOfCredits();
                }

                /**
                 * {@inheritDoc}
                 */
                @Override
                public long getOdds() {
                    return ProgressiveLevelInfoImpl.this.getHighOdds();
                }
            }

            /**
             * Mirrors HighProgressiveRange for the low fields.
             */
            private class LowProgressiveRange implements ProgressiveLevelInfo.ProgressiveProgressiveRange {
                LowProgressiveRange() {
                }

                /**
                 * {@inheritDoc}
                 */
                @Override
                public G2sDenomId getDenomId() {
                    return G2sDenomId.getInstance(ProgressiveLevelInfoImpl.this.getLowDenomId());
                }

                /**
                 * {@inheritDoc}
                 */
                @Override
                public int getNumberOfCredits() {
                    return ProgressiveLevelInfoImpl.this.getLowNumberOfCredits();
                }

                /**
                 * {@inheritDoc}
                 */
                @Override
                public long getOdds() {
                    return ProgressiveLevelInfoImpl.this.getLowOdds();
                }
            }
        }
    }
}
