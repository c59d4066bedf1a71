/*
 * Keeps two string lists, e-mails and seller names, in the shared preferences supplied by
 * MibevelConfig. Each list is stored as a Gson JSON array under its own key and read back whole on
 * every call. Adds put new entries at the front and skip exact duplicates, so the lists run most
 * recent first. Preference access errors are printed and treated as an empty list or a skipped
 * write.
 */
package br.com.mibevel.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import br.com.mibevel.service.singleton.MibevelConfig;

import com.google.gson.Gson;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

public final class SearchHistoryStore {

    private Context context;

    public SearchHistoryStore(Context context) {
        this.context = context;
    }

    /**
     * Same read as getEmails, in a static form for addEmail's use.
     */
    private static ArrayList readEmails(Context context) {
        String json = "";
        try {
            json = MibevelConfig.getInstance().getSharedPreferences(context).getString("emails_list", json);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
        // When nothing is stored or parsing yields null, an empty list is returned instead.
        ArrayList emails = new Gson().fromJson(json, ArrayList.class);
        if (emails == null) {
            emails = new ArrayList();
        }
        return emails;
    }

    /**
     * Null or empty e-mails are ignored. The match against stored entries is exact and
     * case-sensitive.
     */
    public final void addEmail(String email) {
        if (!TextUtils.isEmpty(email)) {
            SharedPreferences.Editor edit;
            try {
                edit = MibevelConfig.getInstance().getSharedPreferences(this.context).edit();
                Gson gson = new Gson();
                ArrayList emails = readEmails(this.context);
                if (!emails.contains(email)) {
                    // Inserting at index 0 keeps the newest e-mail first, so ["b"] plus "a"
                    // becomes ["a", "b"].
                    emails.add(0, email);
                    Log.i("email adicionado", email);
                    edit.putString("emails_list", gson.toJson(emails));
                    // commit writes synchronously; when the e-mail is already present nothing is
                    // written.
                    edit.commit();
                }
            } catch (GeneralSecurityException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same rules as addEmail, applied to the seller-name list.
     */
    public final void addSellerName(String sellerName) {
        if (!TextUtils.isEmpty(sellerName)) {
            SharedPreferences.Editor edit;
            try {
                edit = MibevelConfig.getInstance().getSharedPreferences(this.context).edit();
                Gson gson = new Gson();
                ArrayList<String> names = getSellerNames();
                if (!names.contains(sellerName)) {
                    names.add(0, sellerName);
                    Log.i("sellerName adicionado", sellerName);
                    edit.putString("sellers_name_list", gson.toJson(names));
                    edit.commit();
                }
            } catch (GeneralSecurityException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the stored e-mails, newest first, or an empty list when none are stored or the read
     * fails.
     */
    public final ArrayList<String> getEmails() {
        String json = "";
        try {
            json = MibevelConfig.getInstance().getSharedPreferences(this.context).getString("emails_list", json);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
        ArrayList emails = new Gson().fromJson(json, ArrayList.class);
        if (emails == null) {
            emails = new ArrayList();
        }
        return emails;
    }

    /**
     * Returns the stored seller names, newest first, or an empty list when none are stored or the
     * read fails.
     */
    public final ArrayList<String> getSellerNames() {
        Gson gson = new Gson();
        String json = "";
        try {
            json = MibevelConfig.getInstance().getSharedPreferences(this.context).getString("sellers_name_list", json);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
        ArrayList names = gson.fromJson(json, ArrayList.class);
        if (names == null) {
            return new ArrayList<>();
        }
        return names;
    }

    /**
     * name must not be null, since toUpperCase is called on it. Matches keep stored order.
     */
    public final ArrayList<String> filterSellerNames(String name) {
        Gson gson = new Gson();
        String json = "";
        try {
            json = MibevelConfig.getInstance().getSharedPreferences(this.context).getString("sellers_name_list", json);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
        ArrayList names = gson.fromJson(json, ArrayList.class);
        if (names == null) {
            names = new ArrayList();
        }
        ArrayList<String> matches = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            // Only the query is upper-cased, so a name matches only if stored in upper case. For
            // example, "ana" becomes "ANA" and matches "ANA MARIA" but not "Ana Maria".
            if (((String) names.get(i)).startsWith(name.toUpperCase())) {
                matches.add((String) names.get(i));
            }
        }
        return matches;
    }

    /**
     * Rewrites the seller-name list without the first entry equal to sellerName.
     */
    public final boolean removeSellerName(String sellerName) {
        try {
            SharedPreferences prefs = MibevelConfig.getInstance().getSharedPreferences(this.context);
            Gson gson = new Gson();
            ArrayList names = gson.fromJson(prefs.getString("sellers_name_list", ""), ArrayList.class);
            // An empty or missing list returns false without writing.
            if (names != null && names.size() > 0) {
                names.remove(sellerName);
                String json = gson.toJson(names);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("sellers_name_list", json);
                edit.commit();
                // True means the list was non-empty and rewritten, not that sellerName was found:
                // removing "X" from ["A"] returns true and leaves ["A"].
                return true;
            }
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
