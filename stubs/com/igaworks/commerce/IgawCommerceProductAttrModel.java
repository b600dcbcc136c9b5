/*
 * Stand-in for the IGAWorks SDK's product attributes (not served).
 */
package com.igaworks.commerce;

import java.util.Map;

public class IgawCommerceProductAttrModel {
    private final Map<String, String> attrs;

    public IgawCommerceProductAttrModel(Map<String, String> attrs) {
        this.attrs = attrs;
    }

    public String toString() {
        return String.valueOf(attrs);
    }
}
