/*
 * Sends a feedback entry to the server and turns the reply into on-screen messages. sendFeedback
 * shows progress, builds request parameters from the feedback and observes the returned live data,
 * and each value it emits goes to handleEntity. An error is reported as a no-connection message
 * when the device is offline, or else as a localized server message. Any other result counts as
 * success and clears the form.
 */
package ir.privavel.map.ui.feedback

import android.arch.lifecycle.Observer
import ir.zallenex.sdk_services.ParamsHelper
import ir.zallenex.sdk_services.models.MaptexError
import ir.zallenex.sdk_services.models.MaptexFeedback
import ir.zallenex.sdk_services.models.base.MaptexEntity
import ir.privavel.map.R
import ir.privavel.map.ui.abstraction.BasePresenter
import ir.privavel.map.ui.application.AppController
import ir.privavel.map.utils.AppPreferences
import ir.privavel.map.utils.MessageType
import ir.privavel.map.utils.NetworkUtils
import ir.privavel.map.utils.ServerMessageResolver

class FeedbackPresenter(private val view: FeedbackView) : BasePresenter(view) {

    private val preferences = AppPreferences.getInstance(view.getViewContext())

    fun sendFeedback(feedback: MaptexFeedback) {
        view.showProgress()

        val data =
            AppController()
                .getApiClient()
                .sendFeedback(ParamsHelper.getFeedbockParams(feedback))

        // The observer is tied to the view's lifecycle owner, so results stop arriving once that
        // owner is destroyed.
        data.observe(view.getLifecycleOwner(), Observer<MaptexEntity> {
            handleEntity(it)
        })
    }

    private fun handleEntity(entity: MaptexEntity?) {
        if (entity is MaptexError) {
            view.hideProgress()

            var err: String? = null
            // Connectivity is checked only after an error arrives, so an offline failure shows the
            // connection message instead of the server text.
            if (!isNetworkAvailable())
                err =
                        view.getViewContext().getString(R.string.no_internet_connection)
            else {
                err = ServerMessageResolver.getLocalizedMessage(
                    view.getViewContext(),
                    entity.message
                )
            }

            // If the resolver returns null, a generic no-data error is shown instead.
            if (err != null)
                view.showMessage(err, MessageType.ERROR)
            else
                view.showMessage(
                    view.getViewContext().getString(R.string.no_data_from_server),
                    MessageType.ERROR
                )
        } else {
            // Any entity that is not a MaptexError, null included, is treated as success.
            view.hideProgress()
            view.showMessage(
                view.getViewContext().getString(R.string.feedback_created_successfuly),
                MessageType.SUCCESS
            )
            view.clearFields()
        }
    }

    private fun isNetworkAvailable(): Boolean {
        return NetworkUtils.isNetworkAvailable(view.getViewContext())
    }

}
