/*
 * Shows a push notification image. It reads a Redirect from the "redirect" extra as JSON, uses its
 * title for the toolbar, and loads its content URL with Picasso into a TouchImageView. The toolbar
 * is tinted with the theme's navigation item color on create and again whenever the window regains
 * focus. The home arrow finishes the activity, and analytics tracks pause, resume and the screen
 * name.
 */
package br.com.mibevel.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import analytics.AnalyticsHub;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.service.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizer;
import br.com.mibevel.utils.ui.widget.TouchImageView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PushImageActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;
    private Toolbar toolbar;
    private TouchImageView image;
    private Redirect redirect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        image = findViewById(R.id.imagem);

        String redirectJSON = getIntent().getStringExtra("redirect");
        // The extra must hold Redirect JSON; the title and content URL below are read from it
        // without a null check.
        redirect = new Gson().fromJson(redirectJSON, Redirect.class);

        toolbar = findViewById(R.id.toolbar);
        ToolbarColorizer.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        setSupportActionBar(toolbar);
        // Title is set after setSupportActionBar, so it shows on the toolbar.
        setTitle(redirect.getTitle());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Picasso.get() returns the shared Picasso instance, so this load uses its common cache.
        RequestCreator picassoPush =  Picasso.get().load(redirect.getContentUrl());

        // ic_no_product shows until the image arrives. fit() waits for the view to be measured,
        // and centerCrop fills its bounds, cropping any excess.
        picassoPush.placeholder(R.drawable.ic_no_product).centerCrop().fit().into(image);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the only item handled is the home arrow below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHub.INSTANCE.onActivityPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHub.INSTANCE.onActivityResumed(this);
        AnalyticsHub.INSTANCE.trackScreen(this, getString(R.string.analytics_push_image_screen));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Tinting again on focus gain keeps the toolbar icons in the theme color after the
            // window returns to the front.
            ToolbarColorizer.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
