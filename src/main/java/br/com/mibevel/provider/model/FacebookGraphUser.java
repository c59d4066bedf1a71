/*
 * Gson fills the private fields from the response's snake_case keys, and the class only hands them
 * back through getters. The picture sits two levels deep, so its address is read as
 * getFacebookPicture().getFacebookData().getUrl(). Any level missing from the JSON comes back as
 * null.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's profile as the Facebook Graph API returns it (/me with the id, email, first_name,
 * last_name, birthday, gender and picture fields).
 */
public class FacebookGraphUser {
    @SerializedName("id")
    private String id;

    @SerializedName("email")
    private String email;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    /**
     * Kept as the raw string the API sends; nothing here parses it into a date.
     */
    @SerializedName("birthday")
    private String birthday;

    @SerializedName("gender")
    private String gender;

    @SerializedName("picture")
    private Picture picture;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public Picture getFacebookPicture() {
        return picture;
    }

    /**
     * The "picture" field: {"data": {"url": ...}}.
     */
    public static class Picture {
        @SerializedName("data")
        private PictureData data;

        public PictureData getFacebookData() {
            return data;
        }
    }

    /**
     * The "data" object of the picture, holding the image's address under "url".
     */
    public static class PictureData {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
