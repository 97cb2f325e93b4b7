// Stand-in for the image picker library's ImageCompressionListener (not served by any registry
// here): told when compressing a picked image starts and where the compressed file is.
package in.mayanknagwanshi.imagepicker.imageCompression;

public interface ImageCompressionListener {
    void onStart();

    void onCompressed(String filePath);
}
