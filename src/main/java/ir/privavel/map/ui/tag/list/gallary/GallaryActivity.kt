/*
 * Shows a tag's media images in a full-screen swipeable pager, with a position counter as the
 * toolbar title. onCreate sets the layout, then initViews creates the presenter and, if the intent
 * carries a "tag_id" extra, asks it to load that tag. The presenter answers through showTag, which
 * fills imageUrls with the media links and attaches an ImagePagerAdapter. The page listener and
 * showTag both build the title from imageUrls, so its size is the total shown.
 */
package ir.privavel.map.ui.tag.list.gallary

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import ir.zallenex.sdk_services.models.MaptexTag
import ir.privavel.map.R
import ir.privavel.map.utils.MessageHelper
import ir.privavel.map.utils.MessageType
import ir.privavel.map.widget.MapToolbar

class GallaryActivity : AppCompatActivity(), GallaryView {
    private var adapter: ImagePagerAdapter? = null
    private var viewPager: ViewPager? = null
    /**
     * Turns the zero-based pager position into the one-based number shown, so position 0 reads as
     * 1.
     */
    private val numberOffset: Int = 1

    private var imageUrls: ArrayList<String>? = null
    private var presenter: GallaryPresenter? = null
    private var messageHelper: MessageHelper? = null

    private fun initViews() {
        setSupportActionBar(findViewById(R.id.appActionToolbar) as MapToolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        messageHelper = MessageHelper(this)
        presenter = GallaryPresenter(this)

        if (intent.hasExtra("tag_id"))
            presenter!!.loadTag(
                intent.getStringExtra("tag_id")
            )

        viewPager = findViewById(R.id.fullScreenViewPager) as ViewPager
        imageUrls = arrayListOf()
        // Only page selection matters here; each swipe rewrites the title for the new position.
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                supportActionBar!!.title = formatCounter(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallary)
        initViews()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow enabled in initViews behaves like the back button.
            android.R.id.home -> {
                this.onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }

        }
    }

    override fun showTag(tag: MaptexTag?) {
        // Links are appended to the current list, so a later call adds to earlier entries instead
        // of replacing them.
        for (entry in tag!!.medias) {
            imageUrls!!.add(entry.link)
        }
        // No position is passed, so the title starts at the first page.
        supportActionBar!!.title = formatCounter()

        adapter = ImagePagerAdapter(this, imageUrls)
        viewPager!!.setAdapter(adapter)
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun showMessage(message: String?, type: MessageType?) {
        messageHelper!!.show(message!!, type!!)

    }

    override fun getViewContext(): Context =
        this@GallaryActivity
    override fun getLifecycleOwner(): LifecycleOwner =
        this@GallaryActivity

    override fun hideKeyboard() {
        TODO("not implemented")
    }


    /**
     * For position 2 with five images the result is "3 <gallery_no_count_text> 5".
     */
    private fun formatCounter(position: Int = 0): String {
        return StringBuilder().apply {
            append((position + numberOffset).toString())
            append(" ")
            append(getString(R.string.gallery_no_count_text))
            append(" ")
            append(imageUrls!!.size)
        }.toString()

    }


}
