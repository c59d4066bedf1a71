/*
 * Serializable, Gson-mapped delivery slot with start and end timestamps kept as strings and float
 * list price, price and tax, able to render the slot as display text. Both format methods parse
 * the raw StartDate, not the getter's output, and take the end time straight from EndDate's text.
 */
package br.com.mibevel.provider.model;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class DeliveryWindow implements Serializable {
    /**
     * Same patterns the format methods use inline; the first ends with a literal e so the end time
     * can be appended.
     */
    public static final String DATE_TO_STRING = "EEE',' dd 'de' MMMM '\nentre' HH:mm 'e' ";
    private static final String LOG_TAG = "DeviveryWindow";
    public static final String STRING_TO_DATE = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    @Expose
    @SerializedName("EndDate")
    private String EndDate;
    @Expose
    @SerializedName("Id")
    private int Id;
    @Expose
    @SerializedName("ListPrice")
    private float ListPrice;
    @Expose
    @SerializedName("Price")
    private float Price;
    @Expose
    @SerializedName("StartDate")
    private String StartDate;
    @Expose
    @SerializedName("Tax")
    private float Tax;

    /**
     * Strips every Z from the stored text rather than only a trailing one; null stays null.
     */
    public String getEndDate() {
        String endDate = this.EndDate;
        if (endDate == null) {
            return null;
        }
        return endDate.replaceAll("Z", "");
    }

    public int getId() {
        return this.Id;
    }

    public float getListPrice() {
        return this.ListPrice;
    }

    public float getPrice() {
        return this.Price;
    }

    public String getStartDate() {
        String startDate = this.StartDate;
        if (startDate == null) {
            return null;
        }
        return startDate.replaceAll("Z", "");
    }

    public float getTax() {
        return this.Tax;
    }

    public void setEndDate(String endDate) {
        this.EndDate = endDate;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public void setListPrice(float listPrice) {
        this.ListPrice = listPrice;
    }

    public void setPrice(float price) {
        this.Price = price;
    }

    public void setStartDate(String startDate) {
        this.StartDate = startDate;
    }

    public void setTax(float tax) {
        this.Tax = tax;
    }

    /**
     * Formats StartDate as day, month and start time separated by | and appends the first five
     * characters after T in EndDate, its HH:mm. A null StartDate or parse error is caught and
     * yields an empty string, but EndDate is split before the try, so a null EndDate or one
     * without T throws.
     */
    public String toAdapterParseableValue() {
        String result;
        String endTime = this.EndDate.split("T")[1].substring(0, 5);
        try {
            result = new SimpleDateFormat("dd'|'MMM'|entre' HH:mm 'e' ").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(this.StartDate)) + endTime;
        } catch (Exception e) {
            Log.e("DeviveryWindow", "Problemas formatando datas, retornando data vazia: " + e.getMessage());
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Same steps as the method above with a longer pattern, giving weekday, day de month, a
     * newline, then entre start e end; month and weekday names follow the default locale.
     */
    public String toHumanReadableString() {
        String result;
        String endTime = this.EndDate.split("T")[1].substring(0, 5);
        try {
            result = new SimpleDateFormat("EEE',' dd 'de' MMMM '\nentre' HH:mm 'e' ").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(this.StartDate)) + endTime;
        } catch (Exception e) {
            Log.e("DeviveryWindow", "Problemas formatando datas, retornando data vazia: " + e.getMessage());
            e.printStackTrace();
            result = "";
        }
        return result;
    }
}
