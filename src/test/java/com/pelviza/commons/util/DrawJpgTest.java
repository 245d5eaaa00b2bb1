/*
 * Renders "1234" with DrawJpg into memory, decodes the result as an image and checks its size, its
 * background colour and that dark pixels of the characters are present. JPEG compression is lossy,
 * so colours are checked within ranges rather than exactly.
 */
package com.pelviza.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class DrawJpgTest {

	@Test
	public void drawsTheStringOnTheBackgroundOfItsCharacterSum() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new DrawJpg().getJpg("1234", out);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(50, image.getWidth());
		assertEquals(18, image.getHeight());
		// 49+50+51+52 = 202, 202 % 4 = 2: orange, away from the dots and the characters
		Color corner = new Color(image.getRGB(48, 2));
		assertTrue(corner.toString(), corner.getRed() > 220 && Math.abs(corner.getGreen() - 200) < 30
				&& corner.getBlue() < 40);
		int dark = 0;
		for (int x = 0; x < 50; x++) {
			// Rows 3 to 14 hold the text. More than 40 pixels with red below 100 means characters
			// were drawn rather than an empty background.
			for (int y = 3; y < 15; y++) {
				dark += new Color(image.getRGB(x, y)).getRed() < 100 ? 1 : 0;
			}
		}
		assertTrue("characters drawn: " + dark, dark > 40);
	}
}
