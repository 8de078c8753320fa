// Stand-in for the PDF engine's exception (the engine itself can't be had here).
package com.soldebex.common;

public class PDFNetException extends Exception {
    public PDFNetException(String message, Throwable cause) {
        super(message, cause);
    }
}
