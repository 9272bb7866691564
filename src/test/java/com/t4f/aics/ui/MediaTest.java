/*
 * Covers the chat's media paths. A picture chosen through the image picker is uploaded to the stub
 * back end and shown in a bubble, and tapping it opens the pager preview. A file over the size
 * limit is refused with a toast. The video player and the photo preview load whatever their intent
 * extras name. The stub is started before each test and stopped after it, and pick chains the
 * chat, the picker and the platform's content chooser in the order in which each starts the next.
 */
package com.t4f.aics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.PlayerView;
import com.t4f.aics.AICSManager;
import com.t4f.aics.Host;
import com.t4f.aics.ui.activity.IMActivity;
import com.t4f.aics.ui.activity.ImageAndVideoPreviewActivity;
import com.t4f.aics.ui.activity.PhotoPreviewActivity;
import com.t4f.aics.ui.activity.VideoPlayerActivity;
import com.t4f.aics.utils.ResourceUtil;
import com.ypx.imagepicker.ImagePickerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import stub.AicsServer;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private final Application game = RuntimeEnvironment.getApplication();
    private AicsServer server;
    private IMActivity chat;
    private RecyclerView messages;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    /**
     * Writes a 40x30 ARGB PNG into the app cache under the given name and returns the file; a file
     * with the same name is overwritten.
     */
    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the chat, taps the picker button and answers the platform's picker with the file */
    private void pick(File file) {
        // The chat is built from the intent the SDK started and is used only once its input bar is
        // visible, because the picker button is part of that bar.
        AICSManager.openChat(game);
        chat = Robolectric.buildActivity(IMActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        messages = chat.findViewById("t4f_aics_im_message_recycler_view");
        Host.waitFor(() -> chat.findViewById("t4f_aics_im_message_input_layout").getVisibility() == View.VISIBLE);
        chat.findViewById("t4f_aics_im_img_pick").performClick();
        // The picker is built from the intent that the chat's picker button started.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // The picker forwards to the platform chooser with ACTION_GET_CONTENT, and the test
        // answers that request directly with a file URI, as a chooser would.
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // mTvNext confirms the selection and hands the chosen file back to the chat.
        picker.findViewById(ResourceUtil.getId(picker, "mTvNext")).performClick();
    }

    @Test
    public void aPickedPictureIsUploadedAndShownInABubble() throws Exception {
        File file = picture("shot.png");
        pick(file);
        // A picture goes out as a PIC frame listing the file's name and the URL it was uploaded
        // to.
        Host.waitFor(() -> server.received("PIC").size() == 1);

        JSONObject sent = server.received("PIC").get(0).getJSONArray("files").getJSONObject(0);
        assertEquals("shot.png", sent.getString("name"));
        // The stored upload has the same byte count as the PNG written by picture, so the whole
        // file reached the stub.
        assertEquals(file.length(), server.files.get(sent.getString("url").substring(server.url().length())).length);
        Host.waitFor(() -> messages.getLayoutManager().findViewByPosition(0) != null);
        View image = messages.getLayoutManager().findViewByPosition(0).findViewById(ResourceUtil.getId(chat, "t4f_aics_outcoming_message_img"));
        assertEquals(View.VISIBLE, image.getVisibility());
    }

    @Test
    public void tappingAPictureOpensThePreviewOnIt() throws Exception {
        pick(picture("shot.png"));
        Host.waitFor(() -> messages.getLayoutManager().findViewByPosition(0) != null);
        messages.getLayoutManager().findViewByPosition(0).findViewById(ResourceUtil.getId(chat, "t4f_aics_outcoming_message_img")).performClick();

        Intent intent = shadowOf(chat).getNextStartedActivity();
        ImageAndVideoPreviewActivity preview = Robolectric.buildActivity(ImageAndVideoPreviewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById("t4f_aics_image_video_viewpager");
        // Exactly one page, the tapped picture, is in the pager, and it is the one shown first.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        Host.waitFor(() -> preview.findViewById("t4f_aics_photo_preview") != null);
    }

    @Test
    public void aFileOverTheSizeLimitIsRefused() throws Exception {
        File big = new File(game.getCacheDir(), "huge.mp4");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 101 MiB is 105,906,176 bytes, which is just over the 100 MB limit of 104,857,600
            // bytes. setLength makes the file that size without writing data into it.
            file.setLength(101L * 1024 * 1024);
        }
        pick(big);
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Files over 100 MB are not sent", ShadowToast.getTextOfLatestToast());
        // No VIDEO frame has reached the stub by the time the refusal toast shows.
        assertTrue(server.received("VIDEO").isEmpty());
    }

    @Test
    public void theVideoPlayerPreparesTheUrlsVideo() {
        String url = server.url() + "/files/clip.mp4";
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(game, VideoPlayerActivity.class).putExtra("video_url", url)).setup().get();
        ViewGroup root = player.findViewById("t4f_aics_video_player_root_layout");
        PlayerView view = (PlayerView) root.getChildAt(0);
        // The player's current media item points at the URL from the video_url extra.
        assertEquals(url, view.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        // the back end has no such file: the error layout offers the way back
        Host.waitFor(() -> player.findViewById("t4f_aics_video_player_error_back").isShown());
    }

    @Test
    public void thePhotoPreviewLoadsItsImage() throws Exception {
        File file = picture("form.png");
        // The image_url extra may be a local file path rather than a web address.
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class,
                new Intent(game, PhotoPreviewActivity.class).putExtra("image_url", file.getAbsolutePath())).setup().get();
        ImageView image = preview.findViewById("t4f_aics_photo_preview");
        Host.waitFor(() -> image.getDrawable() != null);
        // Once the drawable is set, the progress bar is hidden.
        assertEquals(View.GONE, preview.findViewById("t4f_aics_photo_preview_progress_bar").getVisibility());
        preview.findViewById("t4f_aics_photo_preview_back_layout").performClick();
        assertTrue(preview.isFinishing());
        // Tapping back finishes the screen but leaves the loaded drawable in place.
        assertNotNull(image.getDrawable());
    }
}
