/*
 * Base Activity that runs a fixed setup sequence in onCreate and offers a process-wide message
 * bus, a shared toast and a navigation helper. Subclasses supply the layout and fill the abstract
 * hooks, which onCreate calls in a set order before it shows the loading view. Messages sent
 * through getHandler are delivered on the main thread to the one listener registered for their
 * what. The listener table is static, so a registration from any screen is seen by all.
 */
package com.sytadex.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.sytadex.lib.exceptions.MsgTypeExists;

import java.io.Serializable;

/**
 * @description
 * 对Android原生Activity基类的扩展，与LZFragmentActivity相同的初始化流程；
 * 所有界面共用一个主线程Handler和一个按Message.what注册的监听器表。
 */
public abstract class LZActivity extends Activity
{
    /**
     * One Toast shared by every activity; it is created with the context of the first activity
     * that shows one.
     */
    protected static Toast moToastInstance;

    /** 所有界面共用的监听器表 */
    private static final SparseArray<OnReceiveMsgListener> moMsgListeners = new SparseArray<OnReceiveMsgListener>();

    /** 分发Msg的Handler，运行在主线程 */
    private static final Handler moHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The handler is bound to the main looper, so listeners run on the UI thread even when
            // a background thread sends; a what with no listener is dropped.
            OnReceiveMsgListener listener = moMsgListeners.get(msg.what);
            if (listener != null) {
                listener.onReceiveMsg(msg);
            }
        }
    };

    private Animation moLoadAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before the hooks run, so initMembers can look up views.
        setContentView(getLayoutRes());

        // Order matters: members first, then message listeners, then widget setup; onLoadStart
        // needs the views that getLoadView and getContentView return, and event listeners and
        // lastInit come last.
        initMembers();
        registerMsgListeners();
        initWidgets();
        onLoadStart();
        setEventsListeners();
        lastInit();
    }

    /** 返回加载中视图 */
    protected View getLoadView()
    {
        return null;
    }

    /** 返回内容视图 */
    protected View getContentView()
    {
        return null;
    }

    /** 返回load的动画ImageView */
    protected ImageView getLoadAnimIv()
    {
        return null;
    }

    /** 返回load的动画Anim资源id */
    protected int getLoadAnimRes()
    {
        return 0;
    }

    /** 显示加载视图、隐藏内容视图，并播放加载动画 */
    protected void onLoadStart()
    {
        // Does nothing unless a subclass returns both views; the animation plays only if it also
        // returns an ImageView.
        if(getLoadView() != null && getContentView() != null)
        {
            getLoadView().setVisibility(View.VISIBLE);
            getContentView().setVisibility(View.GONE);
            if(this.getLoadAnimIv() != null)
            {
                // Loaded once per activity from getLoadAnimRes and reused on later calls.
                if(null == moLoadAnim)
                {
                    moLoadAnim = AnimationUtils.loadAnimation(this, this.getLoadAnimRes());
                }
                this.getLoadAnimIv().startAnimation(moLoadAnim);
            }
        }
    }

    protected void onLoadFinished()
    {
        if(getLoadView() != null && getContentView() != null)
        {
            getLoadView().setVisibility(View.GONE);
            getContentView().setVisibility(View.VISIBLE);
        }
    }

    /** 实现在初始化UI之前必须的操作 */
    protected abstract void initMembers();

    /** 必须覆写的方法，以实现相应的视图配置工作 */
    public abstract void initWidgets();

    /** 在初始化UI之后的操作 */
    protected void lastInit() {
    }

    /** 实现Ui各种事件监听器的绑定 */
    protected abstract void setEventsListeners();

    /** 绑定Msg和Listener的地方 */
    protected abstract void registerMsgListeners();

    /** 获取布局Res的方法，用该方法来代替setContentView(res) */
    protected abstract int getLayoutRes();

    /** 获取分发Msg的Handler */
    public static Handler getHandler()
    {
        return moHandler;
    }

    /** 注册对于指定what的监听器，已有的同what监听器被替换 */
    public static void registerMsgListener(int what, OnReceiveMsgListener listener) throws MsgTypeExists
    {
        // put replaces any listener already stored under the same what, so the last registration
        // wins.
        moMsgListeners.put(what, listener);
    }

    /** Msg监听器 */
    public static interface OnReceiveMsgListener {

        /** 接收到Msg之后要执行的方法 */
        public void onReceiveMsg(Message msg);
    }

    /** 各种Toast的显示 */
    public void showToast(String content, int flag) {

        // Later calls reuse the shared toast, updating its text and duration, instead of making a
        // new one; gravity is reset to center on every call.
        if (moToastInstance == null) {
            moToastInstance = Toast.makeText(this, content, flag);
        } else {
            moToastInstance.setDuration(flag);
            moToastInstance.setText(content);
        }
        moToastInstance.setGravity(Gravity.CENTER, 0, 0);
        moToastInstance.show();
    }

    /** Activity跳转统一接口 */
    public void gotoActivity(Class<? extends Activity> activity,
                             boolean manualFinish, String putKey, Serializable putObject) {

        Intent intent = new Intent(this, activity);

        // putKey is only used when putObject is non-null.
        if (putObject != null) {
            intent.putExtra(putKey, putObject);
        }

        startActivity(intent);

        // finish runs after startActivity, so the caller closes only once the target has been
        // launched.
        if (manualFinish) {
            finish();
        }
    }
}
