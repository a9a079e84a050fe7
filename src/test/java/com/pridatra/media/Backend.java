package com.pridatra.media;

import com.pridatra.media.base.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

import backend.BackendServer;
import http.DownloadManager;

/**
 * Runs the backend stand-in for one test and points the app's requests at it; the app's static
 * state (user, sticky events) starts empty.
 */
public class Backend extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        MyApplication.userInfo = null;
        EventBus.getDefault().removeAllStickyEvents();
        server = new BackendServer();
        System.setProperty(DownloadManager.API_BASE_PROPERTY, server.baseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty(DownloadManager.API_BASE_PROPERTY);
        server.stop();
    }
}
