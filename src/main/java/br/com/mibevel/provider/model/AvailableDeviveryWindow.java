/*
 * Gson-mapped delivery window with price fields and start and end timestamps kept as strings. Two
 * formatters parse StartDate with STRING_TO_DATE and print it using a pattern containing
 * Portuguese words. Each then appends the end time, cut straight out of the text of EndDate. If
 * parsing fails, the formatter logs the error and returns an empty string.
 */
package br.com.mibevel.provider.model;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AvailableDeviveryWindow {

	public static final String DATE_TO_STRING = "EEE',' dd 'de' MMMM '\nentre' HH:mm 'e' ";
	/**
	 * The quoted Z is matched as a literal letter, so the timestamp is read in the device's
	 * default time zone rather than as UTC.
	 */
	public static final String STRING_TO_DATE = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String LOG_TAG = "AvailableDeviveryWindow";

    @Expose
	@SerializedName("DPrice")
	private Integer DPrice;

	@Expose
	@SerializedName("EndDate")
	private String EndDate;

	@Expose
	@SerializedName("Price")
	private String Price;

	@Expose
	@SerializedName("StartDate")
	private String StartDate;

	public Integer getDPrice() {
		return DPrice;
	}

	public String getEndDate() {
		return EndDate;
	}

	public String getPrice() {
		return Price;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setDPrice(Integer DPrice) {
		this.DPrice = DPrice;
	}

	public void setEndDate(String EndDate) {
		this.EndDate = EndDate;
	}

	public void setPrice(String Price) {
		this.Price = Price;
	}

	public void setStartDate(String StartDate) {
		this.StartDate = StartDate;
	}

    public String toHumanReadableString(){
        // Takes the five characters after the first T; for example, an end of ...T18:30:00Z gives
        // 18:30. This line runs before the try block, so a null EndDate, or one without a T,
        // throws instead of yielding an empty string.
        String endTime = EndDate.split("T")[1].substring(0,5);
        String saida = "";

        try {
            String sourceDate = StartDate;
            SimpleDateFormat sdf = new SimpleDateFormat(STRING_TO_DATE);
            Date startDate = sdf.parse(sourceDate);
            // Reuses the same formatter, so the day and month names follow the default locale.
            sdf.applyPattern(DATE_TO_STRING);
            saida = sdf.format(startDate);

            saida += endTime;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Problemas formatando datas, retornando data vazia: " + e.getMessage());
            e.printStackTrace();
        }

        return saida;
    }

    public String toAdapterParseableValue() {
        String endTime = EndDate.split("T")[1].substring(0, 5);
        String saida = "";

        try {
            String sourceDate = StartDate;
            SimpleDateFormat sdf = new SimpleDateFormat(STRING_TO_DATE);
            Date startDate = sdf.parse(sourceDate);
            // Same steps as toHumanReadableString, but the pattern separates day, short month and
            // the time text with pipe characters.
            sdf.applyPattern("dd'|'MMM'|entre' HH:mm 'e' ");
            saida = sdf.format(startDate);

            saida += endTime;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Problemas formatando datas, retornando data vazia: " + e.getMessage());
            e.printStackTrace();
        }

        return saida;
    }
}
