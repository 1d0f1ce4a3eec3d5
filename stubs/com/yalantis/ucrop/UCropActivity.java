// Stand-in for uCrop's UCropActivity (no crop screen): copies the source image to the output uri unchanged and returns it as uCrop does.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            copy(input, output);
            // Only the output uri is returned, whereas uCrop's activity also puts the crop's
            // aspect ratio, image width and height, and x and y offsets in this intent.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void copy(Uri input, Uri output) throws IOException {
        if (input == null || output == null) {
            throw new IOException("Both input and output Uri must be specified");
        }
        InputStream in = "file".equals(input.getScheme()) ? new FileInputStream(input.getPath()) : getContentResolver().openInputStream(input);
        if (in == null) {
            throw new IOException("cannot read " + input);
        }
        OutputStream out = null;
        try {
            if ("file".equals(output.getScheme())) {
                File parent = new File(output.getPath()).getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                out = new FileOutputStream(output.getPath());
            } else {
                out = getContentResolver().openOutputStream(output);
            }
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }
}
