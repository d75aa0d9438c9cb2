/*
 * Robolectric tests of MainActivity against the stub server. They cover the loading and no-network
 * states, the recommended-room list and pull-to-refresh, rotating banners, the popup menu when
 * logged in or out, and opening a room. Each test builds the activity through start, which waits
 * until rooms and banners have arrived. The @After hook tears the controller down, so timers and
 * listeners from one test do not run into the next. Navigation is checked by reading the next
 * started Intent from the shadow activity, without launching it.
 */
package com.lormedex.feizao.activities;

import static android.os.Looper.getMainLooper;
import static com.lormedex.feizao.StubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.StubServer;
import com.lormedex.feizao.common.AppUtils;
import com.sytadex.lib.LZActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private ActivityController<MainActivity> controller;

    @After
    public void destroy() {
        // controller is null only when a test never built the activity.
        if (controller != null) controller.pause().stop().destroy();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        // Rooms and banners both load in the background; bannerAdapter stays null until banners
        // arrive.
        await(() -> main.playerAdapter.getCount() > 0 && main.bannerAdapter != null);
        return main;
    }

    private static Intent next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    private static View menu(MainActivity main, int id) {
        main.findViewById(R.id.main_rl_menu).performClick();
        // The menu is a PopupWindow, so its items are found in the application's latest popup, not
        // in the activity's view tree.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void startShowsLoadingThenRoomsAndBanners() {
        MainActivity main = start();
        // The loading animation was started during setup, even though loading has since ended.
        assertNotNull(main.findViewById(R.id.main_iv_loading).getAnimation());
        assertEquals(View.GONE, main.loadingLayout.getVisibility());
        assertEquals(View.GONE, main.noInternetLayout.getVisibility());
        View row = main.playerAdapter.getView(2, null, null);
        assertEquals("晓晓", ((TextView) row.findViewById(R.id.item_lv_player_tv_nickname)).getText().toString());
        assertEquals(main.getString(R.string.not_playing),
                ((TextView) row.findViewById(R.id.item_lv_player_tv_status)).getText().toString());
        // The stat text must be three numbers joined by slashes, e.g. 12/3/45.
        assertTrue(((TextView) row.findViewById(R.id.item_lv_player_tv_stat)).getText().toString().matches("\\d+/\\d+/\\d+"));
        // There is one nav point per banner, so the stub serves two banners.
        assertEquals(2, main.navPoints.length);
    }

    @Test
    public void noNetworkShowsNoInternetLayout() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the no-internet layout shows during setup, without waiting for
        // any request.
        shadowOf(cm).setActiveNetworkInfo(null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.noInternetLayout.getVisibility());
    }

    @Test
    public void failedRequestShowsNoInternetLayoutAndEndsLoading() {
        MainActivity main = start();
        // Posts what 21 with the text "timeout" on the shared handler; MainActivity must treat it
        // as a failed request, showing no-internet and hiding loading.
        LZActivity.getHandler().obtainMessage(21, "timeout").sendToTarget();
        await(() -> main.noInternetLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.loadingLayout.getVisibility());
    }

    @Test
    public void pullDownReloadsRooms() {
        MainActivity main = start();
        // The list is emptied first, so the await below can only pass after a reload.
        main.playerAdapter.setData(new java.util.ArrayList<Map<String, Object>>());
        View list = main.findViewById(R.id.main_lv_recommends);
        long t = SystemClock.uptimeMillis();
        // A drag from y=10 to y=600, 590 px downward, then release; all three events share one
        // timestamp.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        // Three is the number of rooms the stub returns.
        await(() -> main.playerAdapter.getCount() == 3);
    }

    @Test
    public void bannersTurnAndOpenTheirPages() throws Exception {
        MainActivity main = start();
        // Real time must pass for the banner timer before idling can turn the pager, so 4.2 s is
        // slept and await then idles until page 1 shows.
        Thread.sleep(4200);
        await(() -> main.bannerPager.getCurrentItem() == 1);
        // The dot for the current page switches to the blue shape.
        assertEquals(R.drawable.shape_nav_point_blue, shadowOf(main.navPoints[1].getBackground()).getCreatedFromResId());
        ((View) main.bannerAdapter.instantiateItem(main.bannerPager, 0)).performClick();
        // Clicking banner 0's page view started WebViewActivity on the room page; banner 1 below
        // links to room 2 instead.
        Intent web = next(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("http://localhost:8686/room_page?rid=1",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view_wv)).getLastLoadedUrl());
        ((View) main.bannerAdapter.instantiateItem(main.bannerPager, 1)).performClick();
        Intent room = next(main);
        assertEquals(PlayingActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("2", ((Map<?, ?>) room.getSerializableExtra("room_info")).get("rid"));
        Object banner = main.bannerAdapter.instantiateItem(main.bannerPager, 0);
        // destroyItem must detach the page view from the pager.
        main.bannerAdapter.destroyItem(main.bannerPager, 0, banner);
        assertEquals(-1, main.bannerPager.indexOfChild((View) banner));
    }

    @Test
    public void menuLoggedOut() {
        MainActivity main = start();
        menu(main, R.id.menu_main_ll_login).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        menu(main, R.id.menu_main_ll_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), next(main).getComponent().getClassName());
        menu(main, R.id.menu_main_ll_recharge).performClick();
        // While logged out, recharge asks first; the negative button leads to the login screen
        // once the looper runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void menuLoggedIn() {
        Context app = RuntimeEnvironment.getApplication();
        // Login state is read from two places: logged in the default preferences and nickname in
        // the user preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("logged", "1").commit();
        app.getSharedPreferences("user", 0).edit().putString("nickname", "阿明").commit();
        MainActivity main = start();
        View user = menu(main, R.id.menu_main_ll_user);
        assertEquals("阿明", ((TextView) user.findViewById(R.id.menu_main_tv_user)).getText().toString());
        user.performClick();
        assertEquals(MyInfoActivity.class.getName(), next(main).getComponent().getClassName());
        menu(main, R.id.menu_main_ll_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void tapRoomOpensLiveRoom() {
        MainActivity main = start();
        android.widget.ListView list = main.findViewById(R.id.main_lv_recommends);
        // performItemClick positions count header views, so header count + 1 is the second room,
        // whose rid is 2.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Map<?, ?> room = (Map<?, ?>) next(main).getSerializableExtra("room_info");
        assertEquals("2", room.get("rid"));
    }

    @Test
    public void isTrueAcceptsTrueAndOne() {
        // Only "true" and "1" count as true, and null must not throw.
        assertTrue(AppUtils.isTrue("true") && AppUtils.isTrue("1"));
        assertFalse(AppUtils.isTrue("0") || AppUtils.isTrue(null) || AppUtils.isTrue("yes"));
    }
}
