/*
 * Robolectric tests of the base-library behavior as seen through PlayingActivity: the fragment
 * hooks having run, the shared message-listener table, and the SMS button countdown with its stop
 * call.
 */
package com.lormedex.feizao.activities;

import static android.os.Looper.getMainLooper;
import static com.lormedex.feizao.StubServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.lormedex.feizao.StubServer;
import com.sytadex.lib.LZActivity;
import com.sytadex.lib.LZFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static PlayingActivity room() {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("rid", "1");
        // room_info carries a HashMap, which is Serializable, with only rid set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingActivity.class).putExtra("room_info", info);
        return Robolectric.buildActivity(PlayingActivity.class, intent).setup().get();
    }

    @Test
    public void hooksAndSharedListenerRegistry() {
        PlayingActivity room = room();
        assertNotNull(room.fragments[0].getView());
        final int[] got = new int[2];
        LZActivity.registerMsgListener(5, msg -> got[0]++);
        // Both classes register what 5; the expected {0, 1} shows they write one table and the
        // second registration replaces the first.
        LZFragmentActivity.registerMsgListener(5, msg -> got[1]++);
        LZActivity.getHandler().sendEmptyMessage(5);
        // Delivers the queued message on the test thread before the assertion.
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(new int[] {0, 1}, got);
    }

    @Test
    public void smsButtonCountsDownAndIgnoresBack() throws Exception {
        PlayingActivity room = room();
        final Button button = new Button(room);
        button.setText("发送");
        final List<String> seen = new ArrayList<String>();
        // The first recorded label is still 发送 while the loop runs, so the call disables the
        // button before the first tick relabels it; await ends once the countdown re-enables it.
        room.startSendSmsBtnLoop(button, 3);
        await(() -> {
            if (button.getText().toString().equals("2″")) {
                // Pressing back during the countdown must not finish the activity.
                room.onBackPressed();
                assertFalse(room.isFinishing());
            }
            String text = button.getText().toString();
            // Only changes are recorded, so each label appears once in the expected order.
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(text)) seen.add(text);
            return button.isEnabled();
        });
        assertEquals(Arrays.asList("发送", "3″", "2″", "1″", "发送"), seen);

        room.startSendSmsBtnLoop(button, 3);
        await(() -> button.getText().toString().equals("3″"));
        // After the loop is killed, 1.2 s of real time plus an idle must leave the label at 3″ and
        // the button still disabled.
        room.killSendSmsBtnLoop();
        Thread.sleep(1200);
        shadowOf(getMainLooper()).idle();
        assertEquals("3″", button.getText().toString());
        assertFalse(button.isEnabled());
    }
}
