/*
 * Holds one digit that has no setter and is written and read as "LC,<digit>". toString and parse
 * are inverses, and parse accepts only digits 1 to 9. Equality and hash code depend on the digit
 * alone.
 */
package app.sudoku.candidate;

import java.security.InvalidParameterException;

public class GivenCell extends Cell {

    private int value;

    public GivenCell(int value) {
        this.value = value;
    }

    public GivenCell(GivenCell that) {
        this.value = that.value;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GivenCell givenCell = (GivenCell) o;

        return value == givenCell.value;
    }

    @Override
    public int hashCode() {
        // The digit itself is the hash, so equal cells hash equally.
        return value;
    }

    @Override
    public String toString() {
        return "LC," + value;
    }

    public static GivenCell parse(String string) {
        String[] comps = string.split(",");
        if (!"LC".equals(comps[0])) throw new InvalidParameterException("Wrong identity segment.");
        if (comps.length != 2)
            throw new InvalidParameterException("Wrong number of segments in string.");

        int value;
        try {
            value = Integer.valueOf(comps[1]);
            // Out-of-range digits are thrown into the same catch as non-numeric text, so "LC,0"
            // and "LC,x" raise the same 'value' error.
            if (value < 1 || value > 9) throw new Exception();
        } catch (Exception e) {
            throw new InvalidParameterException("Invalid 'value' segment.");
        }

        return new GivenCell(value);
    }

}
