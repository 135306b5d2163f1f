package com.talriro.server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the backend replacement (see WePrayServer).
 * Reads a multipart/form-data body: text parts become parameters, a file part becomes the
 * parameter "file:<name>" holding its file name, with the bytes kept by the store under
 * "upload/<file name>" until an endpoint moves them.
 */
final class Multipart {

    static Map<String, String> parse(byte[] body, String contentType, Store store) {
        Map<String, String> params = new HashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(boundary);
        while (at >= 0) {
            int start = at + boundary.length();
            int next = text.indexOf(boundary, start);
            if (next < 0 || text.startsWith("--", start)) {
                break;
            }
            int headEnd = text.indexOf("\r\n\r\n", start);
            String head = text.substring(start, headEnd);
            String value = text.substring(headEnd + 4, next - 2);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName == null) {
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                params.put("file:" + name, fileName);
                store.putFile("upload/" + fileName, value.getBytes(StandardCharsets.ISO_8859_1));
            }
            at = next;
        }
        return params;
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }
}
