package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

/**
 * A number the player picked in a keno game.
 */
public interface KenoPick {

    /**
     * One of 1 to 80 for implementations built on KenoNumber.
     */
    int getNumber();
}
