/*
 * Gate for every log, json and xml call: a message goes out only when the local switch and the app
 * debug flag are both on. It then passes through the interceptor chain, and only if no interceptor
 * consumes it is it handed to the log module looked up lazily by name. The three output methods
 * share these steps and differ only in which interceptor and implementation method they call. Each
 * returns true only when the message reached the implementation.
 */
package com.ralbetec.jalnoren.base.impl;

import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.base.constants.ModuleName;
import com.ralbetec.jalnoren.base.interfaces.ILogManager;
import com.ralbetec.jalnoren.base.modules.IBBLog;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : log
 */
class BaseLogManager implements ILogManager {

    /**
     * Resolved on first output by getLogImpl; stays null if no module answers to MODULE_LOG.
     */
    IBBLog mLogImpl;

    //是否输出日志 默认true
    private boolean showLogSwitch = true;
    //是否有 日志过滤的拦截器
    private boolean interceptorSwitch = false;
    //检测过一次了
    private boolean hasInit = false;


    /**
     * Interceptors in add order; duplicates are allowed and each copy is consulted. Not read
     * unless openInterceptor(true) was called.
     */
    List<LogInterceptor> logInterceptorList = new ArrayList<>(1);


    @Override
    public void showLog(boolean show) {
        showLogSwitch = show;
    }

    @Override
    public void openInterceptor(boolean open) {
        interceptorSwitch = open;
    }

    /**
     * Both conditions must hold: showLog(true) alone prints nothing outside debug, and
     * showLog(false) silences a debug build.
     */
    private boolean showLog() {
        return showLogSwitch && BBHelper.isDebug();
    }

    /**
     * Once a lookup has run, hasInit is true and later calls skip the lock and the lookup even if
     * it returned null, so a module registered afterwards is not picked up.
     */
    private IBBLog getLogImpl() {
        if (mLogImpl == null && !hasInit) {
            synchronized (LogManager.class) {
                if (mLogImpl == null) {
                    mLogImpl = ModuleManager.getModule(ModuleName.MODULE_LOG, IBBLog.class);
                    hasInit = true;
                }
            }
        }
        return mLogImpl;
    }

    /**
     * Same as the full log call with printBorder false.
     */
    public boolean log(int logType, String tag, List<String> subTags, Object... objects) {
        return log(false, logType, tag, subTags, objects);
    }

    @Override
    public void addInterceptor(LogInterceptor interceptor) {
        logInterceptorList.add(interceptor);
    }

    @Override
    public void removeInterceptor(LogInterceptor interceptor) {
        // ArrayList.remove drops only the first element equal to the argument, so an interceptor
        // added twice needs two removals.
        logInterceptorList.remove(interceptor);
    }

    /**
     * Example: with interceptors on, an enabled interceptor tagged ["AD_SPLASH"] is asked about a
     * call whose subTags are ["AD", "AD_SPLASH"]; if its log returns true nothing is printed and
     * false is returned. The same interceptor is skipped when subTags is null or empty.
     */
    @Override
    public boolean log(boolean printBorder, int logType, String tag, List<String> subTags, Object... objects) {
        if (!showLog()) {
            return false;
        }
        //首先 检查是否需要 拦截,拦截则不打印
        try {
            if (interceptorSwitch) {
                if (logInterceptorList != null && logInterceptorList.size() > 0) {
                    for (LogInterceptor interceptor : logInterceptorList) {
                        if (interceptor != null && interceptor.isEnable()) {
                            //判断是否符合 拦截规则
                            boolean needIntercept = true;
                            String[] tags = interceptor.getTags();
                            if (tags != null && tags.length > 0) {
                                needIntercept = false;
                                if (subTags != null && subTags.size() != 0) {
                                    for (String filterTag : tags) {
                                        if (subTags.contains(filterTag)) {
                                            needIntercept = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            // Interceptors run in list order and the first that returns true stops
                            // the chain; one that returns false lets later ones and the real
                            // output run.
                            if (needIntercept) {
                                boolean isIntercept = interceptor.log(printBorder, logType, tag, subTags, objects);
                                if (isIntercept) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
            // Without a log module the message is dropped and false is returned even though no
            // interceptor took it.
            if (getLogImpl() != null) {
                getLogImpl().log(printBorder, logType, tag, subTags, objects);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean json(int logType, String tag, List<String> subTags, Object json) {
        if (!showLog()) {
            return false;
        }
        //首先 检查是否需要 拦截,拦截则不打印
        try {
            if (interceptorSwitch) {
                if (logInterceptorList != null && logInterceptorList.size() > 0) {
                    for (LogInterceptor interceptor : logInterceptorList) {
                        if (interceptor != null && interceptor.isEnable()) {
                            //判断是否符合 拦截规则
                            boolean needIntercept = true;
                            String[] tags = interceptor.getTags();
                            if (tags != null && tags.length > 0) {
                                needIntercept = false;
                                if (subTags != null && subTags.size() != 0) {
                                    for (String filterTag : tags) {
                                        if (subTags.contains(filterTag)) {
                                            needIntercept = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (needIntercept) {
                                boolean isIntercept = interceptor.json(logType, tag, subTags, json);
                                if (isIntercept) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
            if (getLogImpl() != null) {
                getLogImpl().json(logType, tag, subTags, json);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean xml(int logType, String tag, List<String> subTags, String xml) {
        if (!showLog()) {
            return false;
        }
        //首先 检查是否需要 拦截,拦截则不打印
        try {
            if (interceptorSwitch) {
                if (logInterceptorList != null && logInterceptorList.size() > 0) {
                    for (LogInterceptor interceptor : logInterceptorList) {
                        if (interceptor != null && interceptor.isEnable()) {
                            //判断是否符合 拦截规则
                            boolean needIntercept = true;
                            String[] tags = interceptor.getTags();
                            if (tags != null && tags.length > 0) {
                                needIntercept = false;
                                if (subTags != null && subTags.size() != 0) {
                                    for (String filterTag : tags) {
                                        if (subTags.contains(filterTag)) {
                                            needIntercept = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (needIntercept) {
                                boolean isIntercept = interceptor.xml(logType, tag, subTags, xml);
                                if (isIntercept) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
            if (getLogImpl() != null) {
                getLogImpl().xml(logType, tag, subTags, xml);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
