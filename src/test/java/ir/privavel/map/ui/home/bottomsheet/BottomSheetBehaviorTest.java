/*
 * Checks the app's own BottomSheetBehavior in a layout built by hand: a 300 px sheet inside a
 * CoordinatorLayout of 100 by 1000 px. Each state is set twice and the layout is redone, then the
 * sheet's top is compared with the expected value and the callback's reports are counted.
 */
package ir.privavel.map.ui.home.bottomsheet;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetBehaviorTest {

    @Test
    public void statesMoveTheSheetAndAreReportedOnce() {
        ActivityController<android.app.Activity> controller = Robolectric.buildActivity(android.app.Activity.class).setup();
        CoordinatorLayout parent = new CoordinatorLayout(controller.get());
        LinearLayout sheet = new LinearLayout(controller.get());
        sheet.addView(new FrameLayout(controller.get()), new LinearLayout.LayoutParams(100, 50));
        // The two children are 50 and 250 px high, which together fill the 300 px of the sheet.
        sheet.addView(new FrameLayout(controller.get()), new LinearLayout.LayoutParams(100, 250));
        sheet.setOrientation(LinearLayout.VERTICAL);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(100, 300);
        params.setBehavior(new BottomSheetBehavior<>(controller.get(), null));
        parent.addView(sheet, params);
        controller.get().setContentView(parent);
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 1000);

        BottomSheetBehavior<LinearLayout> behavior = BottomSheetBehavior.from(sheet);
        List<Integer> reported = new ArrayList<>();
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                reported.add(newState);
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
        // Before any state is set, the sheet's top is at 1000, the parent's bottom, so none of it
        // shows.
        assertEquals(1000, sheet.getTop());
        // Each top is 1000 minus what shows: collapsed at 950 leaves 50 px, the first child's
        // height, while anchor and expanded both give 700, the whole 300 px sheet.
        int[][] expected = {{BottomSheetBehavior.STATE_COLLAPSED, 950}, {BottomSheetBehavior.STATE_ANCHOR_POINT, 700},
                {BottomSheetBehavior.STATE_EXPANDED, 700}, {BottomSheetBehavior.STATE_HIDDEN, 1000}};
        for (int[] state : expected) {
            behavior.setState(state[0]);
            // The repeated set must not be reported: four states give four reports, as the final
            // assert checks.
            behavior.setState(state[0]);
            // The parent is measured and laid out again so that the sheet's top reflects the state
            // just set.
            parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            parent.layout(0, 0, 100, 1000);
            assertEquals(state[1], sheet.getTop());
        }
        assertEquals(4, reported.size());
    }
}
