/*
 * Holds an image URL, an optional template tag and a label, and builds a size-specific URL from
 * the tag when one is present.
 */
package br.com.mibevel.provider.model;

import java.io.Serializable;

public class Image implements Serializable {
    public Image() {
    }

    public Image(String imageUrl) {
        this();
        this.ImageUrl = imageUrl;
    }
    /**
     * The fields are public and are read and written directly, with no accessor in between.
     */
    public String ImageUrl;
    public String ImageTag;
    public String Label;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Image{ImageUrl='");
        sb.append(this.ImageUrl);
        sb.append("', ImageTag='");
        sb.append(this.ImageTag);
        sb.append("', Label='");
        sb.append(this.Label);
        sb.append("'}");
        return sb.toString();
    }

    public String getUrl() {
        return this.ImageUrl;
    }

    /**
     * Falls back to ImageUrl when ImageTag is null or empty; otherwise it fills the placeholders
     * in the tag. For example, the tag "x?w=#width#&h=#height#" with 200 and 100 gives
     * "x?w=200&h=100".
     */
    public String getUrl(int width, int height) {
        String imageTag = this.ImageTag;
        if (imageTag == null || imageTag.isEmpty()) {
            return this.ImageUrl;
        }
        // replaceAll replaces every occurrence of each placeholder, and the patterns contain no
        // regex metacharacters.
        return this.ImageTag.replaceAll("#width#", String.valueOf(width)).replaceAll("#height#", String.valueOf(height));
    }
}
