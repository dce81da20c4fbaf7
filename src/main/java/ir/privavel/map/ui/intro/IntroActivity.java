/*
 * A five-page onboarding pager. Swiping, the start button and taps on the five indicator dots all
 * go through updateSlide, which highlights the current dot and sets the button label, the
 * description text and the background color for that page. On the last page, index 4, the button
 * marks the intro as seen, opens MainActivity and closes this activity.
 */
package ir.privavel.map.ui.intro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ir.privavel.map.R;
import ir.privavel.map.ui.home.MainActivity;
import ir.privavel.map.ui.intro.slides.IntroSlideFive;
import ir.privavel.map.ui.intro.slides.IntroSlideFour;
import ir.privavel.map.ui.intro.slides.IntroSlideOne;
import ir.privavel.map.ui.intro.slides.IntroSlideThree;
import ir.privavel.map.ui.intro.slides.IntroSlideTwo;
import ir.privavel.map.ui.intro.slides.IntroTagFragment;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.widget.MapButton;
import ir.privavel.map.widget.MapTextView;

public class IntroActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private MapTextView descriptionText;
    private RelativeLayout rootLayout;
    private ImageView slideIndicator1;
    private ImageView slideIndicator2;
    private ImageView slideIndicator3;
    private ImageView slideIndicator4;
    private ImageView slideIndicator5;
    /**
     * The same button moves to the next page, or finishes the intro on the last page.
     */
    private MapButton startButton;

    // region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(android.R.id.content).setBackgroundColor(Color.TRANSPARENT);
        // Views are bound before setupPager runs, because setupPager uses viewPager.
        bindViews();
        // updateSlide is not called here, so the first page shows whatever label, text and color
        // the layout defines until a page changes.
        setupPager();
    }
    // endregion

    @Override
    public void onClick(View v) {
        int currentItem;
        switch (v.getId()) {
            case R.id.buttonIntroStartApp:

                // 4 is the last index, because the adapter reports five pages.
                if (viewPager.getCurrentItem() == 4) {
                    // The seen flag is saved before leaving; SplashActivity checks isFirstLaunch
                    // to choose between this screen and MainActivity.
                    AppPreferences.getInstance(this).markFirstLaunch();
                    Intent homeIntent = new Intent(this, MainActivity.class);
                    startActivity(homeIntent);
                    finish();
                    // This replaces the default animation for the switch to MainActivity with a
                    // fade.
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    // For example, from page 2 this moves to page 3. setCurrentItem also fires
                    // onPageSelected, so updateSlide runs twice, which is harmless because it
                    // rebuilds the same state each time.
                    currentItem = viewPager.getCurrentItem() + 1;
                    updateSlide(currentItem);
                    viewPager.setCurrentItem(currentItem);
                }
                break;
            // Each dot jumps straight to its own page.
            case R.id.imageViewIntroSlider1:
                updateSlide(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.imageViewIntroSlider2:
                updateSlide(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.imageViewIntroSlider3:
                updateSlide(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.imageViewIntroSlider4:
                updateSlide(3);
                viewPager.setCurrentItem(3);
                break;
            case R.id.imageViewIntroSlider5:
                updateSlide(4);
                viewPager.setCurrentItem(4);
                break;
            default:
                break;
        }
    }

    private void setupPager() {
        if (viewPager != null) {
            viewPager.setAdapter(new IntroPagerAdapter(getSupportFragmentManager()));
        }
        // Keeps the dots, text and color in step when the user swipes instead of tapping.
        viewPager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateSlide(position);
            }
        });
    }

    private void bindViews() {
        viewPager = findViewById(R.id.viewPagerIntro);
        startButton = findViewById(R.id.buttonIntroStartApp);
        startButton.setOnClickListener(this);
        slideIndicator1 = findViewById(R.id.imageViewIntroSlider1);
        slideIndicator2 = findViewById(R.id.imageViewIntroSlider2);
        slideIndicator3 = findViewById(R.id.imageViewIntroSlider3);
        slideIndicator4 = findViewById(R.id.imageViewIntroSlider4);
        slideIndicator5 = findViewById(R.id.imageViewIntroSlider5);
        descriptionText = findViewById(R.id.textView_intro_description);
        rootLayout = findViewById(R.id.relativeLayoutIntro);
        slideIndicator1.setOnClickListener(this);
        slideIndicator2.setOnClickListener(this);
        slideIndicator3.setOnClickListener(this);
        slideIndicator4.setOnClickListener(this);
        slideIndicator5.setOnClickListener(this);
        rootLayout = findViewById(R.id.relativeLayoutIntro);

    }

    private void updateSlide(int position) {
        // Every dot is reset first so only the current page's dot ends up highlighted.
        slideIndicator1.setImageResource(R.mipmap.ic_slider_indicator_dot);
        slideIndicator2.setImageResource(R.mipmap.ic_slider_indicator_dot);
        slideIndicator3.setImageResource(R.mipmap.ic_slider_indicator_dot);
        slideIndicator4.setImageResource(R.mipmap.ic_slider_indicator_dot);
        slideIndicator5.setImageResource(R.mipmap.ic_slider_indicator_dot);

        // Pages 0 to 3 label the button as next, and page 4 labels it as start, which matches the
        // last-page check in onClick.
        switch (position) {
            case 0:
                startButton.setText(getString(R.string.intro_next));
                slideIndicator1.setImageResource(R.mipmap.ic_slider_indicator_bridge);
                descriptionText.setText(getString(R.string.intro1_description));
                rootLayout.setBackgroundColor(Color.parseColor("#f95561"));
                break;
            case 1:
                startButton.setText(getString(R.string.intro_next));
                slideIndicator2.setImageResource(R.mipmap.ic_slider_indicator_bridge);
                descriptionText.setText(getString(R.string.intro2_description));
                rootLayout.setBackgroundColor(Color.parseColor("#278b97"));
                break;
            case 2:
                startButton.setText(getString(R.string.intro_next));
                slideIndicator3.setImageResource(R.mipmap.ic_slider_indicator_bridge);
                descriptionText.setText(getString(R.string.intro3_description));
                rootLayout.setBackgroundColor(Color.parseColor("#f2c631"));
                break;
            case 3:
                startButton.setText(getString(R.string.intro_next));
                slideIndicator4.setImageResource(R.mipmap.ic_slider_indicator_bridge);
                descriptionText.setText(getString(R.string.intro4_description));
                rootLayout.setBackgroundColor(Color.parseColor("#698439"));
                break;
            case 4:
                startButton.setText(getString(R.string.start_app));
                slideIndicator5.setImageResource(R.mipmap.ic_slider_indicator_bridge);
                descriptionText.setText(getString(R.string.intro5_description));
                rootLayout.setBackgroundColor(Color.parseColor("#a372a0"));
                break;
            case 5:
                startButton.setText(getString(R.string.start_app));
                descriptionText.setText(getString(R.string.intro5_description));
                rootLayout.setBackgroundColor(Color.parseColor("#f95561"));
                break;
            default:
                break;
        }
    }

    // region Inner classes
    public class IntroPagerAdapter extends FragmentPagerAdapter {

        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frg;
            if (position == 0) {
                frg = new IntroSlideOne();
            } else if (position == 1) {
                frg = new IntroSlideTwo();
            } else if (position == 2) {
                frg = new IntroSlideThree();
            } else if (position == 3) {
                frg = new IntroSlideFour();
            } else if (position == 4) {
                frg = new IntroTagFragment();
            } else {
                frg = new IntroSlideFive();
            }
            return frg;
        }

        @Override
        public int getCount() {
            // Five pages, matching the five indicator dots and the last-index check of 4 in
            // onClick.
            return 5;
        }
    }
    // endregion

}
