// Stand-in for the PDF engine's start-up: reads the settings resource; with no licence server
// here, every licence key is refused and only the unlicensed mode starts.
package com.soldebex.pdf;

import android.content.Context;

import com.soldebex.common.PDFNetException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PDFNet {

    static final Properties settings = new Properties();

    public static void initialize(Context context, int settingsRes, String licenseKey) throws PDFNetException {
        try (InputStream in = context.getResources().openRawResource(settingsRes)) {
            settings.load(in);
        } catch (IOException e) {
            throw new PDFNetException("settings unreadable", e);
        }
        if (licenseKey != null && !licenseKey.isEmpty()) {
            throw new PDFNetException("licence key refused: no licence server", null);
        }
    }
}
