/*
 * Shared helper for model parsers that copies image URLs from a JSON object into an
 * ImageContainer. The small, medium, large, x_large and original keys are read at top level. The
 * ratio_4x3, ratio_16x9 and scale groups are read only when present as nested objects; otherwise
 * those container fields keep the values they already had.
 */
package com.tornelia.icedroidplus.brand.base;

import com.tornelia.icedroidplus.brand.domain.ImageContainer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseModel {

    /**
     * Null json leaves the container untouched. Malformed json, including a blank string, makes
     * the JSONObject constructor throw; the exception is caught and nothing is written. Missing
     * keys get optString's default rather than null.
     */
    public static void parseImageContainer(String json, ImageContainer container) {
        if (json != null) {
            try {
                JSONObject imageFiles = new JSONObject(json);
                container.small = imageFiles.optString("small");
                container.medium = imageFiles.optString("medium");
                container.large = imageFiles.optString("large");
                container.xLarge = imageFiles.optString("x_large");
                container.original = imageFiles.optString("original");

                JSONObject ratio4x3 = imageFiles.optJSONObject("ratio_4x3");
                if (ratio4x3 != null) {
                    container.ratio4x3XSmall = ratio4x3.optString("x_small");
                    container.ratio4x3Small = ratio4x3.optString("small");
                    container.ratio4x3Medium = ratio4x3.optString("medium");
                    container.ratio4x3Large = ratio4x3.optString("large");
                    container.ratio4x3XLarge = ratio4x3.optString("x_large");
                }

                JSONObject ratio16x9 = imageFiles.optJSONObject("ratio_16x9");
                if (ratio16x9 != null) {
                    container.ratio16x9XSmall = ratio16x9.optString("x_small");
                    container.ratio16x9Small = ratio16x9.optString("small");
                    container.ratio16x9Medium = ratio16x9.optString("medium");
                    container.ratio16x9Large = ratio16x9.optString("large");
                    container.ratio16x9XLarge = ratio16x9.optString("x_large");
                }

                JSONObject scale = imageFiles.optJSONObject("scale");
                if (scale != null) {
                    container.scaleXSmall = scale.optString("x_small");
                    container.scaleSmall = scale.optString("small");
                    container.scaleMedium = scale.optString("medium");
                    container.scaleLarge = scale.optString("large");
                    container.scaleXLarge = scale.optString("x_large");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
