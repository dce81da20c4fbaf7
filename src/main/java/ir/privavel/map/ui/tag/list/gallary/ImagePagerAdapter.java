/*
 * Pages through a list of image paths, one page per path, loading each image from the server into
 * a TouchImageView with Picasso. Each page's root view doubles as the pager's key object, which
 * destroyItem and isViewFromObject rely on.
 */
package ir.privavel.map.ui.tag.list.gallary;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import ir.zallenex.sdk_services.URLHelper;
import ir.privavel.map.R;
import ir.privavel.map.utils.TouchImageView;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<String> imageUrls;

    public ImagePagerAdapter(Activity activity, ArrayList<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // The count follows the list given to the constructor, which is kept as the same object
        // rather than copied.
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.sliding_image_layout, container,
                false);

        TouchImageView imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
        String url = this.buildImageUrl(imageUrls.get(position));
        Picasso.get().load(url).into(imgDisplay);
        // Added to the container here because inflate was told not to attach it.
        container.addView(viewLayout);

        return viewLayout;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of sliding_image_layout to be a RelativeLayout; any other
        // root type would throw here.
        container.removeView((RelativeLayout) object);
    }

    private String buildImageUrl(String mediaUrl) {
        // Prefixes the relative media path with the base URL, then lets URLHelper.serverUrl
        // produce the final address.
        return URLHelper.serverUrl(new String(URLHelper.PRIVAVEL_BASE_URL) + mediaUrl);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
