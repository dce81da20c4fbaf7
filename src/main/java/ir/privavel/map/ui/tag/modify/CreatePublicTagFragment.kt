/*
 * Runs a screen for creating a public tag at a coordinate passed in its arguments. The user fills
 * up to three image slots from the camera or the gallery, and each image is written as a JPEG into
 * a Privavel folder under the cache directory. On submit, every saved path is handed to
 * presenter.uploadMedia, and the presenter reports results back through showMedia. Once the
 * collected media count equals imageCount, buildTag fills in the tag and presenter.createTag sends
 * it. reset must run after the layout is inflated, because it looks up every view from rootView
 * and creates the helpers, presenter, lists and tag.
 */
package ir.privavel.map.ui.tag.modify

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import ir.zallenex.sdk_services.models.MaptexGeometry
import ir.zallenex.sdk_services.models.MaptexMedia
import ir.zallenex.sdk_services.models.MaptexTag
import ir.privavel.map.R
import ir.privavel.map.ui.abstraction.BaseFragment
import ir.privavel.map.utils.EditTextValidator
import ir.privavel.map.utils.FileNameGenerator
import ir.privavel.map.utils.ImageUtils
import ir.privavel.map.utils.MessageHelper
import ir.privavel.map.utils.MessageType
import ir.privavel.map.utils.ProgressHelper
import ir.privavel.map.widget.MapButton
import ir.privavel.map.widget.MapEditText
import ir.privavel.map.widget.MapTextView
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Acts as the MediaView the presenter reports to, and as the single click listener for the upload
 * layout, the upload text and the submit button.
 */
class CreatePublicTagFragment : BaseFragment(), View.OnClickListener, MediaView {

    companion object {
        @JvmStatic
        fun newInstance(latitude:Double, longitude:Double) = CreatePublicTagFragment().apply {
            // These keys must match the ones read back in onCreate.
            val args = Bundle()
            args.putDouble("LATITUDE" ,latitude)
            args.putDouble("LONGITUDE" ,longitude)
            arguments = args
        }

        /**
         * Both codes are used to launch the picker intents and to tell their results apart in
         * onActivityResult: 1 is camera and 2 is gallery.
         */
        fun getCameraRequestCode(): Int {
            return CAMERA_REQUEST_CODE
        }

        fun getGalleryRequestCode(): Int {
            return GALLERY_REQUEST_CODE
        }

        private val CAMERA_REQUEST_CODE = 1
        private val GALLERY_REQUEST_CODE = 2
    }

    // UI
    private lateinit var submitButton: MapButton
    private lateinit var titleEdit: MapEditText
    private lateinit var descriptionEdit: MapEditText
    private lateinit var uploadMediaText: MapTextView
    private lateinit var image1: ImageView
    private lateinit var image2: ImageView
    private lateinit var image3: ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var uploadMediaLabel: MapTextView
    private lateinit var uploadLayout: LinearLayout

    // Helpers
    private lateinit var messageHelper: MessageHelper
    private lateinit var progressHelper: ProgressHelper

    /**
     * Counts the filled image slots, from 0 to 3. It chooses the ImageView for the next image, and
     * showMedia compares it with medias.size to tell when every upload has reported.
     */
    private var imageCount: Int = 0
    private lateinit var tag: MaptexTag
    /**
     * Holds the cache file paths of the chosen images, in slot order; uploadImages sends each of
     * them.
     */
    private lateinit var imagePaths: MutableList<String>
    /**
     * Collects upload results across showMedia calls; onClick clears it before each upload round.
     */
    private lateinit var medias: MutableList<MaptexMedia>
    private lateinit var presenter: CreateTagPresenter
    private lateinit var rootView:View

    /**
     * These stay null until onCreate reads the arguments, and buildTag dereferences them with !!.
     */
    private var latitude: Double? = null
    private var longitude: Double? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null){
            // Bundle.getDouble returns 0.0 for a missing key, so a bundle without these keys still
            // produces coordinates.
            latitude = arguments!!.getDouble("LATITUDE")
            longitude = arguments!!.getDouble("LONGITUDE")
        }else{
            showMessage(getString(R.string.error_failed_location), MessageType.ERROR)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_create_public_tag, container, false)
        // This call has to follow the inflate, since reset calls findViewById on rootView.
        reset()
        return rootView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // A cancelled or failed pick changes neither the slots nor imagePaths.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == getCameraRequestCode()) {
                // The capture intent is started without an output location, so the returned image
                // arrives as a Bitmap under the "data" extra.
                val bitmap = intent!!.extras!!["data"]
                val uniqueFileName = FileNameGenerator.generate()
                // The folder must exist before saveBitmap opens a stream in it; otherwise the
                // stream fails and the error is only logged.
                ensureImageDir()
                // For example, this gives <cacheDir>/Privavel/IMG_<generated name>.jpg.
                val imagePath = "${context!!.cacheDir}${File.separator}Privavel${File.separator}IMG_$uniqueFileName.jpg"
                saveBitmap(bitmap as Bitmap, imagePath)
                val newBitmap = ImageUtils.loadScaledBitmap(imagePath)
                val bitmapDrawable = BitmapDrawable(resources, newBitmap)

                // Slots fill in order 1, 2, 3, and there is no else branch. onClick stops the
                // picker from opening once imageCount exceeds 2.
                when (imageCount) {
                    0 -> {
                        image1.background = bitmapDrawable
                        imageCount++;
                    }
                    1 -> {
                        image2.background = bitmapDrawable
                        imageCount++;
                    }
                    2 -> {
                        image3.background = bitmapDrawable
                        imageCount++;
                    }
                }

                // The path is appended after the slot is set, so list order follows slot order.
                imagePaths.add(imagePath)
            } else if (requestCode == getGalleryRequestCode()) {
                // The picked content URI is queried for the MediaStore DATA column to get a file
                // path.
                val selectedImage = intent!!.data
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = activity!!.contentResolver.query(selectedImage, filePathColumn, null, null, null)
                // A null or empty cursor drops the selection quietly, after closing any cursor
                // that was returned.
                if (cursor == null || !cursor.moveToFirst()) {
                    cursor?.close()
                    return
                }
                val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                // getColumnIndex returns -1 when the column is absent, and that case also ends the
                // handling at the next check.
                val picturePath = if (columnIndex >= 0) cursor.getString(columnIndex) else null
                cursor.close()
                if (picturePath == null) return
                // Here the scaled bitmap is the one saved and displayed, whereas the camera branch
                // saves the returned bitmap and then reloads a scaled copy from the file.
                val newBitmap = ImageUtils.loadScaledBitmap(picturePath)
                val uniqueFileName = FileNameGenerator.generate()
                ensureImageDir()
                val imagePath = "${context!!.cacheDir}${File.separator}Privavel${File.separator}IMG_$uniqueFileName.jpg"
                saveBitmap(newBitmap, imagePath)
                val bitmapDrawable = BitmapDrawable(resources, newBitmap)

                when (imageCount) {
                    0 -> {
                        image1.background = bitmapDrawable
                        imageCount++;
                    }
                    1 -> {
                        image2.background = bitmapDrawable
                        imageCount++;
                    }
                    2 -> {
                        image3.background = bitmapDrawable
                        imageCount++;
                    }
                }

                imagePaths.add(imagePath)
            }
        }
    }

    /**
     * Finishes the hosting activity before returning the base class answer.
     */
    override fun handlesBackPress() : Boolean {
        activity!!.finish()
        return super.handlesBackPress()
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            // Tapping the layout is forwarded to the upload text, so both routes pass through the
            // same limit check.
            R.id.tag_image_upload_layout -> uploadMediaText.performClick()

            R.id.tag_upload_media_text -> {
                // A count above 2 means all three slots are filled.
                if (imageCount > 2) {
                    showMessage(getString(R.string.max_image_upload_warning), MessageType.WARNING)
                } else {
                    showImageSourceDialog()
                }
            }

            R.id.tag_submit_btn -> {
                // Submitting needs at least one image and a non-empty title, and the title check
                // is given the error text to use.
                if(imageCount == 0){
                    showMessage(getString(R.string.file_empty_error), MessageType.INFO)
                }else if (EditTextValidator.validateNotEmpty(titleEdit, getString(R.string.field_empty_error))) {
                    // refresh media list
                    if (medias.size != 0) {
                        // Clearing means a repeated submit compares only this round's results
                        // against imageCount.
                        medias.clear()
                    }
                    // The results arrive asynchronously through showMedia, and that is where the
                    // tag gets created.
                    uploadImages()
                }
            }
        }
    }

    /**
     * Marks the tag public in every case; the title, description, media and location are filled
     * only when the title is non-empty.
     */
    fun buildTag(){
        // first set flag for public tag
        tag.isPublic = true

        if (EditTextValidator.validateNotEmpty(titleEdit, getString(R.string.field_empty_error))) {

            tag.title = titleEdit.text.toString()
            tag.description = descriptionEdit.text.toString()
            tag.medias = medias
            // mediaIDs is rebuilt from medias, so IDs follow the order in which the upload results
            // arrived.
            tag.mediaIDs = ArrayList()
            for (media in medias){
                tag.mediaIDs.add(media.id)
            }

            // set tag location
            if (arguments != null){
                // Coordinates are stored latitude first, then longitude, with the type set to
                // "Point".
                tag.geometry = MaptexGeometry()
                tag.geometry.coordinates = ArrayList()
                tag.geometry.coordinates.add(latitude!!)
                tag.geometry.coordinates.add(longitude!!)
                tag.geometry.type = "Point"
            }else{
                showMessage(getString(R.string.error_failed_location), MessageType.ERROR)
            }
        }
    }

    /**
     * Fires one upload per path without waiting, so results can come back in any order.
     */
    fun uploadImages(){
        for (imagePath in imagePaths) {
            presenter.uploadMedia(imagePath)
        }
    }

    /**
     * Each call appends its list. For example, with three images each reporting one media, the
     * third call brings the size to 3, which equals imageCount, so the tag is built and sent.
     */
    override fun showMedia(mediaList: List<MaptexMedia>?) {
        medias.addAll(mediaList!!)

        if(medias.size == imageCount){
            buildTag()
            presenter.createTag(tag)
        }
    }

    @SuppressLint("RtlHardcoded")
    fun showImageSourceDialog() {
        val dialogTitle = MapTextView(activity)
        dialogTitle.setText(R.string.choose_from)
        dialogTitle.setPadding(10, 20, 20, 10)
        dialogTitle.gravity = Gravity.RIGHT
        dialogTitle.textSize = 19f

        // The item order below decides the listener's which value: 0 opens the camera and 1 opens
        // the gallery.
        val builder = AlertDialog.Builder(this.getViewContext())
        builder.setCustomTitle(dialogTitle)
        val animals = arrayOf<CharSequence>(getString(R.string.camera), getString(R.string.gallerry))

        builder.setItems(animals, DialogInterface.OnClickListener { _, which ->
            if (which == 0) { // Camera
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                startActivityForResult(takePictureIntent, getCameraRequestCode())

            } else if (which == 1) { // Gallery
                val pickImageIntent = Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(pickImageIntent, getGalleryRequestCode())
            }
        })
        builder.show()
    }

    override fun hideKeyboard() {
        TODO("not implemented")
    }

    /**
     * Deletes the cached images and then closes the activity.
     */
    override fun showEmptyState() {
        clearImageCache()
        activity!!.finish()
    }

    /**
     * Each call creates a new presenter, empty path and media lists, and a new tag, then rebinds
     * the views and listeners. Any earlier selections and results are dropped.
     */
    override fun reset() {
        messageHelper = MessageHelper(this.getViewContext())
        progressBar = rootView.findViewById(R.id.appDarkProgressBar)
        progressHelper = ProgressHelper(activity, progressBar)
        presenter = CreateTagPresenter(this)
        imagePaths = ArrayList()
        medias = ArrayList()
        tag = MaptexTag()

        // UI
        submitButton = rootView.findViewById(R.id.tag_submit_btn)
        titleEdit = rootView.findViewById(R.id.tag_title_edit)
        descriptionEdit = rootView.findViewById(R.id.tag_description_edit)
        uploadMediaText = rootView.findViewById(R.id.tag_upload_media_text)
        image1 = rootView.findViewById(R.id.tag_imge1_button)
        image2 = rootView.findViewById(R.id.tag_imge2_button)
        image3 = rootView.findViewById(R.id.tag_imge3_button)
        uploadLayout = rootView.findViewById(R.id.tag_image_upload_layout)
        // This binds the same view id as uploadMediaText.
        uploadMediaLabel = rootView.findViewById(R.id.tag_upload_media_text)

        uploadLayout.setOnClickListener(this)
        submitButton.setOnClickListener(this)
        uploadMediaText.setOnClickListener(this)
    }

    override fun showProgress() {
        progressHelper.show()
    }

    override fun hideProgress() {
        progressHelper.hide()
    }

    /**
     * Nothing is shown when either the message or the type is null.
     */
    override fun showMessage(message: String?, type: MessageType?) {
        if (message != null && type != null) {
            messageHelper.show(message, type, Toast.LENGTH_SHORT)
        }
    }

    /**
     * The !! throws if the fragment is not attached to an activity.
     */
    override fun getViewContext(): Context {
        return activity!!
    }

    /**
     * Creates only the Privavel folder under the cache directory, and the mkdir result is not
     * checked.
     */
    private fun ensureImageDir() {
        val file = File("${context!!.cacheDir}${File.separator}Privavel")
        if (!file.exists()) {
            file.mkdir()
        }
    }

    /**
     * Deletes only the files directly inside the Privavel folder and keeps the folder itself.
     */
    private fun clearImageCache() {
        val file = File("${context!!.cacheDir}${File.separator}Privavel")
        if (file.exists()) {
            for (child in file.listFiles()) {
                child.delete()
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100. Failures are printed only, so the caller still
     * records the path.
     */
    private fun saveBitmap(bitmap: Bitmap, filePath: String) {
        val file = File(filePath)
        try {
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
