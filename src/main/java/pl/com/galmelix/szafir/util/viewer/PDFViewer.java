/*
 * Displays a PDF file one page at a time inside a scroll pane, using a JPedal PdfDecoder as the
 * rendering component and a toolbar whose size and set of buttons depend on the small-mode flag
 * given to the constructor. The fields page, scale and rotation hold the view state. Every toolbar
 * handler changes one of them and then calls showPage, which pushes all three into the decoder,
 * repaints it and refreshes the toolbar's text fields. In small mode, opening a file fits the page
 * to the viewport, and this waits until the pane first gets a size. open has to run before the
 * handlers or resize have a document to work on.
 */
package pl.com.galmelix.szafir.util.viewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.BorderFactory;

import org.jpedal.PdfDecoder;

import pl.com.galmelix.util.ParameterValidator;

/**
 * Formularz.
 *
 */
public class PDFViewer extends AbstractViewer {

	/**
	 * Inset passed to the decoder for both axes when a file is opened.
	 */
	private static final int INSET = 10;
	/**
	 * Classpath folder for the toolbar icons; each button appends a file name and loads it with
	 * getResource.
	 */
	private final static String ICON_PATH = "/pl/com/galmelix/szafir/resources/image/viewer/";
	/**
	 * Single decoder reused across open calls; it is also the component that open places in
	 * viewPDF.
	 */
	private final PdfDecoder pdf = new PdfDecoder();
	/**
	 * Current page, 1-based; the navigation handlers keep it between 1 and the decoder's page
	 * count.
	 */
	private int page = 1;
	/**
	 * Zoom factor passed to the decoder; open resets it to 1.0 before the first render, the zoom
	 * buttons keep it within 0.1 to 10, and the fit methods set it without that clamp.
	 */
	private float scale = 0.8f;
	/**
	 * Page rotation in degrees, which the rotate handlers keep at 0, 90, 180 or 270.
	 */
	private int rotation = 0;
	/**
	 * Set at the end of a successful open and checked by resize; nothing in this class sets it
	 * back to false.
	 */
	private boolean isOpen = false;
	/**
	 * The *16 widgets are built only in small mode and the *24 widgets only otherwise, so the
	 * other set stays null and any code touching them must branch on isSmallMode, as showPage
	 * does.
	 */
	private javax.swing.JButton backButton24;
	private javax.swing.JButton backButton16;
	private javax.swing.JButton endButton24;
	private javax.swing.JButton endButton16;
	private javax.swing.JButton fbackButton24;
	private javax.swing.JButton fforwardButton24;
	private javax.swing.JButton forwardButton24;
	private javax.swing.JButton forwardButton16;
	private javax.swing.JLabel label24;
	private javax.swing.JLabel label16;
	private javax.swing.JToolBar toolBar24;
	private javax.swing.JToolBar toolBar16;
	private javax.swing.JPanel buttonPanel24;
	private javax.swing.JTextField pageCountField24;
	private javax.swing.JTextField pageCountField16;
	private javax.swing.JTextField pageNumberField24;
	private javax.swing.JFormattedTextField pageNumberField16;
	private javax.swing.JTextField percentField24;
	private javax.swing.JButton rotateLeftButton24;
	private javax.swing.JButton rotateRightButton24;
	private javax.swing.JButton scaleHeightButton24;
	private javax.swing.JButton scaleHeightButton16;
	private javax.swing.JButton scaleWidthButton24;
	private javax.swing.JButton scaleWidthButton16;
	/**
	 * Wraps viewPDF; its viewport size is what the fit methods measure.
	 */
	private javax.swing.JScrollPane scrollPDFPane;
	private javax.swing.JPanel buttonPanel16;
	private javax.swing.JButton startButton24;
	private javax.swing.JButton startButton16;
	/**
	 * Hosts the decoder component; open replaces its content.
	 */
	private javax.swing.JPanel viewPDF;
	private javax.swing.JButton zoomInButton24;
	private javax.swing.JButton zoomInButton16;
	private javax.swing.JButton zoomOutButton24;
	private javax.swing.JButton zoomOutButton16;

	public PDFViewer(final boolean smallMode) {
		super(smallMode);
		initComponents();
	}

	/**
	 * Puts the toolbar for the current mode at the top of a BorderLayout and the scroll pane in
	 * the centre; the small toolbar reaches the shared handlers through the *16 forwarding
	 * methods.
	 */
	private void initComponents() {
		this.setLayout(new java.awt.BorderLayout());

		this.viewPDF = new javax.swing.JPanel();

		this.scrollPDFPane = new javax.swing.JScrollPane();
		this.scrollPDFPane.setViewportView(this.viewPDF);

		// Small mode uses 16-pixel icons and has no rotation buttons, ten-page jumps or zoom
		// percentage field.
		if (this.isSmallMode()) {
			this.buttonPanel16 = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
			this.buttonPanel16.setBorder(javax.swing.BorderFactory.createEtchedBorder());

			this.toolBar16 = new javax.swing.JToolBar();
			this.toolBar16.setFloatable(false);
			this.toolBar16.setRollover(true);

			this.scaleHeightButton16 = new javax.swing.JButton();
			this.scaleHeightButton16.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-page-height16.gif"))); // NOI18N
			this.scaleHeightButton16.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.scaleHeightButton16ActionPerformed(evt);
				}
			});
			this.toolBar16.add(this.scaleHeightButton16);

			this.scaleWidthButton16 = new javax.swing.JButton();
			this.scaleWidthButton16.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-page-width16.gif"))); // NOI18N
			this.scaleWidthButton16.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.scaleWidthButton16ActionPerformed(evt);
				}
			});
			this.toolBar16.add(this.scaleWidthButton16);

			this.zoomOutButton16 = new javax.swing.JButton();
			this.zoomOutButton16.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-zoom-out16.gif"))); // NOI18N
			this.zoomOutButton16.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.zoomOutButton16ActionPerformed(evt);
				}
			});
			this.toolBar16.add(this.zoomOutButton16);

			this.zoomInButton16 = new javax.swing.JButton();
			this.zoomInButton16.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-zoom-in16.gif"))); // NOI18N
			this.zoomInButton16.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.zoomInButton16ActionPerformed(evt);
				}
			});
			this.toolBar16.add(this.zoomInButton16);

			this.startButton16 = new javax.swing.JButton();
			this.startButton16.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-start16.gif"))); // NOI18N
			this.startButton16.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.startButton16ActionPerformed(evt);
				}
			});
			this.toolBar16.add(this.startButton16);

			this.backButton16 = new javax.swing.JButton();
			this.backButton16.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-back16.gif"))); // NOI18N
			this.backButton16.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.backButton16ActionPerformed(evt);
				}
			});
			this.toolBar16.add(this.backButton16);

			this.pageNumberField16 = new javax.swing.JFormattedTextField();
			// Read-only; showPage writes the page number into it.
			this.pageNumberField16.setEditable(false);
			// One point smaller than the default font, to suit the compact toolbar.
			this.pageNumberField16.setFont(this.pageNumberField16.getFont().deriveFont(
					this.pageNumberField16.getFont().getStyle(), this.pageNumberField16.getFont().getSize() - 1));
			// Minimum, preferred and maximum are all 32x24, so the toolbar layout keeps the field
			// at exactly that size.
			this.pageNumberField16.setMaximumSize(new java.awt.Dimension(32, 24));
			this.pageNumberField16.setMinimumSize(new java.awt.Dimension(32, 24));
			this.pageNumberField16.setPreferredSize(new java.awt.Dimension(32, 24));
			this.toolBar16.add(this.pageNumberField16);

			this.label16 = new javax.swing.JLabel();
			// Slash between page number and page count, three points larger than the default font.
			this.label16.setFont(this.label16.getFont().deriveFont(this.label16.getFont().getStyle(), this.label16.getFont().getSize() + 3));
			this.label16.setText("/");
			this.toolBar16.add(this.label16);

			this.pageCountField16 = new javax.swing.JTextField();
			this.pageCountField16.setEditable(false);
			this.pageCountField16.setFont(this.pageCountField16.getFont().deriveFont(
					this.pageCountField16.getFont().getStyle(), this.pageCountField16.getFont().getSize() - 1));
			this.pageCountField16.setMaximumSize(new java.awt.Dimension(32, 24));
			this.pageCountField16.setMinimumSize(new java.awt.Dimension(32, 24));
			this.pageCountField16.setPreferredSize(new java.awt.Dimension(32, 24));
			this.toolBar16.add(this.pageCountField16);

			this.forwardButton16 = new javax.swing.JButton();
			this.forwardButton16.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-forward16.gif"))); // NOI18N
			this.forwardButton16.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.forwardButton16ActionPerformed(evt);
				}
			});
			this.toolBar16.add(this.forwardButton16);

			this.endButton16 = new javax.swing.JButton();
			this.endButton16.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-end16.gif"))); // NOI18N
			this.endButton16.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.endButton16ActionPerformed(evt);
				}
			});
			this.toolBar16.add(this.endButton16);

			this.buttonPanel16.add(this.toolBar16);

			this.add(this.buttonPanel16, java.awt.BorderLayout.PAGE_START);
		} else {
			// Full toolbar with 24-pixel icons, adding a zoom percentage field, ten-page jumps and
			// rotation.
			this.buttonPanel24 = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
			this.buttonPanel24.setBorder(javax.swing.BorderFactory.createEtchedBorder());

			this.toolBar24 = new javax.swing.JToolBar();
			this.toolBar24.setFloatable(false);
			this.toolBar24.setRollover(true);

			this.scaleHeightButton24 = new javax.swing.JButton();
			this.scaleHeightButton24.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-page-height24.gif"))); // NOI18N
			this.scaleHeightButton24.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.scaleHeightButtonActionPerformed(evt);
				}
			});
			this.toolBar24.add(this.scaleHeightButton24);

			this.scaleWidthButton24 = new javax.swing.JButton();
			this.scaleWidthButton24.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-page-width24.gif"))); // NOI18N
			this.scaleWidthButton24.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.scaleWidthButtonActionPerformed(evt);
				}
			});
			this.toolBar24.add(this.scaleWidthButton24);

			this.zoomOutButton24 = new javax.swing.JButton();
			this.zoomOutButton24.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-zoom-out24.gif"))); // NOI18N
			this.zoomOutButton24.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.zoomOutButtonActionPerformed(evt);
				}
			});
			this.toolBar24.add(this.zoomOutButton24);

			this.percentField24 = new javax.swing.JTextField();
			// Read-only; showPage writes the truncated zoom percentage here.
			this.percentField24.setEditable(false);
			this.percentField24.setPreferredSize(new java.awt.Dimension(52, 20));
			this.toolBar24.add(this.percentField24);

			this.zoomInButton24 = new javax.swing.JButton();
			this.zoomInButton24.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-zoom-in24.gif"))); // NOI18N
			this.zoomInButton24.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.zoomInButtonActionPerformed(evt);
				}
			});
			this.toolBar24.add(this.zoomInButton24);

			this.startButton24 = new javax.swing.JButton();
			this.startButton24.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-start24.gif"))); // NOI18N
			this.startButton24.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.startButtonActionPerformed(evt);
				}
			});
			this.toolBar24.add(this.startButton24);

			this.fbackButton24 = new javax.swing.JButton();
			this.fbackButton24.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-fback24.gif"))); // NOI18N
			this.fbackButton24.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.fbackButtonActionPerformed(evt);
				}
			});
			this.toolBar24.add(this.fbackButton24);

			this.backButton24 = new javax.swing.JButton();
			this.backButton24.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-back24.gif"))); // NOI18N
			this.backButton24.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.backButtonActionPerformed(evt);
				}
			});
			this.toolBar24.add(this.backButton24);

			this.pageNumberField24 = new javax.swing.JTextField();
			this.pageNumberField24.setEditable(false);
			this.pageNumberField24.setPreferredSize(new java.awt.Dimension(44, 20));
			this.toolBar24.add(this.pageNumberField24);

			this.label24 = new javax.swing.JLabel();
			// Slash separator, seven points larger than the default font.
			this.label24.setFont(this.label24.getFont().deriveFont(this.label24.getFont().getStyle(), this.label24.getFont().getSize() + 7));
			this.label24.setText("/");
			this.toolBar24.add(this.label24);

			this.pageCountField24 = new javax.swing.JTextField();
			this.pageCountField24.setEditable(false);
			this.pageCountField24.setPreferredSize(new java.awt.Dimension(44, 20));
			this.toolBar24.add(this.pageCountField24);

			this.forwardButton24 = new javax.swing.JButton();
			this.forwardButton24.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-forward24.gif"))); // NOI18N
			this.forwardButton24.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.forwardButtonActionPerformed(evt);
				}
			});
			this.toolBar24.add(this.forwardButton24);

			this.fforwardButton24 = new javax.swing.JButton();
			this.fforwardButton24.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-fforward24.gif"))); // NOI18N
			this.fforwardButton24.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.fforwardButtonActionPerformed(evt);
				}
			});
			this.toolBar24.add(this.fforwardButton24);

			this.endButton24 = new javax.swing.JButton();
			this.endButton24.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-end24.gif"))); // NOI18N
			this.endButton24.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.endButtonActionPerformed(evt);
				}
			});
			this.toolBar24.add(this.endButton24);

			this.rotateRightButton24 = new javax.swing.JButton();
			this.rotateRightButton24.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-rotate-right24.gif"))); // NOI18N
			this.rotateRightButton24.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.rotateRightButtonActionPerformed(evt);
				}
			});
			this.toolBar24.add(this.rotateRightButton24);

			this.rotateLeftButton24 = new javax.swing.JButton();
			this.rotateLeftButton24.setIcon(new javax.swing.ImageIcon(this.getClass().getResource(ICON_PATH + "icon-rotate-left24.gif"))); // NOI18N
			this.rotateLeftButton24.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					PDFViewer.this.rotateLeftButtonActionPerformed(evt);
				}
			});
			this.toolBar24.add(this.rotateLeftButton24);

			this.buttonPanel24.add(this.toolBar24);

			this.add(this.buttonPanel24, java.awt.BorderLayout.PAGE_START);
		}

		// A one-cell grid, so the single decoder component added by open fills the panel.
		this.viewPDF.setLayout(new java.awt.GridLayout(1, 1));
		this.add(this.scrollPDFPane, java.awt.BorderLayout.CENTER);
	}

	/**
	 * The *16 handlers only forward to the shared handlers, so both toolbars behave the same.
	 */
	private void endButton16ActionPerformed(final java.awt.event.ActionEvent evt) {
		this.endButtonActionPerformed(evt);
	}

	private void forwardButton16ActionPerformed(final java.awt.event.ActionEvent evt) {
		this.forwardButtonActionPerformed(evt);
	}

	private void backButton16ActionPerformed(final java.awt.event.ActionEvent evt) {
		this.backButtonActionPerformed(evt);
	}

	private void startButton16ActionPerformed(final java.awt.event.ActionEvent evt) {
		this.startButtonActionPerformed(evt);
	}

	private void zoomInButton16ActionPerformed(final java.awt.event.ActionEvent evt) {
		this.zoomInButtonActionPerformed(evt);
	}

	private void zoomOutButton16ActionPerformed(final java.awt.event.ActionEvent evt) {
		this.zoomOutButtonActionPerformed(evt);
	}

	private void scaleWidthButton16ActionPerformed(final java.awt.event.ActionEvent evt) {
		this.scaleWidthButtonActionPerformed(evt);
	}

	private void scaleHeightButton16ActionPerformed(final java.awt.event.ActionEvent evt) {
		this.scaleHeightButtonActionPerformed(evt);
	}

	private void zoomOutButtonActionPerformed(final java.awt.event.ActionEvent evt) {
		// Snaps the scale to the nearest tenth and then steps down by 0.1. For example, 0.8 gives
		// round(8)=8 and (80-10)/100 = 0.7, and a fitted scale of 1.237 gives round(12.37)=12, so
		// 1.1. Working in whole tenths means repeated clicks land on the same values.
		this.scale = (Math.round((this.scale * 10)) * 10 - 10) / 100.0f;
		// Floors the zoom at 0.1, because stepping down from 0.1 would otherwise give 0.
		if (this.scale < 0.1) {
			this.scale = 0.1f;
		}
		this.showPage();
	}

	private void zoomInButtonActionPerformed(final java.awt.event.ActionEvent evt) {
		// Same snapping as zoom out but one tenth up: 0.8 becomes 0.9, and 1.237 becomes 1.3.
		this.scale = (Math.round((this.scale * 10)) * 10 + 10) / 100.0f;
		// Caps the zoom at 10, which is 1000 %.
		if (this.scale > 10) {
			this.scale = 10;
		}
		this.showPage();
	}

	private void rotateLeftButtonActionPerformed(final java.awt.event.ActionEvent evt) {
		// Turning left from 0 gives -90, which is wrapped to 270 so the rotation stays in 0..270.
		this.rotation -= 90;
		if (this.rotation < 0) {
			this.rotation += 360;
		}

		this.showPage();
	}

	private void rotateRightButtonActionPerformed(final java.awt.event.ActionEvent evt) {
		// From 270 this reaches 360, which is reset to 0.
		this.rotation += 90;
		if (this.rotation == 360) {
			this.rotation = 0;
		}

		this.showPage();
	}

	private void fforwardButtonActionPerformed(final java.awt.event.ActionEvent evt) {
		// Jumps ten pages forward, clamped to the last page; on the last page nothing changes and
		// nothing is re-rendered. Example: page 95 of 100 becomes 105, then is clamped to 100.
		if (this.page < this.pdf.getPageCount()) {
			this.page += 10;
			if (this.page > this.pdf.getPageCount()) {
				this.page = this.pdf.getPageCount();
			}

			this.showPage();
		}
	}

	private void fbackButtonActionPerformed(final java.awt.event.ActionEvent evt) {
		// Mirror of the forward jump: page 4 becomes -6, which is clamped to 1; on page 1 nothing
		// happens.
		if (this.page > 1) {
			this.page -= 10;
			if (this.page < 1) {
				this.page = 1;
			}

			this.showPage();
		}
	}

	private void scaleWidthButtonActionPerformed(final java.awt.event.ActionEvent evt) {
		// Fits the page width to the viewport width. The decoder is first set to scale 1 for this
		// page, so the page size read below is unscaled and the ratio is the scale itself. At 90
		// or 270 degrees the page lies sideways, so its height spans the viewport width. Example:
		// a viewport 816 wide, minus 16, is 800, and an unrotated page 400 wide gives scale 2.0.
		this.pdf.setPageParameters(1.0f, this.page);
		final Dimension viewSize = this.scrollPDFPane.getViewport().getSize();
		// Takes 16 off each dimension before fitting. getSize returns a new Dimension, so this
		// does not resize the viewport.
		viewSize.setSize(viewSize.getWidth() - 16, viewSize.getHeight() - 16);
		if ((this.rotation == 0) || (this.rotation == 180)) {
			this.scale = (float) viewSize.getWidth() / this.pdf.getPDFWidth();
		} else {
			this.scale = (float) viewSize.getWidth() / this.pdf.getPDFHeight();
		}
		this.showPage();
	}

	private void scaleHeightButtonActionPerformed(final java.awt.event.ActionEvent evt) {
		// Matches the viewport height instead: at 0 or 180 degrees against the page height, at 90
		// or 270 against the page width. The result is not clamped to the zoom buttons' range.
		this.pdf.setPageParameters(1.0f, this.page);
		final Dimension viewSize = this.scrollPDFPane.getViewport().getSize();
		viewSize.setSize(viewSize.getWidth() - 16, viewSize.getHeight() - 16);

		if ((this.rotation == 0) || (this.rotation == 180)) {
			this.scale = (float) viewSize.getHeight() / this.pdf.getPDFHeight();
		} else {
			this.scale = (float) viewSize.getHeight() / this.pdf.getPDFWidth();
		}
		this.showPage();
	}

	private void startButtonActionPerformed(final java.awt.event.ActionEvent evt) {
		this.page = 1;
		this.showPage();
	}

	private void endButtonActionPerformed(final java.awt.event.ActionEvent evt) {
		// Jumps to the last page as counted by the decoder.
		this.page = this.pdf.getPageCount();
		this.showPage();
	}

	private void backButtonActionPerformed(final java.awt.event.ActionEvent evt) {
		// Steps back one page; on page 1 it neither changes the page nor re-renders.
		if (this.page > 1) {
			--this.page;
			this.showPage();
		}
	}

	private void forwardButtonActionPerformed(final java.awt.event.ActionEvent evt) {
		// Steps forward one page; on the last page it neither changes the page nor re-renders.
		if (this.page < this.pdf.getPageCount()) {
			++this.page;
			this.showPage();
		}
	}

	/**
	 * Shrinks the page to fit the viewport and never enlarges it. dx and dy are the page-to-view
	 * ratios at scale 1, and only when one of them exceeds 1 does the larger ratio decide which
	 * dimension is fitted. Example: a 600x800 page in a 400x600 view gives dx 1.5 and dy about
	 * 1.33, so the scale becomes 400/600, about 0.67. If the page already fits, the current scale
	 * is kept.
	 */
	private void scaleToWindow() {
		final Dimension viewSize = this.scrollPDFPane.getViewport().getSize();
		viewSize.setSize(viewSize.getWidth() - 16, viewSize.getHeight() - 16);
		// Scale 1 first, so getPDFWidth and getPDFHeight give the unscaled page size.
		this.pdf.setPageParameters(1.0f, this.page);
		final double dx = this.pdf.getPDFWidth() / viewSize.getWidth();
		final double dy = this.pdf.getPDFHeight() / viewSize.getHeight();
		if ((dx > 1.0) || (dy > 1.0)) {
			if (dx > dy) {
				this.scale = (float) viewSize.getWidth() / this.pdf.getPDFWidth();
			} else {
				this.scale = (float) viewSize.getHeight() / this.pdf.getPDFHeight();
			}
		}
		this.showPage();
	}

	/**
	 * Metoda pokazuje stronę na ekranie.
	 */
	private void showPage() {
		// Decodes the current page, applies scale and rotation, and then calls invalidate and
		// updateUI so Swing lays out and repaints the decoder at its new size.
		try {
			this.pdf.decodePage(this.page);
			this.pdf.setPageParameters(this.scale, this.page, this.rotation);
			this.pdf.invalidate();
			this.pdf.updateUI();
			// Only the fields of the toolbar built for this mode are touched; small mode has no
			// percent field.
			if (this.isSmallMode()) {
				this.pageNumberField16.setText(" " + this.page + " ");
				this.pageCountField16.setText(" " + this.pdf.getPageCount() + " ");
			} else {
				// The percentage is truncated, not rounded: a scale of 0.667 shows 66 %.
				this.percentField24.setText(" " + (int) (this.scale * 100) + " %" + " ");
				this.pageNumberField24.setText(" " + this.page + " ");
				this.pageCountField24.setText(" " + this.pdf.getPageCount() + " ");
			}
		} catch (final Exception ex) {
			// Any failure closes the document and is rethrown as an unchecked
			// IllegalStateException naming the page, so after an error the decoder holds no open
			// file.
			if (this.pdf.isOpen()) {
				this.pdf.closePdfFile();
			}
			throw new IllegalStateException("Cannot show page " + this.page, ex);
		}
	}

	/**
	 * Checks the file with ParameterValidator.assertNotNull before the decoder is touched, then
	 * loads it and resets page to 1, scale to 1.0 and rotation to 0 before the first render.
	 */
	@Override
	public void open(final File file) throws Exception {
		ParameterValidator.assertNotNull("file", file);
		this.pdf.setInset(PDFViewer.INSET, PDFViewer.INSET);
		this.pdf.flushObjectValues(true);
		// Opened by absolute path; if this throws, open stops and isOpen keeps its previous value.
		this.pdf.openPdfFile(file.getAbsolutePath());
		this.pdf.setRenderMode(3);
		this.pdf.setPDFBorder(BorderFactory.createLineBorder(Color.black, 1));
		// Removes any earlier content before adding the decoder again, so viewPDF holds exactly
		// one child.
		this.viewPDF.removeAll();
		this.viewPDF.add(this.pdf);
		this.page = 1;
		this.scale = 1.0f;
		this.rotation = 0;

		// Small mode fits the page to the viewport; otherwise the page is shown at scale 1.0.
		if (this.isSmallMode()) {
			final Dimension viewSize = this.scrollPDFPane.getViewport().getSize();
			// The fit waits only when both dimensions are zero or less; a viewport with one
			// positive dimension is fitted at once.
			if ((viewSize.getWidth() <= 0) && (viewSize.getHeight() <= 0)) {
				// the pane has no size yet; scale once it gets laid out
				this.scrollPDFPane.addComponentListener(new ComponentAdapter() {
					@Override
					public void componentResized(final ComponentEvent evt) {
						PDFViewer.this.scaleToWindow();
						// The listener removes itself after the first event, so later size changes
						// go only through resize.
						PDFViewer.this.scrollPDFPane.removeComponentListener(this);
					}
				});
			} else {
				this.scaleToWindow();
			}
		} else {
			this.showPage();
		}

		// Set only after the page is rendered or the fit is scheduled, so resize ignores a viewer
		// whose open has not yet succeeded.
		this.isOpen = true;
	}

	/**
	 * Closes the decoder's file if one is open; the decoder stays in viewPDF and isOpen keeps its
	 * value.
	 */
	@Override
	public void close() {
		if (this.pdf.isOpen()) {
			this.pdf.closePdfFile();
		}
	}

	/**
	 * Refits the page after a successful open. Because scaleToWindow only shrinks, enlarging the
	 * window does not zoom the page back up.
	 */
	@Override
	public void resize() {
		if (this.isOpen) {
			this.scaleToWindow();
		}
	}
}
