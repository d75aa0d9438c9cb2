/*
 * Robolectric tests of the live-room screen PlayingActivity against the stub server. start opens a
 * room by rid and waits for its data, except for rid 9, which the stub has no room for. Player
 * commands are checked by counting exact lines logged under the LZFFmpeg tag, so each assertion on
 * sent pins the command text the activity produces. Login is set by writing the preference keys
 * the app reads. idle advances the paused main looper's clock to fire delayed tasks such as tab
 * changes, popup timeouts and the rose refill.
 */
package com.lormedex.feizao.activities;

import static android.os.Looper.getMainLooper;
import static com.lormedex.feizao.StubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.StubServer;
import com.sytadex.lib.network.HttpSession;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PlayingActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private ActivityController<PlayingActivity> controller;
    private PlayingActivity a;

    @After
    public void destroy() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private PlayingActivity start(String rid) {
        HashMap<String, String> info = new HashMap<>();
        info.put("rid", rid);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayingActivity.class).putExtra("room_info", info);
        controller = Robolectric.buildActivity(PlayingActivity.class, i).setup();
        a = controller.get();
        // Room 9 never gets roomData, so waiting for it would time out.
        if (!rid.equals("9")) await(() -> a.roomData != null);
        return a;
    }

    private static void login() {
        Context app = RuntimeEnvironment.getApplication();
        // Same keys MainActivityTest uses, plus user id 1.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("logged", "1").commit();
        app.getSharedPreferences("user", 0).edit().putString("id", "1").commit();
    }

    private static int sent(String msg) {
        int n = 0;
        // Counts exact matches only, so a changed argument or a changed spacing gives 0.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("LZFFmpeg")) if (l.msg.equals(msg)) n++;
        return n;
    }

    private static String loginAsked() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when the latest dialog is not showing, so a test can tell no prompt from a
        // prompt.
        return d.isShowing() ? shadowOf(d).getMessage().toString() : null;
    }

    private static void idle(long ms) {
        // Advances the looper's clock by ms and runs every task due by then; idle(0) runs only
        // what is already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private String text(int id) {
        return text(a.findViewById(id));
    }

    private View view(int id) {
        return a.findViewById(id);
    }

    private static int res(ImageView v) {
        // The resource id the drawable was created from, used to tell selected states from normal
        // ones.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openLoadsRoomAndStartsStream() {
        start("1");
        assertEquals("101", a.anchorInfo.get("id"));
        // The fan count comes from roomData, while the viewer count 42 is what the stub reports
        // for this room.
        assertEquals(a.roomData.get("fans"), text(a.followCountText));
        assertEquals("42", text(a.peopleCountText));
        assertEquals("1".equals(a.roomData.get("followed")) ? "已关注" : "关注", text(a.followButton));
        StringBuilder names = new StringBuilder();
        // The fourteen gift names in cell order; index 13 is the last cell, priced 10000.
        for (TextView t : a.giftNames) names.append(t.getText());
        assertEquals("玫瑰棒棒糖巧克力冰淇淋啤酒蛋糕香水钻戒皇冠跑车游艇飞机城堡火箭", names.toString());
        assertEquals("10000", text(a.giftPrices[13]));
        String cookie = HttpSession.getInstance(a).getCookie("PHPSESSID");
        // The session cookie must come from the server and differ from the literal xxx.
        assertTrue(cookie != null && !cookie.equals("xxx"));
        // The stream start is logged once, with the room's rtmp url and the session cookie passed
        // as a connection parameter.
        assertEquals(1, sent("startMainThread rtmp://localhost:1935/videochat/room_1/chat live=1 timeout=0 conn=S:"
                + cookie + " conn=N:-1 conn=N:1"));
    }

    @Test
    public void unknownRoomShowsError() {
        start("9");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("房间不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsByTapOrSwipe() {
        start("2");
        ImageView chat = (ImageView) view(R.id.playing_iv_chat_tab), viewers = (ImageView) view(R.id.playing_iv_viewers_tab);
        viewers.performClick();
        // 300 ms lets the page change settle before the tab drawables are checked.
        idle(300);
        assertEquals(R.drawable.bg_tab_viewers_selected, res(viewers));
        assertEquals(R.drawable.bg_tab_chat, res(chat));
        assertEquals(View.GONE, view(R.id.playing_ll_edt_input).getVisibility());
        ((ViewPager) view(R.id.playing_vp_bottom)).setCurrentItem(0);
        // After a direct page change the tabs and the input bar must update the same way as after
        // a tap.
        idle(300);
        assertEquals(R.drawable.bg_tab_chat_selected, res(chat));
        assertEquals(R.drawable.bg_tab_viewers, res(viewers));
        assertEquals(View.VISIBLE, view(R.id.playing_ll_edt_input).getVisibility());
    }

    @Test
    public void chatSendsWhenLoggedIn() {
        start("2");
        EditText input = (EditText) view(R.id.playing_et_msg_content);
        view(R.id.playing_btn_send_msg).performClick();
        // Without login the send button only prompts.
        assertEquals("在公聊大厅发言需要登录，请登录", loginAsked());
        login();
        input.setText("你好");
        view(R.id.playing_btn_send_msg).performClick();
        // Once logged in, the message is sent once and the input is cleared.
        assertEquals(1, sent("sendMsg 0 你好 false"));
        assertEquals("", input.getText().toString());
        input.setText("abc");
        view(R.id.playing_iv_clear_msg_content).performClick();
        assertEquals("", input.getText().toString());
    }

    @Test
    public void emotionsAppendDeleteAndClear() {
        start("2");
        GridView grid = (GridView) view(R.id.playing_gv_eomotions);
        EditText input = (EditText) view(R.id.playing_et_msg_content);
        view(R.id.playing_iv_emotion).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        input.requestFocus();
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertEquals("{花}{笑}", input.getText().toString());
        int del = grid.getCount() - 1;
        // The last cell deletes a whole emotion token, so {花}{笑} becomes {花} rather than losing
        // one character.
        grid.performItemClick(null, del, del);
        assertEquals("{花}", input.getText().toString());
        // Long-pressing the delete cell clears the whole input.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, del, del);
        assertEquals("", input.getText().toString());
        view(R.id.playing_iv_emotion).performClick();
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void giftsPickAndSend() {
        start("1");
        // The gift button toggles the gift panel and the text input bar into opposite states.
        view(R.id.playing_rl_gift).performClick();
        assertEquals(View.VISIBLE, view(R.id.SendGifts).getVisibility());
        assertEquals(View.GONE, view(R.id.playing_ll_edt_input).getVisibility());
        view(R.id.playing_rl_gift).performClick();
        assertEquals(View.GONE, view(R.id.SendGifts).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.playing_ll_edt_input).getVisibility());
        view(R.id.playing_rl_gift).performClick();
        ((ViewPager) view(R.id.playing_gifts_bottom_pager)).setCurrentItem(2);
        // Page index 2 lights dot_3 and dims dot_1; the dots are numbered from 1.
        assertEquals(R.drawable.dot_normal, shadowOf(view(R.id.dot_1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.dot_focused, shadowOf(view(R.id.dot_3).getBackground()).getCreatedFromResId());
        View send = view(R.id.playing_gifts_bottom_btn_send);
        send.performClick();
        assertEquals("赠送礼物需要登录，请登录", loginAsked());
        login();
        // Logged in but with no gift picked, send only shows a toast.
        send.performClick();
        assertEquals("请选择要赠送的礼物", ShadowToast.getTextOfLatestToast());
        // Cell ll_5 maps to giftIcons[4]; selecting it gives it the selected background and leaves
        // the others plain.
        a.giftIcons[4].getRootView().findViewById(R.id.gifts_bottom_info_ll_5).performClick();
        assertEquals(R.drawable.bg_gift_selected, shadowOf(a.giftIcons[4].getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_gift, shadowOf(a.giftIcons[0].getBackground()).getCreatedFromResId());
        EditText count = (EditText) view(R.id.playing_gifts_bottom_edt_input_num);
        assertEquals("1", count.getText().toString());
        count.performClick();
        ListView counts = (ListView) view(R.id.send_gifts_num_lv);
        assertEquals(View.VISIBLE, counts.getVisibility());
        // Row 4 of the count list holds 188; choosing it fills the field and hides the list.
        counts.performItemClick(counts.getAdapter().getView(4, null, counts), 4, 4);
        assertEquals("188", count.getText().toString());
        assertEquals(View.GONE, counts.getVisibility());
        send.performClick();
        // The command carries anchor id 101, gift number 5 for the fifth cell, and count 188.
        assertEquals(1, sent("sendGift 101 5 188"));
    }

    @Test
    public void giftResultShowsPopupOrError() {
        start("2");
        // Code 0 is success: a popup names the sender and the count, and a line is added to the
        // chat.
        a.onGiftSendResult(0, 5, 3, 0, 0, "阿明", "莉莉", "啤酒", "", "", "");
        idle(0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("3个", text(popup.getContentView().findViewById(R.id.pop_sendgift_tv_comunt)));
        assertEquals("阿明", text(popup.getContentView().findViewById(R.id.pop_sendgift_tv_username)));
        ListView chat = (ListView) view(R.id.chat_lv_msgs);
        assertEquals("阿明 送出 3个啤酒", chat.getAdapter().getItem(chat.getCount() - 1));
        // The popup closes by itself within 3000 ms.
        idle(3000);
        assertFalse(popup.isShowing());
        String[] errors = {"该用户不在聊天室", "验证登录失败，请重新登录", "获取用户数据失败", "泡泡币不足，请充值", "发送礼物失败"};
        // Codes 200 to 204 map in order onto the errors array; e.g. 203 gives errors[3] and is the
        // only code that also opens RechargeActivity.
        for (int code = 200; code <= 204; code++) {
            a.onGiftSendResult(code, 5, 3, 0, 0, "阿明", "莉莉", "啤酒", "", "", "");
            idle(0);
            assertEquals(errors[code - 200], ShadowToast.getTextOfLatestToast());
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(code == 203, next != null && next.getComponent().getClassName().equals(RechargeActivity.class.getName()));
        }
    }

    @Test
    public void roseSendsOncePerRefill() {
        login();
        start("2");
        String rose = "sendMsg 0 {花} false";
        View ring = a.giftIcons[0].getRootView().findViewById(R.id.gifts_bottom_info_iv_progress);
        // Tapping the progress ring sends the rose as the chat message {花} and drops the count to
        // 0.
        ring.performClick();
        assertEquals(1, sent(rose));
        assertEquals("0", text(a.roseCountText));
        // A second tap before the refill shows a toast and sends nothing.
        ring.performClick();
        assertEquals("玫瑰花还未培养完成哦", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent(rose));
        // 600000 ms, ten minutes of looper time, must be enough for the rose to refill to 1.
        idle(600_000);
        assertTrue(a.roseAvailable);
        assertEquals("1", text(a.roseCountText));
        long t = android.os.SystemClock.uptimeMillis();
        int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        // Events at t, t+100, t+200 and t+300 form a double tap on the video, which sends the rose
        // a second time.
        for (int k = 0; k < 4; k++) a.surfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * k, acts[k], 10, 10, 0));
        assertEquals(2, sent(rose));
    }

    @Test
    public void followTogglesWhenLoggedIn() {
        start("3");
        a.followButton.performClick();
        // Following needs login, like chat and gifts.
        assertEquals("关注/取消关注主播需要登录，请登录", loginAsked());
        login();
        int[] fans = new int[2];
        String[] button = new String[2];
        for (int k = 0; k < 2; k++) {
            a.followButton.performClick();
            // Each toggle shows a loading dialog while its request runs, so the readings are taken
            // after the dialog closes.
            await(() -> !a.loadingDialog.isShowing());
            fans[k] = Integer.parseInt(text(a.followCountText));
            button[k] = text(a.followButton);
        }
        assertNotEquals(button[0], button[1]);
        // If the first toggle ended in 已关注, the second one unfollowed and fans drop by 1, e.g. 10
        // then 9; otherwise they rise by 1.
        assertEquals(button[0].equals("已关注") ? -1 : 1, fans[1] - fans[0]);
    }

    @Test
    public void backClosesGridThenPanelThenPageThenLeaves() {
        start("1");
        view(R.id.playing_rl_gift).performClick();
        view(R.id.playing_iv_emotion).performClick();
        // Back closes the innermost open layer first: the emotion grid, then the gift panel.
        a.onBackPressed();
        assertEquals(View.GONE, view(R.id.playing_gv_eomotions).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.SendGifts).getVisibility());
        a.onBackPressed();
        assertEquals(View.GONE, view(R.id.SendGifts).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.playing_ll_edt_input).getVisibility());
        // The other tab loads the room page in a web view.
        view(R.id.playing_iv_othe_tab).performClick();
        idle(300);
        WebView web = (WebView) view(R.id.other_wv);
        String page = "http://localhost:8686/room_page?rid=1";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Two history entries let back move inside the web view instead of leaving the screen.
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).pushEntryToHistory(page + "#link");
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(page, web.getUrl());
        // With the web history back at its first entry, back finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void playerCallbacksUpdateRoom() {
        start("1");
        // A new viewer entry adds an arrival line to the chat.
        a.addViewerEntry(7, 0, "小美", "", "", "", 0);
        ListView chat = (ListView) view(R.id.chat_lv_msgs);
        assertEquals("小美 进入了直播间", chat.getAdapter().getItem(chat.getCount() - 1));
        a.updateViewer(7, 0, "小美", "", "", "");
        // updateViewer followed by a +1 count fills the viewers page: one row and the count
        // header.
        a.updateViewerCount(7, 1);
        ListView viewers = (ListView) view(R.id.viewers_lv);
        assertEquals(1, viewers.getCount());
        assertEquals("小美", viewers.getAdapter().getItem(0));
        assertEquals("观众 1 人", text(R.id.viewers_tv_count));
        // The text is cleared first, so the await proves that the refresh fetched the count again.
        a.peopleCountText.setText("");
        a.sendStatusRefresh();
        await(() -> text(a.peopleCountText).equals("42"));
        // A close message ends the room screen once the looper runs.
        a.sendCloseMessage();
        idle(0);
        assertTrue(a.isFinishing());
    }
}
