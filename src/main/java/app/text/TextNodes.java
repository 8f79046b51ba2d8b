/*
 * Holds text already split into lines of runs and draws it onto a Canvas. TextNodesBuilder
 * collects runs in a current line; measure() gives each run its width, ascent and descent;
 * layout() places the runs left to right and closes the line. The order setText or setOverlay,
 * then measure, then layout matters, because an unmeasured run has width 0 and overlaps the next.
 * TextNodes then uses the stored sizes for getWidth, getHeight and draw, which stacks lines from
 * the top and can cut a line that is too wide.
 */
package app.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import app.res.ids.util.ColorParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Laid-out styled text for a TextWidget: lines of runs, each run a piece of text in one font, size
 * and colour, or an inline image (ColonOverlay). Made with TextNodesBuilder.
 */
public class TextNodes {
    private static final String ELLIPSIS = "\u2026";

    /** One piece of a line: text, or an image when overlay is set. */
    static final class Node {
        String text;
        ColonOverlay overlay;
        Typeface typeface;
        float size;
        int color;
        /**
         * Set by measure(), so runs measured earlier are not measured again when more runs join
         * the line.
         */
        boolean measured;
        float width;
        float ascent;
        float descent;
        /**
         * Left edge of the run within its line, set by layout().
         */
        float x;

        void paint(Paint paint) {
            paint.setTypeface(typeface);
            paint.setTextSize(size);
            paint.setColor(color);
        }
    }

    static final class Line {
        final List<Node> nodes;
        final float width;
        /**
         * The largest ascent and descent among the line's runs, so runs of different sizes share
         * one baseline.
         */
        final float ascent;
        final float descent;

        Line(List<Node> nodes, float width, float ascent, float descent) {
            this.nodes = nodes;
            this.width = width;
            this.ascent = ascent;
            this.descent = descent;
        }
    }

    private final List<Line> lines;

    TextNodes(List<Line> lines) {
        // The list is copied, so lines the builder closes later do not change this TextNodes; the
        // Line and Node objects themselves are shared.
        this.lines = Collections.unmodifiableList(new ArrayList<>(lines));
    }

    /** The widest line, in pixels. */
    public float getWidth() {
        float width = 0f;
        for (Line line : lines) {
            width = Math.max(width, line.width);
        }
        return width;
    }

    /** The lines' heights (ascent plus descent) added up, in pixels. */
    public float getHeight() {
        float height = 0f;
        for (Line line : lines) {
            // Adds up the same way draw advances y, so this equals the height draw covers.
            height += line.ascent + line.descent;
        }
        return height;
    }

    /**
     * Draws the lines from top, each starting at x plus its offset (0 for left, half the spare
     * room for centred). With maxWidth above 0, a line wider than maxWidth is cut and ends in "…".
     */
    public void draw(Canvas canvas, float boxWidth, float top, boolean centred, float maxWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        float y = top;
        for (Line line : lines) {
            float baseline = y + line.ascent;
            float lineWidth = maxWidth > 0 ? Math.min(line.width, maxWidth) : line.width;
            // A cut line is centred on maxWidth rather than on its full width.
            float x = centred ? (boxWidth - lineWidth) / 2f : 0f;
            boolean cut = maxWidth > 0 && line.width > maxWidth;
            for (Node node : line.nodes) {
                float nodeX = x + node.x;
                // The first run that crosses maxWidth is drawn cut, with the room left before
                // maxWidth, and ends the line; runs before it are drawn whole. Example: with
                // maxWidth 100 and runs at x 0 width 60 and at x 60 width 70, the second gets room
                // 40.
                if (cut && node.x + node.width > maxWidth) {
                    drawCut(canvas, paint, node, nodeX, baseline, maxWidth - node.x);
                    break;
                }
                if (node.overlay != null) {
                    if (node.overlay.bitmap != null && !node.overlay.bitmap.isRecycled()) {
                        float imageTop = baseline - node.overlay.offsetY;
                        // A null source rectangle draws the whole bitmap scaled to the overlay's
                        // size; a recycled bitmap is skipped, leaving a gap.
                        canvas.drawBitmap(node.overlay.bitmap, null, new RectF(nodeX, imageTop,
                                nodeX + node.overlay.width, imageTop + node.overlay.height), paint);
                    }
                } else {
                    node.paint(paint);
                    canvas.drawText(node.text, nodeX, baseline, paint);
                }
            }
            y += line.ascent + line.descent;
        }
    }

    /** The last node of a cut line: as much text as fits before the ellipsis (an image is dropped). */
    private static void drawCut(Canvas canvas, Paint paint, Node node, float x, float baseline, float room) {
        if (node.overlay != null) {
            return;
        }
        node.paint(paint);
        float ellipsisWidth = paint.measureText(ELLIPSIS);
        // breakText counts the characters that fit, from the start, in the room left after the
        // ellipsis; with room 40 and an ellipsis 10 wide that is 30 pixels, and too little room
        // draws the ellipsis alone.
        int count = paint.breakText(node.text, true, Math.max(0f, room - ellipsisWidth), null);
        canvas.drawText(node.text.substring(0, count) + ELLIPSIS, x, baseline, paint);
    }

    /**
     * Builds TextNodes: setFont and setColor style the runs that follow; setText adds a run of text
     * and setOverlay an inline image to the current line; measure() measures the runs added since
     * the last measure; layout() places the current line's runs side by side and closes the line;
     * build() returns the lines closed so far. A null text is an empty run (the world clock sets its
     * AM/PM line before it has read the marker).
     */
    public static class TextNodesBuilder {
        private final List<Line> lines = new ArrayList<>();
        private List<Node> current = new ArrayList<>();
        private Typeface typeface = Typeface.DEFAULT;
        /**
         * A new Paint's default text size until setFont is called.
         */
        private float size = new Paint().getTextSize();
        private int color = Color.WHITE;

        public TextNodesBuilder() {
        }

        /** A font by family name (the host's default face when it has no such family) and size in pixels. */
        public void setFont(String family, int size) {
            this.typeface = Typeface.create(family, Typeface.NORMAL);
            this.size = size;
        }

        public void setFont(Typeface typeface, int size) {
            this.typeface = typeface;
            this.size = size;
        }

        /** A colour in one of ColorParser's forms, e.g. "#FAFAFA100%". */
        public void setColor(String color) {
            this.color = ColorParser.parse(color);
        }

        public void setColor(int argb) {
            this.color = argb;
        }

        public void setText(String text) {
            Node node = new Node();
            // Null becomes "", so measure and draw never handle a null text.
            node.text = text != null ? text : "";
            node.typeface = typeface;
            node.size = size;
            node.color = color;
            current.add(node);
        }

        public void setOverlay(ColonOverlay overlay) {
            Node node = new Node();
            // An overlay run has no typeface, size or colour; measure and draw use only its
            // overlay.
            node.overlay = overlay;
            current.add(node);
        }

        public void measure() {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            for (Node node : current) {
                if (node.measured) {
                    continue;
                }
                if (node.overlay != null) {
                    node.width = node.overlay.width;
                    node.ascent = node.overlay.offsetY;
                    node.descent = node.overlay.height - node.overlay.offsetY;
                } else {
                    node.paint(paint);
                    Paint.FontMetrics metrics = paint.getFontMetrics();
                    node.width = paint.measureText(node.text);
                    // FontMetrics.ascent is negative because it lies above the baseline, so it is
                    // negated into a height.
                    node.ascent = -metrics.ascent;
                    node.descent = metrics.descent;
                }
                node.measured = true;
            }
        }

        public void layout() {
            float x = 0f;
            float ascent = 0f;
            float descent = 0f;
            for (Node node : current) {
                node.x = x;
                x += node.width;
                ascent = Math.max(ascent, node.ascent);
                descent = Math.max(descent, node.descent);
            }
            // The line takes the current list itself and a new one starts, so later runs go to the
            // next line; a layout with no runs adds an empty line of height 0.
            lines.add(new Line(current, x, ascent, descent));
            current = new ArrayList<>();
        }

        public TextNodes build() {
            // Runs added since the last layout() are not in any line, so they are left out.
            return new TextNodes(lines);
        }
    }
}
