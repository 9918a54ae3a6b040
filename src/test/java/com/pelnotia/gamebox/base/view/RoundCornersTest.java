package com.pelnotia.gamebox.base.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/**
 * The round corners of the game screenshots and post pictures, drawn for real (a sandbox of its own,
 * so it is no AppTest: those share one stand-in server).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundCornersTest {

    /** An image view made in code, as GameDetailInfoFragment and MultiImageView make theirs, is clipped by setRadii. */
    @Test
    public void setRadiiRoundsAViewMadeInCode() {
        VImageView view = new VImageView(Robolectric.buildActivity(Activity.class).setup().get());
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        view.setImageBitmap(red);
        view.setRadii(20, 20, 20, 20);
        int exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.layout(0, 0, 100, 100);
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(0, 0));
    }
}
