/*
 * Walks a context's bindings depth first, creating each subcontext in the target before copying
 * into it and binding other objects under their names.
 */
package com.garvarix.jndi.mirror;

import javax.naming.*;

/**
 * Copies a JNDI context, subcontexts included, into another, a mirror for instance.
 */
public class CopyHelper {
    public static void copy(Context from, Context to) throws NamingException {
        NamingEnumeration<Binding> bindings = from.listBindings("");
        while (bindings.hasMore()) {
            Binding binding = bindings.next();
            Object object = binding.getObject();
            if (object instanceof Context) {
                copy((Context) object, to.createSubcontext(binding.getName()));
            } else {
                // A name already bound in the target makes bind fail.
                to.bind(binding.getName(), object);
            }
        }
    }
}
