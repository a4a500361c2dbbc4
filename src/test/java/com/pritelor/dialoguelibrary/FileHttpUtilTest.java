/*
 * Uploads a small file with FileHttpUtil, downloads it again by the returned id and compares the
 * bytes, and checks that an unknown id reports failure. Listener results may be posted to the main
 * looper, so each test stores its result in a one-slot array and waitFor runs the main looper
 * until that slot is filled.
 */
package com.pritelor.dialoguelibrary;

import android.app.Application;
import android.os.Looper;

import com.pritelor.dialoguelibrary.interfaces.EventDownLoadListener;
import com.pritelor.dialoguelibrary.interfaces.EventUploadListener;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.shop.android.TestServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileHttpUtilTest {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    @BeforeClass
    public static void startServer() {
        // the stand-in file server that shop.file.base points at
        TestServers.api();
    }

    /**
     * Polls for up to 10 seconds, running main-looper tasks every 20 ms; the listeners map null to
     * "failed" so a failure also ends the wait, while a timeout leaves the slot null.
     */
    private static void waitFor(Object[] result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void uploadedFileComesBackByItsId() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File voice = new File(dir, "voice_1.amr");
        FileOutputStream out = new FileOutputStream(voice);
        // Non-ASCII content, so the final comparison checks the bytes survive upload and download
        // unchanged.
        out.write("#!AMR 语音".getBytes(UTF8));
        out.close();

        final Object[] fileId = new Object[1];
        FileHttpUtil.uploadNotImageFile(voice.getAbsolutePath(), new EventUploadListener() {
            @Override
            public <T> void onFinish(T result) {
                fileId[0] = result == null ? "failed" : result;
            }
        });
        waitFor(fileId);
        // A String id other than "failed" shows the upload succeeded.
        assertTrue(fileId[0] instanceof String && !"failed".equals(fileId[0]));

        final Object[] downloaded = new Object[1];
        // Saved under a new name in a subfolder, so the compared file cannot be the original.
        FileHttpUtil.downloadFile((String) fileId[0], new File(dir, "in").getAbsolutePath(), "voice_f1.amr", new EventDownLoadListener() {
            @Override
            public void onFinish(File file) {
                downloaded[0] = file == null ? "failed" : file;
            }
        });
        waitFor(downloaded);
        assertNotNull(downloaded[0]);
        assertEquals("#!AMR 语音", new String(Files.readAllBytes(((File) downloaded[0]).toPath()), UTF8));
    }

    @Test
    public void unknownFileReportsNull() throws Exception {
        final Object[] downloaded = new Object[1];
        // With an id the server doesn't know, the listener must receive null, recorded as
        // "failed".
        FileHttpUtil.downloadFile("missing", RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath(), "x", new EventDownLoadListener() {
            @Override
            public void onFinish(File file) {
                downloaded[0] = file == null ? "failed" : file;
            }
        });
        waitFor(downloaded);
        assertEquals("failed", downloaded[0]);
    }
}
