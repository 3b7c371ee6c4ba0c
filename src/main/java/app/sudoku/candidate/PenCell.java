/*
 * A cell with an entered digit (value, which may be null) and the digit expected in that position
 * (supposedValue). isCorrect and Board.isConsistent compare the two, and an unset value never
 * counts as wrong. Its text form is "PC,<supposed>,<value>", which toString writes and parse reads
 * back, with an unset value appearing as the word null.
 */
package app.sudoku.candidate;

import java.security.InvalidParameterException;

public class PenCell extends Cell {

    private Integer value;
    private int supposedValue;

    public PenCell(int supposedValue) {
        this.supposedValue = supposedValue;
    }

    /**
     * Copies both fields; PencilCell relies on this to convert a PenCell.
     */
    public PenCell(PenCell that) {
        this.supposedValue = that.supposedValue;
        this.value = that.value;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    public int getSupposedValue() {
        return supposedValue;
    }

    public boolean isCorrect() {
        if (value == null) return true;
        // The Integer is unboxed here; the null check above keeps the unboxing from throwing.
        return value == supposedValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PenCell penCell = (PenCell) o;

        if (supposedValue != penCell.supposedValue) return false;

        // Null-safe comparison, so two cells with unset values and the same supposed digit are
        // equal.
        return value != null ? value.equals(penCell.value) : penCell.value == null;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    @Override
    public int hashCode() {
        int result = supposedValue;
        // Standard 31-multiplier combination; an unset value contributes 0.
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PC," + supposedValue + "," + value;
    }

    public static PenCell parse(String string) {
        String[] comps = string.split(",");
        if (!"PC".equals(comps[0])) throw new InvalidParameterException("Wrong identity segment.");
        if (comps.length != 3)
            throw new InvalidParameterException("Wrong number of segments in string.");

        int supposedValue;
        try {
            supposedValue = Integer.valueOf(comps[1]);
            if (supposedValue < 1 || supposedValue > 9) throw new Exception();
        } catch (Exception e) {
            throw new InvalidParameterException("Invalid 'supposed value' segment.");
        }
        // Any unparsable third segment leaves value null instead of failing, including the "null"
        // that toString writes, so "PC,4,null" gives supposed digit 4 and no value.
        Integer value = null;
        try {
            value = Integer.valueOf(comps[2]);
        } catch (Exception e) {
        }

        PenCell cell = new PenCell(supposedValue);
        cell.setValue(value);
        return cell;
    }

}
