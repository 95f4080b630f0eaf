// Stand-in for the ad SDK's event columns (not served): the index of each column in d.e()'s cursor.
package com.facebook.ads.internal.f;

public class c {

    public static final Column a = new Column(0);
    public static final Column b = new Column(1);
    public static final Column d = new Column(2);
    public static final Column e = new Column(3);
    public static final Column f = new Column(4);
    public static final Column g = new Column(5);
    public static final Column h = new Column(6);
    public static final Column i = new Column(7);

    public static final class Column {
        public final int a;

        Column(int index) {
            a = index;
        }
    }
}
