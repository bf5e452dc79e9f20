package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

/**
 * A keno number (1 to 80); numbers are equal and ordered by value.
 */
abstract class KenoNumber implements Comparable<KenoNumber> {

    private final int number;

    KenoNumber(final int number) {
        // Every draw and pick fails here unless it holds 1 to 80.
        if (number < 1 || number > 80) {
            throw new IllegalArgumentException("A keno number is 1 to 80, not " + number);
        }
        this.number = number;
    }

    public int getNumber() {
        return this.number;
    }

    @Override
    public int compareTo(final KenoNumber other) {
        return Integer.compare(this.number, other.number);
    }

    @Override
    public boolean equals(final Object obj) {
        // Classes must match exactly, so a pick and a draw of the same number are never equal,
        // though compareTo returns 0 for them.
        return obj != null && obj.getClass() == getClass() && ((KenoNumber) obj).number == this.number;
    }

    @Override
    public int hashCode() {
        return this.number;
    }

    @Override
    public String toString() {
        return Integer.toString(this.number);
    }
}
