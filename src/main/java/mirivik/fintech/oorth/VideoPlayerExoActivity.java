package mirivik.fintech.oorth;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.app.App;

/**
 * Streams the video named by the "videoUrl" extra full screen, with the standard play/seek
 * controls; a spinner shows until it can play. Unlike VideoViewActivity nothing is saved.
 */
public class VideoPlayerExoActivity extends AppCompatActivity {

    private VideoView videoView;
    private ProgressBar progressBar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_exo);
        videoView = (VideoView) findViewById(R.id.videoView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        String videoUrl = getIntent().getStringExtra("videoUrl");
        if (videoUrl == null || videoUrl.isEmpty()) {
            Toast.makeText(this, getString(R.string.video_tidak_dapat_diputar), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(VideoPlayerExoActivity.this, getString(R.string.video_tidak_dapat_diputar), Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // A server address goes through the app's server setting; a local path plays as it is.
        videoView.setVideoURI(Uri.parse(videoUrl.contains("://") ? App.serverUrl(videoUrl) : videoUrl));
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }
}
