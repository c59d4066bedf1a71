// Stand-in for me.dm7.barcodescanner:zbar (Result), which no registry serves: a scanned code's text.
package me.dm7.barcodescanner.zbar;

public class Result {

    private String contents;

    public String getContents() {
        return contents;
    }

    /** Set by the scanner to the code it read. */
    public void setContents(String contents) {
        this.contents = contents;
    }

}
