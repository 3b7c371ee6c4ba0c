package ee.britebex.android.view.swipeselector;

import android.content.Context;

import java.util.List;

import ee.britebex.android.view.BaseParams;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * State of the swipe selector: the labels, the selected index, whether a drag has run into an
 * end, and the listeners.
 */
public final class SwipeSelectorParams extends BaseParams {
    private List<String> labels = CollectionsKt.emptyList();
    private int selection;
    private boolean leftLimitReached;
    private boolean rightLimitReached;
    private SelectorInteractionListener interactionListener;
    private Function1<? super Integer, Unit> onSelectionChanged;

    public SwipeSelectorParams(Context context) {
        super(context);
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public int getLastIndex() {
        return labels.size() - 1;
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    /** No label lies to the left of the first one. */
    public boolean isLeftArrowHidden() {
        return selection <= 0;
    }

    public boolean isRightArrowHidden() {
        return selection >= getLastIndex();
    }

    public boolean isLeftLimitReached() {
        return leftLimitReached;
    }

    public void setLeftLimitReached(boolean value) {
        leftLimitReached = value;
    }

    public boolean isRightLimitReached() {
        return rightLimitReached;
    }

    public void setRightLimitReached(boolean value) {
        rightLimitReached = value;
    }

    public SelectorInteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(SelectorInteractionListener listener) {
        interactionListener = listener;
    }

    public Function1<? super Integer, Unit> getOnSelectionChanged() {
        return onSelectionChanged;
    }

    public void setOnSelectionChanged(Function1<? super Integer, Unit> listener) {
        onSelectionChanged = listener;
    }
}
