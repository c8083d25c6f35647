/*
 * Checks that a context copied and saved by the sample code, as XML and serialized, loads back
 * with its value, and expects null for a missing file.
 */
package com.garvarix.jndi.mirror;

import static com.garvarix.jndi.mirror.samples.CopySaveLoadSample.*;
import static org.junit.Assert.*;

import javax.naming.Context;
import javax.naming.spi.NamingManager;

import org.junit.Test;

public class MirrorTest {
    @Test
    public void copySaveLoad() throws Exception {
        Context source = new MirrorContext().context();
        source.createSubcontext("a").bind("b", "c");
        // The builder can be set only once per JVM; environments holding that marker value get the
        // source context.
        NamingManager.setInitialContextFactoryBuilder(env -> env.containsValue("InitialContextFactory class name")
                ? e -> source : new MirrorInitialCtxFactory());
        for (String file : new String[] {"target/m.xml", "target/m"}) {
            createCopyAndSave(file);
            assertEquals("c", loadContextFromFile(file).lookup("a/b"));
        }
        assertNull(loadContextFromFile("target/none"));
    }
}
