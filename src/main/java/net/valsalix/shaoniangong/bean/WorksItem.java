/*
 * Describes one work in a gallery as a Serializable object: its id, title, item number, image,
 * caption, media URL and Model. The parse methods read a JSON record with getString, so any
 * missing key throws JSONException. Music and science records also supply a media URL, while art
 * records leave dataUrl null. The private constructor maps the modelType string to the shared
 * CollectItem.Model, and the public constructor takes a Model directly.
 */
package net.valsalix.shaoniangong.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WorksItem implements Serializable {
    private String galleryId;
    private String title;
    private String itemId;
    private String imageUrl;
    //如果是音乐，音乐文件地址
    private String dataUrl;
    private String caption;
    /**
     * Null when modelType is null or not one of the four known names, or when not set by the
     * public constructor.
     */
    private CollectItem.Model model;
    private String modelType;

    private WorksItem(String galleryId, String title, String itemId, String imageUrl, String caption, String modelType) {
        // Used for art works, which have no separate media file, so dataUrl is null.
        this(galleryId, title, itemId, imageUrl, caption, modelType, null);
    }


    private WorksItem(String galleryId, String title, String itemId, String imageUrl, String caption, String modelType, String dataUrl) {
        this.galleryId = galleryId;
        this.title = title;
        this.itemId = itemId;
        this.imageUrl = imageUrl;
        this.caption = caption;
        this.modelType = modelType;
        this.dataUrl = dataUrl;
        // A null or unknown modelType leaves model null; the accepted strings are the same ones
        // CollectItem.newInstance matches.
        if (modelType != null) {
            switch (modelType) {
                case "musica":
                    model = CollectItem.Model.MUSICA;
                    break;
                case "musicv":
                    model = CollectItem.Model.MUSICV;
                    break;
                case "science":
                    model = CollectItem.Model.SCIENCE;
                    break;
                case "gallery":
                    model = CollectItem.Model.GALLERY;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds from values already known; title, caption and modelType stay null.
     */
    public WorksItem(String imageUrl, String dataUrl, String galleryId, String itemId, CollectItem.Model model) {
        this.imageUrl = imageUrl;
        this.dataUrl = dataUrl;
        this.galleryId = galleryId;
        this.itemId = itemId;
        this.model = model;
    }

    public static WorksItem parseMusic(JSONObject js) throws JSONException {
        // Music records take their item number from musicNo and their media URL from music.
        return new WorksItem(js.getString("galleryId"), js.getString("title"), js.getString("musicNo"), js.getString("image"), js.getString("caption"), js.getString("modelType"), js.getString("music"));
    }

    public static WorksItem parseScience(JSONObject js) throws JSONException {
        // Science records take the same two fields from videoNo and video.
        return new WorksItem(js.getString("galleryId"), js.getString("title"), js.getString("videoNo"), js.getString("image"), js.getString("caption"), js.getString("modelType"), js.getString("video"));
    }

    public static WorksItem parseArt(JSONObject js) throws JSONException {
        // Art records take their item number from pictureNo and have no media URL.
        return new WorksItem(js.getString("galleryId"), js.getString("title"), js.getString("pictureNo"), js.getString("image"), js.getString("caption"), js.getString("modelType"));
    }

    public String getGalleryId() {
        return galleryId;
    }

    public String getCaption() {
        return caption;
    }

    public String getTitle() {
        return title;
    }

    public String getItemId() {
        return itemId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        // Prints the raw modelType string, which is null for objects made by the public
        // constructor.
        return String.format("%s : %s %s %s %s %s %s", getClass().getName(), galleryId, title, itemId, imageUrl, dataUrl, modelType);
    }

    public CollectItem.Model getModel() {
        return model;
    }

    public String getDataUrl() {
        return dataUrl;
    }
}
