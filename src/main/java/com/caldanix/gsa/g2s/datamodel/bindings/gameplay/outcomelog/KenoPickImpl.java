package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

/**
 * A picked keno number.
 */
public class KenoPickImpl extends KenoNumber implements KenoPick {

    public KenoPickImpl(final int number) {
        super(number);
    }

    /**
     * Copies only the number, which is checked for 1 to 80 again.
     */
    public KenoPickImpl(final KenoPick other) {
        super(other.getNumber());
    }
}
