// Stand-in for the native (Go) core behind UiProcessApi: a Robolectric shadow of each native the app's wrappers call.
// State lives in the app's SharedPreferences; data files beside this class; the API server is the local ApiServer.
package weldaNor.IosUiProcessFrameworkEntryPoint;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.vending.billing.PlayBilling;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import kmgGajLib.GoBuffer;

/**
 * Replaces UiProcessApi's static methods under Robolectric: each one reads its arguments from the
 * GoBuffer in a fixed order and writes its results back in a fixed order. Server names, highlight
 * texts and settings come from data files beside the class, loaded once and cached. Choices,
 * subscriptions, the client id and feedback flags are kept in the app's SharedPreferences. Network
 * calls go to the local ApiServer and first check for an active connection.
 */
@Implements(value = UiProcessApi.class, isInAndroidSdk = false)
public class ShadowUiProcessApi {
    /** Event log of the core (flsv5Add*, Enter*, Click*); tests clear it. */
    public static final List<String> Events = Collections.synchronizedList(new ArrayList<String>());

    private static final String CLASSIC_SKU = "com.talleren.fastlemon.unblock.android_free.classic";
    private static final String INFINITE_SKU = "com.talleren.fastlemon.unblock.android_free.infinite";
    // The earlier ad-free subscription counts as Premium Classic.
    private static final String ADBLOCK_SKU = "com.talleren.fastlemon.android_free.adblock";
    private static final String NETWORK_ERROR = "network is unreachable";

    private static Map<String, String[]> highlights;
    private static Properties settings;

    // ---- init, servers ----

    @Implementation
    protected static void kmgGaoc_java_InitStep1(GoBuffer buf) {
        String err = "";
        try {
            requireNetwork();
            CoreServers.List();
            highlights();
            ApiServer.Get();
            updateUserInfo();
        } catch (Exception e) {
            err = String.valueOf(e.getMessage());
        }
        buf.writeString(err);
    }

    @Implementation
    protected static void kmgGaoc_java_goForOcChooseServerSetName(GoBuffer buf) {
        prefs().edit().putString("chosenServer", buf.readString()).apply();
    }

    @Implementation
    protected static void kmgGaoc_java_goForOcChooseServerGetName(GoBuffer buf) {
        buf.writeString(prefs().getString("chosenServer", CoreServers.FASTEST));
    }

    @Implementation
    protected static void kmgGaoc_java_goForOcChooseServerGetNameList(GoBuffer buf) {
        List<String> names = new ArrayList<>();
        String err = "";
        try {
            names.add(CoreServers.FASTEST);
            for (CoreServers.Server s : CoreServers.List()) {
                names.add(s.name);
            }
        } catch (RuntimeException e) {
            names.clear();
            err = String.valueOf(e.getMessage());
        }
        writeList(buf, names);
        buf.writeString(err);
    }

    @Implementation
    protected static void kmgGaoc_java_GetUnlockAreaList(GoBuffer buf) {
        List<String> names = new ArrayList<>();
        names.add(CoreServers.FASTEST);
        for (CoreServers.Server s : CoreServers.List()) {
            if (s.free) {
                names.add(s.name);
            }
        }
        writeList(buf, names);
    }

    @Implementation
    protected static void kmgGaoc_java_ChooseServerGetCountryName(GoBuffer buf) {
        String ip = buf.readString();
        String name = "";
        for (CoreServers.Server s : CoreServers.List()) {
            if (s.ip.equals(ip)) {
                name = s.name;
                break;
            }
        }
        buf.writeString(name);
    }

    @Implementation
    protected static void kmgGaoc_java_NameContain(GoBuffer buf) {
        String supers = buf.readString();
        String sub = buf.readString();
        buf.writeBool(supers != null && sub != null && supers.contains(sub));
    }

    @Implementation
    protected static void kmgGaoc_java_GetClientIp(GoBuffer buf) {
        String ip;
        try {
            ip = http("GET", ApiServer.Get().base + "/clientIp", null, null).trim();
        } catch (IOException e) {
            ip = "";
        }
        buf.writeString(ip);
    }

    // ---- texts, versions, language ----

    @Implementation
    protected static void kmgGaoc_java_KmgTranslate(GoBuffer buf) {
        // English is the source language: the text itself.
        buf.writeString(buf.readString());
    }

    @Implementation
    protected static void kmgGaoc_java_KmgTranslateToArray(GoBuffer buf) {
        String s = buf.readString();
        String[] parts = highlights().get(s);
        if (parts == null) {
            parts = new String[]{s, "", ""};
        }
        buf.writeInt(parts.length);
        for (String p : parts) {
            buf.writeString(p);
        }
    }

    @Implementation
    protected static void kmgGaoc_java_GetCurrentVersion1(GoBuffer buf) {
        buf.writeString(String.valueOf(packageInfo().versionName));
    }

    @Implementation
    protected static void kmgGaoc_java_GetCurrentVersionDetail(GoBuffer buf) {
        buf.writeString(versionDetail());
    }

    @Implementation
    protected static void IsShowNewVersionGuideSet() {
        prefs().edit().putString("guideShownVersion", versionDetail()).apply();
    }

    @Implementation
    protected static void kmgGaoc_java_IsShowNewVersionGuideGet(GoBuffer buf) {
        buf.writeBool(versionDetail().equals(prefs().getString("guideShownVersion", null)));
    }

    @Implementation
    protected static void kmgGaoc_java_kmgLanguageIsArabic(GoBuffer buf) {
        buf.writeBool("ar".equals(Locale.getDefault().getLanguage()));
    }

    @Implementation
    protected static void kmgGaoc_java_KmgLanguageIsRussian(GoBuffer buf) {
        buf.writeBool("ru".equals(Locale.getDefault().getLanguage()));
    }

    // ---- client, feedback, questions ----

    @Implementation
    protected static void kmgGaoc_java_FcGoApiGetClientId(GoBuffer buf) {
        buf.writeString(clientId());
    }

    @Implementation
    protected static void FcGoApiUpdateUserInfo() {
        try {
            updateUserInfo();
        } catch (Exception e) {
            // keeps the last fetched value
        }
    }

    @Implementation
    protected static void kmgGaoc_java_FcGoApiGetClientHasReadFeedback(GoBuffer buf) {
        buf.writeBool(prefs().getBoolean("hasReadFeedback", false));
    }

    @Implementation
    protected static void kmgGaoc_java_FcGoApiFrontFeedbackAddFromUser(GoBuffer buf) {
        String text = buf.readString();
        buf.writeString(post("/feedback/message", text));
    }

    @Implementation
    protected static void kmgGaoc_java_FLFUploadImgToServer(GoBuffer buf) {
        String url = buf.readString();
        buf.writeString(post("/feedback/image", url));
    }

    @Implementation
    protected static void kmgGaoc_java_FcGoApiGetFeedbackUrl(GoBuffer buf) {
        buf.writeString(clientUrl("/feedback"));
    }

    @Implementation
    protected static void kmgGaoc_java_FcGoApiGetImageUploadUrlAndroid(GoBuffer buf) {
        buf.writeString(clientUrl("/upload"));
    }

    @Implementation
    protected static void kmgGaoc_java_GetFeedbackQuestionMap(GoBuffer buf) {
        Map<String, String> map = new LinkedHashMap<>();
        try {
            JSONObject o = new JSONObject(http("GET", ApiServer.Get().base + "/questions", null, null));
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, o.getString(key));
            }
        } catch (Exception e) {
            map.clear();
        }
        buf.writeInt(map.size());
        for (Map.Entry<String, String> e : map.entrySet()) {
            buf.writeString(e.getKey());
            buf.writeString(e.getValue());
        }
    }

    @Implementation
    protected static void kmgGaoc_java_FeedbackQuestionDetailUrl(GoBuffer buf) {
        String hint = buf.readString();
        String url;
        try {
            url = ApiServer.Get().base + "/question?key=" + URLEncoder.encode(hint, "UTF-8");
        } catch (IOException e) {
            url = "";
        }
        buf.writeString(url);
    }

    // ---- purchases ----

    @Implementation
    protected static void kmgGaoc_java_AndroidVerifyPurchase(GoBuffer buf) {
        String token = buf.readString();
        buf.readString(); // payload
        buf.readBool(); // auto renewing
        buf.writeBool(verify(PlayBilling.SkuOfOwnedToken(app(), token)));
    }

    @Implementation
    protected static void kmgGaoc_java_AndroidVerifyPurchaseV3(GoBuffer buf) {
        buf.readString(); // order id
        String sku = buf.readString();
        buf.readString(); // purchase time
        buf.readString(); // payload
        String token = buf.readString();
        String owned = PlayBilling.SkuOfOwnedToken(app(), token);
        buf.writeBool(owned != null && owned.equals(sku) && verify(owned));
    }

    @Implementation
    protected static void kmgGaoc_java_IsSubscribed(GoBuffer buf) {
        buf.writeBool(prefs().getBoolean("subscribed", false));
    }

    @Implementation
    protected static void kmgGaoc_java_IsSubscribedClassic(GoBuffer buf) {
        buf.writeBool(prefs().getBoolean("subscribedClassic", false));
    }

    @Implementation
    protected static void kmgGaoc_java_IsSubscribedInfinite(GoBuffer buf) {
        buf.writeBool(prefs().getBoolean("subscribedInfinite", false));
    }

    @Implementation
    protected static void kmgGaoc_java_GetAndroidRSABase64(GoBuffer buf) {
        buf.writeString(settings().getProperty("androidRsaBase64", "").trim());
    }

    // ---- event log ----

    @Implementation
    protected static void kmgGaoc_java_flsv5Add1(GoBuffer buf) {
        Events.add("flsv5Add1:" + buf.readString());
    }

    @Implementation
    protected static void kmgGaoc_java_flsv5Add2(GoBuffer buf) {
        String a = buf.readString();
        Events.add("flsv5Add2:" + a + "," + buf.readString());
    }

    @Implementation
    protected static void kmgGaoc_java_flsv5AddAdShowL1(GoBuffer buf) {
        StringBuilder sb = new StringBuilder("flsv5AddAdShowL1:");
        sb.append(buf.readString()).append(',').append(buf.readString());
        int n = (int) buf.readInt();
        for (int i = 0; i < n; i++) {
            sb.append(',').append(buf.readString());
        }
        Events.add(sb.toString());
    }

    @Implementation
    protected static void EnterSubscriptionPageByChooseServer() {
        Events.add("EnterSubscriptionPageByChooseServer");
    }

    @Implementation
    protected static void EnterSubscriptionPageByChooseServerButtom() {
        Events.add("EnterSubscriptionPageByChooseServerButtom");
    }

    @Implementation
    protected static void EnterSubscriptionPageByIndexPage() {
        Events.add("EnterSubscriptionPageByIndexPage");
    }

    @Implementation
    protected static void EnterSubscriptionPageByMenu() {
        Events.add("EnterSubscriptionPageByMenu");
    }

    @Implementation
    protected static void ClickSubscriptionPagePurchase() {
        Events.add("ClickSubscriptionPagePurchase");
    }

    // ---- helpers ----

    private static Application app() {
        return ActivityThread.currentApplication();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("weldaNor.UiProcessApi", Context.MODE_PRIVATE);
    }

    private static PackageInfo packageInfo() {
        try {
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String versionDetail() {
        PackageInfo pi = packageInfo();
        return pi.versionName + " (" + pi.getLongVersionCode() + ")";
    }

    private static synchronized String clientId() {
        String id = prefs().getString("clientId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString("clientId", id).commit();
        }
        return id;
    }

    /** Persists the subscription that a billing-owned purchase of this sku gives; false when nothing owns it. */
    private static boolean verify(String ownedSku) {
        if (ownedSku == null) {
            return false;
        }
        SharedPreferences.Editor e = prefs().edit().putBoolean("subscribed", true);
        if (CLASSIC_SKU.equals(ownedSku) || ADBLOCK_SKU.equals(ownedSku)) {
            e.putBoolean("subscribedClassic", true);
        } else if (INFINITE_SKU.equals(ownedSku)) {
            e.putBoolean("subscribedInfinite", true);
        }
        e.commit();
        return true;
    }

    private static void updateUserInfo() throws Exception {
        JSONObject info = new JSONObject(http("GET", clientUrl("/userInfo"), null, null));
        prefs().edit().putBoolean("hasReadFeedback", info.getBoolean("hasReadFeedback")).apply();
    }

    /** URL on the API server for this client; "" when the server cannot start. */
    private static String clientUrl(String path) {
        try {
            return ApiServer.Get().base + path + "?clientId=" + URLEncoder.encode(clientId(), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /** POSTs text to a client endpoint: "" on success, else the error text. */
    private static String post(String path, String text) {
        try {
            http("POST", clientUrl(path), text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
            return "";
        } catch (IOException e) {
            return String.valueOf(e.getMessage());
        }
    }

    private static void requireNetwork() throws IOException {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) {
            throw new IOException(NETWORK_ERROR);
        }
    }

    private static String http(String method, String url, byte[] body, String contentType) throws IOException {
        requireNetwork();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                OutputStream out = c.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            String text = "";
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                int n;
                while ((n = in.read(b)) > 0) {
                    bytes.write(b, 0, n);
                }
                in.close();
                text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
            if (code >= 400) {
                throw new IOException(text.isEmpty() ? "HTTP " + code : text);
            }
            return text;
        } finally {
            c.disconnect();
        }
    }

    private static void writeList(GoBuffer buf, List<String> items) {
        buf.writeInt(items.size());
        for (String s : items) {
            buf.writeString(s);
        }
    }

    /** KmgTranslateToArray's data: text -> {before, highlighted, after}, from highlight.txt ("before [highlighted] after"). */
    private static synchronized Map<String, String[]> highlights() {
        if (highlights == null) {
            Map<String, String[]> map = new HashMap<>();
            try {
                for (String line : CoreServers.ReadLines("highlight.txt")) {
                    int a = line.indexOf('[');
                    int b = line.indexOf(']', a);
                    String[] parts = {line.substring(0, a), line.substring(a + 1, b), line.substring(b + 1)};
                    map.put(parts[0] + parts[1] + parts[2], parts);
                }
            } catch (IOException e) {
                throw new IllegalStateException("highlight.txt: " + e.getMessage(), e);
            }
            highlights = map;
        }
        return highlights;
    }

    private static synchronized Properties settings() {
        if (settings == null) {
            Properties p = new Properties();
            try {
                InputStream in = ShadowUiProcessApi.class.getResourceAsStream("api.properties");
                if (in == null) {
                    throw new IOException("data file missing: api.properties");
                }
                p.load(in);
                in.close();
            } catch (IOException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
            settings = p;
        }
        return settings;
    }
}
