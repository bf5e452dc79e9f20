package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A keno outcome built from its drawn numbers; it wins once a win level is matched.
 */
public class KenoOutcomeImpl extends WinningOutcome implements KenoOutcome {

    private final List<KenoDraw> draws = new ArrayList<>();

    /** An outcome with these numbers drawn. */
    public KenoOutcomeImpl(final int[] drawnNumbers) {
        // Each number is checked for 1 to 80, and a bad one throws partway. Duplicate numbers are
        // kept.
        for (final int number : drawnNumbers) {
            this.draws.add(new KenoDrawImpl(number));
        }
    }

    @Override
    public Collection<? extends KenoDraw> getDraws() {
        // Returns the held list itself, not a copy.
        return this.draws;
    }

    /** The numbers drawn, replacing any held. */
    public void setDraws(final Collection<? extends KenoDraw> draws) {
        this.draws.clear();
        for (final KenoDraw draw : draws) {
            this.draws.add(new KenoDrawImpl(draw));
        }
    }
}
