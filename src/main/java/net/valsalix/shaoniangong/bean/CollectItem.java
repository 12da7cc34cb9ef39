/*
 * Describes one collected item built from a JSON record and a date string. newInstance reads the
 * modelType field to choose a Model and the matching media URL and item-number keys, and unknown
 * types fall back to GALLERY with empty values. The constructor turns the date into a display
 * label: an empty date stays empty, today's date becomes "今天", and any other date becomes HTML
 * with the day in a heading followed by the month.
 */
package net.valsalix.shaoniangong.bean;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class CollectItem {
    private String url;
    private String date;
    private Model model;
    private String dataUrl;
    private String itemNo;
    private String galleryId;

    public String getDataUrl() {
        return dataUrl;
    }

    public String getItemNo() {
        return itemNo;
    }

    public String getGalleryId() {
        return galleryId;
    }

    private CollectItem(String url, String date, Model model,String dataUrl,String itemNo,String galleryId) {
        this.url = url;

        this.model = model;
        // Today is formatted from the device clock with the same yyyy-MM-dd pattern, so it can be
        // compared directly with the incoming string.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        if(TextUtils.isEmpty(date)){
            this.date = "";
        }else if(sdf.format(c.getTime()).equals(date)){
            this.date = "今天";
        }else{
            // Other dates must split on "-" into at least three parts: index 2, the day, goes
            // inside the h1 and index 1, the month, follows with 月; the year is dropped.
            String fmt = "<h1>%s</h1>%s月";
            String[] arrs = date.split("-");
            this.date = String.format(fmt,arrs[2],arrs[1]);
        }
        this.dataUrl = dataUrl;
        this.itemNo = itemNo;
        this.galleryId = galleryId;
    }

    public static CollectItem newInstance(JSONObject jsonObject, String date){
        // The image field is read for every type and becomes the thumbnail URL; gallery items also
        // reuse it as dataUrl.
        String url = jsonObject.optString("image");
        String galleryId = jsonObject.optString("galleryId");
        // These defaults apply when modelType is absent or unrecognised; optString returns an
        // empty string for a missing key, so the switch falls to default.
        Model model = Model.GALLERY;
        String dataUrl = "";
        String itemNo = "";
        switch(jsonObject.optString("modelType")){
            case "musica" :
                model = Model.MUSICA;
                dataUrl = jsonObject.optString("music");
                itemNo = jsonObject.optString("musicNo");
                break;
            case "musicv" :
                model = Model.MUSICV;
                dataUrl = jsonObject.optString("music");
                itemNo = jsonObject.optString("musicNo");
                break;
            case "science" :
                model = Model.SCIENCE;
                dataUrl = jsonObject.optString("video");
                itemNo = jsonObject.optString("videoNo");
                break;
            case "gallery" :
                model = Model.GALLERY;
                dataUrl = jsonObject.optString("image");
                itemNo = jsonObject.optString("pictureNo");
                break;
            default:
                break;
        }
        return new CollectItem(url,date,model,dataUrl,itemNo,galleryId);
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

    public Model getModel(){
        return model;
    }

    @Override
    public String toString() {
        return "{"+model+"  " + url + "}";
    }

    public static enum Model{
        GALLERY,
        MUSICV,
        MUSICA,
        SCIENCE
    }
}
