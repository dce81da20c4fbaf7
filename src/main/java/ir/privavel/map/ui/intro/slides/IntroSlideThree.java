/*
 * Builds one intro slide. It inflates the shared intro layout, caches its title, icon and
 * background views in initViews, and then applies this slide's title, icon and background color.
 */
package ir.privavel.map.ui.intro.slides;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ir.privavel.map.R;
import ir.privavel.map.widget.MapTextView;

public class IntroSlideThree extends Fragment {
    private View rootView;
    private MapTextView titleView;
    private ImageView iconView;
    private RelativeLayout backgroundLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_intro, container, false);
        initViews();
        titleView.setText(getString(R.string.intro3_title));
        iconView.setImageResource(R.drawable.intro_activity_icon3);
        // Each of the three setters touches a different view, so their order is free. An invalid
        // hex string would throw IllegalArgumentException.
        backgroundLayout.setBackgroundColor(Color.parseColor("#f9df62"));
        return rootView;
    }

    private void initViews() {

        titleView = rootView.findViewById(R.id.textViewIntroTitle);
        iconView = rootView.findViewById(R.id.image_view_intro);
        backgroundLayout = rootView.findViewById(R.id.relativelayout_fragment_intro);

    }
}
