/*
 * Builds PNG files byte by byte in png(), decodes each with PngDecoder and with ImageIO, and
 * compares the pixels in assertSameImage. Rows cycle through the five filter types, and interlaced
 * files use the seven-pass layout. The seeded random field feeds both the sample noise and the
 * palette bytes, so every run builds the same images.
 */
package com.idrsolutions.image.png;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Decodes PNG files made here and compares the pixels with what ImageIO reads from the same bytes.
 * The files are written by hand, so that every filter type (None, Sub, Up, Average, Paeth) and
 * interlacing (which ImageIO cannot write) occur.
 */
class PngDecoderTest {

	/**
	 * Neither size is a multiple of 8, so interlaced passes get uneven widths; pass {0,4,8,8} has
	 * (19-4+7)/8 = 2 columns.
	 */
	private static final int W = 19;
	private static final int H = 13;

	/**
	 * Colour-type values written into the header; png derives the number of samples per pixel from
	 * them.
	 */
	private static final int GRAY = 0;
	private static final int RGB = 2;
	private static final int PALETTE = 3;
	private static final int GRAY_ALPHA = 4;
	private static final int RGBA = 6;

	/**
	 * A fixed seed makes the noise and palettes repeat, so a failing pixel can be reproduced.
	 */
	private final Random random = new Random(11);

	/**
	 * Depths 2 and 4 check the packing of several samples into one byte; each case runs plain and
	 * interlaced.
	 */
	@Test
	void eightBitAndPaletteImagesDecodeLikeImageIO() throws Exception {
		for (boolean interlaced : new boolean[] {false, true}) {
			assertSameAsImageIO(png(GRAY, 8, interlaced), interlaced + " gray 8");
			assertSameAsImageIO(png(GRAY, 2, interlaced), interlaced + " gray 2");
			assertSameAsImageIO(png(RGB, 8, interlaced), interlaced + " RGB");
			assertSameAsImageIO(png(RGBA, 8, interlaced), interlaced + " RGBA");
			assertSameAsImageIO(png(PALETTE, 4, interlaced), interlaced + " palette 4");
			assertSameAsImageIO(png(PALETTE, 8, interlaced), interlaced + " palette 8");
		}
	}

	@Test
	void sixteenBitImagesDecodeLikeImageIO() throws Exception {
		for (boolean interlaced : new boolean[] {false, true}) {
			// grey keeps all 16 bits; colour and grey with alpha keep the high byte of each sample
			assertSameAsImageIO(png(GRAY, 16, interlaced), interlaced + " gray 16");
			assertSameAsImageIO(png(RGB, 16, interlaced), interlaced + " RGB 16");
			assertSameAsImageIO(png(RGBA, 16, interlaced), interlaced + " RGBA 16");
			// Grey with alpha comes from ImageIO as two bands and is checked by the two-band
			// branch of assertSameImage.
			assertSameAsImageIO(png(GRAY_ALPHA, 16, interlaced), interlaced + " gray+alpha 16");
		}
	}

	@Test
	void filesAndDimensionsAreReadToo(@TempDir Path dir) throws Exception {
		byte[] data = png(RGB, 8, true);
		Path file = Files.write(dir.resolve("a.png"), data);

		// The dimension is expected as a rectangle at the origin, whether read from the file or
		// from the bytes.
		assertEquals(new Rectangle(W, H), new PngDecoder().readDimension(file.toFile()));
		assertEquals(new Rectangle(W, H), new PngDecoder().readDimension(data));
		assertSameImage(ImageIO.read(file.toFile()), new PngDecoder().read(file.toFile()), "file");
	}

	private static void assertSameAsImageIO(byte[] png, String what) throws Exception {
		assertSameImage(ImageIO.read(new ByteArrayInputStream(png)), new PngDecoder().read(png), what);
	}

	/**
	 * Compares only the W x H area, band by band, after scaling ImageIO's samples down to the
	 * decoder's sample size.
	 */
	private static void assertSameImage(BufferedImage expected, BufferedImage actual, String what) {
		Raster e = expected.getRaster();
		Raster a = actual.getRaster();
		boolean indexed = expected.getColorModel() instanceof java.awt.image.IndexColorModel;
		// For example, 16-bit RGB read by ImageIO against 8-bit decoder samples gives shift 8, so
		// 0xABCD is compared as 0xAB.
		int shift = e.getSampleModel().getSampleSize(0) - a.getSampleModel().getSampleSize(0);
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				String at = what + " at " + x + "," + y;
				if (indexed) {
					// getRGB folds the palette and tRNS alpha into ARGB, so the decoder's raster
					// layout does not matter here.
					assertEquals(expected.getRGB(x, y), actual.getRGB(x, y), at);
				} else if (e.getNumBands() == 2) {
					// grey and alpha come as a grey ABGR pixel
					assertEquals(e.getSample(x, y, 0) >> shift, a.getSample(x, y, 0), at);
					// ImageIO's band 1 holds alpha; in the decoder's four-band pixel it is band 3.
					assertEquals(e.getSample(x, y, 1) >> shift, a.getSample(x, y, 3), at);
				} else {
					assertEquals(e.getNumBands(), a.getNumBands(), what);
					for (int b = 0; b < e.getNumBands(); b++) {
						assertEquals(e.getSample(x, y, b) >> shift, a.getSample(x, y, b), at);
					}
				}
			}
		}
	}

	/** A W x H image of noise and gradients; the rows use the five filter types in turn. */
	private byte[] png(int colorType, int bits, boolean interlaced) throws IOException {
		// GRAY and PALETTE have one sample per pixel; for PALETTE that sample is a palette index.
		int nComp = colorType == RGB ? 3 : colorType == GRAY_ALPHA ? 2 : colorType == RGBA ? 4 : 1;
		int max = (1 << bits) - 1;
		int[][] samples = new int[H][W * nComp];
		for (int y = 0; y < H; y++) {
			for (int i = 0; i < W * nComp; i++) {
				// About a third of the samples are noise in 0..max; the rest follow a gradient,
				// e.g. 8 bits, y 6, i 10: 6*255/13 + 30 = 147.
				samples[y][i] = random.nextInt(3) == 0 ? random.nextInt(max + 1) : (y * max / H + i * 3) & max;
			}
		}
		// Each entry is {first row, first column, row step, column step}; a non-interlaced image
		// is one pass over every pixel.
		int[][] passes = interlaced
				? new int[][] {{0, 0, 8, 8}, {0, 4, 8, 8}, {4, 0, 8, 4}, {0, 2, 4, 4}, {2, 0, 4, 2}, {0, 1, 2, 2}, {1, 0, 2, 1}}
				: new int[][] {{0, 0, 1, 1}};
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		// The row counter is not reset per pass, so the filter types keep cycling across pass
		// boundaries.
		int row = 0;
		for (int[] pass : passes) {
			int width = (W - pass[1] + pass[3] - 1) / pass[3];
			// Bytes per whole pixel, at least 1: 2-bit grey gives 0 and is raised to 1, 16-bit
			// RGBA gives 8.
			int bpp = Math.max(1, nComp * bits / 8);
			// Reset per pass because Up, Average and Paeth use the previous row of the same pass;
			// a first row sees zeros above.
			byte[] prev = null;
			for (int y = pass[0]; y < H && width > 0; y += pass[2]) {
				// Rounded up to whole bytes: 19 pixels of 2-bit grey need (38+7)/8 = 5 bytes.
				byte[] line = new byte[(width * nComp * bits + 7) / 8];
				int bit = 0;
				for (int x = pass[1]; x < W; x += pass[3]) {
					for (int c = 0; c < nComp; c++, bit += bits) {
						int v = samples[y][x * nComp + c];
						if (bits == 16) {
							// 16-bit samples are stored high byte first.
							line[bit >> 3] = (byte) (v >> 8);
							line[(bit >> 3) + 1] = (byte) v;
						} else {
							// Smaller samples are packed from the high bits down: 2 bits at bit 2
							// shift left by 8-2-2 = 4; 8-bit samples shift by 0.
							line[bit >> 3] |= (byte) (v << (8 - bits - (bit & 7)));
						}
					}
				}
				// The filter number is written as the first byte of each row.
				int filter = row++ % 5;
				raw.write(filter);
				for (int i = 0; i < line.length; i++) {
					// a is the byte one pixel to the left, b the byte above, c the one above-left;
					// each is 0 past the row or pass start.
					int a = i >= bpp ? line[i - bpp] & 255 : 0;
					int b = prev != null ? prev[i] & 255 : 0;
					int c = i >= bpp && prev != null ? prev[i - bpp] & 255 : 0;
					int p = a + b - c;
					// Picks whichever of a, b, c is nearest p, preferring a then b on ties: a=10,
					// b=20, c=15 gives p=15 and picks c.
					int paeth = Math.abs(p - a) <= Math.abs(p - b) && Math.abs(p - a) <= Math.abs(p - c) ? a
							: Math.abs(p - b) <= Math.abs(p - c) ? b : c;
					int[] predictor = {0, a, b, (a + b) / 2, paeth};
					// write keeps only the low 8 bits, so the difference wraps modulo 256: 5 minus
					// 200 is written as 61.
					raw.write((line[i] & 255) - predictor[filter]);
				}
				// The unfiltered row is kept, since every predictor works on raw bytes.
				prev = line;
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(W);
		h.writeInt(H);
		// Bit depth and colour type, then two zero bytes and the interlace flag, after the
		// big-endian width and height.
		h.write(new byte[] {(byte) bits, (byte) colorType, 0, 0, (byte) (interlaced ? 1 : 0)});
		chunk(out, "IHDR", header.toByteArray());
		if (colorType == PALETTE) {
			// One random RGB triple per possible index; tRNS then gives the first two entries
			// alpha 0 and 128 and leaves the rest opaque.
			byte[] palette = new byte[3 * (max + 1)];
			random.nextBytes(palette);
			chunk(out, "PLTE", palette);
			chunk(out, "tRNS", new byte[] {0, (byte) 128});
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		// Closing the deflater finishes the compressed stream, so idat holds complete data before
		// it is read.
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			z.write(raw.toByteArray());
		}
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	/**
	 * Writes length, type, data and a CRC taken over type and data only; the cast keeps the CRC's
	 * low 32 bits.
	 */
	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] name = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		d.writeInt(data.length);
		d.write(name);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
