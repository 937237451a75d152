package com.jalnoren.aiolos.pojo;

import android.text.TextUtils;

/** The "parent" module (the parents' entry): every cs value set while it is open is recorded in it. */
public class ParentBean extends ModuleBean {

    @Override
    public String getModuleName() {
        return "parent";
    }

    @Override
    public boolean csBelong(String key) {
        return !TextUtils.isEmpty(key);
    }

    @Override
    public boolean csBelongMemory(String key) {
        return false;
    }
}
