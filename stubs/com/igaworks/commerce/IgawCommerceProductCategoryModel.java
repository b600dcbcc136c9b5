/*
 * Stand-in for the IGAWorks SDK's product category (not served).
 */
package com.igaworks.commerce;

/**
 * Wraps one category string, which toString returns unchanged.
 */
public class IgawCommerceProductCategoryModel {
    private final String category;

    private IgawCommerceProductCategoryModel(String category) {
        this.category = category;
    }

    public static IgawCommerceProductCategoryModel create(String category) {
        return new IgawCommerceProductCategoryModel(category);
    }

    public String toString() {
        return category;
    }
}
