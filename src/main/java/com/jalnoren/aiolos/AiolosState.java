package com.jalnoren.aiolos;

import android.app.Application;
import android.content.Context;

import com.jalnoren.aiolos.network.HttpManager;
import com.jalnoren.aiolos.util.DeviceInfo;

import javax.net.ssl.TrustManager;

/**
 * The SDK's process state: the app context (from AiolosContextProvider) and the current session.
 */
public class AiolosState {
    private static final AiolosState instance = new AiolosState();
    private static AiolosContextProvider contextProvider;
    private static Session session = new Session(DeviceInfo.generateUuid());

    /** One usage session; it is new from its start until the app first goes to the background. */
    public static class Session {
        private final String sessionId;
        private boolean newSession;

        Session(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getSessionId() {
            return sessionId;
        }

        public boolean isNewSession() {
            return newSession;
        }

        void setNewSession(boolean newSession) {
            this.newSession = newSession;
        }
    }

    public static AiolosState getInstance() {
        return instance;
    }

    public static AiolosContextProvider getContextProvider() {
        return contextProvider;
    }

    public static Session getSession() {
        return session;
    }

    void attach(AiolosContextProvider provider) {
        contextProvider = provider;
    }

    public Context getContext() {
        return contextProvider == null ? null : contextProvider.getContext().getApplicationContext();
    }

    public Application getApplication() {
        return (Application) getContext();
    }

    public String getSessionId() {
        return session.getSessionId();
    }

    /** The id that tags and push tokens carry ("eud"): the session id, as on events. */
    public String getEudId() {
        return getSessionId();
    }

    public void resetSession() {
        session = new Session(DeviceInfo.generateUuid());
    }

    public void onSessionStart() {
        session.setNewSession(true);
    }

    /** The app went to the background: the session is no longer new. */
    void onBackground() {
        session.setNewSession(false);
    }

    public TrustManager[] getTrustManagers() {
        return HttpManager.getInstance().getTrustManagers();
    }
}
