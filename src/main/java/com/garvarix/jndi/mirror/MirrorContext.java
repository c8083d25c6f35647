/*
 * Keeps an in-memory naming tree as nested hashtables and shows each table as a dynamic proxy
 * implementing Context. Every call on the proxy goes to invoke, which splits the slash-separated
 * name into parent path and last key, resolves the parent with find, then reads or edits that
 * table. Nested tables are returned as their proxies, so callers see only Context objects.
 */
package com.garvarix.jndi.mirror;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.*;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.*;
import javax.naming.directory.BasicAttribute;

/**
 * Context of the mirror: a table of the bindings, a nested table for a subcontext.
 */
public class MirrorContext extends Hashtable implements InvocationHandler {
    /**
     * Transient, so after deserialization it is null and context() builds a new proxy.
     */
    private transient Context context;

    Context context() {
        if (context == null) {
            context = (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Context.class}, this);
        }
        return context;
    }

    private static Object wrap(Object object) {
        return object instanceof MirrorContext ? ((MirrorContext) object).context() : object;
    }

    /**
     * Empty parts are skipped, so "" yields this table and "a//b" equals "a/b"; a missing key or a
     * path through a non-table value throws NameNotFoundException.
     */
    private Object find(String name) throws NamingException {
        Object object = this;
        for (String part : name.split("/")) {
            object = part.isEmpty() ? object : object instanceof MirrorContext ? ((Map) object).get(part) : null;
            if (object == null) {
                throw new NameNotFoundException(name);
            }
        }
        return object;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Calls without arguments, such as close or toString, get the empty name; "a/b" gives dir
        // "a/" and key "b", while "b" gives dir "" and key "b".
        String name = args == null ? "" : String.valueOf(args[0]);
        String dir = name.substring(0, name.lastIndexOf('/') + 1);
        String key = name.substring(dir.length());
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                XMLEncoder encoder = new XMLEncoder(out);
                encoder.writeObject(this);
                encoder.close();
                return out.toString();
            case "close":
                return null;
            case "lookup": case "lookupLink":
                return wrap(find(name));
            case "list": case "listBindings":
                Map table = (Map) find(name);
                BasicAttribute bindings = new BasicAttribute(name, true);
                for (Object each : table.keySet()) {
                    bindings.add(new Binding((String) each, wrap(table.get(each))));
                }
                return bindings.getAll();
            case "createSubcontext":
                MirrorContext subcontext = new MirrorContext();
                ((Context) proxy).bind(name, subcontext);
                return subcontext.context();
            case "rename":
                ((Context) proxy).bind(args[1].toString(), find(name));
            case "unbind": case "destroySubcontext":
                return ((Map) find(dir)).remove(key);
            case "bind":
                if (((Map) find(dir)).containsKey(key)) {
                    throw new NameAlreadyBoundException(name);
                }
            // bind reaches here only when the key is free; rebind replaces any entry.
            case "rebind":
                return ((Map) find(dir)).put(key, args[1]);
        }
        throw new OperationNotSupportedException(method.getName());
    }
}
