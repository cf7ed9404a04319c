/*
 * Ordered list of name/value pairs that keeps one entry per exact name. addHeader drops null or
 * empty names and values. A repeated name overwrites its value in place, so each name keeps the
 * position of its first insertion.
 */
package com.tencent.crossing.lighting;

import java.util.LinkedList;
import java.util.List;

public class Headers {

  public static class HeaderPair {

    public String name;
    public String value;

    private HeaderPair() {
    }

    public HeaderPair(String name, String value) {
      this.name = name;
      this.value = value;
    }

    @Override
    public String toString() {
      return name + ": " + value;
    }
  }

  private final List<HeaderPair> headers = new LinkedList<>();

  public void addHeader(String name, String value) {
    if (name == null || name.isEmpty() ||
        value == null || value.isEmpty()) {
      return;
    }
    for (HeaderPair kv : headers) {
      // Matching is case-sensitive, so "Content-Type" and "content-type" become two separate
      // entries.
      if (name.equals(kv.name)) {
        kv.value = value;
        return;
      }
    }

    headers.add(new HeaderPair(name, value));
  }

  public String get(String name) {
    for (HeaderPair headerPair : headers) {
      if (headerPair.name.equals(name)) {
        return headerPair.value;
      }
    }
    // A missing name yields "" rather than null.
    return "";
  }

  /**
   * Returns the live list, so changes made through it change these headers.
   */
  public List<HeaderPair> getHeaders() {
    return headers;
  }

  @Override
  public String toString() {
    return "Headers{" +
        "headers=" + headers +
        '}';
  }
}
