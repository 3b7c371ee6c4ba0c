/*
 * A PenCell variant that never reports a digit and instead keeps a sorted list of candidate digits
 * 1 to 9 with no repeats. Because getValue always returns null, Board treats it as empty in
 * duplicate and consistency checks. Its text form is "PPC,<supposed>" followed by each candidate.
 * parse rebuilds the list through addCandidate, so range checks and sorting apply on load as well.
 */
package app.sudoku.candidate;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PencilCell extends PenCell {

    /**
     * A raw list of Integer that addCandidate keeps ascending and free of repeats.
     */
    private List candidates;

    public PencilCell(int supposedValue) {
        super(supposedValue);
        initCandidates();
    }

    /**
     * Conversion from a PenCell keeps its supposed digit and value but starts with no candidates.
     */
    public PencilCell(PenCell that) {
        super(that);
        initCandidates();
    }

    public PencilCell(PencilCell cl) {
        super(cl);
        // The copy gets its own list, so later edits do not reach the source cell.
        this.candidates = new ArrayList(cl.candidates);
    }

    private void initCandidates() {
        candidates = new ArrayList();
    }

    @Override
    public Integer getValue() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        PencilCell other = (PencilCell) o;

        if (getSupposedValue() != other.getSupposedValue()) return false;

        return candidates.equals(other.candidates);
    }

    public void fillCandidates() {
        for (int i = 1; i <= 9; i++) {
            addCandidate(i);
        }
    }

    public void addCandidate(int digit) {
        if (digit < 1 || digit > 9) throw new InvalidParameterException("Invalid digit: " + digit);
        if (!candidates.contains(digit)) {
            candidates.add(digit);
            // Sorting after each insert makes order-sensitive list equality behave like set
            // equality; adding 7 then 3 gives [3, 7], the same as adding 3 then 7.
            Collections.sort(candidates);
        }
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + candidates.hashCode();
    }

    public void clearCandidates() {
        candidates.clear();
    }

    public boolean hasCandidate(int digit) {
        return candidates.contains(digit);
    }

    public List<Integer> getCandidates() {
        // Returns the internal list itself, so a caller's edits change this cell directly and
        // bypass the range check and sorting.
        return candidates;
    }

    public boolean removeCandidate(int digit) {
        // Boxing makes List.remove(Object) apply rather than remove(int index); removeCandidate(3)
        // on [3, 7] removes the digit 3, not the element at position 3.
        Integer i = new Integer(digit);
        return candidates.remove(i);
    }

    public void toggleCandidate(int digit) {
        if (hasCandidate(digit)) removeCandidate(digit);
        else addCandidate(digit);
    }

    @Override
    public String toString() {
        String str = "PPC," + getSupposedValue();
        Iterator iterator = candidates.iterator();
        while (iterator.hasNext()) {
            Integer i = (Integer) iterator.next();
            str += "," + i;
        }
        return str;
    }

    public static PencilCell parse(String string) {
        String[] comps = string.split(",");
        if (!"PPC".equals(comps[0])) throw new InvalidParameterException("Wrong identity segment.");
        // "PPC,5" alone is valid and yields a cell with no candidates.
        if (comps.length < 2)
            throw new InvalidParameterException("Too little segments in argument.");

        int supposedValue;
        try {
            supposedValue = Integer.valueOf(comps[1]);
            if (supposedValue < 1 || supposedValue > 9) throw new Exception();
        } catch (Exception e) {
            throw new InvalidParameterException("Invalid 'supposed value' segment.");
        }
        PencilCell cell = new PencilCell(supposedValue);
        int i = 2;
        while (i < comps.length) {
            try {
                Integer d = Integer.valueOf(comps[i]);
                // The catch also wraps the range error from addCandidate, so "PPC,5,0" reports
                // segment index 2.
                cell.addCandidate(d);
                i++;
            } catch (Exception e) {
                throw new InvalidParameterException("Invalid 'pencil cell' segment at index " + i + ".");
            }
        }
        return cell;
    }

}
