/*
 * Reads bundled assets through the Context's AssetManager: copying an asset path, with any
 * subfolders, to the file system, or loading one asset as bytes or text. Errors are printed and
 * swallowed, so failures show up only as missing output files or a null return.
 */
package com.pelmezo.android.stb.util.file;

import android.content.Context;

import com.pelmezo.android.stb.util.string.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil{

    public static void copyAssetContent(Context context, String path, String copyPath){

        FileOutputStream fos = null;
        InputStream is = null;
        try{
            String[] allAssetFile = context.getAssets().list(path);
            // A path that lists children is treated as a folder: the target folder is created and
            // each child is copied recursively under the same relative name; an empty listing is
            // taken to mean a single file.
            if(allAssetFile.length > 0){
                new File(copyPath).mkdirs();
                for(String assetFile : allAssetFile){
                    copyAssetContent(context, path + "/" + assetFile, copyPath + "/" + assetFile);
                }
            }else{
                is = context.getAssets().open(path);
                fos = new FileOutputStream(new File(copyPath));
                byte[] buffer = new byte[1024];
                int byteCount;
                while((byteCount = is.read(buffer)) != -1){
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
                is.close();
                fos.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            try{
                if(fos != null){
                    fos.close();
                }

                if(is != null){
                    is.close();
                }
            }catch(IOException e){
                e.printStackTrace();
            }
        }

    }

    public static boolean existFile(Context context, String path){

        return false;
    }

    public static byte[] readFile(Context context, String path){
        byte[] buffer = null;
        try{
            InputStream is = context.getAssets().open(path);
            if(is != null){
                // The buffer is sized from available() and filled by one read; if opening or
                // reading throws, null is returned.
                int size = is.available();
                buffer = new byte[size];
                is.read(buffer);
                is.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return buffer;
    }

    public static String readFile2Str(Context c, String path){

        String result = null;
        try{
            // Returns null when the asset cannot be opened.
            result = StringUtil.convertStreamToString(c.getAssets().open(path));
        }catch(IOException e){
            e.printStackTrace();
        }
        return result;
    }
}
