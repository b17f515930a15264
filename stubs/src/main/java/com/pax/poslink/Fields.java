/*
 * Part of the com.pax.poslink stand-in (the PAX terminal SDK, which no registry serves): turns a
 * request's public fields into a URL query and fills a response's public fields from the reply's
 * "Name=value" lines.
 */
package com.pax.poslink;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

class Fields {
    static String encode(Object request) throws UnsupportedEncodingException, IllegalAccessException {
        StringBuilder sb = new StringBuilder("Request=" + request.getClass().getSimpleName());
        for (Field f : request.getClass().getFields()) {
            Object value = f.get(request);
            if (value != null && !Modifier.isStatic(f.getModifiers())) {
                sb.append('&').append(f.getName()).append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    static void decode(String reply, Object response) throws IllegalAccessException {
        for (String line : reply.split("\r?\n")) {
            int eq = line.indexOf('=');
            if (eq <= 0) continue;
            try {
                Field f = response.getClass().getField(line.substring(0, eq).trim());
                f.set(response, line.substring(eq + 1));
            } catch (NoSuchFieldException ignored) {
                // fields this response does not have are left out
            }
        }
    }
}
