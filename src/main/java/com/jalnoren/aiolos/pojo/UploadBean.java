package com.jalnoren.aiolos.pojo;

import java.util.List;

/** The body of DeviceInit and Register: the stay-time rows and the stored promote info. */
public class UploadBean {
    private List<UserActiveBean> list;
    private String promoteHuawei;

    public void setList(List<UserActiveBean> list) {
        this.list = list;
    }

    public void setPromoteHuawei(String promoteHuawei) {
        this.promoteHuawei = promoteHuawei;
    }
}
