/*
 * Keeps one active-time record for the current session and saves it to the database.
 * startNewRecord creates a fresh record only when AiolosState has a session id that differs from
 * the record already held. saveStayTime adds the foreground duration to the running total and
 * saves. saveWithUpdateFlag stores a new update flag through updateUserActive. onReportDone passes
 * the report notice on to any callback set with setCallback.
 */
package com.jalnoren.aiolos.logic;

import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosState;
import com.jalnoren.aiolos.data.DatabaseManager;
import com.jalnoren.aiolos.interfaces.UserActiveCallback;
import com.jalnoren.aiolos.interfaces.UserActiveListener;
import com.jalnoren.aiolos.pojo.UserActiveBean;
import com.jalnoren.aiolos.util.LogUtil;
import com.google.gson.Gson;

/**
 * Description：
 * 设备:用户活跃时长上传业务逻辑
 */
public class UserActiveLogic implements UserActiveListener {

    /**
     * Replaced only by startNewRecord, so totals keep growing across saves within one session.
     */
    private UserActiveBean userActiveBean; // 当前的用户活跃数据
    private UserActiveCallback callback;
    private int initState;

    public UserActiveLogic() {

    }

    // 转发给已设置的回调
    @Override
    public void onReportDone() {
        if (getCallback() != null) {
            getCallback().onReportDone();
        }
    }

    public UserActiveBean getUserActiveBean() {
        // Returns null while no session id is set, even if a record is still held.
        if (TextUtils.isEmpty(AiolosState.getInstance().getSessionId())) {
            return null;
        } else {
            return userActiveBean;
        }
    }

    /**
     * 创建一个新的记录
     * 先判断当前的sessionID是否和之前的sessionID相同，如果相同，就不做任何处理，如果不相同，就创建一个新的记录
     */
    public synchronized void startNewRecord() {
        String sessionID = AiolosState.getInstance().getSessionId();
        if (TextUtils.isEmpty(sessionID)) {
            LogUtil.logError("设备:sessionId为空，不做处理");
            return;
        }
        LogUtil.logError("设备: UserActiveAnalyticsLogic创建一个新的记录 sessionId = " + AiolosState.getInstance().getSessionId());
        // The same session keeps its existing record, so repeated calls do not restart its totals.
        if (userActiveBean != null && TextUtils.equals(sessionID, userActiveBean.getSessionID())) {
            LogUtil.logError("设备:已经存在了就不做插入操作");
            return;
        }
        userActiveBean = new UserActiveBean();
        userActiveBean.setSessionID(sessionID);
        // A non-zero creation time marks the record as started; saveStayTime skips records where
        // it is 0.
        userActiveBean.setCreateDate(System.currentTimeMillis());
        userActiveBean.setIsUpdate(0);
        userActiveBean.setSeconds(0);
        userActiveBean.setTotalSeconds(0);
        LogUtil.logError("设备:创建新的数据：" + new Gson().toJson(userActiveBean));
    }


    public UserActiveCallback getCallback() {
        return callback;
    }


    /**
     * 将停留时长插入到数据库中
     */
    public void saveStayTime() {
        if (userActiveBean == null) {
            return;
        }
        if (userActiveBean.getCreateDate() == 0) {
            return;
        }
        long stayTime = BusinessLogic.getInstance().getForegroundDuration();
        LogUtil.logError("设备：BusinessLogic,stayTimeMillis = " + stayTime);
        // The first save of a record keeps isUpdate at 0; it becomes 1 only after a non-zero value
        // was stored and the session is not new.
        if (userActiveBean.getSeconds() != 0) {
            if (!AiolosState.getSession().isNewSession()) {
                userActiveBean.setIsUpdate(1);
            }
        }
        // The stay value, in seconds, comes from getForegroundDuration and is added unchanged,
        // so totalSeconds keeps a running sum in the same unit, for example 3000 then 2000 gives
        // 5000.
        userActiveBean.setSeconds(stayTime);
        long totalSeconds = userActiveBean.getTotalSeconds();
        userActiveBean.setTotalSeconds(totalSeconds + stayTime);
        LogUtil.logError("设备:插入数据curUserActiveBean = " + userActiveBean);
        // Each call saves the whole record, with seconds holding the latest stay and totalSeconds
        // the sum.
        DatabaseManager.getInstance().saveUserActive(userActiveBean);
    }


    public void setCallback(UserActiveCallback callback) {
        this.callback = callback;
    }

    /**
     * 设备初始化状态：1 已初始化，0 未初始化
     */
    public void setInitState(int initState) {
        this.initState = initState;
    }

    /**
     * 将是否标记成updateSuccess的成功标记存入数据库
     *
     * @param isUpdateSuccess 是否标记成updateSuccess的成功标记
     */
    public void saveWithUpdateFlag(int isUpdateSuccess) {
        if (userActiveBean != null) {
            // Overwrites the flag then writes the record back; does nothing when no record exists
            // yet.
            userActiveBean.setIsUpdate(isUpdateSuccess);
            DatabaseManager.getInstance().updateUserActive(userActiveBean);
        }
    }
}
