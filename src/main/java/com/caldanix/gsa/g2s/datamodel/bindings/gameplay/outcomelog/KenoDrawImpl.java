package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

/**
 * A drawn keno number.
 */
public class KenoDrawImpl extends KenoNumber implements KenoDraw {

    public KenoDrawImpl(final int number) {
        super(number);
    }

    /**
     * Copies only the number, which is checked for 1 to 80 again.
     */
    public KenoDrawImpl(final KenoDraw other) {
        super(other.getNumber());
    }
}
