/*
 * Stores a short byte clip on the server and grants storage write permission. It then opens the
 * video screen with the clip's server URL as an extra. The test waits until the player's path is a
 * file named after the media inside a folder under external storage. It then checks that this file
 * holds exactly the clip's bytes, which shows the screen saved the download and played the local
 * copy.
 */
package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.VideoViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Media;

/** A shared video is downloaded once into the Oorth folder and played from there. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {
    private final Social s = new Social();

    public VideoPlaybackTest() throws Exception {
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void videoIsCachedThenPlayed() throws Exception {
        byte[] clip = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3, 4};
        Media video = s.server.store.addMedia(clip, s.me.id);
        // Granted before the screen starts, since the screen writes the file to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("videoUrl", s.server.url() + "/media/" + video.name);
        VideoViewActivity screen = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();

        // The expected cache path: the media's name inside a folder under external storage.
        File cached = new File(Environment.getExternalStorageDirectory(), "Oorth/" + video.name);
        VideoView player = screen.findViewById(R.id.videoView);
        // Waits until the player's path is this file rather than the server URL.
        Social.until(() -> cached.getPath().equals(shadowOf(player).getVideoPath()));
        assertEquals(cached.getPath(), shadowOf(player).getVideoPath());
        // Byte-for-byte equality shows the file is the clip itself, not a partial or altered copy.
        assertArrayEquals(clip, Files.readAllBytes(cached.toPath()));
    }
}
