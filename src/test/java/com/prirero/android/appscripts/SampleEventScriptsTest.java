package com.prirero.android.appscripts;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.appscripts.core.AsExecutor;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.AppScripts;
import com.prirero.android.models.JsSources;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.utils.ObjectMapperFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The sample event's conversation scripts (its appscripts document), run through the app's
 * executor: they read and write the conversation document through ctx.db.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleEventScriptsTest {
    private static final File DATA = new File("stubs/server/data/node/ev-demo-2026");
    private final PrireRoApplication app = PrireRoApplication.getInstance();
    private PrireRoEvent event;
    private AsExecutor executor;

    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(String name) throws IOException {
        return ObjectMapperFactory.getObjectMapper().readValue(new File(DATA, name + ".json"), Map.class);
    }

    @Before
    public void setUp() throws Exception {
        event = new PrireRoEvent();
        event.setEventId("ev-demo-2026");
        event.setPersonId("pax-ada");
        event.setDeviceDatabase(app.getDeviceServer().openDatabase(PrireRoApi.getEventLocalDatabaseName(event), true));
        app.setActiveEvent(event);
        event.getDeviceDatabase().create(read("conv-welcome"));
        Map<String, Object> scripts = read("appscripts");
        scripts.put("_rev", "1-sample");
        AppScripts.INSTANCE.setSources(scripts);
        executor = AsExecutorProvider.get();
        executor.setAppScripts(new JsSources() {
            @Override
            public String getCurrentRevision() {
                return AppScripts.INSTANCE.getCurrentRevision();
            }

            @Override
            public String getJsSourceCode(String jsPath) throws IOException {
                return AppScripts.INSTANCE.getJsSourceCode(jsPath);
            }

            @Override
            public String getJsSourceForRequire(String moduleId) throws IOException {
                return AppScripts.INSTANCE.getJsSourceForRequire(moduleId);
            }

            @Override
            public boolean appScriptsEnabled() {
                return true;
            }
        });
    }

    @After
    public void tearDown() {
        app.setActiveEvent(null);
    }

    private void run(String path, Object... kv) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("conversation_id", "conv-welcome");
        for (int i = 0; i < kv.length; i += 2) params.put((String) kv[i], kv[i + 1]);
        executor.runScriptSynchronously(AppScriptInfo.fromPathAndParams(path, params));
    }

    private Map<?, ?> conversation() throws Exception {
        return event.getDeviceDatabase().get(Map.class, "conv-welcome");
    }

    @Test
    public void detailsScriptsRenameAndRemoveParticipants() throws Throwable {
        run("conversation/rename", "chat_name", "Speakers");
        assertEquals("Speakers", conversation().get("chat_name"));

        run("conversation/interactions", "kick_participant", java.util.Collections.singletonList("pax-bob"));
        List<?> participants = (List<?>) conversation().get("participants");
        assertEquals(1, participants.size());
        assertEquals("pax-ada", ((Map<?, ?>) participants.get(0)).get("_id"));
    }
}
