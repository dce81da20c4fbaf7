/*
 * Lets the user build a map tag for a coordinate passed in the fragment arguments, with a title, a
 * description, a public or private switch and up to three photos from the camera or the gallery.
 * Each chosen photo is written as a JPEG into a Privavel folder under the app cache. Its path is
 * kept in imagePaths, and the photo is shown in the next free image slot. Submitting hands the
 * paths to TagPresenter.uploadMedia. Media returned through showMedia collect in mediaList, and
 * once their count equals imageCount, the tag is filled from the form and passed to createTag.
 * reset must run after the layout is inflated, because it looks up every view and creates the
 * presenter, the lists and the empty tag.
 */
package ir.privavel.map.ui.tag.modify

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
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
import ir.privavel.map.utils.PermissionHelper
import ir.privavel.map.utils.ProgressHelper
import ir.privavel.map.widget.MapButton
import ir.privavel.map.widget.MapEditText
import ir.privavel.map.widget.MapSwitch
import ir.privavel.map.widget.MapTextView

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Serves as the MediaView that TagPresenter is built with, and as the click and switch listener
 * for its own widgets, which are wired up in reset.
 */
internal class CreateTagFragment : BaseFragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, MediaView {
    companion object {
        @JvmStatic
        fun newInstance(latitude: Double,longitude: Double): CreateTagFragment {
            val fragment = CreateTagFragment()
            val bundle = Bundle()
            bundle.putDouble("LATITUDE", latitude)
            bundle.putDouble("LONGITUDE", longitude)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * These codes tell camera results apart from gallery results in onActivityResult. Code 104
         * separately marks the storage permission request made in openImagePicker.
         */
        private var cameraRequestCode = 1
        private var galleryRequestCode = 2
    }

    private var messageHelper: MessageHelper? = null
    private var progressHelper: ProgressHelper? = null

    private lateinit var permissions: Array<String>
    private var presenter: TagPresenter? = null

    private var permissionHelper: PermissionHelper? = null
    private var tag: MaptexTag? = null
    /**
     * Created as an ArrayList in reset. Later code casts it to ArrayList in order to add to it, so
     * it must stay one.
     */
    private var imagePaths: List<String>? = null
    private var mediaList: List<MaptexMedia>? = null
    /**
     * Counts the filled image slots. Each placed photo raises it by one, and showMedia waits for
     * this many media before creating the tag.
     */
    private var imageCount = 0

    private var latitude: Double? = null
    private var longitude: Double? = null

    private var progressBar: ProgressBar? = null

    private var submitButton: MapButton? = null
    private var titleEdit: MapEditText? = null
    private var descriptionEdit: MapEditText? = null
    private var privateLabel: MapTextView? = null
    private var privateSwitch: MapSwitch? = null
    private var uploadMediaText: MapTextView? = null
    private var image1: ImageView? = null
    private var image2: ImageView? = null
    private var image3: ImageView? = null
    private var uploadMediaLabel: MapTextView? = null
    private var imageUploadLayout: LinearLayout? = null
    private var rootView: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only when arguments exist are the permission helper, the coordinates and the permission
        // list set up; openImagePicker depends on the helper and the list.
        if(arguments != null){
            permissionHelper = PermissionHelper(activity)
            // Bundle.getDouble returns 0.0 when a key is absent, so a missing coordinate becomes
            // 0.0 rather than null.
            latitude = arguments!!.getDouble("LATITUDE")
            longitude = arguments!!.getDouble("LONGITUDE")
            permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // reset reads rootView, so the inflate has to come first.
        rootView = inflater.inflate(R.layout.fragment_create_tag, container, false)
        reset()
        return rootView
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            // Handles the result of the request made by openImagePicker. Only the first result is
            // checked because a single permission is requested. On grant, the user sees the same
            // camera or gallery chooser.
            if (requestCode == 104) {
                if (grantResults.isNotEmpty() && grantResults.first() == PackageManager.PERMISSION_GRANTED) {
                    val title = MapTextView(activity)
                    title.setText(R.string.choose_from)
                    title.setPadding(10,20,20,10)
                    title.gravity = Gravity.RIGHT
                    title.textSize = 19f
                    val builder: AlertDialog.Builder= AlertDialog.Builder(getViewContext())
                    builder.setCustomTitle(title)
                    val items = arrayOf<CharSequence>(getString(R.string.camera), getString(R.string.gallerry))
                    // The item index follows the order of items: 0 opens the camera and 1 opens
                    // the gallery picker.
                    builder.setItems(items) { _, item ->
                        if (item == 0) {
                            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            startActivityForResult(intent, cameraRequestCode)
                        } else if (item == 1) {
                            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                            startActivityForResult(intent, galleryRequestCode)
                        }
                    }
                    builder.show()
                } else {
                    messageHelper!!.show(getString(R.string.permission_desc_req_read_storage), MessageType.ERROR, Toast.LENGTH_LONG)
                }
            }

    }

    /**
     * Finishes the hosting activity, then takes the return value from the base class.
     */
    override fun handlesBackPress(): Boolean {
        activity!!.finish()
        return super.handlesBackPress()
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            // Tapping the image area forwards to the upload text, so both go through the same
            // three-image limit check.
            R.id.tag_image_upload_layout -> {
                uploadMediaText!!.performClick()
            }
            R.id.tag_submit_btn -> {
                // At least one photo is required before the title is even validated.
                if(imageCount == 0){
                    showMessage(getString(R.string.file_empty_error),
                        MessageType.INFO)
                }else{
                    if (EditTextValidator.validateNotEmpty(titleEdit, getString(R.string.field_empty_error))) {
                        // Clears media left from an earlier submit so that showMedia counts from
                        // zero. For example, a retry with two images would otherwise already hold
                        // old entries and could reach imageCount too early or never.
                        if(mediaList!!.size != 0){
                            (mediaList!! as ArrayList<MaptexMedia>).clear()
                        }
                        submitTag()
                    }
                }

            }
            R.id.tag_upload_media_text -> {
                // A count above 2 means all three slots are full.
                if (imageCount > 2) {
                    showMessage(getString(R.string.max_image_upload_warning), MessageType.WARNING)
                } else {
                    openImagePicker()
                }
            }
        }
    }

    /**
     * Only the label text and icon change here. The switch state itself is read in updateTag,
     * where checked means isPublic is false.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            privateLabel!!.setText(R.string.private_tag)
            privateLabel!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_password, 0)
        } else {
            privateLabel!!.setText(R.string.public_tag)
            privateLabel!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_public, 0)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed picks leave imageCount and imagePaths untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == cameraRequestCode) {
                // With no output URI given, the camera app returns a small thumbnail Bitmap in the
                // data extra.
                val photo = data!!.extras.get("data")
                val filename = FileNameGenerator.generate()
                ensureCacheDirectory()
                // This yields a path like cacheDir/Privavel/IMG_<generated>.jpg.
                // ensureCacheDirectory runs first so that FileOutputStream can create the file.
                val filePath = "${context!!.cacheDir}${File.separator}Privavel${File.separator}IMG_${filename}.jpg"
                saveBitmap(photo as Bitmap, filePath)
                // The preview is reloaded from the saved file through ImageUtils rather than taken
                // from the returned thumbnail.
                val output = ImageUtils.loadScaledBitmap(filePath)
                val bitmap = BitmapDrawable(resources, output)
                // The slot is chosen by the current count: with 0 photos the image goes to image1
                // and the count becomes 1, so the next photo lands in image2.
                when(imageCount){
                    0 -> {
                        image1!!.background = bitmap
                        imageCount++
                    }
                    1 -> {
                        image2!!.background = bitmap
                        imageCount++
                    }
                    2 -> {
                        image3!!.background = bitmap
                        imageCount++
                    }
                }
                (imagePaths!! as ArrayList<String>).add(filePath)
            } else if (requestCode == galleryRequestCode) {
                // A gallery pick returns a content URI, which is resolved to a file path through
                // the MediaStore DATA column.
                val selectedImage = data!!.data
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = activity!!.contentResolver.query(selectedImage, filePathColumn, null, null, null)
                // If the cursor is null or empty, the result is dropped without changing the
                // count.
                if (cursor == null || !cursor.moveToFirst()) {
                    cursor?.close()
                    return
                }
                val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                val filePath = if (columnIndex >= 0) cursor.getString(columnIndex) else null
                cursor.close()
                if (filePath == null) return
                // The gallery image is loaded scaled and copied into the cache folder, so every
                // uploaded path points into the same folder that clearCacheDirectory empties.
                val mBitmap = ImageUtils.loadScaledBitmap(filePath)
                val filename = FileNameGenerator.generate()
                ensureCacheDirectory()
                val newPath = "${context!!.cacheDir}${File.separator}Privavel${File.separator}IMG_${filename}.jpg"
                saveBitmap(mBitmap,newPath)
                val bitmap = BitmapDrawable(resources, mBitmap)
                when(imageCount){
                    0 -> {
                        image1!!.background = bitmap
                        imageCount++
                    }
                    1 -> {
                        image2!!.background = bitmap
                        imageCount++
                    }
                    2 -> {
                        image3!!.background = bitmap
                        imageCount++
                    }
                }
                (imagePaths!! as ArrayList<String>).add(newPath)
            }
        }
    }

    /**
     * isPublic is set before validation. Title, description, media and geometry are filled only
     * when the title is not empty.
     */
    fun updateTag() {
        tag!!.isPublic = !privateSwitch!!.isChecked
        if (EditTextValidator.validateNotEmpty(titleEdit, getString(R.string.field_empty_error))) {
            tag!!.title = titleEdit!!.text.toString()
            tag!!.description = descriptionEdit!!.text.toString()
            tag!!.medias = mediaList
            tag!!.mediaIDs = arrayListOf()
            // mediaIDs is rebuilt from scratch in mediaList order, one id per uploaded media.
            for(media in mediaList!!){
                tag!!.mediaIDs.add(media.id)
            }
            if(arguments != null){
                tag!!.geometry = MaptexGeometry()
                // Coordinates are stored with latitude first, then longitude, under the type
                // Point.
                tag!!.geometry.coordinates = arrayListOf()
                tag!!.geometry.coordinates.add(latitude!!)
                tag!!.geometry.coordinates.add(longitude!!)
                tag!!.geometry.type = "Point"
            }else{
                showMessage(getString(R.string.error_failed_location),
                    MessageType.ERROR)
            }

        }
    }

    /**
     * Only starts the upload; the tag is created later from showMedia once the uploaded media are
     * reported.
     */
    fun submitTag() {
        presenter!!.uploadMedia(imagePaths!!)
    }

    /**
     * Appends each reported batch. For example, three images reported as two and then one trigger
     * createTag only on the second call, when the size reaches 3.
     */
    override fun showMedia(mediasID: List<MaptexMedia>?) {
        (mediaList!! as ArrayList<MaptexMedia>).addAll(mediasID!!)
        if(mediaList!!.size == imageCount){
            updateTag()
            presenter!!.createTag(tag)
        }
    }

    /**
     * Creates fresh helpers, a new presenter, empty path and media lists and a new MaptexTag, then
     * binds the views and listeners. The progress bar must be looked up before ProgressHelper is
     * built from it.
     */
    override fun reset() {
        messageHelper = MessageHelper(getViewContext())
        progressBar = rootView!!.findViewById(R.id.appDarkProgressBar)
        progressHelper = ProgressHelper(activity, progressBar)

        presenter = TagPresenter(this)

        imagePaths = arrayListOf()
        mediaList = arrayListOf()

        tag = MaptexTag()

        submitButton = rootView!!.findViewById(R.id.tag_submit_btn)
        titleEdit = rootView!!.findViewById(R.id.tag_title_edit)
        descriptionEdit = rootView!!.findViewById(R.id.tag_description_edit)
        privateSwitch = rootView!!.findViewById(R.id.tag_private_switch)
        privateLabel = rootView!!.findViewById(R.id.tag_private_text)
        privateSwitch!!.setOnCheckedChangeListener(this)
        uploadMediaText = rootView!!.findViewById(R.id.tag_upload_media_text)
        image1 = rootView!!.findViewById(R.id.tag_imge1_button)
        image2 = rootView!!.findViewById(R.id.tag_imge2_button)
        image3 = rootView!!.findViewById(R.id.tag_imge3_button)
        imageUploadLayout = rootView!!.findViewById(R.id.tag_image_upload_layout)
        uploadMediaLabel = rootView!!.findViewById(R.id.tag_upload_media_text)

        // All three views send their clicks to onClick, which branches on the view id.
        imageUploadLayout!!.setOnClickListener(this)
        submitButton!!.setOnClickListener(this)
        uploadMediaText!!.setOnClickListener(this)
    }

    override fun showProgress() {
        progressHelper!!.show()
    }

    override fun hideProgress() {
        progressHelper!!.hide()
    }

    override fun hideKeyboard() {
        TODO("not implemented")
    }

    /**
     * If READ_EXTERNAL_STORAGE is already granted, the source chooser opens at once. Otherwise the
     * permission is requested with code 104, and the chooser opens later from
     * onRequestPermissionsResult.
     */
    @SuppressLint("RtlHardcoded")
    fun openImagePicker() {
        val title = MapTextView(activity)
        title.setText(R.string.choose_from)
        title.setPadding(10,20,20,10)
        title.gravity = Gravity.RIGHT
        title.textSize = 19f
        if (permissionHelper!!.hasPermissions(permissions)) {
            val builder: AlertDialog.Builder= AlertDialog.Builder(getViewContext())
            builder.setCustomTitle(title)
            val items = arrayOf<CharSequence>(getString(R.string.camera), getString(R.string.gallerry))
            builder.setItems(items) { _, item ->
                if (item == 0) {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    startActivityForResult(intent, cameraRequestCode)
                } else if (item == 1) {
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(intent, galleryRequestCode)
                }
            }
            builder.show()
        } else {
            requestPermissions(permissions, 104)
        }

    }

    /**
     * Deletes the cached JPEGs before closing the activity, so the cache folder does not keep the
     * photos.
     */
    override fun showEmptyState() {
        clearCacheDirectory()
        activity!!.finish()
    }

    /**
     * A null message or type is ignored. These messages use the short toast duration, while the
     * permission error uses the long one.
     */
    override fun showMessage(message: String?, type: MessageType?) {
        if (message != null && type != null)
            messageHelper!!.show(message, type, Toast.LENGTH_SHORT)
    }

    override fun getViewContext(): Context {
        // Needs the fragment to be attached, since the activity is force-unwrapped.
        return activity!!
    }

    private fun ensureCacheDirectory() {
        val path = "${context!!.cacheDir}${File.separator}Privavel"
        val directory = File(path)
        if(!directory.exists()){
            // mkdir creates only the last folder level, which is enough because cacheDir already
            // exists.
            directory.mkdir()
        }
    }

    private  fun clearCacheDirectory() {
        val path = "${context!!.cacheDir}${File.separator}Privavel"
        val directory = File(path)
        if (directory.exists()){
            val filenames = directory.listFiles()
            // Deletes only the files directly inside the folder; the folder itself stays for the
            // next photo.
            for (file in filenames) {
                file.delete()
            }
        }
    }

    private fun saveBitmap(bitmap: Bitmap, path: String) {
        val file = File(path)
        try {
            // Writes the JPEG at quality 100, and use closes the stream even on error. Failures
            // are only printed, and nothing tells the caller whether the write succeeded.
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
}
