/*
 * Collapses activity records into one new record per session ID. The first record of a session
 * supplies the update flag and create date, seconds are summed over all its records, and
 * totalSeconds takes the last record's value. For example, two records for one session with
 * seconds 10 and 5 and totalSeconds 10 and 15 become one record with seconds 15 and totalSeconds
 * 15. Input records are not modified.
 */
package com.jalnoren.aiolos.service.session;

import com.jalnoren.aiolos.pojo.UserActiveBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按 Session 聚合 UserActiveBean，累加 session 时长。
 */
public class SessionMerger {

    /**
     * 按 sessionID 聚合，累加 seconds，更新 totalSeconds。
     *
     * @param resources 原始列表
     * @return sessionID -> 聚合后的 UserActiveBean
     */
    public static Map<String, UserActiveBean> mergeBySession(List<UserActiveBean> resources) {
        Map<String, UserActiveBean> sessionMap = new HashMap<>();

        // resources must not be null; an empty list yields an empty map.
        for (UserActiveBean bean : resources) {
            UserActiveBean tempBean;
            if (sessionMap.containsKey(bean.getSessionID())) {
                tempBean = sessionMap.get(bean.getSessionID());
                if (tempBean == null) {
                    continue;
                }
                long seconds = tempBean.getSeconds();
                tempBean.setTotalSeconds(bean.getTotalSeconds());
                tempBean.setSeconds(seconds + bean.getSeconds());
            } else {
                tempBean = new UserActiveBean();
                tempBean.setIsUpdate(bean.getIsUpdate());
                tempBean.setCreateDate(bean.getCreateDate());
                tempBean.setSeconds(bean.getSeconds());
                tempBean.setTotalSeconds(bean.getTotalSeconds());
                tempBean.setSessionID(bean.getSessionID());
            }
            // Runs for both branches; for a known session it stores the same object again.
            sessionMap.put(bean.getSessionID(), tempBean);
        }

        return sessionMap;
    }
}
