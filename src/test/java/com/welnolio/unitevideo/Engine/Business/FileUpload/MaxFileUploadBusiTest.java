/*
 * Logs in, uploads a two-chunk file through busi 18, then downloads the url the answer carries and
 * compares it byte for byte with what was written.
 */
package com.welnolio.unitevideo.Engine.Business.FileUpload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.Engine.Business.FansAttention.FollowBusiTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A video's file sent in chunks (busi 18, as the video upload busi 130 starts it) reaches the
 * server whole and is answered with its url (event 51).
 */
@RunWith(RobolectricTestRunner.class)
public class MaxFileUploadBusiTest {

    @Test
    public void fileOfWholeChunksIsUploadedWhole() throws Exception {
        FollowBusiTest.login("13800000003", "carol-pass");

        // two chunks of the server's 65536-byte chunk size
        byte[] bytes = new byte[2 * 65536];
        for (int i = 0; i < bytes.length; i++) {
            // The pattern repeats every 251 bytes, and 251 does not divide 65536, so the two
            // chunks differ: byte 0 is 0 but byte 65536 is 65536*31 % 251 = 22. A swapped or
            // repeated chunk therefore fails the comparison.
            bytes[i] = (byte) (i * 31 % 251);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        // Closed before the upload, so all bytes are on disk when busi 18 reads the file.
        out.close();

        List<BusiRunner.Event> done = BusiRunner.run(18, new JSONObject().put("upload_type_max_file", 1)
                .put("upload_max_file_path", file.getPath()).put("upload_max_file_type", "video/mp4"), 1, 51, 52);
        assertEquals(1, done.size());
        assertEquals(51, done.get(0).id);

        // params.obj of event 51 holds the stored file's url.
        InputStream in = new URL((String) done.get(0).params.obj).openStream();
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            stored.write(buf, 0, n);
        }
        in.close();
        assertArrayEquals(bytes, stored.toByteArray());
    }
}
