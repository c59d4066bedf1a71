/*
 * Holds an unread message count and the ids of global messages as read from JSON.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageBadge {
    @SerializedName("Count")
    @Expose
    private int Count;

    /**
     * This list is null when the key is absent.
     */
    @SerializedName("GlobalMessagesIds")
    @Expose
    private List<Integer> globalMessagesIds;

    public int getCount() {
        return Count;
    }

    public List<Integer> getGlobalMessagesIds() {
        return globalMessagesIds;
    }

    public void setCount(int count) {
        Count = count;
    }

    public void setGlobalMessagesIds(List<Integer> globalMessagesIds) {
        this.globalMessagesIds = globalMessagesIds;
    }

    @Override
    public String toString() {
        // Prints Count under the label unreadCount, and prints the list through its own toString,
        // or as null.
        return "MessageBadge{" +
                "unreadCount=" + Count +
                ", globalMessagesIds=" + globalMessagesIds +
                '}';
    }
}
