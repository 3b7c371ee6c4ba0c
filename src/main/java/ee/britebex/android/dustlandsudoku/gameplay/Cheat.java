/*
 * Matches typed digits against a code. insert appends each digit to a buffer kept at the code's
 * length. On an exact match, it clears the buffer and runs the action.
 */
package ee.britebex.android.dustlandsudoku.gameplay;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A code typed as digits: runs its action when the digits typed since the last clear end with the
 * code.
 */
public class Cheat {
    private final String code;
    private final Function0<Unit> action;
    private final StringBuilder buffer = new StringBuilder();

    public Cheat(String code, Function0<Unit> action) {
        this.code = code;
        this.action = action;
    }

    public void insert(int digit) {
        buffer.append(digit);
        if (buffer.length() > code.length()) {
            // Keeps only the last characters, as many as the code has. Example: with a code of
            // length 3, the input 4, 1, 2, 3 leaves 123.
            buffer.delete(0, buffer.length() - code.length());
        }
        if (buffer.toString().equals(code)) {
            // Cleared before the action runs, so the digits of one match cannot count toward the
            // next.
            buffer.setLength(0);
            action.invoke();
        }
    }

    public void clear() {
        buffer.setLength(0);
    }
}
