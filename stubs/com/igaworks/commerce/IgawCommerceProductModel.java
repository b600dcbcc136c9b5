/*
 * Stand-in for the IGAWorks SDK's product (not served): the fields of one purchased product.
 */
package com.igaworks.commerce;

public class IgawCommerceProductModel {
    private final String productId;
    private final String productName;
    private final double price;
    private final double discount;
    private final int quantity;
    private final IgawCommerce.Currency currency;
    private final IgawCommerceProductCategoryModel category;
    private final IgawCommerceProductAttrModel attrs;

    private IgawCommerceProductModel(String productId, String productName, double price, double discount, int quantity,
                                     IgawCommerce.Currency currency, IgawCommerceProductCategoryModel category,
                                     IgawCommerceProductAttrModel attrs) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.discount = discount;
        this.quantity = quantity;
        this.currency = currency;
        this.category = category;
        this.attrs = attrs;
    }

    public static IgawCommerceProductModel create(String productId, String productName, double price, double discount,
                                                  int quantity, IgawCommerce.Currency currency,
                                                  IgawCommerceProductCategoryModel category,
                                                  IgawCommerceProductAttrModel attrs) {
        return new IgawCommerceProductModel(productId, productName, price, discount, quantity, currency, category, attrs);
    }

    public String toString() {
        return "product=" + productId + " name=" + productName + " price=" + price + " discount=" + discount
                + " quantity=" + quantity + " currency=" + currency + " category=" + category + " attrs=" + attrs;
    }
}
