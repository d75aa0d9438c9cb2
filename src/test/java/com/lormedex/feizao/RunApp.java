/*
 * Robolectric entry that starts the stub server and launches MainActivity. It runs the main looper
 * until the loading layout is no longer visible. It then prints the text of every visible,
 * non-empty TextView in the window, depth first.
 */
package com.lormedex.feizao;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormedex.feizao.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host's part only: starts MainActivity against the running server and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View loading = main.findViewById(R.id.main_rl_loading);
        StubServer.await(() -> loading.getVisibility() != View.VISIBLE);
        // Laying the list out at 1080×4000 makes it create its row views; without a layout pass it
        // has no children to print.
        main.findViewById(R.id.main_lv_recommends).layout(0, 0, 1080, 4000);
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
