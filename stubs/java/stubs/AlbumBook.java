// Stand-in for the store's servers: the store's albums (look books, event albums) and their photos, read from stubs/data/albums/.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * GET /eventalbums?type=&page= lists the albums of a type (their covers, without photos), PAGE_SIZE a page;
 * GET /eventalbum/{id}?page= answers one album with its photo count and the photos of that page.
 */
final class AlbumBook {

    static final int PAGE_SIZE = 10;
    static final int PHOTOS_PAGE_SIZE = 10;

    /** A refused request: the HTTP status and the message for the MibevelError body. */
    static final class AlbumException extends RuntimeException {
        final int status;

        AlbumException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private AlbumBook() {
    }

    /** The page of albums of the type, newest data order kept: {CurrentPage, ToTalPages, Result}. */
    static JsonObject albums(JsonArray albums, int type, int page) {
        JsonArray ofType = new JsonArray();
        for (JsonElement e : albums) {
            JsonObject album = e.getAsJsonObject();
            if (album.get("Type").getAsInt() == type) {
                JsonObject cover = album.deepCopy();
                cover.addProperty("TotalImages", album.getAsJsonArray("Images").size());
                cover.remove("Images");
                ofType.add(cover);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("CurrentPage", page);
        out.addProperty("ToTalPages", (ofType.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        out.add("Result", slice(ofType, page, PAGE_SIZE));
        return out;
    }

    /** The album of the id with its TotalImages and the Images of the page. */
    static JsonObject album(JsonArray albums, String id, int page) {
        for (JsonElement e : albums) {
            JsonObject album = e.getAsJsonObject();
            if (album.get("Id").getAsString().equals(id)) {
                JsonArray photos = album.getAsJsonArray("Images");
                JsonObject out = album.deepCopy();
                out.addProperty("TotalImages", photos.size());
                out.add("Images", slice(photos, page, PHOTOS_PAGE_SIZE));
                return out;
            }
        }
        throw new AlbumException(404, "No album with id " + id);
    }

    private static JsonArray slice(JsonArray all, int page, int size) {
        if (page < 1) {
            throw new AlbumException(400, "Pages start at 1");
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }
}
