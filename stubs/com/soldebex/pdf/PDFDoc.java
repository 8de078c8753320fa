// Stand-in for the PDF engine's document: page count, text and images come from Apache PDFBox.
package com.soldebex.pdf;

import android.graphics.Bitmap;

import com.soldebex.common.PDFNetException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class PDFDoc {

    private final PDDocument document;

    public PDFDoc(String path) throws PDFNetException {
        try {
            document = Loader.loadPDF(new File(path));
        } catch (IOException e) {
            throw new PDFNetException("cannot open " + path, e);
        }
    }

    public synchronized int getPageCount() {
        return document.getNumberOfPages();
    }

    // page is 1-based
    public synchronized String getPageText(int page) throws PDFNetException {
        try {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setStartPage(page);
            stripper.setEndPage(page);
            return stripper.getText(document);
        } catch (IOException e) {
            throw new PDFNetException("no text on page " + page, e);
        }
    }

    // page is 1-based; the image fits in width x height and keeps the page's proportions
    public synchronized Bitmap renderPage(int page, int width, int height) throws PDFNetException {
        try {
            PDRectangle box = document.getPage(page - 1).getCropBox();
            float scale = Math.min(width / box.getWidth(), height / box.getHeight());
            BufferedImage image = new PDFRenderer(document).renderImage(page - 1, scale);
            int w = image.getWidth(), h = image.getHeight();
            return Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
        } catch (IOException e) {
            throw new PDFNetException("cannot render page " + page, e);
        }
    }
}
