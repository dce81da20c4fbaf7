/*
 * Drives a screen that creates tags and uploads single media files. Each public method shows
 * progress on the view, gets a LiveData result from the apiClient of a new AppController, and
 * observes it with the view's lifecycle owner. An error result hides progress and shows one of
 * three messages: the no-internet text when no network is detected, otherwise a localized server
 * message, or a generic no-data text if that resolves to null. A non-error result hides progress
 * and either confirms the tag and shows the empty state, or passes the uploaded media to the view.
 */
package ir.privavel.map.ui.tag.modify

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

import java.util.ArrayList

class CreateTagPresenter(private val mView: MediaView) : BasePresenter(mView) {

    private var preferences: AppPreferences

    init {
        preferences = AppPreferences.getInstance(mView.viewContext)
    }


    public fun createTag(tag: MaptexTag?) {
        // A null tag does nothing: no progress, request or message.
        if (tag != null) {
            mView.showProgress()
            val data = AppController().apiClient.createOrModifyTag(tag)

            // Every emission the LiveData delivers while the owner is active runs onTagResult, so
            // repeated values repeat the message handling.
            data.observe(mView.lifecycleOwner, object : Observer<MaptexEntity> {
                override fun onChanged(o: MaptexEntity?) {
                    onTagResult(o)
                }

                fun onTagResult(o: MaptexEntity?) {
                    if (o is MaptexError) {
                        mView.hideProgress()
                        // Network state is read when the error arrives, so being offline shows the
                        // no-internet text even if the server sent its own message.
                        val message = if (!hasNetwork()) {
                            mView.viewContext.getString(R.string.no_internet_connection)
                        } else {
                            ServerMessageResolver.getLocalizedMessage(mView.viewContext, o.message)
                        }
                        if (message != null) {
                            mView.showMessage(message, MessageType.ERROR)
                        } else {
                            mView.showMessage(mView.viewContext.getString(R.string.no_data_from_server), MessageType.ERROR)
                        }
                    } else {
                        // Any non-error value, including null, counts as success here.
                        Answers.getInstance().logCustom(CustomEvent("AddTag")
                                .putCustomAttribute("Security", "public")
                                .putCustomAttribute("Position", tag.geometry.coordinates.get(0).toDouble().toString() + "," + tag.geometry.coordinates.get(1).toDouble().toString())
                        )
                        mView.hideProgress()
                        mView.showMessage(mView.viewContext.getString(R.string.tag_created_successfuly), MessageType.SUCCESS)
                        // After success the view is reset to its empty state rather than showing
                        // the new tag.
                        mView.showEmptyState()
                    }
                }

            })
        }
    }

    public fun uploadMedia(fileName : String){
        mView.showProgress()
        // A one-item list lets the single file go through the multi-path upload call.
        val mediaPaths = ArrayList<String>()
        mediaPaths.add(fileName)
        val repository = AppController().apiClient
        val data = repository.uploadMediasByPath(mediaPaths)

        data.observe(mView.lifecycleOwner, object : Observer<MaptexEntity> {
            override fun onChanged(o: MaptexEntity?) {
                onMediaResult(o)
            }

            fun onMediaResult(o: MaptexEntity?) {
                if (o is MaptexError) {
                    mView.hideProgress()
                    val message = if (!hasNetwork()) {
                        mView.viewContext.getString(R.string.no_internet_connection)
                    } else {
                        ServerMessageResolver.getLocalizedMessage(mView.viewContext, o.message)
                    }
                    if (message != null) {
                        mView.showMessage(message, MessageType.ERROR)
                    } else {
                        mView.showMessage(mView.viewContext.getString(R.string.no_data_from_server), MessageType.ERROR)
                    }
                } else {
                    mView.hideProgress()
                    // A non-error result is cast to MaptexMediaList, so the upload call must emit
                    // that type on success.
                    mView.showMedia((o as MaptexMediaList).maptexMedias)
                }
            }
        })
    }

    private fun hasNetwork(): Boolean = NetworkUtils.isNetworkAvailable(mView.viewContext)


}
