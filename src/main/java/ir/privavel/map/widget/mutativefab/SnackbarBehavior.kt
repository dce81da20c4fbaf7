/*
 * Lifts the attached view while a Snackbar shows in the same CoordinatorLayout and puts it back
 * afterwards. The coordinator finds Snackbars through layoutDependsOn, then calls the changed or
 * removed callbacks.
 */
package ir.privavel.map.widget.mutativefab

import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.view.View
import kotlin.math.min

class SnackbarBehavior : CoordinatorLayout.Behavior<View> {
    constructor() : super() {}

    override fun layoutDependsOn(parent: CoordinatorLayout?, child: View?, dependency: View?): Boolean {
        return enabled && dependency is Snackbar.SnackbarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View,
                                        dependency: View): Boolean {
        // For a Snackbar of height 120 at translationY 0, the child moves to -120. Once the
        // Snackbar slides out to 120, the child returns to 0. min keeps the child from ever moving
        // down.
        val translationY = min(0, (dependency.translationY - dependency.height).toInt()).toFloat()
        child.translationY = translationY
        return true
    }

    override fun onDependentViewRemoved(parent: CoordinatorLayout?, child: View?, dependency: View?) {
        // With translationY 0 and height 120 the sum is 120, clamped to 0.
        val translationY = min(0, (dependency!!.translationY + dependency.height).toInt()).toFloat()
        child!!.translationY = translationY
    }

    companion object {

        /**
         * This flag lives in the companion, so every instance shares it.
         */
        private var enabled = true
    }
}
