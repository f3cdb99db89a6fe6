/*
 * Runs the Start entry point end to end. With takeout.link set to a shop-list link, opening it
 * must print the screen's texts and write a 1920×1080 PNG of the drawn screen. System.out is
 * swapped for a buffer only while open runs and restored in finally, so a failure cannot leave
 * output captured.
 */
package com.yunos.tvtaobao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import stub.host.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics make the screen draw real pixels into the PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends ScreenTest {
    @Test
    public void startPrintsTheLinkedScreenAndDrawsIt() throws Exception {
        File png = new File("target", "screen-elemeshops.png");
        // Deleted first, so reading it later proves this run wrote it.
        png.delete();
        System.setProperty("takeout.link", "zalriria://home?module=elemeshops&id=1");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            new Start().open();
        } finally {
            System.setOut(out);
        }
        String texts = printed.toString("UTF-8");
        assertTrue(texts, texts.contains("== CategoryActivity\n全部\n") && texts.contains("\n城北炸鸡\n") && texts.contains("== PNG: " + png.getAbsolutePath()));
        byte[] bytes = Files.readAllBytes(png.toPath());
        Bitmap screen = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(1920, screen.getWidth());
        assertEquals(1080, screen.getHeight());
        // Samples one pixel near the bottom-left corner of the drawn screen.
        assertEquals(0xff1b2330, screen.getPixel(10, 1070));
    }
}
