/*
 * Robolectric tests that open the app's screens one at a time and check what each one shows and
 * what it does next. A local stub server is started once for the class so screens that load user
 * data get replies. Helpers build each activity through setup(), seed the "user" shared
 * preferences the screens read, and read Robolectric shadows for backgrounds, the latest popup and
 * the next started activity. Screens that fill in after a server reply are polled with
 * StubServer.await until a condition holds, and only then checked.
 */
package com.lormedex.feizao.activities;

import static com.lormedex.feizao.StubServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Runs once before any test, so the server is already up when MyInfoActivity sends its first
     * request.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are inflated and
     * bound before the test reads them.
     */
    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static void user(String key, String value) {
        // commit() writes at once rather than in the background, so the value is already stored
        // when the next activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString(key, value).commit();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int bg(View v) {
        // Gives the drawable resource id the background was inflated from, so tests compare it
        // with R.drawable ids instead of drawable objects.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String next(Activity a) {
        // Removes the intent it reads from the shadow's queue of started activities, so each call
        // sees one start. If no activity was started, getComponent() is called on null and throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void myInfoLoadsUserAndOpensItsScreens() {
        user("id", "1");
        MyInfoActivity a = open(MyInfoActivity.class, null);
        // Waits for both the avatar image and the name, so the checks below see the whole reply.
        await(() -> a.avatarView.getDrawable() != null && a.nameView.length() > 0);
        // Joining the five fields into one string means a failure shows every value at once.
        assertEquals("阿明|喜欢听歌|520|3|12", a.nameView.getText() + "|" + a.introView.getText() + "|"
                + a.balanceView.getText() + "|" + a.attentionView.getText() + "|" + a.fansCountView.getText());
        assertEquals(View.VISIBLE, a.maleIcon.getVisibility());
        assertEquals(View.GONE, a.femaleIcon.getVisibility());
        assertFalse(a.loadingDialog.isShowing());
        // The balance is also saved under "coin"; RechargeActivity reads that key (see the
        // recharge test).
        assertEquals("520", a.getSharedPreferences("user", 0).getString("coin", null));
        int[] ids = {R.id.my_info_ll_edit, R.id.my_info_bt_recharge, R.id.my_info_ll_focus, R.id.my_info_ll_fans};
        Class<?>[] screens = {EditDataActivity.class, RechargeActivity.class, MyFocusActivity.class, MyFansActivity.class};
        // Each click is followed by exactly one next() call, so ids[i] and screens[i] must stay in
        // the same order.
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            assertEquals(screens[i].getName(), next(a));
        }
        click(a, R.id.my_info_rl_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void unknownUserShowsServerMessage() {
        // This id makes the stub server answer with an error; its message must reach a toast, and
        // the loading dialog must close.
        user("id", "7");
        MyInfoActivity a = open(MyInfoActivity.class, null);
        await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.loadingDialog.isShowing());
    }

    @Test
    public void rechargeShowsCoinAndBackClosesScreens() {
        user("coin", "88");
        RechargeActivity r = open(RechargeActivity.class, null);
        assertEquals("88", text(r, R.id.recharge_tv_money));
        click(r, R.id.recharge_rl_back);
        ProtocolActivity p = open(ProtocolActivity.class, null);
        click(p, R.id.protocol_rl_back);
        assertTrue(r.isFinishing() && p.isFinishing());
    }

    @Test
    public void editDataShowsFirstAddressAndMapsAllProvinces() {
        // The first entry of the address data is expected to fill all four fields.
        EditDataActivity a = open(EditDataActivity.class, null);
        assertEquals("北京市|北京市|东城区|100010", text(a, R.id.edit_data_tv_province) + "|" + text(a, R.id.edit_data_tv_city)
                + "|" + text(a, R.id.edit_data_tv_district) + "|" + text(a, R.id.edit_data_tv_zipcode));
        assertArrayEquals(new String[] {"北京市", "广东省", "浙江省"}, a.provinces);
        assertArrayEquals(new String[] {"广州市", "深圳市"}, a.cityMap.get("广东省"));
        assertArrayEquals(new String[] {"海曙区", "江北区"}, a.districtMap.get("宁波市"));
        // These are totals over the whole data set: one city entry per province, 6 cities with
        // districts and 13 districts with zip codes.
        assertEquals(3, a.cityMap.size());
        assertEquals(6, a.districtMap.size());
        assertEquals(13, a.zipcodeMap.size());
        assertEquals("518051", a.zipcodeMap.get("南山区"));
    }

    @Test
    public void giftsPickAmountAndSend() {
        ArrayList<HashMap<String, Object>> gifts = new ArrayList<HashMap<String, Object>>();
        for (String n : new String[] {"玫瑰", "跑车"}) {
            HashMap<String, Object> g = new HashMap<String, Object>();
            // Uses the list size before the add, so the gifts get ids "1" and "2".
            g.put("id", String.valueOf(gifts.size() + 1));
            g.put("name", n);
            g.put("price", "10");
            g.put("imgPreview", "http://localhost:8686/pic/g.png");
            gifts.add(g);
        }
        Intent i = new Intent().putExtra("gifts", gifts);
        GiftsActivity empty = open(GiftsActivity.class, i);
        // Sending from a fresh screen with no gift picked must only show a toast.
        click(empty, R.id.gifts_btn_send);
        assertEquals("请选择礼物", ShadowToast.getTextOfLatestToast());
        GiftsActivity a = open(GiftsActivity.class, i);
        GridView grid = a.findViewById(R.id.gifts_gridview);
        assertEquals("跑车", ((TextView) grid.getChildAt(1).findViewById(R.id.item_gifts_tv_gift_name)).getText().toString());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Runs the work posted by the click, so the selected background is applied before the
        // check.
        shadowOf(a.getMainLooper()).idle();
        assertEquals(R.drawable.bg_gift_selected, bg(grid.getChildAt(1)));
        assertEquals(R.drawable.bg_gift, bg(grid.getChildAt(0)));
        // If the popup is closed while the amount is empty, the amount must go back to "1".
        a.numberInput.setText("");
        popup().dismiss();
        assertEquals("1", a.numberInput.getText().toString());
        a.numberInput.performClick();
        PopupWindow p = popup();
        // Picking 188 must close the popup and put 188 in the amount field.
        p.getContentView().findViewById(R.id.pop_gifts_ll_188).performClick();
        assertFalse(p.isShowing());
        assertEquals("188", a.numberInput.getText().toString());
        click(a, R.id.gifts_btn_send);
        assertEquals(GiftsActivity.REQUEST_GIFT, shadowOf(a).getResultCode());
        Map<?, ?> sent = (Map<?, ?>) shadowOf(a).getResultIntent().getSerializableExtra("gift");
        // The expected result is the chosen gift (index 1) plus an "amount" entry of "188".
        gifts.get(1).put("amount", "188");
        assertEquals(gifts.get(1), sent);
    }

    @Test
    public void giftsBottomDotFollowsPage() {
        GiftsBottomActivity a = open(GiftsBottomActivity.class, null);
        ViewPager pager = a.findViewById(R.id.vPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(R.drawable.dot_focused, bg(a.findViewById(R.id.dot_1)));
        pager.setCurrentItem(1);
        assertEquals(R.drawable.dot_normal, bg(a.findViewById(R.id.dot_1)));
        assertEquals(R.drawable.dot_focused, bg(a.findViewById(R.id.dot_2)));
    }

    @Test
    public void plainScreensOpenWithTheirLayouts() {
        // Each row pairs a screen with either a view id or a piece of visible text. The check
        // needs exactly one match, so a text that appears twice fails.
        Object[][] screens = {{DatePickerDialog.class, R.id.date_picker}, {PopGiveGiftsActivity.class, R.id.pop_gifts_ll_1314},
                {PopMyFansInfoActivity.class, "粉丝资料"}, {LoginActivity.class, "登录服务不可用"},
                {SettingsActivity.class, "设置"}, {MyFocusActivity.class, "我的关注"}, {MyFansActivity.class, "我的粉丝"}};
        for (Object[] s : screens) {
            View root = open((Class<? extends Activity>) s[0], null).getWindow().getDecorView();
            ArrayList<View> found = new ArrayList<View>();
            // findViewsWithText also matches views whose text only contains the search string,
            // ignoring case.
            if (s[1] instanceof String) root.findViewsWithText(found, (String) s[1], View.FIND_VIEWS_WITH_TEXT);
            else found.add(root.findViewById((Integer) s[1]));
            // The class name is the failure message, so the failing screen is named.
            assertTrue(s[0].toString(), found.size() == 1 && found.get(0) != null);
        }
    }
}
