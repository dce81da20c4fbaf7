/*
 * Inflates the tag intro layout and switches its two text views to the bold font. It sets no text,
 * image or color, so all content comes from the layout.
 */
package ir.privavel.map.ui.intro.slides;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.privavel.map.R;
import ir.privavel.map.widget.MapTextView;

public class IntroTagFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_intro_tag,container,false);

        initViews();

        return rootView;
    }

    /**
     * Local variables are enough here because neither view is touched again after the font change.
     */
    private void initViews(){
        MapTextView map = rootView.findViewById(R.id.map_text_tag_intro);
        MapTextView you = rootView.findViewById(R.id.you_text_tag_intro);
        map.applyBoldFont();
        you.applyBoldFont();
    }
}
