/*
 * Turns a JSON array of home-screen image records into HomeImageInfo objects, each with a name,
 * file, display order and five image URLs. It returns them in a list sorted ascending by
 * imageOrder.
 */
package com.tornelia.icedroidplus.core.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeImageInfo {

    public String imageName;
    public String fileName;
    public int imageOrder;
    public String imageFile;
    public String originalImage;
    public String xLargeImage;
    public String largeImage;
    public String mediumImage;
    public String smallImage;

    /**
     * A failure on any element stops the loop but keeps the records already added. If the third
     * element lacks Images, only the first two come back, sorted. Text that is not a JSON array
     * gives an empty list.
     */
    public static List parseList(String json) {
        List imageInfoList = new ArrayList();
        try {
            JSONArray array = new JSONArray(json);
            for(int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                HomeImageInfo info = new HomeImageInfo();
                info.imageName = obj.getString("ImageName");
                info.fileName = obj.getString("FileName");
                info.imageOrder = obj.getInt("ImageOrder");
                info.imageFile = obj.getString("ImageFile");
                info.originalImage = obj.getJSONObject("Images").getString("original");
                info.xLargeImage = obj.getJSONObject("Images").getString("x_large");
                info.largeImage = obj.getJSONObject("Images").getString("large");
                info.mediumImage = obj.getJSONObject("Images").getString("medium");
                info.smallImage = obj.getJSONObject("Images").getString("small");
                imageInfoList.add(info);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Collections.sort is stable, so records with equal imageOrder keep their array order.
        // Orders 3, 1, 2 come back as 1, 2, 3.
        Collections.sort(imageInfoList, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                HomeImageInfo imageInfo1 = (HomeImageInfo)a;
                HomeImageInfo imageInfo2 = (HomeImageInfo)b;
                return Integer.valueOf(imageInfo1.imageOrder).compareTo(Integer.valueOf(imageInfo2.imageOrder));
            }
        });
        return imageInfoList;
    }
}
