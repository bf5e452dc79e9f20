package com.caldanix.gsa.g2s.common.outcome;

/**
 * Base of the outcome id generators.
 */
public abstract class OutcomeIdGeneratorSkeleton implements OutcomeIdGenerator {

    protected OutcomeIdGeneratorSkeleton() {
    }

    @Override
    public String toString() {
        // Uses the runtime class, so each subclass prints its own name.
        return getClass().getSimpleName() + "()";
    }
}
