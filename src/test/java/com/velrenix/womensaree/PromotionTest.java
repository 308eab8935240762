package com.velrenix.womensaree;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import common.helper.util.AppConfig;
import common.helper.util.PromotionManager.PromotionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionTest {
    private static int icon(View item) {
        ImageView view = item.findViewById(R.id.image_view);
        return view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) & 0xFFFFFF;
    }

    @Test
    public void itemsShowTheirTitlesAndCachedIcons() throws Exception {
        ContentServer server = new ContentServer().putImage("/a.png", 0xFF0000).putImage("/b.png", 0x0000FF);
        AppConfig.getInstance().setRestrictedVersionCode(0);
        WomenSareMenu menu = Robolectric.buildActivity(WomenSareMenu.class).setup().get();
        PromotionAdapter adapter = new PromotionAdapter(menu, Arrays.asList(
                new PromotionItem("Saree", server.url("/a.png")), new PromotionItem("Suit", server.url("/b.png"))));
        GridView grid = new GridView(menu);
        grid.setAdapter(adapter);

        View first = adapter.getView(0, null, grid);
        View second = adapter.getView(1, null, grid);
        assertEquals("Saree", ((TextView) first.findViewById(R.id.text_view_prom)).getText().toString());
        assertEquals("Suit", ((TextView) second.findViewById(R.id.text_view_prom)).getText().toString());
        ContentServer.await(() -> icon(first) == 0xFF0000 && icon(second) == 0x0000FF);

        assertEquals(0xFF0000, icon(adapter.getView(0, null, grid)));
        assertEquals(2, server.requests.get());
        server.stop();
    }
}
