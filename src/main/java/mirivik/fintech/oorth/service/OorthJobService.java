/*
 * The upload job (JobScheduler id 1000) that the post editor, the feed's retry button and the boot
 * receiver schedule. It watches the posts saved locally and not yet sent (postState -1, oldest
 * first) and hands them one at a time to PostUploader, which uploads the video and images and then
 * creates or edits the post; a sent post leaves the list, which starts the next one. The job ends
 * when no post is waiting.
 */
package mirivik.fintech.oorth.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import mirivik.fintech.oorth.db.room.repository.FeedRepository;
import mirivik.fintech.oorth.model.ShareContent;

public class OorthJobService extends JobService {

    private LiveData<List<ShareContent>> pendingPosts;
    private Observer<List<ShareContent>> observer;
    private PostUploader uploader;

    @Override
    public boolean onStartJob(final JobParameters params) {
        FeedRepository postStore = new FeedRepository(getApplication(), true);
        uploader = new PostUploader(getApplicationContext(), postStore);
        uploader.saveProcessedFeedId(0);
        pendingPosts = postStore.getFeedsSpecial();
        observer = new Observer<List<ShareContent>>() {
            @Override
            public void onChanged(List<ShareContent> posts) {
                if (posts == null || posts.isEmpty()) {
                    pendingPosts.removeObserver(this);
                    jobFinished(params, false);
                    return;
                }
                ShareContent post = posts.get(0);
                // The post already being sent keeps its place in the list until PostUploader is
                // done with it.
                if (uploader.getProcessedFeedId() == post.getId()) {
                    return;
                }
                uploader.saveProcessedFeedId(post.getId());
                uploader.uploadVideo(post);
            }
        };
        pendingPosts.observeForever(observer);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (pendingPosts != null && observer != null) {
            pendingPosts.removeObserver(observer);
        }
        return true;
    }
}
