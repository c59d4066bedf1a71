/*
 * Keeps a static in-memory map of device identifiers (push token, player id, analytics id, channel
 * id) and registers the device with the backend. setDevice updates one entry, first filling the
 * map from encrypted preferences if it is empty, and then calls addDevice unless told to skip.
 * addDevice builds a DeviceInfo from the map, the client data, the Android ID and the current
 * location. It saves that DeviceInfo as JSON to preferences and sends it through DeviceService.
 * getDeviceInfo reads from the same map and uses the same lazy load.
 */
package br.com.mibevel.utils.base;

import app.device.DeviceInfoCallback;
import app.device.DeviceService;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.DeviceInfo;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.singleton.MibevelConfig;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class DeviceUtil {

    private final static String KEY_DEVICE_INFO = "KeyDeviceInfo";
    private static String CHANNELID_AIRSHIP = "channelIdAirship";

    public enum InfoType {
        PushwooshToken,
        OneSignalPlayerId,
        GoogleAnalyticsId,
        ChannelId,
        SizeBaySessionId,
    }
    private static final List<InfoType> required = Arrays.asList(InfoType.OneSignalPlayerId);

    /**
     * Process-wide cache with no locking. An empty map is the signal to load from preferences, so
     * when nothing usable was saved, every access reads preferences again.
     */
    private static final HashMap<InfoType, String> deviceInfos = new HashMap();

    private DeviceUtil() {}

    public static void addDevice(Context context) {
        addDevice(context, ClientUtils.get());
    }

    public static void addDevice(Context context, ClientData clientData) {
        DeviceInfo deviceInfo = fillDeviceInfo(context, clientData);
        saveDeviceInfo(context, deviceInfo);
        sendDeviceInfo(deviceInfo);
    }

    private static DeviceInfo fillDeviceInfo(Context context, ClientData clientData) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // SizeBaySessionId has no case here, so it can sit in the map but is never copied into
        // DeviceInfo, saved or sent.
        for (Map.Entry<DeviceUtil.InfoType, String> entry: deviceInfos.entrySet()) {
            switch (entry.getKey()) {
                case PushwooshToken:
                    deviceInfo.setPushToken(entry.getValue());
                    break;
                case GoogleAnalyticsId:
                    deviceInfo.setGAID(entry.getValue());
                    break;
                case OneSignalPlayerId:
                    deviceInfo.setPlayerId(entry.getValue());
                    break;
                case ChannelId:
                    deviceInfo.setChannelId(entry.getValue());
                    break;
            }
        }
        // Token and email are copied only when non-empty; a null clientData leaves both unset.
        if (clientData != null && !TextUtils.isEmpty(clientData.getToken())) {
            deviceInfo.setClientToken(clientData.getToken());
        }
        if (clientData != null && !TextUtils.isEmpty(clientData.getEmail())) {
            deviceInfo.setClientEmail(clientData.getEmail());
        }

        deviceInfo.setDeviceId(getDeviceId(context));

        // Both coordinates are formatted with %s, so each is written as the string form of
        // whatever MyLocation returns.
        deviceInfo.setLatitude(String.format("%s", MyLocation.INSTANCE.getLatitude()));
        deviceInfo.setLongitude(String.format("%s", MyLocation.INSTANCE.getLongitude()));

        return deviceInfo;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceInfo(Context context, InfoType infoType) {
        return getDeviceInfo(context, infoType, "");
    }

    /**
     * Loads from preferences only when the map is empty. It then returns the mapped value, or
     * defaultValue when the type is absent or mapped to null, which setDevice can store.
     */
    public static String getDeviceInfo(Context context, InfoType infoType, String defaultValue) {
        if (deviceInfos.size() == 0) {
            loadDeviceInfo(context);
        }
        if (deviceInfos.containsKey(infoType) && deviceInfos.get(infoType) != null) {
            return deviceInfos.get(infoType);
        }

        return defaultValue;
    }

    /**
     * Copies each non-empty field of the saved DeviceInfo into the map; SizeBaySessionId is never
     * restored. A missing key, an empty stored string (Gson returns null) or a key store failure
     * leaves the map unchanged, and exceptions are only printed.
     */
    private static void loadDeviceInfo(Context context) {
        try {
            SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(context);
            if (!sharedPreferences.contains(KEY_DEVICE_INFO)) {
                return;
            }
            DeviceInfo deviceInfoSaved = new Gson().fromJson(sharedPreferences.getString(KEY_DEVICE_INFO, ""), DeviceInfo.class);
            if (deviceInfoSaved == null) {
                return;
            }
            if (!TextUtils.isEmpty(deviceInfoSaved.getGAID())) {
                deviceInfos.put(InfoType.GoogleAnalyticsId, deviceInfoSaved.getGAID());
            }
            if (!TextUtils.isEmpty(deviceInfoSaved.getPushToken())) {
                deviceInfos.put(InfoType.PushwooshToken, deviceInfoSaved.getPushToken());
            }
            if (!TextUtils.isEmpty(deviceInfoSaved.getPlayerId())) {
                deviceInfos.put(InfoType.OneSignalPlayerId, deviceInfoSaved.getPlayerId());
            }
            if (!TextUtils.isEmpty(deviceInfoSaved.getChannelId())) {
                deviceInfos.put(InfoType.ChannelId, deviceInfoSaved.getChannelId());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the stored JSON with the whole DeviceInfo, including client token, email and
     * location. Failures are printed and not rethrown, so sending still goes ahead.
     */
    private static void saveDeviceInfo(Context context, DeviceInfo deviceInfo) {
        try {
            SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(context);
            sharedPreferences.edit().putString(KEY_DEVICE_INFO, new Gson().toJson(deviceInfo)).apply();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendDeviceInfo(DeviceInfo deviceInfo) {
        // Both callbacks are empty, so the outcome of registration never reaches the caller.
        DeviceService.getInstance().registerDevice(deviceInfo, new DeviceInfoCallback() {
            @Override
            public void returnSuccess(@NotNull DeviceInfo deviceInfo) {

            }

            @Override
            public void returnError(@NotNull MibevelError mibevelError) {

            }
        });
    }

    /**
     * When the map is empty, it loads from preferences and then always stores and sends, even if
     * the loaded value already equals info.
     */
    public static void setDevice(Context context, DeviceUtil.InfoType infoType, String info, Boolean skipSend) {
        if (deviceInfos.size() == 0) {
            loadDeviceInfo(context);
        } else if(deviceInfos.containsKey(infoType) && TextUtils.equals(deviceInfos.get(infoType), info)) {
            return;
        }
        // A null info is stored as well; getDeviceInfo then returns the default for that type.
        deviceInfos.put(infoType, info);

        // Sending rebuilds a new DeviceInfo from the whole map, not just this entry, and saves it
        // before registering.
        if (!skipSend) {
            addDevice(context, ClientUtils.get());
        }
    }
}
