/*
 * Base FragmentActivity that sets its layout in onCreate and runs the same ordered setup hooks as
 * LZFragment, with load/content view switching, a shared Toast and navigation helpers. It creates
 * no handler: getHandler and registerMsgListener forward to LZActivity, so messages and listeners
 * for this class go through that class. It also runs a send-SMS button countdown. In it, a
 * background thread posts what -1 every second and a registered listener updates the button until
 * the count runs out.
 */
package com.sytadex.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.sytadex.lib.exceptions.MsgTypeExists;

import java.io.Serializable;

/**
 * @description
 * 该类是对Android原生的Activity基类的扩展，旨在帮忙消除开发者的一些固定操作，如初始化、UI以及各种监听器的配置，
 * 开发者只需专注于业务代码的编写。
 */
public abstract class LZFragmentActivity extends FragmentActivity
{

    protected static final int TOAST_LONG = 1;
    protected static final int TOAST_SHORT = 0;
    /**
     * Static and shared by every LZFragmentActivity subclass; it is a different field from
     * LZFragment's Toast.
     */
    protected static Toast moToastInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any hook runs, so the hooks can look up views in the new layout.
        setContentView(getLayoutRes());

        firstInit();
        initMembers();
        registerMsgListeners();
        setHandler();
        initWidgets();
        onLoadStart();
        setEventsListeners();
        lastInit();
    }

    @Override
    public void onBackPressed()
    {
        // While the SMS countdown runs, Back is ignored until the count reaches zero or
        // killSendSmsBtnLoop is called.
        if (!mbDuraingSmsLoop) {
            super.onBackPressed();
        }
    }


    /**
     * 返回加载中视图
     */
    protected View getLoadView()
    {
        return null;
    }

    /**
     * 返回内容视图
     */
    protected View getContentView()
    {
        return null;
    }

    /**
     * 返回load的动画ImageView
     */
    protected ImageView getLoadAnimIv()
    {
        return null;
    }

    /**
     * 返回load的动画Anim资源id
     */
    protected  int getLoadAnimRes()
    {
        return 0;
    }

    private Animation moLoadAnim;

    /**
     * 显示加载视图、隐藏内容视图，并播放加载动画
     */
    protected void onLoadStart()
    {
        if(getLoadView() != null && getContentView() != null)
        {
            getLoadView().setVisibility(View.VISIBLE);
            getContentView().setVisibility(View.GONE);
            if(this.getLoadAnimIv() != null)
            {
                if(null == moLoadAnim)
                {
                    // Here the activity itself is the Context; the animation is cached after the
                    // first load.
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


    /**
     * 必须时第一个被调用的方法配置的地方
     */
    protected void firstInit() {
    }

    /**
     * 实现在初始化UI之前必须的操作
     */
    protected abstract void initMembers();

    /**
     * 必须覆写的方法，以实现相应的视图配置工作，这是必须的
     */
    public abstract void initWidgets();

    /**
     * 尽量覆写该方法，以实现在初始化UI之后必须的操作
     */
    protected void lastInit() {
    }

    /**
     * 必须覆写的方法，以实现Ui各种事件监听器的绑定
     */
    protected abstract void setEventsListeners();

    /**
     * 实现Msg监听的地方，即绑定Msg和Listener的地方
     */
    protected abstract void registerMsgListeners();


    /** 获取布局Res的方法，用该方法来代替setContentView(res) */
    protected abstract int getLayoutRes();

    /**
     * 不单独创建Handler，统一使用LZActivity的Handler
     */
    private void setHandler()
    {
    }

    /**
     * 获取LZActivity中分发Msg的Handler
     */
    public static Handler getHandler()
    {
        // Only forwards to LZActivity, so the result depends entirely on that class.
        return LZActivity.getHandler();
    }

    /**
     * 在LZActivity中注册对于指定what的监听器
     */
    public static void registerMsgListener(int what, LZActivity.OnReceiveMsgListener listener) throws MsgTypeExists
    {

        LZActivity.registerMsgListener(what, listener);

    }

    /**
     * 各种Toast的显示
     */
    public void showToast(String content, int flag) {

        if (moToastInstance == null) {
            moToastInstance = Toast.makeText(this, content, flag);
        } else {
            moToastInstance.setDuration(flag);
            moToastInstance.setText(content);
        }
        moToastInstance.setGravity(Gravity.CENTER, 0, 0);
        moToastInstance.show();
    }

    public void showToast(int resId, int flag) {

        showToast(getResources().getString(resId), flag);
    }

    public void hideToast(int flag) {
        if (moToastInstance != null) {
            moToastInstance.cancel();
        }
    }

    /**
     * Activity跳转统一接口
     */
    public void gotoActivity(Class<? extends Activity> activity,
                             boolean manualFinish, String putKey, Serializable putObject) {

        Intent intent = new Intent(this, activity);

        if (putObject != null) {
            intent.putExtra(putKey, putObject);
        }

        startActivity(intent);

        if (manualFinish) {
            finish();
        }
    }

    /**
     * 带返回结果的Activity跳转
     */
    protected void gotoActivityForResult(Class<? extends Activity> activity, int requestCode,
                                         String putKey, Serializable putObject) {
        Intent intent = new Intent(this, activity);

        if (putObject != null) {
            intent.putExtra(putKey, putObject);
        }

        startActivityForResult(intent, requestCode);
    }


    /**
     * 发送短信按钮的倒计时循环
     */
    volatile boolean mbDuraingSmsLoop = false;
    /**
     * Remaining seconds shown on the button; set by startSendSmsBtnLoop, then decremented once per
     * handled -1 message.
     */
    int miSmsTipSec = 0;

    public void startSendSmsBtnLoop(final Button button, int smsTipSec) {
        // Saved so the button can be restored when the count reaches zero.
        final String originalText = button.getText().toString();
        button.setEnabled(false);
        miSmsTipSec = smsTipSec;

        // Listens on what -1, the same value the sender thread below posts.
        registerMsgListener(-1, new LZActivity.OnReceiveMsgListener()
        {
            @Override
            public void onReceiveMsg(Message msg)
            {
                switch (msg.what)
                {
                    case -1:
                        // With smsTipSec 3, the first three messages show 3″, 2″ and 1″; the
                        // fourth finds 0, clears the flag and restores the button, leaving the
                        // count at -1.
                        if(miSmsTipSec > 0)
                        {
                            button.setText(miSmsTipSec + "″");
                        }else
                        {
                            // Clearing the flag ends the sender thread at its next check, after
                            // its current sleep.
                            mbDuraingSmsLoop = false;
                            button.setEnabled(true);
                            button.setText(originalText);
                        }
                        miSmsTipSec --;
                        break;
                    default:
                        break;
                }
            }
        });

        // Set before the thread starts, so its first loop check sees true; volatile lets the
        // thread see writes made on other threads.
        mbDuraingSmsLoop = true;
        new Thread()
        {
            @Override
            public void run()
            {
                // One message per pass followed by a 1000 ms sleep, so the count drops about once
                // a second; the button is changed by the listener, not by this thread.
                while (mbDuraingSmsLoop)
                {

                    LZFragmentActivity.getHandler().sendEmptyMessage(-1);
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt does not end the loop; only clearing mbDuraingSmsLoop does.
                        e.printStackTrace();
                    }
                }

            }
        }.start();
    }

    /**
     * Stops only the sender thread; the button stays disabled and keeps its last count, because
     * only the listener's zero branch restores it.
     */
    public void killSendSmsBtnLoop()
    {
        mbDuraingSmsLoop = false;
    }

}
