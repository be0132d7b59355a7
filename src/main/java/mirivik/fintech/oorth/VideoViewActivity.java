/*
 * Plays a video named by the "videoUrl" extra, either straight from a local path or from a copy
 * saved in an "Oorth" folder on external storage. onCreate chooses the source: a value without
 * "http" is played directly, a URL whose file name already exists in that folder is played from
 * the saved copy, and anything else goes to DownloadVideoTask. The task saves the file on a
 * background thread, sets videoPath and then calls playVideo on the main thread. The shared
 * playbackFailed flag is written by onCreate, the player listeners, the task and the retry button,
 * and it decides whether the progress/retry layout stays visible and whether finishing playback
 * closes the screen.
 */
package mirivik.fintech.oorth;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;

public class VideoViewActivity extends ActivityBase {

	private VideoView videoView;
	private String videoUrl;
	/**
	 * Path handed to the VideoView. onCreate sets it for local or already saved files, and the
	 * download task sets it before writing the file.
	 */
	private String videoPath;
	private TextView progressText;
	private LinearLayout progressLayout;
	private Button retryButton;
	private ImageView triDotImage;
	/**
	 * Reset to false by the retry button and set to true by setup exceptions or player errors. It
	 * is read by the completion listener.
	 */
	private boolean playbackFailed = false;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		App.getInstance().setCurrentActivity(VideoViewActivity.class);
		setContentView(R.layout.activity_video_view);

		videoView = findViewById(R.id.videoView);
		progressText = findViewById(R.id.tvMengunduh);
		progressLayout = findViewById(R.id.layoutProgress);
		retryButton = findViewById(R.id.btnRetry);
		triDotImage = findViewById(R.id.imgTriDot);

		Glide.with(VideoViewActivity.this).load(R.drawable.tri_dot_blue).into(triDotImage);

		videoUrl = getIntent().getStringExtra("videoUrl");

		// Set up the action bar.

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setElevation(0f);
		getSupportActionBar().setTitle("");

		// Asks for WRITE_EXTERNAL_STORAGE with request code 1 (both branches send the same
		// request). The request is asynchronous, so onCreate goes on to create the folder and
		// start any download without waiting for the answer.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						1);

			} else {

				// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						1);
			}
		}

		// DownloadVideoTask and the retry button build this same folder path, so all three refer
		// to the same cache location.
		File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth");
		if (!dir.exists()) dir.mkdir();

		String file_name = videoUrl == null ? "" : videoUrl.substring(videoUrl.lastIndexOf('/')+1)
				.split("\\?")[0]
				.split("#")[0];

		File local_path = new File(dir.getPath() + "/"+file_name);

		// Any non-empty value that does not contain "http", in any letter case, is taken as a
		// local file path and played without downloading or caching.
		if(videoUrl!=null && videoUrl.length()>0 && !videoUrl.toLowerCase().contains("http"))
		{
			videoPath = new File(videoUrl).getPath();
			try
			{
				playbackFailed = playVideo();
				playbackFailed = false;
			}
			catch (Exception e)
			{
				playbackFailed = true;
				e.printStackTrace();
			}
			// For local files the progress layout is hidden at once. A later playback error shows
			// it again through the error listener in playVideo.
			progressLayout.setVisibility(View.GONE);

		}
		else{
			// Downloads only when no file with this name is in the folder. Otherwise the saved
			// copy is reused with no network access.
			if (!local_path.isFile() && !local_path.exists()){

				new DownloadVideoTask().execute(videoUrl);

			}else {
				videoPath = local_path.getPath();

				try
				{
					playbackFailed = false;
					playbackFailed = playVideo();
				}
				catch (Exception e)
				{
					playbackFailed = true;
					e.printStackTrace();
				}

				// Shows the retry button when player setup reported a failure on the cached file.
				if(playbackFailed){
					progressLayout.setVisibility(View.VISIBLE);
					retryButton.setVisibility(View.VISIBLE);
				}
				else{
					progressLayout.setVisibility(View.GONE);
				}
			}
		}



		// Retry deletes the saved copy with the current file name and then starts a new download,
		// so the next playback uses newly fetched bytes instead of the old file.
		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					String file_name = videoUrl.substring(videoUrl.lastIndexOf('/') + 1)
							.split("\\?")[0]
							.split("#")[0];
					File local_path = new File(dir.getPath() + "/" + file_name);
					if (local_path.isFile() && local_path.exists())
						local_path.delete();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				new DownloadVideoTask().execute(videoUrl);
				// Clearing the flag lets a successful replay finish the activity when it
				// completes.
				playbackFailed = false;
				retryButton.setVisibility(View.GONE);
			}

		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Attaches a MediaController and listeners to the VideoView for videoPath and returns the
	 * current playbackFailed value. Preparation happens asynchronously, so the return value
	 * reflects only setup exceptions or a failure flagged earlier. Errors during playback arrive
	 * later through the error listener.
	 */
	public boolean playVideo() {

		try {

			MediaController mediaController = new MediaController(VideoViewActivity.this);
			mediaController.setAnchorView(videoView);
			videoView.setMediaController(mediaController);

			videoView.setVideoPath(videoPath);
			videoView.requestFocus();
			// Playback starts only after the player reports it is prepared, not when setVideoPath
			// is called.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					videoView.start();
				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {

					// A player error shows the progress layout with the retry button and flags the
					// failure.
					progressLayout.setVisibility(View.VISIBLE);
					retryButton.setVisibility(View.VISIBLE);
					playbackFailed = true;
					return false;
				}
			});
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Because the error listener sets playbackFailed, playback that ends after an
					// error does not close the screen. A clean run to the end finishes the
					// activity.
					if (!playbackFailed)
						finish();
				}
			});
		} catch (Exception e) {
			playbackFailed = true;
			String ss = e.getMessage();
			e.printStackTrace();
		}
		return playbackFailed;
	}

	/**
	 * Downloads params[0] into the Oorth folder and publishes percentage progress, then hands over
	 * to playVideo. Exceptions are not thrown; they set failed.
	 */
	class DownloadVideoTask extends AsyncTask<String, String, String> {

		private boolean failed = false;
		int contentLength = 0;

		@Override
		protected String doInBackground(String... params) {
			InputStream input = null;
			OutputStream output = null;
			URLConnection connect = null;
			File outFile = null;
			try {

				URL url = new URL(params[0]);
				// This instrumented connection supplies only the content length. The bytes are
				// read from a second stream opened on the same URL below.
				connect = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

				connect.connect();
				// getting file length
				contentLength = connect.getContentLength();

				// input stream to read file - with 8k buffer
				input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url),
						1024 * 8);
				// getFile() includes the path and query, so the name is trimmed exactly as
				// onCreate does it. This keeps the saved file's name the same as the one onCreate
				// and retry look up.
				String fileName = url.getFile();

				File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth");

				if (!dir.exists())
					dir.mkdir();

				String file_name = fileName.substring(fileName.lastIndexOf('/') + 1)
						.split("\\?")[0]
						.split("#")[0];

				output = new FileOutputStream(
						dir.getPath() + "/" + file_name);
				outFile = new File(dir.getPath() + "/" + file_name);

				// videoPath is set before the bytes are written, so onPostExecute plays this file.
				videoPath = dir.getPath() + "/" + file_name;

				byte data[] = new byte[1024];

				long total = 0;

				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					if (contentLength > 0)
						publishProgress("" + (int) ((total * 100) / contentLength));
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

			} catch (Exception e) {
				// The flag stays set for onPostExecute, which then shows the retry button.
				failed = true;
				String ss = e.getMessage();
			} finally {
				try { if (output != null) output.close(); } catch (Exception e) { }
				try { if (input != null) input.close(); } catch (Exception e) { }
				if (connect instanceof HttpURLConnection)
					((HttpURLConnection) connect).disconnect();
				if (failed && outFile != null)
					outFile.delete();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			// Uses the non-short-circuit |, so playVideo always runs, even after a failed
			// download. Retry is shown if either playVideo or the download reports failure.
			if (playVideo() | failed) {

				progressLayout.setVisibility(View.VISIBLE);
				retryButton.setVisibility(View.VISIBLE);
			} else
				progressLayout.setVisibility(View.GONE);

			super.onPostExecute(file_url);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// setting progress percentage
			progressText.setText(Arrays.toString(values).replace('[', ' ').replace(']', ' ')
			+ "%");
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the download: shows progress and hides retry so it
			// cannot be pressed during the transfer.
			progressLayout.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.GONE);
			super.onPreExecute();
		}

	}

}
