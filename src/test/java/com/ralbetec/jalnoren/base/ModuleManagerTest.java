/*
 * Robolectric tests of ModuleManager, a static registry that maps names to BBModule instances and
 * hands out each module's implementation. The first test takes a module through add, lookup,
 * duplicate refusal and release. It then puts back the base and log modules it cleared. The second
 * test checks the context, process and debug state that initAttachBaseContext, init and setDebug
 * leave in BBHelper and in the log module. The registry is static and outlives a single test, so
 * the order of calls inside each test matters.
 */
package com.ralbetec.jalnoren.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.ralbetec.android.base.ModuleExistException;
import com.ralbetec.jalnoren.base.baseproxy.BaseModuleManager;
import com.ralbetec.jalnoren.base.constants.ModuleName;
import com.ralbetec.jalnoren.log.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleManagerTest {

    /**
     * A module whose implementation is a plain StringBuilder, so lookups can be checked by
     * identity. It counts how often release() is called.
     */
    static class CountingModule extends BBModule<StringBuilder> {
        final StringBuilder impl = new StringBuilder();
        int released;

        @Override
        protected StringBuilder getModuleImpl() {
            return impl;
        }

        @Override
        public String getModuleName() {
            return "counting";
        }

        @Override
        public String getVersionName() {
            return "1";
        }

        @Override
        public int getVersionCode() {
            return 1;
        }

        @Override
        public String desc() {
            return null;
        }

        @Override
        public String[] listDependencies() {
            return new String[0];
        }

        @Override
        public void release() {
            released++;
        }
    }

    @Test
    public void registryHandsOutImplementationsRefusesDuplicatesAndReleases() throws Exception {
        // The two-argument init turns debug on before any module is added.
        ModuleManager.init(RuntimeEnvironment.getApplication(), true);
        CountingModule first = new CountingModule();
        ModuleManager.addModule("test_first", first);
        try {
            // A second add under a taken name throws ModuleExistException and leaves the first
            // module registered, as the lookups below show.
            ModuleManager.addModule("test_first", new CountingModule());
            fail("second add of one name must be refused");
        } catch (ModuleExistException expected) {
        }
        // getModule returns the implementation, with or without a class to cast it to, while
        // getBaseModule returns the module object itself.
        assertSame(first.impl, ModuleManager.getModule("test_first"));
        assertSame(first.impl, ModuleManager.getModule("test_first", StringBuilder.class));
        assertSame(first, ModuleManager.getBaseModule("test_first"));
        assertTrue(ModuleManager.contain("test_first"));
        // An unknown name gives null from both lookups and false from contain, rather than an
        // exception.
        assertNull(ModuleManager.getModule("test_absent"));
        assertNull(ModuleManager.getBaseModule("test_absent"));
        assertFalse(ModuleManager.contain("test_absent"));
        // The list holds the base log module registered before this test as well as the module
        // just added.
        List<String> names = Arrays.asList(ModuleManager.listModules());
        assertTrue(names.toString(), names.contains(BaseModuleManager.MODULE_BASE_LOG) && names.contains("test_first"));

        // releaseModule calls the module's release() once and removes its name from the registry.
        ModuleManager.releaseModule("test_first");
        assertEquals(1, first.released);
        assertFalse(ModuleManager.contain("test_first"));

        CountingModule second = new CountingModule();
        ModuleManager.addModule("test_second", second);
        // releaseAllModule releases every module, the base log module included, and leaves the
        // list empty.
        ModuleManager.releaseAllModule();
        assertEquals(1, second.released);
        assertEquals(0, ModuleManager.listModules().length);
        // registered again, as an app would after releasing everything
        BaseModuleManager.register();
        // The log module is set up again as well, so tests that log after this one still find it.
        LogUtil.init();
    }

    @Test
    public void startSetsContextProcessPackageAndDebugSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        // Before init runs, the base context given to initAttachBaseContext serves as the app
        // context.
        ModuleManager.initAttachBaseContext(app.getBaseContext());
        assertSame(app.getBaseContext(), BBHelper.getAppContext());

        // setDebug(false) called before the one-argument init stays in effect after it.
        ModuleManager.setDebug(false);
        // init replaces the base context with the application and fills in the package and process
        // names. In this single-process run, the process name equals the package name.
        ModuleManager.init(app);
        LogUtil.init();
        assertSame(app, BBHelper.getAppContext());
        assertEquals(app.getPackageName(), BBHelper.getPackageName());
        assertEquals(app.getPackageName(), BBHelper.getProcessName());
        assertTrue(BBHelper.isMainProcess());
        assertFalse(ModuleManager.isDebug());
        assertFalse(ModuleManager.getBaseModule(ModuleName.MODULE_LOG).isDebug());

        // Turning debug on after init reaches both BBHelper and the already registered log module.
        ModuleManager.setDebug(true);
        assertTrue(ModuleManager.isDebug());
        assertTrue(BBHelper.isDebugApp());
        assertTrue(ModuleManager.getBaseModule(ModuleName.MODULE_LOG).isDebug());
    }
}
