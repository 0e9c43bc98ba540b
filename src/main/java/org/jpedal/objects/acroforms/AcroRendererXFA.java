/*
 * Extends the AcroForms renderer so that, when both isXFA() and useXFA() hold, a document's XFA
 * form is handled through an XFAFormStream; otherwise each override defers to the superclass.
 * processXFAFields builds the XFA decoder or falls back to a plain FormStream. openFile then
 * decides whether the XFA page map replaces the PDF page count. Per-page component creation asks
 * the decoder for appearance-ready FormObjects and swaps widgets of one subtype for copies of a
 * field stored in the global map. outputJavascriptXFA writes an HTML page that embeds the XFA
 * packets as Base64, with its script and style resources inline or in separate files.
 */
package org.jpedal.objects.acroforms;

import com.idrsolutions.pdf.acroforms.xfa.XFAFormStream;
import com.idrsolutions.pdf.acroforms.xfa.XFAPageContent;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jpedal.external.ExternalHandlers;
import org.jpedal.io.ObjectStore;
import org.jpedal.io.PdfObjectReader;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.layers.PdfLayerList;
import org.jpedal.objects.raw.FormObject;
import org.jpedal.objects.raw.FormStream;
import org.jpedal.objects.raw.PdfObject;
import org.jpedal.parser.FormFlattener;
import org.jpedal.parser.FormFlattenerXFA;
import org.jpedal.parser.PdfStreamDecoder;
import org.jpedal.parser.PrintStreamDecoder;
import org.jpedal.parser.XFAStreamDecoder;
import org.jpedal.parser.XFAStreamDecoderForPrinting;
import org.jpedal.utils.BrandingHelper;
import org.jpedal.utils.LogWriter;

@SuppressWarnings({"WeakerAccess", "unused"})
public class AcroRendererXFA extends AcroRenderer {

    // Shared between processXFAFields, which fills the "signature" entry, and
    // createXFADisplayComponentsForPage, which reads it; while the map is empty no widget is
    // replaced.
    private final HashMap<String, Object> global = new HashMap<>();

    @Override
    public PdfStreamDecoder getStreamDecoder(final PdfObjectReader currentPdfFile, final PdfLayerList layer, final boolean isFirst) {
        // Display decoding switches to the XFA decoder only when the document has XFA and XFA use
        // is enabled; in every other case the AcroForm decoder from the superclass is returned.
        return isXFA() && useXFA() ? new XFAStreamDecoder(currentPdfFile, layer, this) : super.getStreamDecoder(currentPdfFile, layer, isFirst);
    }

    /**
     * returns false as no form warning is shown for XFA
     */
    @Override
    public boolean showFormWarningMessage(final int page) {
        return false;
    }

    @Override
    public int openFile(final int pageCount, final int insetW, final int insetH, final PdfPageData pageData, final PdfObjectReader currentPdfFile, final PdfObject acroObj) {
        // The superclass work runs first; getPageMapXFA below casts fDecoder, so it must already
        // be an XFAFormStream when the XFA branch is taken.
        super.openFile(pageCount, insetW, insetH, pageData, currentPdfFile, acroObj);
        if (isXFA() && useXFA()) {
            final int xfaPageCount = getPageMapXFA().size();
            // The XFA page count wins if it equals the PDF count, if isJPedalPresent() is false or
            // if isFormvuPresent() is true. For example, with 3 PDF pages, 5 XFA pages, JPedal
            // present and the other handler absent, XFA is turned off and 3 is returned.
            if (pageCount == xfaPageCount || !ExternalHandlers.isJPedalPresent() || ExternalHandlers.isFormvuPresent()) {
                return xfaPageCount;
            } else {
                // Clearing hasXFA makes createAndStoreFormComponents skip the XFA component path
                // for the rest of this document.
                hasXFA = false;
            }
        }
        return pageCount;
    }

    @Override
    void processXFAFields(final PdfObject acroObj, final PdfObjectReader currentPdfFile, final PdfPageData pageData) {
        resolveIndirectFieldList(true);
        if (fieldList != null) {
            // The loop runs once per token and reads the next value on each pass. Every non-null
            // ref is converted and put under the same key, so when there are several refs only the
            // last one converted stays in the map.
            final int fieldCount = fieldList.getTokenCount() - 1;

            for (int fieldNum = fieldCount; fieldNum > -1; fieldNum--) {
                final String objRef = fieldList.getNextValueAsString(true);
                if (objRef != null) {
                    final FormObject formObject = convertRefToFormObject(objRef, -1);
                    global.put("signature", formObject);
                }
            }
        }

        // The XFA decoder replaces whatever fDecoder held; its own isXFA() result decides whether
        // XFA handling goes on.
        fDecoder = new XFAFormStream(acroObj, currentPdfFile, this);

        if (fDecoder.isXFA()) {
            ((XFAFormStream) fDecoder).updatePageData(pageData);
            // pageCount is read back after updatePageData, so it reflects whatever the XFA stream
            // wrote into pageData.
            PDFformType = ((XFAFormStream) fDecoder).getPDFFormType();
            pageCount = pageData.getPageCount();
        } else {
            //XFA being not loaded, use AcroForms
            hasXFA = false;
            // With no XFA loaded, a plain FormStream and the NON_XFA type put the renderer back on
            // the AcroForm path.
            fDecoder = new FormStream();
            PDFformType = FormTypes.NON_XFA;
        }
    }

    @Override
    Map<String, String> createAndStoreFormComponents(PdfStreamDecoder current, List<FormObject> unsortedForms, List<FormObject> sortedForms, int page) {
        FormObject[] sortedFormsOnPage = null;
        if (hasXFA && useXFA) {
            // Without XFA, sortedFormsOnPage stays null when it is handed to createComponents.
            sortedFormsOnPage = createXFADisplayComponentsForPage(page);
        }

        return createComponents(current, unsortedForms, sortedForms, page, sortedFormsOnPage);
    }

    private FormObject[] createXFADisplayComponentsForPage(int page) {
        //Create XFA for each page
        final FormObject[] xfaFormList = ((XFAFormStream) fDecoder).createAppearanceString(page);
        // Fforms and xfaFormList are the same array, so the replacements made in the loop below
        // also appear in the returned array.
        Fforms = xfaFormList;

        /*
         * Each widget on the page is replaced by the stored signature field,
         * placed at the widget's bounds and marked as using appearances
         */
        if (!global.isEmpty()) {
            for (int z = 0; z < Fforms.length; z++) {
                final int subType = Fforms[z].getNameAsConstant(5668);
                // Only entries whose name constant matches the checked subtype are swapped; all
                // other entries keep the objects built by the XFA stream.
                if (subType == 2308407) {
                    final FormObject xForm = Fforms[z];
                    // Each matching widget gets its own copy of the stored FormObject, so several
                    // widgets keep their own bounds, ref and page.
                    final FormObject gForm = (FormObject) ((FormObject) global.get("signature")).duplicate();
                    final Rectangle rect = xForm.getBoundingRectangle();
                    // The bounding rectangle becomes {x1, y1, x2, y2}. For example, x=10, y=20,
                    // w=100, h=30 gives {10, 20, 110, 50}.
                    final float[] floatCoords = {(float) rect.getX(), (float) rect.getY(),
                            (float) (rect.getX() + rect.getWidth()), (float) (rect.getY() + rect.getHeight())};
                    gForm.setFloatArray(573911876, floatCoords);
                    gForm.setRef(xForm.getObjectRefAsString());
                    gForm.setPageNumber(xForm.getPageNumber());
                    // The copy also takes over the widget's ref and page number. It is marked to
                    // draw from its appearance streams rather than from the XFA-built appearance.
                    gForm.setAppreancesUsed(true);
                    Fforms[z] = gForm;
                }
            }
        }

        return xfaFormList;
    }

    public HashMap<Integer, XFAPageContent> getPageMapXFA() {
        // Callers must only use this while fDecoder is an XFAFormStream; with the plain FormStream
        // fallback the cast throws ClassCastException.
        return ((XFAFormStream) fDecoder).getPageMapXFA();
    }

    @Override
    public byte[] getXMLContentAsBytes(final int key) {
        return fDecoder.getXFA(key);
    }

    private String getXMLContentAsBase64(final int key) {
        final byte[] data = getXMLContentAsBytes(key);

        // A packet missing for this key becomes an empty string, so its hidden div in the HTML is
        // simply empty.
        if (data == null) {
            return "";
        }

        try {
            return Base64.getEncoder().encodeToString(data);
        } catch (final Exception e) {
            LogWriter.writeLog("Exception in reading XML data " + e);
        }
        return "";
    }

    private String getXMLTemplateAsBAse64() {
        // The template comes from the decoder's altered template bytes rather than from getXFA, so
        // the page receives the template as the XFA stream changed it.
        final byte[] data = ((XFAFormStream) fDecoder).getAlteredTemplateBytes();

        try {
            return Base64.getEncoder().encodeToString(data);
        } catch (final Exception e) {
            LogWriter.writeLog("Exception in handling script " + e);
        }
        return "";
    }

    @Override
    public void outputJavascriptXFA(final String outputDir, final String fileName, final boolean applyBranding) {
        // The menu is always requested by this overload; branding is added only when the flag is
        // set.
        Set<String> settings = new HashSet<>();
        settings.add("outputMenu");
        if (applyBranding) {
            settings.add("applyBranding");
        }
        outputJavascriptXFA(outputDir, fileName, settings);
    }

    @Override
    public void outputJavascriptXFA(final String outputDir, final String fileName, Set<String> settings) {
        // Each setting name becomes a key with the value "true"; for example {"outputMenu"}
        // becomes {"outputMenu"="true"}.
        Map<String, String> settingsMap = settings
                .stream()
                .collect(HashMap::new, (hashMap, s) -> hashMap.put(s,"true"), HashMap::putAll);

        outputJavascriptXFA(outputDir, fileName, settingsMap);
    }

    @Override
    public void outputJavascriptXFA(final String outputDir, final String fileName, final Map<String, String> settings) {
        // Boolean options are on only when the key is present and its value parses as true,
        // case-insensitively. applyBranding is kept as a string, and an empty value means no
        // branding is written.
        final boolean outputMenu = settings.containsKey("outputMenu") && Boolean.parseBoolean(settings.get("outputMenu"));
        final String applyBranding = settings.getOrDefault("applyBranding", "");
        final boolean inlineJavaScriptAndCSS = settings.containsKey("inlineJavaScriptAndCSS") && Boolean.parseBoolean(settings.get("inlineJavaScriptAndCSS"));

        final String seperator = File.separator;

        final File eventsDir = new File(outputDir + seperator + "js");
        final File eventsFile = new File(outputDir + seperator + "form.html");

        // A failure while creating the directories or the file is only logged; writing is still
        // attempted below, and any error there is logged in turn.
        try {
            final File outputDirectory = new File(outputDir);
            if (!outputDirectory.exists()) {
                outputDirectory.mkdirs();
            }

            // The js folder is needed only when the resources are copied out as separate files.
            if (!inlineJavaScriptAndCSS && !eventsDir.exists()) {
                eventsDir.mkdirs();
            }

            if (!eventsFile.exists()) {
                eventsFile.createNewFile();
            }
        } catch (final IOException e) {
            LogWriter.writeLog(e);
        }

        try (final PrintWriter writer = new PrintWriter(eventsFile)) {

            final String start;
            // Inline mode reads each stylesheet and script from the classpath and embeds its text,
            // so form.html needs no js folder.
            if(inlineJavaScriptAndCSS){
                final StringBuilder startBuilder = new StringBuilder("<!DOCTYPE html>\n" + "<html>\n" + "<head>\n" + "<title>" + fileName + "</title>\n");

                final String fdfxfaStyle = resourceToString("/com/idrsolutions/pdf/acroforms/xfa/res/js/FDFXFASTYLE.css");
                startBuilder.append("<style type=\"text/css\">\n").append(fdfxfaStyle).append("\n</style>\n");

                final String fdfxfaEncoding = resourceToString("/com/idrsolutions/pdf/acroforms/xfa/res/js/FDFXFAENCODING.js");
                startBuilder.append("<script type=\"text/javascript\">\n").append(fdfxfaEncoding).append("\n</script>\n");

                final String fdfxfaMin = resourceToString("/com/idrsolutions/pdf/acroforms/xfa/res/js/FDFXFAMIN.js");
                startBuilder.append("<script type=\"text/javascript\">\n").append(fdfxfaMin).append("\n</script>\n");

                startBuilder.append("</head>\n");

                start = startBuilder.toString();
            }

            else{
                // Otherwise the head links to files under js/, which the copy loop at the end of
                // this method writes.
                start = "<!DOCTYPE html>\n" + "<html>\n" + "<head>\n" + "<title>" + fileName + "</title>\n" + "<link rel=\"stylesheet\" href=\"js/FDFXFASTYLE.css\"/>\n" + "<script type=\"text/javascript\" src=\"js/FDFXFAENCODING.js\"></script>\n" + "<script type=\"text/javascript\" src=\"js/FDFXFAMIN.js\"></script>\n" + "</head>\n";
            }
            // The toolbar buttons call app.execMenuItem, which must come from the loaded scripts.
            // The two spans show the page label and page count.
            final String toolBarStr = "<div id='FDFXFA_Menu'>" + "<a title='Go To FirstPage'onclick=\"app.execMenuItem('FirstPage')\">&#xF01C;</a>" + "<a title='Go To PrevPage'onclick=\"app.execMenuItem('PrevPage')\">&#xF01D;</a>" + "<label id='FDFXFA_PageLabel'><span>1</span></label>" + "<label id='FDFXFA_PageCount'>/ <span>1</span></label>" + "<a title='Go To NextPage'onclick=\"app.execMenuItem('NextPage')\">&#xF01E;</a>" + "<a title='Go To LastPage'onclick=\"app.execMenuItem('LastPage')\">&#xF01F;</a>" + "<a title='Save As Editable PDF'onclick=\"app.execMenuItem('SaveAs')\">&#xF01A;</a>" + "</div>";

            // The body starts parsing on load from the hidden divs, which hold the Base64 template
            // plus the data, config and locale-set packets selected by the constant keys. The
            // toolbar is added only when outputMenu is set, and the branding block only when
            // applyBranding is non-empty.
            final String end = "<body onload=\"app.parseDocument()\">\n" + "<form id='FDFXFA_Form' method='post' action=''>" + "<textarea name='pdfdata' id='FDFXFA_Textarea'></textarea>" + "</form>" + "<div id=\"FDFXFA_FormType\">XFA</div>" + "<div id=\"FDFXFA_PDFName\">" + fileName + "</div>" + (outputMenu ? toolBarStr : "") + "<form id=\"mainXFAForm\"></form>\n" + "<div style=\"display: none\">\n" + "<div id=\"templateDump\">" + getXMLTemplateAsBAse64() + "</div>\n" + "<div id=\"dataDump\">" + getXMLContentAsBase64(1130793076) + "</div>\n" + "<div id=\"configDump\">" + getXMLContentAsBase64(1043741046) + "</div>\n" + "<div id=\"localeSetDump\">" + getXMLContentAsBase64(1951819392) + "</div>\n" + "</div>\n" + "<div id=\"preRenderer\" style=\"display:invisible\" ></div>" + (!applyBranding.isEmpty() ? '\n' + BrandingHelper.outputBranding(applyBranding, "FormVu", "iVBORw0KGgoAAAANSUhEUgAAAJYAAAAtCAMAAAB70mJmAAACvlBMVEX//////v7w8PD39/f7+vvGxsYdHRv9/f319fX8/Pv5+fmbm5uTk5PQ0NDCwsLl5eSysrJ/f3/JOVnDNlXCNVUeHhzNOlwiIiHy8vLZ2dnExMR2dnXkPme3I1ywIljn5+fNzcy2trawsK+rq6ukpKPGN1g1NTTp6eng4ODV1dW0tLSmpqaYmJe+MlLt7e3r6+vc3NzT09LJycmioqLRPF/PO17LOVvEN1YgIB7iPme8JF+6I17GN1etIVbBM1QpKSj09PSoqKiWlpaEhITFJ2XAJWK+JWG1IluzIlrANFO8MVEbGxn++/zz4Obt2+C/v7+8vLyfn5+MjIyJiYhdXVyxIlmuIVfBNVQmJiTe3t7Ozs7Ly8u9vb2tra2dnZ2sIpalHY15eXlvb2/LJ2jCJWTHN1nIOFjENVdJSUj++fv89Pb48vb67O/35+355enY2NjX19eoH5GgGXdmZmXTPmFTU1NCQkE+Pj0vLy7//f714eaQkJDTdIaiG4WBgYGhGn7XU3Bra2vOKGvePmaeF2ZjY2PWPmK1KFlXV1e5L1BPT07v3evmz9vWq82urq6amprpcoqkHIp9fXzRaHvYW3XQX3R0dHOfGW3KKmrHJmbWO2XLNGGvHFb77vDx5Ov33uLv3OHb29vw09jsxszwuMLctbrurrm4uLjGk7XXmqXXlJ+yTJ7Vh5TUgpLVOXWfGHDZPWPBLl2eFl28LFu1HFo7Ozn89/j05uvp1eX119zhv9rexNLZtdHQk8XZusPBwcHetMDMkMDjtrzDg7XarLPhqrLuoa++Zq69b63ioqzklKPNk6PSiqC2bp+yK53riZyxLJyyW5mqNZOnKo3DboerU4fccYXNb36+THLRM3HaTG3lSG3ZTGywOWqiNWrDO2jYQ2baO2XISmSiGWLGR2DKQF2xLl2nHFukGlarG1RrV72WAAAGeElEQVRYw+2Y9dvSUBTHv3eb24ApmICihAi+r6gIBljY3d3d3d3d3d3d3d3e1/4b0b2FiP9Tz6+WHbubvbPpxztj0D//nPf74JLgn+Rv5r/biW3u7PrseX8Se8H9W2g+HI/Au1OvqcyVyJ+Bg5+/vRyg8Mclj1TCxLtl+nZVR4TUPIzkPvpYHEcQRIUkcmWgyeE4IcSyugE2gIGR3ryRKqyNn4X6SlU7JF1xldAavBVMWrc5kKV9b5uyqGQv6Jpip2Urey0zBAAqAIMAXAGeQG3hlVDF5L40RTUQ4/AGndofWXteSqktZgTThwE3nS0QkdSFVO59PD4uPJ4kR/FgFeNyhF5OyKC5Ws2bLAXQjInFGCsxPi0K5Dhw7t2rVr06aNRBh4S+uFKyYt6/1lrex9o7UsDCQtWj8xi0OqXbFSOt5ioC00gMaBLF7AWhGUIOfK7C5kkDomE4rQ8GACUN+OOOyedufeoEGDpk2bPnXq1H79+q1fs27N6tXHli9fMemu7US5rxSRT67X7qq6tJ0CvCCQJE6OU6ROyYAAi6UiHFDJD0rGpCbBkDYBlWp7TTRsQMuvxG0usuzRiBHdcubMlSZN7hTNM7VMWbBg1jJlRo/OFLbZLrb5Wm8RZ6IAUgguI2AsIkAHtxEd66OeFbArehon1oFQhapRueSFUITOcXMJAUDoq4fsQ1xanxnR7T2tVJpWmaE226T5X78TpWRK0OeASc9SplSuB6OSMYlByKwU5lBHqVwJhSoH6wcFUDrRw5LRyk0QsilZ7LyLIHtFxGf+DWaVK03u3M3faeW02cJLvulxqpN1iCLwhC5YzqDnYzGhixjvT/wqCwexZDGtTJpW1jKpwrbw5rPSH335kKXdcqk1bEFbK1XB0lmzZt1kC88t8GLcxxPL/U4tlDutWmlapalWGpttboEaGa61fV+p/Z79Y3+rFtr0oyVMQTs+v6qVaqhtToYaGaqXPESi3m13jT956cL43r9XC32mp0jBspUnZaqapUuPsD0eyazS39oJ9G47dt/RtQ0ph4VPeytzUpUc6i65bgPFkIzTsmtVx7MR9YjYDHvSpFY6orNGT1Xbwp7J7LXOBnX4mKXPmVV+VStFeOjIAhmql0qfPt+5BXtXXb7aqHPnzg0bnmr7mZY3iCpjZCbS1SymFkOjHExFSs7Gza2c7FqdImLEz1x9ophcomtDQvRpzH5DsrRakI7/tL2Op2ihatWsmWpoeGvUKm+J+zO7DOw/uREVWzsWn9VqbKKs1NPEjQmlCxgD6UKeHJpWY6epiTmSlAZJa6UWJ9C1ZZQopqNaSGjAlrBWJl/Wwo51+SlMK2d4M233UiWZVfEST6NeV8aRz2tlhIZUVZxSiFVygDiDZ1qps9CgiegmQF1zK3MTap7D3MM8XGIKjdVSuzvhK1poPz1PHlbD/OG5Mau8xZsVKzlM8xpPEEcr+oL39oxolbHW8mSOaUlFxSCAgLnqcDpIfObKEVWLmBwseUX5r2phyTOmlWpTrhoxqxJUq9jLYRup1yoBcbSauN1uF08zUauH1uyW7mUTVK2gzKXtGXKwC6f2ZRRdxNKquyPSXW1sYxEC1DHh61q9j+RJmTJVmjkZCrCbkGoxq9lNi2+hXufbIp6WmDp16lEWwGFuZQFDrlY2h9pbPbv3DPUqLGha/l6D9UlDSuZeY1QtoWp2SEWM36CF1mtSpsw/J3oTxqyaDim1Zdj1BYirVTRt2rR1BWBxL48dDPv2iF/VapWup1hYlahXtgE/uFZmg9lh9LTSQR2qB66q8C1aaHczZS7VquR7VkOavnqgvYW+3PKWUakzSqA4y1azqEV0E2eouxeUSmULk/plfdXGcEZPD00re3KhYkWo1JmgnaBxvA+oRU+2vp43b962bfnUtpo1a9aQ2xs2PDxAvkELrpCnoqyTk/QIOUm05fkZqfuyjCSWLYzatSJmRaJaWookxV81G1S8A1SfHEESR4v0qaCxqLxGnz4d2rdvXw7for"
                    + "U3DdUaPqWrOdJAj6gWEjy16gIkSLX4waLZAaNnOxfNUdGJsau6XbJOMBY1/rwPsozVnIihrzjY08vTJK2aDqJUSwR0wWr0YUZcdJskU3wy7F27RnMkp0tAFD6xcZWiVWrj52kJvCoRE8tm5/SxbV5Q9/Pk/VmExrEJEvB2VJaFf+I/iL+G/1rfg2zFf/7zn5/FG7woafjJmJyCAAAAAElFTkSuQmCC") + '\n'  : "")
                    + "</body>\n" + "</html>";

            writer.write(start + end);

            writer.close();
            writer.flush();
        } catch (final IOException e) {
            LogWriter.writeLog(e);
        }

        // If inline is not set, or set to false then output seperate files
        if(!inlineJavaScriptAndCSS){
            // jsFiles and jsExt are paired by index, so the loop uses only the first three
            // extensions: css, js, js.
            final String[] jsFiles = {"FDFXFASTYLE", "FDFXFAENCODING", "FDFXFAMIN"};
            final String[] jsExt = {"css", "js", "js", "js", "js", "js"};
            for (int z = 0; z < jsFiles.length; z++) {
                final File dest = new File(outputDir + seperator + "js" + seperator + jsFiles[z] + '.' + jsExt[z]);
                // Each resource has its own try-with-resources, so a failed copy is logged and the
                // next file is still attempted.
                try (final InputStream inputStream = this.getClass().getResourceAsStream("/com/idrsolutions/pdf/acroforms/xfa/res/js/" + jsFiles[z] + '.' + jsExt[z]);
                     OutputStream outputStream = new FileOutputStream(dest)) {
                    ObjectStore.copy(inputStream, outputStream);
                } catch (final IOException ex) {
                    LogWriter.writeLog(ex);
                }
            }
        }

    }

    @Override
    public PrintStreamDecoder getStreamDecoderForPrinting(PdfObjectReader currentPdfFile, PdfLayerList pdfLayerList) {
        // Printing follows the same rule as display decoding and picks the XFA print decoder only
        // when XFA is present and enabled.
        return isXFA() && useXFA() ? new XFAStreamDecoderForPrinting(currentPdfFile, pdfLayerList, this) : super.getStreamDecoderForPrinting(currentPdfFile, pdfLayerList);
    }

    @Override
    public BufferedImage decode(final PdfObject formObj, final PdfObjectReader currentPdfFile, final PdfObject XObject,
                                final int subtype, final int width, final int height, final int offsetImage, final float pageScaling) {
        // Subtype, size, offset and scaling are not passed on; the image comes only from the form
        // object, the reader and the XObject.
        return org.jpedal.objects.raw.xfa.XFAFormStream.decode(formObj, currentPdfFile, XObject);
    }

    @Override
    public FormFlattener getFormFlattener() {
        // Flattening always uses the XFA flattener, whatever the document's form type.
        return new FormFlattenerXFA();
    }

    private String resourceToString(final String resourcePath) {
        // Resources are read as UTF-8. On an IOException the error is logged and an empty string
        // is returned, so the page is still written without that resource.
        try (final BufferedReader br = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(resourcePath), StandardCharsets.UTF_8))) {
            // Lines are joined with the platform line separator, so the embedded text keeps its
            // line structure but not its original line endings.
            return br.lines().collect(Collectors.joining(System.lineSeparator()));
        } catch (final IOException e) {
            LogWriter.writeLog(e);
        }
        return "";
    }
}
