package com.talrinia.android;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: does the host's part and no more. Starts the games' server stand-in, points the
 * app's hosts at it, lets Robolectric create the app and launch MainActivity, waits for the first
 * sync, prints what the main screen shows and saves it as target/main-screen.png.
 * Run with: mvn test -Dtest=StartExample
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity main = startSyncedMain();
        idle();

        TabWidget tabs = ((android.widget.TabHost) main.findViewById(R.id.tabHost)).getTabWidget();
        StringBuilder out = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
                out.append(" [").append(((TextView) tabs.getChildAt(i).findViewById(android.R.id.title)).getText()).append(']');
            }
        }
        out.append("\nMedal rows:");
        ListView medals = (ListView) main.findViewById(R.id.table_list);
        for (int i = 0; i < medals.getAdapter().getCount(); i++) {
            View row = medals.getAdapter().getView(i, null, medals);
            out.append("\n  ").append(((TextView) row.findViewById(R.id.title)).getText());
            for (int col : new int[]{R.id.col_value_1, R.id.col_value_2, R.id.col_value_3, R.id.col_value_4}) {
                out.append("  ").append(((TextView) row.findViewById(col)).getText());
            }
        }
        out.append("\nAthletes listed: ").append(((ListView) main.findViewById(R.id.user_listView)).getAdapter().getCount());
        System.out.println(out);

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (OutputStream png = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screen saved as target/main-screen.png");
    }
}
