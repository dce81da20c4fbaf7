/*
 * Click listener that dismisses the given dialog, whichever view was clicked.
 */
package ir.privavel.map.ui.tag.list

import android.app.Dialog
import android.view.View

class DialogNoClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
