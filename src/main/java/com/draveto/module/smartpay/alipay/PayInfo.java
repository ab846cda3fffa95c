/*
 * Parses an Alipay JSON config into an app id, a private key and a list of products keyed by
 * position. The constructor swallows any parse error, keeping the fields set before the failure
 * and an empty or partly filled product list.
 */
package com.draveto.module.smartpay.alipay;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo {
    public String appId;
    public String privateKey;
    public ArrayList<ProductInfo> productList;

    public static class ProductInfo {
        public String position;
        public String name;
        public String description;
        public double price;

    }

    public PayInfo(String config) {
        productList = new ArrayList<>();
        try {
            parseConfig(config);
        } catch (Exception ignored) {
        }
    }

    public ProductInfo getProductInfo(String position) {
        for (int i = 0; i < productList.size(); i++) {
            ProductInfo product = productList.get(i);
            // Returns the first match in list order, so with duplicate positions the earlier entry
            // wins.
            if (product.position.equals(position)) {
                return product;
            }
        }

        return null;
    }

    private void parseConfig(String config) throws JSONException {
        JSONObject root = new JSONObject(config);
        appId = root.getString("appId");
        privateKey = root.getString("privateKey");

        parseProduct(root);
    }

    private void parseProduct(JSONObject root) throws JSONException {
        // A config with no productList key is accepted and leaves the list empty.
        if (!root.has("productList")) {
            return;
        }

        JSONArray productArray = root.getJSONArray("productList");
        for (int i = 0; i < productArray.length(); i++) {
            JSONObject product = productArray.getJSONObject(i);

            ProductInfo info = new ProductInfo();
            // A product missing any of these four keys throws, which stops parsing and keeps only
            // the products already added.
            info.position = product.getString("position");
            info.name = product.getString("name");
            info.description = product.getString("description");
            info.price = product.getDouble("price");

            // Products default to enabled; one with "enable": false is parsed but left out of the
            // list.
            boolean enable = true;
            if (product.has("enable")) {
                enable = product.getBoolean("enable");
            }
            if (enable) {
                productList.add(info);
            }
        }
    }
}
