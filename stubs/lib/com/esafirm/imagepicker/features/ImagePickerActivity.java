/*
 * Lists the device's MediaStore images newest first with single or multiple choice, and returns
 * the ticked ones with RESULT_OK in "selectedImages" when OK is pressed, or on the first tap when
 * return-on-tap is set.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import w3.b_2;

/**
 * Stand-in for the esafirm image picker's screen (not served by any registry): lists the device's
 * images from MediaStore, newest first, lets the person tick them and returns the ticked ones in
 * "selectedImages". No camera here: a camera-only start is answered RESULT_CANCELED.
 */
public class ImagePickerActivity extends Activity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_LANGUAGE = "language";
    public static final String EXTRA_SHOW_CAMERA = "showCamera";
    public static final String EXTRA_SINGLE = "single";
    public static final String EXTRA_RETURN_ON_TAP = "returnOnTap";
    public static final String EXTRA_COUNT_IN_TITLE = "countInTitle";
    public static final String EXTRA_CAMERA_ONLY = "cameraOnly";

    private final ArrayList<b_2> images = new ArrayList<>();
    private ListView list;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A camera-only start ends at once with RESULT_CANCELED, unlike the esafirm picker, which
        // opens the camera. The showCamera and language extras are never read.
        if (intent.getBooleanExtra(EXTRA_CAMERA_ONLY, false)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                images.add(new b_2(cursor.getString(0), cursor.getString(1)));
            }
        }
        boolean single = intent.getBooleanExtra(EXTRA_SINGLE, false);
        boolean returnOnTap = intent.getBooleanExtra(EXTRA_RETURN_ON_TAP, false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        list = new ListView(this);
        list.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, images));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (returnOnTap) {
                done();
            } else {
                showTitle();
            }
        });
        Button doneButton = new Button(this);
        doneButton.setText(android.R.string.ok);
        doneButton.setOnClickListener(v -> done());
        root.addView(title);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(doneButton);
        setContentView(root);
        showTitle();
    }

    private ArrayList<b_2> checkedImages() {
        ArrayList<b_2> checked = new ArrayList<>();
        SparseBooleanArray positions = list.getCheckedItemPositions();
        for (int i = 0; i < images.size(); i++) {
            if (positions != null && positions.get(i)) {
                checked.add(images.get(i));
            }
        }
        return checked;
    }

    private void showTitle() {
        String text = getIntent().getStringExtra(EXTRA_TITLE);
        if (getIntent().getBooleanExtra(EXTRA_COUNT_IN_TITLE, false)) {
            text = text + " (" + checkedImages().size() + ")";
        }
        title.setText(text);
    }

    private void done() {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", checkedImages()));
        finish();
    }
}
