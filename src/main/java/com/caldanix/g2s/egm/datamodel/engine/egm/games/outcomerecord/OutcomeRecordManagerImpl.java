/*
 * Holds all loaded outcome records, grouped by theme and keyed by name, alongside a running total
 * of weight per theme. The first call to any lookup loads everything from the loader exactly once.
 * Random selection then walks one theme's records, summing their weights until the sum passes a
 * random offset. After loading, the maps are only read.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord;

import com.caldanix.gsa.g2s.core.enums.ThemeType;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import uber.prime.logger.LoggerProvider;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.RandomUtil;

public class OutcomeRecordManagerImpl extends LoggerProvider implements
        OutcomeRecordManager {
    private final OutcomeRecordLoader loader;

    private final AtomicBoolean initialized;

    private final Map<ThemeType, Map<String, OutcomeRecord>> themeRecords;

    /**
     * Seeded once per manager, so every draw comes from one shared sequence.
     */
    private final Random random;

    private final Map<ThemeType, AtomicInteger> themeWeights;

    public OutcomeRecordManagerImpl(final OutcomeRecordLoader loader) {
        // Seeds from the current time, so draws differ between runs.
        this( loader, DateUtil.getCurrentTimeMillis() );
    }

    /**
     * A fixed seed replays the same sequence of draws, given the same records in the same
     * iteration order.
     */
    public OutcomeRecordManagerImpl(final OutcomeRecordLoader loader,
                                    final long seed) {
        super(OutcomeRecordManagerImpl.class, "out-rec-mgr");
        this.loader = loader;
        this.random = RandomUtil.newRng( seed );
        this.themeRecords = CollectionUtil.newMap( "themeRecords",
                ThemeType.class );
        this.themeWeights = CollectionUtil.newMap( "themeWeights",
                ThemeType.class );
        this.initialized = new AtomicBoolean( false );
    }

    @Override
    public OutcomeRecord getOutcomeRandomRecord(final ThemeType theme) {
        // Cheap check first; initialize re-checks under its lock.
        if ( !initialized.get() ) {
            initialize();
        }

        // Unknown themes log a warning and return null rather than throwing.
        if ( !themeWeights.containsKey( theme )
                || !themeRecords.containsKey( theme ) ) {
            warnf("OutcomeRecordManagerImpl.getOutcomeRandomRecord failed to find a record for theme %s", theme);
            return null;
        }

        int weight = themeWeights.get( theme ).intValue();
        // nextInt needs a positive bound, so a theme whose weights sum to zero makes this throw.
        // The offset lies in [0, weight).
        int offset = random.nextInt( weight );

        // Now go through the themeRecords and find the offset.
        int total = 0;

        // For example, with A weight 2 then B weight 3 (total 5), offsets 0 to 1 return A and
        // offsets 2 to 4 return B. The chance of each record is its share of the total, in the
        // map's iteration order.
        for ( OutcomeRecord record : themeRecords.get( theme ).values() ) {
            total += record.getWeight();
            if ( offset < total ) {
                return record;
            }
        }
        return null;
    }

    @Override
    public OutcomeRecord getOutcomeRecord(final ThemeType theme,
                                          final String name) {
        if ( !initialized.get() ) {
            initialize();
        }

        // Unknown themes warn and return null. A known theme with an unknown name returns null
        // with no warning.
        if ( !themeRecords.containsKey( theme ) ) {
            warnf("OutcomeRecordManagerImpl.getOutcomeRecord failed to find a record for theme %s", theme);
            return null;
        }

        return themeRecords.get( theme ).get( name );
    }

    @Override
    public Collection<String> getOutcomeRecordNames(final ThemeType theme) {
        if ( !initialized.get() ) {
            initialize();
        }

        // A fresh list on each call, so changes by the caller do not reach the manager. An unknown
        // theme gives an empty list.
        List<String> result = CollectionUtil.newArrayList( "result" );
        if ( themeRecords.containsKey( theme ) ) {
            for ( String name : themeRecords.get( theme ).keySet() ) {
                result.add( name );
            }
        }
        // Names are returned alphabetically, not in load order.
        Collections.sort( result );
        return result;
    }

    /**
     * The lock plus the re-check stop two threads that both saw false from loading twice.
     */
    private synchronized void initialize() {
        if ( initialized.get() ) {
            // Another thread slipped in and changed it already
            return;
        }

        // Called only once per manager. If the loader returns nothing, the manager stays empty and
        // never reloads.
        Collection<? extends OutcomeRecord> records = loader.loadRecords();
        for ( OutcomeRecord record : records ) {
            ThemeType theme = record.getTheme();

            if ( !themeRecords.containsKey( theme ) ) {
                themeRecords.put( theme, CollectionUtil.newMap( "strings",
                        String.class ) );
            }
            // A later record with the same name in the same theme replaces the earlier one.
            themeRecords.get( theme ).put( record.getName(), record );

            if ( !themeWeights.containsKey( theme ) ) {
                themeWeights.put( theme, new AtomicInteger( 0 ) );
            }
            themeWeights.get( theme ).addAndGet( record.getWeight() );
        }
        // Set last so that the unsynchronized checks only see true once both maps are filled.
        initialized.set( true );
    }
}
