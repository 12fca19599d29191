/*
 * Shows a string-array resource three items at a time and returns a tapped item to the calling
 * activity. The indices firstIndex, secondIndex and thirdIndex are shared state: the click
 * listener moves them, and showPage renders them. Next wraps from the last page to the first;
 * previous stops at the first page. Every click calls the inherited ad methods before acting.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

public class ShayriList extends BaseAdActivity {

    TextView text1, text2, text3;
    int shayriCount, pageCount, initialOffset = 0, pageSize = 3;
    String selectedText;
    String[] shayris;
    /**
     * These move together, so they stay consecutive and firstIndex stays a multiple of pageSize.
     */
    int firstIndex = 0, secondIndex = 1, thirdIndex = 2;
    private FrameLayout nextFrame, previousFrame;
    private ImageView nextImage, previousImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shayri_activity);

        // The banner is set up only when a network is available.
        if (AppUtils.isNetworkAvailable(getActivity2())) {
            setupBanner(R.id.adLayout);
        }

        selectedText = getString(R.string.text_name);
        shayriCount = getResources().getStringArray(R.array.shayri_list).length;
        pageCount = shayriCount / pageSize;
        shayris = getResources().getStringArray(R.array.shayri_list);

        Logger.debug(className, "shayris List :" + shayris);

        nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        nextFrame.setOnClickListener(clickListener);

        previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(clickListener);

        nextImage = (ImageView) findViewById(R.id.img_next);
        previousImage = (ImageView) findViewById(R.id.img_previous);


        // The screen opens on the first page, so previous starts with the dimmed tint.
        dimPreviousImage();
        tintNextImage();

        text1 = (TextView) findViewById(R.id.ts1);
        text2 = (TextView) findViewById(R.id.ts2);
        text3 = (TextView) findViewById(R.id.ts3);

        text1.setTypeface(AppUtils.loadFont1(getActivity2()));
        text2.setTypeface(AppUtils.loadFont1(getActivity2()));
        text3.setTypeface(AppUtils.loadFont1(getActivity2()));

        text1.setOnClickListener(clickListener);
        text2.setOnClickListener(clickListener);
        text3.setOnClickListener(clickListener);

        showPage(firstIndex, secondIndex, thirdIndex);
    }

    /**
     * All three views are cleared first, so a short last page keeps no text from the page before
     * it. An index at or past the array end leaves its view empty. With 7 items the last page is
     * 6, 7, 8, so only text1 is filled.
     */
    private void showPage(int indx1, int indx2, int indx3) {
        text1.setText("");
        text2.setText("");
        text3.setText("");
        if (indx1 < shayris.length) text1.setText(shayris[indx1]);
        if (indx2 < shayris.length) text2.setText(shayris[indx2]);
        if (indx3 < shayris.length) text3.setText(shayris[indx3]);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This runs for every click, including text taps and page moves.
            updateAdCounters();
            rotateAd();
            switch (v.getId()) {
                case R.id.ts1:
                    selectedText = text1.getText().toString();
                    returnSelectedText(selectedText);
                    break;
                case R.id.ts2:
                    selectedText = text2.getText().toString();
                    returnSelectedText(selectedText);
                    break;
                case R.id.ts3:
                    selectedText = text3.getText().toString();
                    returnSelectedText(selectedText);
                    break;
                case R.id.frm_next:
                    // With 7 items, first index 6 becomes 9, which is past the end, so
                    // resetIndices returns the indices to 0, 1, 2.
                    firstIndex += pageSize;
                    secondIndex += pageSize;
                    thirdIndex += pageSize;
                    // past the end: wrap back to the first page
                    if (firstIndex >= shayris.length) {
                        resetIndices();
                    }
                    showPage(firstIndex, secondIndex, thirdIndex);
                    // After next, firstIndex is 0 only after a wrap, so that is the one case that
                    // dims previous again.
                    if (firstIndex == 0) dimPreviousImage(); else resetPreviousImage();
                    break;
                case R.id.frm_previous:
                    // There is no backward wrap: on the first page, previous only keeps its dimmed
                    // tint.
                    if (firstIndex == 0) {
                        dimPreviousImage();
                        break;
                    }
                    // Here firstIndex is a positive multiple of pageSize, so the result is never
                    // negative.
                    firstIndex -= pageSize;
                    secondIndex -= pageSize;
                    thirdIndex -= pageSize;
                    showPage(firstIndex, secondIndex, thirdIndex);
                    resetPreviousImage();
                    if (firstIndex == 0) dimPreviousImage();
                    break;
            }
        }
    };

    /**
     * Hands back the text under the extra key "shayritext" with RESULT_OK and closes the activity.
     * A failure is only logged.
     */
    private void returnSelectedText(String text) {
        try {
            Intent intent = new Intent();
            intent.putExtra("shayritext", text);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * These values must match the field initial values so that a wrap returns to the first page
     * shown by onCreate.
     */
    private void resetIndices() {
        firstIndex = 0;
        secondIndex = 1;
        thirdIndex = 2;
    }

    private void tintNextImage() {
        int tintColor = Color.parseColor("#212121");
        nextImage.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Previous gets a different grey from next on the first page; resetPreviousImage restores the
     * grey they share.
     */
    private void dimPreviousImage() {
        int tintColor = Color.parseColor("#4D4D4D");
        previousImage.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
    }

    private void resetPreviousImage() {
        int tintColor = Color.parseColor("#212121");
        previousImage.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
    }
}
