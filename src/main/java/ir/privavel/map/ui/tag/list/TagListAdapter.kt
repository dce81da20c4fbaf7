/*
 * Binds a list of map tags to RecyclerView cards, each showing a title, a description, up to four
 * media thumbnails, a static map preview and action buttons. onBindViewHolder fills each recycled
 * holder and wires its clicks. Some clicks hand control to TagActionListener (gallery, bookmark,
 * report, delete), and others finish the hosting Activity with the tag's coordinates. An overflow
 * click stores selectedTag and position, which TagMenuItemClickListener reads when the delete item
 * is picked. The caller supplies the tag list, and addTags, replaceTags and removeTag change it in
 * place; sharing goes through MapShareHelper, with this adapter as its failure callback.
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
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso

import ir.zallenex.sdk_services.URLHelper
import ir.zallenex.sdk_services.models.MaptexTag
import ir.privavel.map.R
import ir.privavel.map.utils.MapShareHelper
import ir.privavel.map.utils.MessageHelper
import ir.privavel.map.widget.MapButton

/**
 * tags is nullable here, but every member dereferences it with !!, so a null list throws once the
 * RecyclerView asks for the item count. The location actions cast context to Activity, so context
 * must be the hosting Activity.
 */
class TagListAdapter(private val context: Context,
                     private val tags: MutableList<MaptexTag>?,
                     private val listener: TagActionListener)
    : RecyclerView.Adapter<TagListAdapter.TagViewHolder>(), MapShareHelper.ShareCallback {

    /**
     * A new helper is created on each share tap in showLocationMap; it is lateinit, so it exists
     * only after the first share.
     */
    private lateinit var mapLoader: MapShareHelper
    /**
     * Adapter position of the card whose overflow menu was opened last; starts at 0 and is handed
     * to deleteMedia.
     */
    private var position: Int = 0
    /**
     * lateinit and set only by an overflow click; the delete menu item can only be picked after
     * that click, so it is set before it is read.
     */
    private lateinit var selectedTag: MaptexTag


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.item_tag_media,
                parent, false)
        return TagViewHolder(inflatedView)
    }

    /**
     * tag.id is the String passed on as tagId elsewhere, so toLong parses it and throws
     * NumberFormatException if it is not numeric.
     */
    override fun getItemId(position: Int): Long {
        return tags!![position].id.toLong()
    }

    override fun getItemCount(): Int {
        return tags!!.size
    }

    /**
     * Holders are recycled, so every view property changed here is reset or set on each bind;
     * otherwise a card would keep the previous tag's thumbnails or visibility.
     */
    override fun onBindViewHolder(holder: TagViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val tag = tags!![position]
        holder.title.text = tag.title

        // Clearing the bitmaps first stops a recycled card from showing old thumbnails while
        // Picasso loads the new ones.
        holder.oneImage.setImageBitmap(null)
        holder.twoImage.setImageBitmap(null)
        holder.threeImage.setImageBitmap(null)
        holder.fourImage.setImageBitmap(null)

        // Default state shows only the first slot; the branches below show more slots according to
        // the media count.
        holder.twoImage.setVisibility(View.GONE)
        holder.threeImage.setVisibility(View.GONE)
        holder.fourImage.setVisibility(View.GONE)

        // Both lists must be non-empty to show thumbnails and the share button; otherwise the
        // share button is hidden and the image slots stay cleared.
        if (tag.medias != null && tag.mediaIDs != null &&
                tag.mediaIDs.size != 0 && tag.medias.size != 0) {
            holder.shareButton.visibility = View.VISIBLE

            // Slots follow the media count: 1 fills oneImage, 2 adds twoImage, 3 also shows the
            // imageContainer row with threeImage, and 4 or more fill all four slots. For example,
            // 6 medias fill four slots, and indexes 4 and 5 are not shown.
            when(tag.medias.size) {
                1 -> {
                    // Only the first media's thumbnailLink is checked; when it is null, nothing is
                    // loaded and the slots stay as they were reset above.
                    if(tag.medias[0].thumbnailLink != null) {
                        // buildFullUrl puts the base URL in front of the relative link; a failed
                        // load shows the ic_holder drawable instead.
                        Picasso.get().load(buildFullUrl(tag.medias[0].thumbnailLink))
                                .error(context.resources
                                        .getDrawable(R.drawable.ic_holder))
                                .into(holder.oneImage)
                        holder.twoImage.visibility = View.GONE
                        holder.imageContainer.visibility = View.GONE
                        holder.threeImage.visibility = View.GONE
                        holder.fourImage.visibility = View.GONE
                    }
                }
                2 -> {
                    if(tag.medias[0].thumbnailLink != null) {
                        Picasso.get().load(buildFullUrl(tag.medias[0].thumbnailLink))
                                .error(context.resources
                                        .getDrawable(R.drawable.ic_holder))
                                .into(holder.oneImage)
                        Picasso.get().load(buildFullUrl(tag.medias[1].thumbnailLink))
                                .error(context.resources
                                        .getDrawable(R.drawable.ic_holder))
                                .into(holder.twoImage)
                        holder.twoImage.visibility = View.VISIBLE
                        holder.imageContainer.visibility = View.GONE
                        holder.threeImage.visibility = View.GONE
                        holder.fourImage.visibility = View.GONE
                    }
                }
                3 -> {
                    if(tag.medias[0].thumbnailLink != null) {
                        Picasso.get().load(buildFullUrl(tag.medias[0].thumbnailLink))
                                .error(context.resources
                                        .getDrawable(R.drawable.ic_holder))
                                .into(holder.oneImage)
                        Picasso.get().load(buildFullUrl(tag.medias[1].thumbnailLink))
                                .error(context.resources
                                        .getDrawable(R.drawable.ic_holder))
                                .into(holder.twoImage)
                        Picasso.get().load(buildFullUrl(tag.medias[2].thumbnailLink))
                                .error(context.resources
                                        .getDrawable(R.drawable.ic_holder))
                                .into(holder.threeImage)
                        holder.twoImage.visibility = View.VISIBLE
                        holder.imageContainer.visibility = View.VISIBLE
                        holder.threeImage.visibility = View.VISIBLE
                        holder.fourImage.visibility = View.GONE
                    }
                }
                else -> {
                    if(tag.medias[0].thumbnailLink != null) {
                        Picasso.get().load(buildFullUrl(tag.medias[0].thumbnailLink))
                                .error(context.resources
                                        .getDrawable(R.drawable.ic_holder))
                                .into(holder.oneImage)
                        Picasso.get().load(buildFullUrl(tag.medias[1].thumbnailLink))
                                .error(context.resources
                                        .getDrawable(R.drawable.ic_holder))
                                .into(holder.twoImage)
                        Picasso.get().load(buildFullUrl(tag.medias[2].thumbnailLink))
                                .error(context.resources
                                        .getDrawable(R.drawable.ic_holder))
                                .into(holder.threeImage)
                        Picasso.get().load(buildFullUrl(tag.medias[3].thumbnailLink))
                                .error(context.resources
                                        .getDrawable(R.drawable.ic_holder))
                                .into(holder.fourImage)
                        holder.twoImage.visibility = View.VISIBLE
                        holder.imageContainer.visibility = View.VISIBLE
                        holder.threeImage.visibility = View.VISIBLE
                        holder.fourImage.visibility = View.VISIBLE
                    }
                }
            }
        } else {
            holder.shareButton.visibility = View.GONE
        }

        // A null or empty description falls back to the tag_no_description string.
        if (tag.description != null && tag.description.isNotEmpty()) {
            holder.description.text = tag.description
        } else {
            holder.description.setText(R.string.tag_no_description)
        }

        // Requests a 400x400 static map at zoom 17. The STATIC_MAP format receives coordinates[1]
        // first, then coordinates[0]; a failed load shows sample_map.
        if (tag.geometry != null) {
            val imageUrl = String.format(
                    URLHelper.STATIC_MAP,
                    400,
                    400,
                    tag.geometry.coordinates[1],
                    tag.geometry.coordinates[0],
                    17)

            Picasso.get().load(URLHelper.serverUrl(imageUrl))
                    .error(context.resources.getDrawable(R.drawable.sample_map))
                    .into(holder.mapImage)
        }

        // Both the map preview and the location icon finish the Activity with this tag's result.
        holder.mapImage.setOnClickListener {
            returnTagResult(tag)
        }

        holder.locationButton.setOnClickListener {
            returnTagResult(tag)
        }

        // Report is offered only for public tags that belong to someone else.
        if (tag.isPublic && !tag.ownership) {
            holder.reportButton.visibility = View.VISIBLE
        } else holder.reportButton.visibility = View.GONE

        // position is the value captured at bind time and is used to look the tag up again in
        // showLocationMap.
        holder.shareButton.setOnClickListener {
            showLocationMap(position)
        }

        holder.reportButton.setOnClickListener {
            showReportDialog(tag.id, position)
        }

        holder.bookmarkButton.setOnClickListener {
            onTagSelected(tag)
        }

        // The overflow menu, which offers delete, is shown only for the user's own tags.
        if (tag.ownership) {
            holder.overflowButton.visibility = View.VISIBLE
        } else {
            holder.overflowButton.visibility = View.GONE
        }

        // The menu is shown before the state is stored, but an item can only be picked later, so
        // selectedTag and position are set by then.
        holder.overflowButton.setOnClickListener {
            showTagMenu(it)
            selectedTag = tag
            this.position = position
        }

        // Every thumbnail slot, the second image row and the content area open the gallery for the
        // same tag id.
        holder.fourImage.setOnClickListener {
            listener.openGallery(tag.id)
        }

        holder.oneImage.setOnClickListener {
            listener.openGallery(tag.id)
        }

        holder.twoImage.setOnClickListener {
            listener.openGallery(tag.id)
        }

        holder.imageContainer.setOnClickListener{
            listener.openGallery(tag.id)
        }

        holder.threeImage.setOnClickListener {
            listener.openGallery(tag.id)
        }

        holder.contentLayout.setOnClickListener {
            listener.openGallery(tag.id)
        }


        // The owner label depends only on the ownership flag, not on any name in the tag.
        if (tag.ownership){
            holder.ownerName.text = context.getString(R.string.createdـby_myself)
        }
        else{
            holder.ownerName.text = context.getString(R.string.created_by_others)
        }

    }

    /**
     * MapShareHelper calls this when sharing fails; it shows the sharing error message.
     */
    override fun onFailed() {
        MessageHelper(context).show(context.getString(R.string.error_instagram_sharing))
    }

    /**
     * Appends the given list to the end of tags and redraws every row through
     * notifyDataSetChanged.
     */
    fun addTags(tagList: ArrayList<MaptexTag>) {
        tagList.apply {
            sortedWith(AscendingTagComparator).toTypedArray()
        }.also {
            tags!!.addAll(it)
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces the whole list, then sorts it in place with TagOrderDescending before redrawing, so
     * the caller's order is not kept.
     */
    fun replaceTags(tagList: ArrayList<MaptexTag>) {
        tags!!.clear()
        tags.addAll(tagList)
        tags.apply {
            sortWith(TagOrderDescending)
        }.also {
            notifyDataSetChanged()
        }
    }

    /**
     * Asks for confirmation first; yes passes the tag id and bind-time position to reportTag and
     * closes the dialog, and no only closes it.
     */
    private fun showReportDialog(tagId: String, position: Int) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_report_tag)

        val yesButton = dialog.findViewById<View>(R.id.dialougeYesButton) as MapButton
        val noButton = dialog.findViewById<View>(R.id.dialougeNoButton) as MapButton

        yesButton.setOnClickListener {
            listener.reportTag(tagId, position)
            dialog.dismiss()
        }
        noButton.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun onTagSelected(tag: MaptexTag) {
        listener.bookmarkTag(tag)
    }

    /**
     * The popup is inflated from tag_menu and anchored to the tapped overflow view; item clicks go
     * to TagMenuItemClickListener.
     */
    private fun showTagMenu(view: View) {
        val menu = PopupMenu(context, view)
        menu.menuInflater.inflate(R.menu.tag_menu, menu.menu)
        menu.setOnMenuItemClickListener(TagMenuItemClickListener())
        menu.show()
    }

    /**
     * Finishes the host Activity in both branches. With geometry, it returns RESULT_OK and puts
     * LATITUDE from coordinates[0], LONGITUDE from coordinates[1] and LABEL from the description.
     * The as Double casts throw if a coordinate is not a Double. Without geometry, it returns
     * FAILED_RESULT_CODE with an empty intent.
     */
    private fun returnTagResult(tag: MaptexTag) {
        //create new intent
        val intent = Intent()
        if (tag.geometry != null) {
            intent.putExtra("LATITUDE", tag.geometry.coordinates[0] as Double)
            intent.putExtra("LONGITUDE", tag.geometry.coordinates[1] as Double)
            intent.putExtra("LABEL", tag.description)

            // Return results to caller
            (context as Activity).setResult(Activity.RESULT_OK, intent)
            (context as Activity).finish()
        } else {
            (context as Activity).setResult(URLHelper.FAILED_RESULT_CODE, intent)
            (context as Activity).finish()
        }

    }

    /**
     * Removes by index and redraws every row, so the positions captured in click lambdas are bound
     * again.
     */
    fun removeTag(position: Int) {
        tags!!.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Shares the first media's full link, not its thumbnail, through a new MapShareHelper, with
     * this adapter receiving onFailed. The share button is visible only when medias is non-empty,
     * so index 0 exists when this runs from a click.
     */
    private fun showLocationMap(position: Int) {
        mapLoader = MapShareHelper(context)
        val tag = tags!![position]

        val imageUrl = String.format(
                URLHelper.STATIC_MAP,
                250,
                250,
                tag.geometry?.coordinates?.get(1),
                tag.geometry?.coordinates?.get(0),
                17)
        mapLoader.shareImageFromUrl(buildFullUrl(tag.medias[0].link), this@TagListAdapter)
    }

    /**
     * Null gives null. Otherwise the PRIVAVEL_BASE_URL bytes are decoded as UTF-8, the relative
     * url is appended, and the result goes through URLHelper.serverUrl; "a/b.jpg" becomes
     * serverUrl(base + "a/b.jpg").
     */
    fun buildFullUrl(url: String?): String? {
        return  url?.let { URLHelper.serverUrl(String(URLHelper.PRIVAVEL_BASE_URL, Charsets.UTF_8) + it) }
    }


    /**
     * Handles only action_delete, returning true to mark the click as consumed; any other item
     * returns false.
     */
    inner class TagMenuItemClickListener : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(menuItem: MenuItem): Boolean {
            // Deletion is left to the listener with the stored id and position; the adapter
            // removes the row only when removeTag is called.
            return when (menuItem.itemId) {
                R.id.action_delete -> {
                    listener.deleteMedia(selectedTag.id, position)
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Looks up every child view once per inflated row; onBindViewHolder reads these fields on
     * every bind.
     */
    class TagViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        var title: TextView = itemView.findViewById(R.id.titleTextView)
        var description: TextView = itemView.findViewById(R.id.descriptionTextView)
        var overflowButton: ImageView = itemView.findViewById(R.id.tagOverflowListView)
        var locationButton: ImageView = itemView.findViewById(R.id.locationImageView)
        var shareButton: ImageView = itemView.findViewById(R.id.shareImageView)
        var reportButton: ImageView = itemView.findViewById(R.id.reportImageView)
        var bookmarkButton: ImageView = itemView.findViewById(R.id.bookmarkImageView)
        var mapImage: ImageView = itemView.findViewById(R.id.mapImageView)
        var oneImage: ImageView = itemView.findViewById(R.id.oneImageView)
        var twoImage: ImageView = itemView.findViewById(R.id.twoImageView)
        var imageContainer: LinearLayout = itemView.findViewById(R.id.llSecondForImages)
        var threeImage: ImageView = itemView.findViewById(R.id.threeImageView)
        var fourImage: ImageView = itemView.findViewById(R.id.fourImageView)
        val likeText: TextView = itemView.findViewById(R.id.likeTextView)
        private val unlikeText: TextView = itemView.findViewById(R.id.unlikeTextView)
        var contentLayout: LinearLayout = itemView.findViewById(R.id.contentLayout)
        private val privateImage: ImageView = itemView.findViewById(R.id.imgPrivate)
        var ownerName: TextView = itemView.findViewById(R.id.tvName)




    }
}
