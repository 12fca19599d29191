package com.android.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.android.model.TattooListResponse;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

// A plain Application: these URLs need none of the app's start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WallpaperUrlsTest {

    private ContentServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer(0).start();
        activity = Robolectric.buildActivity(Activity.class).get();
        server.pointAt(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TattooListResponse page(String start) {
        final String[] body = new String[1];
        RequestParams params = WallpaperUrls.buildParams(activity, start, "6");
        new SyncHttpClient().post(activity, WallpaperUrls.getApiUrl(activity), params, new BaseResponseHandler(activity) {
            @Override
            public void onResponse(int statusCode, Header[] headers, byte[] data) {
                body[0] = new String(data, StandardCharsets.UTF_8);
            }
        });
        return new Gson().fromJson(body[0], TattooListResponse.class);
    }

    private static int status(String url) throws Exception {
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    @Test
    public void imageListIsPagedOverTheImageFolderAndItsImagesAreServed() throws Exception {
        int total = ContentServer.CONTENT.toPath().resolve("images").toFile().list().length;
        TattooListResponse first = page("0");
        assertEquals(1, first.statusCode);
        assertEquals("" + total, first.totalCount);
        assertEquals(6, first.data.size());
        assertEquals(200, status(WallpaperUrls.getWallpaperUrl(activity, first.data.get(0), 720, false)));

        TattooListResponse last = page("" + (total - 1));
        assertEquals(1, last.data.size());
        TattooListResponse past = page("" + total);
        assertEquals(0, past.statusCode);
        assertTrue(past.data.isEmpty());
    }

    @Test
    public void packZipIsMadeFromItsFolderAndAMissingPackIsNotFound() throws Exception {
        byte[] zip = new URL(WallpaperUrls.getPackUrl(activity, "stickers1")).openStream().readAllBytes();
        ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip));
        assertEquals("01_love/01.data", entries.getNextEntry().getName());
        assertEquals(404, status(WallpaperUrls.getPackUrl(activity, "missing")));
    }
}
