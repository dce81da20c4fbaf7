/*
 * Binds a list of MaptexTag records to RecyclerView rows. Each row shows the tag's title,
 * description, up to four media thumbnails, a static map and action buttons. bindTagItem lays out
 * thumbnail slots by media count and wires click handlers that finish the hosting Activity with
 * the tag's location, open a report dialog, show an owner popup menu, or forward to
 * TagActionListener. An overflow click stores selectedTag and selectedPosition, which
 * TagMenuItemClickListener later passes to deleteMedia. addTags, replaceTags and removeItem edit
 * the shared tags list and then redraw every row; sharing hands a media link to MapShareHelper
 * with this adapter as its failure callback.
 */
package ir.privavel.map.ui.tag.list

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.squareup.picasso.Picasso
import ir.zallenex.sdk_services.URLHelper
import ir.zallenex.sdk_services.models.MaptexTag
import ir.privavel.map.R
import ir.privavel.map.utils.MapShareHelper
import ir.privavel.map.utils.MessageHelper
import ir.privavel.map.widget.MapButton
import ir.privavel.map.widget.MapTextView

/**
 * Every access to tags uses !!, so the list must be non-null. context must be an Activity, because
 * returnTagToCaller casts it to one.
 */
class PublicTagListAdapter(
    private val context: Context,
    private var tags: MutableList<MaptexTag>?,
    private val listener: TagActionListener

) : RecyclerView.Adapter<PublicTagListAdapter.TagViewHolder>(), MapShareHelper.ShareCallback {

    /**
     * Recreated on every share click in showTagMap; being lateinit, it cannot be read before the
     * first share.
     */
    private lateinit var mapLoader: MapShareHelper
    /**
     * Written only by the overflow button's click. The delete menu item can only be chosen after
     * that click has shown the popup, so it is set by the time TagMenuItemClickListener reads it.
     */
    private lateinit var selectedTag: MaptexTag
    private var selectedPosition: Int = 0

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TagViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        bindTagItem(holder, position)
    }

    /**
     * The tag id is a String parsed with toLong, so a null id throws and a non-numeric id throws
     * NumberFormatException.
     */
    override fun getItemId(position: Int): Long {
        return tags!![position].id!!.toLong()
    }

    override fun getItemCount(): Int {
        return tags!!.size
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_tag_media, parent, false)
        return TagViewHolder(view)
    }

    /**
     * Fills one row from tags[position] and installs its click handlers. The handlers capture this
     * tag and this position at bind time.
     */
    fun bindTagItem(holder: TagViewHolder, @SuppressLint("RecyclerView") position: Int) {
        var tag: MaptexTag = tags!![position]

        holder.titleView.text = tag.title

        // Resets a recycled holder: clears all four images and hides slots two to four, so
        // thumbnails from a previously bound tag don't remain when this tag has fewer or no media.
        holder.firstImage.setImageBitmap(null);
        holder.secondImage.setImageBitmap(null);
        holder.thirdImage.setImageBitmap(null);
        holder.fourthImage.setImageBitmap(null);
        holder.secondImage.visibility = View.GONE
        holder.thirdImage.visibility = View.GONE
        holder.fourthImage.visibility = View.GONE
        // Both medias and mediaIDs must be non-empty for thumbnails and the share button to show.
        // The layout then follows medias.size: for example, 3 fills slots one to three and shows
        // secondImagesLayout, while 5 or more falls to else and fills only the first four. Every
        // branch does nothing if the first thumbnailLink is null.
        if (tag.medias != null && tag.mediaIDs != null && tag.mediaIDs.size != 0 && tag.medias.size != 0) {
            holder.shareButton.visibility = View.VISIBLE
            when (tag.medias.size) {
                1 -> {
                    if (tag.medias[0].thumbnailLink != null) {
                        // A failed thumbnail download shows ic_holder in its slot instead.
                        Picasso.get().load(absoluteUrl(tag.medias[0].thumbnailLink!!))
                            .error(R.drawable.ic_holder)
                            .into(holder.firstImage)
                        holder.secondImage.visibility = View.GONE
                        holder.secondImagesLayout.visibility = View.GONE
                        holder.thirdImage.visibility = View.GONE
                        holder.fourthImage.visibility = View.GONE
                    }
                }
                2 -> {
                    if (tag.medias[0].thumbnailLink != null) {
                        Picasso.get().load(absoluteUrl(tag.medias[0].thumbnailLink!!))
                            .error(R.drawable.ic_holder)
                            .into(holder.firstImage)
                        // absoluteUrl returns null when this thumbnailLink is null; only the first
                        // link is checked by the if.
                        Picasso.get().load(absoluteUrl(tag.medias[1].thumbnailLink))
                            .error(R.drawable.ic_holder)
                            .into(holder.secondImage)
                        holder.secondImage.visibility = View.VISIBLE
                        holder.secondImagesLayout.visibility = View.GONE
                        holder.thirdImage.visibility = View.GONE
                        holder.fourthImage.visibility = View.GONE
                    }
                }
                3 -> {
                    if (tag.medias[0].thumbnailLink != null) {
                        Picasso.get().load(absoluteUrl(tag.medias[0].thumbnailLink!!))
                            .error(R.drawable.ic_holder)
                            .into(holder.firstImage)
                        Picasso.get().load(absoluteUrl(tag.medias[1].thumbnailLink))
                            .error(R.drawable.ic_holder)
                            .into(holder.secondImage)
                        Picasso.get().load(absoluteUrl(tag.medias[2].thumbnailLink))
                            .error(R.drawable.ic_holder)
                            .into(holder.thirdImage)
                        holder.secondImage.visibility = View.VISIBLE
                        holder.secondImagesLayout.visibility = View.VISIBLE
                        holder.thirdImage.visibility = View.VISIBLE
                        holder.fourthImage.visibility = View.GONE
                    }
                }
                else -> {
                    if (tag.medias[0].thumbnailLink != null) {
                        Picasso.get().load(absoluteUrl(tag.medias[0].thumbnailLink!!))
                            .error(R.drawable.ic_holder)
                            .into(holder.firstImage)
                        Picasso.get().load(absoluteUrl(tag.medias[1].thumbnailLink))
                            .error(R.drawable.ic_holder)
                            .into(holder.secondImage)
                        Picasso.get().load(absoluteUrl(tag.medias[2].thumbnailLink))
                            .error(R.drawable.ic_holder)
                            .into(holder.thirdImage)
                        Picasso.get().load(absoluteUrl(tag.medias[3].thumbnailLink))
                            .error(R.drawable.ic_holder)
                            .into(holder.fourthImage)
                        holder.secondImage.visibility = View.VISIBLE
                        holder.secondImagesLayout.visibility = View.VISIBLE
                        holder.thirdImage.visibility = View.VISIBLE
                        holder.fourthImage.visibility = View.VISIBLE
                    }
                }
            }
        } else {
            holder.shareButton.visibility = View.GONE
        }
        // A null description and an empty description both show the tag_no_description text.
        if (tag.description != null) {
            if (tag.description!!.isNotEmpty()) {
                holder.descriptionView.text = tag.description
            } else {
                holder.descriptionView.setText(R.string.tag_no_description)
            }
        } else {
            holder.descriptionView.setText(R.string.tag_no_description)
        }
        if (tag.geometry != null) {
            // Fills STATIC_MAP with 400 and 400, then coordinates[1] before coordinates[0], then
            // 17. sample_map is shown while the image loads and if it fails.
            val mapUrl = String.format(
                URLHelper.STATIC_MAP,
                400,
                400,
                tag.geometry.coordinates[1],
                tag.geometry.coordinates[0],
                17
            )
            Picasso.get().load(URLHelper.serverUrl(mapUrl))
                .placeholder(R.drawable.sample_map)
                .error(R.drawable.sample_map)
                .into(holder.mapImageView)
        }


//set listeners

        holder.mapImageView.setOnClickListener {
            // Tapping the map image or the location button both end the screen through
            // returnTagToCaller.
            returnTagToCaller(tag)

        }
        holder.locationButton.setOnClickListener {
            returnTagToCaller(tag)

        }
        // Reporting is offered only for public tags the user does not own, while the overflow menu
        // (delete) is shown only for owned tags.
        if (tag.isPublic && !tag.ownership) {
            holder.reportButton.visibility = View.VISIBLE
        } else {
            holder.reportButton.visibility = View.GONE
        }
        holder.shareButton.setOnClickListener {
            // The share button is visible only when medias is non-empty, which showTagMap relies
            // on when it reads the first media.
            showTagMap(position)
        }
        holder.reportButton.setOnClickListener {
            showReportDialog(tag.id!!, position)
        }
        holder.bookmarkButton.setOnClickListener { notifyListener(tag) }
        if (tag.ownership) {
            holder.overflowButton.visibility = View.VISIBLE
        } else {
            holder.overflowButton.visibility = View.GONE
        }
        // Saves the row's tag and position so the popup's delete item knows which tag to act on;
        // the menu click happens later, after these assignments.
        holder.overflowButton.setOnClickListener {
            showPopupMenu(it)
            selectedTag = tag
            selectedPosition = position
        }
        holder.fourthImage.setOnClickListener(FourthImageClickListener(holder))
        holder.firstImage.setOnClickListener(FirstImageClickListener(tag, holder))
        holder.secondImage.setOnClickListener(SecondImageClickListener(holder))
        holder.secondImagesLayout.setOnClickListener(ContentLayoutClickListener(holder))
        holder.thirdImage.setOnClickListener(ThirdImageClickListener(holder))
        // The whole content area opens the gallery by tag id, and id must be non-null.
        holder.contentLayout.setOnClickListener { listener.openGallery(tag.id!!) }
        if (tag.ownership)
            holder.nameText.text = context.getString(R.string.createdـby_myself)
        else holder.nameText.text = context.getString(R.string.created_by_others)


    }

    /**
     * Called by MapShareHelper when sharing fails; shows the error_instagram_sharing text through
     * MessageHelper.
     */
    override fun onFailed() {
        MessageHelper(context).show(context.getString(R.string.error_instagram_sharing))
    }

    /**
     * Shows a yes/no confirmation dialog. Yes forwards the id and row position to reportTag and
     * closes the dialog, while No only closes it.
     */
    private fun showReportDialog(id: String, position: Int) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_report_tag)
        val yesButton = dialog.findViewById(R.id.dialougeYesButton) as MapButton
        val noButton = dialog.findViewById(R.id.dialougeNoButton) as MapButton
        yesButton.setOnClickListener {
            listener.reportTag(id, position)
            dialog.dismiss()
        }
        noButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Sorts only the incoming batch with AscendingTagComparator and reverses it, giving descending
     * order, then appends it after the existing rows. Rows already shown keep their places, and
     * the caller's list is reordered in place.
     */
    fun addTags(tagList: ArrayList<MaptexTag>) {

        tagList.sortWith(AscendingTagComparator)
        tagList.reverse()
        tags!!.addAll(tagList)
        notifyDataSetChanged()
    }

    /**
     * Unlike addTags, this sorts and reverses the whole list after replacing its contents, so
     * every row ends up in descending comparator order.
     */
    fun replaceTags(tagList: ArrayList<MaptexTag>) {

        tags!!.clear()
        tags!!.addAll(tagList)
        tags!!.sortWith(AscendingTagComparator)
        tags!!.reverse()
        notifyDataSetChanged()
    }

    private fun notifyListener(tag: MaptexTag) {
        listener.bookmarkTag(tag)
    }

    /**
     * Looks up each row's views once at creation, so binding does not repeat findViewById calls.
     */
    class TagViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val titleView: MapTextView = rootView.findViewById(R.id.titleTextView)
        val descriptionView: MapTextView = rootView.findViewById(R.id.descriptionTextView)
        val overflowButton: ImageView = rootView.findViewById(R.id.tagOverflowListView)
        val locationButton: ImageView = rootView.findViewById(R.id.locationImageView)
        val shareButton: ImageView = rootView.findViewById(R.id.shareImageView)
        val reportButton: ImageView = rootView.findViewById(R.id.reportImageView)
        val bookmarkButton: ImageView = rootView.findViewById(R.id.bookmarkImageView)
        val mapImageView: ImageView = rootView.findViewById(R.id.mapImageView)
        val firstImage: ImageView = rootView.findViewById(R.id.oneImageView)
        val secondImage: ImageView = rootView.findViewById(R.id.twoImageView)
        val secondImagesLayout: LinearLayout = rootView.findViewById(R.id.llSecondForImages)
        val thirdImage: ImageView = rootView.findViewById(R.id.threeImageView)
        val fourthImage: ImageView = rootView.findViewById(R.id.fourImageView)
        private val likeText: MapTextView = rootView.findViewById(R.id.likeTextView)
        private val unlikeText: MapTextView = rootView.findViewById(R.id.unlikeTextView)
        val contentLayout: LinearLayout = rootView.findViewById(R.id.contentLayout)
        private val privateIcon: ImageView = rootView.findViewById(R.id.imgPrivate)
        val nameText: MapTextView = rootView.findViewById(R.id.tvName)

    }

    /**
     * Prefixes PRIVAVEL_BASE_URL to the relative path and passes the result through
     * URLHelper.serverUrl; a null path returns null without building anything.
     */
    fun absoluteUrl(url: String?): String? {
        return url?.let { URLHelper.serverUrl(String(URLHelper.PRIVAVEL_BASE_URL) + it) }
    }

    /**
     * Inflates tag_menu into an anchored popup; item choices go to TagMenuItemClickListener, which
     * reads the saved selection.
     */
    private fun showPopupMenu(view: View) {
        val popup = PopupMenu(context, view)
        val inflater: MenuInflater = popup.menuInflater
        inflater.inflate(R.menu.tag_menu, popup.menu)
        popup.setOnMenuItemClickListener(TagMenuItemClickListener())
        popup.show()
    }

    /**
     * With a geometry, returns coordinates[0] as LATITUDE, coordinates[1] as LONGITUDE and the
     * description as LABEL with RESULT_OK. Without one, returns FAILED_RESULT_CODE with an empty
     * intent. Both paths finish the Activity, and the as Double casts throw ClassCastException if
     * an element is not a Double.
     */
    private fun returnTagToCaller(tag: MaptexTag) {
        val returnIntent = Intent()
        if (tag.geometry != null) {
            returnIntent.putExtra("LATITUDE", tag.geometry.coordinates[0] as Double)
            returnIntent.putExtra("LONGITUDE", tag.geometry.coordinates[1] as Double)
            returnIntent.putExtra("LABEL", tag.description)

            (context as Activity).setResult(Activity.RESULT_OK, returnIntent)
            (context as Activity).finish()
        } else {
            // Result code for a tag without a location
            (context as Activity).setResult(URLHelper.FAILED_RESULT_CODE, returnIntent)
            (context as Activity).finish()
        }

    }

    /**
     * An out-of-range position throws IndexOutOfBoundsException. Otherwise the row is dropped and
     * the whole list is redrawn, not just the removed row.
     */
    fun removeItem(position: Int) {
        tags!!.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Only action_delete is handled and consumed (true). Any other item returns false, so the
     * popup's default handling goes on.
     */
    inner class TagMenuItemClickListener : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.action_delete -> {
                    listener.deleteMedia(selectedTag.id!!, selectedPosition);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Makes a new MapShareHelper for each share. The tag's 250×250 map URL is formatted, and the
     * safe calls yield null coordinates when geometry is missing.
     */
    private fun showTagMap(position: Int) {
        mapLoader = MapShareHelper(context!!)
        var tag: MaptexTag = tags!![position]
        val mapUrl = String.format(
            URLHelper.STATIC_MAP,
            250,
            250,
            tag.geometry?.coordinates?.get(1),
            tag.geometry?.coordinates?.get(0),
            17
        )
        // Shares the first media's full link, not its thumbnail, passing this adapter so a failure
        // comes back through onFailed. A null link throws at the !!.
        mapLoader.shareImageFromUrl(
            absoluteUrl(tag?.medias?.get(0)?.link!!), this
        )

    }
}
