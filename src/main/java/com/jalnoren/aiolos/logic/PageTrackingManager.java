/*
 * Collects screen visits and clicks for the current session in memory, then appends them in
 * batches to a cache file as JSON lines. onViewActivating passes each event to addTrackingEvent.
 * An empty view name opens a new screen record; otherwise a click record is added or extended.
 * Screens and views are numbered with per-session and per-screen counters. The listener from
 * createLifecycleListener closes the last screen and view records, writes them through
 * flushToCache and resets the counters. loadCachedPages reads every cached line back into one
 * array, and clearCache empties the file. init must run first, because it creates the record list
 * and the cache file that the other methods use.
 */
package com.jalnoren.aiolos.logic;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.interfaces.ISessionListener;
import com.jalnoren.aiolos.pojo.PageTrackingBean;
import com.jalnoren.aiolos.util.FileUtil;
import com.jalnoren.aiolos.util.LogUtil;
import com.jalnoren.aiolos.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：页面埋点上传管理类
 */
public class PageTrackingManager {
    /**
     * Created eagerly when the class loads, and all the tracking state below lives on this one
     * instance.
     */
    private static final PageTrackingManager instance = new PageTrackingManager();
    /**
     * Incremented before each new screen record is stored, so the first screen of a session gets
     * 1; resetState sets it back to 0.
     */
    private int screenIndexInSession; // 在一次session中该界面的索引
    /**
     * Counts only new click records; repeated clicks on the same key raise a click count instead.
     */
    private int viewIndexInSession;// 在一次session中该按钮的索引
    /**
     * Zeroed whenever a screen record is added, so click numbering restarts at 1 on each screen.
     */
    private int viewIndexInScreen; // 在一个界面中该按钮的索引
    /**
     * File name handed to FileUtil.getOrCreateFile in initCacheFile.
     */
    private String cacheFileName = "page_tracking.cache";
    private Context context;
    // 缓存的文件
    private File cacheFile;
    // 缓存的要写入文件的数据
    private ArrayList<PageTrackingBean> pageTrackingBeans;
    // 每个界面从激活到失活的暂停的时间
    private long pausedTime;
    /**
     * Screen name joined to view name for the latest click. A matching key on the next click means
     * a repeat.
     */
    private String lastViewKey = ""; // 上一次记录的view
    /**
     * Copied into each new record; replaced by init and by each onResume of the lifecycle
     * listener.
     */
    private String sessionId; // sessionId

    private PageTrackingManager() {

    }


    /**
     * 重置暂停的时间
     */
    private void resetPausedTime() {
        pausedTime = 0;
    }

    /**
     * 重置上次存储的lastViewKey
     */
    private void resetLastViewKey() {
        lastViewKey = "";
    }

    /**
     * 重置在一次session中该界面的索引
     */
    private void resetScreenIndexInSession() {
        screenIndexInSession = 0;
    }

    /**
     * 重置在一个界面中该按钮的索引
     */
    private void resetViewIndexInScreen() {
        viewIndexInScreen = 0;
    }

    /**
     * 重置在一次session中该按钮的索引
     */
    private void resetViewIndexInSession() {
        viewIndexInSession = 0;
    }


    public synchronized static PageTrackingManager getInstance() {
        return instance;
    }


    /**
     * 获取缓存存储文件
     */
    private void initCacheFile() {
        // Uses the context stored by init, so it only works after that assignment.
        cacheFile = FileUtil.getOrCreateFile(context, cacheFileName);
    }



    /**
     * 批量的存入到文件中
     */
    @SneakyThrows
    public void flushToCache() {
        // Before init there is no file, so nothing is written and the pending records are kept.
        if (cacheFile == null) return;
        // Holds the list's lock while records are serialized and cleared, so other code that locks
        // the same list waits for the whole batch.
        synchronized (pageTrackingBeans) {
            JSONObject itemObj;
            // One flush builds one array that is written as a single line, which is the unit
            // loadCachedPages parses.
            JSONArray jsonArray = new JSONArray();
            for (PageTrackingBean item : pageTrackingBeans) {
                itemObj = new JSONObject();
                // Each record becomes one object with fixed short keys; loadCachedPages returns
                // these objects unchanged, so renaming a key changes what readers of the cache
                // receive.
                itemObj.put("vna", item.getViewName());
                itemObj.put("vcc", item.getViewClickCount());
                itemObj.put("vct", item.getViewFirstActiveTime());
                itemObj.put("vin", item.getViewIndexInSession());
                itemObj.put("vis", item.getViewIndexInScreen());
                itemObj.put("sid", item.getSessionId());
                itemObj.put("vlv", item.getViewPrevious());
                itemObj.put("ved", item.getViewIsEnd());
                itemObj.put("sna", item.getScreenName());
                itemObj.put("sin", item.getScreenIndexInSession());
                itemObj.put("set", item.getScreenEnterTime());
                itemObj.put("ssd", item.getScreenStayDuration());
                itemObj.put("sls", item.getScreenPrevious());
                itemObj.put("sed", item.getScreenIsEnd());
                itemObj.put("scm", item.getScreenCrashMessage());
                itemObj.put("sch", item.getScreenIsCrash());
                itemObj.put("vcm", item.getViewCrashMessage());
                itemObj.put("vch", item.getViewIsCrash());
                jsonArray.put(itemObj);
            }
            // An empty list writes no line at all.
            if (jsonArray.length() > 0) {
                String str = jsonArray.toString();
                // 埋点开关打开, 才存储页面埋点
                if (SwitchManager.getInstance().getSwitchConfig().pageTrackingSwitch) {
                    FileUtil.writeLine(cacheFile, str, true);
                }
            }
            // Cleared whether or not the line was written, so a batch collected while the
            // page-tracking switch is off is discarded, not kept for later.
            pageTrackingBeans.clear();
        }
    }



    /**
     * 获取到最后一条已压入的界面的数据
     */
    public PageTrackingBean getLastScreenBean() {
        try {
            if (pageTrackingBeans != null && pageTrackingBeans.size() > 0) {
                PageTrackingBean pageTrackingBean;
                // Scans from the end so the newest record with an empty view name wins; for
                // [screen A, click x, screen B, click y] it returns screen B.
                for (int i = pageTrackingBeans.size() - 1; i >= 0; i--) {
                    pageTrackingBean = pageTrackingBeans.get(i);
                    if ("".equals(pageTrackingBean.getViewName())) {
                        return pageTrackingBean;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the method falls through to null, the same result as
            // finding no screen record.
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取到最后一条已压入view的数据
     */
    public PageTrackingBean getLastViewBean() {
        try {
            if (pageTrackingBeans != null && pageTrackingBeans.size() > 0) {
                PageTrackingBean pageTrackingBean;
                // Same backward scan with the test reversed, so for [screen A, click x, screen B,
                // click y] it returns click y.
                for (int i = pageTrackingBeans.size() - 1; i >= 0; i--) {
                    pageTrackingBean = pageTrackingBeans.get(i);
                    if (!"".equals(pageTrackingBean.getViewName())) {
                        return pageTrackingBean;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建页面埋点结束标识的监听事件
     */
    public ISessionListener createLifecycleListener() {
        return new ISessionListener() {
            @Override
            public void onPause(boolean isEnd, long duration) {

            }

            @Override
            public void onResume(boolean isEnd, long backgroundDuration, String sessionId) {
                // Session id and background time are stored on every resume, even when no session
                // ends. New records get the new id, and the next stay duration subtracts the time
                // spent in background.
                PageTrackingManager.this.sessionId = sessionId;
                PageTrackingManager.this.pausedTime = backgroundDuration;
                try {
                    long currentTimeSeconds = TimeUtils.currentTimeSeconds();
                    // Records are closed and flushed only when the session has ended and there is
                    // something pending.
                    if (isEnd && pageTrackingBeans != null && pageTrackingBeans.size() > 0) {
                        PageTrackingBean lastScreenBean = getLastScreenBean();
                        if (lastScreenBean != null) {
                            lastScreenBean.setScreenIsEnd("1");
                            // Stay equals now minus enter time minus paused time; entered at 1000,
                            // resumed at 1300 after 60 in background gives 240.
                            lastScreenBean.setScreenStayDuration(currentTimeSeconds - lastScreenBean.getScreenEnterTime() - PageTrackingManager.this.pausedTime);
                        }

                        PageTrackingBean lastViewBean = getLastViewBean();
                        if (lastViewBean != null) {
                            lastViewBean.setViewIsEnd("1");
                        }
                        // Flushing comes before resetState so the written records keep their
                        // indices; the counters then restart for the new session.
                        PageTrackingManager.getInstance().flushToCache();
                        resetState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFlush(long duration) {
                // Closes and flushes the same way as an ended resume, but without needing isEnd
                // and without touching the session id or pausedTime.
                try {
                    long currentTimeSeconds = TimeUtils.currentTimeSeconds();
                    if (pageTrackingBeans != null && pageTrackingBeans.size() > 0) {
                        PageTrackingBean lastScreenBean = getLastScreenBean();
                        if (lastScreenBean != null) {
                            lastScreenBean.setScreenIsEnd("1");
                            lastScreenBean.setScreenStayDuration(currentTimeSeconds - lastScreenBean.getScreenEnterTime() - PageTrackingManager.this.pausedTime);
                        }

                        PageTrackingBean lastViewBean = getLastViewBean();
                        if (lastViewBean != null) {
                            lastViewBean.setViewIsEnd("1");
                        }
                        PageTrackingManager.getInstance().flushToCache();
                        resetState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * 将指定存在file中的页面埋点读出来
     */
    @SneakyThrows
    public JSONArray loadCachedPages() {
        // Merges the arrays from every cached line into one flat array, keeping file order; with
        // no lines it stays empty.
        JSONArray array = new JSONArray();
        ArrayList<String> lines = FileUtil.readLines(cacheFile);
        if (lines != null && lines.size() > 0) {
            for (int i = 0; i < lines.size(); i++) {
                String val = lines.get(i);
                // Every line should be a JSON array; an empty or broken line, such as one cut off
                // by a killed write, is skipped.
                JSONArray sonArray;
                try {
                    sonArray = new JSONArray(val);
                } catch (JSONException e) {
                    continue;
                }
                for (int j = 0; j < sonArray.length(); j++) {
                    // An element that is not a JSON object throws JSONException, which
                    // @SneakyThrows lets escape without a declaration.
                    array.put(sonArray.getJSONObject(j));
                }
            }
        }
        return array;
    }



    /**
     * 添加事件
     * <p>
     * 1.当都不为空，则是界面中的按钮点击
     * 2.当按钮为空，则是切换不同界面时的记录
     */

    private void addTrackingEvent(String screenName, String viewName) {
        // 数据有效性判断
        if (pageTrackingBeans == null || screenName == null || "".equals(screenName)) {
            // Calls before init or without a screen name are dropped silently.
            return;
        }

        // 判断是切换界面还是界面中的点击元素
        if (viewName == null || "".equals(viewName)) { // 切换界面
            viewIndexInScreen = 0;
            long nowInSeconds = TimeUtils.currentTimeSeconds();
            PageTrackingBean pageTrackingBean = new PageTrackingBean();
            pageTrackingBean.setSessionId(sessionId);
            pageTrackingBean.setScreenEnterTime(nowInSeconds);
            pageTrackingBean.setScreenName(screenName);

            resetViewIndexInScreen();

            // Pre-increment, so the screens of a session are numbered 1, 2, 3 and so on.
            screenIndexInSession++;
            pageTrackingBean.setScreenIndexInSession(screenIndexInSession);

            PageTrackingBean lastScreenBean;
            if (pageTrackingBeans.size() > 0) {
                lastScreenBean = getLastScreenBean();
                if (lastScreenBean != null) {
                    // Closes the previous screen with the same formula the listener uses.
                    // pausedTime is then zeroed so the new screen does not subtract the same
                    // background time again.
                    lastScreenBean.setScreenStayDuration(nowInSeconds - lastScreenBean.getScreenEnterTime() - pausedTime);
                    pageTrackingBean.setScreenPrevious(lastScreenBean.getScreenName());
                    resetPausedTime();
                }
            }

            // Appended last, so getLastScreenBean returns it until another screen is recorded.
            pageTrackingBeans.add(pageTrackingBean);
        } else {

            // Names are joined without a separator to form the repeat-click key.
            String currentViewKey = screenName + viewName;
            if (currentViewKey == null || "".equals(currentViewKey))
                return;

            // Consecutive calls with the same key only raise the count, so three taps in a row
            // give one record with count 3. Screen records between them do not break the run,
            // since only clicks and resetState change lastViewKey.
            if (lastViewKey.equals(currentViewKey)) { // 判断点击是否连续
                if (pageTrackingBeans.size() > 0) {
                    PageTrackingBean pageTrackingBean = getLastViewBean();
                    if (pageTrackingBean != null) {
                        pageTrackingBean.setViewClickCount(pageTrackingBean.getViewClickCount() + 1);
                    }
                }
            } else {

                long nowInSeconds = TimeUtils.currentTimeSeconds();
                PageTrackingBean pageTrackingBean = new PageTrackingBean();
                pageTrackingBean.setSessionId(sessionId);
                pageTrackingBean.setViewName(viewName);
                pageTrackingBean.setScreenName(screenName);
                pageTrackingBean.setViewFirstActiveTime(nowInSeconds);
                pageTrackingBean.setViewClickCount(1);

                // Both counters are pre-incremented, so the first click of a session and of a
                // screen each gets 1.
                viewIndexInSession++;
                pageTrackingBean.setViewIndexInSession(viewIndexInSession);

                viewIndexInScreen++;
                pageTrackingBean.setViewIndexInScreen(viewIndexInScreen);

                PageTrackingBean lastViewBean;
                if (pageTrackingBeans.size() > 0) {
                    lastViewBean = getLastViewBean();
                    if (lastViewBean != null) {
                        // Takes the name of the newest earlier click record, which may belong to
                        // another screen.
                        pageTrackingBean.setViewPrevious(lastViewBean.getViewName());
                    }
                }
                pageTrackingBeans.add(pageTrackingBean);
            }
            // Set on both branches, so the next call compares against this click.
            lastViewKey = currentViewKey;
        }
    }



    /**
     * 初始化PageTrackingManager
     */
    public void init(Context context, String appKey, String sessionId) {
        this.context = context;
        this.sessionId = sessionId;
        // A new list on every init, so any records not yet flushed are dropped.
        this.pageTrackingBeans = new ArrayList<>();
        initCacheFile();
    }

    /**
     * View 界面要开始准备激活（显示）
     *
     * @param screenName 界面名称
     * @param spriteName 按钮名称
     */
    public void onViewActivating(String screenName, String spriteName) {
        // A non-empty screen name with a null or empty spriteName is treated as a screen switch by
        // addTrackingEvent.
        if (TextUtils.isEmpty(screenName)) {
            LogUtil.logError("【jalnoren-aiolos】viewActivating:[screenName为空]");
            return;
        }
        addTrackingEvent(screenName, spriteName);
        LogUtil.logErrorTagged("com.ralbetec.jalnoren", "【jalnoren-aiolos】viewActivating:[screenName:" + screenName + ",spriteName:" + spriteName + "]");
    }


    /**
     * Resets counters, the last key and paused time only; the record list and session id are left
     * as they are.
     */
    public void resetState() {
        resetPausedTime();
        resetLastViewKey();
        resetScreenIndexInSession();
        resetViewIndexInScreen();
        resetViewIndexInSession();
    }


    /**
     * 清除缓存的文件
     */
    public void clearCache() {
        // Empties the file and resets counters, but records still held in memory remain and are
        // written by the next flush.
        if (cacheFile != null) {
            FileUtil.clearFile(cacheFile);
            resetState();
        }
    }

}
