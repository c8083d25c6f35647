/*
 * Returns an empty mirror when no provider URL is set, otherwise the mirror read from that file,
 * decoded by XMLDecoder for names ending in ".xml" and by Java deserialization otherwise.
 */
package com.garvarix.jndi.mirror;

import java.beans.XMLDecoder;
import java.io.*;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * Gives a new mirror, or with a file name as provider URL the mirror saved in it.
 */
public class MirrorInitialCtxFactory implements InitialContextFactory {
    public Context getInitialContext(Hashtable env) throws NamingException {
        String filename = (String) env.get(Context.PROVIDER_URL);
        if (filename == null) {
            return new MirrorContext().context();
        }
        try (InputStream in = new FileInputStream(filename)) {
            if (filename.endsWith(".xml")) {
                return ((MirrorContext) new XMLDecoder(in).readObject()).context();
            }
            return (Context) new ObjectInputStream(in).readObject();
        } catch (Exception e) {
            // Read or cast failures become a NamingException naming the file, with the original as
            // cause.
            throw (NamingException) new NamingException(filename).initCause(e);
        }
    }
}
