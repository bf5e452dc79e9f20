package uber.prime.types;

import java.util.Objects;

/**
 * An immutable pair of values.
 *
 * @param <A> the type of the first value
 * @param <B> the type of the second value
 */
public final class TwoTuple<A, B> {

    private final A a;
    private final B b;

    public TwoTuple(final A a, final B b) {
        this.a = a;
        this.b = b;
    }

    public A getA() {
        return this.a;
    }

    public B getB() {
        return this.b;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof TwoTuple)) {
            return false;
        }
        final TwoTuple<?, ?> other = (TwoTuple<?, ?>) obj;
        return Objects.equals(this.a, other.a) && Objects.equals(this.b, other.b);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.a, this.b);
    }

    @Override
    public String toString() {
        return "(" + this.a + ", " + this.b + ")";
    }
}
