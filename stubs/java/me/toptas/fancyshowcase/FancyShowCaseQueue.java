// Stand-in for FancyShowCaseView's queue (not served here): shows its views one after another.
package me.toptas.fancyshowcase;

import java.util.LinkedList;
import java.util.Queue;

public class FancyShowCaseQueue {

    private final Queue<FancyShowCaseView> queue = new LinkedList<>();
    private FancyShowCaseView current;
    private OnCompleteListener completeListener;

    public FancyShowCaseQueue add(FancyShowCaseView view) {
        queue.add(view);
        return this;
    }

    public void setCompleteListener(OnCompleteListener listener) {
        completeListener = listener;
    }

    public void show() {
        current = queue.poll();
        if (current == null) {
            if (completeListener != null) {
                completeListener.onComplete();
            }
            return;
        }
        current.onDismiss = this::show;
        current.show();
    }

    public void cancel(boolean hideCurrent) {
        queue.clear();
        if (hideCurrent && current != null) {
            current.removeView();
        }
        current = null;
    }
}
