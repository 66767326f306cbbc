/*
 * Draws a view clipped to a circle. setUserImage records the name's initials and clears the
 * drawable, then, for a non-blank url, starts an AsyncTask that downloads and decodes the picture
 * off the main thread. While initials is non-null, onDraw paints them on a filled circle. A
 * successful load nulls initials and sets the bitmap, so later draws show the image through the
 * same circular clip.
 */
package com.app.britebex.quiz.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.AsyncTask;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A round image view: the user's picture when one loads from its url, else the name's initials on
 * a coloured circle.
 */
public class CircularImageView extends AppCompatImageView {
    /**
     * The path is reused and reset on every draw rather than allocated per frame.
     */
    private final Path clipPath = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Non-null selects the initials branch of onDraw; a blank name gives "", which draws the
     * circle with no text.
     */
    private String initials;

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the initials of name ("John Smith" gives "JS") until the image at url, if any, has
     * loaded off the main thread.
     */
    public void setUserImage(String url, String name) {
        initials = getInitials(name);
        setImageDrawable(null);
        // A null or blank url starts no download, so the initials stay.
        if (url != null && url.trim().length() > 0) {
            new ImageLoadTask().execute(url);
        }
    }

    /**
     * "  mary ann  lee " gives parts [mary, ann, lee] and returns "ML"; the single word "alice"
     * returns "A".
     */
    private String getInitials(String name) {
        if (name == null || name.trim().length() == 0) {
            return "";
        }
        // Trimming before the split leaves no empty first part, so parts[0] has at least one
        // character for substring.
        String[] parts = name.trim().split("\\s+");
        String first = parts[0].substring(0, 1);
        String last = parts.length > 1 ? parts[parts.length - 1].substring(0, 1) : "";
        return (first + last).toUpperCase();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is the smaller half-dimension: a 56×40 view gives radius 20, centred at (28,
        // 20).
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // The clip is set before either branch, so the downloaded bitmap is drawn round too.
        canvas.clipPath(clipPath);
        if (initials == null) {
            super.onDraw(canvas);
            return;
        }
        paint.setColor(Color.parseColor("#607D8B"));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        // The text height is 0.8 of the radius; a radius of 28 gives 22.4 px.
        paint.setTextSize(radius * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative and descent positive, so subtracting half their sum centres the
        // glyphs on cy. With ascent -18 and descent 5, the baseline is cy + 6.5.
        canvas.drawText(initials, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }

    /**
     * The class is an inner class rather than a static one, so onPostExecute can reach this view's
     * initials and setImageBitmap.
     */
    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(urls[0]).openConnection();
                // decodeStream returns null for data it cannot decode, which onPostExecute treats
                // like a failed load.
                return BitmapFactory.decodeStream(conn.getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed load keeps the initials.
            if (bitmap != null) {
                // Nulling initials switches onDraw to the image-view path that draws the bitmap.
                initials = null;
                setImageBitmap(bitmap);
            }
        }
    }
}
