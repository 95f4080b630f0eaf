// Stand-in for the ad SDK's HTTP request parameters (not served): ordered form fields.
package com.facebook.ads.internal.n.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class m {

    final Map<String, String> fields = new LinkedHashMap<>();

    public void a(String name, String value) {
        fields.put(name, value);
    }
}
