/*
 * Holds a fraction as two long values that never change after construction, with value equality, a
 * hash and a conversion to double. Equality compares numerator and denominator exactly as stored,
 * with no reduction, so 1/2 and 2/4 are not equal.
 */
package com.hihonor.camera2.utils.exif;

/**
 * 分数对象
 */
public class Rational {
    private static final int NUM_31 = 31;
    private static final int NUM_32 = 32;

    private final long numerator;

    private final long denominator;

    public Rational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    // This is a copy Constructor.
    public Rational(Rational rational) {
        numerator = rational.numerator;
        denominator = rational.denominator;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Rational)) {
            return false;
        }

        if (this == o) {
            return true;
        }

        Rational rational = (Rational) o;
        return numerator == rational.numerator && denominator == rational.denominator;
    }

    protected long getDenominator() {
        return denominator;
    }

    protected long getNumerator() {
        return numerator;
    }

    @Override
    public int hashCode() {
        // Each long is folded to 32 bits by XOR of its high and low halves, and the numerator part
        // is multiplied by 31 before the denominator part is added.
        return (int) ((numerator ^ (numerator >>> NUM_32)) * NUM_31
                + (denominator ^ (denominator >>> NUM_32)));
    }

    protected double toDouble() {
        // Casting the denominator makes this a double division, so a zero denominator gives
        // Infinity or NaN instead of an exception.
        return numerator / (double) denominator;
    }

    @Override
    public String toString() {
        return numerator + "/" + denominator;
    }
}
