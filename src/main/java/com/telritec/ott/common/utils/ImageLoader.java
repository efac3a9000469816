/*
 * Returns a bitmap for a URL, from a cache file when one exists and otherwise by download.
 * getImage builds the cache path and either decodes the file or calls getImageFromInternet. That
 * method fetches over Apache HttpClient, decodes the stream or builds a reflected copy through
 * BitmapTools, and passes the result to saveBitmap. saveBitmap writes a PNG only when free space
 * covers an estimate of the uncompressed size.
 */
package com.telritec.ott.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Loads bitmaps by URL and caches each one as a PNG file in the external files directory. The file
 * is named after the last URL segment plus a hash of the whole URL and variant suffixes.
 */
public class ImageLoader {
    
    /**
     * Held weakly so the loader does not keep the Context alive; getStorageImageDir dereferences
     * it on every call.
     */
    private WeakReference<Context> context;
    
    public ImageLoader(Context ct) {
    	
        context = new WeakReference<Context>(ct);
    }
    
    /**
     * Returns null for a null or empty URL, for a failed download, or after an OutOfMemoryError.
     * For example, a reflected head image from .../img/a.png is cached as a.png_<hex
     * hash>_ref_head; suffixName adds _head only when it is exactly head.
     */
    public Bitmap getImage(String strUrl , float volume , 
    		int scaleWidth , boolean isNeedReflect , String suffixName) {
    		
		Bitmap bmImg = null;
        if (strUrl != null && !"".equals(strUrl)) 
        {
        
	        String strImgName = getImageNameFromUrl(strUrl);
	        // Hashing the full URL separates images that share a file name, and the _ref and _nor
	        // suffixes keep the two variants of one URL apart.
	        strImgName += "_" + Integer.toHexString(strUrl.hashCode());
	        
	        if(isNeedReflect){
	        	strImgName += "_ref";
	        }else{
	        	strImgName += "_nor";
	        }
	        
	        if("head".equals(suffixName)){
	        	strImgName += "_head";
	        }
	        
	        String strImgDirPath = getStorageImageDir();
	        
	        String strImgPath = strImgDirPath + strImgName;
	        
			File file = new File(strImgPath);

			try 
			{
				if (file.exists() && !"".equals(strImgName)) {
					bmImg = getImageFromlocal(strImgPath);
				} else {
					bmImg = getImageFromInternet(strUrl,strImgName,scaleWidth,isNeedReflect);
				}

			} catch (OutOfMemoryError e) {
				// Decoding a large image can exhaust the heap; the error is printed and null is
				// returned.
				e.printStackTrace();
			}
        }
		return bmImg;
		
    }

    private Bitmap getImageFromlocal(String path) {
    	
        Bitmap bm;
        
        BitmapFactory.Options opt = new BitmapFactory.Options();
        
        
        opt.inPurgeable = true;
        
        bm = BitmapFactory.decodeFile(path, opt);
       
        return bm;
        
    }

    /**
     * Decodes only a 200 response that has a body; other statuses and any exception leave the
     * result null. The abort in finally runs on every path and releases the connection.
     */
    private Bitmap getImageFromInternet(String imgPath,String saveFileName,int scaleWidth,boolean isNeedReflect) {
    	
        Bitmap bmImg = null;
        
		HttpGet request = new HttpGet(imgPath);

		try 
		{
			HttpClient httpClient = new DefaultHttpClient();
			
	        HttpParams httpParams = httpClient.getParams();
	        
	        // The connect and read timeouts are both 3000 ms.
	        HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
	        HttpConnectionParams.setSoTimeout(httpParams, 3000);
	        HttpConnectionParams.setSocketBufferSize(httpParams, 2048);
	        
	        HttpResponse httpResponse = httpClient.execute(request);

			if (httpResponse.getStatusLine().getStatusCode() == 200) 
			{
			
				HttpEntity openHttpEntity = httpResponse.getEntity();
				
				if (openHttpEntity != null) 
				{
					InputStream is = openHttpEntity.getContent();
					if(!isNeedReflect){
				        BitmapFactory.Options opt = new BitmapFactory.Options();
				        opt.inPurgeable = true;
				        opt.inInputShareable = true;
				        
						bmImg = BitmapFactory.decodeStream(is,null,opt);
					}else{
						bmImg = BitmapTools.createReflectedBitmap(is,scaleWidth,0,0.2f);
					}
					// If decoding produced null, saveBitmap throws on its size check and deletes
					// its file, and null is still returned.
					saveBitmap(bmImg,saveFileName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			request.abort();
		}
		return bmImg;
    }

    private void saveBitmap(Bitmap bm,String saveFileName) {
    	
		FileOutputStream fos = null;

		File file = new File(getStorageImageDir());

		if (!file.exists()) 
		{
			file.mkdirs();
		}

		File imgFile = new File(file, saveFileName);
		
		try 
		{
			// From here on, each failure path deletes the file, because a leftover empty file
			// would look like a cache hit to getImage.
			imgFile.createNewFile();
			
			// The uncompressed size serves as the estimate: 200x100 in ARGB_8888 needs 200*100*4 =
			// 80000 bytes.
			long useLength = bm.getWidth()*bm.getHeight() * getBytesPerPixel(bm.getConfig());
			long sdCardLength = Utils.getUsableSpace(imgFile);
			
			// Without enough space the bitmap is still returned but not cached, so the next
			// request downloads it again.
			if(sdCardLength < useLength ){
				Log.e("ImageLoader", "ERR : sd card space = <"+ sdCardLength + "> is not enough!!!");
				imgFile.delete();
				return ;
			}else{
				fos = new FileOutputStream(imgFile);
			}
			
			bm.compress(CompressFormat.PNG, 100, fos);
			
			fos.flush();
			
		} catch (IOException e) {
			e.printStackTrace();
			imgFile.delete();
		} catch (Exception e) {
		
			e.printStackTrace();
			imgFile.delete();
			
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }
    

	/**
	 * Configs not listed here, and null, count as one byte per pixel.
	 */
	private static int getBytesPerPixel(Config config){
		
		int nRet = 1;
		
		if (config == Config.ARGB_8888){
			nRet = 4;
		}else if (config == Config.RGB_565){
			nRet = 2;
		}else if (config == Config.ARGB_4444){
			nRet = 2;
		}else if (config == Config.ALPHA_8){
			nRet = 1;
		}
		
		return nRet;
	}

    private String getStorageImageDir() 
    {
        File file = Utils.getExternalFilesDir(context.get());
        file.mkdirs();
        return file.getAbsolutePath() + "/";
    }
    
    private String getImageNameFromUrl(String strUrl) 
    {
        String strImg;
        
        if (strUrl == null)
        {
        	strImg = "";
        }
        else
        {
	        int iSeparator = strUrl.lastIndexOf("/");
	        
	        strImg = strUrl.substring(iSeparator + 1, strUrl.length());
        }
        
        return strImg;
    }
}
