/*
 * Calls a presenter may make on its screen: progress, messages and the keyboard, plus the context
 * and lifecycle owner it needs for lookups and observing data.
 */
package ir.privavel.map.ui.abstraction;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

import ir.privavel.map.utils.MessageType;

public interface BaseView {
    void showProgress();

    void hideProgress();

    Context getViewContext();

    LifecycleOwner getLifecycleOwner();

    void showMessage(String message, MessageType type);

    void hideKeyboard();
}
