/*
 * Looks up outcome records by theme, either by name or by a weighted random draw, and lists the
 * record names for a theme.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord;

import com.caldanix.gsa.g2s.core.enums.ThemeType;

import java.util.Collection;

public interface OutcomeRecordManager {
    OutcomeRecord getOutcomeRandomRecord(final ThemeType theme);

    OutcomeRecord getOutcomeRecord(final ThemeType theme, final String name);

    Collection<String> getOutcomeRecordNames(ThemeType theme);
}
