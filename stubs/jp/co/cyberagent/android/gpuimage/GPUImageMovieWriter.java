/*
 * Stand-in for GPUImageMovieWriter, which no served GPUImage release holds. Encoding the drawn
 * frames needs the GPU and a hardware encoder, which this host lacks: the filter draws as its
 * parent does, startRecording creates the output file and stopRecording closes it.
 */
package jp.co.cyberagent.android.gpuimage;

import java.io.FileOutputStream;
import java.io.IOException;

public class GPUImageMovieWriter extends GPUImageFilter {
    private FileOutputStream output;

    public void startRecording(String outputPath, int width, int height) {
        try {
            output = new FileOutputStream(outputPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopRecording() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            output = null;
        }
    }
}
