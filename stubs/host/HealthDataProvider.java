/*
 * Stand-in for the health app's data provider, content://com.samsung.android.wear.shealth.healthdataprovider/,
 * which the watch face's ModelHealth reads. It speaks the protocol ModelHealth speaks: call(method =
 * type key, arg = "register" / "unregister") keeps which types are registered; call(method = type
 * key, arg = null) answers a Bundle with "data" (the type's JSON), or with "error" ("no_data",
 * "no_permission", ...) and "link". It answers from what a run or test puts in (putData, putError);
 * a type nothing was put in for answers "no_data". Each put notifies the observers of
 * <provider URI>/<type key>.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HealthDataProvider extends ContentProvider {
    public static final String AUTHORITY = "com.samsung.android.wear.shealth.healthdataprovider";
    public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/");

    private final Map<String, Bundle> answers = new HashMap<>();
    private final Set<String> registered = new HashSet<>();

    /** From now on the type answers this JSON. */
    public void putData(String type, String json) {
        Bundle answer = new Bundle();
        answer.putString("data", json);
        put(type, answer);
    }

    /** From now on the type answers this error and link. */
    public void putError(String type, String error, String link) {
        Bundle answer = new Bundle();
        answer.putString("error", error);
        answer.putString("link", link);
        put(type, answer);
    }

    public synchronized boolean isRegistered(String type) {
        return registered.contains(type);
    }

    private void put(String type, Bundle answer) {
        synchronized (this) {
            answers.put(type, answer);
        }
        getContext().getContentResolver().notifyChange(Uri.withAppendedPath(URI, type), null);
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if ("register".equals(arg)) {
            registered.add(method);
            return null;
        }
        if ("unregister".equals(arg)) {
            registered.remove(method);
            return null;
        }
        Bundle answer = answers.get(method);
        if (answer == null) {
            answer = new Bundle();
            answer.putString("error", "no_data");
        }
        return new Bundle(answer);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
