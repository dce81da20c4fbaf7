/*
 * Fragment base that implements BaseView, so presenters can reach any screen through the same
 * calls. It keeps the context passed to onAttach and builds its MessageHelper there, so
 * getViewContext and showMessage work only after attach. The progress and reset hooks do nothing
 * here and are meant to be overridden.
 */
package ir.privavel.map.ui.abstraction;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.widget.Toast;

import ir.privavel.map.utils.MessageHelper;
import ir.privavel.map.utils.MessageType;

public class BaseFragment extends Fragment implements LifecycleOwner, BaseView {
    private Context context = null;
    private MessageHelper messageHelper;

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach, and nothing in this class clears it again.
        this.context = context;
        messageHelper = new MessageHelper(context);
        super.onAttach(context);
    }

    @Override
    public Context getViewContext() {
        return context;
    }

    public void reset() {
    }

    /**
     * A subclass returns true to stop BaseActivity from popping or finishing when back is pressed.
     */
    public boolean handlesBackPress() {
        return false;
    }

    @Override
    public void hideKeyboard() {
        ((BaseActivity) getActivity()).hideKeyboard();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showMessage(String message, MessageType messageType) {
        // Skipped when the fragment is detached or the message is null. HTML markup is stripped so
        // the toast shows plain text.
        if (getActivity() == null || message == null) return;
        messageHelper.show(Html.fromHtml(message).toString(),
                messageType, Toast.LENGTH_SHORT);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
