package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The store's SalesChannelType configuration: the sales channels that a client may enter.
 */
public class SalesChannels {

    @SerializedName("SalesChannels")
    @Expose
    private List<SalesChannel> salesChannels;

    public List<SalesChannel> getSalesChannels() {
        return salesChannels;
    }
}
