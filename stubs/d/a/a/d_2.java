/*
 * Stand-in for the animation library's composition (the animation library cannot be had here):
 * what the composition asset (json) says about the animation - its size, its frames and frame rate -
 * and, for the plain placeholder drawing, the first ellipse of its shapes and the first stroke
 * (colour and width). Written from its callers (the animated icon widget).
 */
package d.a.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class d_2 {
    public final int width;
    public final int height;
    public final float startFrame;
    public final float endFrame;
    public final float frameRate;
    /** The ring drawn as placeholder, in composition pixels: centre, size of the ellipse, stroke. */
    public final float ringX;
    public final float ringY;
    public final float ringWidth;
    public final float ringHeight;
    public final float strokeWidth;
    public final int strokeColor;

    d_2(JSONObject json) throws JSONException {
        width = json.getInt("w");
        height = json.getInt("h");
        startFrame = (float) json.getDouble("ip");
        endFrame = (float) json.getDouble("op");
        frameRate = (float) json.optDouble("fr", 30);
        JSONObject ellipse = null;
        JSONObject stroke = null;
        JSONArray layers = json.optJSONArray("layers");
        for (int i = 0; layers != null && i < layers.length(); i++) {
            JSONArray shapes = layers.getJSONObject(i).optJSONArray("shapes");
            for (int j = 0; shapes != null && j < shapes.length(); j++) {
                JSONObject shape = shapes.getJSONObject(j);
                String type = shape.optString("ty");
                if (ellipse == null && "el".equals(type)) {
                    ellipse = shape;
                } else if (stroke == null && "st".equals(type)) {
                    stroke = shape;
                }
            }
        }
        if (ellipse != null) {
            JSONArray size = ellipse.getJSONObject("s").getJSONArray("k");
            JSONArray position = ellipse.getJSONObject("p").getJSONArray("k");
            ringWidth = (float) size.getDouble(0);
            ringHeight = (float) size.getDouble(1);
            ringX = (float) position.getDouble(0);
            ringY = (float) position.getDouble(1);
        } else {
            ringWidth = width * 0.9f;
            ringHeight = height * 0.9f;
            ringX = width / 2f;
            ringY = height / 2f;
        }
        if (stroke != null) {
            JSONArray c = stroke.getJSONObject("c").getJSONArray("k");
            strokeColor = android.graphics.Color.argb(
                    c.length() > 3 ? (float) c.getDouble(3) : 1f,
                    (float) c.getDouble(0), (float) c.getDouble(1), (float) c.getDouble(2));
            strokeWidth = (float) stroke.getJSONObject("w").getDouble("k");
        } else {
            strokeColor = 0xFFFFFFFF;
            strokeWidth = Math.min(width, height) / 10f;
        }
    }

    /** Frames from start to end. */
    public float getDurationFrames() {
        return endFrame - startFrame;
    }
}
