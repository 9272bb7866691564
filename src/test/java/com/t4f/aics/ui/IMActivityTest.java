/*
 * Drives the customer-service chat screen end to end under Robolectric against a stub back end.
 * Each test starts the stub through Host, opens the chat the way the game does, then either acts
 * on the screen or has the stub push an agent message. It checks both the bubbles the adapter
 * renders and the frames the stub received. The helpers read the chat activity and message list
 * from fields that openChat sets, so they work only after the chat has been opened. Host.stop runs
 * after every test.
 */
package com.t4f.aics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.t4f.aics.AICSManager;
import com.t4f.aics.Host;
import com.t4f.aics.thirdtool.ratingbar.BaseRatingBar;
import com.t4f.aics.ui.activity.FAQDetailActivity;
import com.t4f.aics.ui.activity.IMActivity;
import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ResourceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.AicsServer;

@RunWith(RobolectricTestRunner.class)
public class IMActivityTest {
    /**
     * The Robolectric application stands in for the game, both as the context handed to
     * AICSManager and as the place where started activities are recorded.
     */
    private final Application game = RuntimeEnvironment.getApplication();
    private AicsServer server;
    private IMActivity chat;
    private RecyclerView messages;
    /**
     * Collects every unread count the SDK reports through the game listener that openChat
     * installs; the read-receipt test looks for a 0 here.
     */
    private final List<Integer> unreadCounts = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    /** The chat opened as the game opens it, once its history has arrived */
    private void openChat() {
        // The listener is set before the chat opens, so counts reported while the chat loads are
        // collected as well.
        ConstantUtil.gameUnreadMessageCountListener = unreadCounts::add;
        // The SDK only asks the platform to start the chat; Robolectric records the intent instead
        // of launching it, so the next line builds the activity from that intent.
        AICSManager.openChat(game);
        chat = Robolectric.buildActivity(IMActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        messages = chat.findViewById("t4f_aics_im_message_recycler_view");
        // Returns once the input bar is visible, which the tests take as the history having been
        // loaded; any later item count is measured from that point.
        Host.waitFor(() -> chat.findViewById("t4f_aics_im_message_input_layout").getVisibility() == View.VISIBLE);
    }

    /**
     * Creates and binds a detached view holder for the given position, so any adapter item can be
     * read whether or not the RecyclerView has laid it out; the position must be inside
     * 0..itemCount-1.
     */
    private View bubble(int position) {
        RecyclerView.Adapter adapter = messages.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(messages, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Looks up the view with the given id inside the newest bubble, at position itemCount-1, so at
     * least one message must already be in the list.
     */
    private View last(String id) {
        return bubble(messages.getAdapter().getItemCount() - 1).findViewById(ResourceUtil.getId(chat, id));
    }

    private void send(String text) {
        ((EditText) chat.findViewById("t4f_aics_im_message_input")).setText(text);
        chat.findViewById("t4f_aics_im_message_send").performClick();
    }

    /**
     * Fires the first ClickableSpan in the text, as a tap on a link would; the text must be
     * Spanned and hold at least one span, or the cast or the [0] index throws.
     */
    private void clickLink(TextView content) {
        Spanned text = (Spanned) content.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
    }

    @Test
    public void theHistoryShowsWithTheInputAndPullingDownLoadsOlderMessages() throws Exception {
        // startBackEnd is used here instead of start so the 22 messages can be queued in the stub
        // before AICSManager.init connects.
        server = Host.startBackEnd();
        // The brief sleep keeps the 22 sends apart in time; the assertions below rely on Message 1
        // being the oldest and Message 22 the newest.
        for (int i = 1; i <= 22; i++) {
            server.sendAgentMessage("Message " + i, "CHAT_MESSAGE");
            Thread.sleep(2);
        }
        AICSManager.init(game, false, "demo-game", "device-1", "token-1", "1.0", "en", "player-1", "", null, "",
                server.url(), null, null, null);
        Host.waitForChat();
        openChat();

        // The first page holds 20 of the 22 messages, the newest ones, so the last bubble reads
        // Message 22.
        Host.waitFor(() -> messages.getAdapter().getItemCount() == 20);
        assertEquals("Message 22", ((TextView) last("t4f_aics_incoming_message_content")).getText().toString().trim());
        ((RefreshLayout) chat.findViewById("t4f_aics_refresh_layout")).autoRefresh();
        // Pulling down adds the remaining 2 older messages, 20 + 2 = 22, and they go in at the
        // top, so position 0 becomes Message 1.
        Host.waitFor(() -> messages.getAdapter().getItemCount() == 22);
        assertEquals("Message 1", ((TextView) bubble(0).findViewById(ResourceUtil.getId(chat, "t4f_aics_incoming_message_content"))).getText().toString().trim());
    }

    @Test
    public void aSentTextReachesTheBackEndAndTurnsSent() throws Exception {
        server = Host.start();
        openChat();
        // A whitespace-only text is sent first; the later checks of exactly one CHAT_MESSAGE frame
        // and one list item show that it is neither sent nor shown.
        send("   ");
        send("Hi there");
        Host.waitFor(() -> server.received("CHAT_MESSAGE").size() == 1);
        // The progress mark on the newest bubble disappears once the back end has confirmed the
        // send.
        Host.waitFor(() -> last("t4f_aics_outcoming_message_send_progress").getVisibility() == View.GONE);

        assertEquals("Hi there", server.received("CHAT_MESSAGE").get(0).getString("content"));
        assertEquals(View.GONE, last("t4f_aics_outcoming_message_send_fail").getVisibility());
        assertEquals(1, messages.getAdapter().getItemCount());
    }

    @Test
    public void aSendWhileTheBackEndIsDownShowsTheFailureMarkAndResendingWorks() throws Exception {
        server = Host.start();
        openChat();
        server.stop();
        // The send below must happen while the socket is closed, so the test first waits for the
        // client to notice that the stub has stopped.
        Host.waitFor(() -> !ConstantUtil.webSocketService.client.isOpen());
        send("Anyone there?");
        Host.waitFor(() -> last("t4f_aics_outcoming_message_send_fail").getVisibility() == View.VISIBLE);

        // A new stub is started on the old port, which is taken from the end of the URL:
        // everything up to the last colon is removed, so a URL ending in ":8080" gives 8080. It is
        // stored in Host.server as well as in the local field.
        Host.server = new AicsServer(Integer.parseInt(server.url().replaceAll(".*:", "")), "stubs/server/data.json");
        server = Host.server;
        // Each check that still finds the socket closed taps the failure mark again; the condition
        // holds as soon as the client has reconnected.
        Host.waitFor(() -> {
            if (!ConstantUtil.webSocketService.client.isOpen()) {
                last("t4f_aics_outcoming_message_send_fail").performClick();
            }
            return ConstantUtil.webSocketService.client.isOpen();
        });
        // This tap resends over the open socket, and the stub should receive exactly one
        // CHAT_MESSAGE.
        last("t4f_aics_outcoming_message_send_fail").performClick();
        Host.waitFor(() -> server.received("CHAT_MESSAGE").size() == 1);
        Host.waitFor(() -> last("t4f_aics_outcoming_message_send_fail").getVisibility() == View.GONE
                && last("t4f_aics_outcoming_message_send_progress").getVisibility() == View.GONE);
        // After the resend the list still holds one item, so the failed bubble is reused and no
        // second bubble is added.
        assertEquals(1, messages.getAdapter().getItemCount());
    }

    @Test
    public void theAgentsMessageShowsAndTheChatIsMarkedRead() throws Exception {
        server = Host.start();
        openChat();
        server.sendAgentMessage("How can I help?", "CHAT_MESSAGE");

        Host.waitFor(() -> messages.getAdapter().getItemCount() == 1);
        assertEquals("How can I help?", ((TextView) last("t4f_aics_incoming_message_content")).getText().toString().trim());
        // The read state is checked on the stub's stored copy of the agent message, the first
        // entry in its history.
        Host.waitFor(() -> server.history.get(0).optBoolean("is_read"));
        assertTrue(unreadCounts.contains(0));
    }

    @Test
    public void anEmojiIsInsertedAsATokenSentAndShownAsItsImage() throws Exception {
        server = Host.start();
        openChat();
        chat.findViewById("t4f_aics_im_message_emoji").performClick();
        GridView emoji = chat.findViewById("t4f_aics_im_emoji_grid_view");
        // Picks the first cell of the emoji grid, which inserts the "[cry]" token into the input
        // with an ImageSpan over it.
        emoji.performItemClick(emoji.getAdapter().getView(0, null, emoji), 0, 0);
        EditText input = chat.findViewById("t4f_aics_im_message_input");
        assertEquals("[cry]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

        chat.findViewById("t4f_aics_im_message_send").performClick();
        Host.waitFor(() -> server.received("CHAT_MESSAGE").size() == 1);
        // The back end receives the plain token text, while the sent bubble shows it again as a
        // single ImageSpan.
        assertEquals("[cry]", server.received("CHAT_MESSAGE").get(0).getString("content"));
        Spanned shown = (Spanned) ((TextView) last("t4f_aics_outcoming_message_content")).getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
    }

    @Test
    public void aRatingFromTheAgentsRequestReachesTheBackEnd() throws Exception {
        server = Host.start();
        openChat();
        server.sendAgentMessage("go_to_evaluate", "RATING_REQUEST");
        Host.waitFor(() -> messages.getAdapter().getItemCount() == 1);
        // A RATING_REQUEST message carries a link; tapping it opens the rating dialog that is read
        // below through ShadowDialog.
        clickLink((TextView) last("t4f_aics_incoming_message_content"));

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // three stars have no content config of their own
        ((BaseRatingBar) dialog.findViewById(ResourceUtil.getId(chat, "t4f_aics_rating_bar"))).setRating(3);
        ((TextView) dialog.findViewById(ResourceUtil.getId(chat, "t4f_aics_evaluate_dialog_edittext"))).setText("Quick");
        dialog.findViewById(ResourceUtil.getId(chat, "t4f_aics_evaluate_dialog_submit")).performClick();
        Host.waitFor(() -> server.received("RATING_SCORE").size() == 1);
        // The score sits in a nested "rating" object of the RATING_SCORE frame and should match
        // the 3 stars set on the bar.
        JSONObject rating = server.received("RATING_SCORE").get(0).getJSONObject("rating");
        assertEquals(3, rating.getInt("ratingScore"));
    }

    @Test
    public void aChatThatCannotGoOnForcesTheRatingFirst() throws Exception {
        server = Host.start();
        server.setCanChat(false);
        // openChat is not used here because it waits for the input bar, which stays hidden while
        // the stub refuses chatting.
        AICSManager.openChat(game);
        chat = Robolectric.buildActivity(IMActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // While the forced-rating dialog is showing, the input bar must not be visible.
        assertTrue(chat.findViewById("t4f_aics_im_message_input_layout").getVisibility() != View.VISIBLE);

        // The right button of the tips dialog leads to the rating dialog, which the next wait
        // looks up by its submit button.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(chat, "t4f_dialog_tips_right_button")).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(chat, "t4f_aics_evaluate_dialog_submit")) != null);
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(chat, "t4f_aics_evaluate_dialog_submit")).performClick();
        Host.waitFor(() -> chat.findViewById("t4f_aics_im_message_input_layout").getVisibility() == View.VISIBLE);
        // The rating is submitted with no stars or text set, and it is still sent exactly once,
        // after which the input bar shows again.
        assertEquals(1, server.received("RATING_SCORE").size());
    }

    @Test
    public void aLinkOpensItsScreenAndMessagesFromMeanwhileMergeBack() throws Exception {
        server = Host.start();
        openChat();
        // The link uses the aics scheme with a detail target, which the chat opens as an FAQ
        // detail screen.
        server.sendAgentMessage("See <a href=\"aics://detail?id=bind\">this answer</a>", "CHAT_MESSAGE");
        Host.waitFor(() -> messages.getAdapter().getItemCount() == 1);
        clickLink((TextView) last("t4f_aics_incoming_message_content"));

        // The detail screen is started for a result, so the test reads it from the chat's own
        // shadow rather than the application's.
        ShadowActivity.IntentForResult opened = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(FAQDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(10001, opened.requestCode);
        FAQDetailActivity detail = Robolectric.buildActivity(FAQDetailActivity.class, opened.intent).setup().get();
        server.sendAgentMessage("Did that help?", "CHAT_MESSAGE");
        // A message that arrives while the detail screen is in front goes to
        // ConstantUtil.tmpStashMessageList instead of the list, and the test waits until it is
        // stashed there.
        Host.waitFor(() -> !ConstantUtil.tmpStashMessageList.isEmpty());
        detail.onBackPressed();
        // Robolectric does not hand results back by itself, so the detail screen's result is
        // passed to the chat by hand.
        shadowOf(chat).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());

        // Once the result comes back, the stashed message is merged into the list: 1 + 1 = 2
        // items, with the newer one last.
        Host.waitFor(() -> messages.getAdapter().getItemCount() == 2);
        assertEquals("Did that help?", ((TextView) last("t4f_aics_incoming_message_content")).getText().toString().trim());
    }

    @Test
    public void copyPutsTheMessageOnTheClipboard() throws Exception {
        server = Host.start();
        openChat();
        server.sendAgentMessage("Your order is on its way", "CHAT_MESSAGE");
        Host.waitFor(() -> messages.getAdapter().getItemCount() == 1);
        // Unlike the other tests, this one uses the row the layout manager has actually laid out,
        // not a detached bubble, and waits until position 0 exists.
        Host.waitFor(() -> messages.getLayoutManager().findViewByPosition(0) != null);
        TextView content = messages.getLayoutManager().findViewByPosition(0).findViewById(ResourceUtil.getId(chat, "t4f_aics_incoming_message_content"));
        content.performLongClick();
        Host.waitFor(() -> shadowOf(game).getLatestPopupWindow() != null);

        // The long press shows a popup whose content view holds a group of actions; the copy
        // action is the first child of that group.
        ViewGroup items = (ViewGroup) ((ViewGroup) shadowOf(game).getLatestPopupWindow().getContentView()).getChildAt(0);
        items.getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Your order is on its way", clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());
    }

    @Test
    public void theGamesLogIsUploadedWhenTheAgentAsksForIt() throws Exception {
        server = Host.start();
        // The log file is written before the chat opens, and its path goes into
        // ConstantUtil.InitParams.logFilePath, where the upload reads it from.
        File log = File.createTempFile("game", ".log");
        Files.write(log.toPath(), "level loaded\n".getBytes());
        ConstantUtil.InitParams.logFilePath = log.getAbsolutePath();
        openChat();
        server.sendAgentMessage("go_to_upload_client_log", "CLIENT_APP_LOG_REQUEST");
        Host.waitFor(() -> messages.getAdapter().getItemCount() == 1);
        clickLink((TextView) last("t4f_aics_incoming_message_content"));

        Host.waitFor(() -> server.received("CLIENT_TYPE_LOG_FILE_UPLOAD").size() == 1);
        String url = server.received("CLIENT_TYPE_LOG_FILE_UPLOAD").get(0).getJSONArray("files").getJSONObject(0).getString("urlCn");
        // The stub stores each upload under its URL with the server's base address stripped off,
        // so that remainder is the key into server.files.
        assertEquals("level loaded\n", new String(server.files.get(url.substring(server.url().length()))));
    }
}
