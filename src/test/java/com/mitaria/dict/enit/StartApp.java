/*
 * Starts Main under Robolectric as the launcher would and draws its whole window into a bitmap
 * saved as a PNG. It then prints how many rows the list holds and each row with its tick.
 */
package com.mitaria.dict.enit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;

import com.mitaria.utils.ExtendedCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Does the phone launcher's part: starts Main as the launcher does, saves its window as
 * target/main.png and prints the rows that the list shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// setup runs create, start and resume, so the window is visible and laid out with a size
		// before it is drawn.
		Main main = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// a drawing by hand does not move the flags' fade-in on: show them as it leaves them
		main.findViewById(R.id.flag_from).clearAnimation();
		main.findViewById(R.id.flag_to).clearAnimation();
		View window = main.getWindow().getDecorView();
		// The bitmap takes the laid-out window's size, and ARGB_8888 uses four bytes a pixel.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory; the absolute form is what gets printed.
		File png = new File("target/main.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality of 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Window: " + png);
		ListAdapter rows = main.getListView().getAdapter();
		System.out.println("Rows: " + rows.getCount());
		for (int i = 0; i < rows.getCount(); i++) {
			ExtendedCheckBox row = (ExtendedCheckBox) rows.getItem(i);
			System.out.println(row.getText() + " / " + row.getText2() + (row.isChecked() ? " [x]" : " [ ]"));
		}
	}
}
