/*
 * Checks that the image picker, run in a bare activity holding its layout, lists the media store's
 * images and reports through its scan listener. The test fills Device's SQLite media provider with
 * five rows and starts a scan. It then turns the main looper until the listener's finish callback
 * records a result, and only after that reads the directory label, the total-count label and the
 * grid's adapter.
 */
package com.pritelor.imagepicker;

import android.app.Application;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.pritelor.imagepicker.interfaces.ScanImageListener;
import com.pritelor.imagepicker.util.ImagePickerUtil;
import com.pritelor.shop.android.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plain Application replaces the app's own class, so the app's start-up does not run around
 * this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImagePickerTest {

    public static class PickerActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate because AppCompatActivity reads it while
            // creating its window.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_image_picker);
        }
    }

    /**
     * Inserts one row through the activity's content resolver, so it reaches the SQLite table only
     * once the provider is registered; every row gets the same modification time.
     */
    private static void image(PickerActivity activity, String bucket, String name, String path, String mime, long size) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.BUCKET_ID, bucket);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        values.put(MediaStore.Images.Media.SIZE, size);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, 1);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void listsTheImagesOfTheMediaStore() throws InterruptedException {
        // This registration must come before the inserts below, which have no provider to go to
        // without it.
        Robolectric.setupContentProvider(Device.MediaProvider.class, MediaStore.AUTHORITY);
        PickerActivity activity = Robolectric.buildActivity(PickerActivity.class).setup().get();
        image(activity, "100", "Camera", "/sdcard/DCIM/a.jpg", "image/jpeg", 10);
        image(activity, "100", "Camera", "/sdcard/DCIM/b.jpg", "image/jpeg", 10);
        // Five rows across three buckets; the count of three asserted below means the test expects
        // the zero-size JPEG and the GIF to be left out.
        image(activity, "100", "Camera", "/sdcard/DCIM/empty.jpg", "image/jpeg", 0);
        image(activity, "200", "Screenshots", "/sdcard/Pictures/s.png", "image/png", 10);
        image(activity, "300", "Gifs", "/sdcard/Gifs/g.gif", "image/gif", 10);

        // A holder the anonymous listener can write to; null means the scan has not finished yet.
        final Boolean[] hasImage = new Boolean[1];
        ImagePickerUtil picker = new ImagePickerUtil(activity, null, null, 9, new ScanImageListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(boolean isHasImage) {
                hasImage[0] = isHasImage;
            }
        }, null);
        picker.startScanImage();
        // Polls for at most 10 seconds: idling runs what the scan posts to the main looper, and
        // the sleep gives its background work time. If time runs out, the holder stays null and
        // the assertion below fails.
        long end = System.currentTimeMillis() + 10000;
        while (hasImage[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(hasImage[0]);
        assertEquals("所有图片", ((TextView) activity.findViewById(R.id.picker_dir_text)).getText().toString());
        assertEquals("3张", ((TextView) activity.findViewById(R.id.bottom_total_count)).getText().toString());
        assertEquals(3, ((GridView) activity.findViewById(R.id.picker_gridView)).getAdapter().getCount());
        picker.onDestroy();
    }
}
