/*
 * Reads a text resource from the app's assets under the "json/" folder and returns it as one
 * string. It returns null when the name is null or reading fails. readAssetJson opens the asset
 * and hands the stream to readStreamToString, which decodes it as UTF-8 line by line.
 */
package com.welnolio.unitevideo.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class AssetJsonReader {
    public static String readAssetJson(Context context, String fileName) {
        String json = null;
        if (fileName != null) {
            // The name is relative to the json folder, so "config.json" opens the asset path
            // "json/config.json".
            String jsonFileName = "json/" + fileName;
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(jsonFileName);
                json = AssetJsonReader.readStreamToString(inputStream);
            } catch (IOException e) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                    }
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }
        return json;
    }

    public static String readStreamToString(InputStream inputStream) {
        // An empty stream leaves this "" and not null.
        String readedStr = "";
        try{
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
            String line;
            while((line=br.readLine())!=null){
                // readLine strips line terminators and nothing is put back, so "{\n\"a\":1\n}"
                // comes back as "{\"a\":1}". Line breaks inside string values are lost too.
                readedStr+=line;
            }

            br.close();
            inputStream.close();
        }catch(UnsupportedEncodingException e){
            // Any read failure discards the partial text and yields null, which readAssetJson
            // passes on.
            readedStr = null;
        }catch(IOException e){
            readedStr = null;
        }
        return readedStr;
    }
}
