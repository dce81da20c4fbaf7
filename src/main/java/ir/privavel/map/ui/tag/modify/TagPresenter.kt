/*
 * Turns tag creation and media upload requests into view updates. Each public method shows
 * progress, starts an API call that returns LiveData, and observes it on the view's lifecycle
 * owner, so callbacks stop once that owner is destroyed. Error results become an error message: a
 * no-internet text when the network check fails, otherwise the server message localized, or a
 * no-data text when that comes back null. A created tag logs an analytics event with its
 * visibility and coordinates, then reports success and shows the empty state; an upload result
 * hands its media list to the view.
 */
package ir.privavel.map.ui.tag.modify

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent

import ir.zallenex.sdk_services.models.MaptexError
import ir.zallenex.sdk_services.models.MaptexTag
import ir.zallenex.sdk_services.models.base.MaptexEntity
import ir.privavel.map.R
import ir.privavel.map.model.list.MaptexMediaList
import ir.privavel.map.ui.abstraction.BasePresenter
import ir.privavel.map.ui.application.AppController
import ir.privavel.map.utils.AppPreferences
import ir.privavel.map.utils.MessageType
import ir.privavel.map.utils.NetworkUtils
import ir.privavel.map.utils.ServerMessageResolver

class TagPresenter(private val mView: MediaView) : BasePresenter(mView) {

    private var preferences: AppPreferences = AppPreferences.getInstance(mView.viewContext)

    /**
     * A null tag does nothing: no progress is shown and no request is made.
     */
    fun createTag(tag: MaptexTag?) {
        if (tag != null) {
            mView.showProgress()
            val response: LiveData<MaptexEntity> = AppController().apiClient.createOrModifyTag(tag)
            // onChanged runs for each value the LiveData emits while the owner is active, so each
            // emission triggers one message.
            response.observe( mView.lifecycleOwner, object : Observer<MaptexEntity> {
                override fun onChanged(it: MaptexEntity?) {
                    when (it) {
                        is MaptexError -> {
                            mView.hideProgress()

                            // Connectivity is checked when the error arrives, not when the request
                            // started, so a connection lost in between gives the no-internet text
                            // instead of the server's.
                            val errorMessage = if (!isNetworkAvailable()) {
                                mView.viewContext.getString(R.string.no_internet_connection)
                            } else {
                                ServerMessageResolver.getLocalizedMessage(mView.viewContext, it.message)
                            }
                            // The let lambda returns Unit, never null, so the run branch fires
                            // only when errorMessage itself is null.
                            errorMessage?.let {
                                 mView.showMessage(it, MessageType.ERROR)

                            } ?: kotlin.run {
                                mView.showMessage(mView.viewContext.getString(R.string.no_data_from_server), MessageType.ERROR)

                            }
                        }
                        else -> {
                            // Any value that is not a MaptexError, null included, reaches this
                            // branch and counts as success. Position joins the first two
                            // coordinates with a comma, e.g. [51.4, 35.7] gives "51.4,35.7".
                            Answers.getInstance().logCustom(CustomEvent("AddTag")
                                    .putCustomAttribute("Security",(if (tag.isPublic) "public" else "private"))
                                    .putCustomAttribute("Position",tag.geometry.coordinates[0].toDouble().toString()+","+tag.geometry.coordinates[1].toDouble().toString()))

                            mView.hideProgress()
                            mView.showMessage(mView.viewContext.getString(R.string.tag_created_successfuly), MessageType.SUCCESS)
                            // The empty state is shown only after the success message.
                            mView.showEmptyState()
                        }
                    }
                }
            })
        }
    }

    /**
     * The file name list goes to the API unchecked, and progress is shown before the call starts.
     */
    fun uploadMedia(fileNames: List<String>) {
        mView.showProgress()
        try {
            AppController().apiClient.uploadMediasByPath(fileNames).observe( mView.lifecycleOwner, object : Observer<MaptexEntity> {
                override fun onChanged(it: MaptexEntity?) {
                    when (it) {
                        is MaptexError -> {
                            mView.hideProgress()
                            val errorMessage = if (!isNetworkAvailable()) {
                                mView.viewContext.getString(R.string.no_internet_connection)
                            } else {
                                ServerMessageResolver.getLocalizedMessage(mView.viewContext, it.message)
                            }
                            errorMessage?.let {
                                mView.showMessage(it, MessageType.ERROR)
                            } ?: kotlin.run {
                                mView.showMessage(mView.viewContext.getString(R.string.no_data_from_server), MessageType.ERROR)

                            }
                        }
                        else -> {
                            mView.hideProgress()
                            // Every non-error result is expected to be a MaptexMediaList, and its
                            // maptexMedias go to the view unchanged.
                            mView.showMedia((it as MaptexMediaList).maptexMedias)
                        }
                    }
                }
            })
        } catch (e: Exception) {

        }
    }

    private fun isNetworkAvailable(): Boolean {
        return NetworkUtils.isNetworkAvailable(mView.viewContext)
    }


}
