/*
 * Shows a set of images full screen in a swipeable ViewPager2, starting at a given position. The
 * image strings come from the images string-array extra and the start index from the Position
 * extra; each string is wrapped as an ImagePage for ImagePagerAdapter. A page indicator is bound
 * to the pager only when there is more than one page and is hidden otherwise. The close button
 * finishes the activity, and pause and resume are reported to AnalyticsHub.
 */
package br.com.mibevel.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import analytics.AnalyticsHub;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import br.com.mibevel.utils.ui.widget.MibevelPageIndicator;

import java.util.ArrayList;

import media.viewer.ImagePagerAdapter;

import org.jetbrains.annotations.NotNull;

public class ImageDisplayActivity extends AppCompatActivity {
    /**
     * Index of the page to show first, read from the Position extra and defaulting to 0.
     */
    private int currentPosition;
    private MibevelPageIndicator pageIndicator;
    private ViewPager2 viewPager;

    public ImageDisplayActivity() {
        this.currentPosition = 0;
        // Leftover fullscreen helpers: created but never kept or posted
        new Handler();
        new EmptyRunnable();
        new Runnable() {
            @Override
            public final void run() {
                ActionBar actionBar = ImageDisplayActivity.this.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        };
    }


    @Override
    protected final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.img_fullscreen);

        ImageButton imageButton = findViewById(R.id.close_lollipop);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(@NotNull final View view) {
                ImageDisplayActivity.this.finish();

            }
        });

        if (getIntent() != null) {
            String[] extraImages = getIntent().getStringArrayExtra("images");
            ArrayList<ImagePagerAdapter.PageItem.ImagePage> images = new ArrayList<>();
            for (String item : extraImages) {
                images.add(new ImagePagerAdapter.PageItem.ImagePage(item));
            }
            // With no Position extra, the pager opens at the first image.
            currentPosition = getIntent().getIntExtra("Position", 0);

            viewPager = findViewById(R.id.viewPager);

            ImagePagerAdapter adapter = new ImagePagerAdapter(this,images, false,getApplicationContext());

            pageIndicator = findViewById(R.id.pageIndicator);

            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // A single image gets no indicator: one string in the extra gives an item count of 1,
            // so the indicator is set to GONE.
            if (adapter.getItemCount() > 1) {
                pageIndicator.bindViewPager2(viewPager);
            } else {
                pageIndicator.setVisibility(View.GONE);
            }

            // Called after the adapter is attached so the pager has pages to move to; the move is
            // smooth-scrolled.
            viewPager.setCurrentItem(currentPosition, true);
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        AnalyticsHub.INSTANCE.onActivityPaused(this);
    }

    @Override
    protected final void onPostCreate(@Nullable final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        AnalyticsHub.INSTANCE.onActivityResumed(this);
    }

}
