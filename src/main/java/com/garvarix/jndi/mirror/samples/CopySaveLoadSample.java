package com.garvarix.jndi.mirror.samples;

import com.garvarix.jndi.mirror.CopyHelper;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Example of copying a JNDI context to a Mirror and saving it to a file.
 */
public class CopySaveLoadSample {
    /**
     * Create the context copy and save it to a file.
     *
     * @param filename file name. If the name ends with .xml, the context is
     *                 saved in xml, otherwise in binary format.
     */
    public static void createCopyAndSave(String filename) {
        try {
            //create a mirror
            Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.garvarix.jndi.mirror.MirrorInitialCtxFactory");
            Context mirror = new InitialContext(env);

            //create the initial context of the naming service you want to copy
            env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, "InitialContextFactory class name");
            //If necessary, add other properties
            env.put("property", "value");
            Context context = new InitialContext(env);

            //do copy
            CopyHelper.copy(context, mirror);

            //mirror.lookup("") will return Context that you need to save
            mirror = (Context) mirror.lookup("");
            //if filename ends with .xml - save as xml. Else binary
            if (filename.endsWith(".xml")) {
                try (FileOutputStream os = new FileOutputStream(filename)) {
                    // getBytes() uses the platform default charset, so the encoding of the xml file
                    // depends on the machine that writes it.
                    os.write(mirror.toString().getBytes());
                }
            } else {
                try (ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(filename))) {
                    // This writes the looked-up root context, not the InitialContext wrapper, which is
                    // not Serializable; the root must itself be Serializable, or the exception is only
                    // printed.
                    os.writeObject(mirror);
                }
            }
            //now we have a namespace copy in the file
        } catch (Exception e) {
            // Any failure, including an unknown factory class name, is only printed; the caller
            // gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * Return the initial context of a mirror saved in a file.
     *
     * @param filename file name
     * @return initial context of a saved mirror
     */
    public static Context loadContextFromFile(String filename) {
        try {
            //create mirror from file
            Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.garvarix.jndi.mirror.MirrorInitialCtxFactory");
            // The file name goes in as the provider URL, from which the mirror factory loads the
            // saved context.
            env.put(Context.PROVIDER_URL, filename);
            return new InitialContext(env);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a failure, so callers must check for null.
        return null;
    }
}
