/*
 * Prints every action bar tab title and the first page's two saying texts. It then draws the
 * window's decor view into an ARGB bitmap and writes that bitmap out as a PNG. Native graphics
 * mode makes the drawing produce real pixels.
 */
package com.dalnerix;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.dalnerix.activity.MainActivity;
import com.dalnerix.main.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app, prints what the main screen shows and saves it
 * as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		MainActivity main = AppRun.launch();
		ActionBar bar = main.getActionBar();
		for (int i = 0; i < bar.getTabCount(); i++) {
			System.out.println("tab " + i + ": " + bar.getTabAt(i).getText());
		}
		System.out.println("vani: " + ((TextView) main.findViewById(R.id.vani_layout_info_text)).getText()
				+ "  " + ((TextView) main.findViewById(R.id.vani_layout_vaani_text)).getText());

		View screen = main.getWindow().getDecorView();
		// The bitmap is sized from the decor view after layout; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target directory must already
		// exist. PNG is lossless, so the quality value of 100 is ignored.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: target/screen.png");
	}
}
