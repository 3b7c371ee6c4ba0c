/*
 * Measures a ListView's full content height by building and measuring every adapter item, and can
 * size the list to that height. It also posts a callback that receives the view when the view's
 * message queue runs it.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class ListViewKt {
    public static final int totalListHeight(ListView listView) {
        Intrinsics.checkNotNullParameter(listView, "<this>");
        Adapter adapter = listView.getAdapter();
        // Fails if the list has no adapter set.
        Intrinsics.checkNotNullExpressionValue(adapter, "this.adapter");
        int count = adapter.getCount();
        int height = 0;
        for (int index = 0; index < count; index++) {
            // No recycled view is offered, so the adapter must supply a view for each item.
            View view = adapter.getView(index, null, listView);
            Intrinsics.checkNotNullExpressionValue(view, "adapter.getView(index, null, this)");
            // Zero specs are UNSPECIFIED, so each item reports its natural height whatever the
            // list's width.
            view.measure(0, 0);
            height += view.getMeasuredHeight();
        }
        // One divider sits between each pair of neighbouring items
        return height + (listView.getDividerHeight() * (count > 0 ? count - 1 : 0));
    }

    public static final void postBlock(View view, Function1 block) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(block, "block");
        // The block does not run now; it runs later from the view's message queue, with the view
        // passed as its argument.
        view.post(() -> invokeBlock(block, view));
    }

    private static final void invokeBlock(Function1 block, View view) {
        Intrinsics.checkNotNullParameter(block, "$block");
        Intrinsics.checkNotNullParameter(view, "$this_post");
        block.invoke(view);
    }

    public static final void resizeToContent(ListView listView) {
        Intrinsics.checkNotNullParameter(listView, "<this>");
        // Needs layout params to be set already, for example because the list has a parent.
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // E.g. three 50px items with a 2px divider give 150 + 2·2 = 154px.
        layoutParams.height = totalListHeight(listView);
        listView.setLayoutParams(layoutParams);
        listView.requestLayout();
    }
}
