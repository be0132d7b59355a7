package f.a.a;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * zelory's id.zelory.compressor.Compressor under its shortened name: {@code g} = setQuality,
 * {@code c} = setCompressFormat, {@code d} = setDestinationDirectoryPath, {@code a} = compressToFile.
 */
public class Compressor extends id.zelory.compressor.Compressor {
    public Compressor(Context context) {
        super(context);
    }

    public Compressor g(int quality) {
        setQuality(quality);
        return this;
    }

    public Compressor c(Bitmap.CompressFormat format) {
        setCompressFormat(format);
        return this;
    }

    public Compressor d(String destinationDirectoryPath) {
        setDestinationDirectoryPath(destinationDirectoryPath);
        return this;
    }

    public File a(File imageFile) throws IOException {
        return compressToFile(imageFile);
    }
}
