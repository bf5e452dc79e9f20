package com.caldanix.gsa.g2s.common.dmv;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelNotation;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepository;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import uber.prime.utils.DateUtil;

/**
 * The data model values of one EGM frozen at a moment under a name: notation (with the EGM id replaced by
 * {@value #EGM_ID}) to value text.
 */
public final class DMVSnapshot {

    /** Stands for the EGM id at the head of a notation, so snapshots of different EGMs line up. */
    public static final String EGM_ID = "${egm-id}";

    private final String name;
    private final EgmId egmId;
    private final Calendar takenOn;
    private final Map<String, String> values;

    /** Freezes the repository's entries of the EGM. */
    public DMVSnapshot(final String name, final EgmId egmId, final ModelRepository repository) {
        this.name = name;
        this.egmId = egmId;
        // The moment of construction, not of the repository's last update.
        this.takenOn = DateUtil.newInstance();
        // The TreeMap keeps notations sorted, which is the order getValues reports.
        final Map<String, String> copy = new TreeMap<>();
        // The trailing dot keeps one id from matching another that begins with it, e.g. "egm1"
        // does not match "egm10.a".
        final String prefix = egmId.getValue() + ".";
        for (final ModelNotation notation : repository.getAllModelNotations()) {
            if (notation.getNotation().startsWith(prefix)) {
                final ModelViewEntry entry = repository.get(notation);
                if (entry != null) {
                    // prefix.length() - 1 keeps the dot, so "egm1.a.b" becomes "${egm-id}.a.b".
                    // Notations without a repository entry are skipped.
                    copy.put(EGM_ID + notation.getNotation().substring(prefix.length() - 1), entry.getValue());
                }
            }
        }
        this.values = Collections.unmodifiableMap(copy);
    }

    public String getName() {
        return this.name;
    }

    public EgmId getEgmId() {
        return this.egmId;
    }

    public Calendar getTakenOn() {
        return this.takenOn;
    }

    /** The value of a notation (written with {@value #EGM_ID} or with this EGM's id), or null. */
    public String getValue(final String notation) {
        final String prefix = this.egmId.getValue() + ".";
        // A notation already written with EGM_ID, or with another EGM's id, is looked up
        // unchanged; the latter never matches.
        final String key = notation.startsWith(prefix) ? EGM_ID + notation.substring(prefix.length() - 1) : notation;
        return this.values.get(key);
    }

    /** Every notation and value, in notation order. */
    public Map<String, String> getValues() {
        return this.values;
    }

    @Override
    public String toString() {
        return "DMVSnapshot( name=" + this.name + ", egm=" + this.egmId + ", entries=" + this.values.size() + " )";
    }
}
