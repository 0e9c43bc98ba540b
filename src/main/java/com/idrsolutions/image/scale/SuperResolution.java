/*
 * Doubles the size of an image with a learned seven-layer convolutional filter. scale2x splits the
 * image into R, G, B and optional alpha channels, enlarges each colour channel by pixel
 * duplication, pads it by 7 edge-repeated pixels per side and scales it to 0..1. The padded planes
 * are cut into overlapping 128-pixel tiles. Each tile passes through seven 3x3 convolutions that
 * together trim 14 pixels, and the trimmed tiles are laid back edge to edge. Alpha goes through
 * the same pipeline by a nested call on a grayscale image, and the weights are built into the
 * shared MATRIXWIDTHS cache before the first convolution runs.
 */
package com.idrsolutions.image.scale;

import com.idrsolutions.image.JDeliImage;
import com.idrsolutions.image.scale.data.ChannelImage;
import com.idrsolutions.image.scale.data.Holder;
import com.idrsolutions.image.scale.data.ImagePlane;
import com.idrsolutions.image.scale.data.Tables;
import com.idrsolutions.image.utility.BitReader;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jpedal.utils.LogWriter;

public final class SuperResolution extends JDeliImage {

	/**
	 * Per-layer weights, indexed [layer][input plane][output plane * 9 + tap]; assigned only once
	 * fully built, and volatile so a thread that sees it non-null sees the whole array.
	 */
	private static volatile float[][][] MATRIXWIDTHS;

	/**
	 * Flat weight arrays in layer order, filled by initMatrixWidths; entry i is read back as layer
	 * i, so the add order matters.
	 */
	private static final List<float[]> W = new ArrayList<>();

	/**
	 * When set, scale2x prints a progress percentage after each tile.
	 */
	private static final boolean debug = true;

	/**
	 * Tile edge in pixels fed to the network; tiles start every BLOCK_SIZE - OVERLAP = 114 pixels.
	 */
	private static final int BLOCK_SIZE = 128;
	/**
	 * Pixels lost by seven 3x3 valid convolutions (2 each); also the total padding added by
	 * extrapolation and the margin shared by neighbouring tiles.
	 */
	private static final int OVERLAP = 14;

	private SuperResolution() {

	}

	/**
	 * Maps 0..255 channel values to 0..1 for the network, e.g. 204 becomes 0.8; the plane keeps
	 * the channel's width and height.
	 */
	private static ImagePlane normalize(final ChannelImage image) {
		final int width = image.width;
		final int height = image.height;
		final ImagePlane imagePlane = new ImagePlane(width, height);
		for (int i = 0; i < image.buffer.length; i++) {
			imagePlane.setValueIndexed(i, image.buffer[i] / 255);
		}
		return imagePlane;
	}

	/**
	 * Inverse of normalize; results may fall outside 0..255 and are clamped only later in
	 * channelCompose.
	 */
	private static ChannelImage denormalize(final ImagePlane imagePlane) {
		final ChannelImage image = new ChannelImage(imagePlane.width, imagePlane.height);
		for (int i = 0; i < imagePlane.buffer.length; i++) {
			image.buffer[i] = imagePlane.buffer[i] * 255;
		}
		return image;
	}

	/**
	 * Returns R, G, B, A in that order; the alpha slot is null unless the source type is one of
	 * the four ARGB/ABGR variants, and scale2x and channelCompose use that null to decide whether
	 * alpha exists.
	 */
	private static ChannelImage[] channelDecompose(final BufferedImage image) {

		final int width = image.getWidth();
		final int height = image.getHeight();

		final ChannelImage imageR = new ChannelImage(width, height);
		final ChannelImage imageG = new ChannelImage(width, height);
		final ChannelImage imageB = new ChannelImage(width, height);
		ChannelImage imageA = null;

		switch (image.getType()) {

			case BufferedImage.TYPE_INT_RGB:
				decomposeINT_RGB(image, imageR, imageG, imageB);
				break;

			case BufferedImage.TYPE_INT_ARGB:
			case BufferedImage.TYPE_INT_ARGB_PRE:
				imageA = new ChannelImage(width, height);
				decomposeINT_ARGB(image, imageR, imageG, imageB, imageA);
				break;

			case BufferedImage.TYPE_INT_BGR:
				decomposeINT_BGR(image, imageR, imageG, imageB);
				break;

			case BufferedImage.TYPE_3BYTE_BGR:
				decomposeBYTE_BGR(image, imageR, imageG, imageB);
				break;

			case BufferedImage.TYPE_4BYTE_ABGR:
			case BufferedImage.TYPE_4BYTE_ABGR_PRE:
				imageA = new ChannelImage(width, height);
				decomposeBYTE_ABGR(image, imageR, imageG, imageB, imageA);
				break;

			case BufferedImage.TYPE_BYTE_GRAY:
				decomposeGRAY(image, imageR, imageG, imageB);
				break;

			case BufferedImage.TYPE_BYTE_BINARY:
				decomposeBinary(image, imageR, imageG, imageB);
				break;

			case BufferedImage.TYPE_BYTE_INDEXED:
				decomposeBYTE_INDEXED(image, imageR, imageG, imageB);
				break;

			// Any other type is drawn onto a 3-byte BGR image first, so its alpha, if any, is
			// dropped and it is treated as opaque colour.
			default:
				final BufferedImage image2 = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
				final Graphics g2 = image2.getGraphics();
				g2.drawImage(image, 0, 0, null);
				g2.dispose();
				decomposeBYTE_BGR(image2, imageR, imageG, imageB);
				break;
		}

		return new ChannelImage[] { imageR, imageG, imageB, imageA };
	}

	/**
	 * Unpacks a packed palette raster index by index with the bit reader and looks each index up
	 * in the colour model.
	 */
	private static void decomposeBinary(final BufferedImage image, final ChannelImage imageR, final ChannelImage imageG, final ChannelImage imageB) {

		int p = 0;

		final int width = imageR.width;
		final int height = imageR.height;

		final byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
		final int bps = image.getColorModel().getPixelSize();
		// Bits used by the last partial byte of a row; rows start on byte boundaries, so after
		// each row the remaining 8 - iw8 bits are skipped, e.g. width 10 at 1 bit gives iw8 = 2
		// and a 6-bit skip.
		final int iw8 = (width * bps) % 8;

		final BitReader br = new BitReader(data);
		final IndexColorModel model = (IndexColorModel) image.getColorModel();
		// Palette tables sized to the index range: 2 entries at 1 bit, 4 at 2 bits, 16 at 4 bits.
		final byte[] rr = new byte[1 << bps];
		final byte[] gg = new byte[1 << bps];
		final byte[] bb = new byte[1 << bps];
		model.getReds(rr);
		model.getGreens(gg);
		model.getBlues(bb);

		for (int h = 0; h < height; h++) {
			for (int w = 0; w < width; w++) {
				final int v = br.readBits(bps);
				imageR.buffer[p] = rr[v] & 0xff;
				imageG.buffer[p] = gg[v] & 0xff;
				imageB.buffer[p] = bb[v] & 0xff;
				p++;
			}
			if (iw8 != 0) {
				br.readBits(8 - iw8);
			}
		}

	}

	/**
	 * Copies each gray byte, read as unsigned, into all three channels, so the network sees equal
	 * R, G and B.
	 */
	private static void decomposeGRAY(final BufferedImage image, final ChannelImage imageR, final ChannelImage imageG, final ChannelImage imageB) {

		final int dim = imageR.width * imageR.height;
		final byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

		for (int d = 0; d < dim; d++) {
			final float f = data[d] & 0xff;
			imageR.buffer[d] = f;
			imageG.buffer[d] = f;
			imageB.buffer[d] = f;
		}
	}

	/**
	 * The tables are sized 256, so any unsigned 8-bit index is in range.
	 */
	private static void decomposeBYTE_INDEXED(final BufferedImage image, final ChannelImage imageR, final ChannelImage imageG, final ChannelImage imageB) {

		final int dim = imageR.width * imageR.height;
		final byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

		final IndexColorModel model = (IndexColorModel) image.getColorModel();
		final byte[] rr = new byte[256];
		final byte[] gg = new byte[256];
		final byte[] bb = new byte[256];
		model.getReds(rr);
		model.getGreens(gg);
		model.getBlues(bb);

		for (int d = 0; d < dim; d++) {
			final int v = data[d] & 0xff;
			imageR.buffer[d] = rr[v] & 0xff;
			imageG.buffer[d] = gg[v] & 0xff;
			imageB.buffer[d] = bb[v] & 0xff;
		}

	}

	/**
	 * Bytes come in blue, green, red order per pixel; p advances by 3 per pixel while c counts
	 * pixels.
	 */
	private static void decomposeBYTE_BGR(final BufferedImage image, final ChannelImage imageR, final ChannelImage imageG, final ChannelImage imageB) {

		int p = 0, c = 0;

		final int dim = imageR.width * imageR.height;
		final byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

		for (int d = 0; d < dim; d++) {
			imageB.buffer[c] = data[p++] & 0xff;
			imageG.buffer[c] = data[p++] & 0xff;
			imageR.buffer[c] = data[p++] & 0xff;
			c++;
		}

	}

	/**
	 * Four bytes per pixel in alpha, blue, green, red order.
	 */
	private static void decomposeBYTE_ABGR(final BufferedImage image, final ChannelImage imageR, final ChannelImage imageG, final ChannelImage imageB,
			final ChannelImage imageA) {

		int p = 0;

		final int dim = imageR.width * imageR.height;
		final byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

		for (int d = 0; d < dim; d++) {
			imageA.buffer[d] = data[p++] & 0xff;
			imageB.buffer[d] = data[p++] & 0xff;
			imageG.buffer[d] = data[p++] & 0xff;
			imageR.buffer[d] = data[p++] & 0xff;
		}

	}

	/**
	 * In this packing red sits in the low byte and blue in bits 16-23, the reverse of INT_RGB.
	 */
	private static void decomposeINT_BGR(final BufferedImage image, final ChannelImage imageR, final ChannelImage imageG, final ChannelImage imageB) {

		final int dim = imageR.width * imageR.height;
		final int[] data = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();

		for (int d = 0; d < dim; d++) {
			final int v = data[d];
			imageR.buffer[d] = v & 0xFF;
			imageG.buffer[d] = (v >> 8) & 0xFF;
			imageB.buffer[d] = (v >> 16) & 0xFF;
		}
	}

	/**
	 * Red in bits 16-23, green in 8-15, blue in 0-7; the top byte is ignored.
	 */
	private static void decomposeINT_RGB(final BufferedImage image, final ChannelImage imageR, final ChannelImage imageG, final ChannelImage imageB) {

		final int dim = imageR.width * imageR.height;
		final int[] data = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();

		for (int d = 0; d < dim; d++) {
			final int v = data[d];
			imageR.buffer[d] = (v >> 16) & 0xFF;
			imageG.buffer[d] = (v >> 8) & 0xFF;
			imageB.buffer[d] = v & 0xFF;
		}
	}

	/**
	 * Same layout as INT_RGB plus alpha in bits 24-31; premultiplied values are copied as stored.
	 */
	private static void decomposeINT_ARGB(final BufferedImage image, final ChannelImage imageR, final ChannelImage imageG, final ChannelImage imageB,
			final ChannelImage imageA) {

		final int dim = imageR.width * imageR.height;
		final int[] data = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();

		for (int d = 0; d < dim; d++) {
			final int v = data[d];
			imageA.buffer[d] = (v >> 24) & 0xFF;
			imageR.buffer[d] = (v >> 16) & 0xFF;
			imageG.buffer[d] = (v >> 8) & 0xFF;
			imageB.buffer[d] = v & 0xFF;
		}
	}

	/**
	 * A gray target uses only the R channel; otherwise the result is a 4-byte ABGR image when an
	 * alpha channel exists and a 3-byte BGR image when it doesn't. Every value is clamped to
	 * 0..255 before the byte cast, e.g. -3.2 becomes 0 and 270 becomes 255.
	 */
	private static BufferedImage channelCompose(final ChannelImage[] channels, final int imageType) {

		final ChannelImage imageR = channels[0];
		int p = 0, c = 0;

		final int dim = imageR.width * imageR.height;
		BufferedImage image;

		if (imageType == BufferedImage.TYPE_BYTE_GRAY) {

			image = new BufferedImage(imageR.width, imageR.height, BufferedImage.TYPE_BYTE_GRAY);
			final byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

			for (int d = 0; d < dim; d++) {
				final float r = imageR.buffer[d];
				data[d] = (byte) (r < 0 ? 0 : r > 255 ? 255 : r);
			}
		}
		else {
			final ChannelImage imageG = channels[1];
			final ChannelImage imageB = channels[2];

			int h;
			if (channels[3] != null) {
				final ChannelImage imageA = channels[3];

				image = new BufferedImage(imageR.width, imageR.height, BufferedImage.TYPE_4BYTE_ABGR);
				final byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

				for (h = 0; h < imageR.height; h++) {
					for (int w = 0; w < imageR.width; w++) {
						final float a = imageA.buffer[c], b = imageB.buffer[c], g = imageG.buffer[c], r = imageR.buffer[c];
						data[p++] = (a < 0) ? 0 : (a > 255) ? (byte) 255 : (byte) a;
						data[p++] = (b < 0) ? 0 : (b > 255) ? (byte) 255 : (byte) b;
						data[p++] = (g < 0) ? 0 : (g > 255) ? (byte) 255 : (byte) g;
						data[p++] = (r < 0) ? 0 : (r > 255) ? (byte) 255 : (byte) r;
						c++;
					}
				}
			}
			else {

				image = new BufferedImage(imageR.width, imageR.height, BufferedImage.TYPE_3BYTE_BGR);
				final byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
				for (h = 0; h < imageR.height; h++) {
					for (int w = 0; w < imageR.width; w++) {
						final float b = imageB.buffer[c], g = imageG.buffer[c], r = imageR.buffer[c];
						data[p++] = (b < 0) ? 0 : (b > 255) ? (byte) 255 : (byte) b;
						data[p++] = (g < 0) ? 0 : (g > 255) ? (byte) 255 : (byte) g;
						data[p++] = (r < 0) ? 0 : (r > 255) ? (byte) 255 : (byte) r;
						c++;
					}
				}
			}
		}

		return image;
	}

	/**
	 * Pads a channel by OVERLAP / 2 = 7 pixels on every side by repeating the nearest edge pixel,
	 * with corners taking the corner pixel, so the 14 pixels trimmed by the convolutions come from
	 * padding. Example: a 4x3 channel becomes 18x17, and result (9, 3) lies in the top band and
	 * takes source (2, 0).
	 */
	private static ChannelImage extrapolation(final ChannelImage ci) {
		final int px = SuperResolution.OVERLAP / 2;// 14/2=7
		final int height = ci.height;
		final int width = ci.width;

		final ChannelImage result = new ChannelImage(width + SuperResolution.OVERLAP, height + SuperResolution.OVERLAP);

		for (int h = 0; h < height + SuperResolution.OVERLAP; h++) {
			for (int w = 0; w < width + SuperResolution.OVERLAP; w++) {
				final int index = w + h * (width + SuperResolution.OVERLAP);
				// Three column bands (left pad, right pad, interior), each split into three row
				// bands; the source column and row are clamped to the image edges.
				if (w < px) {
					if (h < px) {
						result.buffer[index] = ci.buffer[0];
					}
					else if (px + height <= h) {
						result.buffer[index] = ci.buffer[(height - 1) * width];
					}
					else {
						result.buffer[index] = ci.buffer[(h - px) * width];
					}
				}
				else if (px + width <= w) {
					if (h < px) {
						result.buffer[index] = ci.buffer[width - 1];
					}
					else if (px + height <= h) {
						result.buffer[index] = ci.buffer[width - 1 + (height - 1) * width];
					}
					else {
						result.buffer[index] = ci.buffer[width - 1 + (h - px) * width];
					}
				}
				else {
					if (h < px) {
						result.buffer[index] = ci.buffer[w - px];
					}
					else if (px + height <= h) {
						result.buffer[index] = ci.buffer[w - px + (height - 1) * width];
					}
					else {
						result.buffer[index] = ci.buffer[w - px + (h - px) * width];
					}
				}
			}

		}
		return result;
	}

	/**
	 * Nearest-neighbour enlargement: every source pixel fills a 2x2 square of the result.
	 */
	private static ChannelImage resize2x(final ChannelImage ci) {

		final int dw = ci.width * 2;
		final int dh = ci.height * 2;

		final ChannelImage scaled_image = new ChannelImage(dw, dh);

		for (int h = 0; h < dh; h++) {
			for (int w = 0; w < dw; w++) {
				final int scaled_index = w + h * dw;
				// Maps a destination index to its source: w = 0, 1, 2, 3 gives round(0.5),
				// round(1), round(1.5), round(2) minus 1, that is 0, 0, 1, 1.
				final int w_orig = Math.round((w + 1) / 2f) - 1;
				final int h_orig = Math.round((h + 1) / 2f) - 1;
				final int index_orig = w_orig + h_orig * ci.width;
				scaled_image.buffer[scaled_index] = ci.buffer[index_orig];
			}
		}

		return scaled_image;
	}

	/**
	 * Cuts the padded planes into tiles numbered row by row, with tile b at column b % blocksW and
	 * row b / blocksW; each tile holds the same region of every plane.
	 */
	private static Holder blocking(final ImagePlane[] initialPlanes) {

		final int widthInput = initialPlanes[0].width;
		final int heightInput = initialPlanes[0].height;

		// Number of tiles needed so that steps of 114 cover the width beyond the 14-pixel margin;
		// for a 100-pixel source the padded width is 214, and ceil(200 / 114) = 2.
		final int blocksW = (int) Math.ceil((1.0 * widthInput - SuperResolution.OVERLAP) / (SuperResolution.BLOCK_SIZE - SuperResolution.OVERLAP));
		final int blocksH = (int) Math.ceil((1.0 * heightInput - SuperResolution.OVERLAP) / (SuperResolution.BLOCK_SIZE - SuperResolution.OVERLAP));
		final int blocks = blocksW * blocksH;

		final ImagePlane[][] inputBlocks = new ImagePlane[blocks][];

		for (int b = 0; b < blocks; b++) {

			final int blockIndexW = b % blocksW;
			final int blockIndexH = b / blocksW;

			final int blockWidth;
			// The last column of tiles takes whatever remains, e.g. 214 - 114 = 100 columns, so it
			// may be narrower than 128.
			if (blockIndexW == blocksW - 1) {
				blockWidth = widthInput - (SuperResolution.BLOCK_SIZE - SuperResolution.OVERLAP) * blockIndexW;
			}
			else {
				blockWidth = SuperResolution.BLOCK_SIZE;
			}

			final int blockHeight;
			if (blockIndexH == blocksH - 1) {
				blockHeight = heightInput - (SuperResolution.BLOCK_SIZE - SuperResolution.OVERLAP) * blockIndexH;
			}
			else {
				blockHeight = SuperResolution.BLOCK_SIZE;
			}

			final ImagePlane[] channels = new ImagePlane[initialPlanes.length];
			int n;
			for (n = 0; n < initialPlanes.length; n++) {

				channels[n] = new ImagePlane(blockWidth, blockHeight);
			}

			for (int w = 0; w < blockWidth; w++) {
				for (int h = 0; h < blockHeight; h++) {
					for (n = 0; n < initialPlanes.length; n++) {
						// Neighbouring tiles start 114 apart and so share 14 columns or rows,
						// exactly the margin the convolutions later consume.
						final int targetIndexW = blockIndexW * (SuperResolution.BLOCK_SIZE - SuperResolution.OVERLAP) + w;
						final int targetIndexH = blockIndexH * (SuperResolution.BLOCK_SIZE - SuperResolution.OVERLAP) + h;
						final ImagePlane channel = initialPlanes[n];
						final float v = channel.getValue(targetIndexW, targetIndexH);
						channels[n].setValue(w, h, v);
					}
				}
			}
			inputBlocks[b] = channels;
		}

		// The tile counts per row and column travel with the tiles because deblocking needs them
		// to recover each tile's position.
		final Holder hold = new Holder();
		hold.inputBlocks = inputBlocks;
		hold.blockW = blocksW;
		hold.blockH = blocksH;

		return hold;
	}

	/**
	 * Reassembles the trimmed output tiles into full planes; the result array is sized for three
	 * colour planes.
	 */
	private static ImagePlane[] deblocking(final ImagePlane[][] outputBlocks, final int blocksW, final int blocksH) {

		final int block_size = SuperResolution.BLOCK_SIZE - SuperResolution.OVERLAP;
		// Output size is the sum of the trimmed tile sizes; in the 214-wide example, tiles of 128
		// and 100 shrink to 114 and 86, giving 200, twice the source width.
		final int width = getWidth(outputBlocks, blocksW);
		final int height = getHeight(outputBlocks, blocksW, blocksH);

		final ImagePlane[] outputPlanes = new ImagePlane[3];

		for (int b = 0; b < outputBlocks.length; b++) {
			final ImagePlane[] block = outputBlocks[b];
			final int blockIndexW = b % blocksW;
			final int blockIndexH = b / blocksW;

			for (int n = 0; n < block.length; n++) {
				if (outputPlanes[n] == null) {
					outputPlanes[n] = new ImagePlane(width, height);
				}
				int targetIndexW, targetIndexH, targetIndex;
				final ImagePlane channelBlock = block[n];
				int p = 0;
				for (int h = 0; h < channelBlock.height; h++) {
					for (int w = 0; w < channelBlock.width; w++) {
						// Output blocks are placed at a stride of 128 - 14 = 114, the same as the
						// input step, because each block shrinks by OVERLAP.
						targetIndexW = blockIndexW * block_size + w;
						targetIndexH = blockIndexH * block_size + h;
						targetIndex = targetIndexH * width + targetIndexW;
						outputPlanes[n].setValueIndexed(targetIndex, channelBlock.buffer[p++]);
					}
				}
			}
		}

		return outputPlanes;
	}

	/**
	 * Adds the height of the first tile in each tile row, stepping b by blocksW.
	 */
	private static int getHeight(final ImagePlane[][] outputBlocks, final int blocksW, final int blocksH) {
		int height = 0;
		for (int b = 0; b < blocksW * blocksH; b += blocksW) {
			height += outputBlocks[b][0].height;
		}

		return height;
	}

	/**
	 * Adds the widths of the tiles in the first tile row.
	 */
	private static int getWidth(final ImagePlane[][] outputBlocks, final int blocksW) {
		int width = 0;
		for (int b = 0; b < blocksW; b++) {
			width += outputBlocks[b][0].width;
		}

		return width;
	}

	/**
	 * One network layer: a 3x3 valid convolution over every input plane, followed by a leaky
	 * activation, so each output plane is 2 pixels smaller in each direction. sums is a
	 * caller-owned scratch array of at least nOutputPlane entries, reloaded with the bias for each
	 * pixel.
	 */
	private static ImagePlane[] convolution(final ImagePlane[] inputPlanes, final int wi, final int nOutputPlane, final float[] bias, final float[] sums) {

		final int width = inputPlanes[0].width;
		final int height = inputPlanes[0].height;

		final ImagePlane[] outputPlanes = new ImagePlane[nOutputPlane];
		for (int o = 0; o < nOutputPlane; o++) {
			outputPlanes[o] = new ImagePlane(width - 2, height - 2);
		}

		final int niPlane = inputPlanes.length;

		// Weights for layer wi: one array per input plane, with nine taps per output plane.
		final float[][] widths = SuperResolution.MATRIXWIDTHS[wi];

		final int hh = height - 2;
		final int ww = width - 2;

		for (int h = 0; h < hh; h++) {

			final int hw = h * width;
			final int h1w = (h + 1) * width;
			final int h2w = (h + 2) * width;

			for (int w = 0; w < ww; w++) {

				System.arraycopy(bias, 0, sums, 0, nOutputPlane);

				// Offsets of the top-left pixel of the 3x3 window in rows h, h + 1 and h + 2 of
				// the input.
				final int a1 = w + hw;
				final int a4 = w + h1w;
				final int a7 = w + h2w;

				for (int i = 0; i < niPlane; i++) {
					final float[] iPlane = inputPlanes[i].buffer;

					final float i00 = iPlane[a1];
					final float i10 = iPlane[a1 + 1];
					final float i20 = iPlane[a1 + 2];

					final float i01 = iPlane[a4];
					final float i11 = iPlane[a4 + 1];
					final float i21 = iPlane[a4 + 2];

					final float i02 = iPlane[a7];
					final float i12 = iPlane[a7 + 1];
					final float i22 = iPlane[a7 + 2];

					// Taps for output n sit at xx[9n..9n+8] in row-major order, top row left to
					// right first, matching the layout built by readWidthsFromW.
					final float[] xx = widths[i];
					int pp = 0;
					for (int n = 0; n < nOutputPlane; n++) {
						final float v = i00 * xx[pp++] + i10 * xx[pp++] + i20 * xx[pp++] + //
								i01 * xx[pp++] + i11 * xx[pp++] + i21 * xx[pp++] + //
								i02 * xx[pp++] + i12 * xx[pp++] + i22 * xx[pp++];
						sums[n] += v;
					}
				}
				for (int n = 0; n < nOutputPlane; n++) {
					float v = sums[n];
					// Negative sums are scaled by 0.1 rather than zeroed, on every layer including
					// the last.
					if (v < 0) {
						v *= 0.1f;
					}
					outputPlanes[n].setValue(w, h, v);
				}

			}

		}

		return outputPlanes;
	}

	/**
	 * Reads a comma-separated weight list from the classpath resource w<path>.txt in 4 KB chunks;
	 * the bytes are decoded with the platform default charset.
	 */
	private static String readWidths(final String path) {

		try (InputStream is = SuperResolution.class.getResourceAsStream("/com/idrsolutions/image/res/w" + path + ".txt");
				ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {

			final byte[] data = new byte[4096];

			int nRead;
			while ((nRead = is.read(data, 0, data.length)) != -1) {
				buffer.write(data, 0, nRead);
			}
			buffer.flush();

			buffer.close();
			return buffer.toString();
		}
		catch (final IOException e) {
			LogWriter.writeLog(e);
		}

		// Reached only after an IOException has been logged.
		return null;
	}

	/**
	 * scale image 2x
	 */
	public static BufferedImage scale2x(final BufferedImage image) {

		optimiseImage(image);

		// Loads the weights on first use; initMatrixWidths checks again under its lock, so
		// concurrent first calls build the cache once.
		if (SuperResolution.MATRIXWIDTHS == null) {
			initMatrixWidths();
		}

		final int nComp = 3;

		final int iw = image.getWidth(), ih = image.getHeight();

		// extract the image into rgb() channel buffers + alpha if present
		final ChannelImage[] rgba = channelDecompose(image);

		// convert the channel buffers to pixel planes
		final ImagePlane[] inputPlanes = new ImagePlane[3];
		// The order matters: enlarge to 2w x 2h, pad to (2w + 14) x (2h + 14), then scale to 0..1.
		for (int i = 0; i < 3; i++) {
			rgba[i] = resize2x(rgba[i]);
			rgba[i] = extrapolation(rgba[i]);
			inputPlanes[i] = normalize(rgba[i]);
		}

		// Alpha is enlarged separately, by running the network on it as a gray image; a null alpha
		// stays null.
		rgba[3] = resizeAlpha(rgba[3], iw, ih);

		//read the image in smaller blocks
		final Holder holder = blocking(inputPlanes);

		final ImagePlane[][] outputBlocks = new ImagePlane[holder.inputBlocks.length][];

		// Scratch sums reused by every tile and sized to each layer's output count: 32 for layers
		// 1-2, 64 for 3-4, 128 for 5-6 and 3 for the last.
		final float[] sum1 = new float[nComp];
		final float[] sum2 = new float[32];
		final float[] sum3 = new float[64];
		final float[] sum4 = new float[128];

		final int bb = holder.inputBlocks.length;
		for (int b = 0; b < bb; b++) {

			ImagePlane[] inputBlock = holder.inputBlocks[b];
			ImagePlane[] outputBlock = null;

			// applying 7 levels of convolution
			for (int l = 0; l < 7; l++) {

				final int wi = l;

				final float[] bias, sums;

				switch (l + 1) {

					case 1:
						sums = sum2;
						bias = Tables.BIAS1;
						break;
					case 2:
						sums = sum2;
						bias = Tables.BIAS2;
						break;
					case 3:
						sums = sum3;
						bias = Tables.BIAS3;
						break;
					case 4:
						sums = sum3;
						bias = Tables.BIAS4;
						break;
					case 5:
						sums = sum4;
						bias = Tables.BIAS5;
						break;
					case 6:
						sums = sum4;
						bias = Tables.BIAS6;
						break;
					default:
						sums = sum1;
						bias = Tables.BIAS7;
						break;
				}

				// Each layer's output becomes the next layer's input, so after seven layers a
				// 128-pixel tile is 114 pixels.
				outputBlock = convolution(inputBlock, wi, Tables.NO[wi], bias, sums);

				inputBlock = outputBlock;
				// Clears the holder's reference to this tile's original planes, so the holder no
				// longer keeps them reachable.
				holder.inputBlocks[b] = null;
			}

			outputBlocks[b] = outputBlock;

            // Percentage of tiles done, truncated, e.g. tile 1 of 4 prints 25%.
            if (debug) {
                System.out.println("Processed " + (int) (100. * (b + 1) / bb) + '%');
            }
		}

		// The output planes come back at 2w x 2h, since the padding has been consumed.
		final ImagePlane[] outputPlanes = deblocking(outputBlocks, holder.blockW, holder.blockH);

		for (int i = 0; i < 3; i++) {
			rgba[i] = denormalize(outputPlanes[i]);
		}

		// The enlarged alpha channel, if present, stays in rgba[3] beside the new colour channels.
		return channelCompose(rgba, image.getType());
	}

	/**
	 * Builds the weight cache: layers 1 and 7 come from Tables, layers 2 to 6 are parsed from
	 * resources, and then each flat array is regrouped per input plane.
	 */
	private static synchronized void initMatrixWidths() {
		// Another thread may have finished the cache while this one waited for the lock.
		if (SuperResolution.MATRIXWIDTHS != null) {
			return;
		}
		// TODO convert W from String to byte binary
		for (int i = 0; i < 7; i++) {

			float[] result;

			switch (i + 1) {
				case 1:
					result = Tables.WEIGHT1;
					break;

				case 7:
					result = Tables.WEIGHT7;
					break;

				default:
					final String str = readWidths(String.valueOf(i + 1));

					// A null from readWidths is parsed as an empty list of values.
					final String[] values = str != null ? str.split(",") : new String[0];
					result = new float[values.length];
					for (int j = 0; j < values.length; j++) {
						final double res = Double.parseDouble(values[j]);
						result[j] = (float) res;
					}
					break;
			}

			W.add(result);
		}
		// Input and output plane counts per layer; each layer's output count is the next layer's
		// input count, starting and ending at 3 colour channels.
		final int[] inp = { 3, 32, 32, 64, 64, 128, 128 };
		final int[] out = { 32, 32, 64, 64, 128, 128, 3 };

		final float[][][] matrixWidths = new float[7][][];

		for (int i = 0; i < 7; i++) {
			matrixWidths[i] = new float[inp[i]][];
			readWidthsFromW(W.get(i), matrixWidths[i], inp[i], out[i]);
		}
		SuperResolution.MATRIXWIDTHS = matrixWidths;
	}

	/**
	 * Regroups a flat array laid out as [output k][input j][9 taps] into one array per input
	 * plane, laid out as [output k][9 taps], which is the order convolution walks.
	 */
	private static void readWidthsFromW(final float[] W, final float[][] widths, final int niPlane, final int nOutputPlane) {

		for (int j = 0; j < niPlane; j++) {
			final float[] iPlane = new float[nOutputPlane * 9];

			int aa = 0;
			for (int k = 0; k < nOutputPlane; k++) {
				// Start of the taps for output k from input j, e.g. with 3 inputs, j = 1 and k = 2
				// give (2 * 3 + 1) * 9 = 63.
				int pp = (k * niPlane + j) * 9;
				for (int l = 0; l < 9; l++) {
					iPlane[aa++] = W[pp++];
				}
			}
			widths[j] = iPlane;
		}

	}

	/**
	 * Enlarges alpha by copying it into an iw x ih gray image and calling scale2x on that image. A
	 * gray image yields no alpha slot, so the nested call recurses no further, and its gray result
	 * comes from its R channel.
	 */
	private static ChannelImage resizeAlpha(final ChannelImage ch, final int iw, final int ih) {
		if (ch == null) {
			return null;
		}

		BufferedImage img = new BufferedImage(iw, ih, BufferedImage.TYPE_BYTE_GRAY);
		byte[] pix = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();

		for (int i = 0, ii = pix.length; i < ii; i++) {
			pix[i] = (byte) ch.buffer[i];
		}

		img = scale2x(img);

		pix = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();

		final ChannelImage res = new ChannelImage(iw * 2, ih * 2);

		// The bytes are read back as unsigned values into a 2iw x 2ih channel.
		for (int i = 0, ii = pix.length; i < ii; i++) {
			res.buffer[i] = pix[i] & 0xff;
		}

		return res;
	}

}
