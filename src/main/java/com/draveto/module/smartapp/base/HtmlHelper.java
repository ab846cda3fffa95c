/*
 * Builds policy HTML from asset templates by filling placeholders. getHtmlText reads a template,
 * builds list items from an optional privacy_policy_merge.json, and replaces
 * @append_to_access_to_information, @app_name, @company_name and @contact_email. The privacy and
 * terms getters prefer an app asset at the asset root and fall back to the bundled smartapp
 * template.
 */
package com.draveto.module.smartapp.base;

import android.content.Context;

import com.draveto.module.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class HtmlHelper {
    public static String DEFAULT_PRIVACY_POLICY_PATH = "smartapp/smartapp_common_privacy_policy.html";
    public static String DEFAULT_TERMS_SERVICE_PATH = "smartapp/smartapp_common_terms_service.html";

    public static String getHtmlText(Context context, String path) {
        String text = FileUtils.readAssetsTextFile(context, path);

        StringBuilder builder = new StringBuilder();
        final String MERGE_FILE_NAME = "privacy_policy_merge.json";
        if (FileUtils.isAssetExists(context, MERGE_FILE_NAME)) {
            // Entries appended before a parse error are kept, and the rest are dropped.
            try {
                String mergeText = FileUtils.readAssetsTextFile(context, MERGE_FILE_NAME);
                JSONObject mergeJson = new JSONObject(mergeText);
                if (mergeJson.has("append_to_access_to_information")) {
                    JSONArray array = mergeJson.getJSONArray("append_to_access_to_information");
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject object = array.getJSONObject(i);
                        // Each array entry becomes a heading plus a one-item list; for example,
                        // title A and description B give <h4>A</h4> followed by a list item B.
                        String format = "<h4>%1s</h4>\n" + "<ul><li class=\"qx-li\">%2s</li></ul>";
                        builder.append(String.format(format, object.getString("title"), object.getString("description")));
                    }
                }
            } catch (Exception ignore) {
            }
        }
        // The placeholder is replaced even without a merge file, in which case it becomes empty
        // text.
        text = text.replace("@append_to_access_to_information", builder.toString());

        text = text.replace("@app_name", AppUtils.getAppName(context));
        // String.replace swaps every occurrence, not just the first.
        text = text.replace("@company_name", AppConfig.getAppConfig().companyName);
        text = text.replace("@contact_email", AppConfig.getAppConfig().contactEmail);

        return text;
    }

    public static String getPrivacyPolicyHtmlText(Context context) {
        final String HTML_FILE_NAME = "privacy_policy.html";
        if (FileUtils.isAssetExists(context, HTML_FILE_NAME)) {
            return getHtmlText(context, HTML_FILE_NAME);
        }

        return getHtmlText(context, DEFAULT_PRIVACY_POLICY_PATH);
    }

    public static String getTermsServiceHtmlText(Context context) {
        final String HTML_FILE_NAME = "terms_service.html";
        if (FileUtils.isAssetExists(context, HTML_FILE_NAME)) {
            return getHtmlText(context, HTML_FILE_NAME);
        }

        return getHtmlText(context, DEFAULT_TERMS_SERVICE_PATH);
    }
}
