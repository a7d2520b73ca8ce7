/*
 * Holds two public, mutable strings; the constructor stores them as given, nulls included.
 */
package cn.evmerix.libphoto.photo.options;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
