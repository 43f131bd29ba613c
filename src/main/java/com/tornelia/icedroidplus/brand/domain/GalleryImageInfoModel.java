/*
 * Parses a JSON array of gallery entries into GalleryImageInfo objects and classifies each one as
 * video, image or unknown. Only entries that point to a file are kept. Each entry also receives
 * its sized image URLs through the shared image container parser, since the entry itself is passed
 * as the container.
 */
package com.tornelia.icedroidplus.brand.domain;

import com.tornelia.icedroidplus.brand.base.BaseModel;
import com.tornelia.icedroidplus.brand.enums.MediaType;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryImageInfoModel extends BaseModel {

    public List galleryImages;

    /**
     * Blank input gives an empty list. A failure reading the array keeps the entries added so far.
     */
    public final List parseGalleryImages(String json) {
        galleryImages = new ArrayList();
        if (!Utility.isBlank(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // For example, an entry with VideoFile set is VIDEO and kept, and one with
                    // only ImageFile is IMAGE and kept. One with both blank is UNKNOWN; the
                    // UNKNOWN test then needs a file too, so that entry is dropped.
                    GalleryImageInfo galleryImageInfo = parseGalleryImage(jsonArray.getString(i));
                    // Only keep entries that actually reference a file
                    if (MediaType.IMAGE.equals(galleryImageInfo.mediaType) && !Utility.isBlank(galleryImageInfo.imageFile)
                            || MediaType.VIDEO.equals(galleryImageInfo.mediaType) && !Utility.isBlank(galleryImageInfo.videoFile)
                            || MediaType.UNKNOWN.equals(galleryImageInfo.mediaType) && (!Utility.isBlank(galleryImageInfo.videoFile) || !Utility.isBlank(galleryImageInfo.imageFile))) {
                        galleryImages.add(galleryImageInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return galleryImages;
    }

    /**
     * Only the initial object parse can throw, because the opt calls return defaults instead of
     * failing.
     */
    private static GalleryImageInfo parseGalleryImage(String json) {
        GalleryImageInfo galleryImageInfo = new GalleryImageInfo();
        if (!Utility.isBlank(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                galleryImageInfo.imageName = jsonObject.optString("ImageName");
                galleryImageInfo.fileName = jsonObject.optString("FileName");
                galleryImageInfo.imageOrder = jsonObject.optString("ImageOrder");
                galleryImageInfo.imageFile = jsonObject.optString("ImageFile");
                galleryImageInfo.videoFile = jsonObject.optString("VideoFile");

                parseImageContainer(jsonObject.optString("ImageFiles"), galleryImageInfo);

                // A non-blank VideoFile takes precedence, so an entry with both VideoFile and
                // ImageFile is classed as VIDEO.
                if (!Utility.isBlank(galleryImageInfo.videoFile)) {
                    galleryImageInfo.mediaType = MediaType.VIDEO;
                } else if (!Utility.isBlank(galleryImageInfo.imageFile)) {
                    galleryImageInfo.mediaType = MediaType.IMAGE;
                } else {
                    galleryImageInfo.mediaType = MediaType.UNKNOWN;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return galleryImageInfo;
    }

}
