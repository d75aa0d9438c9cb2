/*
 * Base fragment that inflates its layout once, runs a fixed order of subclass hooks on it, and
 * returns that same view on later onCreateView calls. Messages sent through the static handler are
 * routed by their what value to listeners kept in one static SparseArray shared by every instance.
 * Because the handler is also static, the fragment that most recently inflated for the first time
 * is the one whose handler getHandler returns. Optional load and content views are swapped by
 * onLoadStart and onLoadFinished. Helpers share one static Toast and wrap activity navigation.
 */
package com.sytadex.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.sytadex.lib.exceptions.MsgTypeExists;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * @description
 *              该类是对Android原生的Fragment基类的扩展，旨在帮忙消除开发者的一些固定操作，如初始化、UI以及各种监听器的配置，
 *              开发者只需专注于业务代码的编写。
 */
public abstract class LZFragment extends Fragment
{

    /** 长时间显示Toast */
    protected static final int TOAST_LONG = 1;
    /** 很短时间显示Toast */
    protected static final int TOAST_SHORT = 0;
    /** Toast实例对象 */
    protected static Toast moToastInstance;

    /**
     * Cached root view; once set, later onCreateView calls return this same tree with the state
     * the hooks built.
     */
    private View moMainView;
    private  static Handler moHandler;
    /**
     * Keyed by Message.what and shared by every LZFragment subclass, so two fragments that use the
     * same what value share one slot.
     */
    private static SparseArray<OnReceiveMsgListener> moMsgListeners = new SparseArray<OnReceiveMsgListener>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The handler holds the shared listener map, so listeners registered later also receive
        // messages. onLoadStart follows initWidgets so the load and content views can already be
        // resolved.
        if (moMainView == null) {
            // Inflated with a null root, so no layout params from a container are applied here;
            // the fragment manager adds the returned view to the container itself.
            moMainView = inflater.inflate(getLayoutRes(), null);

            firstInit();
            initMembers();
            registerMsgListeners();
            setHandler();
            initWidgets();
            onLoadStart();
            setEventsListeners();
            lastInit();
        } else {
            // 复用已创建的视图，先从原父容器中移除
            ViewGroup parent = (ViewGroup) moMainView.getParent();
            if (parent != null) {
                // A view can have only one parent, so the reused view is detached before it is
                // returned for the new container.
                parent.removeView(moMainView);
            }
        }
        return moMainView;
    }

    /**
     * Searches the cached root, so call it only after onCreateView has inflated it; before that
     * moMainView is null.
     */
    public View findViewById(int id) {
        return moMainView.findViewById(id);
    }

    /**
     * 返回加载中视图
     */
    protected View getLoadView()
    {
        // The default null makes onLoadStart and onLoadFinished do nothing; override this together
        // with getContentView.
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
        // When this is overridden, getLoadAnimRes must also return a real anim resource, because
        // its default 0 is passed straight to AnimationUtils.loadAnimation.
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
                // Loaded once per instance and reused, so a later change in getLoadAnimRes has no
                // effect.
                if(null == moLoadAnim)
                {
                    moLoadAnim = AnimationUtils.loadAnimation(getActivity(), getLoadAnimRes());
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
     * 实现Msg监听的地方，即绑定Msg和Listener的地方
     */
    protected abstract void registerMsgListeners();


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

    /** 获取布局Res的方法，用该方法来代替setContentView(res) */
    protected abstract int getLayoutRes();

    /**
     * 创建Handler，将收到的Msg分发给已注册的监听器
     */
    private void setHandler() {
        // The no-argument Handler constructor binds to the calling thread's Looper, and
        // onCreateView runs on the main thread, so listeners are called there.
        moHandler = new LZHandler(moMsgListeners) {
            @Override
            public void handleMessage(Message msg) {

                // A message whose what has no listener is dropped without effect.
                OnReceiveMsgListener listener = listeners.get().get(
                        msg.what);
                if (listener != null) {
                    listener.onReceiveMsg(msg);
                }
            }
        };

    }

    /**
     * 获取分发Msg的Handler
     */
    public static Handler getHandler()
    {
        return moHandler;
    }

    /** Msg监听器，便于调用方法的参数的得来 */
    public static interface OnReceiveMsgListener {

        /** 接收到Msg之后要执行的方法 */
        public void onReceiveMsg(Message msg);
    }



    /**
     * 在SparseArray中注册对于指定what的监听器
     */
    protected  void registerMsgListener(int what, OnReceiveMsgListener listener) throws MsgTypeExists
    {

        if(moMsgListeners == null)
        {
            moMsgListeners = new SparseArray<OnReceiveMsgListener>();
        }
        // put replaces any listener already stored under the same what value.
        moMsgListeners.put(what, listener);

    }

    /**
     * 各种Toast的显示
     */
    public void showToast(String content, int flag) {

        // Shared by all fragments: the first call creates it with the current activity, and later
        // calls update its text and duration in place instead of making another Toast.
        if (moToastInstance == null) {
            // flag is the Toast duration; TOAST_SHORT 0 and TOAST_LONG 1 equal Toast.LENGTH_SHORT
            // and Toast.LENGTH_LONG.
            moToastInstance = Toast.makeText(getActivity(), content, flag);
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

    /**
     * flag is not read; whatever the shared Toast shows is cancelled.
     */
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

        Intent intent = new Intent(getActivity(), activity);

        // putKey is used only when putObject is non-null, so a null object adds no extra at all.
        if (putObject != null) {
            intent.putExtra(putKey, putObject);
        }

        startActivity(intent);

        if (manualFinish) {
            getActivity().finish();
        }
    }

    /**
     * 带返回结果的Activity跳转
     */
    protected void gotoActivityForResult(Class<? extends Activity> activity, int requestCode,
                                         String putKey, Serializable putObject) {
        Intent intent = new Intent(getActivity(), activity);

        if (putObject != null) {
            intent.putExtra(putKey, putObject);
        }

        startActivityForResult(intent, requestCode);
    }




    /**
     * Holds the listener map only through a WeakReference; listeners.get() yields the map as long
     * as the static field still refers to it.
     */
    private static class LZHandler extends Handler {

        protected WeakReference<SparseArray<OnReceiveMsgListener>> listeners;

        /** 以WeakReference持有监听器容器 */
        public LZHandler(SparseArray<OnReceiveMsgListener> msgs) {
            listeners = new WeakReference<SparseArray<OnReceiveMsgListener>>(
                    msgs);
        }
    }

}
