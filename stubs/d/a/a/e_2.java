/*
 * Stand-in for the animation library's composition factory (the library cannot be had here):
 * d(context, assetPath) reads the composition asset (json) and parses it. Results are kept per
 * path, as the library caches them.
 */
package d.a.a;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class e_2 {
    private static final Map<String, m<d_2>> cache = new HashMap<>();

    private e_2() {
    }

    public static synchronized m<d_2> d(Context context, String assetPath) {
        m<d_2> task = cache.get(assetPath);
        if (task != null) {
            return task;
        }
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            task = new m<>(new d_2(new JSONObject(out.toString(StandardCharsets.UTF_8.name()))), null);
            cache.put(assetPath, task);
        } catch (Exception e) {
            task = new m<>(null, e);
        }
        return task;
    }
}
