/*
 * Shows a text as a styled toast by mapping each MessageType to the matching ToastHelper call,
 * always using the context given at construction.
 */
package ir.privavel.map.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.Toast
import com.b.a.ToastHelper

class MessageHelper(private var context: Context) {
    private var toast: Toast
    private var inflater: LayoutInflater

    init {
        this.toast = Toast(context)
        this.inflater = LayoutInflater.from(context)
    }

    @SuppressLint("ResourceAsColor", "InflateParams")
    fun show(message: String, mode: MessageType = MessageType.INFO, duration: Int = 0) {
        // The when covers all four MessageType constants, so each mode picks one toast style.
        when (mode) {
            MessageType.SUCCESS -> ToastHelper.showSuccess(context, message)
            MessageType.INFO -> ToastHelper.showInfo(context, message)
            MessageType.ERROR -> ToastHelper.showError(context, message)
            MessageType.WARNING -> ToastHelper.showWarning(context, message)
        }

    }
}
