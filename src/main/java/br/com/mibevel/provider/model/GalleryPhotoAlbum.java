/*
 * Describes one photo in an event album: id, order, title, description, full and thumbnail URLs,
 * and the owning event id. Fields carry @SerializedName but no @Expose, so a Gson that requires
 * @Expose leaves every field unset.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings({"unused", "WeakerAccess"})
public class GalleryPhotoAlbum implements Serializable {

    @SerializedName("Id")
    int id;
    // Ordenation here is an int, while EventAlbumListResultItem keeps its Ordenation as a string,
    // so the two are not directly comparable.
    @SerializedName("Ordenation")
    int Ordenation;

    @SerializedName("Description")
    String Description;
    @SerializedName("Title")
    String Title;
    @SerializedName("Url")
    String Url;
    @SerializedName("UrlThumbnail")
    private String UrlThumbnail;
    // Links the photo back to its event by numeric id; when absent from the JSON, it stays 0.
    @SerializedName("EventId")
    int EventId;

    public String getDescription() {
        return Description;
    }

    public int getEventId() {
        return EventId;
    }

    public int getId() {
        return id;
    }

    public int getOrdenation() {
        return Ordenation;
    }

    public String getTitle() {
        return Title;
    }

    public String getUrl() {
        return Url;
    }

    public String getUrlThumbnail() {
        return UrlThumbnail;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setEventId(int eventId) {
        EventId = eventId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrdenation(int ordenation) {
        Ordenation = ordenation;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public void setUrlThumbnail(String urlThumbnail) {
        UrlThumbnail = urlThumbnail;
    }
}
