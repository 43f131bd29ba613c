/*
 * Parses a JSON array of information pages, each holding a list of sections, into InformationItem
 * objects. Pages and sections share the InformationItem type. A page is marked MODULE and keeps
 * its sections, while each section takes its type from its SectionType label and carries its own
 * URL, description and gallery. The page's sections are parsed before its image sets are read.
 */
package com.tornelia.icedroidplus.brand.domain;

import com.tornelia.icedroidplus.brand.base.BaseModel;
import com.tornelia.icedroidplus.brand.enums.InformationItemType;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationItemModel extends BaseModel {

    public List items;

    /**
     * Blank input gives an empty list, and a failure reading the array keeps the pages added so
     * far.
     */
    public final List parseItems(String json) {
        items = new ArrayList();
        if (!Utility.isBlank(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // For example, a page whose only section is Wifi adds the Wifi section itself,
                    // so the page's own title and images are not in the result. A page with two or
                    // more sections is added whole.
                    InformationItem item = parseItem(jsonArray.getString(i));
                    // A page with a single section is shown as that section
                    if (item.sections.size() == 1) {
                        items.add(item.sections.get(0));
                    }else {
                        items.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return items;
    }

    /**
     * Each page is typed MODULE whatever its content; the sections it holds carry their own types.
     */
    private static InformationItem parseItem(String json) {
        InformationItem item = new InformationItem();
        if (!Utility.isBlank(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                item.title = jsonObject.optString("Title");
                item.fileName = jsonObject.optString("FileName");
                item.imageOrder = jsonObject.optString("ImageOrder");
                item.imageFile = jsonObject.optString("ImageFile");
                item.type = InformationItemType.MODULE;
                item.sections = parseSections(jsonObject.optString("InformationSections"));
                parseImageContainer(jsonObject.optString("ImageFiles"), item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * Blank input gives an empty list. A failure reading the array keeps the sections parsed so
     * far.
     */
    private static List parseSections(String json) {
        List sections = new ArrayList();
        if (!Utility.isBlank(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    sections.add(parseSection(jsonArray.getString(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sections;
    }

    /**
     * Each section gets its own gallery list from its nested GalleryImages text, filtered by the
     * same file rules as destination galleries.
     */
    private static InformationItem parseSection(String json) {
        InformationItem section = new InformationItem();
        if (!Utility.isBlank(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                section.type = InformationItemType.fromLabel(jsonObject.optString("SectionType"));
                section.title = jsonObject.optString("Title");
                section.url = jsonObject.optString("URL");
                section.description = jsonObject.optString("Decription");
                section.galleryImages = new GalleryImageInfoModel().parseGalleryImages(jsonObject.optString("GalleryImages"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return section;
    }

}
