/*
 * Small static helpers: positional access into a map's iteration order, accent stripping, and a
 * one-shot counter post that is skipped when the device is offline.
 */
package com.belvarel.minecraftpe.modsinstaller.util;

import android.content.Context;

import com.belvarel.minecraftpe.modsinstaller.network.HttpRequester;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ArticleUtil {

    /** The key of the i-th entry, in the map's iteration order. */
    public static <K, V> K keyAt(Map<K, V> map, int i) {
        return entryAt(map, i).getKey();
    }

    /** The value of the i-th entry, in the map's iteration order. */
    public static <K, V> V valueAt(Map<K, V> map, int i) {
        return entryAt(map, i).getValue();
    }

    /**
     * Walks the iterator i steps, so the cost grows with i. Order is meaningful only for ordered
     * maps such as ArticleStore's LinkedHashMap. An i at or past the size makes next throw
     * NoSuchElementException. A negative i skips the loop and returns the first entry.
     */
    private static <K, V> Map.Entry<K, V> entryAt(Map<K, V> map, int i) {
        Iterator<Map.Entry<K, V>> entries = map.entrySet().iterator();
        for (int j = 0; j < i; j++) {
            entries.next();
        }
        return entries.next();
    }

    /** Letters keep their base and lose their accents: "é" becomes "e". */
    public static String stripAccents(String text) {
        // NFD splits "é" into "e" plus a combining mark, and the regex then deletes the marks. A
        // letter with no decomposition, such as "ø", is left unchanged.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * Counts one download (type 1) or one like (type 2) of the article on the site, when the
     * device is online.
     */
    public static void updateCounter(Context context, int type, String id) {
        // When offline, nothing is sent and nothing is reported, so that count is lost.
        if (new ConnectivityChecker(context).isNetworkAvailable()) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("type", String.valueOf(type)));
            params.add(new BasicNameValuePair("id", id));
            new HttpRequester().execute(Constants.counterUrl, HttpRequester.POST, params);
        }
    }
}
