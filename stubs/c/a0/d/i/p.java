/*
 * Stand-in for the complication library's short-text complication data: h() the text, i() the
 * title, g() the monochromatic image (each may be null but the text).
 */
package c.a0.d.i;

public class p extends a {
    private final b_2 text;
    private final b_2 title;
    private final h image;

    public p(b_2 text, b_2 title, h image) {
        super(c_2.SHORT_TEXT);
        this.text = text;
        this.title = title;
        this.image = image;
    }

    public b_2 h() {
        return text;
    }

    public b_2 i() {
        return title;
    }

    public h g() {
        return image;
    }

    @Override
    public String toString() {
        return "ShortText(text=" + text + ", title=" + title + ")";
    }
}
