/*
 * Multipart request body whose parts are added through the live list that getParts returns; each
 * part carries a name, a string value and a nested HttpBody.
 */
package com.tencent.bible.net.http;

import java.util.ArrayList;

public class MultipartBody2 extends HttpBody {
    private ArrayList<Part> parts = new ArrayList();

    public ArrayList<Part> getParts() {
        return this.parts;
    }

    public static class Part {
        public String name;
        public String value;
        public HttpBody body;
    }

}
