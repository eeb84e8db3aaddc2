/*
 * Base for the app's screens. Subclasses supply a layout and three setup hooks, and they get
 * EventBus registration just by declaring a @Subscribe method. The login fields are read and
 * written straight through a private preferences file, with no copy kept in memory.
 */
package com.melrero.app.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Lays out the screen, then runs initData, initView and start. The login state (user id, visitor
 * and WeChat login, openId) is kept in preferences, so it holds across screens and starts.
 */
public abstract class BaseActivity extends Activity {

    private boolean subscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(attachLayoutRes());
        // getMethods lists only public methods, inherited ones included, so a @Subscribe handler
        // must be public to be found; a single match is enough to register.
        for (Method method : getClass().getMethods()) {
            subscriber |= method.isAnnotationPresent(Subscribe.class);
        }
        // Registration happens before the setup hooks, so the handlers are already live when
        // initData runs.
        if (subscriber) {
            EventBus.getDefault().register(this);
        }
        initData();
        initView();
        start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same flag guards both calls, so the screen unregisters only what onCreate
        // registered.
        if (subscriber) {
            EventBus.getDefault().unregister(this);
        }
    }

    public abstract int attachLayoutRes();

    public abstract void initData();

    public abstract void initView();

    public abstract void start();

    private SharedPreferences prefs() {
        return getSharedPreferences("login", MODE_PRIVATE);
    }

    public int getMUserId() {
        // Returns 0 when no id has been saved yet.
        return prefs().getInt("userId", 0);
    }

    public void setMUserId(int userId) {
        // apply writes to disk in the background, but the next read sees the new value at once.
        prefs().edit().putInt("userId", userId).apply();
    }

    public boolean isVisitorLogin() {
        return prefs().getBoolean("visitorLogin", false);
    }

    public void setVisitorLogin(boolean visitorLogin) {
        prefs().edit().putBoolean("visitorLogin", visitorLogin).apply();
    }

    public boolean isWxLogin() {
        return prefs().getBoolean("wxLogin", false);
    }

    public void setWxLogin(boolean wxLogin) {
        prefs().edit().putBoolean("wxLogin", wxLogin).apply();
    }

    public String getOpenId() {
        // Returns an empty string, not null, when nothing is stored.
        return prefs().getString("openId", "");
    }

    public void setOpenId(String openId) {
        prefs().edit().putString("openId", openId).apply();
    }
}
