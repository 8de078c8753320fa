/* Stand-in for the PDF engine's native library: empty, so that System.loadLibrary("PDFNetC") succeeds. */
